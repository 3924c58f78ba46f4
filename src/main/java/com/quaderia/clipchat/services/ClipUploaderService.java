/*
 * Uploads queued clips in the background, one worker thread per run of the service. onStartCommand
 * starts a worker unless one is already running. The worker holds a wake lock while it reads
 * waiting clips from uploadRepository, prepares each one, posts it through postMultipart and
 * records the result with handleResponse. Preparing a video means transcoding and encrypting it,
 * and preparing an image means scaling and encrypting it. Progress flags are saved on the clip
 * after each preparation step, so a retry reads back the finished encrypted bytes instead of
 * redoing the work. Progress notifications use notificationId and failure notices use id 1; each
 * step replaces the earlier notification with the same id.
 */
package com.quaderia.clipchat.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat.Builder;

import com.crashlytics.android.Crashlytics;
import com.quaderia.clipchat.CacheFiles;
import com.quaderia.clipchat.MediaType;
import com.quaderia.clipchat.NativeImageLib;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.activities.MainActivity_;
import com.quaderia.clipchat.db.ClipStatus;
import com.quaderia.clipchat.db.ClipSummary;
import com.quaderia.clipchat.db.DraftClip;
import com.quaderia.clipchat.db.Friend;
import com.quaderia.clipchat.db.ReceivedClip;
import com.quaderia.clipchat.db.dao.Database;
import com.quaderia.clipchat.db.dao.FriendDao;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.media.BitmapCache;
import com.quaderia.clipchat.media.MediaEncryptor;
import com.quaderia.clipchat.media.Thumbnails;
import com.quaderia.clipchat.network.BaseClipManager;
import com.quaderia.clipchat.network.MultipartFormData;
import com.quaderia.clipchat.network.SyncManager;
import com.quaderia.clipchat.network.api.AccountAuthClient;
import com.quaderia.clipchat.recording.CameraUtils;
import com.quaderia.clipchat.video.FfmpegTranscoder;
import com.quaderia.util.account.AccountUtils;
import com.quaderia.sdk.utils.HttpResponses;
import com.quaderia.sdk.utils.SDKIOException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class ClipUploaderService extends Service implements Runnable {

    /**
     * Static, so every instance shares it, and it is created open. The worker blocks on it just
     * before deleting a fully uploaded file, so code that closes it holds back those deletions
     * until it is reopened.
     */
    public static final ConditionVariable gate = new ConditionVariable(true);

    protected WifiManager wifiManager;

    protected PowerManager powerManager;

    protected NotificationManager notificationManager;

    protected BaseClipManager uploadRepository;

    protected FriendManager friendManager;

    protected SyncManager syncManager;

    protected BitmapCache bitmapCache;

    /**
     * Id for the progress and sent notifications. It is kept apart from id 1, which
     * showUploadFailed uses, so cancelling one leaves the other in place.
     */
    private int notificationId;
    /**
     * True while a worker thread exists. The object also serves as the monitor that orders a start
     * against the worker's empty-queue exit.
     */
    private AtomicBoolean running;

    @Override
    public void onCreate() {
        super.onCreate();
        running = new AtomicBoolean(false);
        notificationId = 12;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Clears the failure notice that showUploadFailed posted under id 1 during an earlier run.
        notificationManager.cancel(1);

        // Only the first start launches a worker. Later starts while it runs just return, and that
        // worker picks up new clips on its next read of the queue. The worker reads the queue and
        // clears the flag under the same lock, so a start cannot fall between the two.
        synchronized (running) {
            if (running.compareAndSet(false, true)) {

                Thread thread = new Thread(this);
                thread.setDaemon(true);
                thread.start();
            }
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void run() {

        // A partial wake lock keeps the CPU running for the whole queue, not just one clip. It is
        // released in the finally block.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ClipUpload");
        wakeLock.acquire();

        try {

            // Nothing else clears running while this loop runs, so the loop ends only through the
            // empty-queue return or an exception that escapes the per-clip catch.
            while (running.get()) {

                List<ClipSummary> upload;
                synchronized (running) {
                    upload = uploadRepository.getWaitingClips(false);

                    if (upload.size() == 0) {
                        running.set(false);
                        return;
                    }
                }

                for (ClipSummary clip : upload) {

                    try {

                        // Stamps the start of this attempt in whole seconds, for example 123456789
                        // ms becomes 123456. The stamp is saved before any preparation work
                        // begins.
                        clip.setTimestamp(System.currentTimeMillis() / 1000);
                        uploadRepository.saveWaitingClip(clip);

                        List<MultipartFormData> formDataList = new ArrayList<MultipartFormData>();

                        // A local path that starts with "video" selects the video branch; every
                        // other path takes the image branch.
                        if (clip.getLocalPath().startsWith("video")) {

                            updateProgress(getString(R.string.notification_preparing_text), 0, true, clip.getRead());

                            File mediaFile = new File(clip.getTitle());
                            String mediaPath = mediaFile.getAbsolutePath();

                            byte[] uploadData = null;

                            // Muted is set only after the encrypted bytes have replaced the file.
                            // On a retry, the file is therefore read back unchanged and no
                            // encoding work is repeated. The length is cast to int, so the file
                            // must fit in one array.
                            if (clip.getMuted() != null && clip.getMuted().booleanValue()) {

                                RandomAccessFile encryptedFile = new RandomAccessFile(mediaPath, "rw");
                                uploadData = new byte[(int) encryptedFile.length()];

                                encryptedFile.read(uploadData);

                            } else {

                                // Transcode the video before encrypting it
                                if (NativeImageLib.isAvailable() && !clip.getFlagged()) {

                                    // The output goes to a temp file so the source stays intact if
                                    // transcoding fails. On failure the temp file is deleted and
                                    // an IOException pins the clip through the outer catch.
                                    File transcodeFile = CacheFiles.newTempFile(this);
                                    boolean transcodeResult = FfmpegTranscoder.transcodeVideo(this, mediaPath, transcodeFile.getAbsolutePath(), clip.getHidden());

                                    if (!transcodeResult) {
                                        Crashlytics.log("Transcoding has failed!");
                                        transcodeFile.delete();
                                        throw new IOException("Transcoding has failed.");
                                    }

                                    // The source is deleted and the output is renamed into its
                                    // path, so every later step and retry works on the same path.
                                    File oldFile = new File(mediaPath);
                                    oldFile.delete();
                                    transcodeFile.renameTo(oldFile);

                                    // Flagged marks transcoding as done and is saved at once. If a
                                    // later step fails, the retry skips the transcode.
                                    clip.setFlagged(true);
                                    uploadRepository.saveWaitingClip(clip);
                                }

                                File thumbnail = Thumbnails.createVideoThumbnail(this, mediaPath, clip.getHidden());

                                // The description holds the audio track Uri that goes to the
                                // encryptor. That file is deleted only after the encrypted bytes
                                // and flags are saved.
                                Uri audioUri  = Uri.parse(clip.getDescription());
                                MediaEncryptor encryptor = new MediaEncryptor(
                                        MediaType.VIDEO,
                                        clip.getCaption(),
                                        Uri.fromFile(new File(mediaPath)),
                                        audioUri,
                                        clip.getWidth(),
                                        clip.getHeight(),
                                        Uri.fromFile(thumbnail)
                                );

                                uploadData = encryptor.getEncryptedBytes();

                                if (uploadData == null) {
                                    throw new IOException("Encryption failed!");
                                }

                                // The preview PNG goes to a temp file whose path is stored in
                                // note. handleResponse decodes it for the bitmap cache and, on
                                // full success, moves it to lthumb.png.
                                Bitmap thumb = Thumbnails.loadThumbnail(this, thumbnail.getAbsolutePath(), true);

                                File uploadPreview = CacheFiles.newTempFile(this);
                                FileOutputStream stream = new FileOutputStream(uploadPreview);
                                thumb.compress(Bitmap.CompressFormat.PNG, 94, stream);
                                stream.close();

                                thumbnail.delete();

                                // The encrypted bytes overwrite the media file before muted is
                                // set. The saved flag therefore never claims encryption that the
                                // file does not hold.
                                FileOutputStream outputStream = new FileOutputStream(mediaPath);
                                outputStream.write(uploadData);
                                outputStream.close();

                                clip.setNote(uploadPreview.getAbsolutePath());
                                clip.setMuted(true);

                                uploadRepository.saveWaitingClip(clip);
                                new File(audioUri.getPath()).delete();
                            }

                            updateProgress(getString(R.string.notification_preparing_text), 0, false, clip.getRead());

                            // The boundary passed here matches the one later given to
                            // postMultipart, which puts it in the Content-Type header.
                            MultipartFormData formData = new MultipartFormData("video/mp4", uploadData, "video", "filename.mp4", "XXXXXXXXXXXXXXXXXXXXXXANDROIDBOUNDARYXXXXXXXXXXXXXXXXX");
                            formDataList.add(formData);

                        } else {

                            File mediaFile = new File(clip.getTitle());
                            String mediaPath = mediaFile.getAbsolutePath();

                            byte[] uploadData = null;

                            if (clip.getMuted() != null && clip.getMuted().booleanValue()) {

                                RandomAccessFile encryptedFile = new RandomAccessFile(mediaPath, "rw");
                                uploadData = new byte[(int) encryptedFile.length()];

                                encryptedFile.read(uploadData);

                            } else {

                                // Decodes the image from the path in the description, bounded by
                                // 960 and 640. A null result throws an IOException, which pins the
                                // clip.
                                Bitmap bitmap = CameraUtils.decodeOrientedBitmap(clip.getDescription(), 960, 640);

                                if (bitmap == null) {
                                    throw new IOException("Missing media!");
                                }

                                // Scales to a height of 960 and writes a JPEG at quality 94 to a
                                // temp file. That file is the encryptor's input.
                                bitmap = Thumbnails.scaleToHeight(bitmap, 960);

                                File scaledFile = CacheFiles.newTempFile(this);
                                FileOutputStream fostream = new FileOutputStream(scaledFile);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 94, fostream);
                                fostream.close();

                                MediaEncryptor encryptor = new MediaEncryptor(MediaType.IMAGE, clip.getCaption(), Uri.fromFile(scaledFile), null, 0, 0, null);
                                uploadData = encryptor.getEncryptedBytes();

                                if (uploadData == null) {
                                    throw new IOException("Encryption failed!");
                                }

                                File uploadPreview = CacheFiles.newTempFile(this);
                                FileOutputStream stream = new FileOutputStream(uploadPreview);

                                // The preview is taken from the scaled file, which is then
                                // deleted.
                                bitmap = Thumbnails.loadThumbnail(this, scaledFile.getAbsolutePath(), false);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 94, stream);
                                stream.close();

                                scaledFile.delete();

                                FileOutputStream outputStream = new FileOutputStream(mediaPath);
                                outputStream.write(uploadData);
                                outputStream.close();

                                clip.setNote(uploadPreview.getAbsolutePath());
                                clip.setMuted(true);
                                // Unlike the video branch, the image branch sets both flags in a
                                // single save, since it has no separate transcode step.
                                clip.setFlagged(true);

                                uploadRepository.saveWaitingClip(clip);
                            }

                            MultipartFormData formData = new MultipartFormData("image/jpeg", uploadData, "photo", "filename.jpg", "XXXXXXXXXXXXXXXXXXXXXXANDROIDBOUNDARYXXXXXXXXXXXXXXXXX");
                            formDataList.add(formData);
                        }

                        updateProgress(getString(R.string.notification_sending_text), 100, false, clip.getRead());

                        // getRead selects the feed upload, which sends random as "true" and no
                        // recipients. Otherwise random is "false" and the label text goes out as
                        // to_users. The same flag picks the endpoint in postMultipart.
                        if (clip.getRead()) {

                            MultipartFormData formData = new MultipartFormData("text/plain", "true".getBytes(), "random", "random.txt", "XXXXXXXXXXXXXXXXXXXXXXANDROIDBOUNDARYXXXXXXXXXXXXXXXXX");
                            formDataList.add(formData);

                        } else {

                            MultipartFormData randomFormData = new MultipartFormData("text/plain", "false".getBytes(), "random", "random.txt", "XXXXXXXXXXXXXXXXXXXXXXANDROIDBOUNDARYXXXXXXXXXXXXXXXXX");
                            formDataList.add(randomFormData);

                            MultipartFormData formData = new MultipartFormData("text/plain", clip.getLabel().getBytes(), "to_users", "users.txt", "XXXXXXXXXXXXXXXXXXXXXXANDROIDBOUNDARYXXXXXXXXXXXXXXXXX");
                            formDataList.add(formData);
                        }

                        // The expiresAt value is sent as decimal text under reply_id, and only
                        // when it is set.
                        if (clip.getExpiresAt() != null) {

                            MultipartFormData formData = new MultipartFormData("text/plain", String.valueOf(clip.getExpiresAt()).getBytes(), "reply_id", "reply_id.txt", "XXXXXXXXXXXXXXXXXXXXXXANDROIDBOUNDARYXXXXXXXXXXXXXXXXX");
                            formDataList.add(formData);
                        }

                        // The Wi-Fi lock covers only the network post and its response handling,
                        // and the finally block releases it on every path.
                        WifiManager.WifiLock wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "ClipUpload");
                        wifiLock.acquire();

                        try {

                            String response = postMultipart("XXXXXXXXXXXXXXXXXXXXXXANDROIDBOUNDARYXXXXXXXXXXXXXXXXX", formDataList, clip.getRead());

                            ObjectMapper mapper = new ObjectMapper();
                            JsonNode rootNode = mapper.readTree(response);

                            uploadRepository.eventsSuppressed = true;
                            ArrayNode resultSet;

                            // The server may answer with a single object or with an array.
                            // Wrapping a single object lets handleResponse walk either shape the
                            // same way.
                            if (rootNode instanceof ArrayNode) {
                                resultSet = (ArrayNode) rootNode;
                            } else {
                                resultSet = mapper.createArrayNode();
                                resultSet.add(rootNode);
                            }

                            // This is the file that the encrypted bytes were written to. Parsing
                            // the title as a Uri resolves both a file Uri and a plain path.
                            File uploadedFile = new File(Uri.parse(clip.getTitle()).getPath());

                            // True only when no recipient row reported error 500. On a partial
                            // failure the file is kept, because the new waiting clip that
                            // handleResponse saved still names it.
                            if (handleResponse(clip, resultSet, uploadedFile)) {
                                gate.block();
                                uploadedFile.delete();
                            }

                            // The original entry is removed in both cases; after a partial failure
                            // only the new entry remains queued.
                            uploadRepository.removeWaitingClip(clip);

                            uploadRepository.eventsSuppressed = false;
                            uploadRepository.notifyChanged();

                        } catch (SDKIOException ex) {

                            // Without a response body there is nothing to inspect, so the error
                            // propagates.
                            if (ex.getResponse() == null || ex.getResponse().body == null) {
                                throw ex;
                            }

                            ObjectMapper mapper = new ObjectMapper();
                            // The cast assumes the error body is a JSON object.
                            ObjectNode rootNode = (ObjectNode) mapper.readTree(ex.getResponse().body);

                            // Only error code 125 drops the clip; any other error is rethrown
                            if (!rootNode.has("code") || rootNode.get("code").getIntValue() != 125) {
                                throw ex;
                            } else {
                                // Code 125 drops both the file and the queue entry without a
                                // failure notice. The sent notification below still posts.
                                new File(Uri.parse(clip.getTitle()).getPath()).delete();
                                uploadRepository.removeWaitingClip(clip);
                            }

                        } finally {
                            wifiLock.release();
                        }

                        // Replaces the progress notification with a full bar and the sent ticker,
                        // under the same id.
                        Builder builder = createProgressBuilder(clip.getRead());
                        builder.setProgress(100, 100, false);
                        builder.setTicker(getString(R.string.notification_sent_text));
                        notificationManager.notify(notificationId, builder.build());

                    } catch (IOException ex) {

                        // Pinned is set and saved, a failure notice is posted, and the loop moves
                        // on to the next clip in this batch.
                        clip.setPinned(true);
                        uploadRepository.saveWaitingClip(clip);
                        showUploadFailed(clip.getRead());
                    }
                }
            }
        } finally {

            // Runs whether the loop ended on an empty queue or through an exception. It clears the
            // progress notification, releases the wake lock and stops the service.
            notificationManager.cancel(notificationId);
            wakeLock.release();
            stopSelf();
        }
    }

    /**
     * Builds the tap target: feed uploads open page 0, and other uploads open page 1 with the
     * outbox extra.
     */
    private PendingIntent createContentIntent(boolean feed) {

        Intent intent = new Intent(this, MainActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (feed) {
            intent.putExtra("MainActivity.OpenPage", 0);
        } else {
            intent.putExtra("MainActivity.OpenPage", 1);
            intent.putExtra("MainActivity.OpenPage.Outbox", true);
        }

        // With request code 0 and FLAG_UPDATE_CURRENT, every call shares one PendingIntent and
        // overwrites its extras. Every posted notification therefore opens the page chosen by the
        // latest call.
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Posted as auto-cancel under id 1, replacing any earlier failure notice. The next
     * onStartCommand cancels it.
     */
    private void showUploadFailed(boolean feed) {

        Builder builder = new Builder(this);

        builder.setSmallIcon(R.drawable.icon_notification_large)
                .setContentIntent(createContentIntent(feed))
                .setContentTitle(getString(R.string.notification_upload_failed_title))
                .setContentText(getString(R.string.notification_upload_failed_text))
                .setTicker(getString(R.string.notification_upload_failed_ticker))
                .setAutoCancel(true);

        notificationManager.notify(1, builder.build());
    }

    /**
     * Posts under notificationId, replacing the current progress or sent notification.
     */
    private void updateProgress(String message, int progress, boolean indeterminate, boolean feed) {

        Builder builder = createProgressBuilder(feed);

        builder.setContentText(message)
                .setProgress(progress, 0, indeterminate);

        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Ongoing, so the user cannot swipe it away while an upload runs.
     */
    private Builder createProgressBuilder(final boolean feed) {

        Builder builder = new Builder(this);

        builder.setContentTitle(getString(R.string.notification_uploading_title))
                .setTicker(getString(R.string.notification_uploading_ticker))
                .setSmallIcon(R.drawable.icon_notification_large)
                .setContentText(getString(R.string.notification_uploading_text))
                .setContentIntent(createContentIntent(feed))
                .setOngoing(true);

        return builder;
    }

    /**
     * Walks the result rows and stores a sent or feed record for each success. It returns true
     * only when no row reported error 500. Otherwise it saves a replacement waiting clip and
     * returns false, so the caller keeps the uploaded file.
     */
    private boolean handleResponse(ClipSummary original, ArrayNode resultSet, File uploadedFile) {

        boolean operationFailed = false;
        String failures = "";

        // Decoded once from the preview file and reused for every successful row.
        Bitmap thumb = BitmapFactory.decodeFile(original.getNote());

        for (int i = 0; i < resultSet.size(); i++) {

            ObjectNode resultRow = (ObjectNode) resultSet.get(i);

            // Only errorCode 500 counts as a failure. Each such row's "to" is appended with
            // commas, for example "u1" and then "u2" give "u1,u2". Rows with other codes are
            // neither stored nor counted.
            if (resultRow.has("errorCode")) {

                int errorCode = resultRow.get("errorCode").getIntValue();

                if (errorCode == 500) {
                    failures += (failures.length() == 0 ? "" : ",") + resultRow.get("to").getTextValue();
                    operationFailed = true;
                }

            } else {

                // Every row without errorCode must carry message_id and created.
                long messageId = resultRow.get("message_id").getLongValue();
                long createdAt = resultRow.get("created").getLongValue();

                // A non-feed upload stores a DraftClip in the sent clip table and in the in-memory
                // map keyed by message id.
                if (!original.getRead()) {
                    String toFriend = null;

                    if (resultRow.has("to")) {
                        toFriend = resultRow.get("to").getTextValue();
                    }

                    String mediaType = resultRow.get("media_type").getTextValue();
                    boolean random = resultRow.has("random") ? resultRow.get("random").getBooleanValue() : false;

                    DraftClip sentClip = new DraftClip(Long.valueOf(messageId), null, createdAt, toFriend, null, mediaType, null,
                            Boolean.valueOf(random), Boolean.valueOf(true), Integer.valueOf(ClipStatus.AVAILABLE.ordinal()));
                    Database.getSession().getSentClipDao().insertOrReplace(sentClip);
                    uploadRepository.sentClips.put(messageId, sentClip);
                    uploadRepository.notifyChanged();

                    // Wait until the friends are loaded before updating the receiver's clip count
                    friendManager.friendsLoaded.block();

                    // Adds one to that friend's clip count and saves it. A recipient missing from
                    // the loaded map is skipped.
                    if (friendManager.friends.containsKey(toFriend)) {
                        Friend friend = friendManager.friends.get(toFriend);
                        FriendDao friendDao = Database.getSession().getFriendDao();
                        friend.setClipCount(Integer.valueOf(friend.getClipCount().intValue() + 1));
                        friendDao.insertOrReplace(friend);
                    }

                } else {

                    // A feed upload copies the uploaded bytes to the cache location for this
                    // message id. A copy error is only logged, and the record is inserted anyway.
                    File downloadTarget = new File(CacheFiles.getCachedUri(this, Long.valueOf(messageId)).getPath());

                    try {

                        if (!downloadTarget.exists()) {
                            downloadTarget.createNewFile();
                        }

                        FileChannel source = null;
                        FileChannel destination = null;

                        try {

                            source = new FileInputStream(uploadedFile).getChannel();
                            destination = new FileOutputStream(downloadTarget).getChannel();
                            // Transfers from position 0 for the full source size, so the whole
                            // file is copied.
                            destination.transferFrom(source, 0, source.size());

                        } finally {

                            if (source != null) source.close();
                            if (destination != null) destination.close();
                        }

                    } catch (IOException ex) {

                        Crashlytics.logException(ex);
                    }

                    String fileUrl = original.getLocalPath();
                    String accountName = AccountUtils.getAccountName(uploadRepository.context, uploadRepository.context.getResources().getString(R.string.account_type));
                    ReceivedClip feedClip = new ReceivedClip(Long.valueOf(messageId), null, createdAt, null, accountName, fileUrl,
                            Uri.fromFile(downloadTarget).toString(), Boolean.valueOf(false), Boolean.valueOf(true),
                            Integer.valueOf(ClipStatus.AVAILABLE.ordinal()));
                    Database.getSession().getFeedClipDao().insertOrReplace(feedClip);
                    uploadRepository.feedClips.put(messageId, feedClip);
                    uploadRepository.notifyChanged();
                }

                // Put uploaded bitmap to cache
                bitmapCache.put("c" + String.valueOf(messageId), thumb);
            }
        }

        boolean deleteOriginal;

        // The replacement clip copies the original's fields, takes the joined failures list, and
        // passes null as its first argument. It is saved before the caller removes the original.
        if (operationFailed) {

            ClipSummary newClip = new ClipSummary(
                    null,
                    true,
                    original.getTitle(),
                    original.getHidden(),
                    original.getDescription(),
                    original.getWidth(),
                    original.getHeight(),
                    original.getTimestamp(),
                    original.getLocalPath(),
                    original.getCaption(),
                    failures,
                    original.getRead(),
                    original.getExpiresAt(),
                    original.getFlagged(),
                    original.getMuted(),
                    original.getNote()
            );

            uploadRepository.saveWaitingClip(newClip);
            showUploadFailed(original.getRead());
            deleteOriginal = false;

        } else {

            // On full success the preview replaces any earlier lthumb.png in the cache directory.
            File uploadPreview = new File(original.getNote());
            File thumbnail = new File(new File(getCacheDir(), "lthumb.png").getAbsolutePath());

            thumbnail.delete();
            uploadPreview.renameTo(thumbnail);
            deleteOriginal = true;
        }

        return deleteOriginal;
    }

    /**
     * Posts every part and then the closing boundary in fixed-length streaming mode, updating
     * progress as each chunk is written. It returns the response body text.
     */
    private String postMultipart(String boundary, List<MultipartFormData> formDatas, boolean feed) throws IOException {

        // The base comes from the clipchat.rest.url system property, with a default. The flag
        // appends either the feed or the normal upload path.
        URL url = new URL(System.getProperty("clipchat.rest.url", "https://backend.app.example/rest") + (feed ? "/v2/cc/feed/upload" : "/v2/cc/upload"));
        HttpURLConnection conn = AccountAuthClient.createAuthenticatedConnection(this, url, "POST");

        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        // Closing boundary: "--" + boundary + "--"
        byte[] boundaryBytes = new byte[2 + boundary.getBytes().length + 2];
        boundaryBytes[0] = 0x2D;
        boundaryBytes[1] = 0x2D;
        boundaryBytes[boundaryBytes.length - 2] = 0x2D;
        boundaryBytes[boundaryBytes.length - 1] = 0x2D;
        System.arraycopy(boundary.getBytes(), 0, boundaryBytes, 2, boundary.getBytes().length);

        // Fixed-length mode needs the exact byte count. The count is each part's data array plus
        // the closing boundary, and nothing else is written, so each data array must already hold
        // its part in full.
        int uploadSize = 0;

        for (MultipartFormData formData : formDatas) {

            byte[] fieldBuffer = formData.data;
            uploadSize += fieldBuffer.length;
        }

        uploadSize += boundaryBytes.length;

        conn.setFixedLengthStreamingMode(uploadSize);
        conn.connect();

        OutputStream os = conn.getOutputStream();
        int progressSize = 0;

        for (MultipartFormData formData : formDatas) {

            byte[] fieldBuffer = formData.data;
            int packageSize = 1024 * 10;

            // Writes in 10240-byte chunks. For example, 25000 bytes gives 1 + 2 = 3 chunks of
            // 10240, 10240 and 4520. An exact multiple such as 20480 gives a final write of 0
            // bytes.
            int numberOfPackets = 1 + (fieldBuffer.length / packageSize);
            Builder builder = createProgressBuilder(feed);
            builder.setContentText(getString(R.string.notification_sending_text));

            for (int i = 0; i < numberOfPackets; ++i) {
                int limit = packageSize;
                if (((i + 1) * packageSize) > fieldBuffer.length) {
                    limit = fieldBuffer.length - (i * packageSize);
                }
                os.write(fieldBuffer, (i * packageSize), limit);
                progressSize += limit;
                // Maps bytes sent onto 10 to 100. For example, half of uploadSize gives round(0.5
                // × 90) + 10 = 55. Because the closing boundary counts toward uploadSize but is
                // written after the loop, the bar stops just short of 100.
                builder.setProgress(100, Math.round(((float) progressSize / uploadSize) * 90) + 10, false);
                notificationManager.notify(notificationId, builder.build());
            }
        }

        os.write(boundaryBytes);
        os.flush();
        os.close();

        return HttpResponses.read(conn).body;
    }

    /**
     * Returns null, so the service can only be started and never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
