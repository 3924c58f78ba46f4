/*
 * The concrete feed screen: it gives FeedFragment the shared downloader, clip manager and disk
 * bitmap cache, inflates fragment_feed, and binds the list, empty view and pull-to-refresh layout
 * before setupViews. markDelivered runs on a background executor and removeItem is posted to a
 * Handler. Database updates therefore leave the calling thread, and row refreshes return to the
 * Handler's thread.
 */
package com.quaderia.clipchat.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.media.DiskBitmapCache;
import com.quaderia.clipchat.network.ClipManager;
import com.quaderia.clipchat.network.MediaDownloader;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public final class ServiceFeedFragment extends FeedFragment {

    private View rootView;
    /**
     * Bound to the Looper of the thread that creates the fragment. removeItem posts row refreshes
     * to it.
     */
    private Handler mHandler = new Handler();

    @Override public final void onCreate(Bundle savedInstanceState) {
        
        // The collaborators are set before super.onCreate, so they exist before any later
        // lifecycle callback or event uses them.
        downloadQueue = MediaDownloader.getInstance(getActivity());
        feedLoader = ClipManager.getInstance(getActivity());
        clipStore = DiskBitmapCache.getInstance(getActivity());
        
        super.onCreate(savedInstanceState);
    }

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment's default onCreateView returns null, so fragment_feed is inflated here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_feed, container, false);

        }
        return rootView;
    }
    
    @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyView = findView(R.id.feed_list_empty);
        listView = (ListView) findView(R.id.feed_list);
        pullToRefreshLayout = (PullToRefreshLayout) findView(R.id.feed_ptr);
        
        ((MediaDownloader) downloadQueue).resume();
        ((ClipManager) feedLoader).reset();
        ((DiskBitmapCache) clipStore).checkContext();

        // Called after the views are found and the collaborators prepared, because setupViews
        // needs listView, emptyView and pullToRefreshLayout.
        setupViews();

    }

    private View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override public final void removeItem(final long mediaId) {
        // The refresh runs on mHandler's thread even when markDelivered calls this from the
        // background executor. A RuntimeException there is dropped.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ServiceFeedFragment.super.removeItem(mediaId);
                } catch (RuntimeException e) {
                } 
            }
        });
    }

    /**
     * Runs the base update inside a Runnable handed to BackgroundExecutor.execute. Any RuntimeException thrown
     * inside is dropped.
     */
    @Override public final void markDelivered(final long mediaId, final Uri uri) {
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The base method updates the database and then calls removeItem, which this
                    // class posts back to mHandler.
                    ServiceFeedFragment.super.markDelivered(mediaId, uri);
                } catch (RuntimeException e) {
                }
            }
        });
        
    }
}
