/*
 * Robolectric tests of the face-picking and cube-control screens, each built from the intent its
 * settings row starts. They pick images or move seek bars, read the default preferences back, and
 * recreate the activity to check that the stored values are shown again.
 */
package com.galdafen.photocubeeffectslwp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** AddImage and CubeControl, each opened as the settings screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class CubeScreensTest {

	/**
	 * Clicks the row on a new settings screen, then builds and sets up the target activity with
	 * the intent that click started, so the screen receives what settings sends it.
	 */
	private <T extends Activity> ActivityController<T> openFromSettings(int rowId, Class<T> screen) {
		Activity settings = Robolectric.setupActivity(CubeWallpaperSetting.class);
		settings.findViewById(rowId).performClick();
		return Robolectric.buildActivity(screen, shadowOf(settings).getNextStartedActivity()).setup();
	}

	@Test
	public void pickedFacesAreSavedAndShownAgainCancelledChangesNothing() throws Exception {
		ActivityController<AddImage> controller = openFromSettings(R.id.rippleAddCubeImageForWallpaperSetting, AddImage.class);
		pick(controller.get(), R.id.imgFace0, Activity.RESULT_OK, Color.RED);
		pick(controller.get(), R.id.imgFace3, Activity.RESULT_OK, Color.GREEN);
		// This cancelled pick still carries an image, so only the result code keeps face5
		// unstored.
		pick(controller.get(), R.id.imgFace5, Activity.RESULT_CANCELED, Color.BLUE);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(controller.get());
		assertEquals(Color.RED, Images.savedColor(pref.getString("face0", null)));
		assertEquals(Color.GREEN, Images.savedColor(pref.getString("face3", null)));
		assertNull(pref.getString("face5", null));

		// recreate runs onCreate again, which must read the faces back from preferences.
		Activity reopened = controller.recreate().get();
		assertEquals(Color.RED, shownColor(reopened, R.id.imgFace0));
		assertEquals(Color.GREEN, shownColor(reopened, R.id.imgFace3));
		// With no stored face, onCreate sets no bitmap, and the test expects no drawable.
		assertNull(((ImageView) reopened.findViewById(R.id.imgFace5)).getDrawable());
	}

	private void pick(Activity activity, int slotId, int resultCode, int color) throws Exception {
		activity.findViewById(slotId).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		// A 40x40 PNG is smaller than FACE_SIZE, so AddImage decodes it at sample size 1.
		shadowOf(activity).receiveResult(pick, resultCode, new Intent().setData(Images.pickedImage(color)));
	}

	private int shownColor(Activity activity, int slotId) {
		// Pixel (1, 1) lies inside any picture the slot shows, and every test image is a single
		// colour.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(slotId)).getDrawable()).getBitmap().getPixel(1, 1);
	}

	@Test
	public void seekBarsShowDefaultsThenSavedValues() {
		ActivityController<CubeControl> controller = openFromSettings(R.id.rippleCubeControlForWallpaperSetting, CubeControl.class);
		SeekBar speed = (SeekBar) controller.get().findViewById(R.id.seekSpeed);
		SeekBar size = (SeekBar) controller.get().findViewById(R.id.seekSize);
		// Nothing is stored yet, so the bars show the service's defaults.
		assertEquals(CubeWallpaperService.DEFAULT_SPEED, speed.getProgress());
		assertEquals(CubeWallpaperService.DEFAULT_SIZE, size.getProgress());
		// setProgress from code fires onProgressChanged, which stores the value without checking
		// fromUser.
		speed.setProgress(7);
		size.setProgress(80);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(controller.get());
		assertEquals(7, pref.getInt("speed", -1));
		assertEquals(80, pref.getInt("size", -1));

		Activity reopened = controller.recreate().get();
		assertEquals(7, ((SeekBar) reopened.findViewById(R.id.seekSpeed)).getProgress());
		assertEquals(80, ((SeekBar) reopened.findViewById(R.id.seekSize)).getProgress());
	}
}
