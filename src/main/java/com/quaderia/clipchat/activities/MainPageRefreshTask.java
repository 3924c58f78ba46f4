package com.quaderia.clipchat.activities;

final class MainPageRefreshTask implements Runnable
{
    final MainActivity activity;

    MainPageRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.pullToRefreshAttacher.setRefreshComplete();
        // After setRefreshComplete() on the attacher, onPageSelected runs again for the page already showing.
        activity.onPageSelected(activity.pager.getCurrentItem());
    }
}
