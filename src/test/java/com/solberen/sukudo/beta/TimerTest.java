/*
 * Drives Timer with a counting tick: before start the time stays zero with no ticks; setTime(2000)
 * and a doubled start followed by 3000 ms give 5000 ms and three ticks, and after stop both the
 * time and the tick count stay put.
 */
package com.solberen.sukudo.beta;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

	@Test
	public void countsAndTicksOnlyWhileStarted() {
		final int[] ticks = { 0 };
		Timer timer = new Timer(new Runnable() {
			@Override
			public void run() {
				ticks[0]++;
			}
		});
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(0, timer.getTime());
		assertEquals(0, ticks[0]);

		timer.setTime(2000);
		timer.start();
		timer.start();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(5000, timer.getTime());
		assertEquals(3, ticks[0]);

		timer.stop();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(5000, timer.getTime());
		assertEquals(3, ticks[0]);
	}
}
