package resource;

import org.w3c.dom.Node;

/**
 * RMA virtual deferrable server scheduling parameters
 * 
 *
 */
public class VirtualDeferrableServer extends
		VirtualPeriodicReplenishmentServer {

	/**
	 * Adds nothing; attributes are parsed by VirtualPeriodicReplenishmentServer.
	 */
	public VirtualDeferrableServer(Node node) {
		super(node);
	}
}
