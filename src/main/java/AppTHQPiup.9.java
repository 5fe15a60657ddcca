import java.util.Timer;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

/**
 * Nearly all state is static and shared, and a_5 holds the running instance for calls like
 * getAppProperty. Any code that touches these fields after a second construction sees the same
 * values.
 */
public class AppTHQPiup extends MIDlet implements Runnable, PlayerListener {
    private static boolean a;
    protected static c a_3;
    private static AppTHQPiup a_5;
    private static Object a_6 = new Object();
    private static int c;
    private static int f;
    private static int g;
    private static int[] b_3 = new int[19];
    private static int[] c_2 = new int[19];
    private static final byte[] b_4 = new byte[19];
    private static boolean c_3 = true;
    private static int j = 3;
    private static String a_12;
    private static byte[] c_4;
    private static int l;
    private static int o;
    private static boolean i_2;
    private static boolean j_2;
    private static boolean k_2;
    private static int p;
    private static boolean l_2;
    private static byte[] e_5;
    private static int r;
    private static boolean m_2;
    private static byte[][] e_6;
    private static byte[][] f_4;
    private static byte[][] g_4;
    private static int s;
    private static long b_10;
    private static long d_7;
    private static byte[] f_5;
    private static byte[] g_5;
    private static byte[] h_3;
    private static int v;
    private static int w;
    private static int x;
    private static byte[][] i_3;
    private static byte[] i_4;
    private Timer a_20;
    private static int z;
    private static String c_8;
    private static int A;
    private static String d_8;
    private static int B;
    private static int C;
    private static short[] b_11;
    private static char a_23;
    private static int F;
    private static int G;
    private static int H;
    private static int I;
    private static int J;
    private static int K;
    private static Thread[] a_24;
    private static int L;
    private static String[] b_12;
    private static int M;
    private static int O;
    private static int P;
    private static int Q;
    private static volatile int R;
    private static boolean p_2;
    private static volatile boolean q_2;
    private static byte[][] j_3;
    private static int[] i_5;
    /**
     * a_25.a() is the counter that V, W and g_5 measure against. a_25.d() is called on every state
     * entry before V is re-read.
     */
    private static final d a_25;
    private static int S;
    private static int T;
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
    private static int Y;
    private static int Z;
    private static boolean u_2;
    private static boolean v_2;
    private static boolean w_2;
    private static boolean x_2;
    private static int[] l_3;
    private static int ab;
    private static int ad;
    private static int ae;
    private static int[] q_3;
    private static int[] E_2;
    private static byte[] l_4;
    private static int[] F_2;
    private static int[] G_2;
    private static int ao;
    private static byte[] m_4;
    private static byte[] n_4;
    private static StringBuffer a_30;
    private static boolean A_3;
    private static String f_7;
    private static boolean B_3;
    private static boolean D_3;
    private static boolean E_3;
    private static boolean F_3;
    private static int az;
    private static int aA;
    private static int aB;
    private static byte[] p_4;
    private static int aC;
    private static boolean G_3;
    private static boolean[] d_10;
    private static int aG;
    private static int aH;
    private static int aI;
    private static int aJ;
    private static boolean H_3;
    private static boolean I_3;
    private static boolean J_3;
    private static byte[] t_4;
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
    private static int aW;
    private static int aX;
    private static int aY;
    private static int aZ;
    private static boolean N_3;
    private static int bb;
    private static boolean P_3;
    private static int bj;
    private static int bk;
    private static d b_16;
    private static boolean S_3;
    private static String g_6;
    private static String h_6;
    private static String i_6;

    /**
     * The first argument is the count elapsed since the current state was entered (V is stamped in
     * a(int, boolean)). The second is that state's timeout span. With no timeout, W is 0x7fffffff,
     * so the span is very large.
     */
    private static int g_5() {
        return b(a_25.a() - V, W - V);
    }

    /**
     * -128 marks an unbound slot in j_4. Slot 0 is tried first, then slot 5, and null means
     * neither is bound.
     */
    private static String b_11() {
        int key = j_4[0];
        if (key == -128) {
            key = j_4[5];
        }
        if (key == -128) {
            return null;
        }
        return b_3(key);
    }

