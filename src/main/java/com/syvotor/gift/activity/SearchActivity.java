/*
 * Runs a search screen with two tabs: the first shows hot game names two per row and switches to a
 * paged list of gift results once a keyword is searched, and the second shows the recent search
 * history. A search can start from the keyboard's search key, the search icon, a hot keyword or a
 * history row. Each search resets the offset, shows the results adapter and posts a request, and
 * refresh, paging and footer clicks then reuse the stored keyword. The history lives in a set that
 * is loaded from Preferences at start and written back in finish only if a search added a keyword.
 * EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.syvotor.gift.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvotor.gift.DataInterface;
import com.syvotor.gift.HandleJson;
import com.syvotor.gift.IMessageSender;
import com.syvotor.gift.NetBase;
import com.syvotor.gift.NormalThread;
import com.syvotor.gift.Preferences;
import com.syvotor.gift.R;
import com.syvotor.gift.adapter.RelationGiftAdapter;
import com.syvotor.gift.beans.Gift;
import com.syvotor.gift.beans.GiftInfo;
import com.syvotor.gift.beans.HotGames;
import com.syvotor.gift.eventbus.EventBus;
import com.syvotor.gift.eventbus.GiftDetailGetSuccessEvent;
import com.zenvono.framework.utils.LogUtil;
import com.zenvono.framework.utils.NetworkUtil;
import com.zenvono.widget.ZenvoNoListView;
import com.zenvono.widget.ZenvoNoPagerIndicator;
import com.zenvono.widget.PullToRefreshListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PullToRefreshListener so the results list reports refreshes, reaching its last row
 * and footer clicks back to this activity.
 */
