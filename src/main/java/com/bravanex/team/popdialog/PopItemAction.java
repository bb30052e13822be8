package com.bravanex.team.popdialog;

/**
 * One action row of a PopWindow: its text, its style and what a tap on it does.
 */
public class PopItemAction {
    private final String text;
    private final PopItemStyle style;
    private final OnClickListener onClickListener;

    /**
     * With no listener, a tap only runs the row click listener, which closes the window.
     */
    public PopItemAction(String text, PopItemStyle style) {
        this(text, style, null);
    }

    public PopItemAction(String text, PopItemStyle style, OnClickListener onClickListener) {
        this.text = text;
        this.style = style;
        this.onClickListener = onClickListener;
    }

    public String getText() {
        return text;
    }

    public PopItemStyle getStyle() {
        return style;
    }

    /**
     * Does nothing when the action was built without a listener.
     */
    public void onClick() {
        if (onClickListener != null) {
            onClickListener.onClick();
        }
    }

    /**
     * Normal rows are listed in order; a Cancel row sits apart at the bottom.
     */
    public enum PopItemStyle {
        Normal,
        Cancel
    }

    public interface OnClickListener {
        void onClick();
    }
}
