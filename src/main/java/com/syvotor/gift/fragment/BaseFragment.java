/*
 * Gives fragments a shared empty view with loading, no-network and no-data states, plus hook
 * methods for retrying loads. onCreate inflates a default empty view in the loading state before
 * any onCreateView runs. Subclasses can attach it to their list or swap it through setEmptyView.
 * changeEmptyViewState switches whichever view is current. A tap on the default view's no_net area
 * resets it to loading and calls refreshFlowData, newestGet and refreshData, which are no-ops here
 * for subclasses to override. onActivityResult passes a successful login to giftCallback2.
 */
package com.syvotor.gift.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.syvotor.gift.IMessageSender;
import com.syvotor.gift.R;
import com.syvotor.gift.activity.LoginActivity;
import com.zenvono.framework.utils.LogUtil;

public class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEmptyView();
    }

    private void initEmptyView() {
        if (emptyView == null) {
            // Inflated with no parent; the no_net listener is attached only on this default view,
            // not on one passed to setEmptyView.
            emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.findViewById(R.id.no_net).setOnClickListener(onClickListener);
        }
        changeEmptyViewState(IMessageSender.DATA_REFRESH_START);
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }


    /**
     * A null empty view or an unknown state code leaves everything unchanged. SUCCESS only hides
     * the outer view, leaving its children as they were.
     */
    protected void changeEmptyViewState(int emptyViewState) {
        LogUtil.d("news", "emptyViewState " + emptyViewState);
        if (emptyView != null) {
            if (emptyViewState == IMessageSender.DATA_REFRESH_START) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.findViewById(R.id.no_data).setVisibility(View.GONE);
                emptyView.findViewById(R.id.no_net).setVisibility(View.GONE);
                emptyView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            } else if (emptyViewState == IMessageSender.DATA_REFRESH_FAIL) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.findViewById(R.id.no_data).setVisibility(View.GONE);
                emptyView.findViewById(R.id.no_net).setVisibility(View.VISIBLE);
                emptyView.findViewById(R.id.loading).setVisibility(View.GONE);
            } else if (emptyViewState == IMessageSender.DATA_REFRESH_SUCCESS) {
                LogUtil.i(TAG, "隐藏空视图");
                emptyView.setVisibility(View.GONE);
            } else if (emptyViewState == IMessageSender.DATA_REFRESH_NO_DATA) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                emptyView.findViewById(R.id.no_net).setVisibility(View.GONE);
                emptyView.findViewById(R.id.loading).setVisibility(View.GONE);
            }

        }

    }


    /**
     * Initialised at construction, so it exists before initEmptyView attaches it in onCreate.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            LogUtil.d("new", "onclick");
            switch (v.getId()) {

                case R.id.no_net:
                    changeEmptyViewState(IMessageSender.DATA_REFRESH_START);
                    refreshFlowData();
                    newestGet();
                    refreshData();
                    break;

            }
        }
    };







    /**
     * Retry hooks with empty bodies; the no_net click calls all three in this order.
     */
    protected void refreshFlowData(){}

    protected void newestGet() {

    }

    ;

    protected void refreshData() {
    }

    ;


    public void showNetToast() {
        if (getActivity() != null) {
        }
    }

    public void showToast(String msg) {
        if (getActivity() != null) {

            Toast.makeText(getActivity(), msg,
                    Toast.LENGTH_SHORT).show();
        }
    }


    public boolean isEmptyViewGone() {
        // A missing empty view counts as gone, so callers treat content as shown.
        return emptyView == null || emptyView.getVisibility() == View.GONE;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "触发了onActivityResult");
        LogUtil.i(TAG, "requestCode " + requestCode + "resultCode " + resultCode);
        switch (requestCode) {
            // A login's success calls giftCallback2, which must have been set through
            // setGiftCallback2 beforehand.
            case LoginActivity.CODE_USER_STATUS:
                if (resultCode == LoginActivity.CODE_SUCCESS) {
                    giftCallback2.callBack();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Must be set through setGiftCallback2 before a login result arrives.
     */
    public GiftCallback2 giftCallback2;

    public static interface GiftCallback2 {
        public void callBack();
    }


    public void setGiftCallback2(GiftCallback2 giftCallback2) {
        this.giftCallback2 = giftCallback2;
    }

}
