package com.lornerio.spread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornerio.spread.ui.DianpingActivity;
import com.lornerio.spread.ui.MainActivity;
import com.lornerio.spread.ui.MessageActivity;
import com.lornerio.spread.ui.MessageHuifuActivity;
import com.lornerio.spread.ui.ZhidewanActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.concurrent.ScheduledExecutorService;

/** A recommended game's post: detail, favourite, share, download, screenshots, comments. */
public class DetailTest extends AppTest {

	/** Taps the recommended game at a position and opens its post. */
	private ZhidewanActivity openGame(int position) {
		MainActivity main = startMain();
		ListView list = main.findViewById(R.id.listMenu);
		list.performItemClick(row(list, position), position, position);
		return loaded(follow(main, ZhidewanActivity.class));
	}

	/** Waits for all the post's loads: text, counts, cover and the body's picture. */
	private static ZhidewanActivity loaded(ZhidewanActivity detail) {
		TextView body = detail.findViewById(R.id.txtNewstext);
		waitFor("the post", () -> detail.findViewById(R.id.rltPrompt).getVisibility() == View.GONE
				&& detail.findViewById(R.id.imgFrontCover).getBackground() instanceof BitmapDrawable
				&& body.getText() instanceof Spanned && ((Spanned) body.getText()).getSpans(0, body.length(),
						ImageSpan.class)[0].getDrawable().getIntrinsicWidth() == 240);
		return detail;
	}

	/** The screenshots' auto-advance. */
	private static ScheduledExecutorService autoAdvance(ZhidewanActivity detail) throws Exception {
		Field executor = ZhidewanActivity.class.getDeclaredField("scheduledExecutorService");
		executor.setAccessible(true);
		return (ScheduledExecutorService) executor.get(detail);
	}

	private static boolean favourited(ZhidewanActivity detail) {
		return shadowOf(detail.findViewById(R.id.imgShouchang).getBackground())
				.getCreatedFromResId() == R.drawable.buttom_sc1;
	}

