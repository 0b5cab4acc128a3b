/*
 * Performs a blocking HTTP GET and returns the whole response body as one string, or null when
 * anything fails. The one-argument overload forwards with flag true, so its callers pass a path
 * that is appended to StaticProperty.URL_DOMIAN.
 */
package com.lornerio.spread.tool;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @类描述：访问服务器返回数据
 */
public class HttpHelper { 
	/** 
     * 以get方式向服务器请求数据 
     * @param urlStr 请求地址
     * @param flag true 时在地址前加上域名
     * @return 返回内容，出错时为 null
     */ 
    public static String executeHttpGet(String urlStr,boolean flag){
        URL url;  
        String strResult = null;  
        HttpURLConnection conn = null; 
		InputStreamReader input = null;
		BufferedReader buffer = null;
        try {  
        	if (flag) {
        		Log.e("url", StaticProperty.URL_DOMIAN + urlStr);
        		url = new URL(StaticProperty.URL_DOMIAN + urlStr);
			}else {
				Log.e("url", urlStr);
				url = new  URL(urlStr);
			}
            conn = (HttpURLConnection) url.openConnection();  
            input = new InputStreamReader(conn.getInputStream());  
            buffer = new BufferedReader(input);  
            StringBuffer sb = new StringBuffer();  
            String line = "";  
            // readLine strips line terminators and they are not added back, so a body with lines
            // "a" and "b" comes back as "ab".
            while ((line = buffer.readLine()) != null) {  
                sb.append(line);  
            }  
            strResult = sb.toString();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }finally{
        	if (conn != null) {
				conn.disconnect();
			}
        	if (input != null)// 关闭流 
    			try {
    				input.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
        }
        if (strResult != null) {
        	Log.e("return", strResult);
        }
        
        return strResult;
    }
    
    public static String executeHttpGet(String urlStr){
    	return executeHttpGet(urlStr, true);
    }
}
