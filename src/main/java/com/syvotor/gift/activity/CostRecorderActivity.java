/*
 * Shows the logged-in user's coin income and spending totals above a paged list of records,
 * refreshed by pulling down and extended by tapping the footer or scrolling to the last row.
 * onCreate wires the list, adapter and user info, then calls refreshData, which posts a request
 * for the page at pageOffset and parses the JSON into a BusinessRecorder. On success the shared
 * recorder field is replaced or extended and updateViews redraws. The adapter reads recorder
 * directly, so recorder must change before notifyDataSetChanged runs. Each listener sets
 * pageOffset before asking for data.
 */
package com.syvotor.gift.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvotor.gift.DataInterface;
import com.syvotor.gift.HandleJson;
import com.syvotor.gift.IMessageSender;
import com.syvotor.gift.NetBase;
import com.syvotor.gift.NormalThread;
import com.syvotor.gift.R;
import com.syvotor.gift.beans.BusinessRecorder;
import com.zenvono.framework.utils.ImageLoader4nostra13;
import com.zenvono.framework.utils.LogUtil;
import com.zenvono.framework.utils.NetworkUtil;
import com.zenvono.helper.user.LoginUserMsg;
import com.zenvono.helper.user.UserCore;
import com.zenvono.widget.ZenvoNoListView;
import com.zenvono.widget.PullToRefreshListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class CostRecorderActivity extends BaseActivity implements PullToRefreshListener {
	private BusinessRecorder recorder;
	private LoginUserMsg userMsg;
	private int pageOffset;
	
	private ZenvoNoListView listView;
	private TextView accountView;
	private TextView spendView;
	
	private RecorderAdapter adapter;
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cost_recorder);
		listView = (ZenvoNoListView) findViewById(R.id.page_listView);
		setupListView();
		
		accountView = (TextView) findViewById(R.id.tv_gain);
		spendView = (TextView) findViewById(R.id.tv_cost);
		
		adapter = new RecorderAdapter();
		listView.setAdapter(adapter);
		
		// refreshData reads userMsg.userinfo.userid, so userMsg has to be set before the first
		// request below.
		userMsg = UserCore.getInstance().getUserInfo(this);
		refreshData();
	}
	
	@Override
	protected void refreshData() {
		super.refreshData();
		// The user id and offset are put into the request when it is sent, so a later change to
		// pageOffset does not affect a request already in flight.
		new NormalThread().execute4Post(this, "http://api.service.example/index.php", new NetBase() {
			
			@Override
			public void succeedOnResult(String requestId, Object responseInfo) {
				// Any parsed result that is not a BusinessRecorder is treated as a failure with
				// code 0 and an empty message.
				if (responseInfo instanceof BusinessRecorder) {
					listView.onRefreshComplete();
					// A success puts the footer back into its loading state after any earlier
					// failure or no-more state.
					listView.changeState(ZenvoNoListView.FootViewState.VIEW_STATE_ISLOADING);
					BusinessRecorder tempRecoder = (BusinessRecorder) responseInfo;
					// a later page is appended to the records already shown
					if (pageOffset == 0 || tempRecoder == null || recorder == null || recorder.list == null) {
						recorder = tempRecoder;
					} else if (tempRecoder.list != null) {
						recorder.list.addAll(tempRecoder.list);
					}
					updateViews();
				} else {
					failedOnError(requestId, 0, "");
				}
			}
			
			@Override
			public void failedOnError(String requestId, int errorCode, String errorMsg) {
				listView.onRefreshComplete();
				Activity act = getActivity();
				// With no network the footer offers a reload; with a network the failure is shown
				// as the end of the data.
				if (act != null &&
						(!NetworkUtil.isNetworkAvailable(act))) {
					listView.changeState(ZenvoNoListView.FootViewState.FAIL_TO_RELOAD);
				} else {
					listView.changeState(ZenvoNoListView.FootViewState.NO_MORE);
				}
				// If rows are already visible the empty view reports success so they stay on
				// screen; otherwise it shows no data when online and a failure when offline.
				if (isEmptyViewGone()) {
					changeEmptyViewState(IMessageSender.DATA_REFRESH_SUCCESS);
				} else if (act != null && NetworkUtil.isNetworkAvailable(act)) {
					changeEmptyViewState(IMessageSender.DATA_REFRESH_NO_DATA);
				} else {
					changeEmptyViewState(IMessageSender.DATA_REFRESH_FAIL);
				}
				
				// the failed page is requested again next time
				if (pageOffset != 0) {
					// For example, a failed request at offset 20 leaves pageOffset at 10.
					pageOffset -= 10;
				}
			}

			@Override
			public void beginOnNetWork(String requestId) {
			}
		}, new HandleJson() {
			
			@Override
			public Object HandlerJsonToEntity(String res) throws JsonSyntaxException {
				LogUtil.d("cost", "cost" + res);
				// Gson matches JSON keys to BusinessRecorder field names, and malformed JSON
				// throws the declared JsonSyntaxException.
				return new Gson().fromJson(res, BusinessRecorder.class);
			}
		}, DataInterface.getCostRecorder(userMsg.userinfo.userid, String.valueOf(pageOffset)));
	}
	
	/**
	 * Fills in the two totals and redraws the list; the footer is shown only when more than 6 rows
	 * exist, so 5 rows hide it, 7 rows show it, and 0 rows or a null list also switch the empty
	 * view to no data. recorder must not be null here.
	 */
	public void updateViews() {
		accountView.setText("收入 : " + recorder.account);
		spendView.setText("支出 ："  + recorder.spend);
		accountView.setVisibility(View.VISIBLE);
		spendView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		if (recorder.list != null) {
			if (recorder.list.size() <= 6) {
				listView.hideFootView();
				if (recorder.list.size() == 0) {
					changeEmptyViewState(IMessageSender.DATA_REFRESH_NO_DATA);
				}
			} else {
				listView.showFootView();
			}
		} else {
			changeEmptyViewState(IMessageSender.DATA_REFRESH_NO_DATA);
		}
	}
	
	private void setupListView() {
		// Pulling works only from the top; loading further pages goes through the footer and
		// last-item callbacks instead.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnFootViewClickListener(this);
		listView.setOnMyLastItemVisibleListener(this);
		listView.setOnRefreshListener(this);
		listView.setEmptyView(getEmptyView());
	}

	@Override
	public void onClick(View view) {
		// the next page starts after the rows shown (none after a failed first page or refresh)
		pageOffset = adapter.getCount();
		refreshData();
	}

	@Override
	public void onMyLastItemVisible() {
		// the next page starts after the rows shown (none after a failed first page or refresh)
		pageOffset = adapter.getCount();
		refreshData();
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// An offset of 0 makes the success path replace the list rather than append to it.
		pageOffset = 0;
		refreshData();
	}
	
	
	/**
	 * Lists the rows of the outer recorder; getCount gives 0 while recorder or its list is null,
	 * which is also the offset used for a first page.
	 */
	private class RecorderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return recorder == null || recorder.list == null ? 0 : recorder.list.size();
		}

		@Override
		public Object getItem(int position) {
			return recorder == null || recorder.list == null ? null : recorder.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row view gets its holder stored as a tag; a recycled view has its holder read
			// back from the tag below.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_business_recorder, null, false);
				holder = new ViewHolder();
				holder.iconView = (ImageView) view.findViewById(R.id.iv_icon);
				holder.contentView = (TextView) view.findViewById(R.id.tv_content);
				holder.amountView = (TextView) view.findViewById(R.id.tv_amount);
				holder.nameView = (TextView) view.findViewById(R.id.tv_name);
				view.setTag(holder);
			}
			
			if (holder == null) {
				holder = (ViewHolder) view.getTag();
			}
			
			BusinessRecorder.Recoder record = recorder.list.get(pos);
			// Rows whose gameid is "0" show the launcher icon; all others load picurl, with the
			// default background color shown until the image arrives.
			if (record != null && "0".equals(record.gameid)) {
				holder.iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher));
			} else {
				ImageLoader4nostra13.getInstance().displayImage(record.picurl, holder.iconView, R.color.default_bg);
			}
			// Amounts that already contain a minus sign are shown unchanged, so "-5" stays "-5"
			// while "5" becomes "+5".
			if (record.amount != null && record.amount.contains("-")) {
				holder.amountView.setText(record.amount);
			} else {
				holder.amountView.setText("+" + record.amount);
			}
			holder.nameView.setText(record.usernote);
			LogUtil.d("cost", "recoder.time " + record.time);
			holder.contentView.setText(record.time);
			return view;
		}
		private class ViewHolder {
			ImageView iconView;
			TextView contentView;
			TextView nameView;
			TextView amountView;
		}
	}
}
