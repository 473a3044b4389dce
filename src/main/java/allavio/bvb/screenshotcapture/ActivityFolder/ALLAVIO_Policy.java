/*
 * Shows the privacy page bundled in the app's assets in a full-screen WebView. A "Loading..."
 * dialog appears when each page starts loading and is dismissed when it finishes. Leaving with
 * back runs the normal back handling and then clears RAKTA_AppOpenManager.needToShow.
 */
package allavio.bvb.screenshotcapture.ActivityFolder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.theartofdev.edmodo.cropper.RAKTA_AppOpenManager;

import allavio.bvb.screenshotcapture.R;

public class ALLAVIO_Policy extends Activity {
    WebView webView;
    ProgressDialog p;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allavio_policy);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webView = findViewById(R.id.web);
        p = new ProgressDialog(this);

        p.setMessage("Loading...");
        // The dialog follows every page load in this WebView, including links opened from the
        // privacy page.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                p.show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                p.dismiss();
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl("file:///android_asset/privacy.html");



    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed(), so it runs while this activity is finishing.
        RAKTA_AppOpenManager.needToShow = false;
    }
}
