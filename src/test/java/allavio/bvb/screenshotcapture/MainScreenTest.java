/*
 * Robolectric tests of the start-up path and the main screen. startApp runs the splash activity,
 * checks that it finishes, and builds ALLAVIO_MainActivity from the intent it started, so each
 * test begins where a real launch would. Each test then clicks a control and reads the next
 * started activity through click, or answers a dialog or permission request. It then checks the
 * resulting intents, visibility and stored skip choice.
 */
package allavio.bvb.screenshotcapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_Exit;
import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_HomePage;
import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_MainActivity;
import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_Policy;
import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The splash's next started intent becomes main's launch intent, so any extras the splash set
     * reach main.
     */
    private ALLAVIO_MainActivity startApp() {
        ALLAVIO_SplashActivity splash = Robolectric.buildActivity(ALLAVIO_SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(ALLAVIO_MainActivity.class, next).setup().get();
    }

    /**
     * Returns the intent started by the click, or null when the click started nothing.
     */
    private Intent click(ALLAVIO_MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void splashOpensMainScreenWithoutStoreAds() {
        ALLAVIO_MainActivity main = startApp();
        System.out.println("Started ALLAVIO_SplashActivity; it opened " + main.getClass().getSimpleName());
        // Not installed by the Play Store: no banner and no native ad.
        assertFalse(ALLAVIO_SplashActivity.isFromPlayStore);
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.ad_view_container)).getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.flNativeAds).getVisibility());
    }

    @Test
    public void storagePermissionsAskedAndRefusalClosesScreen() {
        ALLAVIO_MainActivity main = startApp();
        // Startup requests the permissions with request code 100, with WRITE_EXTERNAL_STORAGE
        // second in the list.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[1]);
        // When both are granted the screen stays open. A denial in the second slot finishes it.
        main.onRequestPermissionsResult(100, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(main.isFinishing());
        main.onRequestPermissionsResult(100, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(main.isFinishing());
    }

    @Test
    public void moreButtonOpensAndClosesSubmenu() {
        ALLAVIO_MainActivity main = startApp();
        View laysub = main.findViewById(R.id.laysub);
        assertEquals(View.INVISIBLE, laysub.getVisibility());
        // btnmore toggles. The first click shows the submenu and gives laymore a background, and
        // the second hides the submenu and clears the background.
        main.findViewById(R.id.btnmore).performClick();
        assertEquals(View.VISIBLE, laysub.getVisibility());
        assertNotNull(main.findViewById(R.id.laymore).getBackground());
        main.findViewById(R.id.btnmore).performClick();
        assertEquals(View.INVISIBLE, laysub.getVisibility());
        assertNull(main.findViewById(R.id.laymore).getBackground());
    }

    @Test
    public void shareAndRateSendTheStoreLink() {
        ALLAVIO_MainActivity main = startApp();
        String link = "https://play.google.com/store/apps/details?id=allavio.bvb.screenshotcapture";
        // Share wraps ACTION_SEND in a chooser with the store link as text. Rate opens the same
        // link directly with ACTION_VIEW.
        Intent chooser = click(main, R.id.btnshare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));
        Intent rate = click(main, R.id.btnrate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(link, rate.getDataString());
    }

    @Test
    public void privacyPolicyShowsBundledPage() throws Exception {
        ALLAVIO_MainActivity main = startApp();
        Intent policy = click(main, R.id.btnpp);
        assertEquals(ALLAVIO_Policy.class.getName(), policy.getComponent().getClassName());
        ALLAVIO_Policy page = Robolectric.buildActivity(ALLAVIO_Policy.class, policy).setup().get();
        WebView web = page.findViewById(R.id.web);
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());
        // read() returns -1 on an empty stream, so a positive first byte shows that privacy.html
        // is bundled and not empty.
        assertTrue(page.getAssets().open("privacy.html").read() > 0);
    }

    @Test
    public void startOpensHomePageOnlyWithOverlayPermission() {
        ALLAVIO_MainActivity main = startApp();
        // While overlays are not allowed, the start button opens the system overlay settings for
        // this package. Once they are allowed, the same button opens the home page.
        ShadowSettings.setCanDrawOverlays(false);
        Intent settings = click(main, R.id.btn_ss);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:allavio.bvb.screenshotcapture", settings.getDataString());
        ShadowSettings.setCanDrawOverlays(true);
        Intent home = click(main, R.id.btn_ss);
        assertEquals(ALLAVIO_HomePage.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void backOpensExitWhoseYesClosesAppAndNoReturns() {
        ALLAVIO_MainActivity main = startApp();
        main.onBackPressed();
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(ALLAVIO_Exit.class.getName(), exit.getComponent().getClassName());
        // Two separate exit pages are built from the same intent, because each button finishes the
        // page it is on.
        ALLAVIO_Exit no = Robolectric.buildActivity(ALLAVIO_Exit.class, exit).setup().get();
        // No exit ad is stored, so its box stays hidden.
        assertEquals(View.GONE, no.findViewById(R.id.flNativeAds).getVisibility());
        // No finishes only the exit page and leaves main running.
        no.findViewById(R.id.btnno).performClick();
        assertTrue(no.isFinishing());
        assertFalse(main.isFinishing());
        ALLAVIO_Exit yes = Robolectric.buildActivity(ALLAVIO_Exit.class, exit).setup().get();
        yes.findViewById(R.id.btnyes).performClick();
        assertTrue(yes.isFinishing());
    }

    @Test
    public void autostartPromptForListedBrandUntilSkipped() {
        // With a listed manufacturer, startup shows the autostart dialog. Ticking skip before
        // allow stores that choice.
        ShadowBuild.setManufacturer("Xiaomi");
        ALLAVIO_MainActivity main = startApp();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.skip)).setChecked(true);
        dialog.findViewById(R.id.tvallow).performClick();
        Intent autostart = shadowOf(main).getNextStartedActivity();
        // Allow opens the maker's security app, identified here by its component package.
        assertEquals("com.miui.securitycenter", autostart.getComponent().getPackageName());
        // After the dialog record is reset, any dialog from the second start would show up as the
        // latest. None does, so the skip choice was kept.
        ShadowDialog.reset();
        startApp();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
