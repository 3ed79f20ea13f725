// Stand-in for ShareSDK's set-up helper: there is nothing to prepare here.
package cn.sharesdk;

public class ShareSDKUtils {
	public static void prepare() {
	}
}
