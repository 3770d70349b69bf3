// Stand-in for ShareSDK's store of a platform's signed-in account: nobody is ever signed in, so it is empty.
package cn.sharesdk.framework;

public class PlatformDb {

	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}
}
