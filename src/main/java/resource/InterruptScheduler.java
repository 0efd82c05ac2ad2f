/*
 * Schedules a processor's interrupt threads, charging the ISR switch on every hand-over.
 */
package resource;

import module.ETG;

/**
 * Schedules the interrupt threads of a processor, always through the ISR switch.
 */
public class InterruptScheduler extends PriorityBasedScheduler {

	private RegularProcessor processor;

	/**
	 * @param isrSwitch the processor's ISR switch, already scaled by its speed factor.
	 */
	public InterruptScheduler(ETG isrSwitch, RegularProcessor processor) {
		// There is no policy element; host, name and context switch are set by hand instead.
		super(null);
		this.processor = processor;
		host = processor;
		// BasicSchedulableResource looks up interrupt schedulers by exactly this name.
		name = processor.name() + ".InterruptScheduler";
		contextSwitch = isrSwitch;
		setContextSwitch();
	}

	protected boolean needsContextSwitch(SimThread server, SimThread lastServer) {
		// Every hand-over pays the ISR switch, even when the same thread runs again.
		return true;
	}

	protected void handTo(SimThread server) {
		// The thread reaches the processor through its interrupt path, not through the normal
		// scheduler path.
		processor.interruptRequire(server);
	}
}
