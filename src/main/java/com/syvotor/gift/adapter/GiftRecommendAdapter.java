/*
 * Binds a list of gifts to rows and handles row taps and claim-button taps. setData supplies the
 * list, and relationGame fills in a picture, name and game id when a gift lacks them. A claim tap
 * goes through requestGift, which opens CheckActivity from the fragment's activity and keeps the
 * button in clickedTextView. The host activity then calls callBack with code and sid to claim
 * through GiftDetailActivity, or callBack() to just re-enable the button. A row tap opens
 * GiftDetailActivity, or WeedOutGiftActivity for gifts with tao equal to 1.
 */
package com.syvotor.gift.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvotor.gift.NetBase;
import com.syvotor.gift.R;
import com.syvotor.gift.activity.CheckActivity;
import com.syvotor.gift.activity.GiftDetailActivity;
import com.syvotor.gift.activity.WeedOutGiftActivity;
import com.syvotor.gift.beans.Gift;
import com.syvotor.gift.beans.GiftInfo;
import com.syvotor.gift.fragment.ChildFragment;
import com.syvotor.gift.util.AppUtil;
import com.zenvono.framework.utils.ImageLoader4nostra13;
import com.zenvono.framework.utils.LogUtil;

import java.util.List;

/**
 * 礼包推荐列表：点击行进入详情，点击领取按钮先过验证码（CheckActivity，结果由宿主 Activity 转给 callBack）再领取
 */
