/*
 * Stand-in for com.lcodecore.tkrefreshlayout.RefreshListenerAdapter from the
 * TwinklingRefreshLayout library (com.lcodecore:tkrefreshlayout), which is not served anywhere
 * reachable. This is this project's own small replacement with only the members the app uses.
 */
package com.lcodecore.tkrefreshlayout;

/**
 * Listener of a TwinklingRefreshLayout: told when the user pulls to refresh and when the list
 * reaches its end.
 */
public abstract class RefreshListenerAdapter {

    /**
     * The user pulled the list down; call TwinklingRefreshLayout.finishRefreshing when done.
     */
    public abstract void onRefresh(TwinklingRefreshLayout refreshLayout);

    /**
     * The list was scrolled to its end; call TwinklingRefreshLayout.finishLoadmore when done.
     */
    public abstract void onLoadMore(TwinklingRefreshLayout refreshLayout);
}
