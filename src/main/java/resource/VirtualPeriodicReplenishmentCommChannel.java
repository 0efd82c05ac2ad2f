/*
 * Adds a budget, period and deadline, read from a virtual communication channel XML element, to
 * the base reservation parameters of its subclasses.
 */
package resource;

import module.Tools;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Abstract class describing the RMA parameters of a periodic replenishment
 * virtual communication channel.
 * 
 *
 */
public abstract class VirtualPeriodicReplenishmentCommChannel extends
		VirtualCommChannelParams {

	private int budget;
	private long period;
	private long deadline;

	protected VirtualPeriodicReplenishmentCommChannel(Node node) {
		super(node);
		Element elem = (Element) node;
		// Each attribute is optional and defaults to 0; Budget is parsed as int, while Period and
		// Deadline go through Tools.readLong.
		if (elem.hasAttribute("Budget"))
			this.budget = Integer.parseInt(elem.getAttribute("Budget"));
		if (elem.hasAttribute("Period"))
			this.period = Tools.readLong(elem.getAttribute("Period"));
		if (elem.hasAttribute("Deadline"))
			this.deadline = Tools.readLong(elem.getAttribute("Deadline"));
	}
}
