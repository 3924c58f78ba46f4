/*
 * Requests the next feed page when the list has been scrolled to its end, using the paging fields
 * of the FeedFragment it holds.
 */
package com.quaderia.clipchat.fragments;

import android.widget.AbsListView;

final class FeedScrollListener implements AbsListView.OnScrollListener {

    final FeedFragment feedFragment;
    FeedScrollListener(FeedFragment feedFragment) {
        this.feedFragment = feedFragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Load the next page once the end of the list is visible
        if(feedFragment.loading || totalItemCount - visibleItemCount > firstVisibleItem || feedFragment.currentPage >= feedFragment.pageCount - 1) {
            return;
        }
        // Example: 21 items including the footer, 8 visible, first visible 13. Since 21 - 8 = 13
        // is not above 13, and with currentPage 0 and pageCount 3, page 1 is requested. loading
        // then blocks repeats until it arrives.
        feedFragment.currentPage++;
        feedFragment.loading = true;
        feedFragment.feedLoader.loadPage(feedFragment.currentPage);
    }
}
