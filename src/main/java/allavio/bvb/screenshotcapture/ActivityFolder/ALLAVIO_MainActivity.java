/*
 * Main menu screen that opens the app's features (screen capture, web capture, image stitching,
 * saved creations) and also serves ads. Each feature entry follows the same gate: the first tap
 * after launch or after Back goes straight through and sets loadfirst, and later taps show a
 * loaded interstitial first and continue in its onAdClosed callback. onCreate sizes the views,
 * starts the interstitial, native and banner ad loads when ALLAVIO_SplashActivity.isFromPlayStore
 * is set, and may show a one-time auto-start dialog. Results from the gallery return through
 * onActivityResult, which copies the chosen images into a private folder before opening the stitch
 * page.
 */
package allavio.bvb.screenshotcapture.ActivityFolder;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.theartofdev.edmodo.cropper.RAKTA_AppOpenManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import allavio.bvb.galleryvc.ActivityFol.NexonGallery;
import allavio.bvb.screenshotcapture.R;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyConstants;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyUtils;

/**
 * Views found in init and resize are kept in fields because the click handlers and ad callbacks
 * later toggle or hide them.
 */
public class ALLAVIO_MainActivity extends AppCompatActivity {




    /**
     * Holds the native ad loaded for the exit screen. It is public static, so other classes can
     * read it without this instance, and loadNativeAds starts a new exit load only while it is
     * still null.
     */
    public static UnifiedNativeAd unifiedNativeAdbackup;
    /**
     * adLoader loads the home native ad and adLoader1 loads the exit backup ad. Each load callback
     * checks isLoading() on its own loader.
     */
    private AdLoader adLoader,adLoader1;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private UnifiedNativeAdView nativeAdView;
    private FrameLayout flNativeAds;
    /**
     * Request code passed to getOverlayPermission when the overlay check fails in StartClick.
     */
    private static final int REQ_OVERLAY=10;
    /**
     * Request code for the gallery pick. onActivityResult only runs the stitch copy when this code
     * comes back with RESULT_OK.
     */
    private static final int REQ_STITCH=11;


    private String TITLE;
    private String PACKAGE_NAME;
    private String PACKAGE_ACTIVITY;

