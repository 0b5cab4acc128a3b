/*
 * Shows download entries from a list of DownloadModel inside SlideView rows hosted by
 * MyDownloadActivity, which also takes slide events and performs deletion through shanchu. Each
 * bind fills icon, name, speed, size in MB and a progress bar scaled from the downloaded and total
 * byte strings, and picks the action button image from the status code. The delete area removes
 * the entry from the shared list and hands the activity an APK path, and the action button starts
 * the package installer for status "2".
 */
package com.lornerio.spread.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerio.spread.R;
import com.lornerio.spread.model.DownloadModel;
import com.lornerio.spread.tool.Utility;
import com.lornerio.spread.ui.MyDownloadActivity;
import com.lornerio.spread.widget.SlideView;

import java.io.File;
import java.util.List;

public class DownloadAdapter extends BaseAdapter {
	private List<DownloadModel> packes;
	private LayoutInflater mInflater;
	private MyDownloadActivity mainActivity;
	private String delPath;

	/**
	 * The context must be a MyDownloadActivity, or the cast throws; it acts as slide listener,
	 * resource source and intent starter.
	 */
	public DownloadAdapter(Context context, List<DownloadModel> packes) {
		this.packes = packes;
		this.mInflater = LayoutInflater.from(context);
		this.mainActivity = (MyDownloadActivity) context;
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
		SlideView view = (SlideView)convertView;
		final ViewHolder viewHolder;
		// A new row wraps the inflated item layout in a SlideView, registers the activity for
		// slide events and caches the child views in a ViewHolder tag.
		if(view==null){
			View itemView=mInflater.inflate(R.layout.list_my_download, null);
			view=new SlideView(mainActivity);
			view.setContentView(itemView);
			view.setOnSlideListener(mainActivity);
			viewHolder = new ViewHolder();
			
			viewHolder.imgFrontCover = (ImageView)view.findViewById(R.id.imgFrontCover);
			viewHolder.txtName = (TextView)view.findViewById(R.id.txtName);
			viewHolder.txtLoadSudu = (TextView)view.findViewById(R.id.txtLoadSudu);
			viewHolder.txtLoadSize = (TextView)view.findViewById(R.id.txtLoadSize);
			viewHolder.vScheduleMax=view.findViewById(R.id.vScheduleMax);
			viewHolder.vSchedule=view.findViewById(R.id.vSchedule);
			viewHolder.btnCaozuo = (Button)view.findViewById(R.id.btnCaozuo);
			viewHolder.deleteHolder = (ViewGroup)view.findViewById(R.id.holder);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)view.getTag();
		}
		
		// The model keeps the row it is currently bound to, so a recycled row is reassigned to its
		// new item; shrink is called on every bind.
		packes.get(position).slideView=view;
		packes.get(position).slideView.shrink();
		
		BitmapDrawable bd = new BitmapDrawable(mainActivity.getResources(), packes.get(position).getTubiao());
		viewHolder.imgFrontCover.setBackgroundDrawable(bd);
		viewHolder.txtName.setText(packes.get(position).getName());
		viewHolder.txtLoadSudu.setText(packes.get(position).getSudu());
		// Both sizes are byte counts held as strings, and parseInt throws on non-numeric text;
		// integer division truncates to whole MB, so 1572864 bytes shows as 1MB.
		int selDx = Integer.parseInt(packes.get(position).getSelDaxiao());
		int Dx = Integer.parseInt(packes.get(position).getDaxiao());
		viewHolder.txtLoadSize.setText(selDx/1024/1024+"MB"+"/"+Dx/1024/1024+"MB");
		
		// Statuses "1", "2" and "3" each choose a button image; any other value leaves the
		// background a recycled button already had.
		if(packes.get(position).getZhuangtai().equals("1")){//在下载中
			viewHolder.btnCaozuo.setBackgroundResource(R.drawable.load_zzxiazai);
		}else if(packes.get(position).getZhuangtai().equals("2")){//点击安装
			viewHolder.btnCaozuo.setBackgroundResource(R.drawable.load_anzhuang);
		}else if(packes.get(position).getZhuangtai().equals("3")){
			viewHolder.btnCaozuo.setBackgroundResource(R.drawable.load_yianzhuang);
		}
		
		viewHolder.deleteHolder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) { 
                if (!Utility.isNetworkConnected(mainActivity)) {
					Toast.makeText(mainActivity, "网络出错，请检查是否开启WIFI或数据连接",
							Toast.LENGTH_SHORT).show();
				}else{
					// Status "1" passes a null path; otherwise the path is the APK named after the
					// item id in the download folder. The entry leaves the list before shanchu
					// runs.
					delPath=packes.get(position).getZhuangtai().equals("1")?null
							:"/mnt/sdcard/download/"+packes.get(position).getId()+".apk";
					packes.remove(position);
					
					mainActivity.shanchu(delPath);
				}
            }
		});
		
		viewHolder.btnCaozuo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) { 
            	if (!Utility.isNetworkConnected(mainActivity)) {
					Toast.makeText(mainActivity, "网络出错，请检查是否开启WIFI或数据连接",
							Toast.LENGTH_SHORT).show();
				}else{
					// With a connection, the click resets the image for the current status, and
					// only status "2" does more.
					if(packes.get(position).getZhuangtai().equals("1")){//在下载中
						viewHolder.btnCaozuo.setBackgroundResource(R.drawable.load_zzxiazai);
					}else if(packes.get(position).getZhuangtai().equals("2")){//点击安装
						viewHolder.btnCaozuo.setBackgroundResource(R.drawable.load_anzhuang);
						
						// The APK is handed to the system installer by an ACTION_VIEW intent whose
						// data is the file URI with the package-archive MIME type, started in a
						// new task.
						File file = new File("/mnt/sdcard/download/"+packes.get(position).getId()+".apk");

						Intent intent = new Intent();

						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						intent.setAction(android.content.Intent.ACTION_VIEW);

						intent.setDataAndType(Uri.fromFile(file),
								"application/vnd.android.package-archive");

						mainActivity.startActivity(intent);
						
					}else if(packes.get(position).getZhuangtai().equals("3")){
						viewHolder.btnCaozuo.setBackgroundResource(R.drawable.load_yianzhuang);
					}
				}
            }
		});
		
		// 按已下载比例设置进度条宽度
		double iSel = Double.parseDouble(packes.get(position).getSelDaxiao());		
		double iMax = Double.parseDouble(packes.get(position).getDaxiao());	
		Log.e("下载", iSel+"/"+iMax);
		ViewGroup.LayoutParams lpM=viewHolder.vScheduleMax.getLayoutParams();
		ViewGroup.LayoutParams lp=viewHolder.vSchedule.getLayoutParams();
		
		// The bar width is the full bar width times the downloaded fraction, doubled here and
		// halved after the int cast: full width 200 with 50 of 100 bytes gives 200.0, then 100.
		double dSel = lpM.width*2 * (iSel/iMax);
		Log.e("下载2", lpM.width+"|||||"+(iSel/iMax));
		lp.width=(int)dSel/2;
		
		Log.e("cccc", dSel+"");
		viewHolder.vSchedule.setLayoutParams(lp);
		
		return view;
	}

	/**
	 * Child views of one download row, stored as the SlideView's tag.
	 */
	public static class ViewHolder {
		ImageView imgFrontCover;//应用图标
		TextView txtName;//应用名称
		TextView txtLoadSudu;//下载速度
		TextView txtLoadSize;//下载大小
		View vSchedule;//进度条
		View vScheduleMax;//进度条
		ViewGroup deleteHolder;//删除按钮
		Button btnCaozuo;//操作按钮
	}
}
