package resource;

import core.Repository;

import flow.Segment;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import utilityClasses.XMLparser;

/**
 * This class represents a schedulable resource, that is,
 * regular thread, a communication channel or a packet server.
 * 
 * 
 **/
public abstract class SimThread extends Resource implements ProcessingSupplier, Comparable<SimThread>{

	/**
	 * Thread scheduling parameters.
	 */
	protected SchedulingParams schedParams;
	
	/**
	 * Printed by toString only when non-null.
	 */
	protected SRP_Params srpParams;
	
    protected ResourceReservationParams resourceReservationParams;
    
	/**
	 * The waiting segments for this thread.
	 */
	protected LinkedList<Segment> awaitingSegmentList=new LinkedList<Segment>();

	/**
	 * The executing segment of this thread.
	 */
	protected Segment executingSeg;

	/**
	 * Scheduler
	 */
	protected Scheduler scheduler;
	/**
	 * Current server's speeds relative to processor or network.
	 */
	protected double speedFactor=1.0;
	/**
	 * Current server's throughput.
	 */
	private double throughput;

	/**
	 * Index of next required resource for this event.
	 */
	protected int nextRequiredResourceIndex=0;
	
	/**
	 * The next mutual exclusion resource required by this thread.
	 */

	protected MutualExclusionResource nextRequiredResource;

	/**
	 * @return Returns the schedParams.
	 */
	public SchedulingParams schedParams() {
		return schedParams;
	}
	/**
	 * @return Returns the executingSeg.
	 */
	public Segment executingSeg() {
		return executingSeg;
	}	
	/**
	 * @param executingSeg The executingSeg to set.
	 */
	public void setExecutingSeg(Segment executingSeg) {
		this.executingSeg = executingSeg;
		// For a null segment, sID keeps its previous value.
		if (executingSeg!=null)
			sID = executingSeg.sid();
	}
	/**
	 * @return Returns the scheduler.
	 */
	public Scheduler scheduler() {
		return scheduler;
	}
	/**
	 * @param scheduler The scheduler to set.
	 */
	public void setScheduler(Scheduler scheduler) {
		this.scheduler = scheduler;
	}
	/**
	 * @return Returns the speedFactor.
	 */
	public double speedFactor() {
		return speedFactor;
	}
	/**
	 * @return Returns the throughput.
	 */
	public double throughput() {
		return throughput;
	}

	public MutualExclusionResource nextRequiredResource (){
		return nextRequiredResource;
	}

	protected SimThread(Node node) {
		super(node);

		List<Element> paramsElemList = XMLparser.getChildElem(node);
		Iterator<Element> iterator = paramsElemList.iterator();
		while (iterator.hasNext()) {
			Element paramsElem = iterator.next();
			// Only validates the child names. An unknown name makes valueOf throw
			// IllegalArgumentException. The parameters are read by subclasses from the element
			// they receive.
			switch (ParamsType.valueOf(paramsElem.getLocalName())) {
			case Interrupt_FP_Params:
			case Non_Preemptible_FP_Params:
			case Fixed_Priority_Params:
			case EDF_Params:
			case Polling_Params:
			case Periodic_Server_Params:
				case Sporadic_Server_Params:
				case Periodic_Server_Comm_Params:
					case Sporadic_Server_Comm_Params:
					break;
			}
		}
	}

	public static SimThread newSchedulableResource(Node node) {
		SimThread server=null;
		List<Element> paramsElemList = XMLparser.getChildElem(node);
		Iterator<Element> iterator = paramsElemList.iterator();
		while (iterator.hasNext()) {
			Element paramsElem = iterator.next();
			// If several params children match, the last one decides the server. With none, null
			// is returned.
			switch (ParamsType.valueOf(paramsElem.getLocalName())) {
			case Interrupt_FP_Params:
			case Non_Preemptible_FP_Params:
			case Fixed_Priority_Params:
			case EDF_Params:
				// Built from the params element, not from the thread node.
				server = new BasicSchedulableResource(paramsElem);
				break;
			case Polling_Params:
				server = new PollingSchedulableResource(paramsElem);
				break;
			case Periodic_Server_Params:
				case Sporadic_Server_Params:
				case Periodic_Server_Comm_Params:
					case Sporadic_Server_Comm_Params:
					server = new SporadicSchedulableResource(paramsElem);
					break;
			}
		}
		return server;
	}

	public void complete() {
		// The scheduler must already exist in the Repository, with its host resolved, before
		// getProcessingResource can run.
		String schedulerName =((Element)node()).getAttribute("Scheduler");
		scheduler =
			(Scheduler)Repository.getModelElem(schedulerName, "Scheduler");
		
		speedFactor=this.getProcessingResource().speedFactor();
		// Throughput is set only on a Network and otherwise stays 0.0.
		if (this.getProcessingResource() instanceof Network)
			throughput=((Network)this.getProcessingResource()).throughput();
	}

	

