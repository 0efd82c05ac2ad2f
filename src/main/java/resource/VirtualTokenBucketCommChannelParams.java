/*
 * Adds a budget and a maximum throughput, read from a token bucket channel XML element, to the
 * base reservation parameters.
 */
package resource;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * RMA virtual token bucket communication channel scheduling parameters
 *
 *
 */
public class VirtualTokenBucketCommChannelParams extends
		VirtualCommChannelParams {

	private int budget;
	private int maxThroughput;

	public VirtualTokenBucketCommChannelParams(Node node) {
		super(node);
		Element elem = (Element) node;
		// Both attributes are optional, default to 0 and are parsed with Integer.parseInt.
		if (elem.hasAttribute("Budget"))
			this.budget = Integer.parseInt(elem.getAttribute("Budget"));
		if (elem.hasAttribute("Max_Throughput"))
			this.maxThroughput = Integer.parseInt(elem
					.getAttribute("Max_Throughput"));
	}

}
