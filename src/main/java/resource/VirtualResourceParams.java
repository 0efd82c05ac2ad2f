package resource;

import org.w3c.dom.Node;

/**
 * RMA virtual resource scheduling parameters
 * 
 *
 */
public class VirtualResourceParams extends ResourceReservationParams {

	/**
	 * Adds nothing; all parsing is done by ResourceReservationParams.
	 */
	public VirtualResourceParams(Node node) {
		super(node);
	}

}
