import javax.microedition.lcdui.Graphics;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

/**
 * All worker threads run this same instance and are told apart only by their slot in a_24.
 */
public class AppTHQPiup extends MIDlet implements Runnable, PlayerListener {
    private static boolean a;
    static int a_2 = 60;
    private static AppTHQPiup a_5;
    private static Object a_6 = new Object();
    private static int c;
    private static int[] a_9 = new int[72];
    private static int g;
    private static int[] b_3 = new int[19];
    private static int i = -1;
    private static int j = 3;
    private static int k = 3;
    private static String[] a_11 = new String[252];
    private static int o;
    private static boolean i_2;
    private static boolean j_2;
    private static byte[][] b_7;
    private static int p;
    private static byte[][] d_6;
    private static short[][] a_17;
    private static byte[][] e_6;
    private static short[][] b_8;
    private static byte[][] f_4;
    private static byte[][] g_4;
    private static short[][] c_6;
    private static int s;
    private static int t;
    private static long d_7;
    private static byte[] f_5;
    private static byte[] h_3;
    private static byte[][] h_4;
    private a a_21;
    private static int z;
    private static int A;
    private static String d_8;
    private static boolean n_2;
    private static int D;
    private static char a_23;
    private static int F;
    private static int G;
    private static int H;
    private static int J;
    private static int K;
    private static Thread[] a_24;
    private static int L;
    private static boolean p_2;
    private static volatile boolean q_2;
    private static int[] i_5;
    private static final d a_25;
    private static int S;
    private static int[] k_3;
    private static int U;
    private static short[] e_8;

    // Returns how many characters starting at start fit into one line of the given width.
    static final int a(int font, int limit, String s, int start) {
        int len;
        if ((len = s.length()) < 1 || start >= len) {
            return 0;
        }
        int breakAt = -1;
        boolean forcedBreak = false;
        int end = start;
        int kern = 0;
        a(s, start - 2);
        // In "{i}" mode every line starts 12 in.
        int w = ('i' == a_23 ? 12 : 0);
        while (!forcedBreak && w < limit && end < len) {
            char c = s.charAt(end);
            if (c == '{') {
                for (++end; c != '}' && end < len; ++end) {
                    c = s.charAt(end);
                    if (c == 't') {
                        // This snaps to the next multiple of 12 even when already on one: 30
                        // becomes 36, and 36 becomes 48.
                        w = (w / 12 + 1) * 12;
                    }
                }
            } else {
                // the kerning of the previous character is added together with this character's width
                int base = w + kern;
                kern = f_4[font][0] == 1 ? d(font, c) : 0;
                w = base + a(font, c);
                if (c != ' ' && c != '\t') {
                    // A hyphen is a break point only inside a word, not after a space or a tag.
                    if (end > 0 && c == '-' && w < limit) {
                        char before;
                        if ((before = s.charAt(end - 1)) != ' ' && before != '}') {
                            breakAt = end;
                            // F keeps the widest width seen at a break point and is not reset
                            // here.
                            if (w > F) {
                                F = w;
                            }
                        }
                        ++end;
                    } else if ((c == '\u00ad' || c == '\u200b') && w < limit) {
                        breakAt = end;
                        if (w > F) {
                            F = w;
                        }
                        ++end;
                        w -= a(font, c) + kern;
                    } else if (c == '|') {
                        forcedBreak = true;
                        ++end;
                    } else {
                        // A visible character is taken only while the width stays below the limit.
                        if (0 < w && w < limit) {
                            ++end;
                        }
                    }
                } else {
                    if (end < len - 1) {
                        char next;
                        // A space before a digit breaks only when the previous character is not a
                        // digit, which keeps groups such as "1 000" together.
                        if ((next = s.charAt(end + 1)) >= '0' && next <= '9') {
                            char prev;
                            if (end > 0) {
                                if ((prev = s.charAt(end - 1)) < '0' || prev > '9') {
                                    breakAt = end;
                                    if (w > F) {
                                        F = w;
                                    }
                                }
                            }
                        } else if (next != ':' && next != '?' && next != '!') {
                            breakAt = end;
                            if (w > F) {
                                F = w;
                            }
                        }
                    } else {
                        breakAt = end;
                        if (w > F) {
                            F = w;
                        }
                    }
                    ++end;
                }
            }
        }
        Block_45:
        {
            // If the line filled up on whitespace, the spaces are consumed and the break point is
            // not used. Otherwise the line is cut back to just after the last break point. With no
            // break point, it ends where the width ran out.
            if (!forcedBreak && end < len) {
                char c;
                if ((c = s.charAt(end)) == ' ' || c == '\t') {
                    do {
                        if ((c != ' ' && c != '\t') || end >= len) {
                            break Block_45;
                        }
                        c = s.charAt(end++);
                    } while (true);
                }
                if (breakAt > -1) {
                    end = breakAt + 1;
                }
            }
        }
        if (w < limit && w > F) {
            F = w;
        }
        return end - start;
    }

