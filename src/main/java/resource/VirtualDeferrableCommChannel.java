package resource;

import org.w3c.dom.Node;

/**
 * RMA virtual deferrable communication channel server scheduling parameters
 * 
 *
 */
public class VirtualDeferrableCommChannel extends
		VirtualPeriodicReplenishmentCommChannel {

	/**
	 * Adds nothing; attributes are parsed by VirtualPeriodicReplenishmentCommChannel.
	 */
	public VirtualDeferrableCommChannel(Node node) {
		super(node);
	}
}
