/*
 * Ignores the parent's specs and measures at full screen width with a 16:9 height, so a width of
 * 1080 gives (1080 * 9) / 16 = 607; when the screen is at least as wide as it is tall, the height
 * becomes the full screen height.
 */
package com.dalvifen.qinghai.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalvifen.qinghai.utils.DensityUtil;
import com.dalvifen.qinghai.utils.LogUtils;

public class RootVideoLayout extends FrameLayout {
    public RootVideoLayout(@NonNull Context context) {
        super(context);
    }
    
    public RootVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    
    public RootVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = DensityUtil.getScreenWidth();
        int h = (screenWidth * 9) / 16;
        LogUtils.e(screenWidth, DensityUtil.getScreenHeight(), h);
        // In the landscape or square case, the full screen height replaces the 16:9 height.
        if (screenWidth >= DensityUtil.getScreenHeight()) {
            h = DensityUtil.getScreenHeight();
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }
}
