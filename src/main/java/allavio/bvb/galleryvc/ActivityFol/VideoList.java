/*
 * Shows one bucket's media files in a two-column grid and returns the single path the user taps.
 * The bucket id comes from the "bid" intent extra and is passed to AsyncGetBucket, which loads the
 * file paths in the background. Its callback builds the adapter, and a tap sets the result with a
 * "path" string extra and closes the screen.
 */
package allavio.bvb.galleryvc.ActivityFol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import allavio.bvb.galleryvc.AdFol.Ad_Videplist;
import allavio.bvb.galleryvc.AsyncFol.AsyncGetBucket;
import allavio.bvb.galleryvc.InterfaceFol.OnMyItemClick;
import allavio.bvb.galleryvc.R;
import allavio.bvb.galleryvc.RVGridSpacing;

public class VideoList extends AppCompatActivity {

    ImageView btnback;
    RecyclerView recyclerView;
    Context cn = this;
    Ad_Videplist ad_videplist;
    /**
     * Read from the "bid" extra in onCreate; it is null when the caller sends none.
     */
    String bucketid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_list);
        // Views and the layout manager are set up before the load starts, so the callback can
        // attach its adapter straight away.
        init();
        click();


        Intent intent = getIntent();
        bucketid = intent.getStringExtra("bid");
        AsyncGetBucket asyncGetBucket = new AsyncGetBucket(cn, bucketid, new AsyncGetBucket.OngetAllFile() {
            @Override
            public void getfileFromBucket(ArrayList<String> filepath) {
                // Unlike the multi-select screen, one tap returns at once with a single String
                // extra, not a list.
                ad_videplist = new Ad_Videplist(cn, filepath, new OnMyItemClick() {
                    @Override
                    public void OnMyClick(int pos, String path) {
                        Intent intent = new Intent();
                        intent.putExtra("path", path);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

                recyclerView.setAdapter(ad_videplist);
            }
        });
        asyncGetBucket.execute();
    }

    void click() {
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns no result, so the caller sees a cancelled result.
                onBackPressed();
            }
        });
    }

    void init() {
        btnback = findViewById(R.id.btnback);
        recyclerView = findViewById(R.id.recyclerView);
        int spancount = 2;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(cn, spancount);
        // Gap scaled from a 1080-pixel reference: on a 720-pixel screen 720 * 27 / 1080 = 18
        // pixels.
        int sp = cn.getResources().getDisplayMetrics().widthPixels * 27 / 1080;
        RVGridSpacing itemDecoration = new RVGridSpacing(spancount, sp, true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

}
