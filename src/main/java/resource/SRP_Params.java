/*
 * Reads a thread's preemption level from its Preemption_Level attribute. An absent or non-integer
 * attribute makes Integer.parseInt throw NumberFormatException.
 */
package resource;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stack resource policy parameters of a thread.
 */
public class SRP_Params {

	private int preemptionLevel;

	public SRP_Params(Node node) {
		preemptionLevel = Integer.parseInt(((Element) node).getAttribute("Preemption_Level"));
	}

	public int preemptionLevel() {
		return preemptionLevel;
	}

	public String toString() {
		return "\nPreemption level = " + preemptionLevel;
	}
}
