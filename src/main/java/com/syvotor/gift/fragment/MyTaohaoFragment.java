/*
 * Lists the user's GiftInfo rows, fetched with DataInterface.getMyTaohao parameters, in a
 * pull-to-refresh list. It pages by offset like the gift list but has no banner, settings icon or
 * event subscription. The int field size is the row offset: pull-to-refresh sets it to 0, the
 * footer click and both last-item callbacks set it to the adapter's count, and initRawParams reads
 * it just before each refreshData post. A reply at offset 0 replaces giftInfo, a nonzero offset
 * appends to it, and refreshView then pushes the rows into the adapter. giftInfo and size are kept
 * in the saved-instance Bundle, so a recreated view can redraw cached rows without a request.
 */
package com.syvotor.gift.fragment;

import android.content.Context;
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
import com.syvotor.gift.adapter.MyGiftAdapter;
import com.syvotor.gift.beans.GiftInfo;
import com.zenvono.framework.utils.LogUtil;
import com.zenvono.framework.utils.NetworkUtil;
import com.zenvono.helper.user.LoginUserMsg;
import com.zenvono.helper.user.UserCore;
import com.zenvono.widget.ZenvoNoListView;
import com.zenvono.widget.PullToRefreshListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Map;

public class MyTaohaoFragment extends ChildFragment implements PullToRefreshListener, PullToRefreshBase.OnLastItemVisibleListener {

    private static final String TAG="MyTaohaoFragment" ;
    protected static final String KEY_CUSTOM_MYTAOHAOINFO="key_custom_mytaohaoinfo";
    protected static final String KEY_MYTAOHAO_SIZE="key_mytaohao_size";


    private ZenvoNoListView zenvoNoListView;
    public MyGiftAdapter mytaohaoAdapter;
    private Map<String, String> rawParams;
    private LoginUserMsg userMsg;

