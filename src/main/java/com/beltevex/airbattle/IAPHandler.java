package com.beltevex.airbattle;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Handles only INIT_FINISH; every other message is ignored.
 */
public class IAPHandler extends Handler {
	public static final int INIT_FINISH = 10000;
	private AirBattle context;

	public IAPHandler(AirBattle context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == INIT_FINISH) {
			// 初始化完成: 关闭等待对话框并显示结果
			context.dismissProgressDialog();
			// msg.obj must hold a String, or the cast throws.
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
		}
	}
}
