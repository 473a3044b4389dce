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

import allavio.bvb.galleryvc.InterfaceFol.OnMyItemClick;
import allavio.bvb.galleryvc.R;

/**
 * The strip of selected files, in the order of the list it is given; a tap reports the position so
 * the caller can drop that entry.
 */
public class Ad_Selected extends RecyclerView.Adapter<Ad_Selected.Holder> {
    Context cn;
    ArrayList<String> list;
    OnMyItemClick listener;

    public Ad_Selected(Context context, ArrayList<String> list, OnMyItemClick listener) {
        this.cn = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(cn).inflate(R.layout.galleryvc_selected_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        Glide.with(cn).load(list.get(position)).into(holder.setimg);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnMyClick(position, list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView setimg;

        Holder(@NonNull View itemView) {
            super(itemView);
            setimg = itemView.findViewById(R.id.setimg);
        }
    }
}
