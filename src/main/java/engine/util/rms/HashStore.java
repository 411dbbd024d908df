package engine.util.rms;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * String key/value store saved as java.util.Properties text (read back by PropertyLineReader).
 * Every value is kept as a string, keys sorted, so toString() is the same after a reload. An
 * array is stored as its length under its key and each element under key.index; a Savable as
 * the saved text of its own store.
 */
public class HashStore extends TreeMap {

	/** Adds the entries of Properties text; null (an empty record) adds none. */
	public void load(byte[] data) throws IOException {
		if (data == null) {
			return;
		}
		PropertyLineReader reader = new PropertyLineReader(this, new ByteArrayInputStream(data));
		int len;
		while ((len = reader.readLine()) >= 0) {
			char[] line = reader.lineBuffer;
			int keyLen = 0;
			int valueStart = len;
			boolean hasSep = false;
			boolean backslash = false;
			while (keyLen < len) {
				char c = line[keyLen];
				if (!backslash && (c == '=' || c == ':' || c == ' ' || c == '\t' || c == '\f')) {
					hasSep = c == '=' || c == ':';
					valueStart = keyLen + 1;
					break;
				}
				backslash = c == '\\' && !backslash;
				keyLen++;
			}
			while (valueStart < len) {
				char c = line[valueStart];
				if (c != ' ' && c != '\t' && c != '\f') {
					if (hasSep || (c != '=' && c != ':')) {
						break;
					}
					hasSep = true;
				}
				valueStart++;
			}
			put(unescape(line, 0, keyLen), unescape(line, valueStart, len - valueStart));
		}
	}

	public byte[] save() throws IOException {
		return saveToString().getBytes("ISO-8859-1");
	}

	/** One escaped key=value line per entry, non-ASCII as \\uXXXX. */
	public String saveToString() {
		StringBuffer out = new StringBuffer();
		for (Iterator it = entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			escape(out, (String) e.getKey(), true);
			out.append('=');
			escape(out, (String) e.getValue(), false);
			out.append('\n');
		}
		return out.toString();
	}

	public void putString(String key, String value) {
		if (value == null) {
			remove(key);
		} else {
			put(key, value);
		}
	}

	public String getString(String key, String def) {
		Object value = get(key);
		return value == null ? def : (String) value;
	}

	public void putInt(String key, int value) {
		put(key, String.valueOf(value));
	}

	public int getInt(String key, int def) {
		String value = getString(key, null);
		return value == null ? def : Integer.parseInt(value);
	}

	public void putLong(String key, long value) {
		put(key, String.valueOf(value));
	}

	public long getLong(String key, long def) {
		String value = getString(key, null);
		return value == null ? def : Long.parseLong(value);
	}

	public void putBoolean(String key, boolean value) {
		put(key, String.valueOf(value));
	}

	public boolean getBoolean(String key, boolean def) {
		String value = getString(key, null);
		return value == null ? def : value.equals("true");
	}

	public void putByte(String key, byte value) {
		put(key, String.valueOf(value));
	}

	public byte getByte(String key, byte def) {
		String value = getString(key, null);
		return value == null ? def : Byte.parseByte(value);
	}

	public void putShort(String key, short value) {
		put(key, String.valueOf(value));
	}

	public short getShort(String key, short def) {
		String value = getString(key, null);
		return value == null ? def : Short.parseShort(value);
	}

	/** Null removes the key, so getObject returns its default. */
	public void putObject(String key, Savable value) {
		if (value == null) {
			remove(key);
			return;
		}
		HashStore nested = new HashStore();
		value.put(nested);
		put(key, nested.saveToString());
	}

