/*
 * Six-digit code entry. A transparent EditText sits on top of a row of six boxes and takes the
 * keyboard input. Each text change repaints the boxes and compares the new length with the
 * previous one, firing inputComplete when the code fills up and deleteContent when a character is
 * removed.
 */
package com.bravanex.team.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * SMS code input: a row of digit boxes over which a transparent EditText takes the typing.
 * The listener hears when the last digit is typed and when a digit is deleted.
 */
public class VerificationCodeView extends FrameLayout {
    /**
     * Sets both the number of boxes and the typing limit, so the boxes and the filter always
     * match.
     */
    private static final int CODE_LENGTH = 6;
    private final EditText editText;
    private final TextView[] codeViews = new TextView[CODE_LENGTH];
    private InputCompleteListener inputCompleteListener;
    /**
     * Length after the previous change. showCode uses it to tell a deletion from an addition.
     */
    private int lastLength;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The box row and the EditText get the same height so that the text field covers the boxes
        // exactly.
        int boxHeight = dp(44);

        LinearLayout boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView codeView = new TextView(context);
            codeView.setGravity(Gravity.CENTER);
            codeView.setTextColor(Color.parseColor("#333333"));
            codeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            GradientDrawable box = new GradientDrawable();
            box.setColor(Color.WHITE);
            box.setStroke(dp(1), Color.parseColor("#CCCCCC"));
            codeView.setBackground(box);
            // Zero width with weight 1 splits the row evenly among the six boxes, minus their
            // margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, boxHeight, 1);
            params.leftMargin = dp(4);
            params.rightMargin = dp(4);
            boxes.addView(codeView, params);
            codeViews[i] = codeView;
        }
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, boxHeight));

        editText = new EditText(context);
        editText.setBackground(null);
        // Transparent text, no cursor and no long-click mean the typed digits only show in the
        // boxes, and no paste menu appears.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setLongClickable(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // At most six characters are accepted, so the length never goes past CODE_LENGTH.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCode(s.toString());
            }
        });
        // Added after the boxes so it is drawn on top and receives the touches that bring up the
        // keyboard.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, boxHeight));
    }

    /**
     * Example: with "12345" typed, adding "6" gives length 6 against lastLength 5, so
     * inputComplete fires once. Deleting back to 5 then fires deleteContent. A change that keeps
     * the length at 6 fires neither.
     */
    private void showCode(String code) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            codeViews[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        int length = code.length();
        if (inputCompleteListener != null) {
            if (length < lastLength) {
                inputCompleteListener.deleteContent();
            } else if (length == CODE_LENGTH && lastLength < CODE_LENGTH) {
                inputCompleteListener.inputComplete();
            }
        }
        // This must be updated after the comparisons, or every change would look like no change.
        lastLength = length;
    }

    private int dp(int value) {
        // Rounds half up. For example, 1 dp at density 1.5 gives 1.5 + 0.5 = 2 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        // With no listener set (null), the boxes still update but no callbacks fire.
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * The digits typed so far.
     */
    public String getInputContent() {
        // Read from the EditText, which holds the real input; the boxes only mirror it.
        return editText.getText().toString();
    }

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }
}
