/*
 * Shows the paged list of all games with gift packs, with pull-to-refresh and load-more. game_size
 * is the list offset sent with each request. Zero means replace the list; otherwise the new page
 * is appended to gameInfo. onRefresh, the last-item callbacks and the footer click set that offset
 * and then call refreshData, which posts through NormalThread and handles the result in its
 * NetBase callbacks. gameInfo and the offset are saved to the Bundle as JSON, so a recreated view
 * can redraw without a request.
 */
package com.syvotor.gift.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syvotor.gift.DataInterface;
import com.syvotor.gift.HandleJson;
import com.syvotor.gift.IMessageSender;
import com.syvotor.gift.NetBase;
import com.syvotor.gift.NormalThread;
import com.syvotor.gift.R;
import com.syvotor.gift.activity.SearchActivity;
import com.syvotor.gift.adapter.AllGameAdapter;
import com.syvotor.gift.beans.GameInfo;
import com.zenvono.framework.utils.LogUtil;
import com.zenvono.framework.utils.NetworkUtil;
import com.zenvono.widget.ZenvoNoListView;
import com.zenvono.widget.PullToRefreshListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Map;

public class AllGameFragment extends ChildFragment implements PullToRefreshListener, PullToRefreshBase.OnLastItemVisibleListener {
    private static final String TAG = "AllGameFragment";
    /**
     * Bundle keys for the JSON copy of gameInfo and the offset saved in onSaveInstanceState.
     */
    protected static final String KEY_CUSTOM_GAMEINFO = "key_custom_gameinfo";
    protected static final String KEY_GAME_SIZE = "key_game_size";
    private AllGameAdapter allGameAdapter;
    private ZenvoNoListView zenvoNoListView;
    private Map<String, String> rawParams;
    private GameInfo gameInfo;
    private View view_title;
    private LinearLayout top_search;
    /**
     * Number of games already loaded, sent as the request offset; pages are treated as 18 games
     * long.
     */
    private int game_size = 0;
    private ImageView iv_download_count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter needs the activity's inflater; bindLVListener later hands it to the list.
        if (getActivity() != null) {
            allGameAdapter = new AllGameAdapter(getActivity().getLayoutInflater(), this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("zenvono", "onCreateView");
        View root = inflater.inflate(R.layout.child_fragment_main2, container, false);
        view_title = root.findViewById(R.id.view_title);
        zenvoNoListView = (ZenvoNoListView) root.findViewById(R.id.page_listView);
        top_search = (LinearLayout) root.findViewById(R.id.ll_search);
        top_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        bindLVListener();
        // An empty Bundle counts as a fresh start, as if nothing had been saved.
        if (savedInstanceState == null || savedInstanceState.isEmpty()) {
            refreshData();
        } else {
            game_size = savedInstanceState.getInt(KEY_GAME_SIZE, 0);
            gameInfo = (GameInfo) readCache(savedInstanceState, GameInfo.class, KEY_CUSTOM_GAMEINFO);
            LogUtil.i(TAG, "读取了缓存数据游戏,pos-->");
            // A restored list that is missing or empty triggers a new request instead of drawing
            // an empty list.
            if (gameInfo != null && gameInfo.recordset.list != null && gameInfo.recordset.list.size() > 0) {
                LogUtil.i(TAG, "缓存的游戏数据不为空-->");
                refreshView();
            } else {
                LogUtil.i(TAG, "缓存的游戏数据为空-->");
                refreshData();
            }
        }
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Nothing is saved before the first successful load, so a restore then falls back to
        // refreshData with offset 0.
        if (gameInfo != null) {
            LogUtil.i(TAG, "缓存了数据游戏");
            writeCache(gameInfo, GameInfo.class, outState, KEY_CUSTOM_GAMEINFO);
            outState.putInt(KEY_GAME_SIZE, game_size);
        }


        super.onSaveInstanceState(outState);
    }

    private void bindLVListener() {
        // Only pull-down refresh is enabled; loading more comes from the last-item and footer
        // callbacks.
        zenvoNoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        zenvoNoListView.setOnFootViewClickListener(this);
        zenvoNoListView.setOnMyLastItemVisibleListener(this);
        zenvoNoListView.setOnRefreshListener(this);
        zenvoNoListView.setEmptyView(getEmptyView());
        zenvoNoListView.getRefreshableView().setAdapter(allGameAdapter);
    }

    @Override
    public void onClick(View v) {
        onMyLastItemVisible();
    }


    @Override
    public void onMyLastItemVisible() {
        // Advance the offset before requesting: the next page starts after the games shown (none
        // after a failed first page or refresh). For example, 18 games shown move it to 18.
        game_size = gameInfo == null ? 0 : gameInfo.recordset.list.size();
        LogUtil.i(TAG, "加载更多---位置---game-size" + game_size);
        refreshData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        LogUtil.i(TAG, "刷新数据---位置---game-size" + game_size);
        // Offset 0 makes succeedOnResult replace gameInfo rather than append to it.
        game_size = 0;
        refreshData();
    }


    @Override
    protected void refreshData() {
        initRawParams();
        LogUtil.i(TAG, "请求数据");
        new NormalThread().execute4Post(getActivity(), "http://api.giftapp.example/index.php", new NetBase() {
            @Override
            public void beginOnNetWork(String url) {
            }

            @Override
            public void failedOnError(String url, int code, String message) {
                // Ends the pull indicator first, whatever the cause of the failure.
                zenvoNoListView.onRefreshComplete();
                Context mContext = getActivity();
                if (mContext != null && !NetworkUtil.isNetworkAvailable(mContext)) {
                    LogUtil.i(TAG, "网络异常>>加载失败 ，点击重试 ");
                    zenvoNoListView.changeState(ZenvoNoListView.FootViewState.FAIL_TO_RELOAD);
                } else {
                    zenvoNoListView.changeState(ZenvoNoListView.FootViewState.NO_MORE);
                }

                // Steps the offset back one page of 18, so 36 becomes 18.
                if (game_size != 0) {
                    game_size = game_size - 18;
                }
                // With the empty view hidden, the list is already showing games, so failure goes
                // to showNetToast. Otherwise the empty view shows "no data" when the network is up
                // and "no network" when it is not.
                if (isEmptyViewGone()) {
                    showNetToast();
                } else {
                    if (mContext != null && NetworkUtil.isNetworkAvailable(mContext)) {
                        changeEmptyViewState(IMessageSender.DATA_REFRESH_NO_DATA);
                    } else {
                        LogUtil.i(TAG, "网络异常>>");
                        changeEmptyViewState(IMessageSender.DATA_REFRESH_FAIL);
                    }
                }
            }

            @Override
            public void succeedOnResult(String url, Object result) {
                changeEmptyViewState(IMessageSender.DATA_REFRESH_SUCCESS);
                zenvoNoListView.onRefreshComplete();
                // Resets the footer to loading, so reaching the end again can request the next
                // page.
                zenvoNoListView.changeState(ZenvoNoListView.FootViewState.VIEW_STATE_ISLOADING);
                GameInfo mGameInfo = (GameInfo) result;
                if (mGameInfo != null) {
                    if (mGameInfo.recordset.list != null && !mGameInfo.recordset.list.isEmpty()) {
                        if (game_size == 0) {
                            gameInfo = mGameInfo;
                        } else {
                            // Appending relies on gameInfo from an earlier page, since a non-zero
                            // offset comes from its list size or from a restore that saved it.
                            gameInfo.recordset.list.addAll(mGameInfo.recordset.list);
                        }
                        refreshView();
                    } else {
                        // A null or empty list at offset 0 means there is nothing to show. On later
                        // pages it means the end was reached.
                        if (game_size == 0) {
                            changeEmptyViewState(IMessageSender.DATA_REFRESH_NO_DATA);
                        } else {
                            zenvoNoListView.changeState(ZenvoNoListView.FootViewState.NO_MORE);
                        }

                    }
                } else {
                    // A null parse result is handled as a failure with code 0 and an empty
                    // message.
                    failedOnError(url, 0, "");
                }
            }
        }, new HandleJson() {

            @Override
            public Object HandlerJsonToEntity(String json)
                    throws JsonSyntaxException {
                // Maps the whole response body onto GameInfo with Gson.
                return new Gson()
                        .fromJson(json, GameInfo.class);
            }
        }, rawParams);
    }


    private void refreshView() {
        LogUtil.i(TAG, "刷新UI");
        allGameAdapter.setData(gameInfo.recordset.list);
        allGameAdapter.notifyDataSetChanged();
        // A size that is not a multiple of 18 means the last page was short: 25 games shows
        // NO_MORE, 36 does not. A final full page is closed later by the empty-page branch.
        if (gameInfo.recordset.list != null && gameInfo.recordset.list.size() % 18 != 0) {
            zenvoNoListView.changeState(ZenvoNoListView.FootViewState.NO_MORE);
        }
    }


    public void initRawParams() {
        LogUtil.i(TAG, "初始化参数");
        // The offset is passed as its decimal string.
        rawParams = DataInterface.getGiftForAllGames("" + game_size);
    }


    @Override
    public void onLastItemVisible() {
        game_size = gameInfo == null ? 0 : gameInfo.recordset.list.size();
        refreshData();
    }
}
