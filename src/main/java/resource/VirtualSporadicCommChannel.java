package resource;

import org.w3c.dom.Node;

/**
 * RMA virtual sporadic communication channel scheduling parameters
 * 
 *
 */
public class VirtualSporadicCommChannel extends
		VirtualPeriodicReplenishmentCommChannel {

	/**
	 * Adds nothing; attributes are parsed by VirtualPeriodicReplenishmentCommChannel.
	 */
	public VirtualSporadicCommChannel(Node node) {
		super(node);
	}
}
