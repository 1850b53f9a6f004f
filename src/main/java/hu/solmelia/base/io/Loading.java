/*
 * Static helpers over java.nio: reading and writing whole files, and packing int arrays into
 * bytes. getBytes and getInts use ByteBuffer's default big-endian order, the same order writeInt
 * and readInt build by hand. zipIntArray and unzipIntArray add a zlib deflate stream on top.
 */
package hu.solmelia.base.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * File and byte helpers: whole files as UTF-8 text or bytes, and int arrays (pixels) as
 * big-endian bytes, plain or deflated.
 */
public class Loading {

	private Loading() {
	}

	public static void saveString(File f, String s) throws IOException {
		// Files.write creates the file or replaces what it held.
		Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
	}

	public static String loadString(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	public static void saveArray(File f, byte[] bytes) throws IOException {
		Files.write(f.toPath(), bytes);
	}

	public static byte[] loadArray(File f) throws IOException {
		return Files.readAllBytes(f.toPath());
	}

	/**
	 * Big-endian, 4 bytes from offset.
	 */
	public static void writeInt(int value, byte[] b, int offset) {
		// Example: 0x01020304 gives the bytes 01 02 03 04 from offset on; offset + 3 must lie
		// inside b.
		b[offset] = (byte) (value >>> 24);
		b[offset + 1] = (byte) (value >>> 16);
		b[offset + 2] = (byte) (value >>> 8);
		b[offset + 3] = (byte) value;
	}

	public static int readInt(byte[] b, int offset) {
		// Masking with 0xff stops sign extension; without it the byte 0xff would widen to -1 and
		// set all the high bits.
		return (b[offset] & 0xff) << 24 | (b[offset + 1] & 0xff) << 16
				| (b[offset + 2] & 0xff) << 8 | (b[offset + 3] & 0xff);
	}

	/**
	 * 4 big-endian bytes per int.
	 */
	public static byte[] getBytes(int[] ints) {
		ByteBuffer b = ByteBuffer.allocate(ints.length * 4);
		// The IntBuffer view writes into the same array, so b.array() already holds the ints.
		b.asIntBuffer().put(ints);
		return b.array();
	}

	/**
	 * Reverse of getBytes; a trailing part shorter than 4 bytes is dropped.
	 */
	public static int[] getInts(byte[] bytes) {
		int[] ints = new int[bytes.length / 4];
		ByteBuffer.wrap(bytes).asIntBuffer().get(ints);
		return ints;
	}

	/**
	 * getBytes deflated.
	 */
	public static byte[] zipIntArray(int[] ints) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DeflaterOutputStream out = new DeflaterOutputStream(bytes);
		out.write(getBytes(ints));
		// close finishes the deflate stream; without it the last block and the checksum would be
		// missing from bytes.
		out.close();
		return bytes.toByteArray();
	}

	public static int[] unzipIntArray(byte[] zipped) throws IOException {
		InputStream in = new InflaterInputStream(new ByteArrayInputStream(zipped));
		// The stream is inflated to its end, so the int count comes from the data, not from a
		// stored length.
		byte[] bytes = in.readAllBytes();
		in.close();
		return getInts(bytes);
	}
}
