package engine.util;

import java.util.Random;

/**
 * Random numbers for the game logic.
 */
public class MathUtils {
	private static final Random random = new Random();

	/**
	 * Returns a value in [a, b); a when b is not above a.
	 */
	public static int getRandom(int a, int b) {
		if (b <= a) {
			return a;
		}
		return a + random.nextInt(b - a);
	}
}
