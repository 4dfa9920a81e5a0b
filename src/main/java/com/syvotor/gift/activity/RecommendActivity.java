/*
 * Shows the GiftMainRecommend fragment under a title reading 推荐礼包 and passes code-check results to
 * that fragment's adapter.
 */
package com.syvotor.gift.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvotor.gift.R;
import com.syvotor.gift.fragment.GiftMainRecommend;

/**
 * 推荐礼包
 */
public class RecommendActivity extends BaseFragmentActivity {

	private View view_title;
	private TextView textView;
	GiftMainRecommend giftMainRecommend;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_title);
		view_title = findViewById(R.id.view_title);
		// a recreated screen keeps the fragment the system restored
		giftMainRecommend = (GiftMainRecommend) getSupportFragmentManager().findFragmentById(R.id.content);
		if (giftMainRecommend == null) {
			giftMainRecommend = new GiftMainRecommend();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content, giftMainRecommend).commit();
		}
		textView = (TextView) findViewById(R.id.tv_title);
		textView.setText("推荐礼包");
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A successful check passes the gift id (0 if the extra is missing), code and sid to the
		// adapter, and a failed one calls the no-argument callBack; other results are ignored.
		if (requestCode == CheckActivity.REQUEST_CHECK_RESULT) {
			if (resultCode == CheckActivity.SUCCESS) {
				int id = data.getIntExtra("id", 0);
				String code = data.getStringExtra("code");
				String sid = data.getStringExtra("sid");
				giftMainRecommend.giftRecommendAdapter
						.callBack(id, code, sid);
			} else if (resultCode == CheckActivity.FAILED) {
				giftMainRecommend.giftRecommendAdapter.callBack();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
