/*
 * Collects a suggestion and an email address and posts them, with the app version, to the gift
 * API. Clicking submit first validates both fields. It then sends the request, and the callback
 * shows the server message. Gson turns the response into SubmitEntity, and the success callback
 * acts only when it receives one.
 */
package com.syvotor.gift.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvotor.gift.DataInterface;
import com.syvotor.gift.HandleJson;
import com.syvotor.gift.NetBase;
import com.syvotor.gift.NormalThread;
import com.syvotor.gift.R;
import com.zenvono.framework.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 反馈界面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	//意见输入框
	public EditText et_suggest;
	//邮箱输入框
	public EditText et_email;
	//提交
	public TextView tv_submit;
	private View view_title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		view_title = findViewById(R.id.view_title);
		et_suggest = (EditText) findViewById(R.id.fankui_yijian);
		et_email = (EditText) findViewById(R.id.fankui_youxiang);
		tv_submit = (TextView) findViewById(R.id.fankui_tijiao);
		tv_submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Every click listened to here is the submit button, so the view is not checked.
		if (checkEt()) {
			submit();
		} else {
			Toast.makeText(this, "请检查您的意见和邮箱", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * check the editText
	 * 
	 * @return boolean
	 */
	private boolean checkEt() {
		String email = et_email.getText().toString();
		// An email only needs to be non-empty and contain "@". For example, "a@b" passes and "ab"
		// fails.
		if (TextUtils.isEmpty(email) || !email.contains("@")) {
			return false;
		}
		String suggest = et_suggest.getText().toString();
		if (TextUtils.isEmpty(suggest)) {
			return false;
		}
		return true;
	}

	/**
	 * Response shape: Gson fills status and msg from the JSON fields of the same names.
	 */
	private class SubmitEntity {
		public boolean status;
		public String msg;
	}

	private void submit() {
		new NormalThread().execute4Post(FeedBackActivity.this,
				"http://api.giftsite.example/index.php", new NetBase() {
					@Override
					public void beginOnNetWork(String path) {

					}

					@Override
					public void succeedOnResult(String path, Object result) {
						LogUtil.d("feedback", "s " + path);
						// Any result that is not a SubmitEntity, null included, is ignored with no
						// message.
						if (result instanceof SubmitEntity) {
							SubmitEntity submitEntity = (SubmitEntity) result;

							if (submitEntity.status) {
								// On success only the suggestion is cleared, so the email stays
								// filled for the next entry.
								et_suggest.setText("");
								Toast.makeText(FeedBackActivity.this,
										"提交成功 :" + submitEntity.msg,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(FeedBackActivity.this,
										"提交失败 :" + submitEntity.msg,
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void failedOnError(String path, int statecode,
							String msg) {

					}
				}, new HandleJson() {
					@Override
					public Object HandlerJsonToEntity(String result)
							throws JsonSyntaxException {
						return new Gson().fromJson(result, SubmitEntity.class);

					}
				}, DataInterface.getFeedback(
						et_suggest.getText().toString(), et_email.getText()
								.toString(), getString(R.string.app_version)));
	}
}
