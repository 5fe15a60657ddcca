import javax.microedition.lcdui.Graphics;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class AppTHQPiup extends MIDlet implements Runnable, PlayerListener {
	private static boolean a;
	private static Graphics a_8;
	private static int f;
	private static int g;
	private static final byte[] b_4 = new byte[19];
	private static int i = -1;
	private static byte[] c_4;
	private static byte[] e_5;
	private static int t;
	private static int u;
	private static int v;
	private static String d_8;
	private static int G;
	private static int J;
	private static volatile int R;
	private static int S;
	private static int T;
	private static boolean s_2;
	private static boolean t_2;
	private static e a_26;
	private static int ab;
	private static int ac;
	private static int ad;
	private static int ae;
	private static byte[] j_5;
	private static int[] n_3;
	private static int[] o_3;
	private static int[] y_2;
	private static int al;
	private static int[] D_2;
	private static byte[] l_4;
	private static int[] F_2;
	private static int[] G_2;
	private static int[] J_2;
	private static int[] K_2;
	private static int[] P_2;
	private static int[] Q_2;
	private static int[] R_2;
	private static int[] S_2;
	private static int[] T_2;
	private static int[] U_2;
	private static int ao;
	private static int ap;
	private static byte[] n_4;
	private static boolean[] b_14;
	private static char[] c_11;
	private static boolean M_3;
	private static boolean N_3;
	private static int bb;
	private static int[] Y_2;
	private static int[] Z_2;
	private static int bc;
	private static boolean O_3;
	private static int[] aa_2;
	private static byte[] u_4;
	private static byte[] v_4;
	private static int[] ab_2;
	private static byte[] w_4;
	private static byte[] x_4;
	private static byte[] y_4;
	private static byte[] z_4;
	private static byte[] A_4;
	private static byte[] B_4;
	private static byte[] C_4;
	private static byte[] D_4;
	private static byte[] E_4;
	private static boolean T_3;
	private static int bs;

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

				// The direction runs from 1 to 12.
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
				// With N_3 set, startCol gets no extra offset. The fill flag and the count come
				// from the higher bits instead.
				random >>= 4;
			} else {
				startCol += (random >> 4) & 7;
			}
			boolean fillFirst = (random & 8) == 0;

			// This places 0 to 7 bricks, alternating style 0 and 1.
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
		// This rounds up to the number of 12-step rows after filling the current row. For example,
		// ballStart 5 leaves 7, and ballEnd 20 gives 13 left over, which needs 2 rows, so the
		// result is startCol + 2.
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
			// Without O_3 the sprite uses the frames 6 further on.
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
		// T_3 marks the last tick of the cycle.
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
}
