/*
 * Shows one saved image in a zoomable view and lets the user share it, delete it after
 * confirmation, or return to the main screen. onCreate reads the file path from the intent's
 * "path" extra, binds the view, sizes the controls and then has Glide load the path into it. The
 * path field is shared by the share and delete handlers. The interstitial object is always
 * created, but its request is made only when the splash screen's isFromPlayStore flag is set, and
 * the adaptive banner is built only in that case too.
 */
package allavio.bvb.screenshotcapture.ActivityFolder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import allavio.bvb.screenshotcapture.R;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyUtils;

public class ALLAVIO_PreviewPage extends AppCompatActivity {

    String path ;
    PhotoView setimg ;
    Context cn = this;
    private AdView adView1;
    private FrameLayout adContainerView;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.allavio_preview_page);

        loadInterstitial();
        if (ALLAVIO_SplashActivity.isFromPlayStore){
            loadAdaptiveBanner();
        }

        // Kept in a field because onShare and onDelete act on the same file.
        path = getIntent().getStringExtra("path");

        init();
        resize();

        // Runs after init so setimg is already bound when Glide sets the loaded image into it.
        Glide.with(cn).load(path).into(setimg);
    }

    private void resize() {

        LinearLayout layshare = findViewById(R.id.layshare);
        ALLAVIO_MyUtils.setsize(cn,layshare,247,121);

        ImageView btnshare = findViewById(R.id.btnshare);
        ImageView btndelete = findViewById(R.id.btndelete);
        ALLAVIO_MyUtils.setsize(cn,btnshare,65,true);
        ALLAVIO_MyUtils.setsize(cn,btndelete,65,true);

        ImageView btnback = findViewById(R.id.btnback);
        ALLAVIO_MyUtils.setsize(cn,btnback,70,true);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void init() {

        setimg= findViewById(R.id.setimg);
    }


    public void onShare(View v){
        new ALLAVIO_MyUtils(cn).shareImage(cn,path);
    }

    /**
     * No only dismisses the dialog. Yes deletes the file and finishes without opening the main
     * screen, unlike the back button.
     */
    public void onDelete(View v){
        AlertDialog alertDialog = new AlertDialog.Builder(cn).create();
        alertDialog.setTitle("Delete");
        alertDialog.setMessage("Are You Sure ?");

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ALLAVIO_MyUtils.deleteFile(path);
                        finish();
                    }
                });

        alertDialog.show();

    }
    private void loadAdaptiveBanner() {


        // The AdView is created in code and added to the layout's container before its size is set
        // and its request is made.
        adContainerView = findViewById(R.id.ad_view_container);

        // Create an AdView and set the ad unit ID on it.
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.screen_sharebanner_banner));

        adContainerView.addView(adView1);

        AdSize adSize = getAdSize();
        adView1.setAdSize(adSize);

        // Start loading the ad in the background.
        adView1.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Converts the display width to density-independent pixels, e.g. 1080 px at density 2.625
     * gives 411 dp after the int cast, and gets an anchored adaptive size for the current
     * orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.screen_shareimg_intertial));
        if (ALLAVIO_SplashActivity.isFromPlayStore){
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }

    }

    /**
     * Starts the main activity explicitly before finishing, instead of returning to whichever
     * activity launched the preview.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(cn, ALLAVIO_MainActivity.class));
        finish();
    }
}
