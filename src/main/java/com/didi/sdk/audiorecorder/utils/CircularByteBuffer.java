/*
 * Shares a fixed-size ring of bytes held in an Android MemoryFile, opened from a
 * ParcelFileDescriptor, so a writer and a reader can pass PCM audio through it. Bytes go in
 * through the inner OutputStream, which copies them into the memory file and advances
 * writePosition. They come out through the inner InputStream, which advances readPosition. Both
 * streams sleep in 100 ms steps while the ring is full or empty. Each position change is pushed to
 * an optional IMemControl. Once a RecordListener2 is set, a background thread reads the stream and
 * hands each chunk to that listener. Parceling carries the four positions and the descriptor, and
 * the receiving side reopens the memory file.
 */
package com.didi.sdk.audiorecorder.utils;

import android.os.MemoryFile;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import com.didi.sdk.audiorecorder.IMemControl;
import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CircularByteBuffer implements Parcelable {

    /**
     * Used only to wake the "record" thread when a listener arrives; buffer state is guarded by
     * the instance monitor instead.
     */
    private final Object READ_LOCK = new Object();

    /**
     * Passed to MemoryFileHelper as the size to open; all ring arithmetic uses memoryFile.length()
     * rather than this constant.
     */
    public static final int DEFAULT_SIZE = 1024 * 1024;

    /**
     * Positions are byte offsets in [0, length) and wrap to 0. readPosition == writePosition means
     * the ring is empty.
     */
    protected volatile int readPosition = 0;

    protected volatile int writePosition = 0;

    protected volatile int markPosition = 0;

    /**
     * Read limit from the last mark(int); ensureMark drops the mark once more than this many bytes
     * have been read past it.
     */
    protected volatile int markSize = 0;

    protected InputStream in = new CircularByteBufferInputStream();

    protected boolean inputStreamClosed = false;

    protected OutputStream out = new CircularByteBufferOutputStream();

    protected boolean outputStreamClosed = false;

    private MemoryFile memoryFile;
    private ParcelFileDescriptor memoryFd;
    /**
     * Volatile because the read thread polls it outside any lock.
     */
    private volatile AudioRecorder.RecordListener2 recordListener2;

    /**
     * Optional; while null, the sync methods only update the local fields.
     */
    private IMemControl memControl;

    /**
     * Only a RecordListener2 is accepted; null or any other listener returns early and leaves the
     * current one in place. The thread is started only from the NEW state, so repeated calls never
     * start it twice, and notifyAll cuts short its 3-second wait.
     */
    public synchronized void setRecordListener(AudioRecorder.RecordListener recordListener) {
        if (recordListener != null && recordListener instanceof AudioRecorder.RecordListener2) {
            this.recordListener2 = (AudioRecorder.RecordListener2) recordListener;
        } else {
            return;
        }
        if (dataReadThread.getState() == Thread.State.NEW) {
            dataReadThread.start();
        }
        synchronized (READ_LOCK) {
            READ_LOCK.notifyAll();
        }
    }

    /**
     * Built by the field initializer for every instance, including one made from a Parcel, but not
     * started until setRecordListener.
     */
    private Thread dataReadThread = newReadThread();

    /**
     * The loop polls recordListener2 on every pass, so a listener set later is picked up within
     * the 3-second wait. An interrupt during the wait ends the thread. An IOException from the
     * read also ends the thread.
     */
    private Thread newReadThread() {
        return new Thread(new Runnable() {
            @Override public void run() {
                // The same array is passed to onGetPcmStream on every call and overwritten by the
                // next read.
                byte[] buffer = new byte[4096];
                while (true) {
                    if (recordListener2 == null) {
                        synchronized (READ_LOCK) {
                            try {
                                READ_LOCK.wait(3000);
                            } catch (InterruptedException e) {
                                break;
                            }
                        }
                    }
                    if (recordListener2 != null) {
                        int c = -1;
                        try {
                            // This call itself blocks, polling every 100 ms until data exists or
                            // the writer closes.
                            c = getInputStream().read(buffer);
                        } catch (IOException e) {
                            break;
                        }
                        if (c > 0) {
                            recordListener2.onGetPcmStream(buffer, 0, c);
                        }
                    }
                }
            }
        }, "record");
    }

    @Override public String toString() {
        return "CircularByteBuffer{" +
                "readPosition=" + readPosition +
                ", writePosition=" + writePosition +
                ", markPosition=" + markPosition +
                ", markSize=" + markSize +
                '}';
    }

    /**
     * Resets positions and reopens both streams, but leaves markSize as is and does not push the
     * new positions to memControl.
     */
    public void clear() {
        synchronized (this) {
            readPosition = 0;
            writePosition = 0;
            markPosition = 0;
            outputStreamClosed = false;
            inputStreamClosed = false;
        }
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public InputStream getInputStream() {
        return in;
    }

    public int getAvailable() {
        synchronized (this) {
          return available();
        }
    }

    public int getSpaceLeft() {
        synchronized (this) {
          return spaceLeft();
        }
    }

    public int getSize() {
        synchronized (this) {
            return memoryFile.length();
        }
    }

    /**
     * One slot stays unused so a full ring never looks empty. Free space is counted from
     * markPosition, not readPosition, so marked bytes are kept. Example: length 10, mark 3, write
     * 8 gives 10 - 1 - 5 = 4.
     */
    private int spaceLeft() {
        if (writePosition < markPosition) {
            return markPosition - writePosition - 1;
        } else {
            return memoryFile.length() - 1 - (writePosition - markPosition);
        }
    }

    /**
     * In the wrapped case this yields length - (read - write). Example: length 10, read 8, write 3
     * gives 10 - 5 = 5 bytes.
     */
    private int available() {
        int endPoint;
        int startPoint;

        if (readPosition <= writePosition) {
            endPoint = writePosition;
            startPoint = readPosition;
        } else {
            endPoint = memoryFile.length();
            startPoint = readPosition - writePosition;
        }

        return endPoint - startPoint;
    }

    /**
     * Counts bytes read since the mark, with the same wrap rule as available(). Example: length
     * 10, mark 8, read 2 gives 10 - 6 = 4.
     */
    private int marked() {
        int endPoint;
        int startPoint;

        if (markPosition <= readPosition) {
            endPoint = readPosition;
            startPoint = markPosition;
        } else {
            endPoint = memoryFile.length();
            startPoint = markPosition - readPosition;
        }

        return endPoint - startPoint;
    }

    /**
     * Once reading has passed the mark limit, the mark moves up to readPosition, which frees that
     * space for the writer.
     */
    private void ensureMark() {
        if (marked() > markSize) {
            markPosition = readPosition;
            markSize = 0;
        }
    }

   /**
    * Opens the memory file at once; every size query afterwards depends on it.
    */
   public CircularByteBuffer(ParcelFileDescriptor pfd) {
       this.memoryFd = pfd;
       this.memoryFile = MemoryFileHelper.openMemoryFile(memoryFd, DEFAULT_SIZE, 3);
    }

    protected class CircularByteBufferInputStream extends InputStream {
        public int available() throws IOException {
            synchronized (CircularByteBuffer.this) {
                if (inputStreamClosed) {
                    throw new IOException("InputStream has been closed, it is not ready.");
                }
                return CircularByteBuffer.this.available();
            }
        }

        public void close() throws IOException {
            synchronized (CircularByteBuffer.this) {
                inputStreamClosed = true;
            }
        }

        public void mark(int readLimit) {
            synchronized (CircularByteBuffer.this) {
                // A limit of length - 1 or more is ignored, since the writer could never leave
                // that much marked data unread.
                if (memoryFile.length() - 1 > readLimit) {
                    markSize = readLimit;
                    markPosition = readPosition;
                }
            }
        }

        public boolean markSupported() {
            return true;
        }

        public int read() throws IOException {
            return 0;
        }

        public int read(byte[] b) throws IOException {
            return read(b, 0, b.length);
        }

        /**
         * Returns between 1 and len bytes as soon as any are available, without waiting to fill
         * len. It returns -1 only when the ring is empty and the output stream is closed.
         * Otherwise it sleeps and retries, and an interrupt becomes an IOException.
         */
        public int read(byte[] b, int off, int len) throws IOException {
            for (; ; ) {
                int actuallyRead = 0;

                synchronized (CircularByteBuffer.this) {
                    if (inputStreamClosed) {
                        throw new IOException(
                                "InputStream has been closed; cannot read from a closed InputStream.");
                    }

                    int available = CircularByteBuffer.this.available();
                    if (available > 0) {
                        actuallyRead = Math.min(len, available);
                        // Splits the copy at the end of the memory file. Example: length 10, read
                        // 8, write 3, len 4 gives actuallyRead 4, endWithinHead 2 from offsets 8
                        // and 9, startWithinTail 2 from offsets 0 and 1, and a new readPosition of
                        // 2.
                        int endWithinHead = Math.min(actuallyRead, memoryFile.length() - readPosition);
                        int startWithinTail = actuallyRead - endWithinHead;

                        memoryFile.readBytes(b, readPosition, off, endWithinHead);
                        if (startWithinTail > 0) {
                            memoryFile.readBytes(b, 0, off + endWithinHead, startWithinTail);
                            readPosition = startWithinTail;
                        } else {
                            readPosition += actuallyRead;
                        }

                        // An unwrapped read that ends exactly at the end of the file lands on
                        // length, so it is folded back to 0.
                        if (readPosition == memoryFile.length()) {
                            readPosition = 0;
                        }

                        try {
                            // This also sets markPosition to readPosition, so after a read the
                            // mark always sits at the read point. A RemoteException is only
                            // printed, and the local positions stay updated.
                            syncReadPosition(readPosition);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        ensureMark();

                        return actuallyRead;
                    } else if (outputStreamClosed) {
                        return -1;
                    }
                }

                // Sleeping outside the synchronized block lets the writer take the lock meanwhile.
                try {
                    Thread.sleep(100);
                } catch (Exception exception) {
                    throw new IOException("Blocking read operation interrupted.");
                }
            }
        }

        public void reset() throws IOException {
            synchronized (CircularByteBuffer.this) {
                if (inputStreamClosed) {
                    throw new IOException(
                            "InputStream has been closed; cannot reset a closed InputStream.");
                }
                readPosition = markPosition;
            }
        }

        /**
         * Moves readPosition without copying bytes; n is cast to int before use. Unlike read, it
         * does not call syncReadPosition, so markPosition and memControl are not updated here. It
         * returns 0 when empty with the writer closed, and otherwise waits like read.
         */
        public long skip(long n) throws IOException, IllegalArgumentException {
            for (; ; ) {
                synchronized (CircularByteBuffer.this) {
                    if (inputStreamClosed) {
                        throw new IOException(
                                "InputStream has been closed; cannot skip bytes on a closed InputStream.");
                    }

                    int available = CircularByteBuffer.this.available();
                    if (available > 0) {
                        int actuallySkipped = Math.min((int) n, available);
                        int endWithinHead = Math.min(actuallySkipped, memoryFile.length() - readPosition);
                        int startWithinTail = actuallySkipped - endWithinHead;

                        if (startWithinTail > 0) {
                            readPosition = startWithinTail;
                        } else {
                            readPosition += actuallySkipped;
                        }

                        if (readPosition == memoryFile.length()) {
                            readPosition = 0;
                        }

                        ensureMark();

                        return actuallySkipped;
                    } else if (outputStreamClosed) {
                        return 0;
                    }
                }

                try {
                    Thread.sleep(100);
                } catch (Exception exception) {
                    throw new IOException("Blocking read operation interrupted.");
                }
            }
        }
    }

    protected class CircularByteBufferOutputStream extends OutputStream {

        /**
         * Flush runs only on the first close. If the input side is already closed, flush throws
         * before the flag is set.
         */
        public void close() throws IOException {
            synchronized (CircularByteBuffer.this) {
                if (!outputStreamClosed) {
                    flush();
                }
                outputStreamClosed = true;
            }
        }

        /**
         * Writes land in the memory file directly, so flush only checks that both sides are still
         * open.
         */
        public void flush() throws IOException {
            synchronized (CircularByteBuffer.this) {
                if (outputStreamClosed) {
                    throw new IOException(
                            "OutputStream has been closed; cannot flush a closed OutputStream.");
                }

                if (inputStreamClosed) {
                    throw new IOException("Buffer closed by inputStream; cannot flush.");
                }
            }
        }

        public void write(int b) {
        }

        public void write(byte[] b) throws IOException {
            write(b, 0, b.length);
        }

        /**
         * Loops until all len bytes fit, rechecking both closed flags on every pass. While the
         * ring is full it sleeps 100 ms with the lock released, and an interrupt becomes an
         * IOException.
         */
        public void write(byte[] b, int off, int len) throws IOException {
            while (len > 0) {
                synchronized (CircularByteBuffer.this) {
                    if (outputStreamClosed) {
                        throw new IOException(
                                "OutputStream has been closed; " +
                                        "cannot write to a closed OutputStream.");
                    }

                    if (inputStreamClosed) {
                        throw new IOException(
                                "Buffer closed by InputStream; cannot write to a closed buffer.");
                    }

                    int spaceLeft = spaceLeft();
                    int toBeWritten = Math.min(len, spaceLeft);
                    // Example: length 10, mark 3, write 8, len 6 gives spaceLeft 4 and toBeWritten
                    // 4. That is endWithinTail 2 at offsets 8 and 9, then startWithinHead 2 at
                    // offsets 0 and 1, and writePosition ends at 2.
                    int endWithinTail = Math.min(toBeWritten, memoryFile.length() - writePosition);
                    int startWithinHead = Math.min(toBeWritten - endWithinTail, memoryFile.length() - markPosition - 1);
                    int actuallyWritten = endWithinTail + startWithinHead;

                    if (endWithinTail > 0) {
                        memoryFile.writeBytes(b, off, writePosition, endWithinTail);
                    }

                    if (startWithinHead > 0) {
                        memoryFile.writeBytes(b, off + endWithinTail, 0, startWithinHead);
                        writePosition = startWithinHead;
                    } else {
                        writePosition += actuallyWritten;
                    }

                    // A write that ends exactly at the end of the file wraps to 0.
                    if (writePosition == memoryFile.length()) writePosition = 0;

                    // The position is already advanced locally even if the remote call fails.
                    try {
                        syncWritePosition(writePosition);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    off += actuallyWritten;
                    len -= actuallyWritten;
                }

                // Only a pass that left bytes unwritten waits before trying again.
                if (len > 0) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception exception) {
                        throw new IOException("Waiting for available space in buffer interrupted.");
                    }
                }
            }
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other misaligns every value.
     */
    protected CircularByteBuffer(Parcel in) {
        this.readPosition = in.readInt();
        this.writePosition = in.readInt();
        this.markPosition = in.readInt();
        this.markSize = in.readInt();
        this.memoryFd = in.readParcelable(ParcelFileDescriptor.class.getClassLoader());
        this.memoryFile = MemoryFileHelper.openMemoryFile(memoryFd, DEFAULT_SIZE, 3);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The descriptor is written last, after the four int positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.readPosition);
        dest.writeInt(this.writePosition);
        dest.writeInt(this.markPosition);
        dest.writeInt(this.markSize);
        dest.writeParcelable(this.memoryFd, flags);
    }

    public static final Creator<CircularByteBuffer> CREATOR = new Creator<CircularByteBuffer>() {
        @Override
        public CircularByteBuffer createFromParcel(Parcel in) {
            return new CircularByteBuffer(in);
        }

        @Override
        public CircularByteBuffer[] newArray(int size) {
            return new CircularByteBuffer[size];
        }
    };

    /**
     * Sets markPosition as well as readPosition, so any mark set through mark(int) is replaced by
     * the current read point.
     */
    public void syncReadPosition(int readPosition) throws RemoteException {
        this.readPosition = readPosition;
        this.markPosition = readPosition;

        if (memControl != null) {
            memControl.syncReadPosition(this.readPosition);
        }
    }

    /**
     * Mirrors the new write position to memControl when one is set.
     */
    public void syncWritePosition(int writePosition) throws RemoteException {
        this.writePosition = writePosition;

        if (memControl != null) {
            memControl.syncWritePosition(this.writePosition);
        }
    }

    /**
     * Pushes the write position first and then the read position, so the remote side starts from
     * this buffer's current state. A RemoteException is printed and stops the read position from
     * being sent.
     */
    public void setMemControl(IMemControl memControl) {
        this.memControl = memControl;

        try {
            syncWritePosition(this.writePosition);
            syncReadPosition(this.readPosition);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
