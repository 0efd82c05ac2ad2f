package resource;

import org.w3c.dom.Node;

/**
 * RMA virtual communication channel scheduling parameters
 * 
 *
 */
public abstract class VirtualCommChannelParams extends
		ResourceReservationParams {

	/**
	 * Adds nothing; all parsing is done by ResourceReservationParams.
	 */
	public VirtualCommChannelParams(Node node) {
		super(node);
	}

}
