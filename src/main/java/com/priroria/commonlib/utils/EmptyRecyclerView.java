package com.priroria.commonlib.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows an "empty" view in place of a list while the list's adapter has no items.
 */
public class EmptyRecyclerView {

    /**
     * Binds emptyView to the recycler view's current adapter: shown while it has no items, hidden
     * otherwise, updated on every data change. Call it after setAdapter.
     */
    public static void bind(RecyclerView recyclerView, final View emptyView) {
        final RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                update(adapter, emptyView);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                update(adapter, emptyView);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                update(adapter, emptyView);
            }
        });
        update(adapter, emptyView);
    }

    private static void update(RecyclerView.Adapter<?> adapter, View emptyView) {
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
