/*
 * Shows a centred dialog that hosts a caller-supplied view in rl_content; the back key and outside
 * taps do not close it, only img_close does.
 */
package com.dalvifen.qinghai.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvifen.qinghai.R;

public class HomeDialog {
    private Dialog dialog;

    public void show(Context context, View view) {
        dialog = new Dialog(context, R.style.mystyle);
        dialog.setContentView(R.layout.layout_home_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RelativeLayout rl_content = dialog.findViewById(R.id.rl_content);
        // The view must have no parent yet, since ViewGroup.addView rejects a child already
        // attached elsewhere.
        rl_content.addView(view);
        dialog.show();
    }
}
