/*
 * Lets the user share a prepared media Uri through several share targets. Methods for specific
 * apps check an availability flag and show an error dialog when it is false. Every share method
 * waits on mediaUriFuture for the Uri and sends it in an ACTION_SEND intent. The flags and the
 * future are filled in by the generated subclass, and getMediaUri finishes the activity when no
 * Uri can be obtained.
 */
package com.quaderia.clipchat.activities;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.quaderia.clipchat.DialogFactory;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.services.ClipUploaderService;
import com.quaderia.util.account.AccountUtils;
import com.quaderia.util.app.FacebookIntents;
import com.quaderia.util.app.TwitterIntents;

/**
 * 
 * Shows a dialog to promote an image or video message to Facebook, Twitter, Instagram, e-mail or
 * any other app that accepts a shared image.
 * 
 * 
 */
public class PromotePostDialogActivity extends FragmentActivity {

    /**
     * Set once by the subclass while the views are set up, and not checked again afterwards.
     */
    boolean hasTwitter;
    boolean hasInstagram;
    boolean hasFacebook;

    /**
     * Background task that produces the shared Uri; get() blocks until it finishes.
     */
    PromoPhotoTask mediaUriFuture;

    /**
     * Opens ClipUploaderService's gate each time this activity stops.
     */
    @Override
    protected void onStop() {

        super.onStop();

        ClipUploaderService.gate.open();
    }

    protected final void shareToFacebook() {

        if (!hasFacebook) {
            showErrorDialog("Your device doesn't have Facebook installed. Install it and try again.");
            return;
        }

        Uri mediaUri = getMediaUri();

        // The helper's intent is turned into a send of a JPEG stream here.
        Intent intent = FacebookIntents.getFacebookIntent(this);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, mediaUri);
        startActivity(intent);
    }

    protected final void shareToTwitter() {
        Uri mediaUri = getMediaUri();
        Intent intent = TwitterIntents.createTwitterIntent(this);
        if (!hasTwitter) {
            showErrorDialog("Your device doesn't have a Twitter client installed. Install one and try again.");
            return;
        }
        // The %s placeholder receives the account name stored for the app's account type.
        intent.putExtra(Intent.EXTRA_TEXT, String.format(
                "Posted a disappearing message on #clipchat. Follow me: %s (http://app.example) Preview:",
                AccountUtils.getAccountName(this, getString(R.string.account_type))));
        intent.putExtra(Intent.EXTRA_STREAM, mediaUri);
        intent.setType("image/jpeg");
        startActivity(intent);
    }

    protected final void shareToInstagram() {
        if (!hasInstagram) {
            showErrorDialog("Your device doesn't have Instagram installed. Install it and try again.");
            return;
        }

        Uri mediaUri = getMediaUri();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");

        intent.putExtra(Intent.EXTRA_STREAM, mediaUri);
        // Setting the package sends the image straight to that app, with no chooser.
        intent.setPackage("com.instagram.android");

        startActivity(intent);
    }

    protected final void shareByEmail() {
        Uri mediaUri = getMediaUri();
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("application/image");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "What's this pixelated photo?");
        emailIntent.putExtra(Intent.EXTRA_TEXT, String.format(
                "Posted a disappearing message on #clipchat. Follow me: %s (http://app.example) Preview:",
                AccountUtils.getAccountName(this, getString(R.string.account_type))));
        emailIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
        // Wrapping the intent in a chooser lets the user pick a mail app each time.
        startActivity(Intent.createChooser(emailIntent, "Promote via email"));
    }

    protected final void shareFeedPost() {
        Uri mediaUri = getMediaUri();
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("image/jpeg");
        emailIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
        startActivity(Intent.createChooser(emailIntent, "Share feed post"));
    }

    private void showErrorDialog(String message) {
        final DialogFragment dialogFragment = DialogFactory.newInstance("Ooops!", message, null);
        dialogFragment.show(getSupportFragmentManager(), "ErrorDialog");
    }

    /**
     * Returns null and finishes the activity when the task yields null or get() throws; an
     * exception is also logged to Crashlytics.
     */
    private Uri getMediaUri() {
        Uri mediaUri = null;
        try {
            mediaUri = (Uri) mediaUriFuture.get();
            if (mediaUri == null) {
                finish();
                return null;
            }
        } catch (Exception exc) {
            Crashlytics.logException(exc);
            finish();
            return null;
        }
        return mediaUri;
    }

}
