/*
 * Abstract base for resource reservation parameters, with a factory that picks the concrete class
 * from an XML element's local name; no speed scaling is done at this level.
 */
package resource;

import org.w3c.dom.Node;

public abstract class ResourceReservationParams extends SchedulingParams{

	/**
	 * The node is not read at this level.
	 */
	public ResourceReservationParams(Node node) {
		
	}

	public static ResourceReservationParams newResourceReservationParams(Node node) {

		ResourceReservationParams reservationParams;
		// valueOf matches the local name exactly, so an element named Virtual_Sporadic_Server
		// yields a VirtualSporadicServer. Any other name throws IllegalArgumentException, and a
		// null local name throws NullPointerException.
		ResourceReservationParamsType type =
							ResourceReservationParamsType.valueOf(node.getLocalName());

		switch (type) {
		case Virtual_Periodic_Server:
			reservationParams = new VirtualPeriodicServer(node);
			break;
		case Virtual_Deferrable_Server:
			reservationParams = new VirtualDeferrableServer(node);
			break;
		case Virtual_Sporadic_Server:
			reservationParams = new VirtualSporadicServer(node);
			break;
		case Virtual_Periodic_Comm_Channel:
			reservationParams = new VirtualPeriodicCommChannel(node);
			break;
		case Virtual_Deferrable_Comm_Channel:
			reservationParams = new VirtualDeferrableCommChannel(node);
			break;
		case Virtual_Sporadic_Comm_Channel:
			reservationParams = new VirtualSporadicCommChannel(node);
			break;
		case Virtual_Token_Bucket_Comm_Channel:
			reservationParams = new VirtualTokenBucketCommChannelParams(node);
			break;
		default:
			reservationParams = null; 	
		}
		
		return reservationParams;
	}

	/**
	 * Constant names must be spelled exactly like the XML element names, since valueOf matches
	 * them by spelling.
	 */
	private enum ResourceReservationParamsType {
        Virtual_Periodic_Server,
        Virtual_Deferrable_Server,
        Virtual_Sporadic_Server,
        Virtual_Periodic_Comm_Channel,
        Virtual_Deferrable_Comm_Channel,
        Virtual_Sporadic_Comm_Channel,
        Virtual_Token_Bucket_Comm_Channel
    }
	
	/**
	 * Empty, so reservation parameters keep their values unchanged whatever the speed factor.
	 */
	@Override
	public void denormalize(double speedFactor) {
		
	}
}
