/*
 * Binds file paths to items of a configurable layout. Each bind calls show to render the path into
 * the item view. It then sets three listeners that pass that path to myinterface: the item view
 * for opening, plus the share and delete buttons. A subclass can change layout and itemId in its
 * constructor and override show, as Adapter_Webpdf does to display files by name.
 */
package allavio.bvb.screenshotcapture.AdapterFolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import allavio.bvb.screenshotcapture.ActivityFolder.WebcaptureCreationActivity;
import allavio.bvb.screenshotcapture.R;

/**
 * Grid of image files: a tap on the thumbnail opens it, share and delete report the item's path.
 */
public class Adapter_Captureimages extends RecyclerView.Adapter<Adapter_Captureimages.Holder> {

    Context cn;
    ArrayList<String> paths;
    WebcaptureCreationActivity.myinterface myinterface;
    /** The item layout, and the view in it that shows the file and opens it when tapped. */
    int layout = R.layout.adapter_captureimages;
    /**
     * itemId is read when each Holder is built, so a subclass must set it in its constructor,
     * before any view is created.
     */
    int itemId = R.id.setimg;

    public Adapter_Captureimages(Context context, ArrayList<String> paths, WebcaptureCreationActivity.myinterface myinterface) {
        this.cn = context;
        this.paths = paths;
        this.myinterface = myinterface;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(cn).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The path is captured per bind, so a recycled holder gets new listeners for its new path
        // in place of the old ones.
        final String path = paths.get(position);
        show(holder.item, path);

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myinterface.myclick(path);
            }
        });
        holder.btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myinterface.Shareclick(path);
            }
        });
        holder.btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myinterface.Deleteclick(path);
            }
        });
    }

    /** Shows the file in its item: the image's thumbnail. */
    void show(View item, String path) {
        // The cast requires the item view to be an ImageView; a subclass whose item is another
        // kind of view has to override show.
        Glide.with(cn).load(path).into((ImageView) item);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        View item;
        ImageView btnshare, btndelete;

        Holder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(itemId);
            btnshare = itemView.findViewById(R.id.btnshare);
            btndelete = itemView.findViewById(R.id.btndelete);
        }
    }
}
