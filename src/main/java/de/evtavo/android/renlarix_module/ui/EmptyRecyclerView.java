/*
 * Shows either an optional empty view or the list, never both. An observer registered on the
 * current adapter recalculates visibility whenever that adapter reports onChanged, and
 * setEmptyView runs the same check once. setAdapter moves the observer from the old adapter to the
 * new one, so only the current adapter triggers the check.
 */
package de.evtavo.android.renlarix_module.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * show {@link #emptyView} layout if list is empty and hide the list instead.
 */
public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;

    public EmptyRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    final AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyViewVisibility();
        }
    };

    private void updateEmptyViewVisibility() {
        if (emptyView != null) {
            // A missing adapter counts as empty. With no adapter or 0 items, emptyView becomes
            // VISIBLE and the list GONE; with 3 items it is the reverse.
            boolean emptyViewVisible = getAdapter() == null || getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? View.VISIBLE : View.GONE);
            setVisibility(emptyViewVisible ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setAdapter(final RecyclerView.Adapter adapter) {
        // The old adapter must be read before super.setAdapter replaces it; otherwise the observer
        // could not be removed from it.
        final Adapter oldAdapter = getAdapter();

        super.setAdapter(adapter);

        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }
    }

    /**
     * set the view that should be shown if the adapter is empty
     */
    public void setEmptyView(final View emptyView) {
        this.emptyView = emptyView;
        updateEmptyViewVisibility();
    }
}
