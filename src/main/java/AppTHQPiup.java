import com.nokia.mid.ui.DirectUtils;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * MIDlet that is also its own worker thread and media listener; all state is static, and key
 * press/release handlers lock a_6 so their bit updates never interleave.
 *
 * All worker threads run this same instance and are told apart only by their slot in a_24.
 *
 * Nearly all state is static and shared, and a_5 holds the running instance for calls like
 * getAppProperty. Any code that touches these fields after a second construction sees the same
 * values.
 */
public class AppTHQPiup extends MIDlet implements Runnable, PlayerListener {

	private static boolean a;
	static int a_2=60;
protected static GameCanvas a_3;
	private static Display a_4;
	private static AppTHQPiup a_5;
	private static Object a_6=new Object();
	private static byte[] a_7;

	private static int b_2;

	private static Graphics a_8;
	private static int c;
	private static int d_2;
	private static int e_2;
	private static int f;

	private static int[] a_9 = new int[72];
	private static int g;

	private static int[] b_3=new int[19];
	private static Object[] a_10=new Object[19];

	private static int [] c_2=new int[19];
	private static int h=-1;

	private static final byte[] b_4=new byte[19];

	private static boolean b_5=true;
	private static boolean c_3=true;
	private static int i=-1;
	private static Object b_6;
	private static boolean d_3;
	private static boolean e_3;
	private static int j=3;
	private static int k=3;

	private static String[] a_11=new String[252];
	private static final int[] d_4=new int[252];
	private static String a_12;

	private static int[] e_4=new int[129];

	private static int[] f_2=new int[2];
	private static byte[] c_4 = new byte[9408];
	private static DataInputStream a_13;
	private static int l;
	private static int m;
	private static int n;  
	private static int o;

	private static int[] g_2;
	private static boolean f_3;
	private static boolean g_3;
	private static boolean h_2;

	private static boolean i_2;

	private static long a_14;
	private static boolean j_2=false;
	private static boolean k_2;
	private static byte [][] a_15 =new byte [71][];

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
	private static byte[][] d_6;
	private static short[][] a_17;
	private static byte[][] e_6;
	private static short[][] b_8;
	private static byte[][] f_4 = new byte[6][];
	private static byte[][] g_4;
	private static short[][] c_6;
	private static Font[] a_18 = new Font[6];

	private static String b_9;
	private static int s=-1;
	private static int t=0;
	private static int u=-1;
	private static long b_10;
	private static long c_7;

	private static long d_7;
	private static byte[] f_5=new byte[64];
	private static byte[] g_5=new byte[64];
	private static byte[] h_3=new byte[64];

	private static int v;
	private static int w;
	private static int x;
	private static int y;
	private static byte[][] h_4;
	private static byte[][] i_3;
	private static short[] a_19;
	private static byte[] i_4;
	private static int[] h_5=new int [9180];
	private Timer a_20;
	private FrameTimer a_21;

	private static int z;
	private static String c_8;
	private static int A;
	private static String d_8;
	private static boolean n_2;

	private static int B, C, D, E;
	private static final TextBox[] a_22=new TextBox[5];
	private static short [] b_11=new short [20];

	private static char a_23;
	private static int F;
	private static int G;
	private static int H;
	private static int I;
	private static int J;
	private static int K;
	private static Thread[] a_24=new Thread[4];
	private static int L;
	private static String[] b_12=new String[17];
	private static int M;
	private static int N;
	private static int O;

	private static boolean o_2;
	private static int P;
	private static int Q;

	private static volatile int R=0;
	private static boolean p_2;
	private static volatile boolean q_2;

	private static byte[][] j_3=new byte[86][7];

	private static int[] i_5=new int[86];

	private static final Clock a_25=new Clock(null);

	private static int S=0;
	private static int T=-1;
	private static int[] j_4=new int[6];
	private static int[] k_3=new int[16];
	private static int U;
	private static int V;
	private static int W=Integer.MAX_VALUE;
	private static int X;
	private static boolean r_2;
	private static boolean s_2;
	private static boolean t_2;

	private static TextBox a_26;
	private static int Y;
	private static int Z;
	private static boolean u_2;
	private static boolean v_2;
	private static boolean w_2;
	private static boolean x_2=false;
	private static int aa=-128;
	private static int[] l_3=new int[86];

	private static String e_7;
	private static int ab;
	private static int ac;
	private static int ad;
	private static int ae;
	private static byte[] j_5=new byte[]{2, 3, 3, 0, 1, 2, 0, 1, 2, 0, 1, 1, 1, 0, 0, 1, 2, 2, 2, 2, 1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 0, 3,
			3, 0, 1, 3, 3, 3, 3, 1, 3, 3, 3, 3, 3, 2, 0, 0, 0, 1, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 1, 1,
			1, 0, 2, 1, 0, 2, 0, 0, 3, 0, 0, 3, 2, 0, 3, 0, 0};
	private static int[][] a_27;
	private static int af;
	private static int ag;

	private static int ah;

	private static byte[] k_4 =new byte[60];

	private static int[] m_3=new int[60];
	private static int[] n_3=new int[60];
	private static int[] o_3=new int[60];

	private static int[] p_3=new int[60];
	private static int[] q_3=new int[60];

	private static int[] r_3=new int[60];
	private static int[] s_3=new int[60];
	private static int[] t_3=new int[60];
	private static int[] u_3=new int[60];
	private static int[] v_3=new int[60];
	private static int ai;
	private static int aj;

	private static int[] w_3=new int[60];
	private static int[] x_3=new int[60];
	private static int[] y_2=new int[60];
	private static int ak;
	private static int al;
	private static int am;
	private static int[] z_2={135296, 304262, 135299, 202946, 33826, 67719, 32931, 37895, 33025, 32807, 43171, 41094 };
	private static int an;

	private static int[] A_2={6402795, 10403839, 3952252, 45797, 16187136, 14000128, 3952252, 5876986, 5876986, 16760110, 3952252, 43263 };

	private static int[] B_2={16754513, 16760110, 9884927, 16514948, 8650703, 16774003, 9884927, 16737637, 6684600, 16777215, 9884927, 16777215 };

	private static int[] C_2=new int[12];
	private static int[] D_2=new int[12];
	private static int[] E_2=new int[12];
	private static byte[] l_4=new byte[12];
	private static int[] F_2=new int[12];
	private static int[] G_2=new int[12];
	private static int[] H_2=new int[12];
	private static int[] I_2=new int[12];
	private static int[] J_2=new int[12];
	private static int[] K_2=new int[12];
	private static int[] L_2=new int[12];
	private static int[] M_2=new int[12];
	private static int[] N_2=new int[6];
	private static int[] O_2=new int[6];
	private static int[] P_2=new int[6];
	private static int[] Q_2=new int[6];
	private static int[] R_2=new int[6];
	private static int[] S_2=new int[6];
	private static int[] T_2=new int[6];
	private static int[] U_2=new int[6];
	private static int ao;
	private static int ap;
	private static int aq;
	private static int ar;
	private static int as;
	private static int[] V_2=new int[4096];
	private static byte[] m_4=new byte[32];
	private static short[] c_9=new short[32];
	private static short[] d_9=new short[32];
	private static short[] e_8;
	private static short[] f_6;
	private static byte[] n_4=new byte[4096];
	private static boolean y_3;
	private static boolean z_3;
	private static Image a_28;
	private static Graphics b_13;
	private static int at;
	private static int au;
	private static int av;
	private static int aw;
	private static int ax = 160 << 12 >> 1;
	private static int ay = 128 << 12 >> 1;
	private static boolean[] a_29=new boolean[180];
	private static StringBuffer a_30 = new StringBuffer(1000);

	private static boolean A_3;
	private static String f_7;
	private static boolean B_3;
	private static boolean C_3;
	private static boolean D_3;
	private static boolean E_3;
	private static boolean F_3;
	private static int az;
	private static int[] W_2;
	private static byte[] o_4;
	private static int aA;
	private static int aB;
	private static byte[] p_4;
	private static int aC;
	private static int aD;
	private static boolean G_3;
	private static char[] a_31;
	private static byte[] q_4=new byte[]{0,1,2};
	private static byte[] r_4=new byte[]{3,4};
	private static byte[] s_4=new byte[]{4};
	private static int aE;
	private static int[] X_2;
	private static boolean[] b_14;
	private static boolean[] c_10;
	private static boolean[] d_10;
	private static int aF;
	private static int aG;
	private static int aH;
	private static int aI;
	private static int aJ;
	private static int aK;
	private static int aL;
	private static boolean H_3;
	private static boolean I_3;
	private static boolean J_3=false;
	private static byte[] t_4;
	private static byte a_32;
	private static int aM;
	private static char[] b_15=new char[]{'0','1','2','3','4','5','6','7','8','9',':',';','<'};
	private static int aN;
	private static int aO;
	private static int aP;
	private static char[] c_11;
	private static int aQ;
	private static char[] d_11;
	private static int aR;
	private static boolean K_3;
	private static int aS;
	private static int aT;
	private static int aU;
	private static boolean L_3;
	private static boolean M_3;
	private static int aV;
	private static int aW;
	private static int aX;
	private static int aY;
	private static int aZ;
	private static int ba;
	private static boolean N_3;
	private static int bb;
	private static int[] Y_2;
	private static int[] Z_2;
	private static int bc;
	private static int bd;
	private static int be;
	private static int bf;
	private static int bg;
	private static boolean O_3;
	private static int bh;
	private static int bi;
	private static boolean P_3;
	private static boolean Q_3;
	private static boolean R_3;
	private static int bj;
	private static int bk;
	private static Clock b_16;
	private static boolean S_3;
	private static int bl,bm,bn,bo;
	private static int[] aa_2=new int[9];
	private static byte[] u_4=new byte[9];
	private static byte[] v_4=new byte[9];
	private static int[] ab_2=new int[9];
	private static byte[] w_4=new byte[9];
	private static byte[] x_4=new byte[]{0};
	private static byte[] y_4=new byte[]{0};
	private static byte[] z_4=new byte[]{5};
	private static byte[] A_4=new byte[]{3,4,5};
	private static byte[] B_4=new byte[]{1,2};
	private static byte[] C_4=new byte[]{0,1};
	private static byte[] D_4=new byte[]{0};
	private static byte[] E_4=new byte[]{1,2,1,2,1,2,1,2};

	private static boolean T_3;
	private static boolean U_3;
	private static boolean V_3;
	private static int bp;
	private static int bq=-1;
	private static int br;
	private static int bs;
	private static boolean W_3;
	private static String g_6;
	private static boolean X_3;
	private static boolean Y_3;
	private static String h_6;
	private static String i_6;
	private static Image b_17;
	private static int bt;
	private static int bu;

	static {
		// Fixed-point sine table built by stepping a rotation
		long acc = 0L, rem = 1L << 24, prev;

		// Writes indices 1..128 only, so sineTable[0] stays 0. Each result drops sine from 24 to 16
		// fractional bits, so 65536 stands for 1.0.
		for (int idx = 0; idx < 128; ++idx) {
			prev = rem;
			// Both updates use the same pre-step pair: this line reads sine before the next line
			// changes it, and the next line uses previousCosine, the saved old cosine.
			rem -= (0x4EFL * rem >> 24) + (0x3243AL * acc >> 24);
			acc += (0x3243AL * prev >> 24) - (0x4EFL * acc >> 24);
			e_4[idx + 1] = (int) (acc >> 8);
		}
	}

	private static void a(String command) {
		if (command.equals("la")) {
			A=-1;
			return;
		}
		if (command.equals("gd")) {
			I();
			return;
		}
	}

	/**
	 * notifyDestroyed does not call destroyApp, so destroyApp is invoked first.
	 */
	private static void e() {
		a_5.destroyApp(true);
		a_5.notifyDestroyed();
	}


	final static void a(long packed, int dx, int dy)
	{
		// Bits 0-15 become the height, 16-31 the width, 32-47 y and 48-63 x. Each field is read
		// unsigned, 0..65535.
		int tx = (int) packed & 0xFFFF;
		int tw = (int) (packed>>16) & 0xFFFF;
		int ty = ((int) (packed>>32)) & 0xFFFF;

		// Subtracting the current offsets means that after the push, frameOffsetX and frameOffsetY equal the packed x
		// and y rather than adding to them.
		ty -= f;

		int bx = (int) (packed>>48) & 0xFFFF;
		bx -= e_2;

		final int cx = bx + dx;  
		final int cy = ty + dy;  

		a(cx, cy, tw, tx, bx, ty);
	}

	private static void a(int x, int y, int width, int height) {
		// The offsets pushed equal x and y.
		a(x,y,width,height,x,y);
	}

	// Pops translation, offsets and clip size pushed by the six-argument pushFrame(...)
	final static void a() {
		g -= 2;
		final int translateY = a_9[--g];  
		final int translateX = a_9[--g];  
		final int offsetY_before = a_9[--g];  
		final int offsetX_before = a_9[--g];  

		// Reads the width and height of the enclosing frame, which is why beginFrame seeds the
		// stack with 128 and 160.
		d_2 = a_9[g - 1];
		c = a_9[g - 2];

		a_8.translate(-offsetX_before, -offsetY_before);
		b(a_8,0, 0,c,d_2);

		e_2 -= translateX;
		f -= translateY;
	}

	private static void c(int value) {
		a(a_8,value);
		f(a_8,0,0,c,d_2);
	}

	private static int a(int kind, String text, int unused) {
		if (text == null) return 0;


		// Centers on the current clip; with the base 128x160 frame the point is (64, 80).
		int x = 0 + (c >> 1);
		int y = 0 + (d_2 >> 1);

		final int ANCHOR = Graphics.HCENTER | Graphics.VCENTER;  

		return b(kind,text,x,y,ANCHOR);
	}

	// Packs four 16-bit values into one long
	private static long a_2(int w, int x, int y, int z) {
		return ((long) w << 48) | ((long) x << 32) | (y << 16) | z;
	}

	private static int c(long packed) {
		return ((int) ((packed) >> 32)) & 0xFFFF;
	}

	final static int a(long packed) {
		return ((int) ((packed) >> 16)) & 0xFFFF;
	}

	final static int b(long packed) {
		return ((int) ((packed))) & 0xFFFF;
	}

	private static void a(Graphics target) {
		a_8=target;

		// The base frame is two entries and each push adds six, so the 72-entry frameStack holds 11
		// nested pushes (2 + 6*11 = 68).
		g=0;
		e_2=f=0;
		a_9[g++]=c=128;
		a_9[g++]=d_2=160;
		b(a_8,0,0,128, 160);
	}

	private static void f() {
		if(b_2>0){
			// The test screen shows only while b_2 is within 2500 of a_25.a(). After that b_2 is
			// cleared and the check stops.
			if(b_2>=a_25.time()-2500){
				a_8.setColor(0xffffff);
				a_8.fillRect(0, 0, 128, 160);

				a_8.setColor(0x000000);
				a_8.drawString("TST "+(a_7!=null), 128/2, 160/2, Graphics.TOP | Graphics.HCENTER);
				a(true);
			}
			else
				b_2=0;
		}
		// currentGraphics is dropped here, so drawing needs beginFrame again before the next frame.
		a_8=null;
	}

	// Pushes translation, offsets and clip size onto the state stack
	private static final void a(int x, int y, int width, int height, int offsetX_arg, int offsetY_arg) {
		a_9[g++] = x;
		a_9[g++] = y;
		a_9[g++] = offsetX_arg;
		a_9[g++] = offsetY_arg;

		a_9[g++] = c = width;
		a_9[g++] = d_2 = height;

		a_8.translate(x, y);
		c(a_8,0, 0,width, height);

		e_2 += offsetX_arg;
		f += offsetY_arg;
	}

	private static int c() {
		if(b())
			return j;
		else return 0;
	}

	private static void d(int level) {
		// setMusicEnabled runs before soundVolume changes, so it sees the old level.
		b(level!=0);

		if(j!=level){
			j=level;
			if(b_6!=null && a_4(b_6))
				c(b_6);
		}
	}

	private static void g() {
		if (b_6 != null) {
			a(b_6);
			a_5.b(b_6);
			b_6 = null;
		}

		// Clears both the current id and the remembered one.
		i = h = -1;
	}

	private static void e(int id) {
		if (a_10[id] == null) return;

		// A music sound that is already active is left running. An entry sharing its soundPlayers
		// object with the current id takes over currentSoundId without a restart.
		if (a(id)) {
			if (d_3(id)) return;

			if ((i != -1) && (a_10[id] == a_10[i])) {
				if (d_3(i) && a(i)) {
					i = id;
					return;
				}
			}
		}

		g();

		// While soundSuspended is set nothing new starts. Only looping sounds are remembered in soundToResume.
		if (e_3) {
			if (b(id)) h = id;
			return;
		}

		i = id;

		// currentSoundId stays set even when the entry is not allowed now, so refreshCurrentSound() can start it later.
		if (!e_3(id)) return;

		b_6 = a_5.a_3(id);

	}

	private static boolean a(int index) {
		return (b_4[index] & 1) == 1;
	}

	private static boolean b(int index) {
		return (b_4[index] & 2) != 0;
	}

	private static void b(boolean enabled) {
		if (enabled != b_5) {
			// musicEnabled is false whenever enabled is true here, so getMusicVolume() is 0 and soundVolume is reset to 3 every
			// time this turns on.
			if(enabled && c()==0) {
				j=3;
			}

			b_5=enabled;
			i();
		}
	}

	/**
	 * Compares against soundVolume>0 rather than musicEnabled and sets both musicEnabled and effectsEnabled. On disable a non-zero soundVolume is
	 * kept in savedSoundVolume, and on enable soundVolume is restored from it.
	 */
	private static void c(boolean enabled) {
		if (enabled != c_2()) {
			b_5 = c_3 = enabled;
			if(b_5) {
				j=k;
			}
			else {
				if(j!=0)
					k=j;
				j=0;
			}
			i();
		}
	}

	private static boolean b() {
		return c_2() && b_5;
	}

	private static boolean c_2() {
		return j>0;
	}

	/**
	 * Loads at most one slot per call, so loading can be spread over several calls. It returns
	 * true once all 19 slots are done, and on every call after that.
	 */
	private static boolean d() {
		if (n < 19) {
			try {
				if (c_3(n) && a_10[n]==null) {
					a_13.skipBytes(b_3[n] - o);

					int length;
					a_10[n] = a_5.a(n, a_13, length = a_13.readUnsignedShort());

					// o tracks the stream position, so this assumes a_5.a consumed exactly length
					// bytes after the 2-byte length. b_3 offsets must rise with n for skipBytes to
					// reach them.
					o = b_3[n] + 2 + length;
					++f_2[1];
				}

				// An exception skips this line and leaves n unchanged, so the same slot is tried
				// again on the next call.
				++n;
			} catch (Exception ex) {
			}
		}

		if (n == 19) {
			if (a_13 != null) {
				try {
					a_13.close();
				} catch (Exception ex) {
				}
				a_13 = null;
			}

			// Runs from the highest slot down because soundAliases only lets a higher slot alias a lower
			// one. Each alias copies its source's reference before that source may be cleared.
			for (int slot = 18; slot >= 0; --slot) {
				if (!a_8(b(7,slot,0), l)) {
					if (c_2[slot] == -1) a_10[slot] = null;
				} 
				else if ((c_2[slot]) >= 0) a_10[slot] = a_10[c_2[slot]];
			}

			++f_2[1];

			return true;
		}

		return false;
	}

	/**
	 * Remembers the current id in soundToResume before releasing it; it only changes if currentSoundId was set.
	 */
	private static void h() {
		if (d_3 || i != -1) {
			int previous = i;
			g();
			if(previous!=-1)
				h = previous;
			e_3 = true;
		} 
		else e_3 = true;
	}

	private static void i() {
		if (i == -1) return;

		// If the entry is no longer allowed, currentPlayer is released but currentSoundId is kept, unlike in stopSound(), so it
		// can resume. If it is allowed and it loops, it is restarted through playSound.
		if (e_3(i)) {
			if (b(i)) {
				int index = i;

				g();
				e(index);
			}
		} 
		else if (b_6 != null) {
			a(b_6);
			a_5.b(b_6);
			b_6 = null;
		}
	}

	/**
	 * A slot whose soundAliases entry is -1 holds its own data. It is loaded if it, or any later slot aliasing it
	 * through soundAliases, passes the load-key group test.
	 */
	private static boolean c_3(int id) {
		if (c_2[id] == -1) {
			if (a_8(b(7,id,0), l)) return true;

			for (int other = id + 1; other < 19; ++other) {
				if (((c_2[other]) == id && a_8(b(7,other,0), l))) return true;
			}
		}

		return false;
	}

	private static final boolean d_3(int id) {
		if (i != id || b_6 == null) return false;

		// Looping sounds count as active while currentPlayer exists, without asking isPlayerStarted.
		if (b(id)) return true;

		return (a_4(b_6));
	}

	private static final boolean e_3(int id) {
		if (!c_2()) return false;

		// A soundVolume of 0 or less blocks everything. Otherwise music sounds follow musicEnabled and the rest
		// follow effectsEnabled.
		if (a(id)) return b_5;

		return c_3;
	}


	private static void j() {
		// Mark all sounds as missing
		for (int i=0; i < 19; i++) {
			c_2[i] = -2;
		}

		try {
			InputStream is;
			if ((is = a_5.getClass().getResourceAsStream("/audio")) == null) {
				return;
			}
			DataInputStream dis = new DataInputStream(is);

			// Skip the header and read the sound count
			dis.skipBytes(3);
			int sndCount = dis.readUnsignedByte();
			// Read flags for all sounds
			int ofs = 4;
			for (int i=0; i<sndCount; i++) {
				ofs++;
				boolean exist = dis.readBoolean();
				// Loop flag, then group flags
				if (exist) {
					boolean isSfx = dis.readBoolean();
					int vol = dis.readUnsignedByte();
					b_4[i] = (byte)(vol | (isSfx ? 2 : 0));

					// Check whether this is the alias of the key sound
					byte alias = dis.readByte();
					ofs += 3;

					// For a key sound this points at its 2-byte size field.
					b_3[i] = ofs;
					// Key sound - read size
					if (alias == -1) {
						// Read size
						int size = dis.readUnsignedShort();
						// Skip data
						dis.skipBytes(size);
						// The size field itself takes 2 bytes.
						ofs += size + 2;
					}
					// Alias of a key sound
					else {
						// The alias index must be below 19; soundPlayers at that index is copied as it
						// stands now.
						a_10[i] = a_10[alias];
					}

					// Alias index, -1 for a key sound
					c_2[i] = alias;
				}
			}
			dis.close();

		} catch (Exception ex) {
		}
		// This flag is set even after a read error, but not when the resource is missing.
		d_3 = true;
	}

	// AUDIO
	private static void c(Object pl) {
		Player player = (Player)pl;
		Control control = player.getControl("VolumeControl");
		if (control != null) {
			((VolumeControl)control).setLevel(j * 100 / 4);
		}
	}

	private static boolean a_4(Object pl) {
		return (((Player)pl).getState() == Player.STARTED);
	}

	private static void a(Object pl) {
		Player plr = (Player)pl;
		try {
			plr.stop();
		}
		catch (Exception ex) {
		}
	}

	private static void k()
	{
		try
		{
			DataInputStream d_dataStrings = new DataInputStream( a_5.getClass().getResourceAsStream( "/piup" + c_8 ) );

			// Skip flags
			d_dataStrings.readUnsignedByte();
			d_dataStrings.readUnsignedByte();
			d_dataStrings.readUnsignedByte();

			// Fill the offset array
			int count = d_dataStrings.readUnsignedShort();
			int ofs = 5;
			for ( int i = 0, index, size; i < count; i++ )
			{
				index = d_dataStrings.readUnsignedShort();
				ofs += 2; // index size

				// Offset 0 never occurs, since the first entry starts at 7, so 0 in stringOffsets means the
				// string is absent.
				d_4[index] = ofs;

				size = d_dataStrings.readUnsignedShort();
				d_dataStrings.skipBytes( size );
				ofs += size + 2; // string size
			}

			d_dataStrings.close();
		}
		catch ( Exception ex )
		{
		}
	}

	public final void playerUpdate(Player player, String event, Object eventData) {
		if (PlayerListener.DEVICE_AVAILABLE.equals(event)) {
			i();
		} else if (PlayerListener.DEVICE_UNAVAILABLE.equals(event)) {
			// Wait two seconds before resuming
			try {
				int time = (int) Clock.now();
				// The wait is recomputed from d.a_2() each pass, so an interrupted sleep resumes
				// until time + 2000 is passed.
				for (int wait = time + 2000 - (int) Clock.now(); wait >= 0; wait = time + 2000 - (int) Clock.now())
					try {
						Thread.sleep(wait);
					} catch (Exception ex) {
					}
			} catch (Exception ex) {
			}
			i();
		}
	}

	private final Player a_5(int alias) {
		Player plr = null;
		try {
			plr = (Player)a_10[alias];
			plr.addPlayerListener(this);
			c(plr);
		}
		catch (Exception ex) {
		}
		return plr;
	}

	private Object a(int alias, DataInputStream dis, int size) {
		try
		{
			byte[] data = new byte[size];
			a(dis, data, 0, size);
			Player plr = Manager.createPlayer(new ByteArrayInputStream(data), "audio/midi");
			boolean loop = b(alias);
			// -1 loops without end, 1 plays once.
			plr.setLoopCount(loop ? -1: 1);
			try {
				plr.realize();
				plr.prefetch();
			} catch (Exception e) {}
			return plr;
		}
		catch (Exception ex) {
			return null;
		}
	}

	private Object a_3(int alias) {
		Player plr = null;
		if ((plr = a_5(alias)) != null) {
			try {
				c(plr);
				plr.start();
				c(plr);
			}
			catch (Exception ex) {
			}
		}
		return plr;
	}

	private void b(Object pl) {
		Player p = (Player)pl;
		// Player methods throw IllegalStateException on a closed player.
		if (p.getState() != Player.CLOSED) {
			p.removePlayerListener(this);
		}
	}

	private static String a_6(int id) {
		if (id < 0)
			return null;
		return a_11[id];
	}

	private static String b_3(int index) {
		// Index 42 maps to c_5(3); index 0 maps to a_11[5].
		if (index >= 42) {
			return c_5(index + 3 - 42);
		}
		return a_11[index + 5];
	}

	private static void m() {
		// Calls alternate: one with a stored result clears it and calls a(true), the next runs the
		// check again.
		if (a_12 != null) {
			a_12 = null;
			a(true);
			return;
		}

		m = l;
		// With every mask bit set, all strings with an offset are loaded before checking.
		l = -1; // Enable all items for checking

		d_4();
		l();
		while (!e_4()) {
		}

		StringBuffer tmpData = new StringBuffer();
		StringBuffer tmpA = new StringBuffer();
		try {
			DataInputStream d_dataStrings = new DataInputStream(a_5.getClass().getResourceAsStream("/$check"));
			int id = d_dataStrings.readShort();
			while (id != -1) {
				int syllables = d_dataStrings.readByte();
				tmpA.setLength(0);
				for (int at = 0; at < syllables; at++) {
					byte flags = d_dataStrings.readByte();
					int type = d_dataStrings.readUnsignedByte();
					byte first = d_dataStrings.readByte();
					byte second = first;
					// A second rule byte follows only when flags is non-zero.
					if (flags != 0) {
						second = d_dataStrings.readByte();
					}

					String text = a_6(id);
					if (text != null) {
						boolean isSet = (flags == 2);
						boolean hasMask = flags != 0;
						// Packed rect of the box: height in the low 16 bits, width in bits 16-31
						long limits;
						switch (type) {
						  case 5:
							  limits = 16607646400577550L;
							  break;
						  case 22:
							  limits = 281479279935508L;
							  break;
						  case 69:
							  limits = 3096529693442061L;
							  break;
						  case 70:
							  limits = 6755708683943947L;
							  break;
						  case 80:
							  limits = 5066687025774613L;
							  break;
						  case 85:
							  limits = 5066708500611167L;
							  break;
						  case 87:
							  limits = 4222425304858686L;
							  break;
						  case 88:
							  limits = 5066678435840010L;
							  break;
						  case 89:
							  limits = 5066725680480277L;
							  break;
						  case 96:
							  limits = 5066768630153289L;
							  break;
						  case 98:
							  limits = 3096529693442058L;
							  break;
						  case 106:
							  limits = 3096345009848423L;
							  break;
						  case 126:
							  limits = 3096542578343948L;
							  break;
						  default:
							  limits = -1L;
							  break;
						}
						int maxLen = (int)limits & 0xFFFF;
						// Only bits 0 to 31 of boxRect are used; a size of 0 disables its check,
						// and the default -1 gives 65535 for both.
						int maxWords = (int)(limits >> 16) & 0xFFFF;
						int error = 0;
						if (hasMask) {
							if (!isSet) {
								if (a(maxWords, maxLen, text, second, first) > maxLen)
									error = 5;
							} else {
								// Text with a "{h}" token is measured against the second rule,
								// otherwise against the first.
								int rule = text.indexOf("{h}") >= 0 ? second : first;
								if (a_11(rule) > maxLen && maxLen > 0)
									error = 5;
							}
							if (error == 0)
								error = a(text, maxWords, second, first, isSet);
						} else if (f_4[first][0] == 1 && a(text, 0, text.length(), first))
							error = 2;
						else if (a(first, text) > maxWords && maxWords > 0)
							error = 4;
						else if (a_11(first) > maxLen && maxLen > 0)
							error = 5;

						// Check if error exists
						if (error != 0) {
							// The result reads like "12=0:5,2:4; 30=1:2": the item id, then
							// rule index and error code pairs.
							if (tmpA.length() != 0)
								tmpA.append(",");
							tmpA.append(at);
							tmpA.append(":");
							tmpA.append(error);
						}
					}
				}
				// Any errors for this item - store it
				if (tmpA.length() != 0) {
					if (tmpData.length() != 0)
						tmpData.append("; ");
					tmpData.append(id);
					tmpData.append("=");
					tmpData.append(tmpA);
				}
				id = d_dataStrings.readShort();
			}

			d_dataStrings.close();
			System.gc();
			try {
				Thread.sleep(50L);
			} catch (Exception e) {
			}
		} catch (Exception ex) {
		}

		// Restore the mask
		l = m;
		d_4();
		l();
		while (!e_4()) {
		}
		a_12 = tmpData.toString();
	}

	private static String a(String log, int field, char delimiter)
	{
		int length = log.length();
		int end;

		// Returns the comma-separated field by number, e.g. "a,b,c" with field 1 gives "b"; an
		// empty log or a field past the end gives null.
		for ( int start = 0 ; start <= length - 1 ; start = end + 1 )
		{
			end = log.indexOf(',', start);
			if ( end == -1 )
				end = length;
			if ( field == 0 )
				return log.substring( start, end );
			--field;
		}

		return null;
	}

	// Counts the strings still to be loaded and drops those excluded by the mask
	private static int d_4() {
		int count = 0;
		for (int id = 0; id < 252; id++) {
			if (a_8(b(5, id, 0), l)) {
				if (a_11[id] == null && d_4[id] != 0) {
					count++;
				}
			} else {
				a_11[id] = null;
			}
		}
		return count;
	}

	private static void l() {
		if (a_13 == null) {
			a_13 = new DataInputStream(a_5.getClass().getResourceAsStream("/piup" + c_8));
			o = 0;
			n = -1;
			n();
		}
	}

	// Loads the next missing string; returns true once all strings are read
	private static boolean e_4() {
		boolean loaded = false;
		while (n < 252 && !loaded) {
			try {
				// d_4 holds the offset of each size field and o the current stream position, so
				// the stream only moves forward; ids are visited in rising order.
				a_13.skipBytes(d_4[n] - o);
				int size = a_13.readUnsignedShort();
				if (a_11[n] == null) {
					a_11[n] = a_13.readUTF();
					f_2[1]++;
					loaded = true;
				} else {
					a_13.skipBytes(size);
				}
				// This assumes readUTF consumed exactly size bytes, so the next skip lands on the
				// next entry's size field.
				o = d_4[n] + 2 + size;
				n();
			} catch (Exception ex) {
				// An entry that cannot be read stays null, and the next one is tried.
				n();
			}
		}
		// Closing and clearing a_13 lets the next l() reopen the stream from the start.
		if (n == 252) {
			try {
				a_13.close();
			} catch (Exception ex) {
			}
			a_13 = null;
			return true;
		}
		return false;
	}

	// Moves to the next string that is enabled and present
	private static void n() {
		n++;
		while (n < 252 && (!a_8(b(5, n, 0), l) || d_4[n] == 0)) {
			n++;
		}
	}

	private static final int a(String text, int maxWords, int set2, int set1, boolean isSet) {
		int length = text.length();
		int pos = 0;
		int rule = -1;
		int words = 0;
		int wordLen;
		// Parsing stops at the first zero-length line, so only the text before an unmatched part
		// is counted and checked.
		while (pos < length && (wordLen = a(rule = a(rule, text, pos, set2, set1), maxWords, text, pos)) != 0) {
			words++;
			if (f_4[rule][0] == 1 && a(text, pos, wordLen, rule)) {
				return 2;
			}
			if ((pos += wordLen) >= length) {
				break;
			}
			// Each line must end at a separator
			char ch = text.charAt(pos - 1);
			if (ch != ' ' && ch != '-' && ch != '\u00ad' && ch != '\u200b' && ch != '|') {
				return 3;
			}
		}
		// A set allows up to 128 lines, any other item up to 20; going over gives error 6.
		if (isSet && words > 128 || !isSet && words > 20) {
			return 6;
		}
		return 0;
	}

	private static int b_4(int value) {
		if (value < 0) {
			return -value;
		}
		return value;
	}

	static final int a(int first, int second) {
		if (first > second) {
			return first;
		}
		return second;
	}

	static final int b(int first, int second) {
		if (first < second) {
			return first;
		}
		return second;
	}

	private static int a(int value, int min, int max) {
		if (value < min) {
			return min;
		}
		if (value > max) {
			return max;
		}
		return value;
	}

	// Cosine, 512 steps per full turn
	private static int d(int angle, int scale) {
		// Adding 128, a quarter turn, turns sine into cosine.
		return e(angle + 128, scale);
	}

