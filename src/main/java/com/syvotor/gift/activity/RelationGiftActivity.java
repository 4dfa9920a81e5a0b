/*
 * Hosts a GiftRelevanceFragment for one game, which comes from the intent as a serialized Game or,
 * only when that is absent, as a gameid string.
 */
package com.syvotor.gift.activity;

import android.os.Bundle;
import android.view.View;

import com.syvotor.gift.R;
import com.syvotor.gift.beans.Game;
import com.syvotor.gift.fragment.GiftRelevanceFragment;

public class RelationGiftActivity extends BaseFragmentActivity {
	private View view_title;
	public String gameid;
	public Game game;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relation_gift);
		view_title = findViewById(R.id.view_title);
		game = (Game) getIntent().getSerializableExtra("game");
		if (game == null) {
			gameid = getIntent().getStringExtra("gameid");
		}
		// On recreation the fragment manager restores the existing fragment, so adding another
		// would duplicate it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.content, new GiftRelevanceFragment()).commitAllowingStateLoss();
		}
	}


}
