/*
 * Exercises the screens reached from the sliding menu: the reviews, replies, packs and favourites
 * lists, the download manager, the about page and feedback. Most tests start the main screen, tap
 * a menu entry and follow the started intent into the new activity, then wait for its list adapter
 * before reading any rows. Server state is seeded up front through direct API calls, such as
 * claiming packs or adding favourites, so each list has known contents. The lists count their
 * load-more footer as a row, so every count is one more than the items shown.
 */
package com.lornerio.spread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lornerio.spread.tool.StaticProperty;
import com.lornerio.spread.ui.FankuiActivity;
import com.lornerio.spread.ui.MainActivity;
import com.lornerio.spread.ui.MyDianpingActivity;
import com.lornerio.spread.ui.MyDownloadActivity;
import com.lornerio.spread.ui.MyGuanyuActivity;
import com.lornerio.spread.ui.MyHuifuActivity;
import com.lornerio.spread.ui.MyPacksActivity;
import com.lornerio.spread.ui.MyShouchangActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

/** The menu's lists and pages: reviews, replies, packs, favourites, downloads, about, feedback. */
public class MyListsTest extends AppTest {
	/**
	 * Base address of the server API, used to seed state before a screen opens.
	 */
	private static final String API = "http://api.example/e/api/";

	/** Opens a menu entry of the started app. */
	private <T extends android.app.Activity> T openFromMenu(int entry, Class<T> screen) {
		// Starts the main screen, taps the given entry in its menu and returns the screen that the
		// tap started.
		MainActivity main = startMain();
		menu(main).findViewById(entry).performClick();
		return follow(main, screen);
	}

	private static ListView loaded(android.app.Activity screen) {
		// All these list screens share the listDianping id. The helper waits until an adapter is
		// attached, which the tests treat as the first page being in.
		ListView list = screen.findViewById(R.id.listDianping);
		waitFor("the list", () -> list.getAdapter() != null);
		return list;
	}

	/** A finger slides a row to the left. */
	private static void slideLeft(ListView list, View row) {
		// Drags across the row's vertical centre from x 300 to x 100; for a row with top 0 and
		// height 80, the drag runs along y 40.
		float y = row.getTop() + row.getHeight() / 2f;
		drag(list, 300, y, 100, y);
		// The slide counts as done when the row is scrolled by exactly the width of its holder,
		// the delete area.
		waitFor("the delete button", () -> row.getScrollX() == row.findViewById(R.id.holder).getWidth());
	}

	@Test
	public void myReviewsListTheUsersCommentsThenEnd() {
		MyDianpingActivity reviews = openFromMenu(R.id.imgDianping, MyDianpingActivity.class);
		ListView list = loaded(reviews);
		// Two reviews plus the footer; scrolling on then shows the end message.
		assertEquals(3, list.getCount());
		View first = row(list, 0);
		assertEquals("本周推荐：剑影江湖", text(first, R.id.txtTitle));
		assertEquals("打击感一般", text(first, R.id.txtContent));
		assertEquals("2026-12-11 09:00", text(first, R.id.txtTime));
		scrollToEnd(list);
		waitForText(reviews, R.id.tv_load_more, "没有点评信息");
	}

	@Test
	public void noReviewsSaysSo() {
		// User 99 has no reviews, so the first load already shows the empty message.
		Intent intent = new Intent().putExtra("user_id", "99");
		MyDianpingActivity reviews = start(MyDianpingActivity.class, intent);
		waitForText(reviews, R.id.tv_load_more, "没有点评信息");
	}

	@Test
	public void myRepliesListAndTheNextPageIsRepliesToo() {
		MyHuifuActivity replies = openFromMenu(R.id.imgHuifu, MyHuifuActivity.class);
		ListView list = loaded(replies);
		// Ten replies plus the footer fill page one. Page two adds one reply, for 12 in all, and
		// its loading spinner must be hidden again afterwards.
		assertEquals(11, list.getCount());
		View first = row(list, 0);
		assertEquals("赞", text(first, R.id.txtContent));
		assertEquals("种菜很解压", text(first, R.id.txtInfo));
		assertEquals("小雨", text(first, R.id.txtName));
		scrollToEnd(list);
		waitFor("page 2", () -> list.getCount() == 12);
		assertEquals(View.GONE, list.findViewById(R.id.pb_load_progress).getVisibility());
		// The eleventh reply sits at index 10 and carries the same txtInfo as the first, so rows
		// from page two are built as replies too.
		assertEquals("同感，每天都要收菜", text(row(list, 10), R.id.txtContent));
		assertEquals("种菜很解压", text(row(list, 10), R.id.txtInfo));
		scrollToEnd(list);
		waitForText(replies, R.id.tv_load_more, "没有回复信息");
	}

