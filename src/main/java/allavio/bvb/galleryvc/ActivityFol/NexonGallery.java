/*
 * Lets the user pick several images or videos from the device's folders and hands the chosen paths
 * back to the calling screen. Once storage permission checks pass, a background AsyncGetBucket
 * load fills a horizontal folder strip and opens the first folder's files in a three-column grid.
 * Tapping a file toggles its path in the static allselectedpath list, which the horizontal
 * selected strip also displays, and both adapters are refreshed after every change. Next returns
 * the list as the "path" extra, after an interstitial ad when one has loaded, while back or a
 * plain finish returns no result.
 */
package allavio.bvb.galleryvc.ActivityFol;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import allavio.bvb.galleryvc.AdFol.Ad_FolderList;
import allavio.bvb.galleryvc.AdFol.Ad_Selected;
import allavio.bvb.galleryvc.AdFol.Ad_Videplist;
import allavio.bvb.galleryvc.AsyncFol.AsyncGetBucket;
import allavio.bvb.galleryvc.InterfaceFol.OnFolderItemselect;
import allavio.bvb.galleryvc.InterfaceFol.OnMyItemClick;
import allavio.bvb.galleryvc.ModelFol.BucketMod;
import allavio.bvb.galleryvc.MyUtils;
import allavio.bvb.galleryvc.R;
import allavio.bvb.galleryvc.RVGridSpacing;
import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_SplashActivity;

/**
 * Holds one shared selection list and swaps the file-grid adapter each time a folder is opened, so
 * the selection survives folder changes.
 */
