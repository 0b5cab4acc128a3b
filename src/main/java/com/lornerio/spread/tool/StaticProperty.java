/*
 * Shared constants for the app: prompt texts, request paths and result tags. Most paths are
 * relative and are appended to URL_DOMIAN by HttpHelper.executeHttpGet when flag is true. Paths
 * ending in '=' or '?' expect the caller to append the value or the query parameters. The
 * SERVER_METHOD_* strings are compared with the tag given to DataListener.onDataEnd, so a listener
 * can tell which request finished; DianpingActivity matches SERVER_METHOD_ZHIDEWAN this way.
 */
package com.lornerio.spread.tool;

import com.lornerio.spread.model.DownloadModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述：常量
 */
public class StaticProperty {
	/**
	 * Text passed to showPrompt while a request is pending, as DianpingActivity does before each
	 * game info request.
	 */
	public final static String PROMPT_LOAD = "加载中,请稍后...";
	public final static String PROMPT_DOWNLOAD = "开始下载...";
	public final static String URL_DOMIAN = "http://api.example";				//域名
	public final static String URL_UPDATE_INFO = "/e/api/get_android_update.php";//app更新
	public final static String URL_ZHIDEWAN = "/e/api/zdw/getRecommendZdw.php?date=";	//直得玩推荐
	public final static String URL_GET_LOGO = "/e/api/zdw/get_app_image.php?app_code=lxfui085";	//logo
	/**
	 * Same path and query as URL_GET_LOGO, so both names reach one endpoint.
	 */
	public final static String URL_GUANYU = "/e/api/zdw/get_app_image.php?app_code=lxfui085";  //关于
	public final static String URL_DOWN_LAOD = "/e/api/zdw/getPic.php?id=";		//下载图片
	public final static String URL_PACKS_LIST = "/e/api/packs/getPacksList.php?client_type=1"; //礼包列表
	public final static String URL_PACKS_GET = "/e/api/packs/receivePacks.php?";				//领取礼包
	public final static String URL_MY_PACKS_LIST = "/e/api/packs/myPackageList.php?type=1&client_type=1";//我的礼包列表
	public final static String URL_DELETE_PACK = "/e/api/packs/delGiftBag.php?cardid=";			//删除礼包
	public final static String URL_GAME_INFO = "/e/api/zdw/getZdwGame.php?";					//游戏详细信息 获取
	public final static String URL_USER_INFO = "/e/api/user/get_user_info.php?uid=";			//用户信息  获取
	public final static String URL_USER_INFO_SET = "/e/api/user/modify_user_info.php?uid=";		//用户信息 设置
	/**
	 * Unlike most entries this is a complete address, so it has to be requested with flag false;
	 * prefixing it with URL_DOMIAN would give an invalid address.
	 */
	public final static String URL_MESSAGE_PL = "http://portal.example/e/api/zdw/submitComment.php?type=1";				//评论
	public final static String URL_MESSAGE_HF = "http://portal.example/e/api/zdw/submitComment.php?type=2";				//回复
	public final static String URL_FANKUI = "/e/api/user/submit_opinion.php?";					//反馈
	public final static String URL_MY_DIANPING = "/e/api/user/get_comment.php?";					//我的点评
	public final static String URL_MY_HUIFU = "/e/api/user/get_replys.php?";					//回复列表
	public final static String URL_UPDATE_HEAD = "/e/api/user/upload_picture.php?uid=";			//上传头像
	public final static String URL_SHOUCHANG = "/e/api/user/add_collect.php?";					//收藏
	public final static String URL_MY_SHOUCHANG_LIST = "/e/api/user/get_collect.php?";			//我的收藏列表
	public final static String URL_REGISTRATION = "/e/api/user/imei_reg.php?imei=";				//注册
	public final static String URL_BD_QQ = "/e/api/user/pass_login.php?";						//qq账号绑定
	public final static String SERVER_METHOD_HEAD = "FRAME_HEAD";
	public final static String SERVER_METHOD_ZHIDEWAN = "FRAME_ZHIDEWAN";
	public final static String SERVER_METHOD_MESSAGE = "FRAME_MESSAGE";
	public final static String SERVER_METHOD_PACKS = "FRAME_PACKS";
	public final static String SERVER_METHOD_USER = "FRAME_USER";
	public final static String SERVER_METHOD_REG = "FRAME_REG";
	public final static String SERVER_METHOD_DWONLOAD = "FRAME_DWONLOAD";
	public final static String SERVER_METHOD_UPDATE_INFO = "UPDATE_INFO";
	public final static String SERVER_METHOD_SHOUCHANG = "FRAME_SHOUCHANG";
	public final static String SERVER_METHOD_PACKS_INFO = "FRAME_PACKS_INFO";
	/**
	 * One mutable list held in a static field for the whole process; every class that uses it sees
	 * and changes the same instance.
	 */
	public static List<DownloadModel> dlms = new ArrayList<DownloadModel>();
}
