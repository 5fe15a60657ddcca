import java.util.Timer;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class AppTHQPiup extends MIDlet implements Runnable, PlayerListener {
    private static boolean a;
    static int a_2 = 60;
    private static Display a_4;
    private static Object a_6 = new Object();
    private static Graphics a_8;
    private static int c;
    private static int d_2;
    private static int e_2;
    private static int f;
    private static int g;
    private static int[] b_3 = new int[19];
    private static int i = -1;
    private static int o;
    private static int r;
    private static byte[][] d_6;
    private static byte[][] e_6;
    private static int s;
    private static int w;
    private static short[] a_19;
    private Timer a_20;
    private static int z;
    private static String c_8;
    private static final e[] a_22;
    private static short[] b_11;
    private static char a_23;
    private static int G;
    private static volatile boolean q_2;
    private static int[] i_5;
    private static final d a_25;
    private static int S;
    private static int U;
    private static int V;
    private static int W;
    private static boolean t_2;
    private static boolean u_2;
    private static int ac;
    private static byte[] j_5;
    private static int[][] a_27;
    private static int[] F_2;
    private static byte[] m_4;
    private static short[] d_9;
    private static short[] e_8;
    private static Image a_28;
    private static StringBuffer a_30;
    private static char[] a_31;
    private static boolean[] c_10;
    private static char[] b_15;
    private static char[] c_11;
    private static boolean L_3;
    private static boolean M_3;
    private static int aV;
    private static int aY;
    private static boolean N_3;
    private static boolean Q_3;
    private static byte[] x_4;
    private static byte[] y_4;
    private static byte[] z_4;
    private static int bp;
    private static int bq;
    private static int br;
    private static int bs;
    private static boolean W_3;
    private static String h_6;

    private static void U() {
        Graphics graphics = AppTHQPiup.a_8;
        if (N_3) {
            // ac must not be zero or this division throws; percent runs 0 to 100 only while F_2[0]
            // stays between 0 and ac.
            int percent = F_2[0] * 100 / ac;
            int level = aY >> 4;
            a(graphics, 29, 8, 144, level < 25 ? 2 : 1);
            b(graphics);
            // The clip height shrinks as level rises: level 0 gives 27, level 100 gives 6.
            b(graphics, 0, 117, c, 6 + 21 * (100 - level) / 100);
            a(graphics, 29, 8, 144, 0);
            c(graphics);
            int barWidth = c - 36;
            int barY = 144;
            int barX = 18;
            int progress = percent;
            Graphics barGraphics;
            b(barGraphics = AppTHQPiup.a_8);
            b(barGraphics, 18, 0, barWidth, d_2);
            for (int x = 18; x < c; x += 8) {
                a(barGraphics, 30, x, 144);
            }
            c(barGraphics);
            // The marker sits at 18 plus the proportional share of barWidth; for example, 50
            // percent with barWidth 92 puts it at x 64.
            a(barGraphics, 31, 18 + progress * barWidth / 100, 152);
            return;
        }
        if (!Q_3) {
            a(3, G == 0 ? c_11 : a_31, G == 0, !M_3);
        }
    }

    private static void w(int color) {
        Graphics graphics;
        a(graphics = AppTHQPiup.a_8, color);
        f(graphics, 0, 1, c, d_2 - 2);
        f(graphics, 1, 0, c - 2, d_2);
    }

    /**
     * Always draws the filled, unhighlighted arrow, whatever selected is.
     */
    private static void a(boolean selected, int direction) {
        a(false, false, false);
        a(direction, false, true);
    }

    // Direction codes: 1 up, 2 right, 4 down, 8 left.
    private static void a(int direction, boolean highlighted, boolean filled) {
        int unused = 0;
        int frame;
        switch (direction) {
            case 1:
                frame = filled ? 2 : 4;
                break;
            case 2:
                frame = filled ? 1 : 7;
                break;
            case 4:
                frame = filled ? 3 : 5;
                break;
            case 8:
                frame = filled ? 0 : 6;
                break;
            default:
                return;
        }
        a(a_8, frame, c >> 1, d_2 >> 1, highlighted ? 1 : 0);
    }

    private static void a(boolean selected, boolean large, boolean unusedFlag) {
        Graphics graphics = AppTHQPiup.a_8;
        // The two-pixel inset on each side applies only to a large bar that is not selected.
        int left = !selected && large ? 2 : 0;
        int width = c - (left << 1);
        // The shift binds looser than the minus, so this is half of (d_2 minus the bar height),
        // not d_2 minus half of it.
        int top = a(0, d_2 - (large ? 14 : 12) >> 1);
        int step = large ? 7 : 4;
        int right = width - step - (selected && large ? 2 : 0);
        b(graphics);
        b(graphics, left, 0, right, d_2);
        for (int x = 0; x < right; x += step) {
            // The first tile uses variant 0, later tiles variant 1, and the end cap drawn after
            // the loop uses variant 2; selected bars use the next sprite number.
            a(AppTHQPiup.a_8, (large ? 48 : 50) + (selected ? 1 : 0), x + left, top, x < step ? 0 : 1);
        }
        c(graphics);
        a(AppTHQPiup.a_8, (large ? 48 : 50) + (selected ? 1 : 0), right, top, 2);
        int barHeight = large ? 14 : 12;
        // When d_2 is shorter than the bar, the lower half is drawn again anchored to the bottom
        // edge; for example, d_2 10 with a large bar draws the second pass at y -4.
        if (d_2 < barHeight) {
            int halfHeight = (d_2 >> 1) + 1;
            b(graphics);
            b(graphics, left, d_2 >> 1, right, halfHeight);
            for (int x = 0; x < right; x += step) {
                a(AppTHQPiup.a_8, (large ? 48 : 50) + (selected ? 1 : 0), x + left, d_2 - barHeight, x < step ? 0 : 1);
            }
            c(graphics);
            b(graphics);
            b(graphics, left, d_2 >> 1, width, halfHeight);
            a(AppTHQPiup.a_8, (large ? 48 : 50) + (selected ? 1 : 0), right, d_2 - barHeight, 2);
            c(graphics);
        }
    }

    private static boolean m_4() {
        if (e_6() != bp) {
            return true;
        }
        return false;
    }

    private static void V() {
        int index = 0;
        Object first = null;
        Object second = null;
        int width = 0;
        String leftLabel = b_11();
        String rightLabel = c_8();
        if (leftLabel != null) {
            b(false, a_2(2, 147, a(0, leftLabel) + 12, 12), leftLabel);
        }
        if (rightLabel != null) {
            // Labels get 12 pixels of padding; the right label is placed so its right edge falls
            // at x 126.
            int rightWidth = a(0, rightLabel) + 12;
            b(false, a_2(126 - rightWidth, 147, rightWidth, 12), rightLabel);
        }
    }

    private static boolean b(boolean highlighted, long rect, String text) {
        // On screen 40 only sprite 34 is drawn, at the right edge and below the rectangle's
        // height; the method always returns false.
        if (S == 40) {
            Graphics graphics = AppTHQPiup.a_8;
            int right = c - 1;
            int y = c(rect);
            long rectCopy = rect;
            a(graphics, 34, right, y + ((int) rect & 0xffff), 0);
        } else {
            long rectCopy = rect;
            a(rect, 0, 0);
            int font = highlighted ? a_22(true, highlighted) : 1;
            a(true, false, false);
            a(font, text, 3);
            a();
        }
        return false;
    }

    // Fills a vertical gradient in 4-pixel bands.
    private static void a(Graphics graphics, int x, int y, int width, int height, int fromColor, int toColor) {
        // Bands run up to and including offset height, so the last band can extend past height;
        // for example, height 10 draws bands at 0, 4, 8 and 12.
        for (int offset = 0; offset < height + 4; offset += 4) {
            a(graphics, a_19(fromColor, height - offset, toColor, offset));
            f(graphics, x, y + offset, width, 4);
        }
    }

    private static void c(int fromColor, int toColor, int y, int height) {
        Graphics graphics = AppTHQPiup.a_8;
        int steps = a(1, b(height / 8, 5));
        // The bands are taller than their spacing so rounding leaves no gaps; for example, height
        // 40 with 5 steps gives six 9-pixel bands starting every 6 or 7 pixels.
        int bandHeight = height / steps + 1;
        for (int step = 0; step <= steps; step++) {
            int bandY = y + height * step / (steps + 1);
            a(graphics, a_19(fromColor, steps - step, toColor, step));
            f(graphics, 0, bandY, c, bandHeight);
            if (bandHeight > 4) {
                b(graphics, 0, bandY - 2, c - 1);
            }
        }
    }

    private static void a(long rect, long previousRect, long nextRect, boolean horizontal, boolean embedded) {
        e field;
        a(field = a_20(), rect, previousRect, nextRect, 0, 0, horizontal, embedded, embedded);
    }

    private static void a(e field, long rect, long previousRect, long nextRect, int x, int offsetY, boolean horizontal,
            boolean embedded, boolean textOnly) {
        // A zero rectangle skips the background, and an embedded field draws it only when a_23()
        // is true.
        if (rect != 0L && (!embedded || a_23())) {
            a(rect, 0, offsetY);
            g(field != null);
            a();
        }
        if (field == null) {
            return;
        }
        // Plain text is drawn only when the field cannot scroll either way; otherwise the field
        // draws itself.
        if (textOnly && !e.a_2() && !e.b_3()) {
            Graphics graphics = AppTHQPiup.a_8;
            int y = c(rect) + offsetY;
            long rectCopy = rect;
            a(graphics, 18, y, 92, (int) rect & 0xffff, e.a_4(), 0, 0, 3, true);
        } else {
            field.a(AppTHQPiup.a_8, 0, offsetY);
        }
        if (!embedded && e.a_2()) {
            a(nextRect, 0, offsetY);
            if (horizontal) {
                a(2, false, false);
            } else {
                a(4, false, false);
            }
            a();
        }
        if (!embedded && e.b_3()) {
            a(previousRect, 0, offsetY);
            if (horizontal) {
                a(8, false, false);
            } else {
                a(1, false, false);
            }
            a();
        }
        if (horizontal) {
            e current = field;
            // The return keeps a backward step and a forward step from both happening in one call.
            if (e.b_3() && c_10(false)) {
                current.b();
                r();
                return;
            }
            if (e.a_2() && d_9(false)) {
                current.a();
                r();
            }
        }
    }

    private static void W() {
        a(2533399351722095L, 16607156770635782L, 16607590562332678L, false, false);
    }

    private static String h_6() {
        int key = 163;
        d(a_6(163));
        // L_3 chooses between two string ranges 12 apart, and aV offsets within the range.
        a(a_30, 0, new StringBuffer().append("").append(a_6((L_3 ? 138 : 150) + aV)).toString());
        a(a_30, 1, new StringBuffer().append("").append(a_6((L_3 ? 165 : 177) + aV)).toString());
        return a_30.toString();
    }

    private static void f(String text) {
        int index = 2;
        a_22[2].a(text);
    }

    /**
     * Layouts 0 and 1 share the same rectangle, and an unknown layout yields 0.
     */
    private static long a_27(int layout) {
        switch (layout) {
            case 0:
            case 1:
                return 3377819986428008L;
            case 2:
                return 3096383664554079L;
            case 3:
                return 3096529693442109L;
            default:
                return 0L;
        }
    }

    private static long b_15(int layout) {
        switch (layout) {
            case 0:
            case 1:
                return 3377819986427922L;
            case 2:
                return 3096383664553997L;
            case 3:
                return 3096529693442061L;
            default:
                return 0L;
        }
    }

    // Row height: the low 16 bits of the layout's row rectangle.
    private static int u_2(int layout) {
        int unused = 0;
        int mode = layout;
        long rect;
        int height;
        return height = (int) (rect = b_15(layout)) & 0xffff;
    }

    private static void a_28(long rect) {
        Graphics graphics = AppTHQPiup.a_8;
        long rectCopy = rect;
        a(rect, 0, 0);
        w(15191946);
        a(graphics, 16777215);
        b(graphics, 1, 0, c - 2);
        int y = ((int) (rect >> 32) & 0xffff) - f;
        int x;
        a((x = ((int) (rect >> 48) & 0xffff) - e_2) + 1, y + 1, c - 2, d_2 - 2);
        w(16245638);
        for (int line = 0; line < 12; line++) {
            // (line << 8) / 12 steps from 0 to 234 in twelve lines, never reaching 256.
            a(graphics, c(12818013, 16245638, (line << 8) / 12));
            b(graphics, 0, d_2 - line, c);
        }
        a();
        a();
    }

    // Draws the scrolling item list, keeping the selected item in view.
    private static void g_7(int layout, int offsetY) {
        // A change of S resets the list to scroll from the top; bq remembers which S the scroll
        // position br belongs to.
        if (bq != S) {
            AppTHQPiup.br = 0;
            bq = S;
        }
        int selected;
        // bp holds the selection seen on the previous draw, so W_3 is set once the selection
        // moves; m_4 makes the same comparison without updating bp.
        if ((selected = e_6()) != bp) {
            W_3 = true;
        }
        bp = selected;
        int mode = layout;
        long listRect;
        int listHeight = (int) (listRect = a_27(layout)) & 0xffff;
        int current = e_6();
        int count = f_5();
        if (W_3 && AppTHQPiup.br > current) {
            AppTHQPiup.br = current;
        }
        int usedHeight = 0;
        bs = 0;
        // While W_3 is set, rows keep being added past the available height until the current row
        // is included, so the selection is never cut off at the bottom.
        for (int row = AppTHQPiup.br; row < count; row++) {
            d_6(row);
            // u_2 depends only on the layout, so every row of a layout has the same height and
            // these loops count rows rather than measure them.
            int rowHeight = u_2(mode);
            if (usedHeight + rowHeight > listHeight && (!W_3 || row > current)) {
                break;
            }
            usedHeight += rowHeight;
            bs++;
        }
        // Any overflow from including the current row is taken off the top, leaving the selection
        // as the last visible row.
        while (usedHeight > listHeight) {
            d_6(AppTHQPiup.br);
            usedHeight -= u_2(mode);
            AppTHQPiup.br++;
            bs--;
        }
        int grew = 1;
        // Spare height is filled by taking one row from above and one from below per pass,
        // stopping when a pass adds neither.
        while (usedHeight < listHeight && grew != 0) {
            grew = 0;
            if (AppTHQPiup.br > 0) {
                d_6(AppTHQPiup.br - 1);
                int rowHeight = u_2(mode);
                if (usedHeight + rowHeight <= listHeight) {
                    usedHeight += rowHeight;
                    AppTHQPiup.br--;
                    bs++;
                    grew = 1;
                }
            }
            if (AppTHQPiup.br + bs < count) {
                d_6(AppTHQPiup.br + bs);
                int rowHeight = u_2(mode);
                if (usedHeight + rowHeight <= listHeight) {
                    usedHeight += rowHeight;
                    bs++;
                    grew = 1;
                }
            }
        }
        int spare = listHeight - usedHeight;
        int startY;
        if (layout <= 1) {
            // Layouts 0 and 1 centre the rows instead, shifting everything down by half the
            // leftover; for example, 100 available and 90 used gives an offset of 5.
            offsetY += spare / 2;
            startY = 0;
        } else {
            long rect;
            int height;
            // Here spare is overwritten with the list height modulo 13, and half of it is the
            // first row's offset; for example, height 100 gives 9 and startY 4.
            startY = (spare = (height = (int) (rect = a_27(layout)) & 0xffff) % 13) / 2;
        }
        int frameLayout = layout;
        long frameRect;
        switch (layout) {
            case 0:
            case 1:
                frameRect = 3377764151853186L;
                break;
            case 2:
                frameRect = 844528017342585L;
                break;
            case 3:
                frameRect = 844674046230615L;
                break;
            default:
                frameRect = 0L;
                break;
        }
        a(frameRect, 0, offsetY);
        if (layout > 1) {
            int panelLayout = layout;
            long panelRect;
            switch (layout) {
                case 2:
                    panelRect = 3096349304815727L;
                    break;
                case 3:
                    panelRect = 3096495333703757L;
                    break;
                default:
                    panelRect = 0L;
                    break;
            }
            a_28(panelRect);
        }
        if (AppTHQPiup.br > 0) {
            int arrowLayout = layout;
            long arrowRect;
            switch (layout) {
                case 0:
                case 1:
                    arrowRect = 16325613074579468L;
                    break;
                case 2:
                    arrowRect = 16325651729285132L;
                    break;
                case 3:
                    arrowRect = 16325797758173196L;
                    break;
                default:
                    arrowRect = 0L;
                    break;
            }
            long arrowCopy = arrowRect;
            long arrowCopy2 = arrowRect;
            a(arrowRect, 0, 0);
            a(false, 1);
            a();
        }
        if (AppTHQPiup.br + bs < f_5()) {
            int arrowLayout = layout;
            long arrowRect;
            switch (layout) {
                case 0:
                case 1:
                    arrowRect = 16326119880720396L;
                    break;
                case 2:
                    arrowRect = 16326119880720396L;
                    break;
                case 3:
                    arrowRect = 16326119880720396L;
                    break;
                default:
                    arrowRect = 0L;
                    break;
            }
            long movedRect = arrowRect;
            // spare still holds the leftover here, so the down arrow rises by the full amount; the
            // other three 16-bit fields of the rectangle are passed through unchanged.
            if (layout <= 1) {
                int shift = -spare;
                int unusedShift = 0;
                long source = movedRect;
                movedRect = a_2((int) (source >> 48) & 0xffff, ((int) (movedRect >> 32) & 0xffff) + shift,
                        (int) (source >> 16) & 0xffff, (int) source & 0xffff);
            }
            long movedCopy = movedRect;
            a(movedRect, 0, 0);
            a(false, 4);
            a();
        }
        int last = AppTHQPiup.br + bs - 1;
        int rowY = startY;
        for (int row = AppTHQPiup.br; row <= last; row++) {
            int y = rowY;
            int item = row;
            int itemLayout = layout;
            boolean isSelected = item == e_6();
            String label;
            // Kind 31 items show the string cached in h_6 instead of their own label.
            if (o(item) == 31) {
                label = AppTHQPiup.h_6;
            } else {
                label = d_6(item);
            }
            int itemIndex = item;
            int state;
            switch (S) {
                case 23:
                    {
                        int index = itemIndex;
                        state = q_2(itemIndex) ? 2 : 1;
                        break;
                    }
                case 36:
                    state = e_8(G, itemIndex) ? 2 : 1;
                    break;
                default:
                    {
                        int index = itemIndex;
                        int kind;
                        // Only kind 21 items get a level value; 0x20005000 sets the top nibble to
                        // 2 and c() fills the low bits.
                        state = (kind = o(itemIndex)) == 21 ? 0x20005000 | c() : 0;
                        break;
                    }
            }
            int flags = state;
            long rowRect;
            a(rowRect = b_15(itemLayout), 0, y);
            if (itemLayout <= 1) {
                int barLayout = itemLayout;
                long barRect;
                switch (itemLayout) {
                    case 0:
                    case 1:
                        barRect = 3377824281395216L;
                        break;
                    default:
                        barRect = 0L;
                        break;
                }
                long barCopy = barRect;
                a(barRect, 0, 0);
                a(isSelected, true, false);
                a();
            } else if (isSelected) {
                c(13835292);
            }
            int textLayout = itemLayout;
            long textRect;
            switch (itemLayout) {
                case 0:
                case 1:
                    textRect = 3940778529521678L;
                    break;
                case 2:
                    textRect = 6755562655055883L;
                    break;
                case 3:
                    textRect = 6755708683943947L;
                    break;
                default:
                    textRect = 0L;
                    break;
            }
            long textCopy = textRect;
            a(textRect, 0, 0);
            int font;
            int textWidth = a(font = isSelected ? 1 : 0, label);
            int textX = c / 2 - textWidth / 2;
            // The top nibble selects the format: 2 shows a level, 1 shows an on/off toggle from
            // bit 0, and anything else, including the 1 and 2 from screens 23 and 36, shows the
            // bare label.
            if ((flags & 0xf0000000) == 536870912) {
                int level;
                String value;
                if ((level = flags & 0xfff) == 0) {
                    value = a_6(223);
                } else {
                    // The level index is scaled by 4/5 before being added to 224; for example,
                    // level 5 gives string 228, and level 0 gets its own string, 223.
                    value = a_6(level * 4 / 5 + 224);
                }
                a_30.setLength(0);
                a_30.append(a_6(221));
                a(a_30, 0, label);
                a(a_30, 1, value);
                b(font, a_30.toString(), c >> 1, d_2 >> 1, 3);
            } else if ((flags & 0xf0000000) == 268435456) {
                int toggle = flags & 1;
                a_30.setLength(0);
                a_30.append(a_6(221));
                String value = toggle == 0 ? a_6(223) : a_6(222);
                a(a_30, 0, label);
                a(a_30, 1, value);
                b(font, a_30.toString(), c >> 1, d_2 >> 1, 3);
            } else {
                b(font, label, textX, d_2 >> 1, 6);
            }
            a();
            a();
            // Side arrows only appear on the selected row and only for kind 21: the left one while
            // c() is above 0, the right one while it is below 4.
            if (row == bp) {
                int kind;
                int value;
                if (((kind = o(i_5[S])) == 21 ? (value = c()) > 0 ? 1 : 0 : 0) != 0) {
                    int arrowLayout = layout;
                    long arrowRect;
                    switch (layout) {
                        case 2:
                            arrowRect = 844588139675660L;
                            break;
                        case 3:
                            arrowRect = 844588139675660L;
                            break;
                        default:
                            arrowRect = 0L;
                            break;
                    }
                    long arrowCopy = arrowRect;
                    a(arrowRect, 0, rowY);
                    a(false, 8);
                    a();
                }
                int kind2;
                int value2;
                if (((kind2 = o(i_5[S])) == 21 ? (value2 = c()) < 4 ? 1 : 0 : 0) != 0) {
                    int arrowLayout = layout;
                    long arrowRect;
                    switch (layout) {
                        case 2:
                            arrowRect = 31806835577847820L;
                            break;
                        case 3:
                            arrowRect = 31806835577847820L;
                            break;
                        default:
                            arrowRect = 0L;
                            break;
                    }
                    long arrowCopy = arrowRect;
                    a(arrowRect, 0, rowY);
                    a(false, 2);
                    a();
                }
            }
            d_6(row);
            rowY += u_2(layout);
        }
        a();
    }

    private static void b(int screen, boolean force) {
        switch (screen) {
            case 0:
            case 4:
                {
                    int margin = d_2 >> 5;
                    int bandHeight = d_2 / 6;
                    c(15189362);
                    a(AppTHQPiup.a_8, 16643025);
                    f(AppTHQPiup.a_8, 0, margin, c, d_2 - (margin << 1));
                    c(15189362, 16643025, margin, bandHeight);
                    c(16643025, 15189362, d_2 - (bandHeight + margin), bandHeight);
                    return;
                }
            case 1:
            case 2:
                {
                    Graphics graphics;
                    a(graphics = AppTHQPiup.a_8, 0, 0, c, d_2, 8243918, 16773054);
                    a(graphics, 16777213);
                    g(graphics, 64, 80, 36, 36);
                    // For non-negative values the scroll stays in 0 to 179; the top strip moves
                    // left and is repeated 180 and 360 pixels on while a copy starts left of 128,
                    // and the strip at y 135 moves the other way.
                    int scroll = (a_25.a() >> 6) % 180;
                    a(graphics, 52, -scroll, 25);
                    if (180 - scroll < 128) {
                        a(graphics, 52, 180 - scroll, 25);
                    }
                    if (360 - scroll < 128) {
                        a(graphics, 52, 360 - scroll, 25);
                    }
                    a(graphics, 52, scroll - 180, 135, 1);
                    if (scroll - 180 < 128) {
                        a(graphics, 52, scroll, 135, 1);
                    }
                    a(graphics, 45, c / 2 + 14, d_2);
                    a(graphics, 41, 0, 0);
                    a(graphics, 44, c, 0, 0);
                    a(graphics, 42, 0, d_2, 0);
                    a(graphics, 43, c, d_2);
                    return;
                }
            case 3:
                // Screen 3 is drawn only when forced or when a_23() is true.
                if (!force && !a_23()) {
                    break;
                }
                c(0);
                f(false);
                break;
            case 5:
                {
                    Graphics graphics;
                    a(graphics = AppTHQPiup.a_8, 0, 0, c, d_2, 8243918, 16773054);
                    a(graphics, 16777213);
                    g(graphics, 64, 80, 36, 36);
                    // Shifting by 5 instead of 6 makes this screen scroll twice as fast as screens
                    // 1 and 2.
                    int scroll = (a_25.a() >> 5) % 180;
                    a(graphics, 52, -scroll, 25);
                    if (180 - scroll < 128) {
                        a(graphics, 52, 180 - scroll, 25);
                    }
                    if (360 - scroll < 128) {
                        a(graphics, 52, 360 - scroll, 25);
                    }
                    a(graphics, 52, scroll - 180, 135, 1);
                    if (scroll - 180 < 128) {
                        a(graphics, 52, scroll, 135, 1);
                    }
                    a(AppTHQPiup.a_8, 0, 27, 58, 133, 9197912, 16117154);
                    int firstX = 27;
                    int firstY = 56;
                    int first = a(0, x_4, (byte) 3, (byte) 3);
                    a(AppTHQPiup.a_8, 37, 56, 27, first);
                    int secondX = 27;
                    int secondY = 45;
                    int second = a(1, y_4, z_4, (byte) 5);
                    a(AppTHQPiup.a_8, 38, 45, 27, second);
                    int thirdX = 27;
                    int thirdY = 36;
                    int third = j_5();
                    a(AppTHQPiup.a_8, 25, 36, 27, third);
                    int fourthX = 27;
                    int fourthY = 24;
                    int fourth = t_2(-1);
                    a(AppTHQPiup.a_8, 24, 24, 27, fourth);
                    a(graphics, 45, c / 2 + 14, d_2);
                    a(graphics, 41, 0, 0);
                    a(graphics, 44, c, 0, 0);
                    a(graphics, 42, 0, d_2, 0);
                    a(graphics, 43, c, d_2);
                    return;
                }
            default:
                break;
        }
    }

    private static void b(String text, int style) {
        // Null or empty text draws nothing; style 3 also draws the panel behind it.
        if (text != null && text.length() != 0) {
            if (style == 3) {
                a_28(8388630L);
            }
            long rect = 281479279935508L;
            a(281479279935508L, 0, 0);
            a(a_8, 0, 0, c, d_2, text, 0, 0, 3, true);
            a();
            return;
        }
    }
}
