// Stand-in for the share service's request type (stubs/).
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
