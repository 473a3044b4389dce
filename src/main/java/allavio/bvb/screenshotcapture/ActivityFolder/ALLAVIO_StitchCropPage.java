/*
 * Lets the user crop one saved stitch image in place. The file path arrives in the "path" extra,
 * and after layout the full image is loaded into the crop view. Pressing the button starts an
 * asynchronous crop, and its result arrives in the completion listener. There the original file is
 * deleted, the cropped bitmap is saved under the same file name in the
 * ALLAVIO_MyConstants.StitchSS folder, the media scanner is told about the new file, and the page
 * closes with RESULT_OK.
 */
package allavio.bvb.screenshotcapture.ActivityFolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import allavio.bvb.screenshotcapture.R;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyConstants;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyUtils;

public class ALLAVIO_StitchCropPage extends AppCompatActivity {
    Context cn = this;
    CropImageView cropImageView;
    ImageView btncrop;
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.allavio_stitch_crop_page);
        path = getIntent().getStringExtra("path");
        // init must run before click, because click attaches its listener to btncrop, which init
        // assigns.
        init();
        click();
        // Posted so that it runs after layout. The view fits the full-size image on screen itself,
        // so the crop keeps the file's resolution.
        cropImageView.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = ALLAVIO_MyUtils.getBitmapfromPath(path);
                cropImageView.setImageBitmap(bitmap);
                Rect myImageRect = new Rect();
                myImageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Starts with the selection covering the whole image.
                cropImageView.setCropRect(myImageRect);
            }
        });
        cropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                Bitmap bitmap = result.getBitmap();
                File file = new File(path);
                // The name is read before the delete so that the cropped image can be saved under
                // the same name.
                String name = file.getName();
                ALLAVIO_MyUtils.deleteFile(file.getAbsolutePath());
                String filepth = ALLAVIO_MyUtils.saveBitmappathfiledir(cn, ALLAVIO_MyConstants.StitchSS, bitmap, name);
                // Asks the media scanner to index the new file so galleries show the cropped
                // version; no completion callback is given.
                MediaScannerConnection.scanFile(cn, new String[]{filepth}, new String[]{"image/*"}, null);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void click() {
        btncrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns at once; the cropped bitmap is delivered later to the completion
                // listener set in onCreate, not as a return value.
                cropImageView.getCroppedImageAsync();
            }
        });
    }

    private void init() {
        cropImageView = findViewById(R.id.cropImageView);
        btncrop = findViewById(R.id.btnsave);
        // Forces the save button to be shown, whatever visibility the layout gives it.
        btncrop.setVisibility(View.VISIBLE);
    }
}
