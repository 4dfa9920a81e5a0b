/*
 * Shows two tappable text rows and the app version name. Tapping a row passes its text to
 * AppUtil.copy, shows a short toast and highlights that row.
 */
package com.syvotor.gift.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvotor.gift.R;
import com.syvotor.gift.util.AppUtil;

/**
 * 
 * 关于
 */
public class AboutActivity extends BaseFragmentActivity {

	private View view_title;
	private TextView mVersionNameTv;
	private TextView tv_qq;
	private TextView tv_weixin;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initViews();
	}

	private void initViews() {
		view_title = findViewById(R.id.view_title);
		// tv_qq is bound to the view with id tv_sina, and mVersionNameTv below is bound to
		// tv_email. The field names do not match their layout ids.
		tv_qq = (TextView) findViewById(R.id.tv_sina);
		tv_weixin = (TextView) findViewById(R.id.tv_weixin);
		tv_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				copyQQ();
				setBackGround(tv_qq);
			}
		});
		tv_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				copyWeiXin();
				setBackGround(tv_weixin);
			}
		});
		mVersionNameTv = (TextView) findViewById(R.id.tv_email);
		mVersionNameTv.setText(AppUtil.getVersionName(this));
	}

	private void copyQQ() {
		AppUtil.copy(tv_qq.getText().toString(), this);
		Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
	}

	private void copyWeiXin() {
		AppUtil.copy(tv_weixin.getText().toString(), this);
		Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Both rows are reset to bg_focus before the tapped one is marked, so only one row shows the
	 * selected colour at a time.
	 */
	private void setBackGround(TextView view) {
		tv_weixin.setBackgroundResource(R.color.bg_focus);
		tv_qq.setBackgroundResource(R.color.bg_focus);
		view.setBackgroundResource(R.color.selected);
	}

}
