// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves: only what
// the game calls, so that it runs in MicroEmulator.
package com.nokia.mid.ui;

public interface DirectGraphics {
    void setARGBColor(int argb);
}
