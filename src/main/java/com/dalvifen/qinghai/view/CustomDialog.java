/*
 * Builds a two-button prompt dialog: the Builder collects the texts and listeners, and create()
 * inflates the layout, fills it, and wires the clicks. A button whose text was never set is
 * hidden.
 */
package com.dalvifen.qinghai.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalvifen.qinghai.R;

/**
 * 提示对话框：标题、内容、确定/取消按钮。按钮只回调监听，关闭由监听调用 dismiss。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Every create() call builds a fresh dialog from the current field values, so one Builder can
     * produce several dialogs.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, R.style.custom_dialog_style);
            // Inflated without a parent, so layout parameters on the XML root are not applied.
            // setContentView supplies them later.
            View layout = LayoutInflater.from(context).inflate(R.layout.layout_custom_dialog, null);

            TextView tvTitle = layout.findViewById(R.id.custom_dialog_title);
            TextView tvMessage = layout.findViewById(R.id.custom_dialog_message);
            TextView btnPositive = layout.findViewById(R.id.custom_dialog_positive);
            TextView btnNegative = layout.findViewById(R.id.custom_dialog_negative);

            // A null title or message shows as empty text, while the view stays visible.
            tvTitle.setText(title);
            tvMessage.setText(message);

            // Setting a text with a null listener leaves a visible button that does nothing and
            // does not close the dialog.
            if (positiveButtonText != null) {
                btnPositive.setText(positiveButtonText);
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (positiveButtonClickListener != null) {
                            // The dialog is passed in so that the listener can call dismiss on it.
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            } else {
                // GONE removes the button from the layout as well as hiding it.
                btnPositive.setVisibility(View.GONE);
            }

            if (negativeButtonText != null) {
                btnNegative.setText(negativeButtonText);
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeButtonClickListener != null) {
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            } else {
                btnNegative.setVisibility(View.GONE);
            }

            // The dialog is returned without being shown, so the caller must still call show().
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
