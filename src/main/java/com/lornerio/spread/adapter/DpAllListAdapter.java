/*
 * Binds CommentModel entries to list_comment rows for DianpingActivity, showing author, rating
 * label in red or blue, HTML-rendered text, time, reply count and a highlight icon. A ViewHolder
 * cached in each row's tag lets recycled rows skip lookups, so every value and listener is set
 * again on each bind. Both the reply label and the count open MessageHuifuActivity with the
 * constructor's user and game ids and the row's plid, and both first check connectivity.
 */
package com.lornerio.spread.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerio.spread.R;
import com.lornerio.spread.model.CommentModel;
import com.lornerio.spread.tool.Utility;
import com.lornerio.spread.ui.DianpingActivity;
import com.lornerio.spread.ui.MessageHuifuActivity;

import java.util.List;

public class DpAllListAdapter extends BaseAdapter {
	private List<CommentModel> comments;
	private LayoutInflater mInflater;
	private DianpingActivity mainActivity;
	private String uid;
	private String gid;

	/**
	 * The context must be a DianpingActivity, or the cast throws ClassCastException; the list is
	 * kept as passed, not copied here.
	 */
	public DpAllListAdapter(Context context, List<CommentModel> comments,String userid,String appid) {
		this.comments = comments;
		this.mInflater = LayoutInflater.from(context);
		this.mainActivity = (DianpingActivity) context;
		this.uid=userid;
		this.gid=appid;
	}

	@Override
	public int getCount() {
		return comments.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Inflate and cache child views only when no recycled row is offered.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_comment, null);
			viewHolder = new ViewHolder();
			viewHolder.txtUserName = (TextView) convertView
					.findViewById(R.id.txtUserName);
			viewHolder.txtPj = (TextView) convertView.findViewById(R.id.txtPj);
			viewHolder.txtContent = (TextView) convertView
					.findViewById(R.id.txtContent);
			viewHolder.txtDate = (TextView) convertView
					.findViewById(R.id.txtDate);
			viewHolder.txtRcnum = (TextView) convertView
					.findViewById(R.id.txtRcnum);
			viewHolder.txtHuifu = (TextView) convertView
					.findViewById(R.id.txtHuifu);
			viewHolder.imgJing = (ImageView) convertView
					.findViewById(R.id.imgJing);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String name = comments.get(position).getUsername();
		// An empty username becomes an anonymous label; other names get a trailing full-width
		// colon.
		viewHolder.txtUserName.setText(("".equals(name))?"匿名用户：":(name + "："));
		// getIs_top must parse as an integer or NumberFormatException is thrown; 1 selects the
		// positive label and red, anything else the negative label and blue.
		final int pj = Integer.parseInt(comments.get(position).getIs_top());
		viewHolder.txtPj.setText((pj == 1) ? "(好评)" : "(差评)");

		if (pj == 1) {
			viewHolder.txtPj.setTextColor(mainActivity.getResources().getColor(
					R.color.red_color));
		} else {
			viewHolder.txtPj.setTextColor(mainActivity.getResources().getColor(
					R.color.blue_color));
		}
		
		// Parsed as HTML so markup in the comment is rendered.
		viewHolder.txtContent.setText(Html.fromHtml(comments.get(position).getSaytext()));
		viewHolder.txtDate.setText(comments.get(position).getSaytime());
		viewHolder.txtRcnum.setText("("
				+ comments.get(position).getRcnum() + ")");
		Log.e("aaaaaaaaaaaaaaa", comments.get(position).isBlGood()+"===");
		// Visibility is set in both branches because a recycled row may carry the icon state of
		// the item it showed before.
		if(comments.get(position).isBlGood()){
			viewHolder.imgJing.setVisibility(View.VISIBLE);
		}else{
			viewHolder.imgJing.setVisibility(View.GONE);
		}
		// Recreated on each bind with the current position captured, so the plid sent belongs to
		// the row on screen; without a connection only a toast is shown.
		viewHolder.txtHuifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utility.isNetworkConnected(mainActivity)) {
					Toast.makeText(mainActivity, "网络出错，请检查是否开启WIFI或数据连接",
							Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					intent.setClass(mainActivity,
							MessageHuifuActivity.class);
					intent.putExtra("user_id", uid);
					intent.putExtra("game_id", gid);
					intent.putExtra("plid", comments.get(position).getPlid());
					mainActivity.startActivity(intent);
				}
				
			}
		});

		// Same check and same extras as the reply label, so either tap reaches the same reply
		// screen.
		viewHolder.txtRcnum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utility.isNetworkConnected(mainActivity)) {
					Toast.makeText(mainActivity, "网络出错，请检查是否开启WIFI或数据连接",
							Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					intent.setClass(mainActivity,
							MessageHuifuActivity.class);
					intent.putExtra("user_id", uid);
					intent.putExtra("game_id", gid);
					intent.putExtra("plid", comments.get(position).getPlid());
					mainActivity.startActivity(intent);
				}
				
			}
		});

		return convertView;
	}

	/**
	 * Child views of one comment row, stored as its tag and reused when the row is recycled.
	 */
	public static class ViewHolder {
		TextView txtUserName;
		TextView txtPj;
		TextView txtContent;
		TextView txtDate;
		TextView txtRcnum;
		TextView txtHuifu;
		ImageView imgJing;
	}
}
