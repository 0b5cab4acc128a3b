/*
 * Shows the detail screen for one post: it reads ids from the launching intent, asks
 * WwqThreadManage for the game info and the share text, and gets the results back through
 * onDataEnd. onDataEnd turns each result tag into a numbered message for mHandler, so every view
 * update runs on the main thread. Worker threads fetch the cover bitmap, parse the HTML body twice
 * (first as plain text, then with remote images), and download screenshots into a ViewPager that a
 * scheduled executor advances. The download button queues the APK with DownloadManager and stores
 * the returned id in the default SharedPreferences under game_id, and later clicks use that id to
 * check the download's status.
 */
package com.lornerio.spread.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMWXHandler;
import com.lornerio.spread.R;
import com.lornerio.spread.adapter.CommentListAdapter;
import com.lornerio.spread.adapter.TuPaianAdapter;
import com.lornerio.spread.model.CommentModel;
import com.lornerio.spread.model.DownloadModel;
import com.lornerio.spread.model.GameInfoModel;
import com.lornerio.spread.model.GuanyuModel;
import com.lornerio.spread.tool.StaticProperty;
import com.lornerio.spread.tool.Utility;
import com.lornerio.spread.tool.WwqThreadAchieve;
import com.lornerio.spread.tool.WwqThreadManage;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @see 值得玩 帖子 详细 信息
 */
