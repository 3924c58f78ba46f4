/*
 * Provides the process-wide, file-backed queue of CommitTask objects built on Tape. getInstance
 * lazily opens the file q in the app's files directory with TaskSerializer as converter; enqueue
 * and add store a task and then start CommitStatusService_ to work through it. reset deletes that
 * file and drops the instance, so the next getInstance starts with an empty queue.
 */
package com.quaderia.clipchat.network.queue;

import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.quaderia.clipchat.services.CommitStatusService_;

import java.io.File;
import java.io.IOException;

public final class TaskQueue extends com.squareup.tape.TaskQueue<CommitTask>
{

    /**
     * Application context, which lives as long as the process, so the singleton does not keep the
     * caller's context alive.
     */
    private final Context appContext;

    private static TaskQueue instance = null;


    /**
     * Synchronized so concurrent first calls create a single queue over the file.
     */
    public static synchronized TaskQueue getInstance(Context context)
    {
        if( instance == null )
        {
            instance = createQueue(context);
        }
        return instance;
    }


    public static void enqueue(Context context, CommitTask c)
    {
        getInstance(context).add(c);
    }


    private static TaskQueue createQueue(Context context)
    {
        final TaskSerializer<CommitTask> converter = new TaskSerializer<CommitTask>();
        final File queueFile = new File(context.getFilesDir(), "q");

        com.squareup.tape.FileObjectQueue<CommitTask> q = null;
        try
        {
            q = new com.squareup.tape.FileObjectQueue<CommitTask>(queueFile, converter);
        }
        catch( IOException e )
        {
            Crashlytics.logException(e);
            // A failure to open the file is logged and rethrown unchecked, so getInstance never
            // returns null.
            throw new RuntimeException("Unable to create commit queue!");
        }
        return new TaskQueue(q, context.getApplicationContext());
    }


    public static void reset(Context context)
    {
        final File queueFile = new File(context.getFilesDir(), "q");
        queueFile.delete();
        instance = null;
    }


    private TaskQueue(com.squareup.tape.ObjectQueue<CommitTask> queue, Context context)
    {
        super(queue);
        appContext = context;
    }


    @Override
    public final void add(CommitTask c)
    {
        // Only the write is synchronized; starting the service happens outside the lock and on
        // every add.
        synchronized( this )
        {
            super.add(c);
        }
        // start task worker service
        appContext.startService(new Intent(appContext, CommitStatusService_.class));
    }
}
