/*
 * Runs small flow models under the VERBOSE, PERFORMANCE and TRACES profiles and checks the printed
 * messages, the results document, the per-event text file and the trace file. run() captures
 * everything printed during a simulation, times() pulls event instants out of that text, and d()
 * reads a numeric attribute. The expected values come from the hand-worked timelines in the
 * comments.
 */
import static org.junit.Assert.*;

import core.Controller;
import core.Controller.ProfileType;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import org.junit.Test;
import org.w3c.dom.*;

/**
 * flow_m: E every 1 ms, step of 1.6 ms, N=4: run stops at E's 5th activation (4 ms). e1 0..1.6,
 * e2 (in at 1, blocked 0.6) 1.6..3.2: local = global = 1.6, 2.2 ms; at 3.2 e3, e4 wait (queue 2).
 */
public class FlowsAndMonitorsTest {

	static String run(String m, ProfileType p, long n) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Autoflush keeps the captured text complete, and the finally block restores the real
		// System.out even when simulate() throws.
		System.setOut(new PrintStream(b, true));
		try {
			Controller.simulate("src/test/resources/" + m + ".xml", p, n);
		} finally {
			System.setOut(old);
		}
		return b.toString();
	}

	/** Times (ns) of the VERBOSE "happened" messages of an event. */
	static List<Long> times(String out, String ev) {
		List<Long> t = new ArrayList<>();
		// The bracketed time is in seconds and is rounded to nanoseconds: 0.0016 gives 1600000,
		// and rounding absorbs the double's decimal error.
		Matcher m = Pattern.compile("\\[(\\S+)\\] " + ev + " \"happened\"").matcher(out);
		while (m.find())
			t.add(Math.round(Double.parseDouble(m.group(1)) * 1e9));
		return t;
	}

	static double d(Node n, String a) {
		return Double.parseDouble(((Element) n).getAttribute(a));
	}

	@Test
	public void workloadEventsDriveActivations() throws Exception {
		// N=2, stop at P's 3rd; P at 0.5+k ms (+0..0.1 jitter); Sp every 0.3 ms (no Avg: no
		// exponential part, never before Min): 0.3..2.4 ms, 8 of them.
		String out = run("flow_w", ProfileType.VERBOSE, 2);
		List<Long> p = times(out, "F/P"), sp = times(out, "F/Sp");
		assertEquals(3, p.size());
		for (int k = 0; k < 3; k++)
			assertTrue(p.get(k) >= 500000 + k * 1000000L && p.get(k) <= 600000 + k * 1000000L);
		assertEquals(8, sp.size());
		for (int k = 0; k < 8; k++)
			assertEquals(300000L * (k + 1), (long) sp.get(k));
		assertFalse(times(out, "F/U").isEmpty());
		assertFalse(times(out, "F/B").isEmpty());
		// Singular: once at its phase, then nothing is left to do.
		out = run("flow_s", ProfileType.VERBOSE, 3);
		assertEquals(Arrays.asList(2000000L), times(out, "F/S"));
		assertTrue(out.contains("Simulation finished at 0.002 s"));
	}

	@Test
	public void performanceMonitorsAndEndMainFile() throws Exception {
		run("flow_m", ProfileType.PERFORMANCE, 4);
		Document r = SimulationResults.parse("flow_m");
		Element e = SimulationResults.timingResult(r, "F/End_Main");
		assertEquals(0.0022, d(e, "Worst_Local_Response_Time"), 0);
		// The average of the two responses is (1.6 + 2.2) / 2 = 1.9 ms, and blocking below
		// averages (0 + 0.6) / 2 = 0.3 ms.
		assertEquals(0.0019, d(e, "Avg_Local_Response_Time"), 0);
		assertEquals(0.0016, d(e, "Best_Local_Response_Time"), 0);
		assertEquals("0.0022", SimulationResults.globalTime(e, "Worst"));
		assertEquals("0.0019", SimulationResults.globalTime(e, "Avg"));
		assertEquals("0.0016", SimulationResults.globalTime(e, "Best"));
		// jitter 2.2-1.6; blocking 0 and 0.6
		assertEquals(0.0006, d(r.getElementsByTagName("mast_res:Max_Jitter").item(0), "Value"), 0);
		assertEquals(0.0006, d(e, "Max_Blocking_Time"), 0);
		assertEquals(0.0003, d(e, "Avg_Blocking_Time"), 0);
		assertEquals("2", e.getAttribute("Num_Of_Queued_Activations"));
		// local 0.002: 2.2 missed; 0.0015: both; global 0.002: 2.2 missed; 0.003: none
		NodeList l = r.getElementsByTagName("mast_res:Local_Miss_Ratio");
		NodeList g = r.getElementsByTagName("mast_res:Global_Miss_Ratio");
		// One of two responses over 2 ms gives 50%, and both over 1.5 ms give 100%.
		assertEquals(50.0, d(l.item(0), "Ratio"), 0);
		assertEquals(100.0, d(l.item(1), "Ratio"), 0);
		assertEquals(50.0, d(g.item(0), "Ratio"), 0);
		assertEquals(0.0, d(g.item(1), "Ratio"), 0);
		assertEquals(0.003, d(g.item(1), "Deadline"), 0);
		String f = Files.readString(Paths.get("outputFiles/flow_m_F_End_Main_E.txt"));
		assertTrue(f.startsWith("E2EF: F\nEvent: End_Main\nWorkload event: E\n"));
		// The file ends with the count line, then the response times in ns, one per line, in the
		// order they occurred.
		assertTrue(f.endsWith("#2# tiempos de respuesta de un total de #2#\n\n1600000\n2200000"));
	}

	@Test
	public void verboseListsModelThenMessages() throws Exception {
		String out = run("flow_m", ProfileType.VERBOSE, 4);
		int cpu = out.indexOf("Regular processor"), flow = out.indexOf("Regular end to end flow");
		// The model listing, with the processor before the flow, must come before the first event
		// message.
		assertTrue(cpu >= 0 && cpu < flow && flow < out.indexOf("happened"));
		// at 1.6 T finishes e1 and takes e2
		assertTrue(out.contains("[0.0]:T/PROCESSING\n[0.0]:CPU/ATTENDING_SCHEDULER"));
		assertTrue(out.contains("[0.0016]:T/DECIDING"));
		assertEquals(Arrays.asList(0L, 1000000L, 2000000L, 3000000L, 4000000L), times(out, "F/E"));
		assertEquals(Arrays.asList(1600000L, 3200000L), times(out, "F/End_Main"));
		// only e2 (2.2 ms) misses 0.002
		assertEquals(1, out.split("deadline missed").length - 1);
		assertTrue(out.contains("[0.0032] F/End_Main \"local deadline missed\""));
	}

	@Test
	public void tracesFileNamesSIDsThenTraces() throws Exception {
		run("flow_m", ProfileType.TRACES, 4);
		List<String> t = Files.readAllLines(Paths.get("outputFiles/flow_m.trace"));
		Map<String, String> sid = new HashMap<>();
		int i = 0;
		// Header lines of the form "sID <number> <name>" come first, and the map goes from name to
		// number. Every later line must be a trace line.
		for (; t.get(i).startsWith("sID "); i++)
			sid.put(t.get(i).split(" ")[2], t.get(i).split(" ")[1]);
		for (String s : t.subList(i, t.size()))
			assertFalse(s.startsWith("sID"));
		String e = sid.get("E"), seg = sid.get("F/T"), cpu = sid.get("CPU");
		// E at 0 and 1 ms (16); CPU ATTENDING_SCHEDULER (3); T PROCESSING (13) under its segment's
		// sID; End_Main (sID of its segment) at 1.6 met, at 3.2 missed (16, 19/17)
		for (String s : new String[] { "0 " + e + " 16", "1000000 " + e + " 16", "0 " + cpu + " 3",
				"0 " + seg + " 13", "1600000 " + seg + " 16", "1600000 " + seg + " 19",
				"3200000 " + seg + " 16", "3200000 " + seg + " 17" })
			assertTrue(s, t.contains(s));
		// End_Main at 1.6 ms met its deadline, so no miss code 17 may appear at that time.
		assertFalse(t.contains("1600000 " + seg + " 17"));
	}

	@Test(timeout = 10000)
	public void runStopsWhenEveryWorkloadEventFiredMoreThanN() throws Exception {
		// N=2: Sp's 3rd at 0.9 ms does not stop; P's 3rd (2.5..2.6 ms) does, before its own
		// zero-time step runs: OP 2 events, OS 8 (0.3..2.4 ms). The singular S1 fires once and
		// does not hold the stop.
		String out = run("flow_w", ProfileType.PERFORMANCE, 2);
		// The PERFORMANCE run prints one summary line per monitor, and the counts show where the
		// run stopped.
		assertTrue(out.contains("LocalTimeMonitor F/OP: 2 events"));
		assertTrue(out.contains("LocalTimeMonitor F/OS: 8 events"));
	}

	@Test
	public void sporadicInterarrivalsHaveMeanAvg() throws Exception {
		// Sp: 0.99 ms + exponential of mean 10 us: 1000th arrival at 1 s, sd 0.32 ms; off by 5 ms
		// has odds below e^-90 (max(0.99 ms, exponential of mean 1 ms) puts it at 1.36 s).
		List<Long> sp = times(run("flow_r", ProfileType.VERBOSE, 999), "F/Sp");
		// Index 999 is the 1000th arrival, and 5e6 ns is the 5 ms tolerance.
		assertEquals(1e9, sp.get(999), 5e6);
	}

	@Test
	public void burstyNeverExceedsMaxArrivalsInBoundInterval() throws Exception {
		// B: at most 3 arrivals in 10 ms
		List<Long> b = times(run("flow_r", ProfileType.VERBOSE, 999), "F/B");
		assertTrue(b.size() >= 1000);
		// Four consecutive arrivals, b[k-3] to b[k], must span at least 10 ms; otherwise one 10 ms
		// window would hold four.
		for (int k = 3; k < b.size(); k++)
			assertTrue(b.get(k) - b.get(k - 3) >= 10000000);
	}
}
