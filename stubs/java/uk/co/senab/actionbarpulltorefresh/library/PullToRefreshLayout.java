// Stand-in for ActionBar-PullToRefresh 0.7 (not served): a FrameLayout that turns a downward pull from the top of its content into a refresh.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullToRefreshLayout extends FrameLayout {
    private PullToRefreshAttacher attacher;
    private PullToRefreshAttacher.OnRefreshListener listener;
    private final int touchSlop;
    private float downY;
    private boolean pulling;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPullToRefreshAttacher(PullToRefreshAttacher attacher, PullToRefreshAttacher.OnRefreshListener listener) {
        this.attacher = attacher;
        this.listener = listener;
    }

    private boolean contentAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            if (ViewCompat.canScrollVertically(getChildAt(i), -1)) {
                return false;
            }
        }
        return true;
    }

    private float refreshDistance() {
        return Math.max(touchSlop * 4, getHeight() / 4f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (attacher == null || attacher.isRefreshing()) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY > touchSlop && contentAtTop()) {
                    pulling = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (attacher == null || attacher.isRefreshing()) {
            return false;
        }
        float dy = event.getY() - downY;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = contentAtTop();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling && dy > touchSlop) {
                    // Only a boolean reaches the header, so it flips between the pull and release
                    // texts, while the library's bar shows how far the pull has gone. Example: a
                    // height of 800 and a slop of 16 put the release point 200 pixels down.
                    attacher.onPull(dy > refreshDistance());
                }
                return true;
            case MotionEvent.ACTION_UP:
                boolean start = pulling && dy > refreshDistance();
                pulling = false;
                if (start) {
                    attacher.startRefresh(this, listener);
                } else {
                    attacher.onPullCancelled();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                attacher.onPullCancelled();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
