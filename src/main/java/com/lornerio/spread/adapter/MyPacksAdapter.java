/*
 * Binds PacksModel entries to swipeable rows in MyPacksActivity. Each row shows a cover, names,
 * pack code, end time and HTML info, with a detail panel that can be opened and closed. getView
 * reuses a SlideViewPack row through a ViewHolder tag, stores that row on the model and shrinks it
 * before rebinding. The download button either enqueues the game's APK with the system
 * DownloadManager, or, when default SharedPreferences already map the game id to a queue id,
 * queries that download and prompts or clears the record. The delete area calls the activity's
 * wTm.deleteMyPacks, removes the entry from the list and then calls shanchu.
 */
package com.lornerio.spread.adapter;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerio.spread.R;
import com.lornerio.spread.model.DownloadModel;
import com.lornerio.spread.model.PacksModel;
import com.lornerio.spread.tool.StaticProperty;
import com.lornerio.spread.tool.Utility;
import com.lornerio.spread.ui.MyPacksActivity;
import com.lornerio.spread.widget.SlideViewPack;

import java.io.File;
import java.util.List;

/**
 * The list is kept by reference, so the removal in the delete handler changes the same list object
 * the caller passed in.
 */
public class MyPacksAdapter extends BaseAdapter {
	private List<PacksModel> packes;
	private LayoutInflater mInflater;

	private MyPacksActivity mainActivity;
	private DownloadManager dowanloadmanager = null;
	/**
	 * Default preferences used as a map from game id to DownloadManager queue id; PacksListAdapter
	 * reads and writes the same keys.
	 */
	private SharedPreferences prefs;

	/**
	 * The Context is cast to MyPacksActivity, so passing any other context throws
	 * ClassCastException.
	 */
	public MyPacksAdapter(Context mainActivity, List<PacksModel> packes) {
		this.packes = packes;
		mInflater = LayoutInflater.from(mainActivity);
		this.mainActivity = (MyPacksActivity) mainActivity;
		this.dowanloadmanager = (DownloadManager) mainActivity
				.getSystemService(Context.DOWNLOAD_SERVICE);
		this.prefs = PreferenceManager
				.getDefaultSharedPreferences(mainActivity);
	}

	@Override
	public int getCount() {

		return packes.size();
	}

