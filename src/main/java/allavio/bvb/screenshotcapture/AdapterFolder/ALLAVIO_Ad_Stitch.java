/*
 * Shows a list of image sources in a RecyclerView, each at screen width, with its height set by
 * the image's own aspect ratio. On each bind, Glide decodes the source as a bitmap into a
 * CustomTarget stored on the holder. When the bitmap is ready, ALLAVIO_MyUtils resizes it, the
 * image view is given the same dimensions, and the bitmap is set. A tap on an image passes its
 * position and source string to the ALLAVIO_OnMyCommonItem callback.
 */
package allavio.bvb.screenshotcapture.AdapterFolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

import allavio.bvb.screenshotcapture.InterfaceFol.ALLAVIO_OnMyCommonItem;
import allavio.bvb.screenshotcapture.R;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyUtils;

public class ALLAVIO_Ad_Stitch extends RecyclerView.Adapter<ALLAVIO_Ad_Stitch.Holder> {

    /**
     * The constructor replaces this list with the caller's list. Each entry is handed to Glide's
     * load as a string, and the same string is passed back on click.
     */
    ArrayList<String> allimages = new ArrayList<>();
    Context cn;
    ALLAVIO_OnMyCommonItem onMyCommonItem;
    public  ALLAVIO_Ad_Stitch(Context cn, ArrayList<String> allimages, ALLAVIO_OnMyCommonItem onMyCommonItem )
    {
        this.cn=cn;
        this.allimages=allimages;
        this.onMyCommonItem=onMyCommonItem;
    }
 
    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(cn).inflate(R.layout.allavio_ad_stitch,parent,false);
        return new Holder(view);
    }
 
    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        // Caching is off in both memory and disk, so every bind decodes the source again.
        // CustomTarget hands over the raw bitmap so the view can be sized before it is shown. The
        // holder's earlier request is cleared first, so a late bitmap cannot land in a reused row.
        Glide.with(cn).clear(holder.target);
        holder.target = Glide.with(cn)
                .asBitmap()
                .load(allimages.get(position))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Height over width, so a 1080x2160 image gives 2.0 and a 1080x540 image
                        // gives 0.5.
                        float ratio=(float)resource.getHeight()/resource.getWidth();

                        // This is the height the image would have if it were drawn 1080 units
                        // wide.
                        int newh= (int) (1080*ratio);
                        // Multiplying by 1080 and then dividing by 1080 leaves W equal to the
                        // screen width in pixels.
                        int W=1080*cn.getResources().getDisplayMetrics().widthPixels/1080;
                        // With ratio 2.0 on a 1080px screen, newh = 2160 and H = 2160*1080/1080 =
                        // 2160. Integer division truncates.
                        int H=newh*cn.getResources().getDisplayMetrics().widthPixels/1080;

                        // The bitmap and the image view get the same W and H, so the shown image
                        // keeps the source's aspect ratio at full screen width.
                        Bitmap resized = ALLAVIO_MyUtils.getBitmapResize(cn,resource,W,H);
                        ALLAVIO_MyUtils.setsizedirect(cn,holder.setimg,W,H);
                        holder.setimg.setImageBitmap(resized);
                    }

                    // Clearing the target at the start of the next bind leads here, and nothing
                    // resets the view. The bitmap stays until the next onResourceReady replaces
                    // it.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });

        holder.setimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the row is bound, so the callback gets that index
                // and its source string.
                onMyCommonItem.OnMyClick1(position,allimages.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return allimages.size();
    }

    class Holder extends RecyclerView.ViewHolder
    {
        ImageView setimg;
        /**
         * Holds this row's current Glide request so the next bind can clear it first. It is null
         * until the first bind assigns it.
         */
        CustomTarget<Bitmap> target;
        public Holder(@NonNull View itemView) {
            super(itemView);
            setimg=itemView.findViewById(R.id.setimg);
        }
    }
}
