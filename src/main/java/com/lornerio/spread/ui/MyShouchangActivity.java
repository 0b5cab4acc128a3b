/*
 * Shows one user's saved items in a list that grows a page at a time as the footer scrolls into
 * view. onInitialization requests page 1 through WwqThreadManage with the user_id extra. Results
 * come back through onDataEnd, which passes them via sendMsg to mHandler, so the list and footer
 * change only in handleMessage. The scroll listener tracks the last visible row. When the footer
 * shows and blLoad is false, it sets blLoad and asks for the next page; handleMessage clears the
 * flag, appends the rows to dps and refreshes the adapter.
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
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.lornerio.spread.R;
import com.lornerio.spread.adapter.MyShouchangAdapter;
import com.lornerio.spread.model.ShouchangModel;
import com.lornerio.spread.tool.Utility;
import com.lornerio.spread.tool.WwqThreadAchieve;
import com.lornerio.spread.tool.WwqThreadManage;

import java.util.List;

public class MyShouchangActivity extends FoundationActivity implements WwqThreadAchieve.DataListener{
	
	private WwqThreadManage wTm;
	private ImageView imgBack;
	private ListView listDianping;
	private List<ShouchangModel> dps;
	
	private MyShouchangAdapter dpsAdpter;
	private int startIndex=0;
	/**
	 * Page size sent with every request; startIndex also advances by this step on each
	 * scroll-triggered load.
	 */
	private int requestSize = 10;
	
	private String user_id;
	private View moreView ;
	private TextView tv_load_more;
	private ProgressBar pb_load_progress;
	/**
	 * Adapter position of the last visible row, updated on every onScroll and compared with the
	 * adapter's count to tell when the footer is showing.
	 */
	private int lastItem;
	/**
	 * Page number of the latest request, starting at 1; loadMoreData increments it before each
	 * further request.
	 */
	private int selPage =1;
	/**
	 * True from the moment a next-page request is sent until handleMessage runs, so repeated
	 * scroll events cannot request the same page twice.
	 */
	private boolean blLoad = false;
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
	public void setContentView(Activity activity) {
		setContentView(R.layout.activity_my_shouchang);
	}
	
	private void onInitialization(){
		findViews();
		setOnListener();
		
		wTm = new WwqThreadManage();
		wTm.setDataListener(this);
		
		Intent intent=this.getIntent();
		// The launching intent must carry extras with a user_id; the same id is sent with every
		// page request.
		user_id = intent.getExtras().getString("user_id");
		
		wTm.getMyShouchang(selPage, requestSize,user_id);
		
		// The prompt stays up until the first page reaches handleMessage, which calls hidePrompt.
		super.showPrompt("加载中,请稍后...");
	}
	
	private void findViews(){
		listDianping = (ListView)this.findViewById(R.id.listDianping);
		imgBack = (ImageView)this.findViewById(R.id.imgBack);
		
		// The footer is inflated once here but attached to the list only in handleMessage, when
		// the adapter is first created.
		moreView = LayoutInflater.from(this.getApplicationContext()).inflate(
				R.layout.footer_more, null);
		tv_load_more = (TextView) moreView
				.findViewById(R.id.tv_load_more);
		pb_load_progress = (ProgressBar) moreView
				.findViewById(R.id.pb_load_progress);
		pb_load_progress.setVisibility(View.GONE);
		tv_load_more.setText("没有收藏内容");
		
	}
	
	private void setOnListener(){
		//返回键按下事件监听
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyShouchangActivity.this.finish();
			}
		});
		
		/**
		 * 处理下拉加载
		 */
		listDianping.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.e("SCROLL_STATE_IDLE",""+scrollState);
				if(!blLoad){
					// Data rows take positions 0 to count-1 and the footer sits at count, so
					// equality means the footer is visible: with 10 items, firstVisibleItem 5 and
					// 6 visible rows, lastItem is 10 and a load starts.
					if (lastItem == dpsAdpter.getCount()
							&& (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)) {
						if (Utility.isNetworkConnected(MyShouchangActivity.this)) {
							startIndex+= requestSize;
							blLoad=true;
							loadMoreData();
						} else {
							Toast.makeText(MyShouchangActivity.this,
									"网络出错，请检查是否开启WIFI或数据连接",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount -1;
			}
		});
		
	}
	
	/**
	 * 加载更多数据
	 */
	private void loadMoreData() {
		tv_load_more.setText(getResources().getString(
				R.string.title_list_load));
		pb_load_progress.setVisibility(View.VISIBLE);
		
		selPage +=1;

		wTm.getMyShouchang(selPage, requestSize,user_id);
	}
	
	private void sendMsg(int flag,Object objects){
		Message msg=new Message();
		msg.what=flag;
		msg.obj=objects;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Built during field initialization on the main thread, so it uses the main looper and
	 * handleMessage runs there.
	 */
	private Handler mHandler=new Handler(){  
	    public void handleMessage(Message msg){
	    	// Any reply, including an empty page, lets scrolling trigger loads again.
	    	blLoad=false;
	    	switch(msg.what){
	    	case 0://设置Listview的adpter
	    		Log.e("数量", "1111111111111111111111111");
	    		// A null dps marks the first page, and the received list becomes the backing list
	    		// that the adapter shares.
	    		if(dps==null){
	    			dps = (List<ShouchangModel>)msg.obj;
	    			// 没有收藏时保留“没有收藏内容”
	    			if(dps.size()>0){
	    				tv_load_more.setText("");
	    			}
	    		}
	    		else{
	    			Log.e("DDDDDD", "DDDDDDDDDD");
	    			List<ShouchangModel> list= (List<ShouchangModel>)msg.obj;
	    			// An empty later page ends paging on screen; the break skips the refresh and
	    			// hidePrompt because nothing changed.
	    			if (list.size() <= 0) {
						tv_load_more.setText("没有更多收藏内容");
						pb_load_progress.setVisibility(View.GONE);
						break;
					}
	    			for(int i=0;i<list.size();i++){
	    				dps.add(list.get(i));
	    			}
	    			// 加载完成，底部回到第一页之后的样子
	    			tv_load_more.setText("");
	    			pb_load_progress.setVisibility(View.GONE);
	    		}

	    		// The adapter and footer are set up once, and addFooterView runs before
	    		// setAdapter, which older Android versions require.
	    		if(dpsAdpter==null){
	    			dpsAdpter = new MyShouchangAdapter(MyShouchangActivity.this,dps);
		    		listDianping.addFooterView(moreView);
		    		listDianping.setAdapter(dpsAdpter);
	    		}
	    		dpsAdpter.notifyDataSetChanged();
	    		MyShouchangActivity.this.hidePrompt();
	    		break;
	    	}
	    }
	};

	@Override
	public void onDataEnd(String tag, Object objects) {
		// Results with any other tag are ignored.
		if("FRAME_SHOUCHANG".equals(tag)){
			sendMsg(0,objects);
		}
	}
}
