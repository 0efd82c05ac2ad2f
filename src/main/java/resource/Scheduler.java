package resource;

import core.Controller;
import core.ModelElement;
import core.Repository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

import module.ETG;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import utilityClasses.XMLparser;

/**
 * This class represents the scheduler of a processor or network.
 * 
 *
 */
public abstract class Scheduler extends Resource{

	protected static final int FREE=0; 
	protected static final int NON_PREEMTIBLE_EXECUTION=1; // When CPU is not available for other threads
	protected static final int PREEMTIBLE_EXECUTION=2;
	protected static final int PRE_DECIDING=3;
	protected static final int CONTEXT_SWITCH=4;
	protected static final int POST_DECIDING=5;
		
	/**
	 * Indexed by the state constants above. The adds must run in ascending index order, or
	 * List.add throws IndexOutOfBoundsException.
	 */
	private static List<String> stateNames = new ArrayList<String>();
	static {
		stateNames.add(FREE,"FREE"); 
		stateNames.add(NON_PREEMTIBLE_EXECUTION,"NON_PREEMTIBLE_EXECUTION");
		stateNames.add(PREEMTIBLE_EXECUTION,"PREEMTIBLE_EXECUTION");
		stateNames.add(PRE_DECIDING,"PRE_DECIDING"); 
		stateNames.add(CONTEXT_SWITCH,"CONTEXT_SWITCH");
		stateNames.add(POST_DECIDING,"POST_DECIDING");
		
	}

	/**
	 * To track if this is a primary scheduler.
	 * 
	 */
	private boolean isPrimary=true;

	/**
	 * The resource on which this resource schedules.
	 */
	protected ProcessingSupplier host; 
	// ProcessingSupplier means Processing or Network Scheduler
	
	/**
	 * The current servers in execution
	 */
	protected SimThread currentServer;
	
	/**
	 * The previous server in execution
	 */
	private SimThread previousServer=null;

	/**
	 * The list of servers that are waiting their turn for being executed,
	 * ordered according to its scheduling parameters
	 */
	protected PriorityQueue<SimThread> awaitingServers;
	
	
	/**
	 * The time overhead of the scheduler.
	 */
	protected ETG contextSwitch;
	/**
	 * Set only by the no-argument setContextSwitch; no call here clears it.
	 */
	protected boolean thereIsContextSwitchTime=false;

	/**
	 * @return Returns the host.
	 */
	public ProcessingSupplier host() {
		return host;
	}
	/**
	 * @param host The host to set.
	 */
	public void setHost(ProcessingSupplier host) {
		this.host = host;
	}

	/**
	 * @return Returns the current server.
	 */
	public SimThread currentServer() {
		return currentServer;
	}
	/**
	 * @param server The server to set.
	 */
	public void setCurrentServer(SimThread server) {
		currentServer=server;
	}
	/**
	 * @return Returns the previous server.
	 */
	public SimThread previousServer() {
		return previousServer;
	}
	/**
	 * @param server The server to set.
	 */
	public void setPreviousServer(SimThread server) {
		previousServer=server;
	}
	
	/**
	 * @param awaitingServer The awaitingServer to set.
	 */
	public void setAwaitingServers(PriorityQueue<SimThread> awaitingServer) {
		awaitingServers = awaitingServer;
	}
	/**
	 * @return Returns the contextSwitch.
	 */
	public ETG contextSwitch() {
		return contextSwitch;
	}
	/**
	 * @param contextSwitch The contextSwitch to set.
	 */
	public void setContextSwitch(ETG contextSwitch) {
		this.contextSwitch = contextSwitch;
	}

	public void setContextSwitch()
	{
		this.thereIsContextSwitchTime = true;
	}
	
	protected Scheduler(Node node) {
		super(node);
		
		// Without a node, the scheduler stays primary.
		if (node!=null) {
			if (node.getLocalName().equals("Primary_Scheduler")) {
				isPrimary=true;
			}
			else {
				isPrimary=false;
			}
		}
		
		
	}

	private enum PolicyType{
		Fixed_Priority_Policy,EDF_Policy,
		FP_Packet_Based_Policy,Timetable_Driven_Policy,
		Timetable_Driven_Packet_Based_Policy,
		AFDX_Policy
	}
	
