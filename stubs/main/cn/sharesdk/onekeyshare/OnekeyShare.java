// Stand-in for ShareSDK's one-key share: it hands the share on to Android's share chooser.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private String mTitle;
	private String mText;
	private String mUrl;
	private String mSite;

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		mText = text;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
		mSite = site;
	}

	public void setSiteUrl(String siteUrl) {
	}

	/**
	 * Opens Android's chooser, not ShareSDK's share panel; title URL, comment and site URL are
	 * dropped.
	 */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		send.putExtra(Intent.EXTRA_TEXT, mText + " " + mUrl);
		Intent chooser = Intent.createChooser(send, mSite);
		context.startActivity(chooser);
	}
}
