/*
 * Opens each country's level list through AppFlow and checks its background, rows and ad bar. It
 * also checks that a floor button starts that floor's guide, and that tell-a-friend sends a
 * chooser whose text follows Assets.MARKET_ID. A LevelAdapter built directly with an odd maximum
 * then shows how rows pair floors and how views are reused by row kind.
 */
package com.galvavex.android_100flworld_guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galvavex.android_100world_guide.widget.LevelAdapter;
import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 7 to 9: a country's level list, opening a floor, telling a friend; LevelAdapter's rows. */
@RunWith(RobolectricTestRunner.class)
public class LevelListTest {

	@Test
	public void levelListShowsTheCountrysRowsScrolledToTheEnd() throws Exception {
		int[][] countries = { { MenuActivity.UK, R.drawable.ui02_uk_bg, R.drawable.ui02_uk_text_morecomingsoon },
				{ MenuActivity.JP, R.drawable.ui02_jp_bg, R.drawable.ui02_jp_text_morecomingsoon },
				{ MenuActivity.EGYPT, R.drawable.ui02_egypt_bg, R.drawable.ui02_egypt_text_morecomingsoon },
				{ MenuActivity.USA, R.drawable.ui02_usa_bg, R.drawable.ui02_usa_text_morecomingsoon } };
		for (int[] c : countries) {
			MainActivity levels = AppFlow.levels(c[0]).get();
			assertEquals(c[0], levels.levelType);
			assertEquals(c[1], shadowOf(levels.findViewById(R.id.main_bg).getBackground()).getCreatedFromResId());
			ListView list = (ListView) levels.findViewById(R.id.listView_level);
			ListAdapter adapter = list.getAdapter();
			// Seven rows: the title, five rows of two floors covering 10 down to 1, and the
			// tell-a-friend row.
			assertEquals(7, adapter.getCount());
			View title = adapter.getView(0, null, list).findViewById(R.id.level_title);
			assertEquals(c[2], shadowOf(title.getBackground()).getCreatedFromResId());
			// Floors run from the top down. Row r holds 11 − 2r and 12 − 2r, so row 1 shows 9 and
			// 10 and row 5 shows 1 and 2.
			assertEquals("9", ((Button) adapter.getView(1, null, list).findViewById(R.id.level_button1)).getText());
			assertEquals("10", ((Button) adapter.getView(1, null, list).findViewById(R.id.level_button2)).getText());
			assertEquals("2", ((Button) adapter.getView(5, null, list).findViewById(R.id.level_button2)).getText());
			assertTrue(adapter.getView(6, null, list).findViewById(R.id.imageButton_tellFriend) != null);
			// The list is expected to start scrolled to its last row, the tell-a-friend row.
			assertEquals(6, list.getLastVisiblePosition());
			assertTrue(((LinearLayout) levels.findViewById(R.id.linearLayout_adBar)).getChildAt(0) instanceof MoPubView);
		}
	}

	@Test
	public void levelButtonOpensItsFloorGuide() throws Exception {
		MainActivity levels = AppFlow.levels(MenuActivity.EGYPT).get();
		ListView list = (ListView) levels.findViewById(R.id.listView_level);
		// Row 2 holds floors 7 and 8, so its first button must send FLOOR_LABLE 7.
		list.getAdapter().getView(2, null, list).findViewById(R.id.level_button1).performClick();
		Intent intent = shadowOf(levels).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(MenuActivity.EGYPT, intent.getIntExtra(MenuActivity.STR_LEVELTYPE, -1));
		assertEquals(7, intent.getIntExtra(Assets.FLOOR_LABLE, -1));
		// Opening a floor also finishes the level list.
		assertTrue(levels.isFinishing());
	}

	@Test
	public void tellAFriendSendsTheMarketsText() throws Exception {
		MainActivity levels = AppFlow.levels(MenuActivity.USA).get();
		ListView list = (ListView) levels.findViewById(R.id.listView_level);
		// The same tell-a-friend view is tapped once per market. getNextStartedActivity removes
		// the chooser it returns, so each pass sees only its own chooser.
		View tell = list.getAdapter().getView(6, null, list).findViewById(R.id.imageButton_tellFriend);
		int[][] markets = { { 1, R.string.email_content }, { 2, R.string.email_content_amazon } };
		for (int[] market : markets) {
			// 1 selects email_content and 2 selects email_content_amazon as the body; the subject
			// is the same for both.
			Assets.MARKET_ID = market[0];
			tell.performClick();
			Intent chooser = shadowOf(levels).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals(levels.getString(R.string.choose_client), chooser.getStringExtra(Intent.EXTRA_TITLE));
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("text/plain", send.getType());
			assertEquals(levels.getString(R.string.email_suject), send.getStringExtra(Intent.EXTRA_SUBJECT));
			assertEquals(levels.getString(market[1]), send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void oddMaximumHidesItsPaddingButtonAndRowsAreRecycled() throws Exception {
		MainActivity levels = AppFlow.levels(MenuActivity.UK).get();
		ListView list = (ListView) levels.findViewById(R.id.listView_level);
		// Built by hand with a maximum of 7 and the UK drawables. The levels activity serves only
		// as context and the list only as parent.
		LevelAdapter adapter = new LevelAdapter(levels, R.layout.levels_item,
				new int[] { R.id.level_button1, R.id.level_button2 }, R.layout.levels_title,
				R.layout.levels_tellfriend, 7, R.drawable.ui02_uk_button_bg, R.drawable.ui02_button1_uk_bg,
				R.drawable.ui02_uk_text_morecomingsoon);
		// Six rows: the title, four floor rows (seven floors rounded up to pairs), and
		// tell-a-friend.
		assertEquals(6, adapter.getCount());
		View top = adapter.getView(1, null, list);
		assertEquals("7", ((Button) top.findViewById(R.id.level_button1)).getText());
		// With an odd maximum, the top row holds only floor 7 and hides its second button as
		// INVISIBLE, which keeps its space.
		assertEquals(View.INVISIBLE, top.findViewById(R.id.level_button2).getVisibility());

		View row = adapter.getView(2, top, list);
		// Row 2 reuses the top row's view because both are floor rows. It must show 5 and 6 and
		// make the second button visible again.
		assertSame(top, row);
		assertEquals("5", ((Button) row.findViewById(R.id.level_button1)).getText());
		assertEquals("6", ((Button) row.findViewById(R.id.level_button2)).getText());
		assertEquals(View.VISIBLE, row.findViewById(R.id.level_button2).getVisibility());

		View title = adapter.getView(0, null, list);
		// A title view offered to a floor row is not reused, so views are recycled only within
		// their own row kind. A tell-a-friend view is reused for its own row.
		assertNotSame(title, adapter.getView(3, title, list));
		View tell = adapter.getView(5, null, list);
		assertSame(tell, adapter.getView(5, tell, list));
	}
}