     LinearLayout laysub,laymore;
     ImageView btn_webcapture,logo;
    Context cn;
    /**
     * Ad gate shared by every feature button. While it is false, a tap skips the interstitial and
     * sets it to true. onBackPressed sets it back to false, so the next tap after returning from
     * the exit flow is again ad-free.
     */
    public boolean loadfirst=false;
    /**
     * Replaced with a new instance by each loadInterstitial call. It is never loaded when
     * isFromPlayStore is false, so isLoaded() stays false and the click handlers take their direct
     * branch.
     */
    InterstitialAd interstitialAd;
    String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    String[] permision = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    FrameLayout adContainerView;
    private AdView adView1;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is added before setContentView, so the first layout pass already
        // runs without the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.allavio_activity_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On API 23 and later, storage access is requested with code 100 if either permission is
        // missing. The answer arrives asynchronously in onRequestPermissionsResult, and the rest
        // of onCreate runs without waiting for it.
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, 100);
            }
        }


        // cn must be set before any click listener runs, because the toasts and gallery intents
        // use it. init must also run before resize, because resize sizes laymore, which init looks
        // up.
        cn=this;
        init();
        resize();
        loadInterstitial();

        // The native ad frame starts hidden. It only becomes visible in loadNativeAds' load
        // callback once an ad has arrived.
        flNativeAds = findViewById(R.id.flNativeAds);
        flNativeAds.setVisibility(View.GONE);

        // Native and banner ads are only requested when the splash screen set isFromPlayStore.
        // Without it, the ad views stay empty and the logo stays visible.
        if(ALLAVIO_SplashActivity.isFromPlayStore) {
            initNativeAdvanceAds();
            loadAdaptiveBanner();
        }
        deviceCheck();


        btn_webcapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Example: on a fresh launch, the first tap finds loadfirst false and opens web
                // capture at once. A second tap finds it true, and if an interstitial is loaded,
                // the capture screen only opens after that ad closes.
                if (loadfirst) {
                    if (interstitialAd.isLoaded()) {
                        // The listener is attached just before show(), so onAdClosed runs this
                        // button's action. The listener is rebound on every tap, and the ad object
                        // is shared with the other buttons.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                if(ALLAVIO_MyUtils.isNetworkConnected(ALLAVIO_MainActivity.this)) {
                                    startActivity(new Intent(ALLAVIO_MainActivity.this, WebcaptureActivity.class));
                                }else{
                                    Toast.makeText(cn, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                                }
                                // A shown interstitial cannot be shown again, so a fresh one is
                                // created and loaded after every close.
                                loadInterstitial();
                            }
                        });
                        interstitialAd.show();
                    } else {

                        if(ALLAVIO_MyUtils.isNetworkConnected(ALLAVIO_MainActivity.this)) {
                            startActivity(new Intent(ALLAVIO_MainActivity.this, WebcaptureActivity.class));
                        }else{
                            Toast.makeText(cn, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // The first tap only arms the gate and shows no ad. The network check still
                    // decides whether the web capture screen opens or a toast appears.
                    loadfirst=true;
                    if(ALLAVIO_MyUtils.isNetworkConnected(ALLAVIO_MainActivity.this)) {
                        startActivity(new Intent(ALLAVIO_MainActivity.this, WebcaptureActivity.class));
                    }else{
                        Toast.makeText(cn, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * Handles only request code 100 from onCreate. A single denied permission finishes the
     * activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 100: {
                // Example: for the results GRANTED then DENIED, the loop logs both entries and
                // calls finish() at index 1. If the results array is empty, as with a cancelled
                // request, the loop does nothing and the activity stays open.
                for (int i = 0; i < grantResults.length; i++) {
                    Log.e("Pr", permissions[i] +"  "+grantResults[i]);
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

                        this.finish();
                        return;
                    }
                }

            }
        }
    }




    /**
     * Looks up the "more" container and its sub-menu, which onMoreClick and the feature handlers
     * toggle later.
     */
    private void init() {
        laymore = findViewById(R.id.laymore);
        laysub = findViewById(R.id.laysub);

    }

    /**
     * Applies fixed size values through ALLAVIO_MyUtils.setsize to the feature tiles, the small
     * icon buttons, the more container and the logo. logo and btn_webcapture are also stored in
     * fields for later use.
     */
    private void resize() {
        ImageView btnshare,btnrate, btnpp, btnmore;
        btnshare =findViewById(R.id.btnshare);
        btnrate =findViewById(R.id.btnrate);
        btnpp =findViewById(R.id.btnpp);
        btnmore = findViewById(R.id.btnmore);
        logo = findViewById(R.id.logo);
        ImageView btn_ss = findViewById(R.id.btn_ss);
        ImageView btn_creation = findViewById(R.id.btncreation);
        ImageView btn_stitch = findViewById(R.id.btnstitch);
        btn_webcapture = findViewById(R.id.btn_webcapture);

        // The four feature tiles all get the same pair of values, 478 and 213.
        ALLAVIO_MyUtils.setsize(this, btn_stitch, 478, 213);
        ALLAVIO_MyUtils.setsize(this, btn_creation, 478, 213);
        ALLAVIO_MyUtils.setsize(this, btn_webcapture, 478, 213);
        ALLAVIO_MyUtils.setsize(this, btn_ss, 478, 213);

        // The four small icons use the setsize overload that takes one value, 70, and a boolean
        // flag.
        ALLAVIO_MyUtils.setsize(this, btnshare, 70, true);
        ALLAVIO_MyUtils.setsize(this, btnrate, 70, true);
        ALLAVIO_MyUtils.setsize(this, btnpp,70, true);
        ALLAVIO_MyUtils.setsize(this, btnmore, 70, true);
        ALLAVIO_MyUtils.setsize(this, laymore, 501, 100);
        ALLAVIO_MyUtils.setsize(this, logo, 1069, 680);



    }

    //Stitching Image
    public void onStitch(View view) {

        // Follows the same loadfirst and interstitial gate as the other buttons. Every branch
        // opens NexonGallery in image-request mode and waits for a REQ_STITCH result.
        if (loadfirst) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // startActivityForResult is called from inside the ad callback, so the
                        // result still reaches this activity's onActivityResult.
                        startActivityForResult(new Intent(cn, NexonGallery.class).putExtra(NexonGallery.REQ, NexonGallery.REQ_IMAGES), REQ_STITCH);
                        loadInterstitial();
                    }
                });
                interstitialAd.show();
            } else {
                startActivityForResult(new Intent(cn, NexonGallery.class).putExtra(NexonGallery.REQ, NexonGallery.REQ_IMAGES), REQ_STITCH);
            }
        } else {
            loadfirst=true;
            startActivityForResult(new Intent(cn, NexonGallery.class).putExtra(NexonGallery.REQ, NexonGallery.REQ_IMAGES), REQ_STITCH);
        }
    }

    /**
     * Receives the gallery selection and prepares a private copy of each image for the stitch
     * page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // The selection must come back as a string list under the "path" extra. Cancelled or
        // failed picks fall through without doing anything.
        if (requestCode == REQ_STITCH && resultCode==RESULT_OK && data!=null){
            ArrayList<String> paths = data.getStringArrayListExtra("path");
            ArrayList<String> pth=new ArrayList<>();
            Log.e("AAA", "selectd images : "+paths.size() );

            // Working folder under internal storage named by ALLAVIO_MyConstants.StitchSS. It is
            // emptied on every pick, so it only ever holds the current selection.
            File dirFile = new File(getFilesDir(), ALLAVIO_MyConstants.StitchSS);

            // If the folder is missing it is created, and otherwise each existing file in it is
            // deleted before the new copies are written.
            if (!dirFile.exists()){
                dirFile.mkdirs();
            }else{
                File[] files = dirFile.listFiles();
                for (File file:files){
                    ALLAVIO_MyUtils.deleteFile(file.getAbsolutePath());/*delete files*/
                }
            }

            // Each selected file is copied into the working folder under its original name, and
            // the returned path is collected in pth. If a copy throws IOException, it is printed
            // and that image is left out, so pth can be shorter than paths.
            for (String path:paths){
                File file = new File(path);
                String name = file.getName();
                try {
                    pth.add(ALLAVIO_MyUtils.copyFileUsingStreamfileDir(cn, new File(path), ALLAVIO_MyConstants.StitchSS,name));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The stitch page receives the copied paths in the same order as the selection, again
            // under the "path" key.
            startActivity(new Intent(cn, ALLAVIO_StitchPage.class).putExtra("path", pth));

        }
    }

    //for Screen Start
    public void onStart(View view) {
        StartClick();
    }
    /**
     * Opens the capture home page only if the overlay check in ALLAVIO_MyUtils passes. Otherwise
     * it asks for overlay permission with REQ_OVERLAY. In every branch, an open sub-menu is then
     * closed.
     */
    public  void StartClick() {
        if (loadfirst) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                        if (ALLAVIO_MyUtils.checkoverlay(ALLAVIO_MainActivity.this)) {
                            startActivity(new Intent(ALLAVIO_MainActivity.this, ALLAVIO_HomePage.class));
                        } else {
                            ALLAVIO_MyUtils.getOverlayPermission(ALLAVIO_MainActivity.this, REQ_OVERLAY);
                        }

                        // This closes the sub-menu in the same way as onMoreClick's hide branch,
                        // so the menu is not left open after navigating away.
                        if (laysub.getVisibility() == View.VISIBLE) {
                            laysub.setVisibility(View.INVISIBLE);
                            laymore.setBackgroundResource(0);
                        }
                        loadInterstitial();
                    }
                });
                interstitialAd.show();
            } else {
                if (ALLAVIO_MyUtils.checkoverlay(this)) {
                    startActivity(new Intent(this, ALLAVIO_HomePage.class));
                } else {
                    ALLAVIO_MyUtils.getOverlayPermission(this, REQ_OVERLAY);
                }
                if (laysub.getVisibility() == View.VISIBLE) {
                    laysub.setVisibility(View.INVISIBLE);
                    laymore.setBackgroundResource(0);
                }
            }
        } else {
            loadfirst=true;
            if (ALLAVIO_MyUtils.checkoverlay(this)) {
                startActivity(new Intent(this, ALLAVIO_HomePage.class));
            } else {
                ALLAVIO_MyUtils.getOverlayPermission(this, REQ_OVERLAY);
            }
            if (laysub.getVisibility() == View.VISIBLE) {
                laysub.setVisibility(View.INVISIBLE);
                laymore.setBackgroundResource(0);
            }

        }


    }


    /**
     * Returns true only when both storage permissions are granted. Otherwise it starts a request
     * through permission() and returns false straight away, without waiting for the user's answer.
     */
    private boolean checkPermissionsForCapture() {

        int writeExtStorage1 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readExtStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (writeExtStorage1 == PackageManager.PERMISSION_GRANTED && readExtStorage == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            permission();
            return false;
        }
    }


    /**
     * Requests both storage permissions with code 123 on API 23 and later. On older versions
     * nothing is requested.
     */
    private void permission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                requestPermissions(permissions, 123);
            }
        }

    }

    //creation List
    public void onCreation(View view) {
        // Opens the creation list behind the same loadfirst and interstitial gate, and closes the
        // sub-menu if it is open.
        if (loadfirst) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        startActivity(new Intent(ALLAVIO_MainActivity.this, ALLAVIO_CreationList.class));
                        if (laysub.getVisibility() == View.VISIBLE) {
                            laysub.setVisibility(View.INVISIBLE);
                            laymore.setBackgroundResource(0);
                        }
                        loadInterstitial();
                    }
                });
                interstitialAd.show();
            } else {
                startActivity(new Intent(this, ALLAVIO_CreationList.class));
                if (laysub.getVisibility() == View.VISIBLE) {
                    laysub.setVisibility(View.INVISIBLE);
                    laymore.setBackgroundResource(0);
                }
            }
        } else {
            loadfirst=true;
            startActivity(new Intent(this, ALLAVIO_CreationList.class));
            if (laysub.getVisibility() == View.VISIBLE) {
                laysub.setVisibility(View.INVISIBLE);
                laymore.setBackgroundResource(0);
            }
        }
    }


    /**
     * Shows an auto-start prompt on six specific device vendors. Each branch stores the package
     * and activity of that vendor's auto-start settings screen, and the prompt's button launches
     * that screen.
     */
    public void deviceCheck() {

        String manufacturer = android.os.Build.MANUFACTURER;

        LayoutInflater li = LayoutInflater.from(this);
        final View dialogView = li.inflate(R.layout.allavio_auto_dialog, null);
        SharedPreferences settings = getSharedPreferences("auto", MODE_PRIVATE);
        // The "auto" preferences store "skipMessage". Its default is "NOT checked", and only the
        // exact value "checked" suppresses the dialog.
        final String skipMessage = settings.getString("skipMessage", "NOT checked");
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(dialogView);
        TextView tvAllow, tvPWarning;
        tvAllow = dialogView.findViewById(R.id.tvallow);
        tvPWarning = dialogView.findViewById(R.id.tvptext);
        String s1 = "Your device requires additional AUTO START permission to work efficiently.";
        tvPWarning.setText(s1);

        final CheckBox dontShowAgain = dialogView.findViewById(R.id.skip);

        tvAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String checkBoxResult = skipMessage;

                // If the checkbox is ticked, "checked" is saved. Otherwise the previously stored
                // value is written back unchanged, so an earlier opt-out is never undone here.
                if (dontShowAgain.isChecked())
                    checkBoxResult = "checked";
                else checkBoxResult = skipMessage;


                SharedPreferences settings = getSharedPreferences("auto", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("skipMessage", checkBoxResult);
                editor.commit();
                Intent intent = new Intent();
                // PACKAGE_NAME and PACKAGE_ACTIVITY are read when the button is tapped, not when
                // the listener is created. The branch assignments below therefore still apply even
                // though they come after this line.
                intent.setComponent(new ComponentName(PACKAGE_NAME, PACKAGE_ACTIVITY));
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Turn on autostart for this app from the list", Toast.LENGTH_SHORT).show();


            }
        });
        // The first test uses Build.MANUFACTURER and the others use Build.BRAND, all ignoring
        // case. Only the first matching branch runs, and on other devices no dialog is shown and
        // PACKAGE_NAME stays null.
        if (manufacturer.equalsIgnoreCase("Xiaomi")) {

            TITLE = "Xiaomi device detected";
            PACKAGE_NAME = "com.miui.securitycenter";
            PACKAGE_ACTIVITY = "com.miui.permcenter.autostart.AutoStartManagementActivity";
            // The dialog is only shown when the user has not opted out with the checkbox. The same
            // condition is repeated in every branch.
            if (!skipMessage.equals("checked")) dialog.show();


        } else if (Build.BRAND.equalsIgnoreCase("Letv")) {
            TITLE = "Letv device detected";
            PACKAGE_NAME = "com.letv.android.letvsafe";
            PACKAGE_ACTIVITY = "com.letv.android.letvsafe.AutobootManageActivity";
            if (!skipMessage.equals("checked")) dialog.show();


        } else if (Build.BRAND.equalsIgnoreCase("Honor")) {
            TITLE = "Honor device detected";
            PACKAGE_NAME = "com.huawei.systemmanager";
            PACKAGE_ACTIVITY = "com.huawei.systemmanager.optimize.process.ProtectActivity";
            if (!skipMessage.equals("checked")) dialog.show();

        } else if (Build.BRAND.equalsIgnoreCase("vivo")) {
            TITLE = "vivo device detected";
            PACKAGE_NAME = "com.vivo.permissionmanager";
            PACKAGE_ACTIVITY = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
            if (!skipMessage.equals("checked")) dialog.show();

        } else if (Build.BRAND.equalsIgnoreCase("oppo")) {
            TITLE = "oppo device detected";
            PACKAGE_NAME = "com.coloros.safecenter";
            PACKAGE_ACTIVITY = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
            if (!skipMessage.equals("checked")) dialog.show();

        } else if (Build.BRAND.equalsIgnoreCase("oneplus")) {
            TITLE = "oneplus device detected";
            PACKAGE_NAME = "com.oneplus.security";
            PACKAGE_ACTIVITY = "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity";
            if (!skipMessage.equals("checked")) dialog.show();

        }


    }

    /**
     * Toggles the sub-menu. Opening it also sets the more_bg background on laymore, and closing it
     * clears the background with resource 0.
     */
    public void onMoreClick(View view) {
        if (laysub.getVisibility() == View.VISIBLE) {
            laysub.setVisibility(View.INVISIBLE);
            laymore.setBackgroundResource(0);
        } else {
            laysub.setVisibility(View.VISIBLE);
            laymore.setBackgroundResource(R.drawable.more_bg);
        }
    }

    public void onShare(View view) {
        ALLAVIO_MyUtils.share(this);
    }

    public void onRate(View view) {
        ALLAVIO_MyUtils.rate(this);
    }

    /**
     * RAKTA_AppOpenManager.needToShow is set to true before the policy screen opens. onResume sets
     * it back to false when this screen returns.
     */
    public void onPp(View view) {
        RAKTA_AppOpenManager.needToShow = true;
        startActivity(new Intent(getApplicationContext(), ALLAVIO_Policy.class));
    }


    /**
     * Builds the banner in code, adds it to ad_view_container, then sets its size and loads it
     * with the request from ConsentSDK.
     */
    private void loadAdaptiveBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.screen_home_banner));
        adContainerView.addView(adView1);


        // The adaptive size is applied after the view has been added to the container and before
        // loadAd is called.
        AdSize adSize = getAdSize();
        adView1.setAdSize(adSize);

        adView1.loadAd(ConsentSDK.getAdRequest(this));

    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Example: a screen 1080 pixels wide at density 2.75 gives 392.7, which is truncated to a
        // 392 dp banner width.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }




    /**
     * Registers the asset views first and then starts loading, so the views are ready before any
     * load callback can populate them.
     */
    private void initNativeAdvanceAds() {
        nativeAdView = findViewById(R.id.ad_view);
        registerAssetViews(nativeAdView);
        loadNativeAds();
    }

    // The asset views have to be registered here before populateNativeAdView runs. That method
    // reads them back through the getters and casts them to TextView, Button, ImageView and
    // RatingBar. The exit screen registers its ad box the same way.
    static void registerAssetViews(UnifiedNativeAdView nativeAdView) {
        nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
    }

    /**
     * Fills the registered asset views from a loaded ad. Headline, body and call-to-action are
     * always set. Icon, star rating and advertiser are set to INVISIBLE when the ad has none,
     * which keeps their space in the layout.
     */
    static void populateNativeAdView(UnifiedNativeAd nativeAd,
                                      UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // setNativeAd is called after all asset views have been filled in.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Loads the home native ad. Starting the exit backup load also happens inside this load
     * callback, so the exit ad is only requested after a home ad has arrived.
     */
    private void loadNativeAds() {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        adLoader = new AdLoader.Builder(this, getString(R.string.screen_home_native))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        // The body only runs once the loader reports it has finished loading.
                        if (!adLoader.isLoading()) {
                            flNativeAds.setVisibility(View.VISIBLE);

                            // The exit ad is requested at most while the shared backup field is
                            // still empty, so an ad already held there is not replaced.
                            if(unifiedNativeAdbackup==null){
                                loadNativeAdsExit();// Exit backupnative
                            }
                            // The logo is hidden only when there is an active connection, which
                            // makes room for the ad shown in its place.
                            if (isNetworkAvailable()) {
                                logo.setVisibility(View.INVISIBLE); }

                            ConstraintLayout lay = findViewById(R.id.one);
                            lay.setBackground(getResources().getDrawable(R.drawable.bg));
                            populateNativeAdView(unifiedNativeAd, nativeAdView);

                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }
                })

                .withNativeAdOptions(adOptions)
                .build();



        // As in loadInterstitial, the request is only sent when the splash screen set
        // isFromPlayStore. Otherwise the loader is built but never used.
        if(ALLAVIO_SplashActivity.isFromPlayStore) {
            adLoader.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    /**
     * Loads a native ad for the exit screen and only stores it in unifiedNativeAdbackup. It is not
     * shown here.
     */
    private void loadNativeAdsExit() {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        adLoader1= new AdLoader.Builder(this, getString(R.string.screen_exit_native))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        // The result is stored only after adLoader1 reports that loading has
                        // finished. A failed load leaves the field null, because the failure
                        // listener does nothing.
                        if (!adLoader1.isLoading()) {
                            unifiedNativeAdbackup=unifiedNativeAd;

                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }
                })
                .withNativeAdOptions(adOptions)
                .build();


        if(ALLAVIO_SplashActivity.isFromPlayStore) {
            adLoader1.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    /**
     * Back opens the exit screen instead of leaving directly. It shows an interstitial first when
     * one is loaded, whatever the state of loadfirst.
     */
    @Override
    public void onBackPressed() {
        // Resets the gate, so the first feature tap after coming back from the exit screen skips
        // the ad.
        loadfirst=false;
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    startActivity(new Intent(getApplicationContext(), ALLAVIO_Exit.class));
                    loadInterstitial();
                }
            });
            interstitialAd.show();

        } else {
            startActivity(new Intent(getApplicationContext(), ALLAVIO_Exit.class));
        }
    }

    /**
     * Returns false when there is no active network, and otherwise returns whether that network is
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Always creates a new InterstitialAd, replacing the reference that the button listeners use.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.screen_home_intertial));

        // The ad is only requested when the splash screen set isFromPlayStore.
        if(ALLAVIO_SplashActivity.isFromPlayStore) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }


    /**
     * Clears the RAKTA_AppOpenManager.needToShow flag that onPp sets before it opens the policy
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        RAKTA_AppOpenManager.needToShow = false;
    }


}
