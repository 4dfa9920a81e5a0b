/*
 * Hosts MyGiftFragment in the content container of the list layout.
 */
package com.syvotor.gift.activity;

import android.os.Bundle;

import com.syvotor.gift.R;
import com.syvotor.gift.fragment.MyGiftFragment;

/**
 * 我的礼包
 */
public class MyGiftActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// After recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content, new MyGiftFragment()).commit();
		}
	}
}
