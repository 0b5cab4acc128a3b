/*
 * Shows an about text loaded in the background and lets the user share the app or copy an account
 * name to the clipboard. onInitialization wires the views, asks WwqThreadManage for the about data
 * and sets a default share text. The result comes back through onDataEnd, is posted to mHandler as
 * message 0, and is then applied on the handler's thread. There it fills the text view, replaces
 * the share text and sets the friend and circle share titles. The share button opens the panel of
 * the same mController, so a share after the data arrives uses the fetched text.
 */
package com.lornerio.spread.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMWXHandler;
import com.lornerio.spread.R;
import com.lornerio.spread.model.GuanyuModel;
import com.lornerio.spread.tool.WwqThreadAchieve;
import com.lornerio.spread.tool.WwqThreadManage;

/**
 * 关于
 * @name MyGuanyuActivity
 */
public class MyGuanyuActivity extends FoundationActivity implements WwqThreadAchieve.DataListener{
	private TextView txtGuanyu;		//关于
	private ImageView imgBack;		//返回按钮
	private ImageView imgTuijian;		//推荐分享按钮
	private ImageView imgWeixin;		//微信公众号按钮
	private WwqThreadManage wTm;
	/**
	 * Built once per activity and shared by the share button and the handler, so whatever content
	 * was set last is what the panel shares.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics session for this screen; onPause closes it.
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
	
	/**
	 * 初始化页面
	 */
	private void onInitialization() {
	    
		findViews();
		setOnListener();
		// The listener must be set before getGuanyu starts, so the result can reach onDataEnd.
		wTm = new WwqThreadManage();
		wTm.setDataListener(this);
		wTm.getGuanyu();
		// Placeholder share text used until the handler replaces it with the fetched share
		// content.
		mController.setShareContent("我找到了一个发现好游戏的应用。你也来看下把。");
	}

	public void setContentView(Activity activity) {
		setContentView(R.layout.activity_my_guanyu);
	}

	/**
	 * 关联Views
	 */
	private void findViews() {
		imgBack = (ImageView) super.findViewById(R.id.imgBack);
		imgTuijian = (ImageView) super.findViewById(R.id.imgTuijian);
		imgWeixin = (ImageView) super.findViewById(R.id.imgWeixin);
		txtGuanyu = (TextView) super.findViewById(R.id.txtGuanyu);
	}

	/**
	 * 设置监听
	 */
	private void setOnListener() {
		// Removed once, before any openShare call, so the panel never lists these two platforms.
		mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
		imgTuijian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mController.openShare(MyGuanyuActivity.this, false);
			}
		});
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		imgWeixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showAutoPrompt("玩玩去微信公众号已经复制到剪贴板，请到微信中添加");
				// Uses the older android.text clipboard API, whose setText replaces whatever the
				// clipboard held.
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText("demo_official_account");
			}
		});
	}

	/**
     * Handler消息传输
     * @param flag
     * @param objects
     */
    private void sendMsg(int flag,Object objects){
    	// Wraps a flag and payload so background results are handled by mHandler, which is bound
    	// to the thread that built the activity.
    	Message msg=new Message();
    	msg.what=flag;
    	msg.obj=objects;
    	mHandler.sendMessage(msg);
    }
    
    @Override
    public void onDataEnd(String requestTag, Object result) {
    	// Only results tagged "guanyu" are forwarded; any other tag is ignored.
    	if("guanyu".equals(requestTag)){
			sendMsg(0,result);
    	}
    }
    
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://解析关于信息
				// Precondition: the payload is a non-null GuanyuModel, or the cast or the
				// getGuanyu call throws.
				GuanyuModel gm=(GuanyuModel) msg.obj;
				txtGuanyu.setText(gm.getGuanyu());
				mController.setShareContent(gm.getShare_content());
				// 设置微信好友分享内容
				String appID = "YOUR_WECHAT_APP_ID";
				String contentUrl = "";
				// The share handlers are registered again on each result, and both titles reuse
				// the share content.
				UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(MyGuanyuActivity.this,appID,contentUrl);
				wxHandler.setWXTitle(gm.getShare_content());
				// 添加微信朋友圈
				UMWXHandler wxCircleHandler = mController.getConfig().supportWXCirclePlatform(MyGuanyuActivity.this,appID,contentUrl);
				wxCircleHandler.setCircleTitle(gm.getShare_content());
				break;
			}
		}
	};
}
