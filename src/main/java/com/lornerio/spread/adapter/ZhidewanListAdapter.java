/*
 * Binds a list of ZhidewanModel entries to rows that show the name, view count, comments, score
 * and a cover image scaled to the screen width. Tapping a row's download icon starts an APK
 * download or checks the one already started. The default SharedPreferences act as a map from game
 * id to DownloadManager id: with no key, a new request is enqueued and recorded; with a key, the
 * stored download's status is queried instead. A record is dropped when its download failed, is
 * unknown, or finished without its file in the download folder, so the next tap starts over.
 */
package com.lornerio.spread.adapter;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerio.spread.R;
import com.lornerio.spread.model.DownloadModel;
import com.lornerio.spread.model.ZhidewanModel;
import com.lornerio.spread.tool.StaticProperty;
import com.lornerio.spread.tool.Utility;
import com.lornerio.spread.ui.MainFragment;

import java.io.File;
import java.util.List;

public class ZhidewanListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private MainFragment mf;

	private Activity mainActivity;

	/**
	 * Held by reference, so getCount and getView see any later changes the caller makes to this
	 * list.
	 */
	private List<ZhidewanModel> zhidewans;

	/**
	 * Maps each game id to the DownloadManager id of its enqueued download; the presence of the
	 * key is what marks a game as already queued.
	 */
	private SharedPreferences prefs;

	/**
	 * Static, so every instance and zoomImg share the screen size read by the most recent
	 * constructor; until an adapter is built, both this and heightPM are 0.
	 */
	private static int widthPM;

	private static int heightPM;

	private DownloadManager dowanloadmanager = null;

	/**
	 * The context must be an Activity, because it is cast to one; the screen width and height are
	 * captured here for zoomImg.
	 */
	public ZhidewanListAdapter(Context context, List<ZhidewanModel> zhidewans,
			MainFragment mf) {
		this.zhidewans = zhidewans;
		this.mInflater = LayoutInflater.from(context);
		this.mainActivity = (Activity) context;
		this.mf = mf;
		this.dowanloadmanager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		WindowManager wm = (WindowManager) mainActivity
				.getSystemService(Context.WINDOW_SERVICE);
		widthPM = wm.getDefaultDisplay().getWidth();
		heightPM = wm.getDefaultDisplay().getHeight();
	}

	@Override
	public int getCount() {
		return zhidewans.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	// 将图片缩放至屏幕尺寸
	public static Bitmap zoomImg(Bitmap bm) {
		// Relies on widthPM and heightPM set by a constructor; before any adapter exists both are
		// 0, so both scale factors become 0.
		int width = bm.getWidth();
		int height = bm.getHeight();
		int newWidth = widthPM;
		int newHeight = heightPM;
		// Each axis is scaled on its own, so the result matches the screen size exactly and the
		// aspect ratio is not kept: on a 1080x1920 screen a 540x960 bitmap gets factors 2.0 and
		// 2.0, while a 500x500 one gets 2.16 and 3.84.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		return newbm;
	}

	/**
	 * Reuses convertView when one is given, keeping its child views in a ViewHolder tag so
	 * findViewById runs once per inflated row; then it fills the text, the cover and a click
	 * listener for this position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_zhidewan, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtLook = (TextView) convertView.findViewById(R.id.txtLook);
			holder.txtComment = (TextView) convertView
					.findViewById(R.id.txtComment);
			holder.imgDownload = (ImageView) convertView
					.findViewById(R.id.imgDownload);
			holder.imgFrontCover = (ImageView) convertView
					.findViewById(R.id.imgFrontCover);
			holder.txtPf = (TextView) convertView.findViewById(R.id.txtPf);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String title = zhidewans.get(position).getTitle();
		holder.txtName.setText(title);
		holder.txtLook.setText(zhidewans.get(position).getLook());
		holder.txtComment.setText(zhidewans.get(position).getComment());
		holder.txtPf.setText(zhidewans.get(position).getFen());

		// The cover is scaled to the screen width minus 60 pixels, with its height following the
		// same ratio: on a 1080-wide screen a 340x200 image gets newWidth 1020 and newHeight
		// 1020*200/340 = 600, so both factors are 3.0; integer division truncates newHeight.
		if (zhidewans.get(position).getTitleimg() != null) {
			WindowManager wm = (WindowManager) mainActivity
					.getSystemService(Context.WINDOW_SERVICE);
			// The screen width is read again on each bind rather than taken from widthPM.
			int newWidth = wm.getDefaultDisplay().getWidth() - 60;
			int width = zhidewans.get(position).getTitleimg().getWidth();
			int height = zhidewans.get(position).getTitleimg().getHeight();
			int newHeight = newWidth * height / width;
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap bitMap = Bitmap.createBitmap(zhidewans.get(position)
					.getTitleimg(), 0, 0, width, height, matrix, true);
			Drawable bd = new BitmapDrawable(mainActivity.getResources(),
					bitMap);
			holder.imgFrontCover.setImageDrawable(bd);
		} else {
			BitmapDrawable bd = new BitmapDrawable(mainActivity.getResources(),
					zhidewans.get(position).getTitleimg());
			holder.imgFrontCover.setImageDrawable(bd);
		}

		// A new listener is set on every bind, replacing the one from the row's previous position,
		// so a recycled row acts on the position it now shows.
		holder.imgDownload.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connection, only a toast is shown; nothing is queued or looked up.
				if (!Utility.isNetworkConnected(mainActivity)) {
					Toast.makeText(mainActivity, "网络出错，请检查是否开启WIFI或数据连接",
							Toast.LENGTH_SHORT).show();
				} else {
						// 判断是否已经加入下载列表
						if(!prefs.contains(zhidewans.get(position).getGame_id())){
							// No record for this game id, so a new request is built and enqueued.
							String url = zhidewans.get(position).getDownloadUrl();
							Log.e("测试", "" + url);
							// A null or empty URL goes straight to the failure prompt; the
							// literal-first equals does not throw on null.
							if (!"".equals(url) && url != null) {
								DownloadManager.Request request = null;
								// Uri.parse does not validate, but the Request constructor rejects
								// URIs that are not http or https; that failure shows a toast and
								// ends the click.
								try {
									Uri resource = Uri.parse(url);
									request = new DownloadManager.Request(resource);
								} catch (Exception e) {
									Toast.makeText(mainActivity, "下载地址有误",
											Toast.LENGTH_SHORT).show();
									return;
								}
								// The download may use mobile data or Wi-Fi, but not while
								// roaming.
								request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
										| DownloadManager.Request.NETWORK_WIFI);
								request.setAllowedOverRoaming(false);
								// 获取文件格式
								MimeTypeMap mimeTypeMap = MimeTypeMap
										.getSingleton();
								// The MIME type comes from the URL's file extension; an extension
								// that MimeTypeMap does not know yields null.
								String mimeString = mimeTypeMap
										.getMimeTypeFromExtension(MimeTypeMap
												.getFileExtensionFromUrl(url));
								request.setMimeType(mimeString);
								// The file is saved as the game id plus ".apk" in the public
								// download directory; the STATUS_SUCCESSFUL branch looks for
								// exactly that name.
								request.setDestinationInExternalPublicDir(
										"/download/", zhidewans.get(position).getGame_id()
												+ ".apk");
								// The id returned by enqueue is committed under the game id before
								// the prompt, so a second tap takes the query branch even while
								// the download is still pending.
								long id = dowanloadmanager.enqueue(request);
								prefs.edit()
										.putLong(zhidewans.get(position).getGame_id(),
												id).commit();
								// The new entry carries only the game id; its other fields keep
								// their defaults, with status "1".
								DownloadModel dm = new DownloadModel();
								dm.setId(zhidewans.get(position).getGame_id());
								StaticProperty.dlms.add(dm);
								mf.showAutoPrompt("已经加入下载列表，可在“下载管理”频道管理");
							} else {
								mf.showAutoPrompt("下载失败，下载地址有错");
							}

						}
						else{
							// A record exists, so the stored download id is looked up, falling
							// back to 0 if the value is missing.
							DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
							myDownloadQuery.setFilterById(prefs.getLong(zhidewans.get(position).getGame_id(), 0));
							Cursor c = dowanloadmanager.query(myDownloadQuery);
							// An empty cursor, for example when DownloadManager no longer knows
							// the id, drops the game's record, so the next tap downloads again.
							if(c!=null && c.moveToFirst()){
							    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
							    // Paused and pending both fall through to the running case, so all
							    // three only log and show the already-downloading prompt; the
							    // record is left untouched.
							    switch(status){  
				                case DownloadManager.STATUS_PAUSED:  
				                	Log.e("down", "STATUS_PAUSED");
				                	   
				                case DownloadManager.STATUS_PENDING:  
				                	Log.e("down", "STATUS_PENDING");  
				                 //该任务尚未开始执行  
				                case DownloadManager.STATUS_RUNNING:  
				                    //该任务正在下载 
				                	mf.showAutoPrompt("亲，已经在下载了");
				                    
				                    break;  
				                // A failed download is removed from DownloadManager and its record
				                // is dropped, so the next tap enqueues it afresh; this tap itself
				                // shows no prompt.
				                case DownloadManager.STATUS_FAILED:   //下载失败  
				                	Log.e("down", "STATUS_FAILED");
				                	   
				                    dowanloadmanager.remove(prefs.getLong(zhidewans.get(position).getGame_id(), 0));
				                    prefs.edit().remove(zhidewans.get(position).getGame_id()).commit();
				                	break;  
				                // Success is confirmed by scanning the download folder for a file
				                // whose name, with ".apk" removed, equals the game id; a null
				                // listing counts as not found.
				                case DownloadManager.STATUS_SUCCESSFUL:
				                	File[] filelist = new File("/mnt/sdcard/download/")
									.listFiles();
									boolean bl = false;
									for (int i = 0; filelist != null && i < filelist.length; i++) {
										String name = filelist[i].getName().replace(
												".apk", "");
										if (zhidewans.get(position).getGame_id().equals(name)) {
											bl = true;
										}
									}
									if (bl) {
										mf.showAutoPrompt("已经下载完成，可在“下载管理”频道管理");
									} else {
										// With the file gone, the finished download and its record
										// are removed so the next tap downloads again; this tap
										// shows no prompt.
										dowanloadmanager.remove(prefs.getLong(zhidewans.get(position).getGame_id(), 0));
										prefs.edit().remove(zhidewans.get(position).getGame_id()).commit();
									}
				                	break;
				                }
							} else {
								prefs.edit().remove(zhidewans.get(position).getGame_id()).commit();
							}
							// The cursor is closed on every path through the status check,
							// including when it was empty.
							if (c != null) {
								c.close();
							}
						}
						
					}
			}
		});
		return convertView;
	}


	private Bitmap getHttpBitmap(String titleimg) {
		return null;
	}

	/**
	 * Caches the six row views found at inflation; it is stored as the row's tag and read back
	 * when the row is recycled.
	 */
	public static class ViewHolder {
		TextView txtName;
		TextView txtLook;
		TextView txtComment;
		TextView txtPf;
		ImageView imgFrontCover;
		ImageView imgDownload;
	}

}
