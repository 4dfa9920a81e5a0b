/*
 * Binds a list of Gift rows, each with a taohao button, and runs the network request behind that
 * button. Tapping the button does three things: it stores the gift's haoid in the shared id field,
 * disables the button, and calls requestRob. requestRob posts to the server and turns the reply
 * into either a TaohaoCard or an error message. A success from a row button opens a non-cancelable
 * dialog listing the card's records. The dialog's own button repeats requestRob with the same id
 * and refreshes that list through the adapter field. A row tap opens WeedOutGiftActivity unless a
 * request is still blocking the last tapped button.
 */
package com.syvotor.gift.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvotor.gift.DataInterface;
import com.syvotor.gift.HandleJson;
import com.syvotor.gift.NetBase;
import com.syvotor.gift.NormalThread;
import com.syvotor.gift.R;
import com.syvotor.gift.activity.BaseActivity;
import com.syvotor.gift.activity.WeedOutGiftActivity;
import com.syvotor.gift.beans.Gift;
import com.syvotor.gift.beans.TaohaoCard;
import com.syvotor.gift.fragment.ChildFragment;
import com.syvotor.gift.util.AppUtil;
import com.zenvono.framework.utils.ImageLoader4nostra13;
import com.zenvono.framework.utils.LogUtil;
import com.zenvono.helper.user.LoginUserMsg;
import com.zenvono.helper.user.UserCore;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftTaohaoAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private static final String TAG = "GiftTaohaoAdapter";
    /**
     * Null until setData. getCount then reports 0, but getItem and getView index the list
     * directly.
     */
    private List<Gift> gifts;
    private LayoutInflater layoutInflater;
    private ChildFragment fragment;
    /**
     * Recreated by initTaohaoDialog each time a dialog opens. The refresh branch in requestRob
     * relies on it, and it is only set once a dialog has been built.
     */
    private TaohaoDialogAdapter adapter;
    /**
     * haoid of the last tapped row button. requestRob reads it when building the request, so the
     * dialog button repeats the request for that same gift.
     */
    int id;
    /**
     * Read once at construction. When it is null, requests send user id "0".
     */
    LoginUserMsg userMsg;


    public GiftTaohaoAdapter(LayoutInflater layoutInflater, final ChildFragment fragment) {
        this.layoutInflater = layoutInflater;
        this.fragment = fragment;
        userMsg = UserCore.getInstance().getUserInfo(layoutInflater.getContext());
    }

    /**
     * Only swaps the list reference. Callers must call notifyDataSetChanged afterwards for the
     * ListView to redraw.
     */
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
        // The position doubles as the id, and onItemClick relies on this by using id as an index
        // into gifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;

        // A fresh row inflates the layout and caches its views in a ViewHolder stored as the row
        // tag. A recycled row skips this block and takes the holder back from its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_custom_gift_weed, null, false);
            vh = new ViewHolder();
            vh.iv = (ImageView) convertView.findViewById(R.id.icon);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            vh.tv_remain_time = (TextView) convertView.findViewById(R.id.tv_remain_time);
            vh.tv_taohao = (TextView) convertView.findViewById(R.id.tv_taohao);
            convertView.setTag(vh);
        }

        if (vh == null) {
            vh = (ViewHolder) convertView.getTag();
        }

        Gift gift = gifts.get(position);
        // 加载图片
        ImageLoader4nostra13.getInstance().displayImage(gift.picurl, vh.iv, R.color.default_bg);
        // Game name and hao name are joined directly with no separator.
        vh.tv_name.setText(gift.gamename + gift.haoname);
        vh.tv_content.setText(gift.gift);
        vh.tv_remain_time.setText("已有"+gift.tao_times+"人淘号");

        // The haoid rides on the button's tag so the shared click handler can tell which gift was
        // tapped. The handler unboxes it as an Integer.
        vh.tv_taohao.setTag(gift.haoid);
        // A new listener is set on every bind, replacing the one left from the row's previous
        // item.
        vh.tv_taohao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The tapped button is kept in a field and stays non-clickable until the request
                // ends plus one second. onItemClick checks this state to ignore row taps in the
                // meantime.
                clickedTextView = (TextView) v;
                clickedTextView.setClickable(false);
                id = ((Integer) v.getTag()).intValue();
                LogUtil.i("GiftTaohaoAdapter", "id---" + id);
                requestRob(v);
            }
        });
        return convertView;
    }

    /**
     * Last row button that started a request, null until the first tap. It is shared by
     * onItemClick and both network callbacks.
     */
    public TextView clickedTextView;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While the last tapped button is disabled (request pending or inside the one-second
        // re-enable delay), row taps are swallowed. This keeps a button tap from also opening the
        // detail screen.
        if (clickedTextView != null && !clickedTextView.isClickable()) {
            return;
        }
        LogUtil.i("GiftTaohaoAdapter", "onItemClick id" + id + " onItemClick positon" + position);
        Intent intent = new Intent(layoutInflater.getContext(), WeedOutGiftActivity.class);
        // id equals the position (see getItemId), so it indexes gifts directly.
        int giftId = gifts.get((int) id).haoid;
        int gameid = gifts.get((int) id).gameid;
        intent.putExtra("haoid", giftId);
        intent.putExtra("gameid", gameid);
        layoutInflater.getContext().startActivity(intent);
    }

    /**
     * Card from the last successful request. showTaohaoGetDialog reads its recordset.
     */
    private TaohaoCard taohaoCard;

    public SpannableStringBuilder getProcessText(String text) {
        int ratioStringColor = layoutInflater.getContext().getResources().getColor(R.color.green_bg);
        SpannableStringBuilder text_builder = new SpannableStringBuilder(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ratioStringColor);
        text_builder.setSpan(colorSpan, 5, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text_builder;
    }


    /**
     * v is either a row's tv_taohao or the dialog's btn_taobao. The success callback branches on
     * its view id to choose between opening the dialog and refreshing the list already in it.
     */
    private void requestRob(final View v) {
        final FragmentActivity activity = fragment.getActivity();
        NormalThread thread = new NormalThread();
        // The request parameters come from DataInterface.getWeedRobNum, using the current id and
        // the user id ("0" with no logged-in user). Results arrive through the NetBase callbacks
        // below, after HandleJson has converted the reply.
        thread.execute4Post(activity, "http://api.giftcenter.example/index.php", new NetBase() {

            @Override
            public void succeedOnResult(String tag, Object result) {
                // Both the stored row button and v are re-enabled after 1000 ms rather than at
                // once. That keeps repeat taps and the row-tap guard blocked for that second.
                clickedTextView.postDelayed(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         clickedTextView.setClickable(true);
                                                         v.setClickable(true);
                                                     }
                                                 }
                        , 1000);
                // The parser yields a TaohaoCard for status > 0 and the server's msg string
                // otherwise, so a non-card result is shown as a toast.
                if (result instanceof TaohaoCard) {
                    taohaoCard = (TaohaoCard) result;
                    // 标记需要刷新礼包总数
                    BaseActivity.isRefreshGiftCount = true;
                    // 如果是点击淘号 显示弹窗
                    if (v.getId() == R.id.tv_taohao) {
                        if (taohaoCard != null) {
                            showTaohaoGetDialog();
                        }
                    } else {
                        // 弹窗内再次淘号 刷新纪录
                        if (taohaoCard != null) {
                            adapter.setData(taohaoCard.recordset);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    Toast.makeText(layoutInflater.getContext(), (String) result, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void beginOnNetWork(final String tag) {

            }

            @Override
            public void failedOnError(String tag, int error_code, String msg) {
                // Failure applies the same delayed re-enable as success, so the buttons never stay
                // disabled.
                clickedTextView.postDelayed(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         clickedTextView.setClickable(true);
                                                         v.setClickable(true);
                                                     }
                                                 }
                        , 1000);
                Toast.makeText(activity, "获取礼包失败", Toast.LENGTH_SHORT).show();
            }
        }, new HandleJson() {

            @Override
            public Object HandlerJsonToEntity(String net_data) throws JsonSyntaxException {
                LogUtil.i("checkGift", "gift " + net_data);
                Object obj = net_data;
                try {
                    JSONObject jsonObject = new JSONObject(net_data);
                    int status = jsonObject.getInt("status");
                    if (status > 0) {
                        Gson gson = new Gson();
                        obj = gson.fromJson(net_data, TaohaoCard.class);
                    } else {
                        obj = jsonObject.getString("msg");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    obj = null;
                }

                return obj;
            }
        }, DataInterface.getWeedRobNum("" + id, userMsg == null ? "0" : userMsg.userinfo.userid));
    }

    /**
     * Builds a fresh dialog view each time and replaces the adapter field with a new
     * TaohaoDialogAdapter bound to its ListView.
     */
    private View initTaohaoDialog() {
        FragmentActivity activity = fragment.getActivity();
        View mainView = activity.getLayoutInflater().inflate(R.layout.dialog_taohao, null);
        ListView LVcontent = (ListView) mainView.findViewById(R.id.listView);
        adapter = new TaohaoDialogAdapter(layoutInflater, fragment.getActivity());
        LVcontent.setAdapter(adapter);
        mainView.findViewById(R.id.btn_taobao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("GiftTaohaoAdapter", "id---" + id);
                // The dialog button stays disabled until the request's delayed re-enable runs.
                v.setClickable(false);
                requestRob(v);
            }
        });
        return mainView;
    }


    /**
     * Shows the dialog for taohaoCard. It returns without showing when the fragment has no
     * activity, or when the activity is not in the foreground or is finishing.
     */
    private void showTaohaoGetDialog() {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        if (!AppUtil.isActivityOnForeground(layoutInflater.getContext(), activity.getClass().getSimpleName()) || activity.isFinishing()) {
            LogUtil.i("AlertUtils", "in showDialog() will return !");
            return;
        }
        final View mainView = initTaohaoDialog();
        // Must come after initTaohaoDialog, which creates the adapter the records are given to.
        adapter.setData(taohaoCard.recordset);
        adapter.notifyDataSetChanged();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final AlertDialog alertDialog = builder.create();
        // Non-cancelable, so the back key and outside taps don't close it; only btn_close does.
        alertDialog.setCancelable(false);
        alertDialog.show();
        // The custom view is installed after show(), replacing the dialog's default content.
        alertDialog.getWindow().setContentView(mainView);
        mainView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                                                                     @Override
                                                                     public void onClick(View v) {
                                                                         alertDialog.cancel();
                                                                     }
                                                                 }
        );
    }


    /**
     * Caches a row's views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public ImageView iv;
        public TextView tv_name;
        public TextView tv_remain_time;
        public TextView tv_content;
        public TextView tv_taohao;
    }

}
