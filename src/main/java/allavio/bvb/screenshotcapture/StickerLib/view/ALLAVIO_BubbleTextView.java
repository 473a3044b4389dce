package allavio.bvb.screenshotcapture.StickerLib.view;

import android.content.Context;
import android.widget.ImageView;

public class ALLAVIO_BubbleTextView extends ImageView {
    public ALLAVIO_BubbleTextView(Context context, int color, long id) {
        super(context);
    }

    public void setText(String text) {
    }

    public void setTextColor(int color) {
    }

    public void setInEdit(boolean isInEdit) {
    }

    public void setOperationListener(OperationListener operationListener) {
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(ALLAVIO_BubbleTextView bubbleTextView);

        void onClick(ALLAVIO_BubbleTextView bubbleTextView);

        void onTop(ALLAVIO_BubbleTextView bubbleTextView);
    }
}
