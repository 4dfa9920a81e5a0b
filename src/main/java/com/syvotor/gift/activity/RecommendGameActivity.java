/*
 * Presents three recommended games held by the application and reports the user's choice to the
 * caller as a result code before closing. The buttons for the three games set 1001, 1002 and 1003,
 * and install sets 1004. Ignore closes without setting a result, so the caller sees the default
 * canceled result. MainTabActivity turns these codes into data 1 to 4 for DownLoadActivity.
 */
package com.syvotor.gift.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvotor.gift.GiftApplication;
import com.syvotor.gift.R;
import com.zenvono.framework.utils.ImageLoader4nostra13;
import com.zenvono.widget.RoundedImageView;

public class RecommendGameActivity extends Activity implements View.OnClickListener {
	private GiftApplication giftApplication;
	private Button bt_game1_down, bt_ignore, bt_install;
	private TextView tv_game2_down, tv_game3_down, tv_game1_name, tv_game2_name,
			tv_game2_count, tv_game3_name, tv_game3_count;
	private RoundedImageView riv_game2, riv_game3;
	private ImageView iv_bg;

	/**
	 * setFinishOnTouchOutside needs API 11 (Honeycomb), hence the target annotation; passing false
	 * keeps a touch outside the window from closing it.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		giftApplication = GiftApplication.getApplication();
		setFinishOnTouchOutside(false);

		setContentView(R.layout.syvotor_game_recommend);
		bindListener();

	}

	private void bindListener() {
		iv_bg = (ImageView) findViewById(R.id.syvotor_bg_game1);
		tv_game1_name = (TextView) findViewById(R.id.syvotor_tv_game1_name);
		bt_game1_down = (Button) findViewById(R.id.syvotor_bt_game1_down);

		riv_game2 = (RoundedImageView) findViewById(R.id.syvotor_riv_game2);
		tv_game2_name = (TextView) findViewById(R.id.syvotor_tv_game2_name);
		tv_game2_count = (TextView) findViewById(R.id.syvotor_tv_game2_count);
		tv_game2_down = (TextView) findViewById(R.id.syvotor_tv_game2_down);

		riv_game3 = (RoundedImageView) findViewById(R.id.syvotor_riv_game3);
		tv_game3_name = (TextView) findViewById(R.id.syvotor_tv_game3_name);
		tv_game3_count = (TextView) findViewById(R.id.syvotor_tv_game3_count);
		tv_game3_down = (TextView) findViewById(R.id.syvotor_tv_game3_down);

		bt_ignore = (Button) findViewById(R.id.syvotor_bt_ingore);
		bt_install = (Button) findViewById(R.id.syvotor_bt_install);

		// Texts and images are filled only when all three games are present; otherwise the
		// layout's defaults stay, but every button still works. Install counts read like 1200人已安装.
		if (giftApplication.game1 != null && giftApplication.game2 != null
				&& giftApplication.game3 != null) {

			tv_game1_name.setText(giftApplication.game1.getGamename());
			tv_game2_name.setText(giftApplication.game2.getGamename());
			tv_game2_count.setText(giftApplication.game2.getCount() + "人已安装");
			tv_game3_name.setText(giftApplication.game3.getGamename());
			tv_game3_count.setText(giftApplication.game3.getCount() + "人已安装");

			// The first game's thumbnail fills the background image, and the other two fill the
			// rounded icons.
			ImageLoader4nostra13.getInstance().displayImage(
					giftApplication.game1.getThumb(), iv_bg,
					R.color.default_bg);
			ImageLoader4nostra13.getInstance().displayImage(
					giftApplication.game2.getThumb(), riv_game2,
					R.color.default_bg);
			ImageLoader4nostra13.getInstance().displayImage(
					giftApplication.game3.getThumb(), riv_game3,
					R.color.default_bg);

		}

		// All five controls share this activity's onClick, which tells them apart by view id.
		bt_game1_down.setOnClickListener(this);
		tv_game2_down.setOnClickListener(this);
		tv_game3_down.setOnClickListener(this);
		bt_ignore.setOnClickListener(this);
		bt_install.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.syvotor_bt_game1_down:
			setResult(1001);
			finish();
			break;
		case R.id.syvotor_tv_game2_down:
			setResult(1002);
			finish();
			break;
		case R.id.syvotor_tv_game3_down:
			setResult(1003);
			finish();
			break;
		case R.id.syvotor_bt_ingore:
			finish();
			break;
		case R.id.syvotor_bt_install:
			setResult(1004);
			finish();
			break;

		}

	}

}
