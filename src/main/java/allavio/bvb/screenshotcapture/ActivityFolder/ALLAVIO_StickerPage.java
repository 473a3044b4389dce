/*
 * Shows the file names from the app's sticker assets folder in a three-column grid and returns the
 * chosen item to the activity that started this page. onCreate sets up the optional banner first.
 * Next, init gives the RecyclerView its layout manager and spacing, and only then is the adapter
 * attached with the asset names. Tapping an item puts the adapter's object into the "path" extra,
 * sets RESULT_OK and closes the page, while backing out closes the page without a result.
 */
package allavio.bvb.screenshotcapture.ActivityFolder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import allavio.bvb.screenshotcapture.AdapterFolder.ALLAVIO_Ad_Sticker;
import allavio.bvb.screenshotcapture.InterfaceFol.ALLAVIO_OnMyCommonItem;
import allavio.bvb.screenshotcapture.R;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyUtils;
import allavio.bvb.galleryvc.RVGridSpacing;

public class ALLAVIO_StickerPage extends AppCompatActivity {
    Context cn = this;
    RecyclerView recyclerView;
    ALLAVIO_Ad_Sticker ad_sticker;

    //area banner
    private AdView adView1;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.allavio_sticker_page);
        //ads
        if (ALLAVIO_SplashActivity.isFromPlayStore) {
            // The banner loads only for Play Store installs; otherwise the container stays empty.
            loadAdaptiveBanner();
        }
        init();

        try {
            // AssetManager.list returns bare names inside the sticker folder, without the folder
            // prefix; what the adapter does with them is up to ALLAVIO_Ad_Sticker.
            String[] filelist = getAssets().list("sticker");
            ArrayList<String> list = new ArrayList<String>(Arrays.asList(filelist));
            ad_sticker = new ALLAVIO_Ad_Sticker(cn, list, new ALLAVIO_OnMyCommonItem() {
                @Override
                public void OnMyClick1(int position, Object obj) {
                    // The caller reads the choice from the "path" extra of this result Intent; obj
                    // is cast to String, so the adapter has to pass a String here.
                    Intent intent = new Intent();
                    intent.putExtra("path", (String) obj);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void OnMyClick2(int position, Object obj) {

                }
            });
            recyclerView.setAdapter(ad_sticker);
        } catch (IOException e) {
            // If the folder can't be listed, the error is only logged and the grid never gets an
            // adapter, so it shows nothing.
            e.printStackTrace();
        }

    }

    private void init() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(cn, 3));
        int screenW = getResources().getDisplayMetrics().widthPixels;
        // Scales a 45 px gap, sized for a 1080 px wide screen, to the actual width; multiplying
        // before dividing keeps integer precision, so a 720 px screen gets (45 * 720) / 1080 = 30
        // px.
        int spacing = (45 * screenW) / 1080;

        recyclerView.addItemDecoration(new RVGridSpacing(3, spacing, true));

        ImageView back = findViewById(R.id.btnback);
        ALLAVIO_MyUtils.setsize(cn, back, 70, true);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed is not overridden here, so the page finishes without calling
                // setResult and the caller receives RESULT_CANCELED.
                onBackPressed();
            }
        });
    }

    //banner
    private void loadAdaptiveBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        // initialize view and load ad
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.screen_sticker_banner));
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

        // Converts the screen width from pixels to dp for the adaptive banner; for example, 720 px
        // at density 2.0 gives 360.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);
    }

}
