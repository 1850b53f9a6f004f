/*
 * getBytes walks a ReadList depth first through write, which uses head for each tag byte and then
 * writes the payload. getList checks the root tag and rebuilds the tree through readList and
 * readValue, which recurse for nested lists. local is never written, so every rebuilt list gets
 * the local handed to this constructor.
 */
package hu.solmelia.base.brace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Binary form of a ReadList tree. An entry is a tag byte (bit 0x80: a name follows, writeUTF),
 * then the value: int, long, double, float as DataOutput writes them, booleans and null in the
 * tag alone, strings (UTF-8) and byte arrays as int length plus bytes, lists as int count plus
 * entries. The root is an unnamed list entry. Lists read back answer getLocal() with local.
 */
public class BinaryList {

	/**
	 * Tags 0..9 sit in the low bits and NAMED is a separate high bit, so the reader masks it off
	 * before the switch. A named string, for example, is 0x87.
	 */
	private static final int NULL = 0, INT = 1, LONG = 2, DOUBLE = 3, FLOAT = 4, TRUE = 5,
			FALSE = 6, STRING = 7, BYTES = 8, LIST = 9, NAMED = 0x80;

	private final Object local;

	public BinaryList(Object local) {
		this.local = local;
	}

	public byte[] getBytes(ReadList list) throws IOException {
		// 64 KiB is only the starting size; the buffer grows as needed.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(1 << 16);
		DataOutputStream out = new DataOutputStream(bytes);
		// The root gets no name, so its tag is exactly LIST, which is what getList checks.
		write(out, null, list);
		out.flush();
		return bytes.toByteArray();
	}

	public ReadList getList(byte[] bytes) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		int tag = in.readUnsignedByte();
		if (tag != LIST) throw new IOException("Not a brace list");
		return readList(in);
	}

	private static void write(DataOutputStream out, String name, Object v) throws IOException {
		if (v == null) {
			head(out, NULL, name);
		} else if (v instanceof Integer) {
			head(out, INT, name);
			out.writeInt((Integer) v);
		} else if (v instanceof Long) {
			head(out, LONG, name);
			out.writeLong((Long) v);
		} else if (v instanceof Double) {
			head(out, DOUBLE, name);
			out.writeDouble((Double) v);
		} else if (v instanceof Float) {
			head(out, FLOAT, name);
			out.writeFloat((Float) v);
		} else if (v instanceof Boolean) {
			head(out, (Boolean) v ? TRUE : FALSE, name);
		} else if (v instanceof String) {
			head(out, STRING, name);
			byte[] b = ((String) v).getBytes(StandardCharsets.UTF_8);
			out.writeInt(b.length);
			out.write(b);
		} else if (v instanceof byte[]) {
			head(out, BYTES, name);
			byte[] b = (byte[]) v;
			out.writeInt(b.length);
			out.write(b);
		} else if (v instanceof ReadList) {
			head(out, LIST, name);
			ReadList l = (ReadList) v;
			out.writeInt(l.size());
			// Each entry carries its own name or none, so named fields and unnamed positional
			// values go through the same path.
			for (int i = 0; i < l.size(); i++) write(out, l.getName(i), l.get(i));
		} else {
			// Only the types ReadList allows have a binary form; any other value stops the whole
			// write.
			throw new IOException("No binary form for " + v.getClass().getName());
		}
	}

	private static void head(DataOutputStream out, int tag, String name) throws IOException {
		if (name == null) {
			out.writeByte(tag);
		} else {
			out.writeByte(tag | NAMED);
			// writeUTF uses a 2-byte length, so a name must encode to at most 65535 bytes or it
			// throws UTFDataFormatException.
			out.writeUTF(name);
		}
	}

	private ReadList readList(DataInputStream in) throws IOException {
		ReadList list = new ReadList(local);
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			int tag = in.readUnsignedByte();
			// The name is read before the value, in the same order head wrote them.
			String name = (tag & NAMED) != 0 ? in.readUTF() : null;
			list.add(name, readValue(in, tag & ~NAMED));
		}
		return list;
	}

	private Object readValue(DataInputStream in, int tag) throws IOException {
		switch (tag) {
		case NULL:
			return null;
		case INT:
			return in.readInt();
		case LONG:
			return in.readLong();
		case DOUBLE:
			return in.readDouble();
		case FLOAT:
			return in.readFloat();
		case TRUE:
			return Boolean.TRUE;
		case FALSE:
			return Boolean.FALSE;
		case STRING:
			return new String(readBytes(in), StandardCharsets.UTF_8);
		case BYTES:
			return readBytes(in);
		case LIST:
			return readList(in);
		default:
			throw new IOException("Unknown brace tag " + tag);
		}
	}

	private static byte[] readBytes(DataInputStream in) throws IOException {
		// The stored length sizes the array, and readFully throws EOFException when fewer bytes
		// remain.
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return b;
	}
}
