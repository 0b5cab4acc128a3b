/*
 * Base screen that removes the title bar, lets each subclass supply its layout, and offers a
 * prompt overlay. onCreate asks the subclass for its layout through setContentView(Activity) and
 * only then looks up rltPrompt and txtPrompt, so every subclass layout must contain both ids.
 * showAutoPrompt starts a worker thread that waits one second and then posts to mHandlerJl, which
 * fades and hides the overlay on the main thread.
 */
package com.lornerio.spread.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.lornerio.spread.R;

public class FoundationActivity extends Activity {
	private RelativeLayout rltPrompt;
	private TextView txtPrompt;
	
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
		// Android throws if a window feature is requested after content is set, so this comes
		// before the layout hook.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(this);
		onInitialization();
	}
	
	// 子类重写此方法设置布局
	public void setContentView(Activity activity){
	}
	
	public void showPrompt(String prompt_name) {
		txtPrompt.setText(prompt_name);
		rltPrompt.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Each call starts its own one-second timer, and any timer hides whatever is showing: if a
	 * second prompt appears 0.6 s after the first, the first timer hides it 0.4 s later.
	 */
	public void showAutoPrompt(String prompt_name) {
		txtPrompt.setText(prompt_name);
		rltPrompt.setVisibility(View.VISIBLE);
		StartAnimationThread sat = new StartAnimationThread();
		sat.start();
	}
	
	public void hidePrompt() {
		rltPrompt.setVisibility(View.GONE);
	}
	
	private void onInitialization() {
		findViews();
		setOnListener();
	}
	
	private void findViews() {
		rltPrompt = (RelativeLayout) findViewById(R.id.rltPrompt);
		txtPrompt = (TextView) findViewById(R.id.txtPrompt);
	}

	private void setOnListener() {
		// 拦截提示层的点击，防止穿透到下层
		rltPrompt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	// 淡出并隐藏提示层
	private Handler mHandlerJl = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Animation animation = AnimationUtils.loadAnimation(FoundationActivity.this, R.anim.alpha_out);
				rltPrompt.startAnimation(animation);
				rltPrompt.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	// 线程传递参数
	private void sendMsgJl(int flag, Object objects) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = objects;
		mHandlerJl.sendMessage(msg);
	}
	
	/** 
	 * 动画执行线程类
	 * */
	private class StartAnimationThread extends Thread {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				sendMsgJl(0, null);
			} catch (InterruptedException e) {
				// If the thread is interrupted, nothing is posted and the overlay stays visible
				// until hidePrompt runs or another timer fires.
				e.printStackTrace();
			}
		}
	}
	
}
