/*
 * Decodes an image file at reduced size. decodeSampledBitmap first reads only the image bounds.
 * computeInSampleSize takes a raw factor from computeSampleSize and rounds it, and the file is
 * then decoded for real with that factor.
 */
package cn.velvinor.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapSampler {


	public static int computeInSampleSize(BitmapFactory.Options options,
			int preferredSize, int smallestSide) {
		int sampleSize = computeSampleSize(options, preferredSize, smallestSide);
		// Factors up to 8 round up to a power of two, larger ones up to a multiple of 8: 3 becomes
		// 4, 5 becomes 8, 13 becomes 16.
		if (sampleSize <= 8) {
			int roundedSampleSize = 1;
			while (roundedSampleSize < sampleSize) {
				roundedSampleSize <<= 1;
			}
			sampleSize = roundedSampleSize;
		} else {
			sampleSize = ((sampleSize + 7) / 8) * 8;
		}
		return sampleSize;
	}

	private static int computeSampleSize(BitmapFactory.Options options,
			int preferredSize, int smallestSide) {
		final int width = options.outWidth;
		final int height = options.outHeight;
		int w = width;
		int h = height;

		// Smallest factor that keeps the pixel count within smallestSide; 1000x800 with 50000
		// gives ceil(sqrt(16)) = 4, and -1 gives 1.
		int initialSize = smallestSide == -1 ? 1 : (int) Math.ceil(Math.sqrt((double) w
				* h / smallestSide));

		int roundedSize;
		if (preferredSize == -1) {
			roundedSize = 128;
		} else {
			// How many times preferredSize fits into the smaller side; 1000x800 with 200 gives
			// min(5, 4) = 4.
			roundedSize = (int) Math.min(Math.floor(((double) width / preferredSize)),
					Math.floor(((double) height / preferredSize)));
		}

		// With preferredSize set, the larger of the two factors wins; with only smallestSide set,
		// the 128 sentinel never replaces initialSize.
		if (roundedSize >= initialSize) {
			if (smallestSide == -1 && preferredSize == -1) {
				initialSize = 1;
			} else if (preferredSize != -1) {
				initialSize = roundedSize;
			}
		}

		return initialSize;
	}

	public static Bitmap decodeSampledBitmap(String  file, int requestWidth, int requestHeight) {
		Bitmap imageBitmap = null;
		if (file != null) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file, options);
				// The width argument is passed as preferredSize and the height argument as
				// smallestSide.
				options.inSampleSize = computeInSampleSize(options, requestWidth,
						requestHeight);
				options.inJustDecodeBounds = false;
				imageBitmap =  BitmapFactory.decodeFile(file, options);
			} catch (OutOfMemoryError ex) {
				// On OutOfMemoryError, a garbage collection is requested and null is returned.
				System.gc();
			}
		}

		return imageBitmap;
	}

}
