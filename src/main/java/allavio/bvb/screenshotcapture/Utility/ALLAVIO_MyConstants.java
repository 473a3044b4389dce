package allavio.bvb.screenshotcapture.Utility;

public class ALLAVIO_MyConstants {
    /** Folder under getFilesDir() that holds the images of the stitch in progress. */
    public static final String StitchSS = "StitchSS";
    /** Folder under external storage that saveBitmap writes and the creations list reads. */
    public static final String ScreenShots = "Screenshot Capture";
}
