/*
 * Hosts the Cocos2d-x native game and bridges it to Android. Native code calls doCallAction with a
 * key and an optional int array, and results go back through the native backAction(event, data).
 * Requests that need UI (exit, purchase and revive prompts, sharing) are wrapped in a
 * HandlerThread that posts a Message to myHandler, which then opens dialog or the share sheet.
 * Billing orders go through the SDK's Purchase singleton with IAPListener as callback. isIAP
 * blocks a second order until dismissProgressDialog clears it, and currentItem records which item
 * iapSuccess reports back to the game.
 */
package com.beltevex.airbattle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.ShareSDKUtils;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.ArrayList;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class AirBattle extends Cocos2dxActivity {
	/**
	 * Set in onCreate and returned by instance(), so native code can reach the running activity.
	 */
	private static AirBattle m_instance;
	private static final int TAG_MESSAGE_EXIT = 100;
	private static final int TAG_MESSAGE_PLACE_ORDER = 101;
	private static final int TAG_MESSAGE_HOME = 102;
	private static final int TAG_MESSAGE_PLACE_ORDER_FAILED = 104;
	private static final int TAG_MESSAGE_PLACE_ORDER_SUCCESS = 105;
	private static final int TAG_MESSAGE_PLACE_ORDER_ONGOING = 107;
	private static final int TAG_MESSAGE_SHARE = 108;

	private static final int TAG_MESSAGE_NETWORK_STATUS = 120;
	private static final int TAG_MESSAGE_GET_DEVICEINFO = 121;
	private static final int TAG_MESSAGE_PURCHASE_CONFIRM = 201;
	private static final int TAG_MESSAGE_REVIVE_CONFIRM = 202;
	private static int MESSAGE_EXIT = 1;
	private static String TAG_LOG = "AirBattle";

	/**
	 * Operators that placeOrder accepts; an operator string not in this list makes placeOrder
	 * return 0 without sending anything.
	 */
	private static ArrayList<String> ALLOW_OPERATORS = new ArrayList<String>() {
		{
			add(Tools.OPERATOR_CMCC);
			add(Tools.OPERATOR_CUCC);
			add(Tools.OPERATOR_CTCC);
		}
	};

	private static String TAG_CONFIRM_BUYCOIN_OK = "confirmBuyCoinOk";

	static {
		// Loads the native game library when the class is first loaded, before any native method
		// such as backAction can be called.
		System.loadLibrary("cocos2dcpp");
	}

	public static Object instance() {
		return m_instance;
	}

	private Dialog loadingDialog = null;

	private Handler myHandler = null; // 定义Handler
	private boolean isIAP = false;// 判断是否正在支付
	private String phoneNumber = "10658077696627";
	/**
	 * SMS message bodies: placeOrder indexes them by type, while the revive confirmation always
	 * sends the second entry.
	 */
	private String[] contents = { "YX,263944,1,ed41,1822055,627001,c869004",
			"YX,263944,2,20aa,1822055,627001,c457539" };
	/**
	 * When true, confirmation dialogs include the charge in their message text.
	 */
	private boolean isShowMoney = true;
	private int mProductNum = 1;

	private static final String APPID = "YOUR_APPID";// APPID为应用编号
	private static final String APPKEY = "YOUR_APPKEY";// 签名密钥
	public static Purchase purchase; // 支付箱

	private ProgressDialog mProgressDialog; // 进度条对话框
	private IAPListener mIAPListener; // 支付监听
	private static final String PAYCODE = "Paycode";
	private static final String PRODUCTNUM = "ProductNUM";
	/**
	 * Index of the item last ordered; iapSuccess sends it back to the game as a string.
	 */
	private int currentItem;
	private static final int PRODUCT_NUM = 1; // 购买道具的个数

	/**
	 * Pay codes indexed by the item type from an order request, e.g. type 2 selects the third
	 * entry.
	 */
	private static final String[] LEASE_PAYCODE = { "30000882014501",
			"30000882014502", "30000882014503", "30000882014504",
			"30000882014505" };

	/**
	 * Implemented in the native library and called with an event name and a string payload, e.g.
	 * "network_status" with "1" or "0".
	 */
	public static native void backAction(String event, String data);

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDKUtils.prepare();
		// JVM层面的实例化
		m_instance = this;
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");
		// IAPHandler receives messages from the listener, such as the init-finished message.
		IAPHandler iapHandler = new IAPHandler(this); // 支付监听
		mProductNum = PRODUCT_NUM;
		mIAPListener = new IAPListener(this, iapHandler);

		// 初始化SDK
		purchase = Purchase.getInstance();
		// 设置APPID和APPKEY
		try {
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 初始化计费的Service
		try {
			// Init reports its result asynchronously through mIAPListener.onInitFinish. If this
			// call throws, onCreate returns here without showing the progress dialog or creating
			// myHandler.
			purchase.init(m_instance, mIAPListener);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The spinner is hidden through dismissProgressDialog, which the listener's billing, query
		// and unsubscribe callbacks call.
		showProgressDialog();
		Log.i(TAG_LOG, "onCreate");
		// Created in onCreate so it is bound to the main thread's looper; dialogs and toasts
		// requested from native code must run on that thread.
		myHandler = new Handler() { // 重载handleMessage
			public void handleMessage(Message msg) {
				Log.i("popstar", "Message = " + msg.what);
				switch (msg.what) {
				case TAG_MESSAGE_EXIT:
					AirBattle.this.dialog(TAG_MESSAGE_EXIT, null);
					break;
				case TAG_MESSAGE_PLACE_ORDER_SUCCESS:
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					dialog(TAG_MESSAGE_PLACE_ORDER_SUCCESS, null);
					break;
				case TAG_MESSAGE_PLACE_ORDER_FAILED:
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					Toast.makeText(m_instance, "购买道具失败.", Toast.LENGTH_LONG).show();
					break;
				case TAG_MESSAGE_PURCHASE_CONFIRM:
					// The item type and price row travel in arg1 and arg2 and are repacked into
					// the array shape that dialog expects.
					int[] params = new int[2];
					params[0] = msg.arg1;
					params[1] = msg.arg2;
					AirBattle.this.dialog(TAG_MESSAGE_PURCHASE_CONFIRM, params);
					break;
				case TAG_MESSAGE_SHARE:
					showShare();
					break;
				case TAG_MESSAGE_PLACE_ORDER_ONGOING:
					// The sending-SMS spinner is kept in loadingDialog so that the success and
					// failure cases can dismiss it later.
					loadingDialog = createProgressDialog(1);
					loadingDialog.show();
					break;
				case TAG_MESSAGE_REVIVE_CONFIRM:
					AirBattle.this
							.dialog(TAG_MESSAGE_REVIVE_CONFIRM, null);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		Log.i(TAG_LOG, "myHandler = " + myHandler);
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests an RGB565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	/**
	 * One-shot thread that only copies its fields into a Message and posts it to myHandler; arg1
	 * and arg2 stay 0 when one of the shorter constructors is used.
	 */
	class HandlerThread extends Thread {
		private int m_msg;
		private Object m_obj;
		private int m_arg1;
		private int m_arg2;

		HandlerThread(int msg) {
			m_msg = msg;
			m_obj = null;
		}

		HandlerThread(int msg, Object obj) {
			m_msg = msg;
			m_obj = obj;
		}

		HandlerThread(int msg, Object obj, int arg1, int arg2) {
			m_msg = msg;
			m_obj = obj;
			m_arg1 = arg1;
			m_arg2 = arg2;
		}

		public void run() {
			Message message = new Message();
			message.what = m_msg;
			message.obj = m_obj;
			message.arg1 = m_arg1;
			message.arg2 = m_arg2;
			myHandler.sendMessage(message);
		}
	}

	/**
	 * Keys 120 and 121 run directly on the calling thread and answer through backAction. Key 101
	 * starts a billing order, the remaining known keys are forwarded to myHandler, and unknown
	 * keys only log.
	 */
	public void doCallAction(int key, int[] values) {
		Log.i(TAG_LOG, "key = " + key);
		switch (key) {
		case TAG_MESSAGE_EXIT:
			new HandlerThread(TAG_MESSAGE_EXIT).start();
			break;
		case TAG_MESSAGE_NETWORK_STATUS:
			checkNetWorkStatus();
			break;
		case TAG_MESSAGE_GET_DEVICEINFO:
			getDeviceInfo();
			break;
		case TAG_MESSAGE_PLACE_ORDER:
			if ((values != null) && (values.length > 0)) {
				int type = values[0];
				Log.i(TAG_LOG, "type = " + type);
				Log.i(TAG_LOG, "isIAP = " + isIAP);
				// An order request that arrives while another is in flight is dropped silently;
				// isIAP is cleared only when the listener dismisses the progress dialog.
				if (!isIAP) {
					isIAP = true;
					currentItem = type;
					order(this, LEASE_PAYCODE[type], mProductNum, mIAPListener);
				}
			}
			break;
		case TAG_MESSAGE_PURCHASE_CONFIRM:
			// Expects values to hold at least two entries: the item type, then the price row.
			int itemType = values[0];
			int rowIndex = values[1];
			new HandlerThread(TAG_MESSAGE_PURCHASE_CONFIRM, null, itemType,
					rowIndex).start();
			break;
		case TAG_MESSAGE_REVIVE_CONFIRM:
			new HandlerThread(TAG_MESSAGE_REVIVE_CONFIRM).start();
			break;
		case TAG_MESSAGE_SHARE:
			new HandlerThread(TAG_MESSAGE_SHARE).start();
			break;
		default:
			break;
		}
		if (values != null) {
			for (int v : values) {
				Log.i(TAG_LOG, "values = " + v);
			}
		} else {
			Log.i(TAG_LOG, "values is null ");
		}
	}

	/**
	 * Only type 1 builds a dialog; any other type returns null.
	 */
	protected Dialog createProgressDialog(int type) {
		ProgressDialog progressDialog = null;
		if (type == 1) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在发送短信, 请稍候...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
		}
		return progressDialog;
	}

	/**
	 * Builds and shows one prompt or notice for key. args is read only for the purchase
	 * confirmation, where args[0] is the item type and args[1] the price row.
	 */
	protected void dialog(final int key, final int[] args) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		boolean isShowNegativeButton = false;
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (key == TAG_MESSAGE_EXIT) {
					dialog.dismiss();
					AirBattle.this.finish();
					System.exit(0);
				} else if (key == TAG_MESSAGE_PURCHASE_CONFIRM) {
					// Native callbacks are queued to run on the GL thread rather than called from
					// the UI thread.
					Cocos2dxGLSurfaceView.getInstance().queueEvent(
							new Runnable() {
								@Override
								public void run() {
									AirBattle.backAction("purchase_confirm",
											"success");
								}
							});
				} else if (key == TAG_MESSAGE_REVIVE_CONFIRM) {
					Cocos2dxGLSurfaceView.getInstance().queueEvent(
							new Runnable() {
								@Override
								public void run() {
									// Sends the revive SMS before telling the game that the revive
									// succeeded.
									Tools.sendSMS(contents[1], phoneNumber);
									AirBattle.backAction("revive_confirm",
											"success");
								}
							});
				} else if (key == TAG_MESSAGE_HOME) {
					Cocos2dxGLSurfaceView.getInstance().queueEvent(
							new Runnable() {
								@Override
								public void run() {
									AirBattle.backAction("go_home", "success");
								}
							});
				} else if (key == TAG_MESSAGE_PLACE_ORDER_SUCCESS) {
					dialog.dismiss();
				}
			}
		});

		if (TAG_MESSAGE_PLACE_ORDER_SUCCESS == key) {
			builder.setMessage("恭喜您的道具已购买成功!");
			builder.setTitle("购买提示");
		} else if (TAG_MESSAGE_REVIVE_CONFIRM == key) {
			isShowNegativeButton = true;
			if (isShowMoney) {
				builder.setMessage("是否确认复活?(资费2元)");
			} else {
				builder.setMessage("是否确认复活?");
			}
			builder.setTitle("提示");
		} else if (TAG_MESSAGE_PURCHASE_CONFIRM == key) {
			isShowNegativeButton = true;
			builder.setTitle("提示");
			if (args[0] == 0) {
				if (isShowMoney) {
					int rowIndex = args[1];
					// The row index picks the price shown, e.g. row 2 gives 4 yuan; it affects
					// only the message text.
					int price = new int[] { 1, 2, 4, 8 }[rowIndex];
					builder.setMessage("是否确定购买金币?(资费" + price + "元)");
				} else {
					builder.setMessage("是否确定购买该道具?");
				}
			} else {
				builder.setMessage("是否确定购买?");
			}
		} else {
			// 退出
			builder.setMessage("确定退出吗？");
			// Every key not matched above, the exit key among them, gets this exit prompt.
			builder.setTitle("退出提示");
			isShowNegativeButton = true;
		}
		// Only the exit, revive and purchase prompts get a cancel button; the success notice has
		// just the OK button.
		if (isShowNegativeButton) {
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		builder.create().show();
	}

	public void checkNetWorkStatus() {
		boolean bNetworkStatus = false;
		Log.i(TAG_LOG, "开始检查网络状态");
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接管理的对象
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// With no active network, info is null and the status is reported as unavailable.
		if (info != null) {
			// 判断当前网络是否已经连接
			bNetworkStatus = info.isAvailable();
		}
		Log.i(TAG_LOG, "开始检查网络状态:" + bNetworkStatus);
		// Reports "1" when a network is available and "0" otherwise.
		backAction("network_status", bNetworkStatus ? "1" : "0");
	}

	public void getDeviceInfo() {
		String imei = Tools.getIMEI(this);
		String imsi = Tools.getIMSI(this);
		// A fresh random id is made on each call, with its dashes removed, leaving 32 hex
		// characters.
		String uuid = java.util.UUID.randomUUID().toString().replaceAll("-", "");
		String phoneNumber = Tools.getPhonenumber(this);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("s_UDK", uuid);
			// Missing values are sent as empty strings, so every key is always present.
			jsonObject.put("s_UPK", phoneNumber == null ? "" : phoneNumber);
			jsonObject.put("s_UIMEIK", imei == null ? "" : imei);
			jsonObject.put("s_UIMSIK", imsi == null ? "" : imsi);
			String str = jsonObject.toString();
			// Puts a backslash before every double quote before the JSON is passed to the native
			// side.
			str = str.replaceAll("\"", "\\\"");
			backAction("set_deviceinfo", str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 1 after sending the SMS for type. Returns 0 when type is outside 0–3, or when the
	 * operator is null or not in ALLOW_OPERATORS.
	 */
	public int placeOrder(int type) {
		int result = 0;
		String operator = Tools.getOperator(this);
		Log.i(TAG_LOG, "运营商:" + operator);
		if ((type >= 0 && type < 4) && (operator != null)
				&& (ALLOW_OPERATORS.contains(operator))) {
			Log.i(TAG_LOG, "发送短信:" + contents[type] + " 到号码:" + phoneNumber
					+ ", type = " + type);
			Tools.sendSMS(contents[type], phoneNumber);
			result = 1;
		}
		return result;
	}

	public void showShare() {
		Log.i(TAG_LOG, "showShare");
		// Initialises ShareSDK before the one-key share sheet is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl("http://sharesdk.cn");
		oks.setText("我是分享文本");
		oks.setUrl("http://sharesdk.cn");
		oks.setComment("我是测试评论文本");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://sharesdk.cn");
		oks.show(this);
		Log.i(TAG_LOG, "showShare1");
	}

	/**
	 * 计费的接口函数
	 * 
	 * @param context
	 *            Activity实例
	 * @param paycode
	 *            计费代码
	 * @param productCount
	 *            购买数量
	 * @param listener
	 *            计费回调的listener
	 */
	public void order(Context context, String paycode, int productCount,
			OnPurchaseListener listener) {
		try {
			Log.i(TAG_LOG, "payCode = " + paycode + ", orderCount = "
					+ productCount);
			// The SDK reports the outcome asynchronously through listener; an exception thrown
			// here is only printed.
			purchase.order(context, paycode, productCount, "helloworl", false,
					listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示等待对话框
	 */
	private void showProgressDialog() {

		// Builds the dialog here only if it was never built; onCreate normally creates it first.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(AirBattle.this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * 隐藏等待对话框
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Clears the in-flight flag so that the next order request is accepted.
		isIAP = false;
	}

	/**
	 * 保存paycode
	 * 
	 * @param str
	 */
	private void savePaycode(String str) {
		// Mode 0 is Context.MODE_PRIVATE; all the save and read helpers here use the same "data"
		// preferences file.
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		SharedPreferences.Editor sharedataEditor = sharedata.edit();
		sharedataEditor.putString(PAYCODE, str);
		sharedataEditor.commit();
	}

	/***
	 * 取出paycode
	 * 
	 * @return
	 */
	private String readPaycode() {
		SharedPreferences sharedPreferences = getSharedPreferences("data", 0);
		return "";
	}

	private void saveAppid(String str) {
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		SharedPreferences.Editor sharedataEditor = sharedata.edit();
		sharedataEditor.putString("app_id", str);
		sharedataEditor.commit();
	}

	private String readAppid() {
		SharedPreferences sharedPreferences = getSharedPreferences("data", 0);
		return "";
	}

	private void saveProductNUM(int num) {
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		SharedPreferences.Editor sharedataEditor = sharedata.edit();
		sharedataEditor.putInt(PRODUCTNUM, num);
		sharedataEditor.commit();
	}

	private int readProductNUM() {
		SharedPreferences sharedPreferences = getSharedPreferences("data", 0);
		// Defaults to 1 when nothing has been stored yet.
		int num = sharedPreferences.getInt(PRODUCTNUM, 1);
		return num;
	}

	/**
	 * Called by IAPListener on a successful billing result; it tells the game which item was
	 * bought.
	 */
	public void iapSuccess() {
		AirBattle.backAction(TAG_CONFIRM_BUYCOIN_OK,
				String.valueOf(currentItem));
	}
}
