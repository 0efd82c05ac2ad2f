/*
 * Builds a flow from its XML children. Each workload event gets an FEP that it feeds, each
 * internal event gets a plain FEP, and steps are linked to FEPs through their Input_Event and
 * Output_Event names. Steps are then grouped into segments, chains in which each step consumes the
 * previous one's output on the same thread. complete resolves steps, then segments, then workload
 * events, adds stop monitors to the workload FEPs and profile-dependent monitors to every FEP.
 */
package flow;

import core.Controller;
import core.ModelElement;

import eventmonitor.BlockingTimeMonitor;
import eventmonitor.DisplayOnEvent;
import eventmonitor.DisplayOnMissingLocalDeadline;
import eventmonitor.GlobalMissingRatioMonitor;
import eventmonitor.GlobalTimeMonitor;
import eventmonitor.JitterMonitor;
import eventmonitor.LocalMissingRatioMonitor;
import eventmonitor.LocalTimeMonitor;
import eventmonitor.LogOnEvent;
import eventmonitor.LogOnLocalDeadline;
import eventmonitor.QueueSizeMonitor;
import eventmonitor.StopOnNumEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import utilityClasses.XMLparser;

/**
 * A Regular_End_To_End_Flow: its workload and internal events, its steps, and its segments, each
 * the consecutive steps of the flow on one schedulable resource.
 */
public class Transaction extends ModelElement {

	private List<WorkloadEvent> workloadEvents = new ArrayList<WorkloadEvent>();
	private Map<String, FlowEndPoint> flowEndPoints = new LinkedHashMap<String, FlowEndPoint>();
	private List<Step> steps = new ArrayList<Step>();
	private List<Segment> segments = new ArrayList<Segment>();

	public Transaction(Element elem) {
		super(elem);
		// Steps are built after the loop, so every event has its FEP wherever it appears among the
		// children.
		List<Element> stepElems = new ArrayList<Element>();
		for (Element child : XMLparser.getChildElem(elem)) {
			switch (child.getLocalName()) {
			case "Periodic_Event":
			case "Singular_Event":
			case "Sporadic_Event":
			case "Unbounded_Event":
			case "Bursty_Event":
				FlowEndPoint fep = new FlowEndPoint(child, this);
				WorkloadEvent workloadEvent = new WorkloadEvent(child, fep);
				fep.setSource(workloadEvent);
				// FEPs are keyed by name; a later event with the same name replaces the earlier
				// one.
				flowEndPoints.put(fep.name(), fep);
				workloadEvents.add(workloadEvent);
				break;
			case "Internal_Event":
				flowEndPoints.put(child.getAttribute("Name"), new FlowEndPoint(child, this));
				break;
			case "Step":
				stepElems.add(child);
				break;
			default:
				Controller.mssgOutput("Event handler not simulated: " + child.getLocalName()
						+ " in flow " + name);
				break;
			}
		}
		for (Element stepElem : stepElems)
			steps.add(new Step(stepElem, flowEndPoints.get(stepElem.getAttribute("Input_Event")),
					flowEndPoints.get(stepElem.getAttribute("Output_Event"))));
		for (Step step : steps) {
			// Only a step that starts a chain opens a segment; a step fed by a step on the same
			// thread is already in that chain. A on T1 feeding B on T1 feeding C on T2 gives
			// segments [A, B] and [C].
			if (nextOnSameResource(previousStep(step)) == step)
				continue;
			List<Step> segmentSteps = new ArrayList<Step>();
			// Follows the chain while each next step consumes this one's output on the same
			// thread.
			for (Step next = step; next != null; next = nextOnSameResource(next))
				segmentSteps.add(next);
			segments.add(new Segment(this, segmentSteps));
		}
	}

	private Step previousStep(Step step) {
		// The first step whose output is this step's input; null for a step fed by a workload
		// event.
		for (Step previous : steps)
			if (previous.outputFEP() == step.inputFEP())
				return previous;
		return null;
	}

	/**
	 * The step that consumes the output of this one, when it runs on the same resource.
	 */
	private Step nextOnSameResource(Step step) {
		if (step == null)
			return null;
		// The first matching step wins when several consume the same output on the same thread.
		for (Step next : steps)
			if (next.inputFEP() == step.outputFEP() && next.threadName().equals(step.threadName()))
				return next;
		return null;
	}

