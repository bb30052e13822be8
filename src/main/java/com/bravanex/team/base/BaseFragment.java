/*
 * Fragment base that caches its context when created and offers short and long toast helpers that
 * display messages through the host activity.
 */
package com.bravanex.team.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravanex.team.utils.ToastUtils;

public class
BaseFragment extends Fragment {
    protected Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured in onCreate, so it stays null if a subclass reads it before that callback.
        context = getContext();
    }

    public void showToast(int stringResId) {
        ToastUtils.showToastMessage(getActivity(), stringResId);
    }

    public void showToast(String message) {
        ToastUtils.showToastMessage(getActivity(), message);
    }

    public void showLongToast(int stringResId) {
        ToastUtils.showLongToastMessage(getActivity(), stringResId);
    }
}
