/*
 * Runs the app from its launcher intent through AppFlow. It checks the screen figures Loading
 * stores in Assets, the three map pages with their country buttons, and the animation on the
 * settled page. It also checks MyGallery's single stop callback after a fling, the touch that
 * opens a level list, the exit dialog on back, and the ad and news calls around pause and resume.
 */
package com.galvavex.android_100flworld_guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import com.galvavex.android_100world_guide.widget.MyGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;

/** Jobs 1 to 6: the start, the country menu, its gallery, buttons, exit dialog, ads and news. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void startSetsScreenFiguresAndOpensMenu() throws Exception {
		Loading loading = AppFlow.launch();
		System.out.println("launcher activity: " + loading.getClass().getSimpleName());
		DisplayMetrics dm = loading.getResources().getDisplayMetrics();
		assertEquals(dm.widthPixels, Assets.screenWidth, 0);
		assertEquals(dm.heightPixels, Assets.screenHeight, 0);
		// The scales compare the screen with a 480 by 720 layout, and Scale takes the smaller one.
		// A 960 by 1080 screen gives 2 and 1.5, so Scale is 1.5. Delta 0 demands exact float
		// equality.
		assertEquals(Assets.screenWidth / 480F, Assets.Width_Scale, 0);
		assertEquals(Assets.screenHeight / 720F, Assets.Height_Scale, 0);
		assertEquals(Math.min(Assets.Width_Scale, Assets.Height_Scale), Assets.Scale, 0);

		MenuActivity menu = AppFlow.menu().get();
		System.out.println("then: " + menu.getClass().getSimpleName());
		assertTrue(menu.findViewById(R.id.menu_gallery) instanceof MyGallery);
	}

	@Test
	public void menuShowsThreeMapPagesWithTheirCountryButtons() throws Exception {
		MenuActivity menu = AppFlow.menu().get();
		MyGallery gallery = (MyGallery) menu.findViewById(R.id.menu_gallery);
		assertEquals(3, gallery.getCount());
		// These are the img_point tags on each page, plus page 1's button with id 10000. They are
		// the same level types the touch test sends.
		int[][] buttons = { { 10 }, { 13, 11 }, { 12 } };
		for (int page = 0; page < 3; page++) {
			View view = menu.adapter.getView(page, null, gallery);
			assertEquals((int) Assets.screenWidth, view.getLayoutParams().width);
			assertNotNull(view.getBackground());
			assertEquals(buttons[page][0], view.findViewById(R.id.img_point).getTag());
			View egypt = view.findViewById(10000);
			assertEquals(page == 1, egypt != null);
			if (egypt != null) {
				assertEquals(buttons[1][1], egypt.getTag());
			}
			System.out.println("menu page " + page + ": country buttons " + view.findViewById(R.id.img_point).getTag()
					+ (egypt != null ? " and " + egypt.getTag() : ""));
		}
	}

	@Test
	public void settledPageEnlargesItsButtonsAndClearsTheOthers() throws Exception {
		MenuActivity menu = AppFlow.menu().get();
		View usa = menu.adapter.getView(0, null, menu.gallery).findViewById(R.id.img_point);
		// On start, the selected page 0 already has its button animated.
		assertNotNull(usa.getAnimation());

		menu.gallery.setSelection(1);
		// setSelection marks MyGallery as moved and schedules its 100 ms stop check. Idling a
		// second lets that check fire so the menu can react.
		AppFlow.idle();
		View page1 = menu.adapter.map.get(1);
		assertNull(usa.getAnimation());
		assertNotNull(page1.findViewById(R.id.img_point).getAnimation());
		assertNotNull(page1.findViewById(10000).getAnimation());

		menu.gallery.setSelection(2);
		AppFlow.idle();
		assertNull(page1.findViewById(R.id.img_point).getAnimation());
		assertNull(page1.findViewById(10000).getAnimation());
		assertNotNull(menu.adapter.map.get(2).findViewById(R.id.img_point).getAnimation());
	}

	@Test
	public void galleryTellsOnceWhenAFlingComesToRest() throws Exception {
		MenuActivity menu = AppFlow.menu().get();
		final int[] stops = new int[1];
		menu.gallery.setItemStopListener(new MyGallery.ItemStop() {
			public void animationEnd() {
				stops[0]++;
			}
		});
		// A negative x velocity flings toward later pages. Each scroll step calls moved(), which
		// cancels and reposts the stop check, so the check can only fire once scrolling goes
		// quiet.
		menu.gallery.onFling(null, null, -3000, 0);
		// 400 tasks run 10 ms apart cover four seconds, enough for the fling to settle and the
		// check to pass exactly once.
		AppFlow.frames(400);
		assertTrue(menu.gallery.getSelectedItemPosition() > 0);
		assertEquals(1, stops[0]);
	}

	@Test
	public void touchOnACountryButtonOpensItsLevelList() throws Exception {
		MenuActivity menu = AppFlow.menu().get();
		for (int levelType : new int[] { 10, 13, 11, 12 }) {
			AppFlow.touchCountry(menu, levelType);
			// getNextStartedActivity removes the intent it returns, so each pass sees only its own
			// touch.
			Intent intent = shadowOf(menu).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(levelType, intent.getIntExtra(MenuActivity.STR_LEVELTYPE, -1));
		}
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		MenuActivity menu = AppFlow.menu().get();
		AlertDialog dialog = pressBack(menu);
		assertEquals(menu.getString(R.string.exitTitle), shadowOf(dialog).getTitle());
		assertEquals(menu.getString(R.string.exitConfirm), shadowOf(dialog).getMessage());
		assertEquals(menu.getString(R.string.No), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppFlow.idle();
		assertFalse(dialog.isShowing());
		assertFalse(menu.isFinishing());

		dialog = pressBack(menu);
		assertEquals(menu.getString(R.string.YES), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// YES calls System.exit(0), so checkExit throws to keep the JVM running. The empty
		// checkPermission lets every other check pass, including clearing the manager in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppFlow.idle();
			throw new AssertionError("YES should exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// The exit call cut the click handler short, so finish must have run before it.
		assertTrue(menu.isFinishing());
	}

	private static AlertDialog pressBack(MenuActivity menu) {
		// Only ACTION_DOWN is sent, and the dialog must already be showing after it.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void interstitialLoadsOnResumeAndNewsIsAskedThenBrokenOff() throws Exception {
		ActivityController<MenuActivity> controller = AppFlow.menu();
		MenuActivity menu = controller.get();
		// MoPubInterstitial.load reports NO_FILL to its listener, which the test expects to clear
		// isShowAds.
		assertFalse("the stand-in's no-ad answer clears it", menu.isShowAds);
		// NewsBlast logs under its tag in call order: entry 0 is the request made on start, and
		// entry 1 is the break-off on pause.
		assertTrue(ShadowLog.getLogsForTag("NewsBlast").get(0).msg.startsWith("news asked"));

		controller.pause();
		// Pausing sets isShowAds again. Resuming loads once more, and the same no-fill answer
		// clears it.
		assertTrue(menu.isShowAds);
		assertEquals("news request broken off", ShadowLog.getLogsForTag("NewsBlast").get(1).msg);
		controller.resume();
		assertFalse(menu.isShowAds);
	}
}
