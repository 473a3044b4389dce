/*
 * Lets the user crop a screenshot and then save it, share it, open it in the editor or hand it to
 * the floating service for stitching. onCreate reads the "path" extra, may play a beep, empties
 * the stitch working folder and loads the file into the crop view. Save and share both request the
 * cropped bitmap asynchronously, and the completion listener saves it to a new file and repoints
 * path at it. The listener then either shares that file or finishes, depending on isshare. Each
 * pause shows the floating widget again unless stitching is under way, and closes the screen
 * unless a share is in progress.
 */
package allavio.bvb.screenshotcapture.ActivityFolder;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

import allavio.bvb.screenshotcapture.R;
import allavio.bvb.screenshotcapture.ServiceFolder.ALLAVIO_FloatingWidgetService;
import allavio.bvb.screenshotcapture.Utility.FileUtils;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyConstants;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyUtils;
import allavio.bvb.screenshotcapture.Utility.Sound_Beep;

public class ALLAVIO_ScreenPreview extends AppCompatActivity {

    String path ;
    Context context ;
    CropImageView cropImageView  ;
    ImageView btnshare,btnsave ;
    TextView settitle ;
    Context cn = this;
    Dialog dialog ;

    /**
     * Set by onShare and read by the crop listener and by onPause, which clears it again.
     */
    Boolean isshare = false;
    /**
     * onRectSelect reads this bitmap's size, so a crop preset needs a successfully loaded image.
     */
    private Bitmap bitmap;
    private Context cnx;
    ImageView  bckgo ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.allavio_screen_preview);
        cnx = this;
        context = this ;

        path = getIntent().getStringExtra("path");

        Log.e("AAA", "ss path : " + path);

        // Plays only when the "sound" preference is not "0", so with the default it stays silent.
        if (!new FileUtils(context).get_STRING(context,"sound","0").equals("0")) {
            Sound_Beep.PlaySound(context);
        }

        init();
        resize();

        // Each time this screen is created, the StitchSS folder in internal storage is created if
        // absent and every file in it is deleted.
        File root = new File( getFilesDir(), ALLAVIO_MyConstants.StitchSS);
        root.mkdirs();
        File[] files = root.listFiles();
        for (File f : files){
            ALLAVIO_MyUtils.deleteFile(f.getAbsolutePath());
        }

        bitmap = ALLAVIO_MyUtils.getBitmapfromPath(path);
        if (bitmap != null){
            cropImageView.setImageBitmap(bitmap);
        }

        cropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                bitmap = result.getBitmap();
                // The new file name starts with the "prefix" preference (default "IMG") plus an
                // underscore. Later edit or stitch actions use this cropped copy.
                path = ALLAVIO_MyUtils.saveBitmap(cn,bitmap,new FileUtils(cnx).get_STRING(cnx,"prefix","IMG") + "_");
                if(isshare){
                    shareImage(path);
                }else {
                    finish();
                }
            }
        });

    }

    private void resize() {

        ImageView btncrop = findViewById(R.id.btncrop);
        ImageView btnedit = findViewById(R.id.btnedit);
        ImageView btnstitch = findViewById(R.id.btnstitch);
        ALLAVIO_MyUtils.setsize(cn,btnshare,270,150);
        ALLAVIO_MyUtils.setsize(cn,btncrop,270,150);
        ALLAVIO_MyUtils.setsize(cn,btnedit,270,150);
        ALLAVIO_MyUtils.setsize(cn,btnstitch,270,150);


    }

    private void shareImage(String path) {
        new ALLAVIO_MyUtils(cn).shareImage(cn,path);
    }

    @Override
    protected void onPause() {
        Log.e("AAA","Screen preview pause");
        super.onPause();
        // onStitch sets isStitching before finishing, so the pause caused by that finish does not
        // show the widget again.
        if(!ALLAVIO_FloatingWidgetService.isStitching) {
            Intent i = new Intent(cn, ALLAVIO_FloatingWidgetService.class);
            i.setAction("VISIBLE");
            PendingIntent pIntent = PendingIntent.getService(cn, 0, i, 0);
            try {
                pIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }

        // A pause during a share only clears the flag and keeps this screen. Any other pause
        // finishes it.
        if (isshare){
            isshare=false;
        }else {
            finish();
        }
    }

    private void init() {

        cropImageView = findViewById(R.id.cropImageView);
        btnshare = findViewById(R.id.btnshare);

        btnsave =findViewById(R.id.btnsave);

        settitle = findViewById(R.id.settitle);
        settitle.setText("Crop Image");
        btnsave.setVisibility(View.VISIBLE);
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave(v);
            }
        });
        bckgo =findViewById(R.id.backgo);
        bckgo.setVisibility(View.VISIBLE);

        ALLAVIO_MyUtils.setsize(cn,bckgo,70,true);
        ALLAVIO_MyUtils.setsize(cn,findViewById(R.id.fckbc),70,true);
        ALLAVIO_MyUtils.setsize(cn,btnsave,70,true);

        findViewById(R.id.backgo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    public void onShare(View v){
        isshare = true;
        cropImageView.getCroppedImageAsync();
    }

    public void onSave(View v){
        cropImageView.getCroppedImageAsync();
    }

    public void onCrop(View v){

        // Kept in a field because onRectSelect dismisses this same dialog.
        dialog = new Dialog(cn);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.allavio_dialog_crop);


        LinearLayout laymain = dialog.findViewById(R.id.laymain);
        ALLAVIO_MyUtils.setsize(cn,laymain,890,685);

        TextView btnfull = dialog.findViewById(R.id.btnfull);
        TextView btnstatus = dialog.findViewById(R.id.btnstatus);
        TextView btnnavigation = dialog.findViewById(R.id.btnnavigation);
        TextView btnboth = dialog.findViewById(R.id.btnboth);

        ALLAVIO_MyUtils.setsize(cn,btnfull,630,100);
        ALLAVIO_MyUtils.setsize(cn,btnstatus,630,100);
        ALLAVIO_MyUtils.setsize(cn,btnnavigation,630,100);
        ALLAVIO_MyUtils.setsize(cn,btnboth,630,100);


        dialog.show();

    }
    /**
     * Maps the tapped view's integer tag to a crop rectangle. 0 keeps the whole bitmap, 1 removes
     * the status bar height from the top, 2 removes the navigation bar height from the bottom, and
     * 3 removes both. For a 1080x2340 bitmap with a 63 px status bar and a 126 px navigation bar,
     * tag 3 gives Rect(0, 63, 1080, 2214). Any other number keeps the full rectangle.
     */
    public void onRectSelect(View v){
        dialog.dismiss();
        int m = Integer.parseInt(v.getTag().toString());

        Rect r = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
        int statusBar = ALLAVIO_MyUtils.getStatusbarHeight(this);
        int navibar = ALLAVIO_MyUtils.getNavigationbarHeight(this);

        if (m == 0){
            r = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
        } else if (m == 1){
            r = new Rect(0,statusBar,bitmap.getWidth(),bitmap.getHeight());
        } else  if (m == 2){
            r = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()-navibar);
        } else if (m == 3){
            r = new Rect(0,statusBar,bitmap.getWidth(),bitmap.getHeight()-navibar);
        }

        cropImageView.setCropRect(r);
    }

    /**
     * Opens the editor on the current path, which points at the cropped copy once a share has
     * saved one.
     */
    public void onEdit(View v){
        startActivity(new Intent(cn,ALLAVIO_ImageEditPage.class).putExtra("path",path));
    }

    public void onStitch(View v){
        // Set before finish so the following onPause skips showing the widget.
        ALLAVIO_FloatingWidgetService.isStitching = true;
        try {
            String filename = ALLAVIO_MyUtils.getTimeName("ST_");

            File root = new File(path);


            // Copies the screenshot into StitchSS under a time-based "ST_" name with a .jpg
            // extension. A failed copy is only logged, and the service is still sent
            // ACTION_STITCH.
            ALLAVIO_MyUtils.copyFileUsingStreamfileDir(cn,root,ALLAVIO_MyConstants.StitchSS,filename+".jpg");
        }catch (IOException e){
            e.printStackTrace();
        }

        Intent i = new Intent(cn, ALLAVIO_FloatingWidgetService.class);
        i.setAction(ALLAVIO_FloatingWidgetService.ACTION_STITCH);
        PendingIntent pIntent = PendingIntent.getService(cn, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Only finishes, and the onPause that follows still shows the floating widget again.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    public void myBack(View view) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
