/*
 * Lets a user send a text message, together with their user id, to the server, and closes the
 * screen once the server replies. FoundationActivity's onCreate runs first and supplies the layout
 * and the shared prompt overlay; this class then wires its own views and reads the user_id extra.
 * Tapping the send icon hands the URL-encoded text to WwqThreadManage, and its FRAME_MESSAGE
 * callback is relayed through mHandler to the main thread, which finishes the screen.
 */
package com.lornerio.spread.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.lornerio.spread.R;
import com.lornerio.spread.tool.Utility;
import com.lornerio.spread.tool.WwqThreadAchieve;
import com.lornerio.spread.tool.WwqThreadManage;

import java.net.URLEncoder;

public class FankuiActivity extends FoundationActivity implements WwqThreadAchieve.DataListener {
	private ImageView imgBack;
	private ImageView imgMessage;
	private EditText edtMessage;
	
	private String user_id;
	private WwqThreadManage wTm;	
	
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
		// This must run first, because it sets the layout through the overridden setContentView,
		// so the views looked up next exist.
		super.onCreate(savedInstanceState);	
		onInitialization();	
	}
	
	@Override
	public void setContentView(Activity activity){
		setContentView(R.layout.activity_fankui);
	}
	
	private void onInitialization() {
		findViews();
		setOnListener();
		
		Intent intent = this.getIntent();
		Bundle b = intent.getExtras();
		// MenuFragment supplies this extra from the loaded profile.
		user_id = b.getString("user_id");
		
		wTm = new WwqThreadManage();
		wTm.setDataListener(this);
	}
	
	private void findViews() {
		imgBack = (ImageView) findViewById(R.id.imgBack);
		imgMessage = (ImageView) findViewById(R.id.imgMessage);
		edtMessage = (EditText) findViewById(R.id.edtMessage);
	}

	private void setOnListener() {
		imgBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imgMessage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!Utility.isNetworkConnected(FankuiActivity.this)){
					Toast.makeText(FankuiActivity.this, "网络出错，请检查是否开启WIFI或数据连接", Toast.LENGTH_SHORT).show();
				}else{
					if("".equals(edtMessage.getText().toString())){
						showAutoPrompt("不能提交空意见");
					}else{
						// The text is URL-encoded before it is handed on, and the prompt stays up
						// until the reply closes the screen.
						wTm.onFankui(user_id, URLEncoder.encode(edtMessage.getText().toString()));
						showPrompt("加载中,请稍后...");
					}
				}
			}
		});
	}
	
	// 线程循环传递参数
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Every FRAME_MESSAGE reply lands here, and its content is not read, so the screen
			// closes whatever the server answered.
			case 0:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	private void sendMsg(int flag, Object objects) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = objects;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onDataEnd(String tag, Object objects) {
		if ("FRAME_MESSAGE".equals(tag)) {
			sendMsg(0, objects);
		}
	}
	
}
