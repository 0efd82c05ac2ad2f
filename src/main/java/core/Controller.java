/*
 * Drives one simulation run from static state. simulate resets the clock, logger, repository and
 * lists, loads the model, opens the outputs its profile needs and starts every workload event. It
 * then loops: it takes the earliest timed event, lets it update and lets every queued decisor
 * decide, until a stop is requested or no event remains. Afterwards it writes an XML results file
 * from the resources' results and each flow end point's statistical monitors. Other classes feed
 * the loop through addDecisor, addConditionalStopMonitor and executiveStop.
 */
package core;

import eventmonitor.EventMonitor;
import eventmonitor.Statistical_EM;

import exceptions.JSimMastException;

import flow.FlowEndPoint;
import flow.Transaction;
import flow.WorkloadEvent;

import guis.JSimMastGUI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import resource.Resource;

import utilityClasses.FilesManager;

/**
 * Runs a simulation: loads the model, drives the clock and the decisors, and writes the outputs.
 */
public class Controller {

	public enum ProfileType {
		VERBOSE, TRACES, PERFORMANCE
	}

	/**
	 * Relative to the working directory of the process.
	 */
	private static final String OUTPUT_FOLDER = "./outputFiles/";

	private static ProfileType profile = ProfileType.PERFORMANCE;
	private static long transExecution;
	private static JSimMastGUI window;
	/**
	 * Resources waiting to decide, drained by decideAll; a resource added twice decides twice.
	 */
	private static LinkedList<Resource> decisors = new LinkedList<Resource>();
	private static List<ConditionalStop> conditionalStops = new ArrayList<ConditionalStop>();
	private static boolean stopped;

	public static ProfileType profile() {
		return profile;
	}

	/**
	 * How many times each workload event must fire before the run may stop.
	 */
	public static long transExecution() {
		return transExecution;
	}

	/**
	 * Messages go to this window from now on; to standard output while none is set.
	 */
	public static void setWindow(JSimMastGUI gui) {
		window = gui;
	}

	public static void mssgOutput(String mssg) {
		if (window != null)
			window.addMessage(mssg);
		else
			System.out.println(mssg);
	}

	/**
	 * The resource decides once the current timed event has been attended.
	 */
	public static void addDecisor(Resource decisor) {
		decisors.add(decisor);
	}

	public static void addConditionalStopMonitor(ConditionalStop monitor) {
		conditionalStops.add(monitor);
	}

	/**
	 * Stops the run when every registered conditional stop says so.
	 */
	public static void verifyConditionalStop() {
		// With no registered conditions the loop never returns early, so the run stops at once.
		for (ConditionalStop monitor : conditionalStops)
			if (!monitor.stop())
				return;
		executiveStop();
	}

	public static void executiveStop() {
		// Only sets the flag; simulate checks it before taking the next event, so the current
		// event and its decisions still finish.
		stopped = true;
	}

	/**
	 * Simulates the model file with the given profile until each workload event has fired more
	 * than transExecution times, then writes the results file under ./outputFiles/.
	 */
	public static void simulate(String modelFile, ProfileType profileType, long numExecutions)
			throws JSimMastException {
		profile = profileType;
		transExecution = numExecutions;
		// All static state is cleared first, so a second call in the same process starts again
		// from time zero.
		Clock.reset();
		Logger.reset();
		Repository.reset();
		decisors.clear();
		conditionalStops.clear();
		stopped = false;

		// Building the elements gives them their sIDs from Logger, so loading must come before
		// Logger.open for the trace header to list every owner.
		Repository.load(modelFile);
		if (profile == ProfileType.VERBOSE)
			for (ModelElement elem : Repository.modelElements())
				mssgOutput(elem.toString());
		// The results path is made before the run; writeResults fills it at the end.
		FilesManager.createFile(OUTPUT_FOLDER + Repository.modelName() + "_results.xml");
		if (profile == ProfileType.TRACES) {
			String tracePath = OUTPUT_FOLDER + Repository.modelName() + ".trace";
			try {
				Logger.open(tracePath);
			} catch (IOException e) {
				throw new JSimMastException("Cannot write " + tracePath + ": " + e.getMessage());
			}
		}

		try {
			for (ModelElement elem : Repository.modelElements())
				if (elem instanceof Transaction)
					for (WorkloadEvent workloadEvent : ((Transaction) elem).getWorkloadEvents())
						workloadEvent.start();
			// Decisors queued while the workload events start decide before the first timed event.
			decideAll();
			while (!stopped) {
				Timed timed = Clock.nextTimedEvent();
				// With no pending event nothing more can happen, so the run ends even if no stop
				// condition held.
				if (timed == null)
					break;
				timed.update();
				decideAll();
			}
		} finally {
			// The trace is closed even when an update throws; in that case no results are written.
			Logger.close();
		}
		writeResults();
		mssgOutput("Simulation finished at " + Clock.timeSeconds(Clock.currentTime()) + " s");
	}

