/*
 * Finalization monitor whose event handler does nothing, so its stop condition keeps the false
 * value set by the base class.
 */
package eventmonitor;

import core.ConditionalStop;

import flow.FlowEndPoint;
import flow.FlowEvent;

public class StopOnLocalConfidenceLevel extends Finalization_EM 
                                        implements ConditionalStop {

	public StopOnLocalConfidenceLevel(FlowEndPoint fep) {
		super (fep);
	}

	@Override
	public void event(FlowEvent ev) {
		
	}

}
