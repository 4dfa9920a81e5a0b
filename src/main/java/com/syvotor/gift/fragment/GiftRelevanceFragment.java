/*
 * Shows a paged list of gifts related to one game, loaded from a server in pages of 10 and kept
 * across state saves. onCreateView wires the pull-to-refresh list, adds a header from the hosting
 * activity's game, and then either restores the saved GiftInfo or requests the first page. Every
 * request goes through refreshData, which builds its parameters from gameId and the offset field
 * size. Pull-to-refresh and the detail event reset size to 0, while reaching the list end or
 * clicking the footer set it to the adapter's row count. The success callback replaces or appends
 * to the held GiftInfo, and refreshView pushes that list into the adapter.
 */
package com.syvotor.gift.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvotor.gift.DataInterface;
import com.syvotor.gift.HandleJson;
import com.syvotor.gift.IMessageSender;
import com.syvotor.gift.NetBase;
import com.syvotor.gift.NormalThread;
import com.syvotor.gift.R;
import com.syvotor.gift.activity.RelationGiftActivity;
import com.syvotor.gift.adapter.RelationGiftAdapter;
import com.syvotor.gift.beans.Game;
import com.syvotor.gift.beans.GiftInfo;
import com.syvotor.gift.eventbus.EventBus;
import com.syvotor.gift.eventbus.GiftDetailGetSuccessEvent;
import com.zenvono.framework.utils.ImageLoader4nostra13;
import com.zenvono.framework.utils.LogUtil;
import com.zenvono.framework.utils.NetworkUtil;
import com.zenvono.widget.ZenvoNoListView;
import com.zenvono.widget.PullToRefreshListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Map;

public class GiftRelevanceFragment extends ChildFragment implements PullToRefreshListener, PullToRefreshBase.OnLastItemVisibleListener {
    private static final String TAG = "GiftRelevanceFragment";
    private GiftInfo giftInfo;
    /**
     * Offset sent with each request. After 20 rows are shown and the end is reached, it becomes 20
     * and "20" is sent; a refresh sets it back to 0, which makes a successful result replace the
     * list instead of appending to it.
     */
    private int size = 0;
    private RelationGiftAdapter relationGiftAdapter;
    /**
     * Rebuilt by initRawParams before every request, so it always carries the current gameId and
     * size.
     */
    private Map<String, String> rawParams;

    /**
     * Set by addHeaderOnRelationGift, which bindLVListener calls before the first refreshData, so
     * the first request already has an id.
     */
    private String gameId;
    private ZenvoNoListView zenvoNoListView;


