/*
 * Measures the spacing between successive global times observed at the host FEP, separately for
 * each workload event of the owning transaction. It reports the largest and average spacing as
 * result tags. Each event goes to every per-workload-event record, and records with no measured
 * spacing produce no tags.
 */
package eventmonitor;

import core.Clock;

import flow.FlowEndPoint;
import flow.FlowEvent;
import flow.WorkloadEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * This class allows to generate the following tags for each workload event with recorded jitters:
 * 
 * 		<mast_res:Max_Jitter Referenced_Event="..." Value="..."/>
 * 		<mast_res:Avg_Jitter Referenced_Event="..." Value="..."/>
 */
public class JitterMonitor extends Statistical_EM {
	private List <JitterData> jitterDataList;

	public JitterMonitor(FlowEndPoint fep) {
		super(fep);
		
		jitterDataList = new ArrayList <JitterData>();
		for ( WorkloadEvent wEvent : hostFEP.ownerTrans().getWorkloadEvents() ) {
			jitterDataList.add(new JitterData(wEvent));
		}
	}

	@Override
	public void event(FlowEvent fev) {
		for ( JitterData data : jitterDataList ) {
			data.event(fev);
		}
	}

	/**
	 * Jitters are indicated only for each Event Handler's Tag
	 */
	@Override
	public String simTimingResultsAttr(String offset) {
		return "";
	}
	
	@Override
	public String simTimingResultsElem(String offset) {
		String tags = "";
		for (JitterData data : jitterDataList){
			if (data.numEvents != 0) {
				tags = tags + 
						 offset + "<mast_res:Max_Jitter Referenced_Event=\"" +
						  			data.referenced.name() + 
						  			"\" Value=\"" +
						  			Clock.timeSeconds(data.maxJitter) + "\"/>\n" +
						  offset + "<mast_res:Avg_Jitter Referenced_Event=\"" +
						  			data.referenced.name() + 	
						  			"\" Value=\"" +
						  			Clock.timeSeconds(data.acumJitter / data.numEvents) + "\"/>\n";
			}
		}
		return tags;
	}

	private class JitterData {
		private long previousGlobalTime;
		private long maxJitter;
		private long acumJitter = 0;
		private long numEvents = 0;
		private WorkloadEvent referenced;

		private JitterData(WorkloadEvent wEvent) {
			previousGlobalTime = -1;
			referenced = wEvent;
		}

		private void event(FlowEvent fev) {
			long globalTime = fev.globalTime(referenced); 
			long jitter; 
			// Negative global times are skipped entirely and do not replace the previous value.
			if (globalTime >= 0){
				// The first valid time only seeds previousGlobalTime, so n valid times give n-1
				// jitters. For example, times 5, 8 and 14 give jitters 3 and 6, a max of 6 and an
				// average of 9/2 = 4 in integer division.
				if(previousGlobalTime >= 0) {
					jitter = globalTime - previousGlobalTime;
					acumJitter = acumJitter + jitter;
					numEvents++;
					if (numEvents == 1) maxJitter = jitter;
					else {
						if (jitter > maxJitter) maxJitter = jitter;
					}
				}
				previousGlobalTime = globalTime;
			}
		}
	}
}