    /**
     * Holds all rows loaded so far; load-more replies append to its recordset.list.
     */
    private GiftInfo giftInfo;
    /**
     * Offset for the next request; 0 also marks a reply as a replacement rather than an appended
     * page.
     */
    private int size=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an attached Activity, the adapter and userMsg are left null; a null userMsg
        // later sends user id "0".
        if (getActivity()!=null){
            mytaohaoAdapter = new MyGiftAdapter(getActivity().getLayoutInflater(), this);
            userMsg= UserCore.getInstance().getUserInfo(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.d("giftapp", "onCreateView");
        View view = inflater.inflate(R.layout.child_fragment_main, container, false);
        // The shared child layout has a search bar, which this list hides.
        view.findViewById(R.id.top_search).setVisibility(View.GONE);
        zenvoNoListView = (ZenvoNoListView) view.findViewById(R.id.page_listView);
        bindLVListener();

        // On recreation the offset and cached rows are restored, and a request is made only when
        // no cached rows exist.
        if (null!=savedInstanceState&&!savedInstanceState.isEmpty()){
            size=savedInstanceState.getInt(KEY_MYTAOHAO_SIZE,0);
            giftInfo = (GiftInfo) readCache(savedInstanceState, GiftInfo.class, KEY_CUSTOM_MYTAOHAOINFO);
            LogUtil.i(TAG,"读取了缓存的礼包,pos-->");

            if(giftInfo!=null&&(giftInfo.recordset.list!=null&&giftInfo.recordset.list.size()!=0)){
                LogUtil.i(TAG,"礼包数据不为空-->");
                refreshView();
            }else{
                LogUtil.i(TAG,"礼包数据为空-->");
                refreshData();
            }
        }else{
            refreshData();
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is saved only once a reply has set giftInfo, so a restore with nothing cached
        // requests again.
        if (giftInfo!=null){
            LogUtil.i(TAG,"缓存了数据礼包,pos-->");
            writeCache(giftInfo,GiftInfo.class,outState,KEY_CUSTOM_MYTAOHAOINFO);
            outState.putInt(KEY_MYTAOHAO_SIZE, size);
        }
        super.onSaveInstanceState(outState);
    }

    private void bindLVListener() {
        // Pull-to-refresh works from the top only; further pages come through the footer click and
        // the last-item callbacks bound here.
        zenvoNoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        zenvoNoListView.setOnFootViewClickListener(this);
        zenvoNoListView.setOnMyLastItemVisibleListener(this);
        zenvoNoListView.setOnRefreshListener(this);
        zenvoNoListView.setEmptyView(getEmptyView());
        zenvoNoListView.getRefreshableView().setAdapter(mytaohaoAdapter);
    }

    @Override
    public void onClick(View v) {
        onMyLastItemVisible();
    }

    @Override
    public void onMyLastItemVisible() {
        // The offset must advance first, because initRawParams reads size for the request:
        // the next page starts after the rows shown (none after a failed first page or refresh).
        size = mytaohaoAdapter.getCount();
        LogUtil.i(TAG, "加载更多---位置 ---gift-size" + size);
        refreshData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting the offset to 0 makes the next reply replace the list.
        size = 0;
        LogUtil.i(TAG, "刷新数据---位置---size" + size);
        refreshData();
    }

    @Override
    protected void refreshData() {
        initRawParams();
        LogUtil.i(TAG,"请求数据，位置");
        new NormalThread().execute4Post(getActivity(), "http://api.vendor-one.example/index.php", new NetBase() {

            @Override
            public void beginOnNetWork(String url) {

            }

            @Override
            public void succeedOnResult(String url, Object obj) {
                // Each reply ends the pull spinner and resets the footer to loading; refreshView
                // may then mark NO_MORE.
                changeEmptyViewState(IMessageSender.DATA_REFRESH_SUCCESS);
                zenvoNoListView.onRefreshComplete();
                zenvoNoListView.changeState(ZenvoNoListView.FootViewState.VIEW_STATE_ISLOADING);

                if (obj instanceof GiftInfo) {
                    GiftInfo mGiftInfo = (GiftInfo) obj;
                    if(mGiftInfo!=null){
                        if (mGiftInfo.recordset.list!=null&&mGiftInfo.recordset.list.size()!=0) {
                            // A nonzero offset is a load-more page and is appended to giftInfo;
                            // offset 0 replaces it.
                            if (size!=0){
                                giftInfo.recordset.list.addAll(mGiftInfo.recordset.list);
                            }else{
                                giftInfo=mGiftInfo;
                            }
                            refreshView();
                        }else{
                            // No rows after the first page ends paging, while no rows on the first
                            // page shows the no-data view.
                            if (size!=0){
                                zenvoNoListView.changeState(ZenvoNoListView.FootViewState.NO_MORE);
                            }else{
                                changeEmptyViewState(IMessageSender.DATA_REFRESH_NO_DATA);
                            }
                        }
                    }


                } else {
                    // Results that are not GiftInfo take the failure path with code 0.
                    this.failedOnError(url, 0, "");
                }
            }

            @Override
            public void failedOnError(String url, int errorcode, String content) {
                zenvoNoListView.onRefreshComplete();
                Context context=getActivity();
                if (null != context
                        && !NetworkUtil.isNetworkAvailable(context)) {
                    LogUtil.i(TAG,
                            "网络异常>>加载失败 ，点击重试 ");
                    // Without a network the footer becomes tap-to-retry; with one it shows
                    // NO_MORE.
                    zenvoNoListView.changeState(ZenvoNoListView.FootViewState.FAIL_TO_RELOAD);
                } else {
                    zenvoNoListView.changeState(ZenvoNoListView.FootViewState.NO_MORE);
                }
                // A failed load-more moves the offset back ten rows, say from 30 to 20; offset 0
                // is left alone.
                if (size != 0) size -= 10;

                // With rows showing, a toast reports the error; with the empty view visible, it
                // shows no-data when the network is up and the failure state otherwise.
                if (isEmptyViewGone()){
                    showNetToast();
                }else{
                    if (null!=context
                            && NetworkUtil.isNetworkAvailable(context)) {
                        changeEmptyViewState(IMessageSender.DATA_REFRESH_NO_DATA);
                    }else{
                        LogUtil.i(TAG, "网络异常>>");
                        changeEmptyViewState(IMessageSender.DATA_REFRESH_FAIL);
                    }

                }
            }
        }, new HandleJson() {

            @Override
            public Object HandlerJsonToEntity(String jsonStr) throws JsonSyntaxException {
                return new Gson().fromJson(jsonStr, GiftInfo.class);
            }
        }, rawParams);
    }

    private void refreshView() {
        LogUtil.i(TAG,"刷新UI");
        mytaohaoAdapter.setData(giftInfo.recordset.list);
        mytaohaoAdapter.notifyDataSetChanged();
        // A count not divisible by ten means the last page was short: 17 rows gives 7 and sets
        // NO_MORE, while 30 rows leaves loading on.
        if (giftInfo.recordset.list!=null&&giftInfo.recordset.list.size()% 10!=0){
            zenvoNoListView.changeState(ZenvoNoListView.FootViewState.NO_MORE);
        }
    }

    public void initRawParams() {
        LogUtil.i(TAG,"初始化参数,位置:");
        if(getActivity()!=null){
            // Sends user id "0" when no user info exists and the offset as a string; with no
            // Activity the parameters are left null.
            rawParams=DataInterface.getMyTaohao(userMsg==null?"0":userMsg.userinfo.userid,""+size);
        }else{
            rawParams=null;
        }
    }

    @Override
    public void onLastItemVisible() {
        // This library callback advances by one page, just like onMyLastItemVisible.
        size = mytaohaoAdapter.getCount();
        refreshData();
    }

}