    /**
     * Bundle keys for the cached GiftInfo and the offset, written in onSaveInstanceState and read
     * in onCreateView.
     */
    protected static final String KEY_CUSTOM_GIFTRELEVANCE = "key_custom_giftRelevance";
    protected static final String KEY_GIFTRELEVANCE_SIZE = "key_giftrelevance_size";

//-------------------------------------------------------------------------------------------
//----------------------------------------生命周期------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter exists only if an activity was attached here; bindLVListener uses it both as
        // adapter and as item click listener.
        if (getActivity() != null) {
            relationGiftAdapter = new RelationGiftAdapter(getActivity().getLayoutInflater());
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("giftbox", "onCreateView");
        View root = inflater.inflate(R.layout.child_fragment_main, container, false);
        // Registered once per created view and unregistered in onDestroyView, so the detail event
        // reloads only while a view exists.
        EventBus.register(this);
        root.findViewById(R.id.top_search).setVisibility(View.GONE);
        zenvoNoListView = (ZenvoNoListView) root.findViewById(R.id.page_listView);
        bindLVListener();
        if (savedInstanceState == null || savedInstanceState.isEmpty()) {
            refreshData();
        } else {
            // Restoring the offset lets a later load-more continue from where the saved list
            // ended.
            size=savedInstanceState.getInt(KEY_GIFTRELEVANCE_SIZE, 0);
            giftInfo = (GiftInfo) readCache(savedInstanceState, GiftInfo.class, KEY_CUSTOM_GIFTRELEVANCE);
            LogUtil.i(TAG, "读取了缓存的礼包,pos-->");
            // A missing or empty cached list is treated like a first start and fetched again.
            if (giftInfo == null || giftInfo.recordset.list == null || giftInfo.recordset.list.size() == 0) {
                LogUtil.i(TAG, "礼包数据为空-->");
                refreshData();
            } else {
                LogUtil.i(TAG, "礼包数据不为空-->");
                refreshView();
            }
        }
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is written until a page has loaded.
        if(giftInfo!=null){
            LogUtil.i(TAG, "缓存了数据礼包,pos-->");
            writeCache(giftInfo, GiftInfo.class, outState, KEY_CUSTOM_GIFTRELEVANCE);
            outState.putInt(KEY_GIFTRELEVANCE_SIZE,size);
        }
        super.onSaveInstanceState(outState);
    }
    //-------------------------------------------------------------------------------------------
//----------------------------------------UI相关------------------------------------------
    private void addHeaderOnRelationGift() {
        // Assumes the host is RelationGiftActivity. With a game object, the id comes from
        // game.gameid and a header is added; without one, only the activity's gameid string is
        // used.
        final Game game = ((RelationGiftActivity) getActivity()).game;
        if (game != null) {
            View view = View.inflate(getActivity(), R.layout.header_custom_relation_gift, null);
            ImageLoader4nostra13.getInstance().displayImage(game.picurl, (ImageView) view.findViewById(R.id.icon), R.color.default_bg);
            ((TextView) view.findViewById(R.id.tv_name)).setText(game.gamename);
            ((TextView) view.findViewById(R.id.tv_update)).setText(getProcessText("今日更新:" + game.today_update + "款"));
            ((TextView) view.findViewById(R.id.tv_total)).setText(getProcessText("共有礼包:" + game.fahao_count + "款"));
            // Passing false makes the header row not selectable, so item clicks fall only on gift
            // rows.
            zenvoNoListView.getRefreshableView().addHeaderView(view, null, false);
            gameId = "" + game.gameid;
        } else {
            gameId = ((RelationGiftActivity) getActivity()).gameid;
        }
    }

    private void bindLVListener() {
        // Pull is allowed only from the top; further pages load through the last-item and footer
        // callbacks.
        zenvoNoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        zenvoNoListView.setOnFootViewClickListener(this);
        zenvoNoListView.setOnMyLastItemVisibleListener(this);
        zenvoNoListView.setOnRefreshListener(this);
        zenvoNoListView.setEmptyView(getEmptyView());
        zenvoNoListView.getRefreshableView().setOnItemClickListener(relationGiftAdapter);
        addHeaderOnRelationGift();
        // Runs after the header is added, so the header sits above the adapter's rows.
        zenvoNoListView.getRefreshableView().setAdapter(relationGiftAdapter);
    }

    @Override
    public void onClick(View v) {
        // A footer click retries loading more, exactly like reaching the end of the list.
        onMyLastItemVisible();
    }

    @Override
    public void onMyLastItemVisible() {
        // the next page starts after the rows shown (none after a failed first page or refresh)
        size = relationGiftAdapter.getCount();
        LogUtil.i(TAG, "加载更多---位置 ---taohao-size"+size);
        refreshData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        LogUtil.i(TAG, "刷新数据---位置---taohao-size");
        // Offset 0 makes the next success replace the held list.
        size = 0;
        refreshData();
    }

//-------------------------------------------------------------------------------------------
//----------------------------------------数据相关------------------------------------------


