/*
 * Shows the details of the item whose id comes in the "haoid" extra and lets the user request
 * cards for it. onCreate reads the extras, binds the views, calls refreshData and puts the empty
 * view over the content. refreshData's success callback removes the empty view and fills the
 * header through refreshView. Tapping btn_continue disables the button and calls requestRob. A
 * card result with records then opens the dialog built by initTaohaoDialog, whose own btn_taobao
 * calls requestRob again to refill that dialog's list in place. The adapter and giftCard fields
 * are shared by these paths.
 */
package com.syvotor.gift.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvotor.gift.DataInterface;
import com.syvotor.gift.HandleJson;
import com.syvotor.gift.IMessageSender;
import com.syvotor.gift.NetBase;
import com.syvotor.gift.NormalThread;
import com.syvotor.gift.R;
import com.syvotor.gift.adapter.TaohaoDialogAdapter;
import com.syvotor.gift.beans.GiftDetailInfo;
import com.syvotor.gift.beans.TaohaoCard;
import com.syvotor.gift.util.AppUtil;
import com.zenvono.framework.utils.ImageLoader4nostra13;
import com.zenvono.framework.utils.LogUtil;
import com.zenvono.framework.utils.NetworkUtil;
import com.zenvono.helper.user.LoginUserMsg;
import com.zenvono.helper.user.UserCore;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 淘号的详细
 */
