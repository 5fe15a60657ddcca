import java.io.DataInputStream;
import java.util.Timer;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class AppTHQPiup extends MIDlet implements Runnable, PlayerListener {

	private static boolean a;
	static int a_2=60;
protected static c a_3;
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

	private static int[] e_4=(int[])new int[129];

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
	private a a_21;

	private static int z;
	private static String c_8;
	private static int A;
	private static String d_8;
	private static boolean n_2;

	private static int B, C, D, E;
	private static final e[] a_22=new e[5];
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

	private static final d a_25=new d(null);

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

	private static e a_26;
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
	private static d b_16;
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

		// Writes indices 1..128 only, so e_4[0] stays 0. Each result drops acc from 24 to 16
		// fractional bits, so 65536 stands for 1.0.
		for (int idx = 0; idx < 128; ++idx) {
			prev = rem;
			// Both updates use the same pre-step pair: this line reads acc before the next line
			// changes it, and the next line uses prev, the saved old rem.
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

		// Subtracting the current offsets means that after the push, e_2 and f equal the packed x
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

	// Pops translation, offsets and clip size pushed by the six-argument a(...)
	final static void a() {
		g -= 2;
		// The names do not match the push order. translateY and translateX hold offsetY_arg and
		// offsetX_arg, and the two below hold y and x.
		final int translateY = a_9[--g];  
		final int translateX = a_9[--g];  
		final int offsetY_before = a_9[--g];  
		final int offsetX_before = a_9[--g];  

		// Reads the width and height of the enclosing frame, which is why a(Graphics) seeds the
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

		int s = 0;
		int fontIndex = 0;  

		// Centers on the current clip; with the base 128x160 frame the point is (64, 80).
		int x = 0 + (c >> 1);
		int y = 0 + (d_2 >> 1);

		final int ANCHOR = 3;  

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

		// The base frame is two entries and each push adds six, so the 72-entry a_9 holds 11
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
			if(b_2>=a_25.a()-2500){
				a_8.setColor(0xffffff);
				a_8.fillRect(0, 0, 128, 160);

				a_8.setColor(0x000000);
				a_8.drawString("TST "+(a_7!=null), 128/2, 160/2, Graphics.TOP | Graphics.HCENTER);
				a(true);
			}
			else
				b_2=0;
		}
		// a_8 is dropped here, so drawing needs a(Graphics) again before the next frame.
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
		// b runs before j changes, so it sees the old level.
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

		// Bit 0 of b_4: an entry that is already active is left running. An entry sharing its a_10
		// object with the current id takes over i without a restart.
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

		// While e_3 is set nothing new starts. Only entries with bit 1 of b_4 are remembered in h.
		if (e_3) {
			if (b(id)) h = id;
			return;
		}

		i = id;

		// i stays set even when the entry is not allowed now, so i() can start it later.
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
			// b_5 is false whenever enabled is true here, so c() is 0 and j is reset to 3 every
			// time this turns on.
			if(enabled && c()==0) {
				j=3;
			}

			b_5=enabled;
			i();
		}
	}

	/**
	 * Compares against j>0 rather than b_5 and sets both b_5 and c_3. On disable a non-zero j is
	 * kept in k, and on enable j is restored from k.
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

			// Runs from the highest slot down because c_3 only lets a higher slot alias a lower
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
	 * Remembers the current id in h before releasing it; h only changes if i was set.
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

		// If the entry is no longer allowed, b_6 is released but i is kept, unlike in g(), so it
		// can resume. If it is allowed and bit 1 of b_4 is set, it is restarted through e.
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
	 * A slot whose c_2 is -1 holds its own data. It is loaded if it, or any later slot aliasing it
	 * through c_2, passes the a_8 test.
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

		// Entries with bit 1 of b_4 count as active while b_6 exists, without asking a_4.
		if (b(id)) return true;

		return (a_4(b_6));
	}

	private static final boolean e_3(int id) {
		if (!c_2()) return false;

		// A j of 0 or less blocks everything. Otherwise bit-0 entries follow b_5 and the rest
		// follow c_3.
		if (a(id)) return b_5;

		return c_3;
	}

}
