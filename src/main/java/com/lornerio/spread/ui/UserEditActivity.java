/*
 * Edits a user's profile (name, phone, email, gender) and head image, and sends the changes
 * through a WwqThreadManage. Intent extras fill the UserModel `um` and the form. The save button
 * copies the form back into `um`. A head image from the gallery, the camera or a QQ profile
 * becomes a file path for `setUploadHead`. Results come back through `onDataEnd`, are wrapped by
 * `sendMsg` and are handled in `mHandler`, which updates views, stores the head URL in the
 * "user_info" preferences, or closes the screen. Background threads never touch views; they post
 * messages instead.
 */
package com.lornerio.spread.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.lornerio.spread.R;
import com.lornerio.spread.model.UserModel;
import com.lornerio.spread.tool.Util;
import com.lornerio.spread.tool.Utility;
import com.lornerio.spread.tool.WwqThreadAchieve;
import com.lornerio.spread.tool.WwqThreadManage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEditActivity extends FoundationActivity implements WwqThreadAchieve.DataListener {

	/**
	 * Static so that the static `ready` can check it. Each `onInitialization` replaces it, so it
	 * holds the auth of the most recently created instance.
	 */
	public static QQAuth mQQAuth;
	

	private EditText edtName, edtTel, edtEmail;
	private ImageView imgNan, imgNv, imgBack, imgHead, imgUpdate, imgQQ;
	private TextView txtName;
	private Tencent mTencent;//QQ分享的实例类
	private String mAppid;
	/**
	 * Profile as loaded from the intent extras. It is overwritten on save and on each head result,
	 * and it supplies the user id for every upload.
	 */
	private UserModel um;
	private WwqThreadManage wTm;
	SharedPreferences sp;
	/**
	 * Set just before the camera is launched and read back when the camera result arrives.
	 */
	private Uri outputFileUri;
	public static final int CONSULT_DOC_PICTURE = 1000;// 从相册选择
	public static final int CONSULT_DOC_CAMERA = 1001;// 相机获取
	// 访问QQ的实例
	private UserInfo mInfo = null;
	@Override
	public void setContentView(Activity theActivity) {
		setContentView(R.layout.activity_user_edit);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onInitialization();
	}

	/**
	 * Views are looked up before listeners are attached, and `wTm` gets its listener before any
	 * request can start. The intent must carry extras, because `b` is dereferenced without a
	 * check.
	 */
	private void onInitialization() {
		findViews();
		setOnListener();
		mAppid = "YOUR_QQ_APP_ID";
		mQQAuth = QQAuth.createInstance(mAppid, getApplicationContext());
		mTencent = Tencent.createInstance(mAppid, this);
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		um = new UserModel();
		um.setNickname(b.getString("name"));
		um.setTel(b.getString("tel"));
		um.setEmail(b.getString("email"));
		um.setGender(b.getString("sex"));
		um.setUser_id(b.getString("user_id"));
		wTm = new WwqThreadManage();
		wTm.setDataListener(this);
		sp = getSharedPreferences("user_info", MODE_PRIVATE);
		final String urlPath = sp.getString("FRAME_HEAD", null);
		// A missing or empty stored URL skips the download. It runs off the main thread, where
		// Android forbids network access. A failed download is only logged, and the layout's
		// default head image stays.
		if (!"".equals(urlPath) && urlPath != null) {
			new Thread() {
				@Override
				public void run() {
					sendMsg(4, Util.getbitmap(urlPath));
				}
			}.start();
		}
		txtName.setText(um.getNickname());
		edtName.setText(um.getNickname());
		edtTel.setText(um.getTel());
		edtEmail.setText(um.getEmail());
		setSex(um.getGender());
	}

	/**
	 * Stays "1" unless `setSex` receives "1" or "2".
	 */
	private String selSex = "1";// 性别

	/**
	 * Only "1" and "2" change anything: "1" lights `imgNan` and dims `imgNv`, "2" does the
	 * reverse. A null or other value leaves both `selSex` and the images as they were.
	 */
	private void setSex(String sex) {
		if ("1".equals(sex)) {
			selSex = "1";
			imgNan.setBackgroundResource(R.drawable.user_age_nan_1);
			imgNv.setBackgroundResource(R.drawable.user_age_vn_0);
		} else if ("2".equals(sex)) {
			selSex = "2";
			imgNan.setBackgroundResource(R.drawable.user_age_nan_0);
			imgNv.setBackgroundResource(R.drawable.user_age_vn_1);
		}
	}

	private void findViews() {
		edtName = (EditText) findViewById(R.id.edtName);
		edtTel = (EditText) findViewById(R.id.edtTel);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		imgNan = (ImageView) findViewById(R.id.imgNan);
		imgNv = (ImageView) findViewById(R.id.imgNv);
		imgBack = (ImageView) findViewById(R.id.imgBack);
		imgHead = (ImageView) findViewById(R.id.imgHead);
		imgUpdate = (ImageView) findViewById(R.id.imgUpdate);
		txtName = (TextView) findViewById(R.id.txtName);
		imgQQ = (ImageView) findViewById(R.id.imgQQ);
	}
	/**
	 * QQ登陆
	 */
	public static boolean ready(Context context) {
		// Returns false without a toast when no auth has been created yet. It returns false with a
		// toast when a session exists but is invalid or has no open id.
		if (mQQAuth == null) {
			return false;
		}
		boolean ready = mQQAuth.isSessionValid()
				&& mQQAuth.getQQToken().getOpenId() != null;
		if (!ready)
			Toast.makeText(context, "登录授权失败!", Toast.LENGTH_SHORT).show();
		return ready;
	}
	/**
	 * Requests the QQ profile only while the session is valid. On completion a background thread
	 * binds the open id to `um`'s user id, downloads the head from "figureurl_qq_2" when
	 * "figureurl" is present, and maps gender "男" to "1" and anything else to "2". It then posts
	 * the result as message 3.
	 */
	@SuppressWarnings("unused")
	private void updateUserInfo() {
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {
				}
				
				@Override
				public void onComplete(final Object response) {
					Message msg = new Message();
					msg.obj = response;
					msg.what = 2;
					mHandler.sendMessage(msg);
					new Thread() {

						@Override
						public void run() {
							UserModel uml = new UserModel();
							JSONObject json = (JSONObject) response;
							// 绑定QQ的openid到当前用户
							String openId=mQQAuth.getQQToken().getOpenId();
							if (openId!=null) {
								wTm.setBdQQ(openId, um.getUser_id());
							}
							// A JSON error here is swallowed, leaving the head bitmap null, which
							// case 3 treats as "no head".
							if (json.has("figureurl")) {
								try {
									Bitmap bitmap = Util.getbitmap(json
											.getString("figureurl_qq_2"));
									uml.setHeadBitmap(bitmap);
								} catch (JSONException e) {
								}
							}
							if (json.has("nickname")) {
								try {
									uml.setNickname(json.getString("nickname"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if (json.has("gender")) {
								try {
									if ("男".equals(json.getString("gender"))) {
										uml.setGender("1");
									} else {
										uml.setGender("2");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							Message msg = new Message();
							msg.obj = uml;
							msg.what = 3;
							mHandler.sendMessage(msg);
						}
					}.start();
				}
				
				@Override
				public void onCancel() {
				}

				public void onComplete(JSONObject values) {
				}
			};
			mInfo = new UserInfo(UserEditActivity.this, mQQAuth.getQQToken());
			mInfo.getUserInfo(listener);

		}
	}
	/**
	 * Casts each completed response to JSONObject and hands it to `doComplete`, which subclasses
	 * override. Errors and cancels show a toast and dismiss the shared dialog.
	 */
	private class BaseUiListener implements  IUiListener {
		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject)response);
		}
		protected void doComplete(JSONObject values) {
		}
		@Override
		public void onError(UiError e) {
			Util.toastMessage(UserEditActivity.this, "onError: " + e.errorDetail);
			Util.dismissDialog();
		}
		@Override
		public void onCancel() {
			Util.toastMessage(UserEditActivity.this, "onCancel: ");
			Util.dismissDialog();
		}
		public void onComplete(JSONObject values) {
		}
	}
	/**
	 * Tapping a text field clears it. The gender images call `setSex`. The head and save buttons
	 * check the network first and show a toast when it is offline.
	 */
	private void setOnListener() {
		imgQQ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a valid session this logs in with scope "all", and the profile is
				// fetched only after login completes and the network is up.
				if (!mQQAuth.isSessionValid()) {
					IUiListener listener = new BaseUiListener() {	
						@Override
						protected void doComplete(JSONObject values) {
							if (!Utility.isNetworkConnected(UserEditActivity.this)) {
								Toast.makeText(UserEditActivity.this, "网络出错，请检查是否开启WIFI或数据连接",Toast.LENGTH_SHORT).show();
							} else {
								updateUserInfo();
							}
						}
					};
					mQQAuth.login(UserEditActivity.this, "all", listener);
				} else {
					// The profile is asked for while the session still holds its token.
					updateUserInfo();
					mQQAuth.logout(UserEditActivity.this);
				}
			}
		});

		edtName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edtName.setText("");
			}
		});
		edtTel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edtTel.setText("");
			}
		});
		edtEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edtEmail.setText("");
			}
		});

		imgNan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSex("1");
			}
		});
		imgNv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSex("2");
			}
		});
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserEditActivity.this.finish();
			}
		});

		imgHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utility.isNetworkConnected(UserEditActivity.this)) {
					Toast.makeText(UserEditActivity.this, "网络出错，请检查是否开启WIFI或数据连接",Toast.LENGTH_SHORT).show();
				} else {
					String[] arraySource = new String[] { "从相册选择", "使用手机照片" };
					new AlertDialog.Builder(UserEditActivity.this)
							.setTitle("请选择")
							.setItems(arraySource,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Item 0 opens the gallery under request code 1. Any
											// other item starts the camera with its output file
											// fixed to "textphoto.jpg" in external storage.
											if (which == 0) {
												Intent intent = new Intent();
												/* 开启Pictures画面Type设定为image */
												intent.setType("image/*");
												/* 使用Intent.ACTION_GET_CONTENT这个Action */
												intent.setAction(Intent.ACTION_GET_CONTENT);
												/* 取得相片后返回本画面 */
												startActivityForResult(intent,
														1);

											} else {
												File file = new File(
														Environment
																.getExternalStorageDirectory(),
														"textphoto.jpg");
												outputFileUri = Uri
														.fromFile(file);
												// 拍照我们用Action为MediaStore.ACTION_IMAGE_CAPTURE来启动
												Intent t = new Intent(
														MediaStore.ACTION_IMAGE_CAPTURE);
												//下面这句指定调用相机拍照后的照片存储的路径
												t.putExtra(MediaStore.EXTRA_OUTPUT,
														outputFileUri);
												startActivityForResult(t,
														CONSULT_DOC_CAMERA);

											}
										}
									}).show();
				}
			}
		});

		imgUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utility.isNetworkConnected(UserEditActivity.this)) {
					Toast.makeText(UserEditActivity.this, "网络出错，请检查是否开启WIFI或数据连接",Toast.LENGTH_SHORT).show();
				} else {
					boolean bEmail = false, bTel = false;

					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// The change flags compare the form with `um` before `um` is overwritten;
					// moving them below the setters would always give false. For example, if the
					// extras held tel "123" and the form still shows "123", `bTel` stays false.
					if (!um.getEmail().equals(edtEmail.getText().toString())) {
						bEmail = true;
					}
					if (!um.getTel().equals(edtTel.getText().toString())) {
						bTel = true;
					}
					// An empty field is sent as "-", not as an empty string.
					um.setNickname(edtName.getText().toString().equals("") ? "-" : edtName
							.getText().toString());
					um.setTel(edtTel.getText().toString().equals("") ? "-" : edtTel
							.getText().toString());
					um.setEmail(edtEmail.getText().toString().equals("") ? "-" : edtEmail
							.getText().toString());

					um.setGender(selSex);
					wTm.setUserInfo(um, bEmail, bTel);
				}
			}
		});
	}

	// 选择图片返回的照片路径 result
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery picks return under request code 1, the code used when the gallery was launched.
		// Camera picks return under CONSULT_DOC_CAMERA. Any other code only shows a toast.
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("requestCode", requestCode + "");
		String path = "";
		if (requestCode == 1) {
			if (data != null) {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// `managedQuery` leaves closing the cursor to the Activity.
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				// 相册没有给出图片路径时不上传
				int column_index = cursor == null ? -1 : cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				if (column_index != -1 && cursor.moveToFirst()) {
					// 路径
					path = cursor.getString(column_index);
					wTm.setUploadHead(path, um.getUser_id());
				}
			}
		} else if (requestCode == CONSULT_DOC_CAMERA) {
			// The camera writes into outputFileUri, which was set just before the camera was
			// launched. The upload reads that file path, only when a photo was taken.
			if (resultCode == RESULT_OK) {
				wTm.setUploadHead(outputFileUri.getPath(), um.getUser_id());
			}
		} else {
			Toast.makeText(this, "请重新选择图片", Toast.LENGTH_SHORT).show();
		}

	}
	// 将Bitmap转换为文件
		public static void saveBitmapToFile(Bitmap bitmap, String _file)
				throws IOException {
			// Creates missing parent directories, taking everything before the last separator as
			// the directory. It then writes the bitmap as PNG; the quality argument has no effect
			// for lossless PNG. A failure while closing is only logged, so the caller sees only
			// exceptions thrown before that point.
			BufferedOutputStream os = null;
			try {
				File file = new File(_file);
				int end = _file.lastIndexOf(File.separator);
				String _filePath = _file.substring(0, end);
				File filePath = new File(_filePath);
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				file.createNewFile();
				os = new BufferedOutputStream(new FileOutputStream(file));
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			} finally {

				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						Log.e("cuowu", e.getMessage(), e);
					}
				}
			}
		}
		private Bitmap bmp;
		/**
		 * Built during instance construction on the main thread, so `handleMessage` runs there and
		 * may touch views.
		 */
		private Handler mHandler = new Handler() {

			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				// Message codes: 0 is a head upload result, 1 is a profile save result, 3 is a QQ
				// profile built in the background, 4 is the stored head. Any other code is ignored.
				switch (msg.what) {
				case 1:
					UserModel um_info = (UserModel) msg.obj;
					// A result of "false" shows the server's message and keeps the screen open.
					// Any other result finishes the activity.
					if (um_info.getResult().equals("false")) {
						Toast.makeText(UserEditActivity.this, um_info.getMsg(), Toast.LENGTH_SHORT).show();
					} else {
						finish();
					}
					break;
				case 0:
					UserModel um_head = (UserModel) msg.obj;
					um.setHeadUrl(um_head.getHeadUrl());
					um.setHeadBitmap(um_head.getHeadBitmap());
					BitmapDrawable bd = new BitmapDrawable(getResources(),
							um.getHeadBitmap());
					imgHead.setImageDrawable(bd);
					SharedPreferences.Editor editor = sp.edit();
					// Saving the URL under "FRAME_HEAD" lets the next `onInitialization` download
					// and show this head.
					editor.putString("FRAME_HEAD", um.getHeadUrl());
					editor.commit();
					break;
				case 3:
					UserModel um_infoQQ = (UserModel) msg.obj;
					BitmapDrawable bdQQ = new BitmapDrawable(getResources(),
							um_infoQQ.getHeadBitmap());
					edtName.setText(um_infoQQ.getNickname());
					txtName.setText(um_infoQQ.getNickname());
					setSex(um_infoQQ.getGender());
					// 没有取到QQ头像时不保存也不上传
					if (um_infoQQ.getHeadBitmap() == null) {
						break;
					}
					try {
						// The head is written to a fixed file, which is then handed to the upload
						// under the same path, once it has been written.
						saveBitmapToFile(um_infoQQ.getHeadBitmap(),
								Environment.getExternalStorageDirectory()
								+ "/download/head.png");
						wTm.setUploadHead(Environment.getExternalStorageDirectory()
								+ "/download/head.png", um.getUser_id());
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case 4:
					// 已保存的头像，下载失败时保留原图
					if (msg.obj != null) {
						imgHead.setImageDrawable(new BitmapDrawable(getResources(),
								(Bitmap) msg.obj));
					}
					break;
				default:
					break;
				}
			}
		};

		/**
		 * Lets background threads and `onDataEnd` hand results to the main thread.
		 */
		private void sendMsg(int flag, Object objects) {
			Message msg = new Message();
			msg.what = flag;
			msg.obj = objects;
			mHandler.sendMessage(msg);
		}
		/**
		 * "FRAME_HEAD" becomes message 0 and "FRAME_USER" becomes message 1. Any other tag is
		 * dropped.
		 */
		@Override
		public void onDataEnd(String tag, Object objects) {
			if ("FRAME_HEAD".equals(tag)) {
				sendMsg(0, objects);
			} else if ("FRAME_USER".equals(tag)) {
				sendMsg(1, objects);
			}
		}
}
