/*
 * Shows the user's own gifts. Each row has an icon, a name, an end time, the gift code, and a
 * button that copies the code to the clipboard. Rows reuse views through a ViewHolder kept in the
 * row tag. setData only swaps the list, so callers must notify the adapter afterwards.
 */
package com.syvotor.gift.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvotor.gift.R;
import com.syvotor.gift.beans.Gift;
import com.syvotor.gift.fragment.ChildFragment;
import com.syvotor.gift.util.AppUtil;
import com.zenvono.framework.utils.ImageLoader4nostra13;
import com.zenvono.helper.user.LoginUserMsg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的礼包
 */
public class MyGiftAdapter extends BaseAdapter {
    private static final String TAG = "NormalGiftAdapter";
    private LayoutInflater layoutInflater;
    private ChildFragment fragment;
    /**
     * Null until setData, and getCount returns 0 in that case.
     */
    private List<Gift> gifts;
    LoginUserMsg userMsg;


    public MyGiftAdapter(LayoutInflater layoutInflater, ChildFragment fragment) {
        this.layoutInflater = layoutInflater;
        this.fragment = fragment;
    }

    public void setData(List<Gift> gifts) {
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;

        // Fresh rows inflate item_custom_gift and cache their views in a holder. Recycled rows
        // take the holder back from their tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_custom_gift, null, false);
            vh = new ViewHolder();
            vh.iv = (ImageView) convertView.findViewById(R.id.icon);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
            vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            vh.tv_copy = (TextView) convertView.findViewById(R.id.btn_group);
            convertView.setTag(vh);
        }

        if (vh == null) {
            vh = (ViewHolder) convertView.getTag();
        }

        // Final so the copy listener captures this row's gift. Rebinding a recycled row installs a
        // new listener for its new gift.
        final Gift gift = gifts.get(position);
        // 加载图片
        ImageLoader4nostra13.getInstance().displayImage(gift.picurl, vh.iv, R.color.default_bg);
        // 游戏名字
        vh.tv_name.setText(gift.gamename + gift.haoname);

        // endtime is multiplied by 1000 because Date takes milliseconds, so endtime is treated as
        // seconds. The pattern prints the month without a leading zero but pads the day, using the
        // device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
        String endTime = sdf.format(new Date(gift.endtime*1000));
        vh.tv_end_time.setText(endTime);
        vh.tv_content.setText(gift.gift);
        vh.tv_content.setText("礼包码："+gift.hao_content);

        vh.tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies hao_content through AppUtil.copy, then confirms with a short toast.
                AppUtil.copy(gift.hao_content,layoutInflater.getContext());
                Toast.makeText(layoutInflater.getContext(), "已复制", Toast.LENGTH_SHORT).show();
            }
        });
        return convertView;
    }


    /**
     * Cached row views. tv_copy is the view found by R.id.btn_group.
     */
    private static class ViewHolder {
        public ImageView iv;
        public TextView tv_name;
        public TextView tv_end_time;
        public TextView tv_content;
        public TextView tv_copy;
    }

}
