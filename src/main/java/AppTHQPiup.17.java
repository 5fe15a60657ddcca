import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class AppTHQPiup extends MIDlet implements Runnable, PlayerListener 
{
	private static boolean a;
	private static int c;
	private static int[] f_2;
	private static byte[] c_4;
	private static byte[][] f_4;
	private static int G;
	private static int H;
	private static int I;
	private static int K;
	private static int M;
	private static int N;
	private static int O;
	private static int T;
	private static int X;
	private static int Y;
	private static int ab;
	private static int ac;
	private static int ad;
	private static byte[] j_5;
	private static int[][] a_27;
	private static int af;
	private static int ag;
	private static int ah;
	private static byte[] k_4;
	private static int ai;
	private static int aj;
	private static int ak;
	private static int am;
	private static int[] z_2;
	private static int[] C_2;
	private static int[] N_2;
	private static int ao;
	private static int ap;
	private static byte[] n_4;
	private static boolean y_3;
	private static boolean F_3;
	private static int az;
	private static int[] W_2;
	private static byte[] o_4;
	private static int aA;
	private static int aB;
	private static int aC;
	private static int aD;
	private static char[] a_31;
	private static int aE;
	private static int[] X_2;
	private static boolean[] b_14;
	private static boolean[] c_10;
	private static boolean[] d_10;
	private static int aF;
	private static int aK;
	private static int aL;
	private static boolean H_3;
	private static boolean I_3;
	private static char[] b_15;
	private static int aS;
	private static int aT;
	private static boolean L_3;
	private static boolean M_3;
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
	private static boolean O_3;
	private static boolean Q_3;
	private static int[] aa_2;
	private static byte[] v_4;
	private static int[] ab_2;
	private static boolean U_3;
	private static boolean V_3;
	private static int bt;
	private static int bu;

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
		// 256 when L_3 is set and G is 0, otherwise 512.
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
