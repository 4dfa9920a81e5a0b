/*
 * Shows a pull-to-refresh list of GiftInfo records fetched from the server page by page, with size
 * as the row offset of the next request. Pull-down resets the offset to zero, while reaching the
 * last row or tapping the footer sets it to the adapter's row count. Every path ends in
 * refreshData, which posts the params from initRawParams and parses the reply into a GiftInfo. A
 * reply at offset zero replaces the held GiftInfo, a later one is appended to its list, and
 * refreshView pushes that list into the adapter. The GiftInfo and offset are saved in the instance
 * state and restored in onCreateView, which asks the server again only when the cached list is
 * empty.
 */
package com.syvotor.gift.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syvotor.gift.DataInterface;
import com.syvotor.gift.HandleJson;
import com.syvotor.gift.IMessageSender;
import com.syvotor.gift.NetBase;
import com.syvotor.gift.NormalThread;
import com.syvotor.gift.R;
import com.syvotor.gift.activity.SearchActivity;
import com.syvotor.gift.adapter.GiftTaohaoAdapter;
import com.syvotor.gift.beans.GiftInfo;
import com.syvotor.gift.util.HttpUtil;
import com.zenvono.framework.utils.LogUtil;
import com.zenvono.framework.utils.NetworkUtil;
import com.zenvono.widget.ZenvoNoListView;
import com.zenvono.widget.PullToRefreshListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Map;

/**
 * 淘号fragment
 */
public class TaohaoFragment extends ChildFragment implements PullToRefreshListener, PullToRefreshBase.OnLastItemVisibleListener {

	private static final String TAG = "TaohaoFragment";
	/**
	 * Built in onCreate only when an activity is attached; it is both the list's adapter and its
	 * item-click listener.
	 */
	public GiftTaohaoAdapter taohaoAdapter;
	private ZenvoNoListView zenvoNoListView;
	private GiftInfo giftInfo;
	private Map<String, String> rawParams;
	private LinearLayout top_search;
	/**
	 * Row offset sent with the next request; 0 marks a first page that replaces the list rather
	 * than extending it.
	 */
	private int size = 0;

	/**
	 * Bundle keys for the cached GiftInfo and the offset, written in onSaveInstanceState and read
	 * back in onCreateView.
	 */
	protected static final String KEY_CUSTOM_TAOHAOINFO = "key_custom_taohaoinfo";

