/*
 * Exercises the search screen against the stub API through the activity and list fields that
 * open() sets. The pager indicator's titles tell the modes apart: hot games and history before a
 * search, and a gift count title after one. waitForGifts() polls for that title before rows are
 * read. The decor view is laid out again after each load so the row helpers see current children.
 * History outlives a screen, so the last test reopens the screen to check what was kept and
 * cleared.
 */
package com.syvotor.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvotor.gift.activity.GiftDetailActivity;
import com.syvotor.gift.activity.SearchActivity;
import com.syvotor.gift.activity.WeedOutGiftActivity;
import com.syvotor.gift.api.ApiServer;
import com.syvotor.gift.beans.Gift;
import com.zenvono.widget.ZenvoNoListView;

/** Search: hot games, keyword search with paging, and the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@BeforeClass
	public static void server() {
		ApiServer.start();
	}

	/**
	 * Set by open() and replaced on every call, so each test opens first, and the reopenings in
	 * the history test switch them to the new screen.
	 */
	private SearchActivity activity;
	private ListView list;

	/** Opens the search screen and waits for the hot games on its first page. */
	private void open() {
		activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// Laid out before the wait and again after it, so rows that arrived during the wait are
		// laid out when tests read them.
		Lists.layout(activity.getWindow().getDecorView());
		list = ((ZenvoNoListView) activity.findViewById(R.id.page_listView)).getRefreshableView();
		Ui.waitFor(() -> Lists.rows(list) > 0);
		Lists.layout(activity.getWindow().getDecorView());
	}

	private List<String> titles() {
		return Ui.texts(activity.findViewById(R.id.indicator));
	}

	private void search(String keyword) {
		EditText box = activity.findViewById(R.id.et_search);
		box.setText(keyword);
		// Submits the way a user pressing the keyboard's search key would, through the editor
		// action with the search IME id.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Waits until the first page lists gifts under its title "礼包(n)"; returns n. */
	private int waitForGifts() {
		// The wait needs both rows and a title carrying the same count. For example, 10 rows must
		// sit under "礼包(10)", which keeps a stale list from ending the wait.
		Ui.waitFor(() -> Lists.rows(list) > 0 && titles().get(0).equals("礼包(" + Lists.rows(list) + ")"));
		Lists.layout(activity.getWindow().getDecorView());
		return Lists.rows(list);
	}

	private ListView history() {
		ViewPager pager = activity.findViewById(R.id.pager);
		// Returns the pager's first ListView child and fails the test at once if the pager has
		// none.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof ListView) {
				return (ListView) pager.getChildAt(i);
			}
		}
		throw new AssertionError("no history page");
	}

	@Test
	public void hotGamesShowTwoARowAndATapSearchesOne() {
		open();
		assertEquals(Arrays.asList("热门搜索", "搜索历史"), titles());
		// Three rows of hot games; the first row's texts are its two game names, and tapping its
		// first image fills the box with the first name and searches it.
		assertEquals(3, Lists.rows(list));
		List<String> row = Ui.texts(Lists.row(list, list.getHeaderViewsCount()));
		assertEquals(2, row.size());
		Lists.row(list, list.getHeaderViewsCount()).findViewById(R.id.imageview1).performClick();
		assertEquals(row.get(0), ((TextView) activity.findViewById(R.id.et_search)).getText().toString());
		waitForGifts();
		assertTrue(Ui.texts(Lists.row(list, list.getHeaderViewsCount())).get(0).startsWith(row.get(0)));
	}

	@Test
	public void keywordSearchPagesRefreshesOpensAGiftAndClears() {
		open();
		ZenvoNoListView pages = activity.findViewById(R.id.page_listView);
		TextView footer = activity.findViewById(R.id.state_text_view);
		search("礼包");
		assertEquals(10, waitForGifts());
		// Scrolls to the end for the next page until the footer shows the end text, nine times at
		// most. Each wait ends when rows grow or the end text appears, so a short last page does
		// not stall it.
		for (int page = 1; page < 10 && !"没有更多了".equals(footer.getText().toString()); page++) {
			final int before = Lists.rows(list);
			Lists.scrollToEnd(pages);
			Ui.waitFor(() -> Lists.rows(list) > before || "没有更多了".equals(footer.getText().toString()));
		}
		int total = waitForGifts();
		assertTrue(total > 10);
		assertEquals("没有更多了", footer.getText().toString());

		// Neither a tap on the search icon with the same keyword nor a blank two-space keyword
		// resets the list: the row count stays at the paged total.
		activity.findViewById(R.id.iv_search).performClick();
		assertEquals(total, Lists.rows(list));
		search("  ");
		assertEquals(total, Lists.rows(list));

		// A pull refresh reloads from the first page, so the list drops back to 10 rows.
		Lists.pull(pages);
		Ui.waitFor(() -> Lists.rows(list) == 10);
		assertEquals(10, waitForGifts());
		int position = list.getHeaderViewsCount();
		Gift gift = (Gift) list.getItemAtPosition(position);
		list.performItemClick(Lists.row(list, position), position, list.getItemIdAtPosition(position));
		Intent next = shadowOf(activity).getNextStartedActivity();
		// A gift with tao equal to 1 opens WeedOutGiftActivity and any other opens
		// GiftDetailActivity; either way, haoid goes along as an extra.
		assertEquals((gift.tao == 1 ? WeedOutGiftActivity.class : GiftDetailActivity.class).getName(), next.getComponent().getClassName());
		assertEquals(gift.haoid, next.getIntExtra("haoid", -1));

		((TextView) activity.findViewById(R.id.et_search)).setText("");
		// Emptying the box, without a search action, brings back the hot games title and their 3
		// rows.
		assertEquals("热门搜索", titles().get(0));
		assertEquals(3, Lists.rows(list));
	}

	@Test
	public void historyIsKeptSearchedFromAndCleared() {
		open();
		search("三国");
		int found = waitForGifts();
		search("至尊");
		Ui.waitFor(() -> titles().get(0).equals("礼包(1)"));
		search("三国"); // a keyword of this visit again: the visit's keywords are still saved
		Ui.waitFor(() -> titles().get(0).equals("礼包(" + found + ")"));
		// Finishing the screen lets the next open() start a new one, which must still list this
		// visit's keywords.
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());

		open();
		ListView history = history();
		List<String> kept = Ui.texts(history);
		// Compared as sets, since the order of history rows is not checked.
		assertEquals(new HashSet<String>(Arrays.asList("三国", "至尊", "清除历史记录")), new HashSet<String>(kept));
		// the divider above 清除历史记录 is no keyword: a tap on it does nothing
		Lists.tap(history, history.getChildAt(kept.size() - 1));
		assertEquals("", ((TextView) activity.findViewById(R.id.et_search)).getText().toString());
		Lists.tap(history, history.getChildAt(kept.indexOf("三国")));
		assertEquals("三国", ((TextView) activity.findViewById(R.id.et_search)).getText().toString());
		assertEquals(found, waitForGifts());
		// The last adapter position is the clear row; clicking it empties the history, so no text
		// is left after the layout.
		history.performItemClick(history.getChildAt(history.getCount() - 1), history.getCount() - 1, 0);
		Lists.layout(activity.getWindow().getDecorView());
		assertEquals(Arrays.asList(), Ui.texts(history));
		activity.findViewById(R.id.back).performClick();

		open();
		// On a newly opened screen the adapter counts only its footer, so no keyword survives the
		// clearing.
		assertEquals(0, history().getAdapter().getCount() - history().getFooterViewsCount());
	}
}
