/*
 * Wraps a PopAlertView in a dialog built through Builder: the Builder constructor makes the dialog
 * at once, its setters change it in place, and create applies the window style and returns that
 * same dialog. Every row tap first dismisses the dialog through the row click listener, then runs
 * the action.
 */
package com.bravanex.team.popdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog listing a title and actions; PopUp style sits at the bottom of the screen. A tap on an
 * action closes the window, then runs the action's listener.
 */
public class PopWindow extends Dialog {
    private final PopAlertView popView;
    private PopWindowStyle style = PopWindowStyle.PopUp;

    private PopWindow(Activity activity) {
        super(activity);
        // Must come before setContentView, as Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        popView = new PopAlertView(activity, null);
        popView.setOnRowClickListener(v -> dismiss());
        setContentView(popView);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Only called from create, so a style set after create has no effect; the transparent
     * background and zero decor padding let the view fill the full screen width.
     */
    private void applyStyle() {
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        if (style == PopWindowStyle.PopUp) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public enum PopWindowStyle {
        PopUp
    }

    public static class Builder {
        private final PopWindow popWindow;

        public Builder(Activity activity) {
            popWindow = new PopWindow(activity);
        }

        public Builder setStyle(PopWindowStyle style) {
            popWindow.style = style;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            popWindow.popView.setTitle(title);
            return this;
        }

        public Builder addItemAction(PopItemAction action) {
            popWindow.popView.addItemAction(action);
            return this;
        }

        public PopWindow create() {
            popWindow.applyStyle();
            return popWindow;
        }
    }
}
