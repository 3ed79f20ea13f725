package com.beltevex.airbattle;

import android.content.Context;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.UUID;

public class Tools {

	public static String OPERATOR_CMCC = "中国移动";
	public static String OPERATOR_CUCC = "中国联通";
	public static String OPERATOR_CTCC = "中国电信";

	/** 发送短信 */
	public static void sendSMS(String smsContent, String phoneNumber) {
		SmsManager smsManager = SmsManager.getDefault();
		// A single SMS holds 70 characters when the UCS-2 encoding needed for Chinese text is
		// used, so longer content is split and sent as several messages.
		if (smsContent.length() > 70) {
			List<String> contents = smsManager.divideMessage(smsContent);
			for (String sms : contents) {
				smsManager.sendTextMessage(phoneNumber, null, sms, null, null);
			}
		} else {
			smsManager.sendTextMessage(phoneNumber, null, smsContent, null, null);
		}
	}

	/** 判断运营商 */
	public static String getOperator(Context context) {
		String provider = null;
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The value is MCC plus MNC; 460 is China's country code, and any other code, or an empty
		// value, returns null.
		String simOperator = telManager.getSimOperator();

		if (simOperator != null) {
			if (simOperator.equals("46000") || simOperator.equals("46002")
					|| simOperator.equals("46004") || simOperator.equals("46007")
					|| simOperator.equals("46008")) {
				provider = OPERATOR_CMCC;
			} else if (simOperator.equals("46001") || simOperator.equals("46006")
					|| simOperator.equals("46009")) {
				provider = OPERATOR_CUCC;
			} else if (simOperator.equals("46003") || simOperator.equals("46005")
					|| simOperator.equals("46011")) {
				provider = OPERATOR_CTCC;
			}
		}
		return provider;
	}

	/** 获取唯一识别码 */
	public static String getUniqueUUID(Context context) {
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null result into the text "null" instead of throwing.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		// The current time is mixed in, so each call gives a different UUID even on the same
		// device.
		androidId = "" + System.currentTimeMillis()
				+ Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);

		// The device id hash fills the upper 32 bits and the SIM serial hash the lower bits of the
		// second half.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		String uniqueId = deviceUuid.toString();
		return uniqueId;
	}

	/** 随机生成一个唯一识别码 */
	public static String getUUID() {
		UUID uuid = UUID.randomUUID();
		String uniqueId = uuid.toString();
		return uniqueId;
	}

	/** 获取设备手机号 */
	public static String getPhonenumber(Context context) {
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneId = tm.getLine1Number();
		return phoneId;
	}

	/** 获取SIM卡序列号 */
	public static String getIMEI(Context context) {
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// This returns the SIM serial number, not the device IMEI.
		String imei = tm.getSimSerialNumber();
		return imei;
	}

	/** 获取设备SIM卡IMSI识别码 */
	public static String getIMSI(Context context) {
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		return imsi;
	}

}
