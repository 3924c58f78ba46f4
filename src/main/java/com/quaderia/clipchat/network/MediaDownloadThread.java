/*
 * Runs one daemon worker that downloads queued clips one at a time into their cache files, checks
 * the media header and stores a 184-pixel square thumbnail. enqueue appends to a synchronized list
 * and notifies the worker, which waits on the Thread object's monitor while the list is empty;
 * stop clears running and notifies that same monitor. start must be called before enqueue or stop,
 * since both lock the thread field. Progress goes out as EventBus posts: CountHolder when a clip
 * starts, MediaRef when its file is ready, TimestampHolder on failure.
 */
package com.quaderia.clipchat.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.quaderia.clipchat.CacheFiles;
import com.quaderia.clipchat.CountHolder;
import com.quaderia.clipchat.MediaRef;
import com.quaderia.clipchat.MediaType;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TimestampHolder;
import com.quaderia.clipchat.db.Clip;
import com.quaderia.clipchat.exceptions.WrongMediaVersionException;
import com.quaderia.clipchat.media.BitmapCache;
import com.quaderia.clipchat.media.MediaReader;
import com.quaderia.clipchat.media.Thumbnails;
import com.quaderia.clipchat.network.api.AccountAuthClient;
import com.quaderia.clipchat.recording.CameraUtils;
import com.quaderia.util.download.FileDownloader;
import com.quaderia.util.image.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MediaDownloadThread implements Runnable {
    /**
     * Assigned by the subclass constructor before start; run reads these fields and never assigns
     * them.
     */
    protected BitmapCache thumbnailCache;
    protected Context context;
    protected SyncManager syncManager;
    /**
     * True from start until stop; start will not spawn a second thread while it is set, and run
     * exits once it is false.
     */
    private boolean running;
    private Thread thread;
    private Clip current = null;
    /**
     * Set by skipCurrent; while it is true, the next stop call only clears it and leaves the
     * worker running.
     */
    private boolean skipping = false;
    private final List<Clip> queue =
            Collections.synchronizedList(new ArrayList<Clip>());

    public final void start() {
        if (!running) {
            thread = new Thread(this);
            thread.setName("MediaDownloader");
            thread.setDaemon(true);
            running = true;
            thread.start();
        }
    }

    public final void stop() {
        if (skipping) {
            skipping = false;
        } else {
            synchronized (thread) {
                running = false;
                thread.notify();
            }
            // Cleared after the wake-up, so clips still waiting are dropped rather than fetched; a
            // clip already being fetched finishes first, because running is only read at the top
            // of the loop and after waking.
            queue.clear();
        }
    }

    /**
     * getSender() is the string run parses as the download URL. The duplicate check relies on
     * Clip.equals through the list's contains; a clip that is currently downloading is no longer
     * in the list, so it can be queued again.
     */
    public final void enqueue(Clip msg) {
        if (msg.getSender() == null) {
            // A clip without a media URL is not queued.
        } else if (msg.getThumbnailPath() != null &&
                new File(Uri.parse(msg.getThumbnailPath()).getPath()).exists()) {
            // The local file already exists; nothing to queue.
        } else if (!queue.contains(msg)) {
            queue.add(msg);
            // The notify happens under the same monitor run waits on; without it a worker already
            // waiting would sleep until a later enqueue or stop.
            synchronized (thread) {
                thread.notify();
            }
        }
    }

    /**
     * True while the clip waits in the queue or is the one being fetched; current is compared by
     * identity, not equals.
     */
    public final boolean isPending(Clip msg) {
        return queue.contains(msg) || current == msg;
    }

    @Override
    public void run() {
        while (running) {
            if (queue.isEmpty()) {
                synchronized (thread) {
                    try {
                        // Checked again under the monitor, so an enqueue between the two checks
                        // is not missed.
                        if (queue.isEmpty()) thread.wait();
                    } catch (InterruptedException e) {
                        com.crashlytics.android.Crashlytics.logException(e);
                    }
                }
                if (!running) {
                    return;
                }
            } else {
                final Clip msg = queue.remove(0);
                current = msg;

                de.greenrobot.event.EventBus.getDefault().post(new CountHolder(msg.getId()));

                // Prepare the output file.
                File outputFile = new File(CacheFiles.getCachedUri(context,msg.getId()).getPath());
                try {
                    // **********************
                    // Download the media file.
                    // **********************
                    URL url = new URL(msg.getSender());
                    HttpURLConnection connection =
                            AccountAuthClient.createAuthenticatedConnection(
                                    syncManager.context, url, "GET");
                    FileDownloader.downloadTo(
                            connection, outputFile.getAbsolutePath());

                    MediaReader reader = new MediaReader(Uri.fromFile(outputFile.getAbsoluteFile()),
                            msg.getLocalPath(), msg.getCaption());
                    // Generate the thumbnail and store it in the cache.
                    try {

                        // Thumbnail bytes that follow the 12-byte media header.
                        byte[] smallBuffer = null;

                        // Decrypted media data.
                        byte[] stream = reader.decryptMedia(reader.mediaUri);
                        smallBuffer = stream == null ? null : stream;
                        if (stream != null) {

                            // Represents the binary media format version number.
                            // This is parsed at the start of the data.
                            {
                                // The first four bytes, read little-endian, hold the format
                                // version, and only version 2 is accepted.
                                int[] readMediaVersionInt = {MediaReader.readInt32LE(stream, 0)};

                                if (readMediaVersionInt[0] != 2) {
                                    throw new WrongMediaVersionException("");
                                }
                            }
                            // The payload starts after the 12-byte header and is getDataLength
                            // bytes long: for a length of 5000 this copies indices 12 to 5011.
                            // copyOfRange pads with zero bytes if that range runs past the array.
                            smallBuffer = Arrays.copyOfRange(stream, 12,
                                    reader.getDataLength(stream) + 12);
                        }

                        // A null decrypt result ends here; the IOException reaches the outer
                        // catch, which deletes the file and posts TimestampHolder.
                        if (smallBuffer == null) {
                            throw new IOException("Unable to decode thumbnail, will redownload.");
                        }

                        // Build the thumbnail from the decoded photo or video bytes.
                        boolean isVideo = reader.type == MediaType.VIDEO;
                        final byte[] thumbnailBytes = smallBuffer;

                        Bitmap bmp;
                        if (thumbnailBytes == null) {
                            bmp = BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.thumbnail_empty);
                        } else {
                            // Decode image size
                            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                            // With inJustDecodeBounds set, decodeByteArray only fills outWidth and
                            // outHeight and allocates no pixels, so the size is known before the
                            // real decode.
                            bitmapOptions.inJustDecodeBounds = true;
                            BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.length,bitmapOptions);

                            // Find the sample size for the target thumbnail size.
                            final int REQUIRED_SIZE = 184;
                            int scale = CameraUtils.calculateInSampleSize(bitmapOptions, REQUIRED_SIZE, REQUIRED_SIZE);

                            // Decode with inSampleSize
                            BitmapFactory.Options o2 = new BitmapFactory.Options();
                            // BitmapFactory decodes each side at 1/scale: a 1840-pixel-wide image
                            // with scale 4 comes out about 460 wide, before scaleToHeight or
                            // scaleToWidth resizes it.
                            o2.inSampleSize=scale;
                            Bitmap bitMap = BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.length, o2);
                            // Adjust scale to correct crop size
                            if (isVideo) {
                                bmp = Thumbnails.scaleToHeight(bitMap, REQUIRED_SIZE);
                            } else {
                                bmp = Thumbnails.scaleToWidth(bitMap, REQUIRED_SIZE);
                            }
                            bmp = Thumbnails.rotateAndPixelate(bmp, isVideo);
                        }

                        if (bmp != null) {
                            // A null bmp skips the crop and is stored in the cache as null.
                            bmp = BitmapUtils.cropToFill(bmp, 184, 184);
                        }
                        // The cache key is "c" plus the clip id, for example "c42" for id 42.
                        thumbnailCache.put("c" + msg.getId().toString(), bmp);
                    } catch (WrongMediaVersionException e) {
                        // On a version mismatch no thumbnail is cached, but the downloaded file is
                        // kept and MediaRef is still posted below.
                        com.crashlytics.android.Crashlytics.logException(e);
                    }

                    de.greenrobot.event.EventBus.getDefault().post(new MediaRef(msg.getId(), Uri.fromFile(outputFile)));
                } catch (IOException | RuntimeException e) {
                    // Any IOException or runtime error, whether from the download or from decoding,
                    // deletes the output file so no partial file remains, and the worker goes on.
                    de.greenrobot.event.EventBus.getDefault().post(new TimestampHolder(msg.getId()));
                    // Delete the file if bad
                    if (outputFile.exists())
                        outputFile.delete();
                }

                // Both success and failure fall through to here, so isPending turns false either
                // way.
                current = null;
            }
        }
    }

    public final void skipCurrent() {
        skipping = true;
    }

}
