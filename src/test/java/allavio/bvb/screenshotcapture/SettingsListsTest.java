/*
 * Robolectric tests for the settings screen and the lists of saved captures. Settings are written
 * through FileUtils string storage and read back with setting, which returns null for an unset
 * key. ALLAVIO_MyUtils.saveBitmap is then shown to follow the stored prefix, format and quality.
 * The web-capture test shadows PdfDocument so a PDF can be written without native code, and it
 * reads the static lists that WebcaptureCreationActivity fills. The list tests seed files with
 * chosen modification times in external storage, lay out each RecyclerView at a fixed size through
 * item so rows exist, and confirm deletes through the latest alert dialog.
 */
package allavio.bvb.screenshotcapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_CreationList;
import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_HomePage;
import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_MainActivity;
import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_PreviewPage;
import allavio.bvb.screenshotcapture.ActivityFolder.SettingActivity;
import allavio.bvb.screenshotcapture.ActivityFolder.WebcaptureActivity;
import allavio.bvb.screenshotcapture.ActivityFolder.WebcaptureCreationActivity;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyConstants;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyUtils;
import allavio.bvb.screenshotcapture.Utility.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsListsTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when the activity has started nothing since the last read.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Clicks a view of the latest dialog. */
    private static void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /**
     * The null default makes an unset key read as null, which the empty-prefix check relies on.
     */
    private static String setting(Context c, String key) {
        return new FileUtils(c).get_STRING(c, key, null);
    }

    /**
     * Creates the directory if needed and writes a 4x4 PNG whatever the extension. It then sets
     * the modification time in milliseconds, so lists that order by date see the chosen time.
     */
    private static File file(File dir, String name, long time) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        f.setLastModified(time);
        return f;
    }

    private static View item(RecyclerView rv, int pos, int id) {
        idle();
        // Measures and lays out the list at 1080 by 1920 so that the holder for pos is bound.
        // Without a layout pass there is no holder to return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    /** Confirms the delete dialog the last click opened. */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void settingsAreStoredAndSaveBitmapUsesThem() {
        SettingActivity act = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView quality = act.findViewById(R.id.tv_quality);
        // Quality shows 90 before anything has been stored.
        assertEquals("90", quality.getText().toString());

        quality.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list1);
        // The quality dialog lists six values, and entry 2 reads 70. Clicking it stores 70 and
        // shows it.
        assertEquals(6, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("70", ((TextView) row.findViewById(R.id.text)).getText().toString());
        list.performItemClick(row, 2, 2);
        assertEquals("70", setting(act, "quality"));
        assertEquals("70", quality.getText().toString());

        act.findViewById(R.id.tv_format).performClick();
        // btn2 of the format dialog stores png. btn1, used later, switches to jpg.
        dialogClick(R.id.btn2);
        assertEquals("png", setting(act, "format"));

        act.findViewById(R.id.tv_prefix).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_change)).setText("");
        // An empty prefix is not stored, so the key stays unset, while "Shot" is stored.
        dialogClick(R.id.donebtn);
        assertNull(setting(act, "prefix"));
        act.findViewById(R.id.tv_prefix).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_change)).setText("Shot");
        dialogClick(R.id.donebtn);
        assertEquals("Shot", setting(act, "prefix"));

        // Sound and shake each toggle between "1" and "0", and the first click stores "1".
        act.findViewById(R.id.btn_sound).performClick();
        act.findViewById(R.id.btn_shake).performClick();
        assertEquals("1", setting(act, "sound"));
        assertEquals("1", setting(act, "shakes"));
        act.findViewById(R.id.btn_sound).performClick();
        assertEquals("0", setting(act, "sound"));

        Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        // saveBitmap writes into the ScreenShots folder of external storage. The name starts with
        // the given prefix and takes its extension from the stored format.
        File png = new File(ALLAVIO_MyUtils.saveBitmap(act, bmp, setting(act, "prefix") + "_"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), ALLAVIO_MyConstants.ScreenShots), png.getParentFile());
        assertTrue(png.getName().startsWith("Shot_"));
        assertTrue(png.getName().endsWith(".png"));
        assertTrue(png.length() > 0);

        act.findViewById(R.id.tv_format).performClick();
        dialogClick(R.id.btn1);
        // q70 is saved as jpg at the stored quality of 70. Choosing the last quality entry then
        // gives a larger file for the same bitmap.
        File q70 = new File(ALLAVIO_MyUtils.saveBitmap(act, bmp, "a"));
        quality.performClick();
        list = ShadowDialog.getLatestDialog().findViewById(R.id.list1);
        list.performItemClick(null, 5, 5);
        File q100 = new File(ALLAVIO_MyUtils.saveBitmap(act, bmp, "b"));
        assertTrue(q70.getName().endsWith(".jpg"));
        assertTrue(q70.length() < q100.length());
    }

    /** PdfDocument's native side, which Robolectric lacks: a document handle and a PDF header. */
    @Implements(PdfDocument.class)
    public static class ShadowPdf {
        /**
         * PdfDocument keeps this value as its native document.
         */
        @Implementation
        protected long nativeCreateDocument() {
            return 1;
        }

        /**
         * Gives each started page a handle and ignores the page sizes.
         */
        @Implementation
        protected static long nativeStartPage(long doc, int w, int h, int l, int t, int r, int b) {
            return 1;
        }

        /**
         * Writes only the header, so the saved PDF starts with %PDF but has no pages.
         */
        @Implementation
        protected void nativeWriteTo(long doc, OutputStream out, byte[] chunk) throws IOException {
            out.write("%PDF-1.4".getBytes());
        }
    }

    @Test
    @Config(shadows = ShadowPdf.class)
    public void mainWebCaptureNeedsNetworkThenSavesJpgAndPdf() throws Exception {
        ALLAVIO_MainActivity main = Robolectric.buildActivity(ALLAVIO_MainActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Drops activities that main started during setup, so next(main) reflects the click alone.
        shadowOf(main).clearNextStartedActivities();
        View button = main.findViewById(R.id.btn_webcapture);
        button.performClick();
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(next(main));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        button.performClick();
        Intent intent = next(main);
        assertEquals(WebcaptureActivity.class.getName(), intent.getComponent().getClassName());

        WebcaptureActivity web = Robolectric.buildActivity(WebcaptureActivity.class, intent).setup().get();
        ((EditText) web.findViewById(R.id.et_url)).setText("example.com");
        web.findViewById(R.id.btn_go).performClick();
        assertEquals("https://example.com", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // WebView takes its frame from its provider, which Robolectric leaves out.
        View wv = web.findViewById(R.id.webview);
        // With left and top at 0, this gives the view a 320 by 400 frame, so the capture has a
        // nonzero size.
        wv.setRight(320);
        wv.setBottom(400);
        web.findViewById(R.id.btn_save).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), "WebCaptures");
        // These calls fill the static aljpg and alpdf lists from the capture folder and its PDF
        // subfolder.
        WebcaptureCreationActivity.getJpgFiles(dir.getPath());
        WebcaptureCreationActivity.getPdfFiles(dir + "/Webview Capture PDF/");
        assertEquals(1, WebcaptureCreationActivity.aljpg.size());
        assertEquals(1, WebcaptureCreationActivity.alpdf.size());
        // The checks read the leading bytes of each saved file, and the PDF starts with the header
        // that ShadowPdf writes.
        assertEquals((byte) 0xFF, Files.readAllBytes(Paths.get(WebcaptureCreationActivity.aljpg.get(0)))[0]);
        assertTrue(new String(Files.readAllBytes(Paths.get(WebcaptureCreationActivity.alpdf.get(0)))).startsWith("%PDF"));
    }

    @Test
    public void homeWebCapturesListOpenShareDelete() throws Exception {
        ALLAVIO_HomePage home = Robolectric.buildActivity(ALLAVIO_HomePage.class).setup().get();
        home.findViewById(R.id.btn_webcreation).performClick();
        Intent intent = next(home);
        File dir = new File(Environment.getExternalStorageDirectory(), "WebCaptures");
        // The files are written after the click but before the list page is built, so the list
        // sees them when it loads.
        file(dir, "a.jpg", 1000);
        File b = file(dir, "b.jpg", 1000);
        File pdf = file(new File(dir, "Webview Capture PDF"), "c.pdf", 1000);
        WebcaptureCreationActivity list = Robolectric.buildActivity(WebcaptureCreationActivity.class, intent).setup().get();
        RecyclerView rv1 = list.findViewById(R.id.rv1);
        // rv1 holds the two images, with b.jpg at position 0.
        assertEquals(2, rv1.getAdapter().getItemCount());

        item(rv1, 0, R.id.setimg).performClick();
        Intent open = next(list);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(b), open.getData());
        assertEquals("image/*", open.getType());
        item(rv1, 0, R.id.btnshare).performClick();
        Intent share = next(list);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(b), share.getParcelableExtra(Intent.EXTRA_STREAM));
        item(rv1, 0, R.id.btndelete).performClick();
        assertTrue(b.exists());
        confirm();
        assertFalse(b.exists());
        assertEquals(1, rv1.getAdapter().getItemCount());

        // btn2 switches to the PDF list in rv2. Its rows show the file name and open with type
        // application/pdf.
        list.findViewById(R.id.btn2).performClick();
        RecyclerView rv2 = list.findViewById(R.id.rv2);
        assertEquals(View.VISIBLE, rv2.getVisibility());
        assertEquals("c.pdf", ((TextView) item(rv2, 0, R.id.tvname)).getText().toString());
        item(rv2, 0, R.id.tvname).performClick();
        open = next(list);
        assertEquals(Uri.fromFile(pdf), open.getData());
        assertEquals("application/pdf", open.getType());
        item(rv2, 0, R.id.btnshare).performClick();
        assertEquals("application/pdf", next(list).getType());
        item(rv2, 0, R.id.btndelete).performClick();
        confirm();
        assertFalse(pdf.exists());
        assertEquals(0, rv2.getAdapter().getItemCount());
    }

    @Test
    public void mainCreationsNewestFirstOpenShareDelete() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), ALLAVIO_MyConstants.ScreenShots);
        // Times 3000000, 2000000 and 1000000 make b.png the newest image. notes.txt is newer still
        // but is left out, giving three rows.
        File newer = file(dir, "b.png", 3000000);
        File older = file(dir, "a.jpg", 2000000);
        file(dir, "c.jpg", 1000000);
        file(dir, "notes.txt", 4000000);
        ALLAVIO_MainActivity main = Robolectric.buildActivity(ALLAVIO_MainActivity.class).setup().get();
        // Clears the activities started during setup, so next(main) returns the creation list.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.btncreation).performClick();
        Intent intent = next(main);
        ALLAVIO_CreationList list = Robolectric.buildActivity(ALLAVIO_CreationList.class, intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvcreation);
        assertEquals(3, rv.getAdapter().getItemCount());

        ImageView thumb = (ImageView) item(rv, 0, R.id.setimg);
        // Thumbnails arrive later, so this polls for up to 100 rounds of 20 ms.
        for (int i = 0; i < 100 && thumb.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(thumb.getDrawable() != null);
        // Tapping the newest thumbnail opens the preview with that file's absolute path.
        thumb.performClick();
        Intent open = next(list);
        assertEquals(ALLAVIO_PreviewPage.class.getName(), open.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), open.getStringExtra("path"));
        item(rv, 0, R.id.btnshare).performClick();
        Intent share = next(list);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(newer), share.getParcelableExtra(Intent.EXTRA_STREAM));

        item(rv, 0, R.id.btndelete).performClick();
        assertTrue(newer.exists());
        confirm();
        assertFalse(newer.exists());
        // After b.png is deleted, the first row is a.jpg, the next newest by time.
        assertEquals(2, rv.getAdapter().getItemCount());
        item(rv, 0, R.id.btnshare).performClick();
        assertEquals(Uri.fromFile(older), next(list).getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
