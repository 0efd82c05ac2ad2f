/*
 * Connects producers and consumers of flow events. A workload event or a segment calls event;
 * every attached monitor observes the event, its input time is reset and, if a segment consumes
 * this point, the event is queued and that segment notified. Events held for a ticker sit in a
 * separate queue until tick replays them through event. The source and consumer are wired by
 * Transaction and Segment during construction.
 */
package flow;

import core.Logger;
import core.ModelElement;

import eventmonitor.EventMonitor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * A workload or internal event of a flow: where the events of its source arrive, go through its
 * monitors and wait for the segment that consumes them.
 */
public class FlowEndPoint extends ModelElement {

	private Transaction ownerTrans;
	/** The workload event or segment that produces its events. */
	private Object source;
	/** The segment whose first step takes its events; null when none does. */
	private Segment consumer;
	/**
	 * Taken from Logger at construction, so every FEP is also named in the trace header.
	 */
	private int sID;
	private List<EventMonitor> eventMonitors = new ArrayList<EventMonitor>();
	private LinkedList<FlowEvent> pendingFlowEvents = new LinkedList<FlowEvent>();
	/** Events held until the next tick of their ticker. */
	private LinkedList<FlowEvent> heldFlowEvents = new LinkedList<FlowEvent>();

	public FlowEndPoint(Node node, Transaction ownerTrans) {
		super(node);
		this.ownerTrans = ownerTrans;
		sID = Logger.newSID(this);
	}

	public Transaction ownerTrans() {
		return ownerTrans;
	}

	public Object source() {
		return source;
	}

	void setSource(Object source) {
		this.source = source;
	}

	void setConsumer(Segment consumer) {
		this.consumer = consumer;
	}

	public int sID() {
		return sID;
	}

	public void setSID(int sID) {
		this.sID = sID;
	}

	public List<EventMonitor> eventMonitors() {
		return eventMonitors;
	}

	public void addEventMonitor(EventMonitor monitor) {
		eventMonitors.add(monitor);
	}

	/**
	 * Events waiting here for the segment that consumes them.
	 */
	public int numPendingFlowEvent() {
		return pendingFlowEvents.size();
	}

	FlowEvent nextPendingFlowEvent() {
		return pendingFlowEvents.poll();
	}

	/**
	 * An event reaches this point: its monitors see it, then its consumer gets it.
	 */
	void event(FlowEvent fev) {
		// Monitors run before reachInput, so they still see the time since the event reached its
		// previous step.
		for (EventMonitor monitor : eventMonitors)
			monitor.event(fev);
		fev.reachInput();
		// With no consumer the event ends here after the monitors have seen it.
		if (consumer != null) {
			// Queued before eventArrived, because the segment polls this queue to take its next
			// event.
			pendingFlowEvents.add(fev);
			consumer.eventArrived();
		}
	}

	void hold(FlowEvent fev) {
		heldFlowEvents.add(fev);
	}

	/**
	 * The ticker ticked: the events it held go on.
	 */
	public void tick() {
		// Every event held since the last tick goes on now, in arrival order.
		while (!heldFlowEvents.isEmpty())
			event(heldFlowEvents.poll());
	}
}