	// Sine, 512 steps per full turn
	private static int e(int angle, int scale) {
		int idx = angle & 0x1ff;
		long value = 0L;
		// Bits 7 and 8 pick the quadrant: angle 128 gives e_4[128], 256 gives -e_4[0], -1 wraps to
		// 511 and gives -e_4[1].
		switch (idx >> 7) {
			case 0:
				value = e_4[idx];
				break;
			case 1:
				value = e_4[256 - idx];
				break;
			case 2:
				value = -e_4[idx - 256];
				break;
			case 3:
				value = -e_4[512 - idx];
				break;
			default:
				break;
		}
		return (int) (value * scale >> 16);
	}

	private static int c_4(int range) {
		// range must be non-zero or the modulo throws.
		return b_4(Clock.randomInt()) % range;
	}

	// Replaces each "{id}" token in the buffer with the given text
	private static void a(StringBuffer buffer, int id, String text) {
		for (int pos = 0; pos < buffer.length(); pos++) {
			if (buffer.charAt(pos) == '{') {
				int num = 0;
				int at = pos + 1;
				// At most 3 digits are read, so "{7}" matches id 7 but "{1234}" never matches.
				while (at < pos + 5 && at < buffer.length()) {
					int digit = buffer.charAt(at) - '0';
					if (digit >= 0 && digit < 10) {
						num = num * 10 + digit;
						at++;
						continue;
					}
					if (digit == '}' - '0' && num == id) {
						at++;
						buffer.delete(pos, at);
						buffer.insert(pos, text);
						// Skipping past the inserted text keeps it from being scanned again.
						pos += text.length() - 1;
					}
					break;
				}
			}
		}
	}

	private static int d_5(int value) {
		int count = 0;
		while (value != 0) {
			// value & (value - 1) clears the lowest set bit, since ~-value equals value - 1, so
			// the loop runs once per set bit and at most 32 times, negative values included.
			value &= ~-value;
			count++;
		}
		return count;
	}

	// Bit 1 minus bit 3
	private static int e_5(int keys) {
		// Returns -1, 0 or 1; keys 2 gives 1, keys 8 gives -1, both give 0.
		return ((keys & 2) >> 1) - ((keys & 8) >> 3);
	}

	// Bit 2 minus bit 0
	private static int f(int keys) {
		return ((keys & 4) >> 2) - (keys & 1);
	}

	private static int a_7(String path) {
		int read = 0;
		try {
			DataInputStream dis = new DataInputStream(a_5.getClass().getResourceAsStream(path));
			// A single read fills at most c_4.length bytes; 0 is returned when reading throws.
			read = dis.read(c_4);
			dis.close();
		} catch (Exception ex) {
		}
		return read;
	}

	// Reads the chunk with the given index into the shared buffer
	private static int a(String path, int index, boolean flag) {
		int size = 0;
		try {
			DataInputStream dis = new DataInputStream(a_5.getClass().getResourceAsStream(path));
			size = dis.readUnsignedShort();
			int chunk = 0;
			// Each chunk is prefixed by its unsigned short size and a size of 0 ends the list;
			// returns 0 when index is past the end.
			while (size > 0) {
				if (chunk == index) {
					dis.readFully(c_4, 0, size);
					break;
				}
				dis.skipBytes(size);
				size = dis.readUnsignedShort();
				chunk++;
			}
			dis.close();
		} catch (Exception ex) {
		}
		return size;
	}

	private static int a(DataInputStream dis, byte[] data, int offset, int length) throws IOException {
		dis.readFully(data, offset, length);
		return length;
	}

	private static boolean a_8(int value, int mask) {
		// A mask of -1 accepts any value that gives a non-zero b(8, value, 0).
		return (b(8, value, 0) & mask) != 0;
	}

