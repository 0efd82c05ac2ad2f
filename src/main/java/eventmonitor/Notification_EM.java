package eventmonitor;

import flow.FlowEndPoint;

/** Abstract base class for EventMonitors that just notify user events */
public abstract class Notification_EM extends EventMonitor {

	/**
	 * Adds nothing to EventMonitor. It groups monitors whose event only outputs a message.
	 */
	protected Notification_EM(FlowEndPoint fep) {
		super(fep);
	}
}
