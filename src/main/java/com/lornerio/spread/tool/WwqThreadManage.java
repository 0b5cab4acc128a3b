/*
 * Facade that runs each server request on its own background thread. Every method builds one inner
 * thread of the single WwqThreadAchieve held in nta and starts it at once, returning before the
 * request ends. Results come back through the DataListener registered on that instance, so
 * setDataListener belongs before any request call, as DianpingActivity does it. All threads share
 * nta, so one listener receives every result and has to tell them apart by tag. Each call starts a
 * fresh thread, so repeated calls run concurrently with no queuing or cancelling.
 */
package com.lornerio.spread.tool;

import com.lornerio.spread.model.UserModel;
import com.lornerio.spread.tool.WwqThreadAchieve.DataListener;
import com.lornerio.spread.tool.WwqThreadAchieve.DownLoadTuThread;
import com.lornerio.spread.tool.WwqThreadAchieve.deletePacksThread;
import com.lornerio.spread.tool.WwqThreadAchieve.getGameInfoThread;
import com.lornerio.spread.tool.WwqThreadAchieve.getLogoThread;
import com.lornerio.spread.tool.WwqThreadAchieve.getMyDianpingThread;
import com.lornerio.spread.tool.WwqThreadAchieve.getMyHuifuThread;
import com.lornerio.spread.tool.WwqThreadAchieve.getMyPacksThread;
import com.lornerio.spread.tool.WwqThreadAchieve.getPacksInfoThread;
import com.lornerio.spread.tool.WwqThreadAchieve.getPacksThread;
import com.lornerio.spread.tool.WwqThreadAchieve.getShouchangThread;
import com.lornerio.spread.tool.WwqThreadAchieve.getUserInfoThread;
import com.lornerio.spread.tool.WwqThreadAchieve.getZhidewanThread;
import com.lornerio.spread.tool.WwqThreadAchieve.onFankuiThread;
import com.lornerio.spread.tool.WwqThreadAchieve.onGuanyuThread;
import com.lornerio.spread.tool.WwqThreadAchieve.onLoginThread;
import com.lornerio.spread.tool.WwqThreadAchieve.onMessagePLThread;
import com.lornerio.spread.tool.WwqThreadAchieve.onRegistrationThread;
import com.lornerio.spread.tool.WwqThreadAchieve.onShouchangThread;
import com.lornerio.spread.tool.WwqThreadAchieve.onUpdateInfoThread;
import com.lornerio.spread.tool.WwqThreadAchieve.setUploadHeadThread;
import com.lornerio.spread.tool.WwqThreadAchieve.setUserInfoThread;

/**
 * @类描述：访问服务器线程管理
 */
public class WwqThreadManage {
	/**
	 * Every thread below is created as an inner-class instance of this object with nta.new, which
	 * ties it to the listener set on nta.
	 */
	private WwqThreadAchieve nta = new WwqThreadAchieve();
	
	/**
	 * Registers the receiver for the results of requests started by this manager.
	 */
	public void setDataListener(DataListener dataListener){
		nta.setDataListener(dataListener);
	}
	
	//收藏
	public void onShouchang(String id,String classid,String uid) {
		// Arguments are only handed to the thread constructor; nothing is checked here, so null or
		// empty ids reach the request as given.
		onShouchangThread tread = nta.new onShouchangThread(id,classid,uid);
		tread.start();
	}
	
	//获取更新信息
	public void getUpdateInfo(){
		onUpdateInfoThread tread = nta.new onUpdateInfoThread();
		tread.start();
	}
	
	//获取直得玩
	public void getZhidewan(int page,int size){
		getZhidewanThread tread = nta.new getZhidewanThread(page, size);
		tread.start();
	}
	
	//安卓礼包列表
	public void getPacks(int page,int size,String user_id){
		getPacksThread tread = nta.new getPacksThread(page, size,user_id);
		tread.start();
	}
	
	//图片下载
	public void getDownLoadTu(){
		DownLoadTuThread tread = nta.new DownLoadTuThread();
		tread.start();
	}
	
	//关于
	public void getGuanyu(){
		onGuanyuThread tread = nta.new onGuanyuThread();
		tread.start();
	}
	
