import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class AppTHQPiup extends MIDlet implements Runnable, PlayerListener {
    private static boolean a;
    private static Graphics a_8;
    private static int c;
    private static int d_2;
    private static int f;
    private static int g;
    private static int h = -1;
    private static final byte[] b_4 = new byte[19];
    private static int i = -1;
    private static int q;
    private static int r;
    private static int s;
    private static int t;
    private static int u;
    private static int v;
    private static int[] h_5;
    private static String d_8;
    private static int E;
    private static int G;
    private static boolean o_2;
    private static int U;
    private static boolean t_2;
    private static int ad;
    private static byte[] j_5;
    private static byte[] k_4;
    private static int[] m_3;
    private static int[] n_3;
    private static int[] o_3;
    private static int[] r_3;
    private static int[] s_3;
    private static int[] u_3;
    private static int[] v_3;
    private static int aj;
    private static int[] w_3;
    private static int[] y_2;
    private static int ak;
    private static int al;
    private static int an;
    private static int[] A_2;
    private static int[] B_2;
    private static int[] D_2;
    private static byte[] l_4;
    private static int[] F_2;
    private static int[] G_2;
    private static int[] J_2;
    private static int[] L_2;
    private static int ao;
    private static int ap;
    private static int aq;
    private static int ar;
    private static int as;
    private static int[] V_2;
    private static byte[] m_4;
    private static short[] c_9;
    private static short[] d_9;
    private static short[] e_8;
    private static short[] f_6;
    private static byte[] n_4;
    private static boolean y_3;
    private static boolean z_3;
    private static Image a_28;
    private static Graphics b_13;
    private static int at;
    private static int au;
    private static int av;
    private static int aw;
    private static int ax;
    private static int ay;
    private static boolean[] a_29;
    private static byte[] q_4;
    private static byte[] r_4;
    private static byte[] s_4;
    private static int aE;
    private static boolean[] b_14;
    private static int aK;
    private static int aL;
    private static boolean H_3;
    private static boolean M_3;
    private static int aZ;
    private static int ba;
    private static boolean N_3;
    private static int bb;
    private static int bk;
    private static int bl;
    private static int bm;
    private static int bn;
    private static int bo;
    private static byte[] v_4;
    private static boolean T_3;
    private static boolean U_3;
    private static boolean V_3;

    /**
     * Draws one frame in stages: refresh the wrapping tile buffer, blit it to the screen, draw the
     * world objects, then draw the off-screen target marker.
     */
    private static void f(boolean present) {
        long backgroundColor = 8388768L;
        a(8388768L, 0, 0);
        int scrollX = AppTHQPiup.at;
        int scrollY = AppTHQPiup.au;
        int viewY = scrollY;
        int viewX = scrollX;
        // Tiles are 12 pixels square. The view covers 12 columns by 15 rows, which exactly fills
        // the 144x180 buffer, one tile more each way than the 128x160 screen. For example, scrollX
        // 30 gives columns 2 through 13.
        int firstCol = scrollX / 12;
        int firstRow = viewY / 12;
        int lastColRaw = firstCol + 12 - 1;
        int lastRowRaw = firstRow + 15 - 1;
        int unusedMarker = -1;
        int lastCol = lastColRaw;
        int lastRow = lastRowRaw;
        int startCol = firstCol;
        int startRow = firstRow;
        Graphics buffer = AppTHQPiup.b_13;
        int rowPixel = startRow * 12;
        b(buffer);
        // Redraw the visible tiles into the wrapping 144x180 tile buffer
        int row = startRow;
        while (row <= lastRow) {
            // The buffer wraps vertically every 180 pixels, so a row's buffer position depends
            // only on its world pixel row and survives scrolling.
            int bufferY = rowPixel % 180;
            // Rows above the map have no cells, so they are filled with a single colour.
            if (row < 0) {
                a(buffer, 15951666);
                f(buffer, 0, bufferY, 144, 12);
            } else {
                // a_29 has one dirty flag per buffer slot, indexed the same way the buffer wraps.
                // For example, row 17 and column 25 use slot 2 * 12 + 1 = 25.
                int dirtyRowBase = row % 15 * 12;
                int colPixel = startCol * 12;
                int col = startCol;
                while (col <= lastCol) {
                    drawTile: {
                        if (!d_8(col, row)) {
                            b(buffer, colPixel % 144, bufferY, 12, 12);
                            a(buffer, 0);
                            f(buffer, colPixel % 144, bufferY, 12, 12);
                        } else {
                            if (!y_3) {
                                int checkRow = row;
                                int checkCol = col;
                                // Tiles that were already in view and are not marked dirty are kept
                                if ((checkRow >= as && checkCol >= ar && checkRow < as + 15 && checkCol < ar + 12 ? 0 : 1) == 0
                                        && !a_29[dirtyRowBase + col % 12]) {
                                    break drawTile;
                                }
                            }
                            int bufferX = colPixel % 144;
                            z_3 = false;
                            b(buffer, bufferX, bufferY, 12, 12);
                            int tileY = bufferY;
                            int tileX = bufferX;
                            int worldY = rowPixel;
                            int worldX = colPixel;
                            int tileRow = row;
                            int tileCol = col;
                            Graphics tileGraphics = buffer;
                            int cell = tileRow * ao + tileCol;
                            byte cellState = n_4[cell];
                            int packedIndex = tileRow * ao + tileCol << 5;
                            // V_2 holds one 32-bit word per cell. The shift left and back right by
                            // 5 returns the cell index as long as the index is below 2^26.
                            int packed = V_2[packedIndex >> 5];
                            int bitPos = 32;
                            int objectIndex = 0;
                            // State 127 skips the background call. For rows other than 0, c
                            // receives the row's top and bottom as fractions of ap in 1/256 units.
                            // For example, with ap 40 and row 10 these are 2304 / 40 = 57 and 2560
                            // / 40 = 64.
                            if (cellState != 127) {
                                a(tileGraphics, tileX, tileY, 12, 12, c(A_2[bb], B_2[bb], tileRow == 0 ? 0 : (tileRow - 1 << 8) / ap),
                                        c(A_2[bb], B_2[bb], (tileRow << 8) / ap));
                            }
                            // Each cell packs four layers; the bit widths are stored as nibbles in 559232
                            int layer = 5;
                            while (--layer > 0) {
                                // Each nibble read here is 8 for every layer, so bitPos steps 32,
                                // 24, 16, 8, 0. Layer 4 takes the top byte of the cell word and
                                // layer 1 the lowest.
                                int bits = 559232 >> (layer << 2) & 0xf;
                                bitPos -= bits;
                                int layerValue;
                                // A layer value of 0 means the layer is empty. Otherwise the frame
                                // is the value minus 1.
                                if ((layerValue = packed >> bitPos & (1 << bits) - 1) > 0) {
                                    int sprite = 54 + bb;
                                    int cellIndex = cell;
                                    int frame = layerValue - 1;
                                    int spriteId = sprite;
                                    int drawY = tileY;
                                    int drawX = tileX;
                                    Graphics layerGraphics = tileGraphics;
                                    // Sprite ids 54 to 65 correspond to bb 0 to 11. For these ids,
                                    // frames below 8 are drawn as a solid 12x12 fill in a per-bb
                                    // colour instead of as a sprite.
                                    if (spriteId >= 54 && spriteId <= 65 && frame < 8) {
                                        switch (frame) {
                                            case -1:
                                                a(layerGraphics, b.d[bb]);
                                                break;
                                            case 0:
                                                a(layerGraphics, b.a[bb]);
                                                break;
                                            case 1:
                                                a(layerGraphics, b.b[bb]);
                                                break;
                                            case 2:
                                                a(layerGraphics, b.c[bb]);
                                                break;
                                            case 3:
                                                a(layerGraphics, b.e[bb]);
                                                break;
                                            case 4:
                                                a(layerGraphics, b.f[bb]);
                                                break;
                                            case 5:
                                                a(layerGraphics, 2040612);
                                                break;
                                            case 6:
                                                a(layerGraphics, b.g[bb]);
                                                break;
                                            case 7:
                                                a(layerGraphics, b.h[bb]);
                                                break;
                                            default:
                                                continue;
                                        }
                                        // Once a solid fill has covered the tile, cells with a
                                        // state below 30 are set to 127. This makes later redraws
                                        // of the cell skip the background call.
                                        if (n_4[cellIndex] < 30) {
                                            n_4[cellIndex] = 127;
                                        }
                                        f(layerGraphics, drawX, drawY, 12, 12);
                                        // The sprite draw below is skipped because the fill
                                        // already covers the whole tile.
                                        continue;
                                    }
                                    a(layerGraphics, spriteId, drawX, drawY, frame);
                                }
                            }
                            int remaining = AppTHQPiup.aq;
                            // Every object is tested against every redrawn tile, so objects
                            // overlapping a refreshed tile are painted back over it. Objects are
                            // kept if b_4 of their offset from the tile centre (worldX + 6, worldY
                            // + 6) is under the per-kind e_8 and f_6 values.
                            while (--remaining >= 0) {
                                byte kind = m_4[objectIndex];
                                short objectX = c_9[objectIndex];
                                short objectY = d_9[objectIndex];
                                if (b_4(objectX - (worldX + 6)) < e_8[kind] && b_4(objectY - (worldY + 6)) < f_6[kind]) {
                                    a(tileGraphics, 40, objectX - worldX + tileX, objectY - worldY + tileY, kind);
                                }
                                objectIndex++;
                            }
                            // The dirty flag is cleared only after the tile and its overlapping
                            // objects have been redrawn.
                            a_29[dirtyRowBase + col % 12] = false;
                        }
                    }
                    col++;
                    colPixel += 12;
                }
            }
            row++;
            rowPixel += 12;
        }
        c(buffer);
        // The view origin is recorded here so the next frame can tell which tiles it may reuse.
        ar = firstCol;
        as = firstRow;
        y_3 = false;
        // Copy the wrapping tile buffer to the screen in up to four pieces
        int offsetX = (scrollX & -scrollX >> 31) % 144;
        int offsetY = scrollY % 180;
        // splitX and splitY are where the buffer's wrap seam lands on the 128x160 screen. With
        // offsetX 40, splitX is 104, so the pieces drawn at x 104 show the buffer's leftmost
        // columns. With offsetX 12, splitX is 132, so no second horizontal piece is needed.
        int splitX = 144 - offsetX;
        int splitY = 180 - offsetY;
        Graphics screen;
        b(screen = AppTHQPiup.a_8);
        int firstWidth = 128 < splitX ? 128 : splitX;
        int firstHeight = 160 < splitY ? 160 : splitY;
        b(screen, 0, 0, firstWidth, firstHeight);
        c(screen, 0, 0, 128, 160);
        // The anchor 20 is Graphics.TOP | Graphics.LEFT. The image is placed at a negative offset
        // so that buffer pixel (offsetX, offsetY) lands at the screen's top-left.
        screen.drawImage(a_28, -offsetX, -offsetY, 20);
        if (splitY < 160) {
            b(screen, 0, splitY, firstWidth, 160 - splitY);
            c(screen, 0, 0, 128, 160);
            screen.drawImage(a_28, -offsetX, splitY, 20);
        }
        if (splitX < 128) {
            b(screen, splitX, 0, 128 - splitX, firstHeight);
            c(screen, 0, 0, 128, 160);
            screen.drawImage(a_28, splitX, -offsetY, 20);
        }
        if (splitX < 128 && splitY < 160) {
            b(screen, splitX, splitY, 128 - splitX, 160 - splitY);
            c(screen, 0, 0, 128, 160);
            screen.drawImage(a_28, splitX, splitY, 20);
        }
        c(screen);
        // From here until the matching translate, drawing uses world pixel coordinates.
        AppTHQPiup.a_8.translate(-AppTHQPiup.at, -AppTHQPiup.au);
        // blinkHidden is 1 on odd values of ad for 4000 units of bk after ba, unless M_3 is set or
        // ba is 0. While it is 1, several t and u calls are skipped.
        int blinkHidden = ba != 0 && ba + 4000 > AppTHQPiup.bk && (ad & 1) == 1 && !M_3 ? 1 : 0;
        // ak is clamped into 0 to aj - 1. When aj is 0, ak ends at 0.
        if (AppTHQPiup.ak > aj) {
            AppTHQPiup.ak = aj - 1;
        }
        if (AppTHQPiup.ak < 0) {
            AppTHQPiup.ak = 0;
        }
        // Collect the objects near the view from the x-sorted object list
        int first = AppTHQPiup.ak;
        int halfWidth;
        int reachX = (halfWidth = c) << 12;
        int halfHeight;
        int reachY = (halfHeight = AppTHQPiup.d_2) << 12;
        // Positions use 12 fractional bits. 98304 is 24 pixels, 24576 is 6 pixels and 196608 is 48
        // pixels.
        int spanX = reachX + 98304;
        int leftBound = av - 98304;
        // w_3 must be sorted by n_3. The start index walks left while earlier objects still lie
        // past leftBound, and only walks right if it did not move left.
        for (; first > 0 && n_3[w_3[first - 1]] > leftBound; first--) {}
        if (first == AppTHQPiup.ak) {
            for (; first < aj && n_3[w_3[first]] < leftBound; first++) {}
        }
        AppTHQPiup.ak = first;
        int visibleCount = 0;
        int limitX = av + spanX;
        for (int sortedIndex = first; sortedIndex < aj; sortedIndex++) {
            int object = w_3[sortedIndex];
            int distanceX;
            // Because the list is sorted, the scan can stop at the first object beyond limitX.
            if ((distanceX = b_4(n_3[object] - av)) > limitX) {
                break;
            }
            int distanceY;
            if ((distanceY = b_4(o_3[object] - aw)) <= reachY + 196608 && (distanceX < reachX + 24576 && distanceY < reachY + 196608)) {
                // y_2 must have room for every object that passes this test, and al records how
                // many did.
                y_2[visibleCount++] = object;
            }
        }
        al = visibleCount;
        if (aZ > 0) {
            t(0);
            if (!N_3) {
                t(1);
            }
            int leftXFixed;
            // The two corners come from the bottom edge of slot 1, offset by half of D_2[1] to the
            // left and right. Lines are drawn from each corner to slot 0.
            int leftX = (leftXFixed = F_2[1] - (D_2[1] >> 1)) >> 12;
            int bottomYFixed;
            int bottomY = (bottomYFixed = G_2[1] + (D_2[1] >> 1)) >> 12;
            int anchorXFixed;
            int anchorX = (anchorXFixed = F_2[0]) >> 12;
            int anchorYFixed;
            int anchorY = (anchorYFixed = G_2[0]) >> 12;
            a(AppTHQPiup.a_8, 0);
            d(AppTHQPiup.a_8, leftX, bottomY, anchorX, anchorY);
            int rightXFixed;
            int rightX = (rightXFixed = F_2[1] + (D_2[1] >> 1)) >> 12;
            d(AppTHQPiup.a_8, rightX, bottomY, anchorX, anchorY);
        }
        if (!N_3 && blinkHidden == 0) {
            t(2);
            t(3);
            t(4);
            t(5);
        }
        int slot1XFixed;
        int slot1X = (slot1XFixed = F_2[1]) >> 12;
        int slot1YFixed;
        int slot1Y = (slot1YFixed = G_2[1]) >> 12;
        int wobble = e(AppTHQPiup.bk >> 2, 10);
        // The second value uses the same call with the phase advanced by 128.
        int wobbleShifted = e((AppTHQPiup.bk >> 2) + 128, 10);
        // When G is 0 and H_3 is set, each piece needs one less aZ to appear. For example, piece 0
        // shows at aZ 2 here but only at aZ 3 otherwise.
        if (G == 0 && H_3) {
            if (aZ == 2) {
                a(AppTHQPiup.a_8, 35, slot1X, slot1Y + (wobbleShifted >> 2), 0);
            }
            if (aZ >= 1) {
                a(AppTHQPiup.a_8, 35, slot1X + (wobble >> 3), slot1Y - (5 - wobble >> 3), 1);
            }
            if (aZ > 0) {
                a(AppTHQPiup.a_8, 35, slot1X + (5 - wobble >> 2), slot1Y, 2);
            }
        } else {
            if (aZ == 3) {
                a(AppTHQPiup.a_8, 35, slot1X, slot1Y + (wobbleShifted >> 2), 0);
            }
            if (aZ >= 2) {
                a(AppTHQPiup.a_8, 35, slot1X + (wobble >> 3), slot1Y - (5 - wobble >> 3), 1);
            }
            if (aZ > 0) {
                a(AppTHQPiup.a_8, 35, slot1X + (5 - wobble >> 2), slot1Y, 2);
            }
        }
        int slot0XFixed;
        int slot0X = (slot0XFixed = F_2[0]) >> 12;
        int slot0YFixed;
        int slot0Y = (slot0YFixed = G_2[0]) >> 12;
        int angle;
        int slot0Frame = b(10, a(0, r(angle = L_2[0]) + 80 >> 4));
        a(AppTHQPiup.a_8, 36, slot0X, slot0Y, slot0Frame);
        if (!N_3) {
            if (blinkHidden == 0) {
                u(3);
                u(2);
            }
            for (int enemy = 0; enemy < aE; enemy++) {
                int slot = enemy + 7;
                int animSlot = enemy + 4;
                // Enemies use object slots from 7 and animation slots from 4. They are culled
                // outside the view with a 12-pixel margin, where 49152 is 12 << 12 and ay and ax
                // are doubled to span the view.
                if (F_2[slot] >= av - 49152 && F_2[slot] <= av + (ay << 1) + 49152 && G_2[slot] >= aw - 49152
                        && G_2[slot] <= aw + (ax << 1) + 49152) {
                    int enemyXFixed;
                    int enemyX = (enemyXFixed = F_2[slot]) >> 12;
                    int enemyYFixed;
                    int enemyY = (enemyYFixed = G_2[slot] + D_2[slot]) >> 12;
                    int frame = 0;
                    // State 3 is held while b_14 is set. State 4 continues after state 3 or 4
                    // while bit 0 of l_4 is clear. Every other case goes back to state 1.
                    if (b_14[enemy]) {
                        v_4[animSlot] = 3;
                    } else if ((l_4[slot] & 1) == 0 && (v_4[animSlot] == 3 || v_4[animSlot] == 4)) {
                        v_4[animSlot] = 4;
                    } else {
                        v_4[animSlot] = 1;
                    }
                    v(animSlot);
                    switch (v_4[animSlot]) {
                        case 1:
                            frame = a(animSlot, q_4, (byte) 4, (byte) 12);
                            break;
                        case 3:
                            frame = a(animSlot, r_4, (byte) 2, (byte) 4);
                            // b_14 is cleared only when T_3 is set after state 3 has been stepped.
                            if (T_3) {
                                b_14[enemy] = false;
                            }
                            break;
                        case 4:
                            frame = a(animSlot, s_4, (byte) 3, (byte) 3);
                            break;
                        default:
                            break;
                    }
                    // A negative J_2 selects the frames numbered 5 higher.
                    if (J_2[slot] < 0) {
                        frame += 5;
                    }
                    a(AppTHQPiup.a_8, 39, enemyX, enemyY, frame);
                }
            }
        }
        int now = AppTHQPiup.bk;
        for (int visibleIndex = 0; visibleIndex < al; visibleIndex++) {
            int object = y_2[visibleIndex];
            byte type;
            if ((type = k_4[object]) != -1) {
                int objectXFixed;
                int objectX = (objectXFixed = n_3[object]) >> 12;
                int objectYFixed;
                int objectY = (objectYFixed = o_3[object]) >> 12;
                if (o_2(type)) {
                    int duration;
                    int progress;
                    // progress is measured in 1/1024 of the duration and capped at 1024. For
                    // example, 300 elapsed out of 600 gives 512. A q result of -1 gives 0.
                    if ((progress = (duration = q(object)) == -1 ? 0 : (now - m_3[object] << 10) / duration) > 1024) {
                        progress = 1024;
                    }
                    int effectProgress = progress;
                    int effectY = objectY;
                    int effectX = objectX;
                    int effectObject = object;
                    Graphics effectGraphics = AppTHQPiup.a_8;
                    switch (k_4[effectObject]) {
                        case 32:
                            {
                                int seedBase = r_3[effectObject];
                                int burstProgress = effectProgress;
                                int burstY = effectY;
                                int burstX = effectX;
                                Graphics burstGraphics = effectGraphics;
                                int seed;
                                // an is set from values fixed per object and position before the
                                // h_5 calls below.
                                an = seed = seedBase + (burstX << 1) + (burstY << 1);
                                // The radius shrinks as aZ falls. aZ 2 gives 15, aZ 1 gives 14 (12
                                // >> 3 is 1) and aZ 0 gives 12.
                                int radius = 15 - ((2 - aZ) * 12 >> 3);
                                for (int spark = 5; spark > 0; spark--) {
                                    int colorIndex = (h_5() >> 3) % 3;
                                    int sparkAge = burstProgress - (h_5() & 0xff);
                                    int direction = h_5() & 0x1ff;
                                    h_5();
                                    int distance = radius - 0;
                                    int sparkX = burstX + d(direction, distance);
                                    int sparkY = burstY + e(direction, distance);
                                    a(burstGraphics, colorIndex == 0 ? 16711680 : colorIndex == 1 ? 16776960 : 255);
                                    int stage;
                                    // A spark is drawn only during its first 128 units of age, as
                                    // stage 0 then stage 1.
                                    if (sparkAge >= 0 && (stage = sparkAge / 64) < 2) {
                                        a(burstGraphics, colorIndex + 8, sparkX, sparkY, stage);
                                    }
                                    for (int trail = 3; trail > 0; trail--) {
                                        int trailAge;
                                        if ((trailAge = sparkAge - (h_5() & 0x3f)) > 0 && trailAge < 256) {
                                            // The trail distance grows from 0 to 11 pixels over
                                            // ages 0 to 255.
                                            int trailDistance = trailAge * 12 / 256;
                                            int trailDirection;
                                            f(burstGraphics, sparkX + e(trailDirection = h_5(), trailDistance),
                                                    sparkY + d(trailDirection, trailDistance), 2, 2);
                                        } else {
                                            E();
                                        }
                                    }
                                }
                                break;
                            }
                        case 33:
                            {
                                int dustProgress = effectProgress;
                                int dustY = effectY;
                                int dustX = effectX;
                                int dustObject = effectObject;
                                Graphics dustGraphics = effectGraphics;
                                int particleCount = 0;
                                // The dust thins out as the effect ends: 3 particles up to 800,
                                // then 2, then 1, then none from 950.
                                if (dustProgress < 800) {
                                    particleCount = 3;
                                } else if (dustProgress < 850) {
                                    particleCount = 2;
                                } else if (dustProgress < 900) {
                                    particleCount = 1;
                                } else if (dustProgress < 950) {
                                    particleCount = 1;
                                } else if (dustProgress <= 1024) {
                                    particleCount = 0;
                                }
                                for (int particle = 0; particle < particleCount; particle++) {
                                    int seedX;
                                    // Shifting by the particle index gives each particle its own
                                    // starting value for an.
                                    an = seedX = u_3[dustObject] << particle;
                                    int spreadX = 12;
                                    int particleX = dustX - 6 + h_5() % 12;
                                    int seedY;
                                    an = seedY = v_3[dustObject] << particle;
                                    int spreadY = 12;
                                    int particleY = dustY - 6 + h_5() % 12;
                                    int shade = b_4((v_3[dustObject] + particle) % 3);
                                    a(dustGraphics, b.i[shade]);
                                    switch (u_3[dustObject] % 3) {
                                        case 0:
                                            f(dustGraphics, particleX, particleY, 1, 1);
                                            break;
                                        case 1:
                                            f(dustGraphics, particleX - 1, particleY - 1, 1, 2);
                                            break;
                                        case 2:
                                            f(dustGraphics, particleX - 1, particleY - 1, 2, 1);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            }
                        case 35:
                            {
                                int puffProgress = effectProgress;
                                int puffY = effectY;
                                int puffX = effectX;
                                Graphics puffGraphics = effectGraphics;
                                // The puff advances one frame per quarter of its progress.
                                a(effectGraphics, 19, puffX, puffY, puffProgress < 250 ? 0 : puffProgress < 500 ? 1 : puffProgress < 750 ? 2 : 3);
                                break;
                            }
                        default:
                            break;
                    }
                } else {
                    // Objects that are not effects have m_3 stamped with ad each time they are
                    // drawn.
                    m_3[object] = ad;
                    int propY = objectY;
                    int propX = objectX;
                    int prop = object;
                    if (k_4[prop] >= 17 && k_4[prop] <= 25) {
                        int itemY = propY;
                        int itemX = propX;
                        int item = prop;
                        byte itemType;
                        switch (itemType = k_4[item]) {
                            case 17:
                                b(item, itemX, itemY, true);
                                break;
                            case 18:
                                b(item, itemX, itemY, false);
                                break;
                            case 19:
                                a(item, itemX, itemY, true);
                                break;
                            case 20:
                                a(item, itemX, itemY, false);
                                break;
                            case 21:
                                {
                                    int frame = s_3[item];
                                    int drawY = itemY;
                                    int drawX = itemX;
                                    Graphics itemGraphics = AppTHQPiup.a_8;
                                    if (frame != -1) {
                                        a(itemGraphics, 16, drawX, drawY, frame);
                                    }
                                    break;
                                }
                            case 22:
                                {
                                    int eyesY = itemY;
                                    int eyesX = itemX;
                                    Graphics eyesGraphics = AppTHQPiup.a_8;
                                    int range = b(160, 128) >> 2;
                                    int eyeSize = a(3, 4);
                                    int eyeGap = a(0, 1);
                                    int maxOffset = (eyeSize >> 1) - 1;
                                    int targetXFixed;
                                    int towardX = ((targetXFixed = F_2[2]) >> 12) - eyesX;
                                    int targetYFixed;
                                    int towardY = ((targetYFixed = G_2[2]) >> 12) - eyesY;
                                    a(eyesGraphics, 16645931);
                                    // Occasionally draw the eyes closed
                                    if ((ad + (eyesX >> 2) + eyesY & 0x7f) == 0) {
                                        f(eyesGraphics, eyesX - eyeSize - 1, eyesY - 1, eyeSize + 2, 1);
                                        f(eyesGraphics, eyesX + eyeGap - 1, eyesY - 1, eyeSize + 2, 1);
                                        break;
                                    }
                                    int lookX = towardX * maxOffset / range;
                                    int lookY = towardY * maxOffset / range;
                                    // The pupil offset follows the target in slot 2 and is kept
                                    // within plus or minus maxOffset.
                                    int pupilX = a(lookX, -maxOffset, maxOffset);
                                    int pupilY = a(lookY, -maxOffset, maxOffset);
                                    f(eyesGraphics, eyesX - eyeSize + 1, eyesY - (eyeSize >> 1), eyeSize - 2, eyeSize);
                                    f(eyesGraphics, eyesX - eyeSize, eyesY - (eyeSize >> 1) + 1, eyeSize, eyeSize - 2);
                                    f(eyesGraphics, eyesX + eyeGap + 1, eyesY - (eyeSize >> 1), eyeSize - 2, eyeSize);
                                    f(eyesGraphics, eyesX + eyeGap, eyesY - (eyeSize >> 1) + 1, eyeSize, eyeSize - 2);
                                    a(eyesGraphics, 4002065);
                                    f(eyesGraphics, eyesX - (eyeSize >> 1) + pupilX - 1, eyesY + pupilY - 1, 2, 2);
                                    f(eyesGraphics, eyesX + eyeGap + (eyeSize >> 1) + pupilX - 1, eyesY + pupilY - 1, 2, 2);
                                    break;
                                }
                            case 23:
                                c(item, itemX, itemY, false);
                                break;
                            case 24:
                                c(item, itemX, itemY, true);
                                break;
                            case 25:
                                {
                                    int flyY = itemY;
                                    int flyBaseX = itemX;
                                    Graphics flyGraphics = AppTHQPiup.a_8;
                                    int seed;
                                    an = seed = 5191 + (flyBaseX << 1) + (flyY << 1);
                                    // phase runs from 0 to 511. The frame rises 0 to 8 and folds
                                    // back, so 9 to 17 map to 8 down to 0. For example, phase 300
                                    // gives 10, which becomes 7.
                                    int phase = (AppTHQPiup.bk >> 3) + h_5() & 0x1ff;
                                    int flyX = flyBaseX + e(phase, 12);
                                    int frame;
                                    if ((frame = phase * 18 / 512) > 8) {
                                        frame = 17 - frame;
                                    }
                                    a(flyGraphics, 18, flyX, flyY + e((AppTHQPiup.bk >> 3) + h_5(), 3), frame);
                                    break;
                                }
                            default:
                                break;
                        }
                    } else {
                        switch (k_4[prop]) {
                            case 0:
                                {
                                    int drawY = propY;
                                    int drawX = propX;
                                    int current = prop;
                                    if (!V_3) {
                                        V_3 = true;
                                    }
                                    int frame = t_2(current);
                                    a(AppTHQPiup.a_8, 24, drawX, drawY, frame);
                                    break;
                                }
                            case 1:
                                {
                                    int drawY = propY;
                                    int drawX = propX;
                                    int current = prop;
                                    if (!U_3) {
                                        U_3 = true;
                                    }
                                    int frame = j_5();
                                    // Three is added to the frame when the midpoint of slots 2 and
                                    // 3 lies to the left of the object.
                                    if ((F_2[2] + F_2[3] >> 1) - n_3[current] < 0) {
                                        frame += 3;
                                    }
                                    a(AppTHQPiup.a_8, 25, drawX, drawY, frame);
                                    break;
                                }
                            case 2:
                            case 3:
                            case 4:
                                {
                                    Graphics propGraphics = AppTHQPiup.a_8;
                                    int drawY = propY;
                                    int drawX = propX;
                                    int current = prop;
                                    Graphics unusedGraphics = propGraphics;
                                    a(propGraphics, 24 + k_4[current], drawX, drawY);
                                    break;
                                }
                            default:
                                break;
                        }
                    }
                }
            }
        }
        // Point at the target cell with a marker on the screen edge when it is out of view
        int targetCol = AppTHQPiup.aK;
        int targetRow = AppTHQPiup.aL;
        int markerCol = targetCol;
        int unusedFlag = 1;
        int markerRow = targetRow;
        // No marker is drawn while the target cell lies strictly inside bn to bo and bl to bm.
        if ((targetCol >= bn + 1 && targetCol <= bo - 1 && markerRow >= bl + 1 && markerRow <= bm - 1 ? 0 : 1) != 0) {
            Graphics markerGraphics = AppTHQPiup.a_8;
            int targetX = markerCol * 12 + 6;
            int targetY = targetRow * 12 + 6;
            // The screen centre is used because the view is 128x160.
            int centerX = AppTHQPiup.at + 64;
            int centerY = AppTHQPiup.au + 80;
            int deltaX = targetX - centerX;
            int deltaY = targetY - centerY;
            int edgeOffsetX;
            if (deltaX > 0) {
                edgeOffsetX = AppTHQPiup.at + 128 - centerX;
            } else {
                edgeOffsetX = AppTHQPiup.at - centerX;
            }
            int edgeOffsetY;
            if (deltaY < 0) {
                edgeOffsetY = AppTHQPiup.au - centerY;
            } else {
                edgeOffsetY = AppTHQPiup.au + 160 - centerY;
            }
            int crossY;
            int markerX;
            int markerY;
            // crossY is where the line from the centre toward the target meets the left or right
            // edge. A zero deltaX with nonzero deltaY gives plus or minus Integer.MAX_VALUE, which
            // forces the top or bottom branch.
            if ((crossY = deltaX != 0 ? centerY + edgeOffsetX * deltaY / deltaX : (deltaY == 0 ? 0 : deltaY < 0 ? -1 : 1) * Integer.MAX_VALUE)
                    >= AppTHQPiup.au && crossY <= AppTHQPiup.au + 160) {
                // The marker is clamped 2 pixels inside the view, leaving 10 at the far side for
                // the 5-pixel box and its shadow.
                markerY = a(crossY - 2, AppTHQPiup.au + 2, AppTHQPiup.au + 160 - 10);
                if (deltaX > 2) {
                    markerX = AppTHQPiup.at + 128 - 10;
                } else {
                    markerX = AppTHQPiup.at + 2;
                }
            } else {
                int crossX;
                markerX = a((crossX = deltaY == 0 ? centerX : centerX + edgeOffsetY * deltaX / deltaY) - 2, AppTHQPiup.at + 2, AppTHQPiup.at + 128 - 10);
                if (deltaY < 2) {
                    markerY = AppTHQPiup.au + 2;
                } else {
                    markerY = AppTHQPiup.au + 160 - 10;
                }
            }
            a(markerGraphics, 0);
            f(markerGraphics, markerX + 1, markerY + 1, 5, 5);
            a(markerGraphics, 16777215);
            f(markerGraphics, markerX, markerY, 5, 5);
        }
        // This undoes the translate made before the world-space drawing.
        AppTHQPiup.a_8.translate(AppTHQPiup.at, AppTHQPiup.au);
        a();
        // The finished frame is presented only when present is true.
        if (present) {
            U();
        }
    }
}
