/*
 * Lists a course's comments in a RecyclerView under a header that lets the user rate and comment,
 * with pull-to-refresh and load-more from a SmartRefreshLayout. Every request is posted through
 * NetXutils with a request code and this fragment as callback, and onNetSuccess and onNetError
 * sort the replies by that code. A first-page reply replaces the list, a load-more reply appends
 * to it, and a submit reply closes the dialog and reloads the first page. parseData also refreshes
 * the user's own comment, which decides what the header shows and whether the dialog opens
 * prefilled.
 */
package com.dalvifen.qinghai.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.adapter.EvaluateAdapter;
import com.dalvifen.qinghai.bean.Comment;
import com.dalvifen.qinghai.bean.CommentBean;
import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.utils.DensityUtil;
import com.dalvifen.qinghai.utils.NetXutils;
import com.dalvifen.qinghai.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class EvaluateFragment extends BaseFragment {
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    private EvaluateAdapter evaluateAdapter;

    /**
     * Supplied through the constructor; its course id goes into every request.
     */
    private final CourseBean courseBean;
    /**
     * Single list handed to the adapter through setNewData; its last entry's id is the cursor for
     * the next page.
     */
    private List<Comment> commentList = new ArrayList<>();


    @Bind(R.id.eas_refresh)
    SmartRefreshLayout easRefresh;

    public EvaluateFragment(CourseBean courseBean) {
        this.courseBean = courseBean;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_evaluate;
    }

    @Override
    public void initViewData() {

        initRecyclerView();
        // An empty id requests the first page.
        getEvaluateData("");
    }



    private View ll_evaluate;
    private View ll_evaluate_me;
    private Comment mycomment;//我的评论
    void initRecyclerView() {
        easRefresh.setEnableLoadmoreWhenContentNotFull(true);
        easRefresh.setDisableContentWhenRefresh(true);
        easRefresh.setDisableContentWhenLoading(true);
        easRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getEvaluateData("");
            }
        });
        easRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Paging uses the last loaded comment's id: if the last id is 42, "42" is sent as
                // a load-more request. With nothing loaded, the spinner stops without a request.
                if (commentList.size() > 0) {
                    getEvaluateData("" + commentList.get(commentList.size() - 1).getId());
                } else {
                    easRefresh.finishLoadmore();
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        evaluateAdapter = new EvaluateAdapter();
        View headView = View.inflate(getContext(), R.layout.item_evaluate_head, null);
        ll_evaluate = headView.findViewById(R.id.ll_evaluate);
        RatingBar ratingBar = headView.findViewById(R.id.ratingBar);
        ll_evaluate_me = headView.findViewById(R.id.ll_evaluate_me);
        View tv_edit = headView.findViewById(R.id.tv_edit);
        View.OnClickListener evaluateItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEvaluateDialog(0);
            }
        };
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The header stars only pick a starting score: they are reset to zero, and the
                // chosen count opens the dialog.
                ratingBar.setRating(0);
                showEvaluateDialog((int) rating);
            }
        });
        tv_edit.setOnClickListener(evaluateItemListener);

        // Sets the header blocks from mycomment, which is still null before the first reply, so
        // the invitation shows.
        refreshHeadUi();
        evaluateAdapter.addHeaderView(headView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(evaluateAdapter);
    }

    void refreshHeadUi() {
        // A comment with a real name counts as the user's own; then the score block replaces the
        // invitation, with its rating truncated to a whole number.
        if (null != mycomment && null != mycomment.getRealname()) {
            ll_evaluate.setVisibility(View.GONE);
            ll_evaluate_me.setVisibility(View.VISIBLE);
            RatingBar ratingBar = ll_evaluate_me.findViewById(R.id.ratingBar_me);
            ratingBar.setRating((int) mycomment.getScore());
        } else {
            ll_evaluate.setVisibility(View.VISIBLE);
            ll_evaluate_me.setVisibility(View.GONE);
        }
    }

    private PopupWindow mPopupWindow;
    private Dialog selectDialog;

    void showEvaluateDialog(int score) {
        // The dialog and its listeners are built once and reused; later calls only reset its
        // rating and, for an existing own comment, its text.
        if (selectDialog == null) {
            // Three quarters of the screen width, e.g. a width of 1080 gives 810.
            final int width = DensityUtil.getScreenWidth() * 3 / 4;

            selectDialog = new Dialog(getContext(), R.style.inputDialog);
            selectDialog.setContentView(R.layout.popup_evaluate);
            Window dialogWindow = selectDialog.getWindow();

            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            //设置dialog宽度
            lp.width = width;
            dialogWindow.setAttributes(lp);

            final RatingBar ratingBar = selectDialog.findViewById(R.id.ratingBar);
            final TextView tvTitle = selectDialog.findViewById(R.id.tv_title);
            final EditText etComment = selectDialog.findViewById(R.id.et_comment);
            Button btnSub = selectDialog.findViewById(R.id.btn_sub);


            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Ratings below one are raised to one before the title text is chosen.
                    if (rating < 1) {
                        rating = 1;
                        ratingBar.setRating(rating);
                    }
                    tvTitle.setText(formatScore((int) rating));
                }
            });
            btnSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String comment = etComment.getText().toString();
                    // Empty text only shows a toast and leaves the dialog open; the rating is sent
                    // truncated to an int.
                    if (!TextUtils.isEmpty(comment)) {
                        sendEvaluateData((int) ratingBar.getRating(), comment);
                    } else {
                        ToastUtils.show("评价内容不能为空！");
                    }
                }
            });
        }

        final RatingBar ratingBar = selectDialog.findViewById(R.id.ratingBar);
        ratingBar.setRating(score);
        // For an existing own comment, its stored score and text replace the passed score, so the
        // dialog edits that comment.
        if (null != mycomment && null != mycomment.getRealname()) {
            TextView tvTitle = selectDialog.findViewById(R.id.tv_title);
            EditText etComment = selectDialog.findViewById(R.id.et_comment);

            score = (int) mycomment.getScore();
            ratingBar.setRating(score);
            tvTitle.setText(formatScore(score));

            etComment.setText(mycomment.getComment());
        }
        selectDialog.show();
    }

    String formatScore(int score) {
        Context context = getContext();
        String mscore = "";
        // Scores 1 to 5 map to the eva_one to eva_five strings; any other value, such as 0, yields
        // an empty string.
        switch (score) {
            case 1:
                mscore = context.getResources().getString(R.string.eva_one);
                break;
            case 2:
                mscore = context.getResources().getString(R.string.eva_two);
                break;
            case 3:
                mscore = context.getResources().getString(R.string.eva_three);
                break;
            case 4:
                mscore = context.getResources().getString(R.string.eva_four);
                break;
            case 5:

                mscore = context.getResources().getString(R.string.eva_five);
                break;
        }
        return mscore;
    }

    /**
     * Request codes are echoed back in result.requestCode so the replies can be routed.
     */
    private static final int CODE_GET_EVALUATE = 1;//首次获取评价
    private static final int CODE_GET_EVALUATE_MORE = 2;//加载更多评价
    private static final int CODE_SEND_EVALUATE = 3;//提交评价

    void getEvaluateData(String id) {
        // An empty id picks CODE_GET_EVALUATE and tells the request factory that this is the first
        // page; any other id picks CODE_GET_EVALUATE_MORE, with that id as the cursor.
        NetXutils.instance().post(TextUtils.isEmpty(id) ? CODE_GET_EVALUATE : CODE_GET_EVALUATE_MORE,
                RequestParamsFactory.getEvaluate(TextUtils.isEmpty(id), "" + courseBean.getCourseId(), id), this);
    }

    void sendEvaluateData(int score, String comment) {
        // The course id and score are sent as strings along with the comment text.
        NetXutils.instance().post(CODE_SEND_EVALUATE,
                RequestParamsFactory.saveEvaluate("" + courseBean.getCourseId(), comment, "" + score), this);
    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
        // Both indicators are stopped for every reply, whichever request it answers.
        easRefresh.finishLoadmore();
        easRefresh.finishRefresh();
        if (result.requestCode == CODE_GET_EVALUATE) {
            // Clearing first makes a refresh or a post-submit reload replace the list instead of
            // appending duplicates.
            commentList.clear();
            parseData(result.resultString);
        } else if (result.requestCode == CODE_GET_EVALUATE_MORE) {
            parseData(result.resultString);
        } else if (result.requestCode == CODE_SEND_EVALUATE) {
            // The dialog is closed and the first page reloaded, so the new comment and the user's
            // own score appear.
            selectDialog.dismiss();
            ToastUtils.show(result.resultMessage);
            getEvaluateData("");
        }
    }

    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        super.onNetError(resultError);
        easRefresh.finishLoadmore();
        easRefresh.finishRefresh();
        switch (resultError.requestCode) {
            case CODE_SEND_EVALUATE:
                // A failed submission is handled like a success: the dialog closes, the reply's
                // message is shown and the list reloads. Other failed requests only stop the
                // indicators.
                this.onNetSuccess(resultError);
                break;
        }
    }

    void parseData(String json) {
        Gson gson = new Gson();
        CommentBean commentBean = gson.fromJson(json, CommentBean.class);
        List<Comment> comment = commentBean.getComment();
        // Replaced on every reply, so a reply without an own comment switches the header back to
        // the invitation.
        mycomment = commentBean.getMycomment();
        if (comment != null) {
            commentList.addAll(comment);
        }
        refreshHeadUi();
        // The adapter receives the same shared list each time.
        evaluateAdapter.setNewData(commentList);
    }
}
