/*
 * Binds a list of file paths to grid cells and loads each path as a thumbnail with Glide. A cell
 * shows the layselect mark when NexonGallery.allselectedpath contains its path. Taps go to the
 * OnMyItemClick listener with position and path, so the caller decides what selecting means. A
 * subclass such as Ad_Selected swaps the inflated item layout by setting layout in its
 * constructor.
 */
package allavio.bvb.galleryvc.AdFol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import allavio.bvb.galleryvc.ActivityFol.NexonGallery;
import allavio.bvb.galleryvc.InterfaceFol.OnMyItemClick;
import allavio.bvb.galleryvc.R;

/**
 * The file grid of one bucket. Files that are in NexonGallery.allselectedpath show the selection
 * mark; a tap reports the position and path.
 */
public class Ad_Videplist extends RecyclerView.Adapter<Ad_Videplist.Holder> {
    Context cn;
    ArrayList<String> list;
    OnMyItemClick listener;
    /**
     * Package-visible so a subclass can choose its own item layout; it is read in
     * onCreateViewHolder, so it must be set before the adapter creates any view.
     */
    int layout = R.layout.galleryvc_file_item;

    public Ad_Videplist(Context context, ArrayList<String> list, OnMyItemClick listener) {
        this.cn = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(cn).inflate(layout, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        final String path = list.get(position);
        Glide.with(cn).load(path).into(holder.setimg);
        // Selection is read from the shared collection at bind time, so a change to it shows only
        // after this cell is rebound; GONE also strips the mark from a recycled cell that was
        // selected before.
        holder.layselect.setVisibility(NexonGallery.allselectedpath.contains(path) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnMyClick(position, path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView setimg;
        View layselect;

        Holder(@NonNull View itemView) {
            super(itemView);
            setimg = itemView.findViewById(R.id.setimg);
            layselect = itemView.findViewById(R.id.layselect);
        }
    }
}
