package eventmonitor;

import flow.FlowEndPoint;
import flow.Segment;

/** Abstract base class for EventMonitors related to Logging functionallity.
 * 
 * When needed, it set the related SID in the FEP associated with the EventMonitor. 
 */
public abstract class LoggingMonitor extends EventMonitor {

	protected LoggingMonitor(FlowEndPoint fep) {
		super(fep);
		// The SID is copied only when the FEP source is a Segment. Otherwise the FEP keeps its
		// current SID.
		if (fep.source() instanceof Segment) fep.setSID(((Segment)fep.source()).sid());
	}

}
