/*
 * Handles touch input and drawing for three menu screens (main, pause and game over) rendered with
 * OpenGL. Each touch method converts the pixel position to view coordinates and hit-tests button
 * rectangles to set selectedButton. On ACTION_UP it runs the chosen action, notifies the host,
 * plays a click and clears the selection. The matching draw method reads selectedButton, so a
 * pressed button is drawn larger and at half alpha. Actions leave the screen either through
 * Game.activity intents (store, rating, sharing) or by changing GameSettings.screenState.
 */
package com.quarira.games24.bubblegunshooter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.Toast;

import javax.microedition.khronos.opengles.GL10;

public class MenuScreen {
	Game game = null;
	
	// 0: nothing pressed, 1-4: buttons of the current screen, 100: store button
	int selectedButton = 0;
	
	/**
	 * Swings between about 0.9 and 1.1 as drawPulseButton runs once per frame.
	 */
	float pulseScale = 1.0f;
	/**
	 * Used only until the first bound is crossed; after that the step is ±0.005.
	 */
	float pulseStep = 0.01f;
	float u_time = 0.0f;
	int score = 0;
	
	int soundOn = 0;
	
	
	public MenuScreen(Game targetGame)
	{
		game = targetGame;
	}
	
	// Maps a screen pixel position to view coordinates.
	float convertX(float screenX)
	{
		// Centres x on the middle of the screen and scales by height, so one unit is half the
		// screen height; e.g. on a 1920x1080 screen, x=1920 gives (960/1080)*2 ≈ 1.78.
		return (((screenX - GameSettings.screenWidth/2.0f)/GameSettings.screenHeight) * 2.0f);
	}

	
	float convertY(float screenY)
	{
		// Flips the axis, since pixel y grows downward: y=0 gives +1 and y=screenHeight gives -1.
		return ((screenY/GameSettings.screenHeight - 0.5f)*-2.0f);
	}
	
	void rateGame()
	{
		Intent rateIntent  =  new Intent(Intent.ACTION_VIEW);
		// The listing id is this class's package name, so the app's own store page is opened; if
		// no app handles the market scheme, the exception is swallowed and nothing happens.
		rateIntent.setData(Uri.parse("market://details?id=" + this.getClass().getPackage().getName()));
		try {
			Game.activity.startActivity(rateIntent);
		} catch (ActivityNotFoundException ex) {
		}
	}
	
	void onMainTouch(MotionEvent motionEvent)
	{
		// Reset on every event so moving off all buttons clears the highlight; the tests run in
		// order, and a later match replaces an earlier one.
		selectedButton = 0;
		
		if(hitTest(0.95f, -0.4f, 0.1, 0.1, convertX(motionEvent.getX()), convertY(motionEvent.getY()),0.02))
		{
			selectedButton = 1;
		}
		
		if(hitTest(0.5f, -0.8f, 0.2, 0.1, convertX(motionEvent.getX()), convertY(motionEvent.getY()),0.02))
		{
			selectedButton = 2;
		}
		
		if(hitTest(0.95f, -0.8f, 0.2, 0.1, convertX(motionEvent.getX()), convertY(motionEvent.getY()),0.02))
		{
			selectedButton = 3;
		}
		
		if(hitTest(1.4f, -0.8f, 0.2, 0.1, convertX(motionEvent.getX()), convertY(motionEvent.getY()),0.02))
		{
			selectedButton = 4;
		}
		
		
		
		if(hitTest(0.35f, 0.7f, 0.2, 0.15, convertX(motionEvent.getX()), convertY(motionEvent.getY()),0.02))
		{
			
		}
		

		
		
		// Down and move events only highlight; an action runs only on release over a button.
		if(MotionEvent.ACTION_UP == motionEvent.getAction() && selectedButton > 0)
		{
			
			switch(selectedButton)
			{
				case 1:
					
					game.startNewGame();
					// Sets the same screen state as the game-over Play action.
					GameSettings.screenState = 2;
				break;
				case 2:
					Game.host.showInstructions();
				break;	
				case 3:
					Game.host.showGameCenter();
				break;
				case 4:
					shareGame();
				break;
				case 100:
					openStoreListing(GameSettings.storeIds[0]);
				break;
			}
			// Runs after any action; resetting the selection makes the next frame draw every
			// button unpressed.
			Game.host.onMenuAction();
			GameSettings.playSound(R.raw.button_click);
			selectedButton = 0;
		}
		
		
	}
	
	void openStoreListing(String listingId)
	{
		Intent storeIntent  =  new Intent(Intent.ACTION_VIEW);
		storeIntent.setData(Uri.parse("market://details?id=" + listingId));
		try {
			Game.activity .startActivity(storeIntent);
		} catch (ActivityNotFoundException ex) {
		}
	}
	