	private static final boolean a(int key, int[] ids, boolean flag, boolean flag1) {
        long now = Clock.now();
        if(!j_2) {
            // first call: read the database chunks this mode needs
            a_14 = now;
            int count = key == 0?x:y;
            int base = key == 0?0:x;
            String path = key == 0?"/db":"/dbgame";
            boolean isOpen = false;
            int offset = 4;
            for(int chunk = 0; chunk < count; chunk++) {
                int needed = 0;
                if(i_4[base + chunk] == 0 || a_8(i_4[base + chunk], key)) {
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
                            a_13 = new DataInputStream(a_5.getClass().getResourceAsStream("/audio"));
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
                } while(step && (Clock.now() - now < frameLimit));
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
            int used;
            if(a_15[sprite] != null) {
                int group = b(6, sprite, 0);
                if(!a_8(group, l)) {
                    used = 0;
                    if(g_2 != null) {
                        for(int idx = g_2.length - 1; idx >= 0; idx--) {
                            if(g_2[idx] == sprite) {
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
        g_3 = count == 0;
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
        h_2 = pending == 0;
        int remaining;
        f_3 = (remaining = d_4()) == 0;
        f_2[0] += count + pending + remaining;
        return false;
	}
	
	private static void a(Graphics graphics, int id, int posX, int posY) {
        a(graphics, id, posX, posY, 0);
    }

    private static void a(Graphics graphics, int id, int posX, int posY, int time) {
        byte[] data = a_15[id];
        int drawX = posX + a_15(data, 4);
        int drawY = posY + a_15(data, 6);
        int tileW = h(id);
        int tileH = i(id);
        byte flagsByte = data[2];
        int partCount = g(id);
        byte delayByte;
        int delay;
        // high bit set: delay is given in steps of ten
        if(((delayByte = data[3]) & -128) != 0)
            delay = (delayByte & 0x7f) * 10;
        else
            delay = delayByte & 0x7f;
        int tile = time;
        byte transform = 0;
        if(partCount > 0) {
            // Example: delay byte 0x85 gives 5 * 10 = 50, so time 120 with 3 parts gives 120 / 50
            // % 3 = 2, which is the part at 14 + 2 * 7 = 28. Each part is 7 bytes: tile at +0,
            // transform at +2, and x and y offsets at +3 and +5.
            int part = 14 + time / delay % partCount * 7;
            transform = data[part + 2];
            drawX = drawX + a_15(data, part + 3);
            drawY = drawY + a_15(data, part + 5);
            tile = a_15(data, part + 0);
        }
        int useTile = 1;
        Image image = null;
        // Here the record holds at most one tile id. The single image is then drawn as a sheet of
        // tileW by tileH cells, unless the tile size is zero or the whole image fits one cell in
        // either orientation.
        if(data.length <= 14 + partCount * 7 + 2 + 3) {
            image = a_9(id, 0);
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
            if((flagsByte & Graphics.RIGHT) > 0)
                drawX -= tileW;
            else if((flagsByte & Graphics.HCENTER) > 0)
                drawX -= tileW >> 1;
            if((flagsByte & Graphics.BOTTOM) > 0)
                drawY -= tileH;
            else if((flagsByte & Graphics.VCENTER) > 0)
                drawY -= tileH >> 1;
            int sheetWidth = a(tileW, image.getWidth());
            int height = image.getHeight();
            // Example: 16-pixel cells and a width of 64 from a give 4 columns, so tile 6 is cut
            // from x = 32 in row 1. The y position wraps at the sheet height.
            int columns = sheetWidth / tileW;
            a(graphics, image, tile % columns * tileW, tile / columns * tileH % height, tileW, tileH, transform, drawX, drawY, Graphics.TOP | Graphics.LEFT);
        } else {
            Image image1 = a_9(id, tile);
            if(transform == 0)
                graphics.drawImage(image1, drawX, drawY, flagsByte);
            else {
                a(graphics, image1, 0, 0, image1.getWidth(), image1.getHeight(), transform, drawX, drawY, flagsByte);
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
            DataInputStream in = new DataInputStream(a_5.getClass().getResourceAsStream("/outfits"));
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
                record[12] = (byte) (partCount >> 8);
                record[13] = (byte) partCount;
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
                a_13 = new DataInputStream(a_5.getClass().getResourceAsStream("/images"));
                a_13.skipBytes(5);
                m_2 = false;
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
                byte[] header;
                // Header bytes 0-1 hold the palette index, byte 2 the flags, and bytes 3-4 the
                // sheet id.
                int paletteIndex = ((header = b_7[n])[0] & 0xff) << 8 | header[1] & 0xff;
                int flags = header[2] & 0xff;
                // Pixels take one byte each and are read into c_4, which must hold at least q * r
                // bytes. m_2 marks that buffer as holding this sheet.
                if(!shared) {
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
                boolean rotated = a(h_5, pixels, width, height, palette, null, flags);
                // When a reports a rotation, width and height are swapped for the RGB image.
                Image image = Image.createRGBImage(h_5, rotated ? height : width, rotated ? width : height, true);
                f_2[1]++;
                a_16[n] = image;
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
        info[2] = (byte)(color >> 16);
		info[3] = (byte)(color >> 8);
		info[4] = (byte)color;
		info[5] = 0;
		info[6] = 0;
		f_4[id] = info;
		a_18[id] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	}

	private static int b(int fontId, String text, int x, int y, int anchor) {
        return a(fontId, a_8, text, 0, text.length(), x, y, anchor);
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
            if(count == 0)
                return 0;
            byte[] info = f_4[fontId];
            a(graphics, (info[2] & 0xff) << 16 | (info[3] & 0xff) << 8 | info[4] & 0xff);
            Font font = a_18[fontId];
            graphics.setFont(font);
            // The MIDP text calls do not accept VCENTER, so it is turned into TOP and y is moved
            // up by half of a_11(id).
            if((anchor1 & Graphics.VCENTER) != 0) {
                anchor1 = (anchor1 ^ Graphics.VCENTER) | Graphics.TOP;
                y1 -= a_11(fontId) / 2;
            }
            int drawY = y1 + info[6];
            boolean isString = text instanceof String;
            byte gap;
            // A nonzero gap draws one char at a time, and the returned width leaves out the gap
            // after the last char. Example: three 6-pixel chars with gap 1 end 21 pixels on, and
            // 20 is returned.
            if((gap = info[5]) != 0) {
                int startX = x1;
                for(; count > 0; count--) {
                    char ch = isString?((String) text).charAt(from):((char[]) text)[from];
                    graphics.drawChar(ch, x1, drawY, anchor1);
                    x1 += font.charWidth(ch) + gap;
                    from++;
                }
                return x1 - startX - gap;
            }
            if(isString) {
                String s = (String)text;
                graphics.drawSubstring(s, from, count, x1, drawY, anchor1);
                return font.substringWidth(s, from, count);
            } else {
                char[] cs = (char[])text;
                graphics.drawChars(cs, from, count, x1, drawY, anchor1);
                return font.charsWidth(cs, from, count);
            }
        }
        if(mode == 1) {
            // bitmap font
            int x1 = x;
            if(length == 0)
                return 0;
            byte[] info = f_4[fontId];
            boolean isString = text instanceof String;
            int drawY = y + info[3];
            int sheet = b(info);
            int overlaySheet = a(info);
            int hasOverlay = info[9] != 0?1:0;
            int lineHeight = l(fontId);
            int glyphWidth = h(sheet);
            byte overlayOffset = info[6];
            // Bitmap fonts apply anchors by hand. BASELINE (0x40) moves up by lineHeight minus
            // info[4].
            if((anchor & Graphics.RIGHT) > 0)
                x1 -= b(fontId, text, start, length);
            else if((anchor & Graphics.HCENTER) > 0)
                x1 -= b(fontId, text, start, length) >> 1;
            if((anchor & Graphics.BOTTOM) > 0)
                drawY -= lineHeight;
            else if((anchor & Graphics.VCENTER) > 0)
                drawY -= lineHeight >> 1;
            else if((anchor & Graphics.BASELINE) > 0)
                drawY -= lineHeight - info[4];
            int startX = x1;
            int kern = 0;
            for(int pos = start; pos < start + length; pos++) {
                // The value from d for the previous char shifts this one. After the last char it
                // is added only when that char's glyph is -1.
                int charX = x1 + kern;
                char ch = isString?((String) text).charAt(pos):((char[]) text)[pos];
                int glyph = b(fontId, ch);
                kern = d(fontId, ch);
                if(glyph == -2) {
                    // missing glyph: draw a red box
                    a(graphics, 0xff0000);
                    f(graphics, charX, drawY, glyphWidth, lineHeight);
                } else if(glyph != -1) {
                    a(graphics, sheet, charX, drawY, glyph);
                    if(hasOverlay != 0) {
                        byte table = f_4[fontId][13];
                        short[] ranges;
                        int range;
                        byte overlayGlyph;
                        // Each range is three shorts: the start char at +0 and the offset into e_6
                        // at +2. A negative range index means there is no overlay glyph.
                        if((overlayGlyph = (range = a((ranges = b_8[table]), ch)) >= 0?e_6[table][ranges[range * 3 + 2] + ch - ranges[range * 3]]:(byte) -1) != -1)
                            a(graphics, overlaySheet, charX, drawY + overlayOffset, overlayGlyph);
                    }
                }
                x1 = charX + c(fontId, ch);
                // info[14] is subtracted between chars only, never after the last one.
                if(pos < (start + length - 1))
                    x1 -= f_4[fontId][14];
                if(glyph == -1 && pos == (start + length - 1))
                    x1 += kern;
            }
            if(length == 0)
                return 0;
            return x1 - startX;
        }
        // Unknown font modes draw nothing and report a width of 0.
        return 0;
    }

    /**
     * Byte 0 of a style record selects the renderer: 0 uses a MIDP system Font, 1 uses the packed
     * glyph tables; any other value measures as 0.
     */
    private static int a(int fontIndex, char ch) {
        byte fontType = f_4[fontIndex][0];
        if (fontType == 0) {
            return a_18[fontIndex].charWidth(ch);
        } else if (fontType == 1) {
            return c(fontIndex, ch);
        }
        return 0;
    }

    private static int a(int fontIndex, Object o) {
        if (o instanceof String) {
            return a(fontIndex, o, 0, ((String) o).length());
        }
        return a(fontIndex, o, 0, ((char[]) o).length);
    }

    /**
     * Width of a slice. For system fonts, leading {...} markup is skipped, one trailing space is
     * not counted, and letter spacing goes between characters only.
     */
    private static int a(int fontIndex, Object obj, int charOffset, int length) {
        byte fontType = f_4[fontIndex][0];
        if (fontType == 0) {
            if (length == 0) {
                return 0;
            }

            boolean isString = obj instanceof String;
            int end = charOffset + length;
            char ch = isString ? ((String) obj).charAt(charOffset) : ((char[]) obj)[charOffset];
            boolean special = ch == '{';

            // skip leading {...} markup
            while (charOffset < end && special) {
                charOffset++;
                ch = isString ? ((String) obj).charAt(charOffset) : ((char[]) obj)[charOffset];
                special = ch != '}';
                if (!special && ++charOffset < end) {
                    ch = isString ? ((String) obj).charAt(charOffset) : ((char[]) obj)[charOffset];
                    special = ch == '{';
                }
            }

            // A single trailing space is dropped so wrapped lines are not measured wider by the
            // space at the break.
            int remaining = end - charOffset;
            ch = isString ? ((String) obj).charAt(charOffset + remaining - 1) : ((char[]) obj)[charOffset + remaining - 1];
            if (ch == ' ') {
                remaining--;
            }

            byte extra = f_4[fontIndex][5];
            int width;
            if (isString) {
                width = a_18[fontIndex].substringWidth((String) obj, charOffset, remaining);
            } else {
                width = a_18[fontIndex].charsWidth((char[]) obj, charOffset, remaining);
            }
            // Spacing is added once per gap, e.g. 5 characters with byte 5 = 2 add 2 * 4 = 8.
            return width + extra * (remaining - 1);
        } else if (fontType == 1) {
            return b(fontIndex, obj, charOffset, length);
        }
        return 0;
    }

    static final int a_11(int fontIndex) {
        byte fontType = f_4[fontIndex][0];
        if (fontType == 0) {
            return a_18[fontIndex].getHeight();
        } else if (fontType == 1) {
            return l(fontIndex);
        }
        return 0;
    }

    /**
     * True as soon as one drawable character has glyph -2 (missing). Markup braces, '|', soft hyphen and
     * zero-width space are never looked up.
     */
    private static boolean a(String str, int start, int length, int fontIndex) {
        for (int index = start; index < start + length; index++) {
            char ch = str.charAt(index);
            if (ch == '{' || ch == '}' || ch == '|' || ch == '\u00ad' || ch == '\u200b') continue;

            int advance = b(fontIndex, ch);
            if (advance == -2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads one ranged table: short total, then if total > 0 a byte range count and, per range,
     * short start, short end and end-start+1 data bytes. Returns the offset after the record.
     */
    private static final int a(int index, byte[][] keys, short[][] pos, int offset) {
        short total = a_15(c_4, offset);
        offset += 2;

        // With total <= 0 no range count is read and both slots stay null.
        if (total > 0) {
            // 8 ranges of (start, end, data offset) fill slots 0-23; a 9th range would be
            // overwritten by slots 24-26 and a 10th would overflow.
            short[] ranges = new short[27];
            pos[index] = ranges;
            keys[index] = new byte[total];
            int dataOffset = 0;
            byte rangeCount = c_4[offset++];

            for (int j = 0; j < rangeCount; j++) {
                short rangeStart = a_15(c_4, offset);
                offset += 2;
                short rangeEnd = a_15(c_4, offset);
                offset += 2;
                // Range 'A'..'Z' gives count 26 and entry (65, 90, 0), so 'C' is found at data
                // index 0 + 67 - 65 = 2. The counts must sum to total or the copy overruns.
                int count = rangeEnd - rangeStart + 1;
                System.arraycopy(c_4, offset, keys[index], dataOffset, count);
                offset += count;

                ranges[j * 3] = rangeStart;
                ranges[j * 3 + 1] = rangeEnd;
                ranges[j * 3 + 2] = (short) dataOffset;

                dataOffset += count;
            }

            // Slot 24 is the range count; 25 and 26 are the first start and last end, used as a
            // quick bounds test, so ranges must be stored in ascending order.
            ranges[24] = (short) rangeCount;
            ranges[25] = ranges[0];
            ranges[26] = ranges[3 * (rangeCount - 1) + 1];
        }

        return offset;
    }

    /**
     * Parses "/fnt": glyph and overlay-glyph tables, per-language overrides, style records, then
     * system fonts for styles 0-5.
     */
    private static void p() {
        a_7("/fnt");
        int offset = 4;

        byte tableCount = c_4[3];
        a_17 = new short[tableCount][];
        d_6 = new byte[tableCount][];
        b_8 = new short[tableCount][];
        e_6 = new byte[tableCount][];

        for (int table = 0; table < tableCount; table++) {
            offset += 2;
            offset = a(table, d_6, a_17, offset);
            offset = a(table, e_6, b_8, offset);

            // Every language's override list is present in the file; only language A is applied,
            // the rest are stepped over.
            int languages = z;
            for (int lang = 0; lang < languages; lang++) {
                byte lines = c_4[offset++];
                for (int k = 0; k < lines; k++) {
                    if (lang == A) {
                        char ch = (char) (c_4[offset] << 8 | c_4[offset + 1] & 0xff);
                        offset += 2;
                        byte flags = c_4[offset++];
                        byte width = c_4[offset++];

                        int index = a(a_17[table], ch);
                        // An override character must lie inside an existing range, otherwise the
                        // lookup returns -1 and the index is invalid.
                        d_6[table][a_17[table][index * 3 + 2] + ch - a_17[table][index * 3]] = flags;

                        index = a(b_8[table], ch);
                        e_6[table][b_8[table][index * 3 + 2] + ch - b_8[table][index * 3]] = width;
                    } else {
                        // each override entry is 4 bytes
                        offset += 4;
                    }
                }
            }
        }

        byte styleCount = c_4[offset++];
        c_6 = new short[styleCount][];
        g_4 = new byte[styleCount][];

        for (int k = 0; k < styleCount; k++) {
            offset += 2;
            short size = a_15(c_4, offset);
            offset += 2;

            // f_4 is not reallocated here, so it must already have at least styleCount slots.
            f_4[k] = new byte[size];
            System.arraycopy(c_4, offset, f_4[k], 0, size);
            offset += size;

            // Only table fonts with byte 12 == 1 carry their own width table, stored in g_4/c_6.
            if ((f_4[k][0] == 1) && (f_4[k][12] == 1)) {
                offset = a(k, g_4, c_6, offset);
            }
        }

        // Create the system fonts
        for (int k = 0; k < 6; k++) {
            // Styles 0-5 must all have records, since this loop is fixed at 6.
            if (f_4[k][0] == 0) {
                byte type = f_4[k][1];
                // The masks line up with the MIDP face, style and size constants, so each field
                // passes straight through.
                a_18[k] = Font.getFont(
                        type & 0x60,
                        type & 0x07,
                        type & 0x18
                );
            }
        }
    }

    /**
     * Little-endian 16-bit value from bytes 10-11, e.g. 0x34, 0x12 gives 0x1234; masking removes
     * sign extension.
     */
    private static final int a(byte[] info) {
        return 0xff & info[10] | 0xff00 & info[11] << 8;
    }

    private static final int b(byte[] info) {
        return 0xff & info[7] | 0xff00 & info[8] << 8;
    }

    /**
     * Linear search over the ranges; -1 when the character is in none.
     */
    private static int a(short[] ranges, char ch) {
        for (int k = 0; k < ranges[24]; k++) {
            int j = k * 3;
            if (ch >= ranges[j] && ch <= ranges[j + 1]) {
                return k;
            }
        }
        return -1;
    }

    /**
     * Glyph index of a character, or -1 when it has no table entry.
     */
    private static final int b(int fontIndex, char ch) {
        byte table = f_4[fontIndex][13];
        short[] ranges = a_17[table];

        int rowIndex = a(ranges, ch);
        if (rowIndex >= 0) {
            return d_6[table][ranges[rowIndex * 3 + 2] + ch - ranges[rowIndex * 3]];
        }
        return -1;
    }

    /**
     * Advance in a table font: 0 outside the overall bounds. Characters in gaps between ranges
     * still pass the bounds test and get the default advance.
     */
    private static final int c(int fontIndex, char ch) {
        byte[] info = f_4[fontIndex];
        short[] keys = a_17[info[13]];
        short[] pos = c_6[fontIndex];
        if (ch >= keys[25] && ch <= keys[26]) {
            int kernIndex;
            if (info[12] != 0 && (kernIndex = a(pos, ch)) >= 0) {
                return g_4[fontIndex][pos[kernIndex * 3 + 2] + ch - pos[kernIndex * 3]] - info[1] + h(b(info));
            }
            return h(b(info));
        }
        return 0;
    }

    /**
     * Extra advance: inside the bounds it is byte 1 minus the default; outside, byte 2, or the
     * default when byte 2 is negative.
     */
    private static final int d(int fontIndex, char ch) {
        byte[] info = f_4[fontIndex];
        short[] keys = a_17[info[13]];

        if (ch >= keys[25] && ch <= keys[26]) {
            return info[1] - h(b(info));
        }

        if (info[2] < 0) {
            return h(b(info));
        }
        return info[2];
    }

    /**
     * Walks from the last character backwards so the last visible character is known before
     * spacing is applied.
     */
    private static final int b(int fontIndex, Object text, int start, int length) {
        if (length == 0) return 0;

        int total = 0;
        String str = null;
        char[] arr = null;
        if (text instanceof String) {
            str = (String) text;
        } else {
            arr = (char[]) text;
        }

        byte spacing = f_4[fontIndex][14];
        int lastVisible = -1;

        // measured from the end of the text backwards
        for (int cursor = length - 1; cursor >= 0; cursor--) {
            char ch = (str != null) ? str.charAt(start + cursor) : arr[start + cursor];

            // '|' contributes no width.
            if (ch != '|') {
                // A closing brace skips back to its opening brace; the markup between is not
                // measured.
                if (ch == '}') {
                    char peek;
                    do {
                        cursor--;
                        peek = (str != null) ? str.charAt(start + cursor) : arr[start + cursor];
                    } while (peek != '{' && cursor >= 0);
                    continue;
                }
                if (ch != '\u00AD' && ch != '\u200B') {
                    if (lastVisible == -1) {
                        lastVisible = cursor;
                    }
                }
                total += c(fontIndex, ch);
                if (cursor <= lastVisible) {
                    total = total + d(fontIndex, ch) - spacing;
                }
            }
        }

        // Spacing was taken off once per character and is added back once, e.g. 3 characters with
        // spacing 1 lose 2.
        return total + spacing;
    }

    private static final int l(int index) {
        byte[] info = f_4[index];
        // Line height of a table font: base height plus bytes 3 and 4.
        return i(b(info)) + info[3] + info[4];
    }

    /**
     * Steps s through styles 0-5, collecting into b_9 every character whose glyph is neither -1 (none) nor
     * -2 (missing). After style 5 it resets s to -1 and clears b_9.
     */
    private static void q() {
        s++;
        t = 0;
        if (s >= 6) {
            s = -1;
            b_9 = null;
            a(true);
            return;
        }

        if (f_4[s][0] == 1 && a_9(b(f_4[s]), 0) != null && a_9(a(f_4[s]), 0) != null) {
            short[] keys = a_17[f_4[s][13]];
            StringBuffer sb = new StringBuffer();

            for (int k = 0; k < keys[24]; k++) {
                for (int j = keys[k * 3]; j <= keys[k * 3 + 1]; j++) {
                    int adv = b(s, (char) j);
                    if (adv != -1 && adv != -2) {
                        sb.append((char) j);
                    }
                }
            }

            b_9 = sb.toString();
            return;
        }

        // Unusable styles are skipped by recursion; each call advances s, so depth is at most 6.
        q();
    }

    /**
     * Checks run in this order and the first true one wins, so only one direction value is
     * returned.
     */
    static final int a_12() {
        if (b_13(false)) {
            return 1;
        }
        if (a_25(false)) {
            return 4;
        }
        if (c_10(false)) {
            return 8;
        }
        if (d_9(false)) {
            return 2;
        }
        return 0;
    }

    private static boolean f_3(int key) {
        if (key < -255 || key > 255) {
            return false;
        }
        // Keys -255..255 map to 512 bits: -6 & 0x1ff = 506, byte 63, bit 2.
        if ((f_5[(key & 0x1ff) >> 3] & (1 << (key & 7))) != 0) {
            return true;
        }
        return false;
    }

    private static boolean g_3(int bit) {
        return (b_10 & (1L << bit)) > 0L;
    }

    /**
     * 64 bytes cover all 512 key bits.
     */
    private static void r() {
        int k = 64;
        while (--k >= 0) {
            f_5[k] = 0;
        }
    }

    static final int c(int key, int unused) {
        int now = a_25.time();
        int pressed = v;
        int released = w;

        // a fresh press is reported negated so it is not taken as a held key
        if (key == pressed && (pressed < released || (now - pressed) < 800)) {
            return -pressed;
        }
        return pressed;
    }

    /**
     * Key press: records the key bits, gives modal and soft-key handlers first refusal, tracks
     * typed codes, then navigation and actions.
     */
    static final void a_13(int key) {
        synchronized (a_6) {
            if (key == 0) {
                return;
            }

            v = a_25.time();

            if (key >= -255 && key <= 255) {
                int index = (key & 0x1ff) >> 3;
                int bit = key & 0x7;
                g_5[index] |= 1 << bit;
                f_5[index] |= 1 << bit;
                h_3[index] &= ~(1 << bit);
            }

            boolean busy;

            // While i_3() holds, every key is consumed.
            if (i_3()) {
                if (key == -6) {
                    y();
                }
                busy = true;
            } else if (key == -6) {
                if (i_4(0)) {
                    busy = true;
                } else {
                    busy = i_4(5);
                }
            } else if (key == -7) {
                if (i_4(1)) {
                    busy = true;
                } else {
                    busy = i_4(3);
                }
            } else if (key == 0) {
                busy = i_4(3);
            } else {
                busy = false;
            }

            if (busy) {
                return;
            }

            int action = m(key);
            if (action == 8) {
                action = 0;
            }

            if (p_2(key)) {
                action = 8;
            }

            // c_7 marks pressed since last cleared, b_10 held, d_7 released; a press clears the
            // released bit.
            if (action != 0) {
                c_7 |= 1L << action;
                b_10 |= 1L << action;
                d_7 &= ~(1L << action);
            }

            // '*' starts a code, digits append to it, '#' submits it
            if (key == Canvas.KEY_STAR) {
                u = 0;
            } else if (key == Canvas.KEY_POUND) {
                // '#' straight after '*' cancels the entry.
                if (u == 0) {
                    u = -1;
                } else {
                    int code = u;

                    // Codes act only while P_3 is set; R_3 records that one was recognised.
                    if (P_3) {
                        Q_3 = false;
                        boolean handled = true;
                        int screen = S;

                        switch (code) {
                            case 8754:
                                for (int k = 0; k < 12; k++) {
                                    p_4[k] = (byte) b(10, k, 0);
                                }
                                break;

                            case 8756:
                                p_3(b(10, H, 0) - aC);
                                break;

                            case 9091:
                            case 25496:
                                f_7(0, aV);
                                aV = (code == 9091) ? 11 : b(aV + 1, 11);
                                e_9(0, aV);
                                L_3 = true;
                                H = aV;
                                break;

                            case 9831:
                                if (screen == 40) {
                                    R();
                                    L_3 = false;
                                    Q_3 = true;
                                    T = 56;
                                }
                                break;

                            case 18035:
                                break;

                            case 25463:
                                q_3(1);
                                for (int k = 0; k < 12; k++) {
                                    e_9(1, k);
                                }
                                a(true);
                                d_7();
                                break;

                            case 25656:
                                if (L_3) {
                                    aY = 1600;
                                }
                                break;

                            case 26228:
                                J();
                                c_11(70, 0);
                                break;

                            case 26422:
                                switch (S) {
                                    case 23:
                                        q_3(G);
                                        d_7();
                                        a(true);
                                        break;
                                    case 36:
                                        e_9(G, H);
                                        d_7();
                                        a(true);
                                        break;
                                    default:
                                        handled = false;
                                        break;
                                }
                                break;

                            case 26679:
                            case 37990:
                                if (screen == 40) {
                                    if (code == 37990) {
                                        R();
                                    }
                                    T = 56;
                                }
                                break;

                            case 36995:
                                for (int k = 0; k < 10; k++) {
                                    b(6000, c_11);
                                }
                                break;

                            default:
                                handled = false;
                                break;
                        }

                        R_3 |= handled;
                    }

                    // These checks run whether or not P_3 is set.
                    if (u == 2168) {
                        if (a_7 == null) {
                            a_7 = new byte[2048];
                        } else {
                            a_7 = null;
                        }
                        b_2 = a_25.time();
                        a(true);
                    } else if (u == 1927 && c_8 != null) {
                        m();
                    } else if (u == 872) {
                        q();
                    } else if (u == 13954) {
                        t++;
                    } else if (u == 13960) {
                        t--;
                    }

                    u = -1;
                }
            } else if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
                // Digits are packed four bits each: '*', 1, 2 gives 0x12 = 18. While idle u is -1
                // and stays negative, so no code matches without '*'.
                u = (u << 4) | (key - Canvas.KEY_NUM0);
            }

            if (j_4()) {
                return;
            }

            boolean moved;

            // On list screens U is the item count and the selection wraps.
            if (U != 0) {
                int current = i_5[S];
                int next = current;
                switch (S) {
                    case 4:
                    case 25:
                    case 27:
                    case 62:
                    case 64:
                        next = a(i_5[S], U, true);
                        break;
                    default:
                        break;
                }
                if (next != current) {
                    j_2(next);
                    moved = true;
                } else {
                    moved = false;
                }
            } else {
                moved = false;
            }

            if (moved) {
                return;
            }

            // Each handler returns true when it takes the key; the first one ends the press.
            if (action != 0) {
                if ((action == 8 && j_3(5)) || (action == -8 && j_3(4)) || k_2(-action)) {
                    return;
                }
            }

            k_2(54);
        }
    }

    /**
     * Key release, under the same lock as the press.
     */
    static final void b_6(int key) {
        synchronized (a_6) {
            if (key == 0) {
                return;
            }

            w = a_25.time();

            if (key >= -255 && key <= 255) {
                int index = (key & 0x1ff) >> 3;
                int bit = key & 0x7;
                // When g_5 shows a press, the down bit in f_5 is kept and the release is flagged
                // in h_3, so f_5 still reports the key until clearKeyDownBits() clears it.
                if ((g_5[index] & (1 << bit)) != 0) {
                    h_3[index] |= 1 << bit;
                } else {
                    f_5[index] &= ~(1 << bit);
                }
            }

            int action = m(key);
            if (action == 8) {
                action = 0;
            }

            if (p_2(key)) {
                action = 8;
            }

            if (action != 0) {
                // Same rule for actions: a press recorded in c_7 is flagged released instead of
                // having its held bit cleared.
                if ((c_7 & (1L << action)) != 0L) {
                    d_7 |= 1L << action;
                } else {
                    b_10 &= ~(1L << action);
                }
            }
        }
    }

    /**
     * Wrapping step: with count 5, index 0 and step -1 the result is 4; index 4 with step +1 gives
     * 0.
     */
    private static int a(int index, int count, boolean flag) {
        int step = f(a_12());
        boolean wrap = true;

        int last = count;
        int result = index;
        if (step != 0) {
            result += step;
            last--;
            if (result < 0) {
                result = wrap ? last : 0;
            }
            if (result > last) {
                result = wrap ? 0 : last;
            }

            // After a move the held actions and key bits are cleared, so the same held state does
            // not move the selection again.
            b_10 = 0L;
            r();
        }
        return result;
    }

    /**
     * Key 0 yields 8, which callers turn into no action; soft keys yield no game action because
     * they are handled separately.
     */
    private static int m(int key) {
        if (key == 0) return 8;
        if (key == -6) return 0;
        if (key == -7) return 0;
        return ((Canvas) a_3).getGameAction(key);
    }

  // Loads the record named "piup" + name; falls back to defaults when it is missing or unreadable.
  private static void b(String name) {
    // The field order here must match the write order in saveRecord(String). Every value is read from
    // record 1 in the shared buffer c_4.
    String recordName = new StringBuffer().append("piup").append(name).toString();
    try {
      // With false, a missing store throws instead of being created, and the catch below loads
      // defaults.
      RecordStore rs = RecordStore.openRecordStore(recordName, false);
      if (rs == null) {
        a(name);
        return;
      }
      int count = rs.getNumRecords();
      if (count == 0) {
        rs.closeRecordStore();
        a(name);
        return;
      }
      rs.getRecord(1, c_4, 0);
      byte[] buf = c_4;
      if (name.equals("la")) {
        int pos = 0;
        A = buf[pos++];
      } else if (name.equals("gd")) {
        int pos = 0;
        S_3 = a(buf, pos++);
        H_3 = a(buf, pos++);
        I_3 = a(buf, pos++);
        R_3 = a(buf, pos++);
        L_3 = a(buf, pos++);
        N_3 = a(buf, pos++);
        aV = buf[pos++];
        H = buf[pos++];
        for (int i = 0; i < t_4.length; i++) {
          t_4[i] = buf[pos++];
        }
        // The "gd" layout is 6 flag bytes, aV, H, t_4.length bytes, a_32, then four 4-byte ints
        // (aM, aP, aN, aO), a volume byte and 12 bytes of p_4.
        a_32 = buf[pos++];
        aM = a_14(buf, pos);
        pos += 4;
        M();
        aP = a_14(buf, pos);
        pos += 4;
        aN = a_14(buf, pos);
        pos += 4;
        aO = a_14(buf, pos);
        pos += 4;
        r_2(aP * 100);
        boolean available = c_2();
        byte level = buf[pos++];
        // When E_3 is set and c_2() holds, a stored volume of 0 becomes 3. E_3 is cleared after one
        // load.
        if (E_3 && available && level == 0) {
          level = 3;
        }
        d(level);
        b(available && level > 0);
        for (int i = 0; i < 12; i++) {
          p_4[i] = buf[pos++];
        }
        E_3 = false;
      }
      rs.closeRecordStore();
    } catch (Exception ex) {
      a(name);
    }
  }

  // Saves the record named "piup" + name.
  private static void c(String name) {
    String recordName = new StringBuffer().append("piup").append(name).toString();
    try {
      byte[] buf = c_4;
      int size;
      if (name.equals("la")) {
        int pos = 0;
        buf[pos++] = (byte) A;
        size = pos;
      } else if (name.equals("gd")) {
        int pos = 0;
        pos = a(buf, pos, S_3);
        pos = a(buf, pos, H_3);
        pos = a(buf, pos, I_3);
        pos = a(buf, pos, R_3);
        pos = a(buf, pos, L_3);
        pos = a(buf, pos, N_3);
        pos = a(buf, pos, aV);
        pos = a(buf, pos, H);
        for (int i = 0; i < t_4.length; i++) {
          pos = a(buf, pos, t_4[i]);
        }
        pos = a(buf, pos, a_32);
        pos = b(buf, pos, aM);
        pos = b(buf, pos, aP);
        pos = b(buf, pos, aN);
        pos = b(buf, pos, aO);
        pos = a(buf, pos, c());
        for (int i = 0; i < 12; i++) {
          pos = a(buf, pos, p_4[i]);
        }
        D_3 = false;
        size = pos;
      } else {
        // Any other name writes an empty record.
        size = 0;
      }
      // Only record 1 is used. Any failure is swallowed, so a failed save gives no signal.
      RecordStore rs = RecordStore.openRecordStore(recordName, true);
      if (rs.getNumRecords() == 0) {
        rs.addRecord(c_4, 0, size);
      } else {
        rs.setRecord(1, c_4, 0, size);
      }
      rs.closeRecordStore();
    } catch (Exception ex) {}
  }

  private static boolean a(byte[] buf, int offset) {
    return buf[offset] != 0;
  }

  private static int a_14(byte[] buf, int offset) {
    return buf[offset] << 24 | (buf[offset + 1] & 0xff) << 16
         | (buf[offset + 2] & 0xff) << 8 | buf[offset + 3] & 0xff;
  }

  private static short a_15(byte[] buf, int offset) {
    // This reads a signed 16-bit value, while readUnsignedShort reads it unsigned. 0xFF,0xFE gives -2
    // here and 65534 there.
    return (short) (buf[offset] << 8 | buf[offset + 1] & 0xff);
  }

  private static int b(byte[] buf, int offset) {
    return (buf[offset] & 0xff) << 8 | buf[offset + 1] & 0xff;
  }

  private static int a(byte[] buf, int offset, boolean value) {
    buf[offset++] = (byte) (value ? 1 : 0);
    return offset;
  }

  private static int a(byte[] buf, int offset, int value) {
    buf[offset++] = (byte) value;
    return offset;
  }

  private static int b(byte[] buf, int offset, int value) {
    buf[offset++] = (byte) (value >> 24);
    buf[offset++] = (byte) (value >> 16);
    buf[offset++] = (byte) (value >> 8);
    buf[offset++] = (byte) value;
    return offset;
  }

  // Reads a big-endian field of the given row and column; the first byte keeps its sign.
  private static int b(int table, int row, int column) {
    // Columns are stored one after another, each taking rowCount times its width in bytes. With
    // widths {1,2} and rowCount 10, row 3 of column 1 starts at 10 + 3*2 = 16.
    byte[] data = h_4[table];
    int rowSize = a_19[table] & 0xffff;
    byte width = i_3[table][column];
    int offset = 0;
    for (int j = 0; j < column; j++) {
      offset += rowSize * i_3[table][j];
    }
    offset += row * width;
    int value = 0;
    // Only the first byte keeps its sign, so a 2-byte field of 0xFF,0x10 reads as -240.
    for (int j = 0; j < width; j++) {
      int part = data[offset + j];
      if (j > 0) {
        part &= 0xff;
      }
      value = value << 8 | part;
    }
    return value;
  }

  private static void s() {
    a_7("/dbmeta");
    // The first 3 bytes are skipped. Next come the counts x and y, then for each table its
    // column-width count, the widths, and a 2-byte row size. One flag byte per table follows.
    int pos = 3;
    x = c_4[pos++] & 0xff;
    y = c_4[pos++] & 0xff;
    int count = x + y;
    i_3 = new byte[count][];
    a_19 = new short[count];
    for (int j = 0; j < count; j++) {
      int len = c_4[pos++] & 0xff;
      byte[] widths = new byte[len];
      for (int m = 0; m < len; m++) {
        widths[m] = c_4[pos++];
      }
      i_3[j] = widths;
      short rowSize = (short) ((c_4[pos++] & 0xff) << 8 | c_4[pos++] & 0xff);
      a_19[j] = rowSize;
    }
    i_4 = new byte[count];
    for (int j = 0; j < count; j++) {
      i_4[j] = c_4[pos++];
    }
    h_4 = new byte[count][];
    boolean loaded = false;
    int off = 4;
    // Only the first x tables can be loaded. Flag 0 marks a table to copy from "/db", where each
    // entry starts with a 2-byte unsigned length from offset 4.
    for (int j = 0; j < x; j++) {
      boolean resident = i_4[j] == 0;
      if (h_4[j] == null && resident) {
        // "/db" is read only once a table with flag 0 is found. The entries of earlier tables are
        // then skipped so that off points at entry j.
        if (!loaded) {
          a_7("/db");
          loaded = true;
          for (int m = 0; m < j; m++) {
            off += b(c_4, off) + 2;
          }
        }
        int len = b(c_4, off);
        byte[] table = new byte[len];
        System.arraycopy(c_4, off + 2, table, 0, len);
        h_4[j] = table;
      } else if (!resident) {
        h_4[j] = null;
      }
      // Once "/db" is read, off moves past every entry, including ones not kept, so later indices
      // stay aligned.
      if (loaded) {
        off += b(c_4, off) + 2;
      }
    }
  }

  // Fixed-point multiply with 12 fraction bits.
  private static int g(int value, int factor) {
    // The long product avoids int overflow before the shift. 8192 (2.0) times 2048 (0.5) gives
    // 4096 (1.0).
    return (int) ((long) value * factor >> 12);
  }

  // Fixed-point square root with 12 fraction bits.
  private static int n(int value) {
    // The value is shifted by 12 more bits so the integer root keeps 12 fraction bits. 16384 (4.0)
    // gives the root of 67108864, which is 8192 (2.0).
    long rest = (long) value << 12;
    long root = 0L;
    // The first trial bit is 2^42, the highest even power that can fit under a shifted int. A
    // negative input never passes the trial test, so it returns 0.
    for (long bit = 4398046511104L; bit != 0L; bit >>= 2) {
      long trial = root + bit;
      root >>= 1;
      if (trial <= rest) {
        rest -= trial;
        root += bit;
      }
    }
    return (int) root;
  }

  private static Image a_16(String path) {
    try {
      return Image.createImage(path);
    } catch (Exception ex) {
      return null;
    }
  }

  // Draws an image region, turning centre anchors into left/top ones.
  private static void a(Graphics graphics, Image image, int srcX, int srcY, int width, int height,
      int transform, int x, int y, int anchor) {
    // HCENTER (1) becomes LEFT (4) and VCENTER (2) becomes TOP (0x10). The offset is worked out
    // here, and transforms above 3 swap width and height.
    if ((anchor & Graphics.HCENTER) != 0) {
      anchor = anchor & ~Graphics.HCENTER | Graphics.LEFT;
      x -= (transform > 3 ? height : width) >> 1;
    }
    if ((anchor & Graphics.VCENTER) != 0) {
      anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
      y -= (transform > 3 ? width : height) >> 1;
    }
    graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
  }

  // Expands indexed pixels into ARGB; returns whether the transform swaps width and height.
  private static final boolean a(int[] argb, byte[] pixels, int width, int height, byte[] palette,
      byte[] alpha, int transform) {
    int alphaCount = 0;
    if (alpha != null) {
      // The first 4 bytes of alpha hold the entry count, and the entries start at offset 8.
      alphaCount = (alpha[0] & 0xff) << 24 | (alpha[1] & 0xff) << 16
          | (alpha[2] & 0xff) << 8 | alpha[3] & 0xff;
    }
    boolean rotated = (transform & 3) == 1 || (transform & 3) == 3;
    int w = rotated ? height : width;
    int h = rotated ? width : height;
    for (int row = 0; row < h; row++) {
      for (int col = 0; col < w; col++) {
        int base = row * w;
        int index = pixels[base + col] & 0xff;
        // The palette holds 3 bytes per index, in RGB order.
        int rgb = index * 3;
        // Indices below the count take their alpha from the table. Otherwise index 0 is
        // transparent and every other index is opaque (0xFF000000).
        int alphaBits = index < alphaCount ? (alpha[index + 8] & 0xff) << 24 : index == 0 ? 0 : -16777216;
        argb[base + col] = alphaBits | (palette[rgb] & 0xff) << 16
            | (palette[rgb + 1] & 0xff) << 8 | palette[rgb + 2] & 0xff;
      }
    }
    return rotated;
  }

  private static boolean h_2() {
    return S == 22;
  }

  private void f_4(int lang) {
    boolean firstTime = c_8 == null;
    g_4(lang);
    c("la");
    // On the first call this only sets and saves the language. Later calls also drop all 252
    // cached strings.
    if (!firstTime) {
      p();
      k();
      for (int j = 0; j < 252; j++) {
        a_11[j] = null;
      }
      System.gc();
      f_3 = d_4() == 0;
    }
  }

  private static String c_5(int index) {
    int lang;
    // Index 0 is used until a language has been chosen. Each built-in text is a comma list with one
    // text per language.
    if (c_8 == null) {
      lang = 0;
    } else {
      lang = a("en,de,es,fr,it", c_8);
    }
    return a(b_12[index], lang, ',');
  }

  private static String[] a_17() {
    String[] names = new String[z];
    for (int j = 0; j < z; j++) {
      names[j] = a("English,Deutsch,Espa\u00f1ol,Fran\u00e7ais,Italiano",
          a("en,de,es,fr,it", a(d_8, j, ',')), ',');
    }
    return names;
  }

  // Index of item in a comma-separated list, or -1.
  private static int a(String list, String item) {
    int count = b_7(list);
    for (int j = 0; j < count; j++) {
      if (a(list, j, ',').equals(item)) {
        return j;
      }
    }
    return -1;
  }

  // Number of entries in a comma-separated list.
  private static int b_7(String list) {
    int count = 0;
    int pos = -1;
    do {
      // A match at index 0 (a leading comma) is not counted. The final pass with -1 counts the
      // last entry, so "en,de,es,fr,it" gives 5 and "" gives 1.
      if ((pos = list.indexOf(",", pos + 1)) != 0) {
        count++;
      }
    } while (pos != -1);
    return count;
  }

  private static void t() {
    String locale;
    if ((locale = a_18()) != null) {
      for (int j = 0; j < z; j++) {
        if (a(d_8, j, ',').equals(locale)) {
          g_4(j);
          return;
        }
      }
    }
    // -1 marks that no device locale matched.
    A = -1;
  }

  // Language part of the device locale if it is a supported one, else null.
  private static String a_18() {
    String locale = null;
    try {
      locale = System.getProperty("microedition.locale");
    } catch (Exception ex) {}
    if (locale != null && !locale.equals("")) {
      int sep;
      // A '-' separator is looked for first, then '_', so "de-DE" and "de_DE" both become "de".
      if ((sep = locale.indexOf('-')) == -1) {
        sep = locale.indexOf('_');
      }
      if (sep != -1) {
        locale = locale.substring(0, sep);
      }
      // This is a substring test on the list text, not an exact entry match.
      if (!locale.equals("") && "en,de,es,fr,it".indexOf(locale) != -1) {
        if (locale.equals("ml")) {
          locale = "en";
        }
        return locale;
      }
    }
    return null;
  }

  private static void g_4(int lang) {
    // Indices wrap around, so -1 selects the last language and z selects the first.
    if (lang < 0) {
      lang = z - 1;
    }
    if (lang >= z) {
      lang = 0;
    }
    A = lang;
    c_8 = a(d_8, A, ',');
  }

  private static void b(Graphics graphics) {
    B = graphics.getClipX();
    C = graphics.getClipY();
    D = graphics.getClipWidth();
    E = graphics.getClipHeight();
  }

  private static void c(Graphics graphics) {
    b(graphics, B, C, D, E);
  }

  private static void b(Graphics graphics, int x, int y, int width, int height) {
    graphics.setClip(x, y, width, height);
  }

  private static void c(Graphics graphics, int x, int y, int width, int height) {
    graphics.clipRect(x, y, width, height);
  }

  private static void d(Graphics graphics, int x1, int y1, int x2, int y2) {
    graphics.drawLine(x1, y1, x2, y2);
  }

  private static void a(Graphics graphics, int color) {
    DirectUtils.getDirectGraphics(graphics).setARGBColor(~color);
    graphics.setColor(color);
  }

  private static void e(Graphics graphics, int x, int y, int width, int height) {
    graphics.drawRect(x, y, width, height);
  }

  private static void f(Graphics graphics, int x, int y, int width, int height) {
    if (width > 0 && height > 0) {
      graphics.fillRect(x, y, width, height);
    }
  }

  private static void g(Graphics graphics, int x, int y, int width, int height) {
    graphics.fillArc(x, y, width, height, 0, 360);
  }

  private static void b(Graphics graphics, int x1, int y, int x2) {
    graphics.drawLine(x1, y, x2, y);
  }

  private static void c(Graphics graphics, int x, int y1, int y2) {
    graphics.drawLine(x, y1, x, y2);
  }

  private static int a_19(int from, int fromWeight, int to, int toWeight) {
    // Weights 1 and 3 give an amount of 192. Two weights that sum to zero throw
    // ArithmeticException.
    return c(from, to, (toWeight << 8) / (fromWeight + toWeight));
  }

  // Blends two RGB colours; amount runs from 0 to 256.
  private static int c(int from, int to, int amount) {
    // Red and blue are blended together under mask 0xff00ff, and green on its own. Alpha is
    // dropped. Blending 0x000000 towards 0xff00ff by 128 gives 0x7f007f.
    return (from & 0xff00ff) + (((to & 0xff00ff) - (from & 0xff00ff)) * amount >> 8) & 0xff00ff
        | (from & 0xff00) + (((to & 0xff00) - (from & 0xff00)) * amount >> 8) & 0xff00;
  }

  private static TextBox a_20() {
    int entry;
    // The low byte of column 2 must be 1, and the next byte selects the text box slot.
    if (((entry = b(0, S, 2)) & 0xff) != 1) {
      return null;
    }
    return a_22[entry >> 8 & 0xff];
  }

  private static void a(TextBox effect, int slot, long time, int arg1, int arg2, int arg3) {
    effect.setRect(time, arg1, arg2, arg3);
    a_22[slot] = effect;
  }

  private static void a(Graphics graphics, int x, int y, int width, int height, String text,
      int fontIndex, int fontFlags, int anchor) {
    a(graphics, x, y, width, height, text, fontIndex, fontFlags, anchor, true);
  }

  // Draws text wrapped into at most 20 lines inside the box.
  private static void a(Graphics graphics, int x, int y, int width, int height, String text,
      int fontIndex, int fontFlags, int anchor, boolean check) {
    boolean flag = false;
    if (check) {
      flag = a_21(text);
    }
    int totalHeight = a(width, height, text, fontIndex, fontFlags);
    int start = 0;
    int format = -1;
    short len;
    for (int line = 0; line < 20 && (len = b_11[line]) >= 0; line++) {
      int lineHeight = a_11(format = a(format, text, start, fontIndex, fontFlags));
      // Vertical alignment is applied once, on the first line. VCENTER centres the block, so
      // height 100 with 60 used moves y by 20. BOTTOM (0x20) aligns the block to the bottom, and
      // both then draw from TOP.
      if (line == 0) {
        if ((anchor & Graphics.VCENTER) != 0) {
          y += height - totalHeight >> 1;
          anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
          y = y + height - totalHeight;
          anchor = anchor & ~Graphics.BOTTOM | Graphics.TOP;
        }
      }
      a(text, start + len - 2);
      a(graphics, format, text, start, len, -1, x, y, anchor, flag, width);
      y += lineHeight;
      start += len;
    }
  }

  // Splits text into line lengths in b_11; returns the total height, or maxHeight + 1 when all 20 lines are used.
  private static int a(int width, int maxHeight, String text, int fontIndex, int fontFlags) {
    int height = 0;
    int pos = 0;
    int line = 0;
    int format = -1;
    int length = text.length();
    // The loop stops once height reaches maxHeight, so the last line may go past it.
    while (line < 20 && pos < length && height < maxHeight) {
      int lineHeight = a_11(format = a(format, text, pos, fontIndex, fontFlags));
      b_11[line] = (short) a(format, width, text, pos);
      height += lineHeight;
      pos += b_11[line];
      line++;
    }
    if (line >= 20) {
      return maxHeight + 1;
    }
    // A -1 after the last line tells the drawing loop where to stop. When all 20 lines are used,
    // no marker is written.
    for (; line < 20; line++) {
      b_11[line] = -1;
    }
    return height;
  }

    // Returns how many characters starting at start fit into one line of the given width.
    static final int a(int font, int limit, String s, int start) {
        int len;
        if ((len = s.length()) < 1 || start >= len) {
            return 0;
        }
        int breakAt = -1;
        boolean forcedBreak = false;
        int end = start;
        int kern = 0;
        a(s, start - 2);
        // In "{i}" mode every line starts 12 in.
        int w = ('i' == a_23 ? 12 : 0);
        while (!forcedBreak && w < limit && end < len) {
            char c = s.charAt(end);
            if (c == '{') {
                for (++end; c != '}' && end < len; ++end) {
                    c = s.charAt(end);
                    if (c == 't') {
                        // This snaps to the next multiple of 12 even when already on one: 30
                        // becomes 36, and 36 becomes 48.
                        w = (w / 12 + 1) * 12;
                    }
                }
            } else {
                // the kerning of the previous character is added together with this character's width
                int base = w + kern;
                kern = f_4[font][0] == 1 ? d(font, c) : 0;
                w = base + a(font, c);
                if (c != ' ' && c != '\t') {
                    // A hyphen is a break point only inside a word, not after a space or a tag.
                    if (end > 0 && c == '-' && w < limit) {
                        char before;
                        if ((before = s.charAt(end - 1)) != ' ' && before != '}') {
                            breakAt = end;
                            // F keeps the widest width seen at a break point and is not reset
                            // here.
                            if (w > F) {
                                F = w;
                            }
                        }
                        ++end;
                    } else if ((c == '\u00ad' || c == '\u200b') && w < limit) {
                        breakAt = end;
                        if (w > F) {
                            F = w;
                        }
                        ++end;
                        w -= a(font, c) + kern;
                    } else if (c == '|') {
                        forcedBreak = true;
                        ++end;
                    } else {
                        // A visible character is taken only while the width stays below the limit.
                        if (0 < w && w < limit) {
                            ++end;
                        }
                    }
                } else {
                    if (end < len - 1) {
                        char next;
                        // A space before a digit breaks only when the previous character is not a
                        // digit, which keeps groups such as "1 000" together.
                        if ((next = s.charAt(end + 1)) >= '0' && next <= '9') {
                            char prev;
                            if (end > 0) {
                                if ((prev = s.charAt(end - 1)) < '0' || prev > '9') {
                                    breakAt = end;
                                    if (w > F) {
                                        F = w;
                                    }
                                }
                            }
                        } else if (next != ':' && next != '?' && next != '!') {
                            breakAt = end;
                            if (w > F) {
                                F = w;
                            }
                        }
                    } else {
                        breakAt = end;
                        if (w > F) {
                            F = w;
                        }
                    }
                    ++end;
                }
            }
        }
        Block_45:
        {
            // If the line filled up on whitespace, the spaces are consumed and the break point is
            // not used. Otherwise the line is cut back to just after the last break point. With no
            // break point, it ends where the width ran out.
            if (!forcedBreak && end < len) {
                char c;
                if ((c = s.charAt(end)) == ' ' || c == '\t') {
                    do {
                        if ((c != ' ' && c != '\t') || end >= len) {
                            break Block_45;
                        }
                        c = ++end < len ? s.charAt(end) : ' ';
                    } while (true);
                }
                if (breakAt > -1) {
                    end = breakAt + 1;
                }
            }
        }
        if (w < limit && w > F) {
            F = w;
        }
        return end - start;
    }

    static final void a(Graphics graphics, int x, int y, String s, int start, short[] lineLengths, int fixedLength,
            int firstLine, int lineCount, int headStyle, int bodyStyle, int flags, boolean stripSoft) {
        int pos = start;
        int style = -1;
        for (int n = 0; n < lineCount; ++n) {
            short len = lineLengths[firstLine + n];
            // The mode is read from tags up to the end of this line, so a tag anywhere on it
            // applies to the whole line.
            a(s, pos + len - 2);
            style = a(style, s, pos, headStyle, bodyStyle);

            // With g below 6 the full 128 by 160 area is used. Otherwise a_9 supplies the values
            // at g-6, g-5, g-2 and g-1.
            int top = g;
            long rect = top < 6
                    ? a_2(0, 0, 128, 160)
                    : a_2(a_9[top - 6], a_9[top - 5], a_9[top - 2], a_9[top - 1]);

            a(graphics, style, s, pos, len, fixedLength, x, y, flags, stripSoft, a(rect));

            y += a_11(style);
            pos += len;
        }
    }

    // Picks the head style for lines starting with "{h}", otherwise the body style.
    static final int a(int prevStyle, String s, int start, int headStyle, int bodyStyle) {
        int len = s.length();

        // Only the first line scans back to its paragraph start, the last '|' or index 0. c0 and
        // c1 hold the two characters after j.
        if (prevStyle < 0) {
            if (len - start > 2) {
                char c0 = s.charAt(start + 1);
                char c1 = s.charAt(start + 2);
                for (int j = start; j >= 0; --j) {
                    char c2 = s.charAt(j);
                    if (c2 == '{' && c0 == 'h' && c1 == '}') {
                        if (j == 0 || s.charAt(j - 1) == '|') {
                            return headStyle;
                        }
                    }
                    if (c2 == '|') {
                        return bodyStyle;
                    }
                    c1 = c0;
                    c0 = c2;
                }
            }
            return bodyStyle;
        }

        // A line not starting right after '|' continues its paragraph and keeps the previous
        // style.
        if (start > 0 && s.charAt(start - 1) != '|') {
            return prevStyle;
        }

        if (len - start > 2 && s.charAt(start) == '{' && s.charAt(start + 1) == 'h' && s.charAt(start + 2) == '}') {
            return headStyle;
        }

        return bodyStyle;
    }

    static final int a(String s, char tag, int start, int end) {
        int i = s.indexOf('{', start);
        // Only tags whose '}' lies before end are found.
        while (i >= start && i < end - 2) {
            if (s.charAt(i + 1) == tag && s.charAt(i + 2) == '}') {
                return i;
            }
            i = s.indexOf('{', i + 3);
        }
        return -1;
    }

    static final boolean a_21(String s) {
        return s.indexOf('\u00ad') >= 0 || s.indexOf('\u200b') >= 0;
    }

    private static final void a(Graphics graphics, int style, String s, int start, int len, int fixedLength,
                                int x, int y, int flags, boolean stripSoft, int width) {
        int trimmedLen = len;
        char ch;
        // trimmedLen, the full line's visible length, drives centering, so a line drawn with only
        // fixedLength characters sits where the whole line would.
        while (trimmedLen > 0 && ((ch = s.charAt(start + trimmedLen - 1)) == ' ' || ch == '\t' || ch == '|')) {
            --trimmedLen;
        }

        if (fixedLength >= 0) {
            len = fixedLength;
        }

        while (len > 0 && ((ch = s.charAt(start + len - 1)) == ' ' || ch == '\t' || ch == '|')) {
            --len;
        }

        // Soft breaks are dropped. Only as the last character does a soft hyphen show as '-' and a
        // zero-width space as ' '. The copy starts at index 0, so start and both lengths are
        // reset.
        if (stripSoft) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < len; ++i) {
                char c = s.charAt(i + start);
                if (c == '\u00ad' || c == '\u200b') {
                    if (i == len - 1) {
                        if (c == '\u00ad') {
                            sb.append('-');
                        } else {
                            sb.append(' ');
                        }
                    }
                } else {
                    sb.append(c);
                }
            }
            s = sb.toString();
            start = 0;
            trimmedLen = len = s.length();
        }

        int end = start + len;
        int tagPos;
        // Text up to and including "{r}" is drawn here, and the rest by the recursive call below.
        if ((tagPos = a(s, 'r', start, end)) >= start) {
            end = tagPos + 3;
        }

        // flags are Graphics anchor bits: 1 HCENTER, 4 LEFT, 8 RIGHT. "{c}" forces centering,
        // "{l}" and "{i}" force left.
        if (a_23 != 0) {
            if (a_23 == 'c') {
                flags |= Graphics.HCENTER;
                flags &= ~(Graphics.LEFT | Graphics.RIGHT);
            } else {
                flags |= Graphics.LEFT;
                flags &= ~(Graphics.HCENTER | Graphics.RIGHT);
                if (a_23 == 'i') {
                    int ic = s.indexOf("{i}", start);
                    // "{i}" indents by 12 unless a "{i}" lies inside this line after its first
                    // character and not right after another tag.
                    boolean icAfterTag = (start < ic && ic < start + len) && s.charAt(ic - 1) != '}';
                    if (!icAfterTag) {
                        x += 12;
                    }
                }
            }
        }

        // Centering is done by hand because the line is drawn in pieces. With width 128 and text
        // width 100, x moves by 14, and the pieces are then drawn left-anchored.
        if ((flags & Graphics.HCENTER) != 0) {
            x += (width - a(style, s, start, trimmedLen)) >> 1;
            flags &= ~Graphics.HCENTER;
            flags |= Graphics.LEFT;
        } else if ((flags & Graphics.RIGHT) != 0) {
            x += width;
        }

        int pos = start;
        int openBrace = s.indexOf('{', pos);
        while (openBrace >= 0 && openBrace < end) {
            x += a(style, graphics, s, pos, openBrace - pos, x, y, flags);
            pos = s.indexOf('}', pos);
            // An unclosed tag ends drawing at end.
            if (pos < 0 || pos >= end) {
                pos = end;
                break;
            }
            if (s.charAt(pos - 1) == 't') {
                x = (x / 12 + 1) * 12;
            }
            ++pos;
            openBrace = s.indexOf('{', pos);
        }
        a(style, graphics, s, pos, end - pos, x, y, flags);

        // the text after an "{r}" tag is drawn right-aligned
        if (end < start + len) {
            // The mode is cleared so the recursive call keeps the RIGHT|TOP anchor (24) instead of
            // reapplying "{c}" or "{l}".
            char savedMode = a_23;
            a_23 = '\0';
            a(graphics, style, s, end, start + len - end, -1, 0, y, Graphics.RIGHT | Graphics.TOP, stripSoft, width);
            a_23 = savedMode;
        }
    }

    // Sets the alignment mode from the last "{l}", "{c}" or "{i}" tag before the index on the current line.
    private static final void a(String s, int maxIdx) {
        // The scan stops at '|', so a mode tag affects only its own paragraph.
        for (int i = maxIdx; i >= 0; --i) {
            char c = s.charAt(i);
            if (c == '|') {
                break;
            }
            char mode;
            if (c == '}' && i > 1 && s.charAt(i - 2) == '{'
                    && ((mode = s.charAt(i - 1)) == 'l' || mode == 'c' || mode == 'i')) {
                a_23 = mode;
                return;
            }
        }
        a_23 = '\0';
    }

    private static TextBox b_8() {
        return new TextBox(0);
    }

    private static TextBox c_6() {
        TextBox entry = new TextBox(0);
        entry.centred = true;
        return entry;
    }

    private static int e_6() {
        switch (S) {
            case 23:
                return G;
            case 36:
                return H;
            case 60:
                return J;
            case 83:
                return K;
            default:
                return i_5[S];
        }
    }

    private static void h_3(int value) {
        int oldValue = e_6();
        switch (S) {
            case 23:
                G = value;
                break;
            case 36:
                H = value;
                break;
            case 60:
                J = value;
                break;
            case 83:
                K = value;
                break;
            default:
                j_2(value);
                break;
        }
        // The item lists are rechecked only when the stored value actually changes.
        if (value != oldValue) {
            d_7();
        }
    }

    private static int f_5() {
        switch (S) {
            case 23:
                return 2;
            case 36: {
                // With G 0 the count is one past the first index where e_8 holds. With G 1 it is
                // the first index where e_8 fails. It is 12 when none matches.
                for (int i = 0; i < 12; ++i) {
                    if (G == 0 && e_8(G, i)) {
                        return i + 1;
                    }
                    if (G == 1 && !e_8(G, i)) {
                        return i;
                    }
                }
                return 12;
            }
            case 60:
                return 4;
            case 83:
                return z;
            default:
                return U;
        }
    }

    private static String d_6(int index) {
        switch (S) {
            case 23:
                return a_6(index + 55);
            case 36:
                return a_6(index + 150);
            case 60:
                return a_6(index + 66);
            case 83:
                return a_17()[index];
            default:
                return b_3(k_3[index]);
        }
    }

    public final void run() {
        if (a_24 == null) {
            return;
        }
        // A thread not registered in a worker slot does nothing.
        int idx = -1;
        synchronized (a_24) {
            Thread self = Thread.currentThread();
            for (int i = 0; i < 4; ++i) {
                if (a_24[i] == self) {
                    idx = i;
                    break;
                }
            }
            if (idx == -1) {
                return;
            }
        }

        try {
            switch (idx) {
            case 2:
                try {
                    Thread.sleep(500L);
                } catch (Exception quickException) {
                    // empty catch block
                }
                String langOpt;
                // Without the JAD property the full default list is used. Otherwise only codes
                // also in the default list are kept, in configured order, possibly none.
                if ((langOpt = a_5.getAppProperty("Multi-Language-Options")) == null) {
                    d_8 = "en,de,es,fr,it";
                } else {
                    String cfg = langOpt.trim();
                    int count = b_7(cfg);
                    StringBuffer buf = new StringBuffer();
                    for (int i = 0; i < count; ++i) {
                        String lang;
                        if (a("en,de,es,fr,it", lang = a(cfg, i, ',')) == -1) continue;
                        if (buf.length() != 0) {
                            buf.append(",");
                        }
                        buf.append(lang);
                    }
                    d_8 = buf.toString();
                }
                z = b_7(d_8);
                // A is reset so that a value outside 0..z-1 after b("la") leads to t() and sets
                // n_2.
                A = -1;
                if (z == 1) {
                    g_4(0);
                    n_2 = false;
                } else {
                    b("la");
                    if (A < 0 || A >= z) {
                        t();
                        if (A == -1) {
                            g_4(0);
                        }
                        n_2 = true;
                    } else {
                        g_4(A);
                        n_2 = false;
                    }
                }
                L = 1;
                p();
                L = 2;
                o();
                L = 3;
                a(b_8(), 0, 5066708500611167L, 0, 0, 10);
                a(b_8(), 1, 4222425304858686L, 0, 0, 10);
                a(c_6(), 2, 5066687025774613L, 0, 0, 10);
                a(new TextBox(2), 3, 11540946496454686L, 0, 0, 10);
                a(c_6(), 4, 5066768630153289L, 0, 0, 10);
                L = 4;
                j();
                L = 5;
                k();
                L = 6;
                while (!a(1, (int[]) null, true, false)) {
                    try {
                        Thread.sleep(50L);
                    } catch (Exception quickException) {
                        // empty catch block
                    }
                }
                L = 7;
                // The start-up flag is set only after every step returned. Exceptions are swallowed below, so a
                // failed start-up leaves it false and destroyApp skips its last steps.
                q_2 = true;
                d_7();
                break;
            default:
                break;
            }
        } catch (Exception error) {
            // empty catch block
        }

        if (a_24 == null) {
            return;
        }
        synchronized (a_24) {
            // The slot is cleared only if it still holds this thread, so a worker started later in
            // the same slot is kept.
            if (!h_4(idx)) {
                synchronized (a_24) {
                    a_24[idx] = null;
                }
            }
        }
    }

    private static boolean h_4(int slot) {
        if (a_24 == null) {
            return true;
        }
        synchronized (a_24) {
            // True when the table is gone or the slot now belongs to another thread.
            return a_24[slot] != Thread.currentThread();
        }
    }

    private static void i_2(int slot) {
        Thread worker = new Thread(a_5);
        // The thread is stored before start so that run() can
        // find its slot.
        worker.setPriority(Thread.MIN_PRIORITY);
        synchronized (a_24) {
            a_24[slot] = worker;
        }
        worker.start();
    }

    public void destroyApp(boolean unconditional) {
        // a_25.c() and cancelling a_21 always happen. The remaining steps happen only once
        // start-up has finished.
        synchronized (a_6) {
            a_25.stop();
            if (this.a_21 != null) {
                this.a_21.cancel();
                this.a_21 = null;
            }
            if (!q_2) {
                return;
            }
            g();
            p_2 = true;
            D();
        }
    }

    public void startApp() {
        synchronized (a_6) {
            // Setup runs only while R is 0 and sets R to 2 at once, so a later startApp, such as a
            // resume after pauseApp, skips it. The lock on a_6 keeps two calls from both running
            // it.
            if (R == 0) {
                R = 2;
                a_5 = this;
                a_4 = Display.getDisplay(this);
                a_3 = new GameCanvas();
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
            M = a(0, count - visible);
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
            b(a_22(!isSelected, false), text, c / 2, d_2 / 2, Graphics.HCENTER | Graphics.VCENTER);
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

        P = a_25.time();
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

    /**
     * Central paint callback.
     *
     * While suspended it draws the pause screen; otherwise it advances the
     * per-frame input and music state and draws the current screen.
     * Message overlays are drawn on top in both cases.
     *
     * @param g Graphics context
     * @param viewportWidth screen width
     * @param viewportHeight screen height
     */
    static final void a(Graphics g, int viewportWidth, int viewportHeight) {
        // Everything below, including the overlays, is drawn under the a_6 lock.
        synchronized (a_6) {
            if (i_3()) {
                a(g);
                // Helpers draw through a_8, so it is pointed at this paint's context and restored
                // afterwards.
                Graphics oldCurrentGraphics = a_8;
                a_8 = g;
                a(0, 0, 128, 160);

                c(16777215);

                int mediumFont = a_22(true, true);
                String title = c_5(5);
                a(a_8, 0, 0, c, d_2, c_5(0), mediumFont, mediumFont, 3);
                a(true, title, null, true, true);
                a();

                a_8 = oldCurrentGraphics;
                f();
            } else {
                if (!i_3()) {
                    synchronized (a_6) {
                        Q++;
                    }
                    a_25.sample();

                    // X still holds the a_25.a() value stored during the previous paint; it is
                    // refreshed only after this check.
                    if (X >= W) {
                        k_2(53);
                    }

                    int flags = b(0, S, 0);
                    // The low byte of the per-screen flags is applied on every frame.
                    k_3(flags & 0xff);

                    if (w_2) {
                        // The top byte is applied only once, and only after w_2 marks that a full
                        // redraw has finished. u_2 is never reset here.
                        if (!u_2) {
                            u_2 = true;
                            k_3(flags >>> 24);
                        }

                        if (!v_2) {
                            v_2 = true;
                            // Bits 8-15 choose the worker slot, and 255 means none. The v_2 latch
                            // makes this run at most once.
                            int musicIndex = b(0, S, 1) >> 8 & 0xff;
                            if (musicIndex != 255) {
                                i_2(musicIndex);
                            }
                        }
                    }

                    if (a_26 != null) {
                        a_26.update();
                        A();
                    }

                    // Bits flagged in d_7 are removed from b_10 each frame before d_7 and c_7 are
                    // cleared.
                    b_10 &= ~d_7;

                    d_7 = 0L;
                    c_7 = 0L;

                    // Clear the per-frame key state
                    int key = 64;
                    while (--key >= 0) {
                        f_5[key] &= ~h_3[key];
                        h_3[key] = 0;
                        g_5[key] = 0;
                    }
                }

                b(g, 0, 0, viewportWidth, viewportHeight);
                X = a_25.time();
                // A non-zero low byte in this entry redraws the screen on every frame instead of
                // only on request.
                boolean forceUpdateFlag = (b(0, S, 1) & 0xff) != 0;

                if (r_2 || forceUpdateFlag || i_3()) {
                    // r_2 is cleared before drawing, so a request raised during this redraw
                    // triggers the next one.
                    r_2 = false;
                    // t_2 is true only during the redraw right after s_2 was set; it is cleared
                    // again after the switch.
                    t_2 = s_2;
                    s_2 = false;
                    a(g);

                    switch (S) {
                        case 1:
                            a(a_6(34), a_6(76), 2);
                            break;
                        case 2:
                            a_29(null, 4, true);
                            break;
                        case 3:
                            a_29(null, 4, true);
                            break;
                        case 4:
                            if (A_3) {
                                c(a_6(49), 2);
                                break;
                            }
                            b(2, false);
                            g_7(0, 0);
                            V();
                            break;
                        case 5:
                            a(null, a_6(75), 4);
                            break;
                        case 6:
                            x(62);
                            break;
                        case 7:
                            x(64);
                            break;
                        case 8:
                        case 33:
                        case 34:
                            a(null, a_6(75), 4);
                            break;
                        case 9:
                            a_29("", 3, false);
                            break;
                        case 10:
                            a_29(null, 4, true);
                            break;
                        case 11:
                            b(5, false);
                            W();
                            V();
                            break;
                        case 12:
                            {
                                int n = s(aN);
                                b(5, false);
                                a(2533399351722095L, 0, 0);
                                g(true);
                                d(a_6(200));

                                // a_30 is a template with three slots. Slot 2 is filled with
                                // string 202 only when aN equals aO, otherwise it stays empty.
                                a(a_30, 0, "" + aN);

                                a(a_30, 1, a_6(n + 216));
                                a(a_30, 2, aN == aO ? a_6(202) : "");
                                a(a_8, 0, 0, c, d_2 - 14, a_30.toString(), 0, 0, 3, false);
                                a();
                                V();
                                break;
                            }
                        case 13:
                            {
                                int n = s(aN);
                                b(5, false);
                                a(2533399351722095L, 0, 0);
                                g(true);
                                b_14(55, 97, n);
                                d(a_6(201));
                                a(a_30, 1, a_6(n + 216));
                                a();
                                a(a_8, 18, 37, 92, 81, a_30.toString(), 0, 0, 3, false);
                                V();
                                break;
                            }
                        case 14:
                            a_29(null, 4, true);
                            break;
                        case 15:
                            a_29(a_6(86), 5, false);
                            break;
                        case 16:
                            b(4, false);
                            break;
                        case 17:
                            a_29(null, 2, true);
                            break;
                        case 18:
                            a(null, a_6(75), 4);
                            break;
                        case 19:
                            x(192);
                            break;
                        case 20:
                            x(62);
                            break;
                        case 21:
                            x(64);
                            break;
                        case 22:
                            if (!a_23() && (h_2() ? A : e_6()) == N) {
                                break;
                            }
                            a(8388768L, 0, 0);
                            c(16777215);
                            a();
                            d(false);
                            v();
                            break;
                        case 23:
                            {
                                boolean isMode0 = G == 0;

                                // Blink test: g_5()>>6 divides by 64, and the value is "on" for 24
                                // of every 50 steps (remainders 26..49). A negative g_5() leaves a
                                // negative remainder, so the marks stay off.
                                boolean showCursor = isMode0 && aO > 0 && (g_5() >> 6) % 50 > 25;
                                if (m_4()) {
                                    f(a_6(isMode0 ? 57 : 58));
                                }

                                String modeText;
                                if (isMode0) {
                                    // While blinking on, the text is left empty and the b_14 rating marks
                                    // are drawn below in its place, so text and marks alternate.
                                    if (showCursor) {
                                        modeText = "";
                                    } else {
                                        d(a_6(213));
                                        a_30.append("|");
                                        a_30.append(aO);
                                        modeText = a_30.toString();
                                    }
                                } else {
                                    modeText = e_7();
                                }

                                b(modeText, 2, true);
                                if (showCursor) {
                                    b_14(64, 10, s(aO));
                                }
                                break;
                            }
                        case 24:
                            a_29(a_6(56), 2, true);
                            break;
                        case 25:
                            if (m_4()) {
                                // String 209 is used when this screen's i_5 entry is 0, and 208
                                // otherwise.
                                f(a_24(i_5[S] == 0 ? 209 : 208, aN));
                            }
                            b(f_6(), 2, true);
                            break;
                        case 26:
                            a_29(a_6(30), 2, true);
                            break;
                        case 27:
                            if (m_4()) {
                                f(a_6(60 + e_6()));
                            }
                            b(a_6(87), 2, true);
                            break;
                        case 28:
                            a_29(a_6(55), 2, false);
                            break;
                        case 29:
                            a_29("", 2, false);
                            break;
                        case 30:
                            Z();
                            break;
                        case 31:
                            a_29(null, 4, true);
                            break;
                        case 32:
                            a_29(null, 3, true);
                            break;
                        case 35:
                            a(G == 1 && M_3 ? 3096418024292437L : 6192904760524837L, true, 16710621);
                            break;
                        case 36:
                            if (m_4()) {
                                f(g_6());
                            }
                            b(f_6(), 2, false);
                            break;
                        case 37:
                            Z();
                            break;
                        case 38:
                        case 39:
                            // The base is 138 or 150 depending on N_3. The offset comes from aV in
                            // mode 0 and from H otherwise.
                            a_29(a_6((N_3 ? 138 : 150) + (G == 0 ? aV : H)), 3, false);
                            break;
                        case 40:
                            c(0);
                            f(true);
                            V();
                            break;
                        case 41:
                            a(6192904760524837L, true, 16710621);
                            break;
                        case 42:
                            e(null, 3);
                            break;
                        case 43:
                            e(a_6(196), 3);
                            break;
                        case 44:
                            e(a_6(88), 3);
                            break;
                        case 45:
                            {
                                if (a_23()) {
                                    b(3, false);
                                }

                                if (aQ > 600000) {
                                    int textWidth = a(0, a_6(204)) + 6;
                                    if (textWidth < c) {
                                        // Shift binds after addition, so this is (a_11(0) + 3) *
                                        // 2, e.g. a_11(0)=12 gives 30.
                                        int boxHeight = a_11(0) + 3 << 1;
                                        // The box is centred on x = c/2 with 6 px spare on each
                                        // side of the text. For example, c=128 and textWidth=60
                                        // give x=28 and width 72.
                                        a_28(a_2((c >> 1) - (textWidth >> 1) - 6, 80 - (boxHeight >> 1), textWidth + 12, boxHeight));
                                        a(0, a_6(204), 3);
                                    } else {
                                        a_28(5066708500611167L);
                                        a(5066708500611167L, 0, 0);
                                        a(a_8, 0, 0, c, d_2, a_6(204), 0, 0, 3, false);
                                        a();
                                    }
                                } else {
                                    U();
                                    int textWidth = a(0, a_6(214)) + 6;
                                    a_28(a_2((c >> 1) - (textWidth >> 1) - 6, 78 - a_11(0), textWidth + 12, a_11(0) + 12 + 3));
                                    b(0, a_6(214), c >> 1, 79, Graphics.HCENTER | Graphics.BOTTOM);
                                    a(80, d_11, false, false);
                                    if (L_3) {
                                        if (aY > 0) {
                                            // aY falls by 16 per frame and is clamped at 0. For
                                            // example, 40 becomes 24, then 8, then 0, and the
                                            // final digits are written only on the frame it
                                            // reaches 0.
                                            aY -= 16;
                                            r_2(7500);

                                            if (aY <= 0) {
                                                aY = 0;
                                                d_7();
                                                a(d_11, 8, b_15[0]);
                                                a(aP * 100, d_11);
                                            }
                                        }
                                    } else if (aQ > 0) {
                                        b(-2000, c_11);
                                        a(-6000, d_11);
                                        // Once aQ is zero or below it is clamped to 0 and both
                                        // displays are set to their final values.
                                        if (aQ <= 0) {
                                            aQ = 0;
                                            a(c_11, 8, b_15[0]);
                                            d_7();
                                            a(d_11, 8, b_15[0]);
                                            a(aP * 100, d_11);
                                        }
                                    }
                                }
                                V();
                                break;
                            }
                        case 46:
                            {
                                int percentageHalf;

                                if (a_23()) {
                                    b(3, false);
                                }
                                // Progress is g_5() scaled so that 4000 maps to 100, e.g. 1000
                                // gives 25. It is capped at 100, and K_3 forces the capped value
                                // early.
                                percentageHalf = g_5() * 100 / 4000;

                                if (percentageHalf > 100 || K_3) {
                                    percentageHalf = 100;
                                }
                                a(d_11, 8, b_15[0]);
                                a(a_31, 8, b_15[0]);
                                // One side counts down as the other counts up, and together they
                                // always sum to aN. For example, aP=200 at 25% leaves 150 on this
                                // side and aN-150 on the other. At 100% this side reaches 0.
                                int rightHalfScore = (100 - percentageHalf) * aP / 100;
                                a(rightHalfScore * 100, d_11);
                                a((aN - rightHalfScore) * 100, a_31);
                                // This holds the width of string 214 plus 6, as in case 45, and
                                // both boxes below are sized from it.
                                int textHeight = a(0, a_6(214)) + 6;
                                a_28(a_2((c >> 1) - (textHeight >> 1) - 6, 52 - a_11(0) - 1, textHeight + 12, a_11(0) + 12 + 3));
                                a_28(a_2((c >> 1) - (textHeight >> 1) - 6, 105 - a_11(0) - 1, textHeight + 12, a_11(0) + 12 + 3));
                                b(0, a_6(214), c >> 1, 52, Graphics.HCENTER | Graphics.BOTTOM);
                                a(53, d_11, false, false);
                                b(0, a_6(215), c >> 1, 105, Graphics.HCENTER | Graphics.BOTTOM);
                                a(106, a_31, false, false);
                                V();
                                break;
                            }
                        case 47:
                            {
                                b(3, false);

                                V();
                                a(2533399351722095L, 0, 0);
                                g(true);
                                a();
                                b(0, a_6(198), 64, 39, Graphics.HCENTER | Graphics.TOP);
                                int n = s(aN);
                                b_14(64, 44 + a_11(0) + 4, n);

                                int boxYStart = 51 + a_11(0) + 8;

                                // The box height shrinks as boxYStart grows, so the box always
                                // ends at y = 37 + 95 = 132. For example, a_11(0)=12 gives
                                // boxYStart 71 and height 61.
                                a(a_8, 18, boxYStart, 92, 95 - (boxYStart - 37), a_6(n + 216), 0, 0, 17, false);
                                break;
                            }
                        case 48:
                        case 49:
                            h_7(49, 2);
                            break;
                        case 50:
                            c(a_6(49), 2);
                            break;
                        case 51:
                        case 52:
                            h_7(49, 3);
                            break;
                        case 53:
                            {
                                u();
                                int progress = L;
                                byte partsCount = 7;
                                a(2815067601633289L, 0, 0);
                                a(false, false);
                                b(a_8);
                                // Bar width grows with L from 0 to 7. L=0 gives 106/8 = 13, L=3
                                // gives (106 + 318)/8 = 53, and L=7 gives (106 + 742)/8 = 106. The
                                // multiply comes before the divide by 7, so the intermediate steps
                                // keep their precision.
                                b(a_8, 0, 0, (106 + progress * 742 / partsCount) / 8, 9);
                                a(true, false);
                                c(a_8);
                                a();
                                break;
                            }
                        case 54:
                            a_29(null, 2, true);
                            break;
                        case 55:
                            {
                                String softKeyLabel = a_6(82);
                                String pageText = a_6(I);
                                int page = I;
                                int pageCount = 3;
                                b(2, false);
                                a(2533399351722095L, 16607294209589254L, 16607590562332678L, false, false);
                                if (pageCount > 1) {
                                    a_30.setLength(0);
                                    a_30.append(a_6(189));
                                    a(a_30, 0, "" + (page + 1));
                                    a(a_30, 1, "" + pageCount);
                                    a(5066678435840010L, 0, 0);
                                    a(0, a_30.toString(), 3);
                                    a();
                                }
                                a(5066725680480277L, 0, 0);
                                a(a_8, 0, 0, c, d_2, pageText, 0, 0, 3, true);
                                a();
                                // Arrows to the previous and next pages
                                if (page > 0) {
                                    a(1126093181157388L, 0, 0);
                                    a(false, 8);
                                    a();
                                }
                                if (page < pageCount - 1) {
                                    a(31525390665908236L, 0, 0);
                                    a(false, 2);
                                    a();
                                }
                                b(softKeyLabel, 2);
                                V();
                                break;
                            }
                        case 56:
                        case 57:
                            a(null, a_6(75), 4);
                            break;
                        case 58:
                            c(16777215);
                            break;
                        case 59:
                            if (a_23()) {
                                b(4, false);
                                a(5066768630153289L, 0, 0);
                                a(a_8, 0, 0, c, d_2, a_6(194), 0, 0, 3, true);
                                a();
                            }
                            break;
                        case 60:
                            {
                                // Background 3 while bj is non-zero, background 2 otherwise.
                                int softKeys = bj == 0 ? 2 : 3;
                                d(a_6(37), softKeys);
                                break;
                            }
                        case 61:
                            {
                                int softKeys = bj == 0 ? 2 : 3;
                                a_29(a_6(81), softKeys, false);
                                break;
                            }
                        case 62:
                            d(a_6(34), 2);
                            break;
                        case 63:
                            // Drawn on the first redraw after a full-redraw request, or while
                            // suspended, as the sibling screens are.
                            if (a_23()) {
                                d(a_6(34), 2);
                            }
                            break;
                        case 64:
                            d(a_6(74), 3);
                            break;
                        case 65:
                            if (a_23()) {
                                d(a_6(74), 3);
                            }
                            break;
                        case 66:
                            {
                                Graphics gOld = a_8;

                                if (a_23()) {
                                    a(8388768L, 0, 0);
                                    c(16777215);
                                    a(16325784873467921L, 0, 0);
                                    a(gOld, 70, c / 2, d_2 / 2);
                                    a();
                                    a(3940963213115438L, 0, 0);
                                    int n = a_22(true, false);
                                    a(gOld, 0, 0, c, d_2, c_5(1), n, n, 17);
                                    a();
                                    v();
                                    a();
                                }
                                break;
                            }
                        case 67:
                        case 68:
                            u();
                            break;
                        case 69:
                            {
                                AppTHQPiup piup = a_5;
                                boolean finished = false;

                                // Stages 0-3 each wait 2000 of a_25.a() units measured from P.
                                // Only stage 3 passes false.
                                switch (O) {
                                    case 0:
                                        finished = a_30(2000, a_25.time() - P, true);
                                        break;
                                    case 1:
                                        finished = a_30(2000, a_25.time() - P, true);
                                        break;
                                    case 2:
                                        finished = a_30(2000, a_25.time() - P, true);
                                        break;
                                    case 3:
                                        finished = a_30(2000, a_25.time() - P, false);
                                        break;
                                    default:
                                        break;
                                }

                                if (finished) {
                                    // Stages 0-2 advance to the next stage; after stage 3 the o_2
                                    // latch makes d_7() run only once.
                                    if (O < 3) {
                                        piup.x();
                                        O++;
                                        a(true);
                                        piup.w();
                                        break;
                                    }
                                    if (!o_2) {
                                        o_2 = true;
                                        d_7();
                                    }
                                }

                                break;
                            }
                        case 70:
                            if (a_23()) {
                                b(0, false);
                            }
                            break;
                        case 71:
                            a(null, a_6(75), 4);
                            break;
                        case 72:
                            a(null, a_6(75), 4);
                            break;
                        case 73:
                            a(null, a_6(75), 4);
                            break;
                        case 74:
                            a(null, a_6(75), 4);
                            break;
                        case 75:
                            a(3096349304815727L, true, 16245638);
                            break;
                        case 76:
                            a_29(a_6(44), 3, true);
                            break;
                        case 77:
                            a_29(a_6(45), 3, true);
                            break;
                        case 78:
                            u();
                            break;
                        case 79:
                            a_29(a_6(34), 2, true);
                            break;
                        case 80:
                            a(a_6(79), a_6(77), 2);
                            break;
                        case 81:
                            a_29(null, 4, true);
                            break;
                        case 82:
                            h_7(49, 2);
                            break;
                        case 83:
                            d(a_6(40), 2);
                            break;
                        case 84:
                        case 85:
                            a(null, a_6(75), 4);
                            break;
                        default:
                            break;
                    }

                    f();
                    t_2 = false;
                    // w_2 enables the one-time flag and music handling at the start of later
                    // frames.
                    w_2 = true;
                }

                j_4();
            }

            if (b_9 != null) {
                a(g, 6710886);
                f(g, 0, 0, viewportWidth, viewportHeight);
                // The message area is 20 line heights tall and scrolls up 80 px per step of t,
                // e.g. t=2 gives -160.
                int nbLines = 20;
                int msgHeight = a_11(s) * nbLines;
                a(g, 0, -t * 160 / 2, viewportWidth, msgHeight, b_9, s, s, 6);
            }
            if (a_12 != null) {
                if (a_12.length() > 0) {
                    Graphics tempCurrentGraphics = a_8;
                    a_8 = g;
                    a(8388768L, 0, 0);
                    c(16711680);
                    int mediumTextHeight = a_22(true, true);
                    a(g, 0, 0, c, d_2, a_12, mediumTextHeight, mediumTextHeight, 20);
                    a();
                    a_8 = tempCurrentGraphics;
                } else {
                    a(g, 65280);
                    f(g, 0, 0, viewportWidth, viewportHeight >> 1);
                }
            }
        }
    }

    private static boolean i_3() {
        if (R == 2) {
            return true;
        } else {
            return false;
        }
    }

    /** Resumes from the suspended state, optionally restarting the tick timer. */
    private static void e(boolean z) {
        // b_10 is cleared on both resume and suspend.
        b_10 = 0L;
        r();
        // Only a suspended app (R==2) resumes. Any other state only clears b_10 and calls r().
        if (R == 2) {
            R = 1;
            a_25.start();
            if (z) {
                AppTHQPiup piup = a_5;
                piup.a_21 = new FrameTimer();
                // A java.util.TimerTask can only be scheduled once, so each resume creates a new
                // task. a_2 serves as both the first delay and the repeat period.
                piup.a_20.schedule(piup.a_21, a_2, a_2);
            }
            if (!d_3) {
                e_3 = false;
            } else {
                // If d_3 is set and e_3 is not yet set, h() runs first. An index that b(h) rejects
                // is dropped, and a kept index goes to e(h). Both flags end cleared and h ends at
                // -1.
                if (!e_3) {
                    h();
                }
                if (h != -1 && !b(h)) {
                    h = -1;
                }
                e_3 = false;
                if (h != -1) {
                    e(h);
                }
                h = -1;
            }
            a(true);
            a_3.requestFrame();
        }
    }

    /** Enters the suspended state. */
    private static void z() {
        // While p_2 is set, suspend requests are ignored entirely.
        if (p_2) {
            return;
        }
        if (R == 1) {
            // R is set before the pause so that paints already see the suspended state. The 500 ms
            // sleep does not hold a_6, and an interrupt only shortens it.
            R = 2;
            try {
                Thread.sleep(500L);
            } catch (Exception exception) {
                // ignore
            }
            b_10 = 0L;
            r();
            h();
            a(true);
            a_25.pause();
            a_3.requestFrame();
        }
    }

    /**
     * Same time source as X and the stage timing in case 69.
     */
    static final int b_10() {
        return a_25.time();
    }

    /**
     * The first argument is the count elapsed since the current state was entered (V is stamped in
     * a(int, boolean)). The second is that state's timeout span. With no timeout, W is 0x7fffffff,
     * so the span is very large.
     */
    private static int g_5() {
        return b(a_25.time() - V, W - V);
    }

    /**
     * -128 marks an unbound slot in j_4. Slot 0 is tried first, then slot 5, and null means
     * neither is bound.
     */
    private static String b_11() {
        int key = j_4[0];
        if (key == -128) {
            key = j_4[5];
        }
        if (key == -128) {
            return null;
        }
        return b_3(key);
    }

    /**
     * Same fallback rule as b_11, using slots 1 and 3.
     */
    private static String c_8() {
        int key = j_4[1];
        if (key == -128) {
            key = j_4[3];
        }
        if (key == -128) {
            return null;
        }
        return b_3(key);
    }

    /**
     * The result only reports that a key was bound. Whatever k_2 returns is discarded.
     */
    private static boolean i_4(int index) {
        int key = j_4[index];
        if (key == -128) {
            return false;
        }
        k_2(key);
        return true;
    }

    /**
     * Stores a per-state value indexed by the current state S. The request flag is raised without
     * the s_2 flag.
     */
    private static void j_2(int value) {
        i_5[S] = value;
        a(false);
    }

    /**
     * Indices at or past U give the same -128 sentinel used by j_4, so callers compare against
     * fixed option codes.
     */
    private static int o(int index) {
        if (U <= index) {
            return -128;
        } else {
            return k_3[index];
        }
    }

    /**
     * r_2 is always set. s_2 only accumulates here and stays true until something else clears it.
     */
    static final void a(boolean flag) {
        r_2 = true;
        s_2 |= flag;
    }

    static final boolean a_23() {
        if (t_2 || i_3()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * State transition. l_3[state] is the back-link to the state to return to, and 0 means none.
     * When flag is false and the target already has a back-link, this is a return: every link from
     * the current state down to the target (or to 0) is cleared. Otherwise the current state is
     * recorded as the target's back-link. When flag is true, the current state's link is dropped,
     * so the new state replaces it without a way back.
     */
    private static final void a(int i, boolean flag) {
        int previous = S;
        if (!flag) {
            if (l_3[i] != 0) {
                // unwind the back-links until the target state is reached
                int next;
                for (int state = previous; state != i && state != 0; state = next) {
                    next = l_3[state];
                    l_3[state] = 0;
                }

            } else {
                l_3[i] = previous;
            }
        } else {
            l_3[previous] = 0;
        }
        // x_2 is true only for the duration of the transition.
        x_2 = true;
        // b(0, S, 0) packs three action codes. Bits 24-31 hold an exit action that runs only if
        // u_2 is not already set. Bits 8-15 hold an exit action that always runs. Bits 16-23 hold
        // the entry action. Both exit actions must run while S is still the old state.
        int exitInfo = b(0, S, 0);
        if (!u_2) {
            k_3(exitInfo >>> 24);
            u_2 = true;
        }
        k_3(exitInfo >> 8 & 0xff);
        // The old dialog is torn down before S changes, so entry code never sees it.
        if (a_26 != null) {
            TextBox.closeActive();
        }
        a_26 = null;
        Y = 0;
        Z = 0;
        C();
        v = 0;
        w = 0;
        S = i;
        u_2 = false;
        w_2 = false;
        v_2 = false;
        // Entry action of the new state, run after S and the per-state flags are reset.
        k_3(b(0, S, 0) >> 16 & 0xff);
        int kind;
        // b(0, S, 2) gives the screen kind in its low byte: 1 is a text dialog, 2 is a list of Y
        // items with choice Z. Bits 16-23 hold a text id. 0 means the text is built per state
        // below; otherwise the id is offset by 227.
        if ((kind = b(0, S, 2) & 0xff) == 1) {
            TextBox dialog = a_20();
            a_26 = dialog;
            int textId = b(0, S, 2) >> 16 & 0xff;
            String text;
            if (textId == 0) {
                switch (S) {
                    case 9: // '\t'
                    text = h_6();
                    break;

                    case 11: // '\013'
                    text = a_6(199);
                    break;

                    case 17: // '\021'
                    text = a_6(-1);
                    break;

                    case 24: // '\030'
                    text = a_6(59);
                    break;

                    case 29: // '\035'
                    d(h_6());
                    a_30.append(a_6(210));
                    a(a_30, 0, a_6(I_3 ? 43 : 42));
                    text = a_30.toString();
                    break;

                    case 32: // ' '
                    int best = b(10, bb, 0);
                    d(a_6(205));
                    a(a_30, 0, new StringBuffer().append("").append(aC).toString());
                    a(a_30, 1, new StringBuffer().append("").append(best).toString());
                    if (aC == best) {
                        a_30.append(a_6(206));
                    }
                    if (G_3) {
                        a_30.append(a_6(207));
                    }
                    text = a_30.toString();
                    break;

                    case 39: // '\''
                    text = a_6(N_3 ? 211 : 212);
                    break;

                    case 42: // '*'
                    text = d_10();
                    break;

                    case 43: // '+'
                    text = d_10();
                    break;

                    case 44: // ','
                    text = a_6(195);
                    break;

                    case 48: // '0'
                    text = a_6(52);
                    break;

                    case 49: // '1'
                    text = a_6(4);
                    break;

                    case 51: // '3'
                    text = a_6(51);
                    break;

                    case 52: // '4'
                    text = a_6(4);
                    break;

                    case 55: // '7'
                    switch (I) {
                        case 0: // '\0'
                        String version;
                        if ((version = a_5.getAppProperty("MIDlet-Version")) == null) {
                            version = "Not available";
                        }
                        String name;
                        if ((name = a_5.getAppProperty("MIDlet-Name")) == null) {
                            name = "Not available";
                        }
                        StringBuffer buffer = new StringBuffer(a_6(3));
                        a(buffer, 0, version);
                        a(buffer, 1, name);
                        text = buffer.toString();
                        break;

                        default:
                        text = a_6(47 + I - 1);
                        break;
                    }
                    break;

                    case 61: // '='
                    int messageId = 70 + J;
                    if (A_3) {
                        d(a_6(messageId));
                        a_30.append(a_6(54));
                        text = a_30.toString();
                    } else {
                        text = a_6(messageId);
                    }
                    break;

                    case 82: // 'R'
                    text = a_6(50);
                    break;

                    default:
                    text = null;
                    break;
                }
            } else {
                text = a_6(textId + 227);
            }
            dialog.setText(text);
        } else
        if (kind == 2) {
            Y = f_5();
            Z = e_6();
            // The saved choice is clamped into 0..Y-1, and h_3 is told only when the clamp changed
            // it. With Y of 0 the clamp gives -1.
            if (Z >= Y) {
                Z = Y - 1;
                h_3(Z);
            }
        }
        B();
        a_25.sample();
        V = a_25.time();
        if (m_2(p(53) & 0xff)) {
            int timeout;
            // The timeout is the top 16 bits. For example, V=1000 and a timeout of 3000 give
            // W=4000. Zero means W=0x7fffffff, which is no deadline.
            if ((timeout = b(0, S, 1) >>> 16) > 0) {
                W = V + timeout;
            } else {
                W = 0x7fffffff;
            }
        }
        x_2 = false;
        // s_2 is raised only when the state actually changed.
        a(previous != i);
    }

    private static final boolean j_3(int i) {
        if (j_4[i] != -128) {
            i_4(i);
            r();
            return true;
        } else {
            return false;
        }
    }

    private static boolean j_4() {
        // T is a key queued by actions, and -1 means nothing is pending.
        if (T != -1) {
            return k_2(T);
        } else {
            return false;
        }
    }

    private static boolean k_2(int i) {
        // T is cleared first so the action run below can queue a new key.
        T = -1;
        if (Y > 0) {
            int previousChoice = Z;
            // Only these list states move the choice with the key. Z stays in 0..Y-1.
            switch (S) {
                default:
                break;

                case 60:
                case 23:
                case 83:
                case 36:
                Z = a(Z, Y, true);
                break;
            }

            if (Z != previousChoice) {
                a(false);
                h_3(Z);
            }
        }
        // An open dialog consumes its own key before the state table is consulted.
        if (a_26 != null && a_26.nextPageItem() == i) {
            a_26.nextPage();
            A();
            return true;
        }
        int previousState = S;
        int action;
        // p(i) packs a gate code in the low byte, the action in bits 8-15, and a further code in
        // bits 16 and up.
        if (!m_2((action = p(i)) & 0xff)) {
            return false;
        }
        k_3(action >> 8 & 0xff);
        // If the action switched state, the further code is skipped and false is returned.
        return previousState == S && l_2(action >> 16);
    }

    private static final void k_3(int i) {
        switch (i) {
            default:
            break;

            case 1:
            p_2 = true;
            break;

            case 2:
            p_2 = false;
            break;

            case 3:
            g_8(l, 1);
            break;

            case 4:
            e(g_6);
            break;

            case 5:
            E_3 = true;
            O();
            F();
            F();
            String cheats;
            // Both flags need the property to be present and equal to "TRUE" after trimming. The
            // match is case-sensitive, and a missing property gives false.
            P_3 = (cheats = a_5.getAppProperty("Enable-Cheats")) != null && "TRUE".equals(cheats.trim());
            String demo;
            A_3 = (demo = a_5.getAppProperty("Demo-Mode")) != null && "TRUE".equals(demo.trim());
            f_7 = a_5.getAppProperty("Demo-Mode-Game-Url");
            B_3 = true;
            X();
            Y();
            t_4 = new byte[2];
            M();
            K();
            aV = 0;
            break;

            case 6:
            e(i_6);
            break;

            case 7:
            g_8(2073, 0);
            break;

            case 8:
            g_8(2057, 512);
            break;

            case 9:
            g_8(16440, 1024);
            break;

            case 10:
            L();
            H = 0;
            I_3 = H_3 = e_6() == 1;
            break;

            case 11:
            H = aV;
            break;

            case 12:
            f(a_6(G == 0 ? 57 : 58));
            break;

            case 13:
            f(a_6(60 + e_6()));
            break;

            case 14:
            L();
            break;

            case 15:
            S_3 = true;
            g_8(0x88 | l_5() | k_5() | 0x20, 57);
            break;

            case 16:
            g_8(16504, 0);
            break;

            case 17:
            f(a_24(i_5[S] == 0 ? 209 : 208, aN));
            break;

            case 18:
            J_3 = false;
            break;

            case 19:
            J_3 = true;
            L();
            break;

            case 20:
            e(0);
            f(g_6());
            break;

            case 21:
            S_3 = true;
            g_8(0x88 | l_5() | k_5() | 0x20, 56);
            break;

            case 22:
            bk = 0;
            bj = 1;
            if (b_16 == null) {
                b_16 = new Clock(a_25);
            }
            b_16.start();
            G();
            break;

            case 23:
            b_16.pause();
            bj = 2;
            break;

            case 24:
            b_16.start();
            bj = 1;
            G();
            b_10 = 0L;
            r();
            break;

            case 25:
            if (bj != 0) {
                b_16.stop();
                bj = 0;
            }
            break;

            case 26:
            K_3 = false;
            if (M_3) {
                int level = H;
                if (G == 0) {
                    if (L_3) {
                        M();
                        aP = 2500;
                        // r_2 gets the 2500 base before the aY share is added. For example, aY=160
                        // gives 160>>4 = 10, adds 750, and makes aP 3250.
                        r_2(2500 * 100);
                        aP += 75 * (aY >> 4);
                        aN += aP;
                    } else {
                        // Levels 0..11 advance, and finishing level 11 leaves H at 12.
                        if (level + 1 < 12) {
                            f_7(0, level);
                            e_9(0, level + 1);
                            aV++;
                            H = aV;
                        } else {
                            H = 12;
                        }
                        if (level == 0) {
                            q_3(1);
                        }
                        e_9(1, level);
                        int bonus = 0;
                        // Shift binds after the multiply: the bonus is 40000 with H_3 set, else
                        // 20000. aQ=600000 costs 18000, so aP is 22000 or 2000. Any aQ above
                        // 600000 gives nothing.
                        if (aQ <= 600000) {
                            bonus = 20000 * (H_3 ? 8 : 4) >> 2;
                            aP = bonus - aQ * 30 / 1000;
                            aN += aP;
                        } else {
                            aP = 0;
                        }
                        // The top total is kept only once the last level is done.
                        if (H == 12 && aO < aN) {
                            aO = aN;
                        }
                        a(d_11, 8, b_15[0]);
                        a(bonus * 100, d_11);
                    }
                } else if (aC > p_4[level]) {
                    p_4[level] = (byte) aC;
                    G_3 = true;
                } else {
                    G_3 = false;
                }
            }
            break;

            case 27:
            aA++;
            // F_3 stays true while aA is below aB-1.
            if (aA >= aB - 1) {
                F_3 = false;
            } else {
                F_3 = true;
                a(true);
            }
            break;

            case 28:
            a(true);
            break;

            case 29:
            g();
            break;

            case 30:
            K_3 = false;
            break;

            case 31:
            K_3 = true;
            d_7();
            break;

            case 32:
            a(d_11, 8, b_15[0]);
            a(c_11, 8, b_15[0]);
            r_2(aP * 100);
            aY = 0;
            aQ = 0;
            d_7();
            break;

            case 33:
            break;

            case 34:
            // Each tick adds 60. Once F_3 is set and bk passes az, key 57 is queued and the rest
            // of the tick is skipped.
            bk += 60;
            boolean timeUp = false;
            if (F_3 && bk > az) {
                T = 57;
                timeUp = true;
            }
            if (!timeUp) {
                if (G == 0 && L_3) {
                    if (aY > 0) {
                        // aY drops only on odd Q.
                        if ((Q & 1) == 1) {
                            aY -= H_3 ? 10 : 8;
                        }
                        if (E_2[1] != -819200) {
                            E_2[1] = -819200;
                        }
                    } else {
                        if (E_2[1] < 0) {
                            // An arithmetic shift of a negative value stops at -1, so this branch
                            // keeps running every tick. b_12 then fires on every 16th ad count.
                            E_2[1] = E_2[1] >> 1;
                            if ((ad & 0xf) == 15) {
                                b_12(F_2[1], G_2[1]);
                            }
                        }
                        if ((l_4[0] & 1) == 1) {
                            S();
                        }
                    }
                } else {
                    if (G == 0) {
                        b(60, c_11);
                    }
                    if (aZ <= 0 && (l_4[0] & 1) == 1) {
                        S();
                    }
                }
                ad++;
                Q();
                Q();
                // walk the visible tiles from right to left, one tile being 49152 in fixed point
                int rowStartX = aI * 49152;
                // A row pass lowers cell by aI-aG+1, so this lands on column aI of the next row.
                // For example, ao=20, aG=2 and aI=5 move cell from 1 to 25 = 20+5.
                int rowSkip = ao + (aI - aG) + 1;
                int tileX = rowStartX;
                int tileY = aH * 49152;
                int cell = aH * ao + aI;
                for (int row = aH; row <= aJ; row++) {
                    for (int column = aI; column >= aG; column--) {
                        if (d_8(column, row)) {
                            byte tile;
                            // Tiles 32..43 pass c_4(20) and tiles 91..102 pass c_4(5). The range
                            // start is handed on as the base.
                            if ((tile = n_4[cell]) >= 32 && tile <= 43 && c_4(20) == 0) {
                                b(tileX, tileY, tile, 32);
                            } else
                            if (tile >= 91 && tile <= 102 && c_4(5) == 0) {
                                b(tileX, tileY, tile, 91);
                            }
                        }
                        tileX -= 0xc000;
                        cell--;
                    }

                    cell += rowSkip;
                    tileX = rowStartX;
                    tileY += 0xc000;
                }

                if (G_2[0] >= ab) {
                    S();
                }
                if (!N_3) {
                    // Each axis must be within 0x18000 (two tiles). The N_3 branch below allows
                    // 0x30000 (four tiles).
                    if ((b_4(F_2[3] - aW) <= 0x18000 && b_4(G_2[3] - aX) <= 0x18000) || (b_4(F_2[2] - aW) <= 0x18000 && b_4(G_2[2] - aX) <= 0x18000)) {
                        R();
                        T = 56;
                    }
                } else if (b_4(F_2[0] - aW) <= 0x30000 && b_4(G_2[0] - aX) <= 0x30000) {
                    R();
                    T = 56;
                }
                P();
            }
            break;

            case 35:
            e(f_7);
            break;

            case 36:
            a_5.f_4(A);
            break;

            case 37:
            int step;
            if ((step = f(a_12())) != 0) {
                g_4(A + step);
                r();
                b_10 = 0L;
                a(true);
            }
            break;

            case 38:
            i_2(2);
            break;

            case 39:
            // Only after 200 has elapsed in this state, and only while q_2 is set.
            if (q_2 && g_5() >= 200) {
                T = 59;
            }
            break;

            case 40:
            e(0);
            break;

            case 41:
            I = 0;
            break;

            case 42:
            if (g_5() >= 150) {
                int direction;
                if ((direction = e_5(a_12())) == -1) {
                    I--;
                    if (I < 0) {
                        I = 2;
                    }
                    T = 60;
                } else if (direction == 1) {
                    I++;
                    if (I >= 3) {
                        I = 0;
                    }
                    T = 60;
                }
            }
            break;

            case 43:
            L_3 = false;
            break;

            case 44:
            L_3 = true;
            break;

            case 45:
            ae = 0;
            T();
            break;

            case 46:
            g_8(20536, 1);
            break;

            case 47:
            ae++;
            break;

            case 48:
            if (m_4()) {
                d_7();
            }
            int direction;
            if ((direction = e_5(a_12())) != 0) {
                if (o(i_5[S]) == 21) {
                    int selection = c() + direction;
                    // The selection wraps within 0..4.
                    if (selection >= 5) {
                        selection = 0;
                    }
                    if (selection < 0) {
                        selection = 4;
                    }
                    d(selection);
                    D_3 = true;
                    T = 61;
                    b_10 = 0L;
                    a(true);
                }
            }
            break;

            case 49:
            int option = o(i_5[S]);
            if (option == 22) {
                D_3 = true;
                b(!b());
                a(false);
            } else if (option == 21) {
                H();
            } else if (option == 23) {
                D_3 = true;
                // The result is always false when both c_2() and c_3 hold, and true otherwise.
                boolean enabled = !(c_2() && c_3);
                if (enabled != c_3) {
                    // Turning the option on with c() at 0 restores j to its starting value of 3.
                    if (enabled && c() == 0) {
                        j = 3;
                    }
                    c_3 = enabled;
                    i();
                }
                a(false);
            }
            break;

            case 50:
            c(true);
            break;

            case 51:
            c(false);
            break;

            case 52:
            a_5.w();
            break;

            case 53:
            a_5.x();
            break;

            case 54:
            if (a(2, ((int []) (null)), true, false)) {
                T = 62;
            }
            break;

            case 55:
            g();
            break;

            case 56:
            int flags = 16440;
            if (A_3) {
                // Demo mode adds 0x8001: 0x4038 (16440) becomes 0xc039.
                flags = 0x4038 | 0x8001;
            }
            g_8(flags, 2);
            break;

            case 57:
            // Collection runs only when g_8 reports true.
            if (g_8(4, 0)) {
                System.gc();
            }
            break;

            case 58:
            if (g_8(4, 0)) {
                System.gc();
            }
            break;

            case 59:
            S_3 = true;
            int demoFlags = 16504;
            if (A_3) {
                // 16504 is 0x4078, and demo mode makes it 0xc079.
                demoFlags = 0x4078 | 0x8001;
            }
            g_8(demoFlags, 1);
            break;

            case 60:
            S_3 = false;
            if (g_8(l, 64)) {
                e(0);
            }
            break;

            case 61:
            G = 0;
            // B_3 is set by action 5, so L() runs here once after start-up.
            if (B_3) {
                L();
                B_3 = false;
            }
            break;

            case 62:
            L();
            break;

            case 63:
            H();
            break;

            case 64:
            g_8(l, 128);
            break;

            case 65:
            g_8(l, 0);
            break;

            case 66:
            g();
            k_2 = true;
            break;

            case 67:
            h_3(A);
            break;

            case 68:
            e(0);
            break;
        }
    }

  // Runs an action code; codes from 86 on pick the first entry of a table whose condition holds.
  private static final boolean l_2(int action) {
    if (action == 0) return false;
    if (action == -3) return true;

    if (action == -2) {
      int idx = i_5[S];
      k_2(k_3[idx]);
    } else if (action == -1) {
      S = 0;
      C();
      e();
    } else if (action == -4) {
      a(l_3[S], true);
    } else if (action >= 86) {

      // The result of table 2 is the first row to try in table 3. The loop stops only at a row
      // whose condition holds, so every chain of rows must end in one that does, such as condition
      // 2.
      int start = b(2, action - 86, 0);
      int packed;
      while (true) {
        // A table 3 row packs the condition code in bits 0-7, the argument for k_3 in bits 8-15
        // and the next action code from bit 16 up.
        packed = b(3, start, 0);
        if (m_2(packed & 0xFF)) break;
        start++;
      }
      k_3(packed >> 8 & 0xFF);
      // The shift is unsigned, so a high action code cannot come out negative. A next action of 0
      // ends the chain.
      l_2(packed >>> 16);
    } else {
      a(action, false);
    }
    return true;
  }

  // Evaluates a condition code; codes above 127 return the negated result.
  private static final boolean m_2(int code) {
    boolean result = true;
    // Only the low 7 bits pick the test. For example, code 130 runs test 2 (true) and returns
    // false.
    switch (code & 127) {
      case 1: result = false; break;
      case 2: result = true; break;
      case 3: result = Y_3; break;
      case 4: result = X_3 && !A_3; break;
      case 5: result = !q_2(G); break;
      case 6: result = (G == 0 && aN > 0); break;
      case 7: result = (G == 0 && aN == 0); break;
      case 8: result = (G != 0 || L_3); break;
      case 9: result = (G == 1 && M_3); break;
      case 10: result = J_3; break;
      case 11: result = e_8(G, H); break;
      case 12: result = M_3; break;
      case 13: result = (aA < aB); break;
      case 14: result = (M_3 && k_4()); break;
      case 15: result = (M_3 && !k_4()); break;
      case 16: result = C_3; break;
      case 17: result = n_2; break;
      case 18: result = G == 0; break;
      case 19: result = (G == 0 && L_3); break;
      case 20:
        result = aC >= aD;
        if (result) {
          // All 12 counters in p_4 must reach their table 10 minimum, on top of aC >= aD.
          for (int i = 0; i < 12; ++i) {
            if (p_4[i] < (byte)b(10, i, 0)) {
              result = false;
              break;
            }
          }
        }
        break;
      case 21: result = true; break;
      case 22: result = i_5[S] == 0; break;
      case 23: result = true; break;
      case 24: result = q_2 && o_2; break;
      case 25: result = true; break;
      case 26: result = D_3; break;
      case 27: result = A_3; break;
      case 28: result = H == 12; break;
      case 29: result = true; break;
      case 30: result = z > 1; break;
      case 31: result = e_6() != A; break;
      default: break;
    }
    if (code > 127) {
      return !result;
    }
    return result;
  }

  private static void A() {
    if (a_26 != null) {
      int newValue = a_26.nextPageItem();
      if (aa != newValue) {
        m_3(j_4[0]);
        m_3(j_4[5]);
        // -128 means no item. The lists are then rebuilt from the conditions instead.
        if (newValue != -128) {
          aa = newValue;
          l_3(newValue);
        } else {
          aa = -128;
          d_7();
        }
        a(true);
      }
    }
  }

  // Rebuilds the item lists when an item's condition no longer matches its presence.
  static final void d_7() {
    if (x_2) return;
    byte[] bits = j_3[S];
    boolean rebuild = false;
    // The 7 bytes of bits cover 56 slots, numbered byte*8+bit. For example, byte 2 bit 3 is slot
    // 19.
    for (int i = 0; i < 7; ++i) {
      byte b = bits[i];
      int slot = i << 3;
      for (int bit = 0; bit < 8; ++bit) {
        if ((b & (1 << bit)) != 0) {
          if (m_2(p(slot) & 0xFF)) {
            if (!n_2(slot)) {
              rebuild = true;
              // This break leaves only the bit loop. The check after the loop leaves the byte
              // loop.
              break;
            }
          } else if (n_2(slot)) {
            rebuild = true;
            break;
          }
        }
        ++slot;
      }
      if (rebuild) break;
    }
    // Nothing is rebuilt unless at least one item differs, so calling this every frame is cheap
    // when nothing changed.
    if (!rebuild) return;
    C();
    B();
    a(true);
  }

  private static final int p(int index) {
    // The key packs S in the low 16 bits and the slot above them. For example, S=3 and slot 5 give
    // 0x50003.
    int key = S | (index << 16);
    int size = a_19[4] & 0xFFFF;
    int pos = -1;
    for (int i = 0; i < size; ++i) {
      if (b(4, i, 0) == key) {
        pos = i;
        break;
      }
    }
    // With no entry the condition code is 0. That falls to the default test, which is true, so the
    // item is always shown.
    if (pos == -1) return 0;
    else return b(4, pos, 1);
  }

  // First pass adds items of type 2, second pass the other items.
  private static final void B() {
    // Type 2 items are appended to k_3 in slot order. Every other type keeps only the last
    // matching slot in j_4.
    boolean pass = true;
    while (true) {
      byte[] bits = j_3[S];
      for (int i = 0; i < 7; ++i) {
        byte b = bits[i];
        int slot = i << 3;
        for (int bit = 0; bit < 8; ++bit) {
          if ((b & (1 << bit)) != 0) {
            boolean flagged = b(1, slot, 0) == 2;
            if (((pass && flagged) || (!pass && !flagged)) && m_2(p(slot) & 0xFF)) {
              l_3(slot);
            }
          }
          ++slot;
        }
      }
      if (!pass) {
        // Setting aa to -128 makes A() treat any value other than -128 from a_26 as a change and
        // add that item.
        aa = -128;
        A();
        return;
      }
      int n;
      // Clamps the stored selection for S so it stays inside the new list. It is only clamped when
      // it is above 0.
      if ((n = i_5[S]) > 0 && n > U - 1) {
        i_5[S] = a(0, U - 1);
      }
      pass = false;
    }
  }

  private static void l_3(int item) {
    int type;
    if ((type = b(1, item, 0)) == 2) {
      k_3[U++] = item;
    } else {
      j_4[type] = item;
    }
  }

  private static void m_3(int item) {
    // -128 marks an empty entry, so removing it is a no-op.
    if (item == -128) return;
    int type;
    if ((type = b(1, item, 0)) == 2) {
      for (int i = 0; i < U; ++i) {
        if (k_3[i] == item) {
          // Shifting keeps the order of the remaining items. U counts the live entries.
          System.arraycopy(k_3, i + 1, k_3, i, k_3.length - (i + 1));
          --U;
          return;
        }
      }
    } else {
      j_4[type] = -128;
    }
  }

  private static final boolean n_2(int item) {
    int type;
    if ((type = b(1, item, 0)) == 2) {
      for (int i = 0; i < U; ++i) {
        if (k_3[i] == item) {
          return true;
        }
      }
    } else if (j_4[type] == item) {
      return true;
    }
    return false;
  }

  private static final void C() {
    U = 0;
    for (int i = 0; i < j_4.length; ++i) {
      j_4[i] = -128;
    }
  }

  private static void D() {
    if (e_7 != null) {
      try {
        a_5.platformRequest(e_7);
      } catch (Exception e) {}
    }
  }

  // Always fills the first eight characters.
  private static void a(char[] chars, int unused, char fill) {
    // The middle argument is ignored. chars must hold at least 8 entries.
    for (int i = 0; i < 8; ++i) chars[i] = fill;
  }

  private static int d(int row, int col, int value) {
    // Returns the next index so spans can be chained along a slice.
    a_27[row][col++] = value;
    return col;
  }

  // Allocates a free unit slot; returns -1 when none is available.
  private static int a(byte kindByte, int x, int y, int kindValue, int extraA, int extraB, int magnitudeA, int magnitudeB) {
    // Kind 33 is capped at 30 live units. The am counter goes up here and down in n_3.
    if (kindByte == 33 && am >= 30) return -1;

    int free = -1;
    // ai is the lowest slot that can be free. n_3 lowers it on release, so the search skips slots
    // known to be taken. There are 60 slots in all.
    for (int slot = ai; slot < 60; ++slot) {
      if (k_4[slot] == -1) {
        free = slot;
        ai = slot + 1;
        break;
      }
    }
    if (free == -1) return -1;
    k_4[free] = kindByte;
    n_3[free] = x;
    o_3[free] = y;
    p_3[free] = 0;
    q_3[free] = 0;
    r_3[free] = kindValue;
    s_3[free] = 0;
    t_3[free] = 0;
    u_3[free] = b_4(magnitudeA);
    v_3[free] = b_4(magnitudeB);
    m_3[free] = q(free) == -1 ? -1 : bk;
    // w_3 lists active units and x_3 is its inverse: w_3[x_3[u]] == u. The new unit is appended
    // and then moved into x order.
    w_3[aj] = free;
    x_3[free] = aj;
    ++aj;
    o_3(free);
    if (kindByte == 33) {
      ++am;
    }
    return free;
  }

  private static void n_3(int index) {
    if (index < ai) {
      ai = index;
    }
    if (k_4[index] == 33) {
      --am;
    }
    k_4[index] = -1;
    --aj;
    // Closes the gap left by the removed unit and keeps x_3 pointing at each unit's new position.
    int k = x_3[index];
    for (; k < aj; ++k) {
      w_3[k] = w_3[k + 1];
      x_3[w_3[k]] = k;
    }
    w_3[k] = -1;
  }

  private static boolean o_2(int type) {
    return type >= 32;
  }

  // Moves a unit within the active list so that it stays ordered by x.
  private static void o_3(int index) {
    // This is a single-element insertion sort step. It moves left first and only tries moving
    // right when the unit did not move left.
    int pos = x_3[index];
    int key = n_3[w_3[pos]];
    int id = w_3[pos];
    int p = pos;
    for (; p > 0 && key < n_3[w_3[p - 1]]; --p) {
      w_3[p] = w_3[p - 1];
      x_3[w_3[p]] = p;
    }
    if (p != pos) {
      w_3[p] = id;
      x_3[id] = p;
      return;
    }
    for (; p < aj - 1 && key > n_3[w_3[p + 1]]; ++p) {
      w_3[p] = w_3[p + 1];
      x_3[w_3[p]] = p;
    }
    if (p != pos) {
      w_3[p] = id;
      x_3[id] = p;
    }
  }

  private static boolean c_9(int index, int other) {
    int limit = D_2[index] + 49152;
    // Kind 2 gets a taller reach on y: 73728 instead of 49152 beyond the radius.
    int limitY = D_2[index] + (k_4[other] == 2 ? 73728 : 49152);
    return b_4(F_2[index] - n_3[other]) < limit && b_4(G_2[index] - o_3[other]) < limitY;
  }

  private static void b_12(int x, int y) {
    a((byte) 32, x, y, a_25.time(), 0, 0, 0, 0);
  }

  // Advances the pseudo-random seed and returns a non-negative value from it.
  private static int h_5() {
    // The seed is advanced before each draw. The mask keeps the result non-negative even when the
    // product overflows.
    an = 0x36728AE2 ^ (an + 138805);
    return (an * 612124363 + 11) & 0x7FFFFFFF;
  }

  private static void E() {
    // Advances the seed exactly as h_5 does, but returns nothing.
    an = 0x36728AE2 ^ (an + 138805);
  }

  private static int q(int index) {
    if (o_2(k_4[index])) {
      switch (k_4[index]) {
        case 32: return 1800;
        case 35: return 500;
        case 33: return t_3[index] == 1 ? 500 : 2500;
      }
    }
    return -1;
  }

  private static void a(int seedBase, int x, int y, boolean flagged) {
    Graphics g = a_8;
    // Reseeding from the position gives the same pattern at the same spot on every frame.
    an = seedBase + (y << 1) + (x << 1);
    for (int n = 3; n > 0; --n) {
      int r1 = h_5() & 0xFF;
      int px = x + d(r1 + (ad << 3), 6);
      // The lift is 4*n. n = 3, 2, 1 gives 12, 8, 4.
      int py = y + (e(r1 + (ad << 3), 6) - (n * 12) / 3);
      int qx = px + d((h_5() & 0xFF) + (ad << 2), 12);
      int frameIdx = ((ad / 4) + ((h_5() >> 3) & 0x7)) % 4;
      if (flagged) {
        // Flagged drawing picks a row of 4 frames by n. For example, n=3 uses frames 12-15.
        a(g, 11, qx, py, frameIdx + (n << 2));
      } else {
        a(g, 17, qx, py, frameIdx);
      }
    }
  }

  private static void b(int unit, int x, int y, boolean flagged) {
    Graphics g = a_8;
    // Reseeding per unit keeps its look stable from frame to frame.
    an = unit * 948914;
    int rnd = (h_5() >> 3) % 3;
    int spriteId = flagged ? 15 : 12;
    int kindVal = r_3[unit];
    int infoVal = s_3[unit];
    int frame;
    if (kindVal == 0) {
      if (!flagged) {
        frame = (ad / 5 + (h_5() & 0x7)) % 2 + (infoVal << 2) + (rnd << 3);
      } else {
        frame = 0;
        E();
        E();
      }
    } else {
      // This parses as ((ad + h_5()) >> 1) & 1, giving frame 0 or 1.
      frame = ad + h_5() >> 1 & 0x1;
      if (!flagged) {
        frame += 2 + (infoVal << 2) + (rnd << 3);
      } else {
        ++frame;
      }
    }
    a(g, spriteId, x, y, frame);
  }

  private static void c(int unit, int x, int y, boolean flagged) {
    Graphics g = a_8;
    int spriteId = flagged ? 14 : 13;
    // s_3 packs the height in the low 12 bits and the frame in bits 12-19. For example, 0x3005
    // gives height 5 and frame 3.
    int height = s_3[unit] & 0xFFF;
    int frame = s_3[unit] >> 12 & 0xFF;
    if (flagged) height <<= 1;
    a(g, spriteId, x, y - height, frame);
  }

  private static void b(int index, int mass, int radius, int x, int y, int capValue) {
    C_2[index] = mass;
    D_2[index] = radius;
    E_2[index] = capValue;
    l_4[index] = 0;
    F_2[index] = x;
    G_2[index] = y;
    J_2[index] = 0;
    K_2[index] = 0;
    L_2[index] = 0;
    M_2[index] = 0;
  }

  private static void a(int index, int v1, int v2, int v3, int v4, int v5, int v6, int v7, int v8) {
    N_2[index] = v1;
    O_2[index] = v2;
    P_2[index] = v3;
    Q_2[index] = v4;
    R_2[index] = v5;
    S_2[index] = v6;
    T_2[index] = v7;
    U_2[index] = v8;
  }

  private static int r(int value) {
    // Scales by 20861/2^20, about 0.0199. For example, 360 becomes 7.
    return (value * 20861) >> 20;
  }

  private static int e(int index, int offsetX, int offsetY) {
    int scale = r(L_2[index]);
    return F_2[index] + d(scale, offsetX) - e(scale, offsetY);
  }

  private static int f(int index, int offsetX, int offsetY) {
    int scale = r(L_2[index]);
    return G_2[index] + d(scale, offsetY) + e(scale, offsetX);
  }

  private static int h(int index, int y) {
    return J_2[index] - g((y - G_2[index]), M_2[index]);
  }

  private static int i(int index, int x) {
    return K_2[index] + g((x - F_2[index]), M_2[index]);
  }

  // Applies an impulse at the given point, changing linear and angular velocity.
  private static void a(int index, int dxv, int dyv, int pointX, int pointY) {
    long divisor = C_2[index];
    // The 64-bit math and the shift by 8 before dividing avoid overflow and keep fractional
    // precision. C_2 must be non-zero, or the division throws ArithmeticException.
    J_2[index] += (int)(((long) dxv << 8) / divisor);
    K_2[index] += (int)(((long) dyv << 8) / divisor);
    // The spin change is the lever arm crossed with the impulse, divided by C_2.
    M_2[index] += (int)(((((long) dxv * (G_2[index] - pointY)) + ((long) dyv * (pointX - F_2[index]))) >> 8) / divisor);
  }

  private static void F() {
    if (a_28 != null) {
      // The off-screen buffer is kept only while it is 144x180. Otherwise it and its Graphics are
      // recreated.
      if (a_28.getWidth() != 144 || a_28.getHeight() != 180) {
        a_28 = null;
      }
    }
    if (a_28 == null) {
      a_28 = Image.createImage(144, 180);
      b_13 = a_28.getGraphics();
    }
    y_3 = true;
  }

  private static boolean d_8(int x, int y) {
    return x >= 0 && x < ao && y >= 0 && y < ap;
  }

  private static void d(String text) {
    // a_30 is one shared buffer. Each call clears it, so a result must be taken with toString
    // before the next call.
    a_30.setLength(0);
    if (text != null) {
      a_30.append(text);
    }
  }

  private static String a_24(int textId, int shown) {
    String s = String.valueOf(shown);
    d(a_6(textId));
    a(a_30, 0, s);
    return a_30.toString();
  }

  private static boolean a_25(boolean unused) {
    return g_3(Canvas.DOWN) || f_3(Canvas.KEY_NUM8);
  }

  private static boolean b_13(boolean unused) {
    return g_3(Canvas.UP) || f_3(Canvas.KEY_NUM2);
  }

  private static boolean c_10(boolean unused) {
    return g_3(Canvas.LEFT) || f_3(Canvas.KEY_NUM4);
  }

  private static boolean d_9(boolean unused) {
    return g_3(Canvas.RIGHT) || f_3(Canvas.KEY_NUM6);
  }

  private static boolean p_2(int code) {
    return m(code) == Canvas.FIRE || code == Canvas.KEY_NUM5;
  }

  private static void G() {
    int choice;
    // Sound 3 plays only when G is 0 and L_3 is set. Otherwise the parity of H picks 1 or 2.
    if (G == 0 && L_3) {
      choice = 3;
    } else {
      choice = 1 + (H & 1);
    }
    e(choice);
  }

  private static void e(String url) {
    e_7 = url;
    e();
    C_3 = false;
  }

  private static void H() {
    D_3 = true;
    c(!c_2());
    a(false);
  }

  private static void I() {
    S_3 = false;
    R_3 = false;
    E_3 = false;
    t_4[0] = 0;
    t_4[1] = -1;
    a_32 = 0;
    aM = 0;
    L();
    aO = 0;
    K();
  }

  private static void J() {
    F_3 = true;
    az = bk;
    // Empties the message queue; condition 13 is true while unread messages remain.
    aA = 0;
    aB = 0;
  }

  private static void c_11(int value, int sub) {
    W_2[aB] = value;
    o_4[aB] = (byte) sub;
    aB++;
  }

  private static String d_10() {
    return a_6(W_2[aA]);
  }

  private static void K() {
    if (p_4 == null) p_4 = new byte[12];
    for (int i = 0; i < 12; ++i) p_4[i] = 0;
    G_3 = false;
    if (a_31 == null) a_31 = new char[8];
  }

  private static void p_3(int amount) {
    // The check happens before adding, so aC can pass aD by up to amount-1. The digits written
    // require aC/10 to index into b_15.
    if (aC < aD) {
      aC += amount;
      a_31[1] = b_15[aC / 10];
      a_31[2] = b_15[aC % 10];
    }
  }

  private static int i_5() {
    int sum = 0;
    for (int i = 0; i < 12; ++i) {
      sum += (byte)b(10, i, 0);
    }
    return sum;
  }

  private static String e_7() {
    int sum = 0;
    for (int i = 0; i < 12; ++i) sum += p_4[i];
    d(a_6(164));
    a(a_30, 1, "" + sum);
    a(a_30, 2, "" + i_5());
    a(a_30, 0, "|");
    return a_30.toString();
  }

  private static void d_11(int first, int second) {
    int dxv = F_2[first] - F_2[second];
    int dyv = G_2[first] - G_2[second];
    int limit = D_2[first] + D_2[second];
    // Overlap is tested per axis, as a box. A zero difference sends the first body in the negative
    // direction.
    if (b_4(dxv) <= limit && b_4(dyv) <= limit && l_4()) {
      J_2[first] = dxv > 0 ? 0x10000 : -0x10000;
      K_2[first] = dyv > 0 ? 0x10000 : -0x10000;
    }
  }

  private static void b(int x, int y, int from, int to) {
    int unit;
    if ((unit = a((byte) 33, x + c_4(49151), y + c_4(49151), 0, 0, 0, Clock.randomInt(), Clock.randomInt())) != -1) {
      int diff = (from - to) + 1;
      p_3[unit] = 5000 * e_5(diff);
      q_3[unit] = 5000 * f(diff);
    }
  }

  private static String f_6() {
    return a_6(G + 0x37);
  }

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

    // Draws a digit counter; the time format adds a separator and an optional rolling digit.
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

    // Unpacks the run-length encoded map planes, the decoration table and the per-kind size table.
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
            c_9[ci] = 32767;
            d_9[ci] = 0;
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

        // The per-kind size table is read only on the first load and then kept across later calls.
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

    /** 每帧更新：刚体碰撞、绳链约束、按键输入与场景对象。 */
    private static void Q() {
        for (int idx = 0; idx < 12; idx++) {
            if (C_2[idx] != 0) {
                int ix = idx;
                // Velocities are stored at 16 times position scale, hence >> 4. The predicted
                // position uses the velocity from before this frame's gravity is added.
                int px = F_2[ix] + (J_2[ix] >> 4);
                int py = G_2[ix] + (K_2[ix] >> 4);
                K_2[ix] += E_2[ix] >> 4;
                if (N_3) {
                    if (b_4(K_2[ix]) > 81920) {
                        K_2[ix] = K_2[ix] > 0 ? 81920 : -81920;
                    }
                    if (b_4(J_2[ix]) > 102400) {
                        J_2[ix] = J_2[ix] > 0 ? 102400 : -102400;
                    }
                } else {
                    if (b_4(K_2[ix]) > 122880) {
                        K_2[ix] = K_2[ix] > 0 ? 122880 : -122880;
                    }
                    if (b_4(J_2[ix]) > 69632) {
                        J_2[ix] = J_2[ix] > 0 ? 69632 : -69632;
                    }
                }
                L_2[ix] += M_2[ix] >> 4;
                int rad = D_2[ix];
                if (ix == 0 && b_4(r(L_2[ix])) > 80) {
                    // Worked number: 80 * 12868 >> 8 = 4021.
                    L_2[ix] = (L_2[ix] > 0 ? 80 : -80) * 12868 >> 8;
                }
                l_4[ix] &= -2;
                l_4[ix] &= -9;
                // Integer division truncates toward zero, so a left edge between -16383 and -1
                // still maps to column 0.
                int colMin = a(0, (px - rad) / 16384);
                int colMax = b(ag, (px + rad) / 16384);
                int rowMin = a(0, (py - rad) / 16384);
                int rowMax;
                if ((rowMax = b(ah, (py + rad) / 16384)) < 0 || N_3 && py < ax >> 1) {
                    K_2[ix] += 16384;
                    // This continue also skips the F_2 and G_2 writes at the end of the loop, so
                    // the body's position does not move this frame and only K_2 changes.
                    if (rowMax < 0) continue;
                    if (rowMin < 0) rowMin = 0;
                }
                int hitSet = 0;
                // The break below assumes each column's entries are stored in ascending spanTop order
                // and end at the first zero entry. Each packed entry holds spanTop in the high 16
                // bits and spanBottom in the low 16 bits. At most 8 entries per column and 510 columns
                // are scanned.
                for (; colMin < 510 && colMin <= colMax; colMin++) {
                    for (int k = 0; k < 8; k++) {
                        int seg;
                        int segY = (seg = a_27[colMin][k]) >> 16;
                        int segX = seg & '\uffff';
                        // A segment starting exactly one row below rowMax sets the contact bit
                        // before the break, so a body resting on a surface still counts as
                        // touching it.
                        if (segY - 1 == rowMax) l_4[ix] |= 1;
                        if (seg == 0 || segY > rowMax) break;
                        if (segX > rowMin) {
                            l_4[ix] |= 4;
                            // The span's top and bottom edges are at the same
                            // 16384-unit scale as columns. For example, spanTop = 3 gives spanTopY = 3 <<
                            // 14 = 49152.
                            int ly = (segY << 2) << 12;
                            int lx = (segX << 2) << 12;
                            if (py - rad < ly) {
                                // Vertical penetration, measured from last frame's y and weighted
                                // by 3, is compared with the distances to the column's side edges.
                                // If it is larger, the body lands on top. Otherwise it is pushed
                                // out sideways.
                                int t1 = (ly - (py - (K_2[ix] >> 4))) * 3;
                                int t2 = (colMin << 14) - px;
                                int t3 = px - (colMin + 1 << 14);
                                if (t1 > a(t2, t3) - (rad >> 1)) {
                                    py = ly - rad;
                                    if (K_2[ix] > 0) K_2[ix] = 0;
                                } else if (b_4(rowMax - segY) > 1 || ix != 3 && ix != 2) {
                                    if (t2 > t3) {
                                        px = (colMin << 14) - rad;
                                        if (J_2[ix] > 0) J_2[ix] = 0;
                                    } else {
                                        l_4[ix] |= 8;
                                        px = (colMin + 1 << 14) + rad;
                                        if (J_2[ix] < 0) J_2[ix] = 0;
                                    }
                                }
                            } else if (py + rad > lx) {
                                int t1 = py - lx;
                                int t2 = (colMin << 14) - px;
                                int t3 = px - (colMin + 1 << 14);
                                if (t1 > a(t2, t3) - (rad >> 1)) {
                                    py = lx + rad;
                                    if (K_2[ix] < 0) K_2[ix] = 0;
                                } else if (t2 > t3) {
                                    px = (colMin << 14) - rad;
                                    if (J_2[ix] > 0) J_2[ix] = 0;
                                } else {
                                    px = (colMin + 1 << 14) + rad;
                                    if (J_2[ix] < 0) J_2[ix] = 0;
                                }
                            } else {
                                // If a body overlaps the segment's full height, a second hit in
                                // the same frame restores the last free position from H_2/I_2. A
                                // first hit pushes the body out on the side it came from.
                                if (hitSet != 0) {
                                    px = H_2[ix];
                                    py = I_2[ix];
                                } else if (F_2[ix] <= px) px = (colMin << 14) - rad;
                                else px = (colMin + 1 << 14) + rad;
                                hitSet = 1;
                                l_4[ix] |= 8;
                                J_2[ix] = 0;
                            }
                            // A body straddling the top edge is grounded and loses 256 of
                            // horizontal speed toward zero.
                            if (py - rad < ly && py + rad >= ly) {
                                l_4[ix] |= 1;
                                if (J_2[ix] < 0) J_2[ix] = b(J_2[ix] + 256, 0);
                                else J_2[ix] = a(J_2[ix] - 256, 0);
                            }
                        }
                    }
                }
                // H_2/I_2 keep the last position that had no side hit while the body was moving
                // horizontally. The restore above depends on this.
                if (hitSet == 0 && J_2[ix] != 0) {
                    H_2[ix] = F_2[ix];
                    I_2[ix] = G_2[ix];
                }
                // x is committed only while the body lies inside 0..ac. Otherwise x stays where it
                // was and horizontal speed is zeroed. y is always committed.
                if (px - rad > 0 && px + rad < ac) F_2[ix] = px;
                else J_2[ix] = 0;
                G_2[ix] = py;
            }
        }
        for (int idx = 0; idx < 6; idx++) {
            if (N_2[idx] != 0) {
                int ix = idx;
                int bodyA = P_2[ix];
                int bodyB = Q_2[ix];
                int startX = e(bodyA, R_2[ix], S_2[ix]);
                int startY = f(bodyA, R_2[ix], S_2[ix]);
                int endX = e(bodyB, T_2[ix], U_2[ix]);
                int endY = f(bodyB, T_2[ix], U_2[ix]);
                int dx = endX - startX;
                int dy = endY - startY;
                int len;
                // Springs only pull. They act when stretched beyond their rest length N_2, and the
                // same impulse is applied with opposite sign to both ends. Products are taken in
                // long so the squares cannot overflow int.
                if ((len = n((int) ((long) dx * dx + (long) dy * dy >> 12))) > N_2[ix]) {
                    int force = (int) ((long) (len - N_2[ix]) * O_2[ix]);
                    int fx = (int) ((long) dx * force / len);
                    int fy = (int) ((long) dy * force / len);
                    int impulseX = fx + (h(bodyB, endY) - h(bodyA, startY) << 8);
                    int impulseY = fy + (i(bodyB, endX) - i(bodyA, startX) << 8);
                    a(bodyA, impulseX, impulseY, startX, startY);
                    a(bodyB, -impulseX, -impulseY, endX, endY);
                }
            }
        }
        int bitsNow = 0;
        if (b_13(true)) bitsNow = 1;
        if (a_25(true)) bitsNow |= 4;
        if (c_10(true)) bitsNow |= 8;
        if (d_9(true)) bitsNow |= 2;
        int keys = bitsNow;
        if (!N_3) {
            // In the air, both bodies 2 and 3 get a fixed push while body 0 gets a counter-push.
            // On the ground, only the grounded ones speed up, capped at 36864.
            if ((keys & 2) != 0) {
                O_3 = true;
                if (((l_4[2] | l_4[3]) & 1) == 0) {
                    J_2[2] += 2304;
                    J_2[3] += 2304;
                    J_2[0] -= 768;
                } else {
                    if ((l_4[2] & 1) != 0) J_2[2] = b(J_2[2] + 4096, 36864);
                    if ((l_4[3] & 1) != 0) J_2[3] = b(J_2[3] + 4096, 36864);
                }
            }
            if ((keys & 8) != 0) {
                O_3 = false;
                if (((l_4[2] | l_4[3]) & 1) == 0) {
                    J_2[2] -= 2304;
                    J_2[3] -= 2304;
                    J_2[0] += 768;
                } else {
                    if ((l_4[2] & 1) != 0) J_2[2] = a(J_2[2] - 4096, -36864);
                    if ((l_4[3] & 1) != 0) J_2[3] = a(J_2[3] - 4096, -36864);
                }
            }
            if ((keys & 4) != 0 && aT > 40) {
                aT = 0;
                b_10 &= ~(1L << Canvas.DOWN);
            }
            // For 40 frames after a jump (aU is reset on jump), the slow values apply to the
            // timers and C_2 below.
            int slow = aU < 40 ? 1 : 0;
            if (aT < (slow != 0 ? 70 : 20)) aS = a(aS - 5120, 40960);
            else aS = b(aS + 2048, 143360);
            aT++;
            aU++;
            C_2[2] = slow == 0 && (l_4[2] & 1) == 0 ? 2457600 : 4915200;
            C_2[3] = slow == 0 && (l_4[3] & 1) == 0 ? 2457600 : 4915200;
            C_2[0] = slow != 0 ? 1187840 : 2375680;
            if (aZ > 0) {
                if (aT > 35 && aT < (slow != 0 ? 80 : 38)) E_2[1] -= 158720;
                else if (E_2[1] < -634880) E_2[1] -= E_2[1] >> 3;
            }
            if ((keys & 1) != 0) {
                if ((l_4[2] & 1) != 0) {
                    K_2[2] = -86016;
                    aU = 0;
                }
                if ((l_4[3] & 1) != 0) {
                    K_2[3] = -86016;
                    aU = 0;
                }
            }
            // Spring rest lengths follow aS. For example, aS = 40960 gives 6826 for springs 2 and
            // 3 and 8874 for springs 4 and 5.
            int share = aS / 6;
            N_2[2] = share;
            N_2[3] = share;
            N_2[4] = share + 2048;
            N_2[5] = share + 2048;
            int dx = F_2[3] - F_2[2];
            int dy = G_2[3] - G_2[2];
            int len;
            // If bodies 2 and 3 are closer than 24576, each is pushed apart by half the unit
            // vector. The len > 0 test avoids dividing by zero when they coincide.
            if ((len = n((int) ((long) dx * dx + (long) dy * dy >> 12))) < 24576 && len > 0) {
                int ux = (int) (((long) dx << 12) / len);
                int uy = (int) (((long) dy << 12) / len);
                J_2[3] += ux >> 1;
                K_2[3] += uy >> 1;
                J_2[2] -= ux >> 1;
                K_2[2] -= uy >> 1;
            }
            for (int s = 0; s < aE; s++) {
                int body = s + 7;
                int bodyRef = body;
                int bodyIdx = body;
                int onScreen;
                // Once a body has been on screen, d_10 stays set and keeps it updated even after
                // it leaves the screen.
                if ((onScreen = F_2[bodyIdx] >> 12 < at + 128 && F_2[bodyIdx] >> 12 > at && G_2[bodyIdx] >> 12 < au + 160 && G_2[bodyIdx] >> 12 > au ? 1 : 0) != 0 || d_10[s]) {
                    if (onScreen != 0 && !d_10[s]) d_10[s] = true;
                    if ((l_4[bodyRef] & 8) != 0 && X_2[s] == -15) X_2[s] = ad;
                    else if ((l_4[bodyRef] & 8) != 0) X_2[s] = -15;
                    if ((l_4[bodyRef] & 1) != 0 && !c_10[s]) {
                        int dir = ad - X_2[s] - 15 >= 0 ? 1 : -1;
                        J_2[bodyRef] += dir * (F_2[2] - F_2[bodyRef]) > 0 ? 2560 : -2560;
                        if (b_4(J_2[bodyRef]) > 40960) J_2[bodyRef] = (J_2[bodyRef] < 0 ? -1 : 1) * 40960;
                    }
                    int dirA = J_2[bodyRef] < 0 ? 0 : 1;
                    int dirB = F_2[2] - F_2[bodyRef] < 0 ? 0 : 1;
                    if ((l_4[bodyRef] & 1) != 0 && dirB == dirA && ad > aF && !c_10[s] && !b_14[s] && (G_2[2] - G_2[bodyRef] < 0 && b_4(F_2[2] - F_2[bodyRef]) >> 12 < 0 && b_4(G_2[2] - G_2[bodyRef]) >> 12 < 0 && b_4(G_2[2] - G_2[bodyRef]) >> 12 > 0 || G_2[3] - G_2[bodyRef] < 0 && b_4(F_2[3] - F_2[bodyRef]) >> 12 < 0 && b_4(G_2[3] - G_2[bodyRef]) >> 12 < 0 && b_4(G_2[3] - G_2[bodyRef]) >> 12 > 0)) {
                        K_2[bodyRef] -= 61440;
                        b_14[s] = true;
                        aF = ad + 40;
                    }
                    d_11(2, bodyRef);
                    d_11(3, bodyRef);
                }
            }
        } else {
            if (aZ > 0 && (!g_3(Canvas.FIRE) && !f_3(Canvas.KEY_NUM5) ? 0 : 1) != 0) C_2[0] -= 819200;
            else C_2[0] += 819200;
            C_2[0] = a(C_2[0], 2048000, 12288000);
            J_2[1] -= J_2[1] >> 10;
            J_2[0] -= J_2[0] >> 10;
            if (J_2[1] < 30720) J_2[1] += 30720;
        }
        if (G_2[1] >= 0 && aZ > 0) {
            // Body 1's tile and its four neighbours are checked, and only while its y is
            // non-negative.
            int ty = G_2[1] / 49152;
            int tx = F_2[1] / 49152;
            l_4[1] &= -3;
            f_8(tx, ty);
            f_8(tx - 1, ty);
            f_8(tx + 1, ty);
            f_8(tx, ty + 1);
            f_8(tx, ty - 1);
        }
        if (N_3) s_2(0);
        else {
            s_2(3);
            s_2(2);
        }
        // Tiles are 49152 = 12 << 12 units, so at/12 converts a >> 12 coordinate into a tile
        // index, with a 5-tile margin on each side.
        aG = at / 12 - 5;
        aH = au / 12 - 5;
        aI = aG + 12 - 1 + 5;
        aJ = aH + 15 - 1 + 5;
        int alive = 0;
        // Up to 60 object slots exist, and -1 in k_4 marks an empty one.
        for (int k = 0; k < 60; k++) {
            byte kind;
            if ((kind = k_4[k]) != -1) {
                if (o_2(kind)) {
                    int life;
                    int frac;
                    // frac is elapsed time scaled to 0..1024, where 1024 means expired. For
                    // example, life 200 and elapsed 100 give 512. A life of -1 never expires.
                    if ((frac = (life = q(k)) == -1 ? 0 : (bk - m_3[k] << 10) / life) > 1024) frac = 1024;
                    if (frac == 1024) {
                        n_3(k);
                        continue;
                    }
                }
                alive++;
                int before = n_3[k];
                switch (k_4[k]) {
                    case 2:
                        if (N_3) {
                            if (!c_9(0, k) && !c_9(1, k)) break;
                            if ((aY += 1600) >= 1600) aY = 1600;
                            n_3(k);
                            // Returning here ends the whole update, so later objects are skipped
                            // for this frame after a pickup.
                            return;
                        }
                        if (!c_9(3, k) && !c_9(2, k)) break;
                        if (aZ <= 0) E_2[1] = -634880;
                        // aZ never exceeds 2 when H_3 is set, or 3 otherwise.
                        if (++aZ > (H_3 ? 2 : 3)) aZ = H_3 ? 2 : 3;
                        n_3(k);
                        return;
                    case 4:
                        if (!N_3 && (c_9(2, k) || c_9(3, k))) {
                            p_3(1);
                            n_3(k);
                            return;
                        }
                        break;
                    case 17:
                    case 18: {
                        an = k * 948914;
                        int phase = s_3[k];
                        int isSide = k_4[k] == 17 ? 1 : 0;
                        int anchor = r_3[k];
                        int rel = (n_3[k] >> 12) - at;
                        // A trigger frame of 0 means not yet triggered. A trigger on a frame where ad is 0
                        // therefore stays untriggered.
                        if (anchor == 0 && (isSide == 0 && rel > 52 && rel < 76 || isSide != 0 && rel < 116 && rel > 24)) {
                            anchor = ad;
                            r_3[k] = anchor;
                        }
                        if (anchor == 0) {
                            int blink = ad + (h_5() & 511) >> 6 & 1;
                            s_3[k] = blink;
                            break;
                        }
                        an = anchor + k;
                        int angleParam = h_5() & 63;
                        if (isSide == 0) angleParam += 16 + (phase << 7);
                        else angleParam += 256;
                        int step = ((h_5() & 63) + 150) * 12 >> 10;
                        int stepDx = d(angleParam, step);
                        int stepDy = e(angleParam, step);
                        int[] xs = n_3;
                        int oldX = xs[k];
                        xs[k] = oldX + (stepDx << 12);
                        int[] ys = o_3;
                        int oldY = ys[k];
                        ys[k] = oldY - (stepDy << 12);
                        if (ad - m_3[k] > 10) n_3(k);
                        break;
                    }
                    case 21: {
                        int obj = k;
                        int baseX;
                        if ((baseX = r_3[obj]) - at >= -128 && baseX - at <= 128) {
                            an = obj + (baseX << 1);
                            int newX = baseX;
                            int frame = -1;
                            int cycle;
                            // Only cycles 1..1023 of the 1500-step loop move the object. Each 300
                            // steps advance 12, and the first 200 of those steps are spent
                            // walking. For example, cycle 650 gives stepPhase 50, x = base + 24 +
                            // 3 and frame 4.
                            if ((cycle = ((bk >> 5) + (h_5() & 1023) << 10) / 150 % 1500) != 0 && cycle < 1024) {
                                int stepPhase = cycle % 300;
                                newX = baseX + cycle / 300 * 12;
                                if (stepPhase < 200) {
                                    frame = cycle / 15 % 4 + 1;
                                    newX += stepPhase * 12 / 200;
                                } else {
                                    frame = 2;
                                    newX += 12;
                                }
                                if (cycle < 30 || cycle > 990) frame = 0;
                            }
                            int[] xs = n_3;
                            xs[obj] = newX << 12;
                            s_3[obj] = frame;
                        }
                        break;
                    }
                    case 23:
                    case 24: {
                        int obj = k;
                        int baseX = r_3[obj];
                        int baseY = o_3[obj];
                        if (baseX - at >= -256 && baseX - at <= 256) {
                            an = obj + (baseY << 1) + (baseX << 1);
                            int cycle = ((bk >> 2) + (h_5() & 1023)) % 2048;
                            int startX = baseX + (h_5() >> 2) % 12;
                            startX += 24;
                            int origin = startX;
                            int lowBits = 0;
                            int dir = -1;
                            int frameBase = 0;
                            // The upper half of the 2048 cycle walks the other way, starting 48 to
                            // the left, and uses frames from 5 upward.
                            if (cycle > 1024) {
                                origin -= 48;
                                dir = 1;
                                cycle -= 1024;
                                frameBase = 5;
                            }
                            int stepPhase = cycle % 256;
                            int stepX = origin + dir * (cycle / 256 * 12);
                            int frame;
                            int newX;
                            if (stepPhase < 128) {
                                frame = (stepPhase << 2) / 128;
                                newX = stepX + dir * (stepPhase * 12 / 128);
                                lowBits = 0 + e(stepPhase << 1, 3);
                            } else {
                                frame = 0;
                                newX = stepX + dir * 12;
                            }
                            int frameIdx = frame + frameBase;
                            int[] xs = n_3;
                            xs[obj] = newX << 12;
                            // s_3 packs lowBits below bit 12 and the frame index from bit 12 up.
                            s_3[obj] = lowBits | frameIdx << 12;
                        }
                        break;
                    }
                    case 33: {
                        int obj = k;
                        int cx = n_3[obj] / 49152;
                        int cy;
                        // The tile lookup stays inside n_4's bounds and inside the visible window.
                        // Objects outside it are removed.
                        if ((cy = o_3[obj] / 49152) < ap && cx < ao && cy >= 0 && cx >= 0 && cx >= aG && cy >= aH && cx <= aI && cy <= aJ) {
                            byte tile = n_4[cy * ao + cx];
                            int base;
                            if ((base = tile >= 32 && tile <= 43 ? 32 : tile >= 91 && tile <= 102 ? 91 : -1) != -1) {
                                int ch = tile - base + 1;
                                int target = obj;
                                int scale = 1000;
                                // Diagonal tiles scale each component by 707/1000 instead of
                                // 1000/1000. The drag term is velocity squared over 70000,
                                // opposite in sign to the velocity. For example, p_3 = 7000 gives
                                // 700.
                                if (e_5(ch) != 0 && f(ch) != 0) scale = 707;
                                r_3[target] = scale * e_5(ch) + (p_3[target] > 0 ? -1 : 1) * p_3[target] * p_3[target] / 70000;
                                s_3[target] = scale * f(ch) + (q_3[target] > 0 ? -1 : 1) * q_3[target] * q_3[target] / 70000;
                                t_3[obj] = 0;
                            } else t_3[obj] = 1;
                            p_3[obj] += r_3[obj];
                            q_3[obj] += s_3[obj];
                            n_3[obj] += p_3[obj];
                            o_3[obj] += q_3[obj];
                            break;
                        }
                        n_3(obj);
                        break;
                    }
                    default:
                        break;
                }
                // o_3 runs only when x changed and the slot is still occupied.
                if (k_4[k] != -1 && before != n_3[k]) o_3(k);
                // Processing stops once aj live objects have been handled.
                if (alive >= aj) return;
            }
        }
    }

	private static final boolean f_8(int col, int row) {
		if (d_8(col, row)) {
			int b2 = n_4[row * ao + col];
			if (b2 >= 115 && b2 <= 126) {
				// Tiles 115-126 act like 32-43, so 115 becomes 32.
				b2 = b2 - 115 + 32;
			}

			// Tiles 32-43 and 91-102 both carry a direction
			if ((b2 >= 32 && b2 <= 43) || (b2 >= 91 && b2 <= 102)) {
				if (b2 >= 91 && b2 <= 102) {
					// Tiles 91-102 also map onto 32-43, so 91 becomes 32.
					b2 -= 59;
				}

				// The direction bits run from 1 to 12.
				int direction = b2 + 1 - 32;
				int speed = 20480;
				int dx = e_5(direction);
				int dy = f(direction);
				// Diagonal pushes use half the straight speed.
				if (dx != 0 && dy != 0) {
					speed = 10240;
				}

				// Push object 1 along the tile's direction
				J_2[1] += dx * speed;
				K_2[1] += dy * speed;
				l_4[1] |= 2;
				return true;
			}
		}
		return false;
	}

	private static void s_2(int idx) {
		// Dividing a position by 49152 gives its cell index.
		int row = G_2[idx] / 49152;
		int col = F_2[idx] / 49152;
		a_26(idx, col, row);
		// 24576 is half a cell. Only objects larger than that touch their neighbours.
		if (D_2[idx] > 24576) {
			// Large objects also touch the four neighbouring cells
			a_26(idx, col + 1, row);
			a_26(idx, col, row + 1);
			a_26(idx, col - 1, row);
			a_26(idx, col, row - 1);
		}
	}

	private static final void a_26(int idx, int col, int row) {
		if (col >= 0 && col < ao && row >= 0 && row < ap) {
			byte b2 = n_4[row * ao + col];
			if (b2 >= 57 && b2 <= 64) {
				if ((l_4[idx] & 4) != 0 && G_2[idx] >= 0 && G_2[idx] < ab && F_2[idx] >= 0 && F_2[idx] < ac) {
					int velXDir = 0;
					int velYDir = 0;
					int con = 65536;

					// 57-60: diagonal pushers at half strength, 61-64: straight pushers
					if (b2 >= 57 && b2 <= 60) {
						// Tile 57 pushes (+1,-1), 58 (+1,+1), 59 (-1,+1) and 60 (-1,-1). Diagonals
						// get half of 65536.
						velXDir = b2 < 59 ? 1 : -1;
						velYDir = (b2 >= 58 && b2 <= 59) ? 1 : -1;
						con >>= 1;
					} else if (b2 >= 61 && b2 <= 64) {
						switch (b2) {
							case 61: velYDir = -1; break; // Move Up
							case 62: velXDir = 1; break; // Move Right
							case 63: velYDir = 1; break; // Move Down
							case 64: velXDir = -1; break; // Move Left
							default: break;
						}
					}

					J_2[idx] += velXDir * con;
					K_2[idx] += velYDir * con;

					l_4();
				}
			} else if (G == 0 && bc < 3 && Y_2[bc + 1] == col) {
				J();
				// This works out to 166 + Z_2[bc + 1].
				int keyCarrierY = 236 + Z_2[bc + 1] - 70;
				c_11(keyCarrierY, 2);
				// Clear the first brick in this column and notify the entity standing on it
				for (int row2 = 0; row2 < ap; row2++) {
					byte brickCell = n_4[row2 * ao + col];
					if (brickCell >= 70 && brickCell <= 85) {
						n_4[row2 * ao + col] = 0;
						for (int e2 = 0; e2 < al; e2++) {
							int ei = y_2[e2];
							if (n_3[ei] / 49152 == col && o_3[ei] / 49152 == row2) {
								n_3(ei);
								break;
							}
						}
						break;
					}
				}
				bc++;
				return;
			}
		}
	}

	private static void R() {
		M_3 = true;
		if (G == 0) {
			J();
			int startCol = 89;
			int random = b(10, bb, 2);
			startCol += random;
			random = b(10, bb, 1);

			if (N_3) {
				// With N_3 set, the text id gets no extra offset. The speaker flag and the count come
				// from the higher bits instead.
				random >>= 4;
			} else {
				startCol += (random >> 4) & 7;
			}
			boolean fillFirst = (random & 8) == 0;

			// This queues 0 to 7 dialogue lines, alternating portrait 0 and 1.
			int totalBricks = random & 7;
			int count = 0;
			while (count < totalBricks) {
				c_11(startCol + count, fillFirst ? 0 : 1);
				fillFirst = !fillFirst;
				count++;
			}
		}
	}

	private static void S() {
		if (G == 0 && N_3) {
			J();
			c_11(-1, 0);
		} else {
			J();
			c_11(-1, 1);
		}

		T = 56;
	}

	private static int g(int startCol, int ballStart, int ballEnd) {
		// This rounds up to the number of 12-pixel cells after the partly covered first cell. For example,
		// startPixel 5 leaves 7, and viewSize 20 gives 13 left over, which needs 2 cells, so the
		// result is firstCell + 2.
		int fillCount = 12 - (ballStart % 12);
		int wallRows = (ballEnd - fillCount) / 12;
		if ((ballEnd - fillCount) % 12 != 0) {
			wallRows++;
		}
		return startCol + wallRows;
	}

	private static void t(int a) {
		int start = P_2[a];
		int end = Q_2[a];

		int x1 = e(start, R_2[a], S_2[a]) >> 12;
		int y1 = f(start, R_2[a], S_2[a]) >> 12;
		int x2 = e(end, T_2[a], U_2[a]) >> 12;
		int y2 = f(end, T_2[a], U_2[a]) >> 12;

		a(a_8, 0);
		d(a_8, x1, y1, x2, y2);
	}

	private static void T() {
		v_4[1] = 1;
		v_4[0] = 1;
		v_4[2] = 0;
		v_4[3] = 0;
		ab_2[1] = 0;
		ab_2[0] = 0;
		ab_2[2] = 0;
		ab_2[3] = 0;
		aa_2[1] = 0;
		aa_2[0] = 0;
		aa_2[2] = 0;
		aa_2[3] = 0;
	}

	// Draws five tile-53 indicators around x; the first (count + 1) use frame 0, the rest frame 1
	private static void b_14(int x, int y, int count) {
		// A count below 0 draws every indicator with frame 1.
		a(a_8, 53, x - 29, y, count >= 0 ? 0 : 1);
		a(a_8, 53, x - 14, y, count >= 1 ? 0 : 1);
		a(a_8, 53, x, y, count >= 2 ? 0 : 1);
		a(a_8, 53, x + 14, y, count >= 3 ? 0 : 1);
		a(a_8, 53, x + 29, y, count >= 4 ? 0 : 1);
	}

	private static void u(int a) {
		int slot;
		if (a == 3) {
			slot = 1;
		} else {
			slot = 0;
		}

		int frame = 0;

		if (u_4[slot] == 5 && (l_4[a] & 0x01) != 0) {
			a((byte) 35, F_2[a], G_2[a] + D_2[a] * 5 / 8, 0, 0, 0, 0, 0);
		}

		// The state is 1 below 5000 with bit 1 set, 2 at 5000 or above with bit 1 set, and 5 when
		// the bit is clear.
		if (b_4(J_2[a]) < 5000 && (l_4[a] & 0x01) != 0) {
			v_4[slot] = 1;
		} else if (b_4(J_2[a]) >= 5000 && (l_4[a] & 0x01) != 0) {
			v_4[slot] = 2;
		} else {
			v_4[slot] = 5;
		}

		// This must run after v_4 is set so that a state change restarts the animation.
		v(slot);

		switch (v_4[slot]) {
		case 1:
			if (a == 3) {
				frame = a(slot, y_4, z_4, (byte) 5);
			} else {
				frame = a(slot, x_4, (byte) 3, (byte) 3);
			}
			break;
		case 2:
			frame = a(slot, A_4, (byte) 2, (byte) 6);
			break;
		case 5:
			frame = a(slot, B_4, (byte) 4, (byte) 8);
			break;
		default:
			break;
		}

		if (!O_3) {
			// Facing left uses the frames 6 further on.
			frame += 6;
		}

		a(a_8, a + 37 - 2, F_2[a] >> 12, (G_2[a] + D_2[a]) >> 12, frame);
	}

	private static int t_2(int target) {
		int frame = 0;
		int offset = 0;

		// Horizontal offset of the target from the midpoint of objects 2 and 3
		if (target != -1) {
			// The shift binds after the addition, so this is (F_2[2] + F_2[3]) / 2 minus the
			// target's n_3 position.
			offset = (F_2[2] + F_2[3] >> 1) - n_3[target];
		}
		v_4[2] = 0;

		v(2);
		switch (v_4[2]) {
		case 0:
			frame = a(2, C_4, (byte) 3, (byte) 6);
			break;
		default:
			break;
		}

		if (target != -1 && offset < 0)
			frame += 2;
		return frame;
	}

	private static int j_5() {
		int frame = 0;
		// State 1 is kept once entered; from state 0 it starts when c_4(200) returns 0
		if (v_4[3] != 1 && (v_4[3] != 0 || c_4(200) != 0)) {
			v_4[3] = 0;
		} else {
			v_4[3] = 1;
		}
		v(3);
		switch (v_4[3]) {
		case 0:
			frame = a(3, D_4, (byte) 25, (byte) 25);
			break;
		case 1:
			frame = a(3, E_4, (byte) 2, (byte) 16);
			// State 1 plays one full cycle and then falls back to state 0.
			if (T_3) {
				v_4[3] = 0;
			}
			break;
		default:
			break;
		}
		return frame;
	}

	// Five-step animation whose frame changes at the thresholds given in order2
	private static int a(int slot, byte[] order, byte[] order2, byte wait) {
		int t;
		t = (S == 40) ? ad : ae;

		// The cycle is fixed at 5 ticks and wait is not read. ab_2 advances at most one step per
		// call.
		int e_13 = (t - aa_2[slot]) % 5;

		if (e_13 == 0) {
			ab_2[slot] = 0;
			w_4[slot] = 0;
		}

		w_4[slot]++;

		if (e_13 >= order2[ab_2[slot]]) {
			ab_2[slot]++;
		}
		if (e_13 == 4) T_3 = true;
		else            T_3 = false;

		return order[ab_2[slot]];
	}

	// Animation of 'wait' ticks that advances one frame every 'inc' ticks
	private static int a(int slot, byte[] order, byte inc, byte wait) {
		int t;
		t = (S == 40) ? ad : ae;

		// The cycle lasts wait ticks, one step per inc ticks. With wait 6 and inc 3, ticks 0-2
		// show order[0] and ticks 3-5 show order[1].
		int e_13 = (t - aa_2[slot]) % wait;

		if (e_13 == 0) {
			ab_2[slot] = 0;
			w_4[slot] = 0;
		}

		w_4[slot]++;

		if (e_13 >= (ab_2[slot] + 1) * inc) {
			ab_2[slot]++;
		}
		if (e_13 == wait - 1) T_3 = true;
		else                  T_3 = false;

		return order[ab_2[slot]];
	}

	// Restarts the animation of a slot when its state changes
	private static void v(int slot) {
		if (u_4[slot] != v_4[slot]) {
			// This records the start tick, so the cycle count restarts from 0.
			aa_2[slot] = (S == 40) ? ad : ae;
			u_4[slot] = v_4[slot];
			ab_2[slot] = 0;
		}
	}

    /**
     * Draws one frame in stages: refresh the wrapping tile buffer, blit it to the screen, draw the
     * world objects, then draw the off-screen target marker.
     */
    private static void f(boolean present) {
        long backgroundColor = 8388768L;
        a(8388768L, 0, 0);
        int scrollX = AppTHQPiup.at;
        int scrollY = AppTHQPiup.au;
        int viewY = scrollY;
        int viewX = scrollX;
        // Tiles are 12 pixels square. The view covers 12 columns by 15 rows, which exactly fills
        // the 144x180 buffer, one tile more each way than the 128x160 screen. For example, scrollX
        // 30 gives columns 2 through 13.
        int firstCol = scrollX / 12;
        int firstRow = (viewY < 0 ? viewY - 11 : viewY) / 12;
        int lastColRaw = firstCol + 12 - 1;
        int lastRowRaw = firstRow + 15 - 1;
        int unusedMarker = -1;
        int lastCol = lastColRaw;
        int lastRow = lastRowRaw;
        int startCol = firstCol;
        int startRow = firstRow;
        Graphics buffer = AppTHQPiup.b_13;
        int rowPixel = startRow * 12;
        b(buffer);
        // Redraw the visible tiles into the wrapping 144x180 tile buffer
        int row = startRow;
        while (row <= lastRow) {
            // The buffer wraps vertically every 180 pixels, so a row's buffer position depends
            // only on its world pixel row and survives scrolling.
            int bufferY = (rowPixel % 180 + 180) % 180;
            // Rows above the map have no cells, so they are filled with a single colour.
            if (row < 0) {
                a(buffer, 15951666);
                f(buffer, 0, bufferY, 144, 12);
            } else {
                // a_29 has one dirty flag per buffer slot, indexed the same way the buffer wraps.
                // For example, row 17 and column 25 use slot 2 * 12 + 1 = 25.
                int dirtyRowBase = row % 15 * 12;
                int colPixel = startCol * 12;
                int col = startCol;
                while (col <= lastCol) {
                    drawTile: {
                        if (!d_8(col, row)) {
                            b(buffer, colPixel % 144, bufferY, 12, 12);
                            a(buffer, 0);
                            f(buffer, colPixel % 144, bufferY, 12, 12);
                        } else {
                            if (!y_3) {
                                int checkRow = row;
                                int checkCol = col;
                                // Tiles that were already in view and are not marked dirty are kept
                                if ((checkRow >= as && checkCol >= ar && checkRow < as + 15 && checkCol < ar + 12 ? 0 : 1) == 0
                                        && !a_29[dirtyRowBase + col % 12]) {
                                    break drawTile;
                                }
                            }
                            int bufferX = colPixel % 144;
                            z_3 = false;
                            b(buffer, bufferX, bufferY, 12, 12);
                            int tileY = bufferY;
                            int tileX = bufferX;
                            int worldY = rowPixel;
                            int worldX = colPixel;
                            int tileRow = row;
                            int tileCol = col;
                            Graphics tileGraphics = buffer;
                            int cell = tileRow * ao + tileCol;
                            byte cellState = n_4[cell];
                            int packedIndex = tileRow * ao + tileCol << 5;
                            // V_2 holds one 32-bit word per cell. The shift left and back right by
                            // 5 returns the cell index as long as the index is below 2^26.
                            int packed = V_2[packedIndex >> 5];
                            int bitPos = 32;
                            int objectIndex = 0;
                            // State 127 skips the background call. For rows other than 0, c
                            // receives the row's top and bottom as fractions of ap in 1/256 units.
                            // For example, with ap 40 and row 10 these are 2304 / 40 = 57 and 2560
                            // / 40 = 64.
                            if (cellState != 127) {
                                a(tileGraphics, tileX, tileY, 12, 12, c(A_2[bb], B_2[bb], tileRow == 0 ? 0 : (tileRow - 1 << 8) / ap),
                                        c(A_2[bb], B_2[bb], (tileRow << 8) / ap));
                            }
                            // Each cell packs four layers; the bit widths are stored as nibbles in 559232
                            int layer = 5;
                            while (--layer > 0) {
                                // Each nibble read here is 8 for every layer, so bitPos steps 32,
                                // 24, 16, 8, 0. Layer 4 takes the top byte of the cell word and
                                // layer 1 the lowest.
                                int bits = 559232 >> (layer << 2) & 0xf;
                                bitPos -= bits;
                                int layerValue;
                                // A layer value of 0 means the layer is empty. Otherwise the frame
                                // is the value minus 1.
                                if ((layerValue = packed >> bitPos & (1 << bits) - 1) > 0) {
                                    int sprite = 54 + bb;
                                    int cellIndex = cell;
                                    int frame = layerValue - 1;
                                    int spriteId = sprite;
                                    int drawY = tileY;
                                    int drawX = tileX;
                                    Graphics layerGraphics = tileGraphics;
                                    // Sprite ids 54 to 65 correspond to bb 0 to 11. For these ids,
                                    // frames below 8 are drawn as a solid 12x12 fill in a per-bb
                                    // colour instead of as a sprite.
                                    if (spriteId >= 54 && spriteId <= 65 && frame < 8) {
                                        switch (frame) {
                                            case -1:
                                                a(layerGraphics, TileColours.noFrame[bb]);
                                                break;
                                            case 0:
                                                a(layerGraphics, TileColours.ground[bb]);
                                                break;
                                            case 1:
                                                a(layerGraphics, TileColours.groundLight[bb]);
                                                break;
                                            case 2:
                                                a(layerGraphics, TileColours.groundDark[bb]);
                                                break;
                                            case 3:
                                                a(layerGraphics, TileColours.grass[bb]);
                                                break;
                                            case 4:
                                                a(layerGraphics, TileColours.stone[bb]);
                                                break;
                                            case 5:
                                                a(layerGraphics, 2040612);
                                                break;
                                            case 6:
                                                a(layerGraphics, TileColours.water[bb]);
                                                break;
                                            case 7:
                                                a(layerGraphics, TileColours.sand[bb]);
                                                break;
                                            default:
                                                continue;
                                        }
                                        // Once a solid fill has covered the tile, cells with a
                                        // state below 30 are set to 127. This makes later redraws
                                        // of the cell skip the background call.
                                        if (n_4[cellIndex] < 30) {
                                            n_4[cellIndex] = 127;
                                        }
                                        f(layerGraphics, drawX, drawY, 12, 12);
                                        // The sprite draw below is skipped because the fill
                                        // already covers the whole tile.
                                        continue;
                                    }
                                    a(layerGraphics, spriteId, drawX, drawY, frame);
                                }
                            }
                            int remaining = AppTHQPiup.aq;
                            // Every object is tested against every redrawn tile, so objects
                            // overlapping a refreshed tile are painted back over it. Objects are
                            // kept if b_4 of their offset from the tile centre (worldX + 6, worldY
                            // + 6) is under the per-kind e_8 and f_6 values.
                            while (--remaining >= 0) {
                                byte kind = m_4[objectIndex];
                                short objectX = c_9[objectIndex];
                                short objectY = d_9[objectIndex];
                                if (b_4(objectX - (worldX + 6)) < e_8[kind] && b_4(objectY - (worldY + 6)) < f_6[kind]) {
                                    a(tileGraphics, 40, objectX - worldX + tileX, objectY - worldY + tileY, kind);
                                }
                                objectIndex++;
                            }
                            // The dirty flag is cleared only after the tile and its overlapping
                            // objects have been redrawn.
                            a_29[dirtyRowBase + col % 12] = false;
                        }
                    }
                    col++;
                    colPixel += 12;
                }
            }
            row++;
            rowPixel += 12;
        }
        c(buffer);
        // The view origin is recorded here so the next frame can tell which tiles it may reuse.
        ar = firstCol;
        as = firstRow;
        y_3 = false;
        // Copy the wrapping tile buffer to the screen in up to four pieces
        int offsetX = (scrollX & -scrollX >> 31) % 144;
        int offsetY = (scrollY % 180 + 180) % 180;
        // splitX and splitY are where the buffer's wrap seam lands on the 128x160 screen. With
        // offsetX 40, splitX is 104, so the pieces drawn at x 104 show the buffer's leftmost
        // columns. With offsetX 12, splitX is 132, so no second horizontal piece is needed.
        int splitX = 144 - offsetX;
        int splitY = 180 - offsetY;
        Graphics screen;
        b(screen = AppTHQPiup.a_8);
        int firstWidth = 128 < splitX ? 128 : splitX;
        int firstHeight = 160 < splitY ? 160 : splitY;
        b(screen, 0, 0, firstWidth, firstHeight);
        c(screen, 0, 0, 128, 160);
        // The image is placed at a negative offset
        // so that buffer pixel (offsetX, offsetY) lands at the screen's top-left.
        screen.drawImage(a_28, -offsetX, -offsetY, Graphics.TOP | Graphics.LEFT);
        if (splitY < 160) {
            b(screen, 0, splitY, firstWidth, 160 - splitY);
            c(screen, 0, 0, 128, 160);
            screen.drawImage(a_28, -offsetX, splitY, Graphics.TOP | Graphics.LEFT);
        }
        if (splitX < 128) {
            b(screen, splitX, 0, 128 - splitX, firstHeight);
            c(screen, 0, 0, 128, 160);
            screen.drawImage(a_28, splitX, -offsetY, Graphics.TOP | Graphics.LEFT);
        }
        if (splitX < 128 && splitY < 160) {
            b(screen, splitX, splitY, 128 - splitX, 160 - splitY);
            c(screen, 0, 0, 128, 160);
            screen.drawImage(a_28, splitX, splitY, Graphics.TOP | Graphics.LEFT);
        }
        c(screen);
        // From here until the matching translate, drawing uses world pixel coordinates.
        AppTHQPiup.a_8.translate(-AppTHQPiup.at, -AppTHQPiup.au);
        // blinkHidden is 1 on odd values of ad for 4000 units of bk after ba, unless M_3 is set or
        // ba is 0. While it is 1, several t and u calls are skipped.
        int blinkHidden = ba != 0 && ba + 4000 > AppTHQPiup.bk && (ad & 1) == 1 && !M_3 ? 1 : 0;
        // ak is clamped into 0 to aj - 1. When aj is 0, ak ends at 0.
        if (AppTHQPiup.ak > aj) {
            AppTHQPiup.ak = aj - 1;
        }
        if (AppTHQPiup.ak < 0) {
            AppTHQPiup.ak = 0;
        }
        // Collect the objects near the view from the x-sorted object list
        int first = AppTHQPiup.ak;
        int halfWidth;
        int reachX = (halfWidth = c) << 12;
        int halfHeight;
        int reachY = (halfHeight = AppTHQPiup.d_2) << 12;
        // Positions use 12 fractional bits. 98304 is 24 pixels, 24576 is 6 pixels and 196608 is 48
        // pixels.
        int spanX = reachX + 98304;
        int leftBound = av - 98304;
        // w_3 must be sorted by n_3. The start index walks left while earlier objects still lie
        // past leftBound, and only walks right if it did not move left.
        for (; first > 0 && n_3[w_3[first - 1]] > leftBound; first--) {}
        if (first == AppTHQPiup.ak) {
            for (; first < aj && n_3[w_3[first]] < leftBound; first++) {}
        }
        AppTHQPiup.ak = first;
        int visibleCount = 0;
        int limitX = av + spanX;
        for (int sortedIndex = first; sortedIndex < aj; sortedIndex++) {
            int object = w_3[sortedIndex];
            int distanceX;
            // Because the list is sorted, the scan can stop at the first object beyond limitX.
            if ((distanceX = b_4(n_3[object] - av)) > limitX) {
                break;
            }
            int distanceY;
            if ((distanceY = b_4(o_3[object] - aw)) <= reachY + 196608 && (distanceX < reachX + 24576 && distanceY < reachY + 196608)) {
                // y_2 must have room for every object that passes this test, and al records how
                // many did.
                y_2[visibleCount++] = object;
            }
        }
        al = visibleCount;
        if (aZ > 0) {
            t(0);
            if (!N_3) {
                t(1);
            }
            int leftXFixed;
            // The two corners come from the bottom edge of slot 1, offset by half of D_2[1] to the
            // left and right. Lines are drawn from each corner to slot 0.
            int leftX = (leftXFixed = F_2[1] - (D_2[1] >> 1)) >> 12;
            int bottomYFixed;
            int bottomY = (bottomYFixed = G_2[1] + (D_2[1] >> 1)) >> 12;
            int anchorXFixed;
            int anchorX = (anchorXFixed = F_2[0]) >> 12;
            int anchorYFixed;
            int anchorY = (anchorYFixed = G_2[0]) >> 12;
            a(AppTHQPiup.a_8, 0);
            d(AppTHQPiup.a_8, leftX, bottomY, anchorX, anchorY);
            int rightXFixed;
            int rightX = (rightXFixed = F_2[1] + (D_2[1] >> 1)) >> 12;
            d(AppTHQPiup.a_8, rightX, bottomY, anchorX, anchorY);
        }
        if (!N_3 && blinkHidden == 0) {
            t(2);
            t(3);
            t(4);
            t(5);
        }
        int slot1XFixed;
        int slot1X = (slot1XFixed = F_2[1]) >> 12;
        int slot1YFixed;
        int slot1Y = (slot1YFixed = G_2[1]) >> 12;
        int wobble = e(AppTHQPiup.bk >> 2, 10);
        // The second value uses the same call with the phase advanced by 128.
        int wobbleShifted = e((AppTHQPiup.bk >> 2) + 128, 10);
        // When G is 0 and H_3 is set, each piece needs one less aZ to appear. For example, piece 0
        // shows at aZ 2 here but only at aZ 3 otherwise.
        if (G == 0 && H_3) {
            if (aZ == 2) {
                a(AppTHQPiup.a_8, 35, slot1X, slot1Y + (wobbleShifted >> 2), 0);
            }
            if (aZ >= 1) {
                a(AppTHQPiup.a_8, 35, slot1X + (wobble >> 3), slot1Y - (5 - wobble >> 3), 1);
            }
            if (aZ > 0) {
                a(AppTHQPiup.a_8, 35, slot1X + (5 - wobble >> 2), slot1Y, 2);
            }
        } else {
            if (aZ == 3) {
                a(AppTHQPiup.a_8, 35, slot1X, slot1Y + (wobbleShifted >> 2), 0);
            }
            if (aZ >= 2) {
                a(AppTHQPiup.a_8, 35, slot1X + (wobble >> 3), slot1Y - (5 - wobble >> 3), 1);
            }
            if (aZ > 0) {
                a(AppTHQPiup.a_8, 35, slot1X + (5 - wobble >> 2), slot1Y, 2);
            }
        }
        int slot0XFixed;
        int slot0X = (slot0XFixed = F_2[0]) >> 12;
        int slot0YFixed;
        int slot0Y = (slot0YFixed = G_2[0]) >> 12;
        int angle;
        int slot0Frame = b(10, a(0, r(angle = L_2[0]) + 80 >> 4));
        a(AppTHQPiup.a_8, 36, slot0X, slot0Y, slot0Frame);
        if (!N_3) {
            if (blinkHidden == 0) {
                u(3);
                u(2);
            }
            for (int enemy = 0; enemy < aE; enemy++) {
                int slot = enemy + 7;
                int animSlot = enemy + 4;
                // Enemies use object slots from 7 and animation slots from 4. They are culled
                // outside the view with a 12-pixel margin, where 49152 is 12 << 12 and ay and ax
                // are doubled to span the view.
                if (F_2[slot] >= av - 49152 && F_2[slot] <= av + (ay << 1) + 49152 && G_2[slot] >= aw - 49152
                        && G_2[slot] <= aw + (ax << 1) + 49152) {
                    int enemyXFixed;
                    int enemyX = (enemyXFixed = F_2[slot]) >> 12;
                    int enemyYFixed;
                    int enemyY = (enemyYFixed = G_2[slot] + D_2[slot]) >> 12;
                    int frame = 0;
                    // State 3 is held while b_14 is set. State 4 continues after state 3 or 4
                    // while bit 0 of l_4 is clear. Every other case goes back to state 1.
                    if (b_14[enemy]) {
                        v_4[animSlot] = 3;
                    } else if ((l_4[slot] & 1) == 0 && (v_4[animSlot] == 3 || v_4[animSlot] == 4)) {
                        v_4[animSlot] = 4;
                    } else {
                        v_4[animSlot] = 1;
                    }
                    v(animSlot);
                    switch (v_4[animSlot]) {
                        case 1:
                            frame = a(animSlot, q_4, (byte) 4, (byte) 12);
                            break;
                        case 3:
                            frame = a(animSlot, r_4, (byte) 2, (byte) 4);
                            // b_14 is cleared only when T_3 is set after state 3 has been stepped.
                            if (T_3) {
                                b_14[enemy] = false;
                            }
                            break;
                        case 4:
                            frame = a(animSlot, s_4, (byte) 3, (byte) 3);
                            break;
                        default:
                            break;
                    }
                    // A negative J_2 selects the frames numbered 5 higher.
                    if (J_2[slot] < 0) {
                        frame += 5;
                    }
                    a(AppTHQPiup.a_8, 39, enemyX, enemyY, frame);
                }
            }
        }
        int now = AppTHQPiup.bk;
        for (int visibleIndex = 0; visibleIndex < al; visibleIndex++) {
            int object = y_2[visibleIndex];
            byte type;
            if ((type = k_4[object]) != -1) {
                int objectXFixed;
                int objectX = (objectXFixed = n_3[object]) >> 12;
                int objectYFixed;
                int objectY = (objectYFixed = o_3[object]) >> 12;
                if (o_2(type)) {
                    int duration;
                    int progress;
                    // progress is measured in 1/1024 of the duration and capped at 1024. For
                    // example, 300 elapsed out of 600 gives 512. A q result of -1 gives 0.
                    if ((progress = (duration = q(object)) == -1 ? 0 : (now - m_3[object] << 10) / duration) > 1024) {
                        progress = 1024;
                    }
                    int effectProgress = progress;
                    int effectY = objectY;
                    int effectX = objectX;
                    int effectObject = object;
                    Graphics effectGraphics = AppTHQPiup.a_8;
                    switch (k_4[effectObject]) {
                        case 32:
                            {
                                int seedBase = r_3[effectObject];
                                int burstProgress = effectProgress;
                                int burstY = effectY;
                                int burstX = effectX;
                                Graphics burstGraphics = effectGraphics;
                                int seed;
                                // an is set from values fixed per object and position before the
                                // h_5 calls below.
                                an = seed = seedBase + (burstX << 1) + (burstY << 1);
                                // The radius shrinks as aZ falls. aZ 2 gives 15, aZ 1 gives 14 (12
                                // >> 3 is 1) and aZ 0 gives 12.
                                int radius = 15 - ((2 - aZ) * 12 >> 3);
                                for (int spark = 5; spark > 0; spark--) {
                                    int colorIndex = (h_5() >> 3) % 3;
                                    int sparkAge = burstProgress - (h_5() & 0xff);
                                    int direction = h_5() & 0x1ff;
                                    h_5();
                                    int distance = radius - 0;
                                    int sparkX = burstX + d(direction, distance);
                                    int sparkY = burstY + e(direction, distance);
                                    a(burstGraphics, colorIndex == 0 ? 16711680 : colorIndex == 1 ? 16776960 : 255);
                                    int stage;
                                    // A spark is drawn only during its first 128 units of age, as
                                    // stage 0 then stage 1.
                                    if (sparkAge >= 0 && (stage = sparkAge / 64) < 2) {
                                        a(burstGraphics, colorIndex + 8, sparkX, sparkY, stage);
                                    }
                                    for (int trail = 3; trail > 0; trail--) {
                                        int trailAge;
                                        if ((trailAge = sparkAge - (h_5() & 0x3f)) > 0 && trailAge < 256) {
                                            // The trail distance grows from 0 to 11 pixels over
                                            // ages 0 to 255.
                                            int trailDistance = trailAge * 12 / 256;
                                            int trailDirection;
                                            f(burstGraphics, sparkX + e(trailDirection = h_5(), trailDistance),
                                                    sparkY + d(trailDirection, trailDistance), 2, 2);
                                        } else {
                                            E();
                                        }
                                    }
                                }
                                break;
                            }
                        case 33:
                            {
                                int dustProgress = effectProgress;
                                int dustY = effectY;
                                int dustX = effectX;
                                int dustObject = effectObject;
                                Graphics dustGraphics = effectGraphics;
                                int particleCount = 0;
                                // The dust thins out as the effect ends: 3 particles up to 800,
                                // then 2, then 1, then none from 950.
                                if (dustProgress < 800) {
                                    particleCount = 3;
                                } else if (dustProgress < 850) {
                                    particleCount = 2;
                                } else if (dustProgress < 900) {
                                    particleCount = 1;
                                } else if (dustProgress < 950) {
                                    particleCount = 1;
                                } else if (dustProgress <= 1024) {
                                    particleCount = 0;
                                }
                                for (int particle = 0; particle < particleCount; particle++) {
                                    int seedX;
                                    // Shifting by the particle index gives each particle its own
                                    // starting value for an.
                                    an = seedX = u_3[dustObject] << particle;
                                    int spreadX = 12;
                                    int particleX = dustX - 6 + h_5() % 12;
                                    int seedY;
                                    an = seedY = v_3[dustObject] << particle;
                                    int spreadY = 12;
                                    int particleY = dustY - 6 + h_5() % 12;
                                    int shade = b_4((v_3[dustObject] + particle) % 3);
                                    a(dustGraphics, TileColours.dust[shade]);
                                    switch (u_3[dustObject] % 3) {
                                        case 0:
                                            f(dustGraphics, particleX, particleY, 1, 1);
                                            break;
                                        case 1:
                                            f(dustGraphics, particleX - 1, particleY - 1, 1, 2);
                                            break;
                                        case 2:
                                            f(dustGraphics, particleX - 1, particleY - 1, 2, 1);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            }
                        case 35:
                            {
                                int puffProgress = effectProgress;
                                int puffY = effectY;
                                int puffX = effectX;
                                Graphics puffGraphics = effectGraphics;
                                // The puff advances one frame per quarter of its progress.
                                a(effectGraphics, 19, puffX, puffY, puffProgress < 250 ? 0 : puffProgress < 500 ? 1 : puffProgress < 750 ? 2 : 3);
                                break;
                            }
                        default:
                            break;
                    }
                } else {
                    // Objects that are not effects have m_3 stamped with ad each time they are
                    // drawn.
                    m_3[object] = ad;
                    int propY = objectY;
                    int propX = objectX;
                    int prop = object;
                    if (k_4[prop] >= 17 && k_4[prop] <= 25) {
                        int itemY = propY;
                        int itemX = propX;
                        int item = prop;
                        byte itemType;
                        switch (itemType = k_4[item]) {
                            case 17:
                                b(item, itemX, itemY, true);
                                break;
                            case 18:
                                b(item, itemX, itemY, false);
                                break;
                            case 19:
                                a(item, itemX, itemY, true);
                                break;
                            case 20:
                                a(item, itemX, itemY, false);
                                break;
                            case 21:
                                {
                                    int frame = s_3[item];
                                    int drawY = itemY;
                                    int drawX = itemX;
                                    Graphics itemGraphics = AppTHQPiup.a_8;
                                    if (frame != -1) {
                                        a(itemGraphics, 16, drawX, drawY, frame);
                                    }
                                    break;
                                }
                            case 22:
                                {
                                    int eyesY = itemY;
                                    int eyesX = itemX;
                                    Graphics eyesGraphics = AppTHQPiup.a_8;
                                    int range = b(160, 128) >> 2;
                                    int eyeSize = a(3, 4);
                                    int eyeGap = a(0, 1);
                                    int maxOffset = (eyeSize >> 1) - 1;
                                    int targetXFixed;
                                    int towardX = ((targetXFixed = F_2[2]) >> 12) - eyesX;
                                    int targetYFixed;
                                    int towardY = ((targetYFixed = G_2[2]) >> 12) - eyesY;
                                    a(eyesGraphics, 16645931);
                                    // Occasionally draw the eyes closed
                                    if ((ad + (eyesX >> 2) + eyesY & 0x7f) == 0) {
                                        f(eyesGraphics, eyesX - eyeSize - 1, eyesY - 1, eyeSize + 2, 1);
                                        f(eyesGraphics, eyesX + eyeGap - 1, eyesY - 1, eyeSize + 2, 1);
                                        break;
                                    }
                                    int lookX = towardX * maxOffset / range;
                                    int lookY = towardY * maxOffset / range;
                                    // The pupil offset follows the target in slot 2 and is kept
                                    // within plus or minus maxOffset.
                                    int pupilX = a(lookX, -maxOffset, maxOffset);
                                    int pupilY = a(lookY, -maxOffset, maxOffset);
                                    f(eyesGraphics, eyesX - eyeSize + 1, eyesY - (eyeSize >> 1), eyeSize - 2, eyeSize);
                                    f(eyesGraphics, eyesX - eyeSize, eyesY - (eyeSize >> 1) + 1, eyeSize, eyeSize - 2);
                                    f(eyesGraphics, eyesX + eyeGap + 1, eyesY - (eyeSize >> 1), eyeSize - 2, eyeSize);
                                    f(eyesGraphics, eyesX + eyeGap, eyesY - (eyeSize >> 1) + 1, eyeSize, eyeSize - 2);
                                    a(eyesGraphics, 4002065);
                                    f(eyesGraphics, eyesX - (eyeSize >> 1) + pupilX - 1, eyesY + pupilY - 1, 2, 2);
                                    f(eyesGraphics, eyesX + eyeGap + (eyeSize >> 1) + pupilX - 1, eyesY + pupilY - 1, 2, 2);
                                    break;
                                }
                            case 23:
                                c(item, itemX, itemY, false);
                                break;
                            case 24:
                                c(item, itemX, itemY, true);
                                break;
                            case 25:
                                {
                                    int flyY = itemY;
                                    int flyBaseX = itemX;
                                    Graphics flyGraphics = AppTHQPiup.a_8;
                                    int seed;
                                    an = seed = 5191 + (flyBaseX << 1) + (flyY << 1);
                                    // phase runs from 0 to 511. The frame rises 0 to 8 and folds
                                    // back, so 9 to 17 map to 8 down to 0. For example, phase 300
                                    // gives 10, which becomes 7.
                                    int phase = (AppTHQPiup.bk >> 3) + h_5() & 0x1ff;
                                    int flyX = flyBaseX + e(phase, 12);
                                    int frame;
                                    if ((frame = phase * 18 / 512) > 8) {
                                        frame = 17 - frame;
                                    }
                                    a(flyGraphics, 18, flyX, flyY + e((AppTHQPiup.bk >> 3) + h_5(), 3), frame);
                                    break;
                                }
                            default:
                                break;
                        }
                    } else {
                        switch (k_4[prop]) {
                            case 0:
                                {
                                    int drawY = propY;
                                    int drawX = propX;
                                    int current = prop;
                                    if (!V_3) {
                                        V_3 = true;
                                    }
                                    int frame = t_2(current);
                                    a(AppTHQPiup.a_8, 24, drawX, drawY, frame);
                                    break;
                                }
                            case 1:
                                {
                                    int drawY = propY;
                                    int drawX = propX;
                                    int current = prop;
                                    if (!U_3) {
                                        U_3 = true;
                                    }
                                    int frame = j_5();
                                    // Three is added to the frame when the midpoint of slots 2 and
                                    // 3 lies to the left of the object.
                                    if ((F_2[2] + F_2[3] >> 1) - n_3[current] < 0) {
                                        frame += 3;
                                    }
                                    a(AppTHQPiup.a_8, 25, drawX, drawY, frame);
                                    break;
                                }
                            case 2:
                            case 3:
                            case 4:
                                {
                                    Graphics propGraphics = AppTHQPiup.a_8;
                                    int drawY = propY;
                                    int drawX = propX;
                                    int current = prop;
                                    Graphics unusedGraphics = propGraphics;
                                    a(propGraphics, 24 + k_4[current], drawX, drawY);
                                    break;
                                }
                            default:
                                break;
                        }
                    }
                }
            }
        }
        // Point at the target cell with a marker on the screen edge when it is out of view
        int targetCol = AppTHQPiup.aK;
        int targetRow = AppTHQPiup.aL;
        int markerCol = targetCol;
        int unusedFlag = 1;
        int markerRow = targetRow;
        // No marker is drawn while the target cell lies strictly inside bn to bo and bl to bm.
        if ((targetCol >= bn + 1 && targetCol <= bo - 1 && markerRow >= bl + 1 && markerRow <= bm - 1 ? 0 : 1) != 0) {
            Graphics markerGraphics = AppTHQPiup.a_8;
            int targetX = markerCol * 12 + 6;
            int targetY = targetRow * 12 + 6;
            // The screen centre is used because the view is 128x160.
            int centerX = AppTHQPiup.at + 64;
            int centerY = AppTHQPiup.au + 80;
            int deltaX = targetX - centerX;
            int deltaY = targetY - centerY;
            int edgeOffsetX;
            if (deltaX > 0) {
                edgeOffsetX = AppTHQPiup.at + 128 - centerX;
            } else {
                edgeOffsetX = AppTHQPiup.at - centerX;
            }
            int edgeOffsetY;
            if (deltaY < 0) {
                edgeOffsetY = AppTHQPiup.au - centerY;
            } else {
                edgeOffsetY = AppTHQPiup.au + 160 - centerY;
            }
            int crossY;
            int markerX;
            int markerY;
            // crossY is where the line from the centre toward the target meets the left or right
            // edge. A zero deltaX with nonzero deltaY gives plus or minus Integer.MAX_VALUE, which
            // forces the top or bottom branch.
            if ((crossY = deltaX != 0 ? centerY + edgeOffsetX * deltaY / deltaX : (deltaY == 0 ? 0 : deltaY < 0 ? -1 : 1) * Integer.MAX_VALUE)
                    >= AppTHQPiup.au && crossY <= AppTHQPiup.au + 160) {
                // The marker is clamped 2 pixels inside the view, leaving 10 at the far side for
                // the 5-pixel box and its shadow.
                markerY = a(crossY - 2, AppTHQPiup.au + 2, AppTHQPiup.au + 160 - 10);
                if (deltaX > 2) {
                    markerX = AppTHQPiup.at + 128 - 10;
                } else {
                    markerX = AppTHQPiup.at + 2;
                }
            } else {
                int crossX;
                markerX = a((crossX = deltaY == 0 ? centerX : centerX + edgeOffsetY * deltaX / deltaY) - 2, AppTHQPiup.at + 2, AppTHQPiup.at + 128 - 10);
                if (deltaY < 2) {
                    markerY = AppTHQPiup.au + 2;
                } else {
                    markerY = AppTHQPiup.au + 160 - 10;
                }
            }
            a(markerGraphics, 0);
            f(markerGraphics, markerX + 1, markerY + 1, 5, 5);
            a(markerGraphics, 16777215);
            f(markerGraphics, markerX, markerY, 5, 5);
        }
        // This undoes the translate made before the world-space drawing.
        AppTHQPiup.a_8.translate(AppTHQPiup.at, AppTHQPiup.au);
        a();
        // The finished frame is presented only when present is true.
        if (present) {
            U();
        }
    }

    private static void U() {
        Graphics graphics = AppTHQPiup.a_8;
        if (N_3) {
            // ac must not be zero or this division throws; percent runs 0 to 100 only while F_2[0]
            // stays between 0 and ac.
            int percent = F_2[0] * 100 / ac;
            int level = aY >> 4;
            a(graphics, 29, 8, 144, level < 25 ? 2 : 1);
            b(graphics);
            // The clip height shrinks as level rises: level 0 gives 27, level 100 gives 6.
            b(graphics, 0, 117, c, 6 + 21 * (100 - level) / 100);
            a(graphics, 29, 8, 144, 0);
            c(graphics);
            int barWidth = c - 36;
            int barY = 144;
            int barX = 18;
            int progress = percent;
            Graphics barGraphics;
            b(barGraphics = AppTHQPiup.a_8);
            b(barGraphics, 18, 0, barWidth, d_2);
            for (int x = 18; x < c; x += 8) {
                a(barGraphics, 30, x, 144);
            }
            c(barGraphics);
            // The marker sits at 18 plus the proportional share of barWidth; for example, 50
            // percent with barWidth 92 puts it at x 64.
            a(barGraphics, 31, 18 + progress * barWidth / 100, 152);
            return;
        }
        if (!Q_3) {
            a(3, G == 0 ? c_11 : a_31, G == 0, !M_3);
        }
    }

    private static void w(int color) {
        Graphics graphics;
        a(graphics = AppTHQPiup.a_8, color);
        f(graphics, 0, 1, c, d_2 - 2);
        f(graphics, 1, 0, c - 2, d_2);
    }

    /**
     * Always draws the filled, unhighlighted arrow, whatever selected is.
     */
    private static void a(boolean selected, int direction) {
        a(false, false, false);
        a(direction, false, true);
    }

    // Direction codes: 1 up, 2 right, 4 down, 8 left.
    private static void a(int direction, boolean highlighted, boolean filled) {
        int unused = 0;
        int frame;
        switch (direction) {
            case 1:
                frame = filled ? 2 : 4;
                break;
            case 2:
                frame = filled ? 1 : 7;
                break;
            case 4:
                frame = filled ? 3 : 5;
                break;
            case 8:
                frame = filled ? 0 : 6;
                break;
            default:
                return;
        }
        a(a_8, frame, c >> 1, d_2 >> 1, highlighted ? 1 : 0);
    }

    private static void a(boolean selected, boolean large, boolean unusedFlag) {
        Graphics graphics = AppTHQPiup.a_8;
        // The two-pixel inset on each side applies only to a large bar that is not selected.
        int left = !selected && large ? 2 : 0;
        int width = c - (left << 1);
        // The shift binds looser than the minus, so this is half of (d_2 minus the bar height),
        // not d_2 minus half of it.
        int top = a(0, d_2 - (large ? 14 : 12) >> 1);
        int step = large ? 7 : 4;
        int right = width - step - (selected && large ? 2 : 0);
        b(graphics);
        b(graphics, left, 0, right, d_2);
        for (int x = 0; x < right; x += step) {
            // The first tile uses variant 0, later tiles variant 1, and the end cap drawn after
            // the loop uses variant 2; selected bars use the next sprite number.
            a(AppTHQPiup.a_8, (large ? 48 : 50) + (selected ? 1 : 0), x + left, top, x < step ? 0 : 1);
        }
        c(graphics);
        a(AppTHQPiup.a_8, (large ? 48 : 50) + (selected ? 1 : 0), right, top, 2);
        int barHeight = large ? 14 : 12;
        // When d_2 is shorter than the bar, the lower half is drawn again anchored to the bottom
        // edge; for example, d_2 10 with a large bar draws the second pass at y -4.
        if (d_2 < barHeight) {
            int halfHeight = (d_2 >> 1) + 1;
            b(graphics);
            b(graphics, left, d_2 >> 1, right, halfHeight);
            for (int x = 0; x < right; x += step) {
                a(AppTHQPiup.a_8, (large ? 48 : 50) + (selected ? 1 : 0), x + left, d_2 - barHeight, x < step ? 0 : 1);
            }
            c(graphics);
            b(graphics);
            b(graphics, left, d_2 >> 1, width, halfHeight);
            a(AppTHQPiup.a_8, (large ? 48 : 50) + (selected ? 1 : 0), right, d_2 - barHeight, 2);
            c(graphics);
        }
    }

    private static boolean m_4() {
        if (e_6() != bp) {
            return true;
        }
        return false;
    }

    private static void V() {
        int index = 0;
        Object first = null;
        Object second = null;
        int width = 0;
        String leftLabel = b_11();
        String rightLabel = c_8();
        if (leftLabel != null) {
            b(false, a_2(2, 147, a(0, leftLabel) + 12, 12), leftLabel);
        }
        if (rightLabel != null) {
            // Labels get 12 pixels of padding; the right label is placed so its right edge falls
            // at x 126.
            int rightWidth = a(0, rightLabel) + 12;
            b(false, a_2(126 - rightWidth, 147, rightWidth, 12), rightLabel);
        }
    }

    private static boolean b(boolean highlighted, long rect, String text) {
        // On screen 40 only sprite 34 is drawn, at the right edge and below the rectangle's
        // height; the method always returns false.
        if (S == 40) {
            Graphics graphics = AppTHQPiup.a_8;
            int right = c - 1;
            int y = c(rect);
            long rectCopy = rect;
            a(graphics, 34, right, y + ((int) rect & 0xffff), 0);
        } else {
            long rectCopy = rect;
            a(rect, 0, 0);
            int font = highlighted ? a_22(true, highlighted) : 1;
            a(true, false, false);
            a(font, text, 3);
            a();
        }
        return false;
    }

    // Fills a vertical gradient in 4-pixel bands.
    private static void a(Graphics graphics, int x, int y, int width, int height, int fromColor, int toColor) {
        // Bands run up to and including offset height, so the last band can extend past height;
        // for example, height 10 draws bands at 0, 4, 8 and 12.
        for (int offset = 0; offset < height + 4; offset += 4) {
            a(graphics, a_19(fromColor, height - offset, toColor, offset));
            f(graphics, x, y + offset, width, 4);
        }
    }

    private static void c(int fromColor, int toColor, int y, int height) {
        Graphics graphics = AppTHQPiup.a_8;
        int steps = a(1, b(height / 8, 5));
        // The bands are taller than their spacing so rounding leaves no gaps; for example, height
        // 40 with 5 steps gives six 9-pixel bands starting every 6 or 7 pixels.
        int bandHeight = height / steps + 1;
        for (int step = 0; step <= steps; step++) {
            int bandY = y + height * step / (steps + 1);
            a(graphics, a_19(fromColor, steps - step, toColor, step));
            f(graphics, 0, bandY, c, bandHeight);
            if (bandHeight > 4) {
                b(graphics, 0, bandY - 2, c - 1);
            }
        }
    }

    private static void a(long rect, long previousRect, long nextRect, boolean horizontal, boolean embedded) {
        TextBox field;
        a(field = a_20(), rect, previousRect, nextRect, 0, 0, horizontal, embedded, embedded);
    }

    private static void a(TextBox field, long rect, long previousRect, long nextRect, int x, int offsetY, boolean horizontal,
            boolean embedded, boolean textOnly) {
        // A zero rectangle skips the background, and an embedded field draws it only when a_23()
        // is true.
        if (rect != 0L && (!embedded || a_23())) {
            a(rect, 0, offsetY);
            g(field != null);
            a();
        }
        if (field == null) {
            return;
        }
        // Plain text is drawn only when the field cannot scroll either way; otherwise the field
        // draws itself.
        if (textOnly && !TextBox.hasNextPage() && !TextBox.hasPreviousPage()) {
            Graphics graphics = AppTHQPiup.a_8;
            int y = c(rect) + offsetY;
            long rectCopy = rect;
            a(graphics, 18, y, 92, (int) rect & 0xffff, TextBox.activeText(), 0, 0, 3, true);
        } else {
            field.draw(AppTHQPiup.a_8, 0, offsetY);
        }
        if (!embedded && TextBox.hasNextPage()) {
            a(nextRect, 0, offsetY);
            if (horizontal) {
                a(2, false, false);
            } else {
                a(4, false, false);
            }
            a();
        }
        if (!embedded && TextBox.hasPreviousPage()) {
            a(previousRect, 0, offsetY);
            if (horizontal) {
                a(8, false, false);
            } else {
                a(1, false, false);
            }
            a();
        }
        if (horizontal) {
            TextBox current = field;
            // The return keeps a backward step and a forward step from both happening in one call.
            if (TextBox.hasPreviousPage() && c_10(false)) {
                current.previousPage();
                r();
                return;
            }
            if (TextBox.hasNextPage() && d_9(false)) {
                current.nextPage();
                r();
            }
        }
    }

    private static void W() {
        a(2533399351722095L, 16607156770635782L, 16607590562332678L, false, false);
    }

    private static String h_6() {
        d(a_6(163));
        // L_3 chooses between two string ranges 12 apart, and aV offsets within the range.
        a(a_30, 0, new StringBuffer().append("").append(a_6((L_3 ? 138 : 150) + aV)).toString());
        a(a_30, 1, new StringBuffer().append("").append(a_6((L_3 ? 165 : 177) + aV)).toString());
        return a_30.toString();
    }

    private static void f(String text) {
        a_22[2].setText(text);
    }

    /**
     * Layouts 0 and 1 share the same rectangle, and an unknown layout yields 0.
     */
    private static long a_27(int layout) {
        switch (layout) {
            case 0:
            case 1:
                return 3377819986428008L;
            case 2:
                return 3096383664554079L;
            case 3:
                return 3096529693442109L;
            default:
                return 0L;
        }
    }

    private static long b_15(int layout) {
        switch (layout) {
            case 0:
            case 1:
                return 3377819986427922L;
            case 2:
                return 3096383664553997L;
            case 3:
                return 3096529693442061L;
            default:
                return 0L;
        }
    }

    // Row height: the low 16 bits of the layout's row rectangle.
    private static int u_2(int layout) {
        int unused = 0;
        long rect;
        int height;
        return height = (int) (rect = b_15(layout)) & 0xffff;
    }

    private static void a_28(long rect) {
        Graphics graphics = AppTHQPiup.a_8;
        long rectCopy = rect;
        a(rect, 0, 0);
        w(15191946);
        a(graphics, 16777215);
        b(graphics, 1, 0, c - 2);
        int y = ((int) (rect >> 32) & 0xffff) - f;
        int x;
        a((x = ((int) (rect >> 48) & 0xffff) - e_2) + 1, y + 1, c - 2, d_2 - 2);
        w(16245638);
        for (int line = 0; line < 12; line++) {
            // (line << 8) / 12 steps from 0 to 234 in twelve lines, never reaching 256.
            a(graphics, c(12818013, 16245638, (line << 8) / 12));
            b(graphics, 0, d_2 - 1 - line, c);
        }
        a();
        a();
    }

    // Draws the scrolling item list, keeping the selected item in view.
    private static void g_7(int layout, int offsetY) {
        // A change of S resets the list to scroll from the top; bq remembers which S the scroll
        // position br belongs to.
        if (bq != S) {
            AppTHQPiup.br = 0;
            bq = S;
        }
        int selected;
        // bp holds the selection seen on the previous draw, so W_3 is set once the selection
        // moves; m_4 makes the same comparison without updating bp.
        if ((selected = e_6()) != bp) {
            W_3 = true;
        }
        bp = selected;
        int mode = layout;
        long listRect;
        int listHeight = (int) (listRect = a_27(layout)) & 0xffff;
        int current = e_6();
        int count = f_5();
        if (W_3 && AppTHQPiup.br > current) {
            AppTHQPiup.br = current;
        }
        int usedHeight = 0;
        bs = 0;
        // While W_3 is set, rows keep being added past the available height until the current row
        // is included, so the selection is never cut off at the bottom.
        for (int row = AppTHQPiup.br; row < count; row++) {
            d_6(row);
            // u_2 depends only on the layout, so every row of a layout has the same height and
            // these loops count rows rather than measure them.
            int rowHeight = u_2(mode);
            if (usedHeight + rowHeight > listHeight && (!W_3 || row > current)) {
                break;
            }
            usedHeight += rowHeight;
            bs++;
        }
        // Any overflow from including the current row is taken off the top, leaving the selection
        // as the last visible row.
        while (usedHeight > listHeight) {
            d_6(AppTHQPiup.br);
            usedHeight -= u_2(mode);
            AppTHQPiup.br++;
            bs--;
        }
        int grew = 1;
        // Spare height is filled by taking one row from above and one from below per pass,
        // stopping when a pass adds neither.
        while (usedHeight < listHeight && grew != 0) {
            grew = 0;
            if (AppTHQPiup.br > 0) {
                d_6(AppTHQPiup.br - 1);
                int rowHeight = u_2(mode);
                if (usedHeight + rowHeight <= listHeight) {
                    usedHeight += rowHeight;
                    AppTHQPiup.br--;
                    bs++;
                    grew = 1;
                }
            }
            if (AppTHQPiup.br + bs < count) {
                d_6(AppTHQPiup.br + bs);
                int rowHeight = u_2(mode);
                if (usedHeight + rowHeight <= listHeight) {
                    usedHeight += rowHeight;
                    bs++;
                    grew = 1;
                }
            }
        }
        int spare = listHeight - usedHeight;
        int startY;
        if (layout <= 1) {
            // Layouts 0 and 1 centre the rows instead, shifting everything down by half the
            // leftover; for example, 100 available and 90 used gives an offset of 5.
            offsetY += spare / 2;
            startY = 0;
        } else {
            long rect;
            int height;
            // Here spare is overwritten with the list height modulo 13, and half of it is the
            // first row's offset; for example, height 100 gives 9 and startY 4.
            startY = (spare = (height = (int) (rect = a_27(layout)) & 0xffff) % 13) / 2;
        }
        int frameLayout = layout;
        long frameRect;
        switch (layout) {
            case 0:
            case 1:
                frameRect = 3377764151853186L;
                break;
            case 2:
                frameRect = 844528017342585L;
                break;
            case 3:
                frameRect = 844674046230615L;
                break;
            default:
                frameRect = 0L;
                break;
        }
        a(frameRect, 0, offsetY);
        if (layout > 1) {
            int panelLayout = layout;
            long panelRect;
            switch (layout) {
                case 2:
                    panelRect = 3096349304815727L;
                    break;
                case 3:
                    panelRect = 3096495333703757L;
                    break;
                default:
                    panelRect = 0L;
                    break;
            }
            a_28(panelRect);
        }
        if (AppTHQPiup.br > 0) {
            int arrowLayout = layout;
            long arrowRect;
            switch (layout) {
                case 0:
                case 1:
                    arrowRect = 16325613074579468L;
                    break;
                case 2:
                    arrowRect = 16325651729285132L;
                    break;
                case 3:
                    arrowRect = 16325797758173196L;
                    break;
                default:
                    arrowRect = 0L;
                    break;
            }
            long arrowCopy = arrowRect;
            long arrowCopy2 = arrowRect;
            a(arrowRect, 0, 0);
            a(false, 1);
            a();
        }
        if (AppTHQPiup.br + bs < f_5()) {
            int arrowLayout = layout;
            long arrowRect;
            switch (layout) {
                case 0:
                case 1:
                    arrowRect = 16326119880720396L;
                    break;
                case 2:
                    arrowRect = 16326119880720396L;
                    break;
                case 3:
                    arrowRect = 16326119880720396L;
                    break;
                default:
                    arrowRect = 0L;
                    break;
            }
            long movedRect = arrowRect;
            // spare still holds the leftover here, so the down arrow rises by the full amount; the
            // other three 16-bit fields of the rectangle are passed through unchanged.
            if (layout <= 1) {
                int shift = -spare;
                int unusedShift = 0;
                long source = movedRect;
                movedRect = a_2((int) (source >> 48) & 0xffff, ((int) (movedRect >> 32) & 0xffff) + shift,
                        (int) (source >> 16) & 0xffff, (int) source & 0xffff);
            }
            long movedCopy = movedRect;
            a(movedRect, 0, 0);
            a(false, 4);
            a();
        }
        int last = AppTHQPiup.br + bs - 1;
        int rowY = startY;
        for (int row = AppTHQPiup.br; row <= last; row++) {
            int y = rowY;
            int item = row;
            int itemLayout = layout;
            boolean isSelected = item == e_6();
            String label;
            // Kind 31 items show the free-content link label instead of their own label.
            if (o(item) == 31) {
                label = AppTHQPiup.h_6;
            } else {
                label = d_6(item);
            }
            int itemIndex = item;
            int state;
            switch (S) {
                case 23:
                    {
                        int index = itemIndex;
                        state = q_2(itemIndex) ? 2 : 1;
                        break;
                    }
                case 36:
                    state = e_8(G, itemIndex) ? 2 : 1;
                    break;
                default:
                    {
                        int index = itemIndex;
                        int kind;
                        // Only kind 21 items get a level value; 0x20005000 sets the top nibble to
                        // 2 and c() fills the low bits.
                        state = (kind = o(itemIndex)) == 21 ? 0x20005000 | c() : 0;
                        break;
                    }
            }
            int flags = state;
            long rowRect;
            a(rowRect = b_15(itemLayout), 0, y);
            if (itemLayout <= 1) {
                int barLayout = itemLayout;
                long barRect;
                switch (itemLayout) {
                    case 0:
                    case 1:
                        barRect = 3377824281395216L;
                        break;
                    default:
                        barRect = 0L;
                        break;
                }
                long barCopy = barRect;
                a(barRect, 0, 0);
                a(isSelected, true, false);
                a();
            } else if (isSelected) {
                c(13835292);
            }
            int textLayout = itemLayout;
            long textRect;
            switch (itemLayout) {
                case 0:
                case 1:
                    textRect = 3940778529521678L;
                    break;
                case 2:
                    textRect = 6755562655055883L;
                    break;
                case 3:
                    textRect = 6755708683943947L;
                    break;
                default:
                    textRect = 0L;
                    break;
            }
            long textCopy = textRect;
            a(textRect, 0, 0);
            int font;
            int textWidth = a(font = isSelected ? 1 : 0, label);
            int textX = c / 2 - textWidth / 2;
            // The top nibble selects the format: 2 shows a level, 1 shows an on/off toggle from
            // bit 0, and anything else, including the 1 and 2 from screens 23 and 36, shows the
            // bare label.
            if ((flags & 0xf0000000) == 536870912) {
                int level;
                String value;
                if ((level = flags & 0xfff) == 0) {
                    value = a_6(223);
                } else {
                    // The level index is scaled by 4/5 before being added to 224; for example,
                    // level 5 gives string 228, and level 0 gets its own string, 223.
                    value = a_6(level * 4 / 5 + 224);
                }
                a_30.setLength(0);
                a_30.append(a_6(221));
                a(a_30, 0, label);
                a(a_30, 1, value);
                b(font, a_30.toString(), c >> 1, d_2 >> 1, 3);
            } else if ((flags & 0xf0000000) == 268435456) {
                int toggle = flags & 1;
                a_30.setLength(0);
                a_30.append(a_6(221));
                String value = toggle == 0 ? a_6(223) : a_6(222);
                a(a_30, 0, label);
                a(a_30, 1, value);
                b(font, a_30.toString(), c >> 1, d_2 >> 1, 3);
            } else {
                b(font, label, textX, d_2 >> 1, 6);
            }
            a();
            a();
            // Side arrows only appear on the selected row and only for kind 21: the left one while
            // c() is above 0, the right one while it is below 4.
            if (row == bp) {
                int kind;
                int value;
                if (((kind = o(i_5[S])) == 21 ? (value = c()) > 0 ? 1 : 0 : 0) != 0) {
                    int arrowLayout = layout;
                    long arrowRect;
                    switch (layout) {
                        case 2:
                            arrowRect = 844588139675660L;
                            break;
                        case 3:
                            arrowRect = 844588139675660L;
                            break;
                        default:
                            arrowRect = 0L;
                            break;
                    }
                    long arrowCopy = arrowRect;
                    a(arrowRect, 0, rowY);
                    a(false, 8);
                    a();
                }
                int kind2;
                int value2;
                if (((kind2 = o(i_5[S])) == 21 ? (value2 = c()) < 4 ? 1 : 0 : 0) != 0) {
                    int arrowLayout = layout;
                    long arrowRect;
                    switch (layout) {
                        case 2:
                            arrowRect = 31806835577847820L;
                            break;
                        case 3:
                            arrowRect = 31806835577847820L;
                            break;
                        default:
                            arrowRect = 0L;
                            break;
                    }
                    long arrowCopy = arrowRect;
                    a(arrowRect, 0, rowY);
                    a(false, 2);
                    a();
                }
            }
            d_6(row);
            rowY += u_2(layout);
        }
        a();
    }

    private static void b(int screen, boolean force) {
        switch (screen) {
            case 0:
            case 4:
                {
                    int margin = d_2 >> 5;
                    int bandHeight = d_2 / 6;
                    c(15189362);
                    a(AppTHQPiup.a_8, 16643025);
                    f(AppTHQPiup.a_8, 0, margin, c, d_2 - (margin << 1));
                    c(15189362, 16643025, margin, bandHeight);
                    c(16643025, 15189362, d_2 - (bandHeight + margin), bandHeight);
                    return;
                }
            case 1:
            case 2:
                {
                    Graphics graphics;
                    a(graphics = AppTHQPiup.a_8, 0, 0, c, d_2, 8243918, 16773054);
                    a(graphics, 16777213);
                    g(graphics, 64, 80, 36, 36);
                    // For non-negative values the scroll stays in 0 to 179; the top strip moves
                    // left and is repeated 180 and 360 pixels on while a copy starts left of 128,
                    // and the strip at y 135 moves the other way.
                    int scroll = (a_25.time() >> 6) % 180;
                    a(graphics, 52, -scroll, 25);
                    if (180 - scroll < 128) {
                        a(graphics, 52, 180 - scroll, 25);
                    }
                    if (360 - scroll < 128) {
                        a(graphics, 52, 360 - scroll, 25);
                    }
                    a(graphics, 52, scroll - 180, 135, 1);
                    if (scroll - 180 < 128) {
                        a(graphics, 52, scroll, 135, 1);
                    }
                    a(graphics, 45, c / 2 + 14, d_2);
                    a(graphics, 41, 0, 0);
                    a(graphics, 44, c, 0, 0);
                    a(graphics, 42, 0, d_2, 0);
                    a(graphics, 43, c, d_2);
                    return;
                }
            case 3:
                // Screen 3 is drawn only when forced or when a_23() is true.
                if (!force && !a_23()) {
                    break;
                }
                c(0);
                f(false);
                break;
            case 5:
                {
                    Graphics graphics;
                    a(graphics = AppTHQPiup.a_8, 0, 0, c, d_2, 8243918, 16773054);
                    a(graphics, 16777213);
                    g(graphics, 64, 80, 36, 36);
                    // Shifting by 5 instead of 6 makes this screen scroll twice as fast as screens
                    // 1 and 2.
                    int scroll = (a_25.time() >> 5) % 180;
                    a(graphics, 52, -scroll, 25);
                    if (180 - scroll < 128) {
                        a(graphics, 52, 180 - scroll, 25);
                    }
                    if (360 - scroll < 128) {
                        a(graphics, 52, 360 - scroll, 25);
                    }
                    a(graphics, 52, scroll - 180, 135, 1);
                    if (scroll - 180 < 128) {
                        a(graphics, 52, scroll, 135, 1);
                    }
                    a(AppTHQPiup.a_8, 0, 27, 58, 133, 9197912, 16117154);
                    int firstX = 27;
                    int firstY = 56;
                    int first = a(0, x_4, (byte) 3, (byte) 3);
                    a(AppTHQPiup.a_8, 37, 56, 27, first);
                    int secondX = 27;
                    int secondY = 45;
                    int second = a(1, y_4, z_4, (byte) 5);
                    a(AppTHQPiup.a_8, 38, 45, 27, second);
                    int thirdX = 27;
                    int thirdY = 36;
                    int third = j_5();
                    a(AppTHQPiup.a_8, 25, 36, 27, third);
                    int fourthX = 27;
                    int fourthY = 24;
                    int fourth = t_2(-1);
                    a(AppTHQPiup.a_8, 24, 24, 27, fourth);
                    a(graphics, 45, c / 2 + 14, d_2);
                    a(graphics, 41, 0, 0);
                    a(graphics, 44, c, 0, 0);
                    a(graphics, 42, 0, d_2, 0);
                    a(graphics, 43, c, d_2);
                    return;
                }
            default:
                break;
        }
    }

    private static void b(String text, int style) {
        // Null or empty text draws nothing; style 3 also draws the panel behind it.
        if (text != null && text.length() != 0) {
            if (style == 3) {
                a_28(8388630L);
            }
            long rect = 281479279935508L;
            a(281479279935508L, 0, 0);
            a(a_8, 0, 0, c, d_2, text, 0, 0, 3, true);
            a();
            return;
        }
    }
 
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
    AppTHQPiup.b(a_8, 0, d_2 - 1, c);
    AppTHQPiup.c(a_8, 0, 0, d_2);
    AppTHQPiup.c(a_8, c - 1, 0, d_2);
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
    String linkEnabled = a_5.getAppProperty("GameLinkEnabled");
    // Only the exact value "TRUE" enables the link.
    if (linkEnabled != null && "TRUE".equals(linkEnabled)) {
      X_3 = true;
      String keyName = c_8;
      g_6 = a_5.getAppProperty("GameUrl-" + keyName);
      linkEnabled = a_5.getAppProperty("GameLinkName-" + keyName);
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
    if ("TRUE".equals(a_5.getAppProperty("FreeContentLink-Enabled"))) {
      Y_3 = true;
    }
    // The shared buffer is emptied before reuse so that earlier contents are not carried over.
    a_30.setLength(0);
    a_30.append("FreeContentLink-MenuItem-");
    a_30.append(c_8);
    i_6 = a_5.getAppProperty("FreeContentLink-Url-" + c_8);
    h_6 = a_5.getAppProperty(a_30.toString());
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
      // Centres the image on the screen.
      a_8.drawImage(b_17, c / 2, d_2 / 2, Graphics.HCENTER | Graphics.VCENTER);
      AppTHQPiup.V();
      AppTHQPiup.a();
    }
    
    // The result depends only on i, whether or not anything was drawn.
    return i >= 2000;
  }

	// Runs the first pending loading step flagged in bt; returns true once no step is left.
	private boolean n_4() 
	{
		// Only the lowest set bit is handled per call; the break at the end of the loop stops
		// after one step.
		for (int bit = 0; bit < 32; bit++) 
		{
			int mask = 1 << bit;
			if ((bt & mask) == 0) continue;
			// The bit is cleared before its step runs, so a step runs again only if its bit is set
			// anew.
			bt &= ~mask;
			f_2[1]++;
			switch (mask) 
			{
				case 1:
					c("gd");
					break;
				case 2:
					b("gd");
					break;
				case 8:
				{
					N_3 = true;
					N_3 = G == 0 && L_3;
					// Two entries per H and six per pack; H=4 with N_3 set gives index 9, read as
					// entry 3 of "/levels1".
					int levelIndex = (H << 1) + (N_3 ? 1 : 0);
					int pack = levelIndex / 6;
					a(new StringBuffer().append("/levels").append(pack).toString(), levelIndex - pack * 6, false);
					break;
				}
				case 16:
					N();
					break;
				case 32:
				{
					// Turn edge tiles without a matching neighbour into their open variant
					for (int row = 0; row < ap; row++) 
					{
						for (int col = 0; col < ao; col++) 
						{
							byte tile = n_4[row * ao + col];
							if (tile < 32 || tile > 43) continue;
							byte left = col > 0 ? n_4[row * ao + col - 1] : (byte) -1;
							byte right = col < ao - 1 ? n_4[row * ao + col + 1] : (byte) -1;
							byte up = row > 0 ? n_4[(row - 1) * ao + col] : (byte) -1;
							byte down = row < ap - 1 ? n_4[(row + 1) * ao + col] : (byte) -1;
							byte upRight = row > 0 && col < ao - 1 ? n_4[(row - 1) * ao + col + 1] : (byte) -1;
							byte upLeft = row > 0 && col > 0 ? n_4[(row - 1) * ao + col - 1] : (byte) -1;
							byte downRight = row < ap - 1 && col < ao - 1 ? n_4[(row + 1) * ao + col + 1] : (byte) -1;
							byte downLeft = row < ap - 1 && col > 0 ? n_4[(row + 1) * ao + col - 1] : (byte) -1;
							byte neighbour = 0;
							// Tile values 32..43 map to cases 1..12; cases with no neighbour leave
							// it 0, so those tiles are always converted.
							switch (tile - 32 + 1) 
							{
								case 1:
									neighbour = down;
									break;
								case 2:
									neighbour = left;
									break;
								case 3:
									neighbour = downLeft;
									break;
								case 4:
									neighbour = up;
									break;
								case 6:
									neighbour = upLeft;
									break;
								case 8:
									neighbour = right;
									break;
								case 9:
									neighbour = downRight;
									break;
								case 12:
									neighbour = upRight;
									break;
								default:
									break;
							}
							// Tiles convert in place during the row-major scan, so an already
							// converted neighbour (91..102) still counts as a match.
							if (neighbour != tile && (neighbour < 91 || neighbour > 102)) 
							{
								// The open variant keeps the same offset, so 35 becomes 94.
								n_4[row * ao + col] = (byte) (91 + (n_4[row * ao + col] - 32));
							}
						}
					}
					M_3 = false;
					aY = 1600;
					if (G == 1) H_3 = false;
					else H_3 = I_3;
					aZ = H_3 ? 2 : 3;
					ba = 0;
					O_3 = true;
					if (Y_2 == null) 
					{
						Y_2 = new int[4];
						Z_2 = new int[4];
					}
					for (int k = 0; k < 4; k++) 
					{
						Y_2[k] = -1;
					}
					bc = -1;
					if (a_27 == null) 
					{
						a_27 = new int[510][8];
					}
					for (int k = 0; k < 510; k++) 
					{
						for (int m = 0; m < 8; m++) 
						{
							a_27[k][m] = 0;
						}
					}
					// Each column is split into three slices; ao=20 gives 60 slices, and ac =
					// 240<<12 is the width in 12-bit fixed point.
					af = ao * 3;
					ag = ao * 12 * 3;
					ah = ap * 12 * 3;
					ad = 0;
					ab = ap * 12 << 12;
					ac = ao * 12 << 12;
					// k_4 must hold at least 60 entries.
					for (int k = 0; k < 60; k++) 
					{
						k_4[k] = -1;
					}
					ai = 0;
					aj = 0;
					am = 0;
					ak = 0;
					aE = 0;
					M();
					for (int k = 0; k < 12; k++) 
					{
						C_2[k] = 0;
					}
					for (int k = 0; k < 6; k++) 
					{
						N_2[k] = 0;
					}
					// Spawn the objects placed in the level grid
					for (int col = 0; col < ao; col++) 
					{
						for (int row = 0; row < ap; row++) 
						{
							byte tile = n_4[row * ao + col];
							if (tile < 30) continue;
							// Objects are placed at the tile centre; a tile is 49152 (12<<12)
							// wide, and 24576 is half of that.
							int x = col * 49152 + 24576;
							int y = row * 49152 + 24576;
							switch (tile) 
							{
								case 30:
								{
									int baseX = col * 49152 + 24576;
									// The base sits four tiles (196608) above the top of the tile.
									int baseY = row * 49152 - 196608;
									aT = 1000;
									if (!N_3) 
									{
										aS = 212992;
										b(0, 2375680, 24576, baseX, baseY, 49152);
										b(1, 491520, 28672, baseX, baseY, -634880);
										b(2, 2457600, 16384, baseX, baseY + 98304, 57344);
										b(3, 2457600, 16384, baseX + 24576, baseY + 98304, 57344);
										b(4, 327680, 8192, baseX, baseY + 81920, 49152);
										b(5, 327680, 8192, baseX, baseY + 81920, 49152);
										b(6, 327680, 8192, baseX, baseY + 49152, 49152);
										a(0, 24576, 12288, 0, 6, 2048, -8192, 0, 0);
										a(1, 73728, 12288, 6, 1, 0, 0, 0, -12288);
										// Integer division, so 212992 / 6 gives 35498.
										int step = aS / 6;
										a(2, step, 8192, 4, 5, 0, 0, 0, 0);
										a(3, step, 8192, 5, 0, 0, 0, -2048, 16384);
										a(5, step + 2048, 8192, 3, 4, 0, 0, 0, 0);
										a(4, step + 2048, 8192, 2, 4, 0, 0, 0, 0);
									} 
									else 
									{
										aS = 122880;
										b(0, 12451840, 32768, baseX, baseY + 65536, 49152);
										b(1, 389120, 28672, baseX, baseY, -819200);
										a(0, 98304, 12288, 0, 1, 2048, -8192, 0, 0);
									}
									U_3 = false;
									V_3 = false;
									if (!N_3) 
									{
										if (H != 0) a((byte) 0, x - 49152, y + 24576, 0, 0, 0, 0, 0);
										else a((byte) 1, x - 49152, y + 24576, 0, 0, 0, 0, 0);
									}
									continue;
								}
								case 31:
								{
									aW = x;
									aX = y;
									U_3 = false;
									V_3 = false;
									if (!N_3) 
									{
										if (H != 0) a((byte) 1, x, y + 24576, 0, 0, 0, 0, 0);
										else a((byte) 0, x, y + 24576, 0, 0, 0, 0, 0);
									} 
									else if (H != 0) 
									{
										a((byte) 0, x, y + 24576, 0, 0, 0, 0, 0);
									}
									aK = col;
									aL = row;
									continue;
								}
								case 65:
									if (G == 1) 
									{
										a((byte) 4, x, y + 24576, 0, 0, 0, 0, 0);
										n_4[row * ao + col] = 0;
									}
									continue;
								case 66:
									// Tile 66 leaves the switch and reaches the shared
									// spawn-and-clear step below, as does 90 when H_3 is false.
									break;
								case 67:
								case 68:
								case 69:
								{
									// Only five of these tiles become objects, in slots 7..11; any
									// further ones are just cleared.
									if (aE < 5) 
									{
										b(7 + aE, 4915200, 20480, x, y, 49152);
										aE++;
									}
									n_4[row * ao + col] = 0;
									continue;
								}
								case 70:
								case 71:
								case 72:
								case 73:
								case 74:
								case 75:
								case 76:
								case 77:
								case 78:
								case 79:
								case 80:
								case 81:
								case 82:
								case 83:
								case 84:
								case 85:
									// Y_2 and Z_2 hold four entries, so a level may place at most
									// four of these tiles under this condition.
									if (G == 0 && !H_3) 
									{
										a((byte) 3, x, y, 0, 0, 0, 0, 0);
										bc++;
										Y_2[bc] = col;
										Z_2[bc] = tile;
									}
									continue;
								case 86:
								case 87:
								case 88:
								case 89:
								{
									int slot = tile - 86;
									if (c_4(3) == 1) 
									{
										int config = z_2[bb];
										int objY = y;
										int param = x >> 12;
										byte type;
										if (N_3) 
										{
											type = 8;
										} 
										else 
										{
											// Each slot takes 5 bits of the level configuration
											switch (type = (byte) (config >> slot * 5 & 0x1f)) 
											{
												case 0:
													objY -= 24576;
													param = 0;
													break;
												case 1:
													param = 0;
													objY += 24576;
													break;
												case 4:
												case 5:
													objY += 196608;
													break;
												case 6:
												case 7:
													objY += 24576;
													break;
												case 9:
												case 10:
													objY -= 196608;
													// Types 9 and 10 reuse the ids of types 4 and 5,
													// with the opposite vertical offset.
													type = (byte) (type - 9 + 4);
													break;
												default:
													break;
											}
										}
										// Types are shifted by 17, so N_3 always spawns id 25.
										a((byte) (type + 17), x, objY, param, 0, 0, 0, 0);
									}
									continue;
								}
								case 90:
									if (H_3) 
									{
										n_4[row * ao + col] = 0;
										continue;
									}
									break;
								default:
									continue;
							}
							if (!H_3 || N_3) 
							{
								a((byte) 2, x, y + 24576, 0, 0, 0, 0, 0);
							}
							n_4[row * ao + col] = 0;
						}
					}
					bc = -1;
					for (int k = 0; k < aE; k++) 
					{
						// v_4, ab_2 and aa_2 need at least aE + 4 entries, up to 9.
						v_4[k + 4] = 1;
						ab_2[k + 4] = 0;
						aa_2[k + 4] = ad;
					}
					X_2 = null;
					// These arrays are rebuilt to match the number of objects spawned from tiles
					// 67..69.
					X_2 = new int[aE];
					for (int k = 0; k < X_2.length; k++) 
					{
						X_2[k] = -15;
					}
					b_14 = null;
					b_14 = new boolean[aE];
					for (int k = 0; k < b_14.length; k++) 
					{
						b_14[k] = false;
					}
					c_10 = null;
					c_10 = new boolean[aE];
					for (int k = 0; k < c_10.length; k++) 
					{
						c_10[k] = false;
					}
					d_10 = null;
					d_10 = new boolean[aE];
					for (int k = 0; k < d_10.length; k++) 
					{
						d_10[k] = false;
					}
					aF = ad;
					F_3 = false;
					az = 0;
					aA = 0;
					aB = 0;
					if (W_2 == null) 
					{
						W_2 = new int[5];
						o_4 = new byte[5];
					}
					T();
					Q_3 = false;
					O();
					// Build the solid spans of every third of a column
					for (int slice = 0; slice < af; slice++) 
					{
						int start = -1;
						int count = 0;
						int col = slice / 3;
						for (int row = 0; row < ap; row++) 
						{
							int tile = n_4[row * ao + col];
							if (tile >= 57 && tile <= 60) 
							{
								// Tiles 57..60 map to 25, 18, 11 and 4; tiles 61..64 map to 24,
								// 17, 10 and 3.
								tile = 25 - (tile - 57) * 7;
							}
							if (tile >= 61 && tile <= 64) 
							{
								tile = 24 - (tile - 61) * 7;
							}
							if (tile > 0 && tile < 30) 
							{
								if (start == -1) 
								{
									// Heights are in thirds of a tile, counted from the row's
									// bottom edge; a zero height opens no span.
									int bottom = (row + 1) * 3;
									int sub = slice % 3;
									start = tile <= 1 ? bottom - 3 : bottom - j_5[(tile - 2) * 3 + sub];
									if (start == bottom) 
									{
										start = -1;
									}
								} 
								else if (tile > 1) 
								{
									int bottom = (row + 1) * 3;
									int sub = slice % 3;
									// Tiles 9..29 read a mirrored sub-column from another table
									// row; a span closes inside the tile when its end is above the
									// bottom.
									int end = tile > 8 && tile <= 15
											? bottom - (3 - j_5[(tile + 14 - 2) * 3 + (2 - sub)])
											: tile > 15 ? bottom - (3 - j_5[(tile - 14 - 2) * 3 + (2 - sub)]) : bottom;
									if (end != bottom) 
									{
										// A span packs start and end as start<<16 | end, so 6..12
										// becomes 393228; d returns the new count.
										count = d(slice, count, start << 16 | end);
										start = -1;
									}
								}
							} 
							else if (start != -1) 
							{
								// A non-solid tile closes the span at its own top edge.
								count = d(slice, count, start << 16 | row * 3);
								start = -1;
							}
						}
						if (start != -1) 
						{
							count = d(slice, count, start << 16 | ap * 3);
						}
						// A zero entry ends the slice's span list.
						d(slice, count, 0);
					}
					if (G == 1) 
					{
						aD = (byte) b(10, H, 0);
						a_31[0] = b_15[10];
						a_31[1] = b_15[0];
						a_31[2] = b_15[0];
						a_31[3] = b_15[11];
						// Two digits are shown, so aD is expected to stay within 0..99.
						a_31[4] = b_15[aD / 10];
						a_31[5] = b_15[aD % 10];
						a_31[6] = b_15[0];
						a_31[7] = b_15[0];
						aC = 0;
					}
					// Set last, once the level data is fully built.
					y_3 = true;
					break;
				}
				case 64:
					I();
					c("gd");
					break;
				case 128:
					f_4(K);
					Y();
					X();
					break;
				default:
					break;
			}
			break;
		}
		return bt == 0;
	}

	private static boolean g_8(int id, int param) 
	{
		// bu is reset only on success; on failure it keeps param.
		bu = param;
		if (a(id, (int[]) null, true, false)) 
		{
			bu = 0;
			T = 62;
			a = false;
			return true;
		}
		return false;
	}

	private static int k_5() 
	{
		if (L_3 && G == 0) return 256;
		return 512;
	}

	private static final int l_5() 
	{
		// Sets bb as a side effect; bb later indexes z_2.
		bb = H;
		// H=2 gives 262144; the result stays positive only for H up to 14.
		return 65536 << bb;
	}
}
