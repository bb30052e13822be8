/*
 * Checks that AllAdapter keeps the repayment checkbox state per row, not per view, when one
 * ViewHolder is rebound to different rows. The selection is read from the adapter as the period
 * numbers of the chosen rows, as strings.
 */
package com.bravanex.team.ui.fragment.zhangdan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AllAdapterTest {

    /**
     * Builds a plan row whose state 1 marks it paid and 0 unpaid, as the test's description uses
     * them; actualPeriod and repayDay are the same for every row.
     */
    private static TongjiBean.DataBean.RepayPlanListBean row(int period, int state) {
        TongjiBean.DataBean.RepayPlanListBean row = new TongjiBean.DataBean.RepayPlanListBean();
        row.period = period;
        row.actualPeriod = 3;
        row.state = state;
        row.repayDay = "2026-12-13";
        return row;
    }

    /** One row view is bound in turn to a paid row and two unpaid ones, as scrolling reuses it. */
    @Test
    public void reusedRowShowsItsOwnCheckbox() {
        AllAdapter adapter = new AllAdapter();
        // Row 1 is paid; rows 2 and 3 are unpaid.
        adapter.setList(Arrays.asList(row(1, 1), row(2, 0), row(3, 0)));
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        AllAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        // A paid row hides its checkbox as INVISIBLE.
        assertEquals(View.INVISIBLE, holder.checkbox.getVisibility());

        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.checkbox.getVisibility());
        holder.checkbox.performClick();
        // Ticking row 2 records its period, "2".
        assertEquals(Arrays.asList("2"), adapter.getSelectedItem());
        adapter.onBindViewHolder(holder, 2);
        // Rebinding the same view to row 3 must not show the tick left from row 2.
        assertFalse(holder.checkbox.isChecked());
        holder.checkbox.performClick();
        assertTrue(holder.checkbox.isChecked());
        // Row 2 stays selected though no view shows it now, so the selection lives in the adapter.
        assertEquals(Arrays.asList("2", "3"), adapter.getSelectedItem());
    }
}
