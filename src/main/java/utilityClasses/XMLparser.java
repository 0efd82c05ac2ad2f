/*
 * Parses a model file into a namespace-aware DOM Document and lists element children, optionally
 * filtered by local name. Parse failures of any kind come back as one JSimMastException naming the
 * file.
 */
package utilityClasses;

import exceptions.JSimMastException;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads model files, namespace-aware, and walks their elements.
 */
public class XMLparser {

	public static Document parseXMLfile(String fileLocation) throws JSimMastException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Errors reach the caller as the exception alone, not also printed.
			builder.setErrorHandler(new DefaultHandler());
			return builder.parse(new File(fileLocation));
		} catch (Exception e) {
			throw new JSimMastException("Cannot read the model file " + fileLocation + ": "
					+ e.getMessage());
		}
	}

	/**
	 * The element children of the node, in document order.
	 */
	public static Vector<Element> getChildElem(Node node) {
		Vector<Element> children = new Vector<Element>();
		// Text, comment and other non-element nodes are skipped.
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
			if (child.getNodeType() == Node.ELEMENT_NODE)
				children.add((Element) child);
		return children;
	}

	/**
	 * The element children of the node with that local name.
	 */
	public static Vector<Element> getChildElem(Node node, String localName) {
		Vector<Element> children = getChildElem(node);
		// Matching on the local name ignores the prefix, so after the namespace-aware parse an
		// element written mast_mdl:Step matches Step. The filter works on the new Vector, not on
		// the DOM.
		children.removeIf(child -> !child.getLocalName().equals(localName));
		return children;
	}
}
