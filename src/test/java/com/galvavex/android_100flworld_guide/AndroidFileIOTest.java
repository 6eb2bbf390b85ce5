/*
 * Checks AndroidFileIO against the app's asset pictures and a temporary folder under Robolectric.
 * It covers loading a list of asset paths at the shared Assets.Scale, saving a bitmap as a JPEG,
 * and rotating a bitmap.
 */
package com.galvavex.android_100flworld_guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Job 14: the picture files that the guide reads, and saving and turning a picture. */
@RunWith(RobolectricTestRunner.class)
public class AndroidFileIOTest {
	/**
	 * JUnit makes a fresh folder before each test and deletes it afterwards, so saved files never
	 * carry over between tests.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private final AndroidFileIO io = new AndroidFileIO(RuntimeEnvironment.getApplication().getAssets());

	@Test
	public void assetPicturesAreScaledAndAMissingOneIsNull() {
		// Assets.Scale is static and the loader reads it, so each check sets it first. At 0.5 a
		// 160 by 120 picture comes out 80 by 60.
		Assets.Scale = 0.5f;
		ArrayList<Bitmap> pictures = io.loadBitmapsFromFolder(
				new String[] { "images/egypt/egypt1/egypt1-2.jpg", "images/egypt/egypt1/egypt1-9.jpg" });
		assertEquals(2, pictures.size());
		assertEquals(80, pictures.get(0).getWidth());
		assertEquals(60, pictures.get(0).getHeight());
		// A path with no asset leaves a null in its slot and the list keeps size 2, so indices
		// still match the input paths.
		assertNull(pictures.get(1));

		Assets.Scale = 1f;
		assertEquals(160, io.decodeBitmap("images/usa/usa10/usa10-1.jpg").getWidth());
	}

	@Test
	public void saveWritesAJpegMakingItsFolder() throws Exception {
		File file = new File(temp.getRoot(), "saved/floors/uk3.jpg");
		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		assertTrue(io.saveBitmap(bitmap, file.getPath()));
		assertTrue(file.isFile());
		byte[] jpeg = Files.readAllBytes(file.toPath());
		// The first two bytes, joined high byte first, must be the JPEG start-of-image marker.
		assertEquals("JPEG start of image", 0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);

		// A plain file named blocker sits where a folder would have to be made, so the save must
		// return false.
		assertTrue(new File(temp.getRoot(), "blocker").createNewFile());
		assertFalse(io.saveBitmap(bitmap, new File(temp.getRoot(), "blocker/uk3.jpg").getPath()));
	}

	@Test
	public void rotateTurnsAboutTheCentre() {
		Bitmap wide = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		Bitmap turned = AndroidFileIO.rotate(wide, 90);
		assertEquals(20, turned.getWidth());
		assertEquals(40, turned.getHeight());
		// Turning by 90 swaps 40 by 20 into 20 by 40 and recycles the source. Turning by 0 hands
		// back the very same object.
		assertTrue(wide.isRecycled());

		Bitmap same = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		assertTrue(same == AndroidFileIO.rotate(same, 0));
	}
}
