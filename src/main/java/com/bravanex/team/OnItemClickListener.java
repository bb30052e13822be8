/*
 * Callback for item clicks, passing the clicked view and its position.
 */
package com.bravanex.team;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View v, int position);
}
