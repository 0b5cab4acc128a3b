/*
 * Shows the user's comment list page by page, with a footer that loads more. onInitialization
 * reads user_id from the intent and asks WwqThreadManage for page 1 of requestSize rows. Each
 * result arrives in onDataEnd under FRAME_USER and is posted to mHandler. The first result becomes
 * dps and the adapter is built over it once; later pages are appended to that same list and the
 * adapter is notified. The scroll listener asks for the next page when the footer comes into view,
 * and blLoad blocks a second request until the handler receives a reply.
 */
package com.lornerio.spread.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.lornerio.spread.R;
import com.lornerio.spread.adapter.DianpingListAdapter;
import com.lornerio.spread.model.DianpingModel;
import com.lornerio.spread.tool.WwqThreadAchieve;
import com.lornerio.spread.tool.WwqThreadManage;

import java.util.List;

/***
 * 评论列表
 */
public class MyDianpingActivity extends FoundationActivity implements WwqThreadAchieve.DataListener {
	// 返回
	private ImageView imgBack;
	// ListView
	private ListView listDianping;
	private int startIndex = 0;
	private int requestSize = 10;
	private int selPage = 1;
	private String user_id;
	// 获取数据的操作
	private WwqThreadManage wTm;
	// 最后可见项
	private int lastItem;
	// 是否加载
	private boolean blLoad = false;
	// 评论列表
	private List<DianpingModel> dps;
	// 适配器
	private DianpingListAdapter dpsAdpter;
	// 加载更多
	private View moreView;
	private TextView tv_load_more;
	private ProgressBar pb_load_progress;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleared on every reply, an empty page included, so the next scroll to the end can
			// request again.
			blLoad = false;
			switch (msg.what) {
			case 0:
				if (dps == null) {
					dps = (List<DianpingModel>) msg.obj;
					if (dps == null || dps.size() <= 0) {
						tv_load_more.setText("没有点评信息");
						pb_load_progress.setVisibility(View.GONE);
					} else {
						// 不够10条，就隐藏到了底部
						if (dps.size() <= 10) {
							pb_load_progress.setVisibility(View.GONE);
						}
					}
				} else {
					List<DianpingModel> moreList = (List<DianpingModel>) msg.obj;
					// 没有更多数据，就显示加载到底部
					if (moreList.size() <= 0) {
						tv_load_more.setText("没有点评信息");
						pb_load_progress.setVisibility(View.GONE);
						// An empty later page leaves the list and adapter untouched and skips
						// hidePrompt.
						break;
					} else {
						for (int i = 0; i < moreList.size(); i++) {
							dps.add(moreList.get(i));
						}
						pb_load_progress.setVisibility(View.GONE);// 加载完成，收起进度
					}
				}
				if (dpsAdpter == null) {
					dpsAdpter = new DianpingListAdapter(MyDianpingActivity.this, dps);
					// The footer is added before setAdapter, because older ListView versions
					// reject footers added after an adapter is set. The adapter keeps the dps
					// reference, so appending to dps and notifying is enough.
					listDianping.addFooterView(moreView);
					listDianping.setAdapter(dpsAdpter);
				}
				dpsAdpter.notifyDataSetChanged();
				hidePrompt();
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
		this.setContentView(R.layout.activity_my_dianping);

	}

	/***
	 * 初始化控件
	 */
	private void onInitialization() {
		// 加载控件
		findViews();
		// 设置按钮监听
		setOnListener();
		wTm=new WwqThreadManage();
		wTm.setDataListener(this);
		// 获取用户id
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		user_id=b.getString("user_id");
		wTm.getMyDianping(selPage,requestSize,user_id);
		showPrompt("加载中,请稍后...");
	}

	/***
	 * 关联控件
	 */
	private void findViews() {
		listDianping = (ListView) findViewById(R.id.listDianping);
		imgBack = (ImageView) findViewById(R.id.imgBack);
		moreView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.footer_more, null);
		tv_load_more = (TextView) moreView.findViewById(R.id.tv_load_more);
		pb_load_progress = (ProgressBar) moreView
				.findViewById(R.id.pb_load_progress);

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
		listDianping.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.e("SCROLL_STATE_IDLE",""+scrollState);
				// lastItem equals the adapter count only when the footer, one past the last data
				// row, is visible. For example, with 10 rows, firstVisibleItem 3 and 8 visible
				// rows give 3+8-1=10, which starts a load.
				if (!blLoad && lastItem == dpsAdpter.getCount() && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE||scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {
					// 如果拖到最后
					startIndex += requestSize;
					// 标记为加载中
					blLoad = true;
					loadMoreData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last visible row, counting the footer.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});

	}

	/**
	 * 加载更多内容
	 */
	private void loadMoreData() {
		tv_load_more.setText(getResources().getString(R.string.title_list_load));
		pb_load_progress.setVisibility(View.VISIBLE);
		// 加载数据
		selPage+=1;
		wTm.getMyDianping(selPage,requestSize,user_id);
	}


	private void sendMsg(int flag, Object objects) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = objects;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onDataEnd(String tag, Object objects) {
		if ("FRAME_USER".equals(tag)) {
			sendMsg(0, objects);
		}
	}
}
