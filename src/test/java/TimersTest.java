/*
 * Simulates small timer models and checks their response times and timer utilization against the
 * schedules worked out by hand in each test's comments. Every test calls run first, which stores
 * the parsed results in doc, and resp and util then read that shared field.
 */
import static org.junit.Assert.assertEquals;

import core.Controller;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** System timers; times below in ms. Timer overhead o=1, period-8 events, 2 executions. */
public class TimersTest {
	private Document doc;

	private void run(String m) throws Exception {
		// The same suffix names both the input model and the results file parsed next, so simulate
		// must have written that file before parse runs.
		Controller.simulate("src/test/resources/timers_" + m + ".xml", Controller.ProfileType.PERFORMANCE, 2);
		doc = SimulationResults.parse("timers_" + m);
	}

	/** Worst and best global response of flow/D are both ms. */
	private void resp(String flow, double ms) {
		Element e = SimulationResults.timingResult(doc, flow + "/D");
		// Results are in seconds, so 3 ms is checked as 0.003; Worst equal to Best means every
		// execution had the same response.
		assertEquals(ms / 1e3, Double.parseDouble(SimulationResults.globalTime(e, "Worst")), 1e-12);
		assertEquals(ms / 1e3, Double.parseDouble(SimulationResults.globalTime(e, "Best")), 1e-12);
	}

	private void util(String kind, double percent) {
		Element e = (Element) doc.getElementsByTagName("mast_res:Detailed_Utilization_Results").item(0);
		// The attribute is a percentage of the run length, so 4 ms of timer work over a 19 ms run
		// gives 400/19, about 21.05.
		assertEquals(percent, Double.parseDouble(e.getAttribute(kind)), 1e-9);
	}

	@Test
	public void tickerOverheadPreemptsRunningThread() throws Exception {
		// ticks 4,8,12,16; F at 3,11 (C=2): 3-4, tick 4-5, 5-6: R=C+o=3. Stop at 3rd arrival 19: 4 ms timer
		run("tick");
		resp("F", 3);
		util("Timer", 400.0 / 19);
	}

	@Test
	public void tickerReleasesAtTickAfterOverheadAlarmAtArrival() throws Exception {
		// T ticks 8,16,24: F at 6,14 held to 8, o 8-9, C 9-10: R=4. A: G at 3,11,19, o 3-4, C 4-5: R=2
		// stop when F's 3rd event passes at 25: 3 ticks + 3 alarms = 6 ms
		run("timed");
		resp("F", 4);
		resp("G", 2);
		util("Timer", 600.0 / 25);
	}

	@Test
	public void syncOffsetDelaysFirstTickOnly() throws Exception {
		// offset 2, period 4: ticks 6,10,..,22; F at 4,12 released 7,15, ends 8,16: R=4 = 2+o+C
		// stop at F's 3rd event, 23: 5 ticks, 5 ms
		run("sync");
		resp("F", 4);
		util("Timer", 500.0 / 23);
	}

	@Test
	public void tickerWithoutPeriodNeverTicksDespiteOffset() throws Exception {
		// offset 2, no period: F at 0,8 runs 1 ms; stop at 16 with no timer time
		run("idle");
		util("Timer", 0);
	}

	@Test
	public void timersWithoutOverheadCostNothing() throws Exception {
		// Z ticks every 4 and A fires at 4,12,20 (one queued behind the other): F R=C=1;
		// G at 5,13 released at ticks 8,16: R=3+1=4. Stop at 24: 5 ms run, no timer time
		run("zero");
		resp("F", 1);
		resp("G", 4);
		util("Timer", 0);
		// Total counts only the task executions, 5 ms over the 24 ms run, because timers with no
		// overhead add nothing.
		util("Total", 500.0 / 24);
	}
}
