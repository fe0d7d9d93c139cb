/*
 * Binds a RecyclerView personal-center screen through BaseMultiItemQuickAdapter, mapping item
 * types 3 to 7 to a menu header, a ranking list, a line chart, a bar chart and a pie chart.
 * notifyData parses a JSON response with Gson, replaces the shared user bean and lists when status
 * is 1, and then calls notifyDataSetChanged whatever the status, so convert rebinds every row from
 * those fields. The ranking row's radio group writes rbChecked and rebinds adapter position 0,
 * where the header reads rbChecked to pick system or unit rank. Each chart row stores its chart
 * view in a field, and an init method styles it and then calls a data method that fills it from
 * the current list.
 */
package com.dalvifen.qinghai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.LearningNeedsBean;
import com.dalvifen.qinghai.bean.MultipleItem;
import com.dalvifen.qinghai.bean.OnlineBean;
import com.dalvifen.qinghai.bean.PeriodBean;
import com.dalvifen.qinghai.bean.PersonalCenterBean;
import com.dalvifen.qinghai.bean.RankBean;
import com.dalvifen.qinghai.bean.UserBean;
import com.dalvifen.qinghai.ui.ActivityCenterActivity;
import com.dalvifen.qinghai.ui.BasePhotoActivity;
import com.dalvifen.qinghai.ui.CollectActivity;
import com.dalvifen.qinghai.ui.MyComprehensionActivity;
import com.dalvifen.qinghai.ui.WebViewActivity;
import com.dalvifen.qinghai.utils.LogUtils;
import com.dalvifen.qinghai.view.DayAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterAdapter extends BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder> {

    /**
     * Reassigned on every bind of the ranking row; the radio listener and the "more" handler read
     * these fields, not locals, so they act on the buttons of the most recently bound ranking row.
     */
    private RadioGroup radioGroup;
    private RadioButton userRankButton;
    private RadioButton companyRankButton;
    /**
     * Both rank lists start empty, so a ranking bind before notifyData hides all three podium
     * slots instead of indexing into missing data.
     */
    private List<RankBean> companyRankList = new ArrayList<>();
    private List<RankBean> userRankList = new ArrayList<>();
    /**
     * Starts as an empty bean so the header row can bind before any response has arrived.
     */
    private UserBean userBean = new UserBean();
    private PersonalCenterBean bean;
    private LineChart linechart;
    private BarChart barchart;
    private PieChart piechart;

    /**
     * Chart sources; each starts empty and is replaced wholesale by notifyData, and the chart data
     * methods read them at bind time.
     */
    private List<OnlineBean> onlineList = new ArrayList<>();
    private List<PeriodBean> periodList = new ArrayList<>();
    private List<LearningNeedsBean> learningNeedsList = new ArrayList<>();
    /**
     * Seven slice colors, picked by slice index modulo the array length.
     */
    private String[] pieColors = {"#fec67a", "#ffd97d", "#fff87a", "#b5ff7a", "#7affe0", "#7aeaff", "#d4d5ff"};

    /**
     * Shared by the "more" handler and OnClicklistener; each assigns it just before putting it
     * into an Intent.
     */
    private String url;
    /**
     * Copied from the response when status is 1; public so code outside this class can read it.
     */
    public int is_read;
    /**
     * 0 selects system rank and 1 unit rank for the header; written by the ranking radio listener.
     */
    public int rbChecked = 0;
    private Context ctx;

    /**
     * Registers one layout per item type; convert handles exactly these five types, so an item of
     * any other type binds its layout with no data.
     */
    public PersonalCenterAdapter(Context context, List<MultipleItem> data) {
        super(data);

        this.ctx = context;
        addItemType(3, R.layout.item_menu);
        addItemType(4, R.layout.item_ranking_list);
        addItemType(5, R.layout.item_linechart);
        addItemType(6, R.layout.item_barchart);
        addItemType(7, R.layout.item_piechart);
    }

    /**
     * Dispatches on item type; every branch reads adapter fields filled by notifyData, so each
     * rebind reflects the latest response.
     */
    @Override
    protected void convert(BaseViewHolder helper, MultipleItem item) {
        switch (item.getItemType()) {
            case 3://菜单栏
                helper.setText(R.id.tv_name, userBean.getUsername());
                // rbChecked is set by the ranking row's radio listener, which then rebinds
                // position 0 so this choice is re-evaluated.
                if (rbChecked == 0) {//系统排名
                    helper.setText(R.id.tv_ranking, userBean.getSys_rank());
                } else {//本单位排名
                    helper.setText(R.id.tv_ranking, userBean.getRank());
                }
                helper.setText(R.id.tv_count_down, userBean.getPlan());
                TextView tv_learning_portfolio = helper.getView(R.id.tv_learning_portfolio);//学习档案
                TextView tv_think = helper.getView(R.id.tv_think);
                TextView tv_collect = helper.getView(R.id.tv_collect);
                TextView tv_activity_center = helper.getView(R.id.tv_activity_center);//活动中心
                // One listener instance serves the four menu entries and the avatar; it tells them
                // apart by view id.
                OnClicklistener onClicklistener = new OnClicklistener();
                tv_learning_portfolio.setOnClickListener(onClicklistener);//学习档案
                tv_think.setOnClickListener(onClicklistener);
                tv_collect.setOnClickListener(onClicklistener);
                tv_activity_center.setOnClickListener(onClicklistener);

                final RoundedImageView iv_avatar = helper.getView(R.id.iv_avatar);
                LogUtils.e(userBean.getAvatar());
                // With an empty avatar URL no load starts and the image view is left as it is.
                if (!TextUtils.isEmpty(userBean.getAvatar())) {
                    Glide.with(ctx)
                            .load(userBean.getAvatar())
                            .placeholder(R.mipmap.avatar_null)
                            .error(R.mipmap.avatar_null)
                            .into(new SimpleTarget<GlideDrawable>() {
                                // The target sets the loaded drawable on the captured avatar view;
                                // the avatar_null mipmap shows while loading and on failure.
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    iv_avatar.setImageDrawable(resource);
                                }
                            });
                }
                iv_avatar.setOnClickListener(onClicklistener);
                break;
            case 4://排名列表
                userRankButton = helper.getView(R.id.rb_01);
                companyRankButton = helper.getView(R.id.rb_02);
                radioGroup = helper.getView(R.id.radioGroup);
                // The list follows the button's current checked state, so a rebind keeps whichever
                // tab the user last selected.
                if (userRankButton.isChecked()) {
                    setData(helper, userRankList);
                } else {
                    setData(helper, companyRankList);
                }
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    // A new listener is installed on every bind and captures this holder, so
                    // setData redraws the podium of the row it was bound with. Changing tab swaps
                    // the two buttons' background drawables, records the choice in rbChecked and
                    // redraws the podium.
                    @Override
                    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                        switch (checkedId) {
                            case R.id.rb_01:
                                userRankButton.setChecked(true);
                                rbChecked = 0;
                                userRankButton.setBackgroundResource(R.drawable.radiobtoon_check_left);
                                companyRankButton.setBackgroundResource(R.drawable.radiobutton_uncheck_right);
                                setData(helper, userRankList);
                                break;
                            case R.id.rb_02:
                                companyRankButton.setChecked(true);
                                rbChecked = 1;
                                userRankButton.setBackgroundResource(R.drawable.radiobutton_uncheck_left);
                                companyRankButton.setBackgroundResource(R.drawable.radiobutton_check_right);
                                setData(helper, companyRankList);
                                break;
                        }
                        // Runs for any checked id and rebinds adapter position 0, so a header
                        // bound there re-reads rbChecked and swaps between the system and unit
                        // rank text.
                        notifyItemChanged(0);//排名
                    }
                });
                TextView tv_more = helper.getView(R.id.tv_more);//更多
                tv_more.setOnClickListener(new View.OnClickListener() {
                    // The title comes from the checked button's label and the URL from which tab
                    // is checked; if neither button is checked, url keeps whatever value it last
                    // held.
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ctx, WebViewActivity.class);
                        if (userRankButton.isChecked()) {
                            intent.putExtra("title", userRankButton.getText().toString());
                            url = "http://portal.example/tm/device/stat!userRank.do";
                        } else if (companyRankButton.isChecked()) {
                            intent.putExtra("title", companyRankButton.getText().toString());
                            url = "http://portal.example/tm/device/stat!companyRank.do";
                        }
                        intent.putExtra("url", url);
                        ctx.startActivity(intent);
                    }
                });
                break;
            case 5://在线时长
                // The three chart rows store their chart view in a field first, because the init
                // and data methods read the view from the field rather than from the holder.
                linechart = helper.getView(R.id.linechart);
                helper.setText(R.id.tv_linechart_head_title, "在线时长");

                initLineChartItem();
                break;
            case 6://学时
                barchart = helper.getView(R.id.barchart);
                helper.setText(R.id.tv_barchart_head_title, "学时");
                initBarChartItem();
                break;
            case 7://学习分析
                piechart = helper.getView(R.id.piechart);
                helper.setText(R.id.tv_piechart_head_title, "学习分析");
                // With no learning-needs entries the pie chart is hidden and the tv_error view
                // shown instead, so setPieChartData never runs on an empty list.
                if (learningNeedsList.size() == 0) {
                    helper.getView(R.id.piechart).setVisibility(View.GONE);
                    helper.getView(R.id.tv_error).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.piechart).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_error).setVisibility(View.GONE);
                    initPieChartItem();
                }
                break;
        }
    }

    /**
     * Styles the line chart as a static, non-touchable plot: bottom x axis without grid, left axis
     * only, no legend, empty description, a 750 ms x animation, and then the data fill.
     */
    void initLineChartItem() {
        //   设置网格背景
        linechart.setDrawGridBackground(false);
        linechart.setBackgroundColor(Color.WHITE);
        // 不画网格
        linechart.setDrawGridBackground(false);
        XAxis xAxis = linechart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setTextColor(ctx.getResources().getColor(R.color.gray_date));

        // Granularity 2 keeps x labels at least two units apart, for example 2, 4, 6 when the
        // points sit at x = 1 to 12.
        xAxis.setGranularity(2f);
        xAxis.setLabelCount(12);
        IAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(linechart);
        xAxis.setValueFormatter(xAxisFormatter);
        // The axis spans 0 to 13 while points sit at x = 1 to 12, leaving one unit of padding at
        // each end of the line.
        xAxis.setAxisMaximum(13f);
        xAxis.setLabelCount(12);
        xAxis.setAxisMinimum(0f);
        YAxis leftAxis = linechart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        // Two left-axis labels, not forced, so the library picks where they fall between 0 and the
        // maximum.
        leftAxis.setLabelCount(2, false);
        leftAxis.setAxisMinimum(0f);// this replaces setStartAtZero(true)
        leftAxis.setTextColor(ctx.getResources().getColor(R.color.gray_date));

        linechart.getAxisRight().setEnabled(false);

        linechart.setBackgroundColor(ctx.getResources().getColor(R.color.white));

        linechart.setTouchEnabled(false);
        //设置示例
        Legend l = linechart.getLegend();
        l.setEnabled(false);
        linechart.animateX(750);
        Description mDescription = new Description();
        mDescription.setText("");
        linechart.setDescription(mDescription);
        setLineChartData();
    }

    /**
     * Builds one entry per online item at x = 1..n; an empty list yields 12 zero entries so a flat
     * line still shows. Each getOnline string must parse as a float or parseFloat throws
     * NumberFormatException. Example: values "1.5", "0", "2" give entries (1, 1.5), (2, 0), (3,
     * 2).
     */
    private void setLineChartData() {
        ArrayList<Entry> values = new ArrayList<Entry>();
        int size = onlineList.size();
        if (onlineList.size() == 0) {
            size = 12;
        }
        for (int i = 1; i < size + 1; i++) {
            float val = 0f;//默认值
            if (onlineList.size() != 0) {
                String on = onlineList.get(i - 1).getOnline();
                val = Float.parseFloat(on);
            }
            values.add(new Entry(i, val));

        }

        LineDataSet set1;

        // A recycled chart that already holds a data set gets its values replaced and both data
        // and chart notified; otherwise a new styled set is built. Styling is applied only when
        // the set is first created.
        if (linechart.getData() != null &&
                linechart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) linechart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            linechart.getData().notifyDataChanged();
            linechart.notifyDataSetChanged();
        } else {
            set1 = new LineDataSet(values, "DataSet 1");
            set1.setDrawIcons(false);
            set1.setColor(ctx.getResources().getColor(R.color.light_blue));
            set1.setCircleColor(ctx.getResources().getColor(R.color.light_blue));
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(false);
            set1.setFillColor(Color.TRANSPARENT);
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1);
            LineData data = new LineData(dataSets);
            linechart.setData(data);
        }
    }

    /**
     * Styles the bar chart like the line chart: bottom x axis up to 13, left axis from 0 with two
     * labels, touch, legend and description off, then a 700 ms y animation and the data fill.
     */
    void initBarChartItem() {
        XAxis xAxis = barchart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setTextColor(ctx.getResources().getColor(R.color.gray_date));

        xAxis.setGranularity(2f);
        xAxis.setLabelCount(12);
        IAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(linechart);
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setAxisMaximum(13f);

        YAxis leftAxis = barchart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(ctx.getResources().getColor(R.color.gray_date));

        //设置y轴最小值
        leftAxis.setAxisMinimum(0f);// this replaces setStartAtZero(true)
        leftAxis.setLabelCount(2, false);


        barchart.setDrawBarShadow(false);
        barchart.setDrawValueAboveBar(true);
        barchart.getDescription().setEnabled(false);
        barchart.setTouchEnabled(false);
        //设置示例
        Legend l = barchart.getLegend();
        l.setEnabled(false);
        // Values are hidden in setBarChartData anyway; this limit only matters if value drawing is
        // turned back on.
        barchart.setMaxVisibleValueCount(60);
        barchart.setPinchZoom(false);
        barchart.setDrawGridBackground(false);
        barchart.setDrawGridBackground(false);

        barchart.getAxisRight().setEnabled(false);
        barchart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        barchart.getXAxis().setGridColor(Color.TRANSPARENT);
        // setFitBars pads the x range by half a bar width at each end, so the 0.5-wide bars at the
        // edges are not clipped.
        barchart.setFitBars(true);

        barchart.animateY(700);
        setBarChartData();
    }


    /**
     * One bar per period entry at x = 1..n with height getPeriod; unlike the line chart, an empty
     * list gives no bars rather than zero placeholders. Example: periods 3 and 5 give bars at x =
     * 1 and x = 2.
     */
    private void setBarChartData() {
        float barWidth = 0.5f;
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        for (int i = 1; i < periodList.size() + 1; i++) {
            yVals1.add(new BarEntry(i, periodList.get(i - 1).getPeriod()));
        }

        BarDataSet set1;

        // Same reuse rule as the line chart: an existing data set has its entries swapped in,
        // otherwise a new set is styled and attached.
        if (barchart.getData() != null &&
                barchart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) barchart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            barchart.getData().notifyDataChanged();
            barchart.notifyDataSetChanged();
        } else {
            set1 = new BarDataSet(yVals1, "");
            set1.setDrawIcons(true);
            set1.setColors(new int[]{ctx.getResources().getColor(R.color.light_blue)});
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setBarWidth(barWidth);
            data.setValueTextColor(ctx.getResources().getColor(R.color.gray_title));
            data.setDrawValues(false);
            barchart.setData(data);
        }
    }

    /**
     * Configures a static pie with no hole, no rotation and no tap highlight; values are shown as
     * percentages and the legend is configured and then disabled. It must run only with a
     * non-empty learningNeedsList, which convert checks before calling it.
     */
    void initPieChartItem() {


        piechart.setUsePercentValues(true);
        piechart.getDescription().setEnabled(false);
        piechart.setExtraOffsets(15, 15, 15, 15);

        piechart.setDragDecelerationFrictionCoef(0.95f);

        piechart.setDrawHoleEnabled(false);
        piechart.setHoleColor(Color.WHITE);

        piechart.setTransparentCircleColor(Color.WHITE);
        piechart.setTransparentCircleAlpha(110);

        piechart.setHoleRadius(58f);
        piechart.setTransparentCircleRadius(61f);

        piechart.setDrawCenterText(true);

        piechart.setRotationAngle(0);
        // 禁止触摸旋转
        piechart.setRotationEnabled(false);
        piechart.setHighlightPerTapEnabled(false);

        // A 1400 ms y animation with ease-in-out easing runs on each bind of the pie row.
        piechart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = piechart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setEnabled(false);

        piechart.setEntryLabelColor(ctx.getResources().getColor(R.color.gray_date));
        piechart.setEntryLabelTextSize(12f);
        setPieChartData(learningNeedsList.size(), 100f);
    }

    /**
     * Adds one slice per learning-needs entry, in list order. Slice i takes the color
     * pieColors[i % 7], so past seven categories the colors repeat. Each num string must parse
     * as a float, or parseFloat throws NumberFormatException.
     */
    private void setPieChartData(int count, float range) {
        // Entries and colors are built in step, so slice i and colors[i] stay aligned.
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int i = 0; i < count; i++) {
            entries.add(new PieEntry(Float.parseFloat(learningNeedsList.get(i).getNum()),
                    (learningNeedsList.get(i).getCategory())));
            colors.add(Color.parseColor(pieColors[i % pieColors.length]));
        }

        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(3f);
        dataSet.setColors(colors);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.8f);
        dataSet.setValueLinePart2Length(0.8f);
        //数据内容
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLineColor(ctx.getResources().getColor(R.color.gray_date));
        dataSet.setValueTextColor(ctx.getResources().getColor(R.color.gray_date));

        PieData data = new PieData(dataSet);
        // With setUsePercentValues(true), each value is its share of the total, and
        // PercentFormatter appends a percent sign: nums 30 and 10 show as 75 % and 25 %.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        piechart.setData(data);

        // undo all highlights
        piechart.highlightValues(null);
        piechart.invalidate();


    }

    /**
     * Replaces every data field only when status is 1; for any other status the previous data
     * stays and the rebind shows it again. When status is 1 the response must carry each list,
     * because later binds call size() on them.
     */
    public void notifyData(String jsonStr) {
        Gson gson = new Gson();
        PersonalCenterBean bean = gson.fromJson(jsonStr, PersonalCenterBean.class);
        if (bean.getStatus() == 1) {
            userBean = bean.getUser();
            companyRankList = bean.getCompanyRank();
            userRankList = bean.getUserRank();
            onlineList = bean.getOnline();
            periodList = bean.getPeriod();
            learningNeedsList = bean.getLearningNeeds();//学习需求
            is_read = bean.getIs_read();
        }
        notifyDataSetChanged();
    }

    /*设置排名数据*/
    void setData(BaseViewHolder helper, List<RankBean> rankList) {
        // Fills the podium slots from list positions 0 to 2 and hides each slot that has no entry.
        // Example: a list of two hides slot 3 and fills slot 2 from index 1 and slot 1 from index
        // 0.
        if (rankList.size() >= 3) {
            setRanking(helper, R.id.rl_ranking_3, R.id.tv_name_3, R.id.tv_score3, 2, rankList);
            //ranking = 2,第三名
        } else {
            helper.getView(R.id.rl_ranking_3).setVisibility(View.GONE);
        }
        if (rankList.size() >= 2) {
            setRanking(helper, R.id.rl_ranking_2, R.id.tv_name_2, R.id.tv_score2, 1, rankList);
            //ranking = 1,第二名
        } else {
            helper.getView(R.id.rl_ranking_2).setVisibility(View.GONE);
        }
        if (rankList.size() >= 1) {
            setRanking(helper, R.id.rl_ranking_1, R.id.tv_name_1, R.id.tv_score, 0, rankList);
            //ranking = 0,默认第一
        } else {
            helper.getView(R.id.rl_ranking_1).setVisibility(View.GONE);
        }
    }

    // 获取id+设置数据
    void setRanking(BaseViewHolder helper, int rl_id, int tv_name_id, int tv_score_id, int ranking, List<RankBean> rankList) {
        // Visibility is set back to VISIBLE because a slot hidden in an earlier bind or for the
        // other tab would otherwise stay hidden.
        helper.getView(rl_id).setVisibility(View.VISIBLE);
        helper.setText(tv_name_id, rankList.get(ranking).getUser_name());//设置内容
        helper.setText(tv_score_id, rankList.get(ranking).getPeriod());//设置内容
    }

    //监听按钮
    class OnClicklistener implements View.OnClickListener {

        /**
         * Opens a screen for each menu entry, passing a title string resource as the "title"
         * extra. The avatar opens the photo popup only when the view's context is a
         * BasePhotoActivity; in any other context the tap does nothing. The learning record entry
         * appends the logged-in user id to its URL and opens WebViewActivity; the other three
         * start their own activities without a URL.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.iv_avatar://照片
                    if (v.getContext() instanceof BasePhotoActivity) {
                        BasePhotoActivity activity = (BasePhotoActivity) v.getContext();
                        activity.showPopwindow();
                    }
                    break;
                case R.id.tv_learning_portfolio://学习档案
                    url = "http://portal.example/tm/device/user_record.do?user_id=" + MyApplication.getLoginUserId();
                    intent.setClass(ctx, WebViewActivity.class);
                    intent.putExtra("title", ctx.getResources().getString(R.string.tv_study_files));
                    intent.putExtra("url", url);
                    ctx.startActivity(intent);
                    break;
                case R.id.tv_think://心得
                    intent.setClass(ctx, MyComprehensionActivity.class);
                    intent.putExtra("title", ctx.getResources().getString(R.string.tv_think));
                    ctx.startActivity(intent);
                    break;
                case R.id.tv_collect://收藏
                    intent.setClass(ctx, CollectActivity.class);
                    intent.putExtra("title", ctx.getResources().getString(R.string.tv_collect));
                    ctx.startActivity(intent);
                    break;
                case R.id.tv_activity_center://活动中心
                    intent.setClass(ctx, ActivityCenterActivity.class);
                    intent.putExtra("title", ctx.getResources().getString(R.string.tv_activity_center));
                    ctx.startActivity(intent);
                    break;
            }
        }
    }
}
