package com.beltevex.airbattle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	@Test
	public void operatorFollowsTheSimCode() {
		Context context = RuntimeEnvironment.getApplication();
		// Each known 460 code maps to one of three carriers; a foreign code and an empty one both
		// expect null.
		String[][] cases = { { "46000", "中国移动" }, { "46002", "中国移动" }, { "46007", "中国移动" },
				{ "46001", "中国联通" }, { "46003", "中国电信" }, { "46006", "中国联通" },
				{ "46009", "中国联通" }, { "46005", "中国电信" }, { "46011", "中国电信" },
				{ "31026", null }, { "", null } };
		for (String[] operator : cases) {
			shadowOf(context.getSystemService(TelephonyManager.class)).setSimOperator(operator[0]);
			// The code is the assertion message, so a failing case names itself.
			assertEquals(operator[0], operator[1], Tools.getOperator(context));
		}
	}
}
