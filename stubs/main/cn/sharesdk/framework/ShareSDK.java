// Stand-in for ShareSDK: Android's share chooser needs no set-up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
