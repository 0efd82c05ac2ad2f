package resource;

import core.Clock;
import core.Controller;
import core.Repository;
import core.Timed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import module.ETG;
import module.Tools;
import module.WABETG;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import statemonitor.DisplayChangeStateMonitor;
import statemonitor.LogOnState;
import statemonitor.PercentOnState;
import statemonitor.StateMonitor;

import timers.Ticker;
import timers.Timer;

import utilityClasses.XMLparser;

/**
 * A processor state machine. Nearly every event ends by entering DECIDING and registering with the
 * Controller, so decide() picks the next activity.
 */
public class RegularProcessor extends ComputingResource implements Timed{

	/** Possible states */
	private final static int FREE=0;
	private final static int ATTENDING_TIMER=1;
	private final static int ATTENDING_INTERRUPT=2;
	private final static int ATTENDING_SCHEDULER=3;
	private final static int ATTENDING_CONTEXTSWITCH=4;
	private final static int ATTENDING_INTERRUPT_CONTEXTSWITCH=5;
	private final static int LOCKING_RESOURCE=6;
	private final static int LOCKING_INTERRUPT_RESOURCE=7;
	private final static int DECIDING=8;

	/**
	 * Each name is inserted at its state's index. The constants must therefore run consecutively
	 * from 0 in this order, or add() fails.
	 */
	private static List<String> stateNames = new ArrayList<String>();
	static {
		stateNames.add(FREE,"FREE");
		stateNames.add(ATTENDING_TIMER,"ATTENDING_TIMER");
		stateNames.add(ATTENDING_INTERRUPT,"ATTENDING_INTERRUPT");
		stateNames.add(ATTENDING_SCHEDULER,"ATTENDING_SCHEDULER");
		stateNames.add(ATTENDING_CONTEXTSWITCH,"ATTENDING_CONTEXTSWITCH");
		stateNames.add(ATTENDING_INTERRUPT_CONTEXTSWITCH,
				       "ATTENDING_INTERRUPT_CONTEXTSWITCH");
		stateNames.add(LOCKING_RESOURCE, "LOCKING_RESOURCE");
		stateNames.add(LOCKING_INTERRUPT_RESOURCE, "LOCKING_INTERRUPT_RESOURCE");
		stateNames.add(DECIDING, "DECIDING");
	}

	private boolean isThereAwaitingInterruptServer;
	private List<Timer> timerList;
	private Timer attendedSysTimer;
	private List<Timer> awaitingSysTimerList;
	private InterruptScheduler interruptScheduler;
	private SimThread executingInterruptServer;

	/**
	* Creates a new instance and fills its features.
	* @param	node	node under which the resource features are defined
	*/
	public RegularProcessor(Node node) {
		super(node);
		
		Element elem = (Element)node;
		long worst;
		
		// Missing ISR switch times default to 0. The times are scaled by speedFactor before the
		// interrupt scheduler uses them.
		if (elem.hasAttribute("Worst_ISR_Switch")) {
			worst = Tools.readLong(elem.getAttribute("Worst_ISR_Switch"));
		} else worst =0;
		
		long avg;
		if (elem.hasAttribute("Avg_ISR_Switch")) {
			avg = Tools.readLong(elem.getAttribute("Avg_ISR_Switch"));
		} else avg =0;
		
		long best;
		if (elem.hasAttribute("Best_ISR_Switch")) {
			best = Tools.readLong(elem.getAttribute("Best_ISR_Switch"));
		} else best =0;
		
		ETG isrSwitch = new WABETG(worst,avg,best);
		isrSwitch.denormalize(speedFactor);
		interruptScheduler = new InterruptScheduler(isrSwitch, this);
		// Registered under the processor name plus a suffix, e.g. "CPU1.InterruptScheduler".
		Repository.addModelElem(interruptScheduler,"Scheduler",name + ".InterruptScheduler");
	}

	public void complete() {
		super.complete();

		// Every child element is taken as a system timer reference by its Name attribute. The
		// lists are created only if at least one child exists, so a processor without timers keeps
		// both null.
		List<Element> sysTimerElemList = XMLparser.getChildElem(node);
		Iterator<Element> it = sysTimerElemList.iterator();

		Element sysTimerElem;
		while(it.hasNext()) {
			sysTimerElem = it.next();
			if (timerList == null) {
				timerList = new ArrayList<Timer>();
				awaitingSysTimerList = new LinkedList<Timer>();
			}
			String timerName = sysTimerElem.getAttribute("Name");
			Timer timer = (Timer) Repository.getModelElem(timerName,"Timer");
			// The timer is bound to this processor before it can require it.
			timer.setOwner(this);
			timerList.add(timer);
		}

		addMonitors();
	}

	public String stateName(int state) {
		return stateNames.get(state);
	}
	
