/*
 * Shows the image paths passed in by the launching intent as a vertical list, and lets the user
 * send one image to a crop screen or go on to a stitched preview. onCreate stores the paths in the
 * public static allimages list, finds the views, and gives that same list to ALLAVIO_Ad_Stitch.
 * Tapping a row records its position in selectedPos and starts ALLAVIO_StitchCropPage for a
 * result; a successful result rebinds just that row. The save button checks on a worker thread
 * that at least two paths are present, then opens ALLAVIO_SticheresPreviewPage. An adaptive banner
 * sized to the screen width is loaded only when ALLAVIO_SplashActivity.isFromPlayStore is set.
 */
package allavio.bvb.screenshotcapture.ActivityFolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import allavio.bvb.screenshotcapture.AdapterFolder.ALLAVIO_Ad_Stitch;
import allavio.bvb.screenshotcapture.InterfaceFol.ALLAVIO_OnMyCommonItem;
import allavio.bvb.screenshotcapture.R;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyUtils;

public class ALLAVIO_StitchPage extends AppCompatActivity {


    private AdView adView1;
    Context cn = this;
    RecyclerView recyclerView;
    ImageView btnsave;
    LinearLayout layprogress;

    /**
     * Public and static, so its contents outlive this activity instance; onCreate replaces it with
     * the list from the intent each time the screen is created.
     */
    public static ArrayList<String> allimages = new ArrayList<>();
    int count = 0;
    /**
     * Request code for the crop screen; onActivityResult acts only on results carrying this code.
     */
    private static final int REQ_CROP = 10;



    ALLAVIO_Ad_Stitch ad_stitch;

    FrameLayout adContainerView;

    ArrayList<Bitmap> allbitmap = new ArrayList<>();



