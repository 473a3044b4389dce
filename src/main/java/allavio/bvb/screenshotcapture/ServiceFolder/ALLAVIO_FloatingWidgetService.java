/*
 * Runs a foreground service that keeps a draggable round button floating over other apps. Tapping
 * that button, or shaking the phone while the "shakes" value read through FileUtils is "1",
 * launches the screen request activity. Intent actions delivered to onStartCommand drive the rest:
 * OFF stops the service, VISIBLE restores hidden overlays, the stitch action builds a list of
 * saved stitch images with close, add and done controls, and the preview action shows a captured
 * image with crop presets. Every overlay is added through one WindowManager, and onDestroy
 * detaches whatever is still attached. Dropping the button on the remove target that appears
 * during each press stops the service.
 */
package allavio.bvb.screenshotcapture.ServiceFolder;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.seismic.ShakeDetector;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.RAKTA_AppOpenManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_HomePage;
import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_ScreenRequestActivity;
import allavio.bvb.screenshotcapture.ActivityFolder.ALLAVIO_StitchPage;
import allavio.bvb.screenshotcapture.AdapterFolder.ALLAVIO_Ad_StitchSS;
import allavio.bvb.screenshotcapture.InterfaceFol.ALLAVIO_OnMyCommonItem;
import allavio.bvb.screenshotcapture.R;
import allavio.bvb.screenshotcapture.Utility.FileUtils;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyConstants;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyUtils;

/**
 * Implements ShakeDetector.Listener so that the detector created in registerSensorListener calls
 * hearShake on this service.
 */
public class ALLAVIO_FloatingWidgetService extends Service implements ShakeDetector.Listener {
    private WindowManager mWindowManager;
    /**
     * MovableView holds the round button for the whole life of the service. RemoveView exists only
     * from a press to its release and is null otherwise.
     */
    private View MovableView, RemoveView;
    private LayoutInflater inflater;
    private ImageView btnremove, btnround;

    /**
     * Static, so other classes can read and reset the stitch state by class name. Here, close
     * clears both values and done clears only isStitching.
     */
    public static boolean isStitching = false;
    public static int stitchCount = 0;

    private View stitchButtonsView, stitchRecyclerView;
    private ALLAVIO_Ad_StitchSS ad_stitchSS;

    /**
     * Static, so they are reached through the class name rather than through an instance. Nothing
     * in this class reads or writes them.
     */
    public static MediaProjectionManager mProjectionManager;
    public static Intent imageIntent;

    private static final int NOTIF_ID = 1;
    private NotificationManager mNotificationManager;
    private Notification.Builder mBuilder;

    /**
     * These action strings are compared case-insensitively in onStartCommand. The two public ones
     * let other classes build matching intents.
     */
    private static final String VISIBLE = "VISIBLE";
    private static final String OFF = "OFF";
    public static final String ACTION_PREVIEW = "action_preview";
    public static final String ACTION_STITCH = "action_stitch";

    //Shake declaration
    SensorManager mSensorManager;
    ShakeDetector mShakeDetector;

    //Registers the shake detector
    public void registerSensorListener() {
        // Get an instance of the SensorManager
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // ShakeDetector initialization
        mShakeDetector = new ShakeDetector(this);
        // Medium sensitivity sets how strong a shake must be before hearShake fires. The detector
        // stays registered until onDestroy calls stop.
        mShakeDetector.setSensitivity(ShakeDetector.SENSITIVITY_MEDIUM);
        mShakeDetector.start(mSensorManager);
    }

    /**
     * Screen size in pixels, read once in onCreate. The remove target's position, the snap point
     * and the edge choice are all derived from these.
     */
    int screenW, screenH;
    /**
     * The window manager and inflater must be set before addMovableView, which inflates and
     * attaches the button through them. The foreground notification is posted before any overlay
     * appears.
     */
    public void onCreate() {
        super.onCreate();

        screenW = getResources().getDisplayMetrics().widthPixels;
        screenH = getResources().getDisplayMetrics().heightPixels;

        createNotificationChannel();

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        registerSensorListener(); //register shake listener for shaking screen
        addMovableView(inflater);
    }

