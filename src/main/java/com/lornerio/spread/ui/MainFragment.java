/*
 * Hosts the main screen: a list that switches between a Zhidewan game tab and a gift-pack tab, a
 * start-up image or guide overlay, short prompts, and an in-app update that downloads and installs
 * a new APK. Start-up runs as a chain: onCreateView calls onInitialization, which requests only
 * the logo, and the logo reply then triggers the update check, the first Zhidewan page and user
 * registration. WwqThreadManage returns every result through onDataEnd, which turns each tag into
 * a numbered Message for mHandler, so list and view changes happen in handleMessage. The update
 * download is tracked by its DownloadManager id, stored in the default SharedPreferences under
 * game_id, and a TimerTask polls it once a second to drive the progress bar and start the
 * installer.
 */
package com.lornerio.spread.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.lornerio.spread.R;
import com.lornerio.spread.adapter.PacksListAdapter;
import com.lornerio.spread.adapter.ZhidewanListAdapter;
import com.lornerio.spread.model.DownloadModel;
import com.lornerio.spread.model.LogoModel;
import com.lornerio.spread.model.PacksModel;
import com.lornerio.spread.model.UpdateModel;
import com.lornerio.spread.model.UserModel;
import com.lornerio.spread.model.ZhidewanModel;
import com.lornerio.spread.tool.StaticProperty;
import com.lornerio.spread.tool.Utility;
import com.lornerio.spread.tool.WwqThreadAchieve;
import com.lornerio.spread.tool.WwqThreadManage;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 栏目主页面
 */
public class MainFragment extends Fragment implements WwqThreadAchieve.DataListener {
	/**
	 * Request manager, created only on the online path of onInitialization; all list, pack,
	 * update, logo and registration requests go through it and answer through onDataEnd.
	 */
	private WwqThreadManage wTm;
	/**
	 * Device id read at start-up and sent with onRegistration once the logo reply arrives.
	 */
	private String szImei;
	/**
	 * Serves both as the SharedPreferences key that holds the update's download id and as the APK
	 * file name in the update folder, so xiazai, shuaxin and the start-up delete must all agree on
	 * it.
	 */
	private String game_id = "557";
	private SharedPreferences prefs;
	/**
	 * Set only when onInitialization finds a network; xiazai and the polling task both use it.
	 */
	private DownloadManager dowanloadmanager = null;
	private Button btnZhidewan, btnPacks, btnPacksOk, btnUpdate, btnNoUpdate;
	private TextView txtTitle, txtPacksInfo, txtPacksHelp, txtKey, txtPrompt,
			txtVNew, txtVSize, txtVContent, txtUpdateingInfo;
	private ImageView imgMenu, imgLogoShow;
	private ListView listMenu;
	private RelativeLayout rltGuide, rltPacksGet, rltZhidewan, rltPacks,
			rltUpdate, rltPrompt;
	private LinearLayout lltFindUpdate, lltUpdateing;
	private View vScheduleMax, vSchedule;

