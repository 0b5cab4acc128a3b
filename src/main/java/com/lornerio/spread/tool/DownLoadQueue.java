/*
 * Holds one queued download entry; the constructor starts progress at zero and marks it not
 * cancelled.
 */
package com.lornerio.spread.tool;

/**
 * @类描述：待下载队列
 */
public class DownLoadQueue {
	public int id;				//id
	public String name;			//名称
	public int progress;		//进度
	public boolean isCancel;	//是否取消（删除）
	
	public DownLoadQueue(){
		progress = 0;
		isCancel = false;
	}
}
