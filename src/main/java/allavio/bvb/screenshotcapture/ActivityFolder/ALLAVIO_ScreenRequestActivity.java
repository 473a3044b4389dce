package allavio.bvb.screenshotcapture.ActivityFolder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import allavio.bvb.screenshotcapture.ServiceFolder.ALLAVIO_FloatingWidgetService;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyConstants;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyUtils;
import allavio.bvb.screenshotcapture.Utility.FileUtils;

/**
 * Started by the floating button. Asks for screen capture once (the grant is kept in the service),
 * grabs one frame of the screen and saves it: into the stitch folder while stitching, else as a
 * screenshot that opens in ALLAVIO_ScreenPreview. A refusal shows the floating button again.
 */
public class ALLAVIO_ScreenRequestActivity extends AppCompatActivity implements ImageReader.OnImageAvailableListener {
    private static final int REQ_CAPTURE = 1;
    private MediaProjection mProjection;
    private VirtualDisplay mVirtualDisplay;
    private ImageReader mImageReader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ALLAVIO_FloatingWidgetService.imageIntent == null) {
            ALLAVIO_FloatingWidgetService.mProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            startActivityForResult(ALLAVIO_FloatingWidgetService.mProjectionManager.createScreenCaptureIntent(), REQ_CAPTURE);
        } else {
            startCapture();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CAPTURE) {
            if (resultCode == RESULT_OK && data != null) {
                ALLAVIO_FloatingWidgetService.imageIntent = data;
                startCapture();
            } else {
                startService(new Intent(this, ALLAVIO_FloatingWidgetService.class).setAction("VISIBLE"));
                finish();
            }
        }
    }

    /**
     * Mirrors the whole screen into an ImageReader. The mirror starts a moment later, when the
     * floating button and the permission dialog are off the screen.
     */
    private void startCapture() {
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        mProjection = ALLAVIO_FloatingWidgetService.mProjectionManager.getMediaProjection(RESULT_OK, ALLAVIO_FloatingWidgetService.imageIntent);
        mImageReader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 2);
        mImageReader.setOnImageAvailableListener(this, null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mVirtualDisplay = mProjection.createVirtualDisplay("capture", metrics.widthPixels, metrics.heightPixels,
                        metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
            }
        }, 300);
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image != null) {
            reader.setOnImageAvailableListener(null, null);
            mVirtualDisplay.release();
            mProjection.stop();
            onFrame(image);
            reader.close();
        }
    }

    /** Saves the frame, then opens the next screen (or the stitch overlay again) and finishes. */
    public void onFrame(Image image) {
        Image.Plane plane = image.getPlanes()[0];
        // Rows may be padded past the width: read them whole, then cut the screen out.
        Bitmap bitmap = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), image.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(plane.getBuffer());
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, image.getWidth(), image.getHeight());
        image.close();

        if (ALLAVIO_FloatingWidgetService.isStitching) {
            ALLAVIO_FloatingWidgetService.stitchCount++;
            ALLAVIO_MyUtils.saveBitmappathfiledir(this, ALLAVIO_MyConstants.StitchSS, bitmap, ALLAVIO_MyUtils.getTimeName("ST_") + ".jpg");
            startService(new Intent(this, ALLAVIO_FloatingWidgetService.class).setAction(ALLAVIO_FloatingWidgetService.ACTION_STITCH));
        } else {
            String path = ALLAVIO_MyUtils.saveBitmap(this, bitmap, new FileUtils(this).get_STRING(this, "prefix", "IMG") + "_");
            startActivity(new Intent(this, ALLAVIO_ScreenPreview.class).putExtra("path", path));
        }
        finish();
    }
}
