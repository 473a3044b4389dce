package allavio.bvb.screenshotcapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_MainActivity;
import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void splashOpensMainScreenWithoutStoreAds() {
        ALLAVIO_SplashActivity splash = Robolectric.buildActivity(ALLAVIO_SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ALLAVIO_MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(ALLAVIO_SplashActivity.isFromPlayStore);
        assertTrue(splash.isFinishing());
        Robolectric.buildActivity(ALLAVIO_MainActivity.class, next).setup();
    }
}
