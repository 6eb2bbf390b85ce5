/*
 * Opens streams on bundled assets and on file paths, and turns assets into bitmaps. decodeBitmap
 * reads an asset as RGB_565 and passes it to scaleFrom, which resizes it by Assets.Scale and
 * recycles the unscaled copy; loadBitmapsFromFolder repeats this for each name. saveBitmap first
 * makes the parent directory through ensureSDCardAccess, then writes a JPEG through writeFile.
 * rotate works on its own.
 */
package com.galvavex.android_100flworld_guide;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AndroidFileIO {
	private AssetManager assets;

	public AndroidFileIO(AssetManager mAssetManager) {
		assets = mAssetManager;
	}

	public InputStream readAsset(String fileName) throws IOException {
		return assets.open(fileName);
	}

	public InputStream readFile(String fileName) throws IOException {
		return new FileInputStream(fileName);
	}

	public OutputStream writeFile(String fileName) throws IOException {
		return new FileOutputStream(fileName);
	}

	/**
	 * Any failure, such as a missing asset or a stream that does not decode, ends in the catch and
	 * yields null. The stream is closed either way.
	 */
	public Bitmap decodeBitmap(String fileName) {
		Bitmap bitmap = null;
		InputStream is = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			is = readAsset(fileName);
			options.inDither = false;
			// RGB_565 stores two bytes per pixel, half of the default ARGB_8888.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap b = BitmapFactory.decodeStream(is, null, options);
			bitmap = scaleFrom(b, Assets.Scale, Assets.Scale);
		} catch (Exception e) {
			// decoding failed; null is returned
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
		}
		return bitmap;
	}

	/**
	 * Returns one entry per name, in the same order; a name that fails to load leaves a null entry
	 * rather than shortening the list.
	 */
	public ArrayList<Bitmap> loadBitmapsFromFolder(String[] filesName) {
		ArrayList<Bitmap> dst = new ArrayList<Bitmap>();
		int size = filesName.length;
		for (int i = 0; i < size; i++) {
			dst.add(decodeBitmap(filesName[i]));
		}
		return dst;
	}

	public boolean saveBitmap(Bitmap bitmap, String fullFilePath) {
		boolean ok = false;
		if (ensureSDCardAccess(fullFilePath)) {
			OutputStream out = null;
			try {
				out = this.writeFile(fullFilePath);
				// Quality is 75 of 100. ok becomes true only when compress reports success and the
				// flush and close do not throw.
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out)) {
					out.flush();
					out.close();
					ok = true;
				}
			} catch (FileNotFoundException e) {
				Log.e("AndroidFileIO", "FileNotFoundException", e);
			} catch (IOException e) {
				Log.e("AndroidFileIO", "IOEception", e);
			} finally {
				if (out != null)
					try {
						out.close();
					} catch (IOException e) {
					}
			}
		}
		return ok;
	}

	/**
	 * Rotates about the bitmap's centre. When a new bitmap is produced, the input is recycled, so
	 * callers must keep only the returned one. Zero degrees or a null bitmap comes back unchanged.
	 */
	public static Bitmap rotate(Bitmap b, float degrees) {
		if (degrees != 0 && b != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) b.getWidth() / 2,
					(float) b.getHeight() / 2);
			try {
				Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
						b.getHeight(), m, true);
				if (b != b2) {
					b.recycle();
					b = b2;
				}
			} catch (OutOfMemoryError ex) {
				// We have no memory to rotate. Return the original bitmap.
			}
		}
		return b;
	}

	/**
	 * Example: a 400x300 bitmap at scale 1.5 becomes 600x450, and the int cast truncates any
	 * fraction. The source is recycled, so it must not be used afterwards.
	 */
	private static Bitmap scaleFrom(Bitmap mBitmap, double scaleX, double scaleY) {
		// The test looks at scaleX alone; decodeBitmap passes the same value for both axes.
		if (scaleX > 0.99999 && scaleX < 1.00001) {
			return mBitmap;
		}

		int dstWidth = (int) (mBitmap.getWidth() * scaleX);
		int dstHeight = (int) (mBitmap.getHeight() * scaleY);
		Bitmap bitmap = Bitmap.createScaledBitmap(mBitmap, dstWidth,
				dstHeight, true);
		mBitmap.recycle();
		System.gc();
		return bitmap;
	}
	
	/**
	 * For "a/b/c.jpg" the directory is "a/b". Returns true if it exists or if mkdirs creates it.
	 */
	private boolean ensureSDCardAccess(String filePath) {
		StringBuilder dirPath = new StringBuilder(filePath);
		int i = dirPath.lastIndexOf(File.separator);
		File f = new File(dirPath.substring(0, i));
		return f.exists() ? true : f.mkdirs();
	}
}
