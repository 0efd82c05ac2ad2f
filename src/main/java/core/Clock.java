/*
 * Keeps simulated time as a static nanosecond count together with a priority queue of pending
 * callbacks. addTimedEvent stamps each event with its due time and a rising insertion number, so
 * compareTo orders events by time and then by insertion. nextTimedEvent polls the earliest event
 * and moves the clock to it. All state is static, so reset must run before each new simulation.
 */
package core;

import java.util.PriorityQueue;

/**
 * Simulated time, as a count of nanoseconds, and the list of pending timed events. Events due at
 * one instant fire in the order they were added.
 */
public class Clock {

	private static long currentTime = 0;
	private static long numAdded = 0;
	private static PriorityQueue<TimedEvent> timedEvents = new PriorityQueue<TimedEvent>();

	private static class TimedEvent implements Comparable<TimedEvent> {
		private final long time;
		private final long order;
		private final Timed timed;

		private TimedEvent(long time, long order, Timed timed) {
			this.time = time;
			this.order = order;
			this.timed = timed;
		}

		public int compareTo(TimedEvent other) {
			if (time != other.time)
				return Long.compare(time, other.time);
			return Long.compare(order, other.order);
		}
	}

	public static long currentTime() {
		return currentTime;
	}

	/**
	 * Schedules t.update() at currentTime()+delay.
	 */
	public static void addTimedEvent(long delay, Timed t) {
		// The order number breaks ties: two events added with delay 0 at time 5 fire in the order
		// they were added.
		timedEvents.add(new TimedEvent(currentTime + delay, numAdded++, t));
	}

	/**
	 * Removes every pending event of t.
	 */
	public static void cancelTimedEvent(Timed t) {
		// Compares by identity, so only events scheduled for this exact object are removed.
		timedEvents.removeIf(e -> e.timed == t);
	}

	public static double timeSeconds(long time) {
		return time / 1e9;
	}

	/**
	 * Takes the earliest pending event and advances the time to it; null when none is left.
	 */
	static Timed nextTimedEvent() {
		TimedEvent e = timedEvents.poll();
		if (e == null)
			return null;
		// Time jumps straight to the due time, with nothing simulated in between.
		currentTime = e.time;
		return e.timed;
	}

	static void reset() {
		currentTime = 0;
		numAdded = 0;
		timedEvents.clear();
	}
}
