package engine.util.pool;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Reuses objects by class. A freed Map is cleared, so an obtained store starts empty.
 */
public class Pools {
	private static final Hashtable pools = new Hashtable();

	public static synchronized Object obtain(Class type) {
		Vector free = (Vector) pools.get(type);
		if (free != null && !free.isEmpty()) {
			return free.remove(free.size() - 1);
		}
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	public static synchronized void free(Object o) {
		if (o == null) {
			return;
		}
		if (o instanceof Map) {
			((Map) o).clear();
		}
		Vector free = (Vector) pools.get(o.getClass());
		if (free == null) {
			free = new Vector();
			pools.put(o.getClass(), free);
		}
		free.addElement(o);
	}
}
