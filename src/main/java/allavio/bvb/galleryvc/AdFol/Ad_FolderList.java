/*
 * Binds a list of BucketMod folders to rows that show each folder's name. The row at index current
 * gets the accent background. A tap goes to the OnFolderItemselect listener with the row's index
 * and folder. The caller moves the highlight through setcurrent, which redraws every row.
 */
package allavio.bvb.galleryvc.AdFol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import allavio.bvb.galleryvc.InterfaceFol.OnFolderItemselect;
import allavio.bvb.galleryvc.ModelFol.BucketMod;
import allavio.bvb.galleryvc.R;

/**
 * The folder strip. The open folder (the first one until setcurrent says otherwise) is marked.
 */
public class Ad_FolderList extends RecyclerView.Adapter<Ad_FolderList.Holder> {
    Context cn;
    ArrayList<BucketMod> list;
    OnFolderItemselect listener;
    /**
     * Index of the highlighted row; starting at 0 marks the first folder until setcurrent is
     * called.
     */
    int current = 0;

    public Ad_FolderList(Context context, ArrayList<BucketMod> list, OnFolderItemselect listener) {
        this.cn = context;
        this.list = list;
        this.listener = listener;
    }

    public void setcurrent(int pos) {
        current = pos;
        // All rows are redrawn because both the previously highlighted row and the new one must
        // change colour.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(cn).inflate(R.layout.galleryvc_folder_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        holder.setname.setText(list.get(position).getName());
        // A background resource of 0 clears the accent, which matters because rows are recycled: a
        // reused row that was highlighted would otherwise keep its colour at a new position.
        holder.setname.setBackgroundResource(position == current ? R.color.colorAccent : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMyClick(position, list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView setname;

        Holder(@NonNull View itemView) {
            super(itemView);
            setname = itemView.findViewById(R.id.setname);
        }
    }
}
