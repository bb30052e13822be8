/*
 * Full-screen-style notice dialog with no frame. It can only be closed through its one button.
 */
package com.bravanex.team.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.bravanex.team.R;

/**
 * Notice shown on entering the identity step: what to photograph and why. "我知道了" closes it.
 */
public class IdentityAuthDialogFragment extends DialogFragment {

    /**
     * 根布局
     */
    private View dialogView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is created, or the borderless style is not
        // applied.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_No_Border);
        // Back presses and taps outside the dialog are ignored, so the tv_know button is the only
        // way out.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.dialog_identity_auth, container);
        dialogView.findViewById(R.id.tv_know).setOnClickListener(v -> dismiss());
        return dialogView;
    }
}
