/*
 * Runs each sched_ model for one activation with the PERFORMANCE profile and checks response times
 * and processor utilization shares against the timelines in the test comments. run() stores the
 * parsed results in the field d, so it must come before rt() or use() in each test. rt() expects
 * worst, average and best to be equal, as they are with a single activation.
 */
import static org.junit.Assert.assertEquals;

import core.Controller;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Singular activations, op A 2 ms unless said; times in ms, c = context switch, s = ISR switch. */
public class ProcessorSchedulingTest {

	private Document d;

	private void run(String m) throws Exception {
		Controller.simulate("src/test/resources/sched_" + m + ".xml", Controller.ProfileType.PERFORMANCE, 1);
		d = SimulationResults.parse("sched_" + m);
	}

	/** Worst, avg and best local and global response times of the event, in ms. */
	private void rt(String ev, double local, double global) {
		Element e = SimulationResults.timingResult(d, ev);
		for (String k : new String[] { "Worst", "Avg", "Best" }) {
			// Results are in seconds, so multiplying by 1e3 compares them in ms, within 1e-9.
			assertEquals(ev, local, 1e3 * Double.parseDouble(e.getAttribute(k + "_Local_Response_Time")), 1e-9);
			assertEquals(ev, global, 1e3 * Double.parseDouble(SimulationResults.globalTime(e, k)), 1e-9);
		}
	}

	/** A share of the processor's Detailed_Utilization_Results, in %. */
	private void use(String attr, double pct) {
		// Reads the first Detailed_Utilization_Results element of the document.
		Element u = (Element) d.getElementsByTagName("mast_res:Detailed_Utilization_Results").item(0);
		assertEquals(attr, pct, Double.parseDouble(u.getAttribute(attr)), 1e-9);
	}

	@Test // L(1) 0-1, H(5) at 1 preempts 1-3, L's remaining 1 ms 3-4; step O at 10 4-6: K(5) at 5 waits, 6-8
	public void fixedPriorityPreemptsAndOverriddenPriorityHolds() throws Exception {
		run("fp");
		rt("H/b", 2, 2);
		rt("L/b", 4, 4);
		rt("L/c", 2, 6);
		rt("K/b", 3, 3);
	}

	@Test // N 0-2 and 2-4 in one segment, though H(5) came at 1; H 4-6
	public void nonPreemptibleSegmentKeepsProcessor() throws Exception {
		run("np");
		rt("N/b", 2, 2);
		rt("N/c", 2, 4);
		rt("H/b", 5, 5);
	}

	@Test // X 3 ms: c 0-1, A 1-2, I at 2: s 2-3, I 3-6, A 6-8 (same A: no c); (c+s)/8 = 25%
	public void interruptPreemptsThroughIsrSwitch() throws Exception {
		run("isr");
		rt("I/b", 4, 4);
		rt("A/b", 8, 8);
		// Of 8 ms, c 1 + s 1 = 2 ms is 25%, while A's 1 + 2 = 3 ms and I's 3 ms are 37.5% each.
		use("Context_Switch", 25);
		use("Application", 37.5);
		use("Interrupt", 37.5);
	}

	@Test // c .25: c 0-.25, A .25-1, s 1-1.5, I1 1.5-2, I2 at 2: s 2-2.5, I2 2.5-3, s 3-3.5, I1 3.5-4, A 4-7.25
	public void interruptPreemptsInterruptThread() throws Exception {
		run("isr2");
		rt("I2/b", 1, 1);
		rt("I1/b", 3, 3);
		rt("A/b", 7.25, 7.25);
		// Interrupt time is I1's 0.5 + 0.5 plus I2's 0.5, which makes 1.5 ms. Switch time is c
		// 0.25 plus three s of 0.5, which makes 1.75 ms. Both are shares of 7.25 ms, in %.
		use("Interrupt", 150 / 7.25);
		use("Context_Switch", 175 / 7.25);
	}

	@Test // A 0-1; at 1 B(1, came at .5) locks M as I is handed its step: s 0, I 1-2, B 2-4
	public void interruptWhileLockingPreempts() throws Exception {
		run("lock");
		rt("F/c", 1, 2);
		rt("G/b", 3.5, 3.5);
	}

	@Test // equal priorities at 0, .5, 1, 1.5 run in that order: A 0-2, B 2-4, C 4-6, D 6-8
	public void equalPrioritiesFirstComeFirstServed() throws Exception {
		run("ties");
		// B is ready at 0.5 and ends at 4, a response of 3.5 ms; C and D follow the same way.
		rt("B/b", 3.5, 3.5);
		rt("C/b", 5, 5);
		rt("D/b", 6.5, 6.5);
	}

	@Test // A: T1(10) 0-1, then its 2 ms on T2(5), busy with B's 3 ms until 4: 4-6
	public void stepWaitingForBusyThreadKeepsItsTime() throws Exception {
		run("chain");
		rt("A/c", 5, 6);
	}

	@Test // X(D10) 0-1, Y(D2) at 1: abs 3 < 10 preempts 1-3, X 3-4; Z(D7) at 3.5: abs 10.5 > 10 waits, 4-6
	public void edfRunsEarliestAbsoluteDeadline() throws Exception {
		run("edf");
		rt("Y/b", 2, 2);
		rt("X/b", 4, 4);
		rt("Z/b", 2.5, 2.5);
	}

	@Test // speed 2: c 2 ms runs 0-1, X 8 ms runs 1-5
	public void speedFactorScalesExecutionAndSwitch() throws Exception {
		run("speed");
		rt("T/b", 5, 5);
		// The 2 ms switch at speed 2 takes 1 ms of the 5, or 20%, and X's 8 ms take 4, or 80%.
		use("Context_Switch", 20);
		use("Application", 80);
	}
}
