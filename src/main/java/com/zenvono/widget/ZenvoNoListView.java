/*
 * Extends a pull-to-refresh list with a load-more footer whose text, spinner, clickability and
 * flags are driven by a small state machine, and optionally detects a rightward horizontal swipe.
 * init inflates the footer and adds it as an unselectable list footer. It also routes both
 * reaching the last item and tapping the footer into changeState(ISLOADING) before calling the
 * user's callback. The isLoading and isNoMore flags gate those callbacks, so after a load ends the
 * caller must call changeState again, for example with CLICK_TO_LOADMORE, NO_MORE or
 * FAIL_TO_RELOAD. dispatchTouchEvent watches gestures only while interceptHorizontal is set.
 */
package com.zenvono.widget;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.syvotor.gift.R;
import com.zenvono.framework.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ZenvoNoListView extends PullToRefreshListView {


    private static final String TAG = "ZenvoNoListView";
    private View my_refresh_foot_root;
    private View my_footView;
    private OnMyItemVisibleListener onLastItemVisibleListener;
    /**
     * Set only by ISLOADING and cleared by hideProgressBar(int) and VIEW_STATE_ISLOADING; while it
     * is true neither the last-item path nor a footer tap starts a load.
     */
    private boolean isLoading = false;
    /**
     * Set only by NO_MORE; every other state clears it.
     */
    private boolean isNoMore = false;
    private View progressBar;
    private TextView state_text_view;
    private View.OnClickListener footViewOnClick;
    private HorizontalGesture horizontalGesture;
    /**
     * Package-private; while false, dispatchTouchEvent passes every event straight to the
     * superclass.
     */
    boolean interceptHorizontal = false;
    /**
     * Paging touch slop in pixels: a move must travel further right than this before it can count
     * as horizontal.
     */
    private int mTouchSlop;

    public ZenvoNoListView(Context context) {
        super(context);
        init(context);

    }

    public ZenvoNoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public ZenvoNoListView(Context context, Mode mode) {
        super(context, mode);
        init(context);
    }


    public ZenvoNoListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        init(context);
    }

    void init(Context context) {
        my_refresh_foot_root = View.inflate(context, R.layout.my_refresh_foot, null);
        my_footView = my_refresh_foot_root.findViewById(R.id.my_footView);
        progressBar = my_refresh_foot_root.findViewById(R.id.prgressbar);
        state_text_view = (TextView) my_refresh_foot_root.findViewById(R.id.state_text_view);
        // Must follow the view lookups above, because changeState writes to progressBar,
        // state_text_view and the footer root.
        changeState(FootViewState.CLICK_TO_LOADMORE);
        my_refresh_foot_root.setOnClickListener(new FootViewOnClickListener());

        // Registers with the base class; the listener set through setOnMyLastItemVisibleListener
        // is called from inside this one.
        setOnLastItemVisibleListener(new MyLastItemVisibleListener());
        getRefreshableView().addFooterView(my_refresh_foot_root, null, false);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    /**
     * 设置footView不可见
     */
    public void hideFootView() {
        // Hides only the inner view; the root stays attached as the list footer.
        my_footView.setVisibility(View.GONE);
    }

    /**
     * 设置footView可见
     */
    public void showFootView() {
        my_footView.setVisibility(View.VISIBLE);
    }


    /**
     * 自定义  最后一项可见的监听器
     * @param ls
     */
    public void setOnMyLastItemVisibleListener(OnMyItemVisibleListener ls){
        onLastItemVisibleListener = ls;
    }


    /**
     * 有时候 footView 需要被点击时，可以在这里添加OnClickedListener的回调
     * FootViewOnClickListener 会通过 onclick回调  这个回调  以达到扩展的效果
     * @param listener
     */
    public void setOnFootViewClickListener(View.OnClickListener listener){
        footViewOnClick = listener;
    }
    public static enum FootViewState {
        /** 初始状态 */
        CLICK_TO_LOADMORE,
        /** 正在加载过程中 */
        ISLOADING,
        /** 加载失败   点击重试 */
        FAIL_TO_RELOAD,
        /** 已经没有更多数据 */
        NO_MORE ,
        /** 加载更多成功  过度状态 接下来将会设置  CLICK_TO_LOADMORE 或者 NO_MORE */
        VIEW_STATE_ISLOADING
    }

    /**
     * 封装的自定义
     * {@link com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener}
     * @see com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener
     */
    private class MyLastItemVisibleListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener {
        @Override
        public void onLastItemVisible() {
            // With no custom listener set nothing happens, and the state stays unchanged.
            if (!isLoading && !isNoMore) {
                if(onLastItemVisibleListener != null){
                    changeState(FootViewState.ISLOADING);
                    onLastItemVisibleListener.onMyLastItemVisible();
                }
            }
        }
    }

    /**
     * footView 可能需要添加点击事件
     */
    private class FootViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only isLoading is checked here; in NO_MORE, ISLOADING and VIEW_STATE_ISLOADING the
            // root is made unclickable instead.
            if(footViewOnClick != null){
                if(!isLoading){
                    changeState(FootViewState.ISLOADING);
                    footViewOnClick.onClick(v);
                }
            }
        }
    }

    /**
     * 自定义OnLastItemVisibleListener
     */
    public interface OnMyItemVisibleListener{
        /**
         * 最后一项可见 时的回掉
         */
        public void onMyLastItemVisible();
    }
    private void hideProgressBar(){
        progressBar.setVisibility(View.GONE);
    }

    private void showProgressBar(){
        progressBar.setVisibility(View.VISIBLE);
       state_text_view.setText(R.string.isloading);
    }
    /**
     * Shared by CLICK_TO_LOADMORE, FAIL_TO_RELOAD and NO_MORE; clearing isLoading here is what
     * lets the next load begin.
     */
    private void hideProgressBar(int strId){
        hideProgressBar();
        state_text_view.setText(strId);
        isLoading = false;
    }
    /**
     * 状态机
     * @param state
     */
    public void changeState(FootViewState state) {
        // A null state throws NullPointerException at the switch. Example: after a page loads,
        // VIEW_STATE_ISLOADING keeps the spinner but clears isLoading, so the last item becoming
        // visible again starts the next load.
        switch (state) {
            case CLICK_TO_LOADMORE:
                LogUtil.i(TAG, "状态为点击加载更多");
                hideProgressBar(R.string.click_to_loadmore);
                isNoMore = false;
                my_refresh_foot_root.setClickable(true);
                break;
            case ISLOADING:
                LogUtil.i(TAG, "状态为正在加载");
                showProgressBar();
                isLoading = true;
                isNoMore = false;
                my_refresh_foot_root.setClickable(false);
                break;
            case FAIL_TO_RELOAD:
                LogUtil.i(TAG, "状态为加载失败");
                hideProgressBar(R.string.fail_to_reload);
                isNoMore = false;
                my_refresh_foot_root.setClickable(true);
                break;
            case NO_MORE:
                LogUtil.i(TAG, "状态为无更多内容");
                hideProgressBar(R.string.no_more_items);
                isNoMore = true;
                my_refresh_foot_root.setClickable(false);
                break;
            case VIEW_STATE_ISLOADING:
                LogUtil.i(TAG, "状态为加载成功");
                showProgressBar();
                isLoading = false;
                isNoMore = false;
                my_refresh_foot_root.setClickable(false);
                break;
        }
    }


    /**
     * 设置是否拦截横向滑动事件
     * @param _interceptHorizontal
     */
    public void interceptHorizontal(boolean _interceptHorizontal){
         // Leaves any gesture callback that was set earlier in place.
         interceptHorizontal = _interceptHorizontal;
    }
    /**
     * 处理横向滑动事件
     * @param _interceptHorizontal
     */
    public void interceptHorizontal(boolean _interceptHorizontal,HorizontalGesture _horizontalGesture){
        // With a null callback the swipe is still tracked and the following UP still becomes
        // CANCEL, but nothing is called.
        interceptHorizontal = _interceptHorizontal;
        horizontalGesture = _horizontalGesture;
    }

    public interface HorizontalGesture{
        public void onHorizontalGesture();
    }
    /**
     * True once a swipe has fired in the current touch; each ACTION_DOWN resets it.
     */
    boolean onHorizontal;
    private float startX;
    private float startY;
    /**
     * Every event still reaches the superclass; in intercept mode this method only watches, sets
     * onHorizontal and may rewrite ACTION_UP.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        if(interceptHorizontal == false){
            result = super.dispatchTouchEvent(ev);
        }else{
            // Masking strips the pointer-index bits, so only the base action is compared.
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    startX = ev.getX();
                    startY = ev.getY();
                    onHorizontal = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float cX = ev.getX();
                    float cY = ev.getY();
                    // A positive relativeX means the finger moved right, so leftward swipes never
                    // match.
                    float relativeX = cX - startX;
                    float relativeY = cY - startY;
                    float absX = Math.abs(relativeX);
                    float absY = Math.abs(relativeY);
                    // If the slop is 16, a move of 120 right and 50 down passes (120 > 16, 60 >
                    // 50), but 120 right and 70 down fails because 60 is not above 70.
                    if (relativeX > 0 && absX > mTouchSlop && absX * 0.5f > absY) {
                        LogUtil.i(TAG, "absX=" + absX);
                        // Past 200 px the gesture fires once a touch, when a callback was set.
                        if (absX > 200 && !onHorizontal) {
                            if (horizontalGesture != null) {
                                horizontalGesture.onHorizontalGesture();
                            }
                            onHorizontal = true;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // After a swipe fired, the list gets the UP as a CANCEL, so it ends that touch
                    // without taking it for a tap.
                    if (onHorizontal == true) {
                        // The event object itself is changed before the superclass receives it.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    break;
            }
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }
}
