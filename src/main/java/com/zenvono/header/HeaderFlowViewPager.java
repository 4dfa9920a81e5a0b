/*
 * Extends ViewPager so it advances on a timer and hands vertical drags to an enclosing
 * PullToRefreshListView. A down event stops the timer and an up event rearms it. Once a move is
 * more vertical than horizontal, onInterceptTouchEvent replays the cached down event to the list,
 * sets stop and intercepts. From then on, onTouchEvent forwards every event to the list until the
 * next down event clears stop.
 */
package com.zenvono.header;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.zenvono.framework.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class HeaderFlowViewPager extends ViewPager {

    public HeaderFlowViewPager(Context context) {
        super(context);
    }

    public HeaderFlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtil.d("headerflow", "HeaderFlowViewPager  oncreate");
    }

    private static float ration = 9.0f / 16; // 宽高比例

    MotionEvent downEventCache;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtil.d("yeying", "onInterceptTouchEvent " + ev.getAction());

        // With a single page there is nothing to swipe, so the parents keep their normal right to
        // intercept.
        if (getAdapter() != null && getAdapter().getCount() == 1) {

            return super.onInterceptTouchEvent(ev);
        }

        // 设置此view的父类及祖先类都不可以拦截touch事件
        getParent().requestDisallowInterceptTouchEvent(true);

        // 继续处理touch事件
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            LogUtil.d("yeyingontouch", "onInterceptTouchEvent : MotionEvent.ACTION_DOWN");
            stop = false;
            downX = ev.getX();
            downY = ev.getY();
            // A copy of the down event is kept (the framework reuses ev) so it can be replayed to the pull-to-refresh list once a
            // vertical drag is detected.
            downEventCache = MotionEvent.obtain(ev);

        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            LogUtil.d("yeyingontouch", "onInterceptTouchEvent : MotionEvent.ACTION_MOVE");

            float x = ev.getX();
            float y = ev.getY();
            float sx = Math.abs(x - downX);
            float sy = Math.abs(y - downY);

            PullToRefreshListView plvlistview = getPullRefreshListView();

            // The drag counts as vertical when the y distance exceeds the x distance: from a down
            // at (100, 200) to (105, 230), sy = 30 > sx = 5, and because y grew it counts as
            // downward.
            if (sy > sx && plvlistview != null) {
                // 垂直
                setFocusable(false);
                setClickable(false);
                if (y - downY > 0) {
                    scrollDown = true;
                    isBeingDragged = false;
                } else {
                    scrollDown = false;
                }
                // Replaying the cached down event lets the list begin its gesture at the original
                // touch point rather than mid-move.
                plvlistview.onInterceptTouchEvent(downEventCache);
                plvlistview.onTouchEvent(downEventCache);
                // Returning true intercepts the stream, so the rest of the gesture arrives at this
                // view's onTouchEvent.
                stop = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }


    private float downX = 0;
    private float downY = 0;
    private boolean stop = false;
    private boolean scrollDown = false;

    boolean isBeingDragged = false;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // For a downward drag, the list's intercept test is polled until it reports true, and that
        // result is latched in isBeingDragged. In every branch the event goes to the list's
        // onTouchEvent, and the pager itself does not page.
        if (stop) {
            LogUtil.d("yeyingontouch", "onTouchEvent : onStop");
            PullToRefreshListView plvlistview = getPullRefreshListView();
            if (scrollDown && plvlistview != null) {
                if (!isBeingDragged) {
                    isBeingDragged = plvlistview.onInterceptTouchEvent(ev);
                }
                if (isBeingDragged) {
                    plvlistview.onTouchEvent(ev);
                } else {
                    // listview 处理
                    plvlistview.onTouchEvent(ev);
                }
            } else {
                // listview 处理
                plvlistview.onTouchEvent(ev);
            }
            return true;
        } else {
            LogUtil.d("yeyingontouch", "onTouchEvent : onTouchEvent");
            return super.onTouchEvent(ev);
        }
    }

    /**
     * Returns the nearest PullToRefreshListView ancestor, or null when the pager is not inside
     * one.
     */
    private PullToRefreshListView getPullRefreshListView() {
        PullToRefreshListView listView = null;
        ViewParent parent = this.getParent();
        while (parent != null) {
            if (parent instanceof PullToRefreshListView) {
                listView = (PullToRefreshListView) parent;
                break;
            }
            parent = parent.getParent();
        }
        return listView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Touching the pager removes the pending advance, and lifting the finger schedules the
        // next one a full interval later.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            stopAutoFlow();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            autoHandler.sendEmptyMessageDelayed(0, timeSpace);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Interval between automatic advances, in milliseconds.
     */
    private long timeSpace = 3 * 1000;

    public void setAutoFlow(long timeSpace) {
        this.timeSpace = timeSpace;
    }

    public void startAutoFlow() {
        // Only message code 0 is used; with zero or one page nothing is scheduled.
        if (getAdapter() != null && getAdapter().getCount() > 1) {
            autoHandler.sendEmptyMessageDelayed(0, timeSpace);
        }
    }

    public void stopAutoFlow() {
        if (getAdapter() != null && getAdapter().getCount() > 1) {
            autoHandler.removeMessages(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timeSpace > 0)
            stopAutoFlow();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        if (timeSpace > 0)
            startAutoFlow();
        super.onAttachedToWindow();
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs the
     * view.
     */
    private Handler autoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clearing queued messages first merges duplicate chains: if startAutoFlow ran twice,
            // the extra message is dropped here. What remains is one chain that advances a page
            // and reschedules itself.
            autoHandler.removeMessages(0);
            setCurrentItem(getCurrentItem() + 1);
            startAutoFlow();
        }
    };


}
