/*
 * Runs the model pre-processor on test models and on altered copies of them, checking how many
 * incidences it reports. It also checks that an unreadable file yields a single-line exception
 * with nothing printed to System.err.
 */
import static org.junit.Assert.*;

import exceptions.JSimMastException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;
import preProcessor.MASTpreProcessor;

/** The model checker counts each reference to a name the model does not declare once. */
public class ModelCheckTest {

	private static int check(String file) throws Exception {
		// init is called before every check, and the count is read only after performProcess has
		// run.
		MASTpreProcessor.init(null);
		MASTpreProcessor.performProcess(file);
		return MASTpreProcessor.numFoundIncidences();
	}

	/** Writes the text to a temporary file and checks it. */
	private static int checkText(String xml) throws Exception {
		// The temporary file is removed when the JVM exits.
		File f = File.createTempFile("check_", ".xml");
		f.deleteOnExit();
		Files.writeString(f.toPath(), xml);
		return check(f.getPath());
	}

	@Test
	public void modelWithAllReferencesResolvedHasNoIncidence() throws Exception {
		assertEquals(0, check("examples/two_flows.xml"));
	}

	@Test
	public void eachDanglingReferenceIsOneIncidence() throws Exception {
		String ok = Files.readString(Path.of("src/test/resources/check_refs.xml"));
		// The unaltered model must check clean; otherwise the one-incidence variants below would
		// prove nothing.
		assertEquals(0, checkText(ok));
		// Each variant turns one resolved reference of check_refs into a name nobody declares,
		// or (mutex) adds one, also in a lock list followed by an unlock list: exactly one
		// unresolved reference each.
		String[][] variants = { { "Step_Operation=\"O", "Step_Operation=\"X" },
				{ "Resource=\"T", "Resource=\"X" }, { "Output_Event=\"I", "Output_Event=\"X" },
				{ "Host=\"P", "Host=\"X" }, { ">M<", ">M X<" },
				{ "Mutex_List>M</mast_mdl:Mutex_List", "Mutex_To_Lock_List>X</mast_mdl:Mutex_To_Lock_List>"
						+ "<mast_mdl:Mutex_To_Unlock_List>M</mast_mdl:Mutex_To_Unlock_List" } };
		for (String[] v : variants)
			assertEquals(v[1], 1, checkText(ok.replace(v[0], v[1])));
	}

	/** The exception's message is the only output: the parser prints nothing of its own. */
	@Test
	public void unreadableXmlThrowsOneMessage() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed));
		try {
			checkText("not xml");
			fail("no exception");
		} catch (JSimMastException e) {
			assertFalse(e.getMessage().contains("\n"));
		} finally {
			System.setErr(err);
		}
		// This is read after System.err is restored, and any text written to it during the check
		// makes it fail.
		assertEquals("", printed.toString());
	}
}
