/*
 * Shows a pull-to-refresh list of recommended gifts under a header that holds a picture carousel,
 * four shortcut buttons and a text line of the newest claims. Three separate POST requests feed
 * it: refreshData loads gifts one page at a time with gift_size as the offset, refreshFlowData
 * fills the carousel, and newestGet builds the claim line. Pull-down refresh resets the offset to
 * 0 and reruns all three. Reaching the last item or clicking the footer sets the offset to the
 * current row count and appends the next page. The gift data and claim text survive recreation
 * through the saved-state bundle, and an EventBus event updates one gift's is_get flag.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvotor.gift.DataInterface;
import com.syvotor.gift.HandleJson;
import com.syvotor.gift.IMessageSender;
import com.syvotor.gift.NetBase;
import com.syvotor.gift.NormalThread;
import com.syvotor.gift.R;
import com.syvotor.gift.activity.GameActivity;
import com.syvotor.gift.activity.RecommendActivity;
import com.syvotor.gift.activity.SearchActivity;
import com.syvotor.gift.activity.SignActivity;
import com.syvotor.gift.activity.TaohaoActivity;
import com.syvotor.gift.adapter.GiftRecommendAdapter;
import com.syvotor.gift.beans.FocusPictures;
import com.syvotor.gift.beans.GetRecord;
import com.syvotor.gift.beans.GiftInfo;
import com.syvotor.gift.eventbus.EventBus;
import com.syvotor.gift.eventbus.GiftDetailGetSuccessEvent;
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
import java.util.List;

/**
 * @ClassName GiftRecommendFragment
 * @Description 礼包推荐Fragment
 */
