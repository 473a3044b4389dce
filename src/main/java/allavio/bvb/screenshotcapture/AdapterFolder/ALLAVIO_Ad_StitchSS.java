/*
 * Shows a list of files as thumbnails in a RecyclerView, loading each by its absolute path with
 * Glide. Each row has a delete button. On every bind, the row and the button get their size, and
 * the button gets its margins, through ALLAVIO_MyUtils. Only the delete button has a click
 * listener. It passes the row's position and File to the ALLAVIO_OnMyCommonItem callback, which
 * carries out the action.
 */
package allavio.bvb.screenshotcapture.AdapterFolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import allavio.bvb.screenshotcapture.InterfaceFol.ALLAVIO_OnMyCommonItem;
import allavio.bvb.screenshotcapture.R;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyUtils;

public class ALLAVIO_Ad_StitchSS extends RecyclerView.Adapter<ALLAVIO_Ad_StitchSS.Holder> {

    /**
     * The constructor replaces this list with the caller's list. Removing a file from that list is
     * what drops its row once the adapter is notified.
     */
    ArrayList<File> allfile = new ArrayList<>();
    Context cn;
    ALLAVIO_OnMyCommonItem onMyCommonItem;
    public ALLAVIO_Ad_StitchSS(Context cn, ArrayList<File> allfile, ALLAVIO_OnMyCommonItem onMyCommonItem )
    {
        this.cn=cn;
        this.allfile=allfile;
        this.onMyCommonItem=onMyCommonItem;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(cn).inflate(R.layout.allavio_ad_stitchss,parent,false);
        return new Holder(view);
    }
 
    @Override
    public void onBindViewHolder(@NonNull Holder holder,final int position) {
        // Sizes are applied on every bind, not only at inflation, so recycled rows get them as
        // well.
        ALLAVIO_MyUtils.setsize(cn,holder.laymain,244,349);
        ALLAVIO_MyUtils.setsize(cn,holder.btndelete,45,true);
        ALLAVIO_MyUtils.setmargin(cn,holder.btndelete,0,20,20,0);

        File f = allfile.get(position);
        // Glide loads from the absolute path string, so only the File's location is used here.
        Glide.with(cn).load(f.getAbsolutePath()).into(holder.setimg);

        holder.btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the position and the File come from the values at bind time, not from a
                // fresh lookup when the tap happens.
                onMyCommonItem.OnMyClick1(position,allfile.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return allfile.size();
    }

    class Holder extends RecyclerView.ViewHolder
    {
        LinearLayout laymain;
        ImageView setimg,btndelete;
        public Holder(@NonNull View itemView) {
            super(itemView);

            laymain=itemView.findViewById(R.id.laymain);
            setimg=itemView.findViewById(R.id.setimg);
            btndelete=itemView.findViewById(R.id.btndelete);
        }
    }
}
