import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class AppTHQPiup extends MIDlet implements Runnable, PlayerListener {

	private static boolean a;
	protected static c a_3;
	private static Display a_4;
	private static AppTHQPiup a_5;
	private static Object a_6 = new Object();
	private static byte[] a_7;
	private static Graphics a_8;
	private static int c;
	private static int f;

	private static int[] b_3 = new int[19];
	private static Object[] a_10 = new Object[19];
	private static int[] c_2 = new int[19];
	private static final byte[] b_4 = new byte[19];
	private static int i = -1;
	private static boolean d_3;
	private static int j = 3;
	private static int k = 3;

	private static String[] a_11 = new String[252];
	private static final int[] d_4 = new int[252];
	private static String a_12;
	// Quarter-wave sine table, 16 fraction bits
	private static int[] e_4 = new int[129];
	private static int[] f_2;
	private static byte[] c_4;
	private static DataInputStream a_13;
	private static int l;
	private static int m;
	private static int n;
	private static int o;
	private static byte[][] c_5;
	private static byte[] d_5;
	private static byte[] e_5;
	private static byte[][] f_4;
	private static int s;
	private static int z;
	private static String c_8;
	private static int bs;

	private static void j() {
		// Mark all sounds as missing
		for (int i=0; i < 19; i++) {
			c_2[i] = -2;
		}

		try {
			InputStream is;
			if ((is = a_5.getClass().getResourceAsStream("/audio")) == null) {
				return;
			}
			DataInputStream dis = new DataInputStream(is);

			// Skip the header and read the sound count
			dis.skipBytes(3);
			int sndCount = dis.readUnsignedByte();
			// Read flags for all sounds
			int ofs = 4;
			for (int i=0; i<sndCount; i++) {
				ofs++;
				boolean exist = dis.readBoolean();
				// Flags | Volume
				if (exist) {
					boolean isSfx = dis.readBoolean();
					int vol = dis.readUnsignedByte();
					b_4[i] = (byte)(vol | (isSfx ? 2 : 0));

					// Check whether this is the alias of the key sound
					byte alias = dis.readByte();
					ofs += 3;

					// For a key sound this points at its 2-byte size field.
					b_3[i] = ofs;
					// Key sound - read size
					if (alias == -1) {
						// Read size
						int size = dis.readUnsignedShort();
						// Skip data
						dis.skipBytes(size);
						// The size field itself takes 2 bytes.
						ofs += size + 2;
					}
					// Alias of a key sound
					else {
						// The alias index must be below 19; a_10 at that index is copied as it
						// stands now.
						a_10[i] = a_10[alias];
					}

					// Alias index, -1 for a key sound
					c_2[i] = alias;
				}
			}
			dis.close();

		} catch (Exception ex) {
		}
		// This flag is set even after a read error, but not when the resource is missing.
		d_3 = true;
	}

	// AUDIO
	private static void c(Object pl) {
		Player player = (Player)pl;
		Control control = player.getControl("VolumeControl");
		if (control != null) {
			((VolumeControl)control).setLevel(j * 100 / 4);
		}
	}

	private static boolean a_4(Object pl) {
		return (((Player)pl).getState() == Player.STARTED);
	}

	private static void a(Object pl) {
		Player plr = (Player)pl;
		try {
			plr.stop();
		}
		catch (Exception ex) {
		}
	}

	private static void k()
	{
		try
		{
			DataInputStream d_dataStrings = new DataInputStream( a_5.getClass().getResourceAsStream( "/piup" + c_8 ) );

			// Skip flags
			d_dataStrings.readUnsignedByte();
			d_dataStrings.readUnsignedByte();
			d_dataStrings.readUnsignedByte();

			// Fill the offset array
			int count = d_dataStrings.readUnsignedShort();
			int ofs = 5;
			for ( int i = 0, index, size; i < count; i++ )
			{
				index = d_dataStrings.readUnsignedShort();
				ofs += 2; // index size

				// Offset 0 never occurs, since the first entry starts at 7, so 0 in d_4 means the
				// string is absent.
				d_4[index] = ofs;

				size = d_dataStrings.readUnsignedShort();
				d_dataStrings.skipBytes( size );
				ofs += size + 2; // string size
			}

			d_dataStrings.close();
		}
		catch ( Exception ex )
		{
		}
	}

	public final void playerUpdate(Player player, String event, Object eventData) {
		if (PlayerListener.DEVICE_AVAILABLE.equals(event)) {
			i();
		} else if (PlayerListener.DEVICE_UNAVAILABLE.equals(event)) {
			// Wait two seconds before resuming
			try {
				int time = (int) d.a_2();
				// The wait is recomputed from d.a_2() each pass, so an interrupted sleep resumes
				// until time + 2000 is passed.
				for (int wait = time + 2000 - (int) d.a_2(); wait >= 0; wait = time + 2000 - (int) d.a_2())
					try {
						Thread.sleep(wait);
					} catch (Exception ex) {
					}
			} catch (Exception ex) {
			}
			i();
		}
	}

	private final Player a_5(int alias) {
		Player plr = null;
		try {
			plr = (Player)a_10[alias];
			plr.addPlayerListener(this);
			c(plr);
		}
		catch (Exception ex) {
		}
		return plr;
	}

	private Object a(int alias, DataInputStream dis, int size) {
		try
		{
			byte[] data = new byte[size];
			a(dis, data, 0, size);
			Player plr = Manager.createPlayer(new ByteArrayInputStream(data), "audio/midi");
			boolean loop = b(alias);
			// -1 loops without end, 1 plays once.
			plr.setLoopCount(loop ? -1: 1);
			try {
				plr.realize();
				plr.prefetch();
			} catch (Exception e) {}
			return plr;
		}
		catch (Exception ex) {
			return null;
		}
	}

	private Object a_3(int alias) {
		Player plr = null;
		if ((plr = a_5(alias)) != null) {
			try {
				c(plr);
				plr.start();
				c(plr);
			}
			catch (Exception ex) {
			}
		}
		return plr;
	}

	private void b(Object pl) {
		Player p = (Player)pl;
		// Player methods throw IllegalStateException on a closed player.
		if (p.getState() != Player.CLOSED) {
			p.removePlayerListener(this);
		}
	}

	private static String a_6(int id) {
		if (id < 0)
			return null;
		return a_11[id];
	}

	private static String b_3(int index) {
		// Index 42 maps to c_5(3); index 0 maps to a_11[5].
		if (index >= 42) {
			return c_5(index + 3 - 42);
		}
		return a_11[index + 5];
	}

	private static void m() {
		// Calls alternate: one with a stored result clears it and calls a(true), the next runs the
		// check again.
		if (a_12 != null) {
			a_12 = null;
			a(true);
			return;
		}

		m = l;
		// With every mask bit set, all strings with an offset are loaded before checking.
		l = -1; // Enable all items for checking

		d_4();
		l();
		while (!e_4()) {
		}

		StringBuffer tmpData = new StringBuffer();
		StringBuffer tmpA = new StringBuffer();
		try {
			DataInputStream d_dataStrings = new DataInputStream(a_5.getClass().getResourceAsStream("/$check"));
			int id = d_dataStrings.readShort();
			while (id != -1) {
				int syllables = d_dataStrings.readByte();
				for (int at = 0; at < syllables; at++) {
					byte flags = d_dataStrings.readByte();
					int type = d_dataStrings.readUnsignedByte();
					byte first = d_dataStrings.readByte();
					byte second = first;
					// A second rule byte follows only when flags is non-zero.
					if (flags != 0) {
						second = d_dataStrings.readByte();
					}

					String text = a_6(id);
					tmpA.setLength(0);
					if (text != null) {
						boolean isSet = (flags == 2);
						boolean hasMask = flags != 0;
						// Length limit in the low 16 bits, word limit in the high 16 bits
						long limits;
						switch (type) {
						  case 5:
							  limits = 16607646400577550L;
							  break;
						  case 22:
							  limits = 281479279935508L;
							  break;
						  case 69:
							  limits = 3096529693442061L;
							  break;
						  case 70:
							  limits = 6755708683943947L;
							  break;
						  case 80:
							  limits = 5066687025774613L;
							  break;
						  case 85:
							  limits = 5066708500611167L;
							  break;
						  case 87:
							  limits = 4222425304858686L;
							  break;
						  case 88:
							  limits = 5066678435840010L;
							  break;
						  case 89:
							  limits = 5066725680480277L;
							  break;
						  case 96:
							  limits = 5066768630153289L;
							  break;
						  case 98:
							  limits = 3096529693442058L;
							  break;
						  case 106:
							  limits = 3096345009848423L;
							  break;
						  case 126:
							  limits = 3096542578343948L;
							  break;
						  default:
							  limits = -1L;
							  break;
						}
						int maxLen = (int)limits & 0xFFFF;
						// Only bits 0 to 31 of limits are used; a limit of 0 disables its check,
						// and the default -1 gives 65535 for both.
						int maxWords = (int)(limits >> 16) & 0xFFFF;
						int error = 0;
						if (hasMask) {
							if (!isSet) {
								if (a(maxWords, maxLen, text, second, first) > maxLen)
									error = 5;
							} else {
								// Text with a "{h}" token is measured against the second rule,
								// otherwise against the first.
								int rule = text.indexOf("{h}") >= 0 ? second : first;
								if (a_11(rule) > maxLen && maxLen > 0)
									error = 5;
							}
							if (error == 0)
								error = a(text, maxWords, second, first, isSet);
						} else if (f_4[first][0] == 1 && a(text, 0, text.length(), first))
							error = 2;
						else if (a(first, text) > maxWords && maxWords > 0)
							error = 4;
						else if (a_11(first) > maxLen && maxLen > 0)
							error = 5;

						// Check if error exists
						if (error != 0) {
							// The result reads like "12=0:5,2:4; 30=1:2": the item id, then
							// syllable index and error code pairs.
							if (tmpA.length() != 0)
								tmpA.append(",");
							tmpA.append(at);
							tmpA.append(":");
							tmpA.append(error);
						}
					}
				}
				// Any errors for this item - store it
				if (tmpA.length() != 0) {
					if (tmpData.length() != 0)
						tmpData.append("; ");
					tmpData.append(id);
					tmpData.append("=");
					tmpData.append(tmpA);
				}
				id = d_dataStrings.readShort();
			}

			d_dataStrings.close();
			System.gc();
			try {
				Thread.sleep(50L);
			} catch (Exception e) {
			}
		} catch (Exception ex) {
		}

		// Restore the mask
		l = m;
		d_4();
		l();
		while (!e_4()) {
		}
		a_12 = tmpData.toString();
	}

	private static String a(String log, int field, char delimiter)
	{
		int length = log.length();
		int end;

		// Returns the comma-separated field by number, e.g. "a,b,c" with field 1 gives "b"; an
		// empty log or a field past the end gives null.
		for ( int start = 0 ; start <= length - 1 ; start = end + 1 )
		{
			end = log.indexOf(',', start);
			if ( end == -1 )
				end = length;
			if ( field == 0 )
				return log.substring( start, end );
			--field;
		}

		return null;
	}

	// Counts the strings still to be loaded and drops those excluded by the mask
	private static int d_4() {
		int count = 0;
		for (int id = 0; id < 252; id++) {
			if (a_8(b(5, id, 0), l)) {
				if (a_11[id] == null && d_4[id] != 0) {
					count++;
				}
			} else {
				a_11[id] = null;
			}
		}
		return count;
	}

	private static void l() {
		if (a_13 == null) {
			a_13 = new DataInputStream(a_5.getClass().getResourceAsStream("/piup" + c_8));
			o = 0;
			n = -1;
			n();
		}
	}

	// Loads the next missing string; returns true once all strings are read
	private static boolean e_4() {
		boolean loaded = false;
		while (n < 252 && !loaded) {
			try {
				// d_4 holds the offset of each size field and o the current stream position, so
				// the stream only moves forward; ids are visited in rising order.
				a_13.skipBytes(d_4[n] - o);
				int size = a_13.readUnsignedShort();
				if (a_11[n] == null) {
					a_11[n] = a_13.readUTF();
					f_2[1]++;
					loaded = true;
				} else {
					a_13.skipBytes(size);
				}
				// This assumes readUTF consumed exactly size bytes, so the next skip lands on the
				// next entry's size field.
				o = d_4[n] + 2 + size;
				n();
			} catch (Exception ex) {
			}
		}
		// Closing and clearing a_13 lets the next l() reopen the stream from the start.
		if (n == 252) {
			try {
				a_13.close();
			} catch (Exception ex) {
			}
			a_13 = null;
			return true;
		}
		return false;
	}

	// Moves to the next string that is enabled and present
	private static void n() {
		n++;
		while (n < 252 && (!a_8(b(5, n, 0), l) || d_4[n] == 0)) {
			n++;
		}
	}

	private static final int a(String text, int maxWords, int set2, int set1, boolean isSet) {
		int length = text.length();
		int pos = 0;
		int rule = -1;
		int words = 0;
		int wordLen;
		// Parsing stops at the first zero-length word, so only the text before an unmatched part
		// is counted and checked.
		while (pos < length && (wordLen = a(rule = a(rule, text, pos, set2, set1), maxWords, text, pos)) != 0) {
			words++;
			if (f_4[rule][0] == 1 && a(text, pos, wordLen, rule)) {
				return 2;
			}
			if ((pos += wordLen) >= length) {
				break;
			}
			// Words must be separated
			char ch = text.charAt(pos - 1);
			if (ch != ' ' && ch != '-' && ch != '\u00ad' && ch != '\u200b' && ch != '|') {
				return 3;
			}
		}
		// A set allows up to 128 words, any other item up to 20; going over gives error 6.
		if (isSet && words > 128 || !isSet && words > 20) {
			return 6;
		}
		return 0;
	}

	private static int b_4(int value) {
		if (value < 0) {
			return -value;
		}
		return value;
	}

	static final int a(int first, int second) {
		if (first > second) {
			return first;
		}
		return second;
	}

	static final int b(int first, int second) {
		if (first < second) {
			return first;
		}
		return second;
	}

	private static int a(int value, int min, int max) {
		if (value < min) {
			return min;
		}
		if (value > max) {
			return max;
		}
		return value;
	}

	// Cosine, 512 steps per full turn
	private static int d(int angle, int scale) {
		// Adding 128, a quarter turn, turns sine into cosine.
		return e(angle + 128, scale);
	}

	// Sine, 512 steps per full turn
	private static int e(int angle, int scale) {
		int idx = angle & 0x1ff;
		long value = 0L;
		// Bits 7 and 8 pick the quadrant: angle 128 gives e_4[128], 256 gives -e_4[0], -1 wraps to
		// 511 and gives -e_4[1].
		switch (idx >> 7) {
			case 0:
				value = e_4[idx];
				break;
			case 1:
				value = e_4[256 - idx];
				break;
			case 2:
				value = -e_4[idx - 256];
				break;
			case 3:
				value = -e_4[512 - idx];
				break;
			default:
				break;
		}
		return (int) (value * scale >> 16);
	}

	private static int c_4(int range) {
		// range must be non-zero or the modulo throws.
		return b_4(d.b()) % range;
	}

	// Replaces each "{id}" token in the buffer with the given text
	private static void a(StringBuffer buffer, int id, String text) {
		for (int pos = 0; pos < buffer.length(); pos++) {
			if (buffer.charAt(pos) == '{') {
				int num = 0;
				int at = pos + 1;
				// At most 3 digits are read, so "{7}" matches id 7 but "{1234}" never matches.
				while (at < pos + 4 && at < buffer.length()) {
					int digit = buffer.charAt(at) - '0';
					if (digit >= 0 && digit < 10) {
						num = num * 10 + digit;
						at++;
						continue;
					}
					if (digit == '}' - '0' && num == id) {
						at++;
						buffer.delete(pos, at);
						buffer.insert(pos, text);
						// Skipping past the inserted text keeps it from being scanned again.
						pos += text.length() - 1;
					}
					break;
				}
			}
		}
	}

	// Counts the set bits
	private static int d_5(int value) {
		int count = 0;
		while (value != 0) {
			// value & (value - 1) clears the lowest set bit, since ~-value equals value - 1, so
			// the loop runs once per set bit and at most 32 times, negative values included.
			value &= ~-value;
			count++;
		}
		return count;
	}

	// Bit 1 minus bit 3
	private static int e_5(int keys) {
		// Returns -1, 0 or 1; keys 2 gives 1, keys 8 gives -1, both give 0.
		return ((keys & 2) >> 1) - ((keys & 8) >> 3);
	}

	// Bit 2 minus bit 0
	private static int f(int keys) {
		return ((keys & 4) >> 2) - (keys & 1);
	}

	private static int a_7(String path) {
		int read = 0;
		try {
			DataInputStream dis = new DataInputStream(a_5.getClass().getResourceAsStream(path));
			// A single read fills at most c_4.length bytes; 0 is returned when reading throws.
			read = dis.read(c_4);
			dis.close();
		} catch (Exception ex) {
		}
		return read;
	}

	// Reads the chunk with the given index into the shared buffer
	private static int a(String path, int index, boolean flag) {
		int size = 0;
		try {
			DataInputStream dis = new DataInputStream(a_5.getClass().getResourceAsStream(path));
			size = dis.readUnsignedShort();
			int chunk = 0;
			// Each chunk is prefixed by its unsigned short size and a size of 0 ends the list;
			// returns 0 when index is past the end.
			while (size > 0) {
				if (chunk == index) {
					dis.readFully(c_4, 0, size);
					break;
				}
				dis.skipBytes(size);
				size = dis.readUnsignedShort();
				chunk++;
			}
			dis.close();
		} catch (Exception ex) {
		}
		return size;
	}

	private static int a(DataInputStream dis, byte[] data, int offset, int length) throws IOException {
		dis.readFully(data, offset, length);
		return length;
	}

	private static boolean a_8(int value, int mask) {
		// A mask of -1 accepts any value that gives a non-zero b(8, value, 0).
		return (b(8, value, 0) & mask) != 0;
	}

}
