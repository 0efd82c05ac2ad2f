/*
 * Holds the data that Operation subclasses share. The constructor reads the overridden priority
 * and the mutex names from the element's children. The subclass constructor then calls readAmounts
 * with its own attribute names. complete() must run after every mutex is in the Repository,
 * because it turns the names into resources. etg() gives each caller a separate generator scaled
 * to that caller's resource.
 */
package operation;

import core.ModelElement;
import core.Repository;

import java.util.ArrayList;
import java.util.List;

import module.ETG;
import module.Tools;
import module.WABETG;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import resource.MutualExclusionResource;

import utilityClasses.XMLparser;

/**
 * An operation that the steps of a flow execute: its worst, average and best amounts of work, its
 * overridden priority and the mutexes it locks and unlocks.
 */
public abstract class Operation extends ModelElement {

	/**
	 * Amounts in nanoseconds, or in bits times 1e9 for messages, before any speed factor or
	 * throughput is applied.
	 */
	protected long worst;
	protected long avg;
	protected long best;
	/**
	 * -1 stands for no overriding; any value of zero or more counts as one.
	 */
	private int overriddenPriority = -1;
	/**
	 * Names are kept as read and resolved only in complete(), because a mutex may be declared
	 * later in the model file.
	 */
	private List<String> lockNames = new ArrayList<String>();
	private List<String> unlockNames = new ArrayList<String>();
	private List<MutualExclusionResource> lockList = new ArrayList<MutualExclusionResource>();
	private List<MutualExclusionResource> unlockList = new ArrayList<MutualExclusionResource>();

	/**
	 * A Mutex_List is locked at the start of the step and unlocked at its end.
	 */
	protected Operation(Node node) {
		super(node);
		for (Element child : XMLparser.getChildElem(node)) {
			// Children with other names are ignored. Several lists add up in document order, and a
			// name given twice is kept twice.
			switch (child.getLocalName()) {
			case "Overridden_Fixed_Priority":
				overriddenPriority = Integer.parseInt(child.getAttribute("The_Priority"));
				break;
			case "Mutex_List":
				lockNames.addAll(Tools.parses(child.getTextContent()));
				unlockNames.addAll(Tools.parses(child.getTextContent()));
				break;
			case "Mutex_To_Lock_List":
				lockNames.addAll(Tools.parses(child.getTextContent()));
				break;
			case "Mutex_To_Unlock_List":
				unlockNames.addAll(Tools.parses(child.getTextContent()));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reads the three amounts; a missing average is the worst, a missing best the average.
	 */
	protected void readAmounts(String worstAttr, String avgAttr, String bestAttr) {
		Element elem = (Element) node;
		// Worst must be present and parse as a number. With only a worst of 0.01, avg and best
		// both fall back to 10000000 ns.
		worst = Tools.readLong(elem.getAttribute(worstAttr));
		avg = elem.hasAttribute(avgAttr) ? Tools.readLong(elem.getAttribute(avgAttr)) : worst;
		best = elem.hasAttribute(bestAttr) ? Tools.readLong(elem.getAttribute(bestAttr)) : avg;
	}

	public void complete() {
		// Each name must name a MutualExclusionResource in the Repository, or the cast fails.
		// Order and duplicates match the name lists.
		for (String mutexName : lockNames)
			lockList.add((MutualExclusionResource) Repository.getModelElem(mutexName,
					"MutualExclusionResource"));
		for (String mutexName : unlockNames)
			unlockList.add((MutualExclusionResource) Repository.getModelElem(mutexName,
					"MutualExclusionResource"));
	}

	/**
	 * The times of one execution, in nanoseconds, for a resource of that speed factor or
	 * throughput.
	 */
	public ETG etg(double factor) {
		// A new generator per call, so denormalizing it leaves this operation's amounts unscaled
		// for other resources.
		ETG etg = new WABETG(worst, avg, best);
		etg.denormalize(factor);
		return etg;
	}

	/**
	 * Negative when there is none.
	 */
	public int overriddenPriority() {
		return overriddenPriority;
	}

	public boolean thereIsOverriddenPriority() {
		return overriddenPriority >= 0;
	}

	public List<MutualExclusionResource> lockList() {
		return lockList;
	}

	public List<MutualExclusionResource> unlockList() {
		return unlockList;
	}

	public String toString() {
		// A WABETG is built only to reuse its formatting of the three amounts.
		String s = super.toString() + new WABETG(worst, avg, best).toString();
		if (thereIsOverriddenPriority())
			s += "\nOverridden priority = " + overriddenPriority;
		if (!lockNames.isEmpty())
			s += "\nLocks: " + lockNames;
		if (!unlockNames.isEmpty())
			s += "\nUnlocks: " + unlockNames;
		return s;
	}
}
