/*
 * Builds the pop window body entirely in code, stacking a title that starts hidden, a column of
 * normal rows and a column of cancel rows 8 dp lower. The constructor adds the columns in that
 * order, so cancel rows end up below every normal row whatever order actions are added in. A host
 * such as PopWindow sets the row click listener and the title, then adds actions one by one.
 */
package com.bravanex.team.popdialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Body of a pop window: an optional title, then one row per action, the Cancel rows set apart
 * below. A tap on a row calls the row click listener, then the action.
 */
public class PopAlertView extends LinearLayout {
    private final LinearLayout normalItems;
    private final LinearLayout cancelItems;
    private final TextView titleView;
    /**
     * Runs before each row's own action on every tap; PopWindow uses it to dismiss the dialog.
     */
    private View.OnClickListener onRowClickListener;

    public PopAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F2F2F2"));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor("#999999"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setBackgroundColor(Color.WHITE);
        titleView.setPadding(dp(16), dp(14), dp(16), dp(14));
        titleView.setVisibility(GONE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        normalItems = new LinearLayout(context);
        normalItems.setOrientation(VERTICAL);
        addView(normalItems, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        cancelItems = new LinearLayout(context);
        cancelItems.setOrientation(VERTICAL);
        LayoutParams cancelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = dp(8);
        addView(cancelItems, cancelParams);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // Null or empty text hides the title, so no blank white band is shown.
        titleView.setVisibility(title == null || title.length() == 0 ? GONE : VISIBLE);
    }

    public void setOnRowClickListener(View.OnClickListener onRowClickListener) {
        this.onRowClickListener = onRowClickListener;
    }

    public void addItemAction(final PopItemAction action) {
        boolean cancel = action.getStyle() == PopItemAction.PopItemStyle.Cancel;
        LinearLayout group = cancel ? cancelItems : normalItems;
        // A 1 px divider goes before every row but the first in its column, and also before the
        // first normal row when the title is visible at that moment; for example title set, then
        // Normal A, Normal B, Cancel C gives line, A, line, B above and C alone below. Setting the
        // title after rows are added does not add that line.
        if (group.getChildCount() > 0 || (!cancel && titleView.getVisibility() == VISIBLE)) {
            View line = new View(getContext());
            line.setBackgroundColor(Color.parseColor("#E5E5E5"));
            group.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }
        TextView row = new TextView(getContext());
        row.setText(action.getText());
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(Color.parseColor(cancel ? "#999999" : "#333333"));
        row.setBackgroundColor(Color.WHITE);
        row.setOnClickListener(v -> {
            if (onRowClickListener != null) {
                onRowClickListener.onClick(v);
            }
            action.onClick();
        });
        group.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(50)));
    }

    /**
     * Converts dp to pixels, rounding to nearest: at density 2.75, dp(50) is 137.5, plus 0.5 gives
     * 138.0, cast to 138.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
