/*
 * Robolectric tests drive CrossPromotionController against the HTTP server that PlatformTest opens
 * on port 18080. They check which codes the controller posts to the recording handler, what it
 * saves in preferences and what its dialog does. fetch() clears the recorded codes, makes one
 * request, runs the main looper until the expected last code arrives, and then requires exactly 8,
 * 9 and that code. find() walks a dialog's view tree so that images, checkboxes and buttons can be
 * picked by their order in the layout.
 */
package com.ixnovio.platform.prelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ixnovio.platform.helper.AppHelper;
import com.ixnovio.platform.helper.PreferenceUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testing.Loop;
import testing.PlatformTest;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest extends PlatformTest {
	/**
	 * Preference key under which the test expects today's date to be saved, so it must equal the
	 * image URL that the server on port 18080 sends for the first promotion.
	 */
	private static final String FIRST_IMAGE = "http://127.0.0.1:18080/images/cp1.png";

	private void fetch(int last) throws Exception {
		// Clearing first lets the exact-list assertion see only this request's codes; Loop.until
		// fails the test after five seconds if the last code never arrives.
		messages.clear();
		CrossPromotionController.getInstance().getCrossPromotionAnnounce(activity, handler, false, false);
		Loop.until(() -> messages.contains(last));
		// A repeated code, a missing code or a different order fails here, not only a wrong last
		// code.
		assertEquals(List.of(8, 9, last), messages);
	}

	private static <T extends View> List<T> find(Dialog dialog, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The search starts at the window's decor view, so it covers the whole dialog, parents
		// before children and siblings in child order; the tests' indexes 0 and 1 depend on that
		// order.
		find(dialog.getWindow().getDecorView(), type, found);
		return found;
	}

	private static <T extends View> void find(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		// The instanceof test in the loop condition ends the recursion at leaf views without a
		// separate branch.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			find(((ViewGroup) view).getChildAt(i), type, found);
		}
	}

	@Test
	public void reportsPromotionsToTheHandler() throws Exception {
		fetch(14);
		// The same request against the same server ends with 14 the first time and 13 the second,
		// so the order of these two calls matters.
		fetch(13);
		// Both promotions are reported because no date has been saved for either of them in this
		// test.
		assertEquals(2, data.getStringArrayList("cp").size());
		assertTrue(data.getStringArrayList("cp").get(0).contains("cp1.png"));
		server.stop();
		// With the server stopped, the same request must end with 5 instead.
		fetch(5);
	}

	@Test
	public void answerWithoutListIsAnErrorOnlyForTheHandler() throws Exception {
		server.stop();
		HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18080), 0);
		AtomicInteger answered = new AtomicInteger();
		// Every path gets a JSON object with no promotion list; the declared length of 2 matches
		// the two body bytes.
		empty.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("{}".getBytes());
			exchange.close();
			answered.incrementAndGet();
		});
		empty.start();
		try {
			// An answer without the list ends with 5, the same as an unreachable server.
			fetch(5);
			CrossPromotionController.getInstance().getCrossPromotionAnnounce(activity, null, true, false);
			// Waiting for the second request shows that the call with a null handler reached the
			// server; the sleep and idle then let any late message arrive, so the assertion proves
			// nothing was added.
			Loop.until(() -> answered.get() == 2);
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(List.of(8, 9, 5), messages);
		} finally {
			empty.stop(0);
		}
	}

	@Test
	public void browsesPromotionsThenShowsTheAnnouncement() throws Exception {
		PreferenceUtils.saveInt(activity, "cpcount", 1);
		CrossPromotionController.getInstance().getCrossPromotionAnnounce(activity, null, true, false);
		// Waits until the dialog is showing and its first image holds a downloaded bitmap, so the
		// clicks act on a loaded promotion.
		Loop.until(() -> {
			CrossPromotionDialog dialog = CrossPromotionController.getInstance().crossPromotionDialog;
			return dialog != null && dialog.isShowing()
					&& find(dialog, ImageView.class).get(0).getDrawable() instanceof BitmapDrawable;
		});
		CrossPromotionDialog dialog = CrossPromotionController.getInstance().crossPromotionDialog;
		// With the checkbox ticked, clicking the second image saves today's date under the first
		// image's URL.
		find(dialog, CheckBox.class).get(0).setChecked(true);
		find(dialog, ImageView.class).get(1).performClick();
		assertEquals(AppHelper.formatDate(), PreferenceUtils.loadString(activity, FIRST_IMAGE, null));

		// Clicking the first image starts an activity for the promotion's link.
		find(dialog, ImageView.class).get(0).performClick();
		assertEquals("https://example.com/games/iron-tide", shadowOf(activity).getNextStartedActivity().getDataString());

		// Another click on the second image closes the dialog, and the alert titled Welcome
		// follows.
		find(dialog, ImageView.class).get(1).performClick();
		Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertFalse(dialog.isShowing());
		assertEquals("Welcome", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// Only the second promotion is still reported, because the first now has today's date
		// saved.
		fetch(13);
		assertEquals(1, data.getStringArrayList("cp").size());
		assertTrue(data.getStringArrayList("cp").get(0).contains("cp2.png"));
	}

	@Test
	public void retryViewRetriesAndCloses() throws Exception {
		// Built directly, without the controller, so only the dialog's retry view is exercised.
		CrossPromotionDialog dialog = new CrossPromotionDialog(activity, handler);
		dialog.show();
		dialog.showRetryViewFromCP();
		List<Button> buttons = find(dialog, Button.class);
		// The first button in layout order must post 15, and the second must close the dialog.
		buttons.get(0).performClick();
		Loop.until(() -> messages.contains(15));
		buttons.get(1).performClick();
		Loop.until(() -> !dialog.isShowing());
	}
}
