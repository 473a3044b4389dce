/*
 * Runs the capture flow under Robolectric. It covers the home screen's on/off button and service
 * label; the floating round button's tap, shake, drag and removal; the screen-capture request and
 * frame saving; the preview screen's crop, share, edit and save; and the stitch and preview
 * overlays the service adds. Overlays are found through the shadow window manager, started
 * activities and services through the application shadow, and the main looper is idled wherever
 * work is posted. reset clears the static state of the service and home page before each test, so
 * no test sees another's stitching flag, pending capture intent or button.
 */
package allavio.bvb.screenshotcapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.Image;
import android.media.MediaActionSound;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import allavio.bvb.screenshotcapture.ActivityFolder.*;
import allavio.bvb.screenshotcapture.ServiceFolder.ALLAVIO_FloatingWidgetService;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyConstants;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyUtils;
import allavio.bvb.screenshotcapture.Utility.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private static final Class<ALLAVIO_FloatingWidgetService> SERVICE = ALLAVIO_FloatingWidgetService.class;

    @Before
    public void reset() {
        // These statics live for the whole test process, so each test starts from a cleared state.
        ALLAVIO_FloatingWidgetService.isStitching = false;
        ALLAVIO_FloatingWidgetService.imageIntent = null;
        ALLAVIO_HomePage.btnonoff = null;
    }

    @Test
    public void homePageSwitchesTheServiceAndOpensItsScreens() {
        ActivityController<ALLAVIO_HomePage> home = Robolectric.buildActivity(ALLAVIO_HomePage.class).setup();
        ALLAVIO_HomePage page = home.get();
        // The first click is expected to start the service and show "On".
        page.findViewById(R.id.btnonoff).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SERVICE.getName(), start.getComponent().getClassName());
        assertEquals("On", ALLAVIO_HomePage.stat_tv.getText().toString());
        // The service is created from the captured intent so that its foreground notification can
        // be checked.
        ALLAVIO_FloatingWidgetService service = Robolectric.buildService(SERVICE, start).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // The label follows the activity manager's running-service list rather than the earlier
        // start. With nothing registered it reads "Off"; after the service is registered it reads
        // "On".
        home.pause().resume();
        assertEquals("Off", ALLAVIO_HomePage.stat_tv.getText().toString());
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = start.getComponent();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        home.pause().resume();
        assertEquals("On", ALLAVIO_HomePage.stat_tv.getText().toString());
        // With the service listed as running, a click is expected to stop it.
        page.findViewById(R.id.btnonoff).performClick();
        assertEquals(SERVICE.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("Off", ALLAVIO_HomePage.stat_tv.getText().toString());

        // Settings, creations and back each start their screen, and back also finishes the home
        // page.
        page.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingActivity.class.getName(), last().getComponent().getClassName());
        page.findViewById(R.id.btn_webcreation).performClick();
        assertEquals(WebcaptureCreationActivity.class.getName(), last().getComponent().getClassName());
        page.findViewById(R.id.btnback).performClick();
        assertEquals(ALLAVIO_MainActivity.class.getName(), last().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void roundButtonDragsSnapsCapturesOnTapOrShakeAndIsRemoved() {
        ALLAVIO_HomePage page = Robolectric.buildActivity(ALLAVIO_HomePage.class).setup().get();
        page.findViewById(R.id.btnonoff).performClick();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is registered before the service is created so that it exists when the
        // service starts.
        shadowOf(sensors).addSensor(accel);
        ServiceController<ALLAVIO_FloatingWidgetService> sc = Robolectric.buildService(SERVICE, shadowOf(app).getNextStartedService()).create();
        // Lets posted main-looper work run before the overlay is looked up.
        idle();
        View round = find(R.id.btnround);
        // The overlay's window params hold its screen position in x and y, which the drag checks
        // read.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ((View) round.getParent()).getLayoutParams();

        // A press and release at the same point counts as a tap. It should start the capture
        // request and hide the button while the capture runs.
        touch(round, MotionEvent.ACTION_DOWN, 5, 5);
        touch(round, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(ALLAVIO_ScreenRequestActivity.class.getName(), last().getComponent().getClassName());
        assertEquals(View.INVISIBLE, round.getVisibility());
        // A "VISIBLE" start command brings the button back.
        sc.withIntent(new Intent("VISIBLE")).startCommand(0, 2);
        assertEquals(View.VISIBLE, round.getVisibility());

        // With "shakes" unset, a shake starts nothing; once it is saved as "1", the same shake
        // starts a capture.
        shake(sensors, accel);
        assertNull(last());
        new FileUtils(app).save_STRING(app, "shakes", "1");
        shake(sensors, accel);
        assertEquals(ALLAVIO_ScreenRequestActivity.class.getName(), last().getComponent().getClassName());

        int w = app.getResources().getDisplayMetrics().widthPixels;
        int h = app.getResources().getDisplayMetrics().heightPixels;
        // Dropped just right of the middle, the button is expected to snap to the right edge (w
        // minus its width) and keep its y.
        drag(round, lp, w / 2 + 20, 50);
        assertEquals(w - round.getWidth(), lp.x);
        assertEquals(50, lp.y);
        assertFalse(shadowOf(sc.get()).isStoppedBySelf());
        // Dropped near the bottom middle, the button is expected to stop the service and reset the
        // home label to "Off".
        drag(round, lp, w / 2 - 67, (int) (h / 1.2));
        assertTrue(shadowOf(sc.get()).isStoppedBySelf());
        assertEquals("Off", ALLAVIO_HomePage.stat_tv.getText().toString());

        // After destroy the overlay is gone and shakes start nothing.
        sc.destroy();
        assertNull(find(R.id.btnround));
        shake(sensors, accel);
        assertNull(last());
    }

    @Test
    public void captureAsksOnceSavesTheFrameAndOpensThePreview() {
        ALLAVIO_ScreenRequestActivity req = Robolectric.buildActivity(ALLAVIO_ScreenRequestActivity.class).setup().get();
        // The first launch asks for screen capture through the MediaProjection intent.
        ShadowActivity.IntentForResult ask = shadowOf(req).getNextStartedActivityForResult();
        MediaProjectionManager mpm = (MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        assertEquals(mpm.createScreenCaptureIntent().getComponent(), ask.intent.getComponent());
        // On cancel the request is expected to show the floating button again and finish.
        shadowOf(req).receiveResult(ask.intent, android.app.Activity.RESULT_CANCELED, null);
        assertEquals("VISIBLE", shadowOf(app).getNextStartedService().getAction());
        assertTrue(req.isFinishing());

        // The prefix and format settings shape the saved name: "SHOT" gives a name starting
        // "SHOT_" with a ".png" ending.
        new FileUtils(app).save_STRING(app, "prefix", "SHOT");
        new FileUtils(app).save_STRING(app, "format", "png");
        req = Robolectric.buildActivity(ALLAVIO_ScreenRequestActivity.class).setup().get();
        // The frame is 6 pixels wide in rows 8 wide; the saved image must be 6x100 and all white,
        // so the row padding is dropped.
        req.onFrame(frame(6, 100, 8));
        Intent preview = last();
        assertEquals(ALLAVIO_ScreenPreview.class.getName(), preview.getComponent().getClassName());
        String path = preview.getStringExtra("path");
        assertTrue(path, new File(path).getName().startsWith("SHOT_") && path.endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(6, saved.getWidth());
        assertEquals(100, saved.getHeight());
        for (int x = 0; x < 6; x++) for (int y = 0; y < 100; y++) assertEquals(-1, saved.getPixel(x, y));
        assertTrue(req.isFinishing());
        // Checks that the preview opens from the intent it was given.
        Robolectric.buildActivity(ALLAVIO_ScreenPreview.class, preview).setup();
    }

    @Test
    public void previewBeepsCropsSharesEditsAndSaves() {
        new FileUtils(app).save_STRING(app, "sound", "1");
        // The shutter count is taken as a baseline, and exactly one more click is expected from
        // opening the preview with "sound" on.
        int beeps = ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK);
        ActivityController<ALLAVIO_ScreenPreview> c = Robolectric.buildActivity(ALLAVIO_ScreenPreview.class, preview(image())).setup();
        ALLAVIO_ScreenPreview p = c.get();
        assertEquals(beeps + 1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));

        p.findViewById(R.id.btncrop).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "Both" trims the status bar height from the top and the navigation bar height from the
        // bottom of the 50x200 image.
        dialog.findViewById(R.id.btnboth).performClick();
        assertFalse(dialog.isShowing());
        int top = ALLAVIO_MyUtils.getStatusbarHeight(p), cut = ALLAVIO_MyUtils.getNavigationbarHeight(p);
        // With bar heights of 24 and 48, the expected rect is (0, 24, 50, 152).
        assertEquals(new Rect(0, top, 50, 200 - cut), ((CropImageView) p.findViewById(R.id.cropImageView)).getCropRect());

        p.findViewById(R.id.btnshare).performClick();
        // Idling lets the share work run. The shared file's height must be 200 minus both bars,
        // which shows the crop was applied.
        idle();
        Intent share = last();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Bitmap cropped = BitmapFactory.decodeFile(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(200 - top - cut, cropped.getHeight());
        // A pause and resume after sharing must not finish the preview.
        c.pause().resume();
        assertFalse(p.isFinishing());

        p.findViewById(R.id.btnedit).performClick();
        assertEquals(ALLAVIO_ImageEditPage.class.getName(), last().getComponent().getClassName());
        File shots = new File(Environment.getExternalStorageDirectory(), ALLAVIO_MyConstants.ScreenShots);
        // Save should add exactly one file to the screenshots folder and then finish the preview.
        int files = shots.list().length;
        p.findViewById(R.id.btnsave).performClick();
        idle();
        assertEquals(files + 1, shots.list().length);
        assertTrue(p.isFinishing());
    }

    @Test
    public void stitchOverlayListsInCaptureOrderDeletesAddsAndFinishesOrCloses() throws Exception {
        ALLAVIO_ScreenPreview p = Robolectric.buildActivity(ALLAVIO_ScreenPreview.class, preview(image())).setup().get();
        File dir = new File(app.getFilesDir(), ALLAVIO_MyConstants.StitchSS);
        // Earlier captures written out of time order, so the folder's own order is not theirs.
        for (String ms : new String[]{"2", "3", "1"}) new File(dir, "ST_20000101_000000_00" + ms + ".jpg").createNewFile();
        // Stitch sets the static flag and starts the service with ACTION_STITCH.
        p.findViewById(R.id.btnstitch).performClick();
        assertTrue(ALLAVIO_FloatingWidgetService.isStitching);
        Intent stitch = shadowOf(app).getNextStartedService();
        assertEquals(ALLAVIO_FloatingWidgetService.ACTION_STITCH, stitch.getAction());
        ServiceController<ALLAVIO_FloatingWidgetService> sc = Robolectric.buildService(SERVICE, stitch).create().startCommand(0, 1);

        // Add starts a capture and hides the stitch overlay; "VISIBLE" shows it again.
        find(R.id.btnadd).performClick();
        assertEquals(ALLAVIO_ScreenRequestActivity.class.getName(), last().getComponent().getClassName());
        assertEquals(View.INVISIBLE, find(R.id.btndone).getRootView().getVisibility());
        sc.withIntent(new Intent("VISIBLE")).startCommand(0, 2);
        assertEquals(View.VISIBLE, find(R.id.btndone).getRootView().getVisibility());
        // A frame taken while stitching goes back to the service as ACTION_STITCH. The folder then
        // holds the three planted files plus two added since stitching began.
        Robolectric.buildActivity(ALLAVIO_ScreenRequestActivity.class).setup().get().onFrame(frame(6, 100, 8));
        assertEquals(ALLAVIO_FloatingWidgetService.ACTION_STITCH, shadowOf(app).getNextStartedService().getAction());
        assertEquals(5, dir.listFiles().length);
        // Sending the stitch intent again must leave one done window and one list window, not
        // duplicates.
        sc.withIntent(stitch).startCommand(0, 2);
        idle();
        assertEquals(1, windows(R.id.btndone));
        assertEquals(1, windows(R.id.recyclerView));

        RecyclerView list = (RecyclerView) find(R.id.recyclerView);
        // The first row is expected to be the file ending in 001, the earliest by name, even
        // though it was created last. Deleting it removes the file and the row.
        list.getChildAt(0).findViewById(R.id.btndelete).performClick();
        assertFalse(new File(dir, "ST_20000101_000000_001.jpg").exists());
        assertEquals(4, list.getAdapter().getItemCount());
        // Done opens the stitch page with the four remaining paths already in name order, and
        // clears the stitching flag.
        find(R.id.btndone).performClick();
        Intent done = last();
        assertEquals(ALLAVIO_StitchPage.class.getName(), done.getComponent().getClassName());
        ArrayList<String> paths = done.getStringArrayListExtra("path"), sorted = new ArrayList<>(paths);
        Collections.sort(sorted);
        assertEquals(4, paths.size());
        assertEquals(sorted, paths);
        assertFalse(ALLAVIO_FloatingWidgetService.isStitching);

        // Reopening and then pressing close is expected to delete every stitch file and remove the
        // overlay.
        sc.withIntent(stitch).startCommand(0, 3);
        find(R.id.btnclose).performClick();
        assertEquals(0, dir.listFiles().length);
        assertNull(find(R.id.btnclose));
    }

    @Test
    public void previewOverlayShowsTheImageCropsAsAnOverlayAndCloses() {
        // The preview action with a path shows the image in a crop view whose rect covers all
        // 50x200.
        Intent show = new Intent(app, SERVICE).setAction("action_preview").putExtra("path", image());
        ServiceController<ALLAVIO_FloatingWidgetService> sc = Robolectric.buildService(SERVICE, show).create().startCommand(0, 1);
        CropImageView crop = (CropImageView) find(R.id.cropImageView);
        assertEquals(new Rect(0, 0, 50, 200), crop.getCropRect());
        find(R.id.btncrop).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog shown from the service has no activity window, so it must use the application
        // overlay type.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
        // "Status" trims only the top, by the status bar height.
        dialog.findViewById(R.id.btnstatus).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(new Rect(0, ALLAVIO_MyUtils.getStatusbarHeight(app), 50, 200), crop.getCropRect());
        find(R.id.btnclose).performClick();
        assertNull(find(R.id.cropImageView));

        // Turning the widget off takes down the preview and stitch overlays still shown.
        sc.withIntent(show).startCommand(0, 2);
        new File(app.getFilesDir(), ALLAVIO_MyConstants.StitchSS).mkdirs();
        sc.withIntent(new Intent(ALLAVIO_FloatingWidgetService.ACTION_STITCH)).startCommand(0, 3);
        // Destroying the service must remove both overlays.
        sc.destroy();
        assertNull(find(R.id.cropImageView));
        assertNull(find(R.id.btndone));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest activity started since the last call (the others are dropped). */
    private Intent last() {
        Intent latest = shadowOf(app).getNextStartedActivity();
        // Clearing the queue keeps older starts out of later calls. Returns null when nothing was
        // started, which the shake checks rely on.
        shadowOf(app).clearNextStartedActivities();
        return latest;
    }

    /** The view with this id in the newest overlay window that has one. */
    private View find(int id) {
        View found = null;
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // Each match overwrites the last, so the window latest in the list wins; the result is
            // null when no window has the id.
            if (root.findViewById(id) != null) found = root.findViewById(id);
        }
        return found;
    }

    /** How many overlay windows hold a view with this id. */
    private long windows(int id) {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().stream().filter(root -> root.findViewById(id) != null).count();
    }

    private static void touch(View v, int action, int x, int y) {
        // The down time is 0, the event time is now and the meta state is 0; only the action and
        // position matter to the handlers.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Presses the button where it is, holds it past the click time and drops it at (x, y). */
    private static void drag(View v, WindowManager.LayoutParams lp, int x, int y) {
        // The press starts at the overlay's own x and y.
        touch(v, MotionEvent.ACTION_DOWN, lp.x, lp.y);
        // Holding for 400 ms before the move keeps the release from counting as a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        touch(v, MotionEvent.ACTION_MOVE, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    private static void shake(SensorManager sensors, Sensor accel) {
        for (int i = 0; i < 4; i++) {
            // Four readings of 20 on the x axis, 100 ms apart in nanosecond timestamps, identical
            // on each call so every shake looks the same to the listener.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
                    .setValues(new float[]{20, 0, 0}).setTimestamp(i * 100_000_000L).build());
        }
    }

    private String image() {
        File file = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 50x200 PNG; the crop rect checks are worked out from these sizes.
            Bitmap.createBitmap(50, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // Any write failure fails the test at once.
            throw new AssertionError(e);
        }
        return file.getAbsolutePath();
    }

    private Intent preview(String path) {
        return new Intent(app, ALLAVIO_ScreenPreview.class).putExtra("path", path);
    }

    /** An RGBA frame of white pixels whose rows are padded with black ones up to stride. */
    private static Image frame(int w, int h, int stride) {
        ByteBuffer buf = ByteBuffer.allocate(stride * 4 * h);
        // ByteBuffer is big-endian, so -1 writes four 0xFF bytes (opaque white) and 0xFF writes 0,
        // 0, 0, 0xFF (opaque black in RGBA). With w 6 and stride 8, columns 6 and 7 of each row
        // are black.
        for (int i = 0; i < stride * h; i++) buf.putInt(i % stride < w ? -1 : 0xFF);
        // Rewinding puts the read position back at byte 0 for whoever reads the plane.
        buf.rewind();
        Image.Plane plane = new Image.Plane() {
            // The row stride is in bytes, four per pixel, so a stride of 8 pixels is 32 bytes.
            public int getRowStride() { return stride * 4; }
            public int getPixelStride() { return 4; }
            public ByteBuffer getBuffer() { return buf; }
        };
        return new Image() {
            public int getFormat() { return PixelFormat.RGBA_8888; }
            public int getWidth() { return w; }
            public int getHeight() { return h; }
            // The test never reads these values, so each returns 0.
            public long getTimestamp() { return 0; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            public Plane[] getPlanes() { return new Plane[]{plane}; }
            public void close() { }
        };
    }
}
