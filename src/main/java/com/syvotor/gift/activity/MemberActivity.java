package com.syvotor.gift.activity;

import android.os.Bundle;

import com.syvotor.gift.R;
import com.syvotor.gift.fragment.MemberFragment;

public class MemberActivity extends BaseFragmentActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member);
		getSupportFragmentManager().beginTransaction().add(R.id.content, new MemberFragment()).commit();
	}
	
}
