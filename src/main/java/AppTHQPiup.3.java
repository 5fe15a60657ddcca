import java.io.DataInputStream;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class AppTHQPiup extends MIDlet implements Runnable, PlayerListener
{
	private static boolean a;
	// time budget in milliseconds for one loading step
	static int a_2 = 60;
	private static AppTHQPiup a_5;
	private static byte[] a_7;
	private static Graphics a_8;
	private static int c;
	private static int f;
	private static int[] a_9 = new int[72];
	private static int g;
	private static Object[] a_10 = new Object[19];
	private static int[] c_2 = new int[19];
	private static int h = -1;
	private static boolean b_5 = true;
	private static boolean c_3 = true;
	private static int i = -1;
	private static int j = 3;
	private static int k = 3;
	private static String[] a_11 = new String[252];
	private static int[] e_4 = new int[129];
	// [0] = number of items to load, [1] = number of items loaded
	private static int[] f_2;
	private static byte[] c_4;
	private static DataInputStream a_13;
	private static int l;
	private static int n;
	private static int o;
	private static int[] g_2;
	private static boolean f_3;
	private static boolean g_3;
	private static boolean h_2;
	private static boolean i_2;
	private static long a_14;
	private static boolean j_2;
	private static boolean k_2;
	private static byte[][] a_15;
	private static byte[][] b_7;
	private static byte[][] c_5;
	private static Image[] a_16;
	private static byte[] d_5;
	private static int p;
	private static boolean l_2;
	private static byte[] e_5;
	private static int q;
	private static int r;
	private static boolean m_2;
	private static byte[][] e_6;
	private static short[][] b_8;
	private static byte[][] f_4;
	private static Font[] a_18;
	private static int s;
	private static int x;
	private static int y;
	private static byte[][] h_4;
	private static byte[] i_4;
	private static int[] h_5;
	private a a_21;
	private static int z;
	private static byte[] n_4;
	private static int bs;
	private static int bt;
	private static int bu;

	private static final boolean a(int key, int[] ids, boolean flag, boolean flag1) {
        long now = d.a_2();
        if(!j_2) {
            // first call: read the database chunks this mode needs
            a_14 = now;
            int mode = key;
            int count = key == 0?x:y;
            int base = mode == 0?0:x;
            String path = mode == 0?"/db":"/dbgame";
            boolean isOpen = false;
            int offset = 4;
            for(int chunk = 0; chunk < count; chunk++) {
                int needed = 0;
                if(i_4[chunk] == 0 || a_8(i_4[chunk], mode)) {
                    needed = 1;
                }
                if(h_4[base + chunk] == null && needed != 0) {
                    // The file is opened only when a chunk is missing. The offset, which starts at
                    // 4, is first moved over all chunks before this one.
                    if(!isOpen) {
                        a_7(path);
                        int skipped = 0;
                        isOpen = true;
                        for(; skipped < chunk; skipped++) {
                            offset += b(c_4, offset) + 2;
                        }
                    }
                    int len = b(c_4, offset);
                    byte[] chunkData = new byte[len];
                    System.arraycopy(c_4, offset + 2, chunkData, 0, len);
                    h_4[base + chunk] = chunkData;
                } else if(needed == 0) {
                    h_4[base + chunk] = null;
                }
                // Once the file is open, the offset moves past every chunk, read or not, so each
                // chunk starts where the previous one ends. Before that, the skip loop above
                // catches up in one go.
                if(isOpen) {
                    offset += b(c_4, offset) + 2;
                }
            }
            int keyCopy = key;
            int added = 0;
            int mask;
            if((mask = bu & 0xffffff) != 0) {
                bt |= mask;
                added += d_5(mask);
            }
            // Bit 24 is always added to bt, along with whatever low 24 bits are set in bu.
            int bit = 16777216;
            bt |= bit;
            int total = added + d_5(bit);
            // When there is nothing to load, this stage is already done and the counters are left
            // untouched.
            if((i_2 = total == 0) == false) {
                f_2[0] = total;
                f_2[1] = 0;
            }
            j_2 = true;
            return false;
        }
        if(!k_2 && key == l) {
            // same mode: check whether the requested ids are the ones of the last call
            int[] previous = g_2;
            int[] requested = ids;
            boolean differs;
            if(previous == null && requested == null) {
                differs = false;
            } else if(previous != null && requested != null && previous.length == requested.length) {
                differs = false;
                for(int idx = previous.length - 1; idx >= 0; idx--) {
                    if(previous[idx] != requested[idx]) {
                        differs = true;
                        break;
                    }
                }
            } else {
                differs = true;
            }
            if(!differs) {
                // Completion is reported only once all four stages are done and at least 1000 ms
                // have passed since the chunks were read. Clearing j_2 makes the next call start
                // over from the chunk reads.
                if(f_3 && g_3 && h_2 && i_2) {
                    if(now - a_14 < 1000L) {
                        return false;
                    }
                    j_2 = false;
                    return true;
                }
                int frameLimit = a_2;
                boolean step;
                // Stages run in this fixed order until all are done or the a_2 budget is spent,
                // and one stage always runs. Images must finish first: that stage closes a_13 and
                // sets it to null, which lets the audio stage open "/audio" on the same field and
                // reset n.
                do {
                    if(!g_3) {
                        g_3 = f_2();
                        step = true;
                    } else if(!h_2) {
                        if(a_13 == null) {
                            Class cls = a_5.getClass();
                            String path = "/audio";
                            a_13 = new DataInputStream(cls.getResourceAsStream(path));
                            o = 0;
                            n = 0;
                        }
                        h_2 = d();
                        step = true;
                    } else if(!f_3) {
                        l();
                        f_3 = e_4();
                        step = true;
                    } else if(!i_2) {
                        i_2 = a_5.n_4();
                        step = true;
                    } else {
                        step = false;
                    }
                } while(step && (d.a_2() - now < frameLimit));
                return false;
            }
        }
        k_2 = false;
        l = key;
        // A copy of ids is kept, so the next call compares against this snapshot even if the
        // caller later changes its array.
        if(ids != null) {
            if(g_2 == null || g_2.length != ids.length) {
                g_2 = new int[ids.length];
            }
            System.arraycopy(ids, 0, g_2, 0, ids.length);
        } else {
            g_2 = null;
        }
        // A finished previous plan resets the progress counters. Otherwise the new counts are
        // added to the ones still running.
        if(i_2) {
            f_2[0] = 0;
            f_2[1] = 0;
        }
        int count = 0;
        for(int img = 0; img < p; img++) {
            d_5[img] = 0;
        }
        // mark every image used by a sprite that is needed in this mode
        for(int sprite = 0; sprite < 71; sprite++) {
            int spriteId = sprite;
            int used;
            if(a_15[sprite] != null) {
                int group = b(6, spriteId, 0);
                if(!a_8(group, l)) {
                    used = 0;
                    if(g_2 != null) {
                        for(int idx = g_2.length - 1; idx >= 0; idx--) {
                            if(g_2[idx] == spriteId) {
                                used = 1;
                                break;
                            }
                        }
                    }
                } else {
                    used = 1;
                }
            } else {
                used = 0;
            }
            if(used != 0) {
                int parts = k(sprite);
                for(int part = 0; part < parts; part++) {
                    int img = f(sprite, part);
                    d_5[img] = 1;
                }
            }
        }
        // Images no sprite needs are dropped. Only needed images that are not yet loaded are
        // counted, so loaded ones are kept and not read again.
        for(int img = 0; img < p; img++) {
            if(d_5[img] == 0) {
                a_16[img] = null;
            } else if(a_16[img] == null) {
                count++;
            }
        }
        n = 0;
        l_2 = true;
        int count1 = count;
        g_3 = count == 0;
        int count2 = count1;
        // This starts at one, so h_2 is always false after this plan and the audio stage runs at
        // least once.
        int pending = 1;
        // A needed group takes its object from a later group whose c_2 entry points to it. A group
        // that is not needed is released together with every later group pointing to it.
        for(int group = 0; group < 19; group++) {
            if(c_3(group)) {
                for(int other = group + 1; other < 19; other++) {
                    if(c_2[other] == group && a_10[other] != null) {
                        a_10[group] = a_10[other];
                        break;
                    }
                }
                if(a_10[group] == null) {
                    pending++;
                }
            } else {
                a_10[group] = null;
                for(int other = group + 1; other < 19; other++) {
                    if(c_2[other] == group) {
                        a_10[other] = null;
                    }
                }
            }
        }
        int pending1 = pending;
        h_2 = pending == 0;
        int remaining;
        f_3 = (remaining = d_4()) == 0;
        f_2[0] += count2 + pending1 + remaining;
        return false;
	}
	
	private static void a(Graphics graphics, int id, int posX, int posY) {
        a(graphics, id, posX, posY, 0);
    }

    private static void a(Graphics graphics, int id, int posX, int posY, int time) {
        byte[] bs = a_15[id];
        int frameOffset = time;
        int baseY = posY;
        int baseX = posX;
        byte[] data = bs;
        int index = id;
        Graphics graphics1 = graphics;
        int drawX = baseX + a_15(a_15[index], 4);
        int drawY = baseY + a_15(a_15[index], 6);
        int tileW = h(index);
        int tileH = i(index);
        byte flagsByte = data[2];
        int partCount = g(index);
        byte delayByte;
        int delay;
        // high bit set: delay is given in steps of ten
        if(((delayByte = data[3]) & -128) != 0)
            delay = (delayByte & 0x7f) * 10;
        else
            delay = delayByte & 0x7f;
        int tile = frameOffset;
        byte transform = 0;
        if(partCount > 0) {
            // Example: delay byte 0x85 gives 5 * 10 = 50, so time 120 with 3 parts gives 120 / 50
            // % 3 = 2, which is the part at 14 + 2 * 7 = 28. Each part is 7 bytes: tile at +0,
            // transform at +2, and x and y offsets at +3 and +5.
            int part = 14 + frameOffset / delay % partCount * 7;
            transform = data[part + 2];
            drawX = drawX + a_15(data, part + 3);
            drawY = drawY + a_15(data, part + 5);
            tile = a_15(data, part + 0);
        }
        int useTile = 1;
        Image image = null;
        int reserved0 = 0;
        int reserved1 = 0;
        // Here the record holds at most one tile id. The single image is then drawn as a sheet of
        // tileW by tileH cells, unless the tile size is zero or the whole image fits one cell in
        // either orientation.
        if(data.length <= 14 + partCount * 7 + 2 + 3) {
            image = a_9(index, 0);
            int width = image.getWidth();
            int height = image.getHeight();
            if(tileW == 0 || tileH == 0 || width <= tileW && height <= tileH || height <= tileW && width <= tileH)
                useTile = 0;
        } else {
            useTile = 0;
        }
        // The anchor bits RIGHT (8), HCENTER (1), BOTTOM (32) and VCENTER (2) are applied by hand
        // because the cell is drawn with TOP | LEFT (20).
        if(useTile != 0) {
            if((flagsByte & 8) > 0)
                drawX -= tileW;
            else if((flagsByte & 1) > 0)
                drawX -= tileW >> 1;
            if((flagsByte & 0x20) > 0)
                drawY -= tileH;
            else if((flagsByte & 2) > 0)
                drawY -= tileH >> 1;
            byte transform1 = transform;
            int tile1 = tile;
            Image sheetImage = image;
            int tileH1 = tileH;
            int tileW1 = tileW;
            int y1 = drawY;
            int x1 = drawX;
            Graphics graphics2 = graphics1;
            int sheetWidth = a(tileW1, sheetImage.getWidth());
            int height = sheetImage.getHeight();
            // Example: 16-pixel cells and a width of 64 from a give 4 columns, so tile 6 is cut
            // from x = 32 in row 1. The y position wraps at the sheet height.
            int columns = sheetWidth / tileW1;
            a(graphics2, sheetImage, tile1 % columns * tileW1, tile1 / columns * tileH1 % height, tileW1, tileH1, transform1, x1, y1, 20);
        } else {
            Image image1 = a_9(index, tile);
            if(transform == 0)
                graphics1.drawImage(image1, drawX, drawY, flagsByte);
            else {
                byte transform1 = transform;
                byte anchor = flagsByte;
                int y1 = drawY;
                int x1 = drawX;
                Image image2 = image1;
                Graphics graphics2 = graphics1;
                a(graphics1, image2, 0, 0, image2.getWidth(), image2.getHeight(), transform1, x1, y1, anchor);
            }
        }
    }
	
	private static int g(int id) {
		return b(a_15[id], 12);
	}
	
	private static int h(int id) {
		return b(a_15[id], 8);
	}

	private static int i(int id) {
		return b(a_15[id], 10);
	}
	
	private static Image a_9(int id, int tile) {
		int idx = f(id, tile);
		return a_16[idx];
	}

	private static void o() {
		try {
            Class cls = a_5.getClass();
            String path = "/outfits";
            DataInputStream in = new DataInputStream(cls.getResourceAsStream(path));
            in.skipBytes(3);
            b_7 = new byte[p = in.readUnsignedShort()][];
            d_5 = new byte[p];
            a_16 = new Image[p];
            // Bytes 2-4 of each header come from the file. Bytes 0-1 are filled below from the
            // sprite that uses the image.
            for(int img = 0; img < p; img++) {
                byte[] header = new byte[5];
                a(in, header, 2, 3);
                b_7[img] = header;
            }
            int spriteCount = in.readUnsignedShort();
            in.readByte();
            for(int sprite = 0; sprite < spriteCount; sprite++) {
                byte[] head = new byte[12];
                a(in, head, 0, 12);
                int partCount = in.readUnsignedShort();
                byte[] parts = new byte[partCount * 7];
                a(in, parts, 0, partCount * 7);
                int tileCount;
                byte[] tiles = new byte[(tileCount = in.readUnsignedShort()) << 1];
                a(in, tiles, 0, tileCount << 1);
                // layout: 12 byte head, part count, parts, tile count, tile image ids
                byte[] record = new byte[14 + partCount * 7 + 2 + (tileCount << 1)];
                a_15[sprite] = record;
                System.arraycopy(head, 0, record, 0, 12);
                int count = partCount;
                record[12] = (byte) (count >> 8);
                record[13] = (byte) count;
                System.arraycopy(parts, 0, record, 14, partCount * 7);
                record[14 + partCount * 7] = (byte) (tileCount >> 8);
                record[14 + partCount * 7 + 1] = (byte) tileCount;
                System.arraycopy(tiles, 0, record, 14 + partCount * 7 + 2, tileCount << 1);
                int tileTotal = k(sprite);
                // Every image a sprite uses takes that sprite's first two head bytes as its
                // palette index. A later sprite sharing the image overwrites them.
                for(int tile = 0; tile < tileTotal; tile++) {
                    int img = f(sprite, tile);
                    b_7[img][0] = head[0];
                    b_7[img][1] = head[1];
                }
            }
            int paletteCount;
            c_5 = new byte[paletteCount = in.readUnsignedShort()][];
            for(int pal = 0; pal < paletteCount; pal++) {
                int len;
                byte[] palette = new byte[len = in.readUnsignedShort() * 3];
                a(in, palette, 0, len);
                c_5[pal] = palette;
            }
            in.close();
            return;
        } catch(Exception e1) {
		    return;
        }
	}
	
	private static boolean f_2() {
        boolean isDone;
        // This reads until one image is built or every index has been passed. The stream is closed
        // only after the last index.
        for(isDone = false; n < p && !isDone; isDone = g_2())
            ;
        if(n == p) {
            try {
				a_13.close();
			}catch(Exception e1) {}
			a_13 = null;
			return true;
        }
		return false;
	}
	
	private static boolean g_2() {
		boolean found = false;
        try {
            if(a_13 == null) {
                Class cls = a_5.getClass();
                String path = "/images";
                a_13 = new DataInputStream(cls.getResourceAsStream(path));
                a_13.skipBytes(5);
            }
			int sheet = j(n);
			if(n != 0 && sheet != j(n - 1))
			{
				// a new pixel sheet starts; skip the previous one if it was never read
				m_2 = false;
				// If l_2 is still true, no image of the previous sheet read its pixel block, so
				// its width, height and width * height bytes are skipped to reach this sheet.
				if(l_2)
				{
					q = a_13.readUnsignedShort();
					r = a_13.readUnsignedShort();
					int size = q * r;
					a_13.skipBytes(size);
				}
				l_2 = true;
			}
            boolean shared = b_5(sheet, n);
            // Only images marked as needed and not yet loaded are built. Any other index advances
            // without reading, and a later sheet change skips the unread pixels.
            if(d_5[n] == 1 && a_16[n] == null) {
                l_2 = false;
                Image[] imgs = a_16;
                int slot = n;
                boolean shared1 = shared;
                byte[] header;
                // Header bytes 0-1 hold the palette index, byte 2 the flags, and bytes 3-4 the
                // sheet id.
                int paletteIndex = ((header = b_7[n])[0] & 0xff) << 8 | header[1] & 0xff;
                int flags = header[2] & 0xff;
                // Pixels take one byte each and are read into c_4, which must hold at least q * r
                // bytes. m_2 marks that buffer as holding this sheet.
                if(!shared1) {
                    q = a_13.readUnsignedShort();
                    r = a_13.readUnsignedShort();
                    m_2 = true;
                    e_5 = c_4;
                    a(a_13, e_5, 0, q * r);
                }
                byte[] palette = c_5[paletteIndex];
                byte[] pixels = e_5;
                int width = q;
                int height = r;
                int flags1 = flags;
                byte[] palette1 = palette;
                boolean rotated = a(h_5, pixels, width, height, palette1, null, flags1);
                // When a reports a rotation, width and height are swapped for the RGB image.
                Image image = Image.createRGBImage(h_5, rotated ? height : width, rotated ? width : height, true);
                f_2[1]++;
                imgs[slot] = image;
                found = true;
            }
        }
        catch(Exception e1) {}
        // n advances even when reading fails, so a failing image is skipped rather than retried.
        n++;
        return found;
	}

    // true if an earlier image of the same sheet is loaded, so its pixels are still in the buffer
    private static boolean b_5(int sheet, int index) {
        if(m_2 && index > 0 && sheet == j(index - 1))
          if(a_16[index - 1] != null)
              return true;
          else
              return b_5(sheet, index - 1);
        return false;
    }
	
	private static int j(int img) {
		byte[] header;
		return ((header = b_7[img])[3] & 0xff) << 8 | header[4] & 0xff;
	}
	
	private static int k(int id) {
		byte[] record = a_15[id];
		int offset = 14 + g(id) * 7;
		return (record[offset] & 0xff) << 8 | record[offset + 1] & 0xff;
	}
	
	private static int f(int id, int tile) {
		byte[] record = a_15[id];
		int offset = 14 + g(id) * 7;
		// The tile index wraps modulo the sprite's tile count. Ids follow the count as two-byte
		// big-endian values.
		int pos = offset + 2 + (tile % ((record[offset] & 0xff) << 8 | record[offset + 1] & 0xff) << 1);
		return (record[pos] & 0xff) << 8 | record[pos + 1] & 0xff;
	}
	
	private static void a_10(int id, int color) {
		byte[] info;
		(info = new byte[7])[0] = 0;
		info[1] = 0;
        int color1 = color;
        info[2] = (byte)(color >> 16);
		int color2 = color;
		info[3] = (byte)(color >> 8);
		int color3 = color;
		info[4] = (byte)color;
		info[5] = 0;
		info[6] = 0;
		f_4[id] = info;
		a_18[id] = Font.getFont(0, 0, 0);
	}

	private static int b(int fontId, String text, int x, int y, int anchor) {
        Graphics screen = a_8;
        int anchor1 = anchor;
        int y1 = y;
        int x1 = x;
        String text1 = text;
        Graphics graphics = screen;
        int id = fontId;
        return a(fontId, graphics, text1, 0, text1.length(), x1, y1, anchor1);
    }

    private static int a(int fontId, Graphics graphics, Object text, int start, int length, int x, int y, int anchor) {
        byte mode;
        if((mode = f_4[fontId][0]) == 0) {
            // system font
            int anchor1 = anchor;
            int y1 = y;
            int x1 = x;
            int count = length;
            int from = start;
            Object str = text;
            Graphics graphics1 = graphics;
            int id = fontId;
            if(count == 0)
                return 0;
            byte[] info = f_4[id];
            a(graphics1, (info[2] & 0xff) << 16 | (info[3] & 0xff) << 8 | info[4] & 0xff);
            Font font = a_18[id];
            graphics1.setFont(font);
            // The MIDP text calls do not accept VCENTER, so it is turned into TOP and y is moved
            // up by half of a_11(id).
            if((anchor1 & 2) != 0) {
                int cleared;
                anchor1 = (cleared = anchor1 ^ 2) | 0x10;
                y1 -= a_11(id) / 2;
            }
            int drawY = y1 + info[6];
            boolean isString = str instanceof String;
            byte gap;
            // A nonzero gap draws one char at a time, and the returned width leaves out the gap
            // after the last char. Example: three 6-pixel chars with gap 1 end 21 pixels on, and
            // 20 is returned.
            if((gap = info[5]) != 0) {
                int startX = x1;
                for(; count > 0; count--) {
                    char ch = isString?((String) str).charAt(from):((char[]) str)[from];
                    graphics1.drawChar(ch, x1, drawY, anchor1);
                    x1 += font.charWidth(ch) + gap;
                    from++;
                }
                return x1 - startX - gap;
            }
            if(isString) {
                String s = (String)str;
                graphics1.drawSubstring(s, from, count, x1, drawY, anchor1);
                return font.substringWidth(s, from, count);
            } else {
                char[] cs = (char[])str;
                graphics1.drawChars(cs, from, count, x1, drawY, anchor1);
                return font.charsWidth(cs, from, count);
            }
        }
        if(mode == 1) {
            // bitmap font
            int anchor1 = anchor;
            int y1 = y;
            int x1 = x;
            int count = length;
            int from = start;
            Object str = text;
            Graphics graphics1 = graphics;
            int id = fontId;
            if(count == 0)
                return 0;
            byte[] info = f_4[id];
            boolean isString = str instanceof String;
            int drawY = y1 + info[3];
            int sheet = b(info);
            int overlaySheet = a(info);
            int hasOverlay = info[9] != 0?1:0;
            int lineHeight = l(id);
            int glyphWidth = h(sheet);
            byte overlayOffset = info[6];
            // Bitmap fonts apply anchors by hand. BASELINE (0x40) moves up by lineHeight minus
            // info[4].
            if((anchor1 & 8) > 0)
                x1 -= b(id, str, from, count);
            else if((anchor1 & 1) > 0)
                x1 -= b(id, str, from, count) >> 1;
            if((anchor1 & 0x20) > 0)
                drawY -= lineHeight;
            else if((anchor1 & 2) > 0)
                drawY -= lineHeight >> 1;
            else if((anchor1 & 0x40) > 0)
                drawY -= lineHeight - info[4];
            int startX = x1;
            int kern = 0;
            for(int pos = from; pos < from + count; pos++) {
                // The value from d for the previous char shifts this one. After the last char it
                // is added only when that char's glyph is -1.
                int charX = x1 + kern;
                char ch = isString?((String) str).charAt(pos):((char[]) str)[pos];
                int glyph = b(id, ch);
                kern = d(id, ch);
                if(glyph == -2) {
                    // missing glyph: draw a red box
                    a(graphics1, 0xff0000);
                    f(graphics1, charX, drawY, glyphWidth, lineHeight);
                } else if(glyph != -1) {
                    a(graphics1, sheet, charX, drawY, glyph);
                    if(hasOverlay != 0) {
                        char ch2 = ch;
                        byte table = f_4[id][13];
                        short[] ranges;
                        int range;
                        byte overlayGlyph;
                        // Each range is three shorts: the start char at +0 and the offset into e_6
                        // at +2. A negative range index means there is no overlay glyph.
                        if((overlayGlyph = (range = a((ranges = b_8[table]), ch2)) >= 0?e_6[table][ranges[range * 3 + 2] + ch2 - ranges[range * 3]]:(byte) -1) != -1)
                            a(graphics1, overlaySheet, charX, drawY + overlayOffset, overlayGlyph);
                    }
                }
                x1 = charX + c(id, ch);
                // info[14] is subtracted between chars only, never after the last one.
                if(pos < (from + count - 1))
                    x1 -= f_4[id][14];
                if(glyph == -1 && pos == (from + count - 1))
                    x1 += kern;
            }
            if(count == 0)
                return 0;
            return x1 - startX;
        }
        // Unknown font modes draw nothing and report a width of 0.
        return 0;
    }
}
