package timers;

import org.w3c.dom.Node;

/**
 * This class models clock sinchronization within an <code>Scheduler</code>
 * 
 */
public class ClockSynchronizationObject extends TimingObject {
	/** Last synchronization time offset */
	private long localOffset = precision;

	/**
	 * Set once at construction from precision; nothing in this class changes it afterwards.
	 */
	public long localOffset() {
		return localOffset;
	}

	/**
	 * Initializes a Synchronization timer from information contained in the
	 * input node.
	 * 
	 * @param node
	 *            containing the information for this timer.
	 */
	protected ClockSynchronizationObject(Node node) {
		// Field initializers run after this call, so localOffset takes whatever precision the
		// superclass has set.
		super(node);
	}

	/**
	 * Nothing here is scaled by the owner's speed factor.
	 */
	public void denormalize() {}

	/**
	 * Retrieves all object information in a String format, for the use by the
	 * toString method of other classes.
	 * 
	 * @return a string containing all timer information.
	 */
	public String toString() {
		String s;

		s = super.toString();
		s += "\nPrecision = " + precision;

		s = s.replaceAll("\n", "\n\t");
		s = "\n\nSynchronization timer:" + s;
		return s;
	}
}
