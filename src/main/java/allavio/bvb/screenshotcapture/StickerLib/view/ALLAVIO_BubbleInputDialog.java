/*
 * One dialog instance can serve several bubbles. setBubbleTextView points it at a bubble and
 * clears the text field. The colour button opens an AmbilWarna picker that updates the stored
 * colour and the swatch tint. Done passes the bubble, the typed text and the colour to the
 * callback, then dismisses. The colour field is never reset, so a later bubble starts with the
 * last picked colour.
 */
package allavio.bvb.screenshotcapture.StickerLib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import allavio.bvb.screenshotcapture.R;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Asks for a bubble's text; the swatch picks the text colour (the constructor's is the first);
 * done reports the entry, with the dialog's colour, to the callback.
 */
public class ALLAVIO_BubbleInputDialog extends Dialog {
    /**
     * Held in a field rather than the constructor argument, since the picker and the done button
     * both read it after it may have changed.
     */
    private int color;
    private final EditText etbubble;
    private CompleteCallBack completeCallBack;
    private ALLAVIO_BubbleTextView bubbleTextView;

    public ALLAVIO_BubbleInputDialog(Context context, int color) {
        super(context);
        this.color = color;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.allavio_bubble_input_dialog);
        etbubble = findViewById(R.id.etbubble);
        final ImageView btntextcolor = findViewById(R.id.btntextcolor);
        // The swatch is tinted with the colour that done will report, and is retinted on each
        // pick.
        btntextcolor.setColorFilter(color);
        btntextcolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current colour; cancel keeps it unchanged.
                new AmbilWarnaDialog(getContext(), ALLAVIO_BubbleInputDialog.this.color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int picked) {
                        ALLAVIO_BubbleInputDialog.this.color = picked;
                        btntextcolor.setColorFilter(picked);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }
                }).show();
            }
        });
        findViewById(R.id.btndone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, done only dismisses and the typed text is dropped.
                if (completeCallBack != null) {
                    completeCallBack.onComplete(bubbleTextView, etbubble.getText().toString(), ALLAVIO_BubbleInputDialog.this.color);
                }
                dismiss();
            }
        });
    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        this.completeCallBack = completeCallBack;
    }

    /** The bubble the next entry goes to; the field starts empty. */
    public void setBubbleTextView(ALLAVIO_BubbleTextView bubbleTextView) {
        this.bubbleTextView = bubbleTextView;
        // Clearing here keeps the previous bubble's text from showing when the dialog is used for
        // the next one.
        etbubble.setText("");
    }

    public interface CompleteCallBack {
        void onComplete(View view, String value, int mainColor);
    }
}
