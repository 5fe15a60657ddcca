import java.util.Timer;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class AppTHQPiup extends MIDlet implements Runnable, PlayerListener {
    private static boolean a;

    /** Tick interval in ms. */
    static int a_2 = 60;

    protected static c a_3;

    private static AppTHQPiup a_5;

    /**
     * Lock held for the whole paint, including the nested block that increments Q. Java monitors
     * are reentrant, so the inner lock on the same object does not block.
     */
    private static Object a_6 = new Object();

    private static Graphics a_8;

    private static int c;

    private static int d_2;

    private static int f;

    private static int g;

    /**
     * -1 means no stored index. e(boolean) always leaves it at -1.
     */
    private static int h = -1;

    private static boolean d_3;

    private static boolean e_3;

    private static String[] a_11 = new String[252];

    private static String a_12;

    private static boolean h_2;

    private static boolean i_2;

    private static boolean k_2;

    private static byte[][] c_5;

    private static int r;

    private static byte[][] e_6;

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

    private static int x;

    private static byte[][] i_3;

    private Timer a_20;

    private a a_21;

    private static int z;

    private static int A;

    private static final e[] a_22;

    private static char a_23;

    private static int G;

    private static int H;

    private static int I;

    private static Thread[] a_24;

    private static int L;

    private static int N;

    private static int O;

    private static boolean o_2;

    private static int P;

    private static int Q;

    /**
     * Run state, volatile because i_3() reads it during paint while z() and e() change it. 1 means
     * running and 2 means suspended; z() only moves 1 to 2 and e() only moves 2 to 1.
     */
    private static volatile int R;

    private static boolean p_2;

    private static int[] i_5;

    private static final d a_25;

    private static int S;

    private static int[] j_4;

    private static int[] k_3;

    private static int U;

    private static int V;

    private static int W;

    private static int X;

    private static boolean r_2;

    private static boolean s_2;

    private static boolean t_2;

    private static e a_26;

    private static int Z;

    private static boolean u_2;

    private static boolean v_2;

    private static boolean w_2;

    private static String e_7;

    private static byte[] m_4;

    private static short[] f_6;

    private static Image a_28;

    private static boolean[] a_29;

    private static StringBuffer a_30;

    private static boolean A_3;

    private static char[] a_31;

    private static boolean[] b_14;

    private static char[] b_15;

    private static int aN;

    private static int aO;

    private static int aP;

    private static char[] c_11;

    private static int aQ;

    private static char[] d_11;

    private static boolean K_3;

    private static boolean L_3;

    private static boolean M_3;

    private static int aV;

    private static int aY;

    private static boolean N_3;

    private static int bj;

    private static String g_6;

    /**
     * Central paint callback.
     *
     * While suspended it draws the pause screen; otherwise it advances the
     * per-frame input and music state and draws the current screen.
     * Message overlays are drawn on top in both cases.
     *
     * @param g Graphics context
     * @param viewportWidth screen width
     * @param viewportHeight screen height
     */
    static final void a(Graphics g, int viewportWidth, int viewportHeight) {
        // Everything below, including the overlays, is drawn under the a_6 lock.
        synchronized (a_6) {
            if (i_3()) {
                a(g);
                // Helpers draw through a_8, so it is pointed at this paint's context and restored
                // afterwards.
                Graphics tempCurrentGraphics = g;
                Graphics oldCurrentGraphics = a_8;
                a_8 = tempCurrentGraphics;
                a(0, 0, 128, 160);

                c(16777215);

                int mediumFont = a_22(true, true);
                String title = c_5(5);
                a(a_8, 0, 0, c, d_2, c_5(0), mediumFont, mediumFont, 3);
                a(true, title, null, true, true);
                a();

                a_8 = oldCurrentGraphics;
                f();
            } else {
                if (!i_3()) {
                    synchronized (a_6) {
                        Q++;
                    }
                    a_25.d();

                    // X still holds the a_25.a() value stored during the previous paint; it is
                    // refreshed only after this check.
                    if (X >= W) {
                        k_2(53);
                    }

                    int flags = b(0, S, 0);
                    // The low byte of the per-screen flags is applied on every frame.
                    k_3(flags & 0xff);

                    if (w_2) {
                        // The top byte is applied only once, and only after w_2 marks that a full
                        // redraw has finished. u_2 is never reset here.
                        if (!u_2) {
                            u_2 = true;
                            k_3(flags >>> 24);
                        }

                        if (!v_2) {
                            v_2 = true;
                            // Bits 8-15 choose the track, and 255 means no track. The v_2 latch
                            // makes this run at most once.
                            int musicIndex = b(0, S, 1) >> 8 & 0xff;
                            if (musicIndex != 255) {
                                i_2(musicIndex);
                            }
                        }
                    }

                    if (a_26 != null) {
                        a_26.d();
                        A();
                    }

                    // Bits flagged in d_7 are removed from b_10 each frame before d_7 and c_7 are
                    // cleared.
                    b_10 &= ~d_7;

                    d_7 = 0L;
                    c_7 = 0L;

                    // Clear the per-frame key state
                    int key = 64;
                    while (--key >= 0) {
                        f_5[key] &= ~h_3[key];
                        h_3[key] = 0;
                        g_5[key] = 0;
                    }
                }

                b(g, 0, 0, viewportWidth, viewportHeight);
                Graphics gFinal = g;
                X = a_25.a();
                // A non-zero low byte in this entry redraws the screen on every frame instead of
                // only on request.
                boolean forceUpdateFlag = (b(0, S, 1) & 0xff) != 0;

                if (r_2 || forceUpdateFlag || i_3()) {
                    // r_2 is cleared before drawing, so a request raised during this redraw
                    // triggers the next one.
                    r_2 = false;
                    // t_2 is true only during the redraw right after s_2 was set; it is cleared
                    // again after the switch.
                    t_2 = s_2;
                    s_2 = false;
                    a(gFinal);

                    switch (S) {
                        case 1:
                            a(a_6(34), a_6(76), 2);
                            break;
                        case 2:
                            a_29(null, 4, true);
                            break;
                        case 3:
                            a_29(null, 4, true);
                            break;
                        case 4:
                            if (A_3) {
                                c(a_6(49), 2);
                                break;
                            }
                            b(2, false);
                            g_7(0, 0);
                            V();
                            break;
                        case 5:
                            a(null, a_6(75), 4);
                            break;
                        case 6:
                            x(62);
                            break;
                        case 7:
                            x(64);
                            break;
                        case 8:
                        case 33:
                        case 34:
                            a(null, a_6(75), 4);
                            break;
                        case 9:
                            a_29("", 3, false);
                            break;
                        case 10:
                            a_29(null, 4, true);
                            break;
                        case 11:
                            b(5, false);
                            W();
                            V();
                            break;
                        case 12:
                            {
                                int n = s(aN);
                                b(5, false);
                                a(2533399351722095L, 0, 0);
                                g(true);
                                d(a_6(200));

                                // a_30 is a template with three slots. Slot 2 is filled with
                                // string 202 only when aN equals aO, otherwise it stays empty.
                                a(a_30, 0, "" + aN);

                                a(a_30, 1, a_6(n + 216));
                                a(a_30, 2, aN == aO ? a_6(202) : "");
                                a(a_8, 0, 0, c, d_2 - 14, a_30.toString(), 0, 0, 3, false);
                                a();
                                V();
                                break;
                            }
                        case 13:
                            {
                                int n = s(aN);
                                b(5, false);
                                a(2533399351722095L, 0, 0);
                                g(true);
                                b_14(55, 97, n);
                                d(a_6(201));
                                a(a_30, 1, a_6(n + 216));
                                a();
                                a(a_8, 18, 37, 92, 81, a_30.toString(), 0, 0, 3, false);
                                V();
                                break;
                            }
                        case 14:
                            a_29(null, 4, true);
                            break;
                        case 15:
                            a_29(a_6(86), 5, false);
                            break;
                        case 16:
                            b(4, false);
                            break;
                        case 17:
                            a_29(null, 2, true);
                            break;
                        case 18:
                            a(null, a_6(75), 4);
                            break;
                        case 19:
                            x(192);
                            break;
                        case 20:
                            x(62);
                            break;
                        case 21:
                            x(64);
                            break;
                        case 22:
                            if (!a_23() && (h_2() ? A : e_6()) == N) {
                                break;
                            }
                            a(8388768L, 0, 0);
                            c(16777215);
                            a();
                            d(false);
                            v();
                            break;
                        case 23:
                            {
                                boolean isMode0 = G == 0;

                                // Blink test: g_5()>>6 divides by 64, and the value is "on" for 24
                                // of every 50 steps (remainders 26..49). A negative g_5() leaves a
                                // negative remainder, so the cursor stays off.
                                boolean showCursor = isMode0 && aO > 0 && (g_5() >> 6) % 50 > 25;
                                if (m_4()) {
                                    f(a_6(isMode0 ? 57 : 58));
                                }

                                String modeText;
                                if (isMode0) {
                                    // While blinking on, the text is left empty and the b_14 glyph
                                    // is drawn below in its place, so text and glyph alternate.
                                    if (showCursor) {
                                        modeText = "";
                                    } else {
                                        d(a_6(213));
                                        a_30.append("|");
                                        a_30.append(aO);
                                        modeText = a_30.toString();
                                    }
                                } else {
                                    modeText = e_7();
                                }

                                b(modeText, 2, true);
                                if (showCursor) {
                                    b_14(64, 10, s(aO));
                                }
                                break;
                            }
                        case 24:
                            a_29(a_6(56), 2, true);
                            break;
                        case 25:
                            if (m_4()) {
                                // String 209 is used when this screen's i_5 entry is 0, and 208
                                // otherwise.
                                f(a_24(i_5[S] == 0 ? 209 : 208, aN));
                            }
                            b(f_6(), 2, true);
                            break;
                        case 26:
                            a_29(a_6(30), 2, true);
                            break;
                        case 27:
                            if (m_4()) {
                                f(a_6(60 + e_6()));
                            }
                            b(a_6(87), 2, true);
                            break;
                        case 28:
                            a_29(a_6(55), 2, false);
                            break;
                        case 29:
                            a_29("", 2, false);
                            break;
                        case 30:
                            Z();
                            break;
                        case 31:
                            a_29(null, 4, true);
                            break;
                        case 32:
                            a_29(null, 3, true);
                            break;
                        case 35:
                            a(G == 1 && M_3 ? 3096418024292437L : 6192904760524837L, true, 16710621);
                            break;
                        case 36:
                            if (m_4()) {
                                f(g_6());
                            }
                            b(f_6(), 2, false);
                            break;
                        case 37:
                            Z();
                            break;
                        case 38:
                        case 39:
                            // The base is 138 or 150 depending on N_3. The offset comes from aV in
                            // mode 0 and from H otherwise.
                            a_29(a_6((N_3 ? 138 : 150) + (G == 0 ? aV : H)), 3, false);
                            break;
                        case 40:
                            c(0);
                            f(true);
                            V();
                            break;
                        case 41:
                            a(6192904760524837L, true, 16710621);
                            break;
                        case 42:
                            e(null, 3);
                            break;
                        case 43:
                            e(a_6(196), 3);
                            break;
                        case 44:
                            e(a_6(88), 3);
                            break;
                        case 45:
                            {
                                if (a_23()) {
                                    b(3, false);
                                }

                                if (aQ > 600000) {
                                    int textWidth = a(0, a_6(204)) + 6;
                                    if (textWidth < c) {
                                        // Shift binds after addition, so this is (a_11(0) + 3) *
                                        // 2, e.g. a_11(0)=12 gives 30.
                                        int boxHeight = a_11(0) + 3 << 1;
                                        // The box is centred on x = c/2 with 6 px spare on each
                                        // side of the text. For example, c=128 and textWidth=60
                                        // give x=28 and width 72.
                                        a_28(a_2((c >> 1) - (textWidth >> 1) - 6, 80 - (boxHeight >> 1), textWidth + 12, boxHeight));
                                        a(0, a_6(204), 3);
                                    } else {
                                        a_28(5066708500611167L);
                                        a(5066708500611167L, 0, 0);
                                        a(a_8, 0, 0, c, d_2, a_6(204), 0, 0, 3, false);
                                        a();
                                    }
                                } else {
                                    U();
                                    int textWidth = a(0, a_6(214)) + 6;
                                    a_28(a_2((c >> 1) - (textWidth >> 1) - 6, 78 - a_11(0), textWidth + 12, a_11(0) + 12 + 3));
                                    b(0, a_6(214), c >> 1, 79, 33);
                                    a(80, d_11, false, false);
                                    if (L_3) {
                                        if (aY > 0) {
                                            // aY falls by 16 per frame and is clamped at 0. For
                                            // example, 40 becomes 24, then 8, then 0, and the
                                            // final digits are written only on the frame it
                                            // reaches 0.
                                            aY -= 16;
                                            r_2(7500);

                                            if (aY <= 0) {
                                                aY = 0;
                                                d_7();
                                                a(d_11, 8, b_15[0]);
                                                a(aP * 100, d_11);
                                            }
                                        }
                                    } else if (aQ > 0) {
                                        b(-2000, c_11);
                                        a(-6000, d_11);
                                        // Once aQ is zero or below it is clamped to 0 and both
                                        // displays are set to their final values.
                                        if (aQ <= 0) {
                                            aQ = 0;
                                            a(c_11, 8, b_15[0]);
                                            d_7();
                                            a(d_11, 8, b_15[0]);
                                            a(aP * 100, d_11);
                                        }
                                    }
                                }
                                V();
                                break;
                            }
                        case 46:
                            {
                                int percentageHalf;

                                if (a_23()) {
                                    b(3, false);
                                }
                                // Progress is g_5() scaled so that 4000 maps to 100, e.g. 1000
                                // gives 25. It is capped at 100, and K_3 forces the capped value
                                // early.
                                percentageHalf = g_5() * 100 / 4000;

                                if (percentageHalf > 100 || K_3) {
                                    percentageHalf = 100;
                                }
                                a(d_11, 8, b_15[0]);
                                a(a_31, 8, b_15[0]);
                                // One side counts down as the other counts up, and together they
                                // always sum to aN. For example, aP=200 at 25% leaves 150 on this
                                // side and aN-150 on the other. At 100% this side reaches 0.
                                int rightHalfScore = (100 - percentageHalf) * aP / 100;
                                a(rightHalfScore * 100, d_11);
                                a((aN - rightHalfScore) * 100, a_31);
                                // This holds the width of string 214 plus 6, as in case 45, and
                                // both boxes below are sized from it.
                                int textHeight = a(0, a_6(214)) + 6;
                                a_28(a_2((c >> 1) - (textHeight >> 1) - 6, 52 - a_11(0) - 1, textHeight + 12, a_11(0) + 12 + 3));
                                a_28(a_2((c >> 1) - (textHeight >> 1) - 6, 105 - a_11(0) - 1, textHeight + 12, a_11(0) + 12 + 3));
                                b(0, a_6(214), c >> 1, 52, 33);
                                a(53, d_11, false, false);
                                b(0, a_6(215), c >> 1, 105, 33);
                                a(106, a_31, false, false);
                                V();
                                break;
                            }
                        case 47:
                            {
                                b(3, false);

                                V();
                                a(2533399351722095L, 0, 0);
                                g(true);
                                a();
                                b(0, a_6(198), 64, 39, 17);
                                int n = s(aN);
                                b_14(64, 44 + a_11(0) + 4, n);

                                int boxYStart = 51 + a_11(0) + 8;

                                // The box height shrinks as boxYStart grows, so the box always
                                // ends at y = 37 + 95 = 132. For example, a_11(0)=12 gives
                                // boxYStart 71 and height 61.
                                a(a_8, 18, boxYStart, 92, 95 - (boxYStart - 37), a_6(n + 216), 0, 0, 17, false);
                                break;
                            }
                        case 48:
                        case 49:
                            h_7(49, 2);
                            break;
                        case 50:
                            c(a_6(49), 2);
                            break;
                        case 51:
                        case 52:
                            h_7(49, 3);
                            break;
                        case 53:
                            {
                                u();
                                int progress = L;
                                byte partsCount = 7;
                                a(2815067601633289L, 0, 0);
                                a(false, false);
                                b(a_8);
                                // Bar width grows with L from 0 to 7. L=0 gives 106/8 = 13, L=3
                                // gives (106 + 318)/8 = 53, and L=7 gives (106 + 742)/8 = 106. The
                                // multiply comes before the divide by 7, so the intermediate steps
                                // keep their precision.
                                b(a_8, 0, 0, (106 + progress * 742 / partsCount) / 8, 9);
                                a(true, false);
                                c(a_8);
                                a();
                                break;
                            }
                        case 54:
                            a_29(null, 2, true);
                            break;
                        case 55:
                            {
                                String softKeyLabel = a_6(82);
                                String pageText = a_6(I);
                                int page = I;
                                int pageCount = 3;
                                b(2, false);
                                a(2533399351722095L, 16607294209589254L, 16607590562332678L, false, false);
                                if (pageCount > 1) {
                                    a_30.setLength(0);
                                    a_30.append(a_6(189));
                                    a(a_30, 0, "" + (page + 1));
                                    a(a_30, 1, "" + pageCount);
                                    a(5066678435840010L, 0, 0);
                                    a(0, a_30.toString(), 3);
                                    a();
                                }
                                a(5066725680480277L, 0, 0);
                                a(a_8, 0, 0, c, d_2, pageText, 0, 0, 3, true);
                                a();
                                // Arrows to the previous and next pages
                                if (page > 0) {
                                    a(1126093181157388L, 0, 0);
                                    a(false, 8);
                                    a();
                                }
                                if (page < pageCount - 1) {
                                    a(31525390665908236L, 0, 0);
                                    a(false, 2);
                                    a();
                                }
                                b(softKeyLabel, 2);
                                V();
                                break;
                            }
                        case 56:
                        case 57:
                            a(null, a_6(75), 4);
                            break;
                        case 58:
                            c(16777215);
                            break;
                        case 59:
                            if (a_23()) {
                                b(4, false);
                                a(5066768630153289L, 0, 0);
                                a(a_8, 0, 0, c, d_2, a_6(194), 0, 0, 3, true);
                                a();
                            }
                            break;
                        case 60:
                            {
                                // Three soft keys are shown when bj is non-zero, two otherwise.
                                int softKeys = bj == 0 ? 2 : 3;
                                d(a_6(37), softKeys);
                                break;
                            }
                        case 61:
                            {
                                int softKeys = bj == 0 ? 2 : 3;
                                a_29(a_6(81), softKeys, false);
                                break;
                            }
                        case 62:
                            d(a_6(34), 2);
                            break;
                        case 63:
                            // R is re-read here, so this draws only if the app became suspended
                            // after this paint began.
                            if (i_3()) {
                                d(a_6(34), 2);
                            }
                            break;
                        case 64:
                            d(a_6(74), 3);
                            break;
                        case 65:
                            if (i_3()) {
                                d(a_6(74), 3);
                            }
                            break;
                        case 66:
                            {
                                Graphics gOld = a_8;

                                if (a_23()) {
                                    a(8388768L, 0, 0);
                                    c(16777215);
                                    a(16325784873467921L, 0, 0);
                                    a(gOld, 70, c / 2, d_2 / 2);
                                    a();
                                    a(3940963213115438L, 0, 0);
                                    int n = a_22(true, false);
                                    a(gOld, 0, 0, c, d_2, c_5(1), n, n, 17);
                                    a();
                                    v();
                                    a();
                                }
                                break;
                            }
                        case 67:
                        case 68:
                            u();
                            break;
                        case 69:
                            {
                                AppTHQPiup piup = a_5;
                                boolean finished = false;

                                // Stages 0-3 each wait 2000 of a_25.a() units measured from P.
                                // Only stage 3 passes false.
                                switch (O) {
                                    case 0:
                                        finished = a_30(2000, a_25.a() - P, true);
                                        break;
                                    case 1:
                                        finished = a_30(2000, a_25.a() - P, true);
                                        break;
                                    case 2:
                                        finished = a_30(2000, a_25.a() - P, true);
                                        break;
                                    case 3:
                                        finished = a_30(2000, a_25.a() - P, false);
                                        break;
                                    default:
                                        break;
                                }

                                if (finished) {
                                    // Stages 0-2 advance to the next stage; after stage 3 the o_2
                                    // latch makes d_7() run only once.
                                    if (O < 3) {
                                        piup.x();
                                        O++;
                                        a(true);
                                        piup.w();
                                        break;
                                    }
                                    if (!o_2) {
                                        o_2 = true;
                                        d_7();
                                    }
                                }

                                break;
                            }
                        case 70:
                            if (a_23()) {
                                b(0, false);
                            }
                            break;
                        case 71:
                            a(null, a_6(75), 4);
                            break;
                        case 72:
                            a(null, a_6(75), 4);
                            break;
                        case 73:
                            a(null, a_6(75), 4);
                            break;
                        case 74:
                            a(null, a_6(75), 4);
                            break;
                        case 75:
                            a(3096349304815727L, true, 16245638);
                            break;
                        case 76:
                            a_29(a_6(44), 3, true);
                            break;
                        case 77:
                            a_29(a_6(45), 3, true);
                            break;
                        case 78:
                            u();
                            break;
                        case 79:
                            a_29(a_6(34), 2, true);
                            break;
                        case 80:
                            a(a_6(79), a_6(77), 2);
                            break;
                        case 81:
                            a_29(null, 4, true);
                            break;
                        case 82:
                            h_7(49, 2);
                            break;
                        case 83:
                            d(a_6(40), 2);
                            break;
                        case 84:
                        case 85:
                            a(null, a_6(75), 4);
                            break;
                        default:
                            break;
                    }

                    f();
                    t_2 = false;
                    // w_2 enables the one-time flag and music handling at the start of later
                    // frames.
                    w_2 = true;
                }

                j_4();
            }

            if (b_9 != null) {
                a(g, 6710886);
                f(g, 0, 0, viewportWidth, viewportHeight);
                // The message area is 20 line heights tall and scrolls up 80 px per step of t,
                // e.g. t=2 gives -160.
                int nbLines = 20;
                int msgHeight = a_11(s) * nbLines;
                a(g, 0, -t * 160 / 2, viewportWidth, msgHeight, b_9, s, s, 6);
            }
            if (a_12 != null) {
                if (a_12.length() > 0) {
                    Graphics tempCurrentGraphics = a_8;
                    a_8 = g;
                    a(8388768L, 0, 0);
                    c(16711680);
                    int mediumTextHeight = a_22(true, true);
                    a(g, 0, 0, c, d_2, a_12, mediumTextHeight, mediumTextHeight, 20);
                    a();
                    a_8 = tempCurrentGraphics;
                } else {
                    a(g, 65280);
                    f(g, 0, 0, viewportWidth, viewportHeight >> 1);
                }
            }
        }
    }

    /** True while the app is suspended. */
    private static boolean i_3() {
        if (R == 2) {
            return true;
        } else {
            return false;
        }
    }

    /** Resumes from the suspended state, optionally restarting the tick timer. */
    private static void e(boolean z) {
        // b_10 is cleared on both resume and suspend.
        b_10 = 0L;
        r();
        // Only a suspended app (R==2) resumes. Any other state only clears b_10 and calls r().
        if (R == 2) {
            R = 1;
            a_25.a_3();
            if (z) {
                AppTHQPiup piup = a_5;
                piup.a_21 = new a();
                // A java.util.TimerTask can only be scheduled once, so each resume creates a new
                // task. a_2 serves as both the first delay and the repeat period.
                piup.a_20.schedule(piup.a_21, a_2, a_2);
            }
            if (!d_3) {
                e_3 = false;
            } else {
                // If d_3 is set and e_3 is not yet set, h() runs first. An index that b(h) rejects
                // is dropped, and a kept index goes to e(h). Both flags end cleared and h ends at
                // -1.
                if (!e_3) {
                    h();
                }
                if (h != -1 && !b(h)) {
                    h = -1;
                }
                e_3 = false;
                if (h != -1) {
                    e(h);
                }
                h = -1;
            }
            a(true);
            a_3.a();
        }
    }

    /** Enters the suspended state. */
    private static void z() {
        // While p_2 is set, suspend requests are ignored entirely.
        if (p_2) {
            return;
        }
        if (R == 1) {
            // R is set before the pause so that paints already see the suspended state. The 500 ms
            // sleep does not hold a_6, and an interrupt only shortens it.
            R = 2;
            try {
                Thread.sleep(500L);
            } catch (Exception exception) {
                // ignore
            }
            b_10 = 0L;
            r();
            h();
            a(true);
            a_25.b_3();
            a_3.a();
        }
    }

    /**
     * Same time source as X and the stage timing in case 69.
     */
    static final int b_10() {
        return a_25.a();
    }
}