	@Test
	public void myPacksShowCodesOpenCopyDownloadDeleteAndPage() throws Exception {
		// Claims packs 300 to 310 for user 1: eleven packs, of which ten land on the first page
		// along with the footer.
		for (int id = 300; id <= 310; id++) {
			call(API + "packs/receivePacks.php?id=" + id + "&uid=1&client_type=1");
		}
		MyPacksActivity packs = openFromMenu(R.id.imgPacks, MyPacksActivity.class);
		ListView list = loaded(packs);
		assertEquals(11, list.getCount());
		View first = row(list, 0);
		assertEquals("礼包号码： GIFT30000", text(first, R.id.txtKey));
		assertEquals("有效时间： 2027-01-28", text(first, R.id.txtTime));
		// Tapping the content opens the row's info. Copy then places the bare code, without its
		// label, on the clipboard.
		first.findViewById(R.id.rltContent).performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.rltCtInfo).getVisibility());
		first.findViewById(R.id.btnCopy).performClick();
		assertEquals("复制成功", text(packs, R.id.txtPrompt));
		ClipboardManager clipboard = (ClipboardManager) packs.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("GIFT30000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		first.findViewById(R.id.btnDownload).performClick();
		assertEquals("已经加入下载列表，可在“下载管理”频道管理", text(packs, R.id.txtPrompt));
		droppedDownloadsQueueAgain("501", first.findViewById(R.id.btnDownload));
		// Page two brings in the eleventh pack, for a count of 12.
		scrollToEnd(list);
		waitFor("page 2", () -> list.getCount() == 12);
		assertEquals(View.GONE, list.findViewById(R.id.pb_load_progress).getVisibility());
		first = row(list, 0);
		// Deleting the first row by sliding and tapping the holder leaves a count of 11. Reopening
		// shows the remaining ten plus the footer, also 11, and GIFT30000 is no longer first, so
		// the delete outlasts the screen.
		slideLeft(list, first);
		first.findViewById(R.id.holder).performClick();
		waitFor("the row to go", () -> !"礼包号码： GIFT30000".equals(text(row(list, 0), R.id.txtKey)));
		assertEquals(11, list.getCount());
		Intent again = new Intent().putExtra("user_id", "1");
		ListView reopened = loaded(start(MyPacksActivity.class, again));
		assertEquals(11, reopened.getCount());
		assertTrue(!"礼包号码： GIFT30000".equals(text(row(reopened, 0), R.id.txtKey)));
	}

	@Test
	public void myFavouritesListTypeTitleSummaryThenEnd() throws Exception {
		// Adds two favourites of class 3 for user 1, which gives two rows plus the footer.
		call(API + "user/add_collect.php?id=103&classid=3&uid=1");
		call(API + "user/add_collect.php?id=101&classid=3&uid=1");
		MyShouchangActivity favourites = openFromMenu(R.id.imgShouchang, MyShouchangActivity.class);
		ListView list = loaded(favourites);
		assertEquals(3, list.getCount());
		View first = row(list, 0);
		assertEquals("游戏推荐", text(first, R.id.txtType));
		assertEquals("本周推荐：剑影江湖", text(first, R.id.txtTitle));
		assertEquals("剑影江湖：一款武侠动作游戏。", text(first, R.id.txtInfo));
		scrollToEnd(list);
		waitForText(favourites, R.id.tv_load_more, "没有更多收藏内容");
	}

	@Test
	public void downloadManagerShowsQueuedGamesWithProgress_installsAndDeletes() {
		MainActivity main = startMain();
		ListView games = main.findViewById(R.id.listMenu);
		row(games, 0).findViewById(R.id.imgDownload).performClick();
		row(games, 1).findViewById(R.id.imgDownload).performClick();
		// download("501") is the request the first row queued. Setting 1 of 4 MiB on it makes that
		// row read 1MB/4MB.
		ShadowDownloadManager.ShadowRequest first = download("501");
		first.setTotalSize(4 * 1024 * 1024);
		first.setBytesSoFar(1024 * 1024);
		menu(main).findViewById(R.id.imgDownload).performClick();
		MyDownloadActivity downloads = follow(main, MyDownloadActivity.class);
		ListView list = downloads.findViewById(R.id.listDianping);
		// Waits until both queued games are shown as rows.
		waitFor("the downloads", () -> list.getAdapter() != null && list.getChildCount() == 2);
		View row = list.getChildAt(0);
		assertEquals("本周推荐：星际远征", text(row, R.id.txtName));
		assertEquals("1MB/4MB", text(row, R.id.txtLoadSize));
		// Once the request reports success, the row's button switches to the install drawable, and
		// tapping it starts an intent typed as an Android package archive.
		first.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		waitFor("the install button", () -> shadowOf(list.getChildAt(0).findViewById(R.id.btnCaozuo)
				.getBackground()).getCreatedFromResId() == R.drawable.load_anzhuang);
		list.getChildAt(0).findViewById(R.id.btnCaozuo).performClick();
		Intent install = shadowOf(downloads).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		View second = list.getChildAt(1);
		// Sliding the second row and tapping its holder removes that row and leaves the first game
		// in place.
		slideLeft(list, second);
		second.findViewById(R.id.holder).performClick();
		waitFor("the row to go", () -> list.getAdapter().getCount() == 1);
		assertEquals("本周推荐：星际远征", text(list.getChildAt(0), R.id.txtName));
		close(downloads);// leaving the screen stops its progress queries
		// 2 MiB is reported only after the screen has closed. After waiting 1.5 seconds, the
		// stored size must still be 1048576 bytes, the 1 MiB read while the screen was open.
		first.setBytesSoFar(2 * 1024 * 1024);
		long end = System.currentTimeMillis() + 1500;
		waitFor("a second and a half", () -> System.currentTimeMillis() > end);
		assertEquals("1048576", StaticProperty.dlms.get(0).getSelDaxiao());
	}

	@Test
	public void aboutShowsTheServersTextSharesAndCopiesTheWechatAccount() {
		MyGuanyuActivity about = openFromMenu(R.id.imgGuanyu, MyGuanyuActivity.class);
		// The about text comes from the server, so the test waits for its opening words.
		waitFor("the about text", () -> text(about, R.id.txtGuanyu).startsWith("值得玩每天为你推荐"));
		about.findViewById(R.id.imgTuijian).performClick();
		// Sharing goes through a chooser, and the text to share lives in the chooser's wrapped
		// EXTRA_INTENT.
		Intent send = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("我在用值得玩发现好游戏，你也来看看吧！", send.getStringExtra(Intent.EXTRA_TEXT));
		about.findViewById(R.id.imgWeixin).performClick();
		// The WeChat tap copies the account name and shows a prompt saying where to add it.
		assertEquals("玩玩去微信公众号已经复制到剪贴板，请到微信中添加", text(about, R.id.txtPrompt));
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("demo_official_account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void feedbackRefusesEmptyThenIsStoredAndCloses() {
		FankuiActivity feedback = openFromMenu(R.id.imgTijiao, FankuiActivity.class);
		// An empty message is refused with a prompt, and the screen stays open.
		feedback.findViewById(R.id.imgMessage).performClick();
		assertEquals("不能提交空意见", text(feedback, R.id.txtPrompt));
		((EditText) feedback.findViewById(R.id.edtMessage)).setText("希望多推荐单机游戏");
		feedback.findViewById(R.id.imgMessage).performClick();
		waitFor("the screen to close", feedback::isFinishing);
		// The server stores feedback as the user id, a colon, then the text; here the user is 1.
		assertEquals("1:希望多推荐单机游戏", server.feedback.get(0));
	}
}
