package com.lornerio.spread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornerio.spread.R;
import com.lornerio.spread.model.ShouchangModel;

import java.util.List;

/**
 * @类描述：我的收藏列表适配器
 */
public class MyShouchangAdapter extends BaseAdapter {
	private List<ShouchangModel> scs;
	private LayoutInflater mInflater;

	public MyShouchangAdapter(Context context, List<ShouchangModel> scs) {
		this.scs = scs;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return scs.size();
	}

	@Override
	public Object getItem(int position) {
		return scs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_my_shouchang, null);
			viewHolder = new ViewHolder();
			viewHolder.txtType = (TextView) convertView.findViewById(R.id.txtType);
			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			viewHolder.txtInfo = (TextView) convertView.findViewById(R.id.txtInfo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txtType.setText(scs.get(position).getType());
		viewHolder.txtTitle.setText(scs.get(position).getTitle());
		viewHolder.txtInfo.setText(scs.get(position).getInfo());

		return convertView;
	}

	public static class ViewHolder {
		TextView txtType;//类型
		TextView txtTitle;//标题
		TextView txtInfo;//简介
	}
}
