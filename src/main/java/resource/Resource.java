/*
 * Base of resources with a numbered state. setCurrentState() stores the state, then tells every
 * monitor in stateMonitorList in list order. Subclasses supply the state names and decide(), and
 * may override results().
 */
package resource;

import core.Logger;
import core.ModelElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import statemonitor.StateMonitor;

/**
 * A model element with a state machine, whose changes its state monitors are told of.
 */
public abstract class Resource extends ModelElement {

	/** Identifies this resource in the traces. */
	protected int sID;
	protected int currentState;
	protected List<StateMonitor> stateMonitorList = new ArrayList<StateMonitor>();

	protected Resource(Node node) {
		super(node);
		sID = Logger.newSID(this);
	}

	public int sID() {
		return sID;
	}

	public int currentState() {
		return currentState;
	}

	public void setCurrentState(int newState) {
		// Monitors are told on every call, even when the state does not change.
		currentState = newState;
		for (StateMonitor monitor : stateMonitorList)
			monitor.state(newState);
	}

	public abstract String stateName(int state);

	/**
	 * Called by the Controller once the resource has been added as a decisor.
	 */
	public abstract void decide();

	/**
	 * The text of this resource in the results file; empty where there is none.
	 */
	public String results(String offset) {
		return "";
	}
}
