package allavio.bvb.screenshotcapture.Utility;

import android.content.Context;
import android.media.MediaActionSound;

/** The camera shutter sound, played when a screenshot is taken with "sound" on. */
public class Sound_Beep {
    public static void PlaySound(Context cn) {
        new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);
    }
}
