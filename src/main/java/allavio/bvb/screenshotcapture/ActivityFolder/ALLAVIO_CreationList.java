/*
 * Lists the JPG and PNG files in the ScreenShots folder under external storage, newest first, in a
 * two-column grid. loadCreations rebuilds the path list and sets a fresh Adapter_Captureimages. It
 * runs on every resume and after every confirmed delete. The adapter callbacks open
 * ALLAVIO_PreviewPage with the path as the "path" extra, share the file, or ask before deleting
 * it.
 */
package allavio.bvb.screenshotcapture.ActivityFolder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import allavio.bvb.screenshotcapture.AdapterFolder.Adapter_Captureimages;
import allavio.bvb.screenshotcapture.R;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyConstants;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyUtils;

/**
 * Grid of the saved screenshots, newest first. A tap opens ALLAVIO_PreviewPage; share and delete
 * work as on the web captures list.
 */
public class ALLAVIO_CreationList extends AppCompatActivity {

    Context cn;
    RecyclerView rvcreation;
    /**
     * Reused across reloads: it is cleared, refilled and handed to a new adapter each time.
     */
    ArrayList<String> allpath = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.allavio_creation_list);
        cn = this;

        ImageView btnback = findViewById(R.id.btnback);
        ALLAVIO_MyUtils.setsize(cn, btnback, 70, true);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rvcreation = findViewById(R.id.rvcreation);
        rvcreation.setLayoutManager(new GridLayoutManager(cn, 2));
    }

    /**
     * Reloaded on every resume, so a file deleted from the preview page is gone on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadCreations();
    }

    private void loadCreations() {
        allpath.clear();
        // listFiles returns null when the folder is absent or cannot be read; that case skips
        // straight to an adapter over the empty list, giving an empty grid.
        File[] files = new File(Environment.getExternalStorageDirectory(), ALLAVIO_MyConstants.ScreenShots).listFiles();
        if (files != null) {
            // Comparing b to a sorts by last-modified time descending, and Long.compare avoids the
            // overflow a subtraction cast to int could give. Example: times 100 and 200 come out
            // as 200, then 100.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                String ext = WebcaptureCreationActivity.getFileExtension(file.getPath());
                // The match ignores case, so "PNG" and "Jpg" files pass; a file with any other
                // extension is left out.
                if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("png")) {
                    allpath.add(file.getAbsolutePath());
                }
            }
        }
        // A new adapter on every load makes the grid match the list just rebuilt, including after
        // a delete.
        rvcreation.setAdapter(new Adapter_Captureimages(cn, allpath, new WebcaptureCreationActivity.myinterface() {
            @Override
            public void myclick(String path) {
                startActivity(new Intent(cn, ALLAVIO_PreviewPage.class).putExtra("path", path));
            }

            @Override
            public void Shareclick(String path) {
                ALLAVIO_MyUtils.shareImage(cn, path);
            }

            @Override
            public void Deleteclick(final String path) {
                AlertDialog.Builder builder = new AlertDialog.Builder(cn);
                builder.setTitle("Confirm Delete !");
                builder.setMessage("Are you sure, you want to delete this image?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The list is rebuilt from disk after the delete call, so the grid shows
                        // only what is still in the folder.
                        ALLAVIO_MyUtils.deleteFile(path);
                        loadCreations();
                    }
                });
                // A null listener on NO just closes the dialog and keeps the file.
                builder.setNegativeButton("NO", null);
                builder.show();
            }
        }));
    }
}
