package com.lornerio.spread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornerio.spread.R;
import com.lornerio.spread.model.HuifuModel;

import java.util.List;

/**
 * @类描述：我的回复列表适配器
 */
public class HuifuListAdapter extends BaseAdapter {
	private List<HuifuModel> hfs;
	private LayoutInflater mInflater;

	public HuifuListAdapter(Context context, List<HuifuModel> hfs) {
		this.hfs = hfs;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return hfs.size();
	}

	@Override
	public Object getItem(int position) {
		return hfs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_my_huifu, null);
			viewHolder = new ViewHolder();
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			viewHolder.txtInfo = (TextView) convertView.findViewById(R.id.txtInfo);
			viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			viewHolder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txtName.setText(hfs.get(position).getTitle());
		viewHolder.txtInfo.setText(hfs.get(position).getTitleContent());
		viewHolder.txtTime.setText(hfs.get(position).getTime());
		viewHolder.txtContent.setText(hfs.get(position).getContent());

		return convertView;
	}

	public static class ViewHolder {
		TextView txtName;//回复人
		TextView txtInfo;//我的评论
		TextView txtTime;//时间
		TextView txtContent;//回复内容
	}
}
