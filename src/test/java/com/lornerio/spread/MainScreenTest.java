/*
 * Drives MainActivity under Robolectric against the server object inherited from AppTest, covering
 * the splash logo, the update panel, the recommended-games list, the pack hall, row downloads,
 * pack claims, the sliding menu and the offline guards. Each test starts its own activity and sees
 * the server's answers only through its views, so most checks first wait for a view state and then
 * assert on it. Server properties changed before a start shape what that start receives. Downloads
 * queued by taps are counted across the whole test.
 */
package com.lornerio.spread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.lornerio.spread.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen: splash, update check, the two lists, downloads and claims, the menu. */
public class MainScreenTest extends AppTest {

	@Test
	public void splashShowsTheLogoThenHidesIt_andATapOpensItsUrl() {
		// setup() runs create, start and resume and makes the window visible, so the splash begins
		// at once.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View logo = main.findViewById(R.id.imgLogoShow);
		waitFor("the logo", () -> logo.getVisibility() == View.VISIBLE);
		// While the logo is up, the guide layer is already gone, so the logo is what a tap
		// reaches.
		assertEquals(View.GONE, main.findViewById(R.id.rltGuide).getVisibility());
		logo.performClick();
		// The tap must start a VIEW intent for the server address; getNextStartedActivity also
		// takes that intent off the queue.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://api.example/", open.getDataString());
		// The logo then hides by itself, with no further input.
		waitFor("the logo to hide after stop_time", () -> logo.getVisibility() == View.GONE);
	}

	@Test
	public void withoutALogoImageTheGuideFades() {
		// An empty app_pic1 leaves no logo to show, so the guide fades out instead.
		server.app.addProperty("app_pic1", "");
		MainActivity main = startMain();
		waitFor("the guide to fade", () -> main.findViewById(R.id.rltGuide).getVisibility() == View.GONE);
	}

	@Test
	public void newerVersionShowsTheUpdatePanel_updateQueuesTheApk() {
		MainActivity main = startMain();
		waitFor("the update panel", () -> main.findViewById(R.id.rltUpdate).getVisibility() == View.VISIBLE);
		assertEquals("最新版本：1.0.0.2", text(main, R.id.txtVNew));
		assertEquals("新版大小：3.2MB", text(main, R.id.txtVSize));
		assertTrue(text(main, R.id.txtVContent).contains("新增礼包大厅"));
		main.findViewById(R.id.btnUpdate).performClick();
		// One tap queues exactly one download, and the panel switches to its progress line, whose
		// text carries a KB/S rate.
		assertEquals(1, downloads());
		assertEquals(View.VISIBLE, main.findViewById(R.id.lltUpdateing).getVisibility());
		waitFor("the progress line", () -> text(main, R.id.txtUpdateingInfo).contains("KB/S"));
		// Marking download 557 failed must close the panel. A later start offers the update again,
		// and a new tap queues it anew, so its status reads PENDING rather than FAILED.
		download("557").setStatus(DownloadManager.STATUS_FAILED);
		waitFor("the panel to close", () -> main.findViewById(R.id.rltUpdate).getVisibility() == View.GONE);
		MainActivity again = startMain();// a failed update downloads anew
		waitFor("the update panel", () -> again.findViewById(R.id.rltUpdate).getVisibility() == View.VISIBLE);
		again.findViewById(R.id.btnUpdate).performClick();
		assertEquals(DownloadManager.STATUS_PENDING, download("557").getStatus());
	}

