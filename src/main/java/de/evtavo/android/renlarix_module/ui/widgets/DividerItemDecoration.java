/*
 * Draws a horizontal line drawable under each attached RecyclerView child except the last,
 * spanning the list's width between its left and right padding. The drawable is loaded once in the
 * constructor and repositioned with setBounds before each draw.
 */
package de.evtavo.android.renlarix_module.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.resources3.DrawableIds;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;

    public DividerItemDecoration(Context context) {
        this.divider = ContextCompat.getDrawable(context, DrawableIds.line_divider);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        // The horizontal bounds are shared by all dividers: left padding up to width minus right
        // padding.
        int paddingLeft = recyclerView.getPaddingLeft();
        int width = recyclerView.getWidth() - recyclerView.getPaddingRight();
        // getChildCount counts only the currently attached views, so dividers follow the visible
        // rows.
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // no divider below the last item
            if (i != childCount - 1) {
                View childAt = recyclerView.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
                // Example: a child bottom of 200 with a bottom margin of 8 and a drawable height
                // of 2 gives bounds from 208 to 210.
                int bottom = childAt.getBottom() + layoutParams.bottomMargin;
                int intrinsicHeight = this.divider.getIntrinsicHeight() + bottom;
                this.divider.setBounds(paddingLeft, bottom, width, intrinsicHeight);
                this.divider.draw(canvas);
            }
        }
    }
}
