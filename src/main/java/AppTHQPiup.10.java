import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class AppTHQPiup extends MIDlet implements Runnable, PlayerListener {
  private static boolean a;
  protected static c a_3;
  private static AppTHQPiup a_5;
  private static Object a_6 = new Object();
  private static Graphics a_8;
  private static int c;
  private static int f;
  private static int g;
  private static int[] c_2 = new int[19];
  private static int h = -1;
  private static final byte[] b_4 = new byte[19];
  private static int i = -1;
  private static byte[] c_4;
  private static int m;
  private static boolean f_3;
  private static boolean g_3;
  private static boolean k_2;
  private static int p;
  private static boolean l_2;
  private static byte[] e_5;
  private static int q;
  private static int r;
  private static boolean m_2;
  private static byte[][] e_6;
  private static long d_7;
  private static short[] a_19;
  private static int[] h_5;
  private static int z;
  private static int A;
  private static String d_8;
  private static boolean n_2;
  private static int B;
  private static int C;
  private static int D;
  private static int E;
  private static int F;
  private static int G;
  private static int H;
  private static int I;
  private static int J;
  private static int K;
  private static Thread[] a_24;
  private static int L;
  private static String[] b_12;
  private static boolean o_2;
  private static boolean p_2;
  private static volatile boolean q_2;
  private static byte[][] j_3;
  private static int[] i_5;
  private static final d a_25;
  private static int S;
  private static int[] j_4;
  private static int[] k_3;
  private static int U;
  private static e a_26;
  private static boolean x_2;
  private static int aa;
  private static int[] l_3;
  private static String e_7;
  private static int ad;
  private static int[][] a_27;
  private static byte[] k_4;
  private static int[] m_3;
  private static int[] n_3;
  private static int[] o_3;
  private static int[] p_3;
  private static int[] q_3;
  private static int[] r_3;
  private static int[] s_3;
  private static int[] t_3;
  private static int[] u_3;
  private static int[] v_3;
  private static int ai;
  private static int aj;
  private static int[] w_3;
  private static int[] x_3;
  private static int am;
  private static int an;
  private static int[] C_2;
  private static int[] D_2;
  private static int[] E_2;
  private static byte[] l_4;
  private static int[] F_2;
  private static int[] G_2;
  private static int[] J_2;
  private static int[] K_2;
  private static int[] L_2;
  private static int[] M_2;
  private static int[] N_2;
  private static int[] O_2;
  private static int[] P_2;
  private static int[] Q_2;
  private static int[] R_2;
  private static int[] S_2;
  private static int[] T_2;
  private static int[] U_2;
  private static int ao;
  private static int ap;
  private static short[] c_9;
  private static short[] d_9;
  private static short[] e_8;
  private static short[] f_6;
  private static boolean y_3;
  private static Image a_28;
  private static Graphics b_13;
  private static StringBuffer a_30;
  private static boolean A_3;
  private static boolean C_3;
  private static boolean D_3;
  private static boolean E_3;
  private static boolean F_3;
  private static int az;
  private static int[] W_2;
  private static byte[] o_4;
  private static int aA;
  private static int aB;
  private static byte[] p_4;
  private static int aC;
  private static int aD;
  private static boolean G_3;
  private static char[] a_31;
  private static boolean[] c_10;
  private static boolean[] d_10;
  private static boolean J_3;
  private static byte[] t_4;
  private static byte a_32;
  private static int aM;
  private static char[] b_15;
  private static int aN;
  private static int aO;
  private static char[] c_11;
  private static char[] d_11;
  private static boolean L_3;
  private static boolean M_3;
  private static boolean R_3;
  private static int bk;
  private static boolean S_3;
  private static int bs;
  private static boolean X_3;
  private static boolean Y_3;

  // Runs an action code; codes from 86 on pick the first entry of a table whose condition holds.
  private static final boolean l_2(int action) {
    if (action == 0) return false;
    if (action == -3) return true;

    if (action == -2) {
      int idx = i_5[S];
      k_2(k_3[idx]);
    } else if (action == -1) {
      S = 0;
      C();
      e();
    } else if (action == -4) {
      a(l_3[S], true);
    } else if (action >= 86) {

      // The result of table 2 is the first row to try in table 3. The loop stops only at a row
      // whose condition holds, so every chain of rows must end in one that does, such as condition
      // 2.
      int start = b(2, action - 86, 0);
      int packed;
      while (true) {
        // A table 3 row packs the condition code in bits 0-7, the argument for k_3 in bits 8-15
        // and the next action code from bit 16 up.
        packed = b(3, start, 0);
        if (m_2(packed & 0xFF)) break;
        start++;
      }
      k_3(packed >> 8 & 0xFF);
      // The shift is unsigned, so a high action code cannot come out negative. A next action of 0
      // ends the chain.
      l_2(packed >>> 16);
    } else {
      a(action, false);
    }
    return true;
  }

  // Evaluates a condition code; codes above 127 return the negated result.
  private static final boolean m_2(int code) {
    boolean result = true;
    // Only the low 7 bits pick the test. For example, code 130 runs test 2 (true) and returns
    // false.
    switch (code & 127) {
      case 1: result = false; break;
      case 2: result = true; break;
      case 3: result = Y_3; break;
      case 4: result = X_3 && !A_3; break;
      case 5: result = !q_2(G); break;
      case 6: result = (G == 0 && aN > 0); break;
      case 7: result = (G == 0 && aN == 0); break;
      case 8: result = (G != 0 || L_3); break;
      case 9: result = (G == 1 && M_3); break;
      case 10: result = J_3; break;
      case 11: result = e_8(G, H); break;
      case 12: result = M_3; break;
      case 13: result = (aA < aB); break;
      case 14: result = (M_3 && k_4()); break;
      case 15: result = (M_3 && !k_4()); break;
      case 16: result = C_3; break;
      case 17: result = n_2; break;
      case 18: result = G == 0; break;
      case 19: result = (G == 0 && L_3); break;
      case 20:
        result = aC >= aD;
        if (result) {
          // All 12 counters in p_4 must reach their table 10 minimum, on top of aC >= aD.
          for (int i = 0; i < 12; ++i) {
            if (p_4[i] < (byte)b(10, i, 0)) {
              result = false;
              break;
            }
          }
        }
        break;
      case 21: result = true; break;
      case 22: result = i_5[S] == 0; break;
      case 23: result = true; break;
      case 24: result = q_2 && o_2; break;
      case 25: result = true; break;
      case 26: result = D_3; break;
      case 27: result = A_3; break;
      case 28: result = H == 12; break;
      case 29: result = true; break;
      case 30: result = z > 1; break;
      case 31: result = e_6() != A; break;
      default: break;
    }
    if (code > 127) {
      return !result;
    }
    return result;
  }

  private static void A() {
    if (a_26 != null) {
      int newValue = a_26.a_3();
      if (aa != newValue) {
        m_3(j_4[0]);
        m_3(j_4[5]);
        // -128 means no item. The lists are then rebuilt from the conditions instead.
        if (newValue != -128) {
          aa = newValue;
          l_3(newValue);
        } else {
          aa = -128;
          d_7();
        }
        a(true);
      }
    }
  }

  // Rebuilds the item lists when an item's condition no longer matches its presence.
  static final void d_7() {
    if (x_2) return;
    byte[] bits = j_3[S];
    boolean rebuild = false;
    // The 7 bytes of bits cover 56 slots, numbered byte*8+bit. For example, byte 2 bit 3 is slot
    // 19.
    for (int i = 0; i < 7; ++i) {
      byte b = bits[i];
      int slot = i << 3;
      for (int bit = 0; bit < 8; ++bit) {
        if ((b & (1 << bit)) != 0) {
          if (m_2(p(slot) & 0xFF)) {
            if (!n_2(slot)) {
              rebuild = true;
              // This break leaves only the bit loop. The check after the loop leaves the byte
              // loop.
              break;
            }
          } else if (n_2(slot)) {
            rebuild = true;
            break;
          }
        }
        ++slot;
      }
      if (rebuild) break;
    }
    // Nothing is rebuilt unless at least one item differs, so calling this every frame is cheap
    // when nothing changed.
    if (!rebuild) return;
    C();
    B();
    a(true);
  }

  private static final int p(int index) {
    // The key packs S in the low 16 bits and the slot above them. For example, S=3 and slot 5 give
    // 0x50003.
    int key = S | (index << 16);
    int size = a_19[4] & 0xFFFF;
    int pos = -1;
    for (int i = 0; i < size; ++i) {
      if (b(4, i, 0) == key) {
        pos = i;
        break;
      }
    }
    // With no entry the condition code is 0. That falls to the default test, which is true, so the
    // item is always shown.
    if (pos == -1) return 0;
    else return b(4, pos, 1);
  }

  // First pass adds items of type 2, second pass the other items.
  private static final void B() {
    // Type 2 items are appended to k_3 in slot order. Every other type keeps only the last
    // matching slot in j_4.
    boolean pass = true;
    while (true) {
      byte[] bits = j_3[S];
      for (int i = 0; i < 7; ++i) {
        byte b = bits[i];
        int slot = i << 3;
        for (int bit = 0; bit < 8; ++bit) {
          if ((b & (1 << bit)) != 0) {
            boolean flagged = b(1, slot, 0) == 2;
            if (((pass && flagged) || (!pass && !flagged)) && m_2(p(slot) & 0xFF)) {
              l_3(slot);
            }
          }
          ++slot;
        }
      }
      if (!pass) {
        // Setting aa to -128 makes A() treat any value other than -128 from a_26 as a change and
        // add that item.
        aa = -128;
        A();
        return;
      }
      int n;
      // Clamps the stored selection for S so it stays inside the new list. It is only clamped when
      // it is above 0.
      if ((n = i_5[S]) > 0 && n > U - 1) {
        i_5[S] = U - 1;
      }
      pass = false;
    }
  }

  private static void l_3(int item) {
    int type;
    if ((type = b(1, item, 0)) == 2) {
      k_3[U++] = item;
    } else {
      j_4[type] = item;
    }
  }

  private static void m_3(int item) {
    // -128 marks an empty entry, so removing it is a no-op.
    if (item == -128) return;
    int type;
    if ((type = b(1, item, 0)) == 2) {
      for (int i = 0; i < U; ++i) {
        if (k_3[i] == item) {
          // Shifting keeps the order of the remaining items. U counts the live entries.
          System.arraycopy(k_3, i + 1, k_3, i, k_3.length - (i + 1));
          --U;
          return;
        }
      }
    } else {
      j_4[type] = -128;
    }
  }

  private static final boolean n_2(int item) {
    int type;
    if ((type = b(1, item, 0)) == 2) {
      for (int i = 0; i < U; ++i) {
        if (k_3[i] == item) {
          return true;
        }
      }
    } else if (j_4[type] == item) {
      return true;
    }
    return false;
  }

  private static final void C() {
    U = 0;
    for (int i = 0; i < j_4.length; ++i) {
      j_4[i] = -128;
    }
  }

  private static void D() {
    if (e_7 != null) {
      try {
        a_5.platformRequest(e_7);
      } catch (Exception e) {}
    }
  }

  // Always fills the first eight characters.
  private static void a(char[] chars, int unused, char fill) {
    // The middle argument is ignored. chars must hold at least 8 entries.
    for (int i = 0; i < 8; ++i) chars[i] = fill;
  }

  private static int d(int row, int col, int value) {
    // Returns the next column so writes can be chained along a row.
    a_27[row][col++] = value;
    return col;
  }

  // Allocates a free unit slot; returns -1 when none is available.
  private static int a(byte kindByte, int x, int y, int kindValue, int extraA, int extraB, int magnitudeA, int magnitudeB) {
    // Kind 33 is capped at 30 live units. The am counter goes up here and down in n_3.
    if (kindByte == 33 && am >= 30) return -1;

    int free = -1;
    // ai is the lowest slot that can be free. n_3 lowers it on release, so the search skips slots
    // known to be taken. There are 60 slots in all.
    for (int slot = ai; slot < 60; ++slot) {
      if (k_4[slot] == -1) {
        free = slot;
        ai = slot + 1;
        break;
      }
    }
    if (free == -1) return -1;
    k_4[free] = kindByte;
    n_3[free] = x;
    o_3[free] = y;
    p_3[free] = 0;
    q_3[free] = 0;
    r_3[free] = kindValue;
    s_3[free] = 0;
    t_3[free] = 0;
    u_3[free] = b_4(magnitudeA);
    v_3[free] = b_4(magnitudeB);
    m_3[free] = q(free) == -1 ? -1 : bk;
    // w_3 lists active units and x_3 is its inverse: w_3[x_3[u]] == u. The new unit is appended
    // and then moved into x order.
    w_3[aj] = free;
    x_3[free] = aj;
    ++aj;
    o_3(free);
    if (kindByte == 33) {
      ++am;
    }
    return free;
  }

  private static void n_3(int index) {
    if (index < ai) {
      ai = index;
    }
    if (k_4[index] == 33) {
      --am;
    }
    k_4[index] = -1;
    --aj;
    // Closes the gap left by the removed unit and keeps x_3 pointing at each unit's new position.
    int k = x_3[index];
    for (; k < aj; ++k) {
      w_3[k] = w_3[k + 1];
      x_3[w_3[k]] = k;
    }
    w_3[k] = -1;
  }

  private static boolean o_2(int type) {
    return type >= 32;
  }

  // Moves a unit within the active list so that it stays ordered by x.
  private static void o_3(int index) {
    // This is a single-element insertion sort step. It moves left first and only tries moving
    // right when the unit did not move left.
    int pos = x_3[index];
    int key = n_3[w_3[pos]];
    int id = w_3[pos];
    int p = pos;
    for (; p > 0 && key < n_3[w_3[p - 1]]; --p) {
      w_3[p] = w_3[p - 1];
      x_3[w_3[p]] = p;
    }
    if (p != pos) {
      w_3[p] = id;
      x_3[id] = p;
      return;
    }
    for (; p < aj - 1 && key > n_3[w_3[p + 1]]; ++p) {
      w_3[p] = w_3[p + 1];
      x_3[w_3[p]] = p;
    }
    if (p != pos) {
      w_3[p] = id;
      x_3[id] = p;
    }
  }

  private static boolean c_9(int index, int other) {
    int limit = D_2[index] + 49152;
    // Kind 2 gets a taller reach on y: 73728 instead of 49152 beyond the radius.
    int limitY = D_2[index] + (k_4[other] == 2 ? 73728 : 49152);
    return b_4(F_2[index] - n_3[other]) < limit && b_4(G_2[index] - o_3[other]) < limitY;
  }

  private static void b_12(int x, int y) {
    a((byte) 32, x, y, a_25.a(), 0, 0, 0, 0);
  }

  // Advances the pseudo-random seed and returns a non-negative value from it.
  private static int h_5() {
    // The seed is advanced before each draw. The mask keeps the result non-negative even when the
    // product overflows.
    an = 0x36728AE2 ^ (an + 138805);
    return (an * 612124363 + 11) & 0x7FFFFFFF;
  }

  private static void E() {
    // Advances the seed exactly as h_5 does, but returns nothing.
    an = 0x36728AE2 ^ (an + 138805);
  }

  private static int q(int index) {
    if (o_2(k_4[index])) {
      switch (k_4[index]) {
        case 32: return 1800;
        case 35: return 500;
        case 33: return t_3[index] == 1 ? 500 : 2500;
      }
    }
    return -1;
  }

  private static void a(int seedBase, int x, int y, boolean flagged) {
    Graphics g = a_8;
    // Reseeding from the position gives the same pattern at the same spot on every frame.
    an = seedBase + (y << 1) + (x << 1);
    for (int n = 3; n > 0; --n) {
      int r1 = h_5() & 0xFF;
      int px = x + d(r1 + (ad << 3), 6);
      // The lift is 4*n. n = 3, 2, 1 gives 12, 8, 4.
      int py = y + (e(r1 + (ad << 3), 6) - (n * 12) / 3);
      int qx = px + d((h_5() & 0xFF) + (ad << 2), 12);
      int frameIdx = ((ad / 4) + ((h_5() >> 3) & 0x7)) % 4;
      if (flagged) {
        // Flagged drawing picks a row of 4 frames by n. For example, n=3 uses frames 12-15.
        a(g, 11, qx, py, frameIdx + (n << 2));
      } else {
        a(g, 17, qx, py, frameIdx);
      }
    }
  }

  private static void b(int unit, int x, int y, boolean flagged) {
    flagged |= false;
    Graphics g = a_8;
    // Reseeding per unit keeps its look stable from frame to frame.
    an = unit * 948914;
    int rnd = (h_5() >> 3) % 3;
    int spriteId = flagged ? 15 : 12;
    int kindVal = r_3[unit];
    int infoVal = s_3[unit];
    int frame;
    if (kindVal == 0) {
      if (!flagged) {
        frame = (ad / 5 + (h_5() & 0x7)) % 2 + (infoVal << 2) + (rnd << 3);
      } else {
        frame = 0;
        E();
        E();
      }
    } else {
      // This parses as ((ad + h_5()) >> 1) & 1, giving frame 0 or 1.
      frame = ad + h_5() >> 1 & 0x1;
      if (!flagged) {
        frame += 2 + (infoVal << 2) + (rnd << 3);
      } else {
        ++frame;
      }
    }
    a(g, spriteId, x, y, frame);
  }

  private static void c(int unit, int x, int y, boolean flagged) {
    Graphics g = a_8;
    int spriteId = flagged ? 14 : 13;
    // s_3 packs the height in the low 12 bits and the frame in bits 12-19. For example, 0x3005
    // gives height 5 and frame 3.
    int height = s_3[unit] & 0xFFF;
    int bright = s_3[unit] >> 12 & 0xFF;
    if (flagged) height <<= 1;
    int sprite = spriteId;
    int frame = bright;
    a(g, sprite, x, y - height, frame);
  }

  private static void b(int index, int mass, int radius, int x, int y, int capValue) {
    C_2[index] = mass;
    D_2[index] = radius;
    E_2[index] = capValue;
    l_4[index] = 0;
    F_2[index] = x;
    G_2[index] = y;
    J_2[index] = 0;
    K_2[index] = 0;
    M_2[index] = 0;
  }

  private static void a(int index, int v1, int v2, int v3, int v4, int v5, int v6, int v7, int v8) {
    N_2[index] = v1;
    O_2[index] = v2;
    P_2[index] = v3;
    Q_2[index] = v4;
    R_2[index] = v5;
    S_2[index] = v6;
    T_2[index] = v7;
    U_2[index] = v8;
  }

  private static int r(int value) {
    // Scales by 20861/2^20, about 0.0199. For example, 360 becomes 7.
    return (value * 20861) >> 20;
  }

  private static int e(int index, int offsetX, int offsetY) {
    int scale = r(L_2[index]);
    return F_2[index] + d(scale, offsetX) - e(scale, offsetY);
  }

  private static int f(int index, int offsetX, int offsetY) {
    int scale = r(L_2[index]);
    return G_2[index] + d(scale, offsetY) + e(scale, offsetX);
  }

  private static int h(int index, int y) {
    return J_2[index] - g((y - G_2[index]), M_2[index]);
  }

  private static int i(int index, int x) {
    return K_2[index] + g((x - F_2[index]), M_2[index]);
  }

  // Applies an impulse at the given point, changing linear and angular velocity.
  private static void a(int index, int dxv, int dyv, int pointX, int pointY) {
    long divisor = C_2[index];
    // The 64-bit math and the shift by 8 before dividing avoid overflow and keep fractional
    // precision. C_2 must be non-zero, or the division throws ArithmeticException.
    J_2[index] += (int)(((long) dxv << 8) / divisor);
    K_2[index] += (int)(((long) dyv << 8) / divisor);
    // The spin change is the lever arm crossed with the impulse, divided by C_2.
    M_2[index] += (int)(((((long) dxv * (G_2[index] - pointY)) + ((long) dyv * (pointX - F_2[index]))) >> 8) / divisor);
  }

  private static void F() {
    if (a_28 != null) {
      // The off-screen buffer is kept only while it is 144x180. Otherwise it and its Graphics are
      // recreated.
      if (a_28.getWidth() != 144 || a_28.getHeight() != 180) {
        a_28 = null;
      }
    }
    if (a_28 == null) {
      a_28 = Image.createImage(144, 180);
      b_13 = a_28.getGraphics();
    }
    y_3 = true;
  }

  private static boolean d_8(int x, int y) {
    return x >= 0 && x < ao && y >= 0 && y < ap;
  }

  private static void d(String text) {
    // a_30 is one shared buffer. Each call clears it, so a result must be taken with toString
    // before the next call.
    a_30.setLength(0);
    if (text != null) {
      a_30.append(text);
    }
  }

  private static String a_24(int textId, int shown) {
    String s = String.valueOf(shown);
    d(a_6(textId));
    a(a_30, 0, s);
    return a_30.toString();
  }

  private static boolean a_25(boolean unused) {
    return g_3(6) || f_3(56);
  }

  private static boolean b_13(boolean unused) {
    return g_3(1) || f_3(50);
  }

  private static boolean c_10(boolean unused) {
    return g_3(2) || f_3(52);
  }

  private static boolean d_9(boolean unused) {
    return g_3(5) || f_3(54);
  }

  private static boolean p_2(int code) {
    return m(code) == 8 || code == 53;
  }

  private static void G() {
    int choice;
    // Choice 3 applies only when G is 0 and L_3 is set. Otherwise the parity of H picks 1 or 2.
    if (G == 0 && L_3) {
      choice = 3;
    } else {
      choice = 1 + (H & 1);
    }
    e(choice);
  }

  private static void e(String url) {
    e_7 = url;
    e();
    C_3 = false;
  }

  private static void H() {
    D_3 = true;
    c(!c_2());
    a(false);
  }

  private static void I() {
    S_3 = false;
    R_3 = false;
    E_3 = false;
    t_4[0] = 0;
    t_4[1] = -1;
    a_32 = 0;
    aM = 0;
    L();
    aO = 0;
    K();
  }

  private static void J() {
    F_3 = true;
    az = bk;
    // Empties the message queue. aB is the write index, aA the read index, and condition 13 is
    // true while aA < aB.
    aA = 0;
    aB = 0;
  }

  private static void c_11(int value, int sub) {
    W_2[aB] = value;
    o_4[aB] = (byte) sub;
    aB++;
  }

  private static String d_10() {
    return a_6(W_2[aA]);
  }

  private static void K() {
    if (p_4 == null) p_4 = new byte[12];
    for (int i = 0; i < 12; ++i) p_4[i] = 0;
    G_3 = false;
    if (a_31 == null) a_31 = new char[8];
  }

  private static void p_3(int amount) {
    // The check happens before adding, so aC can pass aD by up to amount-1. The digits written
    // require aC/10 to index into b_15.
    if (aC < aD) {
      aC += amount;
      a_31[1] = b_15[aC / 10];
      a_31[2] = b_15[aC % 10];
    }
  }

  private static int i_5() {
    int sum = 0;
    for (int i = 0; i < 12; ++i) {
      sum += (byte)b(10, i, 0);
    }
    return sum;
  }

  private static String e_7() {
    int sum = 0;
    for (int i = 0; i < 12; ++i) sum += p_4[i];
    d(a_6(164));
    a(a_30, 1, "" + sum);
    a(a_30, 2, "" + i_5());
    a(a_30, 0, "|");
    return a_30.toString();
  }

  private static void d_11(int first, int second) {
    int dxv = F_2[first] - F_2[second];
    int dyv = G_2[first] - G_2[second];
    int limit = D_2[first] + D_2[second];
    // Overlap is tested per axis, as a box. A zero difference sends the first body in the negative
    // direction.
    if (b_4(dxv) <= limit && b_4(dyv) <= limit && l_4()) {
      J_2[first] = dxv > 0 ? 0x10000 : -0x10000;
      K_2[first] = dyv > 0 ? 0x10000 : -0x10000;
    }
  }

  private static void b(int x, int y, int from, int to) {
    int unit;
    if ((unit = a((byte) 33, x + c_4(49151), y + c_4(49151), 0, 0, 0, d.b(), d.b())) != -1) {
      int diff = (from - to) + 1;
      p_3[unit] = 5000 * e_5(diff);
      q_3[unit] = 5000 * f(diff);
    }
  }

  private static String f_6() {
    return a_6(G + 0x37);
  }
}
