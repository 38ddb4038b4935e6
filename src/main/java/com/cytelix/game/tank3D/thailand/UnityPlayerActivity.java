package com.cytelix.game.tank3D.thailand;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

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
		Platform.Init(this, this);
	}
}
