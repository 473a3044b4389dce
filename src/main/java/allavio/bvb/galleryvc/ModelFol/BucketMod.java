/*
 * Holds a MediaStore bucket id and its display name, set once from a cursor row and never changed
 * afterwards.
 */
package allavio.bvb.galleryvc.ModelFol;

/** One media folder (MediaStore bucket). */
public class BucketMod {
    private String id;
    private String name;

    public BucketMod(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
