// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves: only what
// the game calls, so that it runs in MicroEmulator.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {
    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void setARGBColor(int argb) {
                // Alpha is dropped, so drawing stays opaque, unlike Nokia's setARGBColor, which
                // can draw translucent.
                g.setColor(argb & 0xFFFFFF);
            }
        };
    }
}
