import javax.microedition.lcdui.Graphics;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class AppTHQPiup extends MIDlet implements Runnable, PlayerListener {
    private static boolean a;
    private static int f;
    private static int h = -1;
    private static final byte[] b_4 = new byte[19];
    private static int i = -1;
    private static int n;
    private static boolean f_3;
    private static boolean g_3;
    private static byte[] e_5;
    private static int q;
    private static int r;
    private static long b_10;
    private static int[] h_5;
    private static boolean o_2;
    private static int Q;
    private static final d a_25;
    private static boolean s_2;
    private static int ac;
    private static int ad;
    private static int[][] a_27;
    private static int ag;
    private static int ah;
    private static byte[] k_4;
    private static int[] m_3;
    private static int[] n_3;
    private static int[] o_3;
    private static int[] p_3;
    private static int[] q_3;
    private static int[] r_3;
    private static int[] s_3;
    private static int[] t_3;
    private static int aj;
    private static int an;
    private static int[] C_2;
    private static int[] D_2;
    private static int[] E_2;
    private static byte[] l_4;
    private static int[] F_2;
    private static int[] G_2;
    private static int[] H_2;
    private static int[] I_2;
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
    private static byte[] n_4;
    private static Graphics b_13;
    private static int at;
    private static int au;
    private static int ax;
    private static int aE;
    private static int[] X_2;
    private static boolean[] b_14;
    private static boolean[] c_10;
    private static boolean[] d_10;
    private static int aF;
    private static int aG;
    private static int aH;
    private static int aI;
    private static int aJ;
    private static boolean H_3;
    private static char[] d_11;
    private static int aS;
    private static int aT;
    private static int aU;
    private static int aY;
    private static int aZ;
    private static boolean N_3;
    private static boolean O_3;
    private static int bk;

    /** 每帧更新：刚体碰撞、绳链约束、按键输入与场景对象。 */
    private static void Q() {
        for (int idx = 0; idx < 12; idx++) {
            if (C_2[idx] != 0) {
                int ix = idx;
                // Velocities are stored at 16 times position scale, hence >> 4. The predicted
                // position uses the velocity from before this frame's gravity is added.
                int px = F_2[ix] + (J_2[ix] >> 4);
                int py = G_2[ix] + (K_2[ix] >> 4);
                K_2[ix] += E_2[ix] >> 4;
                if (N_3) {
                    if (b_4(K_2[ix]) > 81920) {
                        K_2[ix] = K_2[ix] > 0 ? 81920 : -81920;
                    }
                    if (b_4(J_2[ix]) > 102400) {
                        J_2[ix] = J_2[ix] > 0 ? 102400 : -102400;
                    }
                } else {
                    if (b_4(K_2[ix]) > 122880) {
                        K_2[ix] = K_2[ix] > 0 ? 122880 : -122880;
                    }
                    if (b_4(J_2[ix]) > 69632) {
                        J_2[ix] = J_2[ix] > 0 ? 69632 : -69632;
                    }
                }
                L_2[ix] += M_2[ix] >> 4;
                int rad = D_2[ix];
                if (ix == 0 && b_4(r(L_2[ix])) > 80) {
                    int clampA;
                    // Worked number: 80 * 12868 >> 8 = 4021.
                    L_2[ix] = (clampA = L_2[ix] > 0 ? 80 : -80) * 12868 >> 8;
                }
                l_4[ix] &= -2;
                l_4[ix] &= -9;
                // Integer division truncates toward zero, so a left edge between -16383 and -1
                // still maps to column 0.
                int colMin = a(0, (px - rad) / 16384);
                int colMax = b(ag, (px + rad) / 16384);
                int rowMin = a(0, (py - rad) / 16384);
                int rowMax;
                if ((rowMax = b(ah, (py + rad) / 16384)) < 0 || N_3 && py < ax >> 1) {
                    K_2[ix] += 16384;
                    // This continue also skips the F_2 and G_2 writes at the end of the loop, so
                    // the body's position does not move this frame and only K_2 changes.
                    if (rowMax < 0) continue;
                    if (rowMin < 0) rowMin = 0;
                }
                int hitSet = 0;
                // The break below assumes each column's entries are stored in ascending segY order
                // and end at the first zero entry. Each packed entry holds segY in the high 16
                // bits and segX in the low 16 bits. At most 8 entries per column and 510 columns
                // are scanned.
                for (; colMin < 510 && colMin <= colMax; colMin++) {
                    for (int k = 0; k < 8; k++) {
                        int seg;
                        int segY = (seg = a_27[colMin][k]) >> 16;
                        int segX = seg & '\uffff';
                        // A segment starting exactly one row below rowMax sets the contact bit
                        // before the break, so a body resting on a surface still counts as
                        // touching it.
                        if (segY - 1 == rowMax) l_4[ix] |= 1;
                        if (seg == 0 || segY > rowMax) break;
                        if (segX > rowMin) {
                            l_4[ix] |= 4;
                            int sy4;
                            // ly and lx are the segment's top and bottom edges, at the same
                            // 16384-unit scale as columns. For example, segY = 3 gives ly = 3 <<
                            // 14 = 49152.
                            int ly = (sy4 = segY << 2) << 12;
                            int sx4;
                            int lx = (sx4 = segX << 2) << 12;
                            if (py - rad < ly) {
                                // Vertical penetration, measured from last frame's y and weighted
                                // by 3, is compared with the distances to the column's side edges.
                                // If it is larger, the body lands on top. Otherwise it is pushed
                                // out sideways.
                                int t1 = (ly - (py - (K_2[ix] >> 4))) * 3;
                                int t2 = (colMin << 14) - px;
                                int t3 = px - (colMin + 1 << 14);
                                if (t1 > a(t2, t3) - (rad >> 1)) {
                                    py = ly - rad;
                                    if (K_2[ix] > 0) K_2[ix] = 0;
                                } else if (b_4(rowMax - segY) > 1 || ix != 3 && ix != 2) {
                                    if (t2 > t3) {
                                        px = (colMin << 14) - rad;
                                        if (J_2[ix] > 0) J_2[ix] = 0;
                                    } else {
                                        l_4[ix] |= 8;
                                        px = (colMin + 1 << 14) + rad;
                                        if (J_2[ix] < 0) J_2[ix] = 0;
                                    }
                                }
                            } else if (py + rad > lx) {
                                int t1 = py - lx;
                                int t2 = (colMin << 14) - px;
                                int t3 = px - (colMin + 1 << 14);
                                if (t1 > a(t2, t3) - (rad >> 1)) {
                                    py = lx + rad;
                                    if (K_2[ix] < 0) K_2[ix] = 0;
                                } else if (t2 > t3) {
                                    px = (colMin << 14) - rad;
                                    if (J_2[ix] > 0) J_2[ix] = 0;
                                } else {
                                    px = (colMin + 1 << 14) + rad;
                                    if (J_2[ix] < 0) J_2[ix] = 0;
                                }
                            } else {
                                // If a body overlaps the segment's full height, a second hit in
                                // the same frame restores the last free position from H_2/I_2. A
                                // first hit pushes the body out on the side it came from.
                                if (hitSet != 0) {
                                    px = H_2[ix];
                                    py = I_2[ix];
                                } else if (F_2[ix] <= px) px = (colMin << 14) - rad;
                                else px = (colMin + 1 << 14) + rad;
                                hitSet = 1;
                                l_4[ix] |= 8;
                                J_2[ix] = 0;
                            }
                            // A body straddling the top edge is grounded and loses 256 of
                            // horizontal speed toward zero.
                            if (py - rad < ly && py + rad >= ly) {
                                l_4[ix] |= 1;
                                if (J_2[ix] < 0) J_2[ix] = b(J_2[ix] + 256, 0);
                                else J_2[ix] = a(J_2[ix] - 256, 0);
                            }
                        }
                    }
                }
                // H_2/I_2 keep the last position that had no side hit while the body was moving
                // horizontally. The restore above depends on this.
                if (hitSet == 0 && J_2[ix] != 0) {
                    H_2[ix] = F_2[ix];
                    I_2[ix] = G_2[ix];
                }
                // x is committed only while the body lies inside 0..ac. Otherwise x stays where it
                // was and horizontal speed is zeroed. y is always committed.
                if (px - rad > 0 && px + rad < ac) F_2[ix] = px;
                else J_2[ix] = 0;
                G_2[ix] = py;
            }
        }
        for (int idx = 0; idx < 6; idx++) {
            if (N_2[idx] != 0) {
                int ix = idx;
                int bodyA = P_2[ix];
                int bodyB = Q_2[ix];
                int startX = e(bodyA, R_2[ix], S_2[ix]);
                int startY = f(bodyA, R_2[ix], S_2[ix]);
                int endX = e(bodyB, T_2[ix], U_2[ix]);
                int endY = f(bodyB, T_2[ix], U_2[ix]);
                int dx = endX - startX;
                int dy = endY - startY;
                int spare = 0;
                int len;
                // Springs only pull. They act when stretched beyond their rest length N_2, and the
                // same impulse is applied with opposite sign to both ends. Products are taken in
                // long so the squares cannot overflow int.
                if ((len = n((int) ((long) dx * dx + (long) dy * dy >> 12))) > N_2[ix]) {
                    int force = (int) ((long) (len - N_2[ix]) * O_2[ix]);
                    int fx = (int) ((long) dx * force / len);
                    int fy = (int) ((long) dy * force / len);
                    int impulseX = fx + (h(bodyB, endY) - h(bodyA, startY) << 8);
                    int impulseY = fy + (i(bodyB, endX) - i(bodyA, startX) << 8);
                    a(bodyA, impulseX, impulseY, startX, startY);
                    a(bodyB, -impulseX, -impulseY, endX, endY);
                }
            }
        }
        int mask = 1;
        int bitsNow = 0;
        if (b_13(true)) bitsNow = 1;
        if (a_25(true)) bitsNow |= 4;
        if (c_10(true)) bitsNow |= 8;
        if (d_9(true)) bitsNow |= 2;
        int keys = bitsNow;
        if (!N_3) {
            // In the air, both bodies 2 and 3 get a fixed push while body 0 gets a counter-push.
            // On the ground, only the grounded ones speed up, capped at 36864.
            if ((keys & 2) != 0) {
                O_3 = true;
                if (((l_4[2] | l_4[3]) & 1) == 0) {
                    J_2[2] += 2304;
                    J_2[3] += 2304;
                    J_2[0] -= 768;
                } else {
                    if ((l_4[2] & 1) != 0) J_2[2] = b(J_2[2] + 4096, 36864);
                    if ((l_4[3] & 1) != 0) J_2[3] = b(J_2[3] + 4096, 36864);
                }
            }
            if ((keys & 8) != 0) {
                O_3 = false;
                if (((l_4[2] | l_4[3]) & 1) == 0) {
                    J_2[2] -= 2304;
                    J_2[3] -= 2304;
                    J_2[0] += 768;
                } else {
                    if ((l_4[2] & 1) != 0) J_2[2] = a(J_2[2] - 4096, -36864);
                    if ((l_4[3] & 1) != 0) J_2[3] = a(J_2[3] - 4096, -36864);
                }
            }
            if ((keys & 4) != 0 && aT > 40) {
                aT = 0;
                int bitIndex = 6;
                b_10 &= ~(1L << 6);
            }
            // For 40 frames after a jump (aU is reset on jump), the slow values apply to the
            // timers and C_2 below.
            int slow = aU < 40 ? 1 : 0;
            if (aT < (slow != 0 ? 70 : 20)) aS = a(aS - 5120, 40960);
            else aS = b(aS + 2048, 143360);
            aT++;
            aU++;
            C_2[2] = slow == 0 && (l_4[2] & 1) == 0 ? 2457600 : 4915200;
            C_2[3] = slow == 0 && (l_4[3] & 1) == 0 ? 2457600 : 4915200;
            C_2[0] = slow != 0 ? 1187840 : 2375680;
            if (aZ > 0) {
                if (aT > 35 && aT < (slow != 0 ? 80 : 38)) E_2[1] -= 158720;
                else if (E_2[1] < -634880) E_2[1] -= E_2[1] >> 3;
            }
            if ((keys & 1) != 0) {
                if ((l_4[2] & 1) != 0) {
                    K_2[2] = -86016;
                    aU = 0;
                }
                if ((l_4[3] & 1) != 0) {
                    K_2[3] = -86016;
                    aU = 0;
                }
            }
            // Spring rest lengths follow aS. For example, aS = 40960 gives 6826 for springs 2 and
            // 3 and 8874 for springs 4 and 5.
            int share = aS / 6;
            N_2[2] = share;
            N_2[3] = share;
            N_2[4] = share + 2048;
            N_2[5] = share + 2048;
            int dx = F_2[3] - F_2[2];
            int dy = G_2[3] - G_2[2];
            int len;
            // If bodies 2 and 3 are closer than 24576, each is pushed apart by half the unit
            // vector. The len > 0 test avoids dividing by zero when they coincide.
            if ((len = n((int) ((long) dx * dx + (long) dy * dy >> 12))) < 24576 && len > 0) {
                int ux = (int) (((long) dx << 12) / len);
                int uy = (int) (((long) dy << 12) / len);
                J_2[3] += ux >> 1;
                K_2[3] += uy >> 1;
                J_2[2] -= ux >> 1;
                K_2[2] -= uy >> 1;
            }
            for (int s = 0; s < aE; s++) {
                int body = s + 7;
                int bodyRef = body;
                int bodyAlt = body;
                int spare1 = 0;
                int spare2 = 0;
                int bodyIdx = body;
                int sx1;
                int sx2;
                int sy1;
                int sy2;
                int onScreen;
                // Once a body has been on screen, d_10 stays set and keeps it updated even after
                // it leaves the screen.
                if ((onScreen = (sx1 = F_2[bodyIdx]) >> 12 < at + 128 && (sx2 = F_2[bodyIdx]) >> 12 > at && (sy1 = G_2[bodyIdx]) >> 12 < au + 160 && (sy2 = G_2[bodyIdx]) >> 12 > au ? 1 : 0) != 0 || d_10[s]) {
                    if (onScreen != 0 && !d_10[s]) d_10[s] = true;
                    if ((l_4[bodyRef] & 8) != 0 && X_2[s] == -15) X_2[s] = ad;
                    else if ((l_4[bodyRef] & 8) != 0) X_2[s] = -15;
                    if ((l_4[bodyRef] & 1) != 0 && !c_10[s]) {
                        int dir = ad - X_2[s] - 15 >= 0 ? 1 : -1;
                        J_2[bodyRef] += dir * (F_2[2] - F_2[bodyRef]) > 0 ? 2560 : -2560;
                        if (b_4(J_2[bodyRef]) > 40960) J_2[bodyRef] = (J_2[bodyRef] < 0 ? -1 : 1) * 40960;
                    }
                    int dirA = J_2[bodyRef] < 0 ? 0 : 1;
                    int dirB = F_2[2] - F_2[bodyRef] < 0 ? 0 : 1;
                    int absDx2;
                    int absDy2;
                    int absDy2b;
                    int absDx3;
                    int absDy3;
                    int absDy3b;
                    if ((l_4[bodyRef] & 1) != 0 && dirB == dirA && ad > aF && !c_10[s] && !b_14[s] && (G_2[2] - G_2[bodyRef] < 0 && (absDx2 = b_4(F_2[2] - F_2[bodyRef])) >> 12 < 0 && (absDy2 = b_4(G_2[2] - G_2[bodyRef])) >> 12 < 0 && (absDy2b = b_4(G_2[2] - G_2[bodyRef])) >> 12 > 0 || G_2[3] - G_2[bodyRef] < 0 && (absDx3 = b_4(F_2[3] - F_2[bodyRef])) >> 12 < 0 && (absDy3 = b_4(G_2[3] - G_2[bodyRef])) >> 12 < 0 && (absDy3b = b_4(G_2[3] - G_2[bodyRef])) >> 12 > 0)) {
                        K_2[bodyRef] -= 61440;
                        b_14[s] = true;
                        aF = ad + 40;
                    }
                    d_11(2, bodyRef);
                    d_11(3, bodyRef);
                }
            }
        } else {
            if (aZ > 0 && (!g_3(8) && !f_3(53) ? 0 : 1) != 0) C_2[0] -= 819200;
            else C_2[0] += 819200;
            C_2[0] = a(C_2[0], 2048000, 12288000);
            J_2[1] -= J_2[1] >> 10;
            J_2[0] -= J_2[0] >> 10;
            if (J_2[1] < 30720) J_2[1] += 30720;
        }
        if (G_2[1] >= 0 && aZ > 0) {
            // Body 1's tile and its four neighbours are checked, and only while its y is
            // non-negative.
            int ty = G_2[1] / 49152;
            int tx = F_2[1] / 49152;
            l_4[1] &= -3;
            f_8(tx, ty);
            f_8(tx - 1, ty);
            f_8(tx + 1, ty);
            f_8(tx, ty + 1);
            f_8(tx, ty - 1);
        }
        if (N_3) s_2(0);
        else {
            s_2(3);
            s_2(2);
        }
        // Tiles are 49152 = 12 << 12 units, so at/12 converts a >> 12 coordinate into a tile
        // index, with a 5-tile margin on each side.
        aG = at / 12 - 5;
        aH = au / 12 - 5;
        aI = aG + 12 - 1 + 5;
        aJ = aH + 15 - 1 + 5;
        int alive = 0;
        // Up to 60 object slots exist, and -1 in k_4 marks an empty one.
        for (int k = 0; k < 60; k++) {
            byte kind;
            if ((kind = k_4[k]) != -1) {
                if (o_2(kind)) {
                    int life;
                    int frac;
                    // frac is elapsed time scaled to 0..1024, where 1024 means expired. For
                    // example, life 200 and elapsed 100 give 512. A life of -1 never expires.
                    if ((frac = (life = q(k)) == -1 ? 0 : (bk - m_3[k] << 10) / life) > 1024) frac = 1024;
                    if (frac == 1024) {
                        n_3(k);
                        continue;
                    }
                }
                alive++;
                int before = n_3[k];
                switch (k_4[k]) {
                    case 2:
                        if (N_3) {
                            if (!c_9(0, k) && !c_9(1, k)) break;
                            if ((aY += 1600) >= 1600) aY = 1600;
                            n_3(k);
                            // Returning here ends the whole update, so later objects are skipped
                            // for this frame after a pickup.
                            return;
                        }
                        if (!c_9(3, k) && !c_9(2, k)) break;
                        if (aZ <= 0) E_2[1] = -634880;
                        // aZ never exceeds 2 when H_3 is set, or 3 otherwise.
                        if (++aZ > (H_3 ? 2 : 3)) aZ = H_3 ? 2 : 3;
                        n_3(k);
                        return;
                    case 4:
                        if (!N_3 && (c_9(2, k) || c_9(3, k))) {
                            p_3(1);
                            n_3(k);
                            return;
                        }
                        break;
                    case 17:
                    case 18: {
                        int seed;
                        an = seed = k * 948914;
                        int phase = s_3[k];
                        int isSide = 0 | (k_4[k] == 17 ? 1 : 0);
                        int anchor = r_3[k];
                        int dist;
                        int rel = ((dist = n_3[k]) >> 12) - at;
                        // anchor 0 means not yet triggered. A trigger on a frame where ad is 0
                        // therefore stays untriggered.
                        if (anchor == 0 && (isSide == 0 && rel > 52 && rel < 76 || isSide != 0 && rel < 116 && rel > 24)) {
                            anchor = ad;
                            r_3[k] = anchor;
                        }
                        if (anchor == 0) {
                            int blink = ad + (h_5() & 511) >> 6 & 1;
                            s_3[k] = blink;
                            break;
                        }
                        int seed2;
                        an = seed2 = anchor + k;
                        int angleParam = h_5() & 63;
                        if (isSide == 0) angleParam += 16 + (phase << 7);
                        else angleParam += 256;
                        int step = ((h_5() & 63) + 150) * 12 >> 10;
                        int stepDx = d(angleParam, step);
                        int stepDy = e(angleParam, step);
                        int[] xs = n_3;
                        int oldX = xs[k];
                        int moveX = stepDx;
                        xs[k] = oldX + (stepDx << 12);
                        int[] ys = o_3;
                        int oldY = ys[k];
                        int moveY = stepDy;
                        ys[k] = oldY - (stepDy << 12);
                        if (ad - m_3[k] > 10) n_3(k);
                        break;
                    }
                    case 21: {
                        int obj = k;
                        int baseX;
                        if ((baseX = r_3[obj]) - at >= -128 && baseX - at <= 128) {
                            int seed;
                            an = seed = obj + (baseX << 1);
                            int newX = baseX;
                            int frame = -1;
                            int cycle;
                            // Only cycles 1..1023 of the 1500-step loop move the object. Each 300
                            // steps advance 12, and the first 200 of those steps are spent
                            // walking. For example, cycle 650 gives stepPhase 50, x = base + 24 +
                            // 3 and frame 4.
                            if ((cycle = ((bk >> 5) + (h_5() & 1023) << 10) / 150 % 1500) != 0 && cycle < 1024) {
                                int stepPhase = cycle % 300;
                                newX = baseX + cycle / 300 * 12;
                                if (stepPhase < 200) {
                                    frame = cycle / 15 % 4 + 1;
                                    newX += stepPhase * 12 / 200;
                                } else {
                                    frame = 2;
                                    newX += 12;
                                }
                                if (cycle < 30 || cycle > 990) frame = 0;
                            }
                            int[] xs = n_3;
                            int finalX = newX;
                            xs[obj] = newX << 12;
                            s_3[obj] = frame;
                        }
                        break;
                    }
                    case 23:
                    case 24: {
                        int obj = k;
                        int baseX = r_3[obj];
                        int baseY = o_3[obj];
                        if (baseX - at >= -256 && baseX - at <= 256) {
                            int seed;
                            an = seed = obj + (baseY << 1) + (baseX << 1);
                            int cycle = ((bk >> 2) + (h_5() & 1023)) % 2048;
                            int startX = baseX + (h_5() >> 2) % 12;
                            startX += 24;
                            int spare = 0;
                            int origin = startX;
                            int lowBits = 0;
                            int dir = -1;
                            int frameBase = 0;
                            // The upper half of the 2048 cycle walks the other way, starting 48 to
                            // the left, and uses frames from 5 upward.
                            if (cycle > 1024) {
                                origin -= 48;
                                dir = 1;
                                cycle -= 1024;
                                frameBase = 5;
                            }
                            int stepPhase = cycle % 256;
                            int stepX = origin + dir * (cycle / 256 * 12);
                            int frame;
                            int newX;
                            if (stepPhase < 128) {
                                frame = (stepPhase << 2) / 128;
                                newX = stepX + dir * (stepPhase * 12 / 156);
                                lowBits = 0 + e(stepPhase << 1, 3);
                            } else {
                                frame = 0;
                                newX = stepX + dir * 12;
                            }
                            int frameIdx = frame + frameBase;
                            int[] xs = n_3;
                            int finalX = newX;
                            xs[obj] = newX << 12;
                            // s_3 packs lowBits below bit 12 and the frame index from bit 12 up.
                            s_3[obj] = lowBits | frameIdx << 12;
                        }
                        break;
                    }
                    case 33: {
                        int obj = k;
                        int cx = n_3[obj] / 49152;
                        int cy;
                        // The tile lookup stays inside n_4's bounds and inside the visible window.
                        // Objects outside it are removed.
                        if ((cy = o_3[obj] / 49152) < ap && cx < ao && cy >= 0 && cx >= 0 && cx >= aG && cy >= aH && cx <= aI && cy <= aJ) {
                            byte tile = n_4[cy * ao + cx];
                            byte tileA = tile;
                            byte tileB = tile;
                            int base;
                            if ((base = tile >= 32 && tileB <= 43 ? 32 : tileB >= 91 && tileB <= 102 ? 91 : -1) != -1) {
                                int ch = tileA - base + 1;
                                int target = obj;
                                int scale = 1000;
                                // Diagonal tiles scale each component by 707/1000 instead of
                                // 1000/1000. The drag term is velocity squared over 70000,
                                // opposite in sign to the velocity. For example, p_3 = 7000 gives
                                // 700.
                                if (e_5(ch) != 0 && f(ch) != 0) scale = 707;
                                r_3[target] = scale * e_5(ch) + (p_3[target] > 0 ? -1 : 1) * p_3[target] * p_3[target] / 70000;
                                s_3[target] = scale * f(ch) + (q_3[target] > 0 ? -1 : 1) * q_3[target] * q_3[target] / 70000;
                                t_3[obj] = 0;
                            } else t_3[obj] = 1;
                            p_3[obj] += r_3[obj];
                            q_3[obj] += s_3[obj];
                            n_3[obj] += p_3[obj];
                            o_3[obj] += q_3[obj];
                            break;
                        }
                        n_3(obj);
                        break;
                    }
                    default:
                        break;
                }
                // o_3 runs only when x changed and the slot is still occupied.
                if (k_4[k] != -1 && before != n_3[k]) o_3(k);
                // Processing stops once aj live objects have been handled.
                if (alive >= aj) return;
            }
        }
    }
}
