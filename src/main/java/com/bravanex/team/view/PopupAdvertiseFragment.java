/*
 * Advert dialog built from a PopupBean. Clicks on the image and on the close text both go to
 * onClick, which branches on the view id. Without a bean the image stays empty and a tap just
 * dismisses.
 */
package com.bravanex.team.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bravanex.team.R;
import com.bravanex.team.bean.PopupBean;
import com.bravanex.team.utils.ApiRequestUtils;

/**
 * Advert popup on the main screen: shows the popup's image; a tap on it closes the popup and opens
 * the product's detail page (the request answers to the activity), the close button only closes it.
 */
public class PopupAdvertiseFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Null when the fragment was made with the no-argument constructor, including when the system
     * recreates it. Every use therefore checks for null.
     */
    private PopupBean mPopupBean;
    /**
     * 根布局
     */
    private View dialogView;

    /**
     * FragmentManager recreates fragments through this constructor, so it must stay. It leaves the
     * bean unset.
     */
    public PopupAdvertiseFragment() {

    }

    public PopupAdvertiseFragment(PopupBean popupBean) {
        this.mPopupBean = popupBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_No_Border);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.dialog_popup_advertise, container);
        ImageView ivAdvertise = dialogView.findViewById(R.id.iv_advertise);
        if (mPopupBean != null) {
            // Glide.with(this) ties the load to this fragment's lifecycle, so the request stops
            // when the fragment goes away.
            Glide.with(this).load(mPopupBean.getImage_url()).into(ivAdvertise);
        }
        ivAdvertise.setOnClickListener(this);
        dialogView.findViewById(R.id.tv_close).setOnClickListener(this);
        return dialogView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_advertise:
                if (mPopupBean != null) {
                    // The detail request is handed the hosting activity before dismiss() runs,
                    // while the fragment is still attached.
                    ApiRequestUtils.goProDetail(getActivity(), mPopupBean.getId());
                }
                dismiss();
                break;
            case R.id.tv_close:
                dismiss();
                break;
        }
    }
}
