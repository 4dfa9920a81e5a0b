/*
 * Shows one gift's details and lets the user claim it. onCreate reads the gift id, game id,
 * claimed flag and end time from the intent and builds the views. refreshData then loads the
 * details, and refreshView fills them in, possibly replacing the intent's end time and claimed
 * flag with server values. The claim button opens CheckActivity; a SUCCESS result carries code and
 * sid into requestGiftNum. onGiftResult then either shows the card dialog and marks the gift
 * claimed, or shows the server's message. GiftRecommendAdapter reuses the static helpers, so list
 * rows style, check and claim gifts the same way.
 */
package com.syvotor.gift.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvotor.gift.DataInterface;
import com.syvotor.gift.HandleJson;
import com.syvotor.gift.IMessageSender;
import com.syvotor.gift.NetBase;
import com.syvotor.gift.NormalThread;
import com.syvotor.gift.R;
import com.syvotor.gift.beans.GiftCard;
import com.syvotor.gift.beans.GiftDetailInfo;
import com.syvotor.gift.eventbus.EventBus;
import com.syvotor.gift.eventbus.GiftDetailGetSuccessEvent;
import com.syvotor.gift.util.AppUtil;
import com.zenvono.framework.utils.ImageLoader4nostra13;
import com.zenvono.framework.utils.LogUtil;
import com.zenvono.framework.utils.NetworkUtil;
import com.zenvono.helper.user.LoginUserMsg;
import com.zenvono.helper.user.UserCore;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包详情：领取礼包（验证码通过后领取）
 */
