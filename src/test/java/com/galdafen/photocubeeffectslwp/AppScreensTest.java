/*
 * Robolectric tests that start the launcher, settings and gallery screens, click their controls,
 * and check the intents started, the Base64 "bg" preference and what is shown. Picked images
 * arrive through receiveResult, and assertOpens reduces each started intent to one string for
 * comparison.
 */
package com.galdafen.photocubeeffectslwp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The splash, settings and background-gallery screens; the first test is also the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

	/**
	 * The store search link that both "get more" controls must open.
	 */
	private static final String MORE = "market://search?q=pub:Sample Publisher";

	@Test
	public void launcherOpensSettingsAndStore() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher class is read from the manifest's launch intent, so the test follows
		// whichever activity is declared there.
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();
		assertSame(Typeface.DEFAULT_BOLD, ((TextView) splash.findViewById(R.id.tvHeaderTitle)).getTypeface());
		assertOpens(splash, R.id.btnStart, CubeWallpaperSetting.class.getName());
		assertOpens(splash, R.id.imgGetMore, MORE);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void backgroundFromGallerySavedAsBase64UnlessCancelled() throws Exception {
		Activity activity = Robolectric.setupActivity(CubeWallpaperSetting.class);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		activity.findViewById(R.id.rippleBgForWallpaperSetting).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		// A cancelled pick carries no data and must leave "bg" unset.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(pref.getString("bg", null));

		// A text file fails to decode, so nothing is stored, and the progress dialog must still
		// close.
		pickAndWait(activity, pick, Uri.fromFile(File.createTempFile("notImage", ".txt")));
		assertNull(pref.getString("bg", null));

		pickAndWait(activity, pick, Images.pickedImage(Color.BLUE));
		assertEquals(Color.BLUE, Images.savedColor(pref.getString("bg", null)));

		File portrait = File.createTempFile("portrait", ".jpg");
		try (FileOutputStream out = new FileOutputStream(portrait)) {
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(portrait.getPath());
		// EXIF orientation 6 is a quarter turn. The saved picture is expected at 10x20, meaning
		// the 40x20 pixels turned upright to 20x40 and then halved.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		pickAndWait(activity, pick, Uri.fromFile(portrait));
		Bitmap saved = Utility.decodeBase64(pref.getString("bg", null));
		assertEquals("10x20", saved.getWidth() + "x" + saved.getHeight());
	}

	private void pickAndWait(Activity activity, Intent pick, Uri picked) throws InterruptedException {
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Dialog progress = ShadowDialog.getLatestDialog();
		// Each pass sleeps 10 ms and runs the main looper's queued work, for at most 500 passes or
		// about 5 s, so the dialog has time to close before the assertion.
		for (int i = 0; i < 500 && progress.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(progress.isShowing());
	}

	@Test
	public void settingsRowsOpenTheirScreens() {
		// The app's own store page, which both share and rate must carry.
		String store = "market://details?id=com.galdafen.photocubeeffectslwp";
		assertSettingsOpens(R.id.rippleAppBgForWallpaperSetting, GalleryActivity.class.getName());
		assertSettingsOpens(R.id.rippleAddCubeImageForWallpaperSetting, AddImage.class.getName());
		assertSettingsOpens(R.id.rippleCubeControlForWallpaperSetting, CubeControl.class.getName());
		assertSettingsOpens(R.id.rippleGetMore, MORE);
		assertSettingsOpens(R.id.ivGetMoreForWallpaperSetting, MORE);
		assertSettingsOpens(R.id.rippleShare, store);
		assertSettingsOpens(R.id.rippleRateus, store);
		assertSettingsOpens(R.id.btnSetAsWallpaperForWallpaperSetting, CubeWallpaperService.class.getName());
	}

	/** On a new screen the first click goes through the loaded interstitial's onAdClosed, the second straight on. */
	private void assertSettingsOpens(int viewId, String expected) {
		Activity activity = Robolectric.setupActivity(CubeWallpaperSetting.class);
		assertOpens(activity, viewId, expected);
		assertOpens(activity, viewId, expected);
	}

	private void assertOpens(Activity activity, int viewId, String expected) {
		activity.findViewById(viewId).performClick();
		// getNextStartedActivity removes the intent it returns, so the second click in
		// assertSettingsOpens is checked on its own intent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		ComponentName wallpaper = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		// Takes the first value present: the component class for an in-app screen, the data for a
		// store link, the live wallpaper component, and otherwise EXTRA_TEXT for a share intent
		// with none of these.
		assertEquals(expected, intent.getComponent() != null ? intent.getComponent().getClassName()
				: intent.getData() != null ? intent.getDataString()
				: wallpaper != null ? wallpaper.getClassName() : intent.getStringExtra(Intent.EXTRA_TEXT));
		// A wallpaper intent must also use the change-live-wallpaper action.
		if (wallpaper != null) assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
	}

	@Test
	public void galleryMarksShowsAndSavesSelectedBackground() {
		Activity activity = Robolectric.setupActivity(GalleryActivity.class);
		Gallery gallery = (Gallery) activity.findViewById(R.id.gallery);
		assertEquals(5, gallery.getAdapter().getCount());
		gallery.setSelection(2);
		// Idling runs the work that the selection queued on the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		ImageView switcher = (ImageView) activity.findViewById(R.id.switcher);
		assertEquals(R.drawable.bg3, shadowOf(switcher.getDrawable()).getCreatedFromResId());
		assertEquals(activity.getResources().getColor(R.color.AliceBlue),
				((ColorDrawable) gallery.getSelectedView().getBackground()).getColor());
		// Only the selected item is marked; the others stay transparent.
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) gallery.getChildAt(0).getBackground()).getColor());

		activity.findViewById(R.id.btnBackground).performClick();
		String saved = PreferenceManager.getDefaultSharedPreferences(activity).getString("bg", null);
		// Compares a corner pixel of the bg3 resource with pixel (1, 1) of the stored picture.
		assertEquals(Utility.getAppsBg(R.drawable.bg3, activity).getPixel(0, 0), Images.savedColor(saved));
		assertEquals("Background Set Successfully !", ShadowToast.getTextOfLatestToast());
	}
}
