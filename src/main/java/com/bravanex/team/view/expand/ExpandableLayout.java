/*
 * Height-animating container. A fraction between 0 and 1 scales the measured height, and a
 * ValueAnimator moves that fraction and asks for a new layout on each frame. Because the fraction
 * starts at 0, the layout is measured at zero height until it is expanded.
 */
package com.bravanex.team.view.expand;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container that opens and closes its content by animating its height; it starts closed.
 */
public class ExpandableLayout extends FrameLayout {
    private static final int DURATION = 300;
    private boolean expanded;
    /**
     * Fraction of the content height currently shown: 0 is closed, 1 is fully open.
     */
    private float expansion;
    private ValueAnimator animator;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        setExpanded(true);
    }

    public void collapse() {
        setExpanded(false);
    }

    private void setExpanded(boolean expand) {
        // Asking for the current state does nothing, so repeated calls do not restart the
        // animation.
        if (expanded == expand) {
            return;
        }
        expanded = expand;
        if (animator != null) {
            // A running animation is cancelled and the new one starts from the current fraction,
            // so reversing midway has no jump.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(expansion, expand ? 1f : 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            expansion = (float) animation.getAnimatedValue();
            // Each frame triggers onMeasure, which applies the new fraction.
            requestLayout();
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: content measured at 200 px with expansion 0.5 gives a height of 100 px.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}
