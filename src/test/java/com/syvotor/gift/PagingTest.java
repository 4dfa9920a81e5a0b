/*
 * Checks that three paged gift screens recover when their first page fails. The shared helper
 * holds the order that matters: network off before the screen is built, a wait until the footer
 * shows the reload text, network on, then a tap on the footer. Only after that does the test count
 * the rows the stub server returns.
 */
package com.syvotor.gift;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syvotor.gift.activity.RecommendActivity;
import com.syvotor.gift.activity.RelationGiftActivity;
import com.syvotor.gift.activity.TaohaoActivity;
import com.syvotor.gift.api.ApiServer;
import com.zenvono.widget.ZenvoNoListView;

/** Gift lists whose first page failed: the footer's retry loads that first page. */
@RunWith(RobolectricTestRunner.class)
public class PagingTest {

	@BeforeClass
	public static void server() {
		ApiServer.start();
	}

	/** Opens the screen off the network, waits for the failed first page, retries online. */
	private static int retried(Class<? extends Activity> type, Intent intent) {
		// Offline is set before setup() so that the first page request made while the screen is
		// created fails; set later, the page would load and the footer would never show the reload
		// text.
		Lists.offline(RuntimeEnvironment.getApplication(), true);
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		final TextView footer = screen.findViewById(R.id.state_text_view);
		Ui.waitFor(() -> screen.getString(R.string.fail_to_reload).equals(footer.getText().toString()));
		// Back online before the tap, so the retried request reaches the stub server.
		Lists.offline(screen, false);
		ZenvoNoListView list = screen.findViewById(R.id.page_listView);
		Lists.footer(list).performClick();
		final ListView rows = list.getRefreshableView();
		Ui.waitFor(() -> Lists.rows(rows) > 0);
		return Lists.rows(rows);
	}

	@Test
	public void aFirstPageThatFailedComesOnTheFootersRetry() {
		assertEquals(10, retried(RecommendActivity.class, new Intent()));
		assertEquals(10, retried(TaohaoActivity.class, new Intent()));
		// RelationGiftActivity lists one game's gifts, chosen by the "gameid" extra, so for game 1
		// it yields the stub's 3 rows where the other two screens fill 10.
		assertEquals(3, retried(RelationGiftActivity.class, new Intent().putExtra("gameid", "1")));
	}
}
