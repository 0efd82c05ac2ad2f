package resource;

import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stack Resource Poicy Mutex Protocol
 *
 */
public class SRP_Mutex extends MutualExclusionResource {

	/**
	 * Parsed from the Preemption_Level attribute and applied as the flow level of the thread that
	 * gets the lock.
	 */
	private int preemptionLevel;

	private class SRPComparator implements Comparator<SimThread> {

		/** 
		 * This method compares two threads and returns the one with 
		 *  greater preemption level event asociated
		 * @return -1 if the first parameter should prevail, and +1 if it is the second thread.
		 */
		@Override
		public int compare(SimThread server1, SimThread server2) {

			// A thread with no executing segment or current event is ordered ahead of the other
			// one.
			if (server1.executingSeg()==null || server1.executingSeg().currentEvent()==null)
				return -1;
			if (server2.executingSeg()==null || server2.executingSeg().currentEvent()==null)
				return +1;

			// The order follows the flow-level difference; levels 7 and 3 give -4, so the level-7
			// thread is nearer the queue head.
			return server2.executingSeg().currentEvent().flowLevel()-
					server1.executingSeg().currentEvent().flowLevel();
		}
		
		@Override
		public boolean equals(Object obj) {
			// Ok, this look weird, but must be like this!
			return false;
		}
	}

	public SRP_Mutex(Node node) {
		super(node);
		waitForLockList = new PriorityQueue<SimThread>(5, new SRPComparator());

		// The attribute must hold an integer, or Integer.parseInt throws NumberFormatException.
		preemptionLevel = Integer.parseInt(((Element)node).getAttribute("Preemption_Level"));
	}

	public String results(String offset){
		String r = "";
		String sup=super.results(offset);

		// When the superclass reports nothing, the result stays empty and no empty results element
		// is written.
		if (!sup.equals("")) 
			r = offset + "<mast_res:SRP_Mutex_Results Name=\"" +
					computingResourceName + "/" + name+"\">\n" +
					sup +
					offset + "</mast_res:SRP_Mutex_Results>\n\n";
		return r;

	}

	public void decide(){
		// The mutex goes to the next waiter only when it is free
		if (currentState!=FREE)
			return;
		SimThread server = waitForLockList.remove();
		setOwner(server);
		setCurrentState(LOCKED);				
		server.assignResource();
		// Increase the priority of event to preemption level
		server.executingSeg().currentEvent().setFlowLevel(preemptionLevel);
		// Every thread still waiting is blocked after the winner has been given the lock.
		Iterator<SimThread> iter = waitForLockList.iterator();
		while (iter.hasNext()){
			iter.next().block();
		}
	}

	public String toString(){
		String r = "\nPreemption level = " + preemptionLevel;

		// Every line of the combined text is tab-indented under the header.
		return "\n\nSRP mutex:" + (super.toString()+r).replaceAll("\n", "\n\t");
	}


}
