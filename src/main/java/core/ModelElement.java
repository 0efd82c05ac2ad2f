/*
 * Holds the source DOM node and the name read from its Name attribute; subclasses override
 * complete to link references once all elements exist.
 */
package core;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base of every named element of the model.
 */
public abstract class ModelElement {

	/**
	 * The element this one was built from; may be null.
	 */
	protected Node node;
	protected String name;

	protected ModelElement(Node node) {
		this.node = node;
		// Without a node the name stays null until a subclass sets it, as Segment does.
		if (node != null)
			name = ((Element) node).getAttribute("Name");
	}

	public Node node() {
		return node;
	}

	public String name() {
		return name;
	}

	/**
	 * Resolves the references to other elements; by default nothing.
	 */
	public void complete() {
	}

	public String toString() {
		return "\nName: " + name;
	}
}
