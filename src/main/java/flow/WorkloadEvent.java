/*
 * Generates a flow's activations as a Timed object: start schedules the first, and each update
 * creates a FlowEvent, passes it to the FEP directly or through its timer, then schedules the next
 * by the event's tag. Time attributes are read once at construction, a missing one as 0, and a
 * shared Random drives jitter and exponential gaps. numActivations counts the activations so far;
 * it fixes the periodic times and stops a singular event after its first.
 */
package flow;

import core.Clock;
import core.ModelElement;
import core.Repository;
import core.Timed;

import java.util.ArrayDeque;
import java.util.Random;

import module.Tools;

import org.w3c.dom.Element;

import timers.AlarmClock;
import timers.Ticker;
import timers.Timer;

/**
 * A workload event of a flow: generates its activations, each a new FlowEvent given to its FEP.
 * Periodic_Event: every Period after Phase, each delayed by up to Max_Jitter. Singular_Event: once,
 * at Phase. Sporadic_Event: Min_Interarrival plus an exponential of mean Avg_Interarrival -
 * Min_Interarrival; exactly Min_Interarrival when Avg_Interarrival is missing or not above it.
 * Unbounded_Event and Bursty_Event: exponential of mean Avg_Interarrival; a bursty arrival
 * that would make more than Max_Arrivals (default 1) in a Bound_Interval waits until the oldest of
 * the last Max_Arrivals arrivals is Bound_Interval old.
 */
public class WorkloadEvent extends ModelElement implements Timed {

	/**
	 * Shared by all workload events and unseeded, so successive runs generally differ.
	 */
	private static Random random = new Random();

	private FlowEndPoint fep;
	private long period;
	private long maxJitter;
	private long phase;
	private long minInterarrival;
	private long avgInterarrival;
	private long boundInterval;
	private int maxArrivals = 1;
	/**
	 * Times of the most recent arrivals, oldest first, at most maxArrivals after trimming.
	 */
	private ArrayDeque<Long> arrivals = new ArrayDeque<Long>();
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
		boundInterval = readTime("Bound_Interval");
		if (elem.hasAttribute("Max_Arrivals"))
			maxArrivals = Integer.parseInt(elem.getAttribute("Max_Arrivals"));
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
		// Counted before scheduleNext, which reads the count to place the next activation.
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
			// Computed from phase, so jitter never accumulates: with phase 0, period 100 and
			// jitter 10, the third activation (numActivations 2) falls between 200 and 210.
			long time = phase + numActivations * period + Math.round(random.nextDouble() * maxJitter);
			// Clamped at 0, so a time already passed fires at once.
			Clock.addTimedEvent(Math.max(0, time - Clock.currentTime()), this);
			break;
		case "Singular_Event":
			if (numActivations == 0)
				Clock.addTimedEvent(phase, this);
			break;
		case "Sporadic_Event":
			// With minimum 10 and average 30, the gap is 10 plus an exponential of mean 20; with
			// average 5 it is exactly 10.
			Clock.addTimedEvent(minInterarrival + exponential(Math.max(0, avgInterarrival - minInterarrival)), this);
			break;
		case "Bursty_Event":
			// The first call, from start, records no arrival because nothing has arrived yet.
			if (numActivations > 0)
				arrivals.add(Clock.currentTime());
			if (arrivals.size() > maxArrivals)
				arrivals.remove();
			long delay = exponential(avgInterarrival);
			// With maxArrivals 2, boundInterval 100 and arrivals at 40 and 70, now 70, the next
			// arrival cannot come before 140.
			if (arrivals.size() == maxArrivals)
				delay = Math.max(delay, arrivals.peek() + boundInterval - Clock.currentTime());
			Clock.addTimedEvent(delay, this);
			break;
		default:
			// Unbounded_Event and any other tag use a plain exponential gap.
			Clock.addTimedEvent(exponential(avgInterarrival), this);
			break;
		}
	}

	private long exponential(long mean) {
		// Inverse-transform sampling: 1 - nextDouble lies in (0, 1], so the log is finite; a mean
		// of 0 gives 0.
		return Math.round(-mean * Math.log(1 - random.nextDouble()));
	}

	public String toString() {
		String s = "\n" + node.getLocalName() + ": " + name;
		if (timer != null)
			s += "\n\tTimer: " + timer.name();
		return s;
	}
}
