/*
 * Collects, for each workload event of the owning transaction, the global times of events crossing
 * the host FEP and prints each non-negative one to standard output. Each incoming event is handed
 * to every inner record.
 */
package eventmonitor;

import flow.FlowEndPoint;
import flow.FlowEvent;
import flow.WorkloadEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

public class CesarMonitor extends EventMonitor {
	private List <GlobalResponseTimeData> dataList;

	public CesarMonitor(FlowEndPoint fep, WorkloadEvent workloadEvent) {
		super(fep);
		dataList = new ArrayList <GlobalResponseTimeData>();
		for ( WorkloadEvent wEvent : hostFEP.ownerTrans().getWorkloadEvents() ) {
			dataList.add(new GlobalResponseTimeData(wEvent));
		}
	}

	@Override
	public void event(FlowEvent fev) {
		for (GlobalResponseTimeData data : dataList){
			data.event(fev);
		}
	}
	
	private class GlobalResponseTimeData {
		private final int GLOBAL_TIME_QUEUE_MAX_SIZE = 1001;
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
					// The queue's head is its smallest element, so a new time evicts it only when
					// larger. For example, at full size with head 7, a time of 9 replaces 7 and a
					// time of 5 is dropped, so the 1001 largest times remain.
					if (globalTime > globalTimeQueue.peek()) {
						globalTimeQueue.poll();
						globalTimeQueue.add(globalTime);
					}
				}
				numEvents++;
				System.out.println(globalTime);
			}
		}
	}
}
