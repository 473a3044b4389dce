/*
 * Shows the shared ALLAVIO_ImageEditPage.mainBitmap in a CropImageView. The save button starts an
 * asynchronous crop, and its completion listener stores the cropped bitmap in that static field.
 * The listener then sets RESULT_OK and closes the screen.
 */
package allavio.bvb.screenshotcapture.ActivityFolder;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImageView;

import allavio.bvb.screenshotcapture.R;

/**
 * Crops ALLAVIO_ImageEditPage.mainBitmap and writes the result back to that field; back leaves it
 * as it was.
 */
public class ALLAVIO_CropPage extends AppCompatActivity {
    CropImageView cropImageView;
    ImageView btncrop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.allavio_stitch_crop_page);
        cropImageView = findViewById(R.id.cropImageView);
        btncrop = findViewById(R.id.btnsave);
        cropImageView.setImageBitmap(ALLAVIO_ImageEditPage.mainBitmap);
        // The listener is set before the button can start a crop, because getCroppedImageAsync
        // reports its bitmap only through this listener.
        cropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                ALLAVIO_ImageEditPage.mainBitmap = result.getBitmap();
                // setResult comes before finish so that the caller receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
        btncrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.getCroppedImageAsync();
            }
        });
    }
}
