/*
 * Covers the user's profile: registration shown in the menu, the saved head picture, editing the
 * name, phone, email and gender, choosing a head from the gallery, filling the profile from QQ,
 * and the user centre. Changes are checked both on the server through userValue and on screen
 * after leaving and returning. The head URL is kept in the user_info preferences under FRAME_HEAD,
 * which savedHead reads to tell whether an upload has finished. A small ContentProvider registered
 * under the media authority answers the gallery's pick with the path of a PNG written by the test.
 */
package com.lornerio.spread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lornerio.spread.ui.FankuiActivity;
import com.lornerio.spread.ui.MainActivity;
import com.lornerio.spread.ui.MyDianpingActivity;
import com.lornerio.spread.ui.MyGuanyuActivity;
import com.lornerio.spread.ui.MyHuifuActivity;
import com.lornerio.spread.ui.MyPacksActivity;
import com.lornerio.spread.ui.UserCenterActivity;
import com.lornerio.spread.ui.UserEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The user: the menu's name and head, editing the profile, the head picture, QQ, the user centre. */
public class UserTest extends AppTest {

	/**
	 * Width of the bitmap shown in imgHead under root; it tells the 120-pixel saved head apart
	 * from the 64-pixel picture uploaded in the gallery test.
	 */
	private static int headWidth(View root) {
		return ((BitmapDrawable) ((ImageView) root.findViewById(R.id.imgHead)).getDrawable()).getBitmap().getWidth();
	}

