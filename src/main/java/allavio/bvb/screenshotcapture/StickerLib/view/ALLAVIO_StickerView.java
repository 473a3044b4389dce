package allavio.bvb.screenshotcapture.StickerLib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class ALLAVIO_StickerView extends View {
    public ALLAVIO_StickerView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
    }

    public void setInEdit(boolean isInEdit) {
    }

    public void setOperationListener(OperationListener operationListener) {
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(ALLAVIO_StickerView stickerView);

        void onTop(ALLAVIO_StickerView stickerView);
    }
}
