/*
 * The prompt's content is set entirely before the dialog is first created. The setters only store
 * texts, the image id and the listeners in fields, and onCreate copies them into the custom_dialog
 * layout, so values set after creation do not reach the views. Each button dismisses the dialog
 * first and then calls its listener with BUTTON_NEGATIVE or BUTTON_POSITIVE.
 */
package com.bravanex.team.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanex.team.R;

/**
 * Prompt dialog with an image, a title, a message and a negative and a positive button. Either
 * button closes the dialog, then calls its listener if one was given.
 */
public class CustomDialog extends Dialog {
    private String titleText;
    private String messageText;
    private int imageRes;
    private String negativeText;
    private String positiveText;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener positiveListener;

    public CustomDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because the window
        // rejects feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // An imageRes of 0 means no image was set, so the image the layout already holds stays.
        if (imageRes != 0) {
            ((ImageView) findViewById(R.id.iv_custom_dialog_image)).setImageResource(imageRes);
        }
        ((TextView) findViewById(R.id.tv_custom_dialog_title)).setText(titleText);
        ((TextView) findViewById(R.id.tv_custom_dialog_message)).setText(messageText);

        TextView negative = findViewById(R.id.tv_custom_dialog_negative);
        negative.setText(negativeText);
        // The dialog closes before the listener runs. A null listener, as the one-argument
        // setNegativeButton stores, makes the button just close the dialog.
        negative.setOnClickListener(v -> {
            dismiss();
            if (negativeListener != null) {
                negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        TextView positive = findViewById(R.id.tv_custom_dialog_positive);
        positive.setText(positiveText);
        positive.setOnClickListener(v -> {
            dismiss();
            if (positiveListener != null) {
                positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setDialogImage(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setNegativeButton(String text) {
        setNegativeButton(text, null);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
    }
}
