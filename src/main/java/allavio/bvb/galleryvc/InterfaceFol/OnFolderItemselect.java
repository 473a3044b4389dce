/*
 * Callback for a tap on a folder row, giving its index and bucket.
 */
package allavio.bvb.galleryvc.InterfaceFol;

import allavio.bvb.galleryvc.ModelFol.BucketMod;

public interface OnFolderItemselect {
    void onMyClick(int pos, BucketMod bucketMod);
}
