/*
 * Stand-in for com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout from the
 * TwinklingRefreshLayout library (com.lcodecore:tkrefreshlayout), which is not served anywhere
 * reachable. This is this project's own small replacement built on androidx SwipeRefreshLayout,
 * with only the members the app uses.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

/**
 * Pull-to-refresh around one RecyclerView, plus load-more when the list is scrolled to its end.
 */
public class TwinklingRefreshLayout extends SwipeRefreshLayout {

    private RefreshListenerAdapter refreshListener;
    private View targetView;
    private boolean floatRefresh = true;
    private boolean enableOverScroll = true;
    private boolean loadingMore;

    public TwinklingRefreshLayout(Context context) {
        super(context);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the header's colours for the refresh spinner.
     */
    public void setHeaderView(ProgressLayout header) {
        setColorSchemeColors(header.getColorSchemeColors());
    }

    /**
     * True keeps the spinner floating over the list while refreshing; false moves the list down
     * below the spinner until finishRefreshing.
     */
    public void setFloatRefresh(boolean floatRefresh) {
        this.floatRefresh = floatRefresh;
    }

    /**
     * Turns the list's over-scroll effect at its ends on or off.
     */
    public void setEnableOverScroll(boolean enableOverScroll) {
        this.enableOverScroll = enableOverScroll;
        if (targetView != null) {
            applyOverScroll();
        }
    }

    /**
     * Sets the RecyclerView this layout wraps; scrolling it to its end starts a load-more.
     */
    public void setTargetView(View targetView) {
        this.targetView = targetView;
        applyOverScroll();
        ((RecyclerView) targetView).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1) && !loadingMore
                        && refreshListener != null) {
                    loadingMore = true;
                    refreshListener.onLoadMore(TwinklingRefreshLayout.this);
                }
            }
        });
    }

    /**
     * Sets the listener told about pulls (onRefresh) and about reaching the list's end (onLoadMore).
     */
    public void setOnRefreshListener(final RefreshListenerAdapter listener) {
        refreshListener = listener;
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!floatRefresh && targetView != null) {
                    targetView.setTranslationY(getProgressViewEndOffset());
                }
                listener.onRefresh(TwinklingRefreshLayout.this);
            }
        });
    }

    /**
     * Ends the refresh: hides the spinner.
     */
    public void finishRefreshing() {
        setRefreshing(false);
        if (targetView != null) {
            targetView.setTranslationY(0);
        }
    }

    /**
     * Ends the load-more, so reaching the list's end starts the next one.
     */
    public void finishLoadmore() {
        loadingMore = false;
    }

    private void applyOverScroll() {
        targetView.setOverScrollMode(enableOverScroll
                ? View.OVER_SCROLL_IF_CONTENT_SCROLLS : View.OVER_SCROLL_NEVER);
    }
}
