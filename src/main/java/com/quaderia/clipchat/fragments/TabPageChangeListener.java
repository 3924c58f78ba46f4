/*
 * Page listener set on the discover tab strip by TabbedFragment.initTabs. The two scroll callbacks
 * do nothing, and only page selection has an effect.
 */
package com.quaderia.clipchat.fragments;

import com.quaderia.clipchat.NewsCountEvent;
import com.quaderia.clipchat.network.queue.ClearNewsCountTask;
import com.quaderia.clipchat.network.queue.TaskQueue;

import de.greenrobot.event.EventBus;

final class TabPageChangeListener
    implements android.support.v4.view.ViewPager.OnPageChangeListener
{

    final TabbedFragment fragment;

    TabPageChangeListener(TabbedFragment tabbedFragment)
    {
        fragment = tabbedFragment;
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public final void onPageSelected(int position)
    {
        if (position == 1)
        {
            NewsCountEvent newscountevent = (NewsCountEvent)EventBus.getDefault().getStickyEvent(NewsCountEvent.class);
            // A missing sticky NewsCountEvent, a null count or a count of 0 queues nothing. A
            // count of 3 queues one ClearNewsCountTask, and each later selection of page 1 queues
            // another while the sticky count stays positive.
            if (newscountevent != null && newscountevent.count != null && newscountevent.count.intValue() > 0)
            {
                TaskQueue.enqueue(fragment.getActivity(), new ClearNewsCountTask());
            }
        }
    }
}
