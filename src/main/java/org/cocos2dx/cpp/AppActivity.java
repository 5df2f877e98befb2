/*
 * Starts the game's activity, passes itself to IAPJni.setParam as both arguments right after the
 * base onCreate, and forwards every resume and pause to QQMTA.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IAPJni.setParam(this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		QQMTA.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		QQMTA.onPause();
	}
}
