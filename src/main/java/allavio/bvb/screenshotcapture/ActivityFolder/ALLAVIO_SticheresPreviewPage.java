/*
 * Builds one tall image by stacking the images from the stitch screen, saves it to a file, and
 * shows it in a zoomable preview with share and delete actions. The bitmap is built while the
 * activity object is constructed, from the static list ALLAVIO_StitchPage.allimages. onCreate then
 * writes it to a file, and every later action uses that file's path: Glide loads the file into the
 * preview, sharing sends it, and deleting removes it. Ads are set up first, and the banner and the
 * interstitial request load only when ALLAVIO_SplashActivity.isFromPlayStore is set.
 */
package allavio.bvb.screenshotcapture.ActivityFolder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import allavio.bvb.screenshotcapture.R;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyUtils;

public class ALLAVIO_SticheresPreviewPage extends AppCompatActivity {
    /**
     * Refers to the activity itself, so the field initializer below can use it as the Context
     * before onCreate has run.
     */
    Context cn = this;
    PhotoView setimg;
    /**
     * Runs during construction, before onCreate, so it relies on cn being declared above it
     * (initializers run in textual order) and on ALLAVIO_StitchPage.allimages already being filled.
     */
    final Bitmap bitmap = combineImageIntoOne(ALLAVIO_StitchPage.allimages);
    String path;
    InterstitialAd interstitialAd;

    //area banner
    private AdView adView1;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.allavio_preview_page);

        //ads
        loadInterstitial();
        if (ALLAVIO_SplashActivity.isFromPlayStore) {
            loadAdaptiveBanner();
        }
        // The path is kept in a field because the Glide load, share and delete all work on the
        // saved file, not on the in-memory bitmap.
        path = ALLAVIO_MyUtils.saveBitmap(cn, bitmap, "STITCH_");
        // init must run before the Glide call, because init is what assigns setimg.
        init();
        resize();
        Glide.with(cn).load(path).into(setimg);
    }

    private void resize() {
        LinearLayout laysh = findViewById(R.id.layshare);
        ALLAVIO_MyUtils.setsize(cn, laysh, 247, 121);

        ImageView btnshare = findViewById(R.id.btnshare);
        ImageView btndele = findViewById(R.id.btndelete);

        ALLAVIO_MyUtils.setsize(cn, btnshare, 65, true);
        ALLAVIO_MyUtils.setsize(cn, btndele, 65, true);

        ImageView back = findViewById(R.id.btnback);
        ALLAVIO_MyUtils.setsize(cn, back, 70, true);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void init() {
        setimg = findViewById(R.id.setimg);
    }

    public void onShare(View view) {
        new ALLAVIO_MyUtils(cn);
        ALLAVIO_MyUtils.shareImage(cn, path);
    }

    public void onDelete(View view) {

        final AlertDialog alertDialog = new AlertDialog.Builder(cn).create();
        alertDialog.setTitle("Delete");
        alertDialog.setMessage("Are You Sure ?");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Confirming removes the saved file and calls finish directly rather than
                // onBackPressed, so the user returns to the previous screen instead of opening the
                // main activity.
                ALLAVIO_MyUtils.deleteFile(path);
                finish();
            }
        });
        alertDialog.show();
    }

    //banner
    private void loadAdaptiveBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        // initialize view and load ad
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.screen_sharebanner_banner));
        adContainerView.addView(adView1);
        AdSize adSize = getAdSize();
        adView1.setAdSize(adSize);
        adView1.loadAd(ConsentSDK.getAdRequest(this));
    }

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts the screen width from pixels to dp, the unit the adaptive banner size expects;
        // for example, 1080 px at density 2.625 gives 411.4, which is cast down to 411.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.screen_shareimg_intertial));
        if (ALLAVIO_SplashActivity.isFromPlayStore) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    /**
     * Back always opens ALLAVIO_MainActivity and closes this page, instead of returning to the
     * previous screen. The back button in the layout goes through here too.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ALLAVIO_SticheresPreviewPage.this, ALLAVIO_MainActivity.class);
        startActivity(intent);
        finish();
    }

    // Stacks all images vertically, each scaled to a width of 1080
    private Bitmap combineImageIntoOne(ArrayList<String> allImg) {
        // The first pass only measures the canvas: height becomes the sum of the scaled heights,
        // and width becomes the widest scaled image.
        int height = 0;
        int width = 0;
        for (int i = 0; i < allImg.size(); i++) {
            Bitmap bitmap = ALLAVIO_MyUtils.getBitmapfromPath(allImg.get(i));
            float ratio = (float) bitmap.getHeight() / bitmap.getWidth();
            // Keeps each image's shape at width 1080: a 720x1600 screenshot has a ratio of about
            // 2.222, so h = (int)(1080 * 2.222...) = 2400.
            int h = (int) (1080 * ratio);
            Bitmap bit = ALLAVIO_MyUtils.getBitmapResize(cn, bitmap, 1080, h);
            if (i < allImg.size() - 1) {
                Bitmap bitmap1 = ALLAVIO_MyUtils.getBitmapfromPath(allImg.get(i + 1));
                float ratio1 = (float) bitmap1.getHeight() / bitmap1.getWidth();
                int h1 = (int) (1080 * ratio1);
                Bitmap bit1 = ALLAVIO_MyUtils.getBitmapResize(cn, bitmap1, 1080, h1);
                // The canvas width comes from comparing each image with the next one. The line
                // after this branch takes each image's own width too, so one image sets it as well.
                width = bit.getWidth() > bit1.getWidth() ? bit.getWidth() : bit1.getWidth();
            }
            width = Math.max(width, bit.getWidth());
            height = height + bit.getHeight();

        }
        Bitmap comboBitmap;
        // allImg needs at least one entry, because with none, width and height stay 0 and
        // Bitmap.createBitmap rejects a zero size. ARGB_8888 uses 4 bytes per pixel, so three
        // 1080x2400 images need 1080 * 7200 * 4, about 31 MB.
        comboBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas comboImage = new Canvas(comboBitmap);
        // The second pass draws each image at the running total of the heights above it. For each
        // image after the first, the previous image is decoded and scaled again, and its height is
        // added to height2, so image i starts where image i-1 ends; with heights 2400 and 1800,
        // the third image is drawn at y = 4200.
        int height2 = 0;
        for (int i = 0; i < allImg.size(); i++) {
            Bitmap bitmap = ALLAVIO_MyUtils.getBitmapfromPath(allImg.get(i));
            float ratio = (float) bitmap.getHeight() / bitmap.getWidth();
            int h = (int) (1080 * ratio);
            Bitmap bit = ALLAVIO_MyUtils.getBitmapResize(cn, bitmap, 1080, h);
            Bitmap bit1 = null;
            if (i > 0) {
                Bitmap bitmap1 = ALLAVIO_MyUtils.getBitmapfromPath(allImg.get(i - 1));
                float ratio1 = (float) bitmap1.getHeight() / bitmap1.getWidth();
                int h1 = (int) (1080 * ratio1);
                bit1 = ALLAVIO_MyUtils.getBitmapResize(cn, bitmap1, 1080, h1);
            }
            if (i == 0) {
                height2 = 0;
            } else {
                height2 = height2 + bit1.getHeight();
            }
            // Each image is drawn at x = 0 with no Paint, so any image narrower than the canvas
            // leaves the canvas's initially transparent pixels showing on its right.
            comboImage.drawBitmap(bit, 0f, height2, null);
        }
        return comboBitmap;
    }

}
