/*
 * Hosts the game. It sets Game's static fields before creating Game, whose constructor needs them,
 * then shows a GLSurfaceView rendered by Game with an ad banner laid over it. Touches and the back
 * key go to the game. handleRefresh calls step, then posts its next call 30 ms later, from
 * onResume until onPause. Menu actions call back here to show dialogs, request a new banner or
 * finish.
 */
package com.quarira.games24.bubblegunshooter;

import android.app.Activity;
import android.app.AlertDialog;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Start extends Activity {
	AdView adView;
	Game game;
	GLSurfaceView glView;
	LoadHandler loadHandler;
	RefreshHandler refreshHandler;
	VisibilityHandler visibilityHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Game.host = this;
		Game.activity = this;
		GameSettings.loadSounds(this);
		game = new Game();
		glView = new GLSurfaceView(this);
		glView.setRenderer(game);

		// The banner sits at the top centre over the game, hidden until one has loaded.
		adView = new AdView(this);
		adView.setAdListener(new AdLoadListener(this));
		adView.setVisibility(View.GONE);
		setContentView(glView);
		// addContentView lays the banner over the GL view instead of replacing it.
		addContentView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

		loadHandler = new LoadHandler(this);
		refreshHandler = new RefreshHandler(this);
		visibilityHandler = new VisibilityHandler(this);
		loadHandler.sendEmptyMessage(0);
	}

	void handleLoad() {
		adView.loadAd(new AdRequest.Builder().build());
	}

	void onAdLoaded() {
		visibilityHandler.sendEmptyMessage(View.VISIBLE);
	}

	void handleRefresh() {
		game.step();
		// Re-posting keeps the step loop running; onPause removes the pending message to stop it.
		refreshHandler.sendEmptyMessageDelayed(0, 30);
	}

	@Override
	protected void onResume() {
		super.onResume();
		glView.onResume();
		refreshHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		glView.onPause();
		refreshHandler.removeMessages(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		game.onTouch(motionEvent);
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back during play opens the pause menu; on any other screen it does the default, which
		// finishes the activity.
		if (GameSettings.screenState == 1 || GameSettings.screenState == 2) {
			GameSettings.screenState = 3;
		} else {
			super.onBackPressed();
		}
	}

	void showInstructions() {
		showMessage(getString(R.string.instructions));
	}

	void showGameCenter() {
		// The scores string is formatted with the best score first and the last score second.
		showMessage(getString(R.string.scores, game.bestScore, game.lastScore));
	}

	private void showMessage(String message) {
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	void onMenuAction() {
		loadHandler.sendEmptyMessage(0);
	}

	void onExit() {
		finish();
	}
}
