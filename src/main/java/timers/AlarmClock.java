package timers;

import org.w3c.dom.Node;

/**
 * This class deals with the alarm clock internal behavior.
 * 
 */
public class AlarmClock extends Timer {

	/**
	 * Creates and initializes an <code>AlarmClock</code> object.
	 * 
	 * @param node
	 *            containing <code>AlarmClock</code> information.
	 */
	public AlarmClock(Node node) {
		super(node);
	}

	/**
	 * Asks the owner processor to attend this timer.
	 */
	public void attend() {
		// The alarm only hands itself to the owner processor; unlike Ticker, it schedules no
		// further event.
		owner.timerRequire(this);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		String s;

		// Indents every inherited line by one tab under the heading.
		s = super.toString().replaceAll("\n", "\n\t");
		s = "\n\nAlarm clock:" + s;
		return s;
	}
}
