/*
 * Drives the activity under Robolectric with real touch and back-key dispatch, then checks the
 * screen number, the scores, the sound pool playbacks, vibration and the saved preferences.
 * Helpers tap the center of a screen band, step the game by hand instead of on the thread, and
 * record drawn text with a Canvas. quietGame stops all spawning, so tests can place a plank,
 * balloon or log at y=150 in the path of the arrow going up the middle. The private fields of
 * Sound are read by reflection.
 */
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
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class BubbleTackleTest {
	ActivityController<BubbleTackle> c;
	BubbleTackle a;
	BubbleView v;
	ShadowSoundPool pool;

	void launch() throws Exception {
		c = Robolectric.buildActivity(BubbleTackle.class).setup();
		a = c.get();
		v = a.mBubbleView;
		// The pool comes from the view's Sound, so tests can check which raw resources played and
		// whether they looped.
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
		// Taps the vertical center of band i of n, at y=h*(2i+1)/(2n); for example, i=4 and n=5
		// give 0.9h, which the menu's y*5/h maps to 4.
		touch(10, v.getHeight() * (2 * i + 1) / (2 * n));
	}

	void back() {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	void steps(int n) {
		// Calls step directly, so a test controls exactly how many frames pass.
		for (int i = 0; i < n; i++) v.step();
	}

	List<String> texts() {
		List<String> t = new ArrayList<>();
		// Overrides only drawText, so it collects the score strings in the order they are drawn.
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
		// Opens the confirm screen, then taps its left half, which calls destroyApp.
		band(4, 5);
		touch(10, 10);
	}

	// a game on which nothing comes by itself
	void quietGame() {
		band(0, 5);
		v.rnd = new Random() {
			@Override
			public int nextInt(int n) {
				// n-1 makes every spawn roll fail: 59 stays above any level below 59, and 199 and
				// 149 are never 0. It is set after band(0,5), so newGame has already cleared the
				// lists.
				return n - 1;
			}
		};
	}

	void shoot() {
		// atan2(h-30,0) is exactly 90 degrees.
		touch(v.getWidth() / 2, 10);//straight up
	}

	Block plank() {
		Block k = new Block();
		// The plank is 60 px wide and centered on the middle column the arrow flies up.
		k.x = v.getWidth() / 2 - 30;
		k.y = 150;
		v.blocks.add(k);
		return k;
	}

	balloon balloon(boolean small, boolean bad) {
		balloon b = new balloon();
		b.bsmall = small;
		b.bbad = bad;
		b.x = v.getWidth() / 2;
		b.y = 150;
		v.balloons.add(b);
		return b;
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
		// A loop value of -1 repeats the music without end.
		assertEquals(-1, pool.getResourcePlaybacks(R.raw.s0).get(0).loop);
		band(4, 5);
		assertEquals(CONFIRM, v.scr);
		// A tap on the right half falls through touch to the menu, so the thread keeps running.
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
		c.pause().stop().destroy();
		//the system's destroy frees and saves as well
		launch();
		v.maxscore = 9;
		c.pause().stop().destroy();
		assertNull(sound("mSoundPoolMap"));
		assertEquals(9, a.getPreferences(0).getInt("maxscore", 0));
	}

	@Test
	public void bootAsksForNotification() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling the main looper delivers the broadcast to the app's receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("loadNotification YOUR_SECTION_ID_1"));
	}

	@Test
	public void optionsSwitchAndOutliveRelaunch() throws Exception {
		launch();
		band(1, 5);
		assertEquals(OPTION, v.scr);
		// Music never started, since nothing called surfaceCreated, so turning it off plays
		// nothing; turning it on again starts the loop.
		band(0, 4);
		assertFalse(pool.wasResourcePlayed(R.raw.s0));
		band(0, 4);
		assertEquals(-1, pool.getResourcePlaybacks(R.raw.s0).get(0).loop);
		band(1, 4);
		band(2, 4);
		band(3, 4);
		assertEquals(MENU, v.scr);
		quietGame();
		Block k = plank();
		shoot();
		steps(30);
		assertTrue(k.bcrush);
		assertFalse(pool.wasResourcePlayed(R.raw.s1) || pool.wasResourcePlayed(R.raw.s3));
		// With effects and vibration off, the plank hit makes no sound and no vibration.
		assertFalse(shadowOf(v.vibe).isVibrating());
		back();
		// From the in-game menu, the lower half drops back to the menu before the exit.
		touch(10, v.getHeight() - 10);
		exit();
		launch();
		// Music is on and effects and vibration are off, read back from the preferences.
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

	@Test
	public void playShootsBalloonsUntilAPlankLands() throws Exception {
		launch();
		band(0, 5);
		assertEquals(PLAY, v.scr);
		// A fixed seed makes the spawns, and so the outcome, repeatable.
		v.rnd = new Random(5);
		for (int i = 0; i < 5000 && v.scr == PLAY; i++) {
			v.step();
			for (balloon b : v.balloons)
				if (v.score == 0 && i % 5 == 0 && !b.bcrush && b.y < v.getHeight() - 100) touch(b.x, b.y - 3 * b.speed);
		}
		assertEquals(RESULT, v.scr);
		assertTrue(v.score > 0 && v.bal.shotcount > 0);
		assertTrue(pool.wasResourcePlayed(R.raw.s1) && pool.wasResourcePlayed(R.raw.s2));
		assertEquals(List.of("Score " + v.score, "Level " + v.level, "Time " + v.passedTime), texts());
		int[] records = {v.score, v.level, v.passedTime};
		touch(10, 10);
		assertEquals(MENU, v.scr);
		exit();
		launch();
		// The finished game's figures became the records saved at exit.
		assertArrayEquals(records, new int[] {v.maxscore, v.maxlevel, v.maxpassedTime});
	}

	@Test
	public void inGameMenuPausesContinuesOrDrops() throws Exception {
		launch();
		band(0, 5);
		steps(20);
		assertEquals(List.of("Score 0", "Level 1", "Time 1"), texts());
		back();
		assertEquals(INMENU, v.scr);
		// step does nothing away from PLAY, so these 40 calls add no time.
		steps(40);
		touch(10, 10);
		assertEquals(PLAY, v.scr);
		steps(20);
		// 20 plus 20 PLAY frames make 2 seconds.
		assertEquals(2, v.passedTime);
		v.surfaceDestroyed(v.getHolder());
		assertEquals(INMENU, v.scr);
		touch(10, v.getHeight() - 10);
		assertEquals(MENU, v.scr);
		// Records are taken only on the result screen, so a dropped game leaves them at 0.
		assertEquals(0, v.maxpassedTime);
	}

	@Test
	public void balloonsScoreBySizeAndKindNeverBelowZeroAndRaiseTheLevel() throws Exception {
		launch();
		quietGame();
		v.score = 0;
		boolean[][] kinds = {{false, true}, {true, false}, {false, false}, {true, true}};//small, bad
		// A big bad balloon from 0 stays at 0, a small good one adds 2, a big good one adds 1 and
		// a small bad one takes 2: 0, 2, 3, 1.
		int[] scores = {0, 2, 3, 1};
		for (int i = 0; i < 4; i++) {
			balloon b = balloon(kinds[i][0], kinds[i][1]);
			shoot();
			steps(18);
			assertTrue(b.bcrush);
			assertEquals(scores[i], v.score);
			// Enough steps for the 9 burst frames to pass, so the balloon is removed.
			steps(12);
			assertFalse(v.balloons.contains(b));
		}
		v.score = 19;
		balloon(false, false);
		shoot();
		steps(30);
		// 19 plus a big good balloon reaches 20, which is level 1 times 20.
		assertEquals(2, v.level);
	}

	@Test
	public void plankBreaksWithTheArrowInIt() throws Exception {
		launch();
		quietGame();
		Block k = plank();
		shoot();
		steps(18);
		assertTrue(k.bcrush && v.arrows.get(0).bblock);
		assertEquals(1, v.score);
		assertTrue(pool.wasResourcePlayed(R.raw.s3));
		assertTrue(shadowOf(v.vibe).isVibrating());
		// The hit starts both counters together, so the plank and the arrow go on the same step.
		steps(9);
		assertTrue(v.blocks.isEmpty() && v.arrows.isEmpty());
	}

	@Test
	public void arrowInALogDriftsWithItAndHitsNothingMore() throws Exception {
		launch();
		quietGame();
		Wood o = new Wood();
		o.x = v.getWidth() / 2 - 40;
		o.y = 150;
		o.speed = 1;
		v.woods.add(o);
		balloon b = balloon(false, false);
		// The balloon sits above the log, so only an arrow that got past the log could pop it.
		b.y = 100;
		shoot();
		steps(18);
		Arrow a = v.arrows.get(0);
		assertTrue(a.bwood);
		int dx = a.x - o.x;
		steps(20);
		// The gap stays the same, so the arrow moves with the log.
		assertEquals(dx, a.x - o.x);
		assertFalse(b.bcrush);
		steps(200);
		// The log and the arrow drift off the right edge and are removed.
		assertTrue(v.woods.isEmpty() && v.arrows.isEmpty());
	}
}