	/**
	 * Returns the scheduler for the first recognised policy child, or null if there is none.
	 */
	public static Scheduler newScheduler (Node node){
		List<Element> policyElemList=XMLparser.getChildElem(node);
		Iterator<Element> iterator = policyElemList.iterator();
		while (iterator.hasNext()){
			Element policyElem = iterator.next();
			// A child name outside PolicyType makes valueOf throw IllegalArgumentException.
			// Timetable and AFDX policies fall to default and are skipped.
			switch (PolicyType.valueOf (policyElem.getLocalName())) {
			case Fixed_Priority_Policy:
				return new PriorityBasedScheduler(policyElem);
			case EDF_Policy:
				return new EDF_Scheduler(policyElem);
			case FP_Packet_Based_Policy:
				return new PacketBasedScheduler(policyElem);
			
			default:
				continue;
			}
		}
		return null;
	}
	
	
	public void complete (){
		// The exact class is compared, so InterruptScheduler alone gets no host lookup; its
		// subclasses still get one.
		if (getClass()!=InterruptScheduler.class){
			String hostId =((Element)node).getAttribute("Host");
			host = (ProcessingSupplier)Repository.getModelElem(hostId, "ProcessingResource");
			// Links the host back to this scheduler.
			host.setScheduler (this);
		}
		
	}

	/**
	 * Needs host, so complete must run first.
	 */
	public void denormalize (){	
		if (contextSwitch!=null)
			this.contextSwitch.denormalize(host.speedFactor());
	}
	
	/**
	 * The state must be one of the constants above, or the list lookup throws
	 * IndexOutOfBoundsException.
	 */
	public String stateName (int state){
		return stateNames.get(state);
	}
	
	public String results (String offset){
		return null;
	}
	
	public abstract void require (SimThread server);

	/*
	 *  Corresponds to the following transitions from scheduler model:
	 *  a) From Non_Preemptible_Execution to Pre_Decide (finish of the non preemptible segment)
	 *  b) From Preemptible_Execution to Pre_Deciding (finish of a preemptible segment; the server is released if it was the last one)
	 *  c) From Context_Switch to Post_Deciding
	 **/
	public void finish (){
		// States not listed here leave the scheduler unchanged.
		switch (currentState){
		case NON_PREEMTIBLE_EXECUTION:
			// isLast is read before the segment is finished. If it is not the last one, the
			// same server keeps the CPU and the state stays unchanged.
			boolean isLast = currentServer.executingSeg().isLast();
			currentServer.finish(); 
			if (isLast){ // the current execution was on the last step
				previousServer=currentServer;
				currentServer=null;
				setCurrentState(PRE_DECIDING);
				Controller.addDecisor(this);
			}
			break;
		case PREEMTIBLE_EXECUTION:
			// If this is not the last segment, the server stays current; it still goes through
			// PRE_DECIDING so it can be preempted.
			if (currentServer.executingSeg().isLast()){ // the current execution is on the last segment
				previousServer=currentServer;
				currentServer.finish();
				currentServer = null;
			}
			else // the current execution is not on the last segment
				currentServer.finish();

			setCurrentState(PRE_DECIDING);
			Controller.addDecisor(this);
			break;
		case CONTEXT_SWITCH:
			setCurrentState(POST_DECIDING);
			Controller.addDecisor(this);
			break;
		}
	}
	

	// Corresponds to the block transition from scheduler model
	public void blocked(){
			
			// Needs a current server; there is no null check.
			currentServer.block();
			currentServer=null;
			setCurrentState(PRE_DECIDING);
			Controller.addDecisor(this);
	
	}

	public boolean isCurrentServer(SimThread schedulingServer) {
		// Compares by reference, not equals.
		if(schedulingServer == currentServer)
			return true;
		else 
			return false;
	}
	
	
	public String toString(){

		String s = super.toString();
		if (isPrimary)
			s+="\nPRIMARY";
		else
			s+="\nSECONDARY";
		s+= "\nHost: ";
		if (host!=null)
			s+=((ModelElement)host).name();
		s+="\nContext switch:";
		
		if (contextSwitch!=null)
			s+=contextSwitch.toString().replaceAll("\n", "\n\t");
		return s;
		
	}
	
}
