/*
 * Acts as the Android system for Robolectric tests: waitFor first pushes on EventBus's main-thread
 * delivery, then repeatedly drains the main looper and feeds started commit-service intents to one
 * service instance until the condition holds or 20 s pass.
 */
package com.quaderia.clipchat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;

import com.quaderia.clipchat.services.CommitStatusService_;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Plays the system's part in tests: runs the main looper and the started commit service. */
public final class HostSteps {

    /**
     * Waits up to 20 s for done. Starts of CommitStatusService_ go to one service instance, as the
     * system sends every start of a running service to the same one.
     */
    public static void waitFor(Application app, BooleanSupplier done) throws InterruptedException {
        // Done once before polling, so events left over from an earlier test reach the main
        // thread.
        freeEventBus();
        // Kept across iterations so the second and later starts reach the service already created.
        ServiceController<CommitStatusService_> commits = null;
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // Checked only while the condition is false, so a condition already met returns with
            // no timeout check.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Intent started = shadowOf(app).getNextStartedService();
            // Any other started service is taken off the queue and dropped.
            if (started != null && CommitStatusService_.class.getName().equals(started.getComponent().getClassName())) {
                // The first start builds and creates the service with its intent; later ones swap
                // the new intent into the same controller.
                commits = (commits == null) ? Robolectric.buildService(CommitStatusService_.class, started).create() : commits.withIntent(started);
                // Every start uses flags 0 and start id 1.
                commits.startCommand(0, 1);
            }
            // Runs queued main-thread work, then sleeps 20 ms to let other threads progress, so 20
            // s allow about 1000 polls.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * EventBus outlives a test while the main looper's queue does not: an event queued for the main
     * thread when a test ended leaves EventBus waiting for its lost message, and no later event
     * reaches the main thread. A new message to its main-thread poster delivers what waits there.
     */
    private static void freeEventBus() {
        try {
            // Found by its private field name; if that name changes, every waitFor fails with the
            // AssertionError below.
            Field posterField = EventBus.class.getDeclaredField("mainThreadPoster");
            posterField.setAccessible(true);
            Handler poster = (Handler) posterField.get(EventBus.getDefault());
            poster.sendMessage(poster.obtainMessage());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
