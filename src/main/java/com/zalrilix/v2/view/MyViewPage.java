/*
 * ViewPager that takes over a touch gesture once the finger has moved farther than the click_scale
 * dimension from where it went down, and leaves shorter moves and all other actions to ViewPager's
 * own logic.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.util.LOGManager;

/**
 * 定义ViewPager
 */
public class MyViewPage extends ViewPager {

    float downX = 0;
    float downY = 0;
    /**
     * Threshold in pixels, read once from the click_scale dimension.
     */
    float clickScale;

    public MyViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        clickScale = getResources().getDimension(R.dimen.click_scale);
    }

    /**
     * 移动距离超过click_scale时由ViewPager拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        boolean intercept = true;
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下位置
                downX = x;
                downY = y;
                // Passing the down event on lets ViewPager record its own starting point.
                intercept = super.onInterceptTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // 比较移动距离的平方与阈值的平方
                float d2 = (x - downX) * (x - downX) + (y - downY) * (y - downY);
                // Example: with clickScale 10, a move of 6 across and 9 down gives 36 + 81 = 117 >
                // 100, so the pager intercepts and the child stops receiving the gesture.
                if (d2 > (clickScale * clickScale)) {
                    LOGManager.d("move return false");
                    intercept = true;
                } else {
                    intercept = super.onInterceptTouchEvent(event);
                }
                break;
            default:
                intercept = super.onInterceptTouchEvent(event);
                break;
        }
        return intercept;
    }
}