public class SearchActivity extends BaseActivity implements
		PullToRefreshListener
{
	private static final String TAG = "SearchActivity";
	/**
	 * Field read from each object of the initialize response's "list" array.
	 */
	static String KEYWORD = "keyword";
	ZenvoNoPagerIndicator zenvoNoPagerIndicator;
	private View view_title;
	/**
	 * Keywords filled by the initialize response of requestData.
	 */
	List<String> mHotSearchs = new ArrayList<String>();
	/**
	 * Recent keywords, seeded from Preferences in onCreate. Being a HashSet, it drops duplicates
	 * and gives the history page no set order.
	 */
	Set<String> mRecentSearches = new HashSet<String>();
	/**
	 * Game names from the hot-game response. requestHotGameData replaces this with a fresh list on
	 * each call.
	 */
	private List<String> hotGameList;
	EditText mETSearchKeyword;
	ViewPager mViewPager;
	SearchAdapter mSearchAdapter;
	/**
	 * Tab titles read by SearchAdapter. Entry 0 is rewritten to switch between the hot list and
	 * the gift count, and the indicator must be notified after each change.
	 */
	String[] titles = { "热门搜索", "搜索历史" };
	View mGiftView;
	ArrayAdapter<String> mHotSearchAdapter;
	ArrayAdapter<String> mSearchRecordAdapter;
	TextView mFooterView;
	/**
	 * Row offset sent with the next gift request. At 0 a successful response replaces the results,
	 * and any other value makes it append.
	 */
	int giftSize = 0;
	/**
	 * Set once a search adds a new keyword, so finish writes the history only when it changed.
	 */
	boolean isNeedSaveToPref = false;
	List<Gift> mSearchGifts = new ArrayList<Gift>();
	RelationGiftAdapter mGiftAdapter;
	/**
	 * Current search keyword, reused by refresh, paging and the gift-detail event.
	 */
	private String keyword;
	/**
	 * Last searched keyword. It is null until the first search and set to empty when the box is
	 * cleared, so searching that keyword again then starts a new search.
	 */
	private String preKeyword;
	int curPos = 0;
	/**
	 * Results list on page 0, assigned in SearchAdapter.instantiateItem and null until then.
	 */
	ZenvoNoListView zenvoNoListView;
	private HotSearchAdapter hotSearchAdapter;

	/**
	 * Created lazily in resetSearchResultView and bound to mSearchGifts.
	 */
	private RelationGiftAdapter mRelationGiftAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		EventBus.register(this); // 注册EventBus【可监听多种事件】
		view_title = findViewById(R.id.view_title);

		// Loads the saved history before the pager is built, so the history page can show it.
		Set<String> keyWords = Preferences.loadSet(this);
		if (keyWords.size() > 0)
		{
			mRecentSearches.addAll(keyWords);
		}

		initSearchWidget();

	}

	private void initSearchWidget()
	{
		mSearchAdapter = new SearchAdapter();
		mETSearchKeyword = (EditText) findViewById(R.id.et_search);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		zenvoNoPagerIndicator = (ZenvoNoPagerIndicator) findViewById(R.id.indicator);
		zenvoNoPagerIndicator.setShouldExpand(true);
		mViewPager.setAdapter(mSearchAdapter);
		zenvoNoPagerIndicator.setViewPager(mViewPager);
		bindListener();
		// The initial request has a null keyword, which posts without a JSON handler; the
		// initialize branch then casts the result to a String.
		requestData(null, DataType.game, ActionType.initialize);
		requestHotGameData();
	}

	private void bindListener()
	{
		mETSearchKeyword
				.setOnEditorActionListener(new TextView.OnEditorActionListener()
				{
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event)
					{
						// Only the keyboard's search action is consumed. Returning false for other
						// actions leaves them to default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH)
						{
							search(true);
							return true;
						}
						return false;
					}
				});
		mETSearchKeyword.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				String curText = s.toString();
				// Clearing the box returns page 0 to the hot list. Typing text alone never starts
				// a search.
				if (TextUtils.isEmpty(curText))
				{
					resetHotSearchView();
				} 
			}
		});

		findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				search(true);
			}
		});

	}

	/**
	 * Returns true only when the keyword was not already in the set, which is how search decides
	 * whether the history needs saving.
	 */
	private boolean saveKeyword(String keyword)
	{
		boolean flag = mRecentSearches.add(keyword);
		LogUtil.i(TAG, "保存关键词--" + flag);
		return flag;
	}

	@Override
	public void finish()
	{
		super.finish();
		// History removed with the clear row was already deleted from Preferences, so an empty set
		// is never written here.
		if (isNeedSaveToPref && !mRecentSearches.isEmpty())
		{
			Preferences.saveSet(getActivity(), mRecentSearches);
		}
	}

	private void requestHotGameData()
	{
		hotGameList = new ArrayList<String>();
		NetBase netBase = new NetBase() {

			@Override
			public void succeedOnResult(String requestId, Object result) {
				// Appends each recordset entry's game name, then notifies the hot list adapter.
				HotGames hotGames = (HotGames) result;
				for (int i = 0; i < hotGames.recordset.size(); i++) {
					hotGameList.add(hotGames.recordset.get(i).gamename);
				}
				refreshHotSearchView();
			}

			@Override
			public void failedOnError(String requestId, int error, String msg) {
				// The list view exists only once page 0 has been instantiated, and it is this
				// request's only while it shows the hot list, not a keyword's gifts.
				if (zenvoNoListView != null && TextUtils.isEmpty(preKeyword)) {
					zenvoNoListView.onRefreshComplete();
					Context context = getActivity();
					if (context != null
							&& !NetworkUtil.isNetworkAvailable(context)) {
						zenvoNoListView
								.changeState(ZenvoNoListView.FootViewState.FAIL_TO_RELOAD);
					} else {
						zenvoNoListView
								.changeState(ZenvoNoListView.FootViewState.NO_MORE);
					}

					if (giftSize != 0) {
						giftSize -= 10;
					}

					if (isEmptyViewGone()) {
						showNetToast();
					} else {
						if (context != null
								&& NetworkUtil.isNetworkAvailable(context)) {
							changeEmptyViewState(IMessageSender.DATA_REFRESH_NO_DATA);
						} else {
							changeEmptyViewState(IMessageSender.DATA_REFRESH_FAIL);
						}
					}
				}
			}

			@Override
			public void beginOnNetWork(String requestId) {

			}

		};
		NormalThread normalThread = new NormalThread();
		// Posts the hot-game request, and Gson maps the response JSON to HotGames.
		normalThread.execute4Post(getActivity(), "http://api.giftshop.example/index.php",
				netBase, new HandleJson() {

					@Override
					public Object HandlerJsonToEntity(String json)
							throws JsonSyntaxException {
						return new Gson().fromJson(json, HotGames.class);
					}

				}, DataInterface.getHotGame());
	}

	private void requestData(final String keyword, final DataType type,
			final ActionType actionType)
	{
		NormalThread normalThread = new NormalThread();
		NetBase netBase = new NetBase()
		{

			@Override
			public void beginOnNetWork(String requestId)
			{
			}

			@Override
			public void succeedOnResult(String requestId, Object result)
			{
				// A null result is ignored and the UI is left unchanged.
				if (result == null)
					return;

				switch (actionType)
				{
				case initialize:
					JSONObject json;
					try
					{
						// The initialize request has no JSON handler, so the result is treated as
						// the raw response string with a "list" array of objects keyed by KEYWORD.
						json = new JSONObject((String) result);
						JSONArray ja = json.getJSONArray("list");
						for (int i = 0, size = ja.length(); i < size; i++)
						{
							mHotSearchs.add(ja.getJSONObject(i).getString(
									KEYWORD));
						}
						if (!mHotSearchs.isEmpty())
						{
							refreshHotSearchView();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					break;
				case search:
					// Hides the empty view, ends the pull animation and resets the footer to
					// loading before the branches below set its final state.
					changeEmptyViewState(IMessageSender.DATA_REFRESH_SUCCESS);
					zenvoNoListView.onRefreshComplete();
					zenvoNoListView
							.changeState(ZenvoNoListView.FootViewState.VIEW_STATE_ISLOADING);
					// A result of any other type is passed to failedOnError with error 0, as if
					// the request had failed.
					if (result instanceof GiftInfo)
					{
						GiftInfo giftInfo = (GiftInfo) result;
						if (giftInfo != null)
						{
							// A null list ends paging: if results are already shown, the footer
							// shows no more; otherwise the empty view shows no data.
							if (giftInfo.recordset.list != null)
							{
								// 刷新数据
								if (giftSize == 0)
								{
									refreshGiftUI(giftInfo.recordset.list, true);
								}
								else
								{
									refreshGiftUI(giftInfo.recordset.list, false);
								}
							}
							else
							{
								if (giftSize != 0)
									zenvoNoListView
											.changeState(ZenvoNoListView.FootViewState.NO_MORE);
								else
									changeEmptyViewState(IMessageSender.DATA_REFRESH_NO_DATA);
							}
						}
					}
					else
					{
						failedOnError(requestId, 0, "");
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void failedOnError(final String requestId, int error,
					final String msg)
			{
				// Only search requests touch the list, so a failed initialize request changes
				// nothing.
				if (actionType == ActionType.search)
				{
					zenvoNoListView.onRefreshComplete();
					Context context = getActivity();
					if (context != null
							&& !NetworkUtil.isNetworkAvailable(context))
					{
						zenvoNoListView
								.changeState(ZenvoNoListView.FootViewState.FAIL_TO_RELOAD);
					}
					else
					{
						zenvoNoListView
								.changeState(ZenvoNoListView.FootViewState.NO_MORE);
					}

					if (giftSize != 0)
					{
						// Undoes the page advance of onMyLastItemVisible so the next load asks for
						// the same page again. For example, a failed load at offset 20 drops back to
						// 10, and the next scroll bumps it to 20 again. A failed first page stays
						// at 0.
						giftSize -= 10;
					}

					// When results are already shown, the failure is only shown as a toast.
					// Otherwise the empty view tells "no data" from "no network" by checking
					// connectivity.
					if (isEmptyViewGone())
					{
						showNetToast();
					}
					else
					{
						if (context != null
								&& NetworkUtil.isNetworkAvailable(context))
						{
							changeEmptyViewState(IMessageSender.DATA_REFRESH_NO_DATA);
						}
						else
						{
							changeEmptyViewState(IMessageSender.DATA_REFRESH_FAIL);
						}
					}
				}

			}

		};

		// A null keyword posts without a JSON handler, and any keyword gets a Gson mapping to
		// GiftInfo. The game type asks for hot searches at offset "0", while gift asks for
		// searched gifts at the current giftSize, sent as a string.
		normalThread.execute4Post(getActivity(), "http://api.giftshop.example/index.php",
				netBase, (keyword == null) ? null : new HandleJson()
				{

					@Override
					public Object HandlerJsonToEntity(String json)
							throws JsonSyntaxException
					{
						return new Gson().fromJson(json, GiftInfo.class);
					}

				}, type == DataType.game ? DataInterface.getHotSearch(keyword,
						"0") : DataInterface.getSearchedGift(keyword, giftSize
						+ ""));

	}

	/**
	 * Chooses which request parameters requestData builds.
	 */
	private enum DataType
	{
		gift, game
	}

	private void search(boolean isSaveKeyword)
	{
		// The text is trimmed first. An empty box does nothing, and so does a keyword equal to
		// preKeyword ignoring case, so searching "abc" right after "ABC" sends no request.
		String keyword = mETSearchKeyword.getText().toString().trim();
		if (!TextUtils.isEmpty(keyword))
		{
			if (!keyword.equalsIgnoreCase(preKeyword))
			{
				// Hides the soft keyboard if a view has focus.
				InputMethodManager IMMgr = (InputMethodManager) mETSearchKeyword
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				View currentFocus = getActivity().getCurrentFocus();
				if (null != currentFocus && IMMgr.isActive())
					IMMgr.hideSoftInputFromWindow(currentFocus.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

				if (isSaveKeyword)
				{
					// Stays set once any search of this visit added a keyword.
					isNeedSaveToPref = saveKeyword(keyword) || isNeedSaveToPref;
				}

				// Resets the offset so the response replaces the old results, and stores the
				// keyword for later refresh and paging calls.
				giftSize = 0;
				this.keyword = keyword;
				resetSearchResultView();
				requestData(keyword, DataType.gift, ActionType.search);
				requestHotGameData();
				preKeyword = keyword;
			}
		}
	}

	private void refreshHotSearchView()
	{
		if (hotSearchAdapter != null)
			hotSearchAdapter.notifyDataSetChanged();
	}

	/**
	 * Assumes page 0 has been instantiated, because zenvoNoListView is used here without a null
	 * check. Turns on pull-to-refresh, the footer and the paging listeners.
	 */
	private void resetSearchResultView()
	{
		changeEmptyViewState(IMessageSender.DATA_REFRESH_START);
		zenvoNoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		zenvoNoListView.showFootView();
		zenvoNoListView.setOnRefreshListener(this);
		zenvoNoListView.setOnMyLastItemVisibleListener(this);
		zenvoNoListView.setOnFootViewClickListener(this);
		zenvoNoListView.setEmptyView(getEmptyView());
		// The list wraps its adapter in a HeaderViewListAdapter, so the wrapped adapter is
		// checked. The gift adapter is installed only when some other adapter is present.
		ListAdapter adapter = ((HeaderViewListAdapter) zenvoNoListView
				.getRefreshableView().getAdapter()).getWrappedAdapter();
		if (adapter != null)
		{
			if (!(adapter instanceof RelationGiftAdapter))
			{
				if (mRelationGiftAdapter == null)
				{
					// Created once and bound to mSearchGifts, so changes made in refreshGiftUI
					// show up through notifyDataSetChanged. It also handles item clicks.
					mRelationGiftAdapter = new RelationGiftAdapter(
							this.getActivity().getLayoutInflater());
					mRelationGiftAdapter.setData(mSearchGifts);
					zenvoNoListView.getRefreshableView().setOnItemClickListener(
							mRelationGiftAdapter);
				}
				zenvoNoListView.setAdapter(mRelationGiftAdapter);
			}
		}
		// Shows page 0 and drops the old results so they don't mix with the new keyword's.
		mViewPager.setCurrentItem(0);
		if (!mSearchGifts.isEmpty())
		{
			mSearchGifts.clear();
			mRelationGiftAdapter.notifyDataSetChanged();
		}
		titles[0] = "礼包";
		zenvoNoPagerIndicator.notifyDataSetChanged();
	}

	private void resetHotSearchView()
	{
		// An empty preKeyword lets the same keyword be searched again and lets the hot-game
		// failure handler act on the list.
		preKeyword = "";
		if (zenvoNoListView != null)
		{
			zenvoNoListView.hideFootView();
			// Turns off pulling and paging while the hot list is shown.
			zenvoNoListView.setMode(PullToRefreshBase.Mode.DISABLED);
			zenvoNoListView.setOnMyLastItemVisibleListener(null);
			ListAdapter adapter = ((HeaderViewListAdapter) zenvoNoListView
					.getRefreshableView().getAdapter()).getWrappedAdapter();
			if (adapter != null)
			{
				// The title is reset only when the adapter is actually swapped back.
				if (!(adapter instanceof HotSearchAdapter))
				{
					zenvoNoListView.setAdapter(hotSearchAdapter);
					titles[0] = "热门搜索";
					zenvoNoPagerIndicator.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		LogUtil.d("search", "onRefresh");
		// Refresh restarts at offset 0, so a successful response replaces the list.
		giftSize = 0;
		requestData(keyword, DataType.gift, ActionType.search);
		requestHotGameData();
	}

	@Override
	public void onClick(View v)
	{
		// A footer click retries or continues paging the same way as reaching the last row.
		onMyLastItemVisible();
	}

	@Override
	public void onMyLastItemVisible()
	{
		LogUtil.d("search", "onMyLastItemVisible");
		// Advances the offset before requesting: the next page starts after the rows shown (none after a failed first page or refresh).
		giftSize = mSearchGifts.size();
		requestData(keyword, DataType.gift, ActionType.search);
		requestHotGameData();
	}

	private void refreshGiftUI(List<Gift> gifts, boolean clearFirst)
	{
		if (clearFirst)
		{
			mSearchGifts.clear();
		}
		mSearchGifts.addAll(gifts);
		// Page size is 10, matching the giftSize step, so a page of 7 means no further page.
		if (gifts.size() < 10)
			zenvoNoListView.changeState(ZenvoNoListView.FootViewState.NO_MORE);
		// Shows the running total, for example 23 gifts title the tab "礼包(23)".
		titles[0] = "礼包(" + mSearchGifts.size() + ")";
		mRelationGiftAdapter.notifyDataSetChanged();
		zenvoNoPagerIndicator.notifyDataSetChanged();
	}

	@EventBus.onReceive
	public void onGiftDetailGetSuccess(GiftDetailGetSuccessEvent event)
	{
		// A gift detail loaded elsewhere reloads the current keyword's results from the first
		// page.
		giftSize = 0;
		requestData(keyword, DataType.gift, ActionType.search);
		requestHotGameData();
	}

	private enum ActionType
	{
		initialize, search
	}

	/**
	 * Two pages, one per titles entry: page 0 holds the hot list or the results, and page 1 holds
	 * the search history.
	 */
	class SearchAdapter extends PagerAdapter
	{

		@Override
		public int getCount()
		{
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int i)
		{
			return titles[i];
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position)
		{

			View curView = null;
			switch (position)
			{
			case 0: // 热门搜索
			{
				// Page 0 is rebuilt on every instantiate, replacing zenvoNoListView and
				// hotSearchAdapter.
				mGiftView = View.inflate(getActivity(),
						R.layout.child_fragment_main, null);

				// Hides parts of the shared layout that this screen does not use.
				mGiftView.findViewById(R.id.view_line).setVisibility(View.GONE);
				mGiftView.findViewById(R.id.top_search).setVisibility(
						View.GONE);
				zenvoNoListView = (ZenvoNoListView) mGiftView
						.findViewById(R.id.page_listView);
				zenvoNoListView
						.setMode(PullToRefreshBase.Mode.DISABLED);
				zenvoNoListView.hideFootView();

				// The new adapter gets hotGameList as it stands at this moment.
				hotSearchAdapter = new HotSearchAdapter(
						getActivity());
				hotSearchAdapter.setData(hotGameList);
				zenvoNoListView.setAdapter(hotSearchAdapter);
				curView = mGiftView;
				break;
			}
			case 1: // 搜索历史
			{
				final ListView listView = new ListView(getActivity());
				listView.setCacheColorHint(getResources().getColor(
						android.R.color.transparent));
				listView.setSelector(android.R.color.transparent);
				listView.setDividerHeight(0);
				View v = View.inflate(getActivity(), R.layout.line, null);
				// A non-selectable divider row always sits at the bottom. The clear row is added
				// after it only when history exists, which makes it the last row.
				listView.addFooterView(v, null, false);
				LogUtil.i(getTag(), "历史记录 " + mRecentSearches.size());
				// A snapshot of the set, so keywords added later appear only when this page is
				// rebuilt.
				final List<String> searchedWords = new ArrayList<String>(
						mRecentSearches);
				mSearchRecordAdapter = new ArrayAdapter<String>(getActivity(),
						R.layout.simple_list_item_2, searchedWords);
				if (mRecentSearches.size() > 0)
				{
					mFooterView = (TextView) View.inflate(getActivity(),
							R.layout.simple_list_item_2, null);
					mFooterView.setText("清除历史记录");
					mFooterView.setGravity(Gravity.CENTER);
					mFooterView.setTextColor(Color.BLACK);
					listView.addFooterView(mFooterView, null, true);
				}
				listView.setAdapter(mSearchRecordAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id)
					{
						// the last row is the "clear history" footer
						if (position == listView.getCount() - 1)
						{
							// Clears the snapshot, the set and the stored history, then removes
							// the clear row.
							searchedWords.clear();
							mRecentSearches.clear();
							mSearchRecordAdapter.notifyDataSetChanged();
							Preferences.removeSet(getActivity());
							if (mFooterView != null)
								listView.removeFooterView(mFooterView);
						}
						else
						{
							// Positions match the adapter because the list has no headers.
							// search(false) does not add the keyword to the history again.
							String keyword = mSearchRecordAdapter.getItem(position);
							mETSearchKeyword.setText(keyword);
							mETSearchKeyword.setSelection(keyword.length());
							search(false);
						}
					}
				});
				curView = listView;
				break;
			}
			}
			container.addView(curView);
			return curView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj)
		{
			// Removes the view that instantiateItem added to the container.
			if (obj instanceof View)
				container.removeView((View) obj);
		}

	}

	/**
	 * Shows game names two per row, and tapping a cell searches for that name.
	 */
	public class HotSearchAdapter extends BaseAdapter implements View.OnClickListener{
		private Context context;
		private List<String> list;

		public HotSearchAdapter(Context context) {
			this.context = context;
		}

		public void setData(List<String> list) {
			this.list = list;
		}

		// two keywords are shown per row
		@Override
		public int getCount() {
			// Rounds up, so for example 5 keywords give 3 rows.
			if (list.size() % 2 == 0) {
				return list.size() / 2;
			}
			return list.size() / 2 + 1;
		}
		
		@Override
		public String getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.simple_list_item_1, null);
				viewHolder.textView1 = (TextView) convertView.findViewById(R.id.imageview1);
				viewHolder.textView2 = (TextView) convertView.findViewById(R.id.imageview2);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Row p shows keywords 2p and 2p+1. With 5 keywords, row 2 shows index 4 and hides the
			// second cell.
			String string1 = list.get(position * 2);
			viewHolder.textView1.setText(string1);
			// The tag carries the keyword that onClick reads back.
			viewHolder.textView1.setTag(string1);
			viewHolder.textView1.setOnClickListener(this);
			viewHolder.textView2.setOnClickListener(this);
			if(position * 2 + 1 < list.size()){
				String string2 = list.get(position * 2 + 1);
				viewHolder.textView2.setText(string2);
				viewHolder.textView2.setTag(string2);
				viewHolder.textView2.setVisibility(View.VISIBLE);
			}else {
				viewHolder.textView2.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// Puts the tapped keyword in the box with the cursor at the end, then searches and
			// saves it to the history.
			String keyword = v.getTag().toString();
			mETSearchKeyword.setText(keyword);
			mETSearchKeyword.setSelection(keyword.length());
			search(true);
		}
		
		class ViewHolder{
			private TextView textView1;
			private TextView textView2;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		EventBus.unRegister(this);
	}
}
