/*
 * Dumps raw PCM audio to files on external storage for debugging, one RandomAccessFile per stream
 * type held in static fields, and does nothing at all while enabled is false. writeData picks the
 * file for a type, creates it lazily through createFile, and appends each chunk at the end. The
 * close methods close files and null their fields, so the next write reopens them. A separate temp
 * file under FILENAME is fed by writeTmpPcm and closed by closeTmpPcm, and deleteOldFiles clears
 * that directory once the date has moved on.
 */
package com.weltetor.speechdetect.framework;

import com.weltetor.speechdetect.framework.utils.SpeechTimeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.UUID;

public class SavePcm {
    private static final String FILENAME = "/mnt/sdcard/SPEECHWL";
    private static String sdkFileName = "speech-sdk.pcm";
    /**
     * Computed once at class load, so every temp write in the process goes to the same file, and
     * deleteOldFiles compares against the load time, not the time of the last write.
     */
    private static String tmpFileName = SpeechTimeUtil.format(new Date()) + "_tmp.pcm";
    public static boolean enabled = false;

    public static FileOutputStream mFileOutputStream;
    public static RandomAccessFile stereoFile;
    public static RandomAccessFile leftFile;
    public static RandomAccessFile rightFile;
    public static RandomAccessFile aecFile;
    public static RandomAccessFile tmpPcmFile;
    public static RandomAccessFile wakeupFile;
    public static RandomAccessFile vadFile;
    public static RandomAccessFile writeAecFile;

    /**
     * Turning the flag off does not close open files, and every close method returns early while
     * it is off, so close streams before disabling.
     */
    public static void setEnabled(boolean enabled) {
        SavePcm.enabled = enabled;
    }

    /**
     * Targets /mnt/sdcard/wake, not the SPEECHWL directory that writeData uses for the same types.
     */
    private static void create() {
        createFile("/mnt/sdcard/wake/test", "stereo");
        createFile("/mnt/sdcard/wake/left", "left");
        createFile("/mnt/sdcard/wake/right", "right");
        createFile("/mnt/sdcard/wake/vad", "vad");
    }

