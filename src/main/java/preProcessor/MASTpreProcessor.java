/*
 * Checks, before a model file is loaded, that every cross-reference in the input XML names an
 * element the file actually declares. performProcess walks the top-level elements twice. The first
 * pass files each declared name under a category key in referenciableMap. The second pass looks up
 * each reference attribute or name list in the category it must belong to and records a readable
 * message for every miss. All state is static and shared, so init must run first;
 * numFoundIncidences and report then read the messages collected since that init, and an
 * unresolved reference never raises an exception here.
 */
package preProcessor;

import exceptions.JSimMastException;

import guis.JSimMastGUI;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import module.Tools;

import org.w3c.dom.Element;

import utilityClasses.XMLparser;

/**
 * Every member is static, so the class holds one preprocessing run at a time. A new run must go
 * through init again, or it inherits the previous run's registered names and messages.
 */
public class MASTpreProcessor {
	/**
	 * Introduces a preprocess to the setting of multiple references in the in-memory model and from the in-memory model to the output file,
	 * that allows to detect reading errors for inexistent identifiers in the input file.
	 */
	
	private static JSimMastGUI gui;
	/**
	 * Maps a category name to the names registered under it. A category with nothing registered
	 * keeps a null value rather than an empty list, which is why every lookup in performProcess
	 * tests for null before calling contains. Event categories hold names qualified by their flow,
	 * as "flow.event".
	 */
	private static Map<String,List<String>> referenciableMap;
	/**
	 * Messages for unresolved references, in the order they were found. Each one begins with a
	 * line break so they appear as separate lines when reported.
	 */
	private static List<String> incidenceList;
	
	/**
	 * Resets the shared state and stores the GUI that report writes to. Seeding each category key
	 * with null means get returns null both for a seeded key and for an unknown one, so the single
	 * null test in performProcess covers every category. Calling it again discards the names and
	 * messages of any earlier run.
	 */
	public static void init(JSimMastGUI gui) {
		MASTpreProcessor.gui = gui;
		incidenceList = new ArrayList<String>();
		referenciableMap = new TreeMap<String, List<String>>();
		referenciableMap.put("Synchronization_Timer", null);
		referenciableMap.put("Simple_Operation", null);
		referenciableMap.put("Schedulable_Resource", null);
		referenciableMap.put("Processing_Resource", null);
		referenciableMap.put("Scheduler", null);
		referenciableMap.put("Mutual_Exclusion_Resource", null);
		referenciableMap.put("Operation", null);
		referenciableMap.put("System_Timer", null);
		referenciableMap.put("Workload_Event", null);
		referenciableMap.put("Event", null);
		referenciableMap.put("Network_Switch", null);
	}

