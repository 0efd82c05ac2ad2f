/*
 * Reads a network's packet driver. Its server and its send and receive operations are each either
 * named by an attribute or given as a child element. Named parts are kept as names and looked up
 * in the Repository by complete(), so they may be declared anywhere in the model. Inline parts are
 * built in the constructor, and an inline server is completed together with the driver. toString
 * lists a named part by its name and an inline one in full.
 */
package resource;

import core.ModelElement;
import core.Repository;

import java.util.Vector;

import operation.SimpleOperation;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import utilityClasses.XMLparser;

/**
 * A packet driver of a network. Its server and operations are each given as an attribute naming
 * a model element, resolved in complete(), or as an inline child built here.
 */
public class PacketDriver extends ModelElement {

	/**
	 * The owning network, used here only in toString.
	 */
	protected Network network;

	private String packetServerRef;
	private SimThread packetServer;
	private String packetSendOperRef;
	private SimpleOperation packetSendOper;
	private String packetReceiveOperRef;
	private SimpleOperation packetReceiveOper;

	public PacketDriver(Node node, Network network) {
		super(node);
		this.network = network;
		Element elem = (Element) node;

		if (elem.hasAttribute("Packet_Server"))
			packetServerRef = elem.getAttribute("Packet_Server");
		else if (inline("Packet_Server") != null)
			packetServer = SimThread.newSchedulableResource(inline("Packet_Server"));

		if (elem.hasAttribute("Packet_Send_Operation"))
			packetSendOperRef = elem.getAttribute("Packet_Send_Operation");
		else if (inline("Packet_Send_Operation") != null)
			packetSendOper = new SimpleOperation(inline("Packet_Send_Operation"));

		if (elem.hasAttribute("Packet_Receive_Operation"))
			packetReceiveOperRef = elem.getAttribute("Packet_Receive_Operation");
		else if (inline("Packet_Receive_Operation") != null)
			packetReceiveOper = new SimpleOperation(inline("Packet_Receive_Operation"));
	}

	private Element inline(String localName) {
		Vector<Element> children = XMLparser.getChildElem(node, localName);
		// The first child with that local name, or null if there is none.
		return children.isEmpty() ? null : children.firstElement();
	}

	public void complete() {
		if (packetServer != null)
			packetServer.complete();
		else if (packetServerRef != null)
			packetServer = (SimThread) Repository.getModelElem(packetServerRef, "SchedulableResource");
		if (packetSendOperRef != null)
			packetSendOper = (SimpleOperation) Repository.getModelElem(packetSendOperRef, "Operation");
		if (packetReceiveOperRef != null)
			packetReceiveOper = (SimpleOperation) Repository.getModelElem(packetReceiveOperRef,
					"Operation");
	}

	/**
	 * Referenced elements are listed by name, inline ones in full.
	 */
	private static String describe(String ref, ModelElement elem) {
		if (ref != null)
			return ref;
		// A part given neither way prints as an empty string.
		return elem == null ? "" : elem.toString();
	}

	public String toString() {
		return super.toString() + "\nNetwork: " + network.name() + "\nPacket server: "
				+ describe(packetServerRef, packetServer) + "\nPacket send operation: "
				+ describe(packetSendOperRef, packetSendOper) + "\nPacket receive operation: "
				+ describe(packetReceiveOperRef, packetReceiveOper);
	}
}