public class GiftRecommendFragment extends ChildFragment implements
        PullToRefreshListener, PullToRefreshBase.OnLastItemVisibleListener, View.OnClickListener {

    private static final String TAG = "GiftRecommendFragment";
    protected static final String KEY_CUSTOM_GIFTINFO = "key_custom_giftinfo";
    protected static final String KEY_CUSTOM_GETRECORD = "key_custom_getrecord";
    protected static final String KEY_GIFT_SIZE = "key_gift_size";
    /**
     * Offset sent with each gift request. A value of 0 means the first page, whose result replaces
     * giftInfo; any other value means the result is appended. It is also written to the saved
     * state.
     */
    private int gift_size = 0;
    private LinearLayout ll_game, ll_recommend, ll_sign_in, ll_taohao;
    private HeadFlowView headFlowView;
    private HeaderViewPagerAdapter headerViewPagerAdapter;
    View headerView;
    public GiftRecommendAdapter giftRecommendAdapter;
    TextView tv_newGet;
    private ImageView iv_bg;
    /**
     * Text of the newest-claims line, kept so it can be saved and restored without a new request.
     */
    private String newestGet;
    private View view_title;
    private LinearLayout ll_search;
    private LinearLayout ll_top_search;
    /**
     * Every gift loaded so far, across all pages; its list is what the adapter shows and what gets
     * saved.
     */
    private GiftInfo giftInfo;
    /**
     * Carousel data from the last request, or a single placeholder picture after a failure.
     */
    private FocusPictures focusPics;
    private ZenvoNoListView zenvoNoListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // bindLVListener needs this adapter both as item click listener and as list adapter;
            // it stays null when no activity is attached at this point.
            giftRecommendAdapter = new GiftRecommendAdapter(
                    getActivity().getLayoutInflater(), this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.d("giftcenter", "onCreateView");
        View rootView = inflater.inflate(R.layout.child_fragment_main2,
                container, false);

        // 注册EventBus
        EventBus.register(this);

        view_title = rootView.findViewById(R.id.view_title);
        ll_search = (LinearLayout) rootView.findViewById(R.id.ll_search);
        ll_top_search = (LinearLayout) rootView
                .findViewById(R.id.my_top_search);
        ll_search.setOnClickListener(this);
        zenvoNoListView = (ZenvoNoListView) rootView
                .findViewById(R.id.page_listView);
        // Must run before anything touches tv_newGet or the carousel adapter, since both are
        // created while the header is added inside it.
        bindLVListener();
        // the carousel fills the header adapter that bindLVListener made for this view
        refreshFlowData();
        // On recreation, the cached offset, claim text and gifts are reused, and each missing
        // piece is fetched again instead. For example, a bundle that holds gifts but no claim text
        // shows the cached gifts at once and requests only the claim line.
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            // gift_size is saved only together with giftInfo, so when no gifts were cached it
            // reads back as 0 and refreshData below requests the first page.
            gift_size = savedInstanceState.getInt(KEY_GIFT_SIZE, 0);
            newestGet = (String) readCache(savedInstanceState, String.class,
                    KEY_CUSTOM_GETRECORD);
            LogUtil.i(TAG, "读取了缓存的最新领取记录");
            if (newestGet != null) {
                LogUtil.i(TAG, "最新领取记录不为空-->");
                tv_newGet.setText(newestGet);
            } else {
                LogUtil.i(TAG, "最新领取记录为空-->");
                newestGet();
            }
            giftInfo = (GiftInfo) readCache(savedInstanceState, GiftInfo.class,
                    KEY_CUSTOM_GIFTINFO);
            LogUtil.i(TAG, "读取了缓存的礼包,pos-->");
            if (giftInfo != null && giftInfo.recordset.list != null
                    && giftInfo.recordset.list.size() != 0) {
                LogUtil.i(TAG, "礼包数据不为空-->");
                // The related-game data is restored along with the list before refreshView pushes
                // the list to the adapter.
                giftRecommendAdapter.relationGame = giftInfo.gamedetail;
                refreshView();
            } else {
                LogUtil.i(TAG, "礼包数据为空-->");
                refreshData();
            }
        } else {
            // First creation: gift_size is still 0 here, so the first page is requested.
            newestGet();
            refreshData();
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The offset is stored only together with the gift data; on restore a missing offset
        // defaults to 0.
        if (giftInfo != null) {
            LogUtil.i(TAG, "缓存了数据礼包,pos-->");
            writeCache(giftInfo, GiftInfo.class, outState, KEY_CUSTOM_GIFTINFO);
            outState.putInt(KEY_GIFT_SIZE, gift_size);
        }
        if (newestGet != null) {
            LogUtil.i(TAG, "缓存了数据最新领取记录");
            writeCache(newestGet, String.class, outState, KEY_CUSTOM_GETRECORD);
        }
        super.onSaveInstanceState(outState);
    }

    private void bindLVListener() {
        // Only pull-down refresh is driven by the pull gesture; more rows are loaded through the
        // footer click and last-item listeners, which all call back into this fragment.
        zenvoNoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // 设置底部点击之后加载更多
        zenvoNoListView.setOnFootViewClickListener(this);
        // 设置上拉监听
        zenvoNoListView.setOnMyLastItemVisibleListener(this);
        // 设置下拉刷新监听
        zenvoNoListView.setOnRefreshListener(this);
        // 设置网络异常 的时候，点击之后执行的操作
        zenvoNoListView.setEmptyView(getEmptyView());
        // The adapter itself handles row taps.
        zenvoNoListView.getRefreshableView().setOnItemClickListener(
                giftRecommendAdapter);
        // The header is added before setAdapter because ListView on older Android versions rejects
        // addHeaderView once an adapter is set.
        addHeaderOnRecommendGift();
        zenvoNoListView.getRefreshableView().setAdapter(giftRecommendAdapter);

    }

    /**
     * 导航，推荐
     */
    private void addHeaderOnRecommendGift() {
        headerView = View.inflate(getActivity(),
                R.layout.header_fragment_gift2, null);
        // Passing false makes the header row not selectable, so taps on it do not reach the
        // adapter's item click listener; its buttons handle their own clicks.
        zenvoNoListView.getRefreshableView().addHeaderView(headerView, null,
                false);
        headerView.findViewById(R.id.ll_recommend);
        ll_game = (LinearLayout) headerView.findViewById(R.id.ll_game);
        ll_recommend = (LinearLayout) headerView
                .findViewById(R.id.ll_recommend);
        ll_sign_in = (LinearLayout) headerView.findViewById(R.id.ll_sign_in);
        ll_taohao = (LinearLayout) headerView.findViewById(R.id.ll_taohao);
        tv_newGet = (TextView) headerView.findViewById(R.id.tv_newest_get2);
        headFlowView = (HeadFlowView) headerView
                .findViewById(R.id.header_flow_view);
        headerViewPagerAdapter = new HeaderViewPagerAdapter(getActivity());
        headFlowView.setAdapter(headerViewPagerAdapter);
        // All four buttons share this fragment's onClick, which dispatches on the view id.
        ll_game.setOnClickListener(this);
        ll_recommend.setOnClickListener(this);
        ll_sign_in.setOnClickListener(this);
        ll_taohao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The footer's click listener is this object as well: a footer click falls through to
        // the default case, which requests the next page of 10.
        switch (v.getId()) {
            case R.id.top_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.ll_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.ll_recommend:
                startActivity(new Intent(getActivity(),
                        RecommendActivity.class));
                break;
            case R.id.ll_taohao:
                startActivity(new Intent(getActivity(), TaohaoActivity.class));
                break;
            case R.id.ll_game:
                startActivity(new Intent(getActivity(), GameActivity.class));
                break;
            case R.id.ll_sign_in:
                startActivity(new Intent(getActivity(), SignActivity.class));
                break;

            default:
                onMyLastItemVisible();
                break;
        }
    }

    @Override
    public void onMyLastItemVisible() {
        // 加载更多: the next page starts after the rows shown (none after a failed first page or
        // refresh)
        gift_size = giftRecommendAdapter.getCount();
        LogUtil.i(TAG, "加载更多---位置 ---gift-size" + gift_size);
        refreshData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Offset 0 makes the gift response replace the stored list instead of appending to it; the
        // claim line and carousel are reloaded as well.
        gift_size = 0;
        newestGet();
        LogUtil.i(TAG, "刷新数据---位置---gift-size" + gift_size);
        refreshData();
        refreshFlowData();
    }

    @Override
    protected void refreshData() {
        // 礼包推荐
        LogUtil.i(TAG, "请求数据");
        // The offset is read once here, when the request parameters are built. The callbacks below
        // read gift_size again when the response arrives, to choose between replacing and
        // appending.
        new NormalThread().execute4Post(getActivity(),
                "http://api.giftcenter.example/index.php", new NetBase() {

                    @Override
                    public void beginOnNetWork(String url) {
                    }

                    @Override
                    public void failedOnError(String url, int errorCode,
                            String hint) {
                        // Stops the pull-down spinner before any other state change.
                        zenvoNoListView.onRefreshComplete();
                        Context context = getActivity();
                        if (context != null
                                && !NetworkUtil.isNetworkAvailable(context)) {
                            LogUtil.i(TAG, "网络异常>>加载失败 " + "，点击重试 ");
                            zenvoNoListView
                                    .changeState(ZenvoNoListView.FootViewState.FAIL_TO_RELOAD);
                        } else {
                            zenvoNoListView.changeState(ZenvoNoListView.FootViewState.NO_MORE);
                        }
                        // A failed follow-up page takes one page of 10 off the offset, so an
                        // offset of 20 becomes 10; the first page keeps 0.
                        if (gift_size != 0) {
                            gift_size = gift_size - 10;
                        }
                        // When the empty view is already hidden, the failure is reported by a
                        // toast only. Otherwise the empty view shows no data when the network is
                        // up, and a load failure when it is down.
                        if (isEmptyViewGone()) {
                            showNetToast();
                        } else {
                            if (context != null
                                    && NetworkUtil.isNetworkAvailable(context)) {
                                changeEmptyViewState(IMessageSender.DATA_REFRESH_NO_DATA);
                            } else {
                                LogUtil.i(TAG, "网络异常>>");
                                changeEmptyViewState(IMessageSender.DATA_REFRESH_FAIL);
                            }
                        }
                    }

                    @Override
                    public void succeedOnResult(String url, Object entity) {
                        // Any parsed GiftInfo, even one without gifts, first clears the empty view
                        // state, ends the spinner and puts the footer back into loading; the
                        // branches below may then switch the footer to no more.
                        changeEmptyViewState(IMessageSender.DATA_REFRESH_SUCCESS);
                        zenvoNoListView.onRefreshComplete();
                        zenvoNoListView
                                .changeState(ZenvoNoListView.FootViewState.VIEW_STATE_ISLOADING);
                        if (entity instanceof GiftInfo) {
                            GiftInfo giftInfo = (GiftInfo) entity;
                            if (giftInfo != null) {
                                if (giftInfo.recordset != null) {
                                    // An empty list on a follow-up page ends paging. On the first
                                    // page it changes nothing further, so the gifts shown before
                                    // stay in place.
                                    if (giftInfo.recordset.list != null
                                            && !giftInfo.recordset.list.isEmpty()) {
                                        // With a non-zero offset the page is appended to the
                                        // stored list, whose object stays the same. With a zero
                                        // offset the response object replaces the stored one,
                                        // together with its related-game data.
                                        if (gift_size != 0) {
                                            if (GiftRecommendFragment.this.giftInfo != null) {
                                                GiftRecommendFragment.this.giftInfo.recordset.list
                                                        .addAll(giftInfo.recordset.list);
                                            }
                                        } else {
                                            giftRecommendAdapter.relationGame = giftInfo.gamedetail;
                                            GiftRecommendFragment.this.giftInfo = giftInfo;
                                        }
                                        // refreshView gives the adapter the whole merged list, not
                                        // just the new page.
                                        refreshView();
                                    } else if (gift_size != 0) {
                                        // An empty follow-up page ends paging as well.
                                        zenvoNoListView
                                                .changeState(ZenvoNoListView.FootViewState.NO_MORE);
                                    }
                                } else {
                                    // Without a recordset, a follow-up page ends paging, while a
                                    // first page shows the no-data empty view.
                                    if (gift_size != 0) {
                                        zenvoNoListView
                                                .changeState(ZenvoNoListView.FootViewState.NO_MORE);
                                    } else {
                                        changeEmptyViewState(IMessageSender.DATA_REFRESH_NO_DATA);
                                    }
                                }
                            }
                        } else {
                            // Any other entity, including null, goes through the error path with
                            // code 0 and an empty hint.
                            failedOnError(url, 0, "");
                        }

                    }
                }, new HandleJson() {

                    @Override
                    public Object HandlerJsonToEntity(String json)
                            throws JsonSyntaxException {
                        LogUtil.i(TAG, "所有礼包--->" + json);
                        // Gson maps the whole response onto GiftInfo; malformed JSON throws
                        // JsonSyntaxException, as the signature declares.
                        return new Gson()
                                .fromJson(json, GiftInfo.class);
                    }
                }, DataInterface.getGiftList(gift_size + ""));

    }

    /**
     * @方法说明：刷新UI
     */
    private void refreshView() {
        LogUtil.i(TAG, "刷新UI");
        // Nothing is drawn until a gift list exists.
        if (giftRecommendAdapter != null
                && GiftRecommendFragment.this.giftInfo != null
                && GiftRecommendFragment.this.giftInfo.recordset != null
                && GiftRecommendFragment.this.giftInfo.recordset.list != null) {
            giftRecommendAdapter.setData(GiftRecommendFragment.this.giftInfo.recordset.list);
            giftRecommendAdapter.notifyDataSetChanged();
            if (GiftRecommendFragment.this.giftInfo.recordset.list != null) {
                LogUtil.i(TAG, "礼包个数 :"
                        + GiftRecommendFragment.this.giftInfo.recordset.list
                                .size());
                // Full pages are taken to hold 10 gifts, so a total that is not a multiple of 10
                // means the last page was short. For example, 25 gifts leaves 5, which sets the
                // footer to no more. 30 leaves the footer loading, and the next request uses the
                // adapter's count, 30, as the offset.
                if (GiftRecommendFragment.this.giftInfo.recordset.list.size() % 10 != 0) {
                    zenvoNoListView.changeState(ZenvoNoListView.FootViewState.NO_MORE);
                }
            }
        }
    }

    @Override
    public void newestGet() {
        // Fetches the newest claims and rewrites the header line. Failures are ignored, so the
        // previous text stays.
        new NormalThread().execute4Post(getActivity(),
                "http://api.giftcenter.example/index.php", new NetBase() {

                    @Override
                    public void succeedOnResult(String url, Object entity) {
                        if (entity instanceof GetRecord) {
                            GetRecord getRecord = (GetRecord) entity;
                            LogUtil.i(TAG, "更新了领取记录---->");
                            List<GetRecord.Recordset> list = getRecord.recordset;
                            StringBuilder sb = new StringBuilder();
                            if (list != null && list.size() > 0) {
                                for (GetRecord.Recordset recordset : list) {
                                    // Usernames equal to either of the two fixed labels are shown
                                    // as they are, and every other name gets the 用户 prefix. For a
                                    // record with username abc, the entry reads ·用户abc在, then the
                                    // dateline, 领取了, the game name, 的 and the gift name, ending
                                    // with a tab and two spaces.
                                    String userType = "";
                                    if (!"手游礼包用户"
                                            .equals(recordset.username)) {
                                        if (!"微信用户".equals(recordset.username)) {
                                            userType = "用户";
                                        }
                                    }
                                    sb.append("·").append(userType)
                                            .append(recordset.username)
                                            .append("在").append("")
                                            .append(recordset.dateline)
                                            .append("领取了").append(recordset.gamename)
                                            .append("的").append(recordset.haoname)
                                            .append("\t  ");
                                }
                                // Kept in the field so onSaveInstanceState can cache it; an empty
                                // or missing list leaves both the field and the text unchanged.
                                newestGet = sb.toString();
                                tv_newGet.setText(newestGet);
                            }
                        }
                    }

                    @Override
                    public void failedOnError(String url, int errorCode,
                            String hint) {
                    }

                    @Override
                    public void beginOnNetWork(String url) {
                    }
                }, new HandleJson() {

                    @Override
                    public Object HandlerJsonToEntity(String json)
                            throws JsonSyntaxException {
                        return new Gson().fromJson(json,
                                GetRecord.class);
                    }
                }, DataInterface.getNewestGetRecord());
    }

    @Override
    public void onLastItemVisible() {
        // Same paging step as onMyLastItemVisible, here for the library's
        // OnLastItemVisibleListener callback.
        gift_size = giftRecommendAdapter.getCount();

        refreshData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs after the base handling; the result data is not read.
        LogUtil.i(TAG, "onActivityResult");
    }

    @Override
    public void refreshFlowData() {
        new NormalThread().execute4Post(getActivity(),
                "http://api.giftcenter.example/index.php", new NetBase() {

                    @Override
                    public void beginOnNetWork(String url) {
                    }

                    @Override
                    public void failedOnError(String url, int errorCode,
                            String hint) {
                        // Without an activity there are no resources to build the placeholder
                        // from, so the carousel is left as it was.
                        if (getActivity() != null) {
                            Resources r = getActivity().getResources();
                            // The android.resource URI names the bundled pre_load drawable by
                            // package, type and entry name, giving a string address for a local
                            // image.
                            Uri uri = Uri.parse("android.resource"
                                    + "://"
                                    + r.getResourcePackageName(R.drawable.pre_load)
                                    + "/"
                                    + r.getResourceTypeName(R.drawable.pre_load)
                                    + "/"
                                    + r.getResourceEntryName(R.drawable.pre_load));
                            // A single placeholder entry in which only the third constructor
                            // argument, the URI string, is set.
                            FocusPictures.FocusPicture focusPic = new FocusPictures.FocusPicture(null, null,
                                    uri.toString(), null, null);
                            ArrayList<FocusPictures.FocusPicture> focusPics = new ArrayList<FocusPictures.FocusPicture>();
                            focusPics.add(focusPic);
                            GiftRecommendFragment.this.focusPics = new FocusPictures(
                                    "", -1, focusPics);
                            // startHeadFlowView is called only on success, never for this
                            // placeholder.
                            headerViewPagerAdapter
                                    .setData(GiftRecommendFragment.this.focusPics.recordset);
                            headerViewPagerAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void succeedOnResult(String url, Object entity) {
                        if (entity instanceof FocusPictures) {
                            focusPics = (FocusPictures) entity;
                            if (focusPics.recordset != null
                                    && !focusPics.recordset.isEmpty()) {
                                headerViewPagerAdapter
                                        .setData(focusPics.recordset);
                                headerViewPagerAdapter.notifyDataSetChanged();
                                headFlowView.startHeadFlowView();
                            } else {
                                // An empty or missing picture list falls back to the placeholder
                                // path.
                                failedOnError(url, 0, "");
                            }
                        } else {
                            failedOnError(url, 0, "");
                        }
                    }
                }, new HandleJson() {

                    @Override
                    public Object HandlerJsonToEntity(String json)
                            throws JsonSyntaxException {
                        return new Gson().fromJson(json,
                                FocusPictures.class);
                    }
                }, DataInterface.getMainFocPic());
    }

    @EventBus.onReceive
    public void onGiftDetailGetSuccess(GiftDetailGetSuccessEvent event) {
        // Marks the gift as claimed after it was claimed elsewhere. Only the first item
        // whose haoid equals the event's id is changed. The adapter is refreshed even when
        // nothing matches.
        if (giftRecommendAdapter != null
                && GiftRecommendFragment.this.giftInfo != null
                && GiftRecommendFragment.this.giftInfo.recordset != null
                && GiftRecommendFragment.this.giftInfo.recordset.list != null) {
            for (int i = 0; i < GiftRecommendFragment.this.giftInfo.recordset.list
                    .size(); i++) {
                if (GiftRecommendFragment.this.giftInfo.recordset.list.get(i).haoid == event
                        .getHaoId()) {
                    GiftRecommendFragment.this.giftInfo.recordset.list.get(i).is_get = "1";
                    break;
                }
            }
            // Re-setting the same list and notifying the adapter redraws the changed row.
            giftRecommendAdapter.setData(GiftRecommendFragment.this.giftInfo.recordset.list);
            giftRecommendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the register call in onCreateView, so each created view
        // registers once and a destroyed view receives no more events.
        super.onDestroyView();
        // 反注册EventBus
        EventBus.unRegister(this);
    }
}
