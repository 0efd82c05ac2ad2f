package timers;

import core.Clock;
import core.Timed;

import flow.FlowEndPoint;

import java.util.Iterator;
import java.util.LinkedList;

import module.Tools;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class deals with timers that fire events to which clients have
 * registered to.
 * 
 */
public class Ticker extends Timer implements Timed {

	/**
	 * Period of the ticker.
	 */
	private long period = Long.MAX_VALUE;
	/**
	 * List of clients that are waiting for the tick call.
	 */
	private LinkedList<FlowEndPoint> listenerList = new LinkedList<FlowEndPoint>();

	/**
	 * Initializes a <code>Ticker</code> from information included in the
	 * input node.
	 * 
	 * @param node
	 *            the node containing <code>Ticker</code> information.
	 */
	public Ticker(Node node) {
		// Without a Period attribute the period stays Long.MAX_VALUE.
		super(node);

		Element element = (Element) node;

		if (element.hasAttribute("Period")) {
			period = Tools.readLong(element.getAttribute("Period"));
		}
	}

	/**
	 * Adds an interested listener to be awaken at the tick event.
	 * 
	 * @param listener
	 */
	public void addListener(FlowEndPoint listener) {
		// Duplicates are kept, so a listener added twice is ticked twice.
		listenerList.add(listener);
	}

	/**
	 * Enters the first timed event into the simulation controller schedule.
	 * 
	 * @see core.Clock#addTimedEvent(long, core.Timed)
	 */
	public void complete() {
		// The first tick comes one period after the owner's local offset, e.g. period 100 and
		// offset 5 give 105. With the default Long.MAX_VALUE period the offset is not added, so
		// the sum cannot wrap to a time in the past.
		Clock.addTimedEvent(period == Long.MAX_VALUE ? period : (period + owner.localOffset()), this);
	}

	/**
	 * Asks the owner processor to attend this ticker and schedules the next
	 * tick one period later.
	 */
	public void update() {
		owner.timerRequire(this);
		// The offset is added only in complete(), so it shifts just the first tick.
		Clock.addTimedEvent(period, this);
	}

	/**
	 * Tick all objects that are listening to the ticker event.
	 * 
	 * @see flow.FlowEndPoint#tick()
	 */
	public void finish() {
		Iterator<FlowEndPoint> i = listenerList.iterator();

		while (i.hasNext()) {
			i.next().tick();
		}
		// Listeners are ticked once and then dropped; each must register again through addListener
		// to hear the next tick.
		listenerList.clear();
	}

	/**
	 * Returns a string representing this object containing all the object
	 * information.
	 */
	public String toString() {
		String s;

		s = super.toString();
		s += "\nPeriod = " + period;
		s = s.replaceAll("\n", "\n\t");
		s = "\n\nTicker:" + s;
		return s;
	}
}
