package com.solberen.sukudo.beta;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Game clock in milliseconds. It counts only between start and stop, and while running it calls
 * the tick on the main thread about once a second.
 */
public class Timer {
	private static final long TICK = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick;
	/** Time counted before the current run. */
	private long elapsed;
	/** Uptime at start, or -1 while stopped. */
	private long startedAt = -1;

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			tick.run();
			handler.postDelayed(this, TICK);
		}
	};

	public Timer(Runnable tick) {
		this.tick = tick;
	}

	public long getTime() {
		if (startedAt < 0) {
			return elapsed;
		}
		return elapsed + SystemClock.uptimeMillis() - startedAt;
	}

	public void setTime(long time) {
		elapsed = time;
		if (startedAt >= 0) {
			startedAt = SystemClock.uptimeMillis();
		}
	}

	/**
	 * Starting a running clock changes nothing.
	 */
	public void start() {
		if (startedAt >= 0) {
			return;
		}
		startedAt = SystemClock.uptimeMillis();
		handler.postDelayed(ticker, TICK);
	}

	public void stop() {
		if (startedAt < 0) {
			return;
		}
		elapsed = getTime();
		startedAt = -1;
		handler.removeCallbacks(ticker);
	}
}
