/*
 * The interface a scheduler drives: require() passes it the server to run.
 */
package resource;

/**
 * What a scheduler runs its servers on: a processing resource, or a thread for a secondary
 * scheduler.
 */
public interface ProcessingSupplier {

	void require(SimThread server);

	double speedFactor();

	void setScheduler(Scheduler scheduler);
}
