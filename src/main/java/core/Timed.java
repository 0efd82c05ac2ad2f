/*
 * update runs inside Controller's loop, with the clock already at the due time.
 */
package core;

/**
 * An object that the Clock calls back when a timed event it scheduled expires.
 */
public interface Timed {
	void update();
}
