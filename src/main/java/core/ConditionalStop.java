/*
 * Lets a monitor vote on stopping; Controller stops only when every monitor agrees.
 */
package core;

/**
 * A condition that must hold, together with every other registered one, for the run to stop.
 */
public interface ConditionalStop {
	boolean stop();
}
