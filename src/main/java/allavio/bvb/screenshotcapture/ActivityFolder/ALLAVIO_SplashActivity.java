package allavio.bvb.screenshotcapture.ActivityFolder;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher: notes whether the app was installed by the Play Store (only then are ads requested)
 * and opens the main screen.
 */
public class ALLAVIO_SplashActivity extends AppCompatActivity {
    public static boolean isFromPlayStore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromPlayStore = "com.android.vending".equals(getPackageManager().getInstallerPackageName(getPackageName()));
        startActivity(new Intent(this, ALLAVIO_MainActivity.class));
        finish();
    }
}
