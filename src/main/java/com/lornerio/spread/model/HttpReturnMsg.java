package com.lornerio.spread.model;

/**
 * @类描述：服务器返回信息
 */
public class HttpReturnMsg {
	private String msg;//信息
	private String result;//结果

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
