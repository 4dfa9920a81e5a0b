/*
 * Lists gifts related to one game and opens the matching screen when a row is tapped. getView
 * builds each row's title from the gift's names, falling back to relationGame when the gift has no
 * game name. It also switches the row between a taohao layout and a remaining-percent layout based
 * on percent. onItemClick sends gifts with tao == 1 to WeedOutGiftActivity and all others to
 * GiftDetailActivity, taking the game id from relationGame when the gift has none. relationGame is
 * a public field set by the caller and may stay null.
 */
package com.syvotor.gift.adapter;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvotor.gift.R;
import com.syvotor.gift.activity.GiftDetailActivity;
import com.syvotor.gift.activity.WeedOutGiftActivity;
import com.syvotor.gift.beans.Gift;
import com.syvotor.gift.beans.GiftInfo;
import com.syvotor.gift.util.AppUtil;

import java.util.List;

public class RelationGiftAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private static final String TAG = "RelationGiftAdapter";
    private List<Gift> gifts;
    private LayoutInflater layoutInflater;
    /**
     * Optional fallback for gifts that lack game data. Every use checks it for null first.
     */
    public GiftInfo.RelationGame relationGame;


    public RelationGiftAdapter(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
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

    /**
     * String.isEmpty, called in getView, needs API 9 (Gingerbread).
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_fragment_relation_gift, null, false);
            vh = new ViewHolder();
            vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            vh.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
            vh.ll_left = (LinearLayout) convertView.findViewById(R.id.ll_left);
            vh.ll_taohao_times = (LinearLayout) convertView.findViewById(R.id.ll_tao_times);
            vh.tv_taohao_times = (TextView) convertView.findViewById(R.id.tv_taohao_times);
            vh.tv_get = (TextView) convertView.findViewById(R.id.tv_get);
            vh.tv_gift = (TextView) convertView.findViewById(R.id.tv_gift);
            vh.tv_taohao = (TextView) convertView.findViewById(R.id.tv_taohao);
            vh.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(vh);
        }
        if (vh == null) {
            vh = (ViewHolder) convertView.getTag();
        }
        if (gifts == null || gifts.size() < position) {
            return convertView;
        }
        Gift gift = gifts.get(position);

        String name;
        String picUrl = gift.picurl;
        if (TextUtils.isEmpty(picUrl) && relationGame != null) {
            picUrl = relationGame.picurl;
        }

        // Title rule: the game name (relationGame's when the gift has none), plus haoname, cut to
        // 10 characters, with "礼包" appended unless already present. Example: gamename "ABCDEFGH"
        // and haoname "XYZ" give "ABCDEFGHXYZ", which is cut to "ABCDEFGHXY" and becomes
        // "ABCDEFGHXY礼包".
        name = gift.gamename == null ? "" : gift.gamename;
        if (gift.gamename == null) {
            if (relationGame != null) {
                name = relationGame.gamename;
            }
        }
        if (gift.haoname != null) {
            name = name + gift.haoname;
        }
        if (!TextUtils.isEmpty(name) && name.length() > 10) {
            name = name.substring(0, 10);
        }
        if (!name.contains("礼包")) {
            name += "礼包";
        }
        vh.tv_content.setText(name);

        // The category label is shown only when set, styled by GiftDetailActivity.setTextBystate.
        // Otherwise it is hidden, so a recycled row doesn't keep an old label.
        if (!TextUtils.isEmpty(gift.category)) {
            vh.tv_type.setVisibility(View.VISIBLE);
            vh.tv_type.setText(gift.category);
            GiftDetailActivity.setTextBystate(vh.tv_type);
        } else {
            vh.tv_type.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(gift.gift)) {
            vh.tv_gift.setVisibility(View.GONE);
        } else {
            // A percent of 0 selects taohao mode, which shows the taohao count and a 淘号 button
            // instead of the percentage. Any other value shows the remaining share, e.g. 35
            // becomes "35%" with a 领取 button.
            if (gift.percent == 0 || gift.gift.isEmpty()) {
                vh.ll_taohao_times.setVisibility(View.VISIBLE);
                vh.ll_left.setVisibility(View.GONE);

                vh.tv_taohao_times.setText("已有" + gift.tao_times + "人淘号");
                vh.tv_get.setText("淘号");
                vh.tv_get.setBackgroundResource(R.color.dialog_taobao_bg);
                vh.tv_gift.setVisibility(View.VISIBLE);
                vh.tv_gift.setText(gift.gift);
                // setBtnStatus styles the button from is_get and endtime. Clickability is cleared
                // afterwards, so the button never consumes taps and they reach the list's
                // onItemClick.
                AppUtil.setBtnStatus(gift.is_get,vh.tv_get,gift.endtime);
                vh.tv_get.setClickable(false);
            } else {
                vh.ll_left.setVisibility(View.VISIBLE);
                vh.ll_taohao_times.setVisibility(View.GONE);
                vh.tv_get.setText("领取");
                vh.tv_get.setBackgroundResource(R.color.green_line_bottom);
                AppUtil.setBtnStatus(gift.is_get,vh.tv_get,gift.endtime);
                vh.tv_get.setClickable(false);
                vh.tv_left.setText(gift.percent + "%");
                vh.tv_gift.setVisibility(View.VISIBLE);
                vh.tv_gift.setText(gift.gift);
            }
        }

        return convertView;
    }


    private SpannableStringBuilder getRemainString(int remainGiftNum) {
        String ratio = remainGiftNum + "%";
        int ratioStringColor;
        if (remainGiftNum < 50) {
            ratioStringColor = Color.RED;
        } else {
            ratioStringColor = layoutInflater.getContext().getResources().getColor(R.color.green_bg);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(ratio + " 剩余");
        // 设置字体颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ratioStringColor);
        builder.setSpan(colorSpan, 0, ratio.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id超出礼包列表范围时不处理
        if (id < 0 || gifts == null || id >= gifts.size()) {
            return;
        }
        int giftId = gifts.get((int) id).haoid;
        int gameid = gifts.get((int) id).gameid;
        // 礼包没有gameid时使用关联游戏的gameid
        if (gameid == 0 && relationGame != null) {
            // relationGame.gameid is parsed with Integer.valueOf, so a non-numeric value throws
            // NumberFormatException.
            gameid = Integer.valueOf(relationGame.gameid);
        }

        Intent intent;
        // tao == 1 routes to WeedOutGiftActivity. Only the detail screen also receives is_get_gift
        // and end_time; both screens get haoid and gameid.
        if (gifts.get((int) id).tao == 1) {
            intent = new Intent(layoutInflater.getContext(), WeedOutGiftActivity.class);
        } else {
            intent = new Intent(layoutInflater.getContext(), GiftDetailActivity.class);
            intent.putExtra("is_get_gift",gifts.get((int) id).is_get);
            intent.putExtra("end_time",gifts.get((int) id).endtime);
        }
        intent.putExtra("haoid", giftId);
        intent.putExtra("gameid", gameid);
        layoutInflater.getContext().startActivity(intent);
    }

    /**
     * Caches a row's views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public TextView tv_content;
        public TextView tv_left;
        public LinearLayout ll_left;
        public LinearLayout ll_taohao_times;
        public TextView tv_taohao_times;
        public TextView tv_get;
        public TextView tv_gift = null;
        public TextView tv_taohao;
        public TextView tv_type;
    }

}