	//我的礼包列表
	public void getMyPacks(int page,int size,String user_id){
		getMyPacksThread tread = nta.new getMyPacksThread(page, size,user_id);
		tread.start();
	}
	
	//删除礼包
	public void deleteMyPacks(String card_id){
		deletePacksThread tread = nta.new deletePacksThread(card_id);
		tread.start();
	}
	
	//我的收藏列表
	public void getMyShouchang(int page,int size,String uid){
		getShouchangThread tread = nta.new getShouchangThread(page, size, uid);
		tread.start();
	}
	
	//获取礼包信息
	public void getPacksInfo(String game_id,String user_id){
		getPacksInfoThread tread = nta.new getPacksInfoThread(game_id, user_id);
		tread.start();
	}
	
	//游戏详细信息
	public void getGameInfo(String sys,String id,int page,int size){
		getGameInfoThread tread = nta.new getGameInfoThread(sys,id, page, size);
		tread.start();
	}
	
	//游戏详细信息
	public void getGameInfo(String sys,String id,String pj,int page,int size){
		// Same thread class as the four-argument overload plus pj; DianpingActivity passes "1" or
		// "2" here and uses the overload without pj when pj is "0".
		getGameInfoThread tread = nta.new getGameInfoThread(sys,id, pj, page, size);
		tread.start();
	}
	
	//游戏详细信息 
	public void getGameInfo(String sys,String id,String uid,boolean flag){
		// The constructor is picked by argument types alone; what the boolean changes in the
		// request is decided inside getGameInfoThread.
		getGameInfoThread tread = nta.new getGameInfoThread(sys,id,uid,flag);
		tread.start();
	}
	
	//游戏详细信息
	public void getGameInfo(String sys,String id,String pj){
		getGameInfoThread tread = nta.new getGameInfoThread(sys,id,pj);
		tread.start();
	}
	
	//获取用户信息
	public void getUserInfo(String uid){
		getUserInfoThread tread = nta.new getUserInfoThread(uid);
		tread.start();
	}
	
	//设置用户信息
	public void setUserInfo(UserModel um,boolean flag,boolean isImg){
		setUserInfoThread tread = nta.new setUserInfoThread(um,flag,isImg);
		tread.start();
	}
	
	//评论
	public void onMessagePL(String game_id,String user_id,String content,String fen){
		onMessagePLThread tread = nta.new onMessagePLThread(game_id,user_id,content,fen);
		tread.start();
	}
	
	//回复
	public void onMessageHF(String game_id,String user_id,String content,String replyid){
		// Reuses onMessagePLThread: replyid goes in the position that fen takes in onMessagePL,
		// and the trailing true selects a different constructor.
		onMessagePLThread tread = nta.new onMessagePLThread(game_id,user_id,content,replyid,true);
		tread.start();
	}
	
	//意见反馈
	public void onFankui(String uid,String content){
		onFankuiThread tread = nta.new onFankuiThread(uid, content);
		tread.start();
	}
	
	//我的点评
	public void getMyDianping(int page,int size,String uid){
		getMyDianpingThread tread = nta.new getMyDianpingThread(page, size, uid);
		tread.start();
	}
	
	
	//回复列表
	public void getHuifu(int page,int size,String uid){
		getMyHuifuThread tread = nta.new getMyHuifuThread(page, size, uid);
		tread.start();
	}
	
	//头像上传
	public void setUploadHead(String path,String uid){
		setUploadHeadThread tread = nta.new setUploadHeadThread(path, uid);
		tread.start();
	}
	
	//qq账号绑定
	public void setBdQQ(String qq,String user){
		// Passes qq and user to onLoginThread in that order.
		onLoginThread tread = nta.new onLoginThread(qq, user);
		tread.start();
	}
	
	//安卓注册
	public void onRegistration(String imei){
		onRegistrationThread tread = nta.new onRegistrationThread(imei);
		tread.start();
	}	
	
	//获取menulogo
	public void getLogo(){
		getLogoThread tread = nta.new getLogoThread();
		tread.start();
	}
	
}