	private View moreView;// 加在列表下方“加载更多”布局
	private TextView tv_load_more;
	private ProgressBar pb_load_progress;
	/**
	 * Set just before a load-more request and cleared by mHandler on every message it handles,
	 * whatever that message is.
	 */
	private boolean blLoad = false;// 判断当前是否处于数据加载状态(为了防止数据加载过程中继续触发加载操作)
	/**
	 * Written on every onScroll; it equals the adapter's count exactly when the footer row is the
	 * last visible row.
	 */
	private int lastItem;// 获取滚到底的索引
	private PacksListAdapter packsListAdapter;
	private List<ZhidewanModel> zhidewans = null;
	private List<PacksModel> packes = null;
	private UserModel user = null;
	private UpdateModel um;// 线上用于提醒版本的类
	private LogoModel lm;// 开屏页面的动图数据类
	private ZhidewanListAdapter zhidewanListAdapter;// 游戏列表适配器
	/**
	 * Advanced by the page size on each load-more and reset to 0 on a tab switch; the requests
	 * themselves are paged by selPage and selPageZhidewan.
	 */
	private int startIndex = 0;// 分页参数
	private int requestSizeZhidewan = 5;// 请求数量
	private int requestSize = 10;// 请求数量
	private int selPage = 1;// 页数
	private int selPageZhidewan = 1;// 页数
	/**
	 * 1 means the Zhidewan tab and 2 the packs tab; the scroll listener treats any value other
	 * than 1 as packs.
	 */
	private int selMenu = 1;// 记录选中状态
	private int selVCode;// 版本号
	/**
	 * Keeps the byte count from the previous polling tick so the next tick can work out bytes per
	 * second; within a tick it is briefly overwritten with a KB or MB figure for display.
	 */
	private double selDaxiao = 0;// 下载使用
	/**
	 * Raw byte counts as strings, written by the timer thread just before it posts message 10,
	 * then parsed by the handler to size the progress bar.
	 */
	private String selSize, maxSize;// 下载使用
	/**
	 * One timer serves every polling task; onDestroy cancels it, after which it cannot schedule
	 * again.
	 */
	private Timer tr = new Timer();// 用于下载 定时器
	/**
	 * Current polling task, which cancels itself once the download succeeds or fails.
	 */
	TimerTask tt;// 定时器

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity()); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity()); // 统计时长
	}

	/**
	 * 版本判断升级提醒
	 */
	private void update() {
		// Compares the server's version code in um, set by message 6, with the installed
		// versionCode, and shows the update layer only when the server's is strictly greater; any
		// exception is only logged.
		try {
			PackageManager pm = getActivity().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(),
					0);
			selVCode = pi.versionCode;
			Log.e("new", um.getNewVCode() + "");
			Log.e("sel", selVCode + "");
			if (um.getNewVCode() > selVCode) {
				Log.e("测试", "进行版本更新");
				txtVNew.setText("最新版本：" + showVName(um.getNewVCode()));
				txtVContent.setText(um.getContent());
				txtVSize.setText("新版大小：" + um.getSize());
				rltUpdate.setVisibility(View.VISIBLE);

			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
	}

	/**
	 * 根据版本号显示版本名称
	 */
	private String showVName(int vCode) {
		int code1 = vCode / 1000;
		int code2 = vCode % 1000 / 100;
		int code3 = vCode % 100 / 10;
		int code4 = vCode % 10;
		return code1 + "." + code2 + "." + code3 + "." + code4;
	}

	/**
	 * 显示操作提示
	 */
	public void showPrompt(String prompt_name) {
		// The prompt stays up until hidePrompt or a later reply hides it; its overlay swallows
		// clicks, so the list beneath is blocked meanwhile.
		txtPrompt.setText(prompt_name);
		rltPrompt.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示自动消失的提示信息
	 */
	@SuppressWarnings("static-access")
	public void showAutoPrompt(String prompt_name) {
		txtPrompt.setText(prompt_name);
		rltPrompt.setVisibility(View.VISIBLE);
		// The helper thread sleeps one second and posts message 5, which fades out and hides
		// rltPrompt, whatever prompt is showing at that moment.
		StartAnimationHideThread sat = new StartAnimationHideThread();
		sat.start();
	}

	/**
	 * 隐藏操作提示
	 * 
	 */
	public void hidePrompt() {
		rltPrompt.setVisibility(View.GONE);
	}

	/**
	 * 初始化一
	 */
	private void onInitialization(View v) {
		// Views must be bound before listeners are attached and before any reply can reach
		// mHandler.
		findViews(v);// 获取页面控件
		setOnListener();// 给控件添加监听事件
		TelephonyManager tm = (TelephonyManager) getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE);
		szImei = tm.getDeviceId();// 获得设备码
		// Offline, nothing else is set up: wTm, prefs and the download manager stay null and no
		// start-up request is made.
		if (!Utility.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络出错，请检查是否开启WIFI或数据连接",
					Toast.LENGTH_SHORT).show();
		} else {
			dowanloadmanager = (DownloadManager) getActivity()
					.getSystemService(Context.DOWNLOAD_SERVICE);
			// 获取配置文件
			prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// Removes an APK left at the update path by an earlier run; when the file is absent,
			// delete returns false without throwing.
			try {
				// 删除已下载的安装包
				String delPath = "/mnt/sdcard/update/" + game_id + ".apk";
				File file = new File(delPath);
				file.delete();
			} catch (Exception e) {
				Log.e("aaaaa", e.toString());
			}
			wTm = new WwqThreadManage();// 数据请求管理类
			wTm.setDataListener(this);// 设置回调数据监听
			// 加载数据
			showPrompt("加载中,请稍后...");// 加载等待提示
			// Only the logo is requested here; its reply, message 7, starts the remaining
			// requests, so every other request waits on it.
			wTm.getLogo();// 获取启动图数据

		}

	}

	/**
	 * 获取控件
	 */
	private void findViews(View v) {
		rltGuide = (RelativeLayout) v.findViewById(R.id.rltGuide);// 游戏说明图
		rltPacksGet = (RelativeLayout) v.findViewById(R.id.rltPacksGet);// 礼包领取提示层
		listMenu = (ListView) v.findViewById(R.id.listMenu);// 列表
		btnZhidewan = (Button) v.findViewById(R.id.btnZhidewan);// “智得玩”按钮
		btnPacks = (Button) v.findViewById(R.id.btnPacks);// “礼包”按钮
		txtTitle = (TextView) v.findViewById(R.id.txtTitle);// 标题显示
		txtPacksInfo = (TextView) v.findViewById(R.id.txtPacksInfo);// 弹出领取礼包提示层信息
		txtPacksHelp = (TextView) v.findViewById(R.id.txtHelp);// 底部帮助标签
		btnPacksOk = (Button) v.findViewById(R.id.btnPacksOk);// 领取礼包提示确定按钮
		txtKey = (TextView) v.findViewById(R.id.txtKey);// 礼包密码
		imgMenu = (ImageView) v.findViewById(R.id.imgMenu);// 菜单按钮
		rltPrompt = (RelativeLayout) v.findViewById(R.id.rltPrompt);// 提示层
		txtPrompt = (TextView) v.findViewById(R.id.txtPrompt);// 提示标签
		rltZhidewan = (RelativeLayout) v.findViewById(R.id.rltZhidewan);// 装载“智得玩”按钮布局
		rltPacks = (RelativeLayout) v.findViewById(R.id.rltPacks);// 装载“礼包”按钮布局
		rltUpdate = (RelativeLayout) v.findViewById(R.id.rltUpdate);// 装载更新按钮布局
		lltFindUpdate = (LinearLayout) v.findViewById(R.id.lltFindUpdate);// 找到更新提示布局
		lltUpdateing = (LinearLayout) v.findViewById(R.id.lltUpdateing);// 正在更新布局
		txtVNew = (TextView) v.findViewById(R.id.txtVNew);// 更新版本号，发现更新后显示
		txtVSize = (TextView) v.findViewById(R.id.txtVSize);// 更新包大小显示
		txtVContent = (TextView) v.findViewById(R.id.txtVContent);// 更新内容显示
		txtUpdateingInfo = (TextView) v.findViewById(R.id.txtUpdateingInfo);// 正在更新提示信息
		vScheduleMax = v.findViewById(R.id.vScheduleMax);// 更新条最大值
		vSchedule = v.findViewById(R.id.vSchedule);// 更新条值
		btnUpdate = (Button) v.findViewById(R.id.btnUpdate);// 更新按钮
		btnNoUpdate = (Button) v.findViewById(R.id.btnNoUpdate);// 不更新按钮
		imgLogoShow = (ImageView) v.findViewById(R.id.imgLogoShow);// 广告图
		// 动态加载一个布局文件footer_more.xml
		moreView = LayoutInflater.from(
				getActivity().getApplicationContext()).inflate(
				R.layout.footer_more, null);
		tv_load_more = (TextView) moreView.findViewById(R.id.tv_load_more);// 加载更多提示标签
		pb_load_progress = (ProgressBar) moreView
				.findViewById(R.id.pb_load_progress);// 进度条
		// Added here, before any adapter is set, which older ListView versions require; the footer
		// then sits at a position equal to the adapter's count.
		listMenu.addFooterView(moreView);// 设置列表底部视图
	}

	/**
	 * 下载的方法
	 */
	private void xiazai() {
		// 如果不存在当前下载ID，则触发下载事件
		if (!prefs.contains(game_id)) {
			// Offline, only a toast is shown and no id is stored.
			if (!Utility.isNetworkConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络出错，请检查是否开启WIFI或数据连接",
						Toast.LENGTH_SHORT).show();
			} else {
				// The APK URL comes from um, so this branch needs the update reply, message 6, to
				// have arrived first.
				String url = um.getApk_url();
				Log.e("下载地址", "" + url);
				DownloadManager.Request request;
				// A URL that Uri.parse or the Request constructor rejects, such as a null or
				// non-HTTP address, ends here with a toast and no download.
				try {
					Uri resource = Uri.parse(url);// 要下载文件的uri
					request = new DownloadManager.Request(resource);
				} catch (Exception e) {
					Toast.makeText(getActivity(), "下载地址有误", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
						| DownloadManager.Request.NETWORK_WIFI);// 允许的网络连接
				request.setAllowedOverRoaming(false);// 漫游
				// 文件的类型
				MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
				// The type is guessed from the URL's extension, so a URL without a known extension
				// may give a null type.
				String mimeString = mimeTypeMap
						.getMimeTypeFromExtension(MimeTypeMap
								.getFileExtensionFromUrl(url));
				request.setMimeType(mimeString);
				// sdcard的目录下的update文件夹
				request.setDestinationInExternalPublicDir("/update/", game_id
						+ ".apk");
				// The destination is the update folder of public external storage, named
				// game_id.apk, which is the path shuaxin hands to the installer and
				// onInitialization deletes.
				long id = dowanloadmanager.enqueue(request);
				// 同时保存到sharedpreference里，用于记录当前是否下载完成
				prefs.edit().putLong(game_id, id).commit();
				// Records the download under game_id in the shared StaticProperty.dlms list.
				DownloadModel dm = new DownloadModel();
				dm.setId(game_id);
				StaticProperty.dlms.add(dm);
			}
		} else {
			// 如果存在ID，检测是否下载完成
			DownloadManager.Query query = new DownloadManager.Query();
			// The default of 0 is not reached here, because contains(game_id) was just true.
			long id = prefs.getLong(game_id, 0);
			query.setFilterById(id);
			Cursor c = dowanloadmanager.query(query);
			// An empty cursor means the system no longer knows this id, which the else branch
			// handles.
			if (c != null && c.moveToFirst()) {
				int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

				switch (status) {
				// Paused and pending have no break, so after logging they fall through to the
				// running case and show the same prompt.
				case DownloadManager.STATUS_PAUSED:
					Log.e("down", "STATUS_PAUSED");
				case DownloadManager.STATUS_PENDING:
					Log.e("down", "STATUS_PENDING");
				case DownloadManager.STATUS_RUNNING:
					// 正在下载，不做任何事情
					showAutoPrompt("亲，已经在下载了");
					break;
				// A failed or finished download is removed from the system list and its stored id
				// dropped before recursing; with the key gone, the recursive call takes the first
				// branch and queues a fresh download, so it recurses only once.
				case DownloadManager.STATUS_FAILED:
				case DownloadManager.STATUS_SUCCESSFUL:
					// 清除已下载（或下载失败）的内容，重新下载
					dowanloadmanager.remove(prefs.getLong(game_id, 0));
					prefs.edit().remove(game_id).commit();
					xiazai();
					break;
				}
			} else {
				// 已不在系统下载列表中，重新下载
				prefs.edit().remove(game_id).commit();
				xiazai();
			}
			// Closed only after any recursive call has returned.
			if (c != null) {
				c.close();
			}
		}

	}

	/**
	 * 设置按钮与监听器的绑定
	 * 
	 */
	private void setOnListener() {
		imgLogoShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the logo's link in whatever activity handles ACTION_VIEW, and only when
				// the logo reply carried a non-empty link.
				if (lm != null && lm.getLogoUrl() != null
						&& !"".equals(lm.getLogoUrl())) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(lm.getLogoUrl()));
					startActivity(intent);
				}
			}
		});
		btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The download is queued before the panel switches to progress and polling starts,
				// because shuaxin reads the id that xiazai has just stored.
				xiazai();
				lltFindUpdate.setVisibility(View.GONE);
				lltUpdateing.setVisibility(View.VISIBLE);
				shuaxin();
			}
		});
		btnNoUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rltUpdate.setVisibility(View.GONE);
			}
		});
		rltUpdate.setOnClickListener(new View.OnClickListener() {
			// 屏蔽点击事件，防止触发下层事件
			@Override
			public void onClick(View arg0) {

			}
		});
		rltPrompt.setOnClickListener(new View.OnClickListener() {
			// 屏蔽点击事件，防止触发下层事件
			@Override
			public void onClick(View arg0) {

			}
		});

		imgMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utility.isNetworkConnected(getActivity())) {
					Toast.makeText(getActivity(), "网络出错，请检查是否开启WIFI或数据连接",
							Toast.LENGTH_SHORT).show();
				} else {
					// Opens or closes the sliding menu held statically by MainActivity.
					MainActivity.mSlidingMenu.toggle();
				}
			}
		});

		rltGuide.setOnClickListener(new View.OnClickListener() {
			// 屏蔽点击事件，防止触发下层事件
			@Override
			public void onClick(View arg0) {

			}
		});

		rltPacksGet.setOnClickListener(new View.OnClickListener() {
			// 屏蔽点击事件，防止触发下层事件
			@Override
			public void onClick(View arg0) {

			}
		});

		btnPacksOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rltPacksGet.setVisibility(View.GONE);
			}
		});

		btnZhidewan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utility.isNetworkConnected(getActivity())) {
					Toast.makeText(getActivity(), "网络出错，请检查是否开启WIFI或数据连接",
							Toast.LENGTH_SHORT).show();
				} else {
					// Tapping the tab that is already selected does nothing; switching back reuses
					// the cached zhidewans with a fresh adapter instead of requesting again.
					if (selMenu != 1) {
						selMenu = 1;
						startIndex = 0;
						rltZhidewan.setBackgroundColor(getActivity()
								.getResources().getColor(R.color.dise_sel));
						rltPacks.setBackgroundColor(getActivity()
								.getResources().getColor(R.color.dise_nor));
						btnZhidewan
								.setBackgroundResource(R.drawable.menu_zhidewan_t);
						btnPacks.setBackgroundResource(R.drawable.menu_packs_f);
						if (zhidewans != null) {
							zhidewanListAdapter = new ZhidewanListAdapter(
									getActivity(), zhidewans, MainFragment.this);
							listMenu.setAdapter(zhidewanListAdapter);
							zhidewanListAdapter.notifyDataSetChanged();
							txtTitle.setText(getResources().getString(
									R.string.title_name_zhidewan));
						} else {
							showPrompt("加载中,请稍后...");
							// The reply comes back as message 1, which creates the adapter, sets
							// it on the list and hides the prompt.
							wTm.getZhidewan(selPageZhidewan, requestSizeZhidewan);
						}
					}
				}
			}
		});

		btnPacks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utility.isNetworkConnected(getActivity())) {
					Toast.makeText(getActivity(), "网络出错，请检查是否开启WIFI或数据连接",
							Toast.LENGTH_SHORT).show();
				} else {
					// 礼包大厅要用注册得到的用户，注册前不切换
					if (selMenu != 2 && user != null) {
						selMenu = 2;
						startIndex = 0;
						rltZhidewan.setBackgroundColor(getActivity()
								.getResources().getColor(R.color.dise_nor));
						rltPacks.setBackgroundColor(getActivity()
								.getResources().getColor(R.color.dise_sel));
						btnZhidewan
								.setBackgroundResource(R.drawable.menu_zhidewan_f);
						btnPacks.setBackgroundResource(R.drawable.menu_packs_t);
						if (packes != null) {
							packsListAdapter = new PacksListAdapter(
									getActivity(), packes, MainFragment.this);
							listMenu.setAdapter(packsListAdapter);
							packsListAdapter.notifyDataSetChanged();
							txtTitle.setText(getResources().getString(
									R.string.title_name_packs));
						} else {
							showPrompt("加载中,请稍后...");
							// user is non-null here because of the check above; the reply comes
							// back as message 2.
							wTm.getPacks(selPage, requestSize, user.getUser_id());
						}
					}
				}
			}
		});

		listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!Utility.isNetworkConnected(getActivity())) {
					Toast.makeText(getActivity(), "网络出错，请检查是否开启WIFI或数据连接",
							Toast.LENGTH_SHORT).show();
				} else {
					// 底部“加载更多”视图不对应任何游戏
					if (selMenu == 1 && position < zhidewans.size()) {
						// A position equal to zhidewans.size() is the footer row and opens
						// nothing, and taps on the packs tab open nothing either.
						Intent intent = new Intent();
						intent.setClass(getActivity(), ZhidewanActivity.class);
						intent.putExtra("id", zhidewans.get(position).getId());
						intent.putExtra("user_id", user.getUser_id());
						intent.putExtra("game_id", zhidewans.get(position)
								.getGame_id());
						intent.putExtra("title", zhidewans.get(position)
								.getTitle());
						startActivity(intent);
					}
				}
			}
		});

		// 设置监听器
		listMenu.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断是否滚动到底部
				if (!blLoad) {
					// Load-more fires when the footer is the last visible row and the list is idle
					// or flinging; with 5 items the footer is row 5, so lastItem reaches 5. blLoad
					// then blocks a second request until mHandler handles its next message.
					if (selMenu == 1) {// 智得玩列表
						if (lastItem == zhidewanListAdapter.getCount()
								&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {
							startIndex = startIndex + requestSizeZhidewan;// 下一页开始数
							blLoad = true;
							loadMoreDataZhidewan();
						}
					} else {// 礼包大厅
						if (lastItem == packsListAdapter.getCount()
								&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {
							startIndex = startIndex + requestSize;// 下一页开始数
							blLoad = true;
							loadMoreData();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last visible row, footer included: first row 2 with 4 rows visible
				// gives 5.
				lastItem = firstVisibleItem + visibleItemCount - 1;// 减去底部一行，数据正好加载完全
			}
		});
	}

	/**
	 * 调用方法，领取礼包
	 */
	public void getPacksInfo(String id, int position) {
		// Sets the local item's status to "2" before asking the server; the result comes back as
		// message 4, which hides the prompt and shows the pack info and code.
		packes.get(position).setStatus("2");
		wTm.getPacksInfo(id, user.getUser_id());
		showPrompt("加载中,请稍后...");
	}

	/**
	 * 加载更多数据(礼包)
	 */
	private void loadMoreData() {
		Log.e("测试", "加载更多");
		tv_load_more.setText(getResources().getString(R.string.title_list_load));
		pb_load_progress.setVisibility(View.VISIBLE);
		// The page number goes up before the request; message 2 appends a non-empty page, while an
		// empty page switches the footer to its end-of-list text.
		selPage++;// 请求下一页数据
		wTm.getPacks(selPage, requestSize, user.getUser_id());// 请求更多数据
	}

	/**
	 * 加载更多数据(智得玩)
	 */
	private void loadMoreDataZhidewan() {
		tv_load_more.setText(getResources().getString(R.string.title_list_load));
		pb_load_progress.setVisibility(View.VISIBLE);
		// Same paging as loadMoreData, but the reply comes back as message 1.
		selPageZhidewan++;// 请求下一页数据
		wTm.getZhidewan(selPageZhidewan, requestSizeZhidewan);// 请求更多数据
	}

	/**
	 * 定时查询刷新版本更新进度
	 */
	public void shuaxin() {
		// Runs on the Timer's thread, so all view updates are posted through sendMsg instead of
		// being made directly.
		tt = new TimerTask() {
			@Override
			public void run() {
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(prefs.getLong(game_id, 0));
				Cursor c = dowanloadmanager.query(query);
				if (c != null && c.moveToFirst()) {
					int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
					// 文件总大小与已经下载的字节数
					int fileSizeIdx = c
							.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
					int bytesDLIdx = c
							.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
					int fileSize = c.getInt(fileSizeIdx);
					int bytesDL = c.getInt(bytesDLIdx);
					// Bytes gained since the previous tick, since selDaxiao still holds the last
					// byte count; ticks are one second apart, so sudu / 1024 is shown as KB/S. For
					// example, 300,000 then 400,000 bytes gives 100000 / 1024 = 97 KB/S.
					int sudu = (int) (bytesDL - selDaxiao);
					String selShow;
					// The unit test uses the previous tick's byte count: below 1,048,576 bytes the
					// display is in KB, so 512,000 bytes shows as 500.0KB/. Integer division drops
					// any fraction before the value becomes a double.
					if (selDaxiao < 1024 * 1024) {
						selDaxiao = bytesDL / 1024;
						selShow = selDaxiao + "KB/";
					} else {
						selDaxiao = bytesDL / 1024 / 1024;
						selShow = selDaxiao + "MB/";
					}
					// Whole megabytes only: 5,500,000 bytes shows as 5.0MB.
					double maxDaxiao = fileSize / 1024 / 1024;
					selSize = String.valueOf(bytesDL);
					maxSize = String.valueOf(fileSize);
					sendMsg(10, sudu / 1024 + "KB/S" + "   " + selShow
							+ maxDaxiao + "MB");
					// Set back to the raw byte count so that the next tick's difference and unit
					// test work on bytes.
					selDaxiao = bytesDL;
					switch (status) {
					case DownloadManager.STATUS_PAUSED:
						Log.e("down", "STATUS_PAUSED");
					case DownloadManager.STATUS_PENDING:
						Log.e("down", "STATUS_PENDING");
					case DownloadManager.STATUS_RUNNING:
						// 正在下载，不做任何事情
						Log.e("down", "STATUS_RUNNING");
						break;
					// On success, the update layer is closed, the package installer is started on
					// the downloaded file and polling stops.
					case DownloadManager.STATUS_SUCCESSFUL:
						Log.e("down", "下载完成");
						sendMsg(9, "");// 关闭弹层
						File file = new File("/mnt/sdcard/update/" + game_id + ".apk");
						// 下载完成，安装
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file),
								"application/vnd.android.package-archive");
						getActivity().startActivity(intent);
						tt.cancel();
						break;
					case DownloadManager.STATUS_FAILED:
						sendMsg(9, "");// 下载失败，关闭弹层
						tt.cancel();
						break;
					}
				}
				if (c != null) {
					c.close();
				}
			}
		};
		// The first poll runs after one second, then every second, until the task cancels itself
		// or onDestroy cancels tr.
		tr.schedule(tt, 1000, 1000);
	}

	/**
	 * 发送消息
	 */
	private void sendMsg(int flag, Object objects) {
		// mHandler runs each message in handleMessage on the looper of the thread that created the
		// fragment, so worker, timer and helper threads never touch views themselves.
		Message msg = new Message();
		msg.what = flag;
		msg.obj = objects;
		mHandler.sendMessage(msg);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message clears the loading flag, including prompt and progress messages, not
			// only list replies.
			blLoad = false;
			switch (msg.what) {
			case 0:// 隐藏游戏说明动画
				Animation animation = AnimationUtils.loadAnimation(
						getActivity(), R.anim.alpha_out);
				rltGuide.startAnimation(animation);
				rltGuide.setVisibility(View.GONE);
				break;
			// The first reply becomes the list itself, and later pages are appended to it.
			case 1:
				moreView.setVisibility(View.VISIBLE);// 加载、进度条布局显示
				if (zhidewans == null) {
					zhidewans = (List<ZhidewanModel>) msg.obj;
				} else {
					List<ZhidewanModel> moreList = (List<ZhidewanModel>) msg.obj;
					// 判断是否有数据
					if (moreList.size() > 0) {
						for (int i = 0; i < moreList.size(); i++) {
							zhidewans.add(moreList.get(i));
						}
					} else {
						// An empty later page shows the end text and breaks before the adapter
						// refresh, so hidePrompt is not called in this case.
						tv_load_more.setText("没有推荐游戏了");
						pb_load_progress.setVisibility(View.GONE);
						break;
					}
				}
				if (zhidewanListAdapter == null) {
					zhidewanListAdapter = new ZhidewanListAdapter(
							getActivity(), zhidewans, MainFragment.this);
					listMenu.setAdapter(zhidewanListAdapter);
				}
				zhidewanListAdapter.notifyDataSetChanged();
				txtTitle.setText(getResources().getString(
						R.string.title_name_zhidewan));
				hidePrompt();
				break;
			case 2:
				// Same flow as case 1, but for the packs list and its adapter.
				moreView.setVisibility(View.VISIBLE);// 加载、进度条布局显示
				if (packes == null) {
					packes = (List<PacksModel>) msg.obj;
				} else {
					List<PacksModel> moreList = (List<PacksModel>) msg.obj;
					// 判断是否有数据
					if (moreList.size() > 0) {
						for (int i = 0; i < moreList.size(); i++) {
							packes.add(moreList.get(i));
						}
					} else {
						tv_load_more.setText(getResources().getString(
								R.string.title_list_packs_not));
						pb_load_progress.setVisibility(View.GONE);
						break;
					}
				}
				if (packsListAdapter == null) {
					packsListAdapter = new PacksListAdapter(getActivity(),
							packes, MainFragment.this);
					listMenu.setAdapter(packsListAdapter);
				}
				packsListAdapter.notifyDataSetChanged();
				txtTitle.setText(getResources()
						.getString(R.string.title_name_packs));
				hidePrompt();
				break;
			case 3:
				// Registration result; until it arrives the packs tab can't be opened and pack
				// requests have no user id.
				user = (UserModel) msg.obj;
				break;
			case 4:
				// A null result only hides the loading prompt.
				PacksModel pm = (PacksModel) msg.obj;
				hidePrompt();
				if (pm != null) {
					txtPacksInfo.setText(Html.fromHtml(pm.getPacks_info()));
					txtKey.setText(pm.getPacks_code());
					rltPacksGet.setVisibility(View.VISIBLE);
				}
				break;
			case 5:// 隐藏自动消失提示
				Animation animationPrompt = AnimationUtils.loadAnimation(
						getActivity(), R.anim.alpha_out);
				rltPrompt.startAnimation(animationPrompt);
				rltPrompt.setVisibility(View.GONE);
				break;
			case 6:// 检测是否需要升级
				// um must be kept, because xiazai later reads the APK URL from it.
				um = (UpdateModel) msg.obj;
				update();
				break;
			case 7:// 获取到启动数据
				lm = (LogoModel) msg.obj;
				// With an image, the guide is hidden and the image is shown for getStop_time()
				// seconds before message 11 fades it out; without one, the guide fades out after
				// half a second through message 0.
				if (lm.getUrlImage() != null) {
					try {
						Log.e("测试", "11111111111111111");
						rltGuide.setVisibility(View.GONE);
						BitmapDrawable d = new BitmapDrawable(getActivity()
								.getResources(), lm.getUrlImage());
						imgLogoShow.setBackgroundDrawable(d);
						imgLogoShow.setVisibility(View.VISIBLE);
						LogoAnimationThread logoThread = new LogoAnimationThread(
								lm.getStop_time());
						logoThread.start();
					} catch (Exception e) {
						// 如果出错说明启动图片获取失败，隐藏说明图与广告图
						rltGuide.setVisibility(View.GONE);
						imgLogoShow.setVisibility(View.GONE);
					}
				} else {
					imgLogoShow.setVisibility(View.GONE);
					StartAnimationThread saThread = new StartAnimationThread();
					saThread.start();
				}
				// These three requests start only after the logo reply, whichever branch ran
				// above; onRegistration is what later fills user.
				wTm.getUpdateInfo();// 获取更新信息
				wTm.getZhidewan(selPageZhidewan, requestSizeZhidewan);// 获取智得玩信息
				wTm.onRegistration(szImei);// 获取用户信息
				break;
			case 9:
				rltUpdate.setVisibility(View.GONE);
				break;
			case 10:
				// Scales the inner bar to the share downloaded: with lpMax.width 300 and 50 of 100
				// bytes, dSel is 300 * 2 * 0.5 = 300, and casting then halving gives 150.
				txtUpdateingInfo.setText((String) msg.obj);
				ViewGroup.LayoutParams lpMax = vScheduleMax.getLayoutParams();
				ViewGroup.LayoutParams lp = vSchedule.getLayoutParams();
				Log.e("测试", selSize + ":" + maxSize);
				// selSize and maxSize were set by the timer thread right before it posted this
				// message.
				double iSel = Double.parseDouble(selSize);
				double iMax = Double.parseDouble(maxSize);
				// 采用double运算，防止int导致的数值溢出问题，可以用于超大文件的比较
				double dSel = lpMax.width * 2 * (iSel / iMax);
				// 此处在px与dp未知的情况下，写死，采用灵活运算，适配所有屏幕
				lp.width = (int) dSel / 2;
				Log.e("lpMax.width", lpMax.width + "");
				Log.e("lp.width", lp.width + "");
				Log.e("dSel", dSel + "");
				vSchedule.setLayoutParams(lp);
				break;
			case 11://关闭开屏图
				// 显示隐藏动画
				Animation animationLogo = AnimationUtils.loadAnimation(
						getActivity(), R.anim.alpha_out);
				imgLogoShow.startAnimation(animationLogo);
				imgLogoShow.setVisibility(View.GONE);
				break;
			}
		}

	};

	/**
	 * 开场动画效果1
	 * 
	 */
	private class StartAnimationThread extends Thread {

		public StartAnimationThread() {

		}

		@Override
		public void run() {
			try {
				// Used only when the logo reply had no image; after half a second, message 0 fades
				// out the guide.
				Thread.sleep(500);
				sendMsg(0, null);// 消失动画
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}

		}
	}

	/**
	 * 广告页有效期线程
	 * 
	 */
	private class LogoAnimationThread extends Thread {
		int time;

		public LogoAnimationThread(int time) {
			this.time = time;
		}

		@Override
		public void run() {
			try {
				// time is in seconds, taken from the logo's stop time, so the image stays for that
				// long before message 11.
				Thread.sleep(time * 1000);
				sendMsg(11, null);// 消失动画
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}

		}
	}

	/**
	 * 自动消失的提示 延时层线程
	 * 
	 */
	private class StartAnimationHideThread extends Thread {

		public StartAnimationHideThread() {

		}

		@Override
		public void run() {
			try {
				// Gives showAutoPrompt its one second of display time.
				Thread.sleep(1000);
				sendMsg(5, null);// 消失动画
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("Main onCreateView()");
		// The layout is inflated without a parent and then initialised, so every view and the
		// start-up request exist before the view is returned.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_main, null);
		onInitialization(view);// 初始化
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("FirstFragment onDestroyView()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer also stops any polling task still scheduled on it.
		tr.cancel();// 停止查询更新包的下载进度
	}

	@Override
	public void onDataEnd(String tag, Object objects) {
		if ("FRAME_ZHIDEWAN".equals(tag)) {
			sendMsg(1, objects);
		} else if ("FRAME_PACKS".equals(tag)) {
			sendMsg(2, objects);
		} else if ("FRAME_REG".equals(tag)) {
			sendMsg(3, objects);
		} else if ("FRAME_PACKS_INFO".equals(tag)) {
			sendMsg(4, objects);
		} else if ("UPDATE_INFO".equals(tag)) {
			sendMsg(6, objects);
		} else if ("logo".equals(tag)) {
			sendMsg(7, objects);
		}
	}

}
