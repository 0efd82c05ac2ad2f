/*
 * Switch elements of the model, kept only to be built and listed.
 */
package resource;

import core.ModelElement;

import org.w3c.dom.Node;

/**
 * A switch of the model: built and listed, not simulated.
 */
public class NetworkSwitch extends ModelElement {

	public NetworkSwitch(Node node) {
		super(node);
	}
}
