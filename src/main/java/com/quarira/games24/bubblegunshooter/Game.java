/*
 * Runs the bubble shooter's grid of ROWS by COLUMNS cells and renders it as an OpenGL ES 1.0
 * renderer. Start must set the static activity before constructing it, because the constructor
 * reads the saved scores from that activity's preferences. In a play state, a touch launches a
 * bubble from the gun. step, called repeatedly, moves the bubble, sticks it to the grid, pops
 * groups and ends the game on the bottom row. onDrawFrame chooses what to draw from
 * GameSettings.screenState, and MenuScreen draws the menus and keeps the score.
 */
package com.quarira.games24.bubblegunshooter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Game implements GLSurfaceView.Renderer {
	static Start host;
	static Activity activity;

	// Cells hold a colour or -1; the top row sits below the banner, the gun at the bottom centre.
	static final int ROWS = 8, COLUMNS = 9, COLORS = 4;
	static final float CELL = 0.16f, TOP = 0.6f, GUN_Y = -0.8f, SPEED = 0.04f;

	/**
	 * Indexed [row][column]. Besides -1 and colours 0 to COLORS - 1, a cell holds COLORS briefly
	 * while step marks a connected group.
	 */
	final int[][] board = new int[ROWS][COLUMNS];
	final Random random = new Random();
	final MenuScreen menuScreen = new MenuScreen(this);
	boolean shotFlying;
	float shotX, shotY, shotStepX, shotStepY;
	int shotColor, nextColor;

	Quad backgroundQuad, logoQuad, subtitleQuad, playButtonQuad, shareButtonQuad, resumeButtonQuad, rateButtonQuad;
	Quad[] menuButtons = new Quad[5], soundButtons = new Quad[2], digits = new Quad[10], bubbles = new Quad[COLORS];

	int bestScore, lastScore;

	Game() {
		SharedPreferences scores = activity.getPreferences(Activity.MODE_PRIVATE);
		bestScore = scores.getInt("best", 0);
		lastScore = scores.getInt("last", 0);
	}

	/**
	 * Clears the grid, refills the top three rows and resets the score, and drops any shot still
	 * in flight.
	 */
	void startNewGame() {
		for (int[] row : board)
			Arrays.fill(row, -1);
		fillBoard();
		menuScreen.score = 0;
		shotFlying = false;
		nextColor = random.nextInt(COLORS);
	}

	private void fillBoard() {
		for (int row = 0; row < 3; row++)
			for (int column = 0; column < COLUMNS; column++)
				board[row][column] = random.nextInt(COLORS);
	}

	/**
	 * Column 0 gives -0.64 and column 8 gives 0.64, so the nine columns are centred on x = 0.
	 */
	static float cellX(int column) {
		return (column - (COLUMNS - 1) / 2f) * CELL;
	}

	/**
	 * Row 0 sits at y 0.6 and each row is CELL lower, so row 7 sits at -0.52.
	 */
	static float cellY(int row) {
		return TOP - row * CELL;
	}

	void onTouch(MotionEvent motionEvent) {
		// States 1 and 2 fall through to the default branch, which aims the gun; MenuScreen takes
		// the event in states 0, 3 and 4.
		switch (GameSettings.screenState) {
			case 0:
				menuScreen.onMainTouch(motionEvent);
				break;
			case 3:
				menuScreen.onPauseTouch(motionEvent);
				break;
			case 4:
				menuScreen.onGameOverTouch(motionEvent);
				break;
			default:
				float x = menuScreen.convertX(motionEvent.getX());
				float y = menuScreen.convertY(motionEvent.getY());
				// Releasing above the gun fires toward the touch, one shot at a time.
				if (motionEvent.getAction() == MotionEvent.ACTION_UP && !shotFlying && y > GUN_Y) {
					// Never zero, since y is above GUN_Y. For example, a touch at (0, 0.5) gives a
					// distance of 1.3 and a step of (0, 0.04), straight up.
					float distance = (float) Math.hypot(x, y - GUN_Y);
					shotStepX = x / distance * SPEED;
					shotStepY = (y - GUN_Y) / distance * SPEED;
					shotX = 0;
					shotY = GUN_Y;
					shotColor = nextColor;
					nextColor = random.nextInt(COLORS);
					shotFlying = true;
				}
		}
	}

	// Moves the shot, bounces it off the side walls and sticks it to the board.
	void step() {
		// Outside states 1 and 2, including the pause menu, the shot stays frozen in place.
		if (!shotFlying || (GameSettings.screenState != 1 && GameSettings.screenState != 2))
			return;
		shotX += shotStepX;
		shotY += shotStepY;
		// The wall is at 0.64. Crossing it reverses the horizontal step and clamps the shot back
		// onto the wall, so the shot can't leave the grid.
		float wall = cellX(COLUMNS - 1);
		if (Math.abs(shotX) > wall) {
			shotStepX = -shotStepX;
			shotX = Math.signum(shotX) * wall;
		}
		// The shot sticks when it reaches the top row's height or comes within CELL of any filled
		// cell's centre.
		boolean touching = shotY >= TOP;
		for (int row = 0; row < ROWS; row++)
			for (int column = 0; column < COLUMNS; column++)
				touching |= board[row][column] >= 0 && Math.hypot(shotX - cellX(column), shotY - cellY(row)) < CELL;
		if (!touching)
			return;
		// A step is shorter than the gap a touch leaves, so the nearest cell is free.
		int row = Math.min(ROWS - 1, Math.max(0, Math.round((TOP - shotY) / CELL)));
		int column = Math.min(COLUMNS - 1, Math.max(0, Math.round(shotX / CELL + (COLUMNS - 1) / 2f)));
		board[row][column] = shotColor;
		shotFlying = false;
		// The count includes the shot itself, and every counted cell is left holding COLORS.
		int connected = mark(row, column, shotColor);
		boolean empty = true;
		// One pass empties the marked cells for a group of three or more, or gives them back the
		// shot's colour otherwise, and notes whether any bubble is left.
		for (int[] cells : board)
			for (int i = 0; i < COLUMNS; i++) {
				if (cells[i] == COLORS)
					cells[i] = connected >= 3 ? -1 : shotColor;
				empty &= cells[i] < 0;
			}
		if (connected >= 3)
			menuScreen.score += connected * 10;
		// Landing in the bottom row ends the game even if the shot popped a group. The score,
		// including that pop, becomes the last score and is saved together with the best.
		if (row == ROWS - 1) {
			GameSettings.screenState = 4;
			lastScore = menuScreen.score;
			bestScore = Math.max(bestScore, lastScore);
			activity.getPreferences(Activity.MODE_PRIVATE).edit()
					.putInt("best", bestScore).putInt("last", lastScore).apply();
		} else if (empty) {
			fillBoard();
		}
	}

	// Marks the bubbles of this colour connected to the cell and counts them.
	private int mark(int row, int column, int color) {
		// Only the four straight neighbours count. The COLORS mark never equals a colour, so no
		// cell is counted twice and the recursion ends.
		if (row < 0 || row >= ROWS || column < 0 || column >= COLUMNS || board[row][column] != color)
			return 0;
		board[row][column] = COLORS;
		return 1 + mark(row - 1, column, color) + mark(row + 1, column, color)
				+ mark(row, column - 1, color) + mark(row, column + 1, color);
	}

	/**
	 * The upload recycles the bitmap, so each quad decodes its own copy.
	 */
	private Quad quad(GL10 gl, float width, float height, int drawable) {
		Quad quad = new Quad(width, height);
		quad.loadTexture(gl, BitmapFactory.decodeResource(activity.getResources(), drawable));
		return quad;
	}

	private static int drawable(String name) {
		return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Mesh.draw only sets the array pointers, so texturing, alpha blending and both client
		// arrays must already be on.
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// Half-extents: MenuScreen's hit area with its allowance, over the zoom it draws at.
		backgroundQuad = quad(gl, 1.4f, 0.6f, R.drawable.background);
		logoQuad = quad(gl, 0.45f, 0.1f, R.drawable.logo);
		subtitleQuad = quad(gl, 0.3f, 0.04f, R.drawable.subtitle);
		playButtonQuad = quad(gl, 0.06f, 0.06f, R.drawable.play);
		shareButtonQuad = quad(gl, 0.123f, 0.067f, R.drawable.share);
		resumeButtonQuad = quad(gl, 0.11f, 0.06f, R.drawable.play);
		rateButtonQuad = quad(gl, 0.067f, 0.067f, R.drawable.rate);
		menuButtons[0] = quad(gl, 0.147f, 0.08f, R.drawable.resume);
		menuButtons[1] = quad(gl, 0.147f, 0.08f, R.drawable.exit);
		menuButtons[2] = quad(gl, 0.147f, 0.08f, R.drawable.rate);
		menuButtons[3] = quad(gl, 0.25f, 0.19f, R.drawable.more);
		menuButtons[4] = quad(gl, 0.68f, 0.28f, R.drawable.panel);
		soundButtons[0] = quad(gl, 0.067f, 0.067f, R.drawable.sound_off);
		soundButtons[1] = quad(gl, 0.067f, 0.067f, R.drawable.sound_on);
		for (int i = 0; i < digits.length; i++)
			digits[i] = quad(gl, 0.04f, 0.06f, drawable("digit" + i));
		for (int i = 0; i < COLORS; i++)
			bubbles[i] = quad(gl, CELL / 2, CELL / 2, drawable("bubble" + i));
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GameSettings.screenWidth = width;
		GameSettings.screenHeight = height;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// x spans plus or minus the aspect ratio and y spans -1 to 1; an 800 by 480 surface gives
		// x from -1.667 to 1.667.
		gl.glOrthof(-(float) width / height, (float) width / height, -1, 1, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glLoadIdentity();
		int state = GameSettings.screenState;
		if (state == 0) {
			menuScreen.drawMainMenu(gl);
		} else if (state == 4) {
			menuScreen.drawGameOverMenu(gl);
		} else {
			drawGame(gl);
			if (state == 3)
				menuScreen.drawPauseMenu(gl);
		}
	}

	private void drawGame(GL10 gl) {
		menuScreen.drawQuad(gl, backgroundQuad, 0, 0, 1.7f);
		for (int row = 0; row < ROWS; row++)
			for (int column = 0; column < COLUMNS; column++)
				if (board[row][column] >= 0)
					bubbles[board[row][column]].draw(gl, cellX(column), cellY(row), 1, 1);
		if (shotFlying)
			bubbles[shotColor].draw(gl, shotX, shotY, 1, 1);
		// The bubble waiting at the gun shows the colour the next shot will take.
		bubbles[nextColor].draw(gl, 0, GUN_Y, 1, 1);
		menuScreen.drawNumber(gl, menuScreen.score, -1.2f, 0.85f);
	}
}
