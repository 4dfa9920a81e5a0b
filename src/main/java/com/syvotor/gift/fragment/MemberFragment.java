/*
 * Member page that shows the logged-in user's name, a stored avatar and a logout button, sends
 * taps on its rows to other activities, and fetches the user's two code counts. Login state comes
 * from UserCore. It is read in onCreate and read again when the fragment is shown again or when
 * callBack fires, each time followed by initUserView. userTotal posts a request and stores
 * hao_count and tao_hao_count in two fields. onSaveInstanceState writes those fields, and
 * onCreateView reads them back unless BaseActivity.isRefreshGiftCount asks for a fresh fetch.
 */
package com.syvotor.gift.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvotor.gift.DataInterface;
import com.syvotor.gift.HandleJson;
import com.syvotor.gift.NetBase;
import com.syvotor.gift.NormalThread;
import com.syvotor.gift.R;
import com.syvotor.gift.activity.BaseActivity;
import com.syvotor.gift.activity.FeedBackActivity;
import com.syvotor.gift.activity.LoginActivity;
import com.syvotor.gift.activity.MyGiftActivity;
import com.syvotor.gift.activity.MyTaohaoActivity;
import com.syvotor.gift.activity.ProfileActivity;
import com.syvotor.gift.activity.SettingActivity;
import com.syvotor.gift.activity.SignActivity;
import com.syvotor.gift.beans.UserTotal;
import com.syvotor.gift.util.CircleImageView;
import com.syvotor.gift.util.SharedPreferencesUtil;
import com.zenvono.framework.utils.LogUtil;
import com.zenvono.helper.user.LoginUserMsg;
import com.zenvono.helper.user.UserCore;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class MemberFragment extends BaseFragment implements View.OnClickListener,BaseFragment.GiftCallback2 {

    protected static final String	TAG				= MemberFragment.class.getSimpleName();
	private View			root;
	public TextView			tv_username;
	// 用户头像
	private CircleImageView	iv_header;
	// 跳转到个人信息
	private RelativeLayout		mRLLogin;
	/**
	 * Base64 avatar text read from shared preferences, using the user id as the key.
	 */
	private String			drawableString;
	/**
	 * Bundle keys under which the two counts are saved and restored.
	 */
	static final  String TAOHAOCOUNT="tahaoCount";
	static final String HAOCOUNT ="haoCount";
	private Button			btn_logout;
	// 用户信息数据实体
	private LoginUserMsg	userMsg;
	private View			view_title;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() != null) {
			// Null here when nobody is logged in; the view is then built in its logged-out form.
			userMsg = UserCore.getInstance().getUserInfo(getActivity());
			if (userMsg != null) {
			}
		}
	}
	
	/**
	 * Filled by a userTotal response or restored from the saved bundle.
	 */
	int haoCount;
	int taohaoCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_mine, container, false);
		view_title = root.findViewById(R.id.view_title);
		iv_header = (CircleImageView) root.findViewById(R.id.syvotor_manager_img);
		bindListener(root);
		initUserView();
        // The static flag works once: it is cleared here, so only the first view creation after it
        // is set forces a fetch.
        if (BaseActivity.isRefreshGiftCount) {
            BaseActivity.isRefreshGiftCount = false;
            LogUtil.i(TAG, "淘号领号数据有变化");
            userTotal();
        } else {
            LogUtil.i(TAG, "淘号领号数据无变化");
            // Without that flag, saved counts are reused; only a missing or empty bundle triggers
            // a fetch.
            if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
                LogUtil.i(TAG, "淘号领号有缓存数据-->");
                haoCount = savedInstanceState.getInt(HAOCOUNT, 0);
                taohaoCount = savedInstanceState.getInt(TAOHAOCOUNT,0);
            } else {
                LogUtil.i(TAG, "淘号领号没缓存数据-->");
                userTotal();
            }
        } 
		return root;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i(TAG, "触发了onActivityResult");
		
	}
	/**
	 * Also looks up tv_username and btn_logout, so it must run before initUserView, which writes
	 * to both.
	 */
	private void bindListener(View view) {
		tv_username = (TextView) view.findViewById(R.id.syvotor_manager_username);
		mRLLogin = (RelativeLayout) view.findViewById(R.id.syvotor_manager_personal_information);
		mRLLogin.setOnClickListener(this);
		view.findViewById(R.id.ll_my_gift).setOnClickListener(this);
		view.findViewById(R.id.ll_packet).setOnClickListener(this);
		view.findViewById(R.id.ll_my_taohao).setOnClickListener(this);
		view.findViewById(R.id.ll_sign).setOnClickListener(this);
		view.findViewById(R.id.ll_gift_feed_back).setOnClickListener(this);
		view.findViewById(R.id.ll_setting).setOnClickListener(this);
		btn_logout = (Button) view.findViewById(R.id.un_regist);
		btn_logout.setOnClickListener(this);
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		if (getActivity() == null) {
			return;
		}
		FragmentActivity activity = getActivity();
		switch (v.getId()) {
		case R.id.syvotor_manager_personal_information:
			if(getActivity()!=null){
                // Login is checked through UserCore on each tap rather than through userMsg. The
                // login screen is started from the activity, so its result reaches the activity's
                // onActivityResult.
                if (UserCore.getInstance().getUserInfo(getActivity()) != null) {
                    startActivity(new Intent(getActivity(), ProfileActivity.class));
                } else {
                	activity.startActivityForResult(new Intent(activity, LoginActivity.class), LoginActivity.CODE_USER_STATUS);
                }
            }
			break;

		case R.id.ll_setting:
			startActivity(new Intent(activity, SettingActivity.class));
			break;
		case R.id.ll_my_gift:
			startActivity(new Intent(activity, MyGiftActivity.class));
			break;

		case R.id.ll_my_taohao:
			startActivity(new Intent(activity, MyTaohaoActivity.class));
			break;

		case R.id.ll_gift_feed_back:
			startActivity(new Intent(activity, FeedBackActivity.class));
			break;
		case R.id.ll_sign:
            if (getActivity() != null) {
                if (UserCore.getInstance().getUserInfo(getActivity()) != null) {
                    startActivity(new Intent(getActivity(), SignActivity.class));
                } else {
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), LoginActivity.CODE_USER_STATUS);
                }
            }
			break;

		case R.id.ll_packet:
			Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
			break;

		case R.id.un_regist:
			// 退出登录
			UserCore.getInstance().cleanUserInfo(activity);
			userMsg = null;
			mRLLogin.setOnClickListener(this);
			// The label and button change 500 ms later on the button's handler, after the login
			// screen has been started below.
			btn_logout.postDelayed(new Runnable() {
				@Override
				public void run() {
					tv_username.setText("立即登录");
					btn_logout.setVisibility(View.GONE);
				}
			}, 500);
			activity.startActivityForResult(new Intent(activity, LoginActivity.class), LoginActivity.CODE_USER_STATUS);
			break;
		}
	}
	public void userTotal(){
        // Only a UserTotal result updates the counts; errors and the start callback leave them
        // unchanged.
        new NormalThread().execute4Post(getActivity(), "http://api.gift-portal.example/index.php", new NetBase() {
            @Override
            public void succeedOnResult(String tag, Object object) {
                if (object instanceof UserTotal) {
                    UserTotal userTotal = (UserTotal) object;
                    haoCount = userTotal.recordset.hao_count;
                    taohaoCount = userTotal.recordset.tao_hao_count;
                }
            }

            @Override
            public void failedOnError(String tag, int errorCode, String msg) {
            }

            @Override
            public void beginOnNetWork(String tag) {
            }
        }, new HandleJson() {
            @Override
            public Object HandlerJsonToEntity(String result) throws JsonSyntaxException {
                return new Gson().fromJson(result, UserTotal.class);
            }
        }, DataInterface.userTotal(userMsg == null ? "0" : userMsg.userinfo.userid));
    }



	private void initUserView() {
		// When logged out, only the logout button is hidden; the name text keeps whatever it
		// shows.
		if (userMsg != null) {
			tv_username.setText(userMsg.userinfo.username);
			drawableString = SharedPreferencesUtil.getStringData(getActivity(), userMsg.userinfo.userid, "");
			// The avatar is replaced only when a stored string exists for this user id; the empty
			// default leaves the current image.
			if (!drawableString.isEmpty()) {
				final Drawable drawable = stringToDrawable(drawableString);
				iv_header.setImageDrawable(drawable);
			}
			btn_logout.setText("退出：(" + userMsg.userinfo.username + ")");
			btn_logout.setVisibility(View.VISIBLE);
		} else {
			btn_logout.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns false and shows a toast when no user is held.
	 */
	private boolean checkLogin() {
		if (userMsg == null) {
			showToast("请先登录");
			return false;
		}
		return true;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// The user is reloaded when the fragment is shown again, as the login may have changed.
		if (!hidden) {
			LogUtil.i(TAG, "ishidden" + hidden);
			userMsg = UserCore.getInstance().getUserInfo(MemberFragment.this.getActivity());
			initUserView();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The counts are saved on every call, even when no fetch has completed and they are still
		// 0.
		super.onSaveInstanceState(outState);
		LogUtil.i(TAG, "缓存了数据");
		outState.putInt(HAOCOUNT, haoCount);
		outState.putInt(TAOHAOCOUNT, taohaoCount);
	}
	@Override
	public void callBack() {
		userMsg = UserCore.getInstance().getUserInfo(MemberFragment.this.getActivity());
		userTotal();
		initUserView();
	}

	/**
	 * 把字符串转为Drawable
	 */
	public synchronized Drawable stringToDrawable(String iconBase64) {
		// Android's Base64 throws IllegalArgumentException on malformed text. BitmapFactory
		// returns null for bytes that are not an image, which leaves the BitmapDrawable without a
		// bitmap.
		byte[] data = Base64.decode(iconBase64.getBytes(), Base64.DEFAULT);
		Drawable drawable = null;

		if (data != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			drawable = new BitmapDrawable(bitmap);
		}
		return drawable;
	}


}
