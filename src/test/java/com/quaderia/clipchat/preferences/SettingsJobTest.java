/*
 * Drives the settings list of PreferencesActivity_. Item clicks flip ticks, pausing the screen
 * stores the ticks in the default SharedPreferences and sends them to the server, and rows 7 and 8
 * open the privacy page and the terms.
 */
package com.quaderia.clipchat.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.activities.TosActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.BackendServer;

/** J20: the settings ticks of PreferencesActivity_ are saved and sent; terms and privacy open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    static final BackendServer server = TestServer.get();

    @Test
    public void settingsSavedAndSent() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        TestMedia.signIn(app, "al20", server.addUser("al20", "h", "al20@x.org"));
        ActivityController<PreferencesActivity_> controller = Robolectric.buildActivity(PreferencesActivity_.class).setup();
        // Clicks go to the ListView wrapped inside the sticky list, using its adapter's positions.
        ListView rows = ((StickyListHeadersListView) controller.get().findViewById(R.id.settings_list)).getWrappedList();

        tap(rows, 0); // message_opened: on -> off
        tap(rows, 1); // message_received: off -> on
        tap(rows, 6); // allow_friends_only: off -> on
        // An unticked row has its check shifted by tick_width and a ticked one sits at 0. So row
        // 0, now off, reads tick_width, and row 1, now on, reads 0.
        assertEquals(app.getResources().getDimension(R.dimen.tick_width),
                rows.getAdapter().getView(0, null, rows).findViewById(R.id.setting_check).getTranslationX(), 0f);
        assertEquals(0f, rows.getAdapter().getView(1, null, rows).findViewById(R.id.setting_check).getTranslationX(), 0f);

        // The pause is what stores the ticks locally and sends them, as the next asserts check.
        controller.pause();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("allow_friends_only", false));
        // The server copy is polled until the friends-only flag appears, then read once for the
        // other keys.
        HostSteps.waitFor(app, () -> server.settingsOf("al20").contains("\"allow_friends_only\":true"));
        String sent = server.settingsOf("al20");
        // feed_notification and friend_added were not tapped, so they show what the untouched rows
        // send. The sent string is the failure message.
        assertTrue(sent, sent.contains("\"message_opened\":false") && sent.contains("\"message_received\":true")
                && sent.contains("\"feed_notification\":false") && sent.contains("\"friend_added\":true"));
        // Resume brings the screen back before the link rows are tapped.
        controller.resume();

        tap(rows, 7);
        Intent pp = shadowOf(controller.get()).getNextStartedActivity();
        // The privacy intent is fed to a real TosActivity_ to see which page its web view loads.
        TosActivity_ page = Robolectric.buildActivity(TosActivity_.class, pp).setup().get();
        assertEquals("http://app.example/privacy", shadowOf((android.webkit.WebView) page.findViewById(R.id.tos_webview)).getLastLoadedUrl());
        tap(rows, 8);
        // Row 8 opens the terms with an extra named TosContent whose value is TOS, rather than
        // with a page address.
        assertEquals("TOS", shadowOf(controller.get()).getNextStartedActivity().getStringExtra("TosContent"));
    }

    /**
     * Clicks a row using a freshly built view for it, then runs the main looper so that work the
     * click posts takes effect before the next assert.
     */
    private static void tap(ListView rows, int position) {
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, rows.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
    }
}
