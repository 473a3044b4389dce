package allavio.bvb.galleryvc.AsyncFol;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import allavio.bvb.galleryvc.ModelFol.BucketMod;

public class AsyncGetBucket extends AsyncTask<Void, Void, Void> {
    public AsyncGetBucket(Context context, int req, boolean all, onGetAllBucket onGetAllBucket) {
    }

    public AsyncGetBucket(Context context, String bucketId, OngetAllFile ongetAllFile) {
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }

    public interface onGetAllBucket {
        void bucketList(ArrayList<BucketMod> alBucket);
    }

    public interface OngetAllFile {
        void getfileFromBucket(ArrayList<String> filepath);
    }
}
