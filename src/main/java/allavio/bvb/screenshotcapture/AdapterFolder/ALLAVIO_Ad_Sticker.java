/*
 * Shows a list of sticker file names as images in a RecyclerView, loading each one with Glide from
 * the app's assets sticker folder. Each row is sized through ALLAVIO_MyUtils when it is bound. A
 * tap on a row passes its position and file name to the ALLAVIO_OnMyCommonItem callback, which
 * decides what to do with the sticker.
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

import java.util.ArrayList;

import allavio.bvb.screenshotcapture.InterfaceFol.ALLAVIO_OnMyCommonItem;
import allavio.bvb.screenshotcapture.R;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyUtils;

public class ALLAVIO_Ad_Sticker extends RecyclerView.Adapter<ALLAVIO_Ad_Sticker.Holder> {

    /**
     * The constructor replaces this empty list with the caller's list. The item count and every
     * lookup then read that same list object, so the caller's later changes to it are what the
     * adapter shows.
     */
    ArrayList<String> allsticker = new ArrayList<>();
    Context cn;
    ALLAVIO_OnMyCommonItem onMyCommonItem;
    public  ALLAVIO_Ad_Sticker(Context cn, ArrayList<String> allsticker, ALLAVIO_OnMyCommonItem onMyCommonItem )
    {
        this.cn=cn;
        this.allsticker=allsticker;
        this.onMyCommonItem=onMyCommonItem;
    }
    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(cn).inflate(R.layout.allavio_ad_sticker,parent,false);
        return new Holder(view);
    }
 
    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        ALLAVIO_MyUtils.setsize(cn,holder.laymain,300,true);
        ALLAVIO_MyUtils.setsize(cn,holder.setsticker,250,true);
        String filename = "file:///android_asset/sticker/" + allsticker.get(position);

        Glide.with(cn).load(filename).into(holder.setsticker);


        holder.laymain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the row is bound, so the callback gets the index
                // and name from that bind.
                onMyCommonItem.OnMyClick1(position,allsticker.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return allsticker.size();
    }

    /**
     * Looks up the root layout and the image view once for each inflated row, so binds can reuse
     * them.
     */
    class Holder extends RecyclerView.ViewHolder
    {
        ImageView setsticker;
        LinearLayout laymain;
        public Holder(@NonNull View itemView) {
            super(itemView);
            laymain=itemView.findViewById(R.id.laymain);
            setsticker=itemView.findViewById(R.id.setsticker);
        }
    }
}