	/**
	 * Returns null as long as no head URL has been saved.
	 */
	private static String savedHead() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE)
				.getString("FRAME_HEAD", null);
	}

	private UserEditActivity openEdit(MainActivity main) {
		// The menu's head image opens the profile editor.
		menu(main).findViewById(R.id.imgHead).performClick();
		return follow(main, UserEditActivity.class);
	}

	private static void save(UserEditActivity edit) {
		// Gives the editor a focused view, the name field, before save is tapped.
		shadowOf(edit).setCurrentFocus(edit.findViewById(R.id.edtName));
		edit.findViewById(R.id.imgUpdate).performClick();
	}

	@Test
	public void menuRegistersTheDeviceAndShowsTheSavedHead() {
		// Seeds a saved head URL before any start, so the menu can show that head without a new
		// upload.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
				.putString("FRAME_HEAD", "http://head.service.example/pics/saved.png").commit();
		// Runs create and start only, with no resume. The profile is not in yet, so a tap on the
		// reviews entry must start nothing.
		MainActivity early = Robolectric.buildActivity(MainActivity.class).create().start().get();
		early.findViewById(R.id.menu_frame).findViewById(R.id.imgDianping).performClick();// before the profile
		assertEquals(null, shadowOf(early).getNextStartedActivity());
		View menu = menu(startMain());
		assertEquals("玩家1", text(menu, R.id.txtName));
		// The saved head is 120 pixels wide once it has loaded.
		waitFor("the saved head", () -> headWidth(menu) == 120);
	}

	@Test
	public void editTheProfile_theMenuShowsTheNewName() {
		MainActivity main = startMain();
		UserEditActivity edit = openEdit(main);
		assertEquals("玩家1", text(edit, R.id.edtName));
		((EditText) edit.findViewById(R.id.edtName)).setText("星空");
		((EditText) edit.findViewById(R.id.edtTel)).setText("13900001111");
		((EditText) edit.findViewById(R.id.edtEmail)).setText("star+1@example.com");
		// imgNv sets the gender, which the server then stores as 2.
		edit.findViewById(R.id.imgNv).performClick();
		save(edit);
		waitFor("the screen to close", edit::isFinishing);
		assertEquals("星空", server.userValue("1", "nickname"));
		assertEquals("13900001111", server.userValue("1", "tel"));
		assertEquals("star+1@example.com", server.userValue("1", "email"));
		assertEquals("2", server.userValue("1", "gender"));
		// The menu shows the new name only after the main screen has been left and returned to.
		leaveAndReturn(main);
		waitForText(main, R.id.txtName, "星空");
	}

	@Test
	public void aRefusedValueShowsTheServersMessageAndStays() {
		UserEditActivity edit = openEdit(startMain());
		((EditText) edit.findViewById(R.id.edtEmail)).setText("no-at-sign");
		// The server refuses an address without an at sign. Its message is toasted, the editor
		// stays open and the stored email stays empty.
		save(edit);
		waitFor("the refusal", () -> "邮箱格式不正确".equals(toast()));
		assertFalse(edit.isFinishing());
		assertEquals("", server.userValue("1", "email"));
	}

	@Test
	public void aGalleryPictureBecomesTheHead_forTheMenuAndTheNextVisit() throws Exception {
		MainActivity main = startMain();
		UserEditActivity edit = openEdit(main);
		edit.findViewById(R.id.imgHead).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's first item opens the gallery with GET_CONTENT, started for a result.
		shadowOf(dialog).clickOnItem(0);
		Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// A gallery whose provider is gone gives no path: nothing is uploaded.
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gone/1")));
		// Once the queue is idle, still no head URL has been saved.
		idle();
		assertEquals(null, savedHead());
		// The gallery answers with a picture of the media store.
		File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri picked = Uri.parse("content://media/external/images/media/1");
		// Registers the provider under the media authority, so the picked URI resolves to the
		// PNG's path.
		ShadowContentResolver.registerProviderInternal("media", new MediaStoreProvider(photo.getPath()));
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		// After the upload, the saved URL lies under the server's uploads path and matches the
		// user's head on the server. The 64 by 48 picture shows 64 wide both here and in a newly
		// opened editor.
		waitFor("the uploaded head", () -> savedHead() != null);
		assertTrue(savedHead().startsWith("http://head.service.example/uploads/"));
		assertEquals(savedHead(), server.userValue("1", "head"));
		assertEquals(64, headWidth(edit.getWindow().getDecorView()));
		assertEquals(64, headWidth(openEdit(main).getWindow().getDecorView()));
	}

	/** The phone's media store, as far as the gallery's answer needs it. */
	private static class MediaStoreProvider extends ContentProvider {
		private final String path;

		MediaStoreProvider(String path) {
			this.path = path;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Answers every query with one row holding the path under whatever projection is
			// asked, so the caller must request a single column.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is reported as a PNG image.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void qqFillsNameGenderAndHead_andBindsTheOpenid() {
		UserEditActivity edit = openEdit(startMain());
		// QQ sign-in fills the name field and its label, sets the gender drawable to
		// user_age_vn_1, uploads the QQ head and binds the openid to user 1.
		edit.findViewById(R.id.imgQQ).performClick();
		waitForText(edit, R.id.edtName, "企鹅玩家");
		assertEquals("企鹅玩家", text(edit, R.id.txtName));
		assertEquals(R.drawable.user_age_vn_1, shadowOf(edit.findViewById(R.id.imgNv).getBackground())
				.getCreatedFromResId());
		waitFor("the uploaded head", () -> savedHead() != null);
		assertEquals("QQOPENID0001", server.userValue("1", "qq_openid"));
		// Tapped again while signed in, and the QQ head cannot be had this time.
		server.qq.remove("figureurl_qq_2");
		((EditText) edit.findViewById(R.id.edtName)).setText("");
		// With the name cleared and figureurl_qq_2 removed, a second tap still fills in the name,
		// and the editor stays open after the queue is idle.
		edit.findViewById(R.id.imgQQ).performClick();
		waitForText(edit, R.id.edtName, "企鹅玩家");
		idle();
		assertFalse(edit.isFinishing());
	}

	@Test
	public void userCentreShowsTheUserOpensItsEntriesAndRefetchesTheName() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class);
		UserCenterActivity centre;
		// Holding server's monitor for this block keeps the profile answer back while the centre
		// is started and its head is tapped.
		synchronized (server) {// the stand-in is slow: the profile has not come yet
			centre = start(UserCenterActivity.class, intent.putExtra("user_id", "2"));
			centre.findViewById(R.id.imgHead).performClick();// the editor waits for it
			assertEquals(null, shadowOf(centre).getNextStartedActivity());
		}
		waitForText(centre, R.id.txtName, "游戏达人");
		// Each entry must start its own screen, and all of them except the about page pass user_id
		// 2 along.
		Object[][] entries = { { R.id.imgHead, UserEditActivity.class }, { R.id.imgDianping, MyDianpingActivity.class },
				{ R.id.imgHuifu, MyHuifuActivity.class }, { R.id.imgPacks, MyPacksActivity.class },
				{ R.id.imgTijiao, FankuiActivity.class }, { R.id.imgGuanyu, MyGuanyuActivity.class } };
		for (Object[] entry : entries) {
			centre.findViewById((Integer) entry[0]).performClick();
			Intent next = shadowOf(centre).getNextStartedActivity();
			assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
			assertEquals(entry[1] == MyGuanyuActivity.class ? null : "2", next.getStringExtra("user_id"));
		}
		// Renames user 2 directly on the server. Returning to the centre must fetch the name again
		// and show the new one.
		call("http://api.example/e/api/user/modify_user_info.php?uid=2&username=%E8%80%81%E5%8F%B8%E6%9C%BA&gender=1");
		leaveAndReturn(centre);
		waitForText(centre, R.id.txtName, "老司机");
	}
}