    @Override
    protected void refreshData() {
        initRawParams();
        LogUtil.i(TAG, "请求数据");
        // Posts rawParams; the HandleJson below turns the reply into a GiftInfo, which is then
        // passed to succeedOnResult.
        new NormalThread().execute4Post(getActivity(), "http://api.gift-portal.example/index.php", new NetBase() {
            @Override
            public void beginOnNetWork(String tag) {
            }

            @Override
            public void failedOnError(String tag, int errorCode, String msg) {
                zenvoNoListView.onRefreshComplete();
                Context context = getActivity();
                // The footer offers a tap-to-retry only when the network is down; any other error
                // shows the no-more state.
                if (context != null && !NetworkUtil.isNetworkAvailable(context)){
                    LogUtil.i(TAG, "网络异常>>加载失败 ，点击重试 ");
                    zenvoNoListView.changeState(ZenvoNoListView.FootViewState.FAIL_TO_RELOAD);
                }
                else{
                    zenvoNoListView.changeState(ZenvoNoListView.FootViewState.NO_MORE);
                }
                // Rolls the offset back by one page so the next attempt asks for the same rows
                // again, for example 30 becomes 20. At 0 it stays at 0.
                if (size != 0) {
                    size = size - 10;
                }
                // If rows are already visible, only a toast appears; otherwise the empty view
                // shows no-data when the network is up and failure when it is not.
                if(isEmptyViewGone()){
                    showNetToast();
                }else if (context != null && NetworkUtil.isNetworkAvailable(context)) {
                    changeEmptyViewState(IMessageSender.DATA_REFRESH_NO_DATA);
                } else {
                    LogUtil.i(TAG, "网络异常>>");
                    changeEmptyViewState(IMessageSender.DATA_REFRESH_FAIL);
                }
            }

            @Override
            public void succeedOnResult(String tag, Object object) {
                changeEmptyViewState(IMessageSender.DATA_REFRESH_SUCCESS);
                zenvoNoListView.onRefreshComplete();
                // The footer is reset to loading first; an empty page or refreshView may then
                // switch it to no-more.
                zenvoNoListView.changeState(ZenvoNoListView.FootViewState.VIEW_STATE_ISLOADING);
                if (object instanceof GiftInfo) {
                    GiftInfo giftInfo = (GiftInfo) object;
                    if (giftInfo != null) {
                        // An empty page after offset 0 means the game has no gifts; after a later
                        // offset it means the end was reached. Either way the held list is left
                        // untouched.
                        if (giftInfo.recordset.list == null || giftInfo.recordset.list.size() <= 0) {
                            if (size != 0) {
                                zenvoNoListView.changeState(ZenvoNoListView.FootViewState.NO_MORE);
                            } else {
                                changeEmptyViewState(IMessageSender.DATA_REFRESH_NO_DATA);
                            }
                            return;
                        }
                        if (size != 0) {
                            // The local variable shadows the field, so the qualified name is
                            // needed to reach the held list when appending.
                            GiftRelevanceFragment.this.giftInfo.recordset.list.addAll(giftInfo.recordset.list);
                        } else {
                        	GiftRelevanceFragment.this.giftInfo = giftInfo;
                        }
                        refreshView();
                    }
                } else {
                    // Any result that is not a GiftInfo goes through the failure path with code 0.
                    failedOnError(tag, 0, "");
                }
            }
        }, new HandleJson() {
            @Override
            public Object HandlerJsonToEntity(String result) throws JsonSyntaxException {
                return new Gson().fromJson(result, GiftInfo.class);
            }
        }, rawParams);
    }

    private void refreshView() {
        LogUtil.i(TAG, "刷新UI，位置");
        relationGiftAdapter.setData(giftInfo.recordset.list);
        relationGiftAdapter.notifyDataSetChanged();
        // A full page holds 10 rows, so a length that is not a multiple of 10 means the last page
        // was short. For example, 25 gives 5 and shows no-more, while 30 keeps the footer loading.
        if (giftInfo.recordset.list != null && giftInfo.recordset.list.size() % 10 != 0) {
            zenvoNoListView.changeState(ZenvoNoListView.FootViewState.NO_MORE);
        }
    }

    public void initRawParams() {
        LogUtil.i(TAG, "初始化参数," + "位置");
        // The offset is sent as a decimal string.
        rawParams = DataInterface.getRelationGift(gameId, "" + size);
    }

    @Override
    public void onLastItemVisible() {
        // Same as onMyLastItemVisible: the next page starts after the rows the adapter holds.
        size = relationGiftAdapter.getCount();
        refreshData();
    }


////////////////////////////////////////////////// EventBus //////////////////////////////////////////////////
    @EventBus.onReceive
    public void onGiftDetailGetSuccess(GiftDetailGetSuccessEvent event) {
        // When a gift detail has been fetched, the list is reloaded from the first page.
        size = 0;
        refreshData();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.unRegister(this);
    }
}
