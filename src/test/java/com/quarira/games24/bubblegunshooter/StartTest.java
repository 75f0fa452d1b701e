/*
 * Drives the launched activity under Robolectric through touches, back presses and main-looper
 * time. It checks screen states, the grid, scores, dialogs, started intents and sounds. A proxy
 * GL10 records each call as its method name followed by its arguments, so a test can read one
 * frame's calls to see what was bound, scaled or moved. Screen state and the sound switch are
 * statics, so they are reset before every launch.
 */
package com.quarira.games24.bubblegunshooter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Proxy;
import java.security.Permission;
import java.time.Duration;
import java.util.*;

import javax.microedition.khronos.opengles.GL10;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

// Start as Robolectric launches it; a GL10 that records its calls plays the GPU.
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	final List<String> calls = new ArrayList<>();
	/**
	 * Each generated texture gets the current call count as its id, so every quad gets a distinct
	 * id.
	 */
	final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
		if (method.getName().equals("glGenTextures"))
			((int[]) args[1])[0] = calls.size();
		calls.add(method.getName() + Arrays.toString(args));
		return null;
	});
	Start start;
	Game game;

	@Before
	public void launch() {
		GameSettings.screenState = 0;
		GameSettings.soundEnabled = true;
		start = Robolectric.setupActivity(Start.class);
		game = start.game;
		// There is no real GL surface here, so the test creates the textures and sets the 800 by
		// 480 projection itself.
		game.onSurfaceCreated(gl, null);
		game.onSurfaceChanged(gl, 800, 480);
	}

	// A touch at view coordinates on the 800x480 surface.
	void touch(float x, float y, int action) {
		// World (x, y) becomes pixel (400 + 240x, 240 - 240y), which is 240 pixels per unit around
		// the centre. For example, the play button at (0.95, -0.4) is pixel (628, 336).
		start.onTouchEvent(MotionEvent.obtain(0, 0, action, 400 + x * 240, (1 - y) * 240, 0));
	}

	void tap(float x, float y) {
		touch(x, y, MotionEvent.ACTION_DOWN);
		touch(x, y, MotionEvent.ACTION_UP);
	}

	boolean drawn(Object call) {
		calls.clear();
		game.onDrawFrame(gl);
		// 3553 is GL_TEXTURE_2D, so a quad counts as drawn when its texture was bound during the
		// frame.
		return calls.contains(call instanceof Quad ? "glBindTexture[3553, " + ((Quad) call).textureId + "]" : call);
	}

	void play(int millis) {
		// Runs the handler messages due within that time, so every 30 ms gives one step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	// Fires a bubble of colour 1 straight up and lets it fly.
	void fire() {
		game.nextColor = 1;
		tap(0, 0.5f);
		play(2000);
	}

	// Play from the main menu with only these bubbles: row, column, colour.
	void board(int... cells) {
		tap(0.95f, -0.4f);
		for (int[] row : game.board)
			Arrays.fill(row, -1);
		for (int i = 0; i < cells.length; i += 3)
			game.board[cells[i]][cells[i + 1]] = cells[i + 2];
	}

	// The shot sticks below row 6, in the bottom row.
	void endGame() {
		// A colour 1 shot rising from -0.8 touches this bubble (y -0.36) at about y -0.5, and (0.6
		// + 0.5) / 0.16 ≈ 6.9 rounds to row 7, the bottom row.
		board(6, 4, 2);
		fire();
	}

	String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void launchShowsMainMenuAndBanner() {
		assertEquals(0, GameSettings.screenState);
		// The stub AdView reports a load at once, so the banner is already visible.
		assertEquals(View.VISIBLE, start.adView.getVisibility());
		assertTrue(drawn(game.playButtonQuad));
	}

	@Test
	public void playStartsGame() {
		tap(0.95f, -0.4f);
		assertEquals(2, GameSettings.screenState);
		assertTrue(game.board[2][8] >= 0 && game.board[3][0] < 0);
	}

	@Test
	public void instructionsAndGameCenterOpenDialogs() {
		tap(0.5f, -0.8f);
		assertEquals(start.getString(R.string.instructions), dialog());
		game.bestScore = 70;
		tap(0.95f, -0.8f);
		assertEquals(start.getString(R.string.scores, 70, 0), dialog());
	}

	@Test
	public void shareOffersChooserOrToast() {
		tap(1.4f, -0.8f);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(start).getNextStartedActivity().getAction());
		// From here, starting an activity fails because nothing resolves, so share shows a toast
		// instead.
		shadowOf(start.getApplication()).checkActivities(true);
		tap(1.4f, -0.8f);
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backPausesAndFirstPauseButtonResumes() {
		tap(0.95f, -0.4f);
		tap(0, 0.5f);
		start.onBackPressed();
		assertEquals(3, GameSettings.screenState);
		float y = game.shotY;
		play(300);
		// The pause menu stops stepping, so the shot hasn't moved.
		assertEquals(y, game.shotY, 0);
		tap(0.35f, -0.6f);
		assertEquals(1, GameSettings.screenState);
		play(300);
		assertTrue(game.shotY > y);
	}

	@Test
	public void exitFinishesAndExits() {
		tap(0.95f, -0.4f);
		start.onBackPressed();
		// Turns System.exit into a SecurityException, so the exit button can be tested without
		// stopping the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
				if (permission.getName().startsWith("exitVM"))
					throw new SecurityException();
			}
		});
		try {
			assertThrows(SecurityException.class, () -> tap(0.9f, -0.6f));
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(start.isFinishing());
	}

	@Test
	public void rateAndStoreListingsOpenMarketLinks() {
		tap(0.95f, -0.4f);
		start.onBackPressed();
		for (float[] button : new float[][] {{1.45f, -0.6f}, {1.4f, 0.8f}, {0.82f, 0.05f}}) {
			tap(button[0], button[1]);
			assertEquals("market://details?id=" + start.getPackageName(), shadowOf(start).getNextStartedActivity().getDataString());
		}
		shadowOf(start.getApplication()).checkActivities(true);
		tap(1.45f, -0.6f);
		tap(1.4f, 0.8f);
	}

	@Test
	public void gameOverPlayStartsNewGame() {
		endGame();
		tap(0.33f, -0.8f);
		assertEquals(2, GameSettings.screenState);
	}

	@Test
	public void soundButtonSilencesClicksAndSwapsImage() {
		ShadowSoundPool soundPool = shadowOf(GameSettings.soundPool);
		endGame();
		tap(-1.45f, -0.4f);
		assertTrue(soundPool.wasResourcePlayed(R.raw.button_click) && drawn(game.soundButtons[1]));
		tap(-1.45f, -0.8f);
		soundPool.clearPlayed();
		tap(-1.45f, -0.4f);
		assertFalse(soundPool.wasResourcePlayed(R.raw.button_click));
		assertTrue(drawn(game.soundButtons[0]));
	}

	@Test
	public void heldButtonDrawsLargerAtHalfAlphaAndDigitsAdvance() {
		game.bestScore = 12;
		touch(0.95f, -0.4f, MotionEvent.ACTION_DOWN);
		assertTrue(drawn("glScalef[2.4, 2.4, 1.0]"));
		assertTrue(calls.contains("glColor4f[1.0, 1.0, 1.0, 0.5]"));
		// A digit drawn at 1.0 plus one digit's width shows that the digits advance by their
		// width.
		assertTrue(calls.contains("glTranslatef[" + (1.0f + game.digits[0].getWidth()) + ", 0.24, 0.0]"));
	}

	@Test
	public void shotJoiningTwoOfItsColourPopsThree() {
		board(0, 4, 1, 5, 0, 2);
		fire();
		// The first shot touches the row 0 bubble near y 0.46 and sticks in row 1, column 4. Two
		// of a colour don't pop.
		assertTrue(game.board[1][4] == 1 && game.menuScreen.score == 0);
		fire();
		// The second shot touches row 1 near y 0.3 and snaps to row 2, so the column of three
		// empties for 30 points.
		assertEquals(-3, game.board[0][4] + game.board[1][4] + game.board[2][4]);
		assertEquals(30, game.menuScreen.score);
	}

	@Test
	public void bottomRowEndsGameAndKeepsBestAndLast() {
		game.bestScore = 80;
		shotJoiningTwoOfItsColourPopsThree();
		// With a bubble back in row 6, the next straight shot lands in row 7.
		game.board[6][4] = 2;
		fire();
		assertEquals(4, GameSettings.screenState);
		// A fresh activity reads the saved scores; 30 didn't beat the best of 80.
		game = Robolectric.setupActivity(Start.class).game;
		assertEquals(80, game.bestScore);
		assertEquals(30, game.lastScore);
	}

	@Test
	public void shotsBounceOffWallsAndNoneBelowTheGun() {
		board(0, 0, 2);
		tap(0, -0.9f);
		assertFalse(game.shotFlying);
		tap(0.7f, -0.6f);
		// Toward (0.7, -0.6) the step is about (0.0385, 0.011), so the shot hits the wall at 0.64
		// after about 17 steps. It is heading left, still in flight, after about 33.
		play(1000);
		assertTrue(game.shotFlying && game.shotStepX < 0 && game.shotX < 0.64f);
	}
}
