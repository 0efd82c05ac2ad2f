/*
 * Describes one step, linking its input and output FEPs to an operation and a thread. The
 * constructor keeps only the names; complete looks up the operation and thread in the Repository
 * and builds the execution time generator that segments draw from for each event. The lock and
 * unlock lists come straight from the operation.
 */
package flow;

import core.ModelElement;
import core.Repository;

import java.util.List;

import module.ETG;

import operation.Operation;

import org.w3c.dom.Element;

import resource.MutualExclusionResource;
import resource.SimThread;

/**
 * A step of a flow: its operation executed by a schedulable resource, from its input event to its
 * output event.
 */
public class Step extends ModelElement {

	private FlowEndPoint inputFEP;
	private FlowEndPoint outputFEP;
	private String threadName;
	private Operation operation;
	private SimThread thread;
	private ETG etg;

	Step(Element elem, FlowEndPoint inputFEP, FlowEndPoint outputFEP) {
		super(elem);
		this.inputFEP = inputFEP;
		this.outputFEP = outputFEP;
		threadName = elem.getAttribute("Step_Schedulable_Resource");
	}

	/**
	 * The operation's times are scaled by the throughput of a network, else by the speed factor.
	 */
	public void complete() {
		// Needs operations and threads already registered; a name not found in its category is
		// searched in every category.
		operation = (Operation) Repository.getModelElem(((Element) node).getAttribute("Step_Operation"),
				"Operation");
		thread = (SimThread) Repository.getModelElem(threadName, "SchedulableResource");
		// A thread with throughput 0 and speed factor 2 passes 2; one with throughput 1000 passes
		// 1000 whatever its speed factor.
		etg = operation.etg(thread.throughput() > 0 ? thread.throughput() : thread.speedFactor());
	}

	FlowEndPoint inputFEP() {
		return inputFEP;
	}

	FlowEndPoint outputFEP() {
		return outputFEP;
	}

	String threadName() {
		return threadName;
	}

	SimThread thread() {
		return thread;
	}

	public Operation operation() {
		return operation;
	}

	public ETG etg() {
		return etg;
	}

	public List<MutualExclusionResource> getLockList() {
		return operation.lockList();
	}

	public List<MutualExclusionResource> getUnlockList() {
		return operation.unlockList();
	}

	public String toString() {
		// Reads the operation name from the node, so it works before complete has run.
		return "\nStep: " + inputFEP.name() + " -> " + outputFEP.name() + " on " + threadName
				+ " executing " + ((Element) node).getAttribute("Step_Operation");
	}
}
