/*
 * Subclass of PopAlertView that adds nothing; its constructor hands the context and XML attributes
 * straight to the parent.
 */
package com.bravanex.team.popdialog;

import android.content.Context;
import android.util.AttributeSet;

public class PopDownView extends PopAlertView {

    public PopDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