	void drawMainMenu(GL10 gl10)
	{
		drawQuad(gl10, game.backgroundQuad, 0, 0, 1.7f);
		drawQuad(gl10, game.logoQuad, 1.0f, 0.7f, 1.6f, 1.0f);
		drawQuad(gl10, game.subtitleQuad, 1.0f, 0.12f, 1.0f, 1.0f);
		drawQuad(gl10, game.playButtonQuad, 0.95f, -0.4f, selectedButton == 1? 2.4f: 2.0f, selectedButton == 1? 0.5f: 1.0f);
		
		
		drawQuad(gl10, game.shareButtonQuad, 1.4f, -0.8f, selectedButton == 4? 2.0f: 1.8f, selectedButton == 4 ? 0.5f : 1.0f);
		
		drawNumber(gl10, game.bestScore, 1.0f, 0.24f);
		drawNumber(gl10, game.lastScore, 1.0f, 0.04f);
		
	}
	
	void drawPulseButton(GL10 gl10, float posX, float posY)
	{
		// While pressed, the button uses a fixed zoom of 1.1 at half alpha; otherwise it uses the
		// current pulseScale. Starting from 1.0 with step 0.01, the scale passes 1.1 after about
		// eleven frames, so the speed depends on the frame rate.
		drawQuad(gl10, game.menuButtons[3], posX, posY, selectedButton == 100 ? 1.1f: pulseScale, selectedButton == 100 ? 0.5f: 1.0f);
		
		if(pulseScale > 1.1)pulseStep =-0.005f;
		if(pulseScale < 0.9)pulseStep = 0.005f;
		
		pulseScale += pulseStep;
	}
	
	void drawNumber(GL10 gl10, int number, float posX, float posY)
	{
		// Digits are spaced by the width of digit 0, which assumes every digit glyph is that wide.
		float dx = game.digits[0].getWidth();
		
		String numberStr = "" + number;
		
		for(int i = 0; i < numberStr.length(); i++)
		{
			// Subtracting 48 ('0') gives the digit value; e.g. 305 draws 3, 0, 5 at posX, posX+dx
			// and posX+2dx. A minus sign gives -3 and fails the range check, so negative numbers
			// are drawn without a sign.
			int digit = numberStr.charAt(i) - 48;
			if(digit >= 0 && digit < game.digits.length)
			{
				game.digits[digit].drawScaled(gl10, posX + dx * i, posY, 1.4f, 1.4f);
			}
		}
	}
	
	/**
	 * Overload with alpha; the other overload draws at full opacity with the same zoom on both
	 * axes.
	 */
	void drawQuad(GL10 gl10, Quad quad, float x, float y, float zoom, float alpha)
	{
		quad.drawWithAlpha(gl10, x, y, zoom, alpha);
	}
	
	void drawQuad(GL10 gl10, Quad quad, float x, float y, float zoom)
	{
		quad.draw(gl10, x, y, zoom, zoom);
	}
	
	/**
	 * Axis-aligned rectangle centred at (bx, by) with half-width br and half-height bo, each grown
	 * by allowance; e.g. the play button at 0.95 with br=0.1 accepts x in [0.83, 1.07].
	 */
	boolean hitTest(double bx, double by, double br, double bo, double cx, double cy, double allowance)
	{
		if(Math.abs(cx-bx)> (br + allowance))
		{
			return false;
		}
		
		if(Math.abs(cy-by) > (bo + allowance))
		{
			return false;
		}
		
		return true;
	}
	
