/*
 * Small checks of pieces the screens rely on, each exercised alone: the event bus, the date
 * formatter, the HTTP helpers, the related-gift adapter and the pull list's touch handling. Only
 * the HTTP check starts its own server, on a loopback port the system picks. The event check runs
 * on the main looper, which Robolectric advances only when the test idles it.
 */
package com.syvotor.gift;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.syvotor.gift.adapter.RelationGiftAdapter;
import com.syvotor.gift.api.ApiServer;
import com.syvotor.gift.beans.Gift;
import com.syvotor.gift.eventbus.EventBus;
import com.syvotor.gift.util.CountUtils;
import com.syvotor.gift.util.HttpUtil;
import com.zenvono.widget.ZenvoNoListView;

/** Rules the screens rest on: event delivery, times, replies, gift names and list gestures. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@BeforeClass
	public static void server() {
		ApiServer.start();
	}

	static class Ping {
	}

	@Test
	public void aSubscriberThatUnregistersWhileHandlingAnEventStopsHearingIt() {
		// A one-element array lets the anonymous subscriber count deliveries, since it can only
		// capture effectively final locals.
		final int[] heard = new int[1];
		EventBus.register(new Object() {
			@EventBus.onReceive
			public void on(Ping ping) {
				heard[0]++;
				// Unregistering from inside the handler must take effect before the next post.
				// Idling the looper after each post delivers it, so a count of 1 shows the second
				// post was dropped.
				EventBus.unRegister(this);
			}
		});
		EventBus.post(new Ping());
		shadowOf(Looper.getMainLooper()).idle();
		EventBus.post(new Ping());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, heard[0]);
	}

	@Test
	public void anAfternoonTimeReadsOnTheTwentyFourHourClock() throws Exception {
		// The time is parsed in the default time zone and passed as whole seconds in string form.
		// Getting "14:30" back rather than "02:30" shows the formatter uses the 24-hour clock.
		long seconds = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2025-03-20 14:30").getTime() / 1000;
		assertEquals("2025-03-20 14:30", CountUtils.getSpecificDate("" + seconds));
	}

	@Test
	public void aReplyWithoutCharsetIsReadAsUtf8() throws Exception {
		// Port 0 lets the system choose a free port; the actual address and port are read back
		// below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			byte[] body = "{\"msg\":\"领取成功\"}".getBytes(UTF_8);
			// The reply names a content type with no charset, so the helpers must decode the body
			// as UTF-8 for the Chinese text to come back intact.
			ex.getResponseHeaders().set("Content-Type", "text/html");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			String url = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/index.php";
			assertEquals("{\"msg\":\"领取成功\"}", HttpUtil.postRequest(url, new HashMap<String, String>()));
			// The cookie-carrying request is checked as well, since it reads the reply body
			// separately from the plain POST.
			assertEquals("{\"msg\":\"领取成功\"}", HttpUtil.postCookie(url, new HashMap<String, String>(), "session"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aGiftRowReusedForTheNextGiftShowsItsNameCategoryAndText() {
		Context context = RuntimeEnvironment.getApplication();
		RelationGiftAdapter adapter = new RelationGiftAdapter(LayoutInflater.from(context));
		Gift next = new Gift();
		next.gamename = "星辰传说";
		next.category = "新手卡";
		next.gift = "金币x1000";
		// The first gift is empty, so its row shows only the bare suffix text. The filled second
		// gift is then rendered into that same row.
		adapter.setData(Arrays.asList(new Gift(), next));
		FrameLayout parent = new FrameLayout(context);
		View row = adapter.getView(0, null, parent);
		assertEquals("礼包", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		// The adapter must reuse the view it is given. The checks after this catch state left over
		// from the empty gift, such as the type and gift views not being visible.
		assertSame(row, adapter.getView(1, row, parent));
		assertEquals("星辰传说礼包", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_type).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_gift).getVisibility());
	}

	@Test
	public void aRightSwipeOnAListNeedsNoSwipeCallback() {
		ZenvoNoListView list = new ZenvoNoListView(RuntimeEnvironment.getApplication());
		list.interceptHorizontal(true);
		// There is no assertion: the test passes if a 290 px rightward drag completes without an
		// exception while horizontal interception is on and no swipe callback is set.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 110, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 110, 0));
	}
}
