import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet that is also its own worker thread and media listener; all state is static, and key
 * press/release handlers lock a_6 so their bit updates never interleave.
 */
public class AppTHQPiup extends MIDlet implements Runnable, PlayerListener {
    private static boolean a;
    protected static c a_3;
    private static Object a_6 = new Object();
    private static byte[] a_7;
    private static int b_2;
    private static int c;
    private static int[] a_9 = new int[72];
    private static int h = -1;
    private static int i = -1;
    private static Object b_6;
    private static String[] a_11 = new String[252];
    private static String a_12;
    private static byte[] c_4;
    private static DataInputStream a_13;
    private static int l;
    private static int m;
    private static boolean f_3;
    private static boolean g_3;
    private static boolean j_2;
    private static boolean k_2;
    private static byte[][] a_15;
    private static int p;
    private static int q;
    private static int r;
    private static byte[][] d_6;
    private static short[][] a_17;
    private static byte[][] e_6;
    private static short[][] b_8;
    private static byte[][] f_4;
    private static byte[][] g_4;
    private static short[][] c_6;
    private static Font[] a_18;
    private static String b_9;
    private static int s;
    private static int t;
    private static int u;
    private static long b_10;
    private static long c_7;
    private static long d_7;
    private static byte[] f_5;
    private static byte[] g_5;
    private static byte[] h_3;
    private static int v;
    private static int w;
    private static int y;
    private static byte[][] i_3;
    private static byte[] i_4;
    private static int z;
    private static String c_8;
    private static int A;
    private static int G;
    private static int H;
    private static int J;
    private static volatile int R;
    private static boolean p_2;
    private static byte[][] j_3;
    private static int[] i_5;
    private static final d a_25;
    private static int S;
    private static int T;
    private static int[] j_4;
    private static int U;
    private static int[] p_3;
    private static int[] q_3;
    private static short[] d_9;
    private static Graphics b_13;
    private static String f_7;
    private static byte[] p_4;
    private static int aC;
    private static boolean[] c_10;
    private static char[] c_11;
    private static boolean L_3;
    private static int aV;
    private static int aY;
    private static boolean P_3;
    private static boolean Q_3;
    private static boolean R_3;
    private static int bs;

    /**
     * Byte 0 of a style record selects the renderer: 0 uses a MIDP system Font, 1 uses the packed
     * glyph tables; any other value measures as 0.
     */
    private static int a(int fontIndex, char ch) {
        byte fontType = f_4[fontIndex][0];
        if (fontType == 0) {
            return a_18[fontIndex].charWidth(ch);
        } else if (fontType == 1) {
            return c(fontIndex, ch);
        }
        return 0;
    }

    private static int a(int fontIndex, Object o) {
        if (o instanceof String) {
            return a(fontIndex, o, 0, ((String) o).length());
        }
        return a(fontIndex, o, 0, ((char[]) o).length);
    }

    /**
     * Width of a slice. For system fonts, leading {...} markup is skipped, one trailing space is
     * not counted, and letter spacing goes between characters only.
     */
    private static int a(int fontIndex, Object obj, int charOffset, int length) {
        byte fontType = f_4[fontIndex][0];
        if (fontType == 0) {
            if (length == 0) {
                return 0;
            }

            boolean isString = obj instanceof String;
            int end = charOffset + length;
            char ch = isString ? ((String) obj).charAt(charOffset) : ((char[]) obj)[charOffset];
            boolean special = ch == '{';

            // skip leading {...} markup
            while (charOffset < end && special) {
                charOffset++;
                ch = isString ? ((String) obj).charAt(charOffset) : ((char[]) obj)[charOffset];
                special = ch != '}';
                if (!special && ++charOffset < end) {
                    ch = isString ? ((String) obj).charAt(charOffset) : ((char[]) obj)[charOffset];
                    special = ch == '{';
                }
            }

            // A single trailing space is dropped so wrapped lines are not measured wider by the
            // space at the break.
            int remaining = end - charOffset;
            ch = isString ? ((String) obj).charAt(charOffset + remaining - 1) : ((char[]) obj)[charOffset + remaining - 1];
            if (ch == ' ') {
                remaining--;
            }

            byte extra = f_4[fontIndex][5];
            int width;
            if (isString) {
                width = a_18[fontIndex].substringWidth((String) obj, charOffset, remaining);
            } else {
                width = a_18[fontIndex].charsWidth((char[]) obj, charOffset, remaining);
            }
            // Spacing is added once per gap, e.g. 5 characters with byte 5 = 2 add 2 * 4 = 8.
            return width + extra * (remaining - 1);
        } else if (fontType == 1) {
            return b(fontIndex, obj, charOffset, length);
        }
        return 0;
    }

