// Stand-in for the native game library libcocos2dcpp: it records what AirBattle sends to the game.
package com.beltevex.airbattle;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(AirBattle.class)
public class ShadowAirBattle extends ShadowActivity {
	/** Each backAction call in order, as "event=data". */
	public static final List<String> actions = new ArrayList<String>();

	@Implementation
	protected static void backAction(String event, String data) {
		Log.i("cocos2dcpp", "backAction " + event + ": " + data);
		actions.add(event + "=" + data);
	}
}
