/*
 * Confirms leaving the app. YES closes this screen and every activity below it in the task, while
 * NO returns to the previous screen. When ALLAVIO_MainActivity holds a stored native ad, its asset
 * views are registered and filled and the ad frame is made visible. Otherwise the frame keeps the
 * visibility set in the layout.
 */
package allavio.bvb.screenshotcapture.ActivityFolder;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import allavio.bvb.screenshotcapture.R;

/** Asks before leaving, under the exit native ad that the main screen stored, if any. */
public class ALLAVIO_Exit extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allavio_exit);

        if (ALLAVIO_MainActivity.unifiedNativeAdbackup != null) {
            UnifiedNativeAdView nativeAdView = findViewById(R.id.ad_view);
            // Asset views are registered on the ad view before it is populated, so the ad's
            // content lands in them.
            ALLAVIO_MainActivity.registerAssetViews(nativeAdView);
            ALLAVIO_MainActivity.populateNativeAdView(ALLAVIO_MainActivity.unifiedNativeAdbackup, nativeAdView);
            findViewById(R.id.flNativeAds).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.btnyes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity together with the ones below it in the same
                // task, not just this screen.
                finishAffinity();
            }
        });
        findViewById(R.id.btnno).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
