/*
 * Shows a paged list of recommended gifts beneath a banner header of focus pictures, each loaded
 * through a background POST whose JSON Gson turns into an entity. onCreateView binds the list
 * listeners and attaches the header, which starts the banner request. It then either restores gift
 * data from the saved bundle or requests the first page. Pull-to-refresh, the last-item listeners
 * and the footer click all go through refreshData, which sends the current gift_size offset. An
 * offset of zero replaces giftInfo, while any other offset appends to it, and refreshView then
 * pushes the whole list into the adapter.
 */
package com.syvotor.gift.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syvotor.gift.DataInterface;
import com.syvotor.gift.HandleJson;
import com.syvotor.gift.IMessageSender;
import com.syvotor.gift.NetBase;
import com.syvotor.gift.NormalThread;
import com.syvotor.gift.R;
import com.syvotor.gift.adapter.GiftRecommendAdapter;
import com.syvotor.gift.beans.FocusPictures;
import com.syvotor.gift.beans.GiftInfo;
import com.zenvono.framework.utils.LogUtil;
import com.zenvono.framework.utils.NetworkUtil;
import com.zenvono.header.HeadFlowView;
import com.zenvono.header.HeaderViewPagerAdapter;
import com.zenvono.widget.ZenvoNoListView;
import com.zenvono.widget.PullToRefreshListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Map;

