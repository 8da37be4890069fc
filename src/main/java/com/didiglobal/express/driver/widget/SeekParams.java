package com.didiglobal.express.driver.widget;

/**
 * Holds the current seek state of an IndicatorSeekBar.
 */

public class SeekParams {

    /**
     * SeekBar
     */
    public IndicatorSeekBar seekBar;

    /**
     * Currently progress value
     */
    public int progress;

    /**
     * Currently float progress value
     */
    public float progressFloat;

    /**
     * Thumb X position
     */
    public int thumbPosition;

    /**
     * Current tick text
     */
    public String tickText;

    /**
     * Interactive by user?
     */
    public boolean fromUser;

    /**
     * Only the seek bar is set here; the other fields keep Java defaults (0, 0f, null, false)
     * until assigned.
     */
    public SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
