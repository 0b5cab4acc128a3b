/*
 * Shows the user's gift packs as a paged list, with the same request, scroll and handler flow as
 * the replies screen. The id comes from the "user_id" extra and pages of 10 are fetched through
 * getMyPacks. Results arrive as tag "FRAME_PACKS" and are posted to mHandler. Two differences
 * stand out: before asking for the next page, the scroll listener checks for a network connection
 * and shows a toast when there is none, and the footer spinner starts hidden. A static copy helper
 * trims text onto the clipboard, and shanchu only refreshes the adapter. The list's row views
 * report slides through onSlide, which does nothing here.
 */
package com.lornerio.spread.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.lornerio.spread.R;
import com.lornerio.spread.adapter.MyPacksAdapter;
import com.lornerio.spread.model.PacksModel;
import com.lornerio.spread.tool.Utility;
import com.lornerio.spread.tool.WwqThreadAchieve;
import com.lornerio.spread.tool.WwqThreadManage;
import com.lornerio.spread.widget.ListViewCompatPack;
import com.lornerio.spread.widget.SlideViewPack;

import java.util.List;

/**
 * @name MyPacksActivity
 */
public class MyPacksActivity extends FoundationActivity implements WwqThreadAchieve.DataListener,SlideViewPack.OnSlideListener{
    private int startIndex=0;//起始条数
    private int requestSize=10;//请求多少条
    private ListViewCompatPack listDianping;//礼包列表
    private ImageView imgBack;//返回按钮
    private int selPage=1;//当前页数
    /**
     * Public, unlike the other fields, so other classes can reach this screen's request manager.
     */
    public WwqThreadManage wTm;
    private List<PacksModel> dps;//礼包信息集合
    private boolean blLoad=false;//判断是否正在加载
    private MyPacksAdapter dpsAdpter;//Adapter
    private View moreView;
    private TextView tv_load_more;
    private ProgressBar pb_load_progress;
    private String user_id;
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
		setContentView(R.layout.activity_my_packs);
	}

	@SuppressWarnings("deprecation")
	public static void copy(String content,Context context) {        
	    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);     
	    cmb.setText(content.trim()); 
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
		user_id=intent.getExtras().getString("user_id");
		wTm.getMyPacks(selPage,requestSize,user_id);
		showPrompt("加载中,请稍后...");
	}

	/**
	 * Only tells the adapter to redraw; it needs a result to have arrived first, because dpsAdpter
	 * is null until then.
	 */
	public void shanchu(){
		dpsAdpter.notifyDataSetChanged();
	}
	/**
	 * 关联views
	 */
	private void findViews(){
		listDianping=(ListViewCompatPack) findViewById(R.id.listDianping);
		imgBack=(ImageView) findViewById(R.id.imgBack);
		moreView=LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.footer_more,null);
		tv_load_more=(TextView) moreView.findViewById(R.id.tv_load_more);
		pb_load_progress=(ProgressBar) moreView.findViewById(R.id.pb_load_progress);
		// Hidden from the start here; it becomes visible only while a later page is loading.
		pb_load_progress.setVisibility(View.GONE);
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
				// The end-of-list test is the same as on the replies screen: lastItem equals the
				// adapter count once the footer row is visible.
				if(!blLoad&&(lastItem==dpsAdpter.getCount())&&(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						||scrollState==AbsListView.OnScrollListener.SCROLL_STATE_FLING)){
					// When offline, only a toast is shown; blLoad and the page counters stay as
					// they were, so a later scroll retries the same page.
					if(Utility.isNetworkConnected(MyPacksActivity.this)==false){
						Toast.makeText(MyPacksActivity.this, "网络出错，请检查是否开启WIFI或数据连接", Toast.LENGTH_SHORT).show();
					}else{
						startIndex=startIndex+requestSize;
						blLoad=true;
						loadMoreData();
					}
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
		tv_load_more.setText(getResources().getString(R.string.title_list_load));
		pb_load_progress.setVisibility(View.VISIBLE);
		// Incremented before the request, so the request for page 2 follows the initial page 1.
		selPage++;
		wTm.getMyPacks(selPage, requestSize,user_id);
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
			// Cleared for every message, so a failed or empty page does not block the next load.
			blLoad=false;
			switch (msg.what) {
			case 0://解析礼包信息
				if(dps==null){
					// The first result is stored without an empty check, so the adapter is built
					// even for an empty first page.
					dps=(List<PacksModel>)msg.obj;
				}else{
					List<PacksModel> dps_more=(List<PacksModel>)msg.obj;
					Log.e("数量",dps_more.size()+"");
					// An empty later page shows the no-more-packs text, and the break skips the
					// refresh and hidePrompt.
					if(dps_more.size()<=0){
						tv_load_more.setText(getResources().getString(R.string.title_list_packs_not));
			    		pb_load_progress.setVisibility(View.GONE);
			    		break;
					}else{
						for(int i=0;i<dps_more.size();i++){
							dps.add(dps_more.get(i));
						}
						// 加载完成，收起底部的加载进度
						pb_load_progress.setVisibility(View.GONE);
					}
				}
				if(dpsAdpter==null){
				    dpsAdpter=new MyPacksAdapter(MyPacksActivity.this,dps);
					// The footer must be attached before setAdapter, and that is done only while
					// the adapter is first built.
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
    	// Only results tagged "FRAME_PACKS" are forwarded to the handler.
    	if("FRAME_PACKS".equals(requestTag)){
			sendMsg(0,result);
    	}
    }
	@Override
	public void onSlide(View view, int status) {
		
	}
}
