import java.util.Random;

/**
 * A clock of running milliseconds that leaves paused time out, sampled once a frame. A clock
 * with a parent runs on the parent's time.
 */
class d {
    private static final Random a = new Random();
    private final d b;
    // Source time when the clock last started, and the milliseconds counted before that
    private int c;
    private int e;
    private boolean f;
    private int g;

    d(d parent) {
        b = parent;
    }

    private int e() {
        return b != null ? b.a() : (int) a_2();
    }

    // The last sampled running time
    int a() {
        return g;
    }

    void d() {
        g = f ? e + e() - c : e;
    }

    // Starts, or resumes after b_3()
    void a_3() {
        if (!f) {
            c = e();
            f = true;
        }
        d();
    }

    // Pauses
    void b_3() {
        if (f) {
            e += e() - c;
            f = false;
        }
        d();
    }

    // Stops and goes back to 0
    void c() {
        f = false;
        e = 0;
        g = 0;
    }

    static long a_2() {
        return System.currentTimeMillis();
    }

    static int b() {
        return a.nextInt();
    }
}
