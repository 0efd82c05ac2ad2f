package resource;

import module.Tools;
import module.WABETG;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class corresponding to Time Triggered Dispatching Schedulers. State machine:
 * DEADLINE_IDLE, PERIOD_IDLE, PERIOD_PROCESSING, BLOCKED
 * 
 */
public class TTD_Scheduler extends TTD_AbstractScheduler {

	/**
	 * Creates an instance of a TTD schedulable Resource.
	 * 
	 * @param policyNode
	 *            - the XML TTD node for this scheduler.
	 */
	public TTD_Scheduler(Node policyNode) {
		super(policyNode);
		Element policyElem = (Element) node;

		// A missing or zero worst case disables context switch time completely, even when avg or
		// best are given.
		long worst = 0L;
		if (policyElem.hasAttribute("Worst_Context_Switch"))
			worst = Tools.readLong(policyElem
					.getAttribute("Worst_Context_Switch"));
		if (worst != 0)
			setContextSwitch();
		long avg = 0L;
		if (policyElem.hasAttribute("Avg_Context_Switch"))
			avg = Tools.readLong(policyElem.getAttribute("Avg_Context_Switch"));
		long best = 0L;
		if (policyElem.hasAttribute("Best_Context_Switch"))
			best = Tools.readLong(policyElem
					.getAttribute("Best_Context_Switch"));
		// avg and best default to 0 when absent.
		if (worst != 0)
			contextSwitch = new WABETG(worst, avg, best);
		else
			contextSwitch = null;

	}

}
