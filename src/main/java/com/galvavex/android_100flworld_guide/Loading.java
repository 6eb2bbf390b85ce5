/*
 * Shows the loading layout, stores the display size and a uniform scale factor in the static
 * Assets fields, then opens MenuActivity shortly after each resume and finishes itself. onResume
 * starts a short timer, and onPause cancels it, so leaving before the delay ends means the menu
 * opens only after the next resume.
 */
package com.galvavex.android_100flworld_guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class Loading extends Activity{
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.loading);
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		nextPage();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The menu is opened again by the next resume.
		timer.cancel();
	}
	
	public void nextPage(){
		// A new Timer is made on every call because a Timer that onPause cancelled cannot accept
		// new tasks. The true flag makes its thread a daemon.
		timer = new Timer(true);
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				System.out.println("dd");
				Intent intent = new Intent(Loading.this, MenuActivity.class);
				startActivity(intent);
				finish();	
			}
		};
		// The task fires once, 250 ms after it is scheduled.
		timer.schedule(task, 250);
	}
	
	public void initData(){
		
		Assets.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		Assets.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		
		// The layout is designed for 480 by 720.
		Assets.Width_Scale = Assets.screenWidth / 480F;
		Assets.Height_Scale = Assets.screenHeight / 720F;

		// Scale is the smaller of the two ratios, so scaled content fits both axes. For example,
		// 720 by 1280 gives 1.5 and about 1.78, so Scale is 1.5.
		Assets.Scale= (Assets.Width_Scale > Assets.Height_Scale ? Assets.Height_Scale : Assets.Width_Scale);
		

	}
}
