import java.util.Timer;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class AppTHQPiup extends MIDlet implements Runnable, PlayerListener {
    private static boolean a;
    static int a_2 = 60;
    protected static c a_3;
    private static Display a_4;
    private static AppTHQPiup a_5;
    private static Object a_6 = new Object();
    private static Graphics a_8;
    private static int c;
    private static int d_2;
    private static int f;
    private static Object[] a_10 = new Object[19];
    private static String[] a_11 = new String[252];
    private static Image[] a_16;
    private static byte[][] d_6;
    private static short[][] a_17;
    private static String b_9;
    private static int s;
    private static int u;
    private static long c_7;
    private static int v;
    private static int w;
    private static int x;
    private static int y;
    private Timer a_20;
    private static int z;
    private static String c_8;
    private static int A;
    private static int C;
    private static final e[] a_22;
    private static short[] b_11;
    private static char a_23;
    private static String[] b_12;
    private static int M;
    private static int N;
    private static int O;
    private static int P;
    private static volatile int R;
    private static byte[][] j_3;
    private static final d a_25;
    private static int bs;
    private static Image b_17;

    public void startApp() {
        synchronized (a_6) {
            // Setup runs only while R is 0 and sets R to 2 at once, so a later startApp, such as a
            // resume after pauseApp, skips it. The lock on a_6 keeps two calls from both running
            // it.
            if (R == 0) {
                R = 2;
                a_5 = this;
                a_4 = Display.getDisplay(this);
                a_3 = new c();
                // Each entry holds its text in every language, comma separated
                b_12[0] = "Paused,Pausiert,En pausa,Pause,In pausa";
                // Language order is the same in every entry (English, German, Spanish, French,
                // Italian), so a text must never contain a comma of its own.
                b_12[1] = "Enable Sounds?,Ton an?,¿Activar sonido?,Activer le son ?,Abilitare il suono?";
                b_12[2] = "Loading,Laden,Cargando,Chargement,Caricamento";
                b_12[3] = "Select,Wählen,Selec.,Sélect.,Selez.";
                b_12[4] = "Exit,Been.,Salir,Quit.,Esci";
                b_12[5] = "Resume,Weiter,Seguir,Retour,Riprendi";
                b_12[6] = "Yes,Ja,Sí,Oui,Sì";
                b_12[7] = "No,Nein,No,Non,No";
                b_12[8] = "More,Mehr,Más,Plus,Altro";
                b_12[9] = "Back,Zurück,Atrás,Retour,Ind.";
                b_12[10] = "Accept,Akzept,Aceptar,Accepter,Accetta";
                b_12[11] = "Start,Start,Com.,Lancer,Avvia";
                b_12[12] = "The game is not playable in this mode. Please rotate your display.,In diesem Format ist das Spiel nicht spielbar. Bitte das Bildschirmformat wechseln.,No es posible jugar en este modo. Por favor cambia a vista normal.,Le jeu ne fonctionne pas dans ce mode. Basculer l'affichage S.V.P.,Non è possibile usare il gioco in questa modalità. Ruota lo schermo per continuare.";
                // Ordinal suffixes for 1st, 2nd, 3rd and the rest; German uses "." for all of
                // them, as in "1.".
                b_12[13] = "st,.,º,er,º";
                b_12[14] = "nd,.,º,e,º";
                b_12[15] = "rd,.,º,e,º";
                b_12[16] = "th,.,º,e,º";
                a_10(4, 27302);
                a_10(5, 16777215);
                this.a_20 = new Timer();
                s();
                e(true);
                a_4.setCurrent(a_3);
                C();
                // Patches rows of j_3 in place. R is already 2 here, so an index past j_3's bounds
                // would throw out of startApp and setup would never be retried.
                byte[] row = j_3[2];
                row[2] = 2;
                row = j_3[3];
                row[2] = 2;
                row = j_3[4];
                row[0] = 32;
                row[1] = 1;
                row[3] = -4;
                row[4] = 3;
                row[5] = 2;
                row = j_3[6];
                row[0] = 12;
                row = j_3[7];
                row[0] = 64;
                row = j_3[9];
                row[1] = 64;
                row[2] = 2;
                row = j_3[10];
                row[2] = 2;
                row = j_3[11];
                row[2] = 2;
                row = j_3[12];
                row[2] = 2;
                row = j_3[13];
                row[2] = 2;
                row = j_3[14];
                row[2] = 2;
                row = j_3[15];
                row[2] = 2;
                row = j_3[17];
                row[2] = 2;
                row = j_3[19];
                row[3] = 1;
                row = j_3[20];
                row[0] = 12;
                row = j_3[21];
                row[3] = 1;
                row = j_3[22];
                row[5] = 12;
                row = j_3[23];
                row[0] = 96;
                row = j_3[24];
                row[2] = 2;
                row = j_3[25];
                row[0] = 96;
                row[3] = 3;
                row = j_3[26];
                row[0] = 12;
                row = j_3[27];
                row[0] = 96;
                row[1] = 64;
                row[4] = 96;
                row = j_3[28];
                row[0] = 64;
                row[2] = 2;
                row = j_3[29];
                row[0] = 64;
                row[2] = 2;
                row = j_3[31];
                row[2] = 2;
                row = j_3[32];
                row[2] = 2;
                row = j_3[36];
                row[0] = 32;
                row[1] = 64;
                row = j_3[39];
                row[2] = 2;
                row = j_3[40];
                row[1] = 8;
                row = j_3[42];
                row[2] = 2;
                row = j_3[43];
                row[2] = 2;
                row = j_3[44];
                row[1] = 48;
                row = j_3[45];
                row[1] = 2;
                row[2] = 2;
                row = j_3[46];
                row[1] = 2;
                row[2] = 2;
                row = j_3[47];
                row[2] = 2;
                row = j_3[48];
                row[2] = 2;
                row = j_3[49];
                row[0] = 12;
                row = j_3[50];
                row[2] = 2;
                row = j_3[51];
                row[1] = 64;
                row[2] = 16;
                row = j_3[52];
                row[0] = 12;
                row = j_3[54];
                row[0] = 12;
                row = j_3[55];
                row[0] = 64;
                row = j_3[60];
                row[0] = 96;
                row = j_3[61];
                row[0] = 64;
                row = j_3[62];
                row[0] = 96;
                row[2] = 33;
                row[4] = 24;
                row = j_3[64];
                row[0] = 32;
                row[1] = -128;
                row[2] = 33;
                row[4] = -127;
                row[5] = 1;
                row = j_3[66];
                row[5] = 96;
                row = j_3[69];
                row[6] = 4;
                row = j_3[76];
                row[0] = 12;
                row = j_3[77];
                row[0] = 12;
                row = j_3[79];
                row[0] = 12;
                row = j_3[81];
                row[2] = 2;
                row = j_3[82];
                row[1] = 64;
                row[2] = 8;
                row = j_3[83];
                row[0] = 96;
                a(78, false);
            }

        }
    }

    private static final void u() {
        if (a_23()) {
            a(8388768L, 0, 0);
            c(16777215);
            a();
        }

    }

    private static void v() {
        a(false, null, null, false, false);
    }

    private static boolean a(boolean custom, String leftText, String rightText, boolean highlighted, boolean useFontHeight) {
        // Gives style 4 or 5 when highlighted, otherwise 2 or 3.
        int style = a_22(true, highlighted);
        String left;
        String right;
        if (custom) {
            left = leftText;
            right = rightText;
        } else {
            left = b_11();
            right = c_8();
        }

        int minHeight = 0;
        if (useFontHeight) {
            // Adds 6 pixels of padding to the font height.
            minHeight = a_11(style) + 6;
        }

        if (left != null) {
            // Adds 12 pixels of padding to the text width.
            int width = a(style, left) + 12;
            int height = a(minHeight, 14);
            // The left label sits at x 2.
            a(highlighted, a_2(2, b(0, 14 - height) + 145, width, height), left);
        }

        if (right != null) {
            int width = a(style, right) + 12;
            int height = a(minHeight, 14);
            // The right label starts at 126 - width, so its right edge always ends at x 126.
            a(highlighted, a_2(126 - width, b(0, 14 - height) + 145, width, height), right);
        }

        // Always returns false.
        return false;
    }

    private static boolean a(boolean highlighted, long rect, String text) {
        a(rect, 0, 0);
        a(false, false);
        a(a_22(true, highlighted), text, 3);
        a();
        return false;
    }

    private static final boolean a(long frameRect, long arrowRect, int offset, boolean pointsUp) {
        a(frameRect, 0, offset);
        a(false, false);
        Graphics graphics = a_8;
        a(arrowRect, 0, 0);
        int centerX = c / 2;
        int baseY = pointsUp ? 0 : d_2 - 1;
        // The arrow's height in rows comes from the low 16 bits of arrowRect.
        int rows = (int) arrowRect & 0xffff;

        // Arrow drawn row by row, each row one pixel wider on both sides
        for (int row = 0; row < rows; ++row) {
            // Row r covers 2r pixels, centred on centerX. With centerX 20 and row 3, it runs from
            // x 17 to 23.
            int span = row << 1;
            int startX = centerX - row;
            // An upward arrow grows down from y 0. Otherwise it grows up from the bottom line d_2
            // - 1, with the tip at the base line.
            int rowY = pointsUp ? row : -row;
            a(graphics, 2202329);
            b(graphics, startX, baseY + rowY, startX + span);
            // Row 0 is a single outer-colour pixel. Later rows get an inner line inset by one
            // pixel on each side, leaving an outline.
            if (row > 0) {
                a(graphics, 29106);
                b(graphics, startX + 1, baseY + rowY, startX + span - 1);
            }
        }

        // One a() for each of the two a(rect, 0, ...) calls above, keeping them paired as in the
        // other drawing methods.
        a();
        a();
        return false;
    }

    /**
     * Draws a box filling c by d_2. The edge lines stop two pixels from each corner, and single
     * pixels fill the cut corners.
     */
    private static final void a(boolean selected, boolean withTopLine) {
        Graphics graphics = a_8;
        a(graphics, 14279409);
        f(graphics, 0, 2, 1, d_2 - 3);
        f(graphics, 1, d_2 - 2, 1, 2);
        f(graphics, 2, d_2 - 1, c - 4, 1);
        f(graphics, c - 2, d_2 - 2, 1, 2);
        f(graphics, c - 1, 2, 1, d_2 - 3);
        a(graphics, 11387106);
        f(graphics, 2, d_2 - 2, c - 4, 1);
        a(graphics, selected ? 6400478 : 11387106);
        f(graphics, 1, d_2 - 3, 1, 1);
        f(graphics, c - 2, d_2 - 3, 1, 1);
        if (selected) {
            a(graphics, 6405867);
            f(graphics, 1, 0, 1, 1);
            f(graphics, c - 2, 0, 1, 1);
        }

        a(graphics, selected ? 29106 : 10479103);
        f(graphics, 2, 0, c - 4, 1);
        f(graphics, 1, 1, c - 2, d_2 - 4);
        f(graphics, 2, d_2 - 3, c - 4, 1);
        a(graphics, selected ? 2202329 : 12841215);
        int lineY = 1;
        // The top line pushes the two shorter highlight lines down by one pixel.
        if (withTopLine) {
            f(graphics, 3, 1, c - 6, 1);
            ++lineY;
        }

        f(graphics, 4, lineY, c - 8, 1);
        ++lineY;
        f(graphics, 6, lineY, c - 12, 1);
    }

    private static void d(boolean unused) {
        boolean altList = h_2();
        int count = f_5();
        int selected = e_6();
        int areaHeight = 70;
        int rowHeight = 12;
        int top = 45;
        if (altList) {
            count = AppTHQPiup.z;
            selected = A;
            areaHeight = 123;
            rowHeight = 14;
        }

        // Each row takes one extra pixel as a gap. The default list shows 70 / 13 = 5 rows and the
        // other list shows 123 / 15 = 8.
        int pitch = rowHeight + 1;
        int visible = areaHeight / pitch;
        // Drops the gap after the last row. Five rows of pitch 13 give 64.
        int listHeight = b(visible, count) * pitch - 1;
        if (altList) {
            // Centres the other list vertically around y 80.
            top = 80 - (listHeight >> 1);
        }

        // Keep the selected entry inside the visible window
        if (N != selected) {
            if (selected < M) {
                M = selected;
            }

            // Scrolls just far enough to show the selection. With 5 visible rows, M at 0 and
            // selection 5, M becomes 1.
            if (selected >= M + visible) {
                M = selected - visible + 1;
            }
        }

        if (M + visible > count) {
            M = a(0, visible - visible);
        }

        int shown = b(visible, count);
        // An up arrow appears only when rows are hidden above the window.
        if (M > 0) {
            int arrowY = top - 1 - 9;
            a(16044223997083657L, 16888657516756995L, arrowY - 35, true);
        }

        // A down arrow appears only when rows are hidden below the window.
        if (M + visible < count) {
            int arrowY = top + listHeight + 1;
            a(16044571889434633L, 16889005409107971L, arrowY - 116, false);
        }

        for (int row = 0; row < shown; ++row) {
            long rect = a_2(11, top + row * pitch, 106, rowHeight);
            String text;
            if (altList) {
                text = a_17()[row + M];
            } else {
                text = d_6(row + M);
            }

            int index = row + M;
            a(rect, 0, 0);
            boolean isSelected;
            a(isSelected = index == selected, true);
            // Unselected rows use style 2 and the selected row uses style 3.
            b(a_22(!isSelected, false), text, c / 2, d_2 / 2, 3);
            a();
        }

        // Stored so the next call can tell whether the selection moved.
        N = selected;
    }

    private static int a_22(boolean normal, boolean highlighted) {
        if (highlighted) {
            return normal ? 4 : 5;
        } else {
            return normal ? 2 : 3;
        }
    }

    /**
     * O picks the splash image. Any value outside 0 to 3 leaves b_17 unchanged.
     */
    private void w() {
        switch(O) {
            case 0:
                b_17 = a_16("/splash-thq.png");
                break;
            case 1:
                b_17 = a_16("/splash-uni.png");
                break;
            case 2:
                b_17 = a_16("/splash-disney.png");
                break;
            case 3:
                b_17 = a_16("/splash-game.png");
        }

        P = a_25.a();
    }

    /**
     * Drops the splash image reference so the image can be garbage collected.
     */
    private void x() {
        switch(O) {
            case 0:
                b_17 = null;
                break;
            case 1:
                b_17 = null;
                break;
            case 2:
                b_17 = null;
                break;
            case 3:
                b_17 = null;
        }

    }

    protected void pauseApp() {
        synchronized(a_6) {
            // Runs under the same lock as the startApp setup, so pausing cannot overlap it.
            z();
        }
    }

    // Waits until no other thread holds the lock
    static final void b_9() {
        synchronized(a_6) {
        }
    }

    static final void c_7() {
        synchronized(a_6) {
            z();
        }
    }

    private static void y() {
        try {
            // An interrupted sleep is ignored, and e(false) still runs afterwards.
            Thread.sleep(1000L);
        } catch (Exception ignored) {
        }

        e(false);
    }
}