public class NexonGallery extends AppCompatActivity {
    ImageView btnback;
    ImageView btnnext;
    RecyclerView recyclerViewlist;
    RecyclerView recyclerViewselected;
    TextView setcount;
    RecyclerView recyclerView;
    LinearLayout layfolder;
    LinearLayout laylist;
    Context cn = this;
    LinearLayout layselected;
    LinearLayout layprogress;
    /**
     * Checked through MyUtils.checkPermission before any media is queried.
     */
    String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    Ad_FolderList ad_folderList;
    private static final int REQ_CODE = 10;
    private Ad_Videplist ad_videplist;
    Ad_Selected ad_selected;
    /**
     * Static, so it outlives this activity and is shared by every instance; Ad_Selected receives
     * this same list, so mutating it and notifying the adapter keeps the strip in step.
     */
    public static ArrayList<String> allselectedpath = new ArrayList<>();
    public static String REQ = "REQ";
    /**
     * Values for the REQ intent extra; the chosen one is stored in CURREQ and passed to
     * AsyncGetBucket to pick the media type.
     */
    public static int REQ_IMAGES = 0;
    public static int REQ_VIDEOS = 1;
    int CURREQ;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.nexon_gallery);
        Intent intent = getIntent();
        // A caller that sends no REQ extra gets the image picker.
        CURREQ = intent.getIntExtra(REQ, REQ_IMAGES);
        init();
        click();
        resize();
        loadInterstitial();
        // Without the permissions nothing is loaded here; the screen stays empty until
        // onRequestPermissionsResult finds them granted.
        if (MyUtils.checkPermission(cn, permission)) {
            // Tapping an item in the selected strip removes it by its position there, which
            // matches its index in allselectedpath because the strip shows that list.
            ad_selected = new Ad_Selected(cn, allselectedpath, new OnMyItemClick() {
                @Override
                public void OnMyClick(int pos, String path) {
                    allselectedpath.remove(pos);
                    ad_selected.notifyDataSetChanged();
                    // The grid is refreshed too, so it redraws after the shared list changes.
                    ad_videplist.notifyDataSetChanged();
                    String str = "Selected Image (" + allselectedpath.size() + ")";
                    setcount.setText(str);
                }
            });
            recyclerViewselected.setAdapter(ad_selected);
            layprogress.setVisibility(View.VISIBLE);
            // Loads the folder list off the main thread; the callback hides the spinner, builds
            // the folder strip and opens the first folder.
            AsyncGetBucket asyncGetBucket = new AsyncGetBucket(cn, CURREQ, true, new AsyncGetBucket.onGetAllBucket() {
                @Override
                public void bucketList(ArrayList<BucketMod> alBucket) {
                    Log.e("AAA", "Bucket count : " + alBucket.size());
                    layprogress.setVisibility(View.GONE);
                    setfolderadapter(alBucket);
                    // With no folders, no file grid adapter is ever set and the grid stays blank.
                    if (alBucket.size() > 0) {
                        BucketMod bucketMod = alBucket.get(0);
                        folderclick(bucketMod.getId());
                    }
                }
            });
            asyncGetBucket.execute();
        }
    }

    /**
     * Each call builds a new Ad_Videplist for the folder's files and replaces the grid adapter, so
     * only the last folder opened is shown.
     */
    void folderclick(String bid) {
        layprogress.setVisibility(View.VISIBLE);
        AsyncGetBucket asyncGetBucket1 = new AsyncGetBucket(cn, bid, new AsyncGetBucket.OngetAllFile() {
            @Override
            public void getfileFromBucket(ArrayList<String> filepath) {
                layprogress.setVisibility(View.GONE);
                ad_videplist = new Ad_Videplist(cn, filepath, new OnMyItemClick() {
                    @Override
                    public void OnMyClick(int pos, String path) {
                        // Toggles the path: a second tap on the same file deselects it. New picks
                        // go to index 0, so selecting A then B gives [B, A] and the strip shows
                        // the newest first.
                        if (allselectedpath.contains(path)) {
                            allselectedpath.remove(path);
                        } else {
                            allselectedpath.add(0, path);
                        }
                        ad_selected.notifyDataSetChanged();
                        ad_videplist.notifyDataSetChanged();
                        // The label is rebuilt from the list size after every change, e.g.
                        // "Selected Image (2)" after two picks.
                        String str = "Selected Image (" + allselectedpath.size() + ")";
                        setcount.setText(str);
                    }
                });
                recyclerViewlist.setAdapter(ad_videplist);
            }
        });
        asyncGetBucket1.execute();
    }

    private void resize() {
        MyUtils.setLSquare(cn, btnback, 72);
        MyUtils.setLSquare(cn, btnnext, 72);
        MyUtils.setLLayout(cn, setcount, 1080, 80);
    }

    void click() {
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection only shows a toast and keeps the screen open.
                if (allselectedpath.size() > 0) {
                    // When no ad has loaded, including when loadAd was never called, the result is
                    // returned at once.
                    if (interstitialAd.isLoaded()) {
                        // Copied now: closing the ad resumes this screen, and onResume clears the
                        // shared list before onAdClosed runs.
                        final ArrayList<String> paths = new ArrayList<>(allselectedpath);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent intent = new Intent();
                                intent.putExtra("path", paths);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });

                        interstitialAd.show();
                    } else {
                        Intent intent = new Intent();
                        // Here the shared list itself is put in the extra, since the screen
                        // finishes before onResume can clear it.
                        intent.putExtra("path", allselectedpath);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    MyUtils.Toast(cn, "Please Select File");
                }
            }
        });
    }

    void init() {
        layprogress = findViewById(R.id.layprogress);
        btnback = findViewById(R.id.btnback);
        setcount = findViewById(R.id.setcount);
        btnnext = findViewById(R.id.btnnext);
        // The Next button is forced visible whatever the layout sets.
        btnnext.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerViewlist = findViewById(R.id.recyclerViewlist);
        recyclerViewselected = findViewById(R.id.recyclerViewselected);
        layfolder = findViewById(R.id.layfolder);
        laylist = findViewById(R.id.laylist);
        layselected = findViewById(R.id.layselected);
        LinearLayoutManager linmag = new LinearLayoutManager(cn, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linmag);
        linmag = new LinearLayoutManager(cn, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewselected.setLayoutManager(linmag);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(cn, 3);
        // Spacing scales with screen width against a 1080-pixel reference: on a 720-pixel screen
        // 720 * 34 / 1080 = 22 after integer division.
        int sp = cn.getResources().getDisplayMetrics().widthPixels * 34 / 1080;
        RVGridSpacing itemDecoration = new RVGridSpacing(3, sp, true);
        recyclerViewlist.setLayoutManager(gridLayoutManager);
        recyclerViewlist.addItemDecoration(itemDecoration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the selection on every resume, including the first one after onCreate, so the
        // count label shows 0. The lists are refreshed after it, so they show the cleared list.
        allselectedpath.clear();
        // Either adapter can still be null here, when permission was missing or no folder has
        // loaded yet.
        if (ad_selected != null) {
            ad_selected.notifyDataSetChanged();
        }
        if (ad_videplist != null) {
            ad_videplist.notifyDataSetChanged();
        }
        String str = "Selected Image (" + allselectedpath.size() + ")";
        setcount.setText(str);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Repeats the onCreate loading once the permissions pass, rebuilding the selected strip
        // and reloading the folders; the request code is not checked.
        if (MyUtils.checkPermission(cn, permission)) {
            ad_selected = new Ad_Selected(cn, allselectedpath, new OnMyItemClick() {
                @Override
                public void OnMyClick(int pos, String path) {
                    allselectedpath.remove(pos);
                    ad_selected.notifyDataSetChanged();
                    ad_videplist.notifyDataSetChanged();
                    String str = "Selected Image (" + allselectedpath.size() + ")";
                    setcount.setText(str);
                }
            });
            recyclerViewselected.setAdapter(ad_selected);
            layprogress.setVisibility(View.VISIBLE);
            AsyncGetBucket asyncGetBucket = new AsyncGetBucket(cn, CURREQ, true, new AsyncGetBucket.onGetAllBucket() {
                @Override
                public void bucketList(ArrayList<BucketMod> alBucket) {
                    Log.e("AAA", "Bucket count : " + alBucket.size());
                    layprogress.setVisibility(View.GONE);
                    setfolderadapter(alBucket);
                    if (alBucket.size() > 0) {
                        BucketMod bucketMod = alBucket.get(0);
                        folderclick(bucketMod.getId());
                    }
                }
            });
            asyncGetBucket.execute();
        }
    }

    private void setfolderadapter(ArrayList<BucketMod> alBucket) {
        // A fresh folder adapter is built for each bucket list; setcurrent marks the tapped
        // position before that folder's files load.
        ad_folderList = new Ad_FolderList(cn, alBucket, new OnFolderItemselect() {
            @Override
            public void onMyClick(int pos, BucketMod bucketMod) {
                Log.e("AAA", "Selected Folder : " + bucketMod.getName());
                ad_folderList.setcurrent(pos);
                folderclick(bucketMod.getId());
            }
        });
        recyclerView.setAdapter(ad_folderList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data for REQ_CODE passes the current selection back and
        // closes this screen.
        if (requestCode == REQ_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                Intent intent = new Intent();
                intent.putExtra("path", allselectedpath);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.screenshot_photolise_intertial));
        // The ad is requested only when this flag is set; otherwise isLoaded stays false and Next
        // returns without an ad.
        if (ALLAVIO_SplashActivity.isFromPlayStore) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling setResult here, so the caller sees a cancelled result unless a
        // result was set earlier.
        finish();
    }
}
