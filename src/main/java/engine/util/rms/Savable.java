/*
 * Implementers exchange their state with a HashStore through get and put.
 */
package engine.util.rms;

/**
 * State that is written into and read back from a HashStore.
 */
public interface Savable {
	void get(HashStore store);

	void put(HashStore store);
}
