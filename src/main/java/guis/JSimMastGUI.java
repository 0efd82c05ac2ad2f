/*
 * Builds the main window and starts a simulation run from it. The constructor lays out a
 * model-file row and a run row above a read-only message area, then hands the window to
 * Controller. Pressing Simulate checks the inputs on the event thread, then runs MASTpreProcessor
 * and Controller.simulate on a new thread. The Simulate button is disabled for the length of one
 * run. Messages from any thread reach the area through addMessage, which queues each append on the
 * event thread.
 */
package guis;

import core.Controller;

import exceptions.JSimMastException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import preProcessor.MASTpreProcessor;

/**
 * The main window: choose a model file, a profile and a number of executions, then simulate.
 */
public class JSimMastGUI extends JFrame {

	private static final long serialVersionUID = 1L;

	private JTextField modelField = new JTextField(40);
	private JComboBox<Controller.ProfileType> profileChoice =
			new JComboBox<Controller.ProfileType>(Controller.ProfileType.values());
	/**
	 * Starts at 100 so that a run can begin without typing a count.
	 */
	private JTextField executionsField = new JTextField("100", 8);
	private JButton simulateButton = new JButton("Simulate");
	private JTextArea messageArea = new JTextArea(25, 80);

	public JSimMastGUI() {
		super("Real-time systems simulator");
		JButton browseButton = new JButton("Browse...");
		browseButton.addActionListener(e -> browse());
		simulateButton.addActionListener(e -> simulate());
		// The profile list shows every ProfileType; PERFORMANCE is the default choice.
		profileChoice.setSelectedItem(Controller.ProfileType.PERFORMANCE);
		messageArea.setEditable(false);

		JPanel modelRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		modelRow.add(new JLabel("Model file:"));
		modelRow.add(modelField);
		modelRow.add(browseButton);
		JPanel runRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		runRow.add(new JLabel("Profile:"));
		runRow.add(profileChoice);
		runRow.add(new JLabel("Number of executions:"));
		runRow.add(executionsField);
		runRow.add(simulateButton);
		JPanel controls = new JPanel(new GridLayout(2, 1));
		controls.add(modelRow);
		controls.add(runRow);

		getContentPane().add(controls, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(messageArea), BorderLayout.CENTER);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		pack();
		// Runs last, after the window is laid out and packed, so Controller receives a complete
		// window.
		Controller.setWindow(this);
	}

	/**
	 * Appends a line to the message area; may be called from any thread.
	 */
	public void addMessage(String message) {
		// Work on the simulation thread calls this, so the append is queued on the event thread
		// rather than changing the text area directly.
		SwingUtilities.invokeLater(() -> messageArea.append(message + "\n"));
	}

	private void browse() {
		// The chooser opens in the program's working directory; a cancelled dialog leaves the
		// field as it was.
		JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			modelField.setText(chooser.getSelectedFile().getPath());
	}

	/**
	 * Checks the model, then simulates it off the event thread, so that the window stays live.
	 */
	private void simulate() {
		String modelFile = modelField.getText().trim();
		if (modelFile.isEmpty()) {
			addMessage("Choose a model file first.");
			return;
		}
		long executions;
		try {
			// A value that does not parse, such as "12abc", becomes 0 below, so it gets the same
			// message as "-5" or "0".
			executions = Long.parseLong(executionsField.getText().trim());
		} catch (NumberFormatException e) {
			executions = 0;
		}
		if (executions <= 0) {
			addMessage("The number of executions must be a positive whole number.");
			return;
		}
		// The lambda below needs an effectively final copy, because executions is assigned in two
		// places.
		long numExecutions = executions;
		// The profile and the file name are read here, on the event thread, before the worker
		// thread starts.
		Controller.ProfileType profile = (Controller.ProfileType) profileChoice.getSelectedItem();
		// Disabled so that a second click cannot start a run in parallel with this one.
		simulateButton.setEnabled(false);
		new Thread(() -> {
			try {
				MASTpreProcessor.init(this);
				MASTpreProcessor.performProcess(modelFile);
				// If the model has incidences, they are reported and nothing is simulated; the
				// finally block still re-enables the button.
				if (MASTpreProcessor.numFoundIncidences() > 0) {
					MASTpreProcessor.report();
					return;
				}
				addMessage("Simulating " + modelFile + " (" + profile + ", " + numExecutions
						+ " executions)");
				Controller.simulate(modelFile, profile, numExecutions);
			} catch (JSimMastException e) {
				addMessage(e.getMessage());
			} catch (RuntimeException e) {
				// Any other unchecked failure also ends with a message instead of killing the
				// worker silently; the exception's own text includes its class.
				addMessage("Simulation stopped: " + e);
			} finally {
				// Re-enabling is queued on the event thread, whatever path the run took out of the
				// try.
				SwingUtilities.invokeLater(() -> simulateButton.setEnabled(true));
			}
		}).start();
	}

	public static void main(String[] args) {
		// The window is built and shown on the event thread.
		SwingUtilities.invokeLater(() -> new JSimMastGUI().setVisible(true));
	}
}
