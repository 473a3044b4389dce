package allavio.bvb.galleryvc;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Sizes are given on a 1080 px wide design and scaled to the screen width, as
 * ExtraAdapter.SetUIRelative does.
 */
public class MyUtils {

    /**
     * True when every permission is granted. Otherwise the missing ones are asked for, the
     * screen's onRequestPermissionsResult carries on, and false is returned.
     */
    public static boolean checkPermission(Context cn, String[] permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(cn, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions((Activity) cn, missing.toArray(new String[0]), 1);
        return false;
    }

    public static void setLSquare(Context cn, View view, int size) {
        setsize(cn, view, size, size);
    }

    public static void setLLayout(Context cn, View view, int w, int h) {
        setsize(cn, view, w, h);
    }

    public static void setsize(Context cn, View view, int w, int h) {
        int screenW = cn.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = w * screenW / 1080;
        params.height = h * screenW / 1080;
        view.setLayoutParams(params);
    }

    public static void Toast(Context cn, String text) {
        android.widget.Toast.makeText(cn, text, android.widget.Toast.LENGTH_SHORT).show();
    }
}
