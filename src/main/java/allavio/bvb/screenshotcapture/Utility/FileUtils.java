/*
 * Keeps every setting as a string in one private preferences file. Values are read through
 * get_STRING with a default and written through save_STRING, both using the context passed to the
 * call. openFile and shareFile start viewer or share intents with the context given to the
 * constructor.
 */
package allavio.bvb.screenshotcapture.Utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * The settings (quality, format, prefix, sound, shakes), all stored as strings in one preferences
 * file, and opening or sharing a file with another app.
 */
public class FileUtils {
    private static final String PREFS = "settings";
    Context context;

    public FileUtils(Context context) {
        this.context = context;
    }

    public String get_STRING(Context cn, String key, String def) {
        return cn.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, def);
    }

    public void save_STRING(Context cn, String key, String value) {
        // apply writes to disk in the background, but a get_STRING right after already sees the
        // new value.
        cn.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public void openFile(String path, String mime) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), mime);
        // The new-task flag lets a context that is not an Activity start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void shareFile(File file, String mime) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setType(mime);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
