/*
 * Holds what a processing resource shares with its scheduler: the speed factor read from the model
 * (1.0 when the attribute is absent), the scheduler, the executing server and whether a server
 * awaits. The setters only store the values they are given.
 */
package resource;

import core.Repository;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import timers.ClockSynchronizationObject;

/**
 * A processor or a network: runs the servers its scheduler hands it.
 */
public abstract class ProcessingResource extends Resource implements ProcessingSupplier {

	protected double speedFactor = 1.0;
	protected Scheduler scheduler;
	protected SimThread executingServer;
	protected boolean isThereAwaitingServer;

	protected ProcessingResource(Node node) {
		super(node);
		if (((Element) node).hasAttribute("Speed_Factor"))
			speedFactor = Double.parseDouble(((Element) node).getAttribute("Speed_Factor"));
	}

	public double speedFactor() {
		return speedFactor;
	}

	public Scheduler scheduler() {
		return scheduler;
	}

	public void setScheduler(Scheduler scheduler) {
		this.scheduler = scheduler;
	}

	public SimThread executingServer() {
		return executingServer;
	}

	public void setExecutingServer(SimThread server) {
		executingServer = server;
	}

	public boolean isThereAwaitingServer() {
		return isThereAwaitingServer;
	}

	public void setIsThereAwaitingServer(boolean awaiting) {
		isThereAwaitingServer = awaiting;
	}

	/**
	 * The offset of the Synchronization_Source clock; 0 without one.
	 */
	public long localOffset() {
		// A missing attribute reads as an empty string and gives offset 0. Otherwise the named
		// element is looked up in the Repository and must be a ClockSynchronizationObject, or the
		// cast fails.
		String source = ((Element) node).getAttribute("Synchronization_Source");
		if (source.isEmpty())
			return 0;
		return ((ClockSynchronizationObject) Repository.getModelElem(source,
				"SynchronizationObject")).localOffset();
	}

	public String toString() {
		return super.toString() + "\nSpeed factor: " + speedFactor;
	}
}