public class ZhidewanActivity extends FoundationActivity implements
		WwqThreadAchieve.DataListener {

	/**
	 * Filled from the launching intent's extras and passed on to every request and every activity
	 * started from this screen.
	 */
	private String id;
	private String user_id;
	private String game_id;

	private TextView txtTitle;
	private ImageView imgBack;

	/**
	 * Used by the download button both to queue a new download and to query or remove the one
	 * stored for game_id.
	 */
	private DownloadManager dowanloadmanager = null;

	private TextView txtGameName;
	private TextView txtGameSize;
	private TextView txtSmalltext;
	private TextView txtNewstext;
	private ImageView imgFrontCover;

	private ListView listMenu;
	private ScrollView slvMenu;

	private ImageView imgMessage;

	/**
	 * Issues the network requests; each result comes back through onDataEnd with a tag naming the
	 * request.
	 */
	private WwqThreadManage wTm;

	private TextView txtPlAll;
	private TextView txtGcnum;
	private TextView txtBcnum;
	private ImageView imgPlAll;
	private ImageView imgShouchang;
	private ImageView imgFenxiang;

	private ImageView imgGcnum;
	private ImageView imgBcnum;

	/**
	 * Set by message 0 when the response carries a game name; a later response with no name only
	 * replaces its comment list.
	 */
	private GameInfoModel gameInfo;

	/**
	 * Screen size captured in onInitialization; static so that the static zoomImg can read it;
	 * screenshot and inline image widths are derived from widthPM.
	 */
	private static int widthPM;
	private static int heightPM;
	private ImageView imgClose;

	private RelativeLayout rltTpZhanshi;

	/**
	 * Page indicator dots; onPageSelected highlights one dot for pages 0 to 4, and a page at index
	 * 5 or above highlights none.
	 */
	private ImageView imgBiao1;
	private ImageView imgBiao2;
	private ImageView imgBiao3;
	private ImageView imgBiao4;
	private ImageView imgBiao5;

	/**
	 * Null until message 1 delivers the screenshots; the imgFrontCover click treats null as "not
	 * loaded" and starts the download thread.
	 */
	private List<ImageView> imageViews = null;

	private Bitmap[] bpTus;

	private ViewPager viewPager;
	/**
	 * Shared by ScrollTask on the executor thread, which advances it, and MyPageChangeListener on
	 * the main thread, which sets it when the user swipes.
	 */
	private int currentItem = 0;

	private TuPaianAdapter tpa;
	private CommentListAdapter commentListAdapter;

	private Button btnDownload;
	private Button btnDianping;

	private SharedPreferences prefs;

	private RelativeLayout rltDibu;

	/**
	 * Sent as the "pj" extra: "1" from the Gcnum handlers and "2" from the Bcnum handlers, while
	 * the other comment buttons pass a literal "0".
	 */
	private String selXianshi = "0";

	private boolean blTuLoad = false; // 截图是否正在下载

	/**
	 * While blTuLoad is true, onBackPressed interrupts this thread instead of closing the screen.
	 */
	private onJietuThread jt;

	/**
	 * Analytics session hook, paired with MobclickAgent.onPause below.
	 */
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
	 * Reloads the game info on return from another screen, so the counts and comments can refresh;
	 * the reply arrives as message 0, which hides the prompt.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		showPrompt("加载中,请稍后...");
		wTm.getGameInfo(id, game_id, 1, 10);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止截图的自动轮播
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
	}

	/**
	 * While screenshots are loading, a back press interrupts jt and hides the prompt instead of
	 * leaving the screen.
	 */
	@Override
	public void onBackPressed() {
		if (blTuLoad) {
			jt.interrupt();
			hidePrompt();
		} else {
			finish();
		}
	}

	@Override
	public void setContentView(Activity activity) {
		setContentView(R.layout.activity_zhidewan);
	}

	/**
	 * Blocking download and decode of one image URL, called from onJietuThread because network
	 * access on the main thread is refused; any exception returns null, and a stream that does not
	 * decode also gives null.
	 */
	private Bitmap setBitmapUri(String path) {
		Bitmap mBitmap = null;
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream is = conn.getInputStream();
			mBitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
		}
		return mBitmap;
	}

	/**
	 * 初始化
	 */
	private void onInitialization() {
		// findViews must run first, because setOnListener attaches listeners to the fields it
		// fills.
		findViews();
		setOnListener();

		WindowManager wm = (WindowManager) this
				.getSystemService(WINDOW_SERVICE);
		widthPM = wm.getDefaultDisplay().getWidth();
		heightPM = wm.getDefaultDisplay().getHeight();

		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		id = b.getString("id");
		user_id = b.getString("user_id");

		game_id = b.getString("game_id");
		String title = b.getString("title");

		txtTitle.setText(title);

		dowanloadmanager = (DownloadManager) this
				.getSystemService(DOWNLOAD_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The getGuanyu reply comes back tagged "guanyu" and becomes message 7; the getGameInfo
		// reply comes back as "FRAME_ZHIDEWAN" and becomes message 0, which hides the prompt shown
		// here.
		wTm = new WwqThreadManage();
		wTm.getGuanyu();
		wTm.setDataListener(this);

		showPrompt("加载中,请稍后...");
		wTm.getGameInfo(id, game_id, user_id, true);
	}

	/**
	 * 绑定控件
	 */
	private void findViews() {
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		imgBack = (ImageView) findViewById(R.id.imgBack);

		txtGameName = (TextView) findViewById(R.id.txtGameName);
		txtGameSize = (TextView) findViewById(R.id.txtGameSize);
		txtSmalltext = (TextView) findViewById(R.id.txtSmalltext);
		txtNewstext = (TextView) findViewById(R.id.txtNewstext);
		imgFrontCover = (ImageView) findViewById(R.id.imgFrontCover);

		listMenu = (ListView) findViewById(R.id.listMenu);
		txtGcnum = (TextView) findViewById(R.id.txtGcnum);
		txtBcnum = (TextView) findViewById(R.id.txtBcnum);

		slvMenu = (ScrollView) findViewById(R.id.slvMenu);

		imgMessage = (ImageView) findViewById(R.id.imgMessage);

		imgGcnum = (ImageView) findViewById(R.id.imgGcnum);
		imgBcnum = (ImageView) findViewById(R.id.imgBcnum);

		imgClose = (ImageView) findViewById(R.id.imgClose);

		rltTpZhanshi = (RelativeLayout) findViewById(R.id.rltTpZhanshi);

		imgBiao1 = (ImageView) findViewById(R.id.imgBiao1);
		imgBiao2 = (ImageView) findViewById(R.id.imgBiao2);
		imgBiao3 = (ImageView) findViewById(R.id.imgBiao3);
		imgBiao4 = (ImageView) findViewById(R.id.imgBiao4);
		imgBiao5 = (ImageView) findViewById(R.id.imgBiao5);

		btnDownload = (Button) findViewById(R.id.btnDownload);
		btnDianping = (Button) findViewById(R.id.btnDianping);

		txtPlAll = (TextView) findViewById(R.id.txtPlAll);
		imgShouchang = (ImageView) findViewById(R.id.imgShouchang);
		imgPlAll = (ImageView) findViewById(R.id.imgPlAll);
		imgFenxiang = (ImageView) findViewById(R.id.imgFenxiang);

		rltDibu = (RelativeLayout) findViewById(R.id.rltDibu);

		viewPager = (ViewPager) findViewById(R.id.imgTupian);
	}

	/**
	 * Resets all five dots and then marks iv; the order matters because iv is one of the five.
	 */
	private void setImgBiao(ImageView iv) {
		imgBiao1.setBackgroundResource(R.drawable.zhidewan_tp_none);
		imgBiao2.setBackgroundResource(R.drawable.zhidewan_tp_none);
		imgBiao3.setBackgroundResource(R.drawable.zhidewan_tp_none);
		imgBiao4.setBackgroundResource(R.drawable.zhidewan_tp_none);
		imgBiao5.setBackgroundResource(R.drawable.zhidewan_tp_none);

		iv.setBackgroundResource(R.drawable.zhidewan_tp_sel);
	}

	/**
	 * 控件各种操作
	 */
	private void setOnListener() {
		// Removes these platforms from the share panel before any openShare call shows it.
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,
				SHARE_MEDIA.DOUBAN);

		imgFenxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mController.openShare(ZhidewanActivity.this, false);
			}
		});

		// 全部评论
		imgPlAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This handler, the txtPlAll handler and btnDianping all open DianpingActivity
				// with pj "0" and the count texts currently on screen.
				Intent intent = new Intent();
				intent.setClass(ZhidewanActivity.this, DianpingActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("user_id", user_id);
				intent.putExtra("game_id", game_id);
				intent.putExtra("pj", "0");
				intent.putExtra("gcnum", txtGcnum.getText().toString());
				intent.putExtra("bcnum", txtBcnum.getText().toString());
				startActivity(intent);
			}
		});
		txtPlAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ZhidewanActivity.this, DianpingActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("user_id", user_id);
				intent.putExtra("game_id", game_id);
				intent.putExtra("pj", "0");
				intent.putExtra("gcnum", txtGcnum.getText().toString());
				intent.putExtra("bcnum", txtBcnum.getText().toString());
				startActivity(intent);
			}
		});

		// 收藏
		imgShouchang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the post is already saved, only a toast is shown; otherwise the request's
				// reply comes back tagged "shouchang" and becomes message 5.
				if (gameInfo.isBlSc()) {
					Toast.makeText(ZhidewanActivity.this, "该文章已收藏", Toast.LENGTH_SHORT).show();
				} else {
					showPrompt("正在收藏中...");
					Log.e("测试", "gameInfo.getClassid():" + gameInfo.getClassid());
					wTm.onShouchang(id, gameInfo.getClassid(), user_id);
				}
			}
		});

		// 评论
		btnDianping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ZhidewanActivity.this, DianpingActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("user_id", user_id);
				intent.putExtra("game_id", game_id);
				intent.putExtra("pj", "0");
				intent.putExtra("gcnum", txtGcnum.getText().toString());
				intent.putExtra("bcnum", txtBcnum.getText().toString());
				startActivity(intent);
			}
		});

		// 下载
		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A stored key means a download was queued before, so the else branch checks its
				// state instead of queuing again.
				if (!prefs.contains(game_id)) {
					if (!Utility.isNetworkConnected(ZhidewanActivity.this)) {
						Toast.makeText(ZhidewanActivity.this,
								"网络出错，请检查是否开启WIFI或数据连接", Toast.LENGTH_SHORT).show();
					} else {
						String url = gameInfo.getDownload_url();
						Uri resource;
						DownloadManager.Request request;
						try {
							// Uri.parse and the Request constructor can throw, for example for a
							// null URL or a non-HTTP scheme, and the handler then stops with a
							// toast.
							resource = Uri.parse(url);
							request = new DownloadManager.Request(resource);
						} catch (Exception e) {
							Toast.makeText(ZhidewanActivity.this, "下载地址有误",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// 设置允许使用移动网络下载
						request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
								| DownloadManager.Request.NETWORK_WIFI);
						request.setAllowedOverRoaming(false);
						// 设置文件类型
						MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
						// The MIME type comes from the URL's file extension; an extension that
						// MimeTypeMap does not know gives null.
						String mimeString = mimeTypeMap
								.getMimeTypeFromExtension(MimeTypeMap
										.getFileExtensionFromUrl(url));
						request.setMimeType(mimeString);
						// sdcard的目录下的download文件夹
						request.setDestinationInExternalPublicDir("/download/",
								game_id + ".apk");
						// This local id shadows the id field; it is the download id that is then
						// stored under the game_id key.
						long id = dowanloadmanager.enqueue(request);
						// 保存id
						prefs.edit().putLong(game_id, id).commit();

						// Registers the game in the shared StaticProperty.dlms list, with only its
						// id set.
						DownloadModel dm = new DownloadModel();
						dm.setId(game_id);
						StaticProperty.dlms.add(dm);

						showAutoPrompt("已经加入下载列表，可在“下载管理”频道管理");
					}

				} else {
					DownloadManager.Query query = new DownloadManager.Query();
					// 在下载队列中查询id
					query.setFilterById(prefs.getLong(game_id, 0));
					Cursor c = dowanloadmanager.query(query);
					if (c != null && c.moveToFirst()) {
						int status = c.getInt(c
								.getColumnIndex(DownloadManager.COLUMN_STATUS));
						// PAUSED and PENDING have no break, so they log and fall through to the
						// RUNNING prompt, and all three show the same message.
						switch (status) {
						case DownloadManager.STATUS_PAUSED:
							Log.e("down", "STATUS_PAUSED");
						case DownloadManager.STATUS_PENDING:
							Log.e("down", "STATUS_PENDING");
						case DownloadManager.STATUS_RUNNING:
							showAutoPrompt("亲，已经在下载了");
							break;
						case DownloadManager.STATUS_SUCCESSFUL:
							// Checks that the finished file is still on disk by stripping ".apk"
							// from each name in the folder, so "123.apk" matches game_id "123"; if
							// nothing matches, the download and its key are removed, so the next
							// click queues it again.
							File file = new File("/mnt/sdcard/download/");
							File[] filelist = file.listFiles();
							boolean bl = false;

							for (int i = 0; filelist != null && i < filelist.length; i++) {
								String name = filelist[i].getName().replace(
										".apk", "");
								if (game_id.equals(name)) {
									bl = true;
								}
							}

							if (bl) {
								showAutoPrompt("已经下载完成，可在“下载管理”频道管理");
							} else {
								dowanloadmanager.remove(prefs.getLong(game_id,
										0));
								// Only this game's id is removed, so other games keep their
								// downloads.
								prefs.edit().remove(game_id).commit();
							}

							break;
						case DownloadManager.STATUS_FAILED:
							// 下载失败，去掉记录，下次点击重新下载
							dowanloadmanager.remove(prefs.getLong(game_id, 0));
							prefs.edit().remove(game_id).commit();
							break;
						}
					} else {
						// 已不在系统下载列表中，下次点击重新下载
						prefs.edit().remove(game_id).commit();
					}
					// The cursor is closed on both paths, whether or not a row was found.
					if (c != null) {
						c.close();
					}
				}
			}
		});

		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rltTpZhanshi.setVisibility(View.GONE);
			}
		});

		imgFrontCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once screenshots are loaded, the click only reopens the overlay; otherwise it
				// starts the download, and message 1 shows the overlay when it finishes.
				if (imageViews != null) {
					rltTpZhanshi.setVisibility(View.VISIBLE);
				} else {
					blTuLoad = true;
					showPrompt("截图正在下载中");
					jt = new onJietuThread();
					jt.start();
				}
			}
		});

		// Shared by imgGcnum and txtGcnum; it opens the comment screen with pj "1", but only when
		// a network connection is present.
		View.OnClickListener onGcnum = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utility.isNetworkConnected(ZhidewanActivity.this)) {
					Toast.makeText(ZhidewanActivity.this,
							"网络出错，请检查是否开启WIFI或数据连接", Toast.LENGTH_SHORT).show();
				} else {
					showPrompt("加载中,请稍后...");
					selXianshi = "1";
					Intent intent = new Intent();
					intent.setClass(ZhidewanActivity.this,
							DianpingActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("user_id", user_id);
					intent.putExtra("game_id", game_id);
					intent.putExtra("pj", selXianshi);
					intent.putExtra("gcnum", txtGcnum.getText().toString());
					intent.putExtra("bcnum", txtBcnum.getText().toString());
					startActivity(intent);
				}
			}
		};

		// Shared by imgBcnum and txtBcnum; same as onGcnum but with pj "2".
		View.OnClickListener onBcnum = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utility.isNetworkConnected(ZhidewanActivity.this)) {
					Toast.makeText(ZhidewanActivity.this,
							"网络出错，请检查是否开启WIFI或数据连接", Toast.LENGTH_SHORT).show();
				} else {
					showPrompt("加载中,请稍后...");
					selXianshi = "2";
					Intent intent = new Intent();
					intent.setClass(ZhidewanActivity.this,
							DianpingActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("user_id", user_id);
					intent.putExtra("game_id", game_id);
					intent.putExtra("pj", selXianshi);
					intent.putExtra("gcnum", txtGcnum.getText().toString());
					intent.putExtra("bcnum", txtBcnum.getText().toString());
					startActivity(intent);
				}
			}
		};
		imgGcnum.setOnClickListener(onGcnum);
		txtGcnum.setOnClickListener(onGcnum);
		imgBcnum.setOnClickListener(onBcnum);
		txtBcnum.setOnClickListener(onBcnum);

		// 返回上一页面
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imgMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ZhidewanActivity.this, MessageActivity.class);
				intent.putExtra("user_id", user_id);
				intent.putExtra("game_id", game_id);
				startActivity(intent);
			}
		});
	}

	/**
	 * Scales to the screen width and keeps the aspect ratio, e.g. widthPM 1080 and a 540x300
	 * bitmap give 1080x600; the integer division truncates the height, and a bitmap of width 0
	 * throws ArithmeticException.
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap zoomImg(Bitmap bm) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		int newWidth = widthPM;
		int newHeight = (widthPM * height) / width;

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();

		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);

		return newbm;
	}

	/**
	 * Html.fromHtml calls this for each img tag while parsing on onHttpImageThread, so each inline
	 * image is downloaded synchronously there; a failed download returns null.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			try {
				URL url = new URL(source);
				InputStream is = url.openStream();
				drawable = Drawable.createFromStream(is, "");
				is.close();
			} catch (Exception e) {
				return drawable;
			}
			// 图片无法解码时同样返回 null
			if (drawable == null) {
				return drawable;
			}

			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();

			// Images narrower than 40 px keep their own size; wider ones are scaled to three
			// quarters of the screen width, e.g. widthPM 720 gives 540, so a 400x300 image becomes
			// 540x405.
			if (width < 40) {
				drawable.setBounds(0, 0, width, height);
			} else {

				Log.e("宽度", String.valueOf(width));
				Log.e("高度", String.valueOf(height));
				int newWidth = (widthPM / 4) * 3;
				int newHeight = newWidth * height / width;
				drawable.setBounds(0, 0, newWidth, newHeight);
			}

			return drawable;
		}
	};

	/**
	 * Runs on the executor thread and advances currentItem in a cycle, e.g. with 3 images 0, 1, 2,
	 * 0; it posts to handler because setCurrentItem must run on the main thread.
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (viewPager) {
				System.out.println("currentItem: " + currentItem);

				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * Kept apart from mHandler; it only moves the pager to the currentItem that ScrollTask
	 * computed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeping currentItem in step means auto-scroll carries on from the page the user
			// swiped to.
			currentItem = position;
			if (position == 0) {
				setImgBiao(imgBiao1);
			}
			if (position == 1) {
				setImgBiao(imgBiao2);
			}
			if (position == 2) {
				setImgBiao(imgBiao3);
			}
			if (position == 3) {
				setImgBiao(imgBiao4);
			}
			if (position == 4) {
				setImgBiao(imgBiao5);
			}

			oldPosition = position;
		}
	}

	/**
	 * Every worker thread and onDataEnd goes through here, so view work runs on the main thread in
	 * mHandler, which was created on the main thread when the field was initialised.
	 */
	private void sendMsg(int flag, Object objects) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = objects;
		mHandler.sendMessage(msg);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A response with a null or empty game name is treated as a comment refresh and copies
			// its comments into a new list; a full response replaces gameInfo and starts the cover
			// and text threads.
			case 0:
				GameInfoModel cim = (GameInfoModel) msg.obj;

				if ("".equals(cim.getGame_name()) || cim.getGame_name() == null) {
					if (gameInfo.getComments() == null) {
						hidePrompt();
						break;
					} else {
						gameInfo.getComments().clear();
						List<CommentModel> cms = new ArrayList<CommentModel>();
						for (int i = 0; i < cim.getComments().size(); i++) {
							cms.add(cim.getComments().get(i));
						}
						gameInfo.setComments(cms);
					}
				} else {

					gameInfo = cim;

					// Started only after gameInfo is assigned, because the thread reads the cover
					// URL from it.
					new onBiaoTiTuThread().start();

					txtGameName.setText(gameInfo.getGame_name());

					txtGameSize.setText("评分：" + gameInfo.getStar());
					if (gameInfo.isBlSc()) {
						imgShouchang.setBackgroundResource(R.drawable.buttom_sc1);
					}
					new onHttpTextThread().start();

					// The total is gcnum plus bcnum parsed as ints, e.g. "12" and "3" give "15"; a
					// non-numeric value throws NumberFormatException.
					txtPlAll.setText(String.valueOf(Integer.parseInt(gameInfo.getGcnum())
							+ Integer.parseInt(gameInfo.getBcnum())));

					txtGcnum.setText(gameInfo.getGcnum());
					txtBcnum.setText(gameInfo.getBcnum());

				}
				if (gameInfo.getComments() != null) {

					// btnDianping is shown only when there are at least 10 comments, so with 9 it
					// keeps its layout visibility.
					if (gameInfo.getComments().size() >= 10) {
						btnDianping.setVisibility(View.VISIBLE);
					}

					commentListAdapter = new CommentListAdapter(
							ZhidewanActivity.this, gameInfo.getComments(),
							user_id, game_id);

					listMenu.setAdapter(commentListAdapter);

					// Sizes the list to all its rows because it sits inside slvMenu; the scrollTo
					// afterwards puts the page back at the top.
					Utility.setListViewHeightBasedOnChildren(listMenu);

					commentListAdapter.notifyDataSetChanged();

					slvMenu.scrollTo(0, 0);

					txtSmalltext.setFocusable(true);
				}
				hidePrompt();
				break;

			// Each message 1 creates a new executor and overwrites the field; the first step runs
			// after 1 second and then every 10 seconds.
			case 1:

				blTuLoad = false;
				imageViews = (List<ImageView>) msg.obj;
				Log.e("测试", "图片数：" + imageViews.size());
				rltTpZhanshi.setVisibility(View.VISIBLE);

				tpa = new TuPaianAdapter(imageViews, imageViews.size());

				viewPager.setAdapter(tpa);

				viewPager.setOnPageChangeListener(new MyPageChangeListener());

				scheduledExecutorService = Executors
						.newSingleThreadScheduledExecutor();
				scheduledExecutorService
						.scheduleAtFixedRate(
								new ScrollTask(),
								1,
								// 图片滚动间隔事件
								10, TimeUnit.SECONDS);

				hidePrompt();

				break;
			// The bitmap was stored in gameInfo by onBiaoTiTuThread just before it sent this
			// message.
			case 2:
				@SuppressWarnings("deprecation")
				BitmapDrawable bd = new BitmapDrawable(getResources(),
						gameInfo.getTitleimg());
				imgFrontCover.setBackgroundDrawable(bd);
				break;
			// Shows the image-less text at once, then starts the second pass, which sends message
			// 4 with inline images in place.
			case 3:

				txtSmalltext.setText("");

				txtNewstext.setText(s2);

				slvMenu.scrollTo(0, 0);

				new onHttpImageThread().start();
				break;
			case 4:

				txtSmalltext.setText("");
				txtNewstext.setText(s2);

				break;
			// The payload is the string "true" on success; anything else counts as failure.
			case 5:
				hidePrompt();
				rltDibu.setBackgroundColor(Color.argb(255, 29, 29, 29));
				String bls = (String) msg.obj;
				if ("true".equals(bls)) {
					gameInfo.setBlSc(true);
					imgShouchang.setBackgroundResource(R.drawable.buttom_sc1);
					rltDibu.setBackgroundColor(Color.BLACK);
					Toast.makeText(ZhidewanActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ZhidewanActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
				}
				break;

			// The share text becomes both the share content and the title for the two WX handlers.
			case 7:
				GuanyuModel gm = (GuanyuModel) msg.obj;

				mController.setShareContent(gm.getShare_content());

				// 添加微信平台
				String appID = "YOUR_WECHAT_APP_ID";
				String contentUrl = "";
				UMWXHandler wxHandler = mController.getConfig()
						.supportWXPlatform(ZhidewanActivity.this, appID,
								contentUrl);
				wxHandler.setWXTitle(gm.getShare_content());

				// 支持微信朋友圈
				UMWXHandler circleHandler = mController.getConfig()
						.supportWXCirclePlatform(ZhidewanActivity.this, appID,
								contentUrl);
				circleHandler.setCircleTitle(gm.getShare_content());

				break;
			}
		}

	};

	Spanned s1;
	/**
	 * Written by the two text threads and read by messages 3 and 4 on the main thread.
	 */
	Spanned s2;

	public class onHttpTextThread extends Thread {
		@Override
		public void run() {
			s2 = Html.fromHtml(gameInfo.getNewstext());
			sendMsg(3, "");
		}
	}

	/**
	 * Slower than onHttpTextThread, because imgGetter downloads every inline image during parsing.
	 */
	public class onHttpImageThread extends Thread {
		@Override
		public void run() {
			s2 = Html.fromHtml(gameInfo.getNewstext(), imgGetter, null);
			sendMsg(4, "");
		}
	}

	/**
	 * On any failure it only prints the stack trace, message 2 is not sent, and the cover stays
	 * unchanged.
	 */
	public class onBiaoTiTuThread extends Thread {
		@Override
		public void run() {
			try {
				URL url = new URL(gameInfo.getTitleimgString());
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				InputStream is = conn.getInputStream();
				Bitmap mBitmap = BitmapFactory.decodeStream(is);
				is.close();
				gameInfo.setTitleimg(mBitmap);
				sendMsg(2, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Blank URLs and failed downloads are skipped, so the list can be shorter than getPics() or
	 * even empty, and it is still sent as message 1.
	 */
	public class onJietuThread extends Thread {
		@Override
		public void run() {

			List<ImageView> ivs = new ArrayList<ImageView>();
			Log.e("数量", String.valueOf(gameInfo.getPics().length));
			for (int i = 0; i < gameInfo.getPics().length; i++) {
				Log.e("图片地址", gameInfo.getPics()[i]);
				if (!"".equals(gameInfo.getPics()[i])) {
					ImageView imageView = new ImageView(ZhidewanActivity.this);
					Bitmap bp = setBitmapUri(gameInfo.getPics()[i]);
					// 下载失败的截图跳过
					if (bp == null) {
						continue;
					}

					// 获得图片的宽，高
					int bmpWidth = bp.getWidth();
					int bmpHeight = bp.getHeight();
					// 设置想要的大小
					int newWidth = widthPM;
					// The screenshot is scaled to the full screen width with its aspect ratio
					// kept, e.g. widthPM 720 and a 1000x600 bitmap give 720x432. The height is
					// rounded up, so rounding never leaves the height factor below the width's.
					int newHeight = (int) Math.ceil((double) widthPM * bmpHeight / bmpWidth);

					// 计算缩放比例
					float scaleWidth = ((float) newWidth) / bmpWidth;
					float scaleHeight = ((float) newHeight) / bmpHeight;
					// 取得想要缩放的matrix参数
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					if (scaleWidth > scaleHeight) {
						matrix.postRotate(90);
					}
					// 得到新的图片
					Bitmap resizeBmp = Bitmap.createBitmap(bp, 0, 0, bmpWidth,
							bmpHeight, matrix, true);
					imageView.setImageBitmap(resizeBmp);
					// CENTER_CROP fills the page and trims whatever does not fit.
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

					ivs.add(imageView);
				}
			}
			sendMsg(1, ivs);
		}
	}

	/**
	 * Initialised with the instance, before onCreate runs, so setOnListener and message 7 can use
	 * it.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

	/**
	 * Only maps tags to message codes, so no view is touched here; an unknown tag is ignored.
	 */
	@Override
	public void onDataEnd(String tag, Object objects) {
		if ("FRAME_ZHIDEWAN".equals(tag)) {
			sendMsg(0, objects);
		} else if ("shouchang".equals(tag)) {
			sendMsg(5, objects);
		} else if ("guanyu".equals(tag)) {
			sendMsg(7, objects);
		}
	}

	/**
	 * Null until message 1 creates it, which is why onDestroy checks it before shutdownNow.
	 */
	private ScheduledExecutorService scheduledExecutorService;
}
