/*
 * Runs the example model with the PERFORMANCE profile, reads its results document through
 * SimulationResults, and compares response times and processor utilization with values worked out
 * by hand. The second test draws random execution times many times and checks their range and
 * mean.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.Controller;



import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The example model: Control (1 ms every 5 ms, priority 10) preempts Logging (6 ms every 20 ms,
 * priority 5) once per activation, so Logging ends at 1 + 4 + 1 + 2 = 8 ms.
 */
public class ExampleModelTest {

	@Test
	public void performanceRunGivesHandWorkedResponseTimes() throws Exception {
		Controller.simulate("examples/two_flows.xml", Controller.ProfileType.PERFORMANCE, 10);

		Document results = SimulationResults.parse("two_flows");
		Element control = SimulationResults.timingResult(results, "Control/Actuate");
		// Times in the results are in seconds, so 1 ms reads as 0.001.
		assertEquals("0.001", control.getAttribute("Worst_Local_Response_Time"));
		assertEquals("0.001", SimulationResults.globalTime(control, "Worst"));
		Element logging = SimulationResults.timingResult(results, "Logging/Logged");
		assertEquals("0.008", logging.getAttribute("Worst_Local_Response_Time"));
		// The best global time is also 8 ms, because every Logging activation meets the same
		// single preemption.
		assertEquals("0.008", SimulationResults.globalTime(logging, "Best"));
		Element cpu = (Element) results.getElementsByTagName("mast_res:Detailed_Utilization_Results").item(0);
		// Control uses 1/5 = 20% of the processor and Logging 6/20 = 30%, which makes 50% in
		// total.
		assertEquals(50.0, Double.parseDouble(cpu.getAttribute("Total")), 1e-9);
	}

	@Test
	public void executionTimesStayBetweenBestAndWorstWithTheAverageAsMean() throws Exception {
		// 1 to 3 ms with mean 1.5 ms; 20000 draws put the mean within 0.05 ms.
		Controller.simulate("src/test/resources/random_times.xml", Controller.ProfileType.PERFORMANCE, 20000);

		Element done = SimulationResults.timingResult(SimulationResults.parse("random_times"), "F/D");
		assertTrue(Double.parseDouble(done.getAttribute("Worst_Local_Response_Time")) <= 0.003);
		assertTrue(Double.parseDouble(done.getAttribute("Best_Local_Response_Time")) >= 0.001);
		assertEquals(0.0015, Double.parseDouble(done.getAttribute("Avg_Local_Response_Time")), 0.00005);
	}
}
