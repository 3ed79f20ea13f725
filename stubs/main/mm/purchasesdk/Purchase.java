// Stand-in for China Mobile's billing SDK: it charges nobody. Like the SDK it answers on the main
// thread after the call returns; an order is unpaid unless a test's own call sets it paid.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 1001;
	public static final int ORDER_UNPAID = 401;
	private static Purchase mInstance;
	private static boolean mPaid = false;

	public static Purchase getInstance() {
		if (mInstance == null) {
			mInstance = new Purchase();
		}
		return mInstance;
	}

	/** For tests only: whether the next orders are paid. */
	public static void setPaid(boolean paid) {
		mPaid = paid;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case ORDER_OK:
			return "订购成功";
		case ORDER_UNPAID:
			return "订购未付费";
		default:
			return "未知错误(" + code + ")";
		}
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, final OnPurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// Init here always succeeds, unlike the real SDK, which can report a failure code.
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	public void order(Context context, String paycode, int count,
			String userData, boolean nextSame, final OnPurchaseListener listener) {
		final int code = mPaid ? ORDER_OK : ORDER_UNPAID;
		final HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", paycode);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onBillingFinish(code, code == ORDER_OK ? result : null);
			}
		});
	}
}
