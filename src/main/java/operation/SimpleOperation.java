/*
 * Reads an operation's execution times in seconds into the three amounts of Operation.
 */
package operation;

import org.w3c.dom.Node;

/**
 * An operation of Worst/Avg/Best_Case_Execution_Time seconds on a processor of speed factor 1.
 */
public class SimpleOperation extends Operation {

	public SimpleOperation(Node node) {
		super(node);
		readAmounts("Worst_Case_Execution_Time", "Avg_Case_Execution_Time",
				"Best_Case_Execution_Time");
	}

	public String toString() {
		// Indents the shared description one tab under the heading.
		return "\n\nSimple operation" + super.toString().replaceAll("\n", "\n\t");
	}
}
