/*
 * Lists the download entries held in the shared StaticProperty.dlms and keeps their progress up to
 * date. At start it scans the download folder for files whose name is not yet an entry id, reads
 * each archive's package name and icon, and appends those to dlms. It then asks WwqThreadManage
 * for data and shows a prompt. When onDataEnd delivers FRAME_DWONLOAD, mHandler clears the prompt
 * and calls shuaxin. That schedules a TimerTask which, each second, queries DownloadManager for
 * every entry, writes speed, size, bytes done and state into the model, then posts message 1 so
 * the adapter is created or refreshed on the main thread. blTime lets only one task be scheduled
 * until tingzhi cancels it, and onDestroy cancels the whole timer.
 */
package com.lornerio.spread.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.lornerio.spread.R;
import com.lornerio.spread.adapter.DownloadAdapter;
import com.lornerio.spread.model.DownloadModel;
import com.lornerio.spread.tool.StaticProperty;
import com.lornerio.spread.tool.WwqThreadAchieve;
import com.lornerio.spread.tool.WwqThreadManage;
import com.lornerio.spread.widget.ListViewCompat;
import com.lornerio.spread.widget.SlideView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyDownloadActivity extends FoundationActivity implements WwqThreadAchieve.DataListener,SlideView.OnSlideListener {
	// 返回
	private ImageView imgBack;
	// ListView
	private ListViewCompat listDianping;
	// 定时刷新下载进度的任务
	TimerTask tt;
	// 适配器
	private DownloadAdapter dpsAdpter;
	// 获取数据的操作
	private WwqThreadManage wTm;
	/**
	 * Bytes downloaded at the previous reading, used to derive speed; one value shared by every
	 * entry in the poll loop.
	 */
	private int selDaxiao=0;

	private SharedPreferences prefs;
	/**
	 * Entries found by the folder scan, added to dlms only after the whole scan has finished.
	 */
	private List<DownloadModel> dms=new ArrayList<DownloadModel>();
	// 下载类管理
	private DownloadManager dowanloadmanager = null;
	private boolean blTime=true;
	private Timer tr=new Timer();
	// handler
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hidePrompt();
				shuaxin();
				break;
			case 1:
				// Built once over the static dlms list, so later polls only need
				// notifyDataSetChanged.
				if (dpsAdpter == null) {
					dpsAdpter = new DownloadAdapter(MyDownloadActivity.this, StaticProperty.dlms);
					listDianping.setAdapter(dpsAdpter);
				}
				dpsAdpter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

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

	@Override
	public void setContentView(Activity context) {
		this.setContentView(R.layout.activity_my_download);
	}

	/***
	 * 初始化控件
	 */
	private void onInitialization() {
		// 加载控件
		findViews();
		// 设置按钮监听
		setOnListener();
		// 扫描下载目录中尚未记录的安装包
		File file=new File("/mnt/sdcard/download/");
		File[] filelist=file.listFiles();
		if (filelist != null) {
			for (int i = 0; i <filelist.length; i++) {
				// The file name without ".apk" is the id compared with existing entries; a file
				// whose id is already in dlms is not read again.
				String name=filelist[i].getName().replace(".apk", "");
				boolean bl=true;
				for (int j = 0; j < StaticProperty.dlms.size(); j++) {
					if(StaticProperty.dlms.get(j).getId().equals(name)){
						bl=false;
					}
				}
				if(bl)
				getApkInfo("/mnt/sdcard/download/"+filelist[i].getName(),name);
			}
		}
		for (int i = 0; i < dms.size(); i++) {
			StaticProperty.dlms.add(dms.get(i));
		}
		wTm = new WwqThreadManage();
		// 设置接口
		wTm.setDataListener(this);
		dowanloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		wTm.getDownLoadTu();
		showPrompt("加载中,请稍后...");
	}
	private boolean isAppInstalled(String uri)
	{
		PackageManager pm = getPackageManager();
		boolean installed =false;
		try{
			// getPackageInfo throws NameNotFoundException when no installed package has this name,
			// which maps to false.
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			installed =true;
		}catch(PackageManager.NameNotFoundException e){
			installed =false;
		}
		return installed;
	}
	private void getApkInfo(String filePath,String name){
		Log.e("安装",filePath);
		PackageManager pm =getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(filePath,PackageManager.GET_ACTIVITIES);
		// A file the package manager cannot parse as an APK gives null and is skipped.
		if(info!=null){
		  DownloadModel dm=new DownloadModel();
		  ApplicationInfo appInfo = info.applicationInfo;
		  // 指向安装包本身，才能读到它的名称和图标
		  appInfo.sourceDir = filePath;
		  appInfo.publicSourceDir = filePath;
		  String appName =pm.getApplicationLabel(appInfo).toString();
		  String packageName = appInfo.packageName;
		  BitmapDrawable bd=((BitmapDrawable)(pm.getApplicationIcon(appInfo)));
		  Bitmap  bm=bd.getBitmap();
		  dm.setName(packageName);
		  Log.e("packageName",appName);
		  dm.setId(name);
		  dm.setTubiao(bm);
		  dm.setSudu("0KB/S");
		  // Size and bytes done are set equal; the state is "3" when the package is already
		  // installed, "2" otherwise.
		  dm.setDaxiao("1");
		  dm.setSelDaxiao("1");
		  if(isAppInstalled(packageName)){
			  dm.setZhuangtai("3");
		  }else{
			 dm.setZhuangtai("2");
		  }
		 dms.add(dm);
		 
		  }
		}

	/***
	 * 关联控件
	 */
	private void findViews() {
		listDianping = (ListViewCompat) findViewById(R.id.listDianping);
		imgBack = (ImageView) findViewById(R.id.imgBack);
	}

	/***
	 * 设置控件监听
	 */
	private void setOnListener() {
		// 返回
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 删除
	 * @param delPath 
	 */
	public void shanchu(String delPath){
		// A downloading entry has no file yet (delPath null): it only leaves the list.
		if (delPath != null) {
			new File(delPath).delete();
		}
		// Needs the adapter, which exists only after the first message 1 from the timer.
		dpsAdpter.notifyDataSetChanged();
	}
	public void shuaxin(){
		Log.e("测试","开始:"+StaticProperty .dlms.size());
		if(blTime){
			tt=new TimerTask() {
				@Override
				public void run() {
				     for (int i = 0; i < StaticProperty .dlms.size(); i++) {
				    	 Log.e("测试","当前下载:"+i);
							DownloadManager.Query query = new DownloadManager.Query();
							// The DownloadManager id is stored in prefs under the entry's id; with
							// nothing stored, the query filters on id 0.
							query.setFilterById(prefs.getLong(StaticProperty .dlms.get(i).getId(), 0));
							Cursor c = dowanloadmanager.query(query);
							if (c != null && c.moveToFirst()) {
								int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
								int fileSizeIdx =c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
								int bytesDLIdx = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
								int fileSize = c.getInt(fileSizeIdx);
								int bytesDL = c.getInt(bytesDLIdx);
								// Speed is the byte gain since the last reading divided by 1024.
								// For example, going from 102400 to 204800 bytes gives 100KB/S for
								// the one-second period.
								int sudu=bytesDL-selDaxiao;
								StaticProperty .dlms.get(i).setSudu(sudu/1024+"KB/S");
								StaticProperty .dlms.get(i).setDaxiao(fileSize+"");
								StaticProperty .dlms.get(i).setSelDaxiao(bytesDL+"");
								Log.e("进度",bytesDL+"/"+fileSize);
								selDaxiao=bytesDL;
								switch(status){
								// Paused and pending have no break, so they fall through and also
								// log the following labels; only success changes the state, to
								// "2".
								case DownloadManager.STATUS_PAUSED:
									Log.e("down", "STATUS_PAUSED");
								case DownloadManager.STATUS_PENDING:
									Log.e("down", "STATUS_PENDING");
								case DownloadManager.STATUS_RUNNING:		
									Log.e("down", "STATUS_RUNNING");
									break;
								case DownloadManager.STATUS_SUCCESSFUL:
									Log.e("down", "下载完成");
									StaticProperty.dlms.get(i).setZhuangtai("2");
								}		
				       }
							// The cursor is closed whether or not it had a row.
							if (c != null) {
								c.close();
							}
				     }
				     // Posted to the main thread because the timer thread must not touch the
				     // adapter or the list view.
				     sendMsg(1, null);
				}
			};
			// Runs first after one second, then every second.
			tr.schedule(tt,1000,1000);
		}
		// Set false even when nothing was scheduled, so repeated calls do nothing until tingzhi
		// runs.
		blTime=false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A cancelled Timer throws IllegalStateException on schedule, so shuaxin must not run
		// after this.
		tr.cancel();// 离开页面时停止查询下载进度
	}

	public void tingzhi(){
		blTime=true;
		// tt is null until shuaxin has scheduled a task, so this needs shuaxin to have run first.
		tt.cancel();
	}
	
	private void sendMsg(int flag, Object objects) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = objects;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onDataEnd(String tag, Object objects) {
		if ("FRAME_DWONLOAD".equals(tag)) {
			sendMsg(0, objects);
		}
	}

	@Override
	public void onSlide(View view, int status) {
	
	}
}
