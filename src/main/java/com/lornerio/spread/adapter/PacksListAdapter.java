/*
 * Binds PacksModel entries to list rows that show a cover, names, a selected/max count, a progress
 * bar scaled to that ratio and an HTML info panel that can be opened and closed. getView inflates
 * a new row on every call and ignores convertView. The claim icon calls mf.getPacksInfo once per
 * entry and then sets its status to "1" locally, which disables further taps. The download icon
 * runs the same DownloadManager flow as MyPacksAdapter with the same default-preference keys (game
 * id to queue id), so a download started from either list is recognised by the other.
 */
package com.lornerio.spread.adapter;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerio.spread.R;
import com.lornerio.spread.model.DownloadModel;
import com.lornerio.spread.model.PacksModel;
import com.lornerio.spread.tool.StaticProperty;
import com.lornerio.spread.tool.Utility;
import com.lornerio.spread.ui.MainFragment;

import java.io.File;
import java.util.List;

public class PacksListAdapter extends BaseAdapter {

	private List<PacksModel> packes;
	private LayoutInflater mInflater;
	private Activity mainActivity;
	private MainFragment mf;
	/**
	 * Obtained once from the system service and shared by every row's download handler.
	 */
	private DownloadManager dowanloadmanager = null;
	private SharedPreferences prefs;

	/**
	 * The Context is cast to Activity; mf receives the prompts and claim calls.
	 */
	public PacksListAdapter(Context mainActivity, List<PacksModel> packes,MainFragment mf) {
		this.packes = packes;
		mInflater = LayoutInflater.from(mainActivity);
		this.mainActivity = (Activity) mainActivity;
		this.mf=mf;
		this.dowanloadmanager = (DownloadManager) mainActivity
				.getSystemService(Context.DOWNLOAD_SERVICE);
		this.prefs = PreferenceManager.getDefaultSharedPreferences(mainActivity);
	}