	@Override
	public Object getItem(int position) {

		return packes.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast holds for recycled rows because every row this method returns is a
		// SlideViewPack.
		SlideViewPack slideView = (SlideViewPack) convertView;
		ViewHolder holder = null;
		if (slideView == null) {
			View itemView = mInflater.inflate(R.layout.list_my_packs, null);
			slideView = new SlideViewPack(mainActivity);
			slideView.setContentView(itemView);
			slideView
					.setOnSlideListener(mainActivity);
			holder = new ViewHolder();
			holder.imgFrontCover = (ImageView) slideView
					.findViewById(R.id.imgFrontCover);
			holder.txtGameName = (TextView) slideView
					.findViewById(R.id.txtGameName);
			holder.txtPacksName = (TextView) slideView
					.findViewById(R.id.txtPacksName);
			holder.txtKey = (TextView) slideView
					.findViewById(R.id.txtKey);
			holder.txtTime = (TextView) slideView
					.findViewById(R.id.txtTime);
			holder.txtPacksInfo = (TextView) slideView
					.findViewById(R.id.txtPacksInfo);
			holder.btnDownload = (Button) slideView
					.findViewById(R.id.btnDownload);
			holder.btnCopy = (Button) slideView
					.findViewById(R.id.btnCopy);
			holder.imgKg = (ImageView) slideView
					.findViewById(R.id.imgKg);
			holder.rltCtInfo = (RelativeLayout) slideView
					.findViewById(R.id.rltCtInfo);
			holder.rltContent=(RelativeLayout) slideView
					.findViewById(R.id.rltContent);
			holder.deleteHolder = (ViewGroup) slideView
					.findViewById(R.id.holder);
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		// The model keeps a reference to the row it is currently drawn in; shrink closes any slide
		// state left over from the row's previous item.
		packes.get(position).slideView = slideView;
		packes.get(position).slideView.shrink();
		BitmapDrawable bd = new BitmapDrawable(mainActivity.getResources(),
				packes.get(position).getTitlepic());
		holder.imgFrontCover.setBackgroundDrawable(bd);
		holder.txtGameName.setText(packes.get(position).getGameName());
		holder.txtPacksName.setText(packes.get(position).getPacksName());
		holder.txtPacksInfo.setText(Html.fromHtml(packes.get(position)
				.getPacks_info()));
		holder.txtKey.setText("礼包号码： "
				+ packes.get(position).getPacks_code());
		holder.txtTime.setText("有效时间： "
				+ packes.get(position).getEndtime());
		// Listeners are set again on every bind so each one captures the current position,
		// including on recycled rows.
		holder.deleteHolder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utility.isNetworkConnected(mainActivity)) {
					Toast.makeText(mainActivity, "网络出错，请检查是否开启WIFI或数据连接",
							Toast.LENGTH_SHORT).show();
				} else {
					// The remote delete is requested before the local entry is dropped, and both
					// use the position captured at bind time.
					mainActivity.wTm.deleteMyPacks(packes.get(position)
							.getId());
					packes.remove(position);
					mainActivity.shanchu();
				}
			}
		});

		holder.btnDownload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utility.isNetworkConnected(mainActivity)) {
					Toast.makeText(mainActivity, "网络出错，请检查是否开启WIFI或数据连接",
							Toast.LENGTH_SHORT).show();
				} else {
					// A stored key means a download was enqueued earlier for this game, so its
					// status is checked instead of starting a second one.
					if (!prefs.contains(packes.get(position).getGame_id())) {
						String url = packes.get(position).getDownload_url();
						String fileName = packes.get(position).getGame_id() + ".apk";
						// A game id containing a path separator is rejected before any request is
						// built, so the file cannot land outside the download folder.
						if (!isPlainFileName(fileName)) {
							Toast.makeText(mainActivity, "下载地址有误",
									Toast.LENGTH_SHORT).show();
							return;
						}
						Request request = null;
						// Request throws for URIs that are not http or https; any exception here
						// shows the bad-address toast and stops.
						try {
							Uri resource = Uri.parse(url);
							request = new Request(resource);
						} catch (Exception e) {
							Toast.makeText(mainActivity, "下载地址有误",
									Toast.LENGTH_SHORT).show();
							return;
						}
						request.setAllowedNetworkTypes(Request.NETWORK_MOBILE
								| Request.NETWORK_WIFI);
						request.setAllowedOverRoaming(false);
						MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
						// The MIME type comes from the URL's extension, and
						// getMimeTypeFromExtension returns null when the extension is unknown or
						// missing.
						String mimeString = mimeTypeMap
								.getMimeTypeFromExtension(MimeTypeMap
										.getFileExtensionFromUrl(url));
						request.setMimeType(mimeString);
						request.setDestinationInExternalPublicDir("/download/",
								fileName);
						// The queue id is stored under the game id so the next tap takes the
						// status branch.
						long queueId = dowanloadmanager.enqueue(request);
						prefs.edit()
								.putLong(packes.get(position).getGame_id(),
										queueId).commit();
						// Only the id is set on the DownloadModel before it joins the shared
						// StaticProperty.dlms list.
						DownloadModel dm = new DownloadModel();
						dm.setId(packes.get(position).getGame_id());
						StaticProperty.dlms.add(dm);
						mainActivity.showAutoPrompt("已经加入下载列表，可在“下载管理”频道管理");
					} else {
						DownloadManager.Query query = new DownloadManager.Query();
						query.setFilterById(prefs.getLong(packes.get(position)
								.getGame_id(), 0));
						// The contains check above ensures the key exists, so the default of 0 is
						// not used in this branch.
						Cursor c = dowanloadmanager.query(query);
						if (c != null && c.moveToFirst()) {
							int columnStatus = c
									.getColumnIndex(DownloadManager.COLUMN_STATUS);
							int status = c.getInt(columnStatus);
							switch (status) {
							// PAUSED and PENDING log and then fall through to RUNNING, so all
							// three show the same prompt. A failed download is dropped.
							case DownloadManager.STATUS_PAUSED:
								Log.e("down", "STATUS_PAUSED");
							case DownloadManager.STATUS_PENDING:
								Log.e("down", "STATUS_PENDING");
							case DownloadManager.STATUS_RUNNING:
								// 正在下载，提示用户
								mainActivity.showAutoPrompt("亲，已经在下载了");
								break;
							case DownloadManager.STATUS_SUCCESSFUL:
								// 完成
								boolean bl = false;
								File[] filelist = new File(
										"/mnt/sdcard/download/").listFiles();
								// Each file name has every ".apk" removed before it is compared
								// with the game id: "123.apk" becomes "123" and matches game id
								// "123".
								for (int i = 0; filelist != null && i < filelist.length; i++) {
									String fn = filelist[i].getName().replace(
											".apk", "");
									if (packes.get(position).getGame_id()
											.equals(fn)) {
										bl = true;
									}
								}
								if (bl) {
									mainActivity.showAutoPrompt("已经下载完成，可在“下载管理”频道管理");
								} else {
									// When the file is gone, the download record and the game's
									// preference are removed, so the next tap enqueues again.
									dowanloadmanager.remove(prefs.getLong(
											packes.get(position).getGame_id(),
											0));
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
		holder.btnCopy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The prompt is shown before the code is handed to MyPacksActivity.copy.
				mainActivity.showAutoPrompt("复制成功");
				MyPacksActivity.copy(
						packes.get(position).getPacks_code(),
						mainActivity);
			}
		});
		// holder is assigned twice, so it is not effectively final; this final copy lets the click
		// listener capture it.
		final ViewHolder holder1=holder;
		holder.rltContent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the detail panel and swaps the imgKg background between the two
				// drawables to match.
				if(holder1.rltCtInfo.getVisibility()==View.VISIBLE){
					holder1.imgKg.setBackgroundResource(R.drawable.my_packs_zhang);
					holder1.rltCtInfo.setVisibility(View.GONE);
				}else{
					holder1.imgKg.setBackgroundResource(R.drawable.my_packs_shou);
					holder1.rltCtInfo.setVisibility(View.VISIBLE);
				}
				
			}
		});
		return slideView;
	}

	/**
	 * True only when the name has no directory part: "12.apk" passes, while "../12.apk" fails
	 * because getName returns "12.apk"; null returns false.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && new File(name).getName().equals(name);
	}

	/**
	 * Holds the row's views so a recycled row skips the findViewById lookups.
	 */
	public static class ViewHolder {
		ImageView imgFrontCover;
		TextView txtPacksName;
		TextView txtGameName;
		TextView txtPacksInfo;
		Button btnDownload;
		Button btnCopy;
		ViewGroup deleteHolder;
		TextView txtKey;
		TextView txtTime;
		ImageView imgKg;
		RelativeLayout rltContent;
		RelativeLayout rltCtInfo;
	}
}
