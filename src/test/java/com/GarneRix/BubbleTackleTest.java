package com.GarneRix;

import static com.GarneRix.BubbleView.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class BubbleTackleTest {
	BubbleTackle a;
	BubbleView v;
	ShadowSoundPool pool;

	void launch() throws Exception {
		a = Robolectric.buildActivity(BubbleTackle.class).setup().get();
		v = a.mBubbleView;
		pool = shadowOf((SoundPool) sound("mSoundPool"));
	}

	Object sound(String name) throws Exception {
		Field f = Sound.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(v.snd);
	}

	void touch(int x, int y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	void band(int i, int n) {
		touch(10, v.getHeight() * (2 * i + 1) / (2 * n));
	}

	void back() {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	List<String> texts() {
		List<String> t = new ArrayList<>();
		v.Draw(new Canvas() {
			@Override
			public void drawText(String s, float x, float y, Paint p) {
				t.add(s);
			}
		});
		return t;
	}

	boolean logged(String msg) {
		return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals(msg));
	}

	void exit() {
		band(4, 5);
		touch(10, 10);
	}

	@Test
	public void launchShowsMenuWithStateFromEmptyPreferences() throws Exception {
		launch();
		assertSame(v, a.findViewById(R.id.bubbleView));
		assertEquals(MENU, v.scr);
		assertArrayEquals(new int[] {0, 0, 0}, v.option);
		assertEquals(1, v.maxlevel);
		assertEquals(0, v.maxscore + v.maxpassedTime);
		assertTrue(logged("initSDK"));
	}

	@Test
	public void exitAsksThenFreesAndSaves() throws Exception {
		launch();
		v.surfaceCreated(v.getHolder());
		assertEquals(-1, pool.getResourcePlaybacks(R.raw.s0).get(0).loop);
		band(4, 5);
		assertEquals(CONFIRM, v.scr);
		touch(v.getWidth() - 10, 10);
		assertEquals(MENU, v.scr);
		assertTrue(v.getThread().isAlive());
		v.maxscore = 7;
		exit();
		assertTrue(a.isFinishing());
		assertFalse(v.getThread().isAlive());
		assertTrue(logged("destroyAd YOUR_SECTION_ID_2"));
		assertNull(sound("mSoundPoolMap"));
		assertEquals(7, a.getPreferences(0).getInt("maxscore", 0));
		assertTrue(a.getPreferences(0).contains("vibration_option"));
	}

	@Test
	public void bootAsksForNotification() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("loadNotification YOUR_SECTION_ID_1"));
	}

	@Test
	public void optionsSwitchAndOutliveRelaunch() throws Exception {
		launch();
		band(1, 5);
		assertEquals(OPTION, v.scr);
		band(0, 4);
		assertFalse(pool.wasResourcePlayed(R.raw.s0));
		band(0, 4);
		assertEquals(-1, pool.getResourcePlaybacks(R.raw.s0).get(0).loop);
		band(1, 4);
		band(2, 4);
		band(3, 4);
		assertEquals(MENU, v.scr);
		exit();
		launch();
		assertArrayEquals(new int[] {0, 1, 1}, v.option);
	}

	@Test
	public void helpTurnsItsPage() throws Exception {
		launch();
		band(2, 5);
		assertEquals(HELP, v.scr);
		touch(10, 10);
		assertEquals(HELP1, v.scr);
		touch(10, 10);
		assertEquals(MENU, v.scr);
	}

	@Test
	public void recordsShowTheSavedFigures() throws Exception {
		launch();
		v.maxscore = 41;
		v.maxlevel = 3;
		v.maxpassedTime = 95;
		band(3, 5);
		assertEquals(SCORE, v.scr);
		assertEquals(List.of("Score 41", "Level 3", "Time 95"), texts());
		touch(10, 10);
		assertEquals(MENU, v.scr);
	}

	@Test
	public void backReturnsToMenu() throws Exception {
		launch();
		back();
		assertEquals(CONFIRM, v.scr);
		back();
		assertEquals(MENU, v.scr);
		for (int i = 1; i < 4; i++) {
			band(i, 5);
			back();
			assertEquals(MENU, v.scr);
		}
		band(2, 5);
		touch(10, 10);
		back();
		assertEquals(MENU, v.scr);
	}
}
