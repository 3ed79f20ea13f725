package com.beltevex.airbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AirBattleTest {
	@Test
	public void start() {
		ActivityController<AirBattle> controller = Robolectric.buildActivity(AirBattle.class).setup();
		AirBattle activity = controller.get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("请稍候...", shadowOf(wait).getMessage());
		assertFalse(wait.isShowing());
		assertEquals("初始化结果：初始化成功", ShadowToast.getTextOfLatestToast());
		assertTrue(controller.get() == AirBattle.instance());
	}
}
