/*
 * Posts a comment on a game, marked as one of two kinds, and closes once the server confirms it.
 * It relies on FoundationActivity for the layout hook and the prompt overlay, and reads user_id
 * and game_id from the extras. The chosen kind is kept in selPl, which the two toggle icons set to
 * "1" or "2" and which goes with the request. The FRAME_MESSAGE reply is relayed through mHandler
 * to the main thread, where success closes the screen and failure shows the server's message.
 */
package com.lornerio.spread.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.lornerio.spread.R;
import com.lornerio.spread.model.HttpReturnMsg;
import com.lornerio.spread.tool.Utility;
import com.lornerio.spread.tool.WwqThreadAchieve;
import com.lornerio.spread.tool.WwqThreadManage;

import java.net.URLEncoder;

public class MessageActivity extends FoundationActivity implements WwqThreadAchieve.DataListener {
	private ImageView imgBack;
	private ImageView imgMessage;
	private EditText edtMessage;
	
	private ImageView imgHp;
	private ImageView imgCp;
	
	private String user_id;
	private String game_id;
	/**
	 * selPl starts at "1", the value imgHp sets, so a comment sent without touching either icon
	 * goes as that kind.
	 */
	private String selPl = "1";
	WwqThreadManage wTm;	
	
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
	public void setContentView(Activity activity){
		setContentView(R.layout.activity_message);
	}
	
	private void onInitialization() {
		findViews();
		setOnListener();
		
		Intent intent = this.getIntent();
		Bundle b = intent.getExtras();
		user_id = b.getString("user_id");
		// Both extras are passed unchanged into the comment request.
		game_id = b.getString("game_id");
		
		wTm = new WwqThreadManage();
		wTm.setDataListener(this);
	}
	
	private void findViews() {
		imgBack = (ImageView) findViewById(R.id.imgBack);
		imgMessage = (ImageView) findViewById(R.id.imgMessage);
		imgHp = (ImageView) findViewById(R.id.imgHp);
		imgCp = (ImageView) findViewById(R.id.imgCp);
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
				if(!Utility.isNetworkConnected(MessageActivity.this)){
					Toast.makeText(MessageActivity.this, "网络出错，请检查是否开启WIFI或数据连接", Toast.LENGTH_SHORT).show();
				}else{
					((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// The keyboard is hidden before this check, so it closes on both the empty
					// branch and the sending branch.
					if("".equals(edtMessage.getText().toString())){
						showAutoPrompt("不能提交空评论");
					}else{
						// The arguments go in this order: game, user, encoded text, kind. The
						// prompt stays up until the reply's handler hides it.
						wTm.onMessagePL(game_id, user_id, URLEncoder.encode(edtMessage.getText().toString()), selPl);
						showPrompt("发送中,请稍后...");
					}
				}
			}
		});
		imgHp.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each icon swaps both backgrounds, so the pair always changes together.
				imgHp.setBackgroundResource(R.drawable.btn_fabu_hp);
				imgCp.setBackgroundResource(R.drawable.btn_fabu_cp);
				selPl = "1";
			}
		});
		imgCp.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				imgHp.setBackgroundResource(R.drawable.btn_fabu_hp_1);
				imgCp.setBackgroundResource(R.drawable.btn_fabu_cp_1);
				selPl = "2";
			}
		});
	}
	
	// 线程循环传递参数
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				HttpReturnMsg hrm = (HttpReturnMsg) msg.obj;
				// The prompt is hidden on both outcomes; on failure the typed text stays, so the
				// user can send again.
				hidePrompt();
				// Only the exact string "true" counts as success; anything else, including null,
				// shows the server's message.
				if("true".equals(hrm.getResult())){
					Toast.makeText(MessageActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(MessageActivity.this, hrm.getMsg(), Toast.LENGTH_SHORT).show();
				}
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
