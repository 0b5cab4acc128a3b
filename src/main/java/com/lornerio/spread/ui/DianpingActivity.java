/*
 * Screen that lists a game's comments, with filters for all, good and bad reviews and paging by
 * scrolling to the end. Setup reads the ids, counts and pj from the intent extras and requests
 * page 1 through WwqThreadManage. The result arrives off the main thread in onDataEnd, which posts
 * it to mHandler so the list is updated on the main thread. pj picks the getGameInfo overload,
 * selPage tracks the page to request, and blLoad blocks a second load-more while one is pending.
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
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.lornerio.spread.R;
import com.lornerio.spread.adapter.DpAllListAdapter;
import com.lornerio.spread.model.CommentModel;
import com.lornerio.spread.model.GameInfoModel;
import com.lornerio.spread.tool.StaticProperty;
import com.lornerio.spread.tool.Utility;
import com.lornerio.spread.tool.WwqThreadAchieve;
import com.lornerio.spread.tool.WwqThreadManage;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述：评论列表
 */
public class DianpingActivity extends FoundationActivity
						implements WwqThreadAchieve.DataListener{
	/**
	 * Backing list of the adapter; it is created from the first response and afterwards only
	 * appended to or cleared in place, so the adapter keeps pointing at the same list.
	 */
	private List<CommentModel> dps;
	private DpAllListAdapter dpsAdpter;
	
	private WwqThreadManage wTm;
	private String id,user_id,game_id,pj;
	private GameInfoModel gameInfo;
	
	private ImageView imgBack,imgGcnum,imgBcnum,imgMessage;
	private TextView txtGcnum,txtBcnum,txtTitle;
	private TextView tv_load_more;							//上拉加载更多文字
	private View moreView;									//加载更多视图
    private ProgressBar pb_load_progress;					//上拉加载更多进度
    private ListView listDianping;
    private RelativeLayout rltDibu;
    
    /**
     * Compared with dpsAdpter.getCount() when scrolling stops to detect that the footer row has
     * been reached.
     */
    private int lastItem;									//最后一条可见数据的位置
    private int startIndex = 0;
    /**
     * Page size sent with every getGameInfo call; the same amount is added to startIndex on each
     * load-more.
     */
    private int requestSize = 10;
    /**
     * Page number starting at 1; the filter buttons reset it to 1 and loadMoreData increments it
     * before each request.
     */
    private int selPage = 1;
    /**
     * Set when a load-more starts and cleared by mHandler on any message, so further scroll events
     * cannot request the same page twice.
     */
    private boolean blLoad = false;
    
    /**
     * MobclickAgent.onResume and onPause are called in matching pairs across the activity
     * lifecycle.
     */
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
		
		this.onInitialization();
	}
	
	/**
	 * Ignores the activity argument and sets the comments layout through the framework's
	 * setContentView(int).
	 */
	@Override
	public void setContentView(Activity activity) {
		setContentView(R.layout.activity_dianping); 
	}
	
	/**
	 * 初始化参数
	 */
	private void onInitialization(){
		this.findViews();
		this.setOnListener();
		wTm = new WwqThreadManage();
		wTm.setDataListener(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras returns null for an intent started without extras, so this screen must be
		// opened with them.
		id = bundle.getString("id");
		user_id = bundle.getString("user_id");
		game_id = bundle.getString("game_id");
		txtGcnum.setText(bundle.getString("gcnum"));
		txtBcnum.setText(bundle.getString("bcnum"));
		pj = bundle.getString("pj");
		// pj picks both the title and the request: "0" uses the overload without a filter, and
		// only "0", "1" and "2" start a request.
		if ("0".equals(pj)) {
			txtTitle.setText("全部评论");
			wTm.getGameInfo(id,game_id, selPage, requestSize);
		}else if ("1".equals(pj)) {
			txtTitle.setText("全部好评");
			wTm.getGameInfo(id,game_id, pj, selPage, requestSize);
		}else if ("2".equals(pj)) {
			txtTitle.setText("全部差评");
			wTm.getGameInfo(id,game_id, pj, selPage, requestSize);
		}
		// Stays visible until mHandler hides it after a response arrives.
		this.showPrompt(StaticProperty.PROMPT_LOAD);
	}
	
	private void findViews(){
		listDianping = (ListView) findViewById(R.id.listDianping);
		imgBack = (ImageView) findViewById(R.id.imgBack);
		// Footer inflated once here and attached in mHandler when the adapter is first created;
		// its text and progress bar report the load-more state.
		moreView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.footer_more,null);
		rltDibu = (RelativeLayout) findViewById(R.id.rltDibu);
		txtGcnum = (TextView) findViewById(R.id.txtGcnum);
		txtBcnum = (TextView) findViewById(R.id.txtBcnum);
		imgGcnum = (ImageView) findViewById(R.id.imgGcnum);
		imgBcnum = (ImageView) findViewById(R.id.imgBcnum);
		imgMessage = (ImageView) findViewById(R.id.imgMessage);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		tv_load_more = (TextView) moreView.findViewById(R.id.tv_load_more);	//上拉加载更多文字
		pb_load_progress = (ProgressBar) moreView.findViewById(R.id.pb_load_progress);		//上拉加载更多进度	
	}
	
	private void setOnListener(){
		imgMessage.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DianpingActivity.this, MessageActivity.class);
				intent.putExtra("user_id", user_id);
				intent.putExtra("game_id", game_id);
				startActivity(intent);
			}
		});
		
		//好评
		OnClickListener onGcnum = new OnClickListener() {
			
			public void onClick(View v) {
				// Checks connectivity first; when offline only a toast is shown and the current
				// list, page and filter stay as they were.
				boolean flag = Utility.isNetworkConnected(DianpingActivity.this);// true为连接
				if (!flag) {
					Toast.makeText(DianpingActivity.this, 
							"网络出错，请检查是否开启WIFI或数据连接", 
								Toast.LENGTH_SHORT).show();
				}else {
	    			DianpingActivity.this.showPrompt(StaticProperty.PROMPT_LOAD);
	    			if (dps != null) {
	    				// Clearing in place rather than nulling keeps dps as the adapter's list,
	    				// so the next response goes through the append branch in mHandler.
	    				dps.clear();
	    			}
	    			txtTitle.setText("全部好评");
	    			selPage = 1;
	    			// Stored so that loadMoreData keeps requesting the same filter on later pages.
	    			pj = "1";
	    			wTm.getGameInfo(id,game_id,"1", selPage, requestSize);
				}
			}
		};
		//差评
		 OnClickListener onBcnum = new OnClickListener() {
			
			public void onClick(View v) {
				boolean flag = Utility.isNetworkConnected(DianpingActivity.this);// true为连接
				if (!flag) {
					Toast.makeText(DianpingActivity.this, 
							"网络出错，请检查是否开启WIFI或数据连接", 
								Toast.LENGTH_SHORT).show();
				}else {
	    			DianpingActivity.this.showPrompt(StaticProperty.PROMPT_LOAD);
	    			if (dps != null) {
	    				dps.clear();
	    			}
	    			txtTitle.setText("全部差评");
	    			selPage = 1;
	    			pj = "2";
	    			wTm.getGameInfo(id,game_id,"2", selPage, requestSize);
	    			
				}
				
			}
		};
		imgGcnum.setOnClickListener(onGcnum);
		txtGcnum.setOnClickListener(onGcnum);
		imgBcnum.setOnClickListener(onBcnum);
		txtBcnum.setOnClickListener(onBcnum);
		imgBack.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				finish();				
			}
		});
		
		listDianping.setOnScrollListener(new OnScrollListener() {          
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.e("SCROLL_STATE_IDLE", scrollState+"");
                // Loads the next page only when no load is pending, the last visible row index
                // equals the adapter count, and the list is idle or flinging. With 10 comments the
                // footer sits at index 10, so scrolling it into view makes lastItem 10, which
                // equals getCount() and triggers page 2.
                if(!blLoad && (lastItem == dpsAdpter.getCount()) && (scrollState == OnScrollListener.SCROLL_STATE_IDLE ||scrollState == OnScrollListener.SCROLL_STATE_FLING)){
                	startIndex += requestSize;
                	blLoad = true;
    				loadMoreData();
                }
                
            }
 
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index of the last visible row in the ListView, counting the footer view.
                lastItem = firstVisibleItem + visibleItemCount - 1;
            }
        }); 
	}
	
	/**
	 * 加载更多评论
	 */
	private void loadMoreData() {
		tv_load_more.setText(getResources().getString(R.string.title_list_load));;
		pb_load_progress.setVisibility(View.VISIBLE);
		// Incremented before the request, so after page 1 the first load-more asks for page 2.
		selPage++;
		// Every pj other than "0" goes through the overload that carries the filter.
		if ("0".equals(pj)) {
			wTm.getGameInfo(id,game_id, selPage, requestSize);
		}else {
			wTm.getGameInfo(id,game_id, pj, selPage, requestSize);
		}
		
	}
	
	/**
	 * Wraps the result in a Message so mHandler handles it on its own thread rather than on the
	 * worker that called onDataEnd.
	 */
	private void sendMsg(int flag,Object objects){
    	Message msg = new Message();
    	msg.what = flag;
    	msg.obj = objects;
    	mHandler.sendMessage(msg);
	}
	
	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so it
	 * uses the main looper and may touch views.
	 */
	private Handler mHandler = new Handler(){  
        public void handleMessage(Message msg) {   
            // Cleared before the switch, so any message, even one with an unknown what, allows
            // load-more again.
            blLoad = false;
            switch (msg.what) {
			case 0:
				rltDibu.setVisibility(View.VISIBLE);
				gameInfo = (GameInfoModel)msg.obj;
				// First response: the returned comment list becomes dps directly; a null or empty
				// list shows the no-comments text and is replaced by an empty list, so the adapter
				// always gets a list.
				if (dps == null){
					dps = gameInfo.getComments();
					if (dps != null && dps.size() > 0) {
						// A first page of ten or fewer comments hides the footer spinner.
						if (dps.size() <= 10) {
							pb_load_progress.setVisibility(View.GONE);
						}
					}else {
						tv_load_more.setText("没有评论");
						pb_load_progress.setVisibility(View.GONE);
						dps = new ArrayList<CommentModel>();
					}
				}else {
					// Later responses, from load-more or after a filter reset, are appended to
					// dps; a null list is treated as empty and shows the no-comments text.
					List<CommentModel> cml = gameInfo.getComments();
					if (cml == null) {
						tv_load_more.setText("没有评论");
						pb_load_progress.setVisibility(View.GONE);
						cml = new ArrayList<CommentModel>();
					}
					if (cml.size() > 0) {
						// A non-empty page blanks the footer text until the next load sets it
						// again.
						tv_load_more.setText("");
						for (int i = 0; i < cml.size(); i++) {
							dps.add(cml.get(i));
						}
						pb_load_progress.setVisibility(View.GONE);// 加载完成，收起进度
					}else {
						tv_load_more.setText("没有评论");
						pb_load_progress.setVisibility(View.GONE);
					}
				}
				// Adapter and footer are set up only once; addFooterView is called before
				// setAdapter, which older Android versions require.
				if (dpsAdpter == null){
					dpsAdpter = new DpAllListAdapter (DianpingActivity.this,dps,user_id,game_id);
					listDianping.addFooterView(moreView);
					listDianping.setAdapter(dpsAdpter);
				}
				// Needed on every response because dps is changed in place rather than replaced.
				dpsAdpter.notifyDataSetChanged();
				DianpingActivity.this.hidePrompt();
				break;

			default:
				break;
			}
        }
        
    };
    
    @Override
	public void onDataEnd(String tag, Object objects) {
		// Only results tagged SERVER_METHOD_ZHIDEWAN are forwarded to the handler; any other tag
		// is dropped.
		if (StaticProperty.SERVER_METHOD_ZHIDEWAN.equals(tag)) {
			sendMsg(0,objects);
		}
	}
}