	public List<WorkloadEvent> getWorkloadEvents() {
		return workloadEvents;
	}

	/**
	 * The workload event of that name.
	 */
	public WorkloadEvent getEventHandler(String name) {
		for (WorkloadEvent workloadEvent : workloadEvents)
			if (workloadEvent.name().equals(name))
				return workloadEvent;
		return null;
	}

	public Collection<FlowEndPoint> flowEndPoints() {
		return flowEndPoints.values();
	}

	public void complete() {
		// Steps first, since Segment.complete reads the thread each step has looked up.
		for (Step step : steps)
			step.complete();
		for (Segment segment : segments)
			segment.complete();
		for (WorkloadEvent workloadEvent : workloadEvents) {
			workloadEvent.complete();
			// A singular event fires once: it cannot wait for more than one execution.
			if (!workloadEvent.node().getLocalName().equals("Singular_Event"))
				workloadEvent.fep().addEventMonitor(new StopOnNumEvent(workloadEvent.fep()));
		}
		for (FlowEndPoint fep : flowEndPoints.values())
			addMonitors(fep);
	}

	private void addMonitors(FlowEndPoint fep) {
		Element localDeadline = null;
		List<Element> requirements = XMLparser.getChildElem(fep.node());
		// Only the first local requirement counts for the deadline-based display and log monitors.
		for (Element req : requirements)
			if (req.getLocalName().matches("Hard_Local_Deadline|Soft_Local_Deadline|Local_Max_Miss_Ratio")
					&& localDeadline == null)
				localDeadline = req;
		switch (Controller.profile()) {
		case VERBOSE:
			fep.addEventMonitor(new DisplayOnEvent(fep));
			if (localDeadline != null)
				fep.addEventMonitor(new DisplayOnMissingLocalDeadline(fep, localDeadline));
			break;
		case TRACES:
			fep.addEventMonitor(new LogOnEvent(fep));
			if (localDeadline != null)
				fep.addEventMonitor(new LogOnLocalDeadline(fep, localDeadline));
			break;
		case PERFORMANCE:
			// Under PERFORMANCE only internal events get measuring monitors; workload FEPs keep
			// just their stop monitor.
			if (!fep.node().getLocalName().equals("Internal_Event"))
				break;
			Element globalDeadline = null;
			// The first global requirement gives the deadline and the referenced workload event;
			// without one, the deadline is "" and the event null.
			for (Element req : requirements)
				if (req.getLocalName().matches("Hard_Global_Deadline|Soft_Global_Deadline|Global_Max_Miss_Ratio|Max_Output_Jitter_Req")
						&& globalDeadline == null)
					globalDeadline = req;
			fep.addEventMonitor(new LocalTimeMonitor(fep,
					localDeadline == null ? "" : localDeadline.getAttribute("Deadline")));
			fep.addEventMonitor(new GlobalTimeMonitor(fep,
					globalDeadline == null ? "" : globalDeadline.getAttribute("Deadline"),
					globalDeadline == null ? null
							: getEventHandler(globalDeadline.getAttribute("Referenced_Event"))));
			fep.addEventMonitor(new JitterMonitor(fep));
			fep.addEventMonitor(new BlockingTimeMonitor(fep));
			// Unlike the single deadline above, every miss-ratio requirement gets its own monitor:
			// a hard and a soft local deadline give two.
			for (Element req : requirements) {
				switch (req.getLocalName()) {
				case "Hard_Local_Deadline":
				case "Soft_Local_Deadline":
				case "Local_Max_Miss_Ratio":
					fep.addEventMonitor(new LocalMissingRatioMonitor(fep, req));
					break;
				case "Hard_Global_Deadline":
				case "Soft_Global_Deadline":
				case "Global_Max_Miss_Ratio":
					fep.addEventMonitor(new GlobalMissingRatioMonitor(fep, req));
					break;
				case "Queue_Size_Req":
					fep.addEventMonitor(new QueueSizeMonitor(fep));
					break;
				default:
					break;
				}
			}
			break;
		}
	}

	public String toString() {
		String s = super.toString();
		for (WorkloadEvent workloadEvent : workloadEvents)
			s += workloadEvent.toString();
		for (Step step : steps)
			s += step.toString();
		// Indents every nested line one tab under the flow heading.
		return "\n\nRegular end to end flow" + s.replaceAll("\n", "\n\t");
	}
}
