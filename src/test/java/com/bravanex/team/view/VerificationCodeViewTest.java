/*
 * Checks VerificationCodeView's input path, with one hidden EditText feeding a row of per-digit
 * TextViews and a listener told on completion and deletion. The popup is inflated with
 * SureJiekuanActivity as context, and text is typed straight into the EditText.
 */
package com.bravanex.team.view;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanex.team.R;
import com.bravanex.team.ui.activity.SureJiekuanActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerificationCodeViewTest {

    @Test
    public void sixDigitsCompleteTheCode() {
        SureJiekuanActivity screen = Robolectric.buildActivity(SureJiekuanActivity.class).setup().get();
        View popup = LayoutInflater.from(screen).inflate(R.layout.pop_layout3, null);
        VerificationCodeView icv = popup.findViewById(R.id.icv);
        List<String> heard = new ArrayList<>();
        icv.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                heard.add("complete " + icv.getInputContent());
            }

            @Override
            public void deleteContent() {
                heard.add("delete " + icv.getInputContent());
            }
        });
        // Child 1 is the EditText the digits are typed into; child 0 holds one TextView per digit.
        EditText input = (EditText) icv.getChildAt(1);
        // Seven digits are typed and only the first six are expected to be kept.
        input.setText("1234567");
        assertEquals("123456", icv.getInputContent());
        // The sixth box, index 5, shows the last kept digit.
        assertEquals("6", ((TextView) ((ViewGroup) icv.getChildAt(0)).getChildAt(5)).getText().toString());
        // Removes the sixth digit, which should empty its box and report a deletion.
        input.getText().delete(5, 6);
        assertEquals("", ((TextView) ((ViewGroup) icv.getChildAt(0)).getChildAt(5)).getText().toString());
        // Exactly one completion with all six digits, then one deletion with five left.
        assertEquals(Arrays.asList("complete 123456", "delete 12345"), heard);
    }
}
