/*
 * Shows the logged-in user's avatar, name, email, phone, amount and count, read once from UserCore
 * when the screen is created.
 */
package com.syvotor.gift.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvotor.gift.R;
import com.zenvono.framework.utils.ImageLoader4nostra13;
import com.zenvono.helper.user.LoginUserMsg;
import com.zenvono.helper.user.UserCore;

/**
 * 个人信息：当前登录用户的资料
 */
public class ProfileActivity extends BaseActivity {

	private View view_title;
	private LoginUserMsg userMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		view_title = findViewById(R.id.view_title);
		// Read on every creation, so a logout since the last visit closes the screen before any
		// view is filled.
		userMsg = UserCore.getInstance().getUserInfo(this);
		// 只在登录后打开；已退出登录时关闭
		if (userMsg == null) {
			finish();
			return;
		}
		ImageLoader4nostra13.getInstance().displayImage(userMsg.userinfo.avater,
				(ImageView) findViewById(R.id.my_civ_icon), R.drawable.ic_launcher);
		((TextView) findViewById(R.id.tv_name)).setText(userMsg.userinfo.username);
		((TextView) findViewById(R.id.tv_email)).setText(userMsg.userinfo.email);
		((TextView) findViewById(R.id.tv_phone_number)).setText(userMsg.userinfo.mobile);
		((TextView) findViewById(R.id.tv_amount)).setText(userMsg.userinfo.amount);
		((TextView) findViewById(R.id.tv_count)).setText(userMsg.haocount);
	}
}