	public String results(String offset) {

		String text = "";
		
		PercentOnState monitor=null;
		
		// Only the first PercentOnState is used. Without one, which only the PERFORMANCE profile
		// adds, the result is empty.
		Iterator<StateMonitor> it = stateMonitorList.iterator();
		while (it.hasNext()) {
			StateMonitor stateMonitor = it.next();
			if (stateMonitor instanceof PercentOnState) {
				monitor = (PercentOnState)stateMonitor;
				break;
			}	
		}
		
		if (monitor!=null)
			text = offset + "<mast_res:Computing_Resource_Results Name=\"" + name + "\">\n"+

					offset+ "\t<mast_res:Detailed_Utilization_Results\n"  +
					offset+ "\t\tTotal=\"" + 
					(100.0-monitor.utilizationResults(FREE))+ "\"\n"+        
					offset+ "\t\tApplication=\"" + 
					monitor.utilizationResults(ATTENDING_SCHEDULER)+ "\"\n"+    
					offset+ "\t\tContext_Switch=\"" + 
					(monitor.utilizationResults(ATTENDING_CONTEXTSWITCH) +
					monitor.utilizationResults(ATTENDING_INTERRUPT_CONTEXTSWITCH)) +
					"\"\n"+  
					offset+ "\t\tTimer=\"" + 
					monitor.utilizationResults(ATTENDING_TIMER)+ "\"\n"+         
					offset+ "\t\tInterrupt=\"" + 
					monitor.utilizationResults(ATTENDING_INTERRUPT)+ "\"/>\n"+ 
					offset + "</mast_res:Computing_Resource_Results>\n\n"; 
					
		return text;
	}

	/**
	* Selects the next sporadic server to run.
	* It is  executed if (currentState==DECIDING).
	* It does nothing if (currentState!=DECIDING)
	*/
	public void decide() {

		// If decisor is active
		if(currentState() == DECIDING) {
			// Priority order: queued system timers first, then an interrupt server, then an
			// application server, else FREE.
			if (awaitingSysTimerList !=null && ! awaitingSysTimerList.isEmpty()) {
				
				/* There are awaiting system timers */
				attendedSysTimer = awaitingSysTimerList.remove(0);
				Clock.addTimedEvent(attendedSysTimer.overhead() == null ? 0 : attendedSysTimer.overhead().next(), this);
				setCurrentState(ATTENDING_TIMER);
				
			} else if (isThereAwaitingInterruptServer) {
				
				/* There is an awaiting interrupt server */
				isThereAwaitingInterruptServer = false;

				// With no interrupt server selected, a context switch runs first. On its end,
				// update() calls interruptScheduler.finish() and returns to DECIDING.
				if (executingInterruptServer == null) {
					
					/* No interrupt server selected: interrupt context switch */
					Clock.addTimedEvent(interruptScheduler.contextSwitch().next(),
							this);
					setCurrentState(ATTENDING_INTERRUPT_CONTEXTSWITCH);
					
				} else if (executingInterruptServer.nextRequiredResource()
						!= null) {
					// Locking takes no simulated time. The processor re-enters decide() once per
					// required resource until none remain, then resumes the server.
					executingInterruptServer.lockNextResource();
					setCurrentState(LOCKING_INTERRUPT_RESOURCE);
					Controller.addDecisor(this);
				} else {
					executingInterruptServer.resume();
					Clock.addTimedEvent(
							executingInterruptServer.executingSeg()
							.currentEvent().remainingTime(),
							this);
					setCurrentState(ATTENDING_INTERRUPT);
				}
			} else if (isThereAwaitingServer()) {
				
				/* There are awaiting servers available */
				setIsThereAwaitingServer(false);

				/* The executing sporadic server has changed */
				if (executingServer == null) {
					Clock.addTimedEvent(scheduler.contextSwitch().next(),
							this);
					setCurrentState(ATTENDING_CONTEXTSWITCH);
		
				/* The executing sporadic server has not changed */
				} else if (executingServer.nextRequiredResource() != null) {
					executingServer.lockNextResource();
					setCurrentState(LOCKING_RESOURCE);
					Controller.addDecisor(this);
				} else {
					executingServer.resume();
					Clock.addTimedEvent(executingServer.executingSeg()
										.currentEvent().remainingTime(),
							            this);
					setCurrentState(ATTENDING_SCHEDULER);
				}
			} else {
				setCurrentState(FREE);
				setExecutingServer(null);
			}
		} else if(currentState() == LOCKING_RESOURCE) {
			// A server reporting ATTENDING_SCHEDULER here is treated as blocked on the resource.
			// The scheduler is told, and a new decision follows.
			if (executingServer().currentState()!=ATTENDING_SCHEDULER) {
				if (executingServer().nextRequiredResource() !=  null ) {

					executingServer.lockNextResource();
					setCurrentState(LOCKING_RESOURCE);
					Controller.addDecisor(this);
				} else if (isThereAwaitingInterruptServer) {
					/* An interrupt server came while locking: it runs before the server resumes */
					setIsThereAwaitingServer(true);
					setCurrentState(DECIDING);
					Controller.addDecisor(this);
				} else {
					executingServer.resume();
					Clock.addTimedEvent(executingServer().executingSeg()
										.currentEvent().remainingTime(),
							            this);
					setCurrentState(ATTENDING_SCHEDULER);
				}
			} else {
				/* The executing sporadic server is blocked */
				scheduler.blocked();
				setCurrentState(DECIDING);
				Controller.addDecisor(this);
			}
		} else if(currentState() == LOCKING_INTERRUPT_RESOURCE) {
			if (executingInterruptServer.currentState() != ATTENDING_SCHEDULER) {
				if (executingInterruptServer.nextRequiredResource()
						!= null) {
					executingInterruptServer.lockNextResource();
					setCurrentState(LOCKING_INTERRUPT_RESOURCE);
					Controller.addDecisor(this);
				} else {
					executingInterruptServer.resume();
					Clock.addTimedEvent(
							executingInterruptServer.executingSeg()
							.currentEvent().remainingTime(),
							this);
					setCurrentState(ATTENDING_INTERRUPT);
				}
			} else {
				/* The executing sporadic server is blocked */
				interruptScheduler.blocked();
				setCurrentState(DECIDING);
				Controller.addDecisor(this);
			}
		}
	}

