/*
 * Robolectric tests that the manifest declares the service as a live wallpaper with the settings
 * screen, and that a drawn frame shows the background and the front photo but not the back one.
 */
package com.galdafen.photocubeeffectslwp;

import static org.junit.Assert.*;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CubeWallpaperServiceTest {

	@Test
	public void resolvesAsLiveWallpaperWithSettingsScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ResolveInfo service = context.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
		// WallpaperInfo reads the service's wallpaper meta-data from the first matching service.
		WallpaperInfo info = new WallpaperInfo(context, service);
		assertEquals(CubeWallpaperService.class.getName(), info.getServiceName());
		assertEquals(CubeWallpaperSetting.class.getName(), info.getSettingsActivity());
	}

	@Test
	public void frameShowsBackgroundAndFacingPhotoOnly() throws Exception {
		CubeWallpaperService.CubeEngine engine =
				(CubeWallpaperService.CubeEngine) Robolectric.setupService(CubeWallpaperService.class).onCreateEngine();
		// onCreate registers the preference listener, so the commit below reaches the engine and
		// reloads its bitmaps.
		engine.onCreate(null);
		// Speed 0 keeps angle at 0 on the first draw, so face0 faces the viewer.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("bg", Utility.encodeTobase64(Images.solid(Color.BLUE)))
				.putString("face0", Utility.encodeTobase64(Images.solid(Color.RED)))
				.putString("face1", Utility.encodeTobase64(Images.solid(Color.YELLOW)))
				.putString("face2", Utility.encodeTobase64(Images.solid(Color.GREEN)))
				.putInt("speed", 0).commit();

		Bitmap frame = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		// With half at 75, the front face covers rows of about 146 to 313 around the centre (150,
		// 200), while (2, 2) lies outside the cube.
		engine.draw(new Canvas(frame));
		assertEquals(Color.BLUE, frame.getPixel(2, 2));
		assertEquals(Color.RED, frame.getPixel(150, 200));
		int[] pixels = new int[300 * 400];
		frame.getPixels(pixels, 0, 300, 0, 0, 300, 400);
		for (int pixel : pixels) assertFalse(pixel == Color.GREEN); // the back face is not drawn

		// Each draw adds speed to angle, so the next frame moves from 0 to 90.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("speed", 90).commit();
		engine.draw(new Canvas(frame)); // a quarter turn brings face1 to the front
		assertEquals(Color.YELLOW, frame.getPixel(150, 200));
	}
}
