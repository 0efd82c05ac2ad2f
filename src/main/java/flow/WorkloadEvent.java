package flow;

import core.Clock;
import core.ModelElement;
import core.Repository;
import core.Timed;

import java.util.Random;

import module.Tools;

import org.w3c.dom.Element;

import timers.AlarmClock;
import timers.Ticker;
import timers.Timer;

/**
 * A workload event of a flow: generates its activations, each a new FlowEvent given to its FEP.
 * Periodic_Event: every Period after Phase, each delayed by up to Max_Jitter. Singular_Event: once,
 * at Phase. Sporadic_Event: exponential interarrivals of mean Avg_Interarrival, never below
 * Min_Interarrival. Unbounded_Event and Bursty_Event: exponential of mean Avg_Interarrival.
 */
public class WorkloadEvent extends ModelElement implements Timed {

	private static Random random = new Random();

	private FlowEndPoint fep;
	private long period;
	private long maxJitter;
	private long phase;
	private long minInterarrival;
	private long avgInterarrival;
	private long numActivations;
	private Timer timer;

	WorkloadEvent(Element elem, FlowEndPoint fep) {
		super(elem);
		this.fep = fep;
		period = readTime("Period");
		maxJitter = readTime("Max_Jitter");
		phase = readTime("Phase");
		minInterarrival = readTime("Min_Interarrival");
		avgInterarrival = readTime("Avg_Interarrival");
	}

	private long readTime(String attribute) {
		Element elem = (Element) node;
		return elem.hasAttribute(attribute) ? Tools.readLong(elem.getAttribute(attribute)) : 0;
	}

	FlowEndPoint fep() {
		return fep;
	}

	public void complete() {
		if (((Element) node).hasAttribute("Timer"))
			timer = (Timer) Repository.getModelElem(((Element) node).getAttribute("Timer"), "Timer");
	}

	/**
	 * Schedules the first activation.
	 */
	public void start() {
		scheduleNext();
	}

	/**
	 * An activation: a ticker holds it until its next tick; an alarm clock is attended and the
	 * activation goes on at once.
	 */
	public void update() {
		FlowEvent fev = new FlowEvent(this);
		numActivations++;
		if (timer instanceof Ticker) {
			((Ticker) timer).addListener(fep);
			fep.hold(fev);
		} else {
			if (timer instanceof AlarmClock)
				((AlarmClock) timer).attend();
			fep.event(fev);
		}
		scheduleNext();
	}

	private void scheduleNext() {
		switch (node.getLocalName()) {
		case "Periodic_Event":
			long time = phase + numActivations * period + Math.round(random.nextDouble() * maxJitter);
			Clock.addTimedEvent(Math.max(0, time - Clock.currentTime()), this);
			break;
		case "Singular_Event":
			if (numActivations == 0)
				Clock.addTimedEvent(phase, this);
			break;
		case "Sporadic_Event":
			Clock.addTimedEvent(Math.max(minInterarrival, exponential()), this);
			break;
		default:
			Clock.addTimedEvent(exponential(), this);
			break;
		}
	}

	private long exponential() {
		return Math.round(-avgInterarrival * Math.log(1 - random.nextDouble()));
	}

	public String toString() {
		String s = "\n" + node.getLocalName() + ": " + name;
		if (timer != null)
			s += "\n\tTimer: " + timer.name();
		return s;
	}
}
