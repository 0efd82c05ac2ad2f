/*
 * Builds an RTEP packet driver from an XML node on top of the base packet driver, holding one
 * packet interrupt server and six operations. Each of these is either named by an attribute
 * pointing to an element elsewhere in the model, in which case the constructor keeps only the
 * name, or defined as a nested child element, which is built at once. complete() then looks the
 * named ones up in the Repository. It must therefore run after those elements are registered and
 * before toString() is called.
 */
package resource;

import core.Repository;

import operation.SimpleOperation;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import utilityClasses.XMLparser;

public class RTEP_PacketDriver extends PacketDriver{

	/**
	 * Set only when the server is named by an attribute; packetInterruptServer then stays null
	 * until complete() looks it up.
	 */
	private String packetInterruptServerRef;
	private SimThread packetInterruptServer;
	
	/**
	 * Each Ref field and its object follow the same rule as the server: the constructor fills one
	 * of the pair, and complete() fills the object from the Ref.
	 */
	private String packetISROperRef;
	private SimpleOperation packetISROper;
	private String tokenCheckOperRef;
	private SimpleOperation tokenCheckOper;
	private String tokenManageOperRef;
	private SimpleOperation tokenManageOper;
	private String packetDiscardOperRef;
	private SimpleOperation packetDiscardOper;
	private String tokenRetransmissionOperRef;
	private SimpleOperation tokenRetransmissionOper;
	private String packetRetransmissionOperRef;
	private SimpleOperation packetRetransmissionOper;
	
	public RTEP_PacketDriver(Node node, 
			                  Network network) {	
		super(node, network);
		
		// The attribute is checked first, so when a node has both the attribute and a child
		// element of the same name, the child element is ignored.
		Element elem = (Element)node;
		Element child;
		
		if (elem.hasAttribute("Packet_Interrupt_Server")) {
			packetInterruptServerRef = elem.getAttribute("Packet_Interrupt_Server");
		} else {	
			// Inline definition: the first child element with this name is built into a new
			// schedulable resource held by this driver.
			child = XMLparser.getChildElem(node, "Packet_Interrupt_Server").firstElement();
			packetInterruptServer = SimThread.newSchedulableResource(child);	
		}
		
		if (elem.hasAttribute("Packet_ISR_Operation")) {
			packetISROperRef = elem.getAttribute("Packet_ISR_Operation");
		} else {
			child = XMLparser.getChildElem(node, "Packet_ISR_Operation").firstElement();
			packetISROper = new SimpleOperation(child);
		}
		
		if (elem.hasAttribute("Token_Check_Operation")) {
			tokenCheckOperRef = elem.getAttribute("Token_Check_Operation");
		} else {
			child = XMLparser.getChildElem(node, "Token_Check_Operation").firstElement();
			tokenCheckOper = new SimpleOperation(child);
		}
		
		if (elem.hasAttribute("Token_Manage_Operation")) {
			tokenManageOperRef = elem.getAttribute("Token_Manage_Operation");
		} else {
			child = XMLparser.getChildElem(node, "Token_Manage_Operation").firstElement();
			tokenManageOper = new SimpleOperation(child);
		}
		
		if (elem.hasAttribute("Packet_Discard_Operation")) {
			packetDiscardOperRef = elem.getAttribute("Packet_Discard_Operation");
		} else {
			child = XMLparser.getChildElem(node, "Packet_Discard_Operation").firstElement();
			packetDiscardOper = new SimpleOperation(child);
		}
		
		if (elem.hasAttribute("Token_Retransmission_Operation")) {
			tokenRetransmissionOperRef = elem.getAttribute("Token_Retransmission_Operation");
		} else {
			child = XMLparser.getChildElem(node, "Token_Retransmission_Operation").firstElement();
			tokenRetransmissionOper = new SimpleOperation(child);
		}
		
		if (elem.hasAttribute("Packet_Retransmission_Operation")) {
			packetRetransmissionOperRef = elem.getAttribute("Packet_Retransmission_Operation");
		} else {
			child = XMLparser.getChildElem(node, "Packet_Retransmission_Operation").firstElement();
			packetRetransmissionOper = new SimpleOperation(child);
		}
	}
	
	/**
	 * Only an inline server is completed here; a referenced one is just fetched, since it is
	 * completed where it is defined. Inline operations are left as the constructor parsed them.
	 */
	public void complete() {
		super.complete();
		
		if (packetInterruptServer != null) {
			packetInterruptServer.complete();
		} else if (packetInterruptServerRef != null)
			packetInterruptServer = (SimThread) Repository.getModelElem(
					                   packetInterruptServerRef, "SchedulableResource"); 
		
		// Each cast needs the element registered under that name in the Operation category to be a
		// SimpleOperation, otherwise a ClassCastException is thrown.
		if (packetISROperRef != null) packetISROper = (SimpleOperation) 
				      Repository.getModelElem(packetISROperRef, "Operation"); 
		if (tokenCheckOperRef != null) tokenCheckOper = (SimpleOperation) 
			      Repository.getModelElem(tokenCheckOperRef, "Operation"); 
		if (tokenManageOperRef != null) tokenManageOper = (SimpleOperation) 
			      Repository.getModelElem(tokenManageOperRef, "Operation"); 
		if (packetDiscardOperRef != null) packetDiscardOper = (SimpleOperation) 
			      Repository.getModelElem(packetDiscardOperRef, "Operation"); 
		if (tokenRetransmissionOperRef != null) tokenRetransmissionOper = (SimpleOperation) 
			      Repository.getModelElem(tokenRetransmissionOperRef, "Operation"); 
		if (packetRetransmissionOperRef != null) packetRetransmissionOper = (SimpleOperation) 
			      Repository.getModelElem(packetRetransmissionOperRef, "Operation"); 
	}
	
	/**
	 * A referenced element is printed by name only and an inline one in full. A referenced element
	 * is still null before complete(), so calling this earlier fails.
	 */
	public String toString() {
		String text = "\nPacket interrupt server: ";
		if (packetInterruptServerRef != null) 
			text += packetInterruptServer.name();
		else text += packetInterruptServer.toString();
		
		text += "\nPacket ISR operation: ";
		if (packetISROperRef != null) 
			 text += packetISROper.name();
	   	 else text += packetISROper.toString();
		
		text += "\nToken check operation: ";
		if (tokenCheckOperRef != null) 
			 text += tokenCheckOper.name();
	   	 else text += tokenCheckOper.toString();
		
		text += "\nToken manage operation: ";
		if (tokenManageOperRef != null) 
			 text += tokenManageOper.name();
	   	 else text += tokenManageOper.toString();
		
		text += "\nToken discard operation: ";
		if (packetDiscardOperRef != null) 
			 text += packetDiscardOper.name();
	   	 else text += packetDiscardOper.toString();
		
		text += "\nToken retransmission operation: ";
		if (tokenRetransmissionOperRef != null) 
			 text += tokenRetransmissionOper.name();
	   	 else text += tokenRetransmissionOper.toString();
		
		text += "\nPacket retransmission operation: ";
		if (packetRetransmissionOperRef != null) 
			 text += packetRetransmissionOper.name();
	   	 else text += packetRetransmissionOper.toString();
		
		// Every line break, including those in the base class text, gains a tab, so the whole body
		// is indented one level under the heading; a line break before "A" becomes a line break
		// and a tab before "A".
		return "\nRTEP packet driver:" + (super.toString() + text).replaceAll("\n", "\n\t");
	}
}
