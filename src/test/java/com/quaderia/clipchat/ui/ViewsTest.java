/*
 * Robolectric checks on custom views and a dialog: ClockView must centre its rings on a view wider
 * than tall, and TabBarButton must keep a badge set while an earlier one is still hiding.
 * LoadingView must stop changing frames once its activity is destroyed, and RateDialog's positive
 * button must not throw when no activity can take the intent it launches. Each test builds its
 * view or activity by itself and moves time forward by idling the main looper.
 */
package com.quaderia.clipchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Test
    public void clockRingsAreCentredOnAWideView() {
        ClockView clock = new ClockView(RuntimeEnvironment.getApplication());
        clock.layout(0, 0, 200, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        clock.draw(canvas);
        // Height 100 is the smaller side of the 200x100 view, so both rings must have their centre
        // at y = 50, half the height.
        assertEquals(50f, shadowOf(canvas).getDrawnCircle(0).centerY, 0f);
        assertEquals(50f, shadowOf(canvas).getDrawnCircle(1).centerY, 0f);
    }

    @Test
    public void badgeCountSetWhileTheBadgeShrinksStaysShown() {
        TabBarButton tab = new TabBarButton(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        tab.setBadgeNumber(3);
        // The 200 ms of idling lets the badge for 3 finish showing; 0 then starts the shrink the
        // test name refers to, and 2 is set before that has run.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        tab.setBadgeNumber(0);
        tab.setBadgeNumber(2);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, tab.badgeView.getVisibility());
        assertEquals("2", tab.badgeView.getText().toString());
    }

    @Test
    public void loadingViewStopsCyclingWhenItsScreenCloses() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        LoadingView loading = new LoadingView(screen.get());
        screen.get().setContentView(loading);
        // One second of idling while attached lets the view cycle normally before the screen
        // closes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.pause().stop().destroy();
        // The frame shown just after destroy must still be the current one a second later, so no
        // further cycling took place.
        View frame = loading.getCurrentView();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertSame(frame, loading.getCurrentView());
    }

    @Test
    public void rateOkWithNoStoreInstalledDoesNotCrash() {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // when no activity matches the intent, as on a device with no store app installed.
        shadowOf(app).checkActivities(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateDialog rate = new RateDialog();
        rate.show(activity.getFragmentManager(), "rate");
        // Runs the show transaction at once so getDialog is not null on the next line.
        activity.getFragmentManager().executePendingTransactions();
        ((AlertDialog) rate.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains whatever the click posted; the test passes as long as nothing throws.
        ShadowLooper.idleMainLooper();
    }
}
