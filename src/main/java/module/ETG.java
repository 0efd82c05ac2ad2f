/*
 * Abstract source of execution times in nanoseconds, which subclasses scale with denormalize.
 */
package module;

/**
 * Execution time generator: draws the time, in nanoseconds, of each execution.
 */
public abstract class ETG {

	public abstract long next();

	/**
	 * Divides the times by the factor (a speed factor or a throughput).
	 */
	public abstract void denormalize(double factor);
}
