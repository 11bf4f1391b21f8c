// Stand-in for the crop-image library's Util (not served): only setFont, which gives a header the platform's bold typeface.
package com.android.cropimage;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

public class Util {

	public static void setFont(Activity activity, View view) {
		((TextView) view).setTypeface(Typeface.DEFAULT_BOLD);
	}
}
