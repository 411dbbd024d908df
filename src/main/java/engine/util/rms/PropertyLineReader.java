package engine.util.rms;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Splits input into logical key/value lines, dropping comment and blank lines and joining
 * backslash continuations.
 */
class PropertyLineReader {
	final HashStore store;
	char[] lineBuffer, charBuffer;
	byte[] byteBuffer;
	int limit, position;
	Reader reader;
	InputStream input;

	// Constructor when reading from a reader
	public PropertyLineReader(HashStore loaded, Reader reader) {
		super();
		this.store = loaded;
		this.lineBuffer = new char[1024];
		limit = 0;
		position = 0;
		this.reader = reader;
		charBuffer = new char[8192];
	}

	// Constructor when reading from a input stream
	public PropertyLineReader(HashStore loaded, InputStream input) {
		super();
		this.store = loaded;
		this.lineBuffer = new char[1024];
		limit = 0;
		position = 0;
		this.input = input;
		byteBuffer = new byte[8192];
	}

	// Reads one logical line of a key/value pair into lineBuffer and returns
	// its length, or -1 at the end of the input
	int readLine() throws IOException {
		boolean skipLF = false;
		boolean precedingBackslash = false;
		boolean backslashLastBuffer = false;
		boolean startOfLine = true;
		boolean commentLine = false;
		boolean skipWhiteSpace = true;
		int lineLength = 0;

		while (true) {
			if (position >= limit) {
				limit = ((null == input) ? reader.read(charBuffer) : input
						.read(byteBuffer));
				position = 0;
				if (limit <= 0) {
					// An unterminated last line is still returned at end of input, unless it is a
					// comment.
					if (lineLength != 0 && !commentLine) {
						return lineLength;
					}
					return -1;
				}
			}
			char c;
			if (null == input) {
				c = charBuffer[position++];
			} else {
				// Each byte maps directly to a char from 0 to 255, so multi-byte encodings are not
				// decoded.
				int b = byteBuffer[position++] & 0xFF;
				c = (char) b;
			}

			// A '\n' directly after a continued "\r" line is part of that line break
			if (skipLF) {
				skipLF = false;
				if (c == '\n') {
					continue;
				}
			}
			if (skipWhiteSpace) {
				// Ignore white spaces after the line start
				if (c == ' ' || c == '\t' || c == '\f' || (!backslashLastBuffer && (c == '\r' || c == '\n'))) {
					continue;
				}
				backslashLastBuffer = false;
				skipWhiteSpace = false;
			}
			// We have not seen a character at new line start. So, we check
			// to see if the char is a # or !
			if (startOfLine) {
				startOfLine = false;
				if (c == '#' || c == '!') {
					commentLine = true;
					continue;
				}
			}

			if (c != '\n' && c != '\r') {
				lineBuffer[lineLength++] = c;
				// The buffer doubles when full, for example 1024 to 2048; if doubling overflows
				// int, the size is clamped to Integer.MAX_VALUE.
				if (lineLength == lineBuffer.length) {
					int newLength = lineBuffer.length * 2;
					if (newLength < 0) {
						newLength = Integer.MAX_VALUE;
					}
					char[] buf = new char[newLength];
					System.arraycopy(lineBuffer, 0, buf, 0, lineBuffer.length);
					lineBuffer = buf;
				}
				// Backslashes cancel in pairs, so only an odd run before the line break continues
				// the line.
				if (c == '\\') {
					precedingBackslash = !precedingBackslash;
				} else {
					precedingBackslash = false;
				}
				continue;
			}

			// End of line: comment lines and empty lines are skipped
			if (commentLine || lineLength == 0) {
				commentLine = false;
				startOfLine = true;
				skipWhiteSpace = true;
				lineLength = 0;
				continue;
			}
			// End of input here returns the line as it is, even after a trailing backslash.
			if (position >= limit) {
				limit = ((null == input) ? reader.read(charBuffer)
						: input.read(byteBuffer));
				position = 0;
				if (limit <= 0) {
					return lineLength;
				}
			}
			if (!precedingBackslash) {
				return lineLength;
			}
			// A trailing backslash continues the line on the next one
			lineLength--;
			if (c == '\r') {
				skipLF = true;
			}
			backslashLastBuffer = true;
			skipWhiteSpace = true;
			precedingBackslash = false;
		}
	}

}
