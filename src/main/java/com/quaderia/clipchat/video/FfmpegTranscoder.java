package com.quaderia.clipchat.video;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.quaderia.clipchat.NativeImageLib;
import com.quaderia.util.Stopwatch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Runs a bundled ffmpeg executable as a child process to transcode clips and to grab single
 * thumbnail frames.
 */
public final class FfmpegTranscoder {

    /**
     * Returns false if the binary cannot be unpacked (a partly written copy is deleted), on an
     * IOException or on a non-zero ffmpeg exit. Passing front appends a horizontal flip to the
     * filter chain.
     */
    public static boolean transcodeVideo(Context context, String inputPath, String outputPath, boolean front) {
        Stopwatch stopwatch = new Stopwatch("Clipchat.T", "transcodeVideo");
        try {
            // The binary is copied out of the assets only when it is absent, so only the first
            // call pays for the copy.
            if (!getBinaryFile(context).exists()) {
                // remove older binaries before unpacking the bundled one
                File destDir = new File(context.getFilesDir(), "f");
                // Every file in this directory is deleted here, so nothing else should be stored
                // in it.
                if (destDir.exists()) {
                    for (File f : destDir.listFiles()) {
                        f.delete();
                    }
                }
                InputStream in = context.getAssets().open("f");
                File out = getBinaryFile(context);
                FileOutputStream fout = new FileOutputStream(out);
                byte buf[] = new byte[1024 * 10];
                int len;
                // read returns -1 at end of stream, and a zero-length read writes nothing.
                while ((len = in.read(buf, 0, buf.length)) >= 0) {
                    fout.write(buf, 0, len);
                }
                fout.close();
                if (out.exists()) {
                    // The second argument true limits execute permission to the owner. exec cannot
                    // start the file without execute permission.
                    out.setExecutable(true, true);
                }
            }
        } catch (IOException e) {
            Crashlytics.logException(e);
            getBinaryFile(context).delete();
            return false;
        }
        File binaryFile = getBinaryFile(context);
        // 25 fps, 480 px wide with the height scaled to keep the aspect ratio, then transpose=2
        // (90° counter-clockwise), which is skipped for input that is already landscape.
        String filters = "fps=25,scale=480:-1,transpose=2:landscape";

        if (front) {
            // The flip is added after the transpose, so it mirrors the frame that has already been
            // rotated.
            filters += ",hflip";
        }
        try {
            Process proc = Runtime.getRuntime().exec(
                new String[] {
                    binaryFile.getAbsolutePath(),
                        // thread count
                    "-threads", String.valueOf(NativeImageLib.getCoreCount()),
                        // overwrite output file if it exists
                    "-y",
                        // input video path
                    "-i", inputPath,
                        // decode-encode video streams using h264, baseline profile
                    "-codec:v", "libx264",
                    "-profile:v", "baseline",
                    "-preset", NativeImageLib.getCoreCount() > 1 ? "faster" : "ultrafast",
                    "-b:v", "800k",
                    "-g", "25",
                    "-vf", filters,
                        // only 4:2:0 supported by h264
                    "-pix_fmt", "yuv420p",
                        // set up the audio stream basically
                    "-codec:a", "aac",
                    "-ac", "1", // mono channel aac
                    "-ar", "22050", // sample rate
                    "-strict", "-2", // allow the experimental aac encoder
                        // thread count
                    "-threads", String.valueOf(NativeImageLib.getCoreCount()),
                        // strip metadata tags
                    "-map_metadata", "-1",
                    "-metadata:s:v:0", "rotate=90",
                    "-movflags", "+faststart",
                        // force output format
                    "-f", "mp4",
                    outputPath
                });
            // ffmpeg's stderr is read to the end and discarded before waiting, so a full pipe
            // never blocks it.
            BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
            while (reader.readLine() != null) {
            }
            // Blocks the calling thread until ffmpeg exits.
            proc.waitFor();
            if (proc.exitValue() != 0) {
                return false;
            }
        } catch (InterruptedException e) {
            Crashlytics.logException(e);
            return false;
        } catch (IOException e) {
            Crashlytics.logException(e);
            return false;
        }
        stopwatch.logElapsed();
        return true;
    }

    /**
     * Writes the first frame as a JPEG. rotate picks transpose=1 (clockwise) over transpose=2. Any
     * exception is swallowed and gives false. This method does not unpack the binary;
     * transcodeVideo does that.
     */
    public static boolean extractThumbnail(Context context, String inputPath, String outputPath, boolean rotate) {
        boolean res = false;
        try {
            Process proc = Runtime.getRuntime().exec(
                new String[] {
                    getBinaryFile(context).getAbsolutePath(),
                        // overwrite output file if it exists
                    "-y",
                        // input video path
                    "-i", inputPath,
                        // jpeg codec
                    "-codec:v", "mjpeg",
                        // one frame
                    "-frames:v", "1",
                    "-vf", rotate ? "transpose=1:landscape" : "transpose=2:landscape",
                        // force output format
                    "-f", "image2",
                        // don't write metadata
                    "-map_metadata", "-1",
                    outputPath
                });
            BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
            while (reader.readLine() != null) {
            }
            proc.waitFor();
            if (proc.exitValue() != 0) {
                String error = "FFmpeg returned " + proc.exitValue();
            } else {
                res = true;
            }
        } catch (Exception e) {
        }

        return res;
    }

    /**
     * Creates the directory on demand. The returned file may not exist yet.
     */
    private static File getBinaryFile(Context context) {
        File destDir = new File(context.getFilesDir(), "f");
        if (!destDir.exists()) destDir.mkdir();
        return new File(destDir, "f_6");
    }
}
