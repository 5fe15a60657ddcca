/*
 * Forwards paint, with the canvas's current size, and key and hide events to static handlers of
 * the MIDlet, and keeps no state of its own.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas: paint, key press and release and hiding are handed to the MIDlet, which
 * draws its own soft-key labels.
 */
class GameCanvas extends Canvas {
    public GameCanvas() {
        // Full-screen mode gives the whole display to paintFrame, soft-key row included.
        setFullScreenMode(true);
    }

    // Only asks for a repaint: its callers hold the lock that paint takes.
    void requestFrame() {
        repaint();
    }

    protected void paint(Graphics g) {
        AppTHQPiup.paintFrame(g, getWidth(), getHeight());
    }

    protected void keyPressed(int key) {
        AppTHQPiup.handleKeyPress(key);
    }

    protected void keyReleased(int key) {
        AppTHQPiup.handleKeyRelease(key);
    }

    protected void hideNotify() {
        AppTHQPiup.suspendOnHide();
    }
}
