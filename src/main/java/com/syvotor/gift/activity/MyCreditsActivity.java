/*
 * Shows the user's coin balance, with one action that closes the screen with result 302 and one
 * that opens CostRecorderActivity. The result defaults to 303 if the screen is left any other way.
 * onResume reads the user info again, so the balance is current after returning from the record
 * screen.
 */
package com.syvotor.gift.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvotor.gift.R;
import com.zenvono.helper.user.LoginUserMsg;
import com.zenvono.helper.user.UserCore;

public class MyCreditsActivity extends BaseActivity implements View.OnClickListener {

	private LoginUserMsg userMsg;
	private TextView creditsView;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credits);
		creditsView = (TextView) findViewById(R.id.tv_credits_count);
		findViewById(R.id.tv_credits_gain).setOnClickListener(this);
		findViewById(R.id.tv_credits_recorder).setOnClickListener(this);
		setResult(303);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateCredits();
	}
	
	public void updateCredits() {
		// A null user leaves the balance text unchanged.
		userMsg = UserCore.getInstance().getUserInfo(this);
		if (userMsg != null) {
			creditsView.setText("您现有金币" + userMsg.userinfo.amount);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_credits_gain :
			setResult(302);
			finish();
			break;
		case R.id.tv_credits_recorder :
			startActivity(new Intent(this, CostRecorderActivity.class));
			break;
		}
	}
}
