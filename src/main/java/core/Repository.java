/*
 * Builds the model from an XML file into static registries: a map from category to a name-keyed
 * map of elements, and a flat list of top-level elements. load creates one element per recognized
 * child of the root and registers it. It then calls complete category by category in
 * COMPLETION_ORDER, so references resolve against elements already completed, and finally
 * denormalizes schedulers, threads and timing objects. A lookup falls back to other categories
 * when the name is missing from the one requested. reset must precede a new load.
 */
package core;

import exceptions.JSimMastException;

import flow.Transaction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import operation.Message;
import operation.SimpleOperation;

import org.w3c.dom.Element;

import resource.Network;
import resource.RegularProcessor;
import resource.RegularRouter;
import resource.RegularSwitch;
import resource.SRP_Mutex;
import resource.Scheduler;
import resource.SimThread;

import timers.AlarmClock;
import timers.Ticker;
import timers.TimingObject;

import utilityClasses.XMLparser;

/**
 * The model in memory: its elements by category and name, in the order of the file.
 */
public class Repository {

	/**
	 * Categories in the order their elements are completed: a thread, an inline packet server of a
	 * network too, needs its scheduler's host; a processor's timers need their owner, which the
	 * processor sets.
	 */
	private static final String[] COMPLETION_ORDER = { "SynchronizationObject",
			"Scheduler", "ProcessingResource", "NetworkSwitch", "Timer", "SchedulableResource",
			"MutualExclusionResource", "Operation", "Transaction" };

	/**
	 * LinkedHashMap keeps insertion order, so completion within a category and the cross-category
	 * fallback both follow file order.
	 */
	private static Map<String, Map<String, Object>> categories = new LinkedHashMap<String, Map<String, Object>>();
	private static List<ModelElement> modelElements = new ArrayList<ModelElement>();
	private static String modelName;

	public static void addModelElem(Object elem, String category, String name) {
		// A second element with the same name in one category replaces the first in the map,
		// though both stay in modelElements.
		categories.computeIfAbsent(category, c -> new LinkedHashMap<String, Object>()).put(name, elem);
	}

	/**
	 * The element of that name in the category, else of that name in any category, else null.
	 */
	public static Object getModelElem(String name, String category) {
		Map<String, Object> elems = categories.get(category);
		if (elems != null && elems.containsKey(name))
			return elems.get(name);
		// Fallback takes the first category, in insertion order, holding the name; a name in both
		// Scheduler and Timer, with Scheduler registered first, returns the scheduler.
		for (Map<String, Object> others : categories.values())
			if (others.containsKey(name))
				return others.get(name);
		return null;
	}

	public static String modelName() {
		return modelName;
	}

	/**
	 * The top-level elements built from the file, in file order.
	 */
	public static List<ModelElement> modelElements() {
		return modelElements;
	}

	static void reset() {
		categories.clear();
		modelElements.clear();
		modelName = null;
	}

	/**
	 * Builds, registers and completes every element of the model file, then denormalizes them.
	 */
	static void load(String modelFile) throws JSimMastException {
		Element root = XMLparser.parseXMLfile(modelFile).getDocumentElement();
		modelName = root.getAttribute("Model_Name");
		for (Element e : XMLparser.getChildElem(root)) {
			ModelElement elem;
			String category;
			// Each recognized tag maps to a class and a category; several tags share one category.
			switch (e.getLocalName()) {
			case "Regular_Processor":
				elem = new RegularProcessor(e);
				category = "ProcessingResource";
				break;
			case "Packet_Based_Network":
			case "RTEP_Network":
				elem = new Network(e);
				category = "ProcessingResource";
				break;
			case "Regular_Switch":
				elem = new RegularSwitch(e);
				category = "NetworkSwitch";
				break;
			case "Regular_Router":
				elem = new RegularRouter(e);
				category = "NetworkSwitch";
				break;
			case "Primary_Scheduler":
			case "Secondary_Scheduler":
				elem = Scheduler.newScheduler(e);
				category = "Scheduler";
				break;
			case "Thread":
			case "Communication_Channel":
				elem = SimThread.newSchedulableResource(e);
				category = "SchedulableResource";
				break;
			case "SRP_Mutex":
				elem = new SRP_Mutex(e);
				category = "MutualExclusionResource";
				break;
			case "Simple_Operation":
				elem = new SimpleOperation(e);
				category = "Operation";
				break;
			case "Message":
				elem = new Message(e);
				category = "Operation";
				break;
			case "Regular_End_To_End_Flow":
				elem = new Transaction(e);
				category = "Transaction";
				break;
			case "Ticker":
				elem = new Ticker(e);
				category = "Timer";
				break;
			case "Alarm_Clock":
				elem = new AlarmClock(e);
				category = "Timer";
				break;
			case "Clock_Synchronization_Object":
				elem = TimingObject.newClockSynchronizationObject(e);
				category = "SynchronizationObject";
				break;
			default:
				// Unrecognized tags are reported and skipped without failing the load.
				Controller.mssgOutput("Not simulated, so not built: " + e.getLocalName() + " "
						+ e.getAttribute("Name"));
				continue;
			}
			// A factory can return null for settings it cannot simulate; such elements are
			// reported and never registered, so lookups of their names return nothing.
			if (elem == null) {
				Controller.mssgOutput("No policy or parameters that can be simulated, so not built: "
						+ e.getLocalName() + " " + e.getAttribute("Name"));
				continue;
			}
			// Registered under the name the element read from its own node.
			addModelElem(elem, category, elem.name());
			modelElements.add(elem);
		}

		for (String category : COMPLETION_ORDER) {
			Map<String, Object> elems = categories.get(category);
			if (elems != null)
				for (Object elem : new ArrayList<Object>(elems.values()))
					((ModelElement) elem).complete();
		}

		// Denormalization runs only after every category has been completed.
		for (ModelElement elem : modelElements) {
			if (elem instanceof Scheduler)
				((Scheduler) elem).denormalize();
			else if (elem instanceof SimThread)
				((SimThread) elem).denormalize();
			else if (elem instanceof TimingObject)
				((TimingObject) elem).denormalize();
		}
	}
}
