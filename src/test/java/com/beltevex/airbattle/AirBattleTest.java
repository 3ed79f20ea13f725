package com.beltevex.airbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AirBattleTest {
	private AirBattle activity;

	@Before
	public void setUp() {
		// actions is static and outlives each test, so it must start empty.
		ShadowAirBattle.actions.clear();
		// The paid flag is static too; orders start unpaid unless a test says otherwise.
		Purchase.setPaid(false);
		activity = Robolectric.buildActivity(AirBattle.class).setup().get();
	}

	/** Waits for the threads that hand the game's calls on, then runs the main thread's messages. */
	private static void handOn() throws InterruptedException {
		// Joining every hand-off thread first ensures its posts are queued before the main looper
		// runs them.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof AirBattle.HandlerThread) {
				thread.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog press(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Effects a click posts to the main looper only happen once it idles.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private ShadowTelephonyManager telephony() {
		return shadowOf(activity.getSystemService(TelephonyManager.class));
	}

	private static ShadowSmsManager sms() {
		return shadowOf(SmsManager.getDefault());
	}

	@Test
	public void start() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// The wait dialog is the first one shown and is already closed once init has answered.
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("请稍候...", shadowOf(wait).getMessage());
		assertFalse(wait.isShowing());
		assertEquals("初始化结果：初始化成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity == AirBattle.instance());
	}

	@Test
	public void exitCancelled() throws Exception {
		activity.doCallAction(100, null);
		handOn();
		assertEquals("确定退出吗？", message());
		assertFalse(press(AlertDialog.BUTTON_NEGATIVE).isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void networkStatus() {
		ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
		// Robolectric's default network counts as connected; a disconnected network and no network
		// both give 0. Action 120 reports without handOn.
		activity.doCallAction(120, null);
		connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
		activity.doCallAction(120, null);
		connectivity.setActiveNetworkInfo(null);
		activity.doCallAction(120, null);
		assertEquals(Arrays.asList("network_status=1", "network_status=0", "network_status=0"),
				ShadowAirBattle.actions);
	}

	@Test
	public void deviceInfo() throws Exception {
		telephony().setLine1Number("13800138000");
		telephony().setSimSerialNumber("89860012345678901234");
		telephony().setSubscriberId("460001234567890");
		activity.doCallAction(121, null);
		telephony().setLine1Number(null);
		telephony().setSimSerialNumber(null);
		telephony().setSubscriberId(null);
		activity.doCallAction(121, null);
		JSONObject full = new JSONObject(ShadowAirBattle.actions.get(0).replace("set_deviceinfo=", ""));
		// s_UDK is always 32 lowercase hex digits.
		assertTrue(full.getString("s_UDK").matches("[0-9a-f]{32}"));
		assertEquals("13800138000", full.getString("s_UPK"));
		assertEquals("89860012345678901234", full.getString("s_UIMEIK"));
		assertEquals("460001234567890", full.getString("s_UIMSIK"));
		JSONObject empty = new JSONObject(ShadowAirBattle.actions.get(1).replace("set_deviceinfo=", ""));
		// Missing phone fields come out as empty strings; getString would throw on an absent key.
		assertEquals("", empty.getString("s_UPK") + empty.getString("s_UIMEIK") + empty.getString("s_UIMSIK"));
		// s_UDK changes with the phone fields.
		assertFalse(full.getString("s_UDK").equals(empty.getString("s_UDK")));
	}

	@Test
	public void buyItem() {
		activity.doCallAction(101, new int[] { 2 });
		// An unpaid order reports nothing.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.emptyList(), ShadowAirBattle.actions);
		Purchase.setPaid(true);
		activity.doCallAction(101, new int[] { 3 });
		// Placed before the order for 3 is answered; only 3 is expected to be reported.
		activity.doCallAction(101, new int[] { 1 });
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("confirmBuyCoinOk=3"), ShadowAirBattle.actions);
	}

	@Test
	public void purchaseConfirm() throws Exception {
		// Type 0 quotes the price of its row; type 1 asks without one.
		int[] yuan = { 1, 2, 4, 8 };
		for (int row = 0; row < yuan.length; row++) {
			activity.doCallAction(201, new int[] { 0, row });
			handOn();
			assertEquals("是否确定购买金币?(资费" + yuan[row] + "元)", message());
			press(AlertDialog.BUTTON_NEGATIVE);
		}
		activity.doCallAction(201, new int[] { 1, 0 });
		handOn();
		assertEquals("提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("是否确定购买?", message());
		// Nothing reaches the game until a button is pressed.
		assertEquals(Collections.emptyList(), ShadowAirBattle.actions);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("purchase_confirm=success"), ShadowAirBattle.actions);
	}

	@Test
	public void reviveConfirm() throws Exception {
		activity.doCallAction(202, null);
		handOn();
		assertEquals("是否确认复活?(资费2元)", message());
		press(AlertDialog.BUTTON_NEGATIVE);
		// Cancelling sends no SMS and reports nothing.
		assertNull(sms().getLastSentTextMessageParams());
		assertEquals(Collections.emptyList(), ShadowAirBattle.actions);
		activity.doCallAction(202, null);
		handOn();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("10658077696627", sms().getLastSentTextMessageParams().getDestinationAddress());
		// The same text placeOrder(1) sends in smsOrder.
		assertEquals("YX,263944,2,20aa,1822055,627001,c457539", sms().getLastSentTextMessageParams().getText());
		assertEquals(Arrays.asList("revive_confirm=success"), ShadowAirBattle.actions);
	}

	@Test
	public void share() throws Exception {
		activity.doCallAction(108, null);
		handOn();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("我是分享文本 http://sharesdk.cn", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void smsOrder() {
		String[] contents = { "YX,263944,1,ed41,1822055,627001,c869004",
				"YX,263944,2,20aa,1822055,627001,c457539" };
		// The type alone picks the text; the operator only decides whether anything is sent.
		String[][] allowed = { { "46000", "0" }, { "46001", "1" }, { "46003", "0" } };
		for (String[] operator : allowed) {
			telephony().setSimOperator(operator[0]);
			int type = Integer.parseInt(operator[1]);
			assertEquals(1, activity.placeOrder(type));
			assertEquals(contents[type], sms().getLastSentTextMessageParams().getText());
			assertEquals("10658077696627", sms().getLastSentTextMessageParams().getDestinationAddress());
			// Cleared so the null checks below see only their own sends.
			sms().clearLastSentTextMessageParams();
		}
		for (String operator : new String[] { "310260", "" }) {
			telephony().setSimOperator(operator);
			assertEquals(0, activity.placeOrder(0));
			assertNull(sms().getLastSentTextMessageParams());
		}
	}

	@Test
	public void billingResults() {
		// Purchase's own answers stay queued because the main looper is never idled here; only
		// these direct calls count.
		IAPListener listener = ReflectionHelpers.getField(activity, "mIAPListener");
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", "30000882014503");
		activity.doCallAction(101, new int[] { 1 });
		listener.onBillingFinish(Purchase.ORDER_UNPAID, result);
		activity.doCallAction(101, new int[] { 2 });
		// Codes 102 and 104 both report a purchase of the item last chosen, 2.
		listener.onBillingFinish(102, result);
		listener.onBillingFinish(104, result);
		assertEquals(Arrays.asList("confirmBuyCoinOk=2", "confirmBuyCoinOk=2"), ShadowAirBattle.actions);
	}
}
