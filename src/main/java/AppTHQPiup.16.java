import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class AppTHQPiup extends MIDlet implements Runnable, PlayerListener  {
  static private boolean a;
  static int a_2 = 60;
  private static AppTHQPiup a_5;
  private static Object a_6 = new Object();
  private static Graphics a_8;
  private static int c;
  private static int d_2;
  private static int f;
  private static int g;
  private static int i = -1;
  private static int[] f_2;
  private static byte[] g_5;
  private static int w;
  private static int x;
  private static String c_8;
  private static final e[] a_22;
  private static char a_23;
  private static int I;
  private static int J;
  private static int S;
  private static int V;
  private static int W;
  private static int X;
  private static int Y;
  private static int Z;
  private static boolean[] a_29;
  private static StringBuffer a_30;
  private static byte[] o_4;
  private static int aA;
  private static String g_6;
  private static boolean X_3;
  private static boolean Y_3;
  private static String h_6;
  private static String i_6;
  private static Image b_17;
 
  /**
   * Draw a framed panel
   */
  private static void g(boolean bOnMenuScreen) {
    Graphics g = a_8;
    
    // Fill panel surface
    a(g,16710621);
    g.fillRoundRect(2, 2, c - 4, d_2 - 4, 3, 3);
    
    // Draw horizontal frame elements
    // Top
    for (int i = 1; i < c / 12; i++) {
      AppTHQPiup.a(g, 46, i * 12, 0, 0);
      // Bottom
      AppTHQPiup.a(g, 46, i * 12, d_2 - 12, 2);
    }
    
    // Draw top left corner
    AppTHQPiup.a(g, 46, 0, 0, 4);
    // Draw top right corner
    AppTHQPiup.a(g, 46, c - 12, 0, 7);
    
    // Draw vertical frame elements
    // Left
    for (int i = 1; i < d_2 / 12; i++) {
      AppTHQPiup.a(g, 46, 0, i * 12, 1);
      // Right
      AppTHQPiup.a(g, 46, c - 12, i * 12, 3);
    }
    
    // Draw bottom left corner
    AppTHQPiup.a(g, 46, 0, d_2 - 12, 5);
    // Draw bottom right corner
    AppTHQPiup.a(g, 46, c - 12, d_2 - 12, 6);
    if (bOnMenuScreen) {
      int frame = S + J + I;
      int frm = frame % 3;
      if (frm == 0) {
        // Equals (frame - 1) % 6 for non-negative frames, so this sprite lags the right one by one
        // step.
        AppTHQPiup.a(g, 47, 13, 13, (frame + 5) % 6);
      }
      if (frm == 1) {
        AppTHQPiup.a(g, 47, c - 13, 13, frame % 6);
      }
      // Drawn three quarters of the way down the height below 48, e.g. d_2 = 208 gives y = 168.
      if (d_2 > 48 && frame % 3 == 0) {
        AppTHQPiup.a(g, 47, c - 13, 48 + (d_2 - 48) * 3 / 4, 6);
      }
    }
  }
  
  private static void c(String text, int id) {
    AppTHQPiup.b(2, false);
    AppTHQPiup.b(text, 2);
    AppTHQPiup.g_7(0, 0);
    AppTHQPiup.V();
  }
  
  private static void d(String text, int id) {
    AppTHQPiup.b(id, false);
    AppTHQPiup.g_7(2, 0);
    AppTHQPiup.b(text, id);
    AppTHQPiup.V();
  }
  
  /**
   * Text Content Screen
   */
  private static void a_29(String title, int id, boolean bMenu) {
    AppTHQPiup.b(id, false);
    if (bMenu) {
      AppTHQPiup.a(3096418024292437L, 16888696171659268L, 16889035474075652L, false, true);
    } else {
      AppTHQPiup.W();
    }
    AppTHQPiup.b(title, id);
    AppTHQPiup.V();
  }
  
  /**
   * Text Content Screen
   */
  private static void b(String text, int id, boolean bLeftJustify) {
    AppTHQPiup.b(2, false);
    if (bLeftJustify) {
      AppTHQPiup.g_7(1, -11);
    } else {
      AppTHQPiup.g_7(3, -34);
    }
    AppTHQPiup.b(text, 2);
    AppTHQPiup.a(a_22[2], 3096349304815643L, 844579549478925L, 32932726894493709L, 0, 0x54, true,
    false, false);
    AppTHQPiup.V();
  }
  
  private static void e(String text, int id) {
    if (AppTHQPiup.a_23()) {
      AppTHQPiup.b(3, false);
      AppTHQPiup.b(text, 3);
      AppTHQPiup.V();
    }
    
    a(6192904760524837L, 17451903823052805L, 17452032672071685L, true, false);
    AppTHQPiup.a(a_8, 33, 5, 124, o_4[aA]);
  }
  
  private static void a(long olMenuRect, boolean bInGameOption, int id) {
    if (AppTHQPiup.a_23()) {
      AppTHQPiup.b(3, true);
    }
    int progress = AppTHQPiup.g_5();
    long rect = olMenuRect;
    // Past 300, the full rectangle is used unchanged.
    if (progress <= 300) {
      // The packed rectangle keeps its column in the top 16 bits and its height in the low 16
      // bits.
      int nSc = ((int)(olMenuRect >> 48) & 0xffff);
      int nSr = AppTHQPiup.c(olMenuRect);
      int nFullW = AppTHQPiup.a(olMenuRect);
      int nFullH = ((int)olMenuRect) & 0xffff;
      
      // Shrink the rectangle to give the animation effect
      int nSw = nFullW * progress / 300;
      int nSh = nFullH * progress / 300;
      
      // Keeps the shrunk rectangle centred, e.g. full width 120 at progress 150 gives width 60,
      // shifted right by 30.
      rect = AppTHQPiup.a_2(nSc + (nFullW - nSw) / 2, nSr + (nFullH - nSh) / 2, nSw, nSh);
    }
    AppTHQPiup.a(rect, 0, 0);
    AppTHQPiup.c(id);
    AppTHQPiup.a(a_8,15191946);
    AppTHQPiup.b(a_8, 0, 0, c);
    AppTHQPiup.b(a_8, 0, d_2, c);
    AppTHQPiup.c(a_8, 0, 0, d_2);
    AppTHQPiup.c(a_8, c, 0, d_2);
    AppTHQPiup.a();
  }
  
  private static void a(String text, String textContent, int id) {
    final long DROP_SHADOW_FILL = 3096529693442058L;
    final long GRADIENT_FILL = 3096581233049609L;
    AppTHQPiup.b(id, false);
    if (text != null) {
      AppTHQPiup.b(text, 2);
    }
    int curPct = f_2[1];
    int maxPct = f_2[0];
    // Avoid division by zero
    if (maxPct == 0) {
      // A zero maximum is drawn as a full bar.
      curPct = maxPct = 1;
    }
    if (textContent != null) {
      AppTHQPiup.a(DROP_SHADOW_FILL, 0, 0);
      AppTHQPiup.a(0, textContent, 3);
      AppTHQPiup.a();
    }
    
    AppTHQPiup.a(GRADIENT_FILL, 0, 0);
    int wToUse = c / 14;
    int wPer = c / 13;
    int hToUse = d_2 - 1;
    // Center loading bar graphic
    int x = (c - wPer * 13) >> 1;
    // Scales progress onto 13 quads, e.g. 50 of 100 gives 6; a full bar gives 13, so every quad
    // takes the solid fill and none pulses.
    int curPct13 = curPct * 13 / maxPct;
    // Do not show the last quad as filled before the end
    if (curPct13 == 12 && curPct < maxPct) {
      curPct13--;
    }
    // Flag the pulsing of the last current fill quad
    boolean bPulse = (AppTHQPiup.g_5() / 200 & 1) == 1;
    // Fill 13 quads
    for (int i = 0; i < 13; i++) {
      AppTHQPiup.a(a_8, (i <= curPct13) ? ((curPct13 == i) ? (bPulse ? 15543854 : 16750487) : 15543854)
          : 4526353);
      AppTHQPiup.f(a_8, x + i * wPer, 0, wToUse, hToUse);
      // Render bottom border
      AppTHQPiup.a(a_8, (i <= curPct13) ? ((curPct13 == i) ? (bPulse ? 10443520 : 15543854) : 10443520)
          : 10443520);
      // Draw the 1 pixel border at the bottom
      AppTHQPiup.f(a_8, x + i * wPer, hToUse, wToUse, 1);
    }
    
    AppTHQPiup.a();
  }
  
  private static void h_7(int y, int id) {
    a_29(AppTHQPiup.a_6(49), id, true);
  }
  
  /**
   * Reads the game link properties and decodes \\u escapes
   * in the game link name
   */
  private static void X() {
    String linkEnabled = ((MIDlet)a_5).getAppProperty("GameLinkEnabled");
    // Only the exact value "TRUE" enables the link.
    if (linkEnabled != null && "TRUE".equals(linkEnabled)) {
      X_3 = true;
      String keyName = c_8;
      g_6 = ((MIDlet)a_5).getAppProperty("GameUrl-" + keyName);
      linkEnabled = ((MIDlet)a_5).getAppProperty("GameLinkName-" + keyName);
      if (linkEnabled != null) {
        String s = linkEnabled;
        StringBuffer pTempBuf = new StringBuffer();
        if (s != null) {
          int i = s.indexOf("\\u");
          // Position of the previous escape, -2 if none
          int nMatchDistance = -2;
          int pSrcLen = s.length();
          while (i < pSrcLen && i >= 0) {
            if (i > 0) {
              // Each escape is 6 characters long, so the literal text starts 6 past the previous
              // escape, or at 0 before the first one.
              pTempBuf.append(s.substring(nMatchDistance >= 0 ? (nMatchDistance + 6) : 0, i));
            }
            // A non-hex code throws NumberFormatException, and fewer than four characters after
            // the marker throw StringIndexOutOfBoundsException.
            char unicode = (char)Integer.parseInt(s.substring(i + 2, i + 6).trim(), 16);
            pTempBuf.append(String.valueOf(unicode));
            nMatchDistance = i;
            // Get next substitute
            i = s.indexOf("\\u", i + 1);
          }
          // Text after the last escape
          if (nMatchDistance >= 0) {
            pTempBuf.append(s.substring(nMatchDistance + 6));
          } else if (nMatchDistance == -2) {
            pTempBuf.append(s);
          }
        }
        linkEnabled = pTempBuf.toString();
      }
    }
  }
  
  private static void x(int id) {
    c(16777215);
    a(2533386466754667L, 0, 0);
    w(16777215);
    a(3096345009848423L, 0, 0);
    w(16643025);
    a(5066682730807393L, 0, 0);
    AppTHQPiup.a(a_8, 0, 0, c, d_2, AppTHQPiup.a_6(id), 0, 0, 20, false);
    AppTHQPiup.a();
    AppTHQPiup.a();
    AppTHQPiup.a();
    AppTHQPiup.V();
  }
  
  /**
   * Process the free content link
   */
  private static void Y() {
    // Y_3 is only ever set here, never cleared.
    if ("TRUE".equals(((MIDlet)a_5).getAppProperty("FreeContentLink-Enabled"))) {
      Y_3 = true;
    }
    // The shared buffer is emptied before reuse so that earlier contents are not carried over.
    a_30.setLength(0);
    a_30.append("FreeContentLink-MenuItem-");
    a_30.append(c_8);
    i_6 = ((MIDlet)a_5).getAppProperty("FreeContentLink-Url-" + c_8);
    h_6 = ((MIDlet)a_5).getAppProperty(a_30.toString());
  }
  
  private static void Z() {
    String title = a_6(75);
    int id = 4;
    a(null, title, id);
  }
  
  private static boolean a_30(int id, int i, boolean bOnPause) {
    if (AppTHQPiup.a_23()) {
      final long rect = 8388768L;
      AppTHQPiup.a(rect, 0, 0);
      if (bOnPause) {
        AppTHQPiup.c(16777215);
      } else {
        AppTHQPiup.b(4, false);
      }
      // Anchor 3 is HCENTER | VCENTER, which centres the image on the screen.
      a_8.drawImage(b_17, c / 2, d_2 / 2, 3);
      AppTHQPiup.V();
      AppTHQPiup.a();
    }
    
    // The result depends only on i, whether or not anything was drawn.
    return i >= 2000;
  }
  
}