public class WeedOutGiftActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = "WeedOutGiftActivity";
	
	// 这里获得的ID不是淘后id，是淘号id
	private int id;
	
	// 这里的id是游戏id
	public int gameId;

	/**
	 * Container whose children are hidden and shown as a group by changeEmptyViewState; the empty
	 * view is added to it and removed from it.
	 */
	private ViewGroup root;
	private ImageView iv_icon;
	private TextView tv_gift_name;
	private TextView tv_gift_remain;
	private TextView tv_gift_content;
	private TextView tv_gift_exchange;
	private WebView tv_gift_intr;
	
	private TextView btn_status;
	private TextView tv_cardinfo;
	private ImageView iv_search;
	
	
	/**
	 * A new adapter is created on every initTaohaoDialog call, so it always belongs to the most
	 * recently built dialog; requestRob from that dialog writes into it.
	 */
	private TaohaoDialogAdapter adapter;
	private ProgressBar progressBar;
	
	private GiftDetailInfo giftDetailInfo;
	/**
	 * Last card result from requestRob; showTaohaoGetDialog reads its recordset, so it is set
	 * before the dialog is shown.
	 */
	private TaohaoCard giftCard;
	
	/**
	 * Null when getUserInfo returns no user; requestRob then sends "0" as the user id.
	 */
	private LoginUserMsg userMsg;
	private View view_title;

	/**
	 * Inflates the dialog layout and binds a fresh adapter to its list; the returned view is not
	 * yet placed in any window.
	 */
	private View initTaohaoDialog() {
		View mainView = getLayoutInflater().inflate(R.layout.dialog_taohao, null);
		ListView LVcontent = (ListView) mainView.findViewById(R.id.listView);
		adapter = new TaohaoDialogAdapter(getLayoutInflater(), WeedOutGiftActivity.this);
		LVcontent.setAdapter(adapter);
		mainView.findViewById(R.id.btn_taobao).setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View v) {
				LogUtil.i(TAG, "id---" + id);
				// Here v is the dialog's button, so requestRob takes the branch that replaces the
				// open dialog's list rather than opening another dialog.
				requestRob(v);
				
			}
	
		});
		return mainView;
	}
	
	/**
	 * Posts a card request for the current id and user; v is the view that triggered it and
	 * decides where a card result goes.
	 */
	private void requestRob(final View v) {
		new NormalThread().execute4Post(this, "http://api.giftshop.example/index.php", new NetBase() {

			@Override
			public void succeedOnResult(String url, Object result) {
				// Re-enables the trigger one second after the reply, which undoes the
				// setClickable(false) done in onClick for btn_continue.
				v.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						v.setClickable(true);
					}
				}, 1000);
				if (result instanceof TaohaoCard) {
					giftCard = (TaohaoCard) result;
					isRefreshGiftCount = true;
					
					// A reply from btn_continue with a non-empty recordset opens a new dialog;
					// from the dialog's button it replaces the list contents. A null or empty
					// recordset changes nothing in either case.
					if (v.getId() == R.id.btn_continue) {
						if (giftCard.recordset != null && giftCard.recordset.size() > 0) {
							showTaohaoGetDialog();
						}
					} else {
						if (giftCard.recordset != null && giftCard.recordset.size() > 0) {
							adapter.setData(giftCard.recordset);
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					// Any non-card result is the server's msg string produced by
					// HandlerJsonToEntity below.
					Toast.makeText(WeedOutGiftActivity.this, (String)result,
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void beginOnNetWork(String url) {

			}

			@Override
			public void failedOnError(String url, int errorCode,
					String errorMsg) {
				v.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						v.setClickable(true);
					}
				}, 1000);
				Toast.makeText(WeedOutGiftActivity.this, "获取礼包失败",
						Toast.LENGTH_SHORT).show();
			}

		}, new HandleJson() {

			@Override
			public Object HandlerJsonToEntity(String json)
					throws JsonSyntaxException {
				LogUtil.i("WeedOutGiftActivity", "gift "+ json);
				Object o = json;
				try {
					JSONObject jo = new JSONObject(json);
					// A status above zero means a card payload, which Gson parses whole; zero or
					// below returns the msg text for the toast. Malformed JSON, or a missing
					// status or msg, returns null.
					int status = jo.getInt("status");
					if (status > 0) {
						o = new Gson().fromJson(json, TaohaoCard.class);
					} else {
						o = jo.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					o = null;
				}
				return o;
			}
		}, DataInterface.getWeedRobNum("" + id,userMsg == null ? "0" : userMsg.userinfo.userid));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_weed);
		view_title=findViewById(R.id.view_title);
		// Both extras default to 0 when absent.
		id = getIntent().getIntExtra("haoid", 0);
		gameId = getIntent().getIntExtra("gameid", 0);
		userMsg = UserCore.getInstance().getUserInfo(getActivity());
		initView();// 初始化控件
		bindListener();// 绑定点击事件
		
		refreshData();
		
		// Shows the empty view in its loading state in place of the content; refreshData's success
		// callback swaps it back out.
		changeEmptyViewState(IMessageSender.DATA_REFRESH_START);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	/**
	 * 初始化头部声名的相关的一些布局
	 */
	private void initView() {
		root = (ViewGroup) findViewById(R.id.root);

		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_gift_name = (TextView) findViewById(R.id.tv_gift_name);
		tv_gift_remain = (TextView) findViewById(R.id.tv_gift_remain);
		tv_gift_content = (TextView) findViewById(R.id.tv_gift_content);
		tv_gift_exchange = (TextView) findViewById(R.id.tv_gift_exchange);
		tv_gift_intr = (WebView) findViewById(R.id.tv_gift_intr);
		iv_search = (ImageView) findViewById(R.id.iv_search);

	}

	/**
	 * 设置内容布局的各种监听事件
	 */
	private void bindListener() {
		findViewById(R.id.btn_continue).setOnClickListener(this);
		iv_search.setOnClickListener(this);
	}

	/**
	 * 参数：点击事件 处理淘号布局的点击事件，根据不同的参数执行不同的操作
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_search:
			Intent intent = new Intent(WeedOutGiftActivity.this,
					SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_continue:// 继续申请礼包
			v.setClickable(false);
			requestRob(v);
			break;

		default:
			break;
		}
	}
	
	private void hideContentView() {
		// Hides every current child of root. In changeEmptyViewState this runs before the empty
		// view is added, so the newly added view stays visible.
		for(int i = 0; i < root.getChildCount(); i++){
			root.getChildAt(i).setVisibility(View.GONE);
		}
	}
	
	private void showContentView() {
		for(int i = 0; i < root.getChildCount(); i++){
			root.getChildAt(i).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void changeEmptyViewState(int emptyViewState) {
		// Before initView sets root nothing changes here, but the base class is still told of the
		// state.
		if(root != null){
			if(emptyViewState == IMessageSender.DATA_REFRESH_START){
				hideContentView();
				// The parent check keeps the empty view from being added a second time; adding a
				// view that already has a parent throws.
				if(getEmptyView().getParent() == null){
					root.addView(getEmptyView() , ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);
				}
			}else if(emptyViewState == IMessageSender.DATA_REFRESH_FAIL){
				hideContentView();
				if(getEmptyView().getParent() == null){
					root.addView(getEmptyView() , ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);
				}
			}else if(emptyViewState == IMessageSender.DATA_REFRESH_SUCCESS){
				root.removeView(getEmptyView());
				showContentView();
			}
		}
		
		super.changeEmptyViewState(emptyViewState);
	}

	
	@Override
	public void refreshData() {
		new NormalThread().execute4Post(this, "http://api.giftshop.example/index.php", new NetBase() {

			@Override
			public void succeedOnResult(String url, Object result) {
				if (result instanceof GiftDetailInfo) {
					
					giftDetailInfo = (GiftDetailInfo) result;
					
					LogUtil.d("checkgift", giftDetailInfo.toString());

					// The empty view is removed before the header is filled. A result that is not
					// a GiftDetailInfo leaves the loading view in place.
					changeEmptyViewState(IMessageSender.DATA_REFRESH_SUCCESS);
					refreshView();
				}

			}

			@Override
			public void beginOnNetWork(String url) {
				
			}

			@Override
			public void failedOnError(String url, int errorCode,
					String errorMsg) {
				// With a network available, the failure is reported as no data; without one, it is
				// reported as a failed refresh.
				if (NetworkUtil.isNetworkAvailable(WeedOutGiftActivity.this)) {
					changeEmptyViewState(IMessageSender.DATA_REFRESH_NO_DATA);
				}else {
					changeEmptyViewState(IMessageSender.DATA_REFRESH_FAIL);
				}

			}

		}, new HandleJson() {

			@Override
			public Object HandlerJsonToEntity(String json) throws JsonSyntaxException {
				return new Gson().fromJson(json, GiftDetailInfo.class);
			}
		}, DataInterface.getTaohaoDetails("" + id));
	}

	/** 
	 * 将得到的淘号详情等信息赋值到各个头部控件
	 */
	public void refreshView() {
		// Needs giftDetailInfo with a non-null recordset; it is called only from refreshData's
		// success path.
		LogUtil.i(TAG, "淘号详情：" + giftDetailInfo.recordset.toString());
		tv_gift_name.setText(giftDetailInfo.recordset.gamename
				+ giftDetailInfo.recordset.haoname);
		tv_gift_remain.setText("已有" + giftDetailInfo.recordset.tao_times
				+ "人淘号");
		// The content and exchange fields are parsed as HTML into styled text, while the
		// instruction is loaded into the WebView as a whole HTML page.
		tv_gift_content.setText(Html
				.fromHtml(giftDetailInfo.recordset.hao_content));
		tv_gift_exchange.setText(Html
				.fromHtml(giftDetailInfo.recordset.exchange));
		tv_gift_intr.loadDataWithBaseURL(null, giftDetailInfo.recordset.instruction, "text/html", "utf-8", null);
		ImageLoader4nostra13.getInstance().displayImage(giftDetailInfo.recordset.picurl,
				iv_icon, R.color.default_bg);
	}

	private void showTaohaoGetDialog() {

		// Returns without a dialog when AppUtil reports this activity as not in the foreground, or
		// when it is finishing.
		if (!AppUtil.isActivityOnForeground(this,
				getClass().getSimpleName()) || isFinishing()) {
			LogUtil.i("AlertUtils", "in showDialog() will return !");
			return;
		}
		// Building the view creates a new adapter, so the data is set on it after this call, not
		// before.
		View mainView = initTaohaoDialog();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCancelable(false);
		adapter.setData(giftCard.recordset);
		adapter.notifyDataSetChanged();
		// The content view is set on the dialog's window after show(); the builder itself is given
		// no content.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(mainView);
		View closeBtn = mainView.findViewById(R.id.btn_close);
		closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// setCancelable(false) blocks the back key, so this button is how the dialog is
				// closed.
				alertDialog.cancel();
			}
		});
	}

}
