package allavio.bvb.screenshotcapture.Utility;

import com.squareup.seismic.ShakeDetector;

/** The shake detector of com.squareup:seismic, with the listener the floating widget service implements. */
public class RANDYRANKIN_ShakeDetector extends ShakeDetector {

    public interface Listener extends ShakeDetector.Listener {
    }

    public RANDYRANKIN_ShakeDetector(Listener listener) {
        super(listener);
    }
}
