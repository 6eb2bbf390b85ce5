package com.galvavex.android_100flworld_guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Walks the app from its launcher intent, as a user would, for the tests. */
final class AppFlow {
	private AppFlow() {
	}

	static Loading launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(Loading.class, launcher).setup().get();
	}

	/** Waits for Loading's timer, then starts what it asked for. */
	static ActivityController<MenuActivity> menu() throws InterruptedException {
		Loading loading = launch();
		until(loading::isFinishing);
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class,
				shadowOf(loading).getNextStartedActivity()).setup();
		idle();
		return menu;
	}

	/** Touches (ACTION_DOWN) the menu's button for the country: USA page 0, UK and Egypt 1, Japan 2. */
	static void touchCountry(MenuActivity menu, int levelType) {
		int page = levelType == MenuActivity.USA ? 0 : levelType == MenuActivity.JP ? 2 : 1;
		int id = levelType == MenuActivity.EGYPT ? 10000 : R.id.img_point;
		View button = menu.adapter.getView(page, null, menu.gallery).findViewById(id);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/** Touches the menu's button for the country and opens its level list. */
	static ActivityController<MainActivity> levels(int levelType) throws InterruptedException {
		MenuActivity menu = menu().get();
		touchCountry(menu, levelType);
		ActivityController<MainActivity> levels = next(menu, MainActivity.class);
		idle();
		return levels;
	}

	/** Taps the level button showing the floor and opens its guide. */
	static ActivityController<GuideActivity> guide(int levelType, int floor) throws InterruptedException {
		MainActivity levels = levels(levelType).get();
		ListView list = (ListView) levels.findViewById(R.id.listView_level);
		int row = (Assets._MAX_FLOORS - floor) / 2 + 1;
		View item = list.getAdapter().getView(row, null, list);
		int button = floor % 2 == 1 ? R.id.level_button1 : R.id.level_button2;
		item.findViewById(button).performClick();
		return next(levels, GuideActivity.class);
	}

	/** Starts the activity that the given one asked for last. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Runs the main looper one task at a time, 10 ms apart: a gallery fling re-posts itself. */
	static void frames(int count) {
		for (int i = 0; i < count; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/** Idles the main looper until the condition holds, giving background work time to end. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("waited too long", condition.getAsBoolean());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
