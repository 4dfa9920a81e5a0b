/*
 * Paged list of the logged-in user's messages, loaded by POST and shown through SimpleMsgAdapter
 * in a pull-to-refresh list. size is the offset sent with each request: onRefresh resets it to 0,
 * while a footer tap or reaching the last item sets it to the adapter's row count before
 * refreshData runs. A successful page is appended to simpleNewses when size is non-zero and
 * replaces it otherwise, and refreshView then hands the combined list to the adapter. A failure
 * updates the footer and either shows a toast or sets the empty view to its failure state.
 */
package com.syvotor.gift.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.syvotor.gift.HandleJson;
import com.syvotor.gift.IMessageSender;
import com.syvotor.gift.NetBase;
import com.syvotor.gift.NormalThread;
import com.syvotor.gift.R;
import com.syvotor.gift.adapter.SimpleMsgAdapter;
import com.syvotor.gift.beans.SimpleNewses;
import com.zenvono.framework.utils.NetworkUtil;
import com.zenvono.helper.user.LoginUserMsg;
import com.zenvono.helper.user.UserCore;
import com.zenvono.widget.ZenvoNoListView;
import com.zenvono.widget.PullToRefreshListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class UserMsgActivity extends BaseActivity implements PullToRefreshListener {

    private SimpleMsgAdapter simpleMsgAdapter;


    private ZenvoNoListView zenvoNoListView;

    /**
     * Offset of the next page, sent as a string through UserCore.getUserMsg; 0 means the first
     * page.
     */
    private int size;

    private SimpleNewses simpleNewses;
    /**
     * Read once in onCreate; refreshData dereferences it, so a logged-in user is required.
     */
    private LoginUserMsg loginUserMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_msg);

        simpleMsgAdapter = new SimpleMsgAdapter(getLayoutInflater(), this);
        zenvoNoListView = (ZenvoNoListView) findViewById(R.id.page_listView);
        loginUserMsg = UserCore.getInstance().getUserInfo(this);


        zenvoNoListView.setAdapter(simpleMsgAdapter);


        bindListener();

        refreshData();
    }

    private void bindListener() {
        // Pulling works only from the top; later pages come from the footer click and last-item
        // callbacks.
        zenvoNoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        zenvoNoListView.setOnFootViewClickListener(this);
        zenvoNoListView.setOnMyLastItemVisibleListener(this);
        zenvoNoListView.setOnRefreshListener(this);
        zenvoNoListView.setEmptyView(getEmptyView());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void refreshData()
    {

        String url = "http://api.example/index.php";
        // Parameters are the user id and the current offset as a string, e.g. "10".
        new NormalThread().execute4Post(this,
                url, new NetBase() {
                    @Override
                    public void beginOnNetWork(String finalUrl) {

                    }

                    @Override
                    public void failedOnError(String finalUrl, int responseCode,
                                              String errorMessage) {
                        zenvoNoListView.onRefreshComplete();
                        // The footer becomes a reload prompt when offline and shows no more data
                        // otherwise.
                        Context context = getActivity();
                        if (context != null
                                    && !NetworkUtil.isNetworkAvailable(context)) {
                            zenvoNoListView
                                    .changeState(ZenvoNoListView.FootViewState.FAIL_TO_RELOAD);
                        } else {
                            zenvoNoListView.changeState(ZenvoNoListView.FootViewState.NO_MORE);
                        }
                        // If the list is already showing, a toast is enough; otherwise the empty
                        // view shows the failure.
                        if (isEmptyViewGone()) {
                            showNetToast();
                        } else {
                            changeEmptyViewState(IMessageSender.DATA_REFRESH_FAIL);
                        }
                        // Subtracts 10 from a non-zero offset, e.g. 20 becomes 10.
                        if (size != 0) {
                            size = size - 10;
                        }

                    }

                    @Override
                    public void succeedOnResult(String finalUrl, Object result) {
                        // Any other result type is treated as a failure through failedOnError.
                        if (result instanceof SimpleNewses) {
                            changeEmptyViewState(IMessageSender.DATA_REFRESH_SUCCESS);
                            zenvoNoListView.onRefreshComplete();
                            zenvoNoListView
                                    .changeState(ZenvoNoListView.FootViewState.VIEW_STATE_ISLOADING);

                            SimpleNewses s = (SimpleNewses) result;

                            // Appends when a later page arrives onto existing data; a zero offset
                            // or no earlier data replaces the list, so a pull-to-refresh discards
                            // old pages.
                            if (size != 0 && simpleNewses != null) {
                                simpleNewses.list.addAll(s.list);
                            } else {
                                simpleNewses = s;
                            }
                            refreshView();
                        } else {
                            failedOnError(finalUrl, 0, "");
                        }



                    }
                }, new HandleJson() {
                    @Override
                    public Object HandlerJsonToEntity(String json)
                                throws JsonSyntaxException {

                        return new Gson().fromJson(json, SimpleNewses.class);

                    }
                },
                UserCore.getUserMsg(loginUserMsg.userinfo.userid,""+size));

    }

    private void refreshView() {
        // Hands the whole accumulated list to the adapter each time.
        simpleMsgAdapter.setDatas(simpleNewses.list);
        simpleMsgAdapter.notifyDataSetChanged();
    }


    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 0 makes the next success replace the list instead of appending.
        size = 0;
        refreshData();
    }

    @Override
    public void onClick(View v) {
        // the next page starts after the rows shown (none after a failed first page or refresh)
        size = simpleMsgAdapter.getCount();
        refreshData();
    }


    /**
     * Same paging step as onClick, triggered when the last row scrolls into view.
     */
    @Override
    public void onMyLastItemVisible() {
        // the next page starts after the rows shown (none after a failed first page or refresh)
        size = simpleMsgAdapter.getCount();
        refreshData();
    }
}
