package allavio.bvb.screenshotcapture.StickerLib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import allavio.bvb.screenshotcapture.R;

/** Asks for a bubble's text; done reports the entry, with the dialog's colour, to the callback. */
public class ALLAVIO_BubbleInputDialog extends Dialog {
    private final int color;
    private final EditText etbubble;
    private CompleteCallBack completeCallBack;
    private ALLAVIO_BubbleTextView bubbleTextView;

    public ALLAVIO_BubbleInputDialog(Context context, int color) {
        super(context);
        this.color = color;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.allavio_bubble_input_dialog);
        etbubble = findViewById(R.id.etbubble);
        findViewById(R.id.btndone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        etbubble.setText("");
    }

    public interface CompleteCallBack {
        void onComplete(View view, String value, int mainColor);
    }
}