    /**
     * Position of the row whose tap last opened the crop screen, read back in onActivityResult to
     * choose which row to rebind.
     */
    private int selectedPos=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Hides the status bar for this window before the layout is inflated.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.allavio_stitch_page);


        // The banner is requested only when the splash screen's static flag is set; otherwise
        // ad_view_container is left empty.
        if (ALLAVIO_SplashActivity.isFromPlayStore)
        {

            loadAdaptiveBanner();
        }


        // Must run before setmyadapter, which hands this list to the adapter, and before the save
        // handler, which reads its size. If the intent has no "path" extra,
        // getStringArrayListExtra returns null.
        allimages = getIntent().getStringArrayListExtra("path");
        // init has to come before click and setmyadapter, because both use views that init looks
        // up (btnsave and recyclerView).
        init();
        click();


        setmyadapter();

    }



    private void setmyadapter() {
        ad_stitch = new ALLAVIO_Ad_Stitch(cn, allimages, new ALLAVIO_OnMyCommonItem() {
            @Override
            public void OnMyClick1(int position, Object data) {

                // The adapter passes the row's path as an Object; it is cast back to String and
                // forwarded to the crop screen under the same "path" key this screen was started
                // with.
                String item = (String) data;

                // Saved before the crop screen starts, so the position is still known when the
                // result comes back.
                selectedPos=position;
                startActivityForResult(new Intent(cn, ALLAVIO_StitchCropPage.class).putExtra("path", item),REQ_CROP);
            }

            @Override
            public void OnMyClick2(int position, Object data) {

            }
        });
        recyclerView.setAdapter(ad_stitch);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop or any other request code leaves the list untouched. On RESULT_OK only
        // the row at selectedPos is rebound, not the whole list.
        if (requestCode == REQ_CROP && resultCode == RESULT_OK)
            ad_stitch.notifyItemChanged(selectedPos);
    }

    private Bitmap combineImageIntoOne(ArrayList<Bitmap> bitmap, Boolean preview) {

        int height = 0;
        int width = 0;

        for (int i = 0; i < bitmap.size(); i++) {

            if (i < bitmap.size() - 1) {

                if (bitmap.get(i).getWidth() > bitmap.get(i + 1).getWidth()) {
                    width = bitmap.get(i).getWidth();
                } else {
                    width = bitmap.get(i + 1).getWidth();
                }

            }

            height += bitmap.get(i).getHeight();

        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        int totheight = 0;

        for (int i = 0; i < bitmap.size(); i++) {
            Log.d("HTML", "Combine: " + i + "/" + bitmap.size() + 1);

            if (i == 0) {
                totheight = 0;
            } else {
                totheight = totheight + bitmap.get(i - 1).getHeight();
            }

            canvas.drawBitmap(bitmap.get(i), 0f, totheight, null);

        }

        return result;

    }


    private Bitmap combineImageIntoOne(ArrayList<String> bitmap) {

        int height = 0;
        int width = 0;

        for (int i = 0; i < bitmap.size(); i++) {


            Bitmap bitmap1 = ALLAVIO_MyUtils.getBitmapfromPath(bitmap.get(i));
            float tr = (float) bitmap1.getHeight() / bitmap1.getWidth();
            Bitmap bitmap2 = ALLAVIO_MyUtils.getBitmapResize(cn, bitmap1, 1080, (int) (1080 * tr));

            if (i < bitmap.size() - 1) {

                Bitmap bitmap3 = ALLAVIO_MyUtils.getBitmapfromPath(bitmap.get(i+1));
                float tr1 = (float) bitmap3.getHeight() / bitmap3.getWidth();
                Bitmap bitmap4 = ALLAVIO_MyUtils.getBitmapResize(cn, bitmap3, 1080, (int) (1080 * tr1));

                if (bitmap2.getWidth() > bitmap4.getWidth()) {
                    width = bitmap2.getWidth();
                } else {
                    width = bitmap4.getWidth();
                }

            }

            height += bitmap2.getHeight();

        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        int totheight = 0;

        for (int j = 0; j < bitmap.size(); j++)
        {
            Bitmap bitmap1 = ALLAVIO_MyUtils.getBitmapfromPath(bitmap.get(j));
            float tr = (float) bitmap1.getHeight() / bitmap1.getWidth();
            Bitmap bitmap2 = ALLAVIO_MyUtils.getBitmapResize(cn, bitmap1, 1080, (int) (1080 * tr));


            Bitmap bitmap3=null;

            if (j > 0) {

                bitmap3 = ALLAVIO_MyUtils.getBitmapfromPath(bitmap.get(j - 1));
                float tr1 = (float) bitmap3.getHeight() / bitmap3.getWidth();
                bitmap3 = ALLAVIO_MyUtils.getBitmapResize(cn, bitmap3, 1080, (int) (1080 * tr1));
            }

            if (j == 0) {
                totheight = 0;
            } else {
                totheight = totheight + bitmap3.getHeight();
            }

            canvas.drawBitmap(bitmap2, 0f, totheight, null);
        }

        return result;

    }


    private void click() {

        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress overlay is shown at once on the UI thread. The worker hides it
                // again only in the fewer-than-two case.
                layprogress.setVisibility(View.VISIBLE);

                Thread thread = new Thread(new Runnable() {
                    public void run()
                    {

                        // Zero or one path is rejected, for example a list of one image. The toast
                        // and the visibility change touch the UI, so they are posted back with
                        // runOnUiThread.
                        if (allimages.size() <= 1)
                        {
                            runOnUiThread(new Runnable() {
                                public void run() {



                                    ALLAVIO_MyUtils.Toast(cn, "Please Select 2 or More Images");
                                    layprogress.setVisibility(View.GONE);
                                }});

                        } else {

                            // With two or more paths the counter is reset and the preview screen
                            // is opened; the progress overlay is left visible.
                            count = 0;
                            Intent intent = new Intent(ALLAVIO_StitchPage.this, ALLAVIO_SticheresPreviewPage.class);
                            startActivity(intent);
                        }
                    }
                });
                thread.start();

            }

        });

    }

    private void getallbitmap(int position) {

        final Bitmap bitmap = combineImageIntoOne(allimages);

        runOnUiThread(new Runnable() {
            public void run() {

                layprogress.setVisibility(View.GONE);

                    String s = ALLAVIO_MyUtils.saveBitmap(cn, bitmap, "STITCH_");


                    new ALLAVIO_MyUtils(cn);

                    Intent intent=new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(s)),"image/*");
                    startActivity(intent);

            }
        });


    }

    private void init() {


        layprogress = findViewById(R.id.layprogress);
        btnsave = findViewById(R.id.btnsave);
        // The save button is made visible explicitly here rather than relying on the layout.
        btnsave.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.recyclerView);
        // Rows are stacked top to bottom in their normal order, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(cn, LinearLayoutManager.VERTICAL, false));

        TextView tv_detail = findViewById(R.id.settitle);
        tv_detail.setText("Stitch");

        ImageView backy = findViewById(R.id.btnback);
        ALLAVIO_MyUtils.setsize(cn, backy, 70, true);

        ALLAVIO_MyUtils.setsize(cn, btnsave, 70, true);


        backy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the overridden onBackPressed, so the on-screen back button also
                // opens ALLAVIO_MainActivity and closes this screen.
                onBackPressed();


            }
        });
    }

    public void onNothing(View view) {
    }


    /**
     * Called only when ALLAVIO_SplashActivity.isFromPlayStore is set.
     */
    private void loadAdaptiveBanner() {

        adContainerView = findViewById(R.id.ad_view_container);

        adView1 = new AdView(ALLAVIO_StitchPage.this);
        adView1.setAdUnitId(getString(R.string.screen_stitchlist_banner));
        // The AdView is added to its container first. The unit ID and size are both set before
        // loadAd, because a banner must have them before a request is made.
        adContainerView.addView(adView1);
        AdSize adSize = getAdSize();
        adView1.setAdSize(adSize);
        adView1.loadAd(ConsentSDK.getAdRequest(ALLAVIO_StitchPage.this));
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to density-independent units, which the adaptive
        // size call expects. For example, 1080 px at density 2.625 gives 411 after the int cast
        // drops the fraction.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ALLAVIO_StitchPage.this, adWidth);
    }

    /**
     * Back always opens ALLAVIO_MainActivity and closes this screen, instead of returning to
     * whatever launched it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ALLAVIO_MainActivity.class));
        finish();
    }
}
