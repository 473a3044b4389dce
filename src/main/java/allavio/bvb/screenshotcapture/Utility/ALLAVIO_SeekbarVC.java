/*
 * Maps a SeekBar's integer progress from 0 to 100 onto a float range. setProgress(float) turns a
 * value into a step, and the wrapped listener turns each step back into a value and reports both.
 * Both conversions read the range at call time, so setMinVal and setMaxVal should be called first.
 */
package allavio.bvb.screenshotcapture.Utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** A seek bar over a float range from setMinVal to setMaxVal. */
public class ALLAVIO_SeekbarVC extends SeekBar {
    private float minVal = 0;
    private float maxVal = 100;

    public ALLAVIO_SeekbarVC(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
    }

    public void setMinVal(float minVal) {
        this.minVal = minVal;
    }

    public void setMaxVal(float maxVal) {
        this.maxVal = maxVal;
    }

    public void setProgress(float value) {
        // With a range of 0 to 2, a value of 0.5 gives round(0.5 * 100 / 2) = 25. Values outside
        // the range give steps outside 0 to 100.
        setProgress(Math.round((value - minVal) * getMax() / (maxVal - minVal)));
    }

    public void setOnSeekBarChangeListener(final OnMySeekChange onMySeekChange) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The reverse of setProgress: step 25 in a range of 0 to 2 reports 0 + 25 * 2 /
                // 100 = 0.5, along with the raw step.
                onMySeekChange.onChange(progress, minVal + progress * (maxVal - minVal) / getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public interface OnMySeekChange {
        void onChange(int position, float value);
    }
}
