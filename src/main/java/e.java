import javax.microedition.lcdui.Graphics;

/**
 * The paged text box of the dialogs: lays its text out in lines of its rectangle's width with the
 * MIDlet's own line breaking, and draws one page of them. The box last given a text is the active
 * one that the static members describe.
 */
class e {
    private static e a;
    // Centres the lines; otherwise they start on the left
    boolean a_3;
    // Anchor bits of the page inside the box: 2 centres it vertically
    private final int b;
    private long c;
    private String d;
    private final short[] f = new short[128];
    private int g;
    private int h;

    e(int anchor) {
        b = anchor;
    }

    void a(long rect, int unused1, int unused2, int unused3) {
        c = rect;
    }

    // Sets the text, null for none, and goes back to the first page.
    void a(String text) {
        d = text;
        g = 0;
        h = 0;
        a = this;
        int start = 0;
        int width = AppTHQPiup.a(c);
        while (text != null && start < text.length() && g < f.length) {
            int length = AppTHQPiup.a(0, width, text, start);
            if (length <= 0) {
                break;
            }
            f[g++] = (short) length;
            start += length;
        }
    }

    private int e() {
        return AppTHQPiup.a(1, AppTHQPiup.b(c) / AppTHQPiup.a_11(0));
    }

    void a(Graphics graphics, int x, int offsetY) {
        if (d == null) {
            return;
        }
        int start = 0;
        for (int line = 0; line < h; line++) {
            start += f[line];
        }
        int count = AppTHQPiup.b(e(), g - h);
        int y = (b & 2) != 0 ? (AppTHQPiup.b(c) - count * AppTHQPiup.a_11(0)) / 2 : 0;
        AppTHQPiup.a(c, x, offsetY);
        AppTHQPiup.a(graphics, 0, y, d, start, f, -1, h, count, 0, 0, a_3 ? 17 : 20, AppTHQPiup.a_21(d));
        AppTHQPiup.a();
    }

    // Next page, redrawn in full
    void a() {
        if (h + e() < g) {
            h += e();
        }
        AppTHQPiup.a(true);
    }

    // Previous page, redrawn in full
    void b() {
        h = AppTHQPiup.a(0, h - e());
        AppTHQPiup.a(true);
    }

    // The item that turns to the next page while there is one, else -128
    int a_3() {
        return h + e() < g ? 47 : -128;
    }

    // Pages turn only by key, so a frame changes nothing.
    void d() {
    }

    static void c_2() {
        a = null;
    }

    static boolean a_2() {
        return a != null && a.h + a.e() < a.g;
    }

    static boolean b_3() {
        return a != null && a.h > 0;
    }

    static String a_4() {
        return a == null || a.d == null ? "" : a.d;
    }
}
