package allavio.bvb.screenshotcapture.AdapterFolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import allavio.bvb.screenshotcapture.ActivityFolder.WebcaptureCreationActivity;
import allavio.bvb.screenshotcapture.R;

/**
 * Grid of PDF files shown by name: a tap on the name opens it, share and delete report the path.
 */
public class Adapter_Webpdf extends Adapter_Captureimages {

    public Adapter_Webpdf(Context context, ArrayList<String> paths, WebcaptureCreationActivity.myinterface myinterface) {
        super(context, paths, myinterface);
        layout = R.layout.adapter_webpdf;
        itemId = R.id.tvname;
    }

    @Override
    void show(View item, String path) {
        ((TextView) item).setText(new File(path).getName());
    }
}
