/*
 * Callback for a tap on a file cell, giving its position and path.
 */
package allavio.bvb.galleryvc.InterfaceFol;

public interface OnMyItemClick {
    void OnMyClick(int pos, String path);
}
