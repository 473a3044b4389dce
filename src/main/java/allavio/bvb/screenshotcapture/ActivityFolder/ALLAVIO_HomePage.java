/*
 * Home screen that turns a floating-widget service on and off, shows whether it is running, and
 * links to settings, web capture and an image picker that feeds the image editor. onCreate calls
 * init to look up views before resize and the click listeners use them. onResume checks the
 * service again so the button image and the "On"/"Off" label match its real state after the user
 * returns. btnonoff and stat_tv are static, so they hold the views of the most recently created
 * instance. The banner ad is added only when a splash-screen flag is set, and its size comes from
 * the screen width in dp.
 */
package allavio.bvb.screenshotcapture.ActivityFolder;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import allavio.bvb.screenshotcapture.R;
import allavio.bvb.screenshotcapture.ServiceFolder.ALLAVIO_FloatingWidgetService;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyUtils;

public class ALLAVIO_HomePage extends AppCompatActivity {
    public static ImageView btnonoff;
    public static TextView stat_tv;
    Context cn;
    ImageView btn_setting;
    Button btn_webcreation;
    private AdView adView1;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.allavio_home_page);

        cn = this;

        // The banner is only created when ALLAVIO_SplashActivity.isFromPlayStore is set; otherwise
        // the ad container is left empty.
        if (ALLAVIO_SplashActivity.isFromPlayStore) {
            loadAdaptiveBanner();
        }
        // init must come first: btn_setting, btn_webcreation and btnonoff stay null until it
        // assigns them, and both resize and the listeners below would then fail.
        init();
        resize();



        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ALLAVIO_HomePage.this,SettingActivity.class));
            }
        });
        btn_webcreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ALLAVIO_HomePage.this,WebcaptureCreationActivity.class));

            }
        });
    }

    /**
     * Sizes are passed to ALLAVIO_MyUtils.setsize either as a width/height pair or as one value
     * with a boolean flag.
     */
    private void resize() {
        ALLAVIO_MyUtils.setsize(cn, btnonoff, 450,true);
        LinearLayout layonoff = findViewById(R.id.layonoff);
        LinearLayout laybtn = findViewById(R.id.laybtn);
        ImageView btnedit = findViewById(R.id.btnedit);
        ALLAVIO_MyUtils.setsize(cn, btnedit, 612,158);

        ALLAVIO_MyUtils.setsize(cn, btn_setting, 612,158);
        ALLAVIO_MyUtils.setmargin(cn, btn_setting, 0,35,0,0);


        View patto = findViewById(R.id.patto);
        ALLAVIO_MyUtils.setsize(cn,patto,836,556);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The running state is checked again here instead of being cached, so the toggle stays
        // correct if the service stopped while this screen was in the background.
        Boolean isServiceRunning = ALLAVIO_MyUtils.checkServiceisRunning(cn, ALLAVIO_FloatingWidgetService.class);

        int img = isServiceRunning ? R.drawable.on_button : R.drawable.off_button;
        String stat = isServiceRunning ? "On" : "Off";

        btnonoff.setImageResource(img);
        stat_tv.setText(stat);


    }

    private void init() {
        btnonoff = findViewById(R.id.btnonoff);
        btn_setting = findViewById(R.id.btn_setting);
        btn_webcreation = findViewById(R.id.btn_webcreation);
        stat_tv = findViewById(R.id.stat_tv);



        ImageView btnback = findViewById(R.id.btnback);
        ALLAVIO_MyUtils.setsize(cn, btnback, 70,true);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Toggles from the running check. If the service is not running, it starts it, using
     * startForegroundService on API 26 and later, where plain background starts are restricted.
     * Otherwise it stops it. The image and label change at once, without waiting for the service
     * to actually start or stop.
     */
    public void onServiceOnOff(View view) {
        Boolean isServiceRunning = ALLAVIO_MyUtils.checkServiceisRunning(cn, ALLAVIO_FloatingWidgetService.class);

        Intent i = new Intent(cn, ALLAVIO_FloatingWidgetService.class);

        if (!isServiceRunning) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(i);
            } else {
                startService(i);
            }
            btnonoff.setImageResource(R.drawable.on_button);
            stat_tv.setText("On");

        } else {
            stopService(i);
            btnonoff.setImageResource(R.drawable.off_button);
            stat_tv.setText("Off");

        }
    }

    /**
     * Request code that onActivityResult matches, so only results from the gallery pick below are
     * handled there.
     */
    private static final int REQ_IMG = 10;
    public void onEdit(View view) {
        Intent in = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        in.setType("image/*");
        startActivityForResult(in, REQ_IMG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Skips other request codes and cancelled picks, and checks for a null Intent before
        // reading its URI.
        if (requestCode == REQ_IMG && resultCode == RESULT_OK && data != null) {

            // A null path means the picked URI could not be resolved to a file path, so the user
            // is asked to choose another image instead of opening the editor.
            String path = ALLAVIO_MyUtils.getRealPathFromURI(cn, data.getData());

            if (path != null) {
                Log.e("AAA","BC read path : "+path);
                startActivity(new Intent(cn, ALLAVIO_ImageEditPage.class).putExtra("path", path));
            } else {
                ALLAVIO_MyUtils.Toast(cn, "Select another image");
            }
        }
    }
    private void loadAdaptiveBanner(){
        adContainerView = findViewById(R.id.ad_view_container);
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.screen_enableescreenshot_banner));
        adContainerView.addView(adView1);
        // The size is set after the view is added and before loadAd, so the request is made with a
        // known banner size.
        adView1.setAdSize(getAdSize());
        adView1.loadAd(ConsentSDK.getAdRequest(this));
    }
    /**
     * The adaptive banner API expects a width in dp. For example, 1080 pixels at density 3.0 gives
     * 360 dp, and the cast truncates any fraction.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int)(adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Back always opens ALLAVIO_MainActivity and closes this screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(ALLAVIO_HomePage.this,ALLAVIO_MainActivity.class));
        finish();
    }
}
