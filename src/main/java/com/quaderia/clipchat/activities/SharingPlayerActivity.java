/*
 * Shows a preview of a just-captured photo or video and lets the user post it to the feed or send
 * it to friends. initViews reads the intent extras (mirror flag, reply target, preview size, mime
 * type), then shows either a decoded still bitmap or a video surface and picks the starting button
 * state. The post and DM buttons drive a small state machine over ButtonStates; setButtonState
 * flips the post button with an animation. Confirming a post writes the caption to a temp file,
 * queues the clip with the clip manager and starts the uploader service. Video playback starts
 * when the surface becomes ready or on resume, and the player and surface are released on pause.
 * initViews reads views and managers, so a subclass must assign them before calling it.
 */
package com.quaderia.clipchat.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.GestureDetector;
import android.view.Surface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.CacheFiles;
import com.quaderia.clipchat.db.ClipStatus;
import com.quaderia.clipchat.network.BaseClipManager;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.recording.CameraUtils;
import com.quaderia.clipchat.render.PlayerCallbacks;
import com.quaderia.clipchat.render.VideoPlayer;
import com.quaderia.clipchat.services.ClipUploaderService;
import com.quaderia.clipchat.services.ClipUploaderService_;
import com.quaderia.clipchat.ui.AspectCorrectedSurfaceView;
import com.quaderia.clipchat.ui.AspectCorrectedSurfaceView.SurfaceCallback;
import com.quaderia.clipchat.ui.CaptionTextView;
import com.quaderia.clipchat.ui.DarkenRelativeLayout;
import com.quaderia.util.image.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SharingPlayerActivity extends FragmentActivity implements PlayerCallbacks,
        AspectCorrectedSurfaceView.SurfaceCallback {

    protected AspectCorrectedSurfaceView videoSurface;

    protected ImageView stillImage;

    protected CaptionTextView captionView;

    protected ImageButton editButton;

    protected DarkenRelativeLayout postButton;

    protected TextView postText;

    protected DarkenRelativeLayout dmButton;

    protected TextView dmText;

    protected ImageView dmIcon;

    protected ImageView dmCancelIcon;

    protected BaseClipManager clipManager;

    protected FriendManager friendsStore;

    protected AccountManager accountManager;

    private Uri mediaUri;

    private String mimeType;

    private VideoPlayer player;

    /**
     * Decoded still image, set only when the mime type is not video. It is replaced, and the old
     * bitmap recycled, on each mirror, and writeOutputFile draws the caption onto it for image
     * posts.
     */
    Bitmap previewBitmap;

    private Surface surface;

    /**
     * Read from "Sharing.VideoFlipped". It mirrors the video surface and still bitmap, and it is
     * passed on to the promote dialog, the friend picker and addWaitingClip.
     */
    private boolean videoFlipped = false;

    private boolean isReply = false;

    /**
     * Recipient name of a reply or direct send; null means the clip goes to the feed.
     */
    private String replyTo = null;

    /**
     * Id of the clip being answered; null means no clip will be marked as replied.
     */
    private Long replyId = null;

    private ButtonStates buttonState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after the view fields and managers are assigned, because every branch below touches
     * them.
     */
    protected final void initViews() {
        mediaUri = getIntent().getData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("Sharing.VideoFlipped")) {
                videoFlipped = bundle.getBoolean("Sharing.VideoFlipped");
                // A scaleX of -1 mirrors the surface horizontally without touching the video data.
                videoSurface.setScaleX(videoFlipped? -1f : 1f);
            }

            if (bundle.containsKey("Sharing.ReplyTo")) {
                isReply = true;
                replyTo = bundle.getString("Sharing.ReplyTo");
                replyId = bundle.getLong("Sharing.ReplyId");

                // A negative id means "no clip to answer", so it becomes null; the state choice
                // below then gives SEND_TO rather than REPLY.
                if (replyId < 0) {
                    replyId = null;
                }
            }

            if (bundle.containsKey("Sharing.VideoH") && bundle.containsKey("Sharing.VideoW")) {
                // This is only an initial size from the extras; onPlayerPrepared replaces it with
                // the real video dimensions once the player knows them.
                videoSurface.setPreviewSize(
                        bundle.getInt("Sharing.VideoH"),
                        bundle.getInt("Sharing.VideoW")
                );
            }
        }
        videoSurface.createPreviewView(this, false);
        // With this activity as callback, onPreviewReady starts playback as soon as the preview
        // surface exists.
        videoSurface.setCallback(this);
        mimeType = bundle.getString("Sharing.MimeType");

        // Any mime type that does not start with "video" takes the still-image path.
        if (!mimeType.startsWith("video")) {
            videoSurface.setVisibility(View.GONE);
            stillImage.setVisibility(View.VISIBLE);
            this.previewBitmap = CameraUtils.decodeOrientedBitmap(mediaUri.getPath(), 640, 960);

            if (videoFlipped) {
                Bitmap flippedBitmap = BitmapUtils.flipHorizontal(previewBitmap);
                // The unflipped original is recycled right away, so only one full bitmap is held.
                previewBitmap.recycle();
                previewBitmap = flippedBitmap;
            }

            stillImage.setImageBitmap(previewBitmap);
            // Caption gestures are wired only for stills; in video mode the caption view gets no
            // gesture detector here.
            GestureDetector gestureDetector = new GestureDetector(this, new SharingPlayerGestureListener(this));
            captionView.setGestureDetector(gestureDetector);

        } else {
            stillImage.setVisibility(View.GONE);
            videoSurface.setVisibility(View.VISIBLE);

        }

        // Example: ReplyTo "sam" with ReplyId 42 gives REPLY, ReplyTo "sam" with ReplyId -1
        // (nulled above) gives SEND_TO, and no ReplyTo gives NORMAL.
        if (isReply && replyTo != null) {

            if (replyId != null && replyId >= 0) {
                buttonState = ButtonStates.REPLY;

            } else {
                buttonState = ButtonStates.SEND_TO;

            }

        } else {
            buttonState = ButtonStates.NORMAL;
        }

        updateButtons();
    }

    /**
     * Maps the current state to the post label and DM icons. In every state except NORMAL, the DM
     * button shows its cancel icon and hides its text, so it acts as a cancel button.
     */
    void updateButtons() {
        switch (buttonState) {
            case NORMAL:
                postText.setText(R.string.shareplayer_post_feed);
                dmIcon.setVisibility(View.VISIBLE);
                dmCancelIcon.setVisibility(View.INVISIBLE);
                dmText.setVisibility(View.VISIBLE);
                break;

            case FEED_CONFIRM:
                postText.setText(R.string.shareplayer_post_confirm);
                dmIcon.setVisibility(View.INVISIBLE);
                dmCancelIcon.setVisibility(View.VISIBLE);
                dmText.setVisibility(View.GONE);
                break;

            case SEND_TO:
                // The string resource holds markup with the recipient name substituted, and
                // Html.fromHtml renders it as styled text.
                postText.setText(Html.fromHtml(getString(R.string.shareplayer_send_to, replyTo)));
                dmIcon.setVisibility(View.INVISIBLE);
                dmCancelIcon.setVisibility(View.VISIBLE);
                dmText.setVisibility(View.GONE);
                break;

            case REPLY:

                postText.setText(Html.fromHtml(getString(R.string.shareplayer_reply_to, replyTo)));
                dmIcon.setVisibility(View.INVISIBLE);
                dmCancelIcon.setVisibility(View.VISIBLE);
                dmText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Stores the new state and disables both buttons so no click lands mid-animation. The flip
     * listener receives the returning flag.
     */
    private void setButtonState(ButtonStates target) {
        buttonState = target;

        postButton.setEnabled(false);
        dmButton.setEnabled(false);

        boolean returning = false;

        // Each flip is a quarter turn that ends with the button edge-on: 360 to 270 when going
        // back to NORMAL, 0 to 90 otherwise.
        if (target == ButtonStates.NORMAL) {
            postButton.setRotationX(360f);
            returning = true;

        } else {
            postButton.setRotationX(0f);

        }

        final ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(postButton, "rotationX", returning? 270f : 90f);
        flipAnimator.setDuration(100);
        flipAnimator.addListener(new SharingPlayerFlipAnimator(this, returning));
        flipAnimator.start();
    }

    // Mirrors the still image horizontally and shows the result.
    void flipPreviewBitmap() {
        Bitmap flippedBitmap = BitmapUtils.flipHorizontal(previewBitmap);
        previewBitmap.recycle();
        previewBitmap = flippedBitmap;
        stillImage.setImageBitmap(previewBitmap);
    }

    /**
     * When the surface already exists, for example when coming back after onPause released the
     * player, playback restarts here. Otherwise onPreviewReady starts it later.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (videoSurface.isPreviewAvailable()) {
            startVideoPlayback();
        }
    }

    /**
     * The player and surface fields are released but not nulled; the next startVideoPlayback
     * replaces both.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.release();
        }

        if (surface != null) {
            surface.release();
        }
    }

    protected final void editCaption() {
        new SharingPlayerTextDialog(this).show(getSupportFragmentManager(), "EditCap");
    }

    /**
     * In NORMAL the first press only asks for confirmation by moving to FEED_CONFIRM. A press in
     * FEED_CONFIRM, REPLY or SEND_TO actually posts or sends.
     */
    protected final void onPostClicked() {
        switch (buttonState) {
            case NORMAL:
                setButtonState(ButtonStates.FEED_CONFIRM);
                break;

            case FEED_CONFIRM:
            case REPLY:
            case SEND_TO:
                // The caption file is written before any navigation, so its path can be queued
                // with the clip. If it cannot be written, nothing is posted or sent.
                final File outputFile = writeOutputFile();
                if (outputFile == null) {
                    break;
                }
                final String imagePath = outputFile.getAbsolutePath();

                ArrayList<String> list = null;
                // A one-name recipient list exists only for replies and direct sends; a null list
                // below means a feed post.
                if (replyTo != null) {
                    list = new ArrayList<String>();
                    list.add(replyTo);
                    friendsStore.markSentTo(replyTo);
                }

                if (replyId != null) {
                    // The answered clip is looked up in received clips first, then in feed clips.
                    // If it is in neither, no status changes.
                    if (clipManager.getReceivedClips().containsKey(replyId)) {
                        clipManager.setReceivedStatus(replyId, ClipStatus.REPLIED, true);

                    } else if (clipManager.getFeedClips().containsKey(replyId)) {
                        clipManager.setFeedStatus(replyId, ClipStatus.REPLIED, true);
                    }
                }

                if (list == null) {
                    // Feed post: closes ClipUploaderService.gate, hides the controls and opens the
                    // promote dialog with request code 1, which onActivityResult handles.
                    ClipUploaderService.gate.close();

                    editButton.setVisibility(View.INVISIBLE);
                    postButton.setVisibility(View.INVISIBLE);
                    dmButton.setVisibility(View.INVISIBLE);

                    final Intent intent = new Intent(SharingPlayerActivity.this, PromotePostDialogActivity_.class);
                    intent.setData(mediaUri);
                    intent.putExtra("Promote.MediaType", mimeType);
                    intent.putExtra("Promote.FrontCamera", videoFlipped);
                    startActivityForResult(intent, 1);
                } else {

                    // Direct send: opens the outbox page of the main activity, clears activities
                    // above it, and finishes this one.
                    final Intent mainIntent = new Intent(SharingPlayerActivity.this, MainActivity_.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainIntent.putExtra("MainActivity.OpenPage", 1);
                    mainIntent.putExtra("MainActivity.OpenPage.Outbox", true);
                    startActivity(mainIntent);
                    overridePendingTransition(0, 0);
                    finish();
                }

                // The first account of the app's account type names the owner of the clip, or null
                // when there is none.
                final Account[] accounts = accountManager.getAccountsByType(getString(R.string.account_type));
                // This still runs after the navigation above, because finish and startActivity do
                // not stop this method.
                clipManager.addWaitingClip(
                        mediaUri.getPath(),
                        videoFlipped,
                        mimeType,
                        imagePath,
                        captionView.getXPercent(),
                        captionView.getYPercent(),
                        accounts.length != 0 ? accounts[0].name : null,
                        list,
                        replyId
                );

                final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

                // The "ns" count goes up by one per post only while it is not negative. For
                // example, 3 becomes 4, and -1 stays -1.
                if (sharedPref.getInt("ns", 0) >= 0) {
                    sharedPref.edit().putInt(
                            "ns",
                            sharedPref.getInt("ns", 0) + 1).commit();
                }

                // Starts the uploader so the clip just queued by addWaitingClip gets processed.
                startService(new Intent(this, ClipUploaderService_.class));
                break;
        }
    }

    /**
     * In NORMAL it writes the caption file and opens the friend picker. In the other states it
     * cancels: it clears the reply target, so later posts go to the feed, and flips back to
     * NORMAL.
     */
    protected final void onDmClicked() {
        switch (buttonState) {
            case NORMAL:
                FlurryAgent.logEvent("ShareFriends");
                final File imageFile = writeOutputFile();
                if (imageFile == null) {
                    break;
                }
                final Intent intent = new Intent(this, SendFriendsActivity_.class);

                // Caption position is sent only for non-image media; for images, writeOutputFile
                // has already drawn the caption into the JPEG.
                if (!mimeType.startsWith("image")) {
                    intent.putExtra("SendFriends.TextX", captionView.getXPercent());
                    intent.putExtra("SendFriends.TextY", captionView.getYPercent());
                }

                intent.putExtra("SendFriends.TextUri", Uri.fromFile(imageFile));
                intent.putExtra("SendFriends.MimeType", mimeType);
                intent.putExtra("SendFriends.MediaUri", mediaUri);
                intent.putExtra("SendFriends.Flip", videoFlipped);
                // Request code 0; onActivityResult finishes this activity on any result except
                // cancel, so cancelling the picker returns here.
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case FEED_CONFIRM:
            case REPLY:
            case SEND_TO:
                replyId = null;
                replyTo = null;
                setButtonState(ButtonStates.NORMAL);
                break;
        }
    }

    /**
     * For images, it draws the caption onto previewBitmap and writes a JPEG at quality 99 to a new
     * temp file. For video, it saves only the caption as a PNG. It returns null after logging any
     * IOException, so callers stop.
     */
    private File writeOutputFile() {
        File imageFile = null;

        try {
            if (mimeType.startsWith("image")) {
                final Bitmap output = captionView.drawCaptionOnto(previewBitmap);
                imageFile = CacheFiles.newTempFile(this);
                FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                output.compress(Bitmap.CompressFormat.JPEG, 99, fileOutputStream);
                fileOutputStream.close();

            } else {
                imageFile = CacheFiles.newTempFile(this);
                captionView.saveAsPng(imageFile.getAbsolutePath());
            }

        } catch (IOException e) {
            final String previewError = "Could not save image file: " + e.getMessage();
            Crashlytics.logException(e);
            imageFile = null;
        }

        return imageFile;
    }

    @Override
    public final void onPreviewChanged() {
    }

    @Override
    public final void onPreviewDestroyed() {
        // The preview surface is gone, so the player drawing into it is released.
        if (player != null) {
            player.release();
        }
    }

    @Override
    public final void onPreviewReady() {
        startVideoPlayback();
    }

    /**
     * Resizes the preview to the decoded video's width and height so the view keeps the correct
     * aspect ratio.
     */
    @Override
    public final void onPlayerPrepared() {

        videoSurface.setPreviewSize(
                player.getVideoWidth(),
                player.getVideoHeight()
        );
    }

    private void startVideoPlayback() {
        try {
            // It uses the holder's surface when the view has one; otherwise it wraps the view's
            // texture in a new Surface, which onPause later releases.
            if (videoSurface.getHolder() == null) {
                surface = new Surface(videoSurface.getTexture());
            } else {
                surface = videoSurface.getHolder().getSurface();
            }

            player = new VideoPlayer(this, surface, mediaUri, true);
            player.setListener(this);
            player.start();

        } catch (IOException e) {
            // Missing or unreadable media ends the screen instead of showing an empty player.
            Crashlytics.logException(e);
            final String previewError = "Uri " + mediaUri + " does not exist anymore, canceling player!";
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 is the promote dialog: whatever its result, this opens main page 0 above a
        // cleared stack and finishes.
        if (requestCode == 1) {
            final Intent mainIntent = new Intent(SharingPlayerActivity.this, MainActivity_.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainIntent.putExtra("MainActivity.OpenPage", 0);
            startActivity(mainIntent);
            finish();

        }

        // Any non-cancelled result from either child also finishes this screen.
        if (resultCode != RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Backing out discards the capture by deleting its media file.
        final File mediaFile = new File(mediaUri.getPath());
        mediaFile.delete();
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // One analytics session spans each start/stop pair of this activity.
        FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * NORMAL: post asks to confirm, DM opens the friend picker. FEED_CONFIRM, REPLY, SEND_TO: post
     * commits, DM cancels back to NORMAL.
     */
    enum ButtonStates {
        NORMAL,
        REPLY,
        FEED_CONFIRM,
        SEND_TO
    }
}
