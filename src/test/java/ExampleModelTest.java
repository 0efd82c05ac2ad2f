import static org.junit.Assert.assertEquals;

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
		assertEquals("0.001", control.getAttribute("Worst_Local_Response_Time"));
		assertEquals("0.001", SimulationResults.globalTime(control, "Worst"));
		Element logging = SimulationResults.timingResult(results, "Logging/Logged");
		assertEquals("0.008", logging.getAttribute("Worst_Local_Response_Time"));
		assertEquals("0.008", SimulationResults.globalTime(logging, "Best"));
		Element cpu = (Element) results.getElementsByTagName("mast_res:Detailed_Utilization_Results").item(0);
		assertEquals(50.0, Double.parseDouble(cpu.getAttribute("Total")), 1e-9);
	}
}
