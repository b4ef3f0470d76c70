package de.evtavo.android.renlarix_module.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class HintSwipeRefreshLayout extends SwipeRefreshLayout {

    private View emptyView;

    public HintSwipeRefreshLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * set visibility of emptyView; it is only shown if the hint is requested and the layout is enabled
     */
    public void setHintVisible(final boolean hint) {
        // Calls before setEmptyView are dropped, not remembered.
        if (emptyView != null) {
            // isEnabled() is read only now, so enabling the layout later needs another call to
            // show the hint.
            emptyView.setVisibility(hint && isEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * set the view whose visibility is controlled by {@link #setHintVisible(boolean)}
     */
    public void setEmptyView(final View emptyView) {
        // The view's current visibility is left unchanged until setHintVisible is called.
        this.emptyView = emptyView;
    }
}
