/*
 * Opens floor guides through AppFlow from the launcher and checks each page's title, text,
 * pictures and ad bar. It also covers next and previous with their page cache, the mail chooser
 * for each market, and the home and back buttons. loadedPage polls until the current flipper page
 * has pictures, because they arrive from background work. title and floorText build the strings
 * the page should show.
 */
package com.galvavex.android_100flworld_guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 10 to 13: a floor's guide page, next and previous, mailing it, home and back. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	/** Waits until the page shown has its pictures and the buttons answer again. */
	private static View loadedPage(GuideActivity guide) throws InterruptedException {
		final View page = ((ViewFlipper) guide.findViewById(R.id.viewFlipper1)).getCurrentView();
		// Pictures are added to the gallery layout only once loading ends, so a non-empty child
		// count marks the page as ready. The extra idle lets queued main-thread work run before
		// the buttons are tapped.
		AppFlow.until(() -> ((ViewGroup) page.findViewById(R.id.linearLayout_gallery)).getChildCount() > 0);
		AppFlow.idle();
		return page;
	}

	private static String title(GuideActivity guide) {
		return ((TextView) guide.findViewById(R.id.textView_level)).getText().toString();
	}

	private static String floorText(GuideActivity guide, int arrayId) {
		StringBuilder text = new StringBuilder();
		for (String line : guide.getResources().getStringArray(arrayId)) {
			// Every line, the last one too, is followed by a blank line, so the array "a","b"
			// gives "a\n\nb\n\n".
			text.append(line).append("\n\n");
		}
		return text.toString();
	}

	@Test
	public void floorGuideShowsTitleTextAndPictures() throws Exception {
		int[][] countries = { { MenuActivity.UK, R.string.uk_floor_info, R.array.floor_uk_1 },
				{ MenuActivity.JP, R.string.JP_floor_info, R.array.floor_japan_1 },
				{ MenuActivity.EGYPT, R.string.EGYPT_floor_info, R.array.floor_egypt_1 },
				{ MenuActivity.USA, R.string.USA_floor_info, R.array.floor_usa_1 } };
		for (int[] c : countries) {
			GuideActivity guide = AppFlow.guide(c[0], 1).get();
			View page = loadedPage(guide);
			// The title is the country's floor-info string, then a space and the floor number.
			assertEquals(guide.getString(c[1]) + " 1", title(guide));
			assertEquals(floorText(guide, c[2]), ((TextView) page.findViewById(R.id.textView_guide)).getText().toString());
			ViewGroup pictures = (ViewGroup) page.findViewById(R.id.linearLayout_gallery);
			assertEquals(2, pictures.getChildCount());
			BitmapDrawable picture = (BitmapDrawable) ((ImageView) pictures.getChildAt(0)).getDrawable();
			// Expects a 160-pixel-wide source scaled by the shared Assets.Scale and cut to an int;
			// at Scale 0.5 that is 80.
			assertEquals((int) (160 * Assets.Scale), picture.getBitmap().getWidth());
			View adBar = guide.findViewById(R.id.linearLayout_content_adBar);
			assertTrue(((ViewGroup) adBar).getChildAt(0) instanceof MoPubView);
		}
	}

	@Test
	public void aFloorWithNoPicturesStillAnswersItsButtons() throws Exception {
		// Floor 11 lies past the ten floors the UK level list offers, so its page gets no pictures
		// and loadedPage would never return.
		Intent intent = new Intent().putExtra(MenuActivity.STR_LEVELTYPE, MenuActivity.UK).putExtra(Assets.FLOOR_LABLE, 11);
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		View home = guide.findViewById(R.id.imageButton_home);
		// Each try idles the looper and then taps home. The check passes once a tap finishes the
		// guide, within AppFlow.until's 200 tries.
		AppFlow.until(() -> {
			AppFlow.idle();
			home.performClick();
			return guide.isFinishing();
		});
	}

	@Test
	public void nextAndPreviousSlideInNeighbouringFloors() throws Exception {
		GuideActivity guide = AppFlow.guide(MenuActivity.JP, 4).get();
		View floor4 = loadedPage(guide);
		guide.findViewById(R.id.imageButton_next).performClick();
		View floor5 = loadedPage(guide);
		assertEquals(guide.getString(R.string.JP_floor_info) + " 5", title(guide));
		assertEquals(floorText(guide, R.array.floor_japan_5),
				((TextView) floor5.findViewById(R.id.textView_guide)).getText().toString());

		guide.findViewById(R.id.imageButton_pre).performClick();
		// A plain idle is enough here, since floor 4's existing page object is expected back from
		// the cache with its pictures in place.
		AppFlow.idle();
		assertEquals(guide.getString(R.string.JP_floor_info) + " 4", title(guide));
		assertSame("a page seen before comes from the cache", floor4,
				((ViewFlipper) guide.findViewById(R.id.viewFlipper1)).getCurrentView());
	}

	@Test
	public void endFloorsDisableTheirButtonAndTheFarthestPageIsRecycled() throws Exception {
		GuideActivity guide = AppFlow.guide(MenuActivity.UK, 1).get();
		View pre = guide.findViewById(R.id.imageButton_pre);
		View next = guide.findViewById(R.id.imageButton_next);
		View floor1 = loadedPage(guide);
		assertFalse(pre.isEnabled());
		// At floor 1 the previous button is disabled and its current background comes from
		// btnback_enable. At floor 10 it comes from btnback instead.
		assertEquals(R.drawable.btnback_enable, shadowOf(pre.getBackground().getCurrent()).getCreatedFromResId());
		assertTrue(next.isEnabled());
		ImageView picture = (ImageView) ((ViewGroup) floor1.findViewById(R.id.linearLayout_gallery)).getChildAt(0);

		// Nine taps walk floor 1 up to floor 10, and each page must load before the buttons answer
		// the next tap.
		for (int floor = 2; floor <= 10; floor++) {
			next.performClick();
			loadedPage(guide);
		}
		assertTrue(pre.isEnabled());
		assertEquals(R.drawable.btnback, shadowOf(pre.getBackground().getCurrent()).getCreatedFromResId());
		assertFalse(next.isEnabled());
		assertTrue("floor 1 was farthest from floor 10",
				((BitmapDrawable) picture.getDrawable()).getBitmap().isRecycled());

		for (int floor = 9; floor >= 1; floor--) {
			pre.performClick();
			AppFlow.idle();
		}
		// After nine taps back, floor 1 is built again. Its old page was dropped, so a different
		// view object is shown.
		assertNotSame(floor1, loadedPage(guide));
	}

	@Test
	public void mailSendsTheFloorTextWithTheMarketsLink() throws Exception {
		GuideActivity guide = AppFlow.guide(MenuActivity.UK, 3).get();
		loadedPage(guide);
		int[][] markets = { { 1, R.string.app_url }, { 2, R.string.app_url_amazon } };
		for (int[] market : markets) {
			// MARKET_ID is static and read at tap time: 1 appends app_url and 2 appends
			// app_url_amazon.
			Assets.MARKET_ID = market[0];
			guide.findViewById(R.id.imageButton_email).performClick();
			Intent chooser = shadowOf(guide).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals(guide.getString(R.string.choose_client), chooser.getStringExtra(Intent.EXTRA_TITLE));
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("text/plain", send.getType());
			assertEquals(guide.getString(R.string.email_suject) + " - UK FLOOR3", send.getStringExtra(Intent.EXTRA_SUBJECT));
			// The floor text already ends in a blank line, so adding "\n\n" puts four newlines
			// before the link.
			assertEquals(floorText(guide, R.array.floor_uk_3) + "\n\n" + guide.getString(market[1]),
					send.getStringExtra(Intent.EXTRA_TEXT));
			assertEquals(R.anim.push_up_in, shadowOf(guide).getPendingTransitionEnterAnimationResourceId());
		}
	}

	@Test
	public void homeClosesTheGuideAndBackOpensTheLevelList() throws Exception {
		GuideActivity guide = AppFlow.guide(MenuActivity.USA, 2).get();
		loadedPage(guide);
		guide.findViewById(R.id.imageButton_home).performClick();
		assertTrue(guide.isFinishing());
		// Home only finishes the guide and starts nothing, so the level list is not reopened.
		assertEquals(null, shadowOf(guide).getNextStartedActivity());

		// A fresh guide is needed because the first one has already finished.
		guide = AppFlow.guide(MenuActivity.USA, 2).get();
		guide.findViewById(R.id.guide_back).performClick();
		Intent intent = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// The -1 default makes a missing level-type extra fail the check.
		assertEquals(MenuActivity.USA, intent.getIntExtra(MenuActivity.STR_LEVELTYPE, -1));
		assertTrue(guide.isFinishing());
	}
}