    /**
     * Same fallback rule as b_11, using slots 1 and 3.
     */
    private static String c_8() {
        int key = j_4[1];
        if (key == -128) {
            key = j_4[3];
        }
        if (key == -128) {
            return null;
        }
        return b_3(key);
    }

    /**
     * The result only reports that a key was bound. Whatever k_2 returns is discarded.
     */
    private static boolean i_4(int index) {
        int key = j_4[index];
        if (key == -128) {
            return false;
        }
        k_2(key);
        return true;
    }

    /**
     * Stores a per-state value indexed by the current state S. The request flag is raised without
     * the s_2 flag.
     */
    private static void j_2(int value) {
        i_5[S] = value;
        a(false);
    }

    /**
     * Indices at or past U give the same -128 sentinel used by j_4, so callers compare against
     * fixed option codes.
     */
    private static int o(int index) {
        if (U <= index) {
            return -128;
        } else {
            return k_3[index];
        }
    }

    /**
     * r_2 is always set. s_2 only accumulates here and stays true until something else clears it.
     */
    static final void a(boolean flag) {
        r_2 = true;
        s_2 |= flag;
    }

    static final boolean a_23() {
        if (t_2 || i_3()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * State transition. l_3[state] is the back-link to the state to return to, and 0 means none.
     * When flag is false and the target already has a back-link, this is a return: every link from
     * the current state down to the target (or to 0) is cleared. Otherwise the current state is
     * recorded as the target's back-link. When flag is true, the current state's link is dropped,
     * so the new state replaces it without a way back.
     */
    private static final void a(int i, boolean flag) {
        int previous = S;
        if (!flag) {
            if (l_3[i] != 0) {
                // unwind the back-links until the target state is reached
                int next;
                for (int state = previous; state != i && state != 0; state = next) {
                    next = l_3[state];
                    l_3[state] = 0;
                }

            } else {
                l_3[i] = previous;
            }
        } else {
            l_3[previous] = 0;
        }
        // x_2 is true only for the duration of the transition.
        x_2 = true;
        // b(0, S, 0) packs three action codes. Bits 24-31 hold an exit action that runs only if
        // u_2 is not already set. Bits 8-15 hold an exit action that always runs. Bits 16-23 hold
        // the entry action. Both exit actions must run while S is still the old state.
        int exitInfo = b(0, S, 0);
        if (!u_2) {
            k_3(exitInfo >>> 24);
            u_2 = true;
        }
        k_3(exitInfo >> 8 & 0xff);
        // The old dialog is torn down before S changes, so entry code never sees it.
        if (a_26 != null) {
            e.c_2();
        }
        a_26 = null;
        Y = 0;
        Z = 0;
        C();
        v = 0;
        w = 0;
        S = i;
        u_2 = false;
        w_2 = false;
        v_2 = false;
        // Entry action of the new state, run after S and the per-state flags are reset.
        k_3(b(0, S, 0) >> 16 & 0xff);
        int kind;
        // b(0, S, 2) gives the screen kind in its low byte: 1 is a text dialog, 2 is a list of Y
        // items with choice Z. Bits 16-23 hold a text id. 0 means the text is built per state
        // below; otherwise the id is offset by 227.
        if ((kind = b(0, S, 2) & 0xff) == 1) {
            e dialog = a_20();
            a_26 = dialog;
            int textId = b(0, S, 2) >> 16 & 0xff;
            String text;
            if (textId == 0) {
                switch (S) {
                    case 9: // '\t'
                    text = h_6();
                    break;

                    case 11: // '\013'
                    text = a_6(199);
                    break;

                    case 17: // '\021'
                    text = a_6(-1);
                    break;

                    case 24: // '\030'
                    text = a_6(59);
                    break;

                    case 29: // '\035'
                    d(h_6());
                    a_30.append(a_6(210));
                    a(a_30, 0, a_6(I_3 ? 43 : 42));
                    text = a_30.toString();
                    break;

                    case 32: // ' '
                    int best = b(10, bb, 0);
                    d(a_6(205));
                    a(a_30, 0, new StringBuffer().append("").append(aC).toString());
                    a(a_30, 1, new StringBuffer().append("").append(best).toString());
                    if (aC == best) {
                        a_30.append(a_6(206));
                    }
                    if (G_3) {
                        a_30.append(a_6(207));
                    }
                    text = a_30.toString();
                    break;

                    case 39: // '\''
                    text = a_6(N_3 ? 211 : 212);
                    break;

                    case 42: // '*'
                    text = d_10();
                    break;

                    case 43: // '+'
                    text = d_10();
                    break;

                    case 44: // ','
                    text = a_6(195);
                    break;

                    case 48: // '0'
                    text = a_6(52);
                    break;

                    case 49: // '1'
                    text = a_6(4);
                    break;

                    case 51: // '3'
                    text = a_6(51);
                    break;

                    case 52: // '4'
                    text = a_6(4);
                    break;

                    case 55: // '7'
                    switch (I) {
                        case 0: // '\0'
                        String version;
                        if ((version = a_5.getAppProperty("MIDlet-Version")) == null) {
                            version = "Not available";
                        }
                        String name;
                        if ((name = a_5.getAppProperty("MIDlet-Name")) == null) {
                            name = "Not available";
                        }
                        StringBuffer buffer = new StringBuffer(a_6(3));
                        a(buffer, 0, version);
                        a(buffer, 1, name);
                        text = buffer.toString();
                        break;

                        default:
                        text = a_6(47 + I - 1);
                        break;
                    }
                    break;

                    case 61: // '='
                    int messageId = 70 + J;
                    if (A_3) {
                        d(a_6(messageId));
                        a_30.append(a_6(54));
                        text = a_30.toString();
                    } else {
                        text = a_6(messageId);
                    }
                    break;

                    case 82: // 'R'
                    text = a_6(50);
                    break;

                    default:
                    text = null;
                    break;
                }
            } else {
                text = a_6(textId + 227);
            }
            dialog.a(text);
        } else
        if (kind == 2) {
            Y = f_5();
            Z = e_6();
            // The saved choice is clamped into 0..Y-1, and h_3 is told only when the clamp changed
            // it. With Y of 0 the clamp gives -1.
            if (Z >= Y) {
                Z = Y - 1;
                h_3(Z);
            }
        }
        B();
        a_25.d();
        V = a_25.a();
        if (m_2(p(53) & 0xff)) {
            int timeout;
            // The timeout is the top 16 bits. For example, V=1000 and a timeout of 3000 give
            // W=4000. Zero means W=0x7fffffff, which is no deadline.
            if ((timeout = b(0, S, 1) >>> 16) > 0) {
                W = V + timeout;
            } else {
                W = 0x7fffffff;
            }
        }
        x_2 = false;
        // s_2 is raised only when the state actually changed.
        a(previous != i);
    }

    private static final boolean j_3(int i) {
        if (j_4[i] != -128) {
            i_4(i);
            r();
            return true;
        } else {
            return false;
        }
    }

    private static boolean j_4() {
        // T is a key queued by actions, and -1 means nothing is pending.
        if (T != -1) {
            return k_2(T);
        } else {
            return false;
        }
    }

    private static boolean k_2(int i) {
        // T is cleared first so the action run below can queue a new key.
        T = -1;
        if (Y > 0) {
            int previousChoice = Z;
            // Only these list states move the choice with the key. Z stays in 0..Y-1.
            switch (S) {
                default:
                break;

                case 60: // '<'
                case 23: // '\027'
                case 83: // 'S'
                case 36: // '$'
                Z = a(Z, Y, true);
                break;
            }

            if (Z != previousChoice) {
                a(false);
                h_3(Z);
            }
        }
        // An open dialog consumes its own key before the state table is consulted.
        if (a_26 != null && a_26.a_3() == i) {
            a_26.a();
            A();
            return true;
        }
        int previousState = S;
        int action;
        // p(i) packs a gate code in the low byte, the action in bits 8-15, and a further code in
        // bits 16 and up.
        if (!m_2((action = p(i)) & 0xff)) {
            return false;
        }
        k_3(action >> 8 & 0xff);
        // If the action switched state, the further code is skipped and false is returned.
        return previousState == S && l_2(action >> 16);
    }

    private static final void k_3(int i) {
        switch (i) {
            default:
            break;

            case 1: // '\001'
            p_2 = true;
            break;

            case 2: // '\002'
            p_2 = false;
            break;

            case 3: // '\003'
            g_8(l, 1);
            break;

            case 4: // '\004'
            e(g_6);
            break;

            case 5: // '\005'
            E_3 = true;
            O();
            F();
            F();
            String cheats;
            // Both flags need the property to be present and equal to "TRUE" after trimming. The
            // match is case-sensitive, and a missing property gives false.
            P_3 = (cheats = a_5.getAppProperty("Enable-Cheats")) != null && "TRUE".equals(cheats.trim());
            String demo;
            A_3 = (demo = a_5.getAppProperty("Demo-Mode")) != null && "TRUE".equals(demo.trim());
            f_7 = a_5.getAppProperty("Demo-Mode-Game-Url");
            B_3 = true;
            X();
            Y();
            t_4 = new byte[2];
            M();
            K();
            aV = 0;
            break;

            case 6: // '\006'
            e(i_6);
            break;

            case 7: // '\007'
            g_8(2073, 0);
            break;

            case 8: // '\b'
            g_8(2057, 512);
            break;

            case 9: // '\t'
            g_8(16440, 1024);
            break;

            case 10: // '\n'
            L();
            H = 0;
            I_3 = H_3 = e_6() == 1;
            break;

            case 11: // '\013'
            H = aV;
            break;

            case 12: // '\f'
            f(a_6(G == 0 ? 57 : 58));
            break;

            case 13: // '\r'
            f(a_6(60 + e_6()));
            break;

            case 14: // '\016'
            L();
            break;

            case 15: // '\017'
            S_3 = true;
            g_8(0x88 | l_5() | k_5() | 0x20, 57);
            break;

            case 16: // '\020'
            g_8(16504, 0);
            break;

            case 17: // '\021'
            f(a_24(i_5[S] == 0 ? 209 : 208, aN));
            break;

            case 18: // '\022'
            J_3 = false;
            break;

            case 19: // '\023'
            J_3 = true;
            L();
            break;

            case 20: // '\024'
            e(0);
            f(g_6());
            break;

            case 21: // '\025'
            S_3 = true;
            g_8(0x88 | l_5() | k_5() | 0x20, 56);
            break;

            case 22: // '\026'
            bk = 0;
            bj = 1;
            if (b_16 == null) {
                b_16 = new d(a_25);
            }
            b_16.a_3();
            G();
            break;

            case 23: // '\027'
            b_16.b_3();
            bj = 2;
            break;

            case 24: // '\030'
            b_16.a_3();
            bj = 1;
            G();
            b_10 = 0L;
            r();
            break;

            case 25: // '\031'
            if (bj != 0) {
                b_16.c();
                bj = 0;
            }
            break;

            case 26: // '\032'
            K_3 = false;
            if (M_3) {
                int level = H;
                if (G == 0) {
                    if (L_3) {
                        M();
                        aP = 2500;
                        // r_2 gets the 2500 base before the aY share is added. For example, aY=160
                        // gives 160>>4 = 10, adds 750, and makes aP 3250.
                        r_2(2500 * 100);
                        aP += 75 * (aY >> 4);
                        aN += aP;
                    } else {
                        // Levels 0..11 advance, and finishing level 11 leaves H at 12.
                        if (level + 1 < 12) {
                            e_9(0, level + 1);
                            aV++;
                            f_7(0, level);
                            H = aV;
                        } else {
                            H = 12;
                        }
                        if (level == 0) {
                            q_3(1);
                        }
                        e_9(1, level);
                        int bonus = 0;
                        // Shift binds after the multiply: the bonus is 40000 with H_3 set, else
                        // 20000. aQ=600000 costs 18000, so aP is 22000 or 2000. Any aQ above
                        // 600000 gives nothing.
                        if (aQ <= 600000) {
                            bonus = 20000 * (H_3 ? 8 : 4) >> 2;
                            aP = bonus - aQ * 30 / 1000;
                            aN += aP;
                        } else {
                            aP = 0;
                        }
                        // The top total is kept only once the last level is done.
                        if (H == 12 && aO < aN) {
                            aO = aN;
                        }
                        a(d_11, 8, b_15[0]);
                        a(bonus * 100, d_11);
                    }
                } else if (aC > p_4[level]) {
                    p_4[level] = (byte) aC;
                    G_3 = true;
                } else {
                    G_3 = false;
                }
            }
            break;

            case 27: // '\033'
            aA++;
            // F_3 stays true while aA is below aB-1.
            if (aA >= aB - 1) {
                F_3 = false;
            } else {
                F_3 = true;
                a(true);
            }
            break;

            case 28: // '\034'
            a(true);
            break;

            case 29: // '\035'
            g();
            break;

            case 30: // '\036'
            K_3 = false;
            break;

            case 31: // '\037'
            K_3 = true;
            d_7();
            break;

            case 32: // ' '
            a(d_11, 8, b_15[0]);
            a(c_11, 8, b_15[0]);
            r_2(aP * 100);
            aY = 0;
            aQ = 0;
            d_7();
            break;

            case 33: // '!'
            break;

            case 34: // '"'
            // Each tick adds 60. Once F_3 is set and bk passes az, key 57 is queued and the rest
            // of the tick is skipped.
            bk += 60;
            boolean timeUp = false;
            if (F_3 && bk > az) {
                T = 57;
                timeUp = true;
            }
            if (!timeUp) {
                if (G == 0 && L_3) {
                    if (aY > 0) {
                        // aY drops only on odd Q.
                        if ((Q & 1) == 1) {
                            aY -= H_3 ? 10 : 8;
                        }
                        if (E_2[1] != -819200) {
                            E_2[1] = -819200;
                        }
                    } else {
                        if (E_2[1] < 0) {
                            // An arithmetic shift of a negative value stops at -1, so this branch
                            // keeps running every tick. b_12 then fires on every 16th ad count.
                            E_2[1] = E_2[1] >> 1;
                            if ((ad & 0xf) == 15) {
                                b_12(F_2[1], G_2[1]);
                            }
                        }
                        if ((l_4[0] & 1) == 1) {
                            S();
                        }
                    }
                } else {
                    if (G == 0) {
                        b(60, c_11);
                    }
                    if (aZ <= 0 && (aZ <= 0) && (l_4[0] & 1) == 1) {
                        S();
                    }
                }
                ad++;
                Q();
                Q();
                // walk the visible tiles from right to left, one tile being 49152 in fixed point
                int rowStartX = aI * 49152;
                // A row pass lowers cell by aI-aG+1, so this lands on column aI of the next row.
                // For example, ao=20, aG=2 and aI=5 move cell from 1 to 25 = 20+5.
                int rowSkip = ao + (aI - aG) + 1;
                int tileX = rowStartX;
                int tileY = aH * 49152;
                int cell = aH * ao + aI;
                for (int row = aH; row <= aJ; row++) {
                    for (int column = aI; column >= aG; column--) {
                        if (d_8(column, row)) {
                            byte tile;
                            // Tiles 32..43 pass c_4(20) and tiles 91..102 pass c_4(5). The range
                            // start is handed on as the base.
                            if ((tile = n_4[cell]) >= 32 && tile <= 43 && c_4(20) == 0) {
                                b(tileX, tileY, tile, 32);
                            } else
                            if (tile >= 91 && tile <= 102 && c_4(5) == 0) {
                                b(tileX, tileY, tile, 91);
                            }
                        }
                        tileX -= 0xc000;
                        cell--;
                    }

                    cell += rowSkip;
                    tileX = rowStartX;
                    tileY += 0xc000;
                }

                if (G_2[0] >= ab) {
                    S();
                }
                if (!N_3) {
                    // Each axis must be within 0x18000 (two tiles). The N_3 branch below allows
                    // 0x30000 (four tiles).
                    if ((b_4(F_2[3] - aW) <= 0x18000 && b_4(G_2[3] - aX) <= 0x18000) || (b_4(F_2[2] - aW) <= 0x18000 && b_4(G_2[2] - aX) <= 0x18000)) {
                        R();
                        T = 56;
                    }
                } else if (b_4(F_2[0] - aW) <= 0x30000 && b_4(G_2[0] - aX) <= 0x30000) {
                    R();
                    T = 56;
                }
                P();
            }
            break;

            case 35: // '#'
            e(f_7);
            break;

            case 36: // '$'
            a_5.f_4(A);
            break;

            case 37: // '%'
            int step;
            if ((step = f(a_12())) != 0) {
                g_4(A + step);
                r();
                b_10 = 0L;
                a(true);
            }
            break;

            case 38: // '&'
            i_2(2);
            break;

            case 39: // '\''
            // Only after 200 has elapsed in this state, and only while q_2 is set.
            if (q_2 && g_5() >= 200) {
                T = 59;
            }
            break;

            case 40: // '('
            e(0);
            break;

            case 41: // ')'
            I = 0;
            break;

            case 42: // '*'
            if (g_5() >= 150) {
                int direction;
                if ((direction = e_5(a_12())) == -1) {
                    I--;
                    if (I < 0) {
                        I = 2;
                    }
                    T = 60;
                } else if (direction == 1) {
                    I++;
                    if (I >= 3) {
                        I = 0;
                    }
                    T = 60;
                }
            }
            break;

            case 43: // '+'
            L_3 = false;
            break;

            case 44: // ','
            L_3 = true;
            break;

            case 45: // '-'
            ae = 0;
            T();
            break;

            case 46: // '.'
            g_8(20536, 1);
            break;

            case 47: // '/'
            ae++;
            break;

            case 48: // '0'
            if (m_4()) {
                d_7();
            }
            int direction;
            if ((direction = e_5(a_12())) != 0) {
                if (o(i_5[S]) == 21) {
                    int selection = c() + direction;
                    // The selection wraps within 0..4.
                    if (selection >= 5) {
                        selection = 0;
                    }
                    if (selection < 0) {
                        selection = 4;
                    }
                    d(selection);
                    D_3 = true;
                    T = 61;
                    b_10 = 0L;
                    a(true);
                }
            }
            break;

            case 49: // '1'
            int option = o(i_5[S]);
            if (option == 22) {
                D_3 = true;
                b(!b());
                a(false);
            } else if (option == 21) {
                H();
            } else if (option == 23) {
                D_3 = true;
                // The result is always false when both c_2() and c_3 hold, and true otherwise.
                boolean enabled = !(c_2() && c_3);
                if (enabled != c_3) {
                    // Turning the option on with c() at 0 restores j to its starting value of 3.
                    if (enabled && c() == 0) {
                        j = 3;
                    }
                    c_3 = enabled;
                    i();
                }
                a(false);
            }
            break;

            case 50: // '2'
            c(true);
            break;

            case 51: // '3'
            c(false);
            break;

            case 52: // '4'
            a_5.w();
            break;

            case 53: // '5'
            a_5.x();
            break;

            case 54: // '6'
            if (a(2, ((int []) (null)), true, false)) {
                T = 62;
            }
            break;

            case 55: // '7'
            g();
            break;

            case 56: // '8'
            int flags = 16440;
            if (A_3) {
                // Demo mode adds 0x8001: 0x4038 (16440) becomes 0xc039.
                flags = 0x4038 | 0x8001;
            }
            g_8(flags, 2);
            break;

            case 57: // '9'
            // Collection runs only when g_8 reports true.
            if (g_8(4, 0)) {
                System.gc();
            }
            break;

            case 58: // ':'
            if (g_8(4, 0)) {
                System.gc();
            }
            break;

            case 59: // ';'
            S_3 = true;
            int demoFlags = 16504;
            if (A_3) {
                // 16504 is 0x4078, and demo mode makes it 0xc079.
                demoFlags = 0x4078 | 0x8001;
            }
            g_8(demoFlags, 1);
            break;

            case 60: // '<'
            S_3 = false;
            if (g_8(l, 64)) {
                e(0);
            }
            break;

            case 61: // '='
            G = 0;
            // B_3 is set by action 5, so L() runs here once after start-up.
            if (B_3) {
                L();
                B_3 = false;
            }
            break;

            case 62: // '>'
            L();
            break;

            case 63: // '?'
            H();
            break;

            case 64: // '@'
            g_8(l, 128);
            break;

            case 65: // 'A'
            g_8(l, 0);
            break;

            case 66: // 'B'
            g();
            k_2 = true;
            break;

            case 67: // 'C'
            h_3(A);
            break;

            case 68: // 'D'
            e(0);
            break;
        }
    }
}
