/*
 * Holds the static state that the activity, renderer and menus share: surface size, current
 * screen, sound switch, store ids and the sound pool.
 */
package com.quarira.games24.bubblegunshooter;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

public class GameSettings {
	// The GL surface's size in pixels, set when the surface changes.
	static int screenWidth, screenHeight;

	// 0 main menu, 1 game resumed from the pause menu, 2 new game, 3 pause menu, 4 game over.
	static int screenState = 0;

	static boolean soundEnabled = true;

	// [0] the pulsing store button, [1] the pause menu's large store panel.
	static String[] storeIds = {"com.quarira.games24.bubblegunshooter", "com.quarira.games24.bubblegunshooter"};

	static SoundPool soundPool;
	// Raw resource id to sound id.
	private static final SparseIntArray sounds = new SparseIntArray();

	static void loadSounds(Context context) {
		// Plays up to four streams at once. loadSounds must run before playSound, which uses
		// soundPool without a check.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		sounds.put(R.raw.button_click, soundPool.load(context, R.raw.button_click, 1));
	}

	static void playSound(int resId) {
		if (soundEnabled) {
			// Plays at full volume on both channels, with no loop and at normal rate.
			soundPool.play(sounds.get(resId), 1, 1, 0, 0, 1);
		}
	}
}
