package allavio.bvb.screenshotcapture.AdapterFolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import allavio.bvb.screenshotcapture.ActivityFolder.WebcaptureCreationActivity;

public class Adapter_Captureimages extends RecyclerView.Adapter<Adapter_Captureimages.Holder> {
    public Adapter_Captureimages(Context context, ArrayList<String> paths, WebcaptureCreationActivity.myinterface myinterface) {
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    class Holder extends RecyclerView.ViewHolder {
        Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
