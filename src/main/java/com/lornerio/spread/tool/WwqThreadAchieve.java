/*
 * Runs each server request of the app on its own background thread and hands the parsed result
 * back through one shared callback. Every inner class is a Thread subclass whose run method builds
 * a query from its constructor fields and calls HttpHelper.executeHttpGet. It then walks the JSON
 * reply with Gson's JsonReader into a model object or list, sometimes downloading images with
 * HttpURLConnection and BitmapFactory, and finally calls mDataListener.onDataEnd with a tag string
 * and the result. The inner classes are non-static, so they are created through an instance of the
 * outer class and all read the listener set on it; setDataListener must run before start, or the
 * final call throws NullPointerException. Parse failures are caught, so the callback still fires
 * with whatever was filled in before the failure.
 */
package com.lornerio.spread.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.stream.JsonReader;
import com.lornerio.spread.model.CommentModel;
import com.lornerio.spread.model.DianpingModel;
import com.lornerio.spread.model.GameInfoModel;
import com.lornerio.spread.model.GuanyuModel;
import com.lornerio.spread.model.HttpReturnMsg;
import com.lornerio.spread.model.HuifuModel;
import com.lornerio.spread.model.LogoModel;
import com.lornerio.spread.model.PacksModel;
import com.lornerio.spread.model.ShouchangModel;
import com.lornerio.spread.model.UpdateModel;
import com.lornerio.spread.model.UserModel;
import com.lornerio.spread.model.ZhidewanModel;