	/**
	 * Parses the file and resolves references in two passes over the same list of root children.
	 * Registering every name before checking any reference lets an element refer to one declared
	 * later in the file; for example, a Thread whose Scheduler appears below it still resolves.
	 * Requires init first, since otherwise referenciableMap and incidenceList are still null.
	 */
	public static void performProcess(String inputFileLocation) throws JSimMastException {
		
		Element rootElem = XMLparser.parseXMLfile(inputFileLocation).getDocumentElement();
		// Only direct children of the root are taken as model elements. Nested declarations and
		// references are reached only through the cases that descend into networks, operations and
		// flows.
		List<Element> rootChildren = XMLparser.getChildElem(rootElem);
		// First pass: register the names of all referenciable elements
		for (Element rootChild: rootChildren) {
			ModelElementType modelElementType;
			String rootChildName = rootChild.getAttribute("Name");
			// valueOf needs the element's local name to equal a constant exactly. Any other
			// top-level element makes it throw IllegalArgumentException and ends the whole run, so
			// a new element kind must be added to ModelElementType before it can appear in a file.
			modelElementType = ModelElementType.valueOf(rootChild.getLocalName());
			switch (modelElementType) {
			case Regular_Processor:
			case Packet_Based_Network:
			case RTEP_Network:
			case AFDX_Link:
				// Each category list is created lazily on its first entry, and the same
				// create-then-add pattern repeats for every category. Names are appended without a
				// duplicate check, so a name declared twice appears twice and still resolves.
				if (referenciableMap.get("Processing_Resource") == null)
					referenciableMap.put("Processing_Resource", new LinkedList<String>());
				referenciableMap.get("Processing_Resource").add(rootChildName);
				break;
			// Switches and routers are registered under two categories: as processing resources,
			// and as network switches so that message fork, branch and delivery handlers can name
			// them.
			case Regular_Switch:
			case Regular_Router:
				if (referenciableMap.get("Processing_Resource") == null)
					referenciableMap.put("Processing_Resource", new LinkedList<String>());
				referenciableMap.get("Processing_Resource").add(rootChildName);
				if (referenciableMap.get("Network_Switch") == null)
					referenciableMap.put("Network_Switch", new LinkedList<String>());
				referenciableMap.get("Network_Switch").add(rootChildName);
				break;
			// Both scheduler kinds share one category, so a schedulable resource may name either
			// kind as its Scheduler.
			case Primary_Scheduler:
			case Secondary_Scheduler:
				if (referenciableMap.get("Scheduler") == null)
					referenciableMap.put("Scheduler", new LinkedList<String>());
				referenciableMap.get("Scheduler").add(rootChildName);
				break;
			case Thread:
			case Communication_Channel:
			case Virtual_Schedulable_Resource:
			case Virtual_Communication_Channel:
				// The four schedulable kinds share one category. Step resources, driver servers
				// and secondary scheduler hosts all resolve against it.
				if (referenciableMap.get("Schedulable_Resource") == null)
					referenciableMap.put("Schedulable_Resource", new LinkedList<String>());
				referenciableMap.get("Schedulable_Resource").add(rootChildName);
				break;
			// All three mutex kinds register under one category, and the mutex lists of operations
			// resolve against it.
			case Immediate_Ceiling_Mutex:
			case Priority_Inheritance_Mutex:
			case SRP_Mutex:
				if (referenciableMap.get("Mutual_Exclusion_Resource") == null)
					referenciableMap.put("Mutual_Exclusion_Resource", new LinkedList<String>());
				referenciableMap.get("Mutual_Exclusion_Resource").add(rootChildName);
				break;
			case Simple_Operation:
				if (referenciableMap.get("Simple_Operation") == null)
					referenciableMap.put("Simple_Operation", new LinkedList<String>());
				referenciableMap.get("Simple_Operation").add(rootChildName);
				// a simple operation is also registered as an operation
			case Message:
			// A Message is registered only as an Operation, not as a Simple_Operation. It can
			// therefore be a step's operation or sit in an Operation_List, but not serve as a
			// driver's send or receive operation.
			case Composite_Operation:
			case Enclosing_Operation:
				if (referenciableMap.get("Operation") == null)
					referenciableMap.put("Operation", new LinkedList<String>());
				referenciableMap.get("Operation").add(rootChildName);
				break;
			// End-to-end flows declare their events as children rather than at the top level, so
			// this pass descends one level and registers each event under the flow's name plus a
			// dot; a flow "F1" with a Periodic_Event "E" gives "F1.E". The second pass builds the
			// same prefix, so an event reference resolves only to an event of the same flow.
			case Regular_End_To_End_Flow:
				List<Element> e2eFlowChildren = XMLparser.getChildElem(rootChild);
				for (Element e2eFlowChild : e2eFlowChildren) {
					String e2eFlowChildName = e2eFlowChild.getAttribute("Name");
					// Every child of a flow must be one of the E2eFlowChildType names, or valueOf
					// throws. Steps and handlers reach the default branch here and are examined
					// only in the second pass.
					E2eFlowChildType e2eFlowChildType = E2eFlowChildType.valueOf(e2eFlowChild.getLocalName());
					switch (e2eFlowChildType) {
					case Periodic_Event:
					case Sporadic_Event:
					case Unbounded_Event:
					case Bursty_Event:
					case Singular_Event:
						if (referenciableMap.get("Workload_Event") == null)
							referenciableMap.put("Workload_Event", new LinkedList<String>());
						referenciableMap.get("Workload_Event").add(rootChildName + "." + e2eFlowChildName);
						// a workload event is also registered as an event
					case Internal_Event:
						// Internal events go only into Event. They can be inputs and outputs of
						// handlers but do not satisfy a reference that requires a workload event.
						if (referenciableMap.get("Event") == null)
							referenciableMap.put("Event", new LinkedList<String>());
						referenciableMap.get("Event").add(rootChildName + "." + e2eFlowChildName);
						break;
					default:
						break;
					}
				}
				break;
			// Clock synchronization objects are what a Synchronization_Source attribute must name
			// in the second pass.
			case Clock_Synchronization_Object:
				if (referenciableMap.get("Synchronization_Timer") == null)
					referenciableMap.put("Synchronization_Timer", new LinkedList<String>());
				referenciableMap.get("Synchronization_Timer").add(rootChildName);
				break;
			// Tickers and alarm clocks are what the optional Timer attribute of events, delays and
			// offsets must name.
			case Ticker:
			case Alarm_Clock:
				if (referenciableMap.get("System_Timer") == null)
					referenciableMap.put("System_Timer", new LinkedList<String>());
				referenciableMap.get("System_Timer").add(rootChildName);
				break;
			default:
				break;
			}
		}
		
		// Second pass: check that every reference points to a registered element
		for (Element rootChild: rootChildren) {
			String refElem;
			List<String> referenciables;
			ModelElementType modelElementType;
			String rootChildName = rootChild.getAttribute("Name");
			modelElementType = ModelElementType.valueOf(rootChild.getLocalName());
			switch (modelElementType) {
			case Regular_Processor:
			case Regular_Switch:
			case Regular_Router:
				// Synchronization_Source is optional, so it is checked only when present. The same
				// check repeats for processors, switches, routers and every network kind; only the
				// wording of the message differs.
				if (rootChild.hasAttribute("Synchronization_Source")) {
					refElem = rootChild.getAttribute("Synchronization_Source");
					if ((referenciableMap.get("Synchronization_Timer") == null) || (!referenciableMap.get("Synchronization_Timer").contains(refElem)))
						processIncidence("\nSynchronization source \"" + refElem + "\" for processing resource \"" + rootChildName + "\" is not found");
				}
				break;
			case Packet_Based_Network:
				if (rootChild.hasAttribute("Synchronization_Source")) {
					refElem = rootChild.getAttribute("Synchronization_Source");
					if ((referenciableMap.get("Synchronization_Timer") == null) || (!referenciableMap.get("Synchronization_Timer").contains(refElem)))
						processIncidence("\nSynchronization source \"" + refElem + "\" for packet based network \"" + rootChildName + "\" is not found");
				}
				// Each child of a packet based network is treated as a driver. Every child is
				// checked for the common packet attributes, and a Character_Packet_Driver is
				// checked in addition for its character operations and server.
				Vector<Element> pbNetChildren = XMLparser.getChildElem(rootChild);
				for (Element driverElem : pbNetChildren) {
					String driverLocalName = driverElem.getLocalName();
					if (driverLocalName.equals("Character_Packet_Driver")) {
						if (driverElem.hasAttribute("Character_Send_Operation")) {
							refElem = driverElem.getAttribute("Character_Send_Operation");
							// Driver operations must be simple operations. A composite operation
							// or message of the same name is reported as missing, because those
							// were registered only under Operation.
							if ((referenciableMap.get("Simple_Operation") == null) || (!referenciableMap.get("Simple_Operation").contains(refElem)))
								processIncidence("\nCharacter send operation \"" + refElem + "\" for character packet driver \"XX\" is not found");
						}
						if (driverElem.hasAttribute("Character_Receive_Operation")) {
							refElem = driverElem.getAttribute("Character_Receive_Operation");
							if ((referenciableMap.get("Simple_Operation") == null) || (!referenciableMap.get("Simple_Operation").contains(refElem)))
								processIncidence("\nCharacter receive operation \"" + refElem + "\" for character packet driver \"XX\" is not found");
						}
						if (driverElem.hasAttribute("Character_Server")) {
							refElem = driverElem.getAttribute("Character_Server");
							if ((referenciableMap.get("Schedulable_Resource") == null) || (!referenciableMap.get("Schedulable_Resource").contains(refElem)))
								processIncidence("\nCharacter server \"" + refElem + "\" for character packet driver \"XX\" is not found");
						}
					}
					if (driverElem.hasAttribute("Packet_Send_Operation")) {
						refElem = driverElem.getAttribute("Packet_Send_Operation");
						if ((referenciableMap.get("Simple_Operation") == null) || (!referenciableMap.get("Simple_Operation").contains(refElem)))
							processIncidence("\nPacket send operation \"" + refElem + "\" for packet driver \"XX\" is not found");
					}
					if (driverElem.hasAttribute("Packet_Receive_Operation")) {
						refElem = driverElem.getAttribute("Packet_Receive_Operation");
						if ((referenciableMap.get("Simple_Operation") == null) || (!referenciableMap.get("Simple_Operation").contains(refElem)))
							processIncidence("\nPacket receive operation \"" + refElem + "\" for packet driver \"XX\" is not found");
					}
					if (driverElem.hasAttribute("Packet_Server")) {
						refElem = driverElem.getAttribute("Packet_Server");
						// Driver servers must be one of the four schedulable resource kinds
						// registered in the first pass.
						if ((referenciableMap.get("Schedulable_Resource") == null) || (!referenciableMap.get("Schedulable_Resource").contains(refElem)))
							processIncidence("\nPacket server \"" + refElem + "\" for packet driver \"XX\" is not found");
					}
				}
				break;
			case RTEP_Network:
				if (rootChild.hasAttribute("Synchronization_Source")) {
					refElem = rootChild.getAttribute("Synchronization_Source");
					if ((referenciableMap.get("Synchronization_Timer") == null) || (!referenciableMap.get("Synchronization_Timer").contains(refElem)))
						processIncidence("\nSynchronization source \"" + refElem + "\" for RTEP network \"" + rootChildName + "\" is not found");
				}
				// RTEP drivers carry more reference attributes. Each one present is checked
				// independently, so one driver can produce several messages.
				Vector<Element> rtepNetChildren = XMLparser.getChildElem(rootChild);
				for (Element driverElem : rtepNetChildren) {
					if (driverElem.hasAttribute("Packet_Send_Operation")) {
						refElem = driverElem.getAttribute("Packet_Send_Operation");
						if ((referenciableMap.get("Simple_Operation") == null) || (!referenciableMap.get("Simple_Operation").contains(refElem)))
							processIncidence("\nPacket send operation \"" + refElem + "\" for RTEP packet driver \"XX\" is not found");
					}
					if (driverElem.hasAttribute("Packet_Receive_Operation")) {
						refElem = driverElem.getAttribute("Packet_Receive_Operation");
						if ((referenciableMap.get("Simple_Operation") == null) || (!referenciableMap.get("Simple_Operation").contains(refElem)))
							processIncidence("\nPacket receive operation \"" + refElem + "\" for RTEP packet driver \"XX\" is not found");
					}
					if (driverElem.hasAttribute("Packet_Server")) {
						refElem = driverElem.getAttribute("Packet_Server");
						if ((referenciableMap.get("Schedulable_Resource") == null) || (!referenciableMap.get("Schedulable_Resource").contains(refElem)))
							processIncidence("\nPacket server \"" + refElem + "\" for RTEP packet driver \"XX\" is not found");
					}
					// The interrupt server resolves against Schedulable_Resource like the packet
					// server does. The ISR, token, discard and retransmission operations resolve
					// against Simple_Operation.
					if (driverElem.hasAttribute("Packet_Interrupt_Server")) {
						refElem = driverElem.getAttribute("Packet_Interrupt_Server");
						if ((referenciableMap.get("Schedulable_Resource") == null) || (!referenciableMap.get("Schedulable_Resource").contains(refElem)))
							processIncidence("\nPacket interrupt server \"" + refElem + "\" for RTEP packet driver \"XX\" is not found");
					}
					if (driverElem.hasAttribute("Packet_ISR_Operation")) {
						refElem = driverElem.getAttribute("Packet_ISR_Operation");
						if ((referenciableMap.get("Simple_Operation") == null) || (!referenciableMap.get("Simple_Operation").contains(refElem)))
							processIncidence("\nPacket ISR operation \"" + refElem + "\" for RTEP packet driver \"XX\" is not found");
					}
					if (driverElem.hasAttribute("Token_Check_Operation")) {
						refElem = driverElem.getAttribute("Token_Check_Operation");
						if ((referenciableMap.get("Simple_Operation") == null) || (!referenciableMap.get("Simple_Operation").contains(refElem)))
							processIncidence("\nToken check operation \"" + refElem + "\" for RTEP packet driver \"XX\" is not found");
					}
					if (driverElem.hasAttribute("Token_Manage_Operation")) {
						refElem = driverElem.getAttribute("Token_Manage_Operation");
						if ((referenciableMap.get("Simple_Operation") == null) || (!referenciableMap.get("Simple_Operation").contains(refElem)))
							processIncidence("\nToken manage operation \"" + refElem + "\" for RTEP packet driver \"XX\" is not found");
					}
					if (driverElem.hasAttribute("Packet_Discard_Operation")) {
						refElem = driverElem.getAttribute("Packet_Discard_Operation");
						if ((referenciableMap.get("Simple_Operation") == null) || (!referenciableMap.get("Simple_Operation").contains(refElem)))
							processIncidence("\nPacket discard operation \"" + refElem + "\" for RTEP packet driver \"XX\" is not found");
					}
					if (driverElem.hasAttribute("Token_Retransmission_Operation")) {
						refElem = driverElem.getAttribute("Token_Retransmission_Operation");
						if ((referenciableMap.get("Simple_Operation") == null) || (!referenciableMap.get("Simple_Operation").contains(refElem)))
							processIncidence("\nToken retransmission operation \"" + refElem + "\" for RTEP packet driver \"XX\" is not found");
					}
					if (driverElem.hasAttribute("Packet_Retransmission_Operation")) {
						refElem = driverElem.getAttribute("Packet_Retransmission_Operation");
						if ((referenciableMap.get("Simple_Operation") == null) || (!referenciableMap.get("Simple_Operation").contains(refElem)) )
							processIncidence("\nPacket retransmission operation \"" + refElem + "\" for RTEP packet driver \"XX\" is not found");
					}
				}
				break;
			// AFDX links check only the three common packet attributes on each child.
			case AFDX_Link:
				if (rootChild.hasAttribute("Synchronization_Source")) {
					refElem = rootChild.getAttribute("Synchronization_Source");
					if ((referenciableMap.get("Synchronization_Timer") == null) || (!referenciableMap.get("Synchronization_Timer").contains(refElem)))
						processIncidence("\nSynchronization source \"" + refElem + "\" for AFDX link \"" + rootChildName + "\" is not found");
				}
				Vector<Element> afdxLinkChildren = XMLparser.getChildElem(rootChild);
				for (Element driverElem : afdxLinkChildren) {
					if (driverElem.hasAttribute("Packet_Send_Operation")) {
						refElem = driverElem.getAttribute("Packet_Send_Operation");
						if ((referenciableMap.get("Simple_Operation") == null) || (!referenciableMap.get("Simple_Operation").contains(refElem)))
							processIncidence("\nPacket send operation \"" + refElem + "\" for packet driver \"XX\" is not found");
					}
					if (driverElem.hasAttribute("Packet_Receive_Operation")) {
						refElem = driverElem.getAttribute("Packet_Receive_Operation");
						if ((referenciableMap.get("Simple_Operation") == null) || (!referenciableMap.get("Simple_Operation").contains(refElem)))
							processIncidence("\nPacket receive operation \"" + refElem + "\" for packet driver \"XX\" is not found");
					}
					if (driverElem.hasAttribute("Packet_Server")) {
						refElem = driverElem.getAttribute("Packet_Server");
						if ((referenciableMap.get("Schedulable_Resource") == null) || (!referenciableMap.get("Schedulable_Resource").contains(refElem)))
							processIncidence("\nPacket server \"" + refElem + "\" for packet driver \"XX\" is not found");
					}
				}
				break;
			// A primary scheduler's Host must be a processing resource: a processor, network,
			// switch, router or link. Host is read with no presence test, so the check runs for
			// every primary scheduler.
			case Primary_Scheduler:
				refElem = rootChild.getAttribute("Host");
				if ((referenciableMap.get("Processing_Resource") == null) || (!referenciableMap.get("Processing_Resource").contains(refElem)))
					processIncidence("\nHost \"" + refElem + "\" for primary scheduler \"" + rootChildName + "\" is not found");
				break;
			// A secondary scheduler's Host must be a schedulable resource rather than a processing
			// resource, so it sits below a thread, channel or virtual resource.
			case Secondary_Scheduler:
				refElem = rootChild.getAttribute("Host");
				if ((referenciableMap.get("Schedulable_Resource") == null) || (!referenciableMap.get("Schedulable_Resource").contains(refElem)))
					processIncidence("\nHost \"" + refElem + "\" for secondary scheduler \"" + rootChildName + "\" is not found");
				break;
			case Thread:
			case Communication_Channel:
			case Virtual_Schedulable_Resource:
			case Virtual_Communication_Channel:
				// Read with no presence test, unlike Synchronization_Source, so every schedulable
				// resource has its Scheduler checked.
				refElem = rootChild.getAttribute("Scheduler");
				if ((referenciableMap.get("Scheduler") == null) || (!referenciableMap.get("Scheduler").contains(refElem)))
					processIncidence("\nScheduler \"" + refElem + "\" for schedulable resource \"" + rootChildName + "\" is not found");
				break;
			case Simple_Operation:
				// Reset to null because referenciables is shared with other cases. An operation
				// with no mutex child then leaves it null and skips the mutex check.
				referenciables = null;
				List<Element> simpleOperChildren = XMLparser.getChildElem(rootChild);
				for (Element simpleOperChild : simpleOperChildren) {
					String simpleOperChildLocalName = simpleOperChild.getLocalName();
					// When a Mutex_List is found, the loop stops and its names replace any lock or
					// unlock names gathered before it, so later children are not read. For
					// example, children Mutex_To_Lock_List "A" then Mutex_List "B" lead to only
					// "B" being checked.
					if (simpleOperChildLocalName.equals("Mutex_List")) {
						referenciables = Tools.parses(simpleOperChild.getTextContent());
						break;
					}
					else if ((simpleOperChildLocalName.equals("Mutex_To_Lock_List")) || (simpleOperChildLocalName.equals("Mutex_To_Unlock_List"))) {
						// Both lists of one operation are checked.
						if (referenciables == null)
							referenciables = new ArrayList<String>();
						// Names from the lock and unlock lists are gathered into one list, so a
						// mutex named in both is checked, and reported, twice.
						referenciables.addAll(Tools.parses(simpleOperChild.getTextContent()));
					}
				}
				if (referenciables != null)
					for (String mutexRef : referenciables) {
						if ((referenciableMap.get("Mutual_Exclusion_Resource") == null) || (!referenciableMap.get("Mutual_Exclusion_Resource").contains(mutexRef)))
							processIncidence("\nMutex \"" + mutexRef + "\" for simple operation \"" + rootChildName + "\" is not found");
					}
				break;
			// Enclosing operations go through the same checks and produce the same message wording
			// as composite ones. Unlike the simple-operation loop, this one does not stop at a
			// Mutex_List, so it can still reach an Operation_List that follows it.
			case Composite_Operation:
			case Enclosing_Operation:
				referenciables = null;
				// Holds the names from Operation_List. They are kept apart from the mutex names
				// because they are checked against Operation, not Mutual_Exclusion_Resource.
				List<String> referenciables2 = null;
				List<Element> compositeOperChildren = XMLparser.getChildElem(rootChild);
				for (Element compositeOperChild : compositeOperChildren) {
					String compositeOperChildLocalName = compositeOperChild.getLocalName();
					if (compositeOperChildLocalName.equals("Mutex_List"))
						referenciables = Tools.parses(compositeOperChild.getTextContent());
					else if ((compositeOperChildLocalName.equals("Mutex_To_Lock_List")) || (compositeOperChildLocalName.equals("Mutex_To_Unlock_List"))) {
						// Both lists of one operation are checked.
						if (referenciables == null)
							referenciables = new ArrayList<String>();
						referenciables.addAll(Tools.parses(compositeOperChild.getTextContent()));
					}
					else if (compositeOperChildLocalName.equals("Operation_List"))
						referenciables2 = Tools.parses(compositeOperChild.getTextContent());
				}
				if (referenciables != null)
					for (String mutexRef : referenciables) {
						if ((referenciableMap.get("Mutual_Exclusion_Resource") == null) || (!referenciableMap.get("Mutual_Exclusion_Resource").contains(mutexRef)))
							processIncidence("\nMutex \"" + mutexRef + "\" for composite operation \"" + rootChildName + "\" is not found");
					}
				if (referenciables2 != null)
					for (String operRef : referenciables2) {
						// Operation_List entries resolve against Operation, so they may name
						// simple operations, messages, or other composite and enclosing
						// operations.
						if ((referenciableMap.get("Operation") == null) || (!referenciableMap.get("Operation").contains(operRef)))
							processIncidence("\nOperation \"" + operRef + "\" for composite operation \"" + rootChildName + "\" is not found");
					}
				break;
			case Regular_End_To_End_Flow:
				List<Element> e2eFlowChildren = XMLparser.getChildElem(rootChild);
				for (Element e2eFlowChild : e2eFlowChildren) {
					// Name is optional on flow children. The default text is used in messages for
					// any child without one.
					String e2eFlowChildName = "XX";
					if (e2eFlowChild.hasAttribute("Name"))
						e2eFlowChildName = e2eFlowChild.getAttribute("Name");
					// Same exact-name rule as at the top level: an unknown child kind makes
					// valueOf throw and ends the run.
					E2eFlowChildType e2eFlowChildType = E2eFlowChildType.valueOf(e2eFlowChild.getLocalName());
					switch (e2eFlowChildType) {
					case Periodic_Event:
					case Singular_Event:
						// Only periodic and singular events are checked for a Timer. Sporadic,
						// unbounded and bursty events reach the default branch with nothing to
						// resolve.
						if (e2eFlowChild.hasAttribute("Timer")) {
							refElem = e2eFlowChild.getAttribute("Timer");
							if ((referenciableMap.get("System_Timer") == null) || (!referenciableMap.get("System_Timer").contains(refElem)) )
								processIncidence("\nSystem timer \"" + refElem + "\" for workload event \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						}
						break;
					// An internal event's children are its requirements. The four global ones
					// name, through Referenced_Event, a workload event of the same flow; local
					// requirements and the other kinds reach the default branch.
					case Internal_Event:
						List<Element> regEventChildren = XMLparser.getChildElem(e2eFlowChild);
						for (Element regEventChild : regEventChildren) {
							String regEventChildLocalName = regEventChild.getLocalName();
							String regEventChildName = "XX";
							// Each requirement child must be a RegularEventChildType name, or
							// valueOf throws. Its own name is not read, so regEventChildName stays
							// at its default in the message.
							RegularEventChildType regEventChildType = RegularEventChildType.valueOf(regEventChildLocalName);
							switch (regEventChildType) {
							case Max_Output_Jitter_Req:
							case Hard_Global_Deadline:
							case Soft_Global_Deadline:
							case Global_Max_Miss_Ratio:
								refElem = regEventChild.getAttribute("Referenced_Event");
								if ((referenciableMap.get("Workload_Event") == null) || (!referenciableMap.get("Workload_Event").contains(rootChildName + "." + refElem)) )
									processIncidence("\nWorkload event \"" + refElem + "\" for observer \"" + rootChildName + "." + e2eFlowChildName + "." + regEventChildName + "\" is not found");
								break;
							default:
								break;
							}
						}
						break;
					// A step links two events of its own flow through an operation run by a
					// schedulable resource. All four attributes are read with no presence test, so
					// each is checked on every step.
					case Step:
						refElem = e2eFlowChild.getAttribute("Input_Event");
						if ((referenciableMap.get("Event") == null) || (!referenciableMap.get("Event").contains(rootChildName + "." + refElem)) )
							processIncidence("\nInput event \"" + refElem + "\" for step \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						refElem = e2eFlowChild.getAttribute("Output_Event");
						if ((referenciableMap.get("Event") == null) || (!referenciableMap.get("Event").contains(rootChildName + "." + refElem)) )
							processIncidence("\nOutput event \"" + refElem + "\" for step \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						refElem = e2eFlowChild.getAttribute("Step_Operation");
						if ((referenciableMap.get("Operation") == null) || (!referenciableMap.get("Operation").contains(refElem)) )
							processIncidence("\nOperation \"" + refElem + "\" for step \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						refElem = e2eFlowChild.getAttribute("Step_Schedulable_Resource");
						if ((referenciableMap.get("Schedulable_Resource") == null) || (!referenciableMap.get("Schedulable_Resource").contains(refElem)) )
							processIncidence("\nSchedulable resource \"" + refElem + "\" for step \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						break;
					case Merge:
					case Join:
						refElem = e2eFlowChild.getAttribute("Output_Event");
						if ((referenciableMap.get("Event") == null) || (!referenciableMap.get("Event").contains(rootChildName + "." + refElem)) )
							processIncidence("\nOutput event \"" + refElem + "\" for flow control event handler \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						// Input_Events_List is one attribute holding several names, split by
						// Tools.parses. Each name is prefixed with the flow name before lookup: in
						// flow "F1", a list giving "A" and "B" checks "F1.A" and "F1.B".
						referenciables = Tools.parses(e2eFlowChild.getAttribute("Input_Events_List"));
						for (String eventRef : referenciables) {
							if ((referenciableMap.get("Event") == null) || (!referenciableMap.get("Event").contains(rootChildName + "." + eventRef)) )
								processIncidence("\nInput event \"" + eventRef + "\" for flow control event handler \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						}
						break;
					// These three handlers mirror merge and join: a single input event and a list
					// of output events, all resolved within the flow.
					case Branch:
					case Query_Server:
					case Fork:
						refElem = e2eFlowChild.getAttribute("Input_Event");
						if ((referenciableMap.get("Event") == null) || (!referenciableMap.get("Event").contains(rootChildName + "." + refElem)) )
							processIncidence("\nInput event \"" + refElem + "\" for flow control event handler \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						referenciables = Tools.parses(e2eFlowChild.getAttribute("Output_Events_List"));
						for (String eventRef : referenciables) {
							if ((referenciableMap.get("Event") == null) || (!referenciableMap.get("Event").contains(rootChildName + "." + eventRef)) )
								processIncidence("\nOutput event \"" + eventRef + "\" for flow control event handler \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						}
						break;
					case Rate_Divisor:
						refElem = e2eFlowChild.getAttribute("Input_Event");
						if ((referenciableMap.get("Event") == null) || (!referenciableMap.get("Event").contains(rootChildName + "." + refElem)) )
							processIncidence("\nInput event \"" + refElem + "\" for rate divisor \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						refElem = e2eFlowChild.getAttribute("Output_Event");
						if ((referenciableMap.get("Event") == null) || (!referenciableMap.get("Event").contains(rootChildName + "." + refElem)) )
							processIncidence("\nOutput event \"" + refElem + "\" for rate divisor \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						break;
					// Timer is optional for delays and offsets, while the input and output events
					// are checked on every one.
					case Delay:
						if (e2eFlowChild.hasAttribute("Timer")) {
							refElem = e2eFlowChild.getAttribute("Timer");
							if ((referenciableMap.get("System_Timer") == null) || (!referenciableMap.get("System_Timer").contains(refElem)) )
								processIncidence("\nSystem timer \"" + refElem + "\" for delay \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						}
						refElem = e2eFlowChild.getAttribute("Input_Event");
						if ((referenciableMap.get("Event") == null) || (!referenciableMap.get("Event").contains(rootChildName + "." + refElem)) )
							processIncidence("\nInput event \"" + refElem + "\" for delay \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						refElem = e2eFlowChild.getAttribute("Output_Event");
						if ((referenciableMap.get("Event") == null) || (!referenciableMap.get("Event").contains(rootChildName + "." + refElem)) )
							processIncidence("\nOutput event \"" + refElem + "\" for delay \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						break;
					case Offset:
						if (e2eFlowChild.hasAttribute("Timer")) {
							refElem = e2eFlowChild.getAttribute("Timer");
							if ((referenciableMap.get("System_Timer") == null) || (!referenciableMap.get("System_Timer").contains(refElem)) )
								processIncidence("\nSystem timer \"" + refElem + "\" for offset \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						}
						refElem = e2eFlowChild.getAttribute("Input_Event");
						if ((referenciableMap.get("Event") == null) || (!referenciableMap.get("Event").contains(rootChildName + "." + refElem)) )
							processIncidence("\nInput event \"" + refElem + "\" for offset \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						refElem = e2eFlowChild.getAttribute("Output_Event");
						if ((referenciableMap.get("Event") == null) || (!referenciableMap.get("Event").contains(rootChildName + "." + refElem)) )
							processIncidence("\nOutput event \"" + refElem + "\" for offset \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						// An offset also names a Referenced_Event, which must be a workload event
						// of the same flow; an internal event's name fails this check.
						refElem = e2eFlowChild.getAttribute("Referenced_Event");
						if ((referenciableMap.get("Workload_Event") == null) || (!referenciableMap.get("Workload_Event").contains(rootChildName + "." + refElem)) )
							processIncidence("\nWorkload event \"" + refElem + "\" for offset \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						break;
					// Message handlers also name a Switch, which resolves only against names
					// registered from Regular_Switch or Regular_Router; a processor or network
					// name fails.
					case Message_Fork:
					case Message_Branch:
						refElem = e2eFlowChild.getAttribute("Input_Event");
						if ((referenciableMap.get("Event") == null) || (!referenciableMap.get("Event").contains(rootChildName + "." + refElem)) )
							processIncidence("\nInput event \"" + refElem + "\" for message event handler \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						referenciables = Tools.parses(e2eFlowChild.getAttribute("Output_Events_List"));
						for (String eventRef : referenciables) {
							if ((referenciableMap.get("Event") == null) || (!referenciableMap.get("Event").contains(rootChildName + "." + eventRef)) )
								processIncidence("\nOutput event \"" + eventRef + "\" for message event handler \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						}
						refElem = e2eFlowChild.getAttribute("Switch");
						if ((referenciableMap.get("Network_Switch") == null) || (!referenciableMap.get("Network_Switch").contains(refElem)) )
							processIncidence("\nNetwork switch \"" + refElem + "\" for message event handler \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						break;
					case Message_Delivery:
						refElem = e2eFlowChild.getAttribute("Input_Event");
						if ((referenciableMap.get("Event") == null) || (!referenciableMap.get("Event").contains(rootChildName + "." + refElem)) )
							processIncidence("\nInput event \"" + refElem + "\" for message delivery \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						refElem = e2eFlowChild.getAttribute("Output_Event");
						if ((referenciableMap.get("Event") == null) || (!referenciableMap.get("Event").contains(rootChildName + "." + refElem)) )
							processIncidence("\nOutput event \"" + refElem + "\" for message delivery \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						refElem = e2eFlowChild.getAttribute("Switch");
						if ((referenciableMap.get("Network_Switch") == null) || (!referenciableMap.get("Network_Switch").contains(refElem)) )
							processIncidence("\nNetwork switch \"" + refElem + "\" for message delivery \"" + rootChildName + "." + e2eFlowChildName + "\" is not found");
						break;
					default:
						break;
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The single place where unresolved references are recorded. Messages are appended as they
	 * are, so an identical message found twice is stored twice.
	 */
	private static void processIncidence(String mssg) {
		incidenceList.add(mssg);
	}

	/**
	 * Counts the messages recorded since the last init. Zero means every reference that was
	 * checked resolved.
	 */
	public static int numFoundIncidences() {
		return incidenceList.size();
	}

	/**
	 * Sends each message to the GUI given to init, in the order found. The list is not cleared, so
	 * calling this twice shows the messages twice.
	 */
	public static void report() {
		for (String incidence : incidenceList)
			gui.addMessage(incidence);
	}

	/**
	 * Top-level element names the preprocessor accepts. Each constant must match an element's
	 * local name exactly, because valueOf maps names to constants, and every constant has a case
	 * in the first pass.
	 */
	private enum ModelElementType {
		Regular_Processor,
		Packet_Based_Network,
		RTEP_Network,
		AFDX_Link,
		
		Regular_Switch,
		Regular_Router,
		
		Primary_Scheduler,
		Secondary_Scheduler,
		
		Thread,
		Communication_Channel,
		Virtual_Schedulable_Resource,
		Virtual_Communication_Channel,
		
		Immediate_Ceiling_Mutex,
		Priority_Inheritance_Mutex,
		SRP_Mutex,
		
		Simple_Operation,
		Message,
		Composite_Operation,
		Enclosing_Operation,
		
		Regular_End_To_End_Flow,
		
		Clock_Synchronization_Object,
		Ticker,
		Alarm_Clock
	}

	/**
	 * Child element names of an end-to-end flow. The first five are workload events, registered
	 * under both Workload_Event and Event; the rest are internal events and event handlers.
	 */
	private enum E2eFlowChildType {
		Periodic_Event,
		Sporadic_Event,
		Unbounded_Event,
		Bursty_Event,
		Singular_Event,
		
		Internal_Event,
		Step,
		Merge,
		Join,
		Branch,
		Query_Server,
		Fork,
		Rate_Divisor,
		Delay,
		Offset,
		Message_Fork,
		Message_Delivery,
		Message_Branch
	}

	/**
	 * Child element names of an internal event. Only the four global requirements carry a
	 * reference that is checked here.
	 */
	private enum RegularEventChildType {
		Max_Output_Jitter_Req,
		Hard_Global_Deadline,
		Soft_Global_Deadline,
		Global_Max_Miss_Ratio,
		Hard_Local_Deadline,
		Soft_Local_Deadline,
		Local_Max_Miss_Ratio,
		Queue_Size_Req,
		Composite_Observer
	}
}