	void shareGame()
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		// The subject uses the app_name resource, and the message links to the Play listing of
		// this package.
		String subject = "Roking new Game '"+ Game.activity.getResources().getString(R.string.app_name)+"'";
		String message = "Let the battle commence!!! Download it now and let’s ROCK!!!!  https://play.google.com/store/apps/details?id=" +this.getClass().getPackage().getName();
		
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);

		try {
		   // Shows a chooser over all apps that accept plain text; if none can start, a short
		   // Toast is shown with Game.host as the context.
		   Game.activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
		    Toast.makeText(Game.host, "There are no email clients installed." ,Toast.LENGTH_SHORT).show();
		}		
	}
	
	void onPauseTouch(MotionEvent motionEvent)
	{
		
		selectedButton = 0;
		
		// A large target with half-width 1.0 and half-height 0.4, matching the quad drawn at the
		// same centre in drawPauseMenu.
		if(hitTest(0.82f, 0.05f, 1.0, 0.4, convertX(motionEvent.getX()), convertY(motionEvent.getY()),0.02))
		{
			selectedButton = 1;
		}
		
		if(hitTest(0.35f, -0.6f, 0.2, 0.1, convertX(motionEvent.getX()), convertY(motionEvent.getY()),0.02))
		{
			selectedButton = 2;
		}
		
		if(hitTest(0.9f, -0.6f, 0.2, 0.1, convertX(motionEvent.getX()), convertY(motionEvent.getY()),0.02))
		{
			selectedButton = 3;
		}
		
		if(hitTest(1.45f, -0.6f, 0.2, 0.1, convertX(motionEvent.getX()), convertY(motionEvent.getY()),0.02))
		{
			selectedButton = 4;
		}
		
		
		if(hitTest(1.4f, 0.8f, 0.2, 0.15, convertX(motionEvent.getX()), convertY(motionEvent.getY()),0.02))
		{
			selectedButton = 100;
		}
		
		
		if(MotionEvent.ACTION_UP == motionEvent.getAction() && selectedButton > 0)
		{
			switch(selectedButton)
			{
				case 1:
					// Only this action opens the second store id; the pulsing button opens the
					// first.
					openStoreListing(GameSettings.storeIds[1]);
				break;
				case 2:
					GameSettings.screenState = 1;
				break;	
				case 3:
					score = 0;
					GameSettings.screenState = 0;
					// System.exit ends the process, so the host notification and click sound after
					// the switch never run for this case.
					Game.host.onExit();
					System.exit(0);
				break;
				
				case 4:
					this.rateGame();
				break;
				case 100:
					openStoreListing(GameSettings.storeIds[0]);
				break;
			}
			Game.host.onMenuAction();
			GameSettings.playSound(R.raw.button_click);
			selectedButton = 0;
		}
	}
	
	void drawPauseMenu(GL10 gl10)
	{
		
		// Each centre here must match the hit rectangle in onPauseTouch; changing one without the
		// other moves the visible button away from its touch area.
		drawQuad(gl10, game.menuButtons[4], 0.82f, 0.05f, selectedButton == 1?1.6f:1.5f, selectedButton == 1? 0.5f:1.0f);
		
		drawQuad(gl10, game.menuButtons[0], 0.35f, -0.6f, selectedButton == 2?1.7f:1.5f, selectedButton == 2? 0.5f:1.0f);
		
		drawQuad(gl10, game.menuButtons[1], 0.9f, -0.6f, selectedButton == 3?1.7f:1.5f, selectedButton == 3? 0.5f:1.0f);
		
		drawQuad(gl10, game.menuButtons[2], 1.45f, -0.6f, selectedButton == 4?1.7f:1.5f, selectedButton == 4? 0.5f:1.0f);
		
		drawPulseButton(gl10, 1.4f, 0.8f);
	}
	
	void onGameOverTouch(MotionEvent motionEvent)
	{
		
		selectedButton = 0;
		
		if(hitTest(0.33f, -0.8f, 0.2, 0.1, convertX(motionEvent.getX()), convertY(motionEvent.getY()),0.02))
		{
			selectedButton = 1;
		}
		
		if(hitTest(-1.45f, 0.0f, 0.1, 0.1, convertX(motionEvent.getX()), convertY(motionEvent.getY()),0.02))
		{
			selectedButton = 2;
		}
		
		if(hitTest(-1.45f, -0.4f, 0.1, 0.1, convertX(motionEvent.getX()), convertY(motionEvent.getY()),0.02))
		{
			selectedButton = 3;
		}
		
		
		if(hitTest(-1.45f, -0.8f, 0.1, 0.1, convertX(motionEvent.getX()), convertY(motionEvent.getY()),0.02))
		{
			selectedButton = 4;
		}
		
		
		if(hitTest(-1.35f, 0.8f, 0.2, 0.15, convertX(motionEvent.getX()), convertY(motionEvent.getY()),0.02))
		{
			selectedButton = 100;
		}
		
		
		
		if(MotionEvent.ACTION_UP == motionEvent.getAction() && selectedButton > 0)
		{
			switch(selectedButton)
			{
				case 1:
					game.startNewGame();
					GameSettings.screenState = 2;
				break;
				case 2:
					this.rateGame();					
				break;
				case 3:
					this.shareGame();
				break;
				case 4:
					// Flips the flag that drawGameOverMenu uses to pick the sound icon.
					GameSettings.soundEnabled = !GameSettings.soundEnabled;
				break;	
				
				case 100:
					openStoreListing(GameSettings.storeIds[0]);
				break;	
			}
			Game.host.onMenuAction();
			GameSettings.playSound(R.raw.button_click);
			selectedButton = 0;
		}
		
	}
	
	
	void drawGameOverMenu(GL10 gl10)
	{
		drawQuad(gl10, game.backgroundQuad, 0, 0, 1.7f);
		
		drawQuad(gl10, game.resumeButtonQuad, 0.33f, -0.8f, selectedButton == 1? 2.3f:2.0f, selectedButton == 1? 0.5f:1.0f);
		
		drawQuad(gl10, game.rateButtonQuad, -1.45f, 0.0f, selectedButton == 2? 2.0f:1.8f, selectedButton == 2? 0.5f:1.0f);
		drawQuad(gl10, game.shareButtonQuad, -1.45f, -0.4f, selectedButton == 3? 2.0f:1.8f, selectedButton == 3? 0.5f:1.0f);
		
		// Index 1 when sound is on, 0 when it is off.
		int sndIdx = GameSettings.soundEnabled? 1:0;
		
		drawQuad(gl10, game.soundButtons[sndIdx], -1.45f, -0.8f, selectedButton == 4? 2.0f:1.8f, selectedButton == 4? 0.5f:1.0f);
		
		drawPulseButton(gl10, -1.35f, 0.8f);
		
	}
}