public class GiftRecommendAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private static final String TAG = "GiftRecommendAdapter";
    /**
     * Stored as given, not copied, so the is_get changes made in callBack also show in the
     * caller's list.
     */
    private List<Gift> gifts;
    private LayoutInflater layoutInflater;
    /**
     * Supplies the activity for startActivityForResult and dialogs; when it returns null, after
     * detach, requests are dropped.
     */
    private ChildFragment fragment;
    /**
     * Optional game shared by all rows, used as a fallback picture, name and game id.
     */
    public GiftInfo.RelationGame relationGame;
    // 等待验证码结果的领取按钮
    public TextView clickedTextView;


    public GiftRecommendAdapter(LayoutInflater layoutInflater, ChildFragment fragment) {
        this.layoutInflater = layoutInflater;
        this.fragment = fragment;
    }

    public void setData(List<Gift> gifts) {
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        // A list not yet set counts as empty.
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

        // Only a newly inflated row gets a listener; it reads the position from the button's tag,
        // which each bind updates, so a reused row claims its current gift.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_fragment_gift, null, false);
            vh = new ViewHolder();
            vh.iv = (ImageView) convertView.findViewById(R.id.icon);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            vh.tv_remain = (TextView) convertView.findViewById(R.id.tv_remain);
            vh.tv_get = (TextView) convertView.findViewById(R.id.tv_get);
            vh.tv_get.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    requestGift((TextView) v, gifts.get((Integer) v.getTag()));
                }
            });
            convertView.setTag(vh);
        }

        if (vh == null) {
            vh = (ViewHolder) convertView.getTag();
        }

        Gift gift = gifts.get(position);
        String picUrl = gift.picurl;
        String name = gift.gamename;
        // The picture falls back when picurl is empty, the name only when gamename is null.
        if (relationGame != null) {
            if (TextUtils.isEmpty(picUrl)) {
                picUrl = relationGame.picurl;
            }
            if (name == null) {
                name = relationGame.gamename;
            }
        }
        // 加载图片
        ImageLoader4nostra13.getInstance().displayImage(picUrl, vh.iv, R.color.default_bg);
        // Null parts print as empty text rather than "null".
        vh.tv_name.setText((name == null ? "" : name) + (gift.haoname == null ? "" : gift.haoname));
        vh.tv_content.setText(gift.gift);
        if (TextUtils.isEmpty(gift.category)) {
            vh.tv_type.setVisibility(View.GONE);
        } else {
            vh.tv_type.setText(gift.category);
            GiftDetailActivity.setTextBystate(vh.tv_type);
        }

        vh.tv_get.setTag(position);
        // Tao rows show the count and ignore clicks. Other rows first reset text, background and
        // clickability, restoring a reused tao row, and then setBtnStatus may mark them expired or
        // claimed.
        if (gift.tao == 1) {
            // 淘号礼包：按钮不接收点击，由行点击进入淘号详情
            vh.tv_remain.setText("已有" + gift.tao_times + "人淘号");
            vh.tv_get.setText("淘号");
            vh.tv_get.setBackgroundResource(R.color.dialog_taobao_bg);
            vh.tv_get.setClickable(false);
        } else {
            vh.tv_remain.setText(getRemainString(gift.percent));
            vh.tv_get.setText("领取");
            vh.tv_get.setBackgroundResource(R.color.green_bg);
            AppUtil.setBtnStatus(gift.is_get, vh.tv_get, gift.endtime);
            vh.tv_get.setClickable(true);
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
        SpannableStringBuilder builder = new SpannableStringBuilder("剩余 " + ratio);
        // The span starts at 3, right after the three-character prefix, so only the percent is
        // colored. Example: 35 gives "剩余 35%" with "35%" red; 50 and above use green_bg.
        builder.setSpan(new ForegroundColorSpan(ratioStringColor), 3, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 领取按钮：过期的显示过期弹窗，已领取的不处理，否则打开验证码
     */
    private void requestGift(TextView v, Gift gift) {
        FragmentActivity activity = fragment.getActivity();
        // Fragment detached: there is no activity to start the check from.
        if (activity == null) {
            return;
        }
        if (GiftDetailActivity.isOverdue(gift.endtime)) {
            GiftDetailActivity.showOverdueDialog(activity);
        } else if (!"1".equals(gift.is_get)) {
            // Kept so callBack() can re-enable this exact button; disabled meanwhile so repeat
            // taps do nothing.
            clickedTextView = v;
            v.setClickable(false);
            LogUtil.i(TAG, "id---" + gift.haoid);
            // Started on the activity, not the fragment, so the result arrives in the activity's
            // onActivityResult.
            activity.startActivityForResult(new Intent(activity, CheckActivity.class).putExtra("id", gift.haoid),
                    CheckActivity.REQUEST_CHECK_RESULT);
        }
    }

    /**
     * 验证码通过（CheckActivity 结果 201）：领取礼包
     */
    public void callBack(final int id, String code, String sid) {
        final FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        GiftDetailActivity.requestGiftNum(activity, id, code, sid, new NetBase() {

            @Override
            public void succeedOnResult(String url, Object result) {
                // The button is restored on both success and failure before the result is handled.
                callBack();
                if (GiftDetailActivity.onGiftResult(activity, id, result) && gifts != null) {
                    // Every gift with this haoid is marked claimed, duplicates included, and
                    // notifyDataSetChanged redraws them.
                    for (Gift gift : gifts) {
                        if (gift.haoid == id) {
                            gift.is_get = "1";
                        }
                    }
                    notifyDataSetChanged();
                }
            }

            @Override
            public void beginOnNetWork(String url) {
            }

            @Override
            public void failedOnError(String url, int errorCode, String errorMsg) {
                callBack();
                Toast.makeText(activity, "获取礼包失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 验证码未通过或取消（CheckActivity 结果 202）：恢复领取按钮
     */
    public void callBack() {
        if (clickedTextView != null) {
            // Cleared so a later call cannot touch a button that has since been rebound to another
            // gift.
            clickedTextView.setClickable(true);
            clickedTextView = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id 是礼包在列表中的位置，头部和底部的 id 不在范围内
        if (id < 0 || gifts == null || id >= gifts.size()) {
            return;
        }
        Gift gift = gifts.get((int) id);
        int gameid = gift.gameid;
        // 礼包没有gameid时使用关联游戏的gameid
        if (gameid == 0 && relationGame != null) {
            // gameid is held as a string there and is parsed here.
            gameid = Integer.valueOf(relationGame.gameid);
        }

        Intent intent;
        // Tao gifts pass only haoid and gameid; the detail screen also gets the claimed flag and
        // end time so its button is right before loading.
        if (gift.tao == 1) {
            intent = new Intent(layoutInflater.getContext(), WeedOutGiftActivity.class);
        } else {
            intent = new Intent(layoutInflater.getContext(), GiftDetailActivity.class);
            intent.putExtra("is_get_gift", gift.is_get);
            intent.putExtra("end_time", gift.endtime);
        }
        intent.putExtra("haoid", gift.haoid);
        intent.putExtra("gameid", gameid);
        layoutInflater.getContext().startActivity(intent);
    }

    /**
     * Row views looked up once per inflated row and kept in that row's tag.
     */
    private static class ViewHolder {
        public ImageView iv;
        public TextView tv_name;
        public TextView tv_type;
        public TextView tv_content;
        public TextView tv_remain;
        public TextView tv_get;
    }

}
