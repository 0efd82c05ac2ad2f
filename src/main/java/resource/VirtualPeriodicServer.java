package resource;

import org.w3c.dom.Node;

/**
 * RMA virtual periodic server scheduling parameters
 * 
 *
 */
public class VirtualPeriodicServer extends VirtualPeriodicReplenishmentServer {

	/**
	 * Adds nothing; attributes are parsed by VirtualPeriodicReplenishmentServer.
	 */
	public VirtualPeriodicServer(Node node) {
		super(node);
	}
}
