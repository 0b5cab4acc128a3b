/*
 * Shows a paged list of replies for the user whose id comes in the "user_id" intent extra. Page 1
 * of 10 items is requested on creation. A scroll listener tracks the last visible position and
 * asks loadMoreData for the next page when the list settles at its end. Each page arrives through
 * onDataEnd as tag "FRAME_USER" and is posted to mHandler. The handler either keeps the first page
 * as the backing list or appends later pages to it, and builds the adapter and footer on the first
 * result. blLoad keeps a second request from starting while one is pending.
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
import com.lornerio.spread.adapter.HuifuListAdapter;
import com.lornerio.spread.model.HuifuModel;
import com.lornerio.spread.tool.WwqThreadAchieve;
import com.lornerio.spread.tool.WwqThreadManage;

import java.util.List;

public class MyHuifuActivity extends FoundationActivity implements WwqThreadAchieve.DataListener{
    /**
     * Advanced by requestSize on each load-more; the requests themselves page by selPage.
     */
    private int startIndex=0;//起始条数
    private int requestSize=10;//请求多少条
    private ListView listDianping;//回复列表
    private ImageView imgBack;//返回按钮
    /**
     * One-based page sent to getHuifu; loadMoreData increments it before requesting, so the first
     * load-more asks for page 2.
     */
    private int selPage=1;//当前页数
    private WwqThreadManage wTm;
    private List<HuifuModel> dps;//回复信息集合
    /**
     * Set just before loadMoreData and cleared at the start of every handler message.
     */
    private boolean blLoad=false;//判断是否正在加载
    private HuifuListAdapter dpsAdpter;//Adapter
    private View moreView;
    private TextView tv_load_more;
    private ProgressBar pb_load_progress;
    private String user_id;
    /**
     * Index of the last visible row, including the footer, kept up to date by onScroll.
     */
    private int lastItem;   
    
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
	public void setContentView(Activity activity) {
		setContentView(R.layout.activity_my_huifu);
	}

	/**
	 * 初始化页面
	 */
	private void onInitialization() {
		findViews();
		setOnListener();
		wTm=new WwqThreadManage();
		wTm.setDataListener(this);
		Intent intent=getIntent();
		// Precondition: the intent carries extras with "user_id", otherwise getExtras returns null
		// and this line throws.
		user_id=intent.getExtras().getString("user_id");
		wTm.getHuifu(selPage,requestSize,user_id);
		// The prompt stays up until the handler applies a non-empty result and calls hidePrompt.
		showPrompt("加载中,请稍后...");

	}

	/**
	 * 关联views
	 */
	private void findViews(){
		listDianping=(ListView) findViewById(R.id.listDianping);
		imgBack=(ImageView) findViewById(R.id.imgBack);
		// Inflated without a parent; it is attached as the list footer only when the adapter is
		// first created.
		moreView=LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.footer_more,null);
		tv_load_more=(TextView) moreView.findViewById(R.id.tv_load_more);
		pb_load_progress=(ProgressBar) moreView.findViewById(R.id.pb_load_progress);
		
	}

	/**
	 * 设置监听
	 */
	private void setOnListener() {
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		listDianping.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.e("SCROLL_STATE_IDLE", ""+scrollState);
				// Example: with 10 replies the footer sits at position 10, so when it comes into
				// view lastItem is 10, which equals getCount() of 10 and triggers a load, provided
				// none is pending and the list is idle or flinging.
				if(!blLoad&&(lastItem==dpsAdpter.getCount())&&(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						||scrollState==AbsListView.OnScrollListener.SCROLL_STATE_FLING)){
					startIndex=startIndex+requestSize;
					blLoad=true;
					loadMoreData();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem=firstVisibleItem+visibleItemCount-1;
			}
		});
	}
	
	/**
	 * 加载更多
	 */
	private void loadMoreData() {
		// The footer shows loading text and a spinner until the handler hides the spinner.
		tv_load_more.setText(getResources().getString(R.string.title_list_load));
		pb_load_progress.setVisibility(View.VISIBLE);
		selPage++;
		wTm.getHuifu(selPage, requestSize,user_id);
	}
	
	/**
     * Handler消息传输
     * @param flag
     * @param objects
     */
    private void sendMsg(int flag,Object objects){
    	Message msg=new Message();
    	msg.what=flag;
    	msg.obj=objects;
    	mHandler.sendMessage(msg);
    }
    
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Cleared before anything else, so even an empty page lets the next scroll try again.
			blLoad=false;
			switch (msg.what) {
			case 0://解析玩家回复信息
				// The first result becomes dps itself; later pages are appended into that same
				// list.
				if(dps==null){
					dps=(List<HuifuModel>)msg.obj;
					// A null or empty first page shows the no-replies text and hides the spinner.
					if(dps==null||dps.size()<=0){
						tv_load_more.setText("没有回复信息");
			    		pb_load_progress.setVisibility(View.GONE);
					}else if(dps.size()<=10){
						pb_load_progress.setVisibility(View.GONE);
					}
				}else{
					List<HuifuModel> dps_more=(List<HuifuModel>)msg.obj;
					// An empty later page ends the list text-wise, and the break skips the adapter
					// refresh and hidePrompt.
					if(dps_more.size()<=0){
						tv_load_more.setText("没有回复信息");
			    		pb_load_progress.setVisibility(View.GONE);
			    		break;
					}else{
						for(int i=0;i<dps_more.size();i++){
							dps.add(dps_more.get(i));
						}
						pb_load_progress.setVisibility(View.GONE);// 加载完成，收起进度
					}
				}
				// The adapter is created only once, and the footer is added before setAdapter,
				// which older Android versions require for footers.
				if(dpsAdpter==null){
				    dpsAdpter=new HuifuListAdapter(MyHuifuActivity.this,dps);
					listDianping.addFooterView(moreView);
				    listDianping.setAdapter(dpsAdpter);
				}
				dpsAdpter.notifyDataSetChanged();
				hidePrompt();
				break;
			}
		}
	};
	
    @Override
    public void onDataEnd(String requestTag, Object result) {
    	// Only results tagged "FRAME_USER" are forwarded to the handler.
    	if("FRAME_USER".equals(requestTag)){
			sendMsg(0,result);
    	}
    }
}
