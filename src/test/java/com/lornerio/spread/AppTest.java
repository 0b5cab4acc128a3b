package com.lornerio.spread;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornerio.spread.tool.StaticProperty;
import com.lornerio.spread.ui.MainActivity;

import apistub.ApiServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import robohost.Host;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Runs the app's screens as its users do, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ApiServer server;

	@Before
	public void prepareHost() throws Exception {
		server = Host.prepare();
		StaticProperty.dlms.clear();// 新启动的进程
	}

	/** A request to the stand-in from elsewhere (another device of the same user). */
	protected static void call(String url) throws Exception {
		new java.net.URL(url).openStream().close();
	}

	/** The user menu of a started MainActivity. */
	protected static View menu(MainActivity main) {
		View menu = main.findViewById(R.id.menu_frame);
		waitFor("the menu's user", () -> !"读取中...".equals(text(menu, R.id.txtName)));
		return menu;
	}

	protected static void waitFor(String what, BooleanSupplier condition) {
		Host.waitFor(what, condition);
	}

	/** Lets the app's threads and the main looper run for a while. */
	protected static void idle() {
		long end = System.currentTimeMillis() + 500;
		waitFor("a moment", () -> System.currentTimeMillis() > end);
	}

	/** MainActivity from the launcher, once the splash is gone and the first list has loaded. */
	protected MainActivity startMain() {
		MainActivity main = start(MainActivity.class, null);
		ListView list = main.findViewById(R.id.listMenu);
		waitFor("the recommended list", () -> list.getAdapter() != null && list.getCount() > 1
				&& main.findViewById(R.id.imgLogoShow).getVisibility() == View.GONE);
		return main;
	}

	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** The screen is left for another one and then comes back (onRestart). */
	protected static void leaveAndReturn(Activity screen) {
		controllers.get(screen).pause().stop().restart().start().resume();
	}

	/** The screen is closed for good (onDestroy). */
	protected static void close(Activity screen) {
		controllers.get(screen).pause().stop().destroy();
	}

	protected static int downloads() {
		return shadowOf(downloadManager()).getRequestCount();
	}

	private static DownloadManager downloadManager() {
		return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** The queued download of a game, found by the id the app stored under the game's id. */
	protected static ShadowDownloadManager.ShadowRequest download(String gameId) {
		return shadowOf(shadowOf(downloadManager()).getRequest(prefs().getLong(gameId, -1)));
	}

	/**
	 * A queued game whose download failed, finished with no file left in the download folder, or
	 * left the system's list: a tap drops that game's record alone, and the next queues it again.
	 */
	protected static void droppedDownloadsQueueAgain(String gameId, View button) {
		prefs().edit().putLong("another game", 99).commit();
		for (int status : new int[] { DownloadManager.STATUS_FAILED, DownloadManager.STATUS_SUCCESSFUL, 0 }) {
			long queued = prefs().getLong(gameId, -1);
			if (status == 0) {
				downloadManager().remove(queued);
			} else {
				download(gameId).setStatus(status);
			}
			button.performClick();
			assertFalse(prefs().contains(gameId));
			button.performClick();
			assertNotEquals(queued, prefs().getLong(gameId, -1));
			assertEquals(DownloadManager.STATUS_PENDING, download(gameId).getStatus());
		}
		assertTrue(prefs().contains("another game"));
	}

	/** Starts the screen that the last click asked for, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !screen.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + screen.getSimpleName() + " to start, got " + next);
		}
		return start(screen, next);
	}

	/** The row view at a list position, scrolled into view. */
	protected static View row(ListView list, int position) {
		list.setSelection(position);
		waitFor("row " + position, () -> list.getFirstVisiblePosition() <= position
				&& list.getChildAt(position - list.getFirstVisiblePosition()) != null);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Goes to the footer and drags the list up with a finger there, which asks for the next page. */
	protected static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		waitFor("the footer", () -> list.getLastVisiblePosition() == list.getCount() - 1);
		float x = list.getWidth() / 2f;
		drag(list, x, 300, x, 100);
	}

	/** A finger goes down on the list, moves in ten even steps and lifts. */
	protected static void drag(ListView list, float fromX, float fromY, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	protected static void waitForText(Activity screen, int id, String expected) {
		waitFor(expected, () -> screen.findViewById(id) != null && expected.equals(text(screen, id)));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