    /**
     * Builds the path as name + "_" + type + ".pcm", e.g. "/mnt/sdcard/SPEECHWL/left" with "left"
     * gives "/mnt/sdcard/SPEECHWL/left_left.pcm", and opens it into the field for that type.
     * Returns "" when disabled or when opening fails. An unknown type opens no file but still
     * returns the path. The name must contain a directory part, since its parent is dereferenced.
     */
    public static String createFile(String name, String type) {
        String path = "";
        if (!enabled) {
            return path;
        }
        try {
            UUID.randomUUID().toString().replace("-", "");
            String file = name + "_" + type + ".pcm";
            File root = new File(file);
            // An existing file is deleted only when its directory already exists, since a missing
            // directory cannot hold one; either way "rw" then starts from an empty file.
            if (!root.getParentFile().exists()) {
                root.getParentFile().mkdirs();
            } else {
                if (root.exists()) root.delete();
            }
            switch (type) {
                case "stereo":
                    stereoFile = new RandomAccessFile(file, "rw");
                    break;
                case "left":
                    leftFile = new RandomAccessFile(file, "rw");
                    break;
                case "right":
                    rightFile = new RandomAccessFile(file, "rw");
                    break;
                case "writeAec":
                    writeAecFile = new RandomAccessFile(file, "rw");
                    break;
                case "aec":
                    aecFile = new RandomAccessFile(file, "rw");
                    break;
                case "wakeup":
                    wakeupFile = new RandomAccessFile(file, "rw");
                    break;
                case "vad":
                    vadFile = new RandomAccessFile(file, "rw");
                    break;
            }
            path = root.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    public static void writeData(byte[] data, int length, String type) {
        if (!enabled) {
            return;
        }
        try {
            // Types other than the seven listed are ignored. The length must not exceed
            // data.length, or write throws an unchecked exception that the IOException handler
            // does not catch.
            switch (type) {
                case "stereo":
                    if (stereoFile == null && enabled) {
                        createFile("/mnt/sdcard/SPEECHWL/test", "stereo");
                        // If createFile failed, the field is still null and the chunk is dropped.
                        if (stereoFile == null) {
                            return;
                        }
                    }
                    // Seeking to the current length makes each write an append even if the file
                    // pointer was moved elsewhere.
                    stereoFile.seek(stereoFile.length());
                    stereoFile.write(data, 0, length);
                    break;
                case "left":
                    // For this and the types below, the call that creates the file writes nothing;
                    // appending starts with the next call.
                    if (leftFile == null) {
                        createFile("/mnt/sdcard/SPEECHWL/left", "left");
                        return;
                    }
                    leftFile.seek(leftFile.length());
                    leftFile.write(data, 0, length);
                    break;
                case "right":
                    if (rightFile == null) {
                        createFile("/mnt/sdcard/SPEECHWL/right", "right");
                        return;
                    }
                    rightFile.seek(rightFile.length());
                    rightFile.write(data, 0, length);
                    break;
                case "writeAec":
                    if (writeAecFile == null) {
                        createFile("/mnt/sdcard/SPEECHWL/writeAec", "writeAec");
                        return;
                    }
                    writeAecFile.seek(writeAecFile.length());
                    writeAecFile.write(data, 0, length);
                    break;
                case "aec":
                    if (aecFile == null) {
                        createFile("/mnt/sdcard/SPEECHWL/aec", "aec");
                        return;
                    }
                    aecFile.seek(aecFile.length());
                    aecFile.write(data, 0, length);
                    break;
                case "wakeup":
                    if (wakeupFile == null) {
                        createFile("/mnt/sdcard/SPEECHWL/wakeup", "wakeup");
                        return;
                    }
                    wakeupFile.seek(wakeupFile.length());
                    wakeupFile.write(data, 0, length);
                    break;
                case "vad":
                    if (vadFile == null) {
                        createFile("/mnt/sdcard/SPEECHWL/vad", "vad");
                        return;
                    }
                    vadFile.seek(vadFile.length());
                    vadFile.write(data, 0, length);
                    break;

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void closeStreams() {
        if (!enabled) {
            return;
        }
        try {
            // Each field is nulled after closing so the next writeData for that type recreates the
            // file, which createFile empties first, so data written before a close is lost once
            // writing starts again.
            if (stereoFile != null) {
                stereoFile.close();
                stereoFile = null;
            }
            if (aecFile != null) {
                aecFile.close();
                aecFile = null;
            }
            if (leftFile != null) {
                leftFile.close();
                leftFile = null;
            }
            if (rightFile != null) {
                rightFile.close();
                rightFile = null;
            }
            if (writeAecFile != null) {
                writeAecFile.close();
                writeAecFile = null;
            }
            if (wakeupFile != null) {
                wakeupFile.close();
                wakeupFile = null;
            }
            if (vadFile != null) {
                vadFile.close();
                vadFile = null;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes only the wakeup and vad dumps, leaving the other channels open for further writes.
     */
    public static void closeWakeupFiles(String name) {
        if (!enabled) {
            return;
        }
        try {
            if (wakeupFile != null) {
                wakeupFile.close();
                wakeupFile = null;
            }
            if (vadFile != null) {
                vadFile.close();
                vadFile = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeTmpPcm(byte[] data, String name, String type) {
        if (!enabled) {
            return;
        }
        try {
            if (tmpPcmFile == null) {
                // prepareFile empties any leftover file of the same name, so reopening after
                // closeTmpPcm starts a fresh file; unlike writeData, the whole array is written.
                tmpPcmFile = new RandomAccessFile(prepareFile(FILENAME + File.separator + tmpFileName), "rw");
            }
            tmpPcmFile.seek(tmpPcmFile.length());
            tmpPcmFile.write(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * Deletes the whole dump directory when the first part of the current date
     * differs from that of the temp file name.
     */
    public static void deleteOldFiles() {
        if (!enabled) {
            return;
        }
        String day = SpeechTimeUtil.format(new Date());
        String[] todayParts = day.split("-");
        // Only the text before the first "-" of each string is compared.
        String tmpFileDay = tmpFileName.split("-")[0];
        if (!todayParts[0].equals(tmpFileDay)) {
            // Removes the entire dump directory, including files from other dump types.
            File deleteFile = new File(FILENAME);
            if (deleteFile.exists()) {
                deleteRecursively(deleteFile);
            }
        }
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; a null
     * listing, from an I/O error, still gets one delete attempt, and a path that is neither a file
     * nor a directory is left alone.
     */
    private static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
        } else if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files == null || files.length == 0) {
                fileOrDirectory.delete();
            } else {
                for (File child : files) {
                    deleteRecursively(child);
                }
                fileOrDirectory.delete();
            }
        }
    }

    /**
     * Same directory and delete logic as createFile, returning the absolute path.
     */
    private static String prepareFile(String dst) {
        File fContent = new File(dst);
        if (!fContent.getParentFile().exists()) {
            fContent.getParentFile().mkdirs();
        } else {
            if (fContent.exists()) fContent.delete();
        }
        return fContent.getAbsolutePath();
    }

    public static void closeTmpPcm() {
        if (!enabled) {
            return;
        }
        try {
            if (tmpPcmFile != null) {
                tmpPcmFile.close();
                // Nulling the field lets the next writeTmpPcm open the file again.
                tmpPcmFile = null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
