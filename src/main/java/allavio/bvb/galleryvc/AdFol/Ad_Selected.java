package allavio.bvb.galleryvc.AdFol;

import android.content.Context;

import java.util.ArrayList;

import allavio.bvb.galleryvc.InterfaceFol.OnMyItemClick;
import allavio.bvb.galleryvc.R;

/**
 * The strip of selected files, in the order of the list it is given, each with its remove mark; a
 * tap reports the position so the caller can drop that entry.
 */
public class Ad_Selected extends Ad_Videplist {

    public Ad_Selected(Context context, ArrayList<String> list, OnMyItemClick listener) {
        super(context, list, listener);
        layout = R.layout.galleryvc_selected_item;
    }
}
