/*
 * Loads the XML results a simulation wrote for a model and pulls values out of them. parse returns
 * the Document that timingResult searches, and the Element that timingResult returns is what
 * globalTime reads.
 */
import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the results file a run wrote under outputFiles/.
 */
public class SimulationResults {

	/**
	 * The path is relative to the working directory, so timers_tick reads
	 * outputFiles/timers_tick_results.xml.
	 */
	public static Document parse(String modelName) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("outputFiles/" + modelName + "_results.xml"));
	}

	public static Element timingResult(Document results, String eventName) {
		NodeList list = results.getElementsByTagName("mast_res:Simulation_Timing_Result");
		for (int i = 0; i < list.getLength(); i++)
			if (((Element) list.item(i)).getAttribute("Event_Name").equals(eventName))
				return (Element) list.item(i);
		// A missing event fails the calling test instead of returning null.
		throw new AssertionError("no result for " + eventName);
	}

	/**
	 * The Value of the Worst, Avg or Best global response time.
	 */
	public static String globalTime(Element timingResult, String kind) {
		return ((Element) timingResult.getElementsByTagName("mast_res:" + kind + "_Global_Response_Time")
				.item(0)).getAttribute("Value");
	}
}