    /**
     * Returns null, so binding is not supported and the service is driven only by started intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The button starts at offset (0, 0), because x and y stay unset until the first drag.
     * MoveTouch handles both dragging and tapping, and onCreate ignores the returned view.
     */
    private View addMovableView(LayoutInflater inflater) {
        MovableView = inflater.inflate(R.layout.allavio_pop_round, null);

        int LAYOUT_FLAG;
        // From Android O, apps must use TYPE_APPLICATION_OVERLAY for windows over other apps in
        // place of TYPE_SYSTEM_ALERT. Every overlay builder here repeats this choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // FLAG_NOT_FOCUSABLE leaves focus and key input with the app underneath. WRAP_CONTENT
        // keeps the window the size of the button.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // TOP|LEFT makes params.x and params.y plain offsets from the top-left corner of the
        // screen, and the drag arithmetic in MoveTouch assumes this.
        params.gravity = Gravity.TOP | Gravity.LEFT;

        btnround = MovableView.findViewById(R.id.btnround);
        ALLAVIO_MyUtils.setsize(this, btnround,142,true);
        btnround.setOnTouchListener(new MoveTouch());
        mWindowManager.addView(MovableView, params);
        return btnround;
    }

    /**
     * Called on each ACTION_DOWN. ACTION_UP removes and nulls RemoveView, so only one remove
     * target is attached per gesture.
     */
    private View addRemoveView(LayoutInflater inflater) {
        RemoveView = inflater.inflate(R.layout.allavio_pop_remove, null);
        int LAYOUT_FLAG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        btnremove = RemoveView.findViewById(R.id.btnremove);
        ALLAVIO_MyUtils.setsize(this, btnremove, 135, true);

        params.gravity = Gravity.TOP | Gravity.LEFT;
        // Example: on a 1080x1920 screen the target sits at x = 540 - 67 = 473 and y = (int)(1920
        // / 1.2) = 1600. The snap in ACTION_MOVE uses the same formulas, so the button lands
        // exactly on the target.
        params.x = screenW / 2 - 67;
        params.y = (int) (screenH / 1.2);

        mWindowManager.addView(RemoveView, params);
        return btnremove;
    }

    /**
     * Raw finger position and the button's window offset captured at ACTION_DOWN; every move is
     * measured from these.
     */
    private int x_init_cord, y_init_cord, x_init_margin, y_init_margin;
    /**
     * Last position written by ACTION_MOVE. ACTION_UP reads it to pick an edge and a height, so a
     * release with no movement reuses the previous drag's values.
     */
    int x_cord_Destination = 0, y_cord_Destination = 0;
    Context cn = this;
    /**
     * Tolerance in pixels around the remove target's offset, used by both hit tests in MoveTouch.
     */
    private int extraVal = 200;

    /**
     * Press shows the remove target and move drags the button, snapping it onto the target when
     * close. Release either counts as a tap, stops the service, or parks the button on the nearer
     * side edge.
     */
    public class MoveTouch implements  View.OnTouchListener {
        /**
         * True for 300 ms after a press, until the delayed runnable clears it. Only time decides
         * whether a release counts as a tap, not how far the finger moved.
         */
        Boolean issingleClick = false;
        Handler handlerClick = new Handler();
        Runnable runnable =new Runnable() {
            @Override
            public void run() {
                issingleClick = false;
            }
        };

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // The LayoutParams object the window was added with is edited in place, then pushed
            // back with updateViewLayout.
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) MovableView.getLayoutParams();
            int x_cord = (int) event.getRawX(); //to know how much the finger touch the x axis of screen
            int y_cord = (int) event.getRawY(); //to know how much the finger touch the y axis of screen

