/*
 * Runs MediaStore queries on a background thread and delivers the result through one of two
 * callbacks on the main thread. The constructor used decides the mode. With onGetAllBucket it
 * collects the distinct buckets of images or videos, chosen by req. With OngetAllFile it collects
 * the file paths of one bucket id. Which callback is non-null selects the branch in both
 * doInBackground and onPostExecute. An AsyncTask instance executes only once, so the result lists
 * start empty for each run.
 */
package allavio.bvb.galleryvc.AsyncFol;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;

import allavio.bvb.galleryvc.ActivityFol.NexonGallery;
import allavio.bvb.galleryvc.ModelFol.BucketMod;

/**
 * Reads MediaStore off the main thread: either the image or video buckets (folders), or the file
 * paths of one bucket. The result is handed to the callback on the main thread.
 */
public class AsyncGetBucket extends AsyncTask<Void, Void, Void> {
    Context cn;
    /**
     * Media kind for bucket mode: REQ_VIDEOS selects the video table, and any other value selects
     * images.
     */
    int req;
    String bucketId;
    onGetAllBucket onGetAllBucket;
    OngetAllFile ongetAllFile;
    ArrayList<BucketMod> alBucket = new ArrayList<>();
    ArrayList<String> filepath = new ArrayList<>();

    public AsyncGetBucket(Context context, int req, boolean all, onGetAllBucket onGetAllBucket) {
        this.cn = context;
        this.req = req;
        this.onGetAllBucket = onGetAllBucket;
    }

    public AsyncGetBucket(Context context, String bucketId, OngetAllFile ongetAllFile) {
        this.cn = context;
        this.bucketId = bucketId;
        this.ongetAllFile = ongetAllFile;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The mode follows from the missing file callback rather than from req; the bucket
        // constructor never sets ongetAllFile, so it stays null.
        if (ongetAllFile == null) {
            Uri uri = req == NexonGallery.REQ_VIDEOS ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME};
            ArrayList<String> ids = new ArrayList<>();
            Cursor cursor = cn.getContentResolver().query(uri, projection, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                // One entry per bucket, in the order of its newest file.
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    // The ids check is a linear search per row, and rows with a null bucket id are
                    // dropped. Example: rows from buckets A, B, A, C (newest first) give buckets
                    // A, B, C, and the second A row is skipped.
                    if (id != null && !ids.contains(id)) {
                        ids.add(id);
                        alBucket.add(new BucketMod(id, cursor.getString(1)));
                    }
                }
                cursor.close();
            }
        } else {
            // The bucket id names a folder: an image bucket lists its images, a folder holding only
            // videos lists its videos.
            readFiles(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Empty also covers a null image cursor, in which case the video table is tried too; a
            // bucket with any image never reaches the video query.
            if (filepath.isEmpty()) {
                readFiles(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            }
        }
        return null;
    }

    private void readFiles(Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // The bucket id is bound as a selection argument rather than joined into the string, and
        // rows come newest first; each DATA value is added as returned.
        Cursor cursor = cn.getContentResolver().query(uri, projection, MediaStore.MediaColumns.BUCKET_ID + "=?", new String[]{bucketId}, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                filepath.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (ongetAllFile == null) {
            onGetAllBucket.bucketList(alBucket);
        } else {
            ongetAllFile.getfileFromBucket(filepath);
        }
    }

    public interface onGetAllBucket {
        void bucketList(ArrayList<BucketMod> alBucket);
    }

    public interface OngetAllFile {
        void getfileFromBucket(ArrayList<String> filepath);
    }
}