    static final int a_11(int fontIndex) {
        byte fontType = f_4[fontIndex][0];
        if (fontType == 0) {
            return a_18[fontIndex].getHeight();
        } else if (fontType == 1) {
            return l(fontIndex);
        }
        return 0;
    }

    /**
     * True as soon as one drawable character carries flag -2. Markup braces, '|', soft hyphen and
     * zero-width space are never looked up.
     */
    private static boolean a(String str, int start, int length, int fontIndex) {
        for (int index = start; index < start + length; index++) {
            char ch = str.charAt(index);
            if (ch == '{' || ch == '}' || ch == '|' || ch == '\u00ad' || ch == '\u200b') continue;

            int advance = b(fontIndex, ch);
            if (advance == -2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads one ranged table: short total, then if total > 0 a byte range count and, per range,
     * short start, short end and end-start+1 data bytes. Returns the offset after the record.
     */
    private static final int a(int index, byte[][] keys, short[][] pos, int offset) {
        short total = a_15(c_4, offset);
        offset += 2;

        // With total <= 0 no range count is read and both slots stay null.
        if (total > 0) {
            // 8 ranges of (start, end, data offset) fill slots 0-23; a 9th range would be
            // overwritten by slots 24-26 and a 10th would overflow.
            short[] ranges = new short[27];
            pos[index] = ranges;
            keys[index] = new byte[total];
            int dataOffset = 0;
            byte rangeCount = c_4[offset++];

            for (int j = 0; j < rangeCount; j++) {
                short rangeStart = a_15(c_4, offset);
                offset += 2;
                short rangeEnd = a_15(c_4, offset);
                offset += 2;
                // Range 'A'..'Z' gives count 26 and entry (65, 90, 0), so 'C' is found at data
                // index 0 + 67 - 65 = 2. The counts must sum to total or the copy overruns.
                int count = rangeEnd - rangeStart + 1;
                System.arraycopy(c_4, offset, keys[index], dataOffset, count);
                offset += count;

                ranges[j * 3] = rangeStart;
                ranges[j * 3 + 1] = rangeEnd;
                ranges[j * 3 + 2] = (short) dataOffset;

                dataOffset += count;
            }

            // Slot 24 is the range count; 25 and 26 are the first start and last end, used as a
            // quick bounds test, so ranges must be stored in ascending order.
            ranges[24] = (short) rangeCount;
            ranges[25] = ranges[0];
            ranges[26] = ranges[3 * (rangeCount - 1) + 1];
        }

        return offset;
    }

    /**
     * Parses "/fnt": glyph flag and width tables, per-language overrides, style records, then
     * system fonts for styles 0-5.
     */
    private static void p() {
        a_7("/fnt");
        int offset = 4;

        byte tableCount = c_4[3];
        a_17 = new short[tableCount][];
        d_6 = new byte[tableCount][];
        b_8 = new short[tableCount][];
        e_6 = new byte[tableCount][];

        for (int table = 0; table < tableCount; table++) {
            offset += 2;
            offset = a(table, d_6, a_17, offset);
            offset = a(table, e_6, b_8, offset);

            // Every language's override list is present in the file; only language A is applied,
            // the rest are stepped over.
            int languages = z;
            for (int lang = 0; lang < languages; lang++) {
                byte lines = c_4[offset++];
                for (int k = 0; k < lines; k++) {
                    if (lang == A) {
                        char ch = (char) (c_4[offset] << 8 | c_4[offset + 1] & 0xff);
                        offset += 2;
                        byte flags = c_4[offset++];
                        byte width = c_4[offset++];

                        int index = a(a_17[table], ch);
                        // An override character must lie inside an existing range, otherwise the
                        // lookup returns -1 and the index is invalid.
                        d_6[table][a_17[table][index * 3 + 2] + ch - a_17[table][index * 3]] = flags;

                        index = a(b_8[table], ch);
                        e_6[table][b_8[table][index * 3 + 2] + ch - b_8[table][index * 3]] = width;
                    } else {
                        // each override entry is 4 bytes
                        offset += 4;
                    }
                }
            }
        }

        byte styleCount = c_4[offset++];
        c_6 = new short[styleCount][];
        g_4 = new byte[styleCount][];

        for (int k = 0; k < styleCount; k++) {
            offset += 2;
            short size = a_15(c_4, offset);
            offset += 2;

            // f_4 is not reallocated here, so it must already have at least styleCount slots.
            f_4[k] = new byte[size];
            System.arraycopy(c_4, offset, f_4[k], 0, size);
            offset += size;

            // Only table fonts with byte 12 == 1 carry their own width table, stored in g_4/c_6.
            if ((f_4[k][0] == 1) && (f_4[k][12] == 1)) {
                offset = a(k, g_4, c_6, offset);
            }
        }

        // 生成字体
        for (int k = 0; k < 6; k++) {
            // Styles 0-5 must all have records, since this loop is fixed at 6.
            if (f_4[k][0] == 0) {
                byte type = f_4[k][1];
                // The masks line up with the MIDP face, style and size constants, so each field
                // passes straight through.
                a_18[k] = Font.getFont(
                        type & 0x60,
                        type & 0x07,
                        type & 0x18
                );
            }
        }
    }

    /**
     * Little-endian 16-bit value from bytes 10-11, e.g. 0x34, 0x12 gives 0x1234; masking removes
     * sign extension.
     */
    private static final int a(byte[] info) {
        return 0xff & info[10] | 0xff00 & info[11] << 8;
    }

    private static final int b(byte[] info) {
        return 0xff & info[7] | 0xff00 & info[8] << 8;
    }

    /**
     * Linear search over the ranges; -1 when the character is in none.
     */
    private static int a(short[] ranges, char ch) {
        for (int k = 0; k < ranges[24]; k++) {
            int j = k * 3;
            if (ch >= ranges[j] && ch <= ranges[j + 1]) {
                return k;
            }
        }
        return -1;
    }

    /**
     * Flag byte for a character, or -1 when it has no table entry.
     */
    private static final int b(int fontIndex, char ch) {
        byte table = f_4[fontIndex][13];
        short[] ranges = a_17[table];

        int rowIndex = a(ranges, ch);
        if (rowIndex >= 0) {
            return d_6[table][ranges[rowIndex * 3 + 2] + ch - ranges[rowIndex * 3]];
        }
        return -1;
    }

    /**
     * Advance in a table font: 0 outside the overall bounds. Characters in gaps between ranges
     * still pass the bounds test and get the default advance.
     */
    private static final int c(int fontIndex, char ch) {
        byte[] info = f_4[fontIndex];
        short[] keys = a_17[info[13]];
        short[] pos = c_6[fontIndex];
        if (ch >= keys[25] && ch <= keys[26]) {
            int kernIndex;
            if (info[12] != 0 && (kernIndex = a(pos, ch)) >= 0) {
                return g_4[fontIndex][pos[kernIndex * 3 + 2] + ch - pos[kernIndex * 3]] - info[1] + h(b(info));
            }
            return h(b(info));
        }
        return 0;
    }

    /**
     * Extra advance: inside the bounds it is byte 1 minus the default; outside, byte 2, or the
     * default when byte 2 is negative.
     */
    private static final int d(int fontIndex, char ch) {
        byte[] info = f_4[fontIndex];
        short[] keys = a_17[info[13]];

        if (ch >= keys[25] && ch <= keys[26]) {
            return info[1] - h(b(info));
        }

        if (info[2] < 0) {
            return h(b(info));
        }
        return info[2];
    }

    /**
     * Walks from the last character backwards so the last visible character is known before
     * spacing is applied.
     */
    private static final int b(int fontIndex, Object text, int start, int length) {
        if (length == 0) return 0;

        int total = 0;
        String str = null;
        char[] arr = null;
        if (text instanceof String) {
            str = (String) text;
        } else {
            arr = (char[]) text;
        }

        byte spacing = f_4[fontIndex][14];
        int lastVisible = -1;

        // measured from the end of the text backwards
        for (int cursor = length - 1; cursor >= 0; cursor--) {
            char ch = (str != null) ? str.charAt(start + cursor) : arr[start + cursor];

            // '|' contributes no width.
            if (ch != '|') {
                // A closing brace skips back to its opening brace; the markup between is not
                // measured.
                if (ch == '}') {
                    char peek;
                    do {
                        cursor--;
                        peek = (str != null) ? str.charAt(start + cursor) : arr[start + cursor];
                    } while (peek != '{' && cursor >= 0);
                    continue;
                }
                if (ch != '\u00AD' && ch != '\u200B') {
                    if (lastVisible == -1) {
                        lastVisible = cursor;
                    }
                } else {
                    cursor--;
                }
                total += c(fontIndex, ch);
                if (cursor <= lastVisible) {
                    total = total + d(fontIndex, ch) - spacing;
                }
            }
        }

        // Spacing was taken off once per character and is added back once, e.g. 3 characters with
        // spacing 1 lose 2.
        return total + spacing;
    }

    private static final int l(int index) {
        byte[] info = f_4[index];
        // Line height of a table font: base height plus bytes 3 and 4.
        return i(b(info)) + info[3] + info[4];
    }

    /**
     * Steps s through styles 0-5, collecting into b_9 every character whose flag is neither -1 nor
     * -2. After style 5 it resets s to -1 and clears b_9.
     */
    private static void q() {
        s++;
        t = 0;
        if (s >= 6) {
            s = -1;
            b_9 = null;
            a(true);
            return;
        }

        if (f_4[s][0] == 1 && a_9(b(f_4[s]), 0) != null && a_9(a(f_4[s]), 0) != null) {
            short[] keys = a_17[f_4[s][13]];
            StringBuffer sb = new StringBuffer();

            for (int k = 0; k < keys[24]; k++) {
                for (int j = keys[k * 3]; j <= keys[k * 3 + 1]; j++) {
                    int adv = b(s, (char) j);
                    if (adv != -1 && adv != -2) {
                        sb.append((char) j);
                    }
                }
            }

            b_9 = sb.toString();
            return;
        }

        // Unusable styles are skipped by recursion; each call advances s, so depth is at most 6.
        q();
    }

    /**
     * Checks run in this order and the first true one wins, so only one direction value is
     * returned.
     */
    static final int a_12() {
        if (b_13(false)) {
            return 1;
        }
        if (a_25(false)) {
            return 4;
        }
        if (c_10(false)) {
            return 8;
        }
        if (d_9(false)) {
            return 2;
        }
        return 0;
    }

    private static boolean f_3(int key) {
        if (key < -255 || key > 255) {
            return false;
        }
        // Keys -255..255 map to 512 bits: -6 & 0x1ff = 506, byte 63, bit 2.
        if ((f_5[(key & 0x1ff) >> 3] & (1 << (key & 7))) != 0) {
            return true;
        }
        return false;
    }

    private static boolean g_3(int bit) {
        return (b_10 & (1L << bit)) > 0L;
    }

    /**
     * 64 bytes cover all 512 key bits.
     */
    private static void r() {
        int k = 64;
        while (--k >= 0) {
            f_5[k] = 0;
        }
    }

    static final int c(int key, int unused) {
        int now = a_25.a();
        int pressed = v;
        int released = w;

        // a fresh press is reported negated so it is not taken as a held key
        if (key == pressed && (pressed < released || (now - pressed) < 800)) {
            return -pressed;
        }
        return pressed;
    }

    /**
     * Key press: records the key bits, gives modal and soft-key handlers first refusal, tracks
     * typed codes, then navigation and actions.
     */
    static final void a_13(int key) {
        synchronized (a_6) {
            if (key == 0) {
                return;
            }

            v = a_25.a();

            if (key >= -255 && key <= 255) {
                int index = (key & 0x1ff) >> 3;
                int bit = key & 0x7;
                g_5[index] |= 1 << bit;
                f_5[index] |= 1 << bit;
                h_3[index] &= ~(1 << bit);
            }

            boolean busy;

            // While i_3() holds, every key is consumed.
            if (i_3()) {
                if (key == -6) {
                    y();
                }
                busy = true;
            } else if (key == -6) {
                if (i_4(0)) {
                    busy = true;
                } else {
                    busy = i_4(5);
                }
            } else if (key == -7) {
                if (i_4(1)) {
                    busy = true;
                } else {
                    busy = i_4(3);
                }
            } else if (key == 0) {
                busy = i_4(3);
            } else {
                busy = false;
            }

            if (busy) {
                return;
            }

            int action = m(key);
            if (action == 8) {
                action = 0;
            }

            if (p_2(key)) {
                action = 8;
            }

            // c_7 marks pressed since last cleared, b_10 held, d_7 released; a press clears the
            // released bit.
            if (action != 0) {
                c_7 |= 1L << action;
                b_10 |= 1L << action;
                d_7 &= ~(1L << action);
            }

            // '*' starts a code, digits append to it, '#' submits it
            if (key == 42) {
                u = 0;
            } else if (key == 35) {
                // '#' straight after '*' cancels the entry.
                if (u == 0) {
                    u = -1;
                } else {
                    int code = u;

                    // Codes act only while P_3 is set; R_3 records that one was recognised.
                    if (P_3) {
                        Q_3 = false;
                        boolean handled = true;
                        int screen = S;

                        switch (code) {
                            case 8754:
                                for (int k = 0; k < 12; k++) {
                                    p_4[k] = (byte) b(10, k, 0);
                                }
                                break;

                            case 8756:
                                p_3(b(10, H, 0) - aC);
                                break;

                            case 9091:
                            case 25496:
                                f_7(0, aV);
                                aV = (code == 9091) ? 11 : b(aV + 1, 11);
                                e_9(0, aV);
                                L_3 = true;
                                H = aV;
                                break;

                            case 9831:
                                if (screen == 40) {
                                    R();
                                    L_3 = false;
                                    Q_3 = true;
                                    T = 56;
                                }
                                break;

                            case 18035:
                                break;

                            case 25463:
                                q_3(1);
                                for (int k = 0; k < 12; k++) {
                                    e_9(1, k);
                                }
                                a(true);
                                d_7();
                                break;

                            case 25656:
                                if (L_3) {
                                    aY = 1600;
                                }
                                break;

                            case 26228:
                                J();
                                c_11(70, 0);
                                break;

                            case 26422:
                                switch (S) {
                                    case 23:
                                        q_3(G);
                                        d_7();
                                        a(true);
                                        break;
                                    case 36:
                                        e_9(G, H);
                                        d_7();
                                        a(true);
                                        break;
                                    default:
                                        handled = false;
                                        break;
                                }
                                break;

                            case 26679:
                            case 37990:
                                if (screen == 40) {
                                    if (code == 37990) {
                                        R();
                                    }
                                    T = 56;
                                }
                                break;

                            case 36995:
                                for (int k = 0; k < 10; k++) {
                                    b(6000, c_11);
                                }
                                break;

                            default:
                                handled = false;
                                break;
                        }

                        R_3 |= handled;
                    }

                    // These checks run whether or not P_3 is set.
                    if (u == 2168) {
                        if (a_7 == null) {
                            a_7 = new byte[2048];
                        } else {
                            a_7 = null;
                        }
                        b_2 = a_25.a();
                        a(true);
                    } else if (u == 1927 && c_8 != null) {
                        m();
                    } else if (u == 872) {
                        q();
                    } else if (u == 13954) {
                        t++;
                    } else if (u == 13960) {
                        t--;
                    }

                    u = -1;
                }
            } else if (key >= 48 && key <= 57) {
                // Digits are packed four bits each: '*', 1, 2 gives 0x12 = 18. While idle u is -1
                // and stays negative, so no code matches without '*'.
                u = (u << 4) | (key - 48);
            }

            if (j_4()) {
                return;
            }

            boolean moved;

            // On list screens U is the item count and the selection wraps.
            if (U != 0) {
                int current = i_5[S];
                int next = current;
                switch (S) {
                    case 4:
                    case 25:
                    case 27:
                    case 62:
                    case 64:
                        next = a(i_5[S], U, true);
                        break;
                    default:
                        break;
                }
                if (next != current) {
                    j_2(next);
                    moved = true;
                } else {
                    moved = false;
                }
            } else {
                moved = false;
            }

            if (moved) {
                return;
            }

            // Each handler returns true when it takes the key; the first one ends the press.
            if (action != 0) {
                if ((action == 8 && j_3(5)) || (action == -8 && j_3(4)) || k_2(-action)) {
                    return;
                }
            }

            k_2(54);
        }
    }

    /**
     * Key release, under the same lock as the press.
     */
    static final void b_6(int key) {
        synchronized (a_6) {
            if (key == 0) {
                return;
            }

            w = a_25.a();

            if (key >= -255 && key <= 255) {
                int index = (key & 0x1ff) >> 3;
                int bit = key & 0x7;
                // When g_5 shows a press, the down bit in f_5 is kept and the release is flagged
                // in h_3, so f_5 still reports the key until r() clears it.
                if ((g_5[index] & (1 << bit)) != 0) {
                    h_3[index] |= 1 << bit;
                } else {
                    f_5[index] &= ~(1 << bit);
                }
            }

            int action = m(key);
            if (action == 8) {
                action = 0;
            }

            if (p_2(key)) {
                action = 8;
            }

            if (action != 0) {
                // Same rule for actions: a press recorded in c_7 is flagged released instead of
                // having its held bit cleared.
                if ((c_7 & (1L << action)) != 0L) {
                    d_7 |= 1L << action;
                } else {
                    b_10 &= ~(1L << action);
                }
            }
        }
    }

    /**
     * Wrapping step: with count 5, index 0 and step -1 the result is 4; index 4 with step +1 gives
     * 0.
     */
    private static int a(int index, int count, boolean flag) {
        int step = f(a_12());
        boolean wrap = true;

        int last = count;
        int result = index;
        if (step != 0) {
            result += step;
            last--;
            if (result < 0) {
                result = wrap ? last : 0;
            }
            if (result > last) {
                result = wrap ? 0 : last;
            }

            // After a move the held actions and key bits are cleared, so the same held state does
            // not move the selection again.
            b_10 = 0L;
            r();
        }
        return result;
    }

    /**
     * Key 0 yields 8, which callers turn into no action; soft keys yield no game action because
     * they are handled separately.
     */
    private static int m(int key) {
        if (key == 0) return 8;
        if (key == -6) return 0;
        if (key == -7) return 0;
        return ((Canvas) a_3).getGameAction(key);
    }
}
