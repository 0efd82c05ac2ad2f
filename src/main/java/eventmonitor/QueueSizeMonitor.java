package eventmonitor;

import flow.FlowEndPoint;
import flow.FlowEvent;
import flow.Segment;

/** This class monitors the queue of the task that is running the EVENT HANDLER
 * 	to calculate the maximun ammount of pending activations during the simulation time
 * 
 */

public class QueueSizeMonitor extends Statistical_EM {
	private long numOfQueuedActivations = 0;
	private long currentQueueSize = 0;

	public QueueSizeMonitor(FlowEndPoint fep) {
		super(fep);
	}

	@Override
	public void event(FlowEvent fev) {
		// Precondition: the FEP source must be a Segment, or this cast throws.
		Segment precedingSegment = (Segment) hostFEP.source();
		// Only input FEP 0 of the segment is read. Its pending flow events give the queue size.
		FlowEndPoint previousFEP = precedingSegment.getInputFEP(0);
		/** 
		 * An activation at the current FEP means that the associated event handler is being activated 
		 * for which we must obtain its queue size anytime the corresponding initiating event occurs      
		 */
		currentQueueSize = previousFEP.numPendingFlowEvent(); 
		// Only the running maximum is kept. Each current size is overwritten on the next event.
		if (currentQueueSize > numOfQueuedActivations) numOfQueuedActivations = currentQueueSize;
	}

	/**
	 * numOfQueuedActivations is indicated within the Results Frame`s title  
	 */
	@Override
	public String simTimingResultsAttr(String offset) {
		return "\n" + offset + "Num_Of_Queued_Activations=\"" + 
						numOfQueuedActivations +
						"\"";
	}

	@Override
	public String simTimingResultsElem(String offset) {
		return "";
	}
}
