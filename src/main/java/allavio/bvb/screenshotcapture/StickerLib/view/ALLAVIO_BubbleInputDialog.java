package allavio.bvb.screenshotcapture.StickerLib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class ALLAVIO_BubbleInputDialog extends Dialog {
    public ALLAVIO_BubbleInputDialog(Context context, int color) {
        super(context);
    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
    }

    public void setBubbleTextView(ALLAVIO_BubbleTextView bubbleTextView) {
    }

    public interface CompleteCallBack {
        void onComplete(View view, String value, int mainColor);
    }
}
