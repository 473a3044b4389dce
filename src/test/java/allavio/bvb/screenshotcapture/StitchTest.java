/*
 * Drives the app's stitching flow under Robolectric: picking images or a video from a gallery
 * backed by a fake media store, copying picks into the StitchSS folder, cropping one in place, and
 * saving, previewing, sharing and deleting the stacked result. The nested provider answers
 * MediaStore queries from the static rows list, which the gallery tests fill before registering it
 * under the "media" authority. Helpers write solid-colour PNGs, pump the main looper until
 * background loading finishes, and lay out RecyclerViews so their rows can be tapped. Results that
 * one activity would hand another are read from its shadow and passed on by hand.
 */
package allavio.bvb.screenshotcapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import allavio.bvb.galleryvc.ActivityFol.NexonGallery;
import allavio.bvb.galleryvc.ActivityFol.VideoList;
import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_MainActivity;
import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_SticheresPreviewPage;
import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_StitchCropPage;
import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_StitchPage;

@RunWith(RobolectricTestRunner.class)
public class StitchTest {
    /** Rows of the stand-in media store: table ("images" or "video"), bucket id, bucket name, path. */
    static final ArrayList<String[]> rows = new ArrayList<>();
    /**
     * Robolectric's application; tests use its cache and files folders for images and its shadow
     * to grant permissions.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Robolectric creates the instance itself when it is registered, so the rows it serves live in
     * a static field the tests can reach.
     */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] r : rows) {
                if (r[0].equals(uri.getPathSegments().get(1)) && (args == null || args[0].equals(r[1]))) {
                    Object[] v = new Object[projection.length];
                    for (int i = 0; i < v.length; i++) {
                        // Maps each requested column to a row cell: bucket_id is index 0 in the
                        // list, +1 gives r[1]; _data gives r[3]. A column not in the list gives -1
                        // + 1 = 0, the table name.
                        v[i] = r[Arrays.asList("bucket_id", "bucket_display_name", "_data").indexOf(projection[i]) + 1];
                    }
                    c.addRow(v);
                }
            }
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    String image(File dir, String name, int w, int h, int color) throws Exception {
        // Lets callers write straight into folders such as StitchSS that may not exist yet.
        dir.mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 10 ms, about three seconds, for background threads to post their
        // results; each round runs whatever has reached the main looper.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if the condition never came true within those rounds.
        assertTrue(done.getAsBoolean());
    }

    /** Lays the list out and gives the view of row pos. */
    static View row(Activity a, int list, int pos) {
        // Measuring and laying out at a fixed 1080 by 1920 makes the list bind its rows; a
        // position that is not bound gives null from findViewHolderForAdapterPosition, and the
        // call below then throws.
        RecyclerView rv = a.findViewById(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static int count(Activity a, int list) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(list)).getAdapter();
        // Gives -1 while no adapter is set, which tells a list never filled apart from an empty
        // one.
        return ad == null ? -1 : ad.getItemCount();
    }

    static String label(Activity a) {
        return ((TextView) a.findViewById(R.id.setcount)).getText().toString();
    }

    @Test
    public void galleryAsksForStorageThenPicksAcrossFolders() throws Exception {
        String a = image(app.getCacheDir(), "a.png", 40, 40, Color.RED);
        String b = image(app.getCacheDir(), "b.png", 40, 40, Color.BLUE);
        String c = image(app.getCacheDir(), "c.png", 40, 40, Color.GREEN);
        rows.clear();
        rows.add(new String[]{"images", "1", "Shots", a});
        rows.add(new String[]{"images", "1", "Shots", b});
        rows.add(new String[]{"images", "2", "Camera", c});
        Robolectric.setupContentProvider(Media.class, "media");
        NexonGallery g = Robolectric.buildActivity(NexonGallery.class).setup().get();
        // Before any grant the gallery must ask for read access and leave the folder list without
        // an adapter.
        assertTrue(Arrays.asList(shadowOf(g).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        assertEquals(-1, count(g, R.id.recyclerView));

        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(storage);
        // Grant results of 0 equal PackageManager.PERMISSION_GRANTED; the callback is invoked by
        // hand with request code 1.
        g.onRequestPermissionsResult(1, storage, new int[]{0, 0});
        // Bucket 1 holds a and b, so the image list shows 2 while the folder list shows both
        // buckets.
        waitFor(() -> count(g, R.id.recyclerViewlist) == 2);
        assertEquals(2, count(g, R.id.recyclerView));
        // With nothing selected, next only toasts and the gallery stays open.
        g.findViewById(R.id.btnnext).performClick();
        assertEquals("Please Select File", ShadowToast.getTextOfLatestToast());
        assertFalse(g.isFinishing());

        // Tapping b marks only its own row; the first row's marker stays hidden.
        row(g, R.id.recyclerViewlist, 1).performClick();
        assertEquals("Selected Image (1)", label(g));
        assertEquals(View.VISIBLE, row(g, R.id.recyclerViewlist, 1).findViewById(R.id.layselect).getVisibility());
        assertEquals(View.GONE, row(g, R.id.recyclerViewlist, 0).findViewById(R.id.layselect).getVisibility());
        // Choosing the Camera folder reloads the image list with bucket 2's single image c.
        row(g, R.id.recyclerView, 1).performClick();
        waitFor(() -> count(g, R.id.recyclerViewlist) == 1);
        assertNull(row(g, R.id.recyclerView, 0).findViewById(R.id.setname).getBackground());
        row(g, R.id.recyclerViewlist, 0).performClick();
        assertEquals("Selected Image (2)", label(g));
        assertEquals(2, count(g, R.id.recyclerViewselected));
        // The final result holds only c, so position 1 of the selected strip is b; unselecting it
        // drops the count back to 1.
        row(g, R.id.recyclerViewselected, 1).performClick();
        assertEquals("Selected Image (1)", label(g));

        g.findViewById(R.id.btnnext).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
        // The remaining picks come back as a string array list under "path".
        assertEquals(Arrays.asList(c), shadowOf(g).getResultIntent().getStringArrayListExtra("path"));
    }

    @Test
    public void videoListReturnsTheTappedFileOfItsBucket() throws Exception {
        rows.clear();
        rows.add(new String[]{"video", "7", "Movies", "/sdcard/Movies/one.mp4"});
        rows.add(new String[]{"video", "8", "Other", "/sdcard/Other/two.mp4"});
        Robolectric.setupContentProvider(Media.class, "media");
        VideoList v = Robolectric.buildActivity(VideoList.class, new Intent().putExtra("bid", "7")).setup().get();
        // The bid extra reaches the provider as the selection argument, so only bucket 7's video
        // is listed.
        waitFor(() -> count(v, R.id.recyclerView) == 1);
        row(v, R.id.recyclerView, 0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        assertEquals("/sdcard/Movies/one.mp4", shadowOf(v).getResultIntent().getStringExtra("path"));
        assertTrue(v.isFinishing());
    }

    @Test
    public void mainStitchButtonCopiesPicksIntoStitchFolder() throws Exception {
        ALLAVIO_MainActivity main = Robolectric.buildActivity(ALLAVIO_MainActivity.class).setup().get();
        File dir = new File(app.getFilesDir(), "StitchSS");
        // Created after the activity has started, so the folder must be cleared when picks come
        // back, not at launch.
        String old = image(dir, "old.png", 10, 10, Color.BLACK);
        String a = image(app.getCacheDir(), "a.png", 30, 60, Color.RED);
        String b = image(app.getCacheDir(), "b.png", 60, 30, Color.BLUE);
        main.findViewById(R.id.btnstitch).performClick();
        // The gallery is not run here; its result is handed back by hand below.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(NexonGallery.class.getName(), pick.getComponent().getClassName());
        assertEquals(NexonGallery.REQ_IMAGES, pick.getIntExtra(NexonGallery.REQ, -1));

        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", new ArrayList<>(Arrays.asList(a, b))));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ALLAVIO_StitchPage.class.getName(), next.getComponent().getClassName());
        String ca = new File(dir, "a.png").getAbsolutePath(), cb = new File(dir, "b.png").getAbsolutePath();
        // The stitch page gets the copies in StitchSS, in pick order, not the originals.
        assertEquals(Arrays.asList(ca, cb), next.getStringArrayListExtra("path"));
        // The folder's older file is gone and each copy matches its source in size.
        assertFalse(new File(old).exists());
        assertEquals(new File(a).length(), new File(ca).length());
    }

    @Test
    public void stitchRowTapCropsAndReplacesTheFile() throws Exception {
        File dir = new File(app.getFilesDir(), "StitchSS");
        String a = image(dir, "a.png", 100, 200, Color.RED);
        String b = image(dir, "b.png", 100, 100, Color.BLUE);
        ALLAVIO_StitchPage page = Robolectric.buildActivity(ALLAVIO_StitchPage.class, new Intent().putExtra("path", new ArrayList<>(Arrays.asList(a, b)))).setup().get();
        assertEquals(2, count(page, R.id.recyclerView));
        // Row heights are set only after the bitmap loads, so the test waits for a non-zero
        // height.
        waitFor(() -> row(page, R.id.recyclerView, 0).findViewById(R.id.setimg).getLayoutParams().height > 0);
        int h0 = row(page, R.id.recyclerView, 0).findViewById(R.id.setimg).getLayoutParams().height;
        // Rows fill the screen width and keep the image's aspect: 200 / 100 gives twice the width.
        assertEquals(2 * app.getResources().getDisplayMetrics().widthPixels, h0);
        row(page, R.id.recyclerView, 0).findViewById(R.id.setimg).performClick();
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ALLAVIO_StitchCropPage.class.getName(), crop.getComponent().getClassName());
        assertEquals(a, crop.getStringExtra("path"));

        // The crop page is built from the very intent the stitch page started.
        ALLAVIO_StitchCropPage cp = Robolectric.buildActivity(ALLAVIO_StitchCropPage.class, crop).setup().get();
        // Lets work posted to the main looper run so the crop view has its image before the crop
        // rect is read.
        shadowOf(Looper.getMainLooper()).idle();
        CropImageView civ = cp.findViewById(R.id.cropImageView);
        Rect whole = civ.getCropRect();
        assertEquals(new Rect(0, 0, 100, 200), whole);
        // Keeps the top half, 100 by 100.
        civ.setCropRect(new Rect(0, 0, whole.width(), whole.height() / 2));
        cp.findViewById(R.id.btnsave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cp).getResultCode());
        // Saving overwrites the source file in place rather than writing a new one.
        Bitmap cropped = BitmapFactory.decodeFile(a);
        assertEquals(whole.width(), cropped.getWidth());
        assertEquals(whole.height() / 2, cropped.getHeight());

        // The crop result is delivered by hand with no data, so the page must reload the row from
        // its path; 100 by 100 halves the height.
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> row(page, R.id.recyclerView, 0).findViewById(R.id.setimg).getLayoutParams().height == h0 / 2);
        // Back opens the main screen as well as closing the stitch page.
        page.onBackPressed();
        assertEquals(ALLAVIO_MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void stitchSaveNeedsTwoThenPreviewStacksSharesAndDeletes() throws Exception {
        File dir = new File(app.getFilesDir(), "StitchSS");
        String a = image(dir, "a.png", 540, 960, Color.RED);
        String b = image(dir, "b.png", 108, 140, Color.BLUE);
        ALLAVIO_StitchPage one = Robolectric.buildActivity(ALLAVIO_StitchPage.class, new Intent().putExtra("path", new ArrayList<>(Arrays.asList(a)))).setup().get();
        // A single image is not enough to stitch.
        one.findViewById(R.id.btnsave).performClick();
        waitFor(() -> "Please Select 2 or More Images".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(one).getNextStartedActivity());

        ALLAVIO_StitchPage page = Robolectric.buildActivity(ALLAVIO_StitchPage.class, new Intent().putExtra("path", new ArrayList<>(Arrays.asList(a, b)))).setup().get();
        page.findViewById(R.id.btnsave).performClick();
        // Saving finishes off the main thread, so the test waits for the preview to be started.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ALLAVIO_SticheresPreviewPage.class.getName(), next.getComponent().getClassName());

        ALLAVIO_SticheresPreviewPage pv = Robolectric.buildActivity(ALLAVIO_SticheresPreviewPage.class, next).setup().get();
        // The stitched image is written to external storage under "Screenshot Capture" with a
        // STITCH_ prefix.
        File[] saved = new File(android.os.Environment.getExternalStorageDirectory(), "Screenshot Capture").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("STITCH_"));
        Bitmap s = BitmapFactory.decodeFile(saved[0].getPath());
        // Every image is scaled to 1080 wide: a goes from 540 by 960 to 1080 by 1920 and sits
        // above b.
        assertEquals(1080, s.getWidth());
        // 1080 * (140 / 108f) truncates to 1399, one under the exact 1400: the second image
        // still fills the 1080 width.
        assertEquals(1920 + 1399, s.getHeight());
        // y 100 lies inside a, so red; y 2600 lies past 1920, inside b, so blue; thresholds are
        // checked rather than exact colours.
        assertTrue(Color.red(s.getPixel(540, 100)) > 200 && Color.blue(s.getPixel(540, 100)) < 60);
        assertTrue(Color.blue(s.getPixel(1079, 2600)) > 200 && Color.red(s.getPixel(1079, 2600)) < 60);

        pv.findViewById(R.id.btnshare).performClick();
        Intent share = shadowOf(pv).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Shares a file Uri of the saved image.
        assertEquals(Uri.fromFile(saved[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Delete asks for confirmation; the positive button removes the file and closes the
        // preview.
        pv.findViewById(R.id.btndelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the click handler's work on the main looper finish before the file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saved[0].exists());
        assertTrue(pv.isFinishing());
    }
}
