/*
 * Reads the periodic-server parameters plus a background priority and a maximum count of pending
 * replenishments from a sporadic server XML element; SporadicSchedulableResource demotes the
 * server to that priority when its budget is empty or the pending count reaches the maximum.
 */
package resource;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * RMA sporadic server scheduling parameters
 * 
 *
 */
public class SporadicServerParams extends PeriodicServerParams {

	private int backgroundPriority;
	private int maxPendingReplenishments;

	public int backgroundPriority() {
		return backgroundPriority;
	}

	public void setBackgroundPriority(int backgroundPriority) {
		this.backgroundPriority = backgroundPriority;
	}

	public int maxPendingReplenishment() {
		return maxPendingReplenishments;
	}

	public void setMaxPendingReplenishments(int maxPendingReplenishments) {
		this.maxPendingReplenishments = maxPendingReplenishments;
	}

	public SporadicServerParams(Node node) {
		super(node);
		Element elem = (Element) node;
		// A missing attribute leaves its field at 0, and a non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		if (elem.hasAttribute("Background_Priority"))
			this.backgroundPriority = Integer.parseInt(elem
					.getAttribute("Background_Priority"));
		if (elem.hasAttribute("Max_Pending_Replenishments"))
			this.maxPendingReplenishments = Integer.parseInt(elem
					.getAttribute("Max_Pending_Replenishments"));
	}

	public String toString() {
		String text = "\nBackground priority = " + backgroundPriority
				+ "\nMax pending replenishments = " + maxPendingReplenishments;
		// Every line of the inherited and local text is indented one tab under the heading.
		return "\nSporadic server params:"
				+ (super.toString() + text).replaceAll("\n", "\n\t");
	}
}
