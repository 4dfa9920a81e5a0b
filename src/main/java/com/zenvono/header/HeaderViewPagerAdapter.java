/*
 * Gives the header pager one full-size image per focus picture and makes the list appear endless.
 * With two or more pictures the count is Integer.MAX_VALUE and every position is reduced modulo
 * the list size, so position 7 with 3 pictures shows picture 1. setData only replaces the list
 * contents, so callers still need notifyDataSetChanged. Whenever the pager makes a page primary,
 * the listener receives the picture, the list size and the reduced index.
 */
package com.zenvono.header;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvotor.gift.R;
import com.syvotor.gift.activity.GiftWebViewActivity;
import com.syvotor.gift.activity.RelationGiftActivity;
import com.syvotor.gift.beans.FocusPictures;
import com.zenvono.framework.utils.ImageLoader4nostra13;
import com.zenvono.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class HeaderViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "HeaderViewPagerAdapter";
    private Context context;
    private List<FocusPictures.FocusPicture> list = new ArrayList<>();
    public HeaderViewPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Zero or one picture keeps the real count, so a single picture cannot be swiped around
        // and an empty list produces no pages for instantiateItem to build.
        if (list.size() == 0 || list.size() == 1) {
            count = list.size();
        } else {
            count = Integer.MAX_VALUE;
        }
        return count;
    }

    public List<FocusPictures.FocusPicture> getList() {
        return list;
    }

    /**
     * Builds a new ImageView for each instantiated page. The view is stretched to fill the page,
     * tagged with the reduced index, and loaded from the thumb URL with a placeholder drawable.
     */
    public View getView(final Context context,final FocusPictures.FocusPicture focusPicture, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setTag(position);
        //添加点击事件
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing unless gameid and thumb are both set. An empty url opens the
                // related-game screen with the game id; otherwise the web screen receives the
                // thumb, title and url.
                if(focusPicture.gameid != null && focusPicture.thumb != null){
                    if(TextUtils.isEmpty(focusPicture.url)){
                        //跳转到相关游戏
                        Intent intent = new Intent(HeaderViewPagerAdapter.this.context, RelationGiftActivity.class);
                        intent.putExtra("gameid",focusPicture.gameid);
                        HeaderViewPagerAdapter.this.context.startActivity(intent);

                    }else{
                        //跳转到webview
                        Intent intent = new Intent(HeaderViewPagerAdapter.this.context, GiftWebViewActivity.class);
                        intent.putExtra("picUrl",focusPicture.thumb);
                        intent.putExtra("title",focusPicture.title);
                        intent.putExtra("url", focusPicture.url);
                        HeaderViewPagerAdapter.this.context.startActivity(intent);
                    }
                }

            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        ImageLoader4nostra13.getInstance().displayImage(focusPicture.thumb, imageView, R.drawable.pre_load);
        return imageView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        if (list != null) {
            // Copies of one picture share an index: with 3 pictures, positions 0, 3 and 6 all get
            // picture 0 and tag 0.
            view = getView(context, list.get(position % list.size()), position % list.size());
        }
        if (null != view) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself, so identity is the test and destroyItem
        // can remove the object directly.
        return view == obj;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void setData(List<FocusPictures.FocusPicture> data) {
        if (data != null) {
            LogUtil.i(TAG, "list不为null");
            // A null argument keeps the old contents. Otherwise the list is emptied and refilled
            // in place, so a reference obtained from getList stays current.
            list.clear();
            list.addAll(data);
        }

    }

    public interface OnDataChangedListener {
        void onDataChanged(FocusPictures.FocusPicture focusPicture, int size, int position);
    }

    public OnDataChangedListener onDataChangedListener;

    public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        this.onDataChangedListener = onDataChangedListener;
    }

    public OnDataChangedListener getOnDataChangedListener() {
        return onDataChangedListener;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        LogUtil.d("yeying", "setPrimaryItem " + position);
        if (onDataChangedListener != null && list.size() != 0) {
            onDataChangedListener.onDataChanged(list.get(position % list.size()), list.size(), position % list.size());
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LogUtil.d("yeying", "destroyItem  " + position);
        if (object instanceof View) {
            container.removeView((View) object);
        }

    }
}
