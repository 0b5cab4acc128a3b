/*
 * Lets a user write a reply to a comment and send it. onInitialization reads user_id, game_id and
 * plid from the launching intent and sets up a WwqThreadManage with this activity as its data
 * listener. Tapping the send image checks the network, hides the keyboard, rejects empty text and
 * otherwise passes the encoded text and the three ids to onMessageHF. The reply comes back through
 * onDataEnd under FRAME_MESSAGE and goes to mHandler, which clears the prompt and either closes
 * the screen or shows the returned message.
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

/***
 * 评论回复
 */
public class MessageHuifuActivity extends FoundationActivity implements WwqThreadAchieve.DataListener {
	// 返回
	private ImageView imgBack;
	private ImageView imgMessage;
	private EditText edtMessage;
	private String selPl = "1";
	private String game_id;
	private String user_id;
	private String plid;
	WwqThreadManage wTm;
	/**
	 * Created with the activity on the main thread, so its messages are handled there; what 0
	 * carries an HttpReturnMsg.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				HttpReturnMsg hrm = (HttpReturnMsg) msg.obj;
				hidePrompt();
				// Only the exact string "true" counts as success; anything else, null included,
				// shows hrm's message and keeps the screen open so the text can be sent again.
				if ("true".equals(hrm.getResult())) {
					Toast.makeText(MessageHuifuActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(MessageHuifuActivity.this, hrm.getMsg(), Toast.LENGTH_SHORT).show();
				}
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
		this.setContentView(R.layout.activity_message_huifu);
	}

	/***
	 * 初始化控件
	 */
	private void onInitialization() {
		findViews();
		setOnListener();
		// 获取intent参数
		Intent intent = getIntent();
		// The extras must be present; the three ids are read once here and reused for every send.
		Bundle b = intent.getExtras();
		user_id = b.getString("user_id");
		game_id = b.getString("game_id");
		plid=b.getString("plid");
		// 初始化数据
		wTm = new WwqThreadManage();
		// 设置接口
		wTm.setDataListener(this);
	}

	/***
	 * 查找控件
	 */
	private void findViews() {
		imgBack = (ImageView) findViewById(R.id.imgBack);
		imgMessage = (ImageView) findViewById(R.id.imgMessage);
		edtMessage = (EditText) findViewById(R.id.edtMessage);
	}

	/***
	 * 按钮监听
	 */
	private void setOnListener() {
		// 返回
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 发送消息
		imgMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utility.isNetworkConnected(MessageHuifuActivity.this)) {
					Toast.makeText(MessageHuifuActivity.this, "网络出错，请检查是否开启WIFI或数据连接", Toast.LENGTH_SHORT).show();
					return;
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				if ("".equals(edtMessage.getText().toString())) {
					showAutoPrompt("不能提交空评论");
				} else {
					// The text is URL-encoded with the platform default charset first; the prompt
					// shown next stays up until mHandler gets the reply.
					wTm.onMessageHF(game_id, user_id,URLEncoder.encode(edtMessage.getText().toString()),plid);
					showPrompt("发送中,请稍后...");
				}
			}
		});
	}

	/**
	 * Hands the result to mHandler's thread, whichever thread calls onDataEnd.
	 */
	private void sendMsg(int flag, Object objects) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = objects;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onDataEnd(String tag, Object objects) {
		// Results under any other tag are ignored.
		if ("FRAME_MESSAGE".equals(tag)) {
			sendMsg(0, objects);
		}
	}
}
