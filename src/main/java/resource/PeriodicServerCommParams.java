/*
 * Gives communication channels the same periodic server parameters as threads.
 */
package resource;

import org.w3c.dom.Node;

/**
 * Periodic server parameters of a communication channel.
 */
public class PeriodicServerCommParams extends PeriodicServerParams {

	public PeriodicServerCommParams(Node node) {
		super(node);
	}
}
