package resource;

/**
 * This class represents the scheduling parameters of a thread.
 * 
 */
public abstract class SchedulingParams {

	/**
	 * Rescales time-based parameters for the given speed factor of the host.
	 */
	public abstract void denormalize (double speedFactor); 
	
}
