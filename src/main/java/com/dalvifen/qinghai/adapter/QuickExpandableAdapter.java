/*
 * Drives a three-level expandable menu: level 0 and level 1 rows expand or collapse their children
 * on click, level 2 rows only report the click, and every click is passed to the OnMenuItemClick
 * listener. The selected entry, set through setViewText and matched by menu name, is drawn in
 * light blue and the rest in gray. clickType_0 and clickType_1 hold the adapter positions of the
 * last clicked or selected level 0 and level 1 rows; clicks and binds both write them, and binds
 * read them to post a collapse, through the event bus back to onEvsCollapse, for any expanded row
 * off that path. setViewText must run before the first bind, since each bind reads menuSelectBean.
 */
package com.dalvifen.qinghai.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.MenuBean;
import com.dalvifen.qinghai.utils.Evs;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 展开和折叠
 */
public class QuickExpandableAdapter extends BaseMultiItemQuickAdapter<MenuBean, BaseViewHolder> {
    /**
     * Item types, each registered with its own row layout in the constructor.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    public static final int TYPE_LEVEL_2 = 2;
    private OnMenuItemClick clickListener;
    public MenuBean menuSelectBean;
    /**
     * -1 means no row of that level is on the clicked path.
     */
    int clickType_0 = -1, clickType_1 = -1;

    public QuickExpandableAdapter(List<MenuBean> expandableList) {
        super(expandableList);
        addItemType(TYPE_LEVEL_0, R.layout.item_expand_0);
        addItemType(TYPE_LEVEL_1, R.layout.item_expand_1);
        addItemType(TYPE_LEVEL_2, R.layout.item_expand_2);
        // Registers on the event bus for collapse requests; DrawHelper unregisters it when its list
        // leaves the window and registers it again when the list comes back.
        Evs.reg(this);
    }

    public void setOnMenuItemClick(OnMenuItemClick clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MenuBean item) {
        // Taken at bind time for the colours; the click handlers read the position again, since
        // rows above may open or close without this row being bound again. -1 is skipped.
        final int pos = helper.getAdapterPosition();
        switch (item.getItemType()) {
            case TYPE_LEVEL_0:
                TextView tv = helper.getView(R.id.tv_expand_title_0);
                setTextColor(tv, item, pos);
                helper.setText(R.id.tv_expand_title_0, item.getMenuName());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = helper.getAdapterPosition();
                        // The path is recorded before expand or collapse, so rows bound by that
                        // change already see the new click. The listener is told even when the
                        // position is -1.
                        clickType_0 = pos;
                        clickType_1 = -1;
                        if (pos >= 0) {
                            if (item.isExpanded()) {
                                collapse(pos);
                            } else {
                                expand(pos);
                            }
                        }
                        if (null != clickListener) {
                            clickListener.onMenuItemClick(item);
                        }
                    }
                });
                break;
            case TYPE_LEVEL_1:
                TextView tv1 = helper.getView(R.id.tv_expand_title_1);
                setTextColor(tv1, item, pos);
                helper.setText(R.id.tv_expand_title_1, item.getMenuName());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shadows the outer pos, so the fresh position drives expand and collapse
                        // and is kept in clickType_1.
                        int pos = helper.getAdapterPosition();
                        // The parent position lets a later bind keep this row open only while its
                        // own parent is still the clicked level 0 row.
                        clickType_0 = getParentPosition(item);
                        clickType_1 = pos;
                        if (pos >= 0) {
                            if (item.isExpanded()) {
                                collapse(pos);
                            } else {
                                expand(pos);
                            }
                        }
                        if (null != clickListener) {
                            clickListener.onMenuItemClick(item);
                        }
                    }
                });
                break;
            case TYPE_LEVEL_2:
                TextView tv2 = helper.getView(R.id.tv_expand_title_2);
                setTextColor(tv2, item, pos);
                helper.setText(R.id.tv_expand_title_2, item.getMenuName());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Level 2 rows have no children, so a click only reaches the listener and
                        // leaves the click path unchanged.
                        if (null != clickListener) {
                            clickListener.onMenuItemClick(item);
                        }
                    }
                });
                break;
        }
    }

    public void setViewText(MenuBean menuBean) {
        // Rebinding every row recolours them and posts collapses for expanded rows no longer on
        // the selected path.
        this.menuSelectBean = menuBean;
        notifyDataSetChanged();
    }

    void setTextColor(TextView textView, MenuBean item, int pos) {
        // Matching is by name, so every item with the selected name is highlighted, and the last
        // one bound sets the click path. A match at level 2 leaves the path as it was.
        if (item.getMenuName().equals(menuSelectBean.getMenuName())) {
            if (item.getItemType() == TYPE_LEVEL_0) {
                clickType_0 = pos;
                clickType_1 = -1;
            } else if (item.getItemType() == TYPE_LEVEL_1) {
                clickType_0 = getParentPosition(item);
                clickType_1 = pos;
            }
            textView.setTextColor(MyApplication.getColorResid(R.color.light_blue));
        } else {
            textView.setTextColor(MyApplication.getColorResid(R.color.gray_title));
            // Collapse expanded items that are neither clicked nor on the selected item's path
            if (item.isExpanded()) {
                if (item.getItemType() == TYPE_LEVEL_0) {
                    // Example: with the selected item a direct child of the level 0 row at 0 and a
                    // click on the level 0 row at 3, an expanded level 0 row at 7 is posted for
                    // collapse while 0 and 3 stay open. Expanded level 2 rows are never posted.
                    if (pos == clickType_0 || getParentPosition(menuSelectBean) == pos) {
                    } else {
                        Evs.bus.post(new EvsCollapse(pos));
                    }
                } else if (item.getItemType() == TYPE_LEVEL_1) {
                    if (clickType_0 == getParentPosition(item) && pos == clickType_1) {
                    } else {
                        Evs.bus.post(new EvsCollapse(pos));
                    }
                }
            }
        }
    }

    class EvsCollapse {
        /**
         * Adapter position, taken at bind time, of the row to collapse.
         */
        int pos;

        public EvsCollapse(int pos) {
            this.pos = pos;
        }
    }

    /**
     * Posted from a bind on the main thread, the event arrives at once, inside the bind; the collapse
     * is queued to run after the current bind finishes, where changing the list is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvsCollapse(final EvsCollapse evs) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                collapse(evs.pos);
            }
        });
    }


    public interface OnMenuItemClick {
        void onMenuItemClick(MenuBean cn);
    }
}
