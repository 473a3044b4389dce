package allavio.bvb.galleryvc.AdFol;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import allavio.bvb.galleryvc.InterfaceFol.OnMyItemClick;
import allavio.bvb.galleryvc.ModelFol.BucketMod;

public class Ad_Videplist extends RecyclerView.Adapter<Ad_Videplist.Holder> {
    public Ad_Videplist(Context context, ArrayList<String> list, OnMyItemClick listener) {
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
