/*
 * Runs server and mutex models with the PERFORMANCE profile for n activations and checks global
 * response times against the timelines in the comments. rt() requires worst, average and best to
 * be equal, so each event must see the same timeline in every activation. The mutex tests also
 * read the SRP mutex's name and utilization from the results.
 */
import static org.junit.Assert.assertEquals;

import core.Controller;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Each model runs on one processor P (srv_two also on Q). Times in comments: ms. */
public class ServersAndMutexesTest {

	private static Document run(String model, int n) throws Exception {
		Controller.simulate("src/test/resources/" + model + ".xml", Controller.ProfileType.PERFORMANCE, n);
		return SimulationResults.parse(model);
	}

	/** Worst, avg and best global response times all equal ms. */
	private static void rt(Document d, String event, double ms) {
		Element e = SimulationResults.timingResult(d, event);
		for (String k : new String[] { "Worst", "Avg", "Best" })
			assertEquals(event + " " + k, ms / 1000, Double.parseDouble(SimulationResults.globalTime(e, k)), 1e-12);
	}

	@Test
	public void sporadicServerDropsToBackgroundUntilReplenished() throws Exception {
		// V (10, capacity 2, period 10, background 1) and T (5) need 4 and 10 at 0: V 0-2, T 2-10,
		// V 10-12 (capacity out as it ends), T 12-14; W on V, U on T need 4 and 10 at 15, V out
		// until 20: U 15-20, W 20-22, U 22-27, W 27-29.
		Document d = run("srv_sporadic", 3);
		rt(d, "V/o", 12);
		rt(d, "T/o", 14);
		// W and U arrive at 15. W ends at 29, a response of 14 ms, and U ends at 27, a response of
		// 12 ms.
		rt(d, "W/o", 14);
		rt(d, "U/o", 12);
	}

	@Test
	public void sporadicServerReplenishedWhileRunningSpendsItsCapacityAgain() throws Exception {
		// V (10, capacity 2, period 10, background 1) needs 15 at 0, T (5) 3 at 11: V 0-2, 2-10 at
		// background, 10-12 at 10, T 12-15, V 15-18.
		Document d = run("srv_rearm", 1);
		rt(d, "V/o", 18);
		// T arrives at 11 and ends at 15, a response of 4 ms.
		rt(d, "T/o", 4);
	}

	@Test
	public void sporadicServerAtPendingLimitAsSegmentEnds() throws Exception {
		// V (10, capacity 3, at most 1 pending) runs V 0-1 and drops to background 1; W on V and
		// T (5) need 1 and 4 at 2: T 2-6, W 6-7.
		Document d = run("srv_pend", 1);
		// W and T arrive at 2. W ends at 7, a response of 5 ms, and T ends at 6, a response of 4
		// ms.
		rt(d, "W/o", 5);
		rt(d, "T/o", 4);
	}

	@Test
	public void sporadicServerAtPendingLimitMidSegmentYields() throws Exception {
		// V (10, capacity 5, at most 1 pending) and T (5) need 3 and 4 at 0; H (20) preempts V at 1,
		// V drops to background 1: V 0-1, H 1-2, T 2-6, V 6-8.
		Document d = run("srv_pend2", 1);
		rt(d, "V/o", 8);
		rt(d, "T/o", 6);
	}

	@Test
	public void periodicAndCommServersRun() throws Exception {
		// Capacity 2 covers each 1 ms need: X (30) ends at 1, Y (20) at 2, Z (10) at 3.
		Document d = run("srv_servers", 3);
		rt(d, "X/o", 1);
		rt(d, "Y/o", 2);
		rt(d, "Z/o", 3);
	}

	@Test
	public void pollingWaitsForNextPollingInstant() throws Exception {
		// Q (10, polling 10) gets its event at 3, runs 10-12 preempting T (5, needs 12 at 0): Q 9, T 14.
		Document d = run("srv_polling", 3);
		// Q's event at 3 is served from 10 to 12, finishing 9 ms after it came.
		rt(d, "Q/o", 9);
		rt(d, "T/o", 14);
	}

	@Test
	public void srpMutexBlocksHighThreadUntilReleased() throws Exception {
		// L (1) holds M 0-4; H (10) arrives at 1, preempts, blocks on M; L ends at 4, H runs 4-5.
		// M locked 0-5, 20-25, 40-41 of 41 ms (the run stops at H's third arrival).
		Document d = run("srv_mutex", 2);
		rt(d, "H/o", 4);
		rt(d, "L/o", 4);
		Element m = (Element) d.getElementsByTagName("mast_res:SRP_Mutex_Results").item(0);
		assertEquals("P/M", m.getAttribute("Name"));
		Element u = (Element) m.getElementsByTagName("mast_res:Utilization").item(0);
		// M is held 5 + 5 + 1 = 11 ms of the 41 simulated, so 100 * 11 / 41 = 1100 / 41 %.
		assertEquals(1100.0 / 41, Double.parseDouble(u.getAttribute("Total")), 1e-9);
	}

	@Test
	public void mutexHeldFromLockStepToUnlockStep() throws Exception {
		// L locks M at step 1 (0-2) and frees it after step 2 (2-4); H (10) arrives at 1, waits, runs 4-5.
		Document d = run("srv_locks", 2);
		// L/m is reached when the locking step ends at 2 ms.
		rt(d, "L/m", 2);
		rt(d, "L/o", 4);
		rt(d, "H/o", 4);
	}

	@Test
	public void srpMutexGoesToHighestLevelWaiter() throws Exception {
		// L (1) holds M 0-4; H (10) takes N (level 7) at 1 and waits on M; D (5) waits on M at 2
		// (level 0). At 4 M goes to H (4-5), then D (5-7).
		Document d = run("srv_levels", 1);
		rt(d, "H/o", 4);
		// D arrives at 2 and ends at 7, a response of 5 ms. H arrives at 1 and ends at 5, a
		// response of 4 ms.
		rt(d, "D/o", 5);
	}

	@Test
	public void srpMutexHasOneHolderAcrossProcessors() throws Exception {
		// T on P and U on Q, both released by P's ticker at 10, lock M for 2: T 10-12, U 12-14.
		rt(run("srv_two", 1), "U/o", 13);
	}
}
