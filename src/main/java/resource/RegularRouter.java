/*
 * Network router that adds only a labelled description, indenting each base-class line one tab.
 */
package resource;

import org.w3c.dom.Node;

public class RegularRouter extends NetworkRouter {

	public RegularRouter(Node node) {
		super(node);
	}
	
	public String toString() {
		return "\n\nRegular router: " + super.toString().replaceAll("\n", "\n\t");
	}
}
