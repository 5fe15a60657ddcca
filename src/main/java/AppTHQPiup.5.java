import com.nokia.mid.ui.DirectUtils;
import java.util.Timer;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class AppTHQPiup extends MIDlet implements Runnable, PlayerListener {
  private static boolean a;
  private static byte[] a_7;
  private static int c;
  private static int f;
  private static int g;
  private static int[] c_2 = new int[19];
  private static int i = -1;
  private static int k = 3;
  private static String[] a_11 = new String[252];
  private static final int[] d_4 = new int[252];
  private static byte[] c_4;
  private static int n;
  private static boolean f_3;
  private static boolean h_2;
  private static long a_14;
  private static byte[][] a_15;
  private static byte[][] b_7;
  private static byte[][] c_5;
  private static Image[] a_16;
  private static int p;
  private static short[][] a_17;
  private static byte[][] f_4;
  private static byte[][] g_4;
  private static Font[] a_18;
  private static int s;
  private static int t;
  private static int x;
  private static int y;
  private static byte[][] h_4;
  private static byte[][] i_3;
  private static short[] a_19;
  private static byte[] i_4;
  private Timer a_20;
  private a a_21;
  private static int z;
  private static String c_8;
  private static int A;
  private static String d_8;
  private static int B;
  private static int C;
  private static int D;
  private static int E;
  private static final e[] a_22;
  private static short[] b_11;
  private static int H;
  private static String[] b_12;
  private static int M;
  private static int S;
  private static boolean r_2;
  private static boolean D_3;
  private static boolean E_3;
  private static byte[] p_4;
  private static boolean H_3;
  private static boolean I_3;
  private static byte[] t_4;
  private static byte a_32;
  private static int aM;
  private static int aN;
  private static int aO;
  private static int aP;
  private static boolean L_3;
  private static int aV;
  private static boolean N_3;
  private static boolean R_3;
  private static boolean S_3;
  private static int bs;

  // Loads the record named "piup" + name; falls back to defaults when it is missing or unreadable.
  private static void b(String name) {
    // The field order here must match the write order in c(String). Every value is read from
    // record 1 in the shared buffer c_4.
    String recordName = new StringBuffer().append("piup").append(name).toString();
    try {
      // With false, a missing store throws instead of being created, and the catch below loads
      // defaults.
      RecordStore rs = RecordStore.openRecordStore(recordName, false);
      if (rs == null) {
        a(name);
        return;
      }
      int count = rs.getNumRecords();
      if (count == 0) {
        a(name);
        return;
      }
      rs.getRecord(1, c_4, 0);
      byte[] buf = c_4;
      if (name.equals("la")) {
        int pos = 0;
        A = buf[pos++];
      } else if (name.equals("gd")) {
        int pos = 0;
        S_3 = a(buf, pos++);
        H_3 = a(buf, pos++);
        I_3 = a(buf, pos++);
        R_3 = a(buf, pos++);
        L_3 = a(buf, pos++);
        N_3 = a(buf, pos++);
        aV = buf[pos++];
        H = buf[pos++];
        for (int i = 0; i < t_4.length; i++) {
          t_4[i] = buf[pos++];
        }
        // The "gd" layout is 6 flag bytes, aV, H, t_4.length bytes, a_32, then four 4-byte ints
        // (aM, aP, aN, aO), a level byte and 12 bytes of p_4.
        a_32 = buf[pos++];
        aM = a_14(buf, pos);
        pos += 4;
        aP = a_14(buf, pos);
        pos += 4;
        aN = a_14(buf, pos);
        pos += 4;
        aO = a_14(buf, pos);
        pos += 4;
        M();
        r_2(aP * 100);
        boolean available = c_2();
        byte level = buf[pos++];
        // When E_3 is set and c_2() holds, a stored level of 0 becomes 3. E_3 is cleared after one
        // load.
        if (E_3 && available && level == 0) {
          level = 3;
        }
        d(level);
        b(available && level > 0);
        for (int i = 0; i < 12; i++) {
          p_4[i] = buf[pos++];
        }
        E_3 = false;
      }
      rs.closeRecordStore();
    } catch (Exception ex) {
      a(name);
    }
  }

  // Saves the record named "piup" + name.
  private static void c(String name) {
    String recordName = new StringBuffer().append("piup").append(name).toString();
    try {
      byte[] buf = c_4;
      int size;
      if (name.equals("la")) {
        int pos = 0;
        buf[pos++] = (byte) A;
        size = pos;
      } else if (name.equals("gd")) {
        int pos = 0;
        pos = a(buf, pos, S_3);
        pos = a(buf, pos, H_3);
        pos = a(buf, pos, I_3);
        pos = a(buf, pos, R_3);
        pos = a(buf, pos, L_3);
        pos = a(buf, pos, N_3);
        pos = a(buf, pos, aV);
        pos = a(buf, pos, H);
        for (int i = 0; i < t_4.length; i++) {
          pos = a(buf, pos, t_4[i]);
        }
        pos = a(buf, pos, a_32);
        pos = b(buf, pos, aM);
        pos = b(buf, pos, aP);
        pos = b(buf, pos, aN);
        pos = b(buf, pos, aO);
        pos = a(buf, pos, (byte) c());
        for (int i = 0; i < 12; i++) {
          pos = a(buf, pos, p_4[i]);
        }
        D_3 = false;
        size = pos;
      } else {
        // Any other name writes an empty record.
        size = 0;
      }
      // Only record 1 is used. Any failure is swallowed, so a failed save gives no signal.
      RecordStore rs = RecordStore.openRecordStore(recordName, true);
      if (rs.getNumRecords() == 0) {
        rs.addRecord(c_4, 0, size);
      } else {
        rs.setRecord(1, c_4, 0, size);
      }
      rs.closeRecordStore();
    } catch (Exception ex) {}
  }

  private static boolean a(byte[] buf, int offset) {
    return buf[offset] != 0;
  }

  private static int a_14(byte[] buf, int offset) {
    return buf[offset] << 24 | (buf[offset + 1] & 0xff) << 16
         | (buf[offset + 2] & 0xff) << 8 | buf[offset + 3] & 0xff;
  }

  private static short a_15(byte[] buf, int offset) {
    // This reads a signed 16-bit value, while b(byte[], int) reads it unsigned. 0xFF,0xFE gives -2
    // here and 65534 there.
    return (short) (buf[offset] << 8 | buf[offset + 1] & 0xff);
  }

  private static int b(byte[] buf, int offset) {
    return (buf[offset] & 0xff) << 8 | buf[offset + 1] & 0xff;
  }

  private static int a(byte[] buf, int offset, boolean value) {
    buf[offset++] = (byte) (value ? 1 : 0);
    return offset;
  }

  private static int a(byte[] buf, int offset, int value) {
    buf[offset++] = (byte) value;
    return offset;
  }

  private static int b(byte[] buf, int offset, int value) {
    buf[offset++] = (byte) (value >> 24);
    buf[offset++] = (byte) (value >> 16);
    buf[offset++] = (byte) (value >> 8);
    buf[offset++] = (byte) value;
    return offset;
  }

  // Reads a big-endian field of the given row and column; the first byte keeps its sign.
  private static int b(int table, int row, int column) {
    // Columns are stored one after another, each taking rowSize times its width in bytes. With
    // widths {1,2} and rowSize 10, row 3 of column 1 starts at 10 + 3*2 = 16.
    byte[] data = h_4[table];
    int rowSize = a_19[table] & 0xffff;
    byte width = i_3[table][column];
    int offset = 0;
    for (int j = 0; j < column; j++) {
      offset += rowSize * i_3[table][j];
    }
    offset += row * width;
    int value = 0;
    // Only the first byte keeps its sign, so a 2-byte field of 0xFF,0x10 reads as -240.
    for (int j = 0; j < width; j++) {
      int part = data[offset + j];
      if (j > 0) {
        part &= 0xff;
      }
      value = value << 8 | part;
    }
    return value;
  }

  private static void s() {
    a_7("/dbmeta");
    // The first 3 bytes are skipped. Next come the counts x and y, then for each table its
    // column-width count, the widths, and a 2-byte row size. One flag byte per table follows.
    int pos = 3;
    x = c_4[pos++] & 0xff;
    y = c_4[pos++] & 0xff;
    int count = x + y;
    i_3 = new byte[count][];
    a_19 = new short[count];
    for (int j = 0; j < count; j++) {
      int len = c_4[pos++] & 0xff;
      byte[] widths = new byte[len];
      for (int m = 0; m < len; m++) {
        widths[m] = c_4[pos++];
      }
      i_3[j] = widths;
      short rowSize = (short) ((c_4[pos++] & 0xff) << 8 | c_4[pos++] & 0xff);
      a_19[j] = rowSize;
    }
    i_4 = new byte[count];
    for (int j = 0; j < count; j++) {
      i_4[j] = c_4[pos++];
    }
    h_4 = new byte[count][];
    boolean loaded = false;
    int off = 4;
    // Only the first x tables can be loaded. Flag 0 marks a table to copy from "/db", where each
    // entry starts with a 2-byte unsigned length from offset 4.
    for (int j = 0; j < x; j++) {
      boolean resident = i_4[j] == 0;
      if (h_4[j + 0] == null && resident) {
        // "/db" is read only once a table with flag 0 is found. The entries of earlier tables are
        // then skipped so that off points at entry j.
        if (!loaded) {
          a_7("/db");
          loaded = true;
          for (int m = 0; m < j; m++) {
            off += b(c_4, off) + 2;
          }
        }
        int len = b(c_4, off);
        byte[] table = new byte[len];
        System.arraycopy(c_4, off + 2, table, 0, len);
        h_4[j + 0] = table;
      } else if (!resident) {
        h_4[j + 0] = null;
      }
      // Once "/db" is read, off moves past every entry, including ones not kept, so later indices
      // stay aligned.
      if (loaded) {
        off += b(c_4, off) + 2;
      }
    }
  }

  // Fixed-point multiply with 12 fraction bits.
  private static int g(int value, int factor) {
    // The long product avoids int overflow before the shift. 8192 (2.0) times 2048 (0.5) gives
    // 4096 (1.0).
    return (int) ((long) value * factor >> 12);
  }

  // Fixed-point square root with 12 fraction bits.
  private static int n(int value) {
    // The value is shifted by 12 more bits so the integer root keeps 12 fraction bits. 16384 (4.0)
    // gives the root of 67108864, which is 8192 (2.0).
    long rest = (long) value << 12;
    long root = 0L;
    // The first trial bit is 2^42, the highest even power that can fit under a shifted int. A
    // negative input never passes the trial test, so it returns 0.
    for (long bit = 4398046511104L; bit != 0L; bit >>= 2) {
      long trial = root + bit;
      root >>= 1;
      if (trial <= rest) {
        rest -= trial;
        root += bit;
      }
    }
    return (int) root;
  }

  private static Image a_16(String path) {
    try {
      return Image.createImage(path);
    } catch (Exception ex) {
      return null;
    }
  }

  // Draws an image region, turning centre anchors into left/top ones.
  private static void a(Graphics graphics, Image image, int srcX, int srcY, int width, int height,
      int transform, int x, int y, int anchor) {
    // HCENTER (1) becomes LEFT (4) and VCENTER (2) becomes TOP (0x10). The offset is worked out
    // here, and transforms above 3 swap width and height.
    if ((anchor & 1) != 0) {
      anchor = anchor & ~1 | 4;
      x -= (transform > 3 ? height : width) >> 1;
    }
    if ((anchor & 2) != 0) {
      anchor = anchor & ~2 | 0x10;
      y -= (transform > 3 ? width : height) >> 1;
    }
    graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
  }

  // Expands indexed pixels into ARGB; returns whether the transform swaps width and height.
  private static final boolean a(int[] argb, byte[] pixels, int width, int height, byte[] palette,
      byte[] alpha, int transform) {
    int alphaCount = 0;
    if (alpha != null) {
      // The first 4 bytes of alpha hold the entry count, and the entries start at offset 8.
      alphaCount = (alpha[0] & 0xff) << 24 | (alpha[1] & 0xff) << 16
          | (alpha[2] & 0xff) << 8 | alpha[3] & 0xff;
    }
    boolean rotated = (transform & 3) == 1 || (transform & 3) == 3;
    int w = rotated ? height : width;
    int h = rotated ? width : height;
    for (int row = 0; row < h; row++) {
      for (int col = 0; col < w; col++) {
        int base = row * w;
        int index = pixels[base + col] & 0xff;
        // The palette holds 3 bytes per index, in RGB order.
        int rgb = index * 3;
        // Indices below the count take their alpha from the table. Otherwise index 0 is
        // transparent and every other index is opaque (0xFF000000).
        int alphaBits = index < alphaCount ? (alpha[index + 8] & 0xff) << 24 : index == 0 ? 0 : -16777216;
        argb[base + col] = alphaBits | (palette[rgb] & 0xff) << 16
            | (palette[rgb + 1] & 0xff) << 8 | palette[rgb + 2] & 0xff;
      }
    }
    return rotated;
  }

  private static boolean h_2() {
    return S == 22;
  }

  private void f_4(int lang) {
    boolean firstTime = c_8 == null;
    g_4(lang);
    c("la");
    // On the first call this only sets and saves the language. Later calls also drop all 252
    // cached strings.
    if (!firstTime) {
      p();
      k();
      for (int j = 0; j < 252; j++) {
        a_11[j] = null;
      }
      System.gc();
      f_3 = d_4() == 0;
    }
  }

  private static String c_5(int index) {
    int lang;
    // Index 0 is used until a language has been chosen. Each b_12 entry is a comma list with one
    // text per language.
    if (c_8 == null) {
      lang = 0;
    } else {
      lang = a("en,de,es,fr,it", c_8);
    }
    return a(b_12[index], lang, ',');
  }

  private static String[] a_17() {
    String[] names = new String[z];
    for (int j = 0; j < z; j++) {
      names[j] = a("English,Deutsch,Espa\u00f1ol,Fran\u00e7ais,Italiano",
          a("en,de,es,fr,it", a(d_8, j, ',')), ',');
    }
    return names;
  }

  // Index of item in a comma-separated list, or -1.
  private static int a(String list, String item) {
    int count = b_7(list);
    for (int j = 0; j < count; j++) {
      if (a(list, j, ',').equals(item)) {
        return j;
      }
    }
    return -1;
  }

  // Number of entries in a comma-separated list.
  private static int b_7(String list) {
    int count = 0;
    int pos = -1;
    do {
      // A match at index 0 (a leading comma) is not counted. The final pass with -1 counts the
      // last entry, so "en,de,es,fr,it" gives 5 and "" gives 1.
      if ((pos = list.indexOf(",", pos + 1)) != 0) {
        count++;
      }
    } while (pos != -1);
    return count;
  }

  private static void t() {
    String locale;
    if ((locale = a_18()) != null) {
      for (int j = 0; j < z; j++) {
        if (a(d_8, j, ',').equals(locale)) {
          g_4(j);
          return;
        }
      }
    }
    // -1 marks that no device locale matched.
    A = -1;
  }

  // Language part of the device locale if it is a supported one, else null.
  private static String a_18() {
    String locale = null;
    try {
      locale = System.getProperty("microedition.locale");
    } catch (Exception ex) {}
    if (locale != null && !locale.equals("")) {
      int sep;
      // A '-' separator is looked for first, then '_', so "de-DE" and "de_DE" both become "de".
      if ((sep = locale.indexOf('-')) == -1) {
        sep = locale.indexOf('_');
      }
      if (sep != -1) {
        locale = locale.substring(0, sep);
      }
      // This is a substring test on the list text, not an exact entry match.
      if (!locale.equals("") && "en,de,es,fr,it".indexOf(locale) != -1) {
        if (locale.equals("ml")) {
          locale = "en";
        }
        return locale;
      }
    }
    return null;
  }

  private static void g_4(int lang) {
    // Indices wrap around, so -1 selects the last language and z selects the first.
    if (lang < 0) {
      lang = z - 1;
    }
    if (lang >= z) {
      lang = 0;
    }
    A = lang;
    c_8 = a(d_8, A, ',');
  }

  private static void b(Graphics graphics) {
    B = graphics.getClipX();
    C = graphics.getClipY();
    D = graphics.getClipWidth();
    E = graphics.getClipHeight();
  }

  private static void c(Graphics graphics) {
    b(graphics, B, C, D, E);
  }

  private static void b(Graphics graphics, int x, int y, int width, int height) {
    graphics.setClip(x, y, width, height);
  }

  private static void c(Graphics graphics, int x, int y, int width, int height) {
    graphics.clipRect(0, 0, width, height);
  }

  private static void d(Graphics graphics, int x1, int y1, int x2, int y2) {
    graphics.drawLine(x1, y1, x2, y2);
  }

  private static void a(Graphics graphics, int color) {
    DirectUtils.getDirectGraphics(graphics).setARGBColor(~color);
    graphics.setColor(color);
  }

  private static void e(Graphics graphics, int x, int y, int width, int height) {
    graphics.drawRect(x, y, width, 8);
  }

  private static void f(Graphics graphics, int x, int y, int width, int height) {
    if (width > 0 && height > 0) {
      graphics.fillRect(x, y, width, height);
    }
  }

  private static void g(Graphics graphics, int x, int y, int width, int height) {
    graphics.fillArc(64, 80, 36, 36, 0, 360);
  }

  private static void b(Graphics graphics, int x1, int y, int x2) {
    graphics.drawLine(x1, y, x2, y);
  }

  private static void c(Graphics graphics, int x, int y1, int y2) {
    graphics.drawLine(x, 0, x, y2);
  }

  private static int a_19(int from, int fromWeight, int to, int toWeight) {
    // Weights 1 and 3 give an amount of 192. Two weights that sum to zero throw
    // ArithmeticException.
    return c(from, to, (toWeight << 8) / (fromWeight + toWeight));
  }

  // Blends two RGB colours; amount runs from 0 to 256.
  private static int c(int from, int to, int amount) {
    // Red and blue are blended together under mask 0xff00ff, and green on its own. Alpha is
    // dropped. Blending 0x000000 towards 0xff00ff by 128 gives 0x7f007f.
    return (from & 0xff00ff) + (((to & 0xff00ff) - (from & 0xff00ff)) * amount >> 8) & 0xff00ff
        | (from & 0xff00) + (((to & 0xff00) - (from & 0xff00)) * amount >> 8) & 0xff00;
  }

  private static e a_20() {
    int entry;
    // The low byte of column 2 must be 1, and the next byte selects the slot in a_22.
    if (((entry = b(0, S, 2)) & 0xff) != 1) {
      return null;
    }
    return a_22[entry >> 8 & 0xff];
  }

  private static void a(e effect, int slot, long time, int arg1, int arg2, int arg3) {
    effect.a(time, 0, 0, 10);
    a_22[slot] = effect;
  }

  private static void a(Graphics graphics, int x, int y, int width, int height, String text,
      int fontIndex, int fontFlags, int anchor) {
    a(graphics, 0, y, width, height, text, fontIndex, fontFlags, anchor, true);
  }

  // Draws text wrapped into at most 20 lines inside the box.
  private static void a(Graphics graphics, int x, int y, int width, int height, String text,
      int fontIndex, int fontFlags, int anchor, boolean check) {
    boolean flag = false;
    if (check) {
      flag = a_21(text);
    }
    int totalHeight = a(width, height, text, fontIndex, fontFlags);
    int start = 0;
    int format = -1;
    short len;
    for (int line = 0; line < 20 && (len = b_11[line]) >= 0; line++) {
      int lineHeight = a_11(format = a(format, text, start, fontIndex, fontFlags));
      // Vertical alignment is applied once, on the first line. VCENTER centres the block, so
      // height 100 with 60 used moves y by 20. BOTTOM (0x20) aligns the block to the bottom, and
      // both then draw from TOP.
      if (line == 0) {
        if ((anchor & 2) != 0) {
          y += height - totalHeight >> 1;
          anchor = anchor & ~2 | 0x10;
        } else if ((anchor & 0x20) != 0) {
          y = y + height - totalHeight;
          anchor = anchor & ~0x20 | 0x10;
        }
      }
      a(graphics, format, text, start, len, -1, x, y, anchor, flag, width);
      y += lineHeight;
      start += len;
    }
  }

  // Splits text into line lengths in b_11; returns the total height, or maxHeight + 1 when all 20 lines are used.
  private static int a(int width, int maxHeight, String text, int fontIndex, int fontFlags) {
    int height = 0;
    int pos = 0;
    int line = 0;
    int format = -1;
    int length = text.length();
    // The loop stops once height reaches maxHeight, so the last line may go past it.
    while (line < 20 && pos < length && height < maxHeight) {
      int lineHeight = a_11(format = a(format, text, pos, fontIndex, fontFlags));
      b_11[line] = (short) a(format, width, text, pos);
      height += lineHeight;
      pos += b_11[line];
      line++;
    }
    if (line >= 20) {
      return maxHeight + 1;
    }
    // A -1 after the last line tells the drawing loop where to stop. When all 20 lines are used,
    // no marker is written.
    for (; line < 20; line++) {
      b_11[line] = -1;
    }
    return height;
  }
}
