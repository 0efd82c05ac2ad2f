/*
 * Draws a time from a mix of two uniform ranges whose mean equals the clamped average.
 */
package module;

import java.util.Random;

/**
 * Draws times between the best and the worst whose mean is the average: uniform between best
 * and average with probability (worst-avg)/(worst-best), else uniform between average and worst.
 */
public class WABETG extends ETG {

	private static Random random = new Random();

	private long worst;
	private long avg;
	private long best;

	public WABETG(long worst, long avg, long best) {
		this.worst = worst;
		this.avg = avg;
		this.best = best;
	}

	public long next() {
		// A range of width zero or less always gives the worst time.
		if (worst <= best)
			return worst;
		// An average outside [best, worst] is clamped. With worst 10, avg 4 and best 2, the lower
		// range 2..4 (mean 3) is taken with probability 6/8 and the upper range 4..10 (mean 7)
		// otherwise, so 0.75·3 + 0.25·7 = 4.
		long mean = Math.max(best, Math.min(avg, worst));
		if (random.nextDouble() * (worst - best) < worst - mean)
			return best + Math.round(random.nextDouble() * (mean - best));
		return mean + Math.round(random.nextDouble() * (worst - mean));
	}

	public void denormalize(double factor) {
		// A factor of 2 halves each time, for example from 2000000 to 1000000 ns.
		worst = Math.round(worst / factor);
		avg = Math.round(avg / factor);
		best = Math.round(best / factor);
	}

	public String toString() {
		return "\nWorst = " + Tools.delimit(worst) + "\nAvg = " + Tools.delimit(avg) + "\nBest = "
				+ Tools.delimit(best);
	}
}
