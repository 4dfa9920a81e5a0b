/*
 * Shows the user's GiftInfo rows in a pull-to-refresh list and pages through a POST endpoint by
 * row offset, under a banner image and a settings icon. The int field size is the shared offset:
 * pull-to-refresh and GiftDetailGetSuccessEvent reset it to 0, while the footer click and both
 * last-item callbacks set it to the adapter's row count. initRawParams reads size just before each
 * refreshData call. A reply at offset 0 replaces giftInfo, a nonzero offset appends to it, and
 * refreshView then pushes the rows into the adapter. giftInfo and size survive recreation in the
 * saved-instance Bundle, so a restored non-empty list is redrawn without a request.
 */
package com.syvotor.gift.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.syvotor.gift.activity.SettingActivity;
import com.syvotor.gift.adapter.MyGiftAdapter;
import com.syvotor.gift.beans.GiftInfo;
import com.syvotor.gift.eventbus.EventBus;
import com.syvotor.gift.eventbus.GiftDetailGetSuccessEvent;
import com.syvotor.gift.util.AppUtil;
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

public class MyGiftFragment extends ChildFragment implements PullToRefreshListener, PullToRefreshBase.OnLastItemVisibleListener {

    private static final String TAG="MyGiftFragment" ;
    protected static final String KEY_CUSTOM_MYGIFTINFO="key_custom_mygiftinfo";
    protected static final String KEY_MYGIFT_SIZE="key_mygift_size";


    private ZenvoNoListView zenvoNoListView;
    public  MyGiftAdapter mygiftAdapter;
    private Map<String, String> rawParams;
    private LoginUserMsg userMsg;
    private ImageView mSpinnerImg;

