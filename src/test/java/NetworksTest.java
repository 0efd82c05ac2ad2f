/*
 * Simulates network models. One test checks worst local and end-to-end response times of flows
 * crossing a fixed priority packet network; the other captures the VERBOSE listing and looks for
 * the built drivers, switch and router.
 */
import static org.junit.Assert.*;

import core.Controller;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.w3c.dom.Document;

/** Packet-based networks, RTEP drivers, switches and routers. */
public class NetworksTest {

	private static void local(Document d, String ev, String t) {
		// The event name is the assertion message, and times are compared as the result strings,
		// in seconds.
		assertEquals(ev, t, SimulationResults.timingResult(d, ev).getAttribute("Worst_Local_Response_Time"));
	}

	/**
	 * 1 Mbit/s (speed factor not in it): Big 2000 bits 2 ms, Small 1 ms. L sends Big 0-2 unpreempted; M (prio 5, at 0.5)
	 * and H (prio 9, at 1 after T1's 1 ms) wait; H goes 2-3 (local 2), M 3-4 (local 4-0.5);
	 * T2 runs H 3-4 on P2: end to end 4 ms.
	 */
	@Test
	public void packetNetworkSendsByPriorityWithoutPreemptionAndFlowCrossesIt() throws Exception {
		Controller.simulate("src/test/resources/net_fp.xml", Controller.ProfileType.PERFORMANCE, 5);
		Document d = SimulationResults.parse("net_fp");
		local(d, "L/o", "0.002");
		// M arrives at 0.5 and ends at 4 ms, so its local response is 3.5 ms.
		local(d, "M/o", "0.0035");
		local(d, "H/b", "0.001");
		local(d, "H/c", "0.002");
		local(d, "H/o", "0.001");
		for (String k : new String[] { "Worst", "Avg", "Best" })
			assertEquals("0.004", SimulationResults.globalTime(SimulationResults.timingResult(d, "H/o"), k));
	}

	/** VERBOSE lists drivers: referenced elements by name, inline ones in full. */
	@Test
	public void driversSwitchAndRouterAreBuiltAndListed() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			Controller.simulate("src/test/resources/net_list.xml", Controller.ProfileType.VERBOSE, 1);
		} finally {
			System.setOut(out);
		}
		// Collapsing whitespace lets phrases that are split across lines or indented in the
		// listing match their single-spaced form.
		String s = buf.toString().replaceAll("\\s+", " ");
		for (String t : new String[] { "Packet interrupt server: Packet server Name: InT Scheduler: S",
				"Priority = 7", "Packet ISR operation: RefOp", "Token retransmission operation: RefOp",
				"Token discard operation: Simple operation Name: InOp Worst = [0.002]", "Packet server: RefT",
				"Packet send operation: RefOp", "Packet send operation: Simple operation Name: InSend Worst = [0.003]",
				"Regular switch: Name: Sw", "Regular router: Name: Ro" })
			assertTrue(t, s.contains(t));
	}
}
