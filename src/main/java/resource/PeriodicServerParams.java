/*
 * Extends priority-based parameters with a periodic server's capacity and replenishment period.
 * Missing attributes leave both at 0. Capacity starts at the initial capacity and the current
 * priority at the normal priority. The setters are how the remaining capacity and the priority in
 * force are changed during a run. The background priority is fixed at 0, and the replenishment
 * limit is reported as 0.
 */
package resource;

import module.Tools;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Periodic server parameters: a capacity that the server spends while it runs, given back every
 * replenishment period. Out of capacity it runs at its background priority, by default 0.
 */
public class PeriodicServerParams extends PriorityBasedParams {

	private long initialCapacity;
	private long replenishmentPeriod;
	/**
	 * Starts full at initialCapacity.
	 */
	private long currentCapacity;
	/**
	 * Starts at priority(), and this override of currentPriority() returns it in place of the
	 * fixed priority.
	 */
	private int currentPriority;

	public PeriodicServerParams(Node node) {
		super(node);
		Element elem = (Element) node;
		if (elem.hasAttribute("Initial_Capacity"))
			initialCapacity = Tools.readLong(elem.getAttribute("Initial_Capacity"));
		if (elem.hasAttribute("Replenishment_Period"))
			replenishmentPeriod = Tools.readLong(elem.getAttribute("Replenishment_Period"));
		currentCapacity = initialCapacity;
		currentPriority = priority();
	}

	public long initialCapacity() {
		return initialCapacity;
	}

	public long replenishmentPeriod() {
		return replenishmentPeriod;
	}

	public long currentCapacity() {
		return currentCapacity;
	}

	public void setCurrentCapacity(long capacity) {
		currentCapacity = capacity;
	}

	public int currentPriority() {
		return currentPriority;
	}

	public void setCurrentPriority(int priority) {
		currentPriority = priority;
	}

	public int backgroundPriority() {
		// Fixed at 0; the model file cannot set it.
		return 0;
	}

	/**
	 * 0: no limit.
	 */
	public int maxPendingReplenishment() {
		return 0;
	}

	public String toString() {
		return super.toString() + "\nInitial capacity = " + Tools.delimit(initialCapacity)
				+ "\nReplenishment period = " + Tools.delimit(replenishmentPeriod);
	}
}
