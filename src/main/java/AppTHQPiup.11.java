import javax.microedition.lcdui.Graphics;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class AppTHQPiup extends MIDlet implements Runnable, PlayerListener
{
    private static boolean a;
    private static Object a_6 = new Object();
    private static Graphics a_8;
    private static int c;
    private static int g;
    private static int i = -1;
    private static byte[] c_4;
    private static byte[][] a_15;
    private static int s;
    private static int G;
    private static int H;
    private static int J;
    private static int L;
    private static String[] b_12;
    private static int M;
    private static int N;
    private static int O;
    private static int P;
    private static volatile boolean q_2;
    private static boolean r_2;
    private static int ab;
    private static int ac;
    private static int ad;
    private static byte[] k_4;
    private static int[] q_3;
    private static int[] E_2;
    private static byte[] l_4;
    private static int[] F_2;
    private static int[] G_2;
    private static int[] J_2;
    private static int[] K_2;
    private static int ao;
    private static int ap;
    private static int aq;
    private static int[] V_2;
    private static byte[] m_4;
    private static short[] c_9;
    private static short[] d_9;
    private static short[] e_8;
    private static short[] f_6;
    private static byte[] n_4;
    private static int at;
    private static int au;
    private static int av;
    private static int aw;
    private static int ax;
    private static int ay;
    private static StringBuffer a_30;
    private static String f_7;
    private static byte[] p_4;
    private static byte[] t_4;
    private static byte a_32;
    private static char[] b_15;
    private static int aN;
    private static int aP;
    private static char[] c_11;
    private static int aQ;
    private static char[] d_11;
    private static int aR;
    private static boolean L_3;
    private static int aV;
    private static int aY;
    private static int aZ;
    private static int ba;
    private static boolean N_3;
    private static int bd;
    private static int be;
    private static int bf;
    private static int bg;
    private static boolean O_3;
    private static int bh;
    private static int bi;
    private static int bk;
    private static int bl;
    private static int bm;
    private static int bn;
    private static int bo;
    private static int bs;
    private static String g_6;

    private static void L()
    {
        q_3(0);
        aV = 0;
        L_3 = true;
        for (int index = 1; index < 12; index++)
        {
            f_7(0, index);
        }

        e_9(0, 0);
        M();
        aN = 0;
        N_3 = true;
        H = 0;
    }

    private static boolean e_8(int index, int value)
    {
        // True when the stored value is at least the given one.
        if (value <= t_4[index])
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private static void e_9(int index, int value)
    {
        // Entry 1 only ever increases; a lower or equal value leaves it unchanged.
        if (index == 1 && value <= t_4[index])
        {
            return;
        }

        t_4[index] = (byte) value;
    }

    private static void f_7(int index, int value)
    {
        // Caps entry 0 below the given value; the index is not used.
        if (t_4[0] >= value)
        {
            t_4[0] = (byte) (value - 1);
        }

    }

    private static boolean q_2(int bit)
    {
        // Each bit of a_32 is a separate flag.
        if ((a_32 & (1 << bit)) != 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private static void q_3(int bit)
    {
        a_32 |= (1 << bit);
    }

    private static boolean k_4()
    {
        // False only while L_3 is set and aY is nonzero.
        if (L_3)
        {
            if (aY == 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return true;
        }
    }

    // Draws a digit counter; the compact form draws a time display with a separator and an optional rolling digit.
    private static void a(int y, char[] text, boolean compact, boolean rolling)
    {
        // The time display is not drawn once ten minutes have passed.
        if (compact && aQ > 600000)
        {
            return;
        }
        else
        {
            b(a_8);
            b(a_8, 0, y, 128, 9);
            int x = compact ? 75 : 78;
            int rollOffset = 0;
            boolean roll = false;
            if (compact && rolling)
            {
                // Rolling starts when the tenths digit passes 4: a tenths digit of 5 gives an
                // offset of 1 pixel, 9 gives 7.
                if ((text[6] - b_15[0]) > 4)
                {
                    rollOffset = (9 * (text[6] - b_15[0] - 4)) / 6;
                    roll = true;
                }
            }

            for (int pos = 5; pos >= (compact ? 2 : 0); --pos)
            {
                int drawY = y;
                int digit = text[pos] - b_15[0];
                if (compact)
                {
                    // The separator is drawn between position 4 and position 3.
                    if (pos == 3)
                    {
                        a(a_8, 32, x, y, 12);
                        x -= 7;
                    }
                }

                if (roll)
                {
                    drawY = y - rollOffset;
                    int next = digit + 1;
                    if (next > 9)
                    {
                        next = 0;
                    }

                    // Only a digit that wraps to 0 lets the roll carry into the next digit to the
                    // left.
                    if (next != 0)
                    {
                        roll = false;
                    }

                    // Tens of seconds wrap at 6 instead of 10.
                    if (pos == 4 && next == 6)
                    {
                        next = 0;
                        roll = true;
                    }

                    a(a_8, 32, x, drawY + 9, next);
                }

                a(a_8, 32, x, drawY, digit);
                x -= 7;
            }

            a(a_8, 14323968);
            if (compact)
            {
                e(a_8, 46, y, 35, 8);
            }
            else
            {
                e(a_8, 42, y, 42, 8);
            }
            c(a_8);
            return;
        }
    }

    private static void M()
    {
        if (d_11 == null)
        {
            d_11 = new char[8];
            c_11 = new char[8];
        }
        a(d_11, 8, b_15[0]);
        a(c_11, 8, b_15[0]);
        aR = 0;
        aP = 0;
        aQ = 0;
    }

    private static void r_2(int amount)
    {
        aR += amount / 100;
        a(amount, d_11);
    }

    // Adds a decimal value digit by digit to an 8-digit character counter.
    private static void a(int amount, char[] text)
    {
        // Each step adds one decimal digit and carries into the next position to the left; a carry
        // past position 0 is dropped.
        int rest = amount;
        int pos = 7;
        while (rest != 0 && pos >= 0)
        {
            int digit = rest % 10;
            int sum = text[pos] - b_15[0] + digit;
            if (sum < 0)
            {
                rest = (rest - 10) / 10;
                text[pos] = b_15[sum + 10];
            }
            else if (sum >= 10)
            {
                // With 25 added to a 9, the sum is 14, so 4 is kept and (25 + 10) / 10 = 3 moves
                // on, 2 plus the carry.
                rest = (rest + 10) / 10;
                text[pos] = b_15[sum % 10];
            }
            else
            {
                text[pos] = b_15[sum];
                rest /= 10;
            }

            --pos;
        }
    }

    // Adds milliseconds to a time counter; position 4 holds tens of seconds and wraps at 6.
    private static void b(int millis, char[] text)
    {
        if (G == 0 && !N_3 && aQ > 600000)
        {
            return;
        }

        // Milliseconds are counted in hundredths, so position 7 gets the hundredths and position 6
        // the tenths.
        aQ += millis;
        int rest = millis / 10;
        int pos = 7;
        while (rest != 0 && pos >= 0)
        {
            int digit = rest % 10;
            int sum = text[pos] - b_15[0] + digit;
            int base = 10;
            if (pos == 4)
            {
                base = 6;
            }

            if (sum < 0)
            {
                rest = (rest - base) / base;
                text[pos] = b_15[base + sum];
            }
            else if (sum >= base)
            {
                rest = (rest + base) / base;
                text[pos] = b_15[sum % base];
            }
            else
            {
                text[pos] = b_15[sum];
                rest /= 10;
            }

            --pos;
        }

        // Past 600000 ms, ten minutes, the counter stops advancing.
        if (aQ > 600000)
        {
            J();
            c_11(203, 0);
        }
    }

    private static int s(int value)
    {
        return a(value / 75000, 0, 4);
    }

    private static String g_6()
    {
        // Values of 12 and above use the last table entry.
        int index = H;
        if (H >= 12)
        {
            index = 11;
        }

        int textId = 162;
        d(a_6(textId));
        a(a_30, 0, new StringBuffer().append("").append(p_4[index]).toString());
        a(a_30, 1, new StringBuffer().append("").append(b(10, index, 0)).toString());
        return a_30.toString();
    }

    // Unpacks the run-length encoded map planes and the channel and key tables.
    private static void N()
    {
        if (V_2 != null)
        {
            int ix = V_2.length;
            while (--ix >= 0)
                V_2[ix] = 0;
        }
        for (int ci = 0; ci < 32; ci++)
        {
            m_4[ci] = 0;
            c_9[ci] = (short) 32767;
            d_9[ci] = (short) 0;
        }

        int dp = 0;
        byte[] data = c_4;
        // The first two bytes give the map width and height in cells, each 0 to 255.
        ao = data[dp++] & 0xFF;
        ap = data[dp++] & 0xFF;
        int total = ao * ap;
        int planeShift = 0;
        for (int plane = 0; plane < 5; plane++)
        {
            int pos = 0;
            int wordIndex = 0;
            while (pos < total)
            {
                int v = (data[dp++] & 0xFF) << planeShift;
                int run = 0;
                int b;
                // Run lengths use 7 bits per byte, high bit set meaning more follow, most
                // significant group first: bytes 0x81 0x05 give a run of 133.
                do
                {
                    b = data[dp++] & 0xFF;
                    run = (run << 7) | (b & 0x7F);
                }
                while ((b & 0x80) != 0);

                for (int k = 0; k < run; k++)
                {
                    // Plane 0 fills one byte per cell; planes 1 to 4 are OR-ed into one int per
                    // cell, since wordIndex grows by 32 and wordIndex >> 5 is the cell index.
                    if (plane == 0)
                    {
                        n_4[pos] = (byte) v;
                    }
                    else
                    {
                        V_2[wordIndex >> 5] |= v;
                        wordIndex += 32;
                    }

                    pos++;
                }

            }

            // 559232 is 0x88880, so the shift stays 0 for planes 0 and 1 and then becomes 8, 16
            // and 24, packing planes 1 to 4 into separate bytes.
            planeShift += (559232 >> (plane << 2)) & 0xF;
        }

        int ci = 0;
        int cn = data[dp++] & 0xFF;
        aq = cn;
        while (--cn >= 0)
        {
            m_4[ci] = data[dp++];
            c_9[ci] = a_15(data, dp);
            dp += 2;
            d_9[ci] = a_15(data, dp);
            dp += 2;
            ci++;
        }

        // The key table is read only on the first load and then kept across later calls.
        if (e_8 == null)
        {
            int kn = data[dp++] & 0xFF;
            e_8 = new short[kn];
            f_6 = new short[kn];
            for (int ki = 0; ki < kn; ki++)
            {
                // Values are big-endian 16-bit.
                e_8[ki] = (short) (((data[dp] & 0xFF) << 8) | (data[dp + 1] & 0xFF));
                dp += 2;
                f_6[ki] = (short) (((data[dp] & 0xFF) << 8) | (data[dp + 1] & 0xFF));
                dp += 2;
            }
        }
    }

    private static boolean l_4()
    {
        // Within 4000 of the previous accepted call the request is refused; ba of 0 means no call
        // has been accepted yet.
        if (ba != 0 && ba + 4000 >= bk)
        {
            return false;
        }

        if (aZ > 0)
        {
            b_12(F_2[1], G_2[1]);
        }

        if (--aZ <= 0)
        {
            E_2[1] = 39680;
        }

        ba = bk;
        return true;
    }

    private static void O()
    {
        // Positions are 12-bit fixed point, and 64 and 80 are half of the 128 and 160 pixel
        // extents used by P.
        bd = ac - (64 << 12);
        be = 64 << 12;
        bg = ab - (80 << 12);
        bf = 80 << 12;
        P();
    }

    // Moves the camera toward its target, easing once the first frames are past.
    private static void P()
    {
        if (!N_3)
        {
            int lead = 1500;
            int screenX = a(F_2[0] >> 12, at, at + 128);
            if (screenX > at + 128 - 24)
            {
                // Inside the 24-pixel edge margin the lead drops by 50 per pixel: 10 pixels in
                // gives 1000.
                lead = 1500 - 50 * (screenX - at - 128 + 24);
            }
            else if (screenX < at + 24)
            {
                lead = 1500 - 50 * (at - screenX + 24);
            }

            int shift = 30000;
            if (!O_3)
            {
                shift = -30000;
            }

            bh = a(F_2[2] + ((lead * J_2[2]) >> 10) + shift, be, bd) - ay;
            bi = a((G_2[2] + ((G_2[3] - G_2[2]) >> 1) + G_2[0] - 49152) >> 1, bf, bg) - ax;
        }
        else
        {
            bh = a(F_2[0] + J_2[0], be, bd) - ay;
            bi = a(((G_2[0] + G_2[1]) >> 1) + K_2[0], bf, bg) - ax;
        }

        // The first frames snap straight to the target so the camera does not sweep in from the
        // origin.
        if (ad <= 1)
        {
            av = bh;
            aw = bi;
        }
        else
        {
            // Later frames close 40/128 of the gap horizontally and 30/128 vertically.
            av -= ((av - bh) * 40) >> 7;
            aw -= ((aw - bi) * 30) >> 7;
        }

        at = av >> 12;
        au = aw >> 12;
        // Pixel positions are turned into cell indices of 12 pixels.
        bl = au / 12;
        bm = g(bl, au, 160);
        bn = at / 12;
        bo = g(bn, at, 128);
    }
}
