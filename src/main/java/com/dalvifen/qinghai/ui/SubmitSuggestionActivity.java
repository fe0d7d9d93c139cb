/*
 * Screen where the user types a suggestion and sends it. initViewData sets the header to a back
 * icon, a text send button and a title. A tap on the send area reads the edit text, shows a hint
 * toast if it is empty, and otherwise posts it under request code 0. onNetSuccess parses the reply
 * and closes the screen only when the status is 1.
 */
package com.dalvifen.qinghai.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.bean.JsonBaseBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.utils.NetXutils;
import com.dalvifen.qinghai.utils.ToastUtils;

import org.xutils.http.RequestParams;

public class SubmitSuggestionActivity extends BaseActivity {

  /**
   * This tag comes back in result.requestCode, which lets onNetSuccess match the reply to the
   * submit request.
   */
  private static final int CODE_SUBMIT_SUGGESTION = 0;
  @Bind(R.id.rl_left)
  RelativeLayout rlLeft;
  @Bind(R.id.tv_title)
  TextView tvTitle;
  @Bind(R.id.img_right)
  ImageView imgRight;
  @Bind(R.id.tv_right)
  TextView tvRight;
  @Bind(R.id.rl_right)
  RelativeLayout rlRight;
  @Bind(R.id.editText)
  EditText editText;
  @Bind(R.id.img_left)
  ImageView imgLeft;

  private String fileName;

  @Override
  public int getLayoutId() {
    return R.layout.activity_suggestion;
  }

  @Override
  public void initViewData() {
    imgLeft.setImageResource(R.mipmap.back);
    rlRight.setVisibility(View.VISIBLE);
    // Hiding the image leaves the right area showing only the send text.
    imgRight.setVisibility(View.GONE);
    tvRight.setText(getResources().getString(R.string.tv_send));
    tvTitle.setText(getResources().getString(R.string.tv_suggestion));
    fileName = tvTitle.getText().toString();
  }

  private RequestParams params;

  void submitData(String content){
    params = RequestParamsFactory.submitSuggestion(content);
    // Passing this makes the activity the receiver of the reply through onNetSuccess or
    // onNetError.
    NetXutils.instance().post(CODE_SUBMIT_SUGGESTION,params,this);

  }

  private JsonBaseBean bean;
  @Override
  public void onNetSuccess(NetResultBean.Result result){
    super.onNetSuccess(result);
    int requestCode=result.requestCode;
    String json=result.resultString;
    Gson gson = new Gson();
    switch (requestCode){
      case CODE_SUBMIT_SUGGESTION:
        bean = gson.fromJson(json, JsonBaseBean.class);
        String message = bean.getMessage();
        // Both branches show the server's message, but only status 1 also closes the screen, so
        // after a failure the typed text stays for another try.
        if (bean.getStatus()==1){
          ToastUtils.show(message);
          finish();
        }else {
          ToastUtils.show(message);
        }
        break;
    }

  }

  @Override
  public void onNetError(NetResultBean.ResultError result) {
    super.onNetError(result);
  }

  @OnClick({R.id.rl_left, R.id.rl_right})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.rl_left:
        finish();
        break;
      case R.id.rl_right:
        String text = editText.getText().toString();
        // Only an empty string is blocked here, so text made only of spaces still gets submitted.
        if (text==null||text.isEmpty()){
          ToastUtils.show(getResources().getString(R.string.et_hint));
        }else {
          submitData(editText.getText().toString());
        }
        break;
    }
  }
}