    static final void a(Graphics graphics, int x, int y, String s, int start, short[] lineLengths, int fixedLength,
            int firstLine, int lineCount, int headStyle, int bodyStyle, int flags, boolean stripSoft) {
        int pos = start;
        int style = -1;
        for (int n = 0; n < lineCount; ++n) {
            short len = lineLengths[firstLine + n];
            // The mode is read from tags up to the end of this line, so a tag anywhere on it
            // applies to the whole line.
            a(s, pos + len - 2);
            style = a(style, s, pos, headStyle, bodyStyle);

            // With g below 6 the full 128 by 160 area is used. Otherwise a_9 supplies the values
            // at g-6, g-5, g-2 and g-1.
            int top = g;
            long rect = top < 6
                    ? a_2(0, 0, 128, 160)
                    : a_2(a_9[top - 6], a_9[top - 5], a_9[top - 2], a_9[top - 1]);

            a(graphics, style, s, pos, len, fixedLength, 0, y, flags, stripSoft, a(rect));

            y += a_11(style);
            pos += len;
        }
    }

    // Picks the head style for lines starting with "{h}", otherwise the body style.
    static final int a(int prevStyle, String s, int start, int headStyle, int bodyStyle) {
        int len = s.length();

        // Only the first line scans back to its paragraph start, the last '|' or index 0. c0 and
        // c1 hold the two characters after j.
        if (prevStyle < 0) {
            if (len - start > 2) {
                char c0 = s.charAt(start + 1);
                char c1 = s.charAt(start + 2);
                for (int j = start; j >= 0; --j) {
                    char c2 = s.charAt(j);
                    if (c2 == '{' && c0 == 'h' && c1 == '}') {
                        if (j == 0 || s.charAt(j - 1) == '|') {
                            return headStyle;
                        }
                    }
                    if (c2 == '|') {
                        return bodyStyle;
                    }
                    c1 = c0;
                    c0 = c2;
                }
            }
            return bodyStyle;
        }

        // A line not starting right after '|' continues its paragraph and keeps the previous
        // style.
        if (start > 0 && s.charAt(start - 1) != '|') {
            return prevStyle;
        }

        if (len - start > 2 && s.charAt(start) == '{' && s.charAt(start + 1) == 'h' && s.charAt(start + 2) == '}') {
            return headStyle;
        }

        return bodyStyle;
    }

    static final int a(String s, char tag, int start, int end) {
        int i = s.indexOf('{', start);
        // Only tags whose '}' lies before end are found.
        while (i >= start && i < end - 2) {
            if (s.charAt(i + 1) == tag && s.charAt(i + 2) == '}') {
                return i;
            }
            i = s.indexOf('{', i + 3);
        }
        return -1;
    }

    static final boolean a_21(String s) {
        return s.indexOf('\u00ad') >= 0 || s.indexOf('\u200b') >= 0;
    }

