package resource;

import org.w3c.dom.Node;

/**
 * Class corresponding to Time Triggered Dispatching Schedulers with Priority-Based behavior.
 * State machine: DEADLINE_IDLE, PERIOD_IDLE, PERIOD_PROCESSING
 * 
 */
public class TTD_PB_Scheduler extends TTD_AbstractScheduler {

	/**
	 * Creates an instance of a TTD schedulable Resource.
	 * 
	 * @param policyNode
	 *            - the XML TTD node for this scheduler.
	 */
	public TTD_PB_Scheduler(Node policyNode) {
		// Adds no state; all parsing is done by TTD_AbstractScheduler.
		super(policyNode);
	}
}
