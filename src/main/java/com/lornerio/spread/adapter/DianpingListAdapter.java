package com.lornerio.spread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornerio.spread.R;
import com.lornerio.spread.model.DianpingModel;

import java.util.List;

/**
 * @类描述：我的点评列表适配器
 */
public class DianpingListAdapter extends BaseAdapter {
	private List<DianpingModel> dps;
	private LayoutInflater mInflater;

	public DianpingListAdapter(Context context, List<DianpingModel> dps) {
		this.dps = dps;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dps.size();
	}

	@Override
	public Object getItem(int position) {
		return dps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_my_dianping, null);
			viewHolder = new ViewHolder();
			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			viewHolder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txtTitle.setText(dps.get(position).getTitle());
		viewHolder.txtTime.setText(dps.get(position).getTime());
		viewHolder.txtContent.setText(dps.get(position).getContent());

		return convertView;
	}

	public static class ViewHolder {
		TextView txtTitle;//游戏标题
		TextView txtTime;//时间
		TextView txtContent;//点评内容
	}
}
