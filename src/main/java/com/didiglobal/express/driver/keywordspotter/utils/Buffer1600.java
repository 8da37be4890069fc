package com.didiglobal.express.driver.keywordspotter.utils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A fixed ring of 1600 floats. The write position wraps to 0 whenever the ring fills.
 */
public final class Buffer1600 {

    @NotNull
    public final float[] samples = new float[1600];

    public int writePosition = 0;

    @NotNull
    public final float[] getSamples() {
        // Returns the live array, so later writes change what the caller sees.
        return this.samples;
    }

    /**
     * Returns true if the ring filled at least once during this call. Example: at position 1500,
     * writing 250 copies 100, wraps, copies 150, ends at 150 and returns true. input must hold
     * at least inputLength values.
     */
    public final boolean write(@Nullable float[] input, int inputLength) {
        boolean hasNewData = false;

        if (input != null && inputLength > 0) {
            int remainLength = inputLength;
            int position = 0;
            // A write longer than 1600 laps the ring and overwrites its own earlier samples.
            while (remainLength > 0) {
                int availableLen = this.samples.length - this.writePosition;
                int copyLen = Math.min(availableLen, remainLength);
                System.arraycopy(input, position, this.samples, this.writePosition, copyLen);
                position += copyLen;
                this.writePosition += copyLen;
                remainLength -= copyLen;

                if (this.writePosition == this.samples.length) {
                    this.writePosition = 0;
                    hasNewData = true;
                }
            }
        }

        return hasNewData;
    }

}
