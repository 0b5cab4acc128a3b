/*
 * Shows a user's name and avatar and opens other screens from its image buttons. The profile is
 * requested through WwqThreadManage with the user_id extra. It comes back through onDataEnd, which
 * hands it to mHandler as message 0. The avatar URL is read from the user_info preferences and
 * downloaded on a background thread, then handed over as message 1. Both loads run in
 * onInitialization and again in onRestart, so returning from another screen, such as the editor,
 * redisplays current data.
 */
package com.lornerio.spread.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.lornerio.spread.R;
import com.lornerio.spread.model.UserModel;
import com.lornerio.spread.tool.Util;
import com.lornerio.spread.tool.WwqThreadAchieve;
import com.lornerio.spread.tool.WwqThreadManage;


public class UserCenterActivity extends FoundationActivity implements WwqThreadAchieve.DataListener{
	private WwqThreadManage wTm;
	
	private TextView txtName;
	private ImageView imgHead,imgDianping,imgPacks,imgGuanyu,imgTijiao,imgHuifu;
	
	private String user_id;
	/**
	 * Profile last delivered to mHandler; null until the first FRAME_USER reply, then replaced on
	 * each later one.
	 */
	private UserModel user_info;
	
	private String head_url;
	
	/**
	 * Its FRAME_HEAD entry holds the avatar URL; the preferences are fetched again before each
	 * read.
	 */
	private SharedPreferences sp;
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
		setContentView(R.layout.activity_user_center);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-requests the profile each time the activity comes back to the foreground, so edits
		// made on other screens appear here.
		wTm.getUserInfo(user_id);
		sp=getSharedPreferences("user_info",Context.MODE_PRIVATE);
		// A missing or empty URL skips the download and leaves the current image in place.
		final String urlPath = sp.getString("FRAME_HEAD", null);
		if(urlPath!=null&&!"".equals(urlPath)){
			// 头像在后台线程下载（主线程不能访问网络），再交给 mHandler 显示
			new Thread() {
				@Override
				public void run() {
					sendMsg(1, Util.getbitmap(urlPath));
				}
			}.start();
		}
	}
	
	private void onInitialization(){
		findViews();
		setOnListener();
		
		Intent intent=this.getIntent();
		// The launching intent must carry extras with a user_id, which is reused for the profile
		// request and passed to most screens opened from here.
		user_id = intent.getExtras().getString("user_id");
		// Placeholder shown until message 0 replaces it with the nickname.
		txtName.setText("读取中...");
		
		wTm = new WwqThreadManage();
		wTm.setDataListener(this);
		wTm.getUserInfo(user_id);
		
		sp=getSharedPreferences("user_info",Context.MODE_PRIVATE);
		final String urlPath = sp.getString("FRAME_HEAD", null);
		if(urlPath!=null&&!"".equals(urlPath)){
			// 头像在后台线程下载（主线程不能访问网络），再交给 mHandler 显示
			new Thread() {
				@Override
				public void run() {
					sendMsg(1, Util.getbitmap(urlPath));
				}
			}.start();
		}
	}
	
	private void findViews(){
		txtName = (TextView)this.findViewById(R.id.txtName);
		imgHead = (ImageView)this.findViewById(R.id.imgHead);
		imgDianping = (ImageView)this.findViewById(R.id.imgDianping);
		imgPacks = (ImageView)this.findViewById(R.id.imgPacks);
		imgGuanyu = (ImageView)this.findViewById(R.id.imgGuanyu);
		imgTijiao = (ImageView)this.findViewById(R.id.imgTijiao);
		imgHuifu = (ImageView)this.findViewById(R.id.imgHuifu);
	}
	
	private void setOnListener(){
		// user_info is assigned only in mHandler, so the profile editor opens only once the
		// profile has loaded; the other entries pass the id this screen was opened with.
		imgHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(user_info==null){
					return;
				}
				Intent intent=new Intent();
				intent.setClass(UserCenterActivity.this, UserEditActivity.class);
				// The nickname passed here has already gone through mHandler's fallback, so an
				// empty name arrives as the generated label.
				intent.putExtra("name", user_info.getNickname());
				intent.putExtra("sex", user_info.getGender());
				intent.putExtra("tel", user_info.getTel());
				intent.putExtra("email", user_info.getEmail());
				intent.putExtra("user_id", user_info.getUser_id());
				UserCenterActivity.this.startActivity(intent);
			}
		});
		imgDianping.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(UserCenterActivity.this, MyDianpingActivity.class);
				intent.putExtra("user_id", user_id);
				UserCenterActivity.this.startActivity(intent);
			}
		});
		imgHuifu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(UserCenterActivity.this, MyHuifuActivity.class);
				intent.putExtra("user_id", user_id);
				UserCenterActivity.this.startActivity(intent);
			}
		});
		imgPacks.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(UserCenterActivity.this, MyPacksActivity.class);
				intent.putExtra("user_id", user_id);
				UserCenterActivity.this.startActivity(intent);
			}
		});
		imgGuanyu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(UserCenterActivity.this, MyGuanyuActivity.class);
				// This is the one entry that passes no user_id.
				UserCenterActivity.this.startActivity(intent);
			}
		});
		imgTijiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(UserCenterActivity.this, FankuiActivity.class);
				intent.putExtra("user_id", user_id);
				UserCenterActivity.this.startActivity(intent);
			}
		});
	}
	
	/**
	 * Can be called from the download thread, because mHandler delivers the message on the main
	 * thread.
	 */
	private void sendMsg(int flag,Object objects){
		Message msg=new Message();
		msg.what=flag;
		msg.obj=objects;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Created during field initialization on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler mHandler=new Handler(){  
	    public void handleMessage(Message msg){
	    	switch(msg.what){
	    	case 0://展示信息
	    		user_info=(UserModel)msg.obj;
	    		// Puts the id this screen was opened with onto the model, which the avatar click
	    		// then forwards to the editor.
	    		user_info.setUser_id(user_id);
	    		// An empty nickname is replaced, both on screen and in the model, by a label built
	    		// from the id: id 42 gives 玩家42.
	    		if(!"".equals(user_info.getNickname())){
	    			txtName.setText(user_info.getNickname());
	    		}else{
	    			txtName.setText("玩家"+user_info.getUser_id());
	    			user_info.setNickname("玩家"+user_info.getUser_id());
	    		}
	    		break;
	    	case 1://展示头像，下载失败时保留原图
	    		if(msg.obj!=null){
	    			imgHead.setImageDrawable(new BitmapDrawable(getResources(), (Bitmap)msg.obj));
	    		}
	    		break;
	    	}
	    }
	};

	@Override
	public void onDataEnd(String tag, Object objects) {
		// Results with any other tag are ignored.
		if("FRAME_USER".equals(tag)){
			sendMsg(0,objects);
		}
	}
}