public class GiftDetailActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = "GiftDetailActivity";

	// 礼包id
	private int id;
	// 游戏id
	public int gameId;
	/**
	 * "1" means claimed; any other value, null included, leaves the claim button active.
	 */
	private String isGetGift;
	/**
	 * Seconds since the epoch; 0 means no expiry.
	 */
	private long endTime;

	private ViewGroup root;
	private ImageView iv_icon;
	private TextView tv_gift_name;
	private TextView tv_gift_type;
	private TextView tv_gift_remain;
	private TextView tv_end_time;
	private TextView tv_gift_content;
	private TextView tv_gift_exchange;
	private WebView tv_gift_intr;
	private TextView btn_get;

	private GiftDetailInfo giftDetailInfo;
	private LoginUserMsg userMsg;
	private View view_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_detail);
		view_title = findViewById(R.id.view_title);
		id = getIntent().getIntExtra("haoid", 0);
		gameId = getIntent().getIntExtra("gameid", 0);
		isGetGift = getIntent().getStringExtra("is_get_gift");
		endTime = getIntent().getLongExtra("end_time", 0);
		// null when nobody is logged in; refreshData then sends user id "0".
		userMsg = UserCore.getInstance().getUserInfo(getActivity());
		// Views must exist before refreshData, because its callbacks write to them and to root.
		initView();

		refreshData();

		// Hides the content behind the empty view until a result arrives.
		changeEmptyViewState(IMessageSender.DATA_REFRESH_START);
	}

	private void initView() {
		root = (ViewGroup) findViewById(R.id.root);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_gift_name = (TextView) findViewById(R.id.tv_gift_name);
		tv_gift_type = (TextView) findViewById(R.id.tv_gift_type);
		tv_gift_remain = (TextView) findViewById(R.id.tv_gift_remain);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_gift_content = (TextView) findViewById(R.id.tv_gift_content);
		tv_gift_exchange = (TextView) findViewById(R.id.tv_gift_exchange);
		tv_gift_intr = (WebView) findViewById(R.id.tv_gift_intr);
		btn_get = (TextView) findViewById(R.id.btn_get);
		btn_get.setOnClickListener(this);
		// Shows the expired or claimed state from the intent values before the details load.
		AppUtil.setBtnStatus(isGetGift, btn_get, endTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get:
			// Expiry is tested first, so an expired gift shows the expiry dialog even if it was
			// claimed; a claimed, unexpired gift does nothing.
			if (isOverdue(endTime)) {
				showOverdueDialog(this);
			} else if (!"1".equals(isGetGift)) {
				// Disabled while CheckActivity is open so a second tap cannot start another check;
				// every branch of onActivityResult for this request enables it again.
				v.setClickable(false);
				startActivityForResult(new Intent(this, CheckActivity.class).putExtra("id", id),
						CheckActivity.REQUEST_CHECK_RESULT);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CheckActivity.REQUEST_CHECK_RESULT) {
			if (resultCode == CheckActivity.SUCCESS) {
				// code and sid come from CheckActivity's result intent and pass straight into the
				// claim request.
				requestGiftNum(this, id, data.getStringExtra("code"), data.getStringExtra("sid"), new NetBase() {

					@Override
					public void succeedOnResult(String url, Object result) {
						btn_get.setClickable(true);
						if (onGiftResult(GiftDetailActivity.this, id, result)) {
							// Marks the gift claimed locally so the button changes without
							// reloading the details.
							isGetGift = "1";
							AppUtil.setBtnStatus(isGetGift, btn_get, endTime);
						}
					}

					@Override
					public void beginOnNetWork(String url) {
					}

					@Override
					public void failedOnError(String url, int errorCode, String errorMsg) {
						btn_get.setClickable(true);
						Toast.makeText(GiftDetailActivity.this, "获取礼包失败", Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				// Check cancelled or failed: only the button is restored.
				btn_get.setClickable(true);
			}
		}
	}

	private void hideContentView() {
		for (int i = 0; i < root.getChildCount(); i++) {
			root.getChildAt(i).setVisibility(View.GONE);
		}
	}

	private void showContentView() {
		for (int i = 0; i < root.getChildCount(); i++) {
			root.getChildAt(i).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void changeEmptyViewState(int emptyViewState) {
		// Until initView sets root there is nothing to toggle, but the state is still passed to
		// the base class.
		if (root != null) {
			if (emptyViewState == IMessageSender.DATA_REFRESH_SUCCESS) {
				root.removeView(getEmptyView());
				showContentView();
			} else {
				hideContentView();
				// The parent check keeps the empty view from being added a second time, which
				// Android refuses for a view that already has a parent.
				if (getEmptyView().getParent() == null) {
					root.addView(getEmptyView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
			}
		}

		super.changeEmptyViewState(emptyViewState);
	}

	@Override
	public void refreshData() {
		new NormalThread().execute4Post(this, "http://api.giftshop.example/index.php", new NetBase() {

			@Override
			public void succeedOnResult(String access, Object result) {
				// Success needs a parsed GiftDetailInfo with a recordset; anything else counts as
				// no data.
				if (result instanceof GiftDetailInfo && ((GiftDetailInfo) result).recordset != null) {
					giftDetailInfo = (GiftDetailInfo) result;
					LogUtil.d(TAG, giftDetailInfo.recordset.toString());
					changeEmptyViewState(IMessageSender.DATA_REFRESH_SUCCESS);
					refreshView();
				} else {
					changeEmptyViewState(IMessageSender.DATA_REFRESH_NO_DATA);
				}
			}

			@Override
			public void beginOnNetWork(String accessory) {
			}

			@Override
			public void failedOnError(String accessory, int errorCode, String errorMsg) {
				// With a connection the failure shows as no data, without one as a load failure.
				if (NetworkUtil.isNetworkAvailable(GiftDetailActivity.this)) {
					changeEmptyViewState(IMessageSender.DATA_REFRESH_NO_DATA);
				} else {
					changeEmptyViewState(IMessageSender.DATA_REFRESH_FAIL);
				}
			}

		}, new HandleJson() {

			@Override
			public Object HandlerJsonToEntity(String json) throws JsonSyntaxException {
				return new Gson().fromJson(json, GiftDetailInfo.class);
			}
		}, DataInterface.getGiftDetails("" + id, userMsg == null ? "0" : userMsg.userinfo.userid));
	}

	/**
	 * 将得到的礼包详情赋值到各个控件
	 */
	public void refreshView() {
		GiftDetailInfo.Recordset gift = giftDetailInfo.recordset;
		// Game name and gift name are joined with no separator.
		tv_gift_name.setText(gift.gamename + gift.haoname);
		if (TextUtils.isEmpty(gift.category)) {
			tv_gift_type.setVisibility(View.GONE);
		} else {
			tv_gift_type.setText(gift.category);
			setTextBystate(tv_gift_type);
		}
		tv_gift_remain.setText("剩余" + gift.percent + "%");
		// A server end time of 0 keeps the intent's value instead of clearing it.
		if (gift.endtime != 0) {
			endTime = gift.endtime;
		}
		// Seconds are multiplied by 1000 for Date; 0 shows the no-expiry text.
		tv_end_time.setText(endTime == 0 ? "长期有效" : "有效期至：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(endTime * 1000)));
		tv_gift_content.setText(Html.fromHtml(gift.gift == null ? "" : gift.gift));
		tv_gift_exchange.setText(Html.fromHtml(gift.exchange == null ? "" : gift.exchange));
		tv_gift_intr.loadDataWithBaseURL(null, gift.instruction, "text/html", "utf-8", null);
		ImageLoader4nostra13.getInstance().displayImage(gift.picurl, iv_icon, R.color.default_bg);
		// A null is_get keeps the flag from the intent.
		if (gift.is_get != null) {
			isGetGift = gift.is_get;
		}
		// Applied again so an end time or claimed flag that arrived only from the server updates
		// the button.
		AppUtil.setBtnStatus(isGetGift, btn_get, endTime);
	}

	/**
	 * 按礼包类别（独家/首发/特权/其它）设置类别标签的背景和字色，TextView 中已是类别文字
	 */
	public static void setTextBystate(TextView textView) {
		// The style comes from the text already set on the view, so callers must set the category
		// first.
		String category = textView.getText().toString();
		int bg;
		int color;
		// Tests run in order and the first match wins, so a label containing both 独家 and 首发 gets
		// the 独家 style; no match gets the fallback style.
		if (category.contains("独家")) {
			bg = R.drawable.grid_gift_type_bg_dj;
			color = R.color.color_CC0000;
		} else if (category.contains("首发")) {
			bg = R.drawable.grid_gift_type_bg_sf;
			color = R.color.color_FF3300;
		} else if (category.contains("特权")) {
			bg = R.drawable.grid_gift_type_bg_tq;
			color = R.color.color_6633FF;
		} else {
			bg = R.drawable.grid_gift_type_bg_bc;
			color = R.color.green_bg;
		}
		textView.setBackgroundResource(bg);
		textView.setTextColor(textView.getResources().getColor(color));
		// Made visible because list rows hide the label for gifts without a category and may be
		// reused for one that has it.
		textView.setVisibility(View.VISIBLE);
	}

	/** endtime 为秒，0 为不限期（同 AppUtil.setBtnStatus） */
	public static boolean isOverdue(long endtime) {
		// Example: endtime 100 becomes 100,000 ms before comparing; 0 or a negative value is never
		// overdue. The multiply is done in long.
		return endtime > 0 && endtime * 1000 < System.currentTimeMillis();
	}

	/**
	 * 验证码通过后领取礼包 (sn 13)：成功时结果为 GiftCard，被拒时为服务器的 msg
	 */
	public static void requestGiftNum(Activity activity, int haoid, String code, String sid, NetBase netBase) {
		new NormalThread().execute4Post(activity, "http://api.giftsite.example/index.php", netBase, new HandleJson() {

			@Override
			public Object HandlerJsonToEntity(String json) throws JsonSyntaxException {
				LogUtil.i(TAG, "gift " + json);
				Object o = json;
				try {
					// status above 0 parses into GiftCard, otherwise the server's msg string is
					// returned. If the reply is not JSON or lacks status or msg, the catch leaves
					// the raw reply as the result.
					JSONObject jo = new JSONObject(json);
					if (jo.getInt("status") > 0) {
						o = new Gson().fromJson(json, GiftCard.class);
					} else {
						o = jo.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return o;
			}
		}, DataInterface.getGiftNum("" + haoid, code, sid, "", "", ""));
	}

	/**
	 * 领取结果：领到时显示卡号并通知各列表该礼包已领取，返回 true；否则提示服务器的信息
	 */
	public static boolean onGiftResult(Activity activity, int haoid, Object result) {
		if (result instanceof GiftCard) {
			GiftCard giftCard = (GiftCard) result;
			// Success needs at least one card number; a GiftCard without any falls through to
			// showing its msg.
			if (giftCard.recordset != null && giftCard.recordset.cardinfo != null && giftCard.recordset.cardinfo.length > 0) {
				isRefreshGiftCount = true;
				EventBus.post(new GiftDetailGetSuccessEvent(haoid));
				// Several card numbers are joined with line breaks into one dialog text.
				showGetDialog(activity, TextUtils.join("\n", giftCard.recordset.cardinfo));
				return true;
			}
			result = giftCard.msg;
		}
		// An empty or null message falls back to the generic claim-failed toast.
		Toast.makeText(activity, TextUtils.isEmpty((String) result) ? "获取礼包失败" : (String) result, Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * 领取成功弹窗：显示卡号，可复制
	 */
	public static void showGetDialog(final Activity activity, final String code) {
		// No dialog for an activity that is finishing, since its window is going away.
		if (activity.isFinishing()) {
			return;
		}
		View mainView = activity.getLayoutInflater().inflate(R.layout.dialog_gift_get, null);
		((TextView) mainView.findViewById(R.id.tv_gift_num)).setText(activity.getString(R.string.gift_code, code));
		final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.show();
		// The content is set after show() because AlertDialog installs its own layout when first
		// shown, which would replace one set earlier.
		alertDialog.getWindow().setContentView(mainView);
		mainView.findViewById(R.id.btn_copy).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the whole code text, every card line included, then closes the dialog.
				AppUtil.copy(code, activity);
				Toast.makeText(activity, "已复制", Toast.LENGTH_SHORT).show();
				alertDialog.dismiss();
			}
		});
		mainView.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * 礼包已过期弹窗
	 */
	public static void showOverdueDialog(Activity activity) {
		View mainView = activity.getLayoutInflater().inflate(R.layout.dialog_gift_overdue, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(mainView);
		mainView.findViewById(R.id.btn_iknow).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
}
