/*
 * Works through two buttons. Go loads the typed address in the WebView. Save renders the current
 * WebView into a bitmap and writes it under one timestamped name, both as a JPEG at quality 100
 * and as a one-page PDF the size of the bitmap. A toast reports whether the writes succeeded.
 */
package allavio.bvb.screenshotcapture.ActivityFolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import allavio.bvb.screenshotcapture.R;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyUtils;

/**
 * Loads the typed address in a WebView and saves what it shows as a JPG in WebCaptures/ and as a
 * PDF in "WebCaptures/Webview Capture PDF/", the folders WebcaptureCreationActivity lists.
 */
public class WebcaptureActivity extends AppCompatActivity {

    EditText et_url;
    WebView webview;
    Context cn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_webcapture);
        cn = this;

        et_url = findViewById(R.id.et_url);
        webview = findViewById(R.id.webview);
        // Links open inside this WebView rather than in a browser.
        webview.setWebViewClient(new WebViewClient());

        findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = et_url.getText().toString().trim();
                // Input without a scheme gets https, so a bare host name loads over https; text
                // already holding "://" is loaded unchanged.
                if (!url.contains("://")) {
                    url = "https://" + url;
                }
                webview.loadUrl(url);
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCapture();
            }
        });
    }

    private void saveCapture() {
        Bitmap bitmap = ALLAVIO_MyUtils.getBitmapFromView(webview);
        String name = ALLAVIO_MyUtils.getTimeName("Web_");
        File dir = new File(Environment.getExternalStorageDirectory(), "WebCaptures");
        File pdfDir = new File(dir, "Webview Capture PDF");
        // mkdirs on the inner folder also creates WebCaptures, so both output folders exist before
        // the streams open.
        pdfDir.mkdirs();

        PdfDocument document = new PdfDocument();
        // The page is exactly the bitmap's pixel size, so drawing at 0,0 with no scaling fills it;
        // the page number is 1.
        PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create());
        page.getCanvas().drawBitmap(bitmap, 0, 0, null);
        document.finishPage(page);
        // Try-with-resources closes both streams even on failure; an IOException from either shows
        // the error toast, and a JPEG already written stays on disk.
        try (OutputStream jpg = new FileOutputStream(new File(dir, name + ".jpg"));
             OutputStream pdf = new FileOutputStream(new File(pdfDir, name + ".pdf"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpg);
            document.writeTo(pdf);
            ALLAVIO_MyUtils.Toast(cn, "Saved in WebCaptures");
        } catch (IOException e) {
            ALLAVIO_MyUtils.Toast(cn, "Could not save the page");
        }
        // Closed after the try block so the document is released whether saving succeeded or
        // failed.
        document.close();
    }
}
