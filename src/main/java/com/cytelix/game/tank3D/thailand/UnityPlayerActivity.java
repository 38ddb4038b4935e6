package com.cytelix.game.tank3D.thailand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import brasaria.android.channels.Brasaria_Channels_Manage;

/**
 * The launcher activity: shows the Unity player and starts the platform SDK.
 */
public class UnityPlayerActivity extends Activity {

	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		// Runs on every onCreate, so a recreated activity initialises the SDK again.
		Platform.Init(this, this);
	}

	/** Google Play's purchase result goes on to the SDK's pay channel. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on, whatever its requestCode.
		Brasaria_Channels_Manage.getInstance().onActivityResultBrasariaPay(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The SDK is torn down before super, while the activity is still intact.
		Brasaria_Channels_Manage.getInstance().Destroyed();
		super.onDestroy();
	}
}
