/*
 * Tracks the worst, best and average global response time at the host FEP for each workload event
 * of the owning transaction, and renders them as result tags. Each event is handed to every
 * per-workload-event record, which ignores negative times and retains the largest ones. When the
 * host FEP is named End_Main, rendering also writes one text file per workload event with its
 * retained times in ascending order. The workload event given to the constructor selects which
 * record backs eventNum and worstResponseTime.
 */
package eventmonitor;

import core.Clock;
import core.Repository;

import exceptions.JSimMastException;

import flow.FlowEndPoint;
import flow.FlowEvent;
import flow.WorkloadEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.PriorityQueue;

import utilityClasses.FilesManager;

/**
 * This class allows to generate the following tags for each workload event with recorded events:
 * 
 * 		<mast_res:Worst_Global_Response_Time Referenced_Event="..." Value="..."/>
 * 		<mast_res:Avg_Global_Response_Time Referenced_Event="..." Value="..."/>
 * 		<mast_res:Best_Global_Response_Time Referenced_Event="..." Value="..."/>
 */
public class GlobalTimeMonitor extends Statistical_EM {
	/**
	 * Only an FEP with exactly this name triggers the file dump in simTimingResultsElem.
	 */
	private String EVENT_NAME = "End_Main";
	private List<GlobalResponseTimeData> dataList;
	private String fullFepName;
	private String nominalDeadline;
	private int workloadEventIndex;

	public GlobalTimeMonitor(FlowEndPoint fep, String nominalDeadline, WorkloadEvent workloadEvent) {
		super(fep);
		this.nominalDeadline = nominalDeadline;
		this.fullFepName = hostFEP.ownerTrans().name() + "/" + hostFEP.name(); 
		dataList = new ArrayList <GlobalResponseTimeData>();
		for ( WorkloadEvent wEvent : hostFEP.ownerTrans().getWorkloadEvents() ) {
			dataList.add(new GlobalResponseTimeData(wEvent));
			// If no listed workload event is identical to the given one, the index keeps its
			// default of 0 and the first record backs the summary accessors.
			if (wEvent == workloadEvent) workloadEventIndex = hostFEP.ownerTrans().getWorkloadEvents().indexOf(wEvent);
		}
	}

	@Override
	public void event(FlowEvent fev) {
		for (GlobalResponseTimeData data : dataList){
			data.event(fev);
		}
	}
	
	/**
	 * Global Responte Times are indicated only for each Event Handler's Tag
	 */
	@Override
	public String simTimingResultsAttr(String offset) {
		return "";
	}

	@Override
	public String simTimingResultsElem(String offset) {
		String tags = "";
		String text = "";
		String targetPath = "";
		for (GlobalResponseTimeData data : dataList){
			// Records without samples emit no tags, which also avoids dividing by zero. The
			// average uses integer division, so an acum of 10 over 3 events gives 3 before
			// conversion to seconds.
			if (data.numEvents != 0) {
				tags = tags + 
						 offset + "<mast_res:Worst_Global_Response_Time Referenced_Event=\"" +
						  	data.referenced.name() + 
						  	"\" Value=\"" +
						  	Clock.timeSeconds(data.worst) + "\"/>\n" +
						  offset + "<mast_res:Avg_Global_Response_Time Referenced_Event=\"" +
						  	data.referenced.name() + 	
						  	"\" Value=\"" +
						  	Clock.timeSeconds(data.acum / data.numEvents) + "\"/>\n" +
						  offset + "<mast_res:Best_Global_Response_Time Referenced_Event=\"" +
						  	data.referenced.name() + 
						  	"\" Value=\"" +
						  	Clock.timeSeconds(data.best) + "\"/>\n"
						  ;
			}
			// Dump the stored global times of this workload event to its own text file
			if (hostFEP.name().equals(EVENT_NAME)) {
				// The name joins the model, transaction, FEP and workload event names, so each
				// record gets its own file under ./outputFiles.
				targetPath = "./outputFiles/" + Repository.modelName() + "_" + hostFEP.ownerTrans().name() + "_" + 
							 hostFEP.name() + "_" + data.referenced.name() + ".txt"; 
				text = "E2EF: " + hostFEP.ownerTrans().name() + "\n"; 
				text = text + "Event: " + hostFEP.name() + "\n"; 
				text = text + "Workload event: " + data.referenced.name() + "\n"; 
				text = text + "Mostrando los ultimos #" + data.globalTimeQueue.size() + "# tiempos de respuesta de un total de #" + 
							data.numEvents + "#\n"; 
				Object[] globalTimeArray = data.globalTimeQueue.toArray();
				// PriorityQueue.toArray returns no particular order, so the times are sorted
				// ascending before being written.
				Arrays.sort(globalTimeArray);
				for (Object globalTime : globalTimeArray) {
					text = text + "\n" + globalTime.toString();
				}
				try {
					FilesManager.createFile(targetPath);
					FilesManager.fillTextFile(text, targetPath);
				} catch (JSimMastException e) {
					e.printStackTrace();
				}
			}
		}
		return tags;
	}
	
	@Override
	public String eventNum() {
		// Count and worst time are returned in raw clock units, not through Clock.timeSeconds.
		return String.valueOf(dataList.get(workloadEventIndex).numEvents);
	}
	@Override
	public String worstResponseTime() {
		return String.valueOf(dataList.get(workloadEventIndex).worst);
	}
	@Override
	public String nominalDeadline() {
		return nominalDeadline;
	}
	@Override
	public String confidenceLevel() {
		return "";
	}
	@Override
	public String fullFepName() {
		return fullFepName; 
	}
	private class GlobalResponseTimeData {
		private final int GLOBAL_TIME_QUEUE_MAX_SIZE = 1001;
		private long worst;
		private long best;
		private long acum;
		private long numEvents = 0;
		private WorkloadEvent referenced;
		private PriorityQueue<Long> globalTimeQueue;

		public GlobalResponseTimeData (WorkloadEvent wEvent) {
			this.globalTimeQueue  = new PriorityQueue<Long>();
			this.referenced = wEvent;
		}

		public void event (FlowEvent fev) {
			long globalTime = fev.globalTime (referenced);

			if (globalTime >= 0){
				// Keep only the largest global times, up to the queue's maximum size
				if (globalTimeQueue.size() < GLOBAL_TIME_QUEUE_MAX_SIZE) {
					globalTimeQueue.add(globalTime);
				} else {
					// The queue is a min-heap, so peek gives the smallest retained time. With head
					// 7, a time of 9 replaces it and a time of 5 is discarded.
					if (globalTime > globalTimeQueue.peek()) {
						globalTimeQueue.poll();
						globalTimeQueue.add(globalTime);
					}
				}
				acum = acum + globalTime;
				numEvents++;
				// The first sample seeds both extremes, because best would otherwise stay at its
				// default of 0.
				if (numEvents == 1) {
					worst = globalTime;
					best = globalTime;
				} else {
					if (globalTime > worst) worst = globalTime;
					if (globalTime < best) best = globalTime;
				}
			}
		}
	}
}
