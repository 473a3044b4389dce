/*
 * Shows the JPG and PDF files under the WebCaptures folder on external storage in two two-column
 * grids, one visible at a time, with two buttons switching between them. Each load method rescans
 * its folder into one of the static path lists, then builds a fresh adapter over that list. The
 * adapter gets a myinterface callback that opens or shares the tapped file, or deletes it after a
 * YES in a confirm dialog and then reloads the same tab. The static lists are shared by every
 * caller of the scan methods, and each rescan clears them first. Only the image loader sets the
 * grid layout managers, so it must run before the PDF tab is shown, as onCreate does.
 */
package allavio.bvb.screenshotcapture.ActivityFolder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import allavio.bvb.screenshotcapture.AdapterFolder.Adapter_Captureimages;
import allavio.bvb.screenshotcapture.AdapterFolder.Adapter_Webpdf;
import allavio.bvb.screenshotcapture.R;
import allavio.bvb.screenshotcapture.Utility.FileUtils;

public class WebcaptureCreationActivity extends Activity {
    /**
     * Filled by getPdfFiles and handed to the PDF adapter; being static, each scan replaces the
     * contents every holder of this list sees.
     */
    public static ArrayList<String> alpdf = new ArrayList<>();
    /**
     * Filled by getJpgFiles and handed to the image adapter, with the same sharing as alpdf.
     */
    public static ArrayList<String> aljpg = new ArrayList<>();
    Context context;
    Button button1, button2;
    RecyclerView recyclerView1, recyclerView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_webcapture_creation);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        // The views are looked up before LoadDataofImages runs, because it uses these fields
        // directly.
        button1 = findViewById(R.id.btn1);
        button2 = findViewById(R.id.btn2);
        recyclerView1 = findViewById(R.id.rv1);
        recyclerView2 = findViewById(R.id.rv2);
        // Starts on the image tab; this call also installs the layout manager the PDF grid depends
        // on.
        LoadDataofImages();
        findViewById(R.id.backy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press rescans the folder, so files added since the last load appear.
                LoadDataofImages();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadDataofPdf();
            }
        });
    }

    /**
     * Returns the text after the last dot of the file name, e.g. "shot.final.JPG" gives "JPG". A
     * name with no dot makes lastIndexOf return -1, so substring(0) returns the whole name, such
     * as "notes" for a file named notes.
     */
    public static String getFileExtension(String filePath) {
        String name = new File(filePath).getName();
        try {
            return name.substring(name.lastIndexOf(".") + 1);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * This clears and refills aljpg with the JPG paths directly in direcpath, without recursion.
     * The PDF subfolder is skipped because its name has no "jpg" extension.
     */
    public static void getJpgFiles(String direcpath) {
        File mydir;
        aljpg.clear();
        mydir = new File(direcpath);
        // A missing folder is created, so the listing below reads an existing, empty directory.
        if (!mydir.exists()) {
            mydir.mkdirs();
        }
        File[] files = mydir.listFiles();
        // listFiles gives null when the path can't be listed; the list then stays cleared and
        // empty, and no sort runs.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                String fileExtension = getFileExtension(files[i].getPath());
                if (fileExtension.equalsIgnoreCase("jpg")) {
                    aljpg.add(files[i].getPath());
                }
            }
            // Sorts paths in descending string order, e.g. ".../b.jpg" before ".../a.jpg".
            Collections.sort(aljpg, Collections.<String>reverseOrder());
        }
    }

    /**
     * This works like getJpgFiles but fills alpdf with PDF paths from the folder it is given.
     */
    public static void getPdfFiles(String direcpath) {
        File mydir;
        alpdf.clear();
        mydir = new File(direcpath);
        if (!mydir.exists()) {
            mydir.mkdirs();
        }
        File[] files = mydir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                String fileExtension = getFileExtension(files[i].getPath());
                // The comparison ignores case, so both ".pdf" and ".PDF" files are listed.
                if (fileExtension.equalsIgnoreCase("pdf")) {
                    alpdf.add(files[i].getPath());
                }
            }
            Collections.sort(alpdf, Collections.<String>reverseOrder());
        }
    }

    public void LoadDataofImages() {
        button1.setBackgroundColor(Color.GREEN);
        button2.setBackgroundColor(Color.GRAY);
        recyclerView1.setVisibility(View.VISIBLE);
        recyclerView2.setVisibility(View.GONE);

        // Both grids get two-column layout managers here, including the hidden PDF grid, since
        // LoadDataofPdf sets none of its own.
        recyclerView1.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView2.setLayoutManager(new GridLayoutManager(context, 2));
        String path = Environment.getExternalStorageDirectory() + "/WebCaptures/";
        WebcaptureCreationActivity.getJpgFiles(path);
        // Each load replaces the previous adapter with a new one over the freshly refilled aljpg;
        // its callbacks receive the tapped file's path.
        Adapter_Captureimages adapter = new Adapter_Captureimages(context, aljpg, new myinterface() {
            @Override
            public void myclick(final String path) {
                FileUtils fileUtils = new FileUtils(context);
                fileUtils.openFile(path, "image/*");
            }

            @Override
            public void Shareclick(final String path) {
                // Images are shared through Share_Image with a file Uri built from the path, while
                // PDFs go through FileUtils.
                Share_Image(context, Uri.fromFile(new File(path)));
            }

            @Override
            public void Deleteclick(final String path) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WebcaptureCreationActivity.this);
                builder.setTitle("Confirm Delete !");
                builder.setMessage("Are you sure,you want to delete Video?");

                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        boolean deleted = false;
                        File photoDeviceFile = new File(path);
                        // delete runs only for a file that still exists, so deleted stays false
                        // and no toast shows if it is already gone.
                        if (photoDeviceFile.exists()) {
                            deleted = photoDeviceFile.delete();
                        }
                        if (deleted) {
                            Toast.makeText(context, "File Deleted", Toast.LENGTH_SHORT).show();
                        }
                        // The grid is rebuilt whether or not the delete worked, so the list
                        // matches what is on disk.
                        LoadDataofImages();
                    }
                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        recyclerView1.setAdapter(adapter);
    }

    public void LoadDataofPdf() {
        button1.setBackgroundColor(Color.GRAY);
        button2.setBackgroundColor(Color.GREEN);
        recyclerView1.setVisibility(View.GONE);
        recyclerView2.setVisibility(View.VISIBLE);
        // PDFs are read from a subfolder of the image folder, which the image scan skips as it
        // lists only .jpg names.
        String Path = Environment.getExternalStorageDirectory() + "/WebCaptures/Webview Capture PDF/";

        WebcaptureCreationActivity.getPdfFiles(Path);
        Adapter_Webpdf adapter = new Adapter_Webpdf(context, alpdf, new myinterface() {
            @Override
            public void myclick(final String path) {

                FileUtils fileUtils = new FileUtils(context);
                fileUtils.openFile(path, "application/pdf");
            }

            @Override
            public void Shareclick(final String path) {
                FileUtils fileUtils = new FileUtils(context);
                fileUtils.shareFile(new File(path), "application/pdf");
            }

            @Override
            public void Deleteclick(final String path) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WebcaptureCreationActivity.this);
                builder.setTitle("Confirm Delete !");
                builder.setMessage("Are you sure,you want to delete Video?");

                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        boolean deleted;
                        File photoDeviceFile = new File(path);
                        // Here delete is called without an existence check; a missing file makes
                        // it return false, which skips the toast.
                        deleted = photoDeviceFile.delete(); // Delete File
                        if (deleted) {
                            Toast.makeText(context, "File Deleted", Toast.LENGTH_SHORT).show();
                        }
                        // Rescans and rebuilds the PDF grid, keeping the PDF tab selected.
                        LoadDataofPdf();
                    }
                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        recyclerView2.setAdapter(adapter);
    }

    public void Share_Image(Context context, Uri uri) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // FLAG_ACTIVITY_NEW_TASK lets the start work when the passed context is not an Activity.
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/*");
        context.startActivity(share);
    }

    /**
     * Callbacks the adapters receive together with a file path; each tab supplies its own
     * implementation, which chooses the MIME type and how the file is shared.
     */
    public interface myinterface {
        void myclick(String path);

        void Shareclick(String string);

        void Deleteclick(String string);
    }
}
