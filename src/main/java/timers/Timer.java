package timers;

import module.ETG;
import module.Tools;
import module.WABETG;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import resource.RegularProcessor;

/**
 * This abstract class sets the basis of all timers composing the timer scheduling
 * model.
 * 
 */
public abstract class Timer extends TimingObject {
	/** Processor to which this timer belongs */
	protected RegularProcessor owner;

	/** Overhead to trigger this object */
	private ETG overhead;

	/** Indicates if this timer is locally synchronized */
	private boolean isLocallySynchronized;

	/**
	 * Returns the owner processor
	 * @return processor resource
	 */
	public RegularProcessor owner() {
		return owner;
	}

	/**
	 * Sets the owner processor
	 * @param owner processor resource
	 */
	public void setOwner(RegularProcessor owner) {
		this.owner = owner;
	}

	/**
	 * Returns the overhead time associated to this timer
	 * @return overhead model
	 */
	public ETG overhead() {
		return overhead;
	}

	/**
	 * Assigns the overhead expected to be spent by this timer
	 * @param overhead ETG with the overhead model
	 */
	public void setOverhead(ETG overhead) {
		this.overhead = overhead;
	}

	/**
	 * Indicates if the object is locally synchronized
	 * @return true if locally synchronized, false otherwise
	 */
	public boolean isLocallySynchronized() {
		return isLocallySynchronized;
	}

	/**
	 * Initializes a <code>Timer</code> object.
	 * 
	 * @param node
	 *            the node containing the information for the timer.
	 */
	protected Timer(Node node) {
		super(node);
		Element e;
		// Any overhead attribute that is missing counts as zero.
		long max = 0, avg = 0, min = 0;

		e = (Element) node;
		if (e.hasAttribute("Max_Overhead")) {
			max = Tools.readLong(e.getAttribute("Max_Overhead"));
		}

		if (e.hasAttribute("Avg_Overhead")) {
			avg = Tools.readLong(e.getAttribute("Avg_Overhead"));
		}

		if (e.hasAttribute("Min_Overhead")) {
			min = Tools.readLong(e.getAttribute("Min_Overhead"));
		}

		// All three values zero or absent means no overhead. The field stays null, and denormalize
		// and toString skip it.
		if ((max == 0) && (avg == 0) && (min == 0)) {
			overhead = null;
		}
		else {
			overhead = new WABETG(max, avg, min);
		}

		if (e.hasAttribute("Is_Locally_Synchronized")) {
			// Only the exact, case-sensitive value YES turns local synchronization on; any other
			// value, or no attribute, leaves it false.
			isLocallySynchronized = e.getAttribute("Is_Locally_Synchronized")
									.equals("YES");
		}
	}

	/**
	 * Denormalizes the overhead with the owner's speed factor.
	 */
	public void denormalize() {
		// Whenever overhead is non-null, setOwner must have been called before this runs, since
		// the speed factor comes from owner.
		if (overhead != null) {
			overhead.denormalize(owner.speedFactor());
		}
	}

	/**
	 * Retrieves all object information in a String format, for the use by the
	 * toString method of other classes.
	 * 
	 * @return a string containing all the timer information.
	 */
	public String toString() {
		String s;

		s = super.toString();
		s += "\nOverhead:";

		if (overhead != null) {
			// Overhead lines are indented one tab under the heading.
			s += overhead.toString().replaceAll("\n", "\n\t");
		}

		s += "\nOwner: ";

		// Before setOwner is called, the text ends right after "Owner: ".
		if (owner != null) {
			s += owner.name();
		}

		return s;
	}
}
