package resource;

import org.w3c.dom.Node;

/**
 * RMA virtual sporadic server scheduling parameters
 * 
 *
 */
public class VirtualSporadicServer extends VirtualPeriodicReplenishmentServer {

	/**
	 * Adds nothing; attributes are parsed by VirtualPeriodicReplenishmentServer.
	 */
	public VirtualSporadicServer(Node node) {
		super(node);
	}
}
