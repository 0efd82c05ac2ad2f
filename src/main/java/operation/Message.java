/*
 * Reads a message's size in bits into the three amounts of Operation.
 */
package operation;

import org.w3c.dom.Node;

/**
 * A message of Max/Avg/Min_Message_Size bits. The sizes are read as times are, so once divided
 * by a throughput in bits per second they give nanoseconds.
 */
public class Message extends Operation {

	public Message(Node node) {
		super(node);
		// A Max_Message_Size of 1000 bits is read as 1000·1e9; divided by a throughput of 1e6 bits
		// per second this gives 1000000 ns, which is 1 ms.
		readAmounts("Max_Message_Size", "Avg_Message_Size", "Min_Message_Size");
	}

	public String toString() {
		// Indents the shared description one tab under the heading.
		return "\n\nMessage" + super.toString().replaceAll("\n", "\n\t");
	}
}