	@Test
	public void postShowsGameScoreBodyCountsAndFirstComments() {
		ZhidewanActivity detail = openGame(0);
		assertEquals("本周推荐：星际远征", text(detail, R.id.txtTitle));
		assertEquals("星际远征", text(detail, R.id.txtGameName));
		assertEquals("评分：7.5", text(detail, R.id.txtGameSize));
		assertEquals("9", text(detail, R.id.txtGcnum));
		assertEquals("3", text(detail, R.id.txtBcnum));
		assertEquals("12", text(detail, R.id.txtPlAll));
		assertTrue(text(detail, R.id.txtNewstext).contains("画面精美"));
		ListView comments = detail.findViewById(R.id.listMenu);
		assertEquals(10, comments.getCount());
		View first = comments.getChildAt(0);
		assertEquals("(差评)", text(first, R.id.txtPj));
		assertEquals("(1)", text(first, R.id.txtRcnum));
		assertEquals(View.VISIBLE, first.findViewById(R.id.imgJing).getVisibility());
		assertEquals("(好评)", text(comments.getChildAt(1), R.id.txtPj));
		assertEquals(View.GONE, comments.getChildAt(1).findViewById(R.id.imgJing).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btnDianping).getVisibility());
	}

	private ZhidewanActivity openAgain(ZhidewanActivity detail) {
		ZhidewanActivity again = start(ZhidewanActivity.class, new Intent(detail.getIntent()));
		waitFor("the post", () -> again.findViewById(R.id.rltPrompt).getVisibility() == View.GONE);
		return again;
	}

	@Test
	public void favouriteOnce_thenAlreadySet_andARefusal() {
		ZhidewanActivity detail = openGame(1);
		// the same post, loaded before the favourite (as on another device of the user)
		ZhidewanActivity stale = loaded(start(ZhidewanActivity.class, new Intent(detail.getIntent())));
		assertFalse(favourited(detail));
		detail.findViewById(R.id.imgShouchang).performClick();
		waitFor("收藏成功", () -> "收藏成功".equals(toast()));
		assertTrue(favourited(detail));
		detail.findViewById(R.id.imgShouchang).performClick();
		assertEquals("该文章已收藏", toast());
		stale.findViewById(R.id.imgShouchang).performClick();
		waitFor("收藏失败", () -> "收藏失败".equals(toast()));
		ZhidewanActivity again = loaded(start(ZhidewanActivity.class, new Intent(detail.getIntent())));
		assertTrue(favourited(again));
		again.findViewById(R.id.imgShouchang).performClick();
		assertEquals("该文章已收藏", toast());
	}

	@Test
	public void shareOpensWithTheServersShareContent() {
		ZhidewanActivity detail = openGame(0);
		idle();
		detail.findViewById(R.id.imgFenxiang).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("我在用值得玩发现好游戏，你也来看看吧！", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void downloadFromThePost() {
		ZhidewanActivity detail = openGame(0);
		detail.findViewById(R.id.btnDownload).performClick();
		assertEquals("已经加入下载列表，可在“下载管理”频道管理", text(detail, R.id.txtPrompt));
		detail.findViewById(R.id.btnDownload).performClick();
		assertEquals("亲，已经在下载了", text(detail, R.id.txtPrompt));
		droppedDownloadsQueueAgain("501", detail.findViewById(R.id.btnDownload));
	}

	@Test
	public void screenshotsLoadIntoThePagerAndAdvance_closeHidesThem() throws Exception {
		ZhidewanActivity detail = openGame(0);
		detail.findViewById(R.id.imgFrontCover).performClick();
		assertEquals("截图正在下载中", text(detail, R.id.txtPrompt));
		View gallery = detail.findViewById(R.id.rltTpZhanshi);
		waitFor("the screenshots", () -> gallery.getVisibility() == View.VISIBLE);
		ViewPager pager = detail.findViewById(R.id.imgTupian);
		assertEquals(5, pager.getAdapter().getCount());
		Bitmap shot = ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap();
		assertEquals(detail.getWindowManager().getDefaultDisplay().getWidth(), shot.getWidth());// scaled, not turned
		waitFor("the pager to advance", () -> pager.getCurrentItem() == 1);
		assertEquals(R.drawable.zhidewan_tp_sel, shadowOf(detail.findViewById(R.id.imgBiao2).getBackground())
				.getCreatedFromResId());
		detail.findViewById(R.id.imgClose).performClick();
		assertEquals(View.GONE, gallery.getVisibility());
		close(detail);
		assertTrue(autoAdvance(detail).isShutdown());
	}

	@Test
	public void backWhileScreenshotsLoadStopsTheLoaderAndStays() throws Exception {
		ZhidewanActivity detail = openGame(0);
		detail.findViewById(R.id.imgFrontCover).performClick();
		detail.onBackPressed();
		assertEquals(View.GONE, detail.findViewById(R.id.rltPrompt).getVisibility());
		assertFalse(detail.isFinishing());
		// The interrupted loader still ends its downloads and hands them on.
		waitFor("the loader to end", () -> detail.findViewById(R.id.rltTpZhanshi).getVisibility() == View.VISIBLE);
		close(detail);
	}

	@Test
	public void commentListShowsAllThenGoodOrBadAndPages() {
		ZhidewanActivity detail = openGame(0);
		detail.findViewById(R.id.txtPlAll).performClick();
		DianpingActivity all = follow(detail, DianpingActivity.class);
		ListView list = all.findViewById(R.id.listDianping);
		waitFor("the comments", () -> list.getAdapter() != null);
		assertEquals("全部评论", text(all, R.id.txtTitle));
		assertEquals(11, list.getCount());
		scrollToEnd(list);
		waitFor("page 2", () -> list.getCount() == 13);
		assertEquals(View.GONE, list.findViewById(R.id.pb_load_progress).getVisibility());
		all.findViewById(R.id.txtBcnum).performClick();
		waitFor("the bad ones", () -> list.getCount() == 4);
		assertEquals("全部差评", text(all, R.id.txtTitle));
		for (int i = 0; i < 3; i++) {
			assertEquals("(差评)", text(row(list, i), R.id.txtPj));
		}
		all.findViewById(R.id.txtGcnum).performClick();
		waitFor("the good ones", () -> list.getCount() == 10);
		assertEquals("(好评)", text(row(list, 8), R.id.txtPj));
	}

	@Test
	public void aGameWithoutCommentsSaysSo() {
		ZhidewanActivity detail = openGame(3);
		detail.findViewById(R.id.imgPlAll).performClick();
		DianpingActivity all = follow(detail, DianpingActivity.class);
		waitForText(all, R.id.tv_load_more, "没有评论");
	}

	/** The picture a view shows: its image, drawn over its background, or else the background. */
	private static int shown(android.app.Activity screen, int id) {
		ImageView view = screen.findViewById(id);
		return shadowOf(view.getDrawable() != null ? view.getDrawable() : view.getBackground()).getCreatedFromResId();
	}

	private static void send(android.app.Activity screen, String words) {
		EditText edit = screen.findViewById(R.id.edtMessage);
		edit.requestFocus();
		shadowOf(screen).setCurrentFocus(edit);
		edit.setText(words);
		screen.findViewById(R.id.imgMessage).performClick();
	}

	@Test
	public void writeABadComment_itShowsOnReload() {
		ZhidewanActivity detail = openGame(2);
		detail.findViewById(R.id.imgMessage).performClick();
		MessageActivity write = follow(detail, MessageActivity.class);
		send(write, "");
		assertEquals("不能提交空评论", text(write, R.id.txtPrompt));
		write.findViewById(R.id.imgCp).performClick();
		assertEquals(R.drawable.btn_fabu_hp_1, shown(write, R.id.imgHp));
		assertEquals(R.drawable.btn_fabu_cp_1, shown(write, R.id.imgCp));
		write.findViewById(R.id.imgHp).performClick();
		assertEquals(R.drawable.btn_fabu_hp, shown(write, R.id.imgHp));
		assertEquals(R.drawable.btn_fabu_cp, shown(write, R.id.imgCp));
		write.findViewById(R.id.imgCp).performClick();
		send(write, "太难了 & uid=2");
		waitFor("发送成功", () -> write.isFinishing());
		assertEquals("发送成功", toast());
		leaveAndReturn(detail);
		ListView comments = detail.findViewById(R.id.listMenu);
		waitFor("the new comment", () -> "太难了 & uid=2".equals(text(comments.getChildAt(0), R.id.txtContent)));
		assertEquals("(差评)", text(comments.getChildAt(0), R.id.txtPj));
	}

	@Test
	public void aRefusedCommentShowsTheServersMessage() {
		ZhidewanActivity detail = openGame(2);
		detail.findViewById(R.id.imgMessage).performClick();
		MessageActivity write = follow(detail, MessageActivity.class);
		send(write, "   ");
		waitFor("the refusal", () -> "评论内容不能为空".equals(toast()));
		assertFalse(write.isFinishing());
	}

	@Test
	public void replyToACommentRaisesItsReplyCount() {
		ZhidewanActivity detail = openGame(2);
		ListView comments = detail.findViewById(R.id.listMenu);
		View first = comments.getChildAt(0);
		assertEquals("(5)", text(first, R.id.txtRcnum));
		first.findViewById(R.id.txtHuifu).performClick();
		MessageHuifuActivity reply = follow(detail, MessageHuifuActivity.class);
		send(reply, "同意");
		waitFor("发送成功", () -> reply.isFinishing());
		leaveAndReturn(detail);
		waitFor("the reply count", () -> "(6)".equals(text(comments.getChildAt(0), R.id.txtRcnum)));
	}
}
