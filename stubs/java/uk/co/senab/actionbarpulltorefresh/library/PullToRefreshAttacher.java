// Stand-in for ActionBar-PullToRefresh 0.7 (not served): one attacher per activity, owning a header view laid over the top of the window.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class PullToRefreshAttacher {
    private static final WeakHashMap<Activity, WeakReference<PullToRefreshAttacher>> ATTACHERS =
            new WeakHashMap<Activity, WeakReference<PullToRefreshAttacher>>();

    private final View headerView;
    private final DefaultHeaderTransformer headerTransformer;
    private boolean refreshing;

    public interface OnRefreshListener {
        void onRefreshStarted(View view);
    }

    private PullToRefreshAttacher(Activity activity) {
        Context context = activity;
        float density = context.getResources().getDisplayMetrics().density;

        TextView textView = new TextView(context);
        // The text view takes the app's ptr_text id only if the app's resources define one, and
        // otherwise it has no id.
        int textId = context.getResources().getIdentifier("ptr_text", "id", context.getPackageName());
        if (textId != 0) {
            textView.setId(textId);
        }
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (8 * density);
        textView.setPadding(padding, padding, padding, padding);

        View progressBar = new View(context);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) (3 * density))));
        header.setVisibility(View.GONE);
        // The header holds the attacher, so the attacher lives as long as the window that shows it.
        header.setTag(this);

        headerView = header;
        headerTransformer = new DefaultHeaderTransformer(textView, progressBar);

        View decor = activity.getWindow().getDecorView();
        if (decor instanceof ViewGroup) {
            ((ViewGroup) decor).addView(header, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    public static PullToRefreshAttacher get(Activity activity) {
        synchronized (ATTACHERS) {
            WeakReference<PullToRefreshAttacher> ref = ATTACHERS.get(activity);
            PullToRefreshAttacher attacher = ref != null ? ref.get() : null;
            if (attacher == null) {
                attacher = new PullToRefreshAttacher(activity);
                ATTACHERS.put(activity, new WeakReference<PullToRefreshAttacher>(attacher));
            }
            return attacher;
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    public DefaultHeaderTransformer getHeaderTransformer() {
        return headerTransformer;
    }

    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            setRefreshComplete();
            return;
        }
        // Unlike the library, which switches the header to its refreshing look, this only shows
        // the header, with no animation. The text stays on the last state set, so it shows the
        // pull text unless startRefresh set the refreshing state first.
        this.refreshing = true;
        headerView.setVisibility(View.VISIBLE);
    }

    public void setRefreshComplete() {
        refreshing = false;
        headerTransformer.setState(DefaultHeaderTransformer.STATE_PULL);
        headerView.setVisibility(View.GONE);
    }

    boolean isRefreshing() {
        return refreshing;
    }

    void onPull(boolean releaseReady) {
        headerTransformer.setState(releaseReady ? DefaultHeaderTransformer.STATE_RELEASE : DefaultHeaderTransformer.STATE_PULL);
        headerView.setVisibility(View.VISIBLE);
    }

    void onPullCancelled() {
        if (!refreshing) {
            headerView.setVisibility(View.GONE);
        }
    }

    void startRefresh(View view, OnRefreshListener listener) {
        headerTransformer.setState(DefaultHeaderTransformer.STATE_REFRESHING);
        setRefreshing(true);
        if (listener != null) {
            listener.onRefreshStarted(view);
        }
    }
}
