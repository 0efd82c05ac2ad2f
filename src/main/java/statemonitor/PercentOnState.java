/*
 * Adds up, per state, the time between the resource's state changes. The interval still open is
 * counted only when results are asked for.
 */
package statemonitor;

import core.Clock;

import java.util.HashMap;
import java.util.Map;

import resource.Resource;

/**
 * Measures the time the resource spends in each state since time 0.
 */
public class PercentOnState extends StateMonitor {

	private Map<Integer, Long> timeOnState = new HashMap<Integer, Long>();
	private int lastState;
	private long lastChange;

	public PercentOnState(Resource hostRsrc) {
		super(hostRsrc);
		lastState = hostRsrc.currentState();
		lastChange = Clock.currentTime();
	}

	public void state(int state) {
		timeOnState.merge(lastState, Clock.currentTime() - lastChange, Long::sum);
		lastState = state;
		lastChange = Clock.currentTime();
	}

	/**
	 * The percentage of the time simulated so far spent in the state.
	 */
	public double utilizationResults(int state) {
		// For example, with state 1 from 0 to 3 and state 2 since 3, asked at 4: state 1 gives 100
		// * 3 / 4 = 75 and state 2 gives 25.
		long time = timeOnState.getOrDefault(state, 0L);
		if (state == lastState)
			time += Clock.currentTime() - lastChange;
		// At time 0 nothing has elapsed, so 0 is returned instead of dividing by zero.
		if (Clock.currentTime() == 0)
			return 0;
		return 100.0 * time / Clock.currentTime();
	}
}
