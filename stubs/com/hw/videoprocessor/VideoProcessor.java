/* Stand-in for the VideoProcessor library (not served by the registry), with the member names
 * its callers use: f(context) processor, x(input), A(output), p(bitrate), C(progress), B() run.
 * Re-encoding is the device codec's work: this stand-in copies the input to the output and
 * reports progress 1. */
package com.hw.videoprocessor;

import android.content.Context;

import com.hw.videoprocessor.util.VideoProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoProcessor {
    public static Processor f(Context context) {
        return new Processor();
    }

    public static class Processor {
        private String input;
        private String output;
        private int bitrate;
        private VideoProgressListener listener;

        public Processor x(String input) {
            this.input = input;
            return this;
        }

        public Processor A(String output) {
            this.output = output;
            return this;
        }

        public Processor p(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Processor C(VideoProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public void B() throws IOException {
            File out = new File(output);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            try (InputStream in = new FileInputStream(input); OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                }
            }
            if (listener != null) {
                listener.onProgress(1f);
            }
        }
    }
}
