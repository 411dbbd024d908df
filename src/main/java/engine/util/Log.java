package engine.util;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Program log: one timestamped line per message on standard output.
 */
public class Log {
	private PrintStream out = System.out;

	public void info(String msg) {
		out.println(System.currentTimeMillis() + " INFO " + msg);
	}

	public void close() throws IOException {
		out.flush();
	}
}