public class GiftMainRecommend extends ChildFragment implements PullToRefreshListener,
		PullToRefreshBase.OnLastItemVisibleListener, View.OnClickListener {

	/**
	 * Bundle keys shared by onSaveInstanceState and onCreateView for the page offset, the gift
	 * data and the newest claim record.
	 */
	protected static final String KEY_GIFT_SIZE = "key_gift_size";
	protected static final String KEY_CUSTOM_GIFTINFO = "key_custom_giftinfo";
	protected static final String KEY_CUSTOM_GETRECORD = "key_custom_getrecord";

	private static final String TAG = "GiftRecommendFragment";

	private GiftInfo giftInfo;
	private String newestGet;// 最新礼包领取信息
	public GiftRecommendAdapter giftRecommendAdapter;
	private Map<String,String> rawParams ;
	private FocusPictures focusPics;
	View view;
	/**
	 * Offset of the next page request, sent as a string through initRawParams; 0 marks a first
	 * page, which makes a successful result replace giftInfo instead of appending to it.
	 */
	private int gift_size = 0;

	private HeadFlowView headFlowView;
	private HeaderViewPagerAdapter headerViewPagerAdapter;
	
	private ZenvoNoListView zenvoNoListView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter exists only when an activity is attached; onCreateView and the list
		// listeners dereference it without checking.
		if (getActivity() != null) {
			giftRecommendAdapter = new GiftRecommendAdapter(getActivity()
					.getLayoutInflater(),this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		LogUtil.d("zenvono", "onCreateView");
		View rootView = inflater
				.inflate(R.layout.child_fragment_main, container, false);
		
		//隐藏顶部搜索栏
		rootView.findViewById(R.id.top_search).setVisibility(View.GONE);
		
		zenvoNoListView = (ZenvoNoListView) rootView.findViewById(R.id.page_listView);
		// Must come after zenvoNoListView is found, and relies on giftRecommendAdapter from
		// onCreate, which is only built when an activity was attached.
		bindLVListener();
		// Restore path: the cached page is reused unless it is missing or empty, in which case the
		// first page is fetched again.
		if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
			// 从离开时候有缓存的情况下
			// 有数据
			gift_size = savedInstanceState.getInt(KEY_GIFT_SIZE, 0);
			newestGet = (String) readCache(savedInstanceState, String.class,
					KEY_CUSTOM_GETRECORD);
			LogUtil.i(TAG, "读取了缓存的最新领取记录");
			if (newestGet != null ) {
				LogUtil.i(TAG, "最新领取记录不为空-->" + "");
			} else {
				LogUtil.i(TAG, "最新领取记录为空-->" + "");
			}
			giftInfo = (GiftInfo) readCache(savedInstanceState,
					GiftInfo.class, KEY_CUSTOM_GIFTINFO);
			LogUtil.i(TAG, "读取了缓存的礼包,pos-->" + "");
			if (giftInfo == null || giftInfo.recordset.list == null|| giftInfo.recordset.list.size() == 0) {
				LogUtil.i(TAG, "礼包数据为空-->" + "");
				refreshData();
			} else {
				LogUtil.i(TAG, "礼包数据不为空-->" + "");
				// relationGame is set before refreshView, so the adapter has the game details when
				// it redraws rows.
				giftRecommendAdapter.relationGame = giftInfo.gamedetail;
				refreshView();
			}
		} else {
			// 没数据
			refreshData();
		}
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// gift_size is saved only together with giftInfo; without gift data the restored offset
		// falls back to 0.
		if (giftInfo != null) {
			LogUtil.i(TAG, "缓存了数据礼包,pos-->");
			writeCache(giftInfo, GiftInfo.class, outState,
					KEY_CUSTOM_GIFTINFO);
			outState.putInt(KEY_GIFT_SIZE, gift_size);
		}
		if (newestGet != null) {
			LogUtil.i(TAG, "缓存了数据最新领取记录");
			writeCache(newestGet, String.class, outState,
					KEY_CUSTOM_GETRECORD);
		}

		super.onSaveInstanceState(outState);
	}

	/**
	 * The banner request starts before the header is attached, and its callbacks later fill
	 * headerViewPagerAdapter.
	 */
	private void addHeaderOnRecommendGift() {
		headFlowView = (HeadFlowView) View.inflate(getActivity(),
				R.layout.header_flow_view, null);
		headerViewPagerAdapter = new HeaderViewPagerAdapter(getActivity());
		headFlowView.setAdapter(headerViewPagerAdapter);
		refreshFlowData();
		// Passing false makes the banner header unselectable as a list item.
		zenvoNoListView.getRefreshableView().addHeaderView(headFlowView, null, false);
	}


	private void bindLVListener() {
		// Only pull-down refresh is enabled; loading further pages is driven by the last-item
		// listener and the footer click instead.
		zenvoNoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		zenvoNoListView.setOnFootViewClickListener(this);
		zenvoNoListView.setOnMyLastItemVisibleListener(this);
		zenvoNoListView.setOnRefreshListener(this);
		zenvoNoListView.setEmptyView(getEmptyView());
		zenvoNoListView.getRefreshableView().setOnItemClickListener(giftRecommendAdapter);
		addHeaderOnRecommendGift();
		// The adapter is set after the header is added, because older ListView versions require
		// headers to be added before setAdapter.
		zenvoNoListView.getRefreshableView().setAdapter(giftRecommendAdapter);
	}
    @Override
    public void onClick(View v) {
        //点击底部栏加载更多
        onMyLastItemVisible();
    }
	@Override
	public void onMyLastItemVisible() {
		// the next page starts after the rows shown (none after a failed first page or refresh)
		gift_size = giftRecommendAdapter.getCount();
		LogUtil.i(TAG, "加载更多---位置 ---gift-size" + gift_size);
		refreshData();
	}

	/**
	 * 初始化或刷新数据
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting the offset makes a successful response replace giftInfo and the adapter's game
		// details rather than append rows.
		gift_size = 0;
		LogUtil.i(TAG, "刷新数据---位置---gift-size" + gift_size);
		refreshData();
	}

	/**
	 * 初始化或刷新数据
	 */
	@Override
	protected void refreshData() {
		// Parameters are rebuilt first so the request carries the gift_size current at the moment
		// of the call.
		initRawParams();
		LogUtil.i(TAG, "请求数据");
		new NormalThread().execute4Post(getActivity(),"http://api.gifts.example/index.php", new NetBase(){

			@Override
			public void beginOnNetWork(String url) {	
			}
			@Override
			public void failedOnError(String url, int statusCode, String rawContent) {
				// 当出错事件 如果显示空布局状态
				zenvoNoListView.onRefreshComplete();
				Context context = getActivity();
				// The footer offers a retry only when an activity exists and reports no network;
				// every other failure marks the list as having no more pages.
				if (context != null && !NetworkUtil.isNetworkAvailable(context)) {
					LogUtil.i(
							TAG,
							"网络异常>>加载失败 ，点击重试 ");
					zenvoNoListView.changeState(ZenvoNoListView.FootViewState.FAIL_TO_RELOAD);
				} else {
					zenvoNoListView.changeState(ZenvoNoListView.FootViewState.NO_MORE);
				}
				// Steps the offset back one page of 10, for example from 20 to 10.
				if (gift_size != 0) {
					gift_size = gift_size - 10;
				}
					// If the list already has rows, only a toast is shown; otherwise the empty
					// view switches to no data when the network is up and to failure when it is
					// not.
					if (isEmptyViewGone()) {
						showNetToast();
					} else if (context != null
							&& NetworkUtil.isNetworkAvailable(context)) {
						changeEmptyViewState(IMessageSender.DATA_REFRESH_NO_DATA);
					} else {
						// 网络异常加载失败
						LogUtil.i(TAG, "网络异常>>");
						changeEmptyViewState(IMessageSender.DATA_REFRESH_FAIL);
				}
			}
			@Override
			public void succeedOnResult(String url, Object object) {
				// 当成功之后，隐藏空布局
				changeEmptyViewState(IMessageSender.DATA_REFRESH_SUCCESS);
				zenvoNoListView
						.onRefreshComplete();
				// The footer is reset to loading before the result is inspected; refreshView or
				// the empty-page branch may then switch it to NO_MORE.
				zenvoNoListView
						.changeState(ZenvoNoListView.FootViewState.VIEW_STATE_ISLOADING);
				if (object instanceof GiftInfo) {
					GiftInfo resultGiftRecommend = (GiftInfo) object;
					if (resultGiftRecommend != null) {
						if (resultGiftRecommend.recordset.list != null
								&& !resultGiftRecommend.recordset.list.isEmpty()) {
							// Appending requires giftInfo to be non-null already, which holds
							// after a successful first page or a restore.
							if (gift_size != 0) {
								giftInfo.recordset.list
										.addAll(resultGiftRecommend.recordset.list);
							} else {
								giftRecommendAdapter.relationGame = resultGiftRecommend.gamedetail;
								giftInfo = resultGiftRecommend;

							}
							// 加载ui
							refreshView();
						} else {
							// 如果没有数据(或空页) 判断是否是第一页
							if (gift_size != 0) {
								zenvoNoListView
										.changeState(ZenvoNoListView.FootViewState.NO_MORE);
							} else {
								changeEmptyViewState(IMessageSender.DATA_REFRESH_NO_DATA);
							}
						}
					}
				} else {
					// Any result that is not a GiftInfo, such as a null parse, is handled like a
					// network failure with status 0.
					failedOnError(url, 0, "");
				}
			}
		}, new HandleJson() {
		
			@Override
			public Object HandlerJsonToEntity(String json)
					throws JsonSyntaxException {
				return new Gson().fromJson(json, GiftInfo.class);
			}
		},rawParams);
	}

	/**
	 * The full accumulated list is given to the adapter on each call, not just the newest page.
	 */
	private void refreshView() {
		LogUtil.i(TAG, "刷新UI");
		giftRecommendAdapter.setData(giftInfo.recordset.list);
		giftRecommendAdapter.notifyDataSetChanged();
		// 如果礼包数量不足每页礼包数量
		if (giftInfo.recordset.list != null) {
			LogUtil.i(TAG, "礼包个数 :" + giftInfo.recordset.list.size());
			// A count that is not a multiple of the page size of 10 means the last page was
			// partial, e.g. 25 rows gives 5 and ends paging. A count of exactly 20 keeps the
			// footer loading until an empty page arrives.
			if (giftInfo.recordset.list.size() % 10 != 0) {
				zenvoNoListView.changeState(ZenvoNoListView.FootViewState.NO_MORE);
			}
		}
	}

	public void initRawParams() {
		LogUtil.i(TAG, "初始化参数");
		rawParams = DataInterface.getGiftList(gift_size + "");
	}

	/**
	 * Same paging step as onMyLastItemVisible, triggered by the pull-to-refresh library's own
	 * last-item callback.
	 */
	@Override
	public void onLastItemVisible() {		
		gift_size = giftRecommendAdapter.getCount();
		refreshData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i(TAG, "onActivityResult");
	}
	@Override
	public void refreshFlowData() {
		new NormalThread().execute4Post(getActivity(), "http://api.gifts.example/index.php", new NetBase(){

			@Override
			public void beginOnNetWork(String url) {
				
			}

			@Override
			public void failedOnError(String url, int statusCode, String rawContent) {
				if(getActivity()!=null){
					Resources r = getActivity().getResources();
					Uri uri = Uri
							.parse("android.resource://" + r.getResourcePackageName(R.drawable.pre_load)
									+ "/" + r.getResourceTypeName(R.drawable.pre_load) + "/"
									+ r.getResourceEntryName(R.drawable.pre_load));
					FocusPictures.FocusPicture fp = new FocusPictures.FocusPicture(null, null, uri.toString(), null, null);
					ArrayList<FocusPictures.FocusPicture> list = new ArrayList<FocusPictures.FocusPicture>();
					list.add(fp);
					// The placeholder set uses an empty string and -1 for its first two fields,
					// and its only picture has no other data.
					focusPics = new FocusPictures("", -1,list);

					headerViewPagerAdapter.setData(focusPics.recordset);
					headerViewPagerAdapter.notifyDataSetChanged();
			}
			}

			@Override
			public void succeedOnResult(String url, Object object) {
				if (object instanceof FocusPictures) {
					focusPics = (FocusPictures) object;
					// A null or empty picture list falls back to the placeholder through
					// failedOnError.
					if (focusPics.recordset == null
							|| focusPics.recordset.isEmpty()) {
						failedOnError(url, 0, "");
					} else {
						headerViewPagerAdapter.setData(focusPics.recordset);
						headerViewPagerAdapter.notifyDataSetChanged();
						// Automatic banner cycling is started only for real pictures, never for
						// the placeholder.
						headFlowView.startHeadFlowView();
					}
				} else {
					failedOnError(url, 0, "");
				}
			}
			}, new HandleJson() {
			@Override
			public Object HandlerJsonToEntity(String json)
					throws JsonSyntaxException {
				return new Gson().fromJson(json, FocusPictures.class);
			}
		}, DataInterface.getRecommendFocPic());
	}
}
