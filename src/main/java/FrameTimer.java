/*
 * Each tick only asks the shared game canvas for a repaint, and the frame's work runs in that
 * paint.
 */
import java.util.TimerTask;

/**
 * The frame timer: each tick asks the canvas for the next frame, and all per-frame work runs in
 * its paint.
 */
class FrameTimer extends TimerTask {
    public void run() {
        AppTHQPiup.gameCanvas.requestFrame();
    }
}
