/*
 * Network switch that adds only a labelled description, indenting each base-class line one tab.
 */
package resource;

import org.w3c.dom.Node;

public class RegularSwitch extends NetworkSwitch {

	public RegularSwitch(Node node) {
		super(node);
	}
	
	public String toString() {
		return "\n\nRegular switch: " + super.toString().replaceAll("\n", "\n\t");
	}
}
