/*
 * Builds the user-centre menu: on each resume it registers the device by its IMEI, then loads the
 * user's profile and head picture and routes each menu icon to its screen. Server replies arrive
 * through onDataEnd and are relayed to mHandler on the main thread. FRAME_REG (code 1) carries the
 * user id, which triggers the profile request and a background fetch of the picture whose URL is
 * kept in shared preferences, and FRAME_USER (code 0) fills user_info. Most icons need both a
 * connection and a loaded user_info; the about and download icons need only the connection.
 */
package com.lornerio.spread.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.lornerio.spread.R;
import com.lornerio.spread.model.UserModel;
import com.lornerio.spread.tool.Util;
import com.lornerio.spread.tool.Utility;
import com.lornerio.spread.tool.WwqThreadAchieve;
import com.lornerio.spread.tool.WwqThreadManage;


public class MenuFragment extends Fragment implements WwqThreadAchieve.DataListener {
	private TextView txtName;
	private ImageView imgHead;
	private ImageView imgDianping;
	private ImageView imgPacks;
	private ImageView imgGuanyu;
	private ImageView imgTijiao;
	private ImageView imgHuifu;
	private ImageView imgShouchang;
	private ImageView imgDownload;
	
	private String user_id;
	private UserModel user_info;
	private String head_url;
	private WwqThreadManage wTm;	
	private SharedPreferences sp; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.out.println("Main onCreateView()");
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_user_center, null);
		onInitialization(view);
		return view;
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		System.out.println("FirstFragment onDestroyView()");
    }  	
	
	@Override
	public void onResume() {
		super.onResume();
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);	        
        // getDeviceId needs the phone-state permission. Registration repeats on every resume, so
        // the id, the profile and the picture are fetched again each time the menu comes back to
        // the front.
        String szImei = tm.getDeviceId();
		// wTm exists by this point because onCreateView, which creates it, runs before onResume.
		wTm.onRegistration(szImei);
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
	
	private void onInitialization(View v) {
		findViews(v);
		setOnListener();
		
		// This placeholder stays until the FRAME_USER reply fills in the name.
		txtName.setText("读取中...");
		wTm = new WwqThreadManage();
		wTm.setDataListener(this);
		// Only the code 1 branch reads these preferences, to find the saved head picture URL under
		// FRAME_HEAD.
		sp = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}
	
	private void findViews(View v) {
		txtName = (TextView) v.findViewById(R.id.txtName);
		imgHead = (ImageView) v.findViewById(R.id.imgHead);
		imgDianping = (ImageView) v.findViewById(R.id.imgDianping);
		imgPacks = (ImageView) v.findViewById(R.id.imgPacks);
		imgGuanyu = (ImageView) v.findViewById(R.id.imgGuanyu);
		imgTijiao = (ImageView) v.findViewById(R.id.imgTijiao);
		imgHuifu = (ImageView) v.findViewById(R.id.imgHuifu);
		imgShouchang = (ImageView) v.findViewById(R.id.imgShouchang);
		imgDownload = (ImageView) v.findViewById(R.id.imgDownload);
	}

	private void setOnListener() {
		// This and the other profile-based entries read user_info, which only the FRAME_USER reply
		// sets; until it has come they do nothing.
		imgHead.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The connection is checked first, so with no network a toast appears even when
				// user_info has loaded.
				if(!Utility.isNetworkConnected(getActivity())){
					Toast.makeText(getActivity(), "网络出错，请检查是否开启WIFI或数据连接", Toast.LENGTH_SHORT).show();
				}else if(user_info != null){
					Intent intent = new Intent();
					intent.setClass(getActivity(), UserEditActivity.class);
					intent.putExtra("name", user_info.getNickname());
					intent.putExtra("sex", user_info.getGender());
					intent.putExtra("tel", user_info.getTel());
					intent.putExtra("email", user_info.getEmail());
					intent.putExtra("user_id", user_info.getUser_id());
					startActivity(intent);
				}
			}
		});
		imgDianping.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!Utility.isNetworkConnected(getActivity())){
					Toast.makeText(getActivity(), "网络出错，请检查是否开启WIFI或数据连接", Toast.LENGTH_SHORT).show();
				}else if(user_info != null){
					Intent intent = new Intent();
					intent.setClass(getActivity(), MyDianpingActivity.class);
					intent.putExtra("user_id", user_info.getUser_id());
					startActivity(intent);
				}
			}
		});
		imgHuifu.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!Utility.isNetworkConnected(getActivity())){
					Toast.makeText(getActivity(), "网络出错，请检查是否开启WIFI或数据连接", Toast.LENGTH_SHORT).show();
				}else if(user_info != null){
					Intent intent = new Intent();
					intent.setClass(getActivity(), MyHuifuActivity.class);
					intent.putExtra("user_id", user_info.getUser_id());
					startActivity(intent);
				}
			}
		});
		imgPacks.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!Utility.isNetworkConnected(getActivity())){
					Toast.makeText(getActivity(), "网络出错，请检查是否开启WIFI或数据连接", Toast.LENGTH_SHORT).show();
				}else if(user_info != null){
					Intent intent = new Intent();
					intent.setClass(getActivity(), MyPacksActivity.class);
					intent.putExtra("user_id", user_info.getUser_id());
					startActivity(intent);
				}	
			}
		});
		// Unlike the profile entries, this one needs only a connection, so it works before
		// user_info has loaded.
		imgGuanyu.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!Utility.isNetworkConnected(getActivity())){
					Toast.makeText(getActivity(), "网络出错，请检查是否开启WIFI或数据连接", Toast.LENGTH_SHORT).show();
				}else{	
					Intent intent = new Intent();
					intent.setClass(getActivity(), MyGuanyuActivity.class);
					startActivity(intent);
				}
			}
		});
		imgTijiao.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!Utility.isNetworkConnected(getActivity())){
					Toast.makeText(getActivity(), "网络出错，请检查是否开启WIFI或数据连接", Toast.LENGTH_SHORT).show();
				}else if(user_info != null){
					Intent intent = new Intent();
					intent.setClass(getActivity(), FankuiActivity.class);
					intent.putExtra("user_id", user_info.getUser_id());
					startActivity(intent);
				}
			}
		});
		imgShouchang.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!Utility.isNetworkConnected(getActivity())){
					Toast.makeText(getActivity(), "网络出错，请检查是否开启WIFI或数据连接", Toast.LENGTH_SHORT).show();
				}else if(user_info != null){
					Intent intent = new Intent();
					intent.setClass(getActivity(), MyShouchangActivity.class);
					intent.putExtra("user_id", user_info.getUser_id());
					startActivity(intent);
				}
			}
		});
		// This one also needs only a connection, and no user id is passed.
		imgDownload.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!Utility.isNetworkConnected(getActivity())){
					Toast.makeText(getActivity(), "网络出错，请检查是否开启WIFI或数据连接", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					intent.setClass(getActivity(), MyDownloadActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	// 线程循环传递参数
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Code 0 holds the FRAME_USER reply. The user_id stored by the code 1 branch is
				// copied onto it so that the id passed on to the other screens is the registered
				// one.
				user_info = (UserModel) msg.obj;
				user_info.setUser_id(user_id);
				// An empty nickname is replaced by a default name plus the id; for example, id 42
				// gives 玩家42. The same text is stored so that UserEditActivity receives it as the
				// name.
				if(!"".equals(user_info.getNickname())){
					txtName.setText(user_info.getNickname());
				}else{
					txtName.setText("玩家" + user_info.getUser_id());
					user_info.setNickname("玩家" + user_info.getUser_id());
				}
				break;
			case 1:
				UserModel userR = (UserModel) msg.obj;
				// The id is set before the profile is requested, so the code 0 branch that handles
				// the reply finds it in place.
				user_id = userR.getUser_id();
				wTm.getUserInfo(userR.getUser_id());
				
				final String urlPath = sp.getString("FRAME_HEAD", null);
				// The fetch is skipped when no URL is saved or the URL is empty; urlPath is final
				// so the worker thread can read it.
				if(!"".equals(urlPath)&&urlPath!=null){
					// The picture is fetched off the main thread, where Android forbids network
					// access. A failure is only logged, and the existing image stays.
					new Thread() {
						@Override
						public void run() {
							sendMsg(2, Util.getbitmap(urlPath));
						}
					}.start();
				}
				break;
			case 2:
				// Code 2 runs on the main thread, where views may be changed, although the bitmap
				// was fetched on the worker.
				if (msg.obj != null) {
					imgHead.setImageDrawable(new BitmapDrawable(getResources(), (Bitmap) msg.obj));
				}
		        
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
		// Each tag is checked on its own, and each only forwards the reply to the main thread with
		// its handler code.
		if ("FRAME_USER".equals(tag)) {
			sendMsg(0, objects);
		}
		if ("FRAME_REG".equals(tag)) {
			sendMsg(1, objects);
		}
	}
	
}
