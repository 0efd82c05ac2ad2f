package eventmonitor;

import core.Clock;

import flow.FlowEndPoint;
import flow.FlowEvent;

/** In TRAN segmets, model the fact that the next event has to wait if the event has arrived
 * before the current segment was finished. 
 */
public class BlockingTimeMonitor extends Statistical_EM {
	/**
	 * Holds the largest blocking time seen so far. The first event always overwrites it, so its
	 * starting value never shows in the results.
	 */
	private long maxBlockingTime = 0;
	private long acumBlockingTime = 0;
	private long numEvents = 0;
	public BlockingTimeMonitor(FlowEndPoint fep) {
		super(fep);
		
	}

	@Override
	public void event(FlowEvent fev) {
		acumBlockingTime += fev.blockingTime();
		numEvents += 1;
		// The first event seeds the maximum, even when its blocking time is zero.
		if (numEvents == 1) maxBlockingTime = fev.blockingTime();
		else {
			if (fev.blockingTime() > maxBlockingTime) maxBlockingTime = fev.blockingTime();
		}
	}
	
	/**
	 * Blocking Times are indicated within the Results Frame`s title  
	 */
	@Override
	public String simTimingResultsAttr(String offset) {
		// With no events this returns no attributes and never divides by zero.
		if (numEvents != 0) {
			// The average uses integer division: an accumulated 10 over 3 events gives 3.
			return "\n" + offset + "Max_Blocking_Time=\"" + 
		       				Clock.timeSeconds(maxBlockingTime) +
		       				"\" Avg_Blocking_Time=\"" +
		       				Clock.timeSeconds(acumBlockingTime / numEvents) + "\"";
		} else {
			return "";
		}
	}

	@Override
	public String simTimingResultsElem(String offset) {
		return "";
	}
}
