/*
 * Hosts MemberFragment on its own and forwards a successful login result to the fragment's
 * callBack, as the main screen does for its member tab.
 */
package com.syvotor.gift.activity;

import android.content.Intent;
import android.os.Bundle;

import com.syvotor.gift.R;
import com.syvotor.gift.fragment.MemberFragment;

public class MemberActivity extends BaseFragmentActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member);
		// Added only on first creation; after recreation the restored fragment is found by its
		// container id.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.content, new MemberFragment()).commit();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// MemberFragment starts LoginActivity from this activity, as on the main screen's tab.
		if (requestCode == LoginActivity.CODE_USER_STATUS && resultCode == LoginActivity.CODE_SUCCESS) {
			((MemberFragment) getSupportFragmentManager().findFragmentById(R.id.content)).callBack();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
