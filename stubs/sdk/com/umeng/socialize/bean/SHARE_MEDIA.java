// Stand-in for the share service's platform names (stubs/): only the ones the app removes.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	RENREN, DOUBAN
}