	@Override
	public int getCount() {

		return packes.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		// A fresh inflation each time means the holder is new per call, which lets it be final for
		// the listeners below.
		convertView = mInflater.inflate(R.layout.list_packs, null);
		final ViewHolder holder = new ViewHolder();
		holder.txtGameName = (TextView) convertView
				.findViewById(R.id.txtGameName);
		holder.txtPacksName = (TextView) convertView
				.findViewById(R.id.txtPacksName);
		holder.vScheduleMax = convertView.findViewById(R.id.vScheduleMax);
		holder.vSchedule = convertView.findViewById(R.id.vSchedule);
		holder.imgGet = (ImageView) convertView.findViewById(R.id.imgGet);
		holder.imgDownload = (ImageView) convertView
				.findViewById(R.id.imgDownload);
		holder.txtSchedule = (TextView) convertView
				.findViewById(R.id.txtSchedule);
		holder.imgFrontCover = (ImageView) convertView
				.findViewById(R.id.imgFrontCover);
		holder.rltLibaoxiangqing=(RelativeLayout) convertView
				.findViewById(R.id.rltLibaoxiangqing);
		holder.rltCtInfo=(RelativeLayout) convertView
				.findViewById(R.id.rltCtInfo);
		holder.txtPacksInfo=(TextView) convertView
				.findViewById(R.id.txtPacksInfo);
		convertView.setTag(holder);
		BitmapDrawable bd = new BitmapDrawable(mainActivity.getResources(),
				packes.get(position).getTitlepic());
		holder.imgFrontCover.setBackgroundDrawable(bd);
		holder.txtGameName.setText(packes.get(position).getGameName());
		holder.txtPacksName.setText(packes.get(position).getPacksName());
		// Shows the raw strings joined with a slash, for example "3/10".
		holder.txtSchedule.setText(packes.get(position).getNumberSel() + "/"
				+ packes.get(position).getNumberMax());
		holder.txtPacksInfo.setText(Html.fromHtml(packes.get(position)
				.getPacks_info()));
		// Toggles only the panel's visibility; nothing else in the row changes.
		holder.rltLibaoxiangqing.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(holder.rltCtInfo.getVisibility()==View.VISIBLE){
					holder.rltCtInfo.setVisibility(View.GONE);
				}else{
					holder.rltCtInfo.setVisibility(View.VISIBLE);
				}
				
			}
		});
		// Status "1" selects the greyed claim icon; any other value shows the active one.
		if(packes.get(position).getStatus().equals("1")){
			holder.imgGet.setBackgroundResource(R.drawable.packs_get_none);
		}else{
			holder.imgGet.setBackgroundResource(R.drawable.packs_get);
		}
		holder.imgGet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The guard and the local status update let each entry trigger getPacksInfo at
				// most once per list instance, unless the model's status is reset.
				if(!packes.get(position).getStatus().equals("1")){
					mf.getPacksInfo(packes.get(position).getId(),position);
					packes.get(position)
							.setStatus("1");
					holder.imgGet.setBackgroundResource(R.drawable.packs_get_none);
				}
			}
		});
		// Same flow as MyPacksAdapter: first tap enqueues and records the queue id, later taps
		// query its status.
		holder.imgDownload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utility.isNetworkConnected(mainActivity)) {
					Toast.makeText(mainActivity, "网络出错，请检查是否开启WIFI或数据连接",
							Toast.LENGTH_SHORT).show();
				} else {
					if(!prefs.contains(packes.get(position).getGame_id())){
						String url=packes.get(position).getDownload_url();
						String fileName = packes.get(position).getGame_id() + ".apk";
						// Game ids with a path separator are refused so the target file stays
						// directly inside the download folder.
						if (!isPlainFileName(fileName)) {
							Toast.makeText(mainActivity, "下载地址有误",
									Toast.LENGTH_SHORT).show();
							return;
						}
						Request request = null;
						// Request throws for non-http(s) URIs; any exception shows the bad-address
						// toast and aborts.
						try{
						Uri	resource = Uri.parse(url);
						request = new Request(resource);
						}catch(Exception e){
							Toast.makeText(mainActivity, "下载地址有误",
									Toast.LENGTH_SHORT).show();
							return;
						}
						request.setAllowedNetworkTypes(
								Request.NETWORK_MOBILE
								| Request.NETWORK_WIFI);
						request.setAllowedOverRoaming(false);
						MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
						String mimeString = mimeTypeMap
								.getMimeTypeFromExtension(MimeTypeMap
										.getFileExtensionFromUrl(url));
						request.setMimeType(mimeString);
						request.setDestinationInExternalPublicDir("/download/",
								fileName);
						// Storing the queue id under the game id sends later taps to the status
						// branch.
						long queueId = dowanloadmanager.enqueue(request);
						prefs.edit()
								.putLong(packes.get(position).getGame_id(), queueId).commit();
						DownloadModel dm=new DownloadModel();
						dm.setId(packes.get(position).getGame_id());
						StaticProperty.dlms.add(dm);
						mf.showAutoPrompt("已经加入下载列表，可在“下载管理”频道管理");
					}else{
						DownloadManager.Query query = new DownloadManager.Query(); 
					    query.setFilterById(prefs.getLong(packes.get(position).getGame_id(), 0)); 
					    Cursor c = dowanloadmanager.query(query); 
					    // When the system has no row for the id, the stored key is dropped so the
					    // next tap enqueues again.
					    if(c!=null&&c.moveToFirst()) 
					    { 
					        int columnStatus = c.getColumnIndex(DownloadManager.COLUMN_STATUS); 
					        int status = c.getInt(columnStatus); 
					        switch(status) 
					        { 
					            case DownloadManager.STATUS_PAUSED: 
									Log.e("down", "STATUS_PAUSED");
					            case DownloadManager.STATUS_PENDING: 
									Log.e("down", "STATUS_PENDING");
					            case DownloadManager.STATUS_RUNNING: 
					                //正在下载，提示用户
									mf.showAutoPrompt("亲，已经在下载了");
					                break; 
					            case DownloadManager.STATUS_SUCCESSFUL: 
					                //完成 
									boolean bl = false;
									// Looks for a file whose name, with every ".apk" removed,
									// equals the game id.
									File[] filelist = new File(
											"/mnt/sdcard/download/").listFiles();
									for (int i = 0; filelist != null && i < filelist.length; i++) {
										String fn = filelist[i].getName().replace(
												".apk", "");
										if (packes.get(position).getGame_id()
												.equals(fn)) {
											bl = true;
										}
									}
									if (bl) {
										mf.showAutoPrompt("已经下载完成，可在“下载管理”频道管理");
									} else {
										// When the file is missing, the record and the game's
										// preference are dropped, so the next tap enqueues anew.
										dowanloadmanager.remove(prefs.getLong(packes.get(position).getGame_id(), 0));										
										prefs.edit().remove(packes.get(position).getGame_id()).commit();
									}
					            	break;
					            case DownloadManager.STATUS_FAILED:
					                // 下载失败，去掉记录，下次点击重新下载
					                dowanloadmanager.remove(prefs.getLong(packes.get(position).getGame_id(), 0));
					                prefs.edit().remove(packes.get(position).getGame_id()).commit();
					                break;
					        } 
					    } else {
					        // 已不在系统下载列表中，下次点击重新下载
					        prefs.edit().remove(packes.get(position).getGame_id()).commit();
					    }
					    // The cursor is closed whether or not a row was found.
					    if (c != null) {
					        c.close();
					    }
					}						
				}
			}
		});

		// Both counts are strings; a value that is not numeric makes parseDouble throw
		// NumberFormatException.
		double iSel = Double.parseDouble(packes.get(position).getNumberSel());
		double iMax = Double.parseDouble(packes.get(position).getNumberMax());
		ViewGroup.LayoutParams lpMax = holder.vScheduleMax
				.getLayoutParams();// 取控件当前的布局参数
		ViewGroup.LayoutParams lp = holder.vSchedule
				.getLayoutParams();// 取控件当前的布局参数
		// The bar width is the max width scaled by the remaining share: width 100 with 3 of 10
		// gives 30. A max of 0 makes the share Infinity or NaN before the int cast.
		double dSel = lpMax.width * 2 * (iSel / iMax);
		// The cast applies before the division, so the halving is integer division: width 101 with
		// 7 of 10 gives 141.4, cast to 141, then 70.
		lp.width = (int) dSel / 2;
		Log.e("cccc", dSel + "");
		// The changed params are applied here so the bar is laid out at its new width.
		holder.vSchedule.setLayoutParams(lp);// 把参数设置给控件
		return convertView;
	}

	/**
	 * Accepts only a name with no directory part: "12.apk" passes, "a/12.apk" fails; null returns
	 * false.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && new File(name).getName().equals(name);
	}

	/**
	 * Stored as the row tag, though each call builds a new holder rather than reading the tag
	 * back.
	 */
	public static class ViewHolder {
		TextView txtGameName;
		TextView txtPacksName;
		TextView txtPacksInfo;
		View vSchedule;
		View vScheduleMax;
		TextView txtSchedule;
		ImageView imgDownload;
		ImageView imgGet;
		ImageView imgFrontCover;
		RelativeLayout rltLibaoxiangqing;
		RelativeLayout rltCtInfo;
	}

}
