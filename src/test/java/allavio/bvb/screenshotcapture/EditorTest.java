/*
 * Robolectric tests that drive the image editor end to end. The home page's picker hands a file
 * path to ALLAVIO_ImageEditPage, whose edit area then takes stickers, text bubbles, freehand
 * strokes and crops before saving and opening ALLAVIO_PreviewPage. The static helpers build each
 * step from real input: image writes a solid PNG, and editor starts the page and blocks until its
 * picture has loaded. touch, tap and drag send motion events straight to a view and then run the
 * main looper, so posted work finishes before the next assertion. drawn reads canvas shadows
 * instead of pixels, and the crop test passes its result through the static
 * ALLAVIO_ImageEditPage.mainBitmap, which the crop page writes and the editor reads back.
 */
package allavio.bvb.screenshotcapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_CropPage;
import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_HomePage;
import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_ImageEditPage;
import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_MainActivity;
import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_PreviewPage;
import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_StickerPage;
import allavio.bvb.screenshotcapture.StickerLib.view.ALLAVIO_BubbleTextView;
import allavio.bvb.screenshotcapture.StickerLib.view.ALLAVIO_StickerView;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyUtils;
import allavio.bvb.screenshotcapture.Utility.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /** Stands in for the media store: the DATA of content://picks/<path> is <path>; "gone" has no row. */
    public static class Picks extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (!uri.getPath().equals("/gone")) cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }
        /**
         * The remaining operations do nothing, because the tests only read through query.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Polls up to 200 times, running the main looper and sleeping 20 ms each round, which gives
     * the condition about four seconds of wall time. The final assertTrue fails the test if the
     * condition never holds.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Writes a w by h all-green PNG into the app's files directory and returns its absolute path.
     * The name carries the size, e.g. pick200x100.png, so two calls with the same size write the
     * same file.
     */
    static String image(int w, int h) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick" + w + "x" + h + ".png");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each event has down and event time 0 and no meta state. Idling afterwards lets any handler
     * or invalidation the view posts run before the caller checks state.
     */
    static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * The single MOVE jumps straight to the end point, so the view sees the whole displacement in
     * one step.
     */
    static void drag(View v, float x, float y, float toX, float toY) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_MOVE, toX, toY);
        touch(v, MotionEvent.ACTION_UP, toX, toY);
    }

    /** What the view draws, as the canvas shadow records it. */
    static ShadowCanvas drawn(View v) {
        // The Canvas has no bitmap behind it. Its shadow records the draw calls, so text and path
        // events can be read without real rendering.
        Canvas canvas = new Canvas();
        v.draw(canvas);
        return shadowOf(canvas);
    }

    /** Opens the colour picker from its swatch, which starts black, and takes full red. */
    static void pickRed(View swatch) {
        swatch.performClick();
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Runs the looper so the dialog's layout pass happens before the square's measured width
        // is read.
        idle();
        View satVal = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // A touch at the right edge and top of the saturation/brightness square gives full
        // saturation and full brightness. The hue stays at black's 0, which makes pure red.
        touch(satVal, MotionEvent.ACTION_DOWN, satVal.getMeasuredWidth(), 0);
        // The positive button commits the colour to the swatch, and idling lets that update run.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static ALLAVIO_ImageEditPage editor(Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible. The picture
        // arrives later, so the page is returned only once setimg has a drawable.
        ALLAVIO_ImageEditPage page = Robolectric.buildActivity(ALLAVIO_ImageEditPage.class, intent).setup().get();
        ImageView setimg = page.findViewById(R.id.setimg);
        waitFor(() -> setimg.getDrawable() != null);
        return page;
    }

    static ALLAVIO_ImageEditPage editor(String path) throws InterruptedException {
        // The path goes in the "path" extra, the same key the home page sets on its edit intent in
        // the first test.
        return editor(new Intent(RuntimeEnvironment.getApplication(), ALLAVIO_ImageEditPage.class).putExtra("path", path));
    }

    @Test
    public void homeEditPicksAnImageIntoTheEditorFitted() throws Exception {
        Robolectric.setupContentProvider(Picks.class, "picks");
        ALLAVIO_HomePage home = Robolectric.buildActivity(ALLAVIO_HomePage.class).setup().get();
        home.findViewById(R.id.btnedit).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // This URI has no DATA row, so the pick is refused with a toast and no editor starts.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picks/gone")));
        assertEquals("Select another image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        String path = image(200, 100);
        // The URI's path is the file path itself, so Picks returns it as DATA and the home page
        // forwards it unchanged as the "path" extra.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picks" + path)));
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(path, edit.getStringExtra("path"));

        ALLAVIO_ImageEditPage page = editor(edit);
        // Idling once more lets the edit area be sized after the picture has loaded.
        idle();
        View layedit = page.findViewById(R.id.layedit);
        View area = (View) layedit.getParent();
        // A 200x100 picture is fitted to the area's width. For an area W wide, the edit area is W
        // by W/2, which is still shorter than the area.
        assertEquals(area.getWidth(), layedit.getWidth());
        assertEquals(layedit.getWidth() / 2, layedit.getHeight());
        assertTrue(layedit.getHeight() < area.getHeight());
    }

    @Test
    public void stickerPickedMovesScalesAndDeletes() throws Exception {
        ALLAVIO_ImageEditPage page = editor(image(200, 200));
        page.findViewById(R.id.btnsticker).performClick();
        Intent open = shadowOf(page).getNextStartedActivityForResult().intent;
        ALLAVIO_StickerPage stickers = Robolectric.buildActivity(ALLAVIO_StickerPage.class, open).setup().get();
        RecyclerView grid = stickers.findViewById(R.id.recyclerView);
        // The grid lists three entries, and position 1 returns the second name in the sticker
        // asset folder as its path.
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(stickers.isFinishing());
        Intent result = shadowOf(stickers).getResultIntent();
        assertEquals(stickers.getAssets().list("sticker")[1], result.getStringExtra("path"));

        ViewGroup layedit = page.findViewById(R.id.layedit);
        int before = layedit.getChildCount();
        // Feeding the result back adds the sticker as a new child at index before, on top of the
        // existing children.
        shadowOf(page).receiveResult(open, Activity.RESULT_OK, result);
        idle();
        assertTrue(layedit.getChildAt(before) instanceof ALLAVIO_StickerView);

        // The sticker starts square, a third of the area wide, centred; it is in edit mode.
        float s = layedit.getWidth() / 3f, cx = layedit.getWidth() / 2f, cy = layedit.getHeight() / 2f;
        // Dragging the centre right by s/2 moves the square's centre to (cx + s/2, cy). It now
        // spans x from cx to cx + s and y from cy - s/2 to cy + s/2.
        drag(layedit, cx, cy, cx + s / 2, cy);
        // A touch beside it passes to the area below, which ends edit mode; a touch on the
        // (idle) sticker's corner then selects it instead of deleting it.
        tap(layedit, cx - s / 4, cy);
        // This point is one pixel inside the moved square's top-left corner. The unchanged child
        // count below confirms that no delete happened.
        tap(layedit, cx + 1, cy - s / 2 + 1);
        assertEquals(before + 1, layedit.getChildCount());
        // The corner handle doubles it about its centre (cx + s / 2, cy); its delete mark then
        // sits at (cx - s / 2, cy - s).
        drag(layedit, cx + s, cy + s / 2, cx + 1.5f * s, cy + s);
        // Only a DOWN is sent, and the next assertion shows the sticker is removed on that event
        // alone.
        touch(layedit, MotionEvent.ACTION_DOWN, cx - s / 2, cy - s);
        assertEquals(before, layedit.getChildCount());
    }

    @Test
    public void textBubbleTakesTheEnteredTextAndColourWhenTappedInEditMode() throws Exception {
        ALLAVIO_ImageEditPage page = editor(image(200, 200));
        ViewGroup layedit = page.findViewById(R.id.layedit);
        page.findViewById(R.id.btntext).performClick();
        idle();
        // The text button adds the bubble as the edit area's last child.
        ALLAVIO_BubbleTextView bubble = (ALLAVIO_BubbleTextView) layedit.getChildAt(layedit.getChildCount() - 1);
        float cx = layedit.getWidth() / 2f, cy = layedit.getHeight() / 2f;

        // Out of edit mode, a tap only selects the bubble; the next tap opens the input dialog.
        tap(layedit, 5, 5);
        tap(layedit, cx, cy);
        // No dialog has been shown yet in this test, so the latest dialog is still null.
        assertNull(ShadowDialog.getLatestDialog());
        // The first pass sets "Hello" and red. The second submits an empty entry, and the same
        // assertions then show that nothing changed.
        for (String entry : new String[]{"Hello", ""}) {
            // The bubble is now in edit mode, so each tap at its centre opens the input dialog.
            tap(layedit, cx, cy);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ((EditText) dialog.findViewById(R.id.etbubble)).setText(entry);
            // The colour is picked only for the non-empty entry, so the second pass also checks
            // that red survives.
            if (!entry.isEmpty()) pickRed(dialog.findViewById(R.id.btntextcolor));
            dialog.findViewById(R.id.btndone).performClick();
            assertFalse(dialog.isShowing());
            // An empty entry keeps the text and its colour.
            assertEquals("Hello", drawn(bubble).getDrawnTextEvent(0).text);
            assertEquals(Color.RED, drawn(bubble).getDrawnTextEvent(0).paint.getColor());
        }
    }

    @Test
    public void drawingTakesSizeAndColourAndUndoesAndRedoes() throws Exception {
        ALLAVIO_ImageEditPage page = editor(image(200, 200));
        View layedit = page.findViewById(R.id.layedit);
        View drawView = page.findViewById(R.id.drawView);
        // The draw button shows the draw controls, and the size bar set to 40 next becomes the
        // stroke width.
        page.findViewById(R.id.btndraw).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.laydraw).getVisibility());
        ((SeekBar) page.findViewById(R.id.seekbardrawSize)).setProgress(40);

        pickRed(page.findViewById(R.id.laydrawcolor));

        // The stroke is dragged on the edit area, not on drawView, so in draw mode touches on
        // layedit reach the drawing layer.
        drag(layedit, 20, 50, 150, 50);
        Paint stroke = drawn(drawView).getDrawnPathPaint(0);
        assertEquals(Color.RED, stroke.getColor());
        assertEquals(40, stroke.getStrokeWidth(), 0);
        // Undo leaves no recorded path and redo brings back exactly one, so the undone stroke is
        // kept for redo.
        page.findViewById(R.id.btnundo).performClick();
        assertEquals(0, drawn(drawView).getPathPaintHistoryCount());
        page.findViewById(R.id.btnredo).performClick();
        assertEquals(1, drawn(drawView).getPathPaintHistoryCount());
    }

    @Test
    public void cropWritesTheCroppedBitmapBack() throws Exception {
        ALLAVIO_ImageEditPage page = editor(image(200, 200));
        // The crop page is opened for a result and is built here from that same intent.
        page.findViewById(R.id.btncrop).performClick();
        Intent open = shadowOf(page).getNextStartedActivityForResult().intent;
        ALLAVIO_CropPage crop = Robolectric.buildActivity(ALLAVIO_CropPage.class, open).setup().get();
        ((CropImageView) crop.findViewById(R.id.cropImageView)).setCropRect(new Rect(10, 10, 60, 40));
        // Saving the rect 10..60 by 10..40, which is 50x30, finishes with RESULT_OK and replaces
        // the static mainBitmap, whose width is now 50.
        crop.findViewById(R.id.btnsave).performClick();
        idle();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertEquals(50, ALLAVIO_ImageEditPage.mainBitmap.getWidth());

        // The result carries no data. The editor takes the new size from mainBitmap and re-lays
        // the edit area to exactly 50 by 30.
        shadowOf(page).receiveResult(open, Activity.RESULT_OK, null);
        idle();
        View layedit = page.findViewById(R.id.layedit);
        assertEquals(50, layedit.getWidth());
        assertEquals(30, layedit.getHeight());
    }

    @Test
    public void saveCapturesTheEditAreaUnderThePrefixAndOpensThePreview() throws Exception {
        ALLAVIO_ImageEditPage page = editor(image(200, 100));
        // Stores "EDIT" under the prefix key that the save button reads, so the output name starts
        // with EDIT_.
        new FileUtils(page).save_STRING(page, "prefix", "EDIT");
        View layedit = page.findViewById(R.id.layedit);
        page.findViewById(R.id.btnsave).performClick();
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(ALLAVIO_PreviewPage.class.getName(), preview.getComponent().getClassName());
        File saved = new File(preview.getStringExtra("path"));
        assertTrue(saved.getName().startsWith("EDIT_"));
        // The saved image has the edit area's pixel size, which shows the capture is of layedit
        // itself. The editor finishes after starting the preview.
        Bitmap bitmap = ALLAVIO_MyUtils.getBitmapfromPath(saved.getPath());
        assertEquals(layedit.getWidth(), bitmap.getWidth());
        assertEquals(layedit.getHeight(), bitmap.getHeight());
        assertTrue(page.isFinishing());
    }

    /**
     * Builds a two-pointer event with ids 0 and 1 on the line y = 100, at x = 100 - span and 100 +
     * span, so the fingers are 2 * span apart. The precision values are 1 and the other fields are
     * 0.
     */
    static MotionEvent pinch(int action, float span) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 100 - span;
        coords[1].x = 100 + span;
        coords[0].y = coords[1].y = 100;
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void previewZoomsSharesDeletesAfterYesAndGoesBack() throws Exception {
        String path = image(200, 100);
        ALLAVIO_PreviewPage preview = Robolectric.buildActivity(ALLAVIO_PreviewPage.class,
                new Intent().putExtra("path", path)).setup().get();
        ImageView setimg = preview.findViewById(R.id.setimg);
        waitFor(() -> setimg.getDrawable() != null);
        idle();
        float[] fitted = new float[9], zoomed = new float[9];
        setimg.getImageMatrix().getValues(fitted);
        // Pointer index 1 goes down with the fingers 40 apart, and the move spreads them to 80.
        // That is a ratio of 2, so the x scale of the image matrix doubles.
        setimg.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20));
        setimg.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 40));
        setimg.getImageMatrix().getValues(zoomed);
        assertEquals(2 * fitted[Matrix.MSCALE_X], zoomed[Matrix.MSCALE_X], 0.01);

        // Share sends the previewed file itself as the stream.
        preview.findViewById(R.id.btnshare).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(new File(path)), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The negative button keeps the file. The second delete, answered with the positive
        // button, removes it and finishes the preview.
        preview.findViewById(R.id.btndelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(new File(path).exists());
        preview.findViewById(R.id.btndelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(path).exists());
        assertTrue(preview.isFinishing());

        // Back still starts the main screen after the page has begun finishing.
        preview.findViewById(R.id.btnback).performClick();
        assertEquals(ALLAVIO_MainActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }
}
