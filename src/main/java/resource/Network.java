/*
 * Models a network link that sends one message at a time. The scheduler hands it a server through
 * require(). decide() resumes that server and schedules the end of its transmission after the
 * event's remaining time. When the clock calls update(), the server is cleared, the scheduler is
 * told the message finished, and a new decision is registered. A message handed in during
 * transmission suspends the one being sent and cancels its pending end.
 */
package resource;

import core.Clock;
import core.Controller;
import core.Timed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import utilityClasses.XMLparser;

/**
 * A packet-based or RTEP network: sends the messages its scheduler hands it, one at a time.
 */
public class Network extends ProcessingResource implements Timed {

	private static final int FREE = 0;
	private static final int TRANSMITTING = 1;
	private static final int DECIDING = 2;
	/**
	 * Indexed by the state constants above, so their order must match.
	 */
	private static final String[] stateNames = { "FREE", "TRANSMITTING", "DECIDING" };

	/** Bits per second. */
	private double throughput;
	private List<PacketDriver> driverList = new ArrayList<PacketDriver>();

	public Network(Node node) {
		super(node);
		Element elem = (Element) node;
		if (elem.hasAttribute("Throughput"))
			throughput = Double.parseDouble(elem.getAttribute("Throughput"));
		for (Element driverElem : XMLparser.getChildElem(node)) {
			// Child elements of other kinds are ignored.
			if (driverElem.getLocalName().equals("RTEP_Packet_Driver"))
				driverList.add(new RTEP_PacketDriver(driverElem, this));
			else if (driverElem.getLocalName().equals("Packet_Driver")
					|| driverElem.getLocalName().equals("Character_Packet_Driver"))
				driverList.add(new PacketDriver(driverElem, this));
		}
	}

	public double throughput() {
		return throughput;
	}

	public void complete() {
		for (PacketDriver driver : driverList)
			driver.complete();
	}

	public String stateName(int state) {
		return stateNames[state];
	}

	/**
	 * The message handed last replaces the one being sent, which is suspended.
	 */
	public void require(SimThread server) {
		setIsThereAwaitingServer(true);
		if (currentState == TRANSMITTING) {
			// The cancelled end is rescheduled only when that server is handed in again, from its
			// remaining time.
			executingServer.suspend();
			Clock.cancelTimedEvent(this);
		}
		executingServer = server;
		// If the network is already DECIDING, the pending decision picks up the new server, so it
		// is not registered twice.
		if (currentState == FREE || currentState == TRANSMITTING) {
			setCurrentState(DECIDING);
			Controller.addDecisor(this);
		}
	}

	public void decide() {
		if (currentState != DECIDING)
			return;
		if (isThereAwaitingServer() && executingServer != null) {
			setIsThereAwaitingServer(false);
			executingServer.resume();
			// The network is its own timed event, so update() runs when this remaining time has
			// passed.
			Clock.addTimedEvent(executingServer.executingSeg().currentEvent().remainingTime(), this);
			setCurrentState(TRANSMITTING);
		} else {
			// Reached when no new server came since the last decision, for example right after
			// update(), so the network goes FREE.
			setIsThereAwaitingServer(false);
			setExecutingServer(null);
			setCurrentState(FREE);
		}
	}

	/**
	 * The message being sent is done.
	 */
	public void update() {
		setExecutingServer(null);
		// The scheduler may hand in the next message through require() during this call; the
		// awaiting flag then makes decide() send it.
		scheduler.finish();
		setCurrentState(DECIDING);
		Controller.addDecisor(this);
	}

	public String toString() {
		String text = super.toString() + "\nThroughput: " + throughput + "\nPacket drivers:";
		for (PacketDriver driver : driverList)
			text += driver.toString().replaceAll("\n", "\n\t");
		// Drivers are indented one level below the network, and the whole block one more below the
		// heading.
		return "\n\nNetwork" + text.replaceAll("\n", "\n\t");
	}
}
