package com.galdafen.photocubeeffectslwp;

import android.graphics.Bitmap;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Pictures of one colour, as a phone's gallery hands them to the app, and the colour of a saved one. */
class Images {

	static Bitmap solid(int color) {
		// At 40x40, AddImage's decodeScaled keeps full size (40 / 512 gives a sample size of 1),
		// and pixel (1,1) is safely inside.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	static Uri pickedImage(int color) throws IOException {
		// Written to the app's cache directory, where the app's content resolver can open the file
		// URI.
		File file = File.createTempFile("picked", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		try (FileOutputStream out = new FileOutputStream(file)) {
			solid(color).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	static int savedColor(String base64) {
		return Utility.decodeBase64(base64).getPixel(1, 1);
	}
}
