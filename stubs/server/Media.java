package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in back end (part of the local server in stubs/server): the files it hands out, made from
 * the data when asked - a plain one-colour PNG for a document page or picture, a silent MP3 of a
 * recording's or a medium's length, and a PDF with as many blank pages as the document has.
 */
final class Media {

	private Media() {
	}

	/** A width x height PNG of one colour given as "rrggbb". */
	static byte[] png(String hex, int width, int height) {
		int rgb = Integer.parseInt(hex.replaceAll("[^0-9a-fA-F]", "").isEmpty() ? "cccccc" : hex.replaceAll("[^0-9a-fA-F]", ""), 16);
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				byte[] row = new byte[1 + width * 3];
				for (int x = 0; x < width; x++) {
					row[1 + x * 3] = (byte) (rgb >> 16);
					row[2 + x * 3] = (byte) (rgb >> 8);
					row[3 + x * 3] = (byte) rgb;
				}
				for (int y = 0; y < height; y++) {
					z.write(row);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(width);
			d.writeInt(height);
			d.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(body.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.write(t);
		d.write(body);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		d.writeInt((int) crc.getValue());
	}

	/** Silent MPEG-1 layer III audio (128 kbit/s, 44.1 kHz, mono) lasting the given seconds. */
	static byte[] silentMp3(long seconds) {
		int frames = (int) Math.max(1, Math.round(seconds * 44100.0 / 1152));
		byte[] frame = new byte[417];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x90;
		frame[3] = (byte) 0xC4;
		ByteArrayOutputStream out = new ByteArrayOutputStream(frames * frame.length);
		for (int i = 0; i < frames; i++) {
			out.write(frame, 0, frame.length);
		}
		return out.toByteArray();
	}

	/** A PDF with the given number of blank A4 pages and the title in its document info. */
	static byte[] pdf(String title, int pages) {
		pages = Math.max(1, pages);
		List<String> objects = new ArrayList<>();
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages; i++) {
			kids.append(4 + i).append(" 0 R ");
		}
		objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
		StringBuilder t = new StringBuilder();
		for (char c : title.toCharArray()) {
			t.append(String.format("%04X", (int) c));
		}
		objects.add("<< /Title <FEFF" + t + "> >>");
		for (int i = 0; i < pages; i++) {
			objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >>");
		}
		StringBuilder b = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<>();
		for (int i = 0; i < objects.size(); i++) {
			offsets.add(b.length());
			b.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
		}
		int xref = b.length();
		b.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
		for (int o : offsets) {
			b.append(String.format("%010d 00000 n \n", o));
		}
		b.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R /Info 3 0 R >>\nstartxref\n")
				.append(xref).append("\n%%EOF\n");
		return b.toString().getBytes(StandardCharsets.US_ASCII);
	}
}