	protected static final String KEY_TAOHAO_SIZE = "key_taohao_size";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() != null)
			taohaoAdapter = new GiftTaohaoAdapter(getActivity().getLayoutInflater(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d("zenvono", "onCreateView");
		View contentView = inflater.inflate(R.layout.child_fragment_main, container, false);
		zenvoNoListView = (ZenvoNoListView) contentView.findViewById(R.id.page_listView);
		top_search = (LinearLayout) contentView.findViewById(R.id.top_search);
		// The search bar starts hidden, but its click handler still opens SearchActivity if it is
		// ever shown.
		top_search.setVisibility(View.GONE);
		top_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
		// 设置下拉－上拉的回调
		bindLVListener();
		// A restored, non-empty bundle brings back the offset and cached GiftInfo so the list can
		// be redrawn without a request.
		if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
			size = savedInstanceState.getInt(KEY_TAOHAO_SIZE, 0);
			giftInfo = (GiftInfo) (readCache(savedInstanceState, GiftInfo.class, KEY_CUSTOM_TAOHAOINFO));
			LogUtil.i(TAG, "读取了缓存的礼包,pos-->");
			if (giftInfo != null && giftInfo.recordset.list != null && giftInfo.recordset.list.size() != 0) {
				LogUtil.i(TAG, "礼包数据不为空-->");
				refreshView();
			} else {
				LogUtil.i(TAG, "礼包数据为空-->");
				refreshData();
			}
		} else {
			refreshData();
		}
		return contentView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 缓存礼包数据以及当前的加载位置
		if (giftInfo != null) {
			LogUtil.i(TAG, "缓存了数据礼包,pos-->");
			// The list and offset are saved only once a GiftInfo exists.
			writeCache(giftInfo, GiftInfo.class, outState, KEY_CUSTOM_TAOHAOINFO);
			outState.putInt(KEY_TAOHAO_SIZE, size);
		}

		super.onSaveInstanceState(outState);
	}

	/**
	 * 功能:为pulltorefresh设置下拉以及上拉的监听
	 */
	private void bindLVListener() {
		// Only pull-down is enabled; further pages come from the two last-item-visible callbacks
		// and the footer click, which all set the offset the same way.
		zenvoNoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		zenvoNoListView.setOnFootViewClickListener(this);
		zenvoNoListView.setOnMyLastItemVisibleListener(this);
		zenvoNoListView.setOnRefreshListener(this);
		zenvoNoListView.setEmptyView(getEmptyView());
		// The adapter must already exist here, which holds because onCreate runs before
		// onCreateView.
		zenvoNoListView.getRefreshableView().setOnItemClickListener(taohaoAdapter);
		zenvoNoListView.getRefreshableView().setAdapter(taohaoAdapter);
	}

	@Override
	public void onClick(View v) {
		// A footer tap retries or continues loading exactly as reaching the last row does.
		onMyLastItemVisible();
	}

	@Override
	public void onMyLastItemVisible() {
		// the next page starts after the rows shown (none after a failed first page or refresh)
		size = taohaoAdapter.getCount();
		LogUtil.i(TAG, "加载更多---位置 ---gift-size" + size);
		refreshData();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.i(TAG, "刷新数据---位置---size" + size);
		// Pull-down always restarts from offset 0, so the success handler replaces the whole list.
		size = 0;
		refreshData();
	}

	/**
	 * 功能:刷新数据
	 */
	@Override
	protected void refreshData() {
		// Params are rebuilt from the current offset before every request.
		initRawParams();
		LogUtil.i(TAG, "请求数据");
		new NormalThread().execute4Post(getActivity(), HttpUtil.BASE_URL, new NetBase() {

			@Override
			public void failedOnError(String url, int responseCode, String msg) {
				zenvoNoListView.onRefreshComplete();
				Context context = getActivity();
				// With no network the footer offers tap-to-retry; otherwise the failure is shown
				// as no more data.
				if (null != context && !NetworkUtil.isNetworkAvailable(context)) {
					LogUtil.i(TAG, "网络异常>>加载失败 ，点击重试 ");
					zenvoNoListView.changeState(ZenvoNoListView.FootViewState.FAIL_TO_RELOAD);
				} else
					zenvoNoListView.changeState(ZenvoNoListView.FootViewState.NO_MORE);
				// Steps the offset back by one page of 10 when it is non-zero, e.g. 20 becomes 10;
				// 0 stays 0.
				if (size != 0)
					size = size - 10;

				// When the empty view is already gone the failure is only a toast; otherwise the
				// empty view shows no-data if online and refresh-failed if offline.
				if (isEmptyViewGone()) {
					showNetToast();
				} else {
					if (null != context && NetworkUtil.isNetworkAvailable(context)) {
						changeEmptyViewState(IMessageSender.DATA_REFRESH_NO_DATA);
					} else {
						LogUtil.i(TAG, "网络异常>>");
						changeEmptyViewState(IMessageSender.DATA_REFRESH_FAIL);
					}
				}
			}

			@Override
			public void beginOnNetWork(String url) {

			}

			@Override
			public void succeedOnResult(String url, Object result) {
				changeEmptyViewState(IMessageSender.DATA_REFRESH_SUCCESS);
				zenvoNoListView.onRefreshComplete();
				// The footer returns to loading so the next scroll can request again; refreshView
				// may then switch it to no-more.
				zenvoNoListView.changeState(ZenvoNoListView.FootViewState.VIEW_STATE_ISLOADING);
				if (result instanceof GiftInfo) {
					GiftInfo giftInfo = (GiftInfo) result;
					if (giftInfo != null) {
						if (giftInfo.recordset.list != null && !giftInfo.recordset.list.isEmpty()) {
							if (size != 0) {
								// A later page is appended to the held list, and the whole list is
								// then redrawn.
								TaohaoFragment.this.giftInfo.recordset.list.addAll(giftInfo.recordset.list);
							} else {
								TaohaoFragment.this.giftInfo = giftInfo;
							}
							refreshView();
						} else {
							// An empty page ends paging when appending, or shows the no-data empty
							// view on a first page.
							if (size != 0)
								zenvoNoListView.changeState(ZenvoNoListView.FootViewState.NO_MORE);
							else
								changeEmptyViewState(IMessageSender.DATA_REFRESH_NO_DATA);
						}
					}
				} else {
					// Any result that is not a GiftInfo takes the failure path with code 0 and an
					// empty message.
					failedOnError(url, 0, "");
				}
			}

		}, new HandleJson() {
			@Override
			public Object HandlerJsonToEntity(String json) throws JsonSyntaxException {
				return new Gson().fromJson(json, GiftInfo.class);
			}
		}, rawParams);
	}

	/**
	 * 功能:刷新列表
	 */
	private void refreshView() {
		LogUtil.i(TAG, "刷新UI");
		taohaoAdapter.setData(giftInfo.recordset.list);
		taohaoAdapter.notifyDataSetChanged();
		// A list length that is not a multiple of 10 counts as complete: 25 rows gives 25 % 10 =
		// 5, so the footer shows no more, while 20 rows leaves it loading.
		if (giftInfo.recordset.list != null && giftInfo.recordset.list.size() % 10 != 0)
			zenvoNoListView.changeState(ZenvoNoListView.FootViewState.NO_MORE);
	}

	/**
	 * 功能:初始化请求参数
	 */
	public void initRawParams() {
		LogUtil.i(TAG, "初始化参数,位置:");
		// The offset is sent as a string, e.g. 20 rows shown sends "20".
		rawParams = DataInterface.getWeekOutNumList(size + "");
	}

	@Override
	public void onLastItemVisible() {
		// Same paging step as onMyLastItemVisible: the next request starts after the rows already
		// in the adapter.
		size = taohaoAdapter.getCount();
		refreshData();
	}
}
