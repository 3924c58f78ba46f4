/*
 * Exercises the profile page of the main screen against the stub backend: follower count, avatar
 * from camera and gallery, the friends and promote buttons, and sharing the promo image. Activity
 * results are fed back through Robolectric's shadow activity. Uploads and sync finish off the test
 * thread, so the test polls the server or shared preferences. Share targets are faked in the
 * shadow package manager before the promote screen is built. The helpers find the profile
 * fragment, read text views, click inside the photo-source dialog and install packages.
 */
package com.quaderia.clipchat.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.activities.FriendsListActivity_;
import com.quaderia.clipchat.activities.MainActivity_;
import com.quaderia.clipchat.activities.PromoteProfileActivity_;
import com.quaderia.clipchat.media.Thumbnails;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.BackendServer;

/** J19: the profile page of MainActivity_: avatar, followers, friends list, promote and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobTest {
    static final BackendServer server = TestServer.get();

    @Test
    public void profilePage() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        TestMedia.signIn(app, "al19", server.addUser("al19", "h", "al19@x.org"));
        server.addUser("bo19", "h", "bo19@x.org");
        server.addFriendOf("bo19", "al19");
        // Both launches below use this intent, and page index 3 is where the profile fragment is
        // looked up.
        Intent open = new Intent().putExtra("MainActivity.OpenPage", 3);
        MainActivity_ first = Robolectric.buildActivity(MainActivity_.class, open).setup().get();
        // The first launch only lets the follower count reach default shared preferences and is
        // finished once the stored value is 1. The second launch is then checked for showing that
        // count.
        HostSteps.waitFor(app, () -> PreferenceManager.getDefaultSharedPreferences(app).getInt("followers", 0) == 1);
        first.finish();

        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, open).setup().get();
        final ProfileScreenFragment profile = profile(main);
        HostSteps.waitFor(app, () -> "al19".equals(text(profile, R.id.profile_name)) && "1".equals(text(profile, R.id.profile_followers)));

        // a camera that returns no data changes nothing
        profile.getView().findViewById(R.id.profile_thumbnail).performClick();
        choose(main, R.id.dialog_avatar_take_photo);
        // An OK result with a null data intent. No assertion follows, and the avatar steps after
        // it show the camera path still works.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        // avatar from the camera, then from the gallery: stored, shown and uploaded
        profile.getView().findViewById(R.id.profile_thumbnail).performClick();
        choose(main, R.id.dialog_avatar_take_photo);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 320x240 solid red bitmap is returned as the "data" extra, the thumbnail form of an
        // image-capture result.
        Bitmap shot = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        HostSteps.waitFor(app, () -> server.avatarOf("al19") != null);
        assertTrue(new File(Thumbnails.getAvatarPath(app)).length() > 0);
        // Kept so the gallery step can wait until the server holds different bytes.
        final byte[] fromCamera = server.avatarOf("al19");

        profile.getView().findViewById(R.id.profile_thumbnail).performClick();
        choose(main, R.id.dialog_avatar_choose_photo);
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        // The started intent is a wrapper whose EXTRA_INTENT carries the GET_CONTENT request, as a
        // chooser does.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A single 300x200 blue frame written to a real file, so the returned file URI points at
        // readable image data.
        File picked = TestMedia.ffmpeg(app, "picked.jpg", "-f lavfi -i color=blue:s=300x200 -frames:v 1");
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Comparing against the camera bytes shows that a second upload replaced the first, rather
        // than the first still being seen.
        HostSteps.waitFor(app, () -> !Arrays.equals(fromCamera, server.avatarOf("al19")));
        assertNotNull(((android.widget.ImageView) profile.getView().findViewById(R.id.profile_thumbnail)).getDrawable());

        // friends list and promote
        profile.getView().findViewById(R.id.profile_btn_friends).performClick();
        // getNextStartedActivity takes the intent off the queue, so each button's intent is read
        // right after its click.
        assertEquals(FriendsListActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        profile.getView().findViewById(R.id.profile_btn_promote).performClick();
        Intent promoteIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(PromoteProfileActivity_.class.getName(), promoteIntent.getComponent().getClassName());

        // share the promo image: Instagram, Twitter and Facebook are installed here
        installApp(app, "com.instagram.android");
        installApp(app, "com.facebook.katana");
        // This target is not installed as a package. Instead it is made resolvable for a
        // plain-text ACTION_SEND, with package and activity name set on its ActivityInfo.
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
        PromoteProfileActivity_ promote = Robolectric.buildActivity(PromoteProfileActivity_.class, promoteIntent).setup().get();
        promote.findViewById(R.id.promote_image).performClick();
        // As on the profile page, a null camera result comes first and a real bitmap second.
        shadowOf(promote).receiveResult(shadowOf(promote).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        promote.findViewById(R.id.promote_image).performClick();
        Intent promoCamera = shadowOf(promote).getNextStartedActivityForResult().intent;
        shadowOf(promote).receiveResult(promoCamera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        // Runs queued main-thread work so that clipchat.jpg in the app's files directory is
        // checked only after that work has run.
        ShadowLooper.idleMainLooper();
        assertTrue(app.getFileStreamPath("clipchat.jpg").length() > 0);
        promote.findViewById(R.id.promote_instagram).performClick();
        assertEquals("com.instagram.android", shadowOf(promote).getNextStartedActivity().getPackage());
        promote.findViewById(R.id.promote_twitter).performClick();
        Intent tweet = shadowOf(promote).getNextStartedActivity();
        assertEquals("com.twitter.android", tweet.getPackage());
        // The shared text must carry the signed-in user's name.
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).contains("al19"));
        promote.findViewById(R.id.promote_facebook).performClick();
        assertEquals("com.facebook.katana", shadowOf(promote).getNextStartedActivity().getPackage());
        promote.findViewById(R.id.promote_email).performClick();
        Intent mail = shadowOf(promote).getNextStartedActivity();
        // Email goes through a chooser, and the inner intent's stream must be the content URI of
        // clipchat.jpg.
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals(Uri.parse("content://com.quaderia.clipchat.files/files/clipchat.jpg"),
                ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        // None of the share buttons closes the promote screen.
        assertFalse(promote.isFinishing());
    }

    /**
     * Returns the first ProfileScreenFragment in the fragment manager. The AssertionError makes a
     * missing page fail the test at once.
     */
    private static ProfileScreenFragment profile(MainActivity_ main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileScreenFragment) return (ProfileScreenFragment) f;
        }
        throw new AssertionError("no profile page");
    }

    /**
     * Reads the current text of a TextView in the fragment's view, and throws if the id is absent
     * or not a TextView.
     */
    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static void choose(MainActivity_ main, int id) {
        // Idling first lets the dialog fragment tagged takeChoosePhoto be shown, so its dialog
        // exists to search. Idling after runs what the click queued, so a started activity is
        // recorded before the caller reads it.
        ShadowLooper.idleMainLooper();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("takeChoosePhoto")).getDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void installApp(Application app, String name) {
        // Both the package and its application info carry the name, and the app is marked enabled,
        // before the shadow package manager records it as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
