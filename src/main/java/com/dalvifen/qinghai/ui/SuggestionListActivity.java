/*
 * Shows the list of suggestions and lets the user open the submit screen. initViewData sets up the
 * header and a RecyclerView whose adapter wraps the opinions list. onStart requests the list under
 * code 1 every time the activity starts, so the list reloads after returning from
 * SubmitSuggestionActivity. onNetSuccess hands the parsed list to the adapter when the reply
 * status is 1, and otherwise leaves the current rows on screen.
 */
package com.dalvifen.qinghai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.swipe.widget.ListItemDecoration;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.adapter.SuggestionListAdapter;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.bean.Suggestion;
import com.dalvifen.qinghai.bean.SuggestionList;
import com.dalvifen.qinghai.utils.NetXutils;
import com.dalvifen.qinghai.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SuggestionListActivity extends BaseActivity {

  /**
   * This is a different code from the submit screen's 0, and onNetSuccess here handles only code
   * 1.
   */
  private static final int CODE_SUGGESTION_LIST = 1;
  @Bind(R.id.img_left)
  ImageView imgLeft;
  @Bind(R.id.tv_title)
  TextView tvTitle;
  @Bind(R.id.rl_content)
  RelativeLayout rlContent;
  @Bind(R.id.img_right)
  ImageView imgRight;
  @Bind(R.id.recyclerView)
  RecyclerView recyclerView;
  @Bind(R.id.tv_right)
  TextView tvRight;
  @Bind(R.id.rl_right)
  RelativeLayout rlRight;
  private SuggestionListAdapter adapter;
  /**
   * The list starts empty, so the adapter gets a non-null list before the first reply arrives.
   * onNetSuccess later points this field at the parsed list.
   */
  private List<Suggestion> opinions = new ArrayList<>();

  @Override
  public int getLayoutId() {
    return R.layout.activity_suggestion_list;
  }

  @Override
  public void initViewData() {
    imgLeft.setImageResource(R.mipmap.back);
    rlRight.setVisibility(View.VISIBLE);
    // The right area shows the submit icon instead of text.
    tvRight.setVisibility(View.GONE);
    imgRight.setImageResource(R.mipmap.submit_suggestion);
    tvTitle.setText(getResources().getString(R.string.tv_suggestion));
    initRecyleView();
  }

  void initRecyleView() {
    // With a fixed size, the RecyclerView does not re-measure itself when its items change.
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    // Draws a gray divider between rows, dimen_line_s pixels thick.
    recyclerView.addItemDecoration(new ListItemDecoration(ContextCompat.getColor(this, R.color.gray),
        getResources().getDimensionPixelSize(R.dimen.dimen_line_s), -1));
    adapter = new SuggestionListAdapter(this, opinions);
    recyclerView.setAdapter(adapter);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Fetching in onStart rather than once at creation reloads the list each time the screen comes
    // back, for example after a suggestion is submitted.
    getData();
  }

  void getData() {
    RequestParams params = RequestParamsFactory.suggestionList();
    NetXutils.instance().post(CODE_SUGGESTION_LIST, params, this);
  }

  @Override
  public void onNetSuccess(NetResultBean.Result result) {
    super.onNetSuccess(result);
    String json = result.resultString;
    int requestCode = result.requestCode;
    Gson gson = new Gson();
    switch (requestCode) {
      case CODE_SUGGESTION_LIST:
        SuggestionList bean = gson.fromJson(json, SuggestionList.class);
        // If the status is anything other than 1, or the reply has another request code, the list
        // shown stays as it was.
        if (bean.status == 1) {
          opinions = bean.opinionList;
          adapter.setNewData(opinions);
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
    Intent intent;
    switch (view.getId()) {
      case R.id.rl_left:
        finish();
        break;
      case R.id.rl_right:
        // Opens the submit screen on top of this one. This screen stays in the back stack and
        // reloads its list in onStart when the user returns.
        intent = new Intent(this, SubmitSuggestionActivity.class);
        startActivity(intent);
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
  }
}
