/*
 * Static helpers: a Bitmap to and from Base64 PNG text, the form in which the screens and the
 * wallpaper keep pictures in preferences, a bold header typeface, and a drawable resource decoded
 * to a Bitmap.
 */
package com.galdafen.photocubeeffectslwp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Base64;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public class Utility {

	public static void setHeaderFont(Activity activity, TextView textView) {
		textView.setTypeface(Typeface.DEFAULT_BOLD);
	}

	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect.
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	public static Bitmap decodeBase64(String input) {
		byte[] bytes = Base64.decode(input, Base64.DEFAULT);
		// Returns null when the bytes are not an image.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static Bitmap getAppsBg(int resId, Context context) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
