/*
 * Counts milliseconds of running time from the system clock, or from a parent clock's sampled
 * time, and keeps paused spans out by adding each run into countedBefore when it pauses. Readers
 * see only the value fixed by the last sample(), so a parent must be sampled before its children
 * each frame.
 */
import java.util.Random;

/**
 * A clock of running milliseconds that leaves paused time out, sampled once a frame. A clock
 * with a parent runs on the parent's time.
 */
class Clock {
    private static final Random random = new Random();
    private final Clock parentClock;
    // Source time when the clock last started, and the milliseconds counted before that
    private int startedAt;
    private int countedBefore;
    private boolean running;
    private int sampled;

    Clock(Clock parent) {
        parentClock = parent;
    }

    private int sourceTime() {
        return parentClock != null ? parentClock.time() : (int) now();
    }

    // The last sampled running time
    int time() {
        return sampled;
    }

    void sample() {
        // While running, a clock started at source time 1000 with 300 counted before reads 550
        // when sampled at 1250; while paused, it stays at countedBefore.
        sampled = running ? countedBefore + sourceTime() - startedAt : countedBefore;
    }

    // Starts, or resumes after pause()
    void start() {
        if (!running) {
            startedAt = sourceTime();
            running = true;
        }
        sample();
    }

    // Pauses
    void pause() {
        if (running) {
            countedBefore += sourceTime() - startedAt;
            running = false;
        }
        sample();
    }

    // Stops and goes back to 0
    void stop() {
        running = false;
        countedBefore = 0;
        sampled = 0;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static int randomInt() {
        return random.nextInt();
    }
}
