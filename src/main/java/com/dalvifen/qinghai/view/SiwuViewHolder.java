/*
 * Wraps a form view for writing a titled entry with a type chosen by radio button, binding its
 * fields through ButterKnife in the constructor. A click on the save button checks the input,
 * posts it through NetXutils to the IComponentInit callback, resets the form and notifies an
 * optional OnClickSend listener; recycler undoes the binding and drops the held references.
 */
package com.dalvifen.qinghai.view;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.component.IComponentInit;
import com.dalvifen.qinghai.utils.NetXutils;
import com.dalvifen.qinghai.utils.StringUtils;
import com.dalvifen.qinghai.utils.ToastUtils;

public class SiwuViewHolder {
    /**
     * Request code sent along with each save post.
     */
    public static final int CODE_SAVE_SIWU = 0x900;
    @Bind(R.id.radioGroup)
    RadioGroup radioGroup;
    @Bind(R.id.ed_siwuTitle)
    EditText edSiwuTitle;
    @Bind(R.id.ed_siwuContent)
    EditText edSiwuContent;
    private View mContentView;
    private IComponentInit callBack;
    private OnClickSend mOnClickSend;

    public SiwuViewHolder(View v, IComponentInit iComponentInit) {
        mContentView = v;
        ButterKnife.bind(this, v);
        this.callBack = iComponentInit;
    }

    @OnClick(R.id.btn_save)
    public void onViewClicked(View view) {
        String title = edSiwuTitle.getText().toString();
        String content = edSiwuContent.getText().toString();
        // The type comes from the tag of the checked radio button parsed as an int, so every
        // button in the group needs a numeric tag and one must be checked.
        int type = Integer.valueOf(mContentView.findViewById(radioGroup.getCheckedRadioButtonId()).getTag().toString());
        if (StringUtils.isEmpty(title, content)) {
            ToastUtils.show("标题或内容不能为空！");
        } else {
            // Title, content and type were read above, so clearing the form and resetting the
            // selection to radio_jiaoliu does not change what is posted.
            edSiwuTitle.setText("");
            edSiwuContent.setText("");
            radioGroup.check(R.id.radio_jiaoliu);
            NetXutils.instance().post(CODE_SAVE_SIWU, RequestParamsFactory.saveSiwu(title, content, type),
                    callBack);
            if (mOnClickSend!=null){
                mOnClickSend.onClickSend(view);
            }
        }
    }

    public void setOnClickSend(OnClickSend onClickSend) {
        this.mOnClickSend = onClickSend;
    }

    /**
     * After this the holder no longer has its bound fields or callback, so it should not receive
     * further clicks.
     */
    public void recycler() {
        ButterKnife.unbind(this);
        callBack = null;
        mContentView = null;
        mOnClickSend=null;
    }

    public interface OnClickSend {
        void onClickSend(View view);
    }
}