	/**
	* Methods from interface ProcessingSupplier.
	* Describes the actions performed when the processor is required by a
	* sporadic server.
	* Marks that a server is awaiting, suspends the running application
	* server if any and sets the requiring server as the executing one.
	* @param	server	The sporadic server which requires the processor
	*/
	public void require(SimThread server) {

		// The requiring server replaces executingServer in every state. Only a running application
		// server is suspended and has its pending event cancelled.
		setIsThereAwaitingServer(true);
		/* The processor is executing an application sporadic server */
		if (currentState == ATTENDING_SCHEDULER) {
			executingServer.suspend();
			Clock.cancelTimedEvent(this);
		}
		executingServer = server;

		/* The processor is idle or executing an application scheduler */
		if(currentState==FREE || currentState==ATTENDING_SCHEDULER) {
			setCurrentState(DECIDING);
			Controller.addDecisor(this);
		}
	}

	/**
	* Describes the actions performed when the processor is required by a
	* system timer.
	* If (currentState==FREE ||
	*	  currentState==ATTENDING_SCHEDULER ||
	*	  currentState==ATTENDING_INTERRUPT) the timer is attended at once,
	* suspending the running server; otherwise it is queued.
	* @param	requirerTimer	The timer which will execute
	*/
	public void timerRequire(Timer requirerTimer) {

		/*
		If a timer is received in another state, it's stored at the end
		of the system timers queue. It'll be used as soon as the running
		timer finishes
		*/
		if(currentState==FREE || currentState==ATTENDING_SCHEDULER ||
		   currentState==ATTENDING_INTERRUPT) {
			// The timer preempts. The preempted server's awaiting flag is set so decide() resumes
			// it after the timer overhead.
			attendedSysTimer = requirerTimer;

			/* The running interrupt or application server is suspended */
			if (currentState == ATTENDING_INTERRUPT) {
				interruptScheduler.currentServer().suspend();
				isThereAwaitingInterruptServer=true;
			} else if (currentState == ATTENDING_SCHEDULER) {
				scheduler.currentServer().suspend();
				setIsThereAwaitingServer(true);
			}
			// The suspended server's event is cancelled so that only the timer overhead expires
			// next.
			Clock.cancelTimedEvent(this);
			Clock.addTimedEvent(requirerTimer.overhead() == null ? 0 : requirerTimer.overhead().next(),this);
			setCurrentState(ATTENDING_TIMER);
		} else {
			// Queued timers are served in arrival order by decide().
			awaitingSysTimerList.add(requirerTimer);
		}
	}

