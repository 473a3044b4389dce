/*
 * Runs a full-screen photo editor: the image at the intent's "path" is loaded with Glide into
 * setimg, scaled to fit layedit, and layedit is then shrunk to the bitmap's size so overlays and
 * the saved capture match the image bounds. The crop, sticker and text tools all add to layedit;
 * sticker and text overlays are tracked in mViews, and setCurrentEdit leaves one of them in edit
 * mode through mCurrentView or mCurrentEditTextView. Freehand strokes go to drawingView, whose
 * tool panel laydraw is shown or hidden by drawEnable. Saving clears edit mode, renders layedit to
 * a bitmap, writes it with a stored filename prefix and opens the preview page, after an
 * interstitial closes if one has loaded.
 */
package allavio.bvb.screenshotcapture.ActivityFolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.divyanshu.draw.widget.DrawView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import allavio.bvb.screenshotcapture.R;
import allavio.bvb.screenshotcapture.StickerLib.view.ALLAVIO_BubbleInputDialog;
import allavio.bvb.screenshotcapture.StickerLib.view.ALLAVIO_BubbleTextView;
import allavio.bvb.screenshotcapture.StickerLib.view.ALLAVIO_StickerView;
import allavio.bvb.screenshotcapture.Utility.FileUtils;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyUtils;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_SeekbarVC;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ALLAVIO_ImageEditPage extends AppCompatActivity {
    ImageView setimg;
    Context cn = this;
    LinearLayout laydraw;
    ImageView btndrawcolor;
    /**
     * Current pen color. It starts black to match the tint that onCreate puts on btndrawcolor, and
     * it is the color the picker opens with.
     */
    int drawcolor = Color.BLACK;

    /**
     * Request codes that let onActivityResult tell a crop result from a sticker pick.
     */
    private static final int REQ_CROP = 10;
    private static final int REQ_STICKER = 11;

    LinearLayout laybottom;
    RelativeLayout layedit;
    /**
     * Static, so ALLAVIO_CropPage's result is read back from this field in onActivityResult rather
     * than from the result intent.
     */
    public static Bitmap mainBitmap;
    String path;
    ImageView btnsave;
    Context cnx;
    /**
     * Holds both sticker and text overlays in the order they were added, with onTop moving an
     * entry to the end. Entries are removed when their delete control is used.
     */
    private ArrayList<View> mViews = new ArrayList<>();

    /**
     * The text bubble in edit mode, if any; setCurrentEdit clears it whenever a sticker becomes
     * current.
     */
    private ALLAVIO_BubbleTextView mCurrentEditTextView;
    private ALLAVIO_BubbleInputDialog mBubbleInputDialog;
    /**
     * The sticker in edit mode, if any; setCurrentEdit clears it whenever a text bubble becomes
     * current.
     */
    private ALLAVIO_StickerView mCurrentView;

    //    draw
    DrawView drawingView;
    ALLAVIO_SeekbarVC seekdrawsize;
    /**
     * Kept across draw sessions so the seek bar reopens at the last chosen width; starts at 8.
     */
    private float drawsize = 8;
    /**
     * Switched to the opposite visibility of laydraw by drawEnable.
     */
    View laydrawProtect;

    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.allavio_image_edit_page);
        cnx = this;

        // Requested early so the ad has time to load before the user taps save.
        loadInterstitial();


        path = getIntent().getStringExtra("path");
        // init must run first, because resize and click use laybottom, btnsave, layedit and
        // drawingView, which init assigns.
        init();
        resize();
        click();

        btndrawcolor.setColorFilter(Color.BLACK);
        // Posting waits until layedit has been laid out; before that its width and height read as
        // 0 and the resize would have no bounds.
        layedit.post(new Runnable() {
            @Override
            public void run() {

                Glide.with(cn).asBitmap().load(path).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        mainBitmap = resource;
                        // The bitmap is scaled to fit layedit's laid-out size, and layedit is then
                        // set to that bitmap size, so layedit's later capture covers only the
                        // image.
                        mainBitmap = ALLAVIO_MyUtils.getBitmapResize(cn, mainBitmap, layedit.getWidth(), layedit.getHeight());
                        setimg.setImageBitmap(mainBitmap);
                        layedit.getLayoutParams().width = mainBitmap.getWidth();
                        layedit.getLayoutParams().height = mainBitmap.getHeight();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });


            }
        });

        //for text input
        mBubbleInputDialog = new ALLAVIO_BubbleInputDialog(ALLAVIO_ImageEditPage.this, Color.BLACK);
        // Runs when the text dialog completes. An empty value leaves the bubble unchanged;
        // otherwise the text and chosen color go to the bubble that onClick handed to the dialog.
        mBubbleInputDialog.setCompleteCallBack(new ALLAVIO_BubbleInputDialog.CompleteCallBack() {
            @Override
            public void onComplete(View view, String value, int mainColor) {
                if (value.length() > 0) {
                    ALLAVIO_BubbleTextView textView = (ALLAVIO_BubbleTextView) view;
                    textView.setText(value);
                    textView.setTextColor(mainColor);
                }

            }
        });


    }


    private void resize() {
        ALLAVIO_MyUtils.setsize(cn, laybottom, 1080, 470);

        ImageView btncrop = findViewById(R.id.btncrop);
        ImageView btntext = findViewById(R.id.btntext);
        ImageView btnsticker = findViewById(R.id.btnsticker);
        ImageView btndraw = findViewById(R.id.btndraw);
        ALLAVIO_MyUtils.setsize(cn, btncrop, 270, 150);
        ALLAVIO_MyUtils.setsize(cn, btntext, 270, 150);
        ALLAVIO_MyUtils.setsize(cn, btnsticker, 270, 150);
        ALLAVIO_MyUtils.setsize(cn, btndraw, 270, 150);


        ImageView btnredo = findViewById(R.id.btnredo);
        ImageView btnundo = findViewById(R.id.btnundo);
        RelativeLayout laydrawcolor = findViewById(R.id.laydrawcolor);
        ALLAVIO_MyUtils.setsize(cn, laydrawcolor, 92, 134);
        ALLAVIO_MyUtils.setsize(cn, btnredo, 92, 134);
        ALLAVIO_MyUtils.setsize(cn, btnundo, 92, 134);

    }


    private void click() {
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a loaded ad, saving waits until the ad is closed; without one (for example
                // when no ad was requested) it saves at once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Edit mode is cleared before layedit is rendered, so no overlay is in
                            // edit mode in the captured bitmap.
                            removeEdit();
                            Bitmap bitmap = ALLAVIO_MyUtils.getBitmapFromView(layedit);
                            // The file name starts with the stored "prefix" setting, "IMG" when
                            // none is stored, followed by "_".
                            String path = ALLAVIO_MyUtils.saveBitmap(cn, bitmap, new FileUtils(cnx).get_STRING(cnx, "prefix", "IMG") + "_");
                            startActivity(new Intent(cn, ALLAVIO_PreviewPage.class).putExtra("path", path));
                            // The editor closes once the preview page has been started with the
                            // saved file's path.
                            finish();
                        }
                    });
                    interstitialAd.show();

                } else {
                    removeEdit();
                    Bitmap bitmap = ALLAVIO_MyUtils.getBitmapFromView(layedit);
                    String path = ALLAVIO_MyUtils.saveBitmap(cn, bitmap, new FileUtils(cnx).get_STRING(cnx, "prefix", "IMG") + "_");
                    startActivity(new Intent(cn, ALLAVIO_PreviewPage.class).putExtra("path", path));
                    finish();
                }
            }
        });
        // Tapping the editing area outside any overlay clears edit mode.
        layedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeEdit();
            }
        });
        // Each touch on drawingView clears edit mode; returning false leaves the event to
        // drawingView so strokes still draw.
        drawingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                removeEdit();
                return false;
            }
        });
    }


    /**
     * Wraps the picked bitmap in a sticker overlay sized to layedit, records it in mViews and
     * makes it the one in edit mode.
     */
    private void addStickerView(Bitmap bitmap) {
        final ALLAVIO_StickerView stickerView = new ALLAVIO_StickerView(this);
        stickerView.setBitmap(bitmap);

        stickerView.setOperationListener(new ALLAVIO_StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                layedit.removeView(stickerView);
            }

            @Override
            public void onEdit(ALLAVIO_StickerView stickerView) {
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(ALLAVIO_StickerView stickerView) {
                // Moves the sticker to the end of mViews; when it is already last, nothing
                // changes. For example, with [A, B, C], onTop(A) finds position 0, removing it
                // leaves [B, C], and adding at size 2 gives [B, C, A].
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                // The cast holds because the element at position is this same sticker, even though
                // mViews also holds text bubbles.
                ALLAVIO_StickerView stickerTemp = (ALLAVIO_StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layedit.addView(stickerView, params);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);

    }

    private void addBubble() {

        // Creates a text overlay with black text, sized to layedit, then records it and makes it
        // current the same way stickers are added.
        final ALLAVIO_BubbleTextView bubbleTextView = new ALLAVIO_BubbleTextView(this, Color.BLACK, 0);
        bubbleTextView.setImageResource(R.mipmap.trans);

        bubbleTextView.setOperationListener(new ALLAVIO_BubbleTextView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(bubbleTextView);
                layedit.removeView(bubbleTextView);
            }

            @Override
            public void onEdit(ALLAVIO_BubbleTextView bubbleTextView) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                mCurrentEditTextView.setInEdit(false);
                mCurrentEditTextView = bubbleTextView;
                mCurrentEditTextView.setInEdit(true);
            }

            @Override
            public void onClick(ALLAVIO_BubbleTextView bubbleTextView) {
                // Tapping a bubble binds the shared input dialog to it, so the completion callback
                // set in onCreate writes to this bubble.
                mBubbleInputDialog.setBubbleTextView(bubbleTextView);
                mBubbleInputDialog.show();
            }

            @Override
            public void onTop(ALLAVIO_BubbleTextView bubbleTextView) {
                // Same reordering as the sticker onTop: the bubble moves to the end of mViews
                // unless it is already last.
                int position = mViews.indexOf(bubbleTextView);
                if (position == mViews.size() - 1) {
                    return;
                }
                ALLAVIO_BubbleTextView bubbleTextViewTemp = (ALLAVIO_BubbleTextView) mViews.remove(position);
                mViews.add(mViews.size(), bubbleTextViewTemp);
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layedit.addView(bubbleTextView, params);
        mViews.add(bubbleTextView);
        setCurrentEdit(bubbleTextView);
    }

    /**
     * Clears edit mode on both the current sticker and the current text bubble before the given
     * sticker becomes the one in edit mode.
     */
    private void setCurrentEdit(ALLAVIO_StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }

    /**
     * Text-bubble version of the sticker overload: both current overlays are cleared before this
     * bubble becomes the one in edit mode.
     */
    private void setCurrentEdit(ALLAVIO_BubbleTextView bubbleTextView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentEditTextView = bubbleTextView;
        mCurrentEditTextView.setInEdit(true);
    }


    /**
     * Takes both current overlays out of edit mode but keeps the references, so a later
     * setCurrentEdit or onEdit still has them.
     */
    private void removeEdit() {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }

    }

    private void init() {
        setimg = findViewById(R.id.setimg);
        laybottom = findViewById(R.id.laybottom);


        layedit = findViewById(R.id.layedit);
        btnsave = findViewById(R.id.btnsave);
        btnsave.setVisibility(View.VISIBLE);
        drawingView = findViewById(R.id.drawView);
        laydrawProtect = findViewById(R.id.laydrawprotect);

        laydraw = findViewById(R.id.laydraw);
        btndrawcolor = findViewById(R.id.btndrawcolor);
        seekdrawsize = findViewById(R.id.seekbardrawSize);
        // Starts with the draw panel hidden until onDraw is called.
        drawEnable(false);


        ImageView btnback = findViewById(R.id.btnback);

        ALLAVIO_MyUtils.setsize(cn, btnsave, 70, true);
        ALLAVIO_MyUtils.setsize(cn, btnback, 70, true);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    public void onCrop(View view) {
        // Closes the draw panel first. The crop page gets the original file path, not the edited
        // layers.
        drawEnable(false);
        startActivityForResult(new Intent(cn, ALLAVIO_CropPage.class).putExtra("path", path), REQ_CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CROP && resultCode == RESULT_OK) {
            // layedit is resized to the new mainBitmap's dimensions, as on first load, so overlays
            // and the capture follow the cropped bounds.
            setimg.setImageBitmap(mainBitmap);
            layedit.getLayoutParams().width = mainBitmap.getWidth();
            layedit.getLayoutParams().height = mainBitmap.getHeight();
        } else if (requestCode == REQ_STICKER && resultCode == RESULT_OK) {

            if (data != null) {
                // The returned name is looked up under the "sticker/" assets folder; if no bitmap
                // is loaded, no sticker is added.
                String path = data.getStringExtra("path");

                Bitmap bitmap = ALLAVIO_MyUtils.getBitmapFromAsset(cn, "sticker/" + path);
                if (bitmap != null) {
                    addStickerView(bitmap);
                }
            }

        }
    }

    public void onSticker(View view) {
        drawEnable(false);
        startActivityForResult(new Intent(cn, ALLAVIO_StickerPage.class), REQ_STICKER);
    }

    public void onText(View view) {
        drawEnable(false);
        addBubble();

    }

    //    draw
    public void onDraw(View view) {
        // The seek bar covers 0 to 100 and starts at the last width, and each change is applied to
        // drawingView straight away.
        seekdrawsize.setMinVal(0);
        seekdrawsize.setMaxVal(100);
        seekdrawsize.setProgress(drawsize);
        seekdrawsize.setOnSeekBarChangeListener(new ALLAVIO_SeekbarVC.OnMySeekChange() {
            @Override
            public void onChange(int position, float value) {
                drawsize = value;
                drawingView.setStrokeWidth(drawsize);
            }
        });
        drawEnable(true);
    }

    /**
     * Shows the draw panel and hides laydrawProtect when isDraw is true, and the reverse when it
     * is false.
     */
    private void drawEnable(boolean isDraw) {
        if (isDraw) {
            laydraw.setVisibility(View.VISIBLE);
            laydrawProtect.setVisibility(View.GONE);
        } else {
            laydraw.setVisibility(View.GONE);
            laydrawProtect.setVisibility(View.VISIBLE);
        }
    }

    public void onUndo(View view) {
        drawingView.undo();
    }

    public void onRedo(View view) {
        drawingView.redo();
    }

    public void onDrawProtect(View view) {
        removeEdit();
    }

    public void onDrawColor(View view) {
        // Opens the color picker at the current pen color. OK updates both the pen and the button
        // tint; cancel leaves them unchanged.
        new AmbilWarnaDialog(cn, drawcolor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                drawcolor = color;
                drawingView.setColor(drawcolor);
                btndrawcolor.setColorFilter(drawcolor);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }
        }).show();
    }


    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.screen_editpicture_intertial));
        // An ad is requested only when ALLAVIO_SplashActivity.isFromPlayStore is set. Otherwise
        // isLoaded stays false and save runs directly.
        if(ALLAVIO_SplashActivity.isFromPlayStore) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(ALLAVIO_ImageEditPage.this));
        }
    }

    @Override
    public void onBackPressed() {
        // Starts the main page without calling super, so back does not finish this editor.
        startActivity(new Intent(this, ALLAVIO_MainActivity.class));
    }
}