import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WwqThreadAchieve {
	/**
	 * The callback receives a tag naming the kind of reply and the parsed object, whose type
	 * depends on the thread, and it runs on the worker thread that made the request, not on the
	 * thread that called start. Several threads share a tag: "FRAME_USER" carries a UserModel or a
	 * list, "FRAME_ZHIDEWAN" a list or a GameInfoModel, and "FRAME_MESSAGE" an HttpReturnMsg or
	 * the string "1". A listener must therefore check the object's type, not just the tag.
	 */
	public interface DataListener {
		public void onDataEnd(String sus,Object obj);
	}
	/**
	 * Single slot shared by every thread created from this instance, so results from concurrent
	 * requests all reach the same listener and are told apart only by tag and object type.
	 */
	private DataListener mDataListener;
	public void setDataListener(DataListener dataListener){
		mDataListener = dataListener;
	}
	//轮播更多游戏
	public class DownLoadTuThread extends Thread {
		/**
		 * Fills in the entries of the shared StaticProperty.dlms list in place, one GET per entry
		 * by its id, setting the name from "title" and a bitmap downloaded from the "titlepic"
		 * URL. The try sits inside the loop, so a failure on one entry stops reading that entry
		 * while the loop moves on to the next.
		 */
		@Override
		public void run() {
			String values = "";
			for (int i = 0; i < StaticProperty.dlms.size(); i++) {

				// Each entry gets its own request, so n entries cost n requests plus up to n image
				// downloads, all run one after another on this thread.
				values = HttpHelper.executeHttpGet("/e/api/zdw/getPic.php?id="
						+ StaticProperty.dlms.get(i).getId());
				try {

					JsonReader reader = new JsonReader(new StringReader(values));

					reader.beginObject();
					while (reader.hasNext()) {
						String tagName = reader.nextName();
						Log.e("测试", tagName);
						if (tagName.equals("title")) {
							StaticProperty.dlms.get(i).setName(reader.nextString());
							Log.e("测试", StaticProperty.dlms.get(i).getName());
						} else if (tagName.equals("titlepic")) {
							// The image is fetched while the reader is in the middle of the
							// object, so the entry's remaining fields wait for the download; an
							// empty or malformed URL throws here and ends that entry only.
							URL url = new URL(reader.nextString());
							Log.e("测试", url.toString());
							HttpURLConnection conn = (HttpURLConnection) url
									.openConnection();
							InputStream is = conn.getInputStream();
							Bitmap mBitmap = BitmapFactory.decodeStream(is);
							is.close();
							StaticProperty.dlms.get(i).setTubiao(mBitmap);
						} else {
							// Unknown fields are skipped with nextString, which in Gson accepts
							// only string or number values; a nested object, array, boolean or
							// null under an unknown name throws and ends parsing of the current
							// reply.
							reader.nextString();
						}
					}
					reader.endObject();
				} catch (Exception e) {
				}

			}
			// Sent once after all entries, even if every one failed; the object is null because
			// the results live in dlms itself.
			mDataListener.onDataEnd("FRAME_DWONLOAD", null);
		}
	}
	//获取一个礼包信息
	public class getPacksInfoThread extends Thread{
		String id;
		String uid;
		
		public getPacksInfoThread(String id, String uid) {
			super();
			this.id = id;
			this.uid = uid;
		}

		
		/**
		 * Requests one gift pack for the user and reads only the nested "data" object, taking
		 * "cardtext" as the pack info and "cardpass" as the code, while "msg", "result" and
		 * "status" are consumed and dropped. On any failure the listener still gets the
		 * PacksModel, with the fields not yet reached left at their defaults.
		 */
		@Override
		public void run() {
			PacksModel pm = new PacksModel();
			String values = HttpHelper
					.executeHttpGet("/e/api/packs/receivePacks.php?id="+id+"&uid="+uid+"&client_type=1");
			try {

				JsonReader reader = new JsonReader(new StringReader(values));

				reader.beginObject();
				while (reader.hasNext()) {
					String tagName = reader.nextName();
					if (tagName.equals("msg")) {
						reader.nextString();

					} else if (tagName.equals("result")) {
						reader.nextString();
					} else if (tagName.equals("status")) {
						reader.nextString();
					} else if (tagName.equals("data")) {
						// "data" must be an object here; beginObject throws if the server sends an
						// array or null instead.
						reader.beginObject();
						while(reader.hasNext()){
							String tagNameData = reader.nextName();
							if (tagNameData.equals("cardtext")) {
								pm.setPacks_info(reader.nextString());
							} else if (tagNameData.equals("cardpass")) {
								pm.setPacks_code(reader.nextString());
							} else {
								reader.nextString();
							}
						}
						reader.endObject();
					} else {
						reader.nextString();
					}
				}
				reader.endObject();
			} catch (Exception e) {
			}
			mDataListener.onDataEnd("FRAME_PACKS_INFO", pm);
		}
	}
	//获取qq登录数据
	public class onLoginThread extends Thread {
		String openId;
		String uid;
		
		
		public onLoginThread(String openId, String uid) {
			super();
			this.openId = openId;
			this.uid = uid;
		}


		/**
		 * Sends the QQ open id and the user id and reads the reply only to consume it. Nothing
		 * from it is kept, and the listener always gets tag "qq" with null, whether or not the
		 * request or the parse worked.
		 */
		@Override
		public void run() {
			String values = HttpHelper
					.executeHttpGet("/e/api/user/pass_login.php?connectid="+openId+"&from=qq&uid="+uid);
			try {

				JsonReader reader = new JsonReader(new StringReader(values));

				reader.beginObject();
				// Only the first top-level name is tested; if it is not "data", nothing further is
				// read.
				if (reader.nextName().equals("data")) {
					reader.beginObject();
					while (reader.hasNext()) {
						String tagName = reader.nextName();
						if (tagName.equals("msg")) {
							reader.nextString();
						} else {
							reader.nextString();
						}
					}
				}
			} catch (Exception e) {
				Log.e("错误", e.toString());
			}
			mDataListener.onDataEnd("qq",null);
		}
	}
	//获取启动LOGO数据
	public class getLogoThread extends Thread{
		/**
		 * Fetches splash screen data into a LogoModel: the link URL, the image URL with its
		 * downloaded bitmap, and stop_time as an int.
		 */
		@Override
		public void run() {
			LogoModel lm = new LogoModel();
			String values = HttpHelper
					.executeHttpGet("/e/api/zdw/get_app_image.php?app_code=lxfui085");
			try {

				JsonReader reader = new JsonReader(new StringReader(values));

				reader.beginObject();
				if (reader.nextName().equals("data")) {
					reader.beginObject();
					while (reader.hasNext()) {
						String tagName = reader.nextName();
						if (tagName.equals("app_url")) {
							lm.setLogoUrl(reader.nextString());
						} else if (tagName.equals("app_pic1")) {
							lm.setUrlString(reader.nextString());
							Log.e("测试", "==="+lm.getUrlString());
							// An empty "app_pic1" leaves the bitmap unset instead of throwing on
							// new URL(""), so the fields after it are still read.
							if(!"".equals(lm.getUrlString())){
							Log.e("测试", "=----------------==");
							URL url = new URL(lm.getUrlString());
							HttpURLConnection conn = (HttpURLConnection) url
									.openConnection();
							InputStream is = conn.getInputStream();
							Bitmap mBitmap = BitmapFactory.decodeStream(is);
							is.close();
							lm.setUrlImage(mBitmap);
							}
						} else if (tagName.equals("stop_time")) {
							// stop_time arrives as text, so "3" becomes 3; a non-numeric value
							// throws NumberFormatException, which the catch swallows, leaving
							// every field after it unread.
							lm.setStop_time(Integer.parseInt(reader.nextString()));
						} else {
							reader.nextString();
						}
					}
				}
			} catch (Exception e) {
			}
			// lm is sent even after a failure, so the receiver must handle a null bitmap and an
			// unset stop_time.
			mDataListener.onDataEnd("logo",lm);
		}
	}
	//获取值得玩推荐数据
	public class getZhidewanThread extends Thread {
		int page;
		int size;

		public getZhidewanThread(int page, int size) {
			super();
			this.page = page;
			this.size = size;
		}

		/**
		 * Loads one page of recommended games for the current date. Each game object becomes a
		 * ZhidewanModel, and its cover bitmap is downloaded inline when "titleimg" is not empty.
		 */
		@Override
		public void run() {
			Date now = new Date(System.currentTimeMillis());
			// The pattern gives a zero-padded year-month-day string, so month 3 prints as "03",
			// matching the date parameter the query sends.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			List<ZhidewanModel> zhidewans = new ArrayList<ZhidewanModel>();
			
			// With page 2 and size 20 this is "&pagesize=20&page=2", appended after the date
			// parameter.
			String vs = "&pagesize=" + size + "&page=" + page;
			String values = HttpHelper
					.executeHttpGet("/e/api/zdw/getRecommendZdw.php?date="
							+ formatter.format(now) + vs);
			Log.e("测试", values);
			try {
				JsonReader reader = new JsonReader(new StringReader(values));
				// Unlike the other replies, this one is a bare top-level array rather than an
				// object wrapping a "data" field.
				reader.beginArray();
				while(reader.hasNext()){
					reader.beginObject();
					ZhidewanModel zm = new ZhidewanModel();
					while(reader.hasNext()){
						String tagName = reader.nextName();
						Log.e("tagName", tagName);
						if(tagName.equals("title")){
							zm.setTitle(reader.nextString());
						}else if(tagName.equals("onclick")){
							zm.setLook(reader.nextString());
						}else if(tagName.equals("titleimg")){
							String urlString = reader.nextString();
							Log.e("URL", "测试:"+urlString);
							if(!"".equals(urlString)){
								URL url = new URL(urlString);
								HttpURLConnection conn = (HttpURLConnection) url
										.openConnection();
								InputStream is = conn.getInputStream();
								Bitmap mBitmap = BitmapFactory.decodeStream(is);
								is.close();
								zm.setTitleimg(mBitmap);
							}
						}else if(tagName.equals("cnum")){
							zm.setComment(reader.nextString());
						}else if(tagName.equals("apkbag")){
							zm.setDownloadUrl(reader.nextString());
						}else if(tagName.equals("id")){
							zm.setId(reader.nextString());
						}else if(tagName.equals("game_id")){
							zm.setGame_id(reader.nextString());
						}else if(tagName.equals("fen")){
							zm.setFen(reader.nextString());
						}else {
							reader.nextString();
						}
					}
					// A model is added only after its whole object has been read; if an object
					// fails midway it is lost, and the catch ends the loop, so the list holds only
					// the games before the failing one.
					zhidewans.add(zm);
					reader.endObject();
				}
				reader.endArray();
			} catch (Exception e) {
				Log.e("错误", e.toString());
			}
			mDataListener.onDataEnd("FRAME_ZHIDEWAN", zhidewans);
		}
	}
	//上传头像
	public class setUploadHeadThread extends Thread{
		String path;
		String uid;
		
		
		public setUploadHeadThread(String path, String uid) {
			super();
			this.path = path;
			this.uid = uid;
		}


		/**
		 * Uploads the image file at path through UploadUtil.uploadFile and treats its return value
		 * as the new avatar URL. When that URL is non-null and non-empty, the image is downloaded
		 * back into headBitmap. The listener always gets the UserModel, with headBitmap null when
		 * the upload returned nothing or the download failed.
		 */
		@Override
		public void run() {
			UserModel um = new UserModel();
			// Set to null explicitly so the receiver can test headBitmap for null to tell whether
			// a fresh image was fetched.
			um.setHeadBitmap(null);
			um.setHeadUrl(UploadUtil.uploadFile(path,
					"http://head.service.example/e/api/user/upload_picture.php?uid="
							+ uid));
			if(um.getHeadUrl() != null && !"".equals(um.getHeadUrl())){
				try {
					URL url = new URL(um.getHeadUrl());
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					InputStream is = conn.getInputStream();
					um.setHeadBitmap(BitmapFactory.decodeStream(is));
					is.close();
				} catch (Exception e) {
					Log.e("测试", e.toString());
				}
			}
			
			mDataListener.onDataEnd("FRAME_HEAD", um);
		}
	}
	//修改个人信息
	public class setUserInfoThread extends Thread {
		/**
		 * The model is changed in place: run writes result and msg into this same object, and that
		 * object is what the listener receives.
		 */
		UserModel um;
		boolean bEmail,bTel;

		public setUserInfoThread(UserModel um, boolean bEmail, boolean bTel) {
			super();
			this.um = um;
			this.bEmail = bEmail;
			this.bTel = bTel;
		}

		/**
		 * Builds the modify query from the model: nickname and gender always, tel only when bTel
		 * is set, email only when bEmail is set. For example, bTel true with bEmail false sends
		 * username, gender and tel parameters but no email.
		 */
		@Override
		public void run() {
			// The one-argument URLEncoder.encode uses the platform default charset; a null
			// nickname, tel or email makes it throw here, before the try, so the thread ends
			// without calling the listener.
			String vs = "&username=" + URLEncoder.encode(um.getNickname());
			Log.e("CDD",  URLEncoder.encode(um.getNickname()));
			vs += "&gender=" + um.getGender();
			if (bTel) {
				vs += "&tel=" + URLEncoder.encode(um.getTel());
			}
			if (bEmail) {
				vs += "&email=" + URLEncoder.encode(um.getEmail());
			}
			String values = HttpHelper
					.executeHttpGet("/e/api/user/modify_user_info.php?uid="+um.getUser_id()+vs);
			try {

				JsonReader reader = new JsonReader(new StringReader(values));

				reader.beginObject();
				while (reader.hasNext()) {
					String tagName = reader.nextName();
					if (tagName.equals("result")) {
							um.setResult(reader.nextString());
					} else if (tagName.equals("msg")) {
							um.setMsg(reader.nextString());
					} else {
						reader.nextString();
					}
				}
				reader.endObject();
			} catch (Exception e) {
				// 没有读到服务器的回复，按修改失败处理
				um.setResult("false");
				um.setMsg("网络出错，请检查是否开启WIFI或数据连接");
			}
			mDataListener.onDataEnd("FRAME_USER", um);
		}
	}
	//注册
	public class onRegistrationThread extends Thread{
		String imei;

		public onRegistrationThread(String imei) {
			super();
			this.imei = imei;
		}

		/**
		 * Registers the device by its IMEI and reads "user_id", "result" and "msg" from the
		 * top-level object into a new UserModel. On failure the model is sent with whatever was
		 * read, so the receiver should check user_id before using it.
		 */
		@Override
		public void run() {
			UserModel user = new UserModel();
			String values = HttpHelper
					.executeHttpGet("/e/api/user/imei_reg.php?imei="+imei+"&client_type=1");
			try {

				JsonReader reader = new JsonReader(new StringReader(values));
				reader.beginObject();
				while (reader.hasNext()) {

					String tagName = reader.nextName();
					if (tagName.equals("msg")) {
						user.setMsg(reader.nextString());
							
					} else if (tagName.equals("result")) {
						user.setResult(reader.nextString());
					} else if (tagName.equals("user_id")) {
						user.setUser_id(reader.nextString());
					} else {
						reader.nextString();
					}
				}
				
				reader.endObject();
			} catch (Exception e) {
			}
			mDataListener.onDataEnd("FRAME_REG",user);
		}
	}
	//获取礼包大厅列表
	public class getPacksThread extends Thread{
		int page,size;
		String user_id;
		
		public getPacksThread(int page, int size, String user_id) {
			super();
			this.page = page;
			this.size = size;
			this.user_id = user_id;
		}

		/**
		 * Loads one page of the gift pack hall. The reply must begin with "data", an array of pack
		 * objects, and each object becomes a PacksModel. Its "titlepic" image is downloaded inline
		 * with no empty check, so an empty or malformed URL throws and ends the whole list at that
		 * pack.
		 */
		@Override
		public void run() {
			List<PacksModel> packes = new ArrayList<PacksModel>();
			// vs begins with "&" and is appended directly to StaticProperty.URL_PACKS_LIST; page
			// 1, size 10 and user "5" give "&pagesize=10&page=1&uid=5".
			String vs = "&pagesize=" + size + "&page=" + page + "&uid=" + user_id;
			String values = HttpHelper
					.executeHttpGet(StaticProperty.URL_PACKS_LIST + vs);
			try {
				JsonReader reader = new JsonReader(new StringReader(values));

				reader.beginObject();
				if (reader.nextName().equals("data")) {
					reader.beginArray();
					while (reader.hasNext()) {
						reader.beginObject();
						PacksModel pk = new PacksModel();
						while (reader.hasNext()) {
							String tagName = reader.nextName();
							if (tagName.equals("titlecard")) {
								pk.setPacksName(reader.nextString());
							} else if (tagName.equals("endtime")) {
								pk.setEndtime(reader.nextString());
							} else if (tagName.equals("titlepic")) {
								URL url = new URL(reader.nextString());
								HttpURLConnection conn = (HttpURLConnection) url
										.openConnection();
								InputStream is = conn.getInputStream();
								pk.setTitlepic(BitmapFactory.decodeStream(is));
								is.close();
							} else if (tagName.equals("id")) {
								pk.setId(reader.nextString());
							} else if (tagName.equals("title")) {
								pk.setGameName(reader.nextString());
							} else if (tagName.equals("game_id")) {
								pk.setGame_id(reader.nextString());
							} else if (tagName.equals("download_url")) {
								pk.setDownload_url(reader.nextString());
							} else if (tagName.equals("total")) {
								pk.setNumberMax(reader.nextString());
							} else if (tagName.equals("surplus")) {
								pk.setNumberSel(reader.nextString());
							} else if (tagName.equals("status")) {
								pk.setStatus(reader.nextString());
							} else if (tagName.equals("cardtext")) {
								pk.setPacks_info(reader.nextString());
							} else {
								reader.nextString();
							}
						}
						packes.add(pk);
						reader.endObject();
					}
					reader.endArray();
				} else {
					// If the first name is not "data", its value is skipped and endObject follows,
					// which succeeds only when that was the object's sole field.
					reader.nextString();
				}
				reader.endObject();
			} catch (Exception e) {
				Log.e("错误", e.toString());
			}
			// The tag "FRAME_PACKS" is shared with getMyPacksThread, so the receiver cannot tell
			// the two lists apart by tag alone.
			mDataListener.onDataEnd("FRAME_PACKS", packes);
		}
	}
	//获取我的礼包
	public class getMyPacksThread extends Thread{
		int page,size;
		String user_id;
		
		public getMyPacksThread(int page, int size, String user_id) {
			super();
			this.page = page;
			this.size = size;
			this.user_id = user_id;
		}

		/**
		 * Uses the same reply layout as the hall list, but the pack id comes from "cardid" and the
		 * code from "cardpass". The fixed part of the query already holds type and client_type,
		 * and page, size and uid follow it.
		 */
		@Override
		public void run() {
			List<PacksModel> packes = new ArrayList<PacksModel>();
			
			
			String vs = "&pagesize=" + size + "&page=" + page+"&uid="+ user_id;
			String values = HttpHelper
					.executeHttpGet("/e/api/packs/myPackageList.php?type=1&client_type=1" + vs);
			Log.e("测试", "bbbbbbbbbbbbbbb");
			try {
				JsonReader reader = new JsonReader(new StringReader(values));

				reader.beginObject();
				if (reader.nextName().equals("data")) {
					reader.beginArray();
					while (reader.hasNext()) {
						reader.beginObject();
						PacksModel pk = new PacksModel();
						while (reader.hasNext()) {
							String tagName = reader.nextName();
							if (tagName.equals("titlecard")) {
								pk.setPacksName(reader.nextString());
							} else if (tagName.equals("endtime")) {
								pk.setEndtime(reader.nextString());
							} else if (tagName.equals("titlepic")) {
								URL url = new URL(reader.nextString());
								HttpURLConnection conn = (HttpURLConnection) url
										.openConnection();
								InputStream is = conn.getInputStream();
								Bitmap mBitmap = BitmapFactory.decodeStream(is);
								is.close();
								pk.setTitlepic(mBitmap);
							} else if (tagName.equals("cardid")) {
								// The id field is filled from "cardid" here, not from "id" as in
								// the hall list.
								pk.setId(reader.nextString());

							} else if (tagName.equals("title")) {
								pk.setGameName(reader.nextString());
							} else if (tagName.equals("game_id")) {
								pk.setGame_id(reader.nextString());
							} else if (tagName.equals("download_url")) {
								pk.setDownload_url(reader.nextString());
							} else if (tagName.equals("total")) {
								pk.setNumberMax(reader.nextString());
							} else if (tagName.equals("surplus")) {
								pk.setNumberSel(reader.nextString());
							} else if (tagName.equals("status")) {
								pk.setStatus(reader.nextString());
							} else if (tagName.equals("cardtext")) {
								pk.setPacks_info(reader.nextString());
							} else if (tagName.equals("cardpass")) {
								pk.setPacks_code(reader.nextString());
							}else {
								reader.nextString();
							}

						}
						packes.add(pk);
						reader.endObject();
					}
					reader.endArray();
				} else {
					reader.nextString();
				}
				reader.endObject();

			} catch (Exception e) {
				Log.e("错误", e.toString());
			}
			Log.e("测试", "aaaaaaaaaa");
			mDataListener.onDataEnd("FRAME_PACKS", packes);
			
		}
	}
	//删除我的礼包
	public class deletePacksThread extends Thread{
		String id;
		
		
		public deletePacksThread(String id) {
			super();
			this.id = id;
		}



		/**
		 * Sends the card id for deletion and consumes the "data" object of the reply without
		 * keeping any of it. The listener always gets tag "qq" and null, the same signal as
		 * onLoginThread, so it cannot learn from the callback whether the delete worked.
		 */
		@Override
		public void run() {
			String values = HttpHelper
					.executeHttpGet("/e/api/packs/delGiftBag.php?cardid=" + id);
			try {
				JsonReader reader = new JsonReader(new StringReader(values));

				reader.beginObject();
				if (reader.nextName().equals("data")) {
					reader.beginObject();
					while (reader.hasNext()) {
						if (reader.nextName().equals("msg")) {

							reader.nextString();
						} else {
							reader.nextString();
						}

					}
				}
			} catch (Exception e) {

				Log.e("错误", e.toString());

			}
			mDataListener.onDataEnd("qq",null);
		}
	}
	//获取游戏详情
	public class getGameInfoThread extends Thread{
		/**
		 * Empty by default, so the uid parameter is left out unless the collect-check constructor
		 * sets it.
		 */
		private String uid = "";//用户ID
		private String id;//ID
		private String game_id;//游戏ID
		/**
		 * An empty string leaves is_top out of the query.
		 */
		private String is_top;//是否获取置顶评论
		/**
		 * get_comment is 1 only from the two all-comments constructors; the other two leave it at
		 * the int default 0, which omits the parameter.
		 */
		private int page,size,get_comment;
		
		//获取所有评论
		public getGameInfoThread(String id, String game_id, int page, int size) {
			super();
			this.id = id;
			this.game_id = game_id;
			this.is_top = "";
			this.page = page;
			this.size = size;
			get_comment = 1;
		}

		//获取置顶评论
		public getGameInfoThread(String id, String game_id, String is_top) {
			super();
			this.id = id;
			this.game_id = game_id;
			this.is_top = is_top;
			// A fixed first page of ten is used for top comments.
			this.page = 1;
			this.size = 10;
		}
		
		
		//获取所有评论
		public getGameInfoThread(String id, String game_id, String is_top,
				int page, int size) {
			super();
			this.id = id;
			this.game_id = game_id;
			this.is_top = is_top;
			this.page = page;
			this.size = size;
			get_comment = 1;
		}
		
		//判断是否收藏
		public getGameInfoThread(String id, String game_id, String uid,
								boolean flag) {
			// The flag argument only selects this overload; its value is never read.
			super();
			this.id = id;
			this.game_id = game_id;
			this.uid = uid;
			this.is_top = "";
			this.page = 1;
			this.size = 10;
		}

		/**
		 * Assembles the query in a fixed order: id "7", game_id "3", is_top "", page 2 and size 10
		 * from the first constructor give "game_id=3&id=7&pagesize=10&page=2&get_comment=1". It
		 * then reads the flat game object, collecting five screenshot URLs and five thumbnails by
		 * position, plus a nested "comment" array of CommentModel.
		 */
		@Override
		public void run() {
			GameInfoModel gi = new GameInfoModel();
			String vs = "game_id=" + game_id + "&id=" + id;
			if (!"".equals(is_top)) {
				vs += "&is_top=" + is_top;
			}
			vs += "&pagesize=" + size + "&page=" + page;
			
			if (get_comment == 1) {
				vs += "&get_comment=" + get_comment;
			}
			
			if (!"".equals(uid)) {
				vs += "&uid=" + uid;
			}
			String values = HttpHelper
					.executeHttpGet("/e/api/zdw/getZdwGame.php?" + vs);
			// Fixed at five slots to match pic1 to pic5; slots the reply does not fill stay null,
			// and any further picture key falls to the skip branch.
			String[] pics = new String[5];
			String[] pic_thumbs = new String[5];
			try {

				JsonReader reader = new JsonReader(new StringReader(values));

				reader.beginObject();
				while (reader.hasNext()) {
					String tagName = reader.nextName();
					Log.e("tagName", tagName);
					if (tagName.equals("title")) {
						gi.setTitle(reader.nextString());
					} else if (tagName.equals("newstime")) {
						gi.setNewstime(reader.nextString());
					} else if (tagName.equals("titlepic")) {
						gi.setTitleimgString(reader.nextString());
					} else if (tagName.equals("lei")) {
						gi.setLei(reader.nextString());
					} else if (tagName.equals("smalltext")) {
						gi.setSmalltext(reader.nextString());
					} else if (tagName.equals("newstext")) {
						gi.setNewstext(reader.nextString());
					} else if (tagName.equals("filesize")) {
						gi.setFilesize(reader.nextString());
					} else if (tagName.equals("download_url")) {
						gi.setDownload_url(reader.nextString());
					} else if (tagName.equals("star")) {
						gi.setStar(reader.nextString());
					} else if (tagName.equals("pic1")) {
						pics[0] = reader.nextString();
					} else if (tagName.equals("pic2")) {
						pics[1] = reader.nextString();
					} else if (tagName.equals("pic3")) {
						pics[2] = reader.nextString();
					} else if (tagName.equals("pic4")) {
						pics[3] = reader.nextString();
					} else if (tagName.equals("pic5")) {
						pics[4] = reader.nextString();
					} else if (tagName.equals("game_name")) {
						gi.setGame_name(reader.nextString());
					} else if (tagName.equals("pic1_thumb")) {
						pic_thumbs[0] = reader.nextString();
					} else if (tagName.equals("pic2_thumb")) {
						pic_thumbs[1] = reader.nextString();
					} else if (tagName.equals("pic3_thumb")) {
						pic_thumbs[2] = reader.nextString();
					} else if (tagName.equals("pic4_thumb")) {
						pic_thumbs[3] = reader.nextString();
					} else if (tagName.equals("pic5_thumb")) {
						pic_thumbs[4] = reader.nextString();
					} else if (tagName.equals("gcnum")) {
						gi.setGcnum(reader.nextString());
					} else if (tagName.equals("bcnum")) {
						gi.setBcnum(reader.nextString());
					} else if (tagName.equals("classid")) {
						gi.setClassid(reader.nextString());
					} else if (tagName.equals("is_collect")) {
						// Only the exact string "1" marks the game as collected; any other string
						// gives false.
						String isCs = reader.nextString();
						if ("1".equals(isCs)) {
							gi.setBlSc(true);
						} else {
							gi.setBlSc(false);
						}
						
					} else if (tagName.equals("comment")) {
						reader.beginArray();
						List<CommentModel> comments = new ArrayList<CommentModel>();
						while (reader.hasNext()) {
							reader.beginObject();
							CommentModel cm = new CommentModel();
							while (reader.hasNext()) {
								String tagNameCm = reader.nextName();
								Log.e("tagNameCm", tagNameCm);
								if (tagNameCm.equals("plid")) {
									cm.setPlid(reader.nextString());
								} else if (tagNameCm.equals("saytext")) {
									cm.setSaytext(reader.nextString());
								} else if (tagNameCm.equals("is_top")) {
									cm.setIs_top(reader.nextString());
								} else if (tagNameCm.equals("username")) {
									cm.setUsername(reader.nextString());
								} else if (tagNameCm.equals("rcnum")) {
									cm.setRcnum(reader.nextString());
								} else if (tagNameCm.equals("saytime")) {
									cm.setSaytime(reader.nextString());
								} else if (tagNameCm.equals("isgood")) {
									String isgood = reader.nextString();
									if ("1".equals(isgood)) {
										cm.setBlGood(true);
									} else {
										cm.setBlGood(false);
									}
								} else {
									reader.nextString();
								}
							}
							comments.add(cm);
							reader.endObject();
						}
						// The list is attached only after the whole array has been read, so a
						// failure inside any comment leaves the game with no comment list at all.
						gi.setComments(comments);
						reader.endArray();
					}
					else {
						reader.nextString();
					}
				}

				reader.endObject();

			} catch (Exception e) {
				Log.e("测试", e.toString());
			}
			// Set after the try so the arrays reach the model even when parsing fails partway,
			// holding the URLs read up to that point.
			gi.setPics(pics);
			gi.setPic_thumb(pic_thumbs);
			// Uses the same tag as getZhidewanThread, but the object here is a GameInfoModel
			// rather than a list.
			mDataListener.onDataEnd("FRAME_ZHIDEWAN", gi);
		}
	}
	//游戏评论和回复
	public class onMessagePLThread extends Thread {

		String gid, uid, content, pj;
		/**
		 * false selects a new comment, true a reply to an existing comment.
		 */
		boolean hf = false;

		public onMessagePLThread(String gid, String uid, String content,
				String pj) {
			super();
			this.gid = gid;
			this.uid = uid;
			this.content = content;
			this.pj = pj;
		}

		public onMessagePLThread(String gid, String uid, String content,
				String pj, boolean isHuifu) {
			super();
			this.gid = gid;
			this.uid = uid;
			this.content = content;
			this.pj = pj;
			this.hf = isHuifu;
		}

		/**
		 * The pj argument changes meaning with hf: for a comment it is sent as is_good, and for a
		 * reply as plid. Both branches call the two-argument executeHttpGet with false and a full
		 * URL, while the other threads pass a path only. The reply's "msg" and "result" go into an
		 * HttpReturnMsg.
		 */
		@Override
		public void run() {
			HttpReturnMsg hrm = new HttpReturnMsg();
			String values = "";
			if (!hf) {
				values = HttpHelper
						.executeHttpGet(
								"http://service.example/e/api/zdw/submitComment.php?type=1&content="
										+ content + "&game_id=" + gid + "&uid="
										+ uid + "&is_good=" + pj,
								false);
			} else {
				values = HttpHelper
						.executeHttpGet(
								"http://service.example/e/api/zdw/submitComment.php?type=2&content="
										+ content + "&game_id=" + gid + "&uid="
										+ uid + "&plid=" + pj, false);
			}
			try {

				JsonReader reader = new JsonReader(new StringReader(values));

				reader.beginObject();
				while (reader.hasNext()) {
					String tagName = reader.nextName();
					if (tagName.equals("msg")) {
						hrm.setMsg(reader.nextString());

					} else if (tagName.equals("result")) {
						hrm.setResult(reader.nextString());
					} else {
						reader.nextString();
					}
				}
				reader.endObject();
			} catch (Exception e) {
			}
			mDataListener.onDataEnd("FRAME_MESSAGE", hrm);
		}
	}
	//游戏收藏
	public class onShouchangThread extends Thread {
		private String id, classid, uid;

		public onShouchangThread(String id, String classid, String uid) {
			super();
			this.id = id;
			this.classid = classid;
			this.uid = uid;
		}

		/**
		 * Adds the item to the user's collection and passes the listener a String rather than a
		 * model: the "result" value when it is the reply's first field, otherwise "false".
		 */
		@Override
		public void run() {
			String blS = "false";
			String vs = "id=" + id + "&classid=" + classid + "&uid=" + uid;
			String values = HttpHelper
					.executeHttpGet("/e/api/user/add_collect.php?" + vs);

			try {

				JsonReader reader = new JsonReader(new StringReader(values));

				reader.beginObject();
				// Only the first name is checked, so a reply that puts any other field before
				// "result" is reported as "false".
				if (reader.nextName().equals("result")) {
					blS = reader.nextString();
				}
			} catch (Exception e) {

				Log.e("错误", e.toString());

			}
			mDataListener.onDataEnd("shouchang", blS);
		}
	}
	//获取收藏
	public class getShouchangThread extends Thread {
		int page;
		int size;
		String user_id;

		public getShouchangThread(int page, int size, String user_id) {
			super();
			this.page = page;
			this.size = size;
			this.user_id = user_id;
		}

		/**
		 * Loads one page of the user's collection, where each object maps "cname" to type, "title"
		 * to title and "smalltext" to info. The same layout rules as the pack lists apply: "data"
		 * must come first, and a failure keeps the items already added.
		 */
		@Override
		public void run() {
			List<ShouchangModel> packes = new ArrayList<ShouchangModel>();
			String vs = "&pagesize=" + size + "&page=" + page + "&uid="
					+ user_id + "&client_type=1";
			String values = HttpHelper
					.executeHttpGet("/e/api/user/get_collect.php?" + vs);
			try {

				JsonReader reader = new JsonReader(new StringReader(values));

				reader.beginObject();
				if (reader.nextName().equals("data")) {
					reader.beginArray();
					while (reader.hasNext()) {
						reader.beginObject();
						ShouchangModel pk = new ShouchangModel();
						while (reader.hasNext()) {
							String tagName = reader.nextName();
							if (tagName.equals("cname")) {
								pk.setType(reader.nextString());
							} else if (tagName.equals("title")) {
								pk.setTitle(reader.nextString());
							} else if (tagName.equals("smalltext")) {
								pk.setInfo(reader.nextString());
							} else {
								reader.nextString();
							}
						}
						packes.add(pk);
						reader.endObject();
					}
					reader.endArray();
				} else {
					reader.nextString();
				}
				reader.endObject();

			} catch (Exception e) {
			}
			mDataListener.onDataEnd("FRAME_SHOUCHANG", packes);
		}
	}
	//获取我的点评
	public class getMyDianpingThread extends Thread {
		int page, size;
		String uid;

		public getMyDianpingThread(int page, int size, String uid) {
			super();
			this.page = page;
			this.size = size;
			this.uid = uid;
		}
		/**
		 * Loads the user's own reviews, looping over every top-level field so that "result" and
		 * "data" may arrive in any order.
		 */
		@Override
		public void run() {
			List<DianpingModel> dps = new ArrayList<DianpingModel>();
			String sWhere = "uid=" + uid + "&page=" + page + "&pagesize=" + size;
			String values = HttpHelper
					.executeHttpGet("/e/api/user/get_comment.php?" + sWhere);
			try {

				JsonReader reader = new JsonReader(new StringReader(values));

				reader.beginObject();
				while (reader.hasNext()) {
					String tagName = reader.nextName();
					if (tagName.equals("result")) {
						reader.nextString();
					} else if (tagName.equals("data")) {
						reader.beginArray();
						while (reader.hasNext()) {
							reader.beginObject();
							DianpingModel dp = new DianpingModel();
							while (reader.hasNext()) {
								String tagNameCm = reader.nextName();
								// Both "reply_comment" and "title" write setTitle, so the later
								// key in the object wins: with reply_comment "A" followed by title
								// "B", the title ends as "B".
								if (tagNameCm.equals("reply_comment")) {
									dp.setTitle(reader.nextString());
								} else if (tagNameCm.equals("saytime")) {
									dp.setTime(reader.nextString());
								} else if (tagNameCm.equals("title")) {
									dp.setTitle(reader.nextString());
								} else if (tagNameCm.equals("saytext")) {
									dp.setContent(reader.nextString());
								} else {
									reader.nextString();
								}
							}
							dps.add(dp);
							reader.endObject();
						}
						reader.endArray();
					} else {
						reader.nextString();
					}
				}
				reader.endObject();
			} catch (Exception e) {
			}
			// Sends tag "FRAME_USER" with a List of DianpingModel, the same tag used for the user
			// model and for the reply list.
			mDataListener.onDataEnd("FRAME_USER", dps);
		}
	}
	//获取我的回复
	public class getMyHuifuThread extends Thread {
		int page, size;
		String uid;

		public getMyHuifuThread(int page, int size, String uid) {
			super();
			this.page = page;
			this.size = size;
			this.uid = uid;
		}

		/**
		 * Walks the reply the same way as the review list, but "reply_comment" goes to the title
		 * content and "username" to the title, so the two keys no longer overwrite each other.
		 */
		@Override
		public void run() {
			List<HuifuModel> dps = new ArrayList<HuifuModel>();
			String sWhere = "uid=" + uid + "&page=" + page + "&pagesize="
					+ size;
			String values = HttpHelper
					.executeHttpGet("/e/api/user/get_replys.php?" + sWhere);
			try {

				JsonReader reader = new JsonReader(new StringReader(values));

				reader.beginObject();

				while (reader.hasNext()) {
					String tagName = reader.nextName();
					if (tagName.equals("result")) {
						reader.nextString();
					} else if (tagName.equals("data")) {
						reader.beginArray();
						while (reader.hasNext()) {
							reader.beginObject();
							HuifuModel dp = new HuifuModel();
							while (reader.hasNext()) {
								String tagNameCm = reader.nextName();
								if (tagNameCm.equals("reply_comment")) {
									dp.setTitleContent(reader.nextString());
								} else if (tagNameCm.equals("saytime")) {
									dp.setTime(reader.nextString());
								} else if (tagNameCm.equals("username")) {
									dp.setTitle(reader.nextString());
								} else if (tagNameCm.equals("saytext")) {
									dp.setContent(reader.nextString());
								} else {
									reader.nextString();
								}
							}
							dps.add(dp);
							reader.endObject();
						}
						reader.endArray();
					} else {
						reader.nextString();
					}
				}
				reader.endObject();

			} catch (Exception e) {

			}
			mDataListener.onDataEnd("FRAME_USER", dps);
		}
	}
	//提交反馈信息
	public class onFankuiThread extends Thread{
		String uid;
		String content;
		
		
		public onFankuiThread(String uid, String content) {
			super();
			this.uid = uid;
			this.content = content;
		}

		
		/**
		 * Submits feedback text with a fixed title; the reply is read only to consume it. The
		 * listener always gets "FRAME_MESSAGE" with the string "1", whatever the outcome.
		 */
		@Override
		public void run() {
			String values = HttpHelper
					.executeHttpGet("/e/api/user/submit_opinion.php?&uid="
							+ uid + "&title=yijian&content="+content);
			try {
				JsonReader reader = new JsonReader(new StringReader(values));
				reader.beginObject();
				while (reader.hasNext()) {
					String tagName = reader.nextName();
					if (tagName.equals("msg")) {
						reader.nextString();
					} else if (tagName.equals("result")) {
						reader.nextString();
					} else {
						reader.nextString();
					}
				}
				reader.endObject();
			} catch (Exception e) {
			}
			mDataListener.onDataEnd("FRAME_MESSAGE", "1");
		}
	}
	//获取用户信息
	public class getUserInfoThread extends Thread {
		String uid;

		public getUserInfoThread(String uid) {
			super();
			this.uid = uid;
		}

		/**
		 * Reads the top-level "msg" and "result" and the nested "data" object's nickname, gender,
		 * tel and email into a new UserModel. These are the fields setUserInfoThread sends, and if
		 * tel or email stay null here, passing the model there with bTel or bEmail set makes
		 * URLEncoder throw.
		 */
		@Override
		public void run() {
			UserModel user = new UserModel();
			String values = HttpHelper
					.executeHttpGet("/e/api/user/get_user_info.php?uid=" + uid);
			try {

				JsonReader reader = new JsonReader(new StringReader(values));

				reader.beginObject();
				while (reader.hasNext()) {
					String tagName = reader.nextName();
					if (tagName.equals("msg")) {
						user.setMsg(reader.nextString());

					} else if (tagName.equals("result")) {
						user.setResult(reader.nextString());
					} else if (tagName.equals("data")) {
						reader.beginObject();
						while (reader.hasNext()) {
							String tagNameData = reader.nextName();
							if (tagNameData.equals("nickname")) {
								user.setNickname(reader.nextString());
							} else if (tagNameData.equals("gender")) {
								user.setGender(reader.nextString());
							} else if (tagNameData.equals("tel")) {
								user.setTel(reader.nextString());
							} else if (tagNameData.equals("email")) {
								user.setEmail(reader.nextString());
							} else {
								reader.nextString();
							}
						}
						reader.endObject();
					} else {
						reader.nextString();
					}
				}
				reader.endObject();
			} catch (Exception e) {
			}
			mDataListener.onDataEnd("FRAME_USER", user);
		}

	}
	//获取关于信息
	public class onGuanyuThread extends Thread {

		/**
		 * Calls the same endpoint and app code as getLogoThread but keeps only "text5" as the
		 * about text and "share_content". The other fields in the same data object, including the
		 * images, are skipped and not downloaded.
		 */
		@Override
		public void run() {
			GuanyuModel um = new GuanyuModel();
			String values = HttpHelper
					.executeHttpGet("/e/api/zdw/get_app_image.php?app_code=lxfui085");
			try {

				JsonReader reader = new JsonReader(new StringReader(values));

				reader.beginObject();
				if (reader.nextName().equals("data")) {
					reader.beginObject();
					while (reader.hasNext()) {
						String tagName = reader.nextName();
						if (tagName.equals("text5")) {
							um.setGuanyu(reader.nextString());
						} else if (tagName.equals("share_content")) {
							um.setShare_content(reader.nextString());
						} else {
							reader.nextString();
						}
					}

				}
			} catch (Exception e) {
				Log.e("错误", e.toString());
			}
			mDataListener.onDataEnd("guanyu", um);
		}
	}
	//检测更新
	public class onUpdateInfoThread extends Thread {

		/**
		 * Reads the latest APK data: "apk_version" parsed as an int version code, the download
		 * URL, the change text and the size. A non-numeric version throws and leaves the fields
		 * after it unset, yet the model still reaches the listener, so a failed parse shows up as
		 * an unset version code.
		 */
		@Override
		public void run() {
			UpdateModel um = new UpdateModel();
			String values = HttpHelper
					.executeHttpGet("/e/api/get_android_update.php");
			try {

				JsonReader reader = new JsonReader(new StringReader(values));

				reader.beginObject();
				if (reader.nextName().equals("data")) {
					reader.beginObject();
					while (reader.hasNext()) {
						String tagName = reader.nextName();
						if (tagName.equals("apk_version")) {
							// The version arrives as text and is parsed, so "12" becomes 12.
							um.setNewVCode(Integer
									.parseInt(reader.nextString()));
						} else if (tagName.equals("apk")) {
							um.setApk_url(reader.nextString());
						} else if (tagName.equals("content")) {
							um.setContent(reader.nextString());
						} else if (tagName.equals("size")) {
							um.setSize(reader.nextString());
						} else {
							reader.nextString();
						}
					}

				}

			} catch (Exception e) {
				Log.e("错误", e.toString());
			}
			mDataListener.onDataEnd("UPDATE_INFO", um);
		}
	}
	
}
