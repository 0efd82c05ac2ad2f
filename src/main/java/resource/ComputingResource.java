/*
 * Common parent type of the processor classes.
 */
package resource;

import org.w3c.dom.Node;

/**
 * Parent of the processors.
 */
public abstract class ComputingResource extends ProcessingResource {

	protected ComputingResource(Node node) {
		super(node);
	}
}
