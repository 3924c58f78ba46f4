// Stand-in for ActionBar-PullToRefresh 0.7 (not served): keeps the pull/release/refreshing texts and the bar colour of the header view.
package uk.co.senab.actionbarpulltorefresh.library;

import android.view.View;
import android.widget.TextView;

public class DefaultHeaderTransformer {
    static final int STATE_PULL = 0;
    static final int STATE_RELEASE = 1;
    static final int STATE_REFRESHING = 2;

    private final TextView headerTextView;
    private final View progressBar;
    private CharSequence pullText = "Pull to refresh";
    private CharSequence releaseText = "Release to refresh";
    private CharSequence refreshingText = "Loading...";
    private int state = STATE_PULL;

    DefaultHeaderTransformer(TextView headerTextView, View progressBar) {
        this.headerTextView = headerTextView;
        this.progressBar = progressBar;
        headerTextView.setText(pullText);
    }

    public void setProgressBarColor(int color) {
        // The bar here is a plain View, so the colour only fills its background and nothing
        // animates, unlike the library's progress bar.
        progressBar.setBackgroundColor(color);
    }

    public void setPullText(CharSequence text) {
        pullText = text;
        if (state == STATE_PULL) {
            headerTextView.setText(text);
        }
    }

    public void setReleaseText(CharSequence text) {
        releaseText = text;
        if (state == STATE_RELEASE) {
            headerTextView.setText(text);
        }
    }

    public void setRefreshingText(CharSequence text) {
        refreshingText = text;
        if (state == STATE_REFRESHING) {
            headerTextView.setText(text);
        }
    }

    void setState(int newState) {
        state = newState;
        headerTextView.setText(newState == STATE_RELEASE ? releaseText : newState == STATE_REFRESHING ? refreshingText : pullText);
    }
}
