/*
 * Static helpers shared by the screens. They cover layout sizes and margins on a 1080 px design
 * width; checks for a running service, overlay permission and network; intents for sharing, rating
 * and overlay settings; and reading, scaling and writing bitmaps in app-private or external
 * folders. Saved screenshot names come from getTimeName, and saveBitmap reads its format and
 * quality from the settings that FileUtils stores. The instance only holds a context; every method
 * is static.
 */
package allavio.bvb.screenshotcapture.Utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import allavio.bvb.galleryvc.MyUtils;

/**
 * Sizes, files, bitmaps and system screens used across the app. Sizes are on a 1080 px wide
 * design, scaled to the screen width (setsize and Toast come from MyUtils).
 */
public class ALLAVIO_MyUtils extends MyUtils {
    /**
     * The base of the app's store page; the package name is appended to it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    Context cn;

    public ALLAVIO_MyUtils(Context cn) {
        this.cn = cn;
    }

    public static void setsize(Context cn, View view, int size, boolean square) {
        // Passes the same size for width and height to the four-argument setsize inherited from
        // MyUtils.
        setsize(cn, view, size, size);
    }

    /**
     * Uses raw pixels with no screen scaling, unlike setmargin. The view must already have layout
     * params, for example from inflation into a parent.
     */
    public static void setsizedirect(Context cn, View view, int w, int h) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = w;
        params.height = h;
        view.setLayoutParams(params);
    }

    public static void setmargin(Context cn, View view, int l, int t, int r, int b) {
        int screenW = cn.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Each margin is scaled by screen width over 1080 using integer maths, so 40 on a 720 px
        // screen becomes 26. The layout params must be MarginLayoutParams, or the cast throws.
        params.setMargins(l * screenW / 1080, t * screenW / 1080, r * screenW / 1080, b * screenW / 1080);
        view.setLayoutParams(params);
    }

    public static boolean checkServiceisRunning(Context cn, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) cn.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Services are matched by class name only.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkoverlay(Context cn) {
        // The short circuit means canDrawOverlays, which exists only from M, is never called on
        // older versions.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(cn);
    }

    public static void getOverlayPermission(Activity activity, int req) {
        // Opens the system overlay setting for this package. The choice comes back to the
        // activity's onActivityResult under req.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, req);
    }

    public static boolean isNetworkConnected(Context cn) {
        ConnectivityManager manager = (ConnectivityManager) cn.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // There is no active network when info is null, so this returns false.
        return info != null && info.isConnected();
    }

    public static void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, STORE + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void rate(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + activity.getPackageName())));
    }

    public static String getRealPathFromURI(Context cn, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = cn.getContentResolver().query(uri, projection, null, null, null);
        // A null cursor from the resolver gives a null path.
        if (cursor == null) {
            return null;
        }
        String path = null;
        int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // The path stays null when the DATA column is missing or there are no rows; the cursor is
        // closed in both cases.
        if (column >= 0 && cursor.moveToFirst()) {
            path = cursor.getString(column);
        }
        cursor.close();
        return path;
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /** Copies src into getFilesDir()/dirName/name and returns the copy's path. */
    public static String copyFileUsingStreamfileDir(Context cn, File src, String dirName, String name) throws IOException {
        File dir = new File(cn.getFilesDir(), dirName);
        dir.mkdirs();
        // mkdirs leaves an existing folder as it is, and an existing file of the same name is
        // overwritten.
        File dest = new File(dir, name);
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int length;
            // Copies 8 KB at a time until read stops returning bytes. Try-with-resources closes
            // both streams, and an IOException goes to the caller.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
        return dest.getAbsolutePath();
    }

    public static String saveBitmappathfiledir(Context cn, String dirName, Bitmap bitmap, String name) {
        File dir = new File(cn.getFilesDir(), dirName);
        dir.mkdirs();
        // Always writes JPEG at full quality, whatever extension the name carries.
        return writeBitmap(new File(dir, name), bitmap, Bitmap.CompressFormat.JPEG, 100);
    }

    /**
     * Writes prefix + time name into the screenshots folder, in the "format" (jpg or png) and
     * "quality" settings, and returns the file's path.
     */
    public static String saveBitmap(Context cn, Bitmap bitmap, String prefix) {
        FileUtils settings = new FileUtils(cn);
        String format = settings.get_STRING(cn, "format", "jpg");
        // The quality is stored as a string, so a non-numeric value throws NumberFormatException
        // here.
        int quality = Integer.parseInt(settings.get_STRING(cn, "quality", "90"));
        File dir = new File(Environment.getExternalStorageDirectory(), ALLAVIO_MyConstants.ScreenShots);
        dir.mkdirs();
        File file = new File(dir, getTimeName(prefix) + "." + format);
        // Any format other than "png" is written as JPEG, while the file keeps the stored
        // extension.
        Bitmap.CompressFormat compress = format.equals("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        return writeBitmap(file, bitmap, compress, quality);
    }

    private static String writeBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        // On an IOException the trace is printed and the path is still returned.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    public static void shareImage(Context cn, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        // The new-task flag lets a context that is not an Activity start the chooser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cn.startActivity(intent);
    }

    public static Bitmap getBitmapfromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap getBitmapFromAsset(Context cn, String name) {
        try (InputStream in = cn.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A missing or unreadable asset gives null instead of an exception.
            return null;
        }
    }

    public static Bitmap getBitmapFromView(View view) {
        // The view must be laid out: createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Scales bitmap to fit inside w x h, keeping its ratio; the height at the full width is worked
     * out as the callers work out their box (w times the float ratio). Touches no context.
     */
    public static Bitmap getBitmapResize(Context cn, Bitmap bitmap, int w, int h) {
        int width = w;
        // Worked example: a 1000x2000 bitmap in a 500x800 box gives height 1000, which is over
        // 800. The height becomes 800 and the width 1000 * 800 / 2000 = 400. The long cast keeps
        // that product from overflowing.
        int height = (int) (w * ((float) bitmap.getHeight() / bitmap.getWidth()));
        if (height > h) {
            height = h;
            width = (int) ((long) bitmap.getWidth() * h / bitmap.getHeight());
        }
        // The clamp to 1 keeps createScaledBitmap from being asked for a zero side, which a very
        // thin bitmap would otherwise round to.
        return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
    }

    public static String getTimeName(String prefix) {
        // Milliseconds separate captures taken within the same second. The fixed-width pattern
        // with Locale.US digits makes names sort in time order, which stitch ordering relies on.
        return prefix + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    public static int getStatusbarHeight(Context cn) {
        return getSystemDimen(cn, "status_bar_height");
    }

    public static int getNavigationbarHeight(Context cn) {
        return getSystemDimen(cn, "navigation_bar_height");
    }

    private static int getSystemDimen(Context cn, String name) {
        int id = cn.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, and that case gives 0 px.
        return id > 0 ? cn.getResources().getDimensionPixelSize(id) : 0;
    }
}