    private static final void a(Graphics graphics, int style, String s, int start, int len, int fixedLength,
                                int x, int y, int flags, boolean stripSoft, int width) {
        int trimmedLen = len;
        char ch;
        // trimmedLen, the full line's visible length, drives centering, so a line drawn with only
        // fixedLength characters sits where the whole line would.
        while (trimmedLen > 0 && ((ch = s.charAt(start + trimmedLen - 1)) == ' ' || ch == '\t' || ch == '|')) {
            --trimmedLen;
        }

        if (fixedLength >= 0) {
            len = fixedLength;
        }

        while (len > 0 && ((ch = s.charAt(start + len - 1)) == ' ' || ch == '\t' || ch == '|')) {
            --len;
        }

        // Soft breaks are dropped. Only as the last character does a soft hyphen show as '-' and a
        // zero-width space as ' '. The copy starts at index 0, so start and both lengths are
        // reset.
        if (stripSoft) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < len; ++i) {
                char c = s.charAt(i + start);
                if (c == '\u00ad' || c == '\u200b') {
                    if (i == len - 1) {
                        if (c == '\u00ad') {
                            sb.append('-');
                        } else {
                            sb.append(' ');
                        }
                    }
                } else {
                    sb.append(c);
                }
            }
            s = sb.toString();
            start = 0;
            trimmedLen = len = s.length();
        }

        int end = start + len;
        int tagPos;
        // Text up to and including "{r}" is drawn here, and the rest by the recursive call below.
        if ((tagPos = a(s, 'r', start, end)) >= start) {
            end = tagPos + 3;
        }

        // flags are Graphics anchor bits: 1 HCENTER, 4 LEFT, 8 RIGHT. "{c}" forces centering,
        // "{l}" and "{i}" force left.
        if (a_23 != 0) {
            if (a_23 == 'c') {
                flags |= 1;
                flags &= ~12;
            } else {
                flags |= 4;
                flags &= ~9;
                if (a_23 == 'i') {
                    int ic = s.indexOf("{i}", start);
                    // "{i}" indents by 12 unless a "{i}" lies inside this line after its first
                    // character and not right after another tag.
                    boolean icAfterTag = (start < ic && ic < start + len) && s.charAt(ic - 1) != '}';
                    if (!icAfterTag) {
                        x += 12;
                    }
                }
            }
        }

        // Centering is done by hand because the line is drawn in pieces. With width 128 and text
        // width 100, x moves by 14, and the pieces are then drawn left-anchored.
        if ((flags & 1) != 0) {
            x += (width - a(style, s, start, trimmedLen)) >> 1;
            flags &= ~1;
            flags |= 4;
        } else if ((flags & 8) != 0) {
            x += width;
        }

        int pos = start;
        int openBrace = s.indexOf('{', pos);
        while (openBrace >= 0 && openBrace < end) {
            x += a(style, graphics, s, pos, openBrace - pos, x, y, flags);
            pos = s.indexOf('}', pos);
            // An unclosed tag ends drawing at end.
            if (pos < 0 || pos >= end) {
                pos = end;
                break;
            }
            if (s.charAt(pos - 1) == 't') {
                x = (x / 12 + 1) * 12;
            }
            ++pos;
            openBrace = s.indexOf('{', pos);
        }
        a(style, graphics, s, pos, end - pos, x, y, flags);

        // the text after an "{r}" tag is drawn right-aligned
        if (end < start + len) {
            // The mode is cleared so the recursive call keeps the RIGHT|TOP anchor (24) instead of
            // reapplying "{c}" or "{l}".
            char savedMode = a_23;
            a_23 = '\0';
            a(graphics, style, s, end, start + len - end, fixedLength, 0, y, 24, stripSoft, width);
            a_23 = savedMode;
        }
    }

    // Sets the alignment mode from the last "{l}", "{c}" or "{i}" tag before the index on the current line.
    private static final void a(String s, int maxIdx) {
        // The scan stops at '|', so a mode tag affects only its own paragraph.
        for (int i = maxIdx; i >= 0; --i) {
            char c = s.charAt(i);
            if (c == '|') {
                break;
            }
            char mode;
            if (c == '}' && i > 1 && s.charAt(i - 2) == '{'
                    && ((mode = s.charAt(i - 1)) == 'l' || mode == 'c' || mode == 'i')) {
                a_23 = mode;
                return;
            }
        }
        a_23 = '\0';
    }

    private static e b_8() {
        return new e(0);
    }

    private static e c_6() {
        e entry = new e(0);
        entry.a_3 = true;
        return entry;
    }

    private static int e_6() {
        switch (S) {
            case 23:
                return G;
            case 36:
                return H;
            case 60:
                return J;
            case 83:
                return K;
            default:
                return i_5[S];
        }
    }

    private static void h_3(int value) {
        int oldValue = e_6();
        switch (S) {
            case 23:
                G = value;
                break;
            case 36:
                H = value;
                break;
            case 60:
                J = value;
                break;
            case 83:
                K = value;
                break;
            default:
                j_2(value);
                break;
        }
        // d_7 runs only when the stored value actually changes.
        if (value != oldValue) {
            d_7();
        }
    }

    private static int f_5() {
        switch (S) {
            case 23:
                return 2;
            case 36: {
                // With G 0 the count is one past the first index where e_8 holds. With G 1 it is
                // the first index where e_8 fails. It is 12 when none matches.
                for (int i = 0; i < 12; ++i) {
                    if (G == 0 && e_8(G, i)) {
                        return i + 1;
                    }
                    if (G == 1 && !e_8(G, i)) {
                        return i;
                    }
                }
                return 12;
            }
            case 60:
                return 4;
            case 83:
                return z;
            default:
                return U;
        }
    }

    private static String d_6(int index) {
        switch (S) {
            case 23:
                return a_6(index + 55);
            case 36:
                return a_6(index + 150);
            case 60:
                return a_6(index + 66);
            case 83:
                return a_17()[index];
            default:
                return b_3(k_3[index]);
        }
    }

    public final void run() {
        if (a_24 == null) {
            return;
        }
        // A thread not registered in a_24 does nothing.
        int idx = -1;
        synchronized (a_24) {
            Thread self = Thread.currentThread();
            for (int i = 0; i < 4; ++i) {
                if (a_24[i] == self) {
                    idx = i;
                    break;
                }
            }
            if (idx == -1) {
                return;
            }
        }

        try {
            switch (idx) {
            case 2:
                try {
                    Thread.sleep(500L);
                } catch (Exception quickException) {
                    // empty catch block
                }
                String langOpt;
                // Without the JAD property the full default list is used. Otherwise only codes
                // also in the default list are kept, in configured order, possibly none.
                if ((langOpt = ((MIDlet)a_5).getAppProperty("Multi-Language-Options")) == null) {
                    d_8 = "en,de,es,fr,it";
                } else {
                    String cfg = langOpt.trim();
                    int count = b_7(cfg);
                    StringBuffer buf = new StringBuffer();
                    for (int i = 0; i < count; ++i) {
                        String lang;
                        if (a("en,de,es,fr,it", lang = a(cfg, i, ',')) == -1) continue;
                        if (buf.length() != 0) {
                            buf.append(",");
                        }
                        buf.append(lang);
                    }
                    d_8 = buf.toString();
                }
                z = b_7(d_8);
                // A is reset so that a value outside 0..z-1 after b("la") leads to t() and sets
                // n_2.
                A = -1;
                if (z == 1) {
                    g_4(0);
                    n_2 = false;
                } else {
                    b("la");
                    if (A < 0 || A >= z) {
                        t();
                        if (A == -1) {
                            g_4(0);
                        }
                        n_2 = true;
                    } else {
                        g_4(A);
                        n_2 = false;
                    }
                }
                L = 1;
                p();
                L = 2;
                o();
                L = 3;
                a(b_8(), 0, 5066708500611167L, 0, 0, 10);
                a(b_8(), 1, 4222425304858686L, 0, 0, 10);
                a(c_6(), 2, 5066687025774613L, 0, 0, 10);
                a(new e(2), 3, 11540946496454686L, 0, 0, 10);
                a(c_6(), 4, 5066768630153289L, 0, 0, 10);
                L = 4;
                j();
                L = 5;
                k();
                L = 6;
                while (!a(1, (int[]) null, true, false)) {
                    try {
                        Thread.sleep(50L);
                    } catch (Exception quickException) {
                        // empty catch block
                    }
                }
                L = 7;
                // q_2 is set only after every step returned. Exceptions are swallowed below, so a
                // failed start-up leaves it false and destroyApp skips its last steps.
                q_2 = true;
                d_7();
                break;
            default:
                break;
            }
        } catch (Exception error) {
            // empty catch block
        }

        if (a_24 == null) {
            return;
        }
        synchronized (a_24) {
            // The slot is cleared only if it still holds this thread, so a worker started later in
            // the same slot is kept.
            if (!h_4(idx)) {
                synchronized (a_24) {
                    a_24[idx] = null;
                }
            }
        }
    }

    private static boolean h_4(int slot) {
        if (a_24 == null) {
            return true;
        }
        synchronized (a_24) {
            // True when the table is gone or the slot now belongs to another thread.
            return a_24[slot] != Thread.currentThread();
        }
    }

    private static void i_2(int slot) {
        Thread worker = new Thread(a_5);
        // Priority 1 is Thread.MIN_PRIORITY. The thread is stored before start so that run() can
        // find its slot.
        worker.setPriority(1);
        synchronized (a_24) {
            a_24[slot] = worker;
        }
        worker.start();
    }

    public void destroyApp(boolean unconditional) {
        // a_25.c() and cancelling a_21 always happen. The remaining steps happen only once
        // start-up has finished.
        synchronized (a_6) {
            a_25.c();
            if (this.a_21 != null) {
                this.a_21.cancel();
                this.a_21 = null;
            }
            if (!q_2) {
                return;
            }
            g();
            p_2 = true;
            D();
        }
    }

}