	public void denormalize (){
		speedFactor=this.getProcessingResource().speedFactor();
		// schedParams must be non-null here.
		schedParams.denormalize(speedFactor);
	}

	public void require (SimThread server) {}

	// Comparator Methods

	public int compareTo(SimThread server2) {
		// A thread with no executing segment or current event sorts first.
		if (executingSeg==null || executingSeg.currentEvent()==null)
			return -1;
		if (server2.executingSeg==null || server2.executingSeg.currentEvent()==null) 
			return +1;

		// Negated so that the higher flow priority sorts first; priorities 10 and 4 give -6,
		// placing this thread ahead.
		return -(executingSeg.currentEvent().flowPriority()-
				server2.executingSeg.currentEvent().flowPriority());

	}

	// Synchronization Methods

	public void lockNextResource (){
		this.nextRequiredResource.lock(this);
	}


	public void unLockResources (){
		// Releases every resource in the current step's unlock list, in list order.
		Iterator<MutualExclusionResource> iter = executingSeg.currentStep().getUnlockList().iterator();
		while (iter.hasNext()) {
			iter.next().unlock();
		}
	}

	/**
	 * Tread segment notifies its server of its changing scheduling data 
	 * (priority, deadline, etc.).
	 */
	public void changeSchedulingData() {
		// Sends this thread back to its scheduler so it is placed again with the new data.
		scheduler.require(this);
	}

	/**
	 * This method updates the scheduling information accordingly after
	 * step action.
	 */
	
	public void updatePriority (){
		// Other params types leave the flow priority unchanged.
		if(schedParams instanceof PriorityBasedParams){
			// The operation's overridden priority, if set, takes precedence over the thread priority
			if(executingSeg.currentStep().operation().overriddenPriority() >= 0){
				executingSeg().currentEvent().setFlowPriority(executingSeg().currentStep().operation().overriddenPriority());
			}else{
				
				executingSeg().currentEvent().setFlowPriority(((PriorityBasedParams)schedParams).currentPriority());
				
				}
		
		}
		
		
	}

	public abstract void require (Segment segment);
	public abstract void finish ();
	public abstract void assignResource ();
	public abstract void block ();
	public abstract void resume ();
	public abstract void suspend();


	static class EDFComparator implements Comparator<SimThread> {
		/** This method returns -1 if needs to be sorted out before, that is,
		 *  if server1 first deadline is lower than server2's.
		 * @return -1 if the first parameter should prevail, and +1 if it is the second thread.
		 */
		public int compare(SimThread server1, SimThread server2) {
			// Only the sign is returned, so the long difference is never narrowed to int.
			long diff=((EDF_Params)server1.schedParams()).deadline()
			- ((EDF_Params)server2.schedParams()).deadline();
			if (diff>0) {
				return +1;
			}else if(diff<0)
				return -1;
			else
				return 0;
		}
	}
	
	
	public ProcessingResource getProcessingResource() {
		ProcessingSupplier processingSupplier= scheduler.host();
		// Climbs through hierarchical schedulers: while the host is a SimThread, its own
		// scheduler's host is taken, until a ProcessingResource is reached.
		while (!ProcessingResource.class.isAssignableFrom(processingSupplier.getClass()))
			// THIS IS A WORKAROUND TO CALCULATE RESULTS FOR SCHEDULABLE RESOURCES INSIDER HIERARCHICAL SCHEDULERS
			processingSupplier=((SimThread)processingSupplier).scheduler().host();

		return (ProcessingResource)processingSupplier;
	}

	
	
	
	public String toString(){
		String s= super.toString();
		s+="\nScheduler: " + scheduler.name();
		s+= "\nSpeed factor: " + speedFactor;
		s+="\nThroughput: " + throughput;
		if (schedParams!=null)
			s+=schedParams.toString();
		if (srpParams!=null)
			s+="\nSRP params:" + srpParams.toString();

		if (resourceReservationParams != null)
            s += "\nResource reservation params:"+ resourceReservationParams.toString();
		
		
		
			// The element name must be a SchedulableResourceType constant, or valueOf throws
			// IllegalArgumentException.
			switch (SchedulableResourceType.valueOf(node.getLocalName())){
			case Communication_Channel:
				s = "\n\nCommunication channel"+ (s.replaceAll("\n", "\n\t"));
				break;
			case Thread:
				s= "\n\nRegular schedulable resource" + (s.replaceAll("\n", "\n\t"));
				break;
			default :
				s= "\n\nPacket server" + (s.replaceAll("\n", "\n\t"));
				break;
			}

		return s;

	}


	private enum ParamsType {
		Interrupt_FP_Params,
		Non_Preemptible_FP_Params,
		Fixed_Priority_Params,
		Polling_Params,
		Periodic_Server_Params,
		Sporadic_Server_Params,
		Periodic_Server_Comm_Params,
		Sporadic_Server_Comm_Params,
		EDF_Params,
	}
	
	
	protected enum SchedulableResourceType{
		Thread,Communication_Channel,Packet_Server,Packet_Interrupt_Server
	}


}