	/**
	 * Each decisor is taken off the list before it decides, and may add others.
	 */
	private static void decideAll() {
		// Removing before deciding lets decide queue the same resource again without losing that
		// entry; the loop runs until no decisor remains.
		while (!decisors.isEmpty())
			decisors.removeFirst().decide();
	}

	private static void writeResults() throws JSimMastException {
		String path = OUTPUT_FOLDER + Repository.modelName() + "_results.xml";
		StringBuilder text = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		text.append("<mast_res:REAL_TIME_SITUATION xmlns:mast_res=\"urn:mast_res\"\n\tModel_Name=\"")
				.append(Repository.modelName()).append("\"\n\tGeneration_Profile=\"").append(profile)
				.append("\"\n\tGeneration_Date=\"").append(new Date()).append("\">\n\n");
		// Resource results come first in the file, then the timing results of every flow; a
		// resource returning null adds nothing.
		for (ModelElement elem : Repository.modelElements())
			if (elem instanceof Resource) {
				String results = ((Resource) elem).results("\t");
				if (results != null)
					text.append(results);
			}
		for (ModelElement elem : Repository.modelElements())
			if (elem instanceof Transaction)
				for (FlowEndPoint fep : ((Transaction) elem).flowEndPoints())
					text.append(timingResult(fep));
		text.append("</mast_res:REAL_TIME_SITUATION>\n");
		FilesManager.fillTextFile(text.toString(), path);
	}

	/**
	 * The FEP's Simulation_Timing_Result, with one summary message per monitor that names its
	 * event; empty when the FEP has no statistical monitor.
	 */
	private static String timingResult(FlowEndPoint fep) {
		// attrs and elems gather every statistical monitor's output and are wrapped only if at
		// least one exists; a FEP with only display monitors yields an empty string.
		String attrs = "";
		String elems = "";
		boolean statistical = false;
		for (EventMonitor monitor : fep.eventMonitors()) {
			if (!(monitor instanceof Statistical_EM))
				continue;
			Statistical_EM stat = (Statistical_EM) monitor;
			statistical = true;
			attrs += stat.simTimingResultsAttr("\t\t");
			elems += stat.simTimingResultsElem("\t\t");
			// Only monitors that give a full name print a summary line.
			if (stat.fullFepName() != null)
				mssgOutput(stat.getClass().getSimpleName() + " " + stat.fullFepName() + ": "
						+ stat.eventNum() + " events, worst response time " + stat.worstResponseTime()
						+ " ns, deadline \"" + stat.nominalDeadline() + "\", confidence level \""
						+ stat.confidenceLevel() + "\"");
		}
		if (!statistical)
			return "";
		return "\t<mast_res:Simulation_Timing_Result Event_Name=\"" + fep.ownerTrans().name() + "/"
				+ fep.name() + "\"" + attrs + ">\n" + elems + "\t</mast_res:Simulation_Timing_Result>\n\n";
	}
}
