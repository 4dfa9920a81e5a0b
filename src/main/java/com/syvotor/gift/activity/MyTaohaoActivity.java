/*
 * Shows MyTaohaoFragment in the list layout's content area, adding it only on first creation so
 * that a recreated screen keeps the fragment the system restored.
 */
package com.syvotor.gift.activity;

import android.os.Bundle;
import android.view.View;

import com.syvotor.gift.R;
import com.syvotor.gift.fragment.MyTaohaoFragment;

/**
 * 我的淘号
 */
public class MyTaohaoActivity extends BaseFragmentActivity {

	private View view_title;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		view_title = findViewById(R.id.view_title);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content, new MyTaohaoFragment()).commit();
		}
	}
}