            switch (event.getAction()) {
                //When user first touch the screen
                case MotionEvent.ACTION_DOWN:
                    issingleClick = true;
                    handlerClick.postDelayed(runnable, 300);

                    // Raw coordinates are relative to the screen, not the view, so the finger's
                    // travel stays correct while the window moves under it.
                    x_init_cord = x_cord;
                    y_init_cord = y_cord;

                    x_init_margin = layoutParams.x;
                    y_init_margin = layoutParams.y;

                    // ACTION_MOVE reads the target's LayoutParams, so the target must be attached
                    // here first.
                    addRemoveView(inflater);
                    return true;
                    //When user lifts the finger from the screen
                case MotionEvent.ACTION_UP:
                    if (issingleClick) {
                        RoundButtonClick();
                    }

                    // Release test: with the target at (473, 1600), the button's offset must lie
                    // within x 273..673 and y 1400..1600 for the service to stop.
                    int x_cord_remove = layoutParams.x;
                    int y_cord_remove = layoutParams.y;
                    WindowManager.LayoutParams removeParams = (WindowManager.LayoutParams) RemoveView.getLayoutParams();
                    int x_cord_Destination2 = removeParams.x;
                    int y_cord_Destination2 = removeParams.y;

                    if (x_cord_remove >= x_cord_Destination2 - extraVal && x_cord_remove <= x_cord_Destination2 + extraVal) {
                        if (y_cord_remove >= y_cord_Destination2 - extraVal && y_cord_remove <= y_cord_Destination2) {
                            Log.i("AAA", "remove floating");
                            // stopSelf leads to onDestroy, which detaches the overlays. The null
                            // check skips the home page update when its static button was never
                            // set.
                            stopSelf();

                            if (ALLAVIO_HomePage.btnonoff != null) {
                                ALLAVIO_HomePage.btnonoff.setImageResource(R.drawable.off_button);
                                ALLAVIO_HomePage.stat_tv.setText("Off");
                            }
                        }
                    }

                    // Removed on every release, stop or not, so onDestroy later finds RemoveView
                    // null and does not remove it twice.
                    removeView(RemoveView);
                    RemoveView = null;

                    // The button's centre is compared with half the screen width. With a
                    // 1080-pixel width and a 142-pixel button, x 300 gives 371 < 540 and parks at
                    // 0; x 500 gives 571 and parks at 1080 - 142 = 938.
                    int x_boundary = screenW / 2;
                    if (x_cord_Destination + (btnround.getWidth()/2) < x_boundary) {
                        layoutParams.x = 0;
                    } else {
                        layoutParams.x = screenW - btnround.getWidth();
                    }
                    layoutParams.y = y_cord_Destination;

                    mWindowManager.updateViewLayout(MovableView, layoutParams);
                    return true;
                //update the layout with new X & Y coordinate
                case MotionEvent.ACTION_MOVE:
                    // The new offset is the offset at press plus the finger's travel. Pressed at
                    // (500, 800) with the button at (0, 700), a finger at (620, 850) places the
                    // button at (120, 750).
                    int x_cord_Destination = x_init_margin + (x_cord - x_init_cord);
                    int y_cord_Destination = y_init_margin + (y_cord - y_init_cord);

                    // The locals shadow the fields of the same name, so the fields are written
                    // through the qualified name. ACTION_UP, a separate event, reads them back.
                    ALLAVIO_FloatingWidgetService.this.x_cord_Destination = x_cord_Destination;
                    ALLAVIO_FloatingWidgetService.this.y_cord_Destination = y_cord_Destination;

                    layoutParams.x = ALLAVIO_FloatingWidgetService.this.x_cord_Destination;
                    layoutParams.y = ALLAVIO_FloatingWidgetService.this.y_cord_Destination;

                    int x_cord_remove_cur = layoutParams.x;
                    int y_cord_remove_cur = layoutParams.y;

                    removeParams = (WindowManager.LayoutParams) RemoveView.getLayoutParams();
                    int x_cord_Destination_rem = removeParams.x;
                    int y_cord_Destination_rem = removeParams.y;

                    // Within 200 pixels of the target on both axes, the button is moved onto the
                    // target and hidden, and the target shows its pressed image. Outside that
                    // range both revert.
                    if (x_cord_remove_cur >= x_cord_Destination_rem - extraVal && x_cord_remove_cur <= x_cord_Destination_rem + extraVal) {
                        if (y_cord_remove_cur >= y_cord_Destination_rem - extraVal && y_cord_remove_cur <= y_cord_Destination_rem + extraVal) {
                            // snap onto the remove target
                            layoutParams.x = ALLAVIO_FloatingWidgetService.this.screenW / 2 - 67;
                            layoutParams.y = (int) (screenH / 1.2);
                            btnremove.setImageResource(R.drawable.remove_press);
                            btnround.setVisibility(View.INVISIBLE);
                        } else {
                            btnremove.setImageResource(R.drawable.remove);
                            btnround.setVisibility(View.VISIBLE);
                        }
                    } else {
                        btnremove.setImageResource(R.drawable.remove);
                        btnround.setVisibility(View.VISIBLE);
                    }

                    mWindowManager.updateViewLayout(MovableView, layoutParams);
                    return true;
            }
            // Any other action, such as ACTION_CANCEL, falls through and returns false.
            return false;
        }
    }

    /**
     * Stops shake callbacks, then detaches the overlays that remain. The getParent checks skip
     * views that close or done already removed, since WindowManager.removeView rejects a view it
     * is not showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mShakeDetector.stop();
        if (RemoveView != null) mWindowManager.removeView(RemoveView);
        if (MovableView != null) mWindowManager.removeView(MovableView);
        if (PreviewView != null && PreviewView.getParent() != null) mWindowManager.removeView(PreviewView);
        if (stitchButtonsView != null && stitchButtonsView.getParent() != null) mWindowManager.removeView(stitchButtonsView);
        if (stitchRecyclerView != null && stitchRecyclerView.getParent() != null) mWindowManager.removeView(stitchRecyclerView);
    }

    /**
     * Besides creating the channel, builds the service's notification and calls startForeground
     * with id 110.
     */
    private void createNotificationChannel() {
        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        Intent nfIntent = new Intent(this, ALLAVIO_FloatingWidgetService.class);

        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher).setContentText("is running......")
                .setWhen(System.currentTimeMillis());


        // From Android O a notification needs a channel. The channel is created with low
        // importance, and the builder is pointed at its id before build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "notification_id";
            String channelName = "notification_name";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            builder.setChannelId(channelId);

            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notification = builder.build();
        notification.defaults = Notification.DEFAULT_SOUND;
        // startForeground keeps the notification shown while the service runs in the foreground.
        startForeground(110, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart can deliver a null intent. A null intent, or one with no action,
        // changes nothing and leaves the service running.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(OFF)) {
                stopSelf();
            } else if (action.equalsIgnoreCase(VISIBLE)) {
                // Brings back the round button and the stitch overlays. This undoes what
                // RoundButtonClick hid.
                btnround.setVisibility(View.VISIBLE);
                if (stitchRecyclerView != null) stitchRecyclerView.setVisibility(View.VISIBLE);
                if (stitchButtonsView != null) stitchButtonsView.setVisibility(View.VISIBLE);
            } else if (action.equalsIgnoreCase(ACTION_STITCH)) {
                addStitchView();
            } else if (action.equalsIgnoreCase(ACTION_PREVIEW)) {
                addPreviewView(intent);
            }
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    /**
     * Pins the list of saved stitch images top-right and a full-width bar bottom-left. The bar
     * holds close, add and done buttons. The list, its delete callback and done all share one
     * ArrayList.
     */
    private void addStitchView() {
        int LAYOUT_FLAG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // The bar and list of an earlier stitch action are removed while still attached, so only
        // one of each stays on the screen.
        if (stitchButtonsView != null && stitchButtonsView.getParent() != null) mWindowManager.removeView(stitchButtonsView);
        if (stitchRecyclerView != null && stitchRecyclerView.getParent() != null) mWindowManager.removeView(stitchRecyclerView);
        stitchRecyclerView = inflater.inflate(R.layout.allavio_stitch_recyclerview, null);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        mWindowManager.addView(stitchRecyclerView, params);

        WindowManager.LayoutParams params1 = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params1.gravity = Gravity.BOTTOM | Gravity.LEFT;
        stitchButtonsView = inflater.inflate(R.layout.allavio_dtitch_buttons_view, null);
        mWindowManager.addView(stitchButtonsView, params1);

        final ImageView btnclose = stitchButtonsView.findViewById(R.id.btnclose);
        final ImageView btnadd = stitchButtonsView.findViewById(R.id.btnadd);
        final ImageView btndone = stitchButtonsView.findViewById(R.id.btndone);

        ALLAVIO_MyUtils.setsize(cn, btnclose, 125 , true);
        ALLAVIO_MyUtils.setsize(cn, btnadd, 125 , true);
        ALLAVIO_MyUtils.setsize(cn, btndone, 125 , true);

        // Close discards the stitch: both overlays are detached, the round button returns, both
        // static stitch values reset, and every file in the stitch folder under getFilesDir is
        // deleted.
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stitchButtonsView != null) mWindowManager.removeView(stitchButtonsView);
                if (stitchRecyclerView != null) mWindowManager.removeView(stitchRecyclerView);
                btnround.setVisibility(View.VISIBLE);
                isStitching = false;
                stitchCount = 0;

                File f = new File(getFilesDir(), ALLAVIO_MyConstants.StitchSS);
                File[] files = f.listFiles();
                for (File file : files) {
                    ALLAVIO_MyUtils.deleteFile(file.getAbsolutePath());
                }
            }
        });

        // Add behaves like tapping the round button: it hides the overlays and requests another
        // capture.
        btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RoundButtonClick();
            }
        });

        // The file list is taken once, when the view is built, in capture order (the ST_ names carry
        // the time). Done sends this snapshot minus any items deleted through the adapter.
        File f = new File(getFilesDir(), ALLAVIO_MyConstants.StitchSS);
        File[] files = f.listFiles();
        Arrays.sort(files);
        final ArrayList<File> allfile = new ArrayList<File>(Arrays.asList(files));

        // Done turns the current list into absolute paths and detaches the stitch overlays without
        // deleting files. It then opens the stitch page with the paths as the "path" extra;
        // stitchCount is left unchanged.
        btndone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> mylist = new ArrayList<String>();
                for (File f : allfile) {
                    mylist.add(f.getAbsolutePath());
                }

                if (stitchButtonsView != null) mWindowManager.removeView(stitchButtonsView);
                if (stitchRecyclerView != null) mWindowManager.removeView(stitchRecyclerView);
                btnround.setVisibility(View.VISIBLE);
                isStitching = false;

                Intent intent = new Intent(cn, ALLAVIO_StitchPage.class);
                intent.putExtra("path", mylist);
                // A service context needs FLAG_ACTIVITY_NEW_TASK to start an activity. CLEAR_TOP
                // reuses an existing stitch page in that task by finishing the activities above
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        RecyclerView recyclerView = stitchRecyclerView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(cn, LinearLayoutManager.VERTICAL, false));

        // Deletes the file from disk and from allfile at the adapter position, then redraws the
        // whole list so positions match the list again at the next tap.
        ad_stitchSS = new ALLAVIO_Ad_StitchSS(cn, allfile, new ALLAVIO_OnMyCommonItem() {
            @Override
            public void OnMyClick1(int position, Object object) {
                File s = (File) object;
                ALLAVIO_MyUtils.deleteFile(s.getAbsolutePath());
                allfile.remove(position);
                ad_stitchSS.notifyDataSetChanged();
            }

            @Override
            public void OnMyClick2(int position, Object object) {

            }
        });
        recyclerView.setAdapter(ad_stitchSS);

        stitchButtonsView.setVisibility(View.VISIBLE);
        stitchRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * The current preview overlay. Each preview action inflates a new one and replaces this
     * reference.
     */
    private View PreviewView;
    /**
     * Shows the image at the intent's "path" extra full screen in a crop view with crop and close
     * buttons, first making the round button visible again.
     */
    private void addPreviewView(Intent intent) {
        Boolean isShow = false;
        btnround.setVisibility(View.VISIBLE);

        PreviewView = inflater.inflate(R.layout.allavio_screen_preview_window, null);
        int LAYOUT_FLAG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        mWindowManager.addView(PreviewView, params);

        String path = intent.getStringExtra("path");
        CropImageView myimage = PreviewView.findViewById(R.id.cropImageView);
        Button btnshare = PreviewView.findViewById(R.id.btnshare);
        Button btnsave = PreviewView.findViewById(R.id.btnsave);
        Button btncrop = PreviewView.findViewById(R.id.btncrop);
        Button btnclose = PreviewView.findViewById(R.id.btnclose);

        // Opens a dialog of crop presets as an overlay. The chosen preset's tag sets the crop
        // rectangle on the image.
        btncrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog = new Dialog(cn);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.allavio_dialog_crop);

                LinearLayout laymain = dialog.findViewById(R.id.laymain);
                ALLAVIO_MyUtils.setsize(cn, laymain, 700, true);
                // A service has no onRectSelect for the presets' android:onClick and no window
                // token: the presets get their listener here, and the dialog is an overlay.
                View.OnClickListener onRectSelect = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        int m = Integer.parseInt(v.getTag().toString());
                        Bitmap bitmap = ALLAVIO_MyUtils.getBitmapfromPath(path);
                        // Tag 1 trims the status bar from the top, 2 trims the navigation bar from
                        // the bottom, 3 trims both, and any other integer keeps the whole image.
                        // Example: a 1080x2340 bitmap with a 63-pixel status bar and a 126-pixel
                        // navigation bar under tag 3 gives Rect(0, 63, 1080, 2214).
                        int statusBar = m == 1 || m == 3 ? ALLAVIO_MyUtils.getStatusbarHeight(cn) : 0;
                        int navibar = m == 2 || m == 3 ? ALLAVIO_MyUtils.getNavigationbarHeight(cn) : 0;
                        myimage.setCropRect(new Rect(0, statusBar, bitmap.getWidth(), bitmap.getHeight() - navibar));
                    }
                };
                for (int id : new int[]{R.id.btnfull, R.id.btnstatus, R.id.btnnavigation, R.id.btnboth}) {
                    dialog.findViewById(id).setOnClickListener(onRectSelect);
                }
                // The window type takes effect when show adds the window, so it is set first.
                dialog.getWindow().setType(LAYOUT_FLAG);
                dialog.show();
            }
        });

        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only detaches the preview. onDestroy's getParent check then skips it.
                if (PreviewView != null) mWindowManager.removeView(PreviewView);
            }
        });

        // When no bitmap comes back for the path, the crop view stays empty.
        Bitmap bitmap = ALLAVIO_MyUtils.getBitmapfromPath(path);
        if (bitmap != null) myimage.setImageBitmap(bitmap);
    }

    /**
     * Removal that tolerates null, used for the remove target on each release.
     */
    void removeView(View viewRemove) {
        if (viewRemove != null) {
            mWindowManager.removeView(viewRemove);
        }
    }

    /**
     * Sets RAKTA_AppOpenManager.needToShow, then starts the screen request activity in a new task,
     * which a service context requires. It then hides the round button and any stitch overlays.
     * These stay hidden until a VISIBLE action, or a preview, close or done, shows the round
     * button again.
     */
    public void RoundButtonClick() {
        RAKTA_AppOpenManager.needToShow = true;
        Intent intent = new Intent(cn, ALLAVIO_ScreenRequestActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        btnround.setVisibility(View.INVISIBLE);
        if (stitchRecyclerView != null) stitchRecyclerView.setVisibility(View.INVISIBLE);
        if (stitchButtonsView != null) stitchButtonsView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hearShake() { //called when a shake occurs
        // The "shakes" value is read on every shake with a default of "0", so a change applies
        // from the next shake without re-registering the detector.
        FileUtils prf = new FileUtils(cn);
        String isShake = prf.get_STRING(cn, "shakes", "0");

        if (isShake.equals("1")) {
            RoundButtonClick();
        }
    }
}
