/*
 * Item callback with two actions, each carrying a position and an untyped object.
 */
package allavio.bvb.screenshotcapture.InterfaceFol;

public interface ALLAVIO_OnMyCommonItem {
    void OnMyClick1(int position, Object object);

    void OnMyClick2(int position, Object object);
}
