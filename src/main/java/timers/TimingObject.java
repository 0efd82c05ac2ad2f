/*
 * Common base that reads an optional Precision attribute, 0 when absent, and makes subclasses
 * implement denormalize(). It also offers a public factory for ClockSynchronizationObject.
 */
package timers;

import core.ModelElement;

import module.Tools;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base of the timers and clock synchronization objects.
 */
public abstract class TimingObject extends ModelElement {

	protected long precision;

	protected TimingObject(Node node) {
		super(node);
		if (((Element) node).hasAttribute("Precision"))
			precision = Tools.readLong(((Element) node).getAttribute("Precision"));
	}

	/**
	 * Builds a Clock_Synchronization_Object, whose constructor is protected.
	 */
	public static ClockSynchronizationObject newClockSynchronizationObject(Node node) {
		return new ClockSynchronizationObject(node);
	}

	public abstract void denormalize();
}