    /**
     * Holds every row loaded so far; load-more pages are appended to its recordset.list, so it
     * must already be set before a reply with a nonzero offset arrives.
     */
    private GiftInfo giftInfo;
    /**
     * Row offset for the next request; 0 means the first page and also tells succeedOnResult to
     * replace rather than append.
     */
    private int size=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter and user info are built only when an Activity is attached; if userMsg stays
        // null, later requests send user id "0".
        if (getActivity()!=null){
            mygiftAdapter = new MyGiftAdapter(getActivity().getLayoutInflater(), this);
            userMsg= UserCore.getInstance().getUserInfo(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.d("giftapp", "onCreateView");
        // Registering here lets onGiftDetailGetSuccess reload the list; onDestroyView undoes it.
        EventBus.register(this);
        View view = inflater.inflate(R.layout.fragment_my_gift, container, false);
        zenvoNoListView = (ZenvoNoListView) view.findViewById(R.id.page_listView);
        // Listeners and the adapter are bound before the first load, because refreshData's
        // callbacks change the list's footer and empty view.
        bindLVListener();

        // A non-empty saved Bundle means the fragment is being recreated: the offset and cached
        // rows are restored, and the server is asked only when the cache holds no rows.
        if (null!=savedInstanceState&&!savedInstanceState.isEmpty()){
            size=savedInstanceState.getInt(KEY_MYGIFT_SIZE, 0);
            giftInfo = (GiftInfo) readCache(savedInstanceState, GiftInfo.class, KEY_CUSTOM_MYGIFTINFO);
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
        final View set= view.findViewById(R.id.my_gift_title_set_img);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(),SettingActivity.class);
                startActivity(intent);
            }
        });
        setSpinnerImgSize(view) ;
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved until a reply has set giftInfo, so a restore without cached data falls
        // through to a fresh request.
        if (giftInfo!=null){
            LogUtil.i(TAG,"缓存了数据礼包,pos-->");
            writeCache(giftInfo,GiftInfo.class,outState,KEY_CUSTOM_MYGIFTINFO);
            outState.putInt(KEY_MYGIFT_SIZE, size);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Sizes the banner to the full screen width with height width*317/720; for a 1080-pixel width,
     * 1080*317/720 = 475 after integer division. Tapping it opens a web page through an
     * ACTION_VIEW intent.
     */
    private void setSpinnerImgSize(View view){
        mSpinnerImg = (ImageView) view.findViewById(R.id.my_gift_spinner_img) ;

        int picWidth = AppUtil.getScreenWidth() ;
        int picHeight = picWidth * 317 / 720 ;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(picWidth, picHeight);
        mSpinnerImg.setLayoutParams(lp);

        mSpinnerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("http://m.vendor-two.example/app");
                intent.setData(content_url);
                startActivity(intent);
            }
        });

    }

    /**
     * Pulling works only from the top to refresh; further pages come from the footer click and the
     * two last-item callbacks bound here.
     */
    private void bindLVListener() {
        zenvoNoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        zenvoNoListView.setOnFootViewClickListener(this);
        zenvoNoListView.setOnMyLastItemVisibleListener(this);
        zenvoNoListView.setOnRefreshListener(this);
        zenvoNoListView.setEmptyView(getEmptyView());
        zenvoNoListView.getRefreshableView().setAdapter(mygiftAdapter);
    }

    /**
     * A footer click, whether retrying after FAIL_TO_RELOAD or loading more, is treated the same
     * as reaching the last row.
     */
    @Override
    public void onClick(View v) {
        onMyLastItemVisible();
    }

    @Override
    public void onMyLastItemVisible() {
        // The offset must advance before refreshData, because initRawParams reads size when it
        // builds the request: the next page starts after the rows shown (none after a failed
        // first page or refresh).
        size = mygiftAdapter.getCount();
        LogUtil.i(TAG, "加载更多---位置 ---gift-size" + size);
        refreshData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Offset 0 makes the next reply replace giftInfo instead of appending to it.
        size = 0;
        LogUtil.i(TAG, "刷新数据---位置---size" + size);
        refreshData();
    }

    @Override
    protected void refreshData() {
        initRawParams();
        LogUtil.i(TAG,"请求数据");
        new NormalThread().execute4Post(getActivity(), "http://api.vendor-one.example/index.php", new NetBase() {

            @Override
            public void beginOnNetWork(String url) {

            }

            @Override
            public void succeedOnResult(String url, Object obj) {
                // Any reply stops the pull spinner and resets the footer to loading; refreshView
                // may then switch it to NO_MORE.
                changeEmptyViewState(IMessageSender.DATA_REFRESH_SUCCESS);
                zenvoNoListView.onRefreshComplete();
                zenvoNoListView.changeState(ZenvoNoListView.FootViewState.VIEW_STATE_ISLOADING);

                if (obj instanceof GiftInfo) {
                    GiftInfo mGiftInfo = (GiftInfo) obj;
                    if(mGiftInfo!=null){
                        if (mGiftInfo.recordset.list!=null&&mGiftInfo.recordset.list.size()!=0) {
                            // A nonzero offset means a load-more page, so its rows are appended to
                            // the existing list; offset 0 replaces the list.
                            if (size!=0){
                                giftInfo.recordset.list.addAll(mGiftInfo.recordset.list);
                            }else{
                                giftInfo=mGiftInfo;
                            }
                            refreshView();
                        }else{
                            // An empty page after the first ends paging, while an empty first page
                            // shows the no-data empty view.
                            if (size!=0){
                                zenvoNoListView.changeState(ZenvoNoListView.FootViewState.NO_MORE);
                            }else{
                                changeEmptyViewState(IMessageSender.DATA_REFRESH_NO_DATA);
                            }
                        }
                    }


                } else {
                    // A reply that did not parse as GiftInfo goes down the failure path with code
                    // 0.
                    this.failedOnError(url, 0, "");
                }
            }

            @Override
            public void failedOnError(String url, int errorcode, String content) {
                zenvoNoListView.onRefreshComplete();
                Context context=getActivity();
                // With no network the footer offers a tap to retry; otherwise it shows NO_MORE.
                if (null != context
                        && !NetworkUtil.isNetworkAvailable(context)) {
                    LogUtil.i(TAG,
                            "网络异常>>加载失败 ，点击重试 ");
                    zenvoNoListView.changeState(ZenvoNoListView.FootViewState.FAIL_TO_RELOAD);
                } else {
                    zenvoNoListView.changeState(ZenvoNoListView.FootViewState.NO_MORE);
                }
                // After a failed load-more the offset steps back ten rows, for example from 20 to
                // 10; a failed first page stays at 0.
                if (size != 0) size -= 10;

                // When rows are already showing, the empty view is gone and only a toast reports
                // the failure; otherwise the empty view shows no-data, or the failure state when
                // there is no network.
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
        mygiftAdapter.setData(giftInfo.recordset.list);
        mygiftAdapter.notifyDataSetChanged();
        // A total that is not a multiple of ten means the last page came back short: 23 rows gives
        // 23 % 10 = 3 and the footer shows NO_MORE, while 20 rows leaves it ready to load more.
        if (giftInfo.recordset.list!=null&&giftInfo.recordset.list.size()% 10!=0){
            zenvoNoListView.changeState(ZenvoNoListView.FootViewState.NO_MORE);
        }
    }

    public void initRawParams() {
        LogUtil.i(TAG,"初始化参数,位置:");
        if(getActivity()!=null){
            // The user id falls back to "0" when no user info was loaded, and size is sent as a
            // decimal offset string; with no Activity the parameters become null.
            rawParams=DataInterface.getMyGift(userMsg==null?"0":userMsg.userinfo.userid,""+size);
        }else{
            rawParams=null;
        }
    }

    @Override
    public void onLastItemVisible() {
        // This library callback takes the same paging step as onMyLastItemVisible.
        size = mygiftAdapter.getCount();
        refreshData();
    }

    @EventBus.onReceive
    public void onGiftDetailGetSuccess(GiftDetailGetSuccessEvent event){
        // Any GiftDetailGetSuccessEvent reloads from offset 0, replacing the loaded rows.
        size = 0;
        refreshData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering pairs with the register call in onCreateView, so a destroyed view receives
        // no more events.
        EventBus.unRegister(this);
    }
}
