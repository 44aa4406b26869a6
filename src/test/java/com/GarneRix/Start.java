/*
 * Launches the activity with native graphics and makes the surface calls by hand, so the game
 * thread starts and runs for three seconds. It then renders the current screen to
 * target/screen.png and prints the screen's image name, the options and the records, then exits
 * through destroyApp.
 */
package com.GarneRix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// Starts the game as a phone would: mvn -q test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		BubbleTackle a = Robolectric.buildActivity(BubbleTackle.class).setup().get();
		BubbleView v = a.mBubbleView;
		//the surface's calls, which Robolectric's holder never makes
		v.surfaceCreated(v.getHolder());
		v.surfaceChanged(v.getHolder(), PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
		// Three seconds is at most about 60 frames at the thread's 50 ms sleep.
		Thread.sleep(3000);
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.Draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("target/screen.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		// pics[v.scr] gives the background resource of the screen being shown.
		System.out.println("screen " + a.getResources().getResourceEntryName(BubbleView.pics[v.scr])
			+ ", options " + Arrays.toString(v.option) + ", records: score " + v.maxscore
			+ ", level " + v.maxlevel + ", time " + v.maxpassedTime);
		a.destroyApp();
	}
}
