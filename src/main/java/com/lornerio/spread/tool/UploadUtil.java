package com.lornerio.spread.tool;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * @类描述：文件上传
 */
public class UploadUtil {
	private static final String BOUNDARY = UUID.randomUUID().toString();
	private static final String LINE_END = "\r\n";

	/**
	 * 以 multipart/form-data 方式上传文件
	 * @param path 本地文件路径
	 * @param urlStr 上传地址
	 * @return 服务器返回内容（图片地址），出错时为 null
	 */
	public static String uploadFile(String path, String urlStr) {
		String result = null;
		File file = new File(path);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.writeBytes("--" + BOUNDARY + LINE_END);
			dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"" + LINE_END);
			dos.writeBytes("Content-Type: application/octet-stream" + LINE_END + LINE_END);
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len;
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
			}
			is.close();
			dos.writeBytes(LINE_END + "--" + BOUNDARY + "--" + LINE_END);
			dos.flush();
			// 读取服务器返回
			InputStream input = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while ((len = input.read(bytes)) != -1) {
				out.write(bytes, 0, len);
			}
			result = out.toString("UTF-8").trim();
			conn.disconnect();
		} catch (Exception e) {
			Log.e("上传", e.toString());
		}
		return result;
	}
}
