package resource;

import org.w3c.dom.Node;

/**
 * RMA virtual periodic communication channel scheduling parameters
 * 
 *
 */
public class VirtualPeriodicCommChannel extends
		VirtualPeriodicReplenishmentCommChannel {

	/**
	 * Adds nothing; attributes are parsed by VirtualPeriodicReplenishmentCommChannel.
	 */
	public VirtualPeriodicCommChannel(Node node) {
		super(node);
	}
}
