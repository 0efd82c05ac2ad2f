/*
 * Router elements of the model, handled exactly like switches.
 */
package resource;

import org.w3c.dom.Node;

/**
 * A router of the model: built and listed, not simulated.
 */
public class NetworkRouter extends NetworkSwitch {

	public NetworkRouter(Node node) {
		super(node);
	}
}
