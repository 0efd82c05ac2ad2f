/*
 * Numbers model elements with sequential sIDs and, during a TRACES run, writes the trace file: a
 * header naming each sID's owner, then one line per trace. open must follow model loading so the
 * header covers every sID. Before open and after close, registerNewTrace writes nothing.
 */
package core;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The trace file of the TRACES profile: the elements named by each sID, then one line
 * "time sID mID" per trace, time in nanoseconds.
 */
public class Logger {

	/** Indexed by sID. */
	private static List<ModelElement> sIDOwners = new ArrayList<ModelElement>();
	private static PrintWriter traceFile;

	/**
	 * Gives the next unique sID to a resource or segment.
	 */
	public static int newSID(ModelElement owner) {
		// sIDs count from 0 in registration order; the third owner gets 2.
		sIDOwners.add(owner);
		return sIDOwners.size() - 1;
	}

	public static void registerNewTrace(int sID, int mID) {
		if (traceFile != null)
			traceFile.println(Clock.currentTime() + " " + sID + " " + mID);
	}

	static void open(String path) throws IOException {
		traceFile = new PrintWriter(new FileWriter(path));
		for (int sID = 0; sID < sIDOwners.size(); sID++)
			traceFile.println("sID " + sID + " " + sIDOwners.get(sID).name());
		traceFile.println("time sID mID");
	}

	static void close() {
		if (traceFile != null)
			traceFile.close();
		// Cleared so that later traces are dropped instead of written.
		traceFile = null;
	}

	static void reset() {
		close();
		sIDOwners.clear();
	}
}
