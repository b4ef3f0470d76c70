/*
 * Makes an edit field report focus and visibility rectangles that reach down to the bottom of its
 * enclosing TextInputLayout, so scrolling toward the field also reveals the lower part of the
 * layout. Each override runs the normal implementation first, then queries the layout found by
 * getMyParent, using tempRect as scratch space.
 */
package de.evtavo.banking.customView;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.google.android.material.R;

/**
 * Erweitert den Fokusbereich auf das umgebende TextInputLayout.
 */
public final class BiggerFocusAreaTextInputEditText extends TextInputEditText {
    private final Rect tempRect = new Rect();

    public BiggerFocusAreaTextInputEditText(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public BiggerFocusAreaTextInputEditText(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Climbs the parent chain until it finds a TextInputLayout. If the chain ends without one, the
     * field itself stands in for the layout.
     */
    private View getMyParent() {
        ViewParent multiTextLayout = this.getParent();
        while(!(multiTextLayout instanceof TextInputLayout)) {
            if (multiTextLayout == null) {
                break;
            }

            multiTextLayout = (ViewParent)multiTextLayout.getParent();
        }

        View myParent = multiTextLayout != null?(View)multiTextLayout:this;
        return (View)myParent;
    }

    /**
     * Only the bottom edge is replaced. Left, top and right stay the field's own.
     */
    public void getFocusedRect(@Nullable Rect r) {
        super.getFocusedRect(r);
        if (r != null) {
            this.getMyParent().getFocusedRect(this.tempRect);
            r.bottom = this.tempRect.bottom;
        }

    }

    public boolean getGlobalVisibleRect(@Nullable Rect r, @Nullable Point globalOffset) {
        boolean res = super.getGlobalVisibleRect(r, globalOffset);
        if (r != null) {
            this.getMyParent().getGlobalVisibleRect(this.tempRect, globalOffset);
            r.bottom = this.tempRect.bottom;
        }

        return res;
    }

    public boolean requestRectangleOnScreen(@Nullable Rect rectangle) {
        boolean requestRectangle = super.requestRectangleOnScreen(rectangle);
        View parent = this.getMyParent();
        // Requests the bottom 10 px strip of the layout at once, without animation. For a layout
        // 120 px high, that is the rect from y 110 to y 120.
        this.tempRect.set(0, parent.getHeight() - 10, parent.getRight(), parent.getHeight());
        parent.requestRectangleOnScreen(this.tempRect, true);
        return requestRectangle;
    }

}