	@Test
	public void noUpdateHidesThePanel_andTheSameVersionShowsNone() {
		MainActivity main = startMain();
		waitFor("the update panel", () -> main.findViewById(R.id.rltUpdate).getVisibility() == View.VISIBLE);
		// Declining hides the panel at once, without any wait.
		main.findViewById(R.id.btnNoUpdate).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.rltUpdate).getVisibility());

		// With apk_version set to 1001 the next start shows no panel; waiting for the registered
		// name first gives that start time to finish its calls before the panel is checked.
		server.update.addProperty("apk_version", "1001");
		MainActivity again = startMain();
		waitFor("the registration", () -> text(again, R.id.txtName).equals("玩家1"));
		assertEquals(View.GONE, again.findViewById(R.id.rltUpdate).getVisibility());
	}

	@Test
	public void recommendedGamesListAndPageUntilTheEnd() {
		MainActivity main = startMain();
		ListView list = main.findViewById(R.id.listMenu);
		// The adapter counts one row more than the games, the load-more footer, so page one holds
		// five games.
		assertEquals(5, list.getAdapter().getCount() - 1);
		View first = row(list, 0);
		assertEquals("本周推荐：星际远征", text(first, R.id.txtName));
		assertEquals("12", text(first, R.id.txtComment));
		assertEquals("7.5", text(first, R.id.txtPf));
		assertTrue(text(first, R.id.txtLook).matches("\\d+"));
		scrollToEnd(list);
		// Page two brings the count to 8, which is 7 games plus the footer, so the seventh game
		// sits at index 6. A second scroll finds nothing more, and the footer shows the end
		// message.
		waitFor("page 2", () -> list.getAdapter().getCount() == 8);
		assertEquals("本周推荐：海岛求生", text(row(list, 6), R.id.txtName));
		scrollToEnd(list);
		waitForText(main, R.id.tv_load_more, "没有推荐游戏了");
	}

	@Test
	public void downloadFromAGameRow() {
		MainActivity main = startMain();
		ListView list = main.findViewById(R.id.listMenu);
		// The first tap queues one download and shows its prompt inside content_frame.
		row(list, 0).findViewById(R.id.imgDownload).performClick();
		assertEquals(1, downloads());
		assertEquals("已经加入下载列表，可在“下载管理”频道管理", text(main.findViewById(R.id.content_frame), R.id.txtPrompt));
		// A second tap on the same game queues nothing and says it is already downloading. Row 4
		// carries a bad address, so its tap fails and the count stays at one.
		row(list, 0).findViewById(R.id.imgDownload).performClick();
		assertEquals("亲，已经在下载了", text(main.findViewById(R.id.content_frame), R.id.txtPrompt));
		row(list, 4).findViewById(R.id.imgDownload).performClick();
		assertEquals("下载失败，下载地址有错", text(main.findViewById(R.id.content_frame), R.id.txtPrompt));
		assertEquals(1, downloads());
		droppedDownloadsQueueAgain("501", row(list, 0).findViewById(R.id.imgDownload));
	}

	@Test
	public void packHallListsPacksOpensInfoAndPages() {
		MainActivity main = startMain();
		ListView list = main.findViewById(R.id.listMenu);
		scrollToEnd(list);// 值得玩 paged first: the hall still opens at its first page
		waitFor("games page 2", () -> list.getAdapter().getCount() == 8);
		main.findViewById(R.id.btnPacks).performClick();
		waitForText(main, R.id.txtTitle, "礼包大厅");
		// Ten packs plus the footer make up the hall's first page.
		assertEquals(10, list.getAdapter().getCount() - 1);
		View first = row(list, 0);
		assertEquals("星际远征", text(first, R.id.txtGameName));
		assertEquals("新手礼包", text(first, R.id.txtPacksName));
		// 2/2 means both codes are still left, and the progress bar is then as wide as its full
		// track.
		assertEquals("2/2", text(first, R.id.txtSchedule));
		assertEquals(first.findViewById(R.id.vScheduleMax).getLayoutParams().width,
				first.findViewById(R.id.vSchedule).getLayoutParams().width);
		View info = first.findViewById(R.id.rltCtInfo);
		// Tapping the detail area toggles the info panel: the first tap opens it and the second
		// shuts it.
		first.findViewById(R.id.rltLibaoxiangqing).performClick();
		assertEquals(View.VISIBLE, info.getVisibility());
		assertTrue(text(first, R.id.txtPacksInfo).contains("金币x100"));
		first.findViewById(R.id.rltLibaoxiangqing).performClick();
		assertEquals(View.GONE, info.getVisibility());
		first.findViewById(R.id.imgDownload).performClick();
		assertEquals("已经加入下载列表，可在“下载管理”频道管理", text(main.findViewById(R.id.content_frame), R.id.txtPrompt));
		assertEquals(1, downloads());
		droppedDownloadsQueueAgain("501", first.findViewById(R.id.imgDownload));
		scrollToEnd(list);
		// Page two adds two packs, giving 13, which is 12 packs plus the footer.
		waitFor("page 2", () -> list.getAdapter().getCount() == 13);
		scrollToEnd(list);
		waitForText(main, R.id.tv_load_more, "没有更多礼包了");
	}

	@Test
	public void claimAPackShowsItsCode_aSecondTapDoesNothing_andNoCodeLeftShowsNone() throws Exception {
		for (String uid : new String[] { "2", "3" }) {// others take both codes of the first pack
			call("http://api.example/e/api/packs/receivePacks.php?id=300&uid=" + uid + "&client_type=1");
		}
		MainActivity main = startMain();
		ListView list = main.findViewById(R.id.listMenu);
		main.findViewById(R.id.btnPacks).performClick();
		waitForText(main, R.id.txtTitle, "礼包大厅");
		// Pack 300 in row 0 has no codes left after the two claims above, so the claim is made on
		// row 1, whose code is GIFT30100.
		View get = row(list, 1).findViewById(R.id.imgGet);
		get.performClick();
		waitFor("the claim panel", () -> main.findViewById(R.id.rltPacksGet).getVisibility() == View.VISIBLE);
		assertEquals("GIFT30100", text(main, R.id.txtKey));
		assertTrue(text(main, R.id.txtPacksInfo).contains("至尊礼包"));
		// A successful claim swaps the button's background to packs_get_none. From then on a
		// second tap opens no panel, even after the queue has gone idle.
		assertEquals(R.drawable.packs_get_none, shadowOf(get.getBackground()).getCreatedFromResId());
		main.findViewById(R.id.btnPacksOk).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.rltPacksGet).getVisibility());
		get.performClick();
		idle();
		assertEquals(View.GONE, main.findViewById(R.id.rltPacksGet).getVisibility());
		// Row 0 shows 0/2 after the two claims made up front; claiming it still opens the panel,
		// but with an empty code.
		assertEquals("0/2", text(row(list, 0), R.id.txtSchedule));
		row(list, 0).findViewById(R.id.imgGet).performClick();
		waitFor("the claim panel", () -> main.findViewById(R.id.rltPacksGet).getVisibility() == View.VISIBLE);
		assertEquals("", text(main, R.id.txtKey));
	}

	@Test
	public void menuButtonOpensAndClosesTheUserMenu() {
		MainActivity main = startMain();
		View content = main.findViewById(R.id.content_frame);
		// An open menu shifts content_frame to the right, so a translationX above zero is the
		// visible sign, and closing brings it back to zero. mSlidingMenu is static and is read
		// straight off the class.
		main.findViewById(R.id.imgMenu).performClick();
		waitFor("the menu to open", () -> content.getTranslationX() > 0);
		assertTrue(MainActivity.mSlidingMenu.isMenuShowing());
		// The open menu also shows the registered name once it arrives.
		waitForText(main, R.id.txtName, "玩家1");
		main.findViewById(R.id.imgMenu).performClick();
		waitFor("the menu to close", () -> content.getTranslationX() == 0);
		assertFalse(MainActivity.mSlidingMenu.isMenuShowing());
	}

	@Test
	public void withoutNetworkEveryGuardedEntryWarns() {
		MainActivity main = startMain();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Only the active network is cleared; the original info is kept so it can be restored
		// further down.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Each of these four entries must toast the network error instead of acting. The toasts
		// are reset on every pass so that toast() reads only this tap's message.
		for (int id : new int[] { R.id.imgMenu, R.id.btnPacks, R.id.imgDianping, R.id.imgTijiao }) {
			ShadowToast.reset();
			main.findViewById(id).performClick();
			assertEquals("网络出错，请检查是否开启WIFI或数据连接", toast());
		}
		// None of the guarded taps started another screen.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		// started with no network: once it is back, the pack hall waits for a registration
		ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class);
		// Calling get() before setup() gives access to this activity's ConnectivityManager, so the
		// network can be cut before create runs.
		MainActivity offline = start.get();
		ConnectivityManager its = (ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(its).setActiveNetworkInfo(null);
		ShadowToast.reset();
		start.setup();
		// Starting while offline toasts the same error.
		assertEquals("网络出错，请检查是否开启WIFI或数据连接", toast());
		// With the network back, the hall tap must still leave the title unchanged after the queue
		// is idle.
		shadowOf(its).setActiveNetworkInfo(network);
		String title = text(offline, R.id.txtTitle);
		offline.findViewById(R.id.btnPacks).performClick();
		idle();
		assertEquals(title, text(offline, R.id.txtTitle));
	}
}