	/**
	* Describes the operation performed when the processor is required by
	* an interrupt server.
	* Sets the requiring interrupt server as the executing one and marks
	* that an interrupt server is awaiting. If the processor is free,
	* executing an interrupt or application server, or locking for an
	* interrupt server, it moves to DECIDING.
	* @param	server	The interrupt server which requires to be executed
	*
	*/
	public void interruptRequire(SimThread server) {

		// The requiring server is recorded in every state. Only the states below that start a
		// decision act on it immediately.
		executingInterruptServer = server;

		switch (currentState) {
		case FREE:
			isThereAwaitingInterruptServer = true;
			setCurrentState(DECIDING);
			Controller.addDecisor(this);
			break;
		// An interrupt server locking its resources was just preempted by the interrupt
		// scheduler: it is set aside like a running one, and the lock it asked for stays asked.
		case LOCKING_INTERRUPT_RESOURCE:
		case ATTENDING_INTERRUPT:
			isThereAwaitingInterruptServer = true;
			interruptScheduler.previousServer().suspend();
			Clock.cancelTimedEvent(this);
			setCurrentState(DECIDING);
			Controller.addDecisor(this);
			break;
		case ATTENDING_SCHEDULER:
			isThereAwaitingInterruptServer = true;
			scheduler.currentServer().suspend();
			Clock.cancelTimedEvent(this);
			setIsThereAwaitingServer(true);
			setCurrentState(DECIDING);
			Controller.addDecisor(this);
			break;
		// Here the current timer, context switch, decision or application server's locking runs
		// to its end. The flag alone makes the next DECIDING pick up the interrupt.
		case LOCKING_RESOURCE:
		case ATTENDING_TIMER:
		case ATTENDING_CONTEXTSWITCH:
		case ATTENDING_INTERRUPT_CONTEXTSWITCH:
		case DECIDING:
			isThereAwaitingInterruptServer = true;
			break;
		}
	}

	/*
	=== Timed ===
	*/

	/**
	* Methods from interface Timed.
	* Describes the actions performed when the timed event of the current
	* state expires.
	* It finishes the executing server, the context switch or the executing
	* timer and sets the state to DECIDING.
	*/
	public void update() {

		/* The processor is executing an application scheduler */
		if (currentState()==ATTENDING_SCHEDULER) {
			// Resources are released before the server reference is cleared and the scheduler
			// finishes it.
			executingServer.unLockResources();
			setExecutingServer( null);
			scheduler().finish();
			setCurrentState(DECIDING);
			Controller.addDecisor(this);
		} else if (currentState()==ATTENDING_CONTEXTSWITCH) {
			scheduler().finish();
			setCurrentState(DECIDING);
			Controller.addDecisor(this);
		} else if (currentState()==ATTENDING_INTERRUPT) {
			executingInterruptServer.unLockResources();
			executingInterruptServer = null;
			interruptScheduler.finish();
			setCurrentState(DECIDING);
			Controller.addDecisor(this);
		} else if (currentState()==ATTENDING_INTERRUPT_CONTEXTSWITCH) {
			interruptScheduler.finish();
			setCurrentState(DECIDING);
			Controller.addDecisor(this);
		/* The processor is executing a system timer */
		} else if (currentState()==ATTENDING_TIMER) {
			// Only Ticker timers are told their overhead ended.
			if (attendedSysTimer instanceof Ticker)
				((Ticker)attendedSysTimer).finish();
			attendedSysTimer = null;
			setCurrentState(DECIDING);
			Controller.addDecisor(this);		
		}
	}

	/**
	* Adds the needed monitored state to stateMonitorList.
	*/
	private void addMonitors() {

		// Monitors depend on the run profile; results() needs the PercentOnState added only for
		// PERFORMANCE.
		switch(Controller.profile()) {
		case VERBOSE:
			stateMonitorList.add(new DisplayChangeStateMonitor(this));
			break;
		case TRACES:
			stateMonitorList.add(new LogOnState(this,FREE,FREE));
			stateMonitorList.add(new LogOnState(this,ATTENDING_SCHEDULER,ATTENDING_SCHEDULER));
			stateMonitorList.add(new LogOnState(this,ATTENDING_CONTEXTSWITCH,ATTENDING_CONTEXTSWITCH));
			stateMonitorList.add(new LogOnState(this,ATTENDING_TIMER,ATTENDING_TIMER));
			stateMonitorList.add(new LogOnState(this,ATTENDING_INTERRUPT,ATTENDING_INTERRUPT));
			stateMonitorList.add(new LogOnState(this,ATTENDING_INTERRUPT_CONTEXTSWITCH,ATTENDING_INTERRUPT_CONTEXTSWITCH));
			stateMonitorList.add(new LogOnState(this,LOCKING_RESOURCE,LOCKING_RESOURCE));
			break;
		case PERFORMANCE:
			stateMonitorList.add(new PercentOnState(this));
			break;
		default:
			break;
		}
	}

	/**
	* Returns a string containing the characteristics of the processor in
	* human-readable format.
	* @return			a String containing the processor characteristics
	*/
	public String toString() {

		// System timers are listed by name only; with none configured, just the heading appears.
		String text = interruptScheduler.toString()
						+ "\nSystem timers:";
		if (timerList != null) {
			Timer sysTimer;
			for (Iterator<Timer> it = timerList.iterator(); it.hasNext();) {
				sysTimer = it.next();
				text += "\n\t" + sysTimer.name();
			}
		}
		// Each newline gets a tab so the details nest under the header.
		return "\n\nRegular processor" 
				+ (super.toString() + text).replaceAll("\n", "\n\t");
	}
}
