/*
 * Runnable that calls target.save(id); set both fields before it runs.
 */
package engine.util.rms;

/**
 * One queued background save of a Repository record.
 */
public class Run implements Runnable {
	Repository target;
	int id;

	public void run() {
		target.save(id);
	}
}