	/** def when the key is absent, else def (or a new type) filled from the stored entries. */
	public Object getObject(String key, Savable def, Class type) {
		String value = getString(key, null);
		if (value == null) {
			return def;
		}
		try {
			Savable obj = def != null ? def : (Savable) type.getDeclaredConstructor().newInstance();
			HashStore nested = new HashStore();
			nested.load(value.getBytes("ISO-8859-1"));
			obj.get(nested);
			return obj;
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	/** Any array of primitives, Strings, Savables or arrays; null elements are left out. */
	public void putArray(String key, Object array) {
		if (array == null) {
			remove(key);
			return;
		}
		int n = Array.getLength(array);
		put(key, String.valueOf(n));
		for (int i = 0; i < n; i++) {
			Object e = Array.get(array, i);
			String k = key + "." + i;
			if (e == null) {
				remove(k);
			} else if (e.getClass().isArray()) {
				putArray(k, e);
			} else if (e instanceof Savable) {
				putObject(k, (Savable) e);
			} else {
				put(k, e.toString());
			}
		}
	}

	/** A new array of the given array class, or null when the key is absent. */
	public Object getArray(String key, Class type) {
		String n = getString(key, null);
		if (n == null) {
			return null;
		}
		Object array = Array.newInstance(type.getComponentType(), Integer.parseInt(n));
		getArray(key, array);
		return array;
	}

	/** Fills the given array in place, up to the shorter length; an absent key leaves it as is. */
	public void getArray(String key, Object array) {
		String n = getString(key, null);
		if (n == null || array == null) {
			return;
		}
		Class type = array.getClass().getComponentType();
		int count = Math.min(Integer.parseInt(n), Array.getLength(array));
		for (int i = 0; i < count; i++) {
			String k = key + "." + i;
			if (type.isArray()) {
				Object row = Array.get(array, i);
				if (row == null) {
					Array.set(array, i, getArray(k, type));
				} else {
					getArray(k, row);
				}
			} else if (Savable.class.isAssignableFrom(type)) {
				Array.set(array, i, getObject(k, (Savable) Array.get(array, i), type));
			} else {
				String value = getString(k, null);
				if (value != null) {
					Array.set(array, i, parse(value, type));
				}
			}
		}
	}

	private static Object parse(String value, Class type) {
		if (type == int.class) {
			return Integer.valueOf(value);
		} else if (type == short.class) {
			return Short.valueOf(value);
		} else if (type == byte.class) {
			return Byte.valueOf(value);
		} else if (type == long.class) {
			return Long.valueOf(value);
		} else if (type == boolean.class) {
			return Boolean.valueOf(value);
		} else if (type == char.class) {
			return Character.valueOf(value.charAt(0));
		} else if (type == float.class) {
			return Float.valueOf(value);
		} else if (type == double.class) {
			return Double.valueOf(value);
		}
		return value;
	}

	private static void escape(StringBuffer out, String s, boolean key) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\':
				out.append("\\\\");
				break;
			case '\t':
				out.append("\\t");
				break;
			case '\n':
				out.append("\\n");
				break;
			case '\r':
				out.append("\\r");
				break;
			case '\f':
				out.append("\\f");
				break;
			case '=':
			case ':':
			case '#':
			case '!':
				out.append('\\').append(c);
				break;
			case ' ':
				if (key || i == 0) {
					out.append('\\');
				}
				out.append(c);
				break;
			default:
				if (c < 0x20 || c > 0x7e) {
					String hex = Integer.toHexString(c);
					out.append("\\u");
					for (int k = hex.length(); k < 4; k++) {
						out.append('0');
					}
					out.append(hex);
				} else {
					out.append(c);
				}
			}
		}
	}

	private static String unescape(char[] in, int off, int len) {
		StringBuffer out = new StringBuffer(len);
		int end = off + len;
		while (off < end) {
			char c = in[off++];
			if (c == '\\' && off < end) {
				c = in[off++];
				if (c == 'u') {
					c = (char) Integer.parseInt(new String(in, off, 4), 16);
					off += 4;
				} else if (c == 't') {
					c = '\t';
				} else if (c == 'n') {
					c = '\n';
				} else if (c == 'r') {
					c = '\r';
				} else if (c == 'f') {
					c = '\f';
				}
			}
			out.append(c);
		}
		return out.toString();
	}
}
