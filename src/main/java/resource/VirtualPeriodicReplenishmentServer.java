/*
 * Reads the server parameters from the model element: Budget as an int, and Period and Deadline
 * through Tools.readLong. Each absent attribute leaves its field at 0.
 */
package resource;

import module.Tools;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Abstract class describing the parameters of a periodic replenishment virtual server.
 */
public abstract class VirtualPeriodicReplenishmentServer extends VirtualResourceParams {

	private int budget;
	private long period;
	private long deadline;

	protected VirtualPeriodicReplenishmentServer(Node node) {
		super(node);
		Element elem = (Element) node;
		if (elem.hasAttribute("Budget"))
			this.budget = Integer.parseInt(elem.getAttribute("Budget"));
		if (elem.hasAttribute("Period"))
			this.period = Tools.readLong(elem.getAttribute("Period"));
		if (elem.hasAttribute("Deadline"))
			this.deadline = Tools.readLong(elem.getAttribute("Deadline"));
	}
}
