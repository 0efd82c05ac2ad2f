package eventmonitor;

import flow.FlowEndPoint;
import flow.FlowEvent;

/**
 * Any EventMonitor that has to be notified when the FEP associated with it is crossed
 * should extend (and implement) this class.
 */
public abstract class EventMonitor {
	/**
	 * Set once at construction. Subclasses reach the owner transaction and the FEP name through
	 * it.
	 */
	protected FlowEndPoint hostFEP;
	
	/**
	 * Such EventMonitor is associated with an specific FEP
	 * @param fep. The FlowEndPoint associated with the EventMonitor
	 */
	protected EventMonitor(FlowEndPoint fep) {
		this.hostFEP = fep;
	}
	
	/**
	 * This method will be called from the FlowEndPoint when an event is generated.
	 */
	public abstract void event(FlowEvent fev); 
}
