/*
 * Delays a polling thread's newly arriving segments to the next polling instant, then hands them
 * to the normal thread logic.
 */
package resource;

import core.Clock;

import flow.Segment;

import module.Tools;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A thread with Polling_Params: a segment that arrives waits for the next polling instant, a
 * multiple of the Polling_Period, then runs at The_Priority.
 */
public class PollingSchedulableResource extends BasicSchedulableResource {

	private long pollingPeriod;

	public PollingSchedulableResource(Node paramsNode) {
		super(paramsNode);
		// Unlike the scheduling attributes, Polling_Period is read without a presence check.
		pollingPeriod = Tools.readLong(((Element) paramsNode).getAttribute("Polling_Period"));
	}

	public void require(Segment segment) {
		// The time to the next multiple of the period: with a period of 10 at time 23 it is 7, and
		// at time 30 it is 0, so the segment goes on at once.
		long wait = (pollingPeriod - Clock.currentTime() % pollingPeriod) % pollingPeriod;
		// The next step of the executing segment is not delayed; only newly arriving segments wait
		// for a polling instant.
		if (segment == executingSeg || wait == 0)
			super.require(segment);
		else
			Clock.addTimedEvent(wait, () -> super.require(segment));
	}

	public String toString() {
		return super.toString() + "\n\tPolling period = " + Tools.delimit(pollingPeriod);
	}
}
