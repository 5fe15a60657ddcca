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
 * press/release handlers lock appLock so their bit updates never interleave.
 *
 * All worker threads run this same instance and are told apart only by their slot in workerThreads.
 *
 * Nearly all state is static and shared, and midletInstance holds the running instance for calls like
 * getAppProperty. Any code that touches these fields after a second construction sees the same
 * values.
 */
public class AppTHQPiup extends MIDlet implements Runnable, PlayerListener {

	private static boolean a;
	static int framePeriodMs=60;
protected static GameCanvas gameCanvas;
	private static Display midletDisplay;
	private static AppTHQPiup midletInstance;
	private static Object appLock=new Object();
	private static byte[] debugTestBlock;

	private static int testScreenStartTime;

	private static Graphics currentGraphics;
	private static int frameWidth;
	private static int frameHeight;
	private static int frameOffsetX;
	private static int frameOffsetY;

	private static int[] frameStack = new int[72];
	private static int frameStackTop;

	private static int[] soundDataOffsets=new int[19];
	private static Object[] soundPlayers=new Object[19];

	private static int [] soundAliases=new int[19];
	private static int soundToResume=-1;

	private static final byte[] soundFlags=new byte[19];

	private static boolean musicEnabled=true;
	private static boolean effectsEnabled=true;
	private static int currentSoundId=-1;
	private static Object currentPlayer;
	private static boolean audioIndexRead;
	private static boolean soundSuspended;
	private static int soundVolume=3;
	private static int savedSoundVolume=3;

	private static String[] loadedStrings=new String[252];
	private static final int[] stringOffsets=new int[252];
	private static String stringCheckResult;

	private static int[] sineTable=new int[129];

	private static int[] loadProgress=new int[2];
	private static byte[] fileBuffer = new byte[9408];
	private static DataInputStream loaderStream;
	private static int loadKey;
	private static int savedLoadKey;
	private static int loadItemIndex;  
	private static int loadStreamPosition;

	private static int[] loadPlanSpriteIds;
	private static boolean loadPlanStringsDone;
	private static boolean loadPlanImagesDone;
	private static boolean loadPlanAudioDone;

	private static boolean loadPlanStepsDone;

	private static long loadPlanStartTime;
	private static boolean loadPlanTablesRead=false;
	private static boolean forceNewLoadPlan;
	private static byte [][] spriteRecords =new byte [71][];

	private static byte[][] imageHeaders;
	private static byte[][] imagePalettes;
	private static Image[] spriteImages;
	private static byte[] imageNeeded;
	private static int imageCount;
	private static boolean imageSheetUnread;
	private static byte[] imageSheetPixels;
	private static int imageSheetWidth;
	private static int imageSheetHeight;
	private static boolean imageSheetBuffered;
	private static byte[][] fontGlyphData;
	private static short[][] fontGlyphRanges;
	private static byte[][] fontOverlayData;
	private static short[][] fontOverlayRanges;
	private static byte[][] fontStyleRecords = new byte[6][];
	private static byte[][] fontAdvanceData;
	private static short[][] fontAdvanceRanges;
	private static Font[] systemFonts = new Font[6];

	private static String glyphTestText;
	private static int glyphTestStyle=-1;
	private static int glyphTestScroll=0;
	private static int typedCodeDigits=-1;
	private static long heldActionBits;
	private static long pressedActionBits;

	private static long releasedActionBits;
	private static byte[] heldKeyBits=new byte[64];
	private static byte[] keysPressedThisFrame=new byte[64];
	private static byte[] keysReleasedThisFrame=new byte[64];

	private static int lastKeyPressTime;
	private static int lastKeyReleaseTime;
	private static int dbTableCount;
	private static int dbgameTableCount;
	private static byte[][] tableData;
	private static byte[][] tableColumnWidths;
	private static short[] tableRowCounts;
	private static byte[] tableLoadGroups;
	private static int[] imageArgbBuffer=new int [9180];
	private Timer frameTimer;
	private FrameTimer frameTimerTask;

	private static int languageCount;
	private static String languageCode;
	private static int languageIndex;
	private static String languageCodeList;
	private static boolean languageChoiceRequired;

	private static int savedClipX, savedClipY, savedClipWidth, savedClipHeight;
	private static final TextBox[] textBoxes=new TextBox[5];
	private static short [] wrappedLineLengths=new short [20];

	private static char textAlignMode;
	private static int widestWrapWidth;
	private static int gameMode;
	private static int currentLevel;
	private static int aboutPageIndex;
	private static int helpTopicIndex;
	private static int languageListChoice;
	private static Thread[] workerThreads=new Thread[4];
	private static int startupStep;
	private static String[] builtInTexts=new String[17];
	private static int listScrollOffset;
	private static int listLastSelection;
	private static int splashStage;

	private static boolean splashFinished;
	private static int splashStartTime;
	private static int paintFrameCount;

	private static volatile int appRunState=0;
	private static boolean suspendIgnored;
	private static volatile boolean startupComplete;

	private static byte[][] stateItemSlotBits=new byte[86][7];

	private static int[] listSelectionByState=new int[86];

	private static final Clock appClock=new Clock(null);

	private static int currentState=0;
	private static int queuedEvent=-1;
	private static int[] boundItemByType=new int[6];
	private static int[] listItemSlots=new int[16];
	private static int listItemCount;
	private static int stateEnteredTime;
	private static int stateTimeoutTime=Integer.MAX_VALUE;
	private static int frameClockTime;
	private static boolean redrawRequested;
	private static boolean fullRedrawRequested;
	private static boolean fullRedrawThisFrame;

	private static TextBox openDialogBox;
	private static int choiceListSize;
	private static int choiceListIndex;
	private static boolean onceActionDone;
	private static boolean stateWorkerStarted;
	private static boolean stateFirstRedrawDone;
	private static boolean changingState=false;
	private static int dialogPagingItem=-128;
	private static int[] stateBackLinks=new int[86];

	private static String exitRequestUrl;
	private static int worldHeightFixed;
	private static int worldWidthFixed;
	private static int gameplayTick;
	private static int titleAnimationTick;
	private static byte[] tileShapeHeights=new byte[]{2, 3, 3, 0, 1, 2, 0, 1, 2, 0, 1, 1, 1, 0, 0, 1, 2, 2, 2, 2, 1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 0, 3,
			3, 0, 1, 3, 3, 3, 3, 1, 3, 3, 3, 3, 3, 2, 0, 0, 0, 1, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 1, 1,
			1, 0, 2, 1, 0, 2, 0, 0, 3, 0, 0, 3, 2, 0, 3, 0, 0};
	private static int[][] sliceSolidSpans;
	private static int collisionSliceCount;
	private static int collisionColumnLimit;

	private static int collisionRowLimit;

	private static byte[] objectKinds =new byte[60];

	private static int[] objectTimestamp=new int[60];
	private static int[] objectPositionX=new int[60];
	private static int[] objectPositionY=new int[60];

	private static int[] objectVelocityX=new int[60];
	private static int[] objectVelocityY=new int[60];

	private static int[] objectParam=new int[60];
	private static int[] objectState=new int[60];
	private static int[] objectOutsideCurrent=new int[60];
	private static int[] objectSeedX=new int[60];
	private static int[] objectSeedY=new int[60];
	private static int lowestFreeObjectSlot;
	private static int activeObjectCount;

	private static int[] objectsSortedByX=new int[60];
	private static int[] objectSortedIndex=new int[60];
	private static int[] visibleObjects=new int[60];
	private static int visibleScanStart;
	private static int visibleObjectCount;
	private static int dustObjectCount;
	private static int[] levelSpawnerConfig={135296, 304262, 135299, 202946, 33826, 67719, 32931, 37895, 33025, 32807, 43171, 41094 };
	private static int objectRandomSeed;

	private static int[] levelTopColours={6402795, 10403839, 3952252, 45797, 16187136, 14000128, 3952252, 5876986, 5876986, 16760110, 3952252, 43263 };

	private static int[] levelBottomColours={16754513, 16760110, 9884927, 16514948, 8650703, 16774003, 9884927, 16737637, 6684600, 16777215, 9884927, 16777215 };

	private static int[] bodyMass=new int[12];
	private static int[] bodyRadius=new int[12];
	private static int[] bodyGravity=new int[12];
	private static byte[] bodyContactFlags=new byte[12];
	private static int[] bodyX=new int[12];
	private static int[] bodyY=new int[12];
	private static int[] bodyLastFreeX=new int[12];
	private static int[] bodyLastFreeY=new int[12];
	private static int[] bodyVelocityX=new int[12];
	private static int[] bodyVelocityY=new int[12];
	private static int[] bodyAngle=new int[12];
	private static int[] bodySpin=new int[12];
	private static int[] springRestLength=new int[6];
	private static int[] springStiffness=new int[6];
	private static int[] springBodyA=new int[6];
	private static int[] springBodyB=new int[6];
	private static int[] springOffsetAX=new int[6];
	private static int[] springOffsetAY=new int[6];
	private static int[] springOffsetBX=new int[6];
	private static int[] springOffsetBY=new int[6];
	private static int mapWidthInCells;
	private static int mapHeightInCells;
	private static int decorationCount;
	private static int tileBufferFirstCol;
	private static int tileBufferFirstRow;
	private static int[] mapGraphicLayers=new int[4096];
	private static byte[] decorationKinds=new byte[32];
	private static short[] decorationX=new short[32];
	private static short[] decorationY=new short[32];
	private static short[] decorationHalfWidths;
	private static short[] decorationHalfHeights;
	private static byte[] mapTileCodes=new byte[4096];
	private static boolean tileBufferFullRedraw;
	private static boolean z_3;
	private static Image tileBufferImage;
	private static Graphics tileBufferGraphics;
	private static int cameraX;
	private static int cameraY;
	private static int cameraXFixed;
	private static int cameraYFixed;
	private static int halfViewHeightFixed = 160 << 12 >> 1;
	private static int halfViewWidthFixed = 128 << 12 >> 1;
	private static boolean[] tileBufferDirtySlots=new boolean[180];
	private static StringBuffer sharedTextBuffer = new StringBuffer(1000);

	private static boolean demoMode;
	private static String demoGameUrl;
	private static boolean newCareerPendingAfterInit;
	private static boolean C_3;
	private static boolean settingsUnsaved;
	private static boolean raiseZeroVolumeOnLoad;
	private static boolean messagesShowing;
	private static int messagesStartTime;
	private static int[] messageTextIds;
	private static byte[] messagePortraitFrames;
	private static int messageReadIndex;
	private static int messageWriteIndex;
	private static byte[] bestCollectedByLevel;
	private static int collectedCount;
	private static int collectTarget;
	private static boolean collectBestImproved;
	private static char[] collectCounterText;
	private static byte[] enemyWalkFrames=new byte[]{0,1,2};
	private static byte[] enemyJumpFrames=new byte[]{3,4};
	private static byte[] enemyAirborneFrames=new byte[]{4};
	private static int enemyCount;
	private static int[] enemyWallHitFrame;
	private static boolean[] enemyJumping;
	private static boolean[] enemyMovementBlocked;
	private static boolean[] enemyActivated;
	private static int nextEnemyJumpFrame;
	private static int tileWindowMinCol;
	private static int tileWindowMinRow;
	private static int tileWindowMaxCol;
	private static int tileWindowMaxRow;
	private static int goalTileCol;
	private static int goalTileRow;
	private static boolean hardDifficultyActive;
	private static boolean careerHardDifficulty;
	private static boolean J_3=false;
	private static byte[] unlockedLevelByMode;
	private static byte unlockedModeBits;
	private static int aM;
	private static char[] counterDigitChars=new char[]{'0','1','2','3','4','5','6','7','8','9',':',';','<'};
	private static int careerTotalScore;
	private static int bestCareerScore;
	private static int lastLevelScore;
	private static char[] timeCounterText;
	private static int levelTimeMillis;
	private static char[] scoreCounterText;
	private static int scoreCounterTotal;
	private static boolean tallySkipped;
	private static int rigSpringBaseLength;
	private static int framesSinceDownPress;
	private static int framesSinceJump;
	private static boolean inFlightStage;
	private static boolean levelCompleted;
	private static int careerCurrentLevel;
	private static int goalWorldX;
	private static int goalWorldY;
	private static int flightFuel;
	private static int balloonCount;
	private static int lastBalloonLossTime;
	private static boolean careerFlightStage;
	private static int loadedLevelIndex;
	private static int[] brickColumns;
	private static int[] brickTiles;
	private static int brickIndex;
	private static int cameraMaxCentreX;
	private static int cameraMinCentreX;
	private static int cameraMinCentreY;
	private static int cameraMaxCentreY;
	private static boolean charactersFacingRight;
	private static int cameraTargetX;
	private static int cameraTargetY;
	private static boolean cheatsEnabled;
	private static boolean hudCounterHidden;
	private static boolean cheatUsed;
	private static int levelClockState;
	private static int levelElapsedMs;
	private static Clock levelClock;
	private static boolean progressStarted;
	private static int viewFirstRow,viewLastRow,viewFirstCol,viewLastCol;
	private static int[] animStartTick=new int[9];
	private static byte[] animAppliedState=new byte[9];
	private static byte[] animState=new byte[9];
	private static int[] animStep=new int[9];
	private static byte[] animTickCount=new byte[9];
	private static byte[] firstCharacterStandFrames=new byte[]{0};
	private static byte[] secondCharacterStandFrames=new byte[]{0};
	private static byte[] secondCharacterStandThresholds=new byte[]{5};
	private static byte[] characterMoveFrames=new byte[]{3,4,5};
	private static byte[] characterAirFrames=new byte[]{1,2};
	private static byte[] kind0ObjectFrames=new byte[]{0,1};
	private static byte[] kind1ObjectRestFrames=new byte[]{0};
	private static byte[] kind1ObjectActiveFrames=new byte[]{1,2,1,2,1,2,1,2};

	private static boolean animCycleEnded;
	private static boolean kind1ObjectDrawn;
	private static boolean kind0ObjectDrawn;
	private static int listPreviousSelection;
	private static int listScrollOwnerState=-1;
	private static int listScrollTop;
	private static int listVisibleRowCount;
	private static boolean listSelectionMoved;
	private static String gameLinkUrl;
	private static boolean gameLinkEnabled;
	private static boolean freeContentLinkEnabled;
	private static String freeContentLinkLabel;
	private static String freeContentLinkUrl;
	private static Image splashImage;
	private static int pendingLoaderSteps;
	private static int requestedLoaderSteps;

	static {
		// Fixed-point sine table built by stepping a rotation
		long sine = 0L, cosine = 1L << 24, previousCosine;

		// Writes indices 1..128 only, so sineTable[0] stays 0. Each result drops sine from 24 to 16
		// fractional bits, so 65536 stands for 1.0.
		for (int idx = 0; idx < 128; ++idx) {
			previousCosine = cosine;
			// Both updates use the same pre-step pair: this line reads sine before the next line
			// changes it, and the next line uses previousCosine, the saved old cosine.
			cosine -= (0x4EFL * cosine >> 24) + (0x3243AL * sine >> 24);
			sine += (0x3243AL * previousCosine >> 24) - (0x4EFL * sine >> 24);
			sineTable[idx + 1] = (int) (sine >> 8);
		}
	}

	private static void applyRecordDefaults(String name) {
		if (name.equals("la")) {
			languageIndex=-1;
			return;
		}
		if (name.equals("gd")) {
			resetProgress();
			return;
		}
	}

	/**
	 * notifyDestroyed does not call destroyApp, so destroyApp is invoked first.
	 */
	private static void exitApp() {
		midletInstance.destroyApp(true);
		midletInstance.notifyDestroyed();
	}


	final static void pushFrame(long packed, int dx, int dy)
	{
		// Bits 0-15 become the height, 16-31 the width, 32-47 y and 48-63 x. Each field is read
		// unsigned, 0..65535.
		int height = (int) packed & 0xFFFF;
		int width = (int) (packed>>16) & 0xFFFF;
		int offsetY = ((int) (packed>>32)) & 0xFFFF;

		// Subtracting the current offsets means that after the push, frameOffsetX and frameOffsetY equal the packed x
		// and y rather than adding to them.
		offsetY -= frameOffsetY;

		int offsetX = (int) (packed>>48) & 0xFFFF;
		offsetX -= frameOffsetX;

		final int translateX = offsetX + dx;  
		final int translateY = offsetY + dy;  

		pushFrame(translateX, translateY, width, height, offsetX, offsetY);
	}

	private static void pushFrame(int x, int y, int width, int height) {
		// The offsets pushed equal x and y.
		pushFrame(x,y,width,height,x,y);
	}

	// Pops translation, offsets and clip size pushed by the six-argument pushFrame(...)
	final static void popFrame() {
		frameStackTop -= 2;
		final int offsetY = frameStack[--frameStackTop];  
		final int offsetX = frameStack[--frameStackTop];  
		final int translatedY = frameStack[--frameStackTop];  
		final int translatedX = frameStack[--frameStackTop];  

		// Reads the width and height of the enclosing frame, which is why beginFrame seeds the
		// stack with 128 and 160.
		frameHeight = frameStack[frameStackTop - 1];
		frameWidth = frameStack[frameStackTop - 2];

		currentGraphics.translate(-translatedX, -translatedY);
		setClip(currentGraphics,0, 0,frameWidth,frameHeight);

		frameOffsetX -= offsetX;
		frameOffsetY -= offsetY;
	}

	private static void fillFrame(int colour) {
		setColour(currentGraphics,colour);
		fillRect(currentGraphics,0,0,frameWidth,frameHeight);
	}

	private static int drawTextCentred(int fontId, String text, int unused) {
		if (text == null) return 0;

		// Centers on the current clip; with the base 128x160 frame the point is (64, 80).
		int x = 0 + (frameWidth >> 1);
		int y = 0 + (frameHeight >> 1);

		final int ANCHOR = Graphics.HCENTER | Graphics.VCENTER;  

		return drawText(fontId,text,x,y,ANCHOR);
	}

	// Packs four 16-bit values into one long
	private static long packRect(int left, int top, int width, int height) {
		return ((long) left << 48) | ((long) top << 32) | (width << 16) | height;
	}

	private static int getRectY(long packed) {
		return ((int) ((packed) >> 32)) & 0xFFFF;
	}

	final static int getRectWidth(long packed) {
		return ((int) ((packed) >> 16)) & 0xFFFF;
	}

	final static int getRectHeight(long packed) {
		return ((int) ((packed))) & 0xFFFF;
	}

	private static void beginFrame(Graphics target) {
		currentGraphics=target;

		// The base frame is two entries and each push adds six, so the 72-entry frameStack holds 11
		// nested pushes (2 + 6*11 = 68).
		frameStackTop=0;
		frameOffsetX=frameOffsetY=0;
		frameStack[frameStackTop++]=frameWidth=128;
		frameStack[frameStackTop++]=frameHeight=160;
		setClip(currentGraphics,0,0,128, 160);
	}

	private static void endFrame() {
		if(testScreenStartTime>0){
			// The test screen shows only while testScreenStartTime is within 2500 of appClock.time(). After that testScreenStartTime is
			// cleared and the check stops.
			if(testScreenStartTime>=appClock.time()-2500){
				currentGraphics.setColor(0xffffff);
				currentGraphics.fillRect(0, 0, 128, 160);

				currentGraphics.setColor(0x000000);
				currentGraphics.drawString("TST "+(debugTestBlock!=null), 128/2, 160/2, Graphics.TOP | Graphics.HCENTER);
				requestRedraw(true);
			}
			else
				testScreenStartTime=0;
		}
		// currentGraphics is dropped here, so drawing needs beginFrame again before the next frame.
		currentGraphics=null;
	}

	// Pushes translation, offsets and clip size onto the state stack
	private static final void pushFrame(int x, int y, int width, int height, int offsetX, int offsetY) {
		frameStack[frameStackTop++] = x;
		frameStack[frameStackTop++] = y;
		frameStack[frameStackTop++] = offsetX;
		frameStack[frameStackTop++] = offsetY;

		frameStack[frameStackTop++] = frameWidth = width;
		frameStack[frameStackTop++] = frameHeight = height;

		currentGraphics.translate(x, y);
		intersectClip(currentGraphics,0, 0,width, height);

		frameOffsetX += offsetX;
		frameOffsetY += offsetY;
	}

	private static int getMusicVolume() {
		if(isMusicOn())
			return soundVolume;
		else return 0;
	}

	private static void setVolume(int level) {
		// setMusicEnabled runs before soundVolume changes, so it sees the old level.
		setMusicEnabled(level!=0);

		if(soundVolume!=level){
			soundVolume=level;
			if(currentPlayer!=null && isPlayerStarted(currentPlayer))
				applyVolume(currentPlayer);
		}
	}

	private static void stopSound() {
		if (currentPlayer != null) {
			stopPlayer(currentPlayer);
			midletInstance.detachPlayer(currentPlayer);
			currentPlayer = null;
		}

		// Clears both the current id and the remembered one.
		currentSoundId = soundToResume = -1;
	}

	private static void playSound(int id) {
		if (soundPlayers[id] == null) return;

		// A music sound that is already active is left running. An entry sharing its soundPlayers
		// object with the current id takes over currentSoundId without a restart.
		if (isMusicSound(id)) {
			if (isSoundPlaying(id)) return;

			if ((currentSoundId != -1) && (soundPlayers[id] == soundPlayers[currentSoundId])) {
				if (isSoundPlaying(currentSoundId) && isMusicSound(currentSoundId)) {
					currentSoundId = id;
					return;
				}
			}
		}

		stopSound();

		// While soundSuspended is set nothing new starts. Only looping sounds are remembered in soundToResume.
		if (soundSuspended) {
			if (isLoopingSound(id)) soundToResume = id;
			return;
		}

		currentSoundId = id;

		// currentSoundId stays set even when the entry is not allowed now, so refreshCurrentSound() can start it later.
		if (!isSoundAllowed(id)) return;

		currentPlayer = midletInstance.startPlayer(id);

	}

	private static boolean isMusicSound(int index) {
		return (soundFlags[index] & 1) == 1;
	}

	private static boolean isLoopingSound(int index) {
		return (soundFlags[index] & 2) != 0;
	}

	private static void setMusicEnabled(boolean enabled) {
		if (enabled != musicEnabled) {
			// musicEnabled is false whenever enabled is true here, so getMusicVolume() is 0 and soundVolume is reset to 3 every
			// time this turns on.
			if(enabled && getMusicVolume()==0) {
				soundVolume=3;
			}

			musicEnabled=enabled;
			refreshCurrentSound();
		}
	}

	/**
	 * Compares against soundVolume>0 rather than musicEnabled and sets both musicEnabled and effectsEnabled. On disable a non-zero soundVolume is
	 * kept in savedSoundVolume, and on enable soundVolume is restored from it.
	 */
	private static void setSoundEnabled(boolean enabled) {
		if (enabled != isVolumeOn()) {
			musicEnabled = effectsEnabled = enabled;
			if(musicEnabled) {
				soundVolume=savedSoundVolume;
			}
			else {
				if(soundVolume!=0)
					savedSoundVolume=soundVolume;
				soundVolume=0;
			}
			refreshCurrentSound();
		}
	}

	private static boolean isMusicOn() {
		return isVolumeOn() && musicEnabled;
	}

	private static boolean isVolumeOn() {
		return soundVolume>0;
	}

	/**
	 * Loads at most one slot per call, so loading can be spread over several calls. It returns
	 * true once all 19 slots are done, and on every call after that.
	 */
	private static boolean loadNextSound() {
		if (loadItemIndex < 19) {
			try {
				if (isSoundNeeded(loadItemIndex) && soundPlayers[loadItemIndex]==null) {
					loaderStream.skipBytes(soundDataOffsets[loadItemIndex] - loadStreamPosition);

					int length;
					soundPlayers[loadItemIndex] = midletInstance.createMidiPlayer(loadItemIndex, loaderStream, length = loaderStream.readUnsignedShort());

					// loadStreamPosition tracks the stream position, so this assumes midletInstance.createMidiPlayer consumed exactly length
					// bytes after the 2-byte length. soundDataOffsets offsets must rise with loadItemIndex for skipBytes to
					// reach them.
					loadStreamPosition = soundDataOffsets[loadItemIndex] + 2 + length;
					++loadProgress[1];
				}

				// An exception skips this line and leaves loadItemIndex unchanged, so the same slot is tried
				// again on the next call.
				++loadItemIndex;
			} catch (Exception ex) {
			}
		}

		if (loadItemIndex == 19) {
			if (loaderStream != null) {
				try {
					loaderStream.close();
				} catch (Exception ex) {
				}
				loaderStream = null;
			}

			// Runs from the highest slot down because soundAliases only lets a higher slot alias a lower
			// one. Each alias copies its source's reference before that source may be cleared.
			for (int slot = 18; slot >= 0; --slot) {
				if (!isGroupInKey(getTableField(7,slot,0), loadKey)) {
					if (soundAliases[slot] == -1) soundPlayers[slot] = null;
				} 
				else if ((soundAliases[slot]) >= 0) soundPlayers[slot] = soundPlayers[soundAliases[slot]];
			}

			++loadProgress[1];

			return true;
		}

		return false;
	}

	/**
	 * Remembers the current id in soundToResume before releasing it; it only changes if currentSoundId was set.
	 */
	private static void suspendSound() {
		if (audioIndexRead || currentSoundId != -1) {
			int previous = currentSoundId;
			stopSound();
			if(previous!=-1)
				soundToResume = previous;
			soundSuspended = true;
		} 
		else soundSuspended = true;
	}

	private static void refreshCurrentSound() {
		if (currentSoundId == -1) return;

		// If the entry is no longer allowed, currentPlayer is released but currentSoundId is kept, unlike in stopSound(), so it
		// can resume. If it is allowed and it loops, it is restarted through playSound.
		if (isSoundAllowed(currentSoundId)) {
			if (isLoopingSound(currentSoundId)) {
				int index = currentSoundId;

				stopSound();
				playSound(index);
			}
		} 
		else if (currentPlayer != null) {
			stopPlayer(currentPlayer);
			midletInstance.detachPlayer(currentPlayer);
			currentPlayer = null;
		}
	}

	/**
	 * A slot whose soundAliases entry is -1 holds its own data. It is loaded if it, or any later slot aliasing it
	 * through soundAliases, passes the load-key group test.
	 */
	private static boolean isSoundNeeded(int id) {
		if (soundAliases[id] == -1) {
			if (isGroupInKey(getTableField(7,id,0), loadKey)) return true;

			for (int other = id + 1; other < 19; ++other) {
				if (((soundAliases[other]) == id && isGroupInKey(getTableField(7,other,0), loadKey))) return true;
			}
		}

		return false;
	}

	private static final boolean isSoundPlaying(int id) {
		if (currentSoundId != id || currentPlayer == null) return false;

		// Looping sounds count as active while currentPlayer exists, without asking isPlayerStarted.
		if (isLoopingSound(id)) return true;

		return (isPlayerStarted(currentPlayer));
	}

	private static final boolean isSoundAllowed(int id) {
		if (!isVolumeOn()) return false;

		// A soundVolume of 0 or less blocks everything. Otherwise music sounds follow musicEnabled and the rest
		// follow effectsEnabled.
		if (isMusicSound(id)) return musicEnabled;

		return effectsEnabled;
	}


	private static void readAudioIndex() {
		// Mark all sounds as missing
		for (int i=0; i < 19; i++) {
			soundAliases[i] = -2;
		}

		try {
			InputStream is;
			if ((is = midletInstance.getClass().getResourceAsStream("/audio")) == null) {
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
					boolean loops = dis.readBoolean();
					int flags = dis.readUnsignedByte();
					soundFlags[i] = (byte)(flags | (loops ? 2 : 0));

					// Check whether this is the alias of the key sound
					byte alias = dis.readByte();
					ofs += 3;

					// For a key sound this points at its 2-byte size field.
					soundDataOffsets[i] = ofs;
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
						soundPlayers[i] = soundPlayers[alias];
					}

					// Alias index, -1 for a key sound
					soundAliases[i] = alias;
				}
			}
			dis.close();

		} catch (Exception ex) {
		}
		// This flag is set even after a read error, but not when the resource is missing.
		audioIndexRead = true;
	}

	// AUDIO
	private static void applyVolume(Object pl) {
		Player player = (Player)pl;
		Control control = player.getControl("VolumeControl");
		if (control != null) {
			((VolumeControl)control).setLevel(soundVolume * 100 / 4);
		}
	}

	private static boolean isPlayerStarted(Object pl) {
		return (((Player)pl).getState() == Player.STARTED);
	}

	private static void stopPlayer(Object pl) {
		Player plr = (Player)pl;
		try {
			plr.stop();
		}
		catch (Exception ex) {
		}
	}

	private static void readStringOffsets()
	{
		try
		{
			DataInputStream stringsIn = new DataInputStream( midletInstance.getClass().getResourceAsStream( "/piup" + languageCode ) );

			// Skip flags
			stringsIn.readUnsignedByte();
			stringsIn.readUnsignedByte();
			stringsIn.readUnsignedByte();

			// Fill the offset array
			int count = stringsIn.readUnsignedShort();
			int ofs = 5;
			for ( int i = 0, index, size; i < count; i++ )
			{
				index = stringsIn.readUnsignedShort();
				ofs += 2; // index size

				// Offset 0 never occurs, since the first entry starts at 7, so 0 in stringOffsets means the
				// string is absent.
				stringOffsets[index] = ofs;

				size = stringsIn.readUnsignedShort();
				stringsIn.skipBytes( size );
				ofs += size + 2; // string size
			}

			stringsIn.close();
		}
		catch ( Exception ex )
		{
		}
	}

	public final void playerUpdate(Player player, String event, Object eventData) {
		if (PlayerListener.DEVICE_AVAILABLE.equals(event)) {
			refreshCurrentSound();
		} else if (PlayerListener.DEVICE_UNAVAILABLE.equals(event)) {
			// Wait two seconds before resuming
			try {
				int time = (int) Clock.now();
				// The wait is recomputed from Clock.now() each pass, so an interrupted sleep resumes
				// until time + 2000 is passed.
				for (int wait = time + 2000 - (int) Clock.now(); wait >= 0; wait = time + 2000 - (int) Clock.now())
					try {
						Thread.sleep(wait);
					} catch (Exception ex) {
					}
			} catch (Exception ex) {
			}
			refreshCurrentSound();
		}
	}

	private final Player attachPlayer(int soundId) {
		Player plr = null;
		try {
			plr = (Player)soundPlayers[soundId];
			plr.addPlayerListener(this);
			applyVolume(plr);
		}
		catch (Exception ex) {
		}
		return plr;
	}

	private Object createMidiPlayer(int soundId, DataInputStream dis, int size) {
		try
		{
			byte[] data = new byte[size];
			readBytes(dis, data, 0, size);
			Player plr = Manager.createPlayer(new ByteArrayInputStream(data), "audio/midi");
			boolean loop = isLoopingSound(soundId);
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

	private Object startPlayer(int soundId) {
		Player plr = null;
		if ((plr = attachPlayer(soundId)) != null) {
			try {
				applyVolume(plr);
				plr.start();
				applyVolume(plr);
			}
			catch (Exception ex) {
			}
		}
		return plr;
	}

	private void detachPlayer(Object pl) {
		Player p = (Player)pl;
		// Player methods throw IllegalStateException on a closed player.
		if (p.getState() != Player.CLOSED) {
			p.removePlayerListener(this);
		}
	}

	private static String getString(int id) {
		if (id < 0)
			return null;
		return loadedStrings[id];
	}

	private static String getItemLabel(int slot) {
		// Index 42 maps to getBuiltInText(3); index 0 maps to loadedStrings[5].
		if (slot >= 42) {
			return getBuiltInText(slot + 3 - 42);
		}
		return loadedStrings[slot + 5];
	}

	private static void toggleStringCheck() {
		// Calls alternate: one with a stored result clears it and calls requestRedraw(true), the next runs the
		// check again.
		if (stringCheckResult != null) {
			stringCheckResult = null;
			requestRedraw(true);
			return;
		}

		savedLoadKey = loadKey;
		// With every mask bit set, all strings with an offset are loaded before checking.
		loadKey = -1; // Enable all items for checking

		pruneStringsAndCountMissing();
		openStringStream();
		while (!loadNextString()) {
		}

		StringBuffer report = new StringBuffer();
		StringBuffer itemErrors = new StringBuffer();
		try {
			DataInputStream checkStream = new DataInputStream(midletInstance.getClass().getResourceAsStream("/$check"));
			int id = checkStream.readShort();
			while (id != -1) {
				int ruleCount = checkStream.readByte();
				itemErrors.setLength(0);
				for (int ruleIndex = 0; ruleIndex < ruleCount; ruleIndex++) {
					byte flags = checkStream.readByte();
					int boxCode = checkStream.readUnsignedByte();
					byte bodyStyle = checkStream.readByte();
					byte headStyle = bodyStyle;
					// A second rule byte follows only when flags is non-zero.
					if (flags != 0) {
						headStyle = checkStream.readByte();
					}

					String text = getString(id);
					if (text != null) {
						boolean isSet = (flags == 2);
						boolean wrapped = flags != 0;
						// Packed rect of the box: height in the low 16 bits, width in bits 16-31
						long boxRect;
						switch (boxCode) {
						  case 5:
							  boxRect = 16607646400577550L;
							  break;
						  case 22:
							  boxRect = 281479279935508L;
							  break;
						  case 69:
							  boxRect = 3096529693442061L;
							  break;
						  case 70:
							  boxRect = 6755708683943947L;
							  break;
						  case 80:
							  boxRect = 5066687025774613L;
							  break;
						  case 85:
							  boxRect = 5066708500611167L;
							  break;
						  case 87:
							  boxRect = 4222425304858686L;
							  break;
						  case 88:
							  boxRect = 5066678435840010L;
							  break;
						  case 89:
							  boxRect = 5066725680480277L;
							  break;
						  case 96:
							  boxRect = 5066768630153289L;
							  break;
						  case 98:
							  boxRect = 3096529693442058L;
							  break;
						  case 106:
							  boxRect = 3096345009848423L;
							  break;
						  case 126:
							  boxRect = 3096542578343948L;
							  break;
						  default:
							  boxRect = -1L;
							  break;
						}
						int maxHeight = (int)boxRect & 0xFFFF;
						// Only bits 0 to 31 of boxRect are used; a size of 0 disables its check,
						// and the default -1 gives 65535 for both.
						int maxWidth = (int)(boxRect >> 16) & 0xFFFF;
						int error = 0;
						if (wrapped) {
							if (!isSet) {
								if (splitTextIntoLines(maxWidth, maxHeight, text, headStyle, bodyStyle) > maxHeight)
									error = 5;
							} else {
								// Text with a "{h}" token is measured against the second rule,
								// otherwise against the first.
								int style = text.indexOf("{h}") >= 0 ? headStyle : bodyStyle;
								if (getLineHeight(style) > maxHeight && maxHeight > 0)
									error = 5;
							}
							if (error == 0)
								error = checkTextWrapping(text, maxWidth, headStyle, bodyStyle, isSet);
						} else if (fontStyleRecords[bodyStyle][0] == 1 && hasMissingGlyph(text, 0, text.length(), bodyStyle))
							error = 2;
						else if (getTextWidth(bodyStyle, text) > maxWidth && maxWidth > 0)
							error = 4;
						else if (getLineHeight(bodyStyle) > maxHeight && maxHeight > 0)
							error = 5;

						// Check if error exists
						if (error != 0) {
							// The result reads like "12=0:5,2:4; 30=1:2": the item id, then
							// rule index and error code pairs.
							if (itemErrors.length() != 0)
								itemErrors.append(",");
							itemErrors.append(ruleIndex);
							itemErrors.append(":");
							itemErrors.append(error);
						}
					}
				}
				// Any errors for this item - store it
				if (itemErrors.length() != 0) {
					if (report.length() != 0)
						report.append("; ");
					report.append(id);
					report.append("=");
					report.append(itemErrors);
				}
				id = checkStream.readShort();
			}

			checkStream.close();
			System.gc();
			try {
				Thread.sleep(50L);
			} catch (Exception e) {
			}
		} catch (Exception ex) {
		}

		// Restore the mask
		loadKey = savedLoadKey;
		pruneStringsAndCountMissing();
		openStringStream();
		while (!loadNextString()) {
		}
		stringCheckResult = report.toString();
	}

	private static String getListItem(String list, int index, char delimiter)
	{
		int length = list.length();
		int end;

		// Returns the comma-separated field by number, e.g. "a,b,c" with field 1 gives "b"; an
		// empty list or a field past the end gives null.
		for ( int start = 0 ; start <= length - 1 ; start = end + 1 )
		{
			end = list.indexOf(',', start);
			if ( end == -1 )
				end = length;
			if ( index == 0 )
				return list.substring( start, end );
			--index;
		}

		return null;
	}

	// Counts the strings still to be loaded and drops those excluded by the mask
	private static int pruneStringsAndCountMissing() {
		int count = 0;
		for (int id = 0; id < 252; id++) {
			if (isGroupInKey(getTableField(5, id, 0), loadKey)) {
				if (loadedStrings[id] == null && stringOffsets[id] != 0) {
					count++;
				}
			} else {
				loadedStrings[id] = null;
			}
		}
		return count;
	}

	private static void openStringStream() {
		if (loaderStream == null) {
			loaderStream = new DataInputStream(midletInstance.getClass().getResourceAsStream("/piup" + languageCode));
			loadStreamPosition = 0;
			loadItemIndex = -1;
			skipToNextString();
		}
	}

	// Loads the next missing string; returns true once all strings are read
	private static boolean loadNextString() {
		boolean loaded = false;
		while (loadItemIndex < 252 && !loaded) {
			try {
				// stringOffsets holds the offset of each size field and loadStreamPosition the current stream position, so
				// the stream only moves forward; ids are visited in rising order.
				loaderStream.skipBytes(stringOffsets[loadItemIndex] - loadStreamPosition);
				int size = loaderStream.readUnsignedShort();
				if (loadedStrings[loadItemIndex] == null) {
					loadedStrings[loadItemIndex] = loaderStream.readUTF();
					loadProgress[1]++;
					loaded = true;
				} else {
					loaderStream.skipBytes(size);
				}
				// This assumes readUTF consumed exactly size bytes, so the next skip lands on the
				// next entry's size field.
				loadStreamPosition = stringOffsets[loadItemIndex] + 2 + size;
				skipToNextString();
			} catch (Exception ex) {
				// An entry that cannot be read stays null, and the next one is tried.
				skipToNextString();
			}
		}
		// Closing and clearing loaderStream lets the next openStringStream() reopen the stream from the start.
		if (loadItemIndex == 252) {
			try {
				loaderStream.close();
			} catch (Exception ex) {
			}
			loaderStream = null;
			return true;
		}
		return false;
	}

	// Moves to the next string that is enabled and present
	private static void skipToNextString() {
		loadItemIndex++;
		while (loadItemIndex < 252 && (!isGroupInKey(getTableField(5, loadItemIndex, 0), loadKey) || stringOffsets[loadItemIndex] == 0)) {
			loadItemIndex++;
		}
	}

	private static final int checkTextWrapping(String text, int maxWidth, int headStyle, int bodyStyle, boolean isSet) {
		int length = text.length();
		int pos = 0;
		int style = -1;
		int lineCount = 0;
		int lineLength;
		// Parsing stops at the first zero-length line, so only the text before an unmatched part
		// is counted and checked.
		while (pos < length && (lineLength = countCharsFittingLine(style = pickLineStyle(style, text, pos, headStyle, bodyStyle), maxWidth, text, pos)) != 0) {
			lineCount++;
			if (fontStyleRecords[style][0] == 1 && hasMissingGlyph(text, pos, lineLength, style)) {
				return 2;
			}
			if ((pos += lineLength) >= length) {
				break;
			}
			// Each line must end at a separator
			char ch = text.charAt(pos - 1);
			if (ch != ' ' && ch != '-' && ch != '\u00ad' && ch != '\u200b' && ch != '|') {
				return 3;
			}
		}
		// A set allows up to 128 lines, any other item up to 20; going over gives error 6.
		if (isSet && lineCount > 128 || !isSet && lineCount > 20) {
			return 6;
		}
		return 0;
	}

	private static int abs(int value) {
		if (value < 0) {
			return -value;
		}
		return value;
	}

	static final int max(int first, int second) {
		if (first > second) {
			return first;
		}
		return second;
	}

	static final int min(int first, int second) {
		if (first < second) {
			return first;
		}
		return second;
	}

	private static int clamp(int value, int min, int max) {
		if (value < min) {
			return min;
		}
		if (value > max) {
			return max;
		}
		return value;
	}

	// Cosine, 512 steps per full turn
	private static int cos(int angle, int scale) {
		// Adding 128, a quarter turn, turns sine into cosine.
		return sin(angle + 128, scale);
	}

	// Sine, 512 steps per full turn
	private static int sin(int angle, int scale) {
		int idx = angle & 0x1ff;
		long value = 0L;
		// Bits 7 and 8 pick the quadrant: angle 128 gives sineTable[128], 256 gives -sineTable[0], -1 wraps to
		// 511 and gives -sineTable[1].
		switch (idx >> 7) {
			case 0:
				value = sineTable[idx];
				break;
			case 1:
				value = sineTable[256 - idx];
				break;
			case 2:
				value = -sineTable[idx - 256];
				break;
			case 3:
				value = -sineTable[512 - idx];
				break;
			default:
				break;
		}
		return (int) (value * scale >> 16);
	}

	private static int randomInt(int range) {
		// range must be non-zero or the modulo throws.
		return abs(Clock.randomInt()) % range;
	}

	// Replaces each "{id}" token in the buffer with the given text
	private static void replaceToken(StringBuffer buffer, int id, String text) {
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

	private static int countBits(int value) {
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
	private static int getHorizontalStep(int directions) {
		// Returns -1, 0 or 1; directions 2 gives 1, directions 8 gives -1, both give 0.
		return ((directions & 2) >> 1) - ((directions & 8) >> 3);
	}

	// Bit 2 minus bit 0
	private static int getVerticalStep(int directions) {
		return ((directions & 4) >> 2) - (directions & 1);
	}

	private static int readResource(String path) {
		int read = 0;
		try {
			DataInputStream dis = new DataInputStream(midletInstance.getClass().getResourceAsStream(path));
			// A single read fills at most fileBuffer.length bytes; 0 is returned when reading throws.
			read = dis.read(fileBuffer);
			dis.close();
		} catch (Exception ex) {
		}
		return read;
	}

	// Reads the chunk with the given index into the shared buffer
	private static int readChunk(String path, int index, boolean flag) {
		int size = 0;
		try {
			DataInputStream dis = new DataInputStream(midletInstance.getClass().getResourceAsStream(path));
			size = dis.readUnsignedShort();
			int chunk = 0;
			// Each chunk is prefixed by its unsigned short size and a size of 0 ends the list;
			// returns 0 when index is past the end.
			while (size > 0) {
				if (chunk == index) {
					dis.readFully(fileBuffer, 0, size);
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

	private static int readBytes(DataInputStream dis, byte[] data, int offset, int length) throws IOException {
		dis.readFully(data, offset, length);
		return length;
	}

	private static boolean isGroupInKey(int group, int key) {
		// A key of -1 accepts any group that gives a non-zero getTableField(8, group, 0).
		return (getTableField(8, group, 0) & key) != 0;
	}

	private static final boolean runLoadPlan(int key, int[] ids, boolean flag, boolean flag1) {
        long now = Clock.now();
        if(!loadPlanTablesRead) {
            // first call: read the database chunks this mode needs
            loadPlanStartTime = now;
            int count = key == 0?dbTableCount:dbgameTableCount;
            int base = key == 0?0:dbTableCount;
            String path = key == 0?"/db":"/dbgame";
            boolean isOpen = false;
            int offset = 4;
            for(int chunk = 0; chunk < count; chunk++) {
                int needed = 0;
                if(tableLoadGroups[base + chunk] == 0 || isGroupInKey(tableLoadGroups[base + chunk], key)) {
                    needed = 1;
                }
                if(tableData[base + chunk] == null && needed != 0) {
                    // The file is opened only when a chunk is missing. The offset, which starts at
                    // 4, is first moved over all chunks before this one.
                    if(!isOpen) {
                        readResource(path);
                        int skipped = 0;
                        isOpen = true;
                        for(; skipped < chunk; skipped++) {
                            offset += readUnsignedShort(fileBuffer, offset) + 2;
                        }
                    }
                    int len = readUnsignedShort(fileBuffer, offset);
                    byte[] chunkData = new byte[len];
                    System.arraycopy(fileBuffer, offset + 2, chunkData, 0, len);
                    tableData[base + chunk] = chunkData;
                } else if(needed == 0) {
                    tableData[base + chunk] = null;
                }
                // Once the file is open, the offset moves past every chunk, read or not, so each
                // chunk starts where the previous one ends. Before that, the skip loop above
                // catches up in one go.
                if(isOpen) {
                    offset += readUnsignedShort(fileBuffer, offset) + 2;
                }
            }
            int added = 0;
            int mask;
            if((mask = requestedLoaderSteps & 0xffffff) != 0) {
                pendingLoaderSteps |= mask;
                added += countBits(mask);
            }
            // Bit 24 is always added to pendingLoaderSteps, along with whatever low 24 bits are set in requestedLoaderSteps.
            int bit = 16777216;
            pendingLoaderSteps |= bit;
            int total = added + countBits(bit);
            // When there is nothing to load, this stage is already done and the counters are left
            // untouched.
            if((loadPlanStepsDone = total == 0) == false) {
                loadProgress[0] = total;
                loadProgress[1] = 0;
            }
            loadPlanTablesRead = true;
            return false;
        }
        if(!forceNewLoadPlan && key == loadKey) {
            // same mode: check whether the requested ids are the ones of the last call
            int[] previous = loadPlanSpriteIds;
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
                // have passed since the chunks were read. Clearing loadPlanTablesRead makes the next call start
                // over from the chunk reads.
                if(loadPlanStringsDone && loadPlanImagesDone && loadPlanAudioDone && loadPlanStepsDone) {
                    if(now - loadPlanStartTime < 1000L) {
                        return false;
                    }
                    loadPlanTablesRead = false;
                    return true;
                }
                int frameLimit = framePeriodMs;
                boolean step;
                // Stages run in this fixed order until all are done or the framePeriodMs budget is spent,
                // and one stage always runs. Images must finish first: that stage closes loaderStream and
                // sets it to null, which lets the audio stage open "/audio" on the same field and
                // reset loadItemIndex.
                do {
                    if(!loadPlanImagesDone) {
                        loadPlanImagesDone = loadNextImage();
                        step = true;
                    } else if(!loadPlanAudioDone) {
                        if(loaderStream == null) {
                            loaderStream = new DataInputStream(midletInstance.getClass().getResourceAsStream("/audio"));
                            loadStreamPosition = 0;
                            loadItemIndex = 0;
                        }
                        loadPlanAudioDone = loadNextSound();
                        step = true;
                    } else if(!loadPlanStringsDone) {
                        openStringStream();
                        loadPlanStringsDone = loadNextString();
                        step = true;
                    } else if(!loadPlanStepsDone) {
                        loadPlanStepsDone = midletInstance.runNextLoaderStep();
                        step = true;
                    } else {
                        step = false;
                    }
                } while(step && (Clock.now() - now < frameLimit));
                return false;
            }
        }
        forceNewLoadPlan = false;
        loadKey = key;
        // A copy of ids is kept, so the next call compares against this snapshot even if the
        // caller later changes its array.
        if(ids != null) {
            if(loadPlanSpriteIds == null || loadPlanSpriteIds.length != ids.length) {
                loadPlanSpriteIds = new int[ids.length];
            }
            System.arraycopy(ids, 0, loadPlanSpriteIds, 0, ids.length);
        } else {
            loadPlanSpriteIds = null;
        }
        // A finished previous plan resets the progress counters. Otherwise the new counts are
        // added to the ones still running.
        if(loadPlanStepsDone) {
            loadProgress[0] = 0;
            loadProgress[1] = 0;
        }
        int count = 0;
        for(int img = 0; img < imageCount; img++) {
            imageNeeded[img] = 0;
        }
        // mark every image used by a sprite that is needed in this mode
        for(int sprite = 0; sprite < 71; sprite++) {
            int used;
            if(spriteRecords[sprite] != null) {
                int group = getTableField(6, sprite, 0);
                if(!isGroupInKey(group, loadKey)) {
                    used = 0;
                    if(loadPlanSpriteIds != null) {
                        for(int idx = loadPlanSpriteIds.length - 1; idx >= 0; idx--) {
                            if(loadPlanSpriteIds[idx] == sprite) {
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
                int tileCount = getSpriteTileCount(sprite);
                for(int tile = 0; tile < tileCount; tile++) {
                    int img = getSpriteTileImageId(sprite, tile);
                    imageNeeded[img] = 1;
                }
            }
        }
        // Images no sprite needs are dropped. Only needed images that are not yet loaded are
        // counted, so loaded ones are kept and not read again.
        for(int img = 0; img < imageCount; img++) {
            if(imageNeeded[img] == 0) {
                spriteImages[img] = null;
            } else if(spriteImages[img] == null) {
                count++;
            }
        }
        loadItemIndex = 0;
        imageSheetUnread = true;
        loadPlanImagesDone = count == 0;
        // This starts at one, so loadPlanAudioDone is always false after this plan and the audio stage runs at
        // least once.
        int pending = 1;
        // A needed group takes its object from a later group whose soundAliases entry points to it. A group
        // that is not needed is released together with every later group pointing to it.
        for(int group = 0; group < 19; group++) {
            if(isSoundNeeded(group)) {
                for(int other = group + 1; other < 19; other++) {
                    if(soundAliases[other] == group && soundPlayers[other] != null) {
                        soundPlayers[group] = soundPlayers[other];
                        break;
                    }
                }
                if(soundPlayers[group] == null) {
                    pending++;
                }
            } else {
                soundPlayers[group] = null;
                for(int other = group + 1; other < 19; other++) {
                    if(soundAliases[other] == group) {
                        soundPlayers[other] = null;
                    }
                }
            }
        }
        loadPlanAudioDone = pending == 0;
        int remaining;
        loadPlanStringsDone = (remaining = pruneStringsAndCountMissing()) == 0;
        loadProgress[0] += count + pending + remaining;
        return false;
	}
	
	private static void drawSprite(Graphics graphics, int id, int posX, int posY) {
        drawSprite(graphics, id, posX, posY, 0);
    }

    private static void drawSprite(Graphics graphics, int id, int posX, int posY, int time) {
        byte[] data = spriteRecords[id];
        int drawX = posX + readShort(data, 4);
        int drawY = posY + readShort(data, 6);
        int tileW = getSpriteCellWidth(id);
        int tileH = getSpriteCellHeight(id);
        byte spriteAnchor = data[2];
        int partCount = getSpritePartCount(id);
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
            int partOffset = 14 + time / delay % partCount * 7;
            transform = data[partOffset + 2];
            drawX = drawX + readShort(data, partOffset + 3);
            drawY = drawY + readShort(data, partOffset + 5);
            tile = readShort(data, partOffset + 0);
        }
        int useTile = 1;
        Image image = null;
        // Here the record holds at most one tile id. The single image is then drawn as a sheet of
        // tileW by tileH cells, unless the tile size is zero or the whole image fits one cell in
        // either orientation.
        if(data.length <= 14 + partCount * 7 + 2 + 3) {
            image = getSpriteTileImage(id, 0);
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
            if((spriteAnchor & Graphics.RIGHT) > 0)
                drawX -= tileW;
            else if((spriteAnchor & Graphics.HCENTER) > 0)
                drawX -= tileW >> 1;
            if((spriteAnchor & Graphics.BOTTOM) > 0)
                drawY -= tileH;
            else if((spriteAnchor & Graphics.VCENTER) > 0)
                drawY -= tileH >> 1;
            int sheetWidth = max(tileW, image.getWidth());
            int height = image.getHeight();
            // Example: 16-pixel cells and a width of 64 from max() give 4 columns, so tile 6 is cut
            // from x = 32 in row 1. The y position wraps at the sheet height.
            int columns = sheetWidth / tileW;
            drawImageRegion(graphics, image, tile % columns * tileW, tile / columns * tileH % height, tileW, tileH, transform, drawX, drawY, Graphics.TOP | Graphics.LEFT);
        } else {
            Image image1 = getSpriteTileImage(id, tile);
            if(transform == 0)
                graphics.drawImage(image1, drawX, drawY, spriteAnchor);
            else {
                drawImageRegion(graphics, image1, 0, 0, image1.getWidth(), image1.getHeight(), transform, drawX, drawY, spriteAnchor);
            }
        }
    }
	
	private static int getSpritePartCount(int id) {
		return readUnsignedShort(spriteRecords[id], 12);
	}
	
	private static int getSpriteCellWidth(int id) {
		return readUnsignedShort(spriteRecords[id], 8);
	}

	private static int getSpriteCellHeight(int id) {
		return readUnsignedShort(spriteRecords[id], 10);
	}
	
	private static Image getSpriteTileImage(int id, int tile) {
		int idx = getSpriteTileImageId(id, tile);
		return spriteImages[idx];
	}

	private static void loadOutfits() {
		try {
            DataInputStream in = new DataInputStream(midletInstance.getClass().getResourceAsStream("/outfits"));
            in.skipBytes(3);
            imageHeaders = new byte[imageCount = in.readUnsignedShort()][];
            imageNeeded = new byte[imageCount];
            spriteImages = new Image[imageCount];
            // Bytes 2-4 of each header come from the file. Bytes 0-1 are filled below from the
            // sprite that uses the image.
            for(int img = 0; img < imageCount; img++) {
                byte[] header = new byte[5];
                readBytes(in, header, 2, 3);
                imageHeaders[img] = header;
            }
            int spriteCount = in.readUnsignedShort();
            in.readByte();
            for(int sprite = 0; sprite < spriteCount; sprite++) {
                byte[] head = new byte[12];
                readBytes(in, head, 0, 12);
                int partCount = in.readUnsignedShort();
                byte[] parts = new byte[partCount * 7];
                readBytes(in, parts, 0, partCount * 7);
                int tileCount;
                byte[] tiles = new byte[(tileCount = in.readUnsignedShort()) << 1];
                readBytes(in, tiles, 0, tileCount << 1);
                // layout: 12 byte head, part count, parts, tile count, tile image ids
                byte[] record = new byte[14 + partCount * 7 + 2 + (tileCount << 1)];
                spriteRecords[sprite] = record;
                System.arraycopy(head, 0, record, 0, 12);
                record[12] = (byte) (partCount >> 8);
                record[13] = (byte) partCount;
                System.arraycopy(parts, 0, record, 14, partCount * 7);
                record[14 + partCount * 7] = (byte) (tileCount >> 8);
                record[14 + partCount * 7 + 1] = (byte) tileCount;
                System.arraycopy(tiles, 0, record, 14 + partCount * 7 + 2, tileCount << 1);
                int tileTotal = getSpriteTileCount(sprite);
                // Every image a sprite uses takes that sprite's first two head bytes as its
                // palette index. A later sprite sharing the image overwrites them.
                for(int tile = 0; tile < tileTotal; tile++) {
                    int img = getSpriteTileImageId(sprite, tile);
                    imageHeaders[img][0] = head[0];
                    imageHeaders[img][1] = head[1];
                }
            }
            int paletteCount;
            imagePalettes = new byte[paletteCount = in.readUnsignedShort()][];
            for(int pal = 0; pal < paletteCount; pal++) {
                int len;
                byte[] palette = new byte[len = in.readUnsignedShort() * 3];
                readBytes(in, palette, 0, len);
                imagePalettes[pal] = palette;
            }
            in.close();
            return;
        } catch(Exception e1) {
		    return;
        }
	}
	
	private static boolean loadNextImage() {
        boolean isDone;
        // This reads until one image is built or every index has been passed. The stream is closed
        // only after the last index.
        for(isDone = false; loadItemIndex < imageCount && !isDone; isDone = tryLoadCurrentImage())
            ;
        if(loadItemIndex == imageCount) {
            try {
				loaderStream.close();
			}catch(Exception e1) {}
			loaderStream = null;
			return true;
        }
		return false;
	}
	
	private static boolean tryLoadCurrentImage() {
		boolean found = false;
        try {
            if(loaderStream == null) {
                loaderStream = new DataInputStream(midletInstance.getClass().getResourceAsStream("/images"));
                loaderStream.skipBytes(5);
                imageSheetBuffered = false;
            }
			int sheet = getImageSheet(loadItemIndex);
			if(loadItemIndex != 0 && sheet != getImageSheet(loadItemIndex - 1))
			{
				// a new pixel sheet starts; skip the previous one if it was never read
				imageSheetBuffered = false;
				// If imageSheetUnread is still true, no image of the previous sheet read its pixel block, so
				// its width, height and width * height bytes are skipped to reach this sheet.
				if(imageSheetUnread)
				{
					imageSheetWidth = loaderStream.readUnsignedShort();
					imageSheetHeight = loaderStream.readUnsignedShort();
					int size = imageSheetWidth * imageSheetHeight;
					loaderStream.skipBytes(size);
				}
				imageSheetUnread = true;
			}
            boolean shared = isSheetInBuffer(sheet, loadItemIndex);
            // Only images marked as needed and not yet loaded are built. Any other index advances
            // without reading, and a later sheet change skips the unread pixels.
            if(imageNeeded[loadItemIndex] == 1 && spriteImages[loadItemIndex] == null) {
                imageSheetUnread = false;
                byte[] header;
                // Header bytes 0-1 hold the palette index, byte 2 the flags, and bytes 3-4 the
                // sheet id.
                int paletteIndex = ((header = imageHeaders[loadItemIndex])[0] & 0xff) << 8 | header[1] & 0xff;
                int flags = header[2] & 0xff;
                // Pixels take one byte each and are read into fileBuffer, which must hold at least imageSheetWidth * imageSheetHeight
                // bytes. imageSheetBuffered marks that buffer as holding this sheet.
                if(!shared) {
                    imageSheetWidth = loaderStream.readUnsignedShort();
                    imageSheetHeight = loaderStream.readUnsignedShort();
                    imageSheetBuffered = true;
                    imageSheetPixels = fileBuffer;
                    readBytes(loaderStream, imageSheetPixels, 0, imageSheetWidth * imageSheetHeight);
                }
                byte[] palette = imagePalettes[paletteIndex];
                byte[] pixels = imageSheetPixels;
                int width = imageSheetWidth;
                int height = imageSheetHeight;
                boolean rotated = decodeIndexedPixels(imageArgbBuffer, pixels, width, height, palette, null, flags);
                // When decodeIndexedPixels reports a rotation, width and height are swapped for the RGB image.
                Image image = Image.createRGBImage(imageArgbBuffer, rotated ? height : width, rotated ? width : height, true);
                loadProgress[1]++;
                spriteImages[loadItemIndex] = image;
                found = true;
            }
        }
        catch(Exception e1) {}
        // loadItemIndex advances even when reading fails, so a failing image is skipped rather than retried.
        loadItemIndex++;
        return found;
	}

    // true if an earlier image of the same sheet is loaded, so its pixels are still in the buffer
    private static boolean isSheetInBuffer(int sheet, int index) {
        if(imageSheetBuffered && index > 0 && sheet == getImageSheet(index - 1))
          if(spriteImages[index - 1] != null)
              return true;
          else
              return isSheetInBuffer(sheet, index - 1);
        return false;
    }
	
	private static int getImageSheet(int img) {
		byte[] header;
		return ((header = imageHeaders[img])[3] & 0xff) << 8 | header[4] & 0xff;
	}
	
	private static int getSpriteTileCount(int id) {
		byte[] record = spriteRecords[id];
		int offset = 14 + getSpritePartCount(id) * 7;
		return (record[offset] & 0xff) << 8 | record[offset + 1] & 0xff;
	}
	
	private static int getSpriteTileImageId(int id, int tile) {
		byte[] record = spriteRecords[id];
		int offset = 14 + getSpritePartCount(id) * 7;
		// The tile index wraps modulo the sprite's tile count. Ids follow the count as two-byte
		// big-endian values.
		int pos = offset + 2 + (tile % ((record[offset] & 0xff) << 8 | record[offset + 1] & 0xff) << 1);
		return (record[pos] & 0xff) << 8 | record[pos + 1] & 0xff;
	}
	
	private static void setSystemFontStyle(int style, int color) {
		byte[] info;
		(info = new byte[7])[0] = 0;
		info[1] = 0;
        info[2] = (byte)(color >> 16);
		info[3] = (byte)(color >> 8);
		info[4] = (byte)color;
		info[5] = 0;
		info[6] = 0;
		fontStyleRecords[style] = info;
		systemFonts[style] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	}

	private static int drawText(int fontId, String text, int x, int y, int anchor) {
        return drawText(fontId, currentGraphics, text, 0, text.length(), x, y, anchor);
    }

    private static int drawText(int fontId, Graphics graphics, Object text, int start, int length, int x, int y, int anchor) {
        byte fontType;
        if((fontType = fontStyleRecords[fontId][0]) == 0) {
            // system font
            int anchor1 = anchor;
            int y1 = y;
            int x1 = x;
            int count = length;
            int from = start;
            if(count == 0)
                return 0;
            byte[] info = fontStyleRecords[fontId];
            setColour(graphics, (info[2] & 0xff) << 16 | (info[3] & 0xff) << 8 | info[4] & 0xff);
            Font font = systemFonts[fontId];
            graphics.setFont(font);
            // The MIDP text calls do not accept VCENTER, so it is turned into TOP and y is moved
            // up by half of getLineHeight(fontId).
            if((anchor1 & Graphics.VCENTER) != 0) {
                anchor1 = (anchor1 ^ Graphics.VCENTER) | Graphics.TOP;
                y1 -= getLineHeight(fontId) / 2;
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
        if(fontType == 1) {
            // bitmap font
            int x1 = x;
            if(length == 0)
                return 0;
            byte[] info = fontStyleRecords[fontId];
            boolean isString = text instanceof String;
            int drawY = y + info[3];
            int glyphSprite = getGlyphSpriteId(info);
            int overlaySprite = getOverlaySpriteId(info);
            int hasOverlay = info[9] != 0?1:0;
            int lineHeight = getBitmapLineHeight(fontId);
            int glyphWidth = getSpriteCellWidth(glyphSprite);
            byte overlayOffset = info[6];
            // Bitmap fonts apply anchors by hand. BASELINE (0x40) moves up by lineHeight minus
            // info[4].
            if((anchor & Graphics.RIGHT) > 0)
                x1 -= measureBitmapText(fontId, text, start, length);
            else if((anchor & Graphics.HCENTER) > 0)
                x1 -= measureBitmapText(fontId, text, start, length) >> 1;
            if((anchor & Graphics.BOTTOM) > 0)
                drawY -= lineHeight;
            else if((anchor & Graphics.VCENTER) > 0)
                drawY -= lineHeight >> 1;
            else if((anchor & Graphics.BASELINE) > 0)
                drawY -= lineHeight - info[4];
            int startX = x1;
            int kern = 0;
            for(int pos = start; pos < start + length; pos++) {
                // The value from getBitmapExtraAdvance for the previous char shifts this one. After the last char it
                // is added only when that char's glyph is -1.
                int charX = x1 + kern;
                char ch = isString?((String) text).charAt(pos):((char[]) text)[pos];
                int glyph = getGlyphIndex(fontId, ch);
                kern = getBitmapExtraAdvance(fontId, ch);
                if(glyph == -2) {
                    // missing glyph: draw a red box
                    setColour(graphics, 0xff0000);
                    fillRect(graphics, charX, drawY, glyphWidth, lineHeight);
                } else if(glyph != -1) {
                    drawSprite(graphics, glyphSprite, charX, drawY, glyph);
                    if(hasOverlay != 0) {
                        byte table = fontStyleRecords[fontId][13];
                        short[] ranges;
                        int range;
                        byte overlayGlyph;
                        // Each range is three shorts: the start char at +0 and the offset into fontOverlayData
                        // at +2. A negative range index means there is no overlay glyph.
                        if((overlayGlyph = (range = findCharRange((ranges = fontOverlayRanges[table]), ch)) >= 0?fontOverlayData[table][ranges[range * 3 + 2] + ch - ranges[range * 3]]:(byte) -1) != -1)
                            drawSprite(graphics, overlaySprite, charX, drawY + overlayOffset, overlayGlyph);
                    }
                }
                x1 = charX + getBitmapCharAdvance(fontId, ch);
                // info[14] is subtracted between chars only, never after the last one.
                if(pos < (start + length - 1))
                    x1 -= fontStyleRecords[fontId][14];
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
    private static int getCharWidth(int fontIndex, char ch) {
        byte fontType = fontStyleRecords[fontIndex][0];
        if (fontType == 0) {
            return systemFonts[fontIndex].charWidth(ch);
        } else if (fontType == 1) {
            return getBitmapCharAdvance(fontIndex, ch);
        }
        return 0;
    }

    private static int getTextWidth(int fontIndex, Object text) {
        if (text instanceof String) {
            return getTextWidth(fontIndex, text, 0, ((String) text).length());
        }
        return getTextWidth(fontIndex, text, 0, ((char[]) text).length);
    }

    /**
     * Width of a slice. For system fonts, leading {...} markup is skipped, one trailing space is
     * not counted, and letter spacing goes between characters only.
     */
    private static int getTextWidth(int fontIndex, Object obj, int charOffset, int length) {
        byte fontType = fontStyleRecords[fontIndex][0];
        if (fontType == 0) {
            if (length == 0) {
                return 0;
            }

            boolean isString = obj instanceof String;
            int end = charOffset + length;
            char ch = isString ? ((String) obj).charAt(charOffset) : ((char[]) obj)[charOffset];
            boolean inMarkup = ch == '{';

            // skip leading {...} markup
            while (charOffset < end && inMarkup) {
                charOffset++;
                ch = isString ? ((String) obj).charAt(charOffset) : ((char[]) obj)[charOffset];
                inMarkup = ch != '}';
                if (!inMarkup && ++charOffset < end) {
                    ch = isString ? ((String) obj).charAt(charOffset) : ((char[]) obj)[charOffset];
                    inMarkup = ch == '{';
                }
            }

            // A single trailing space is dropped so wrapped lines are not measured wider by the
            // space at the break.
            int remaining = end - charOffset;
            ch = isString ? ((String) obj).charAt(charOffset + remaining - 1) : ((char[]) obj)[charOffset + remaining - 1];
            if (ch == ' ') {
                remaining--;
            }

            byte gap = fontStyleRecords[fontIndex][5];
            int width;
            if (isString) {
                width = systemFonts[fontIndex].substringWidth((String) obj, charOffset, remaining);
            } else {
                width = systemFonts[fontIndex].charsWidth((char[]) obj, charOffset, remaining);
            }
            // Spacing is added once per gap, e.g. 5 characters with byte 5 = 2 add 2 * 4 = 8.
            return width + gap * (remaining - 1);
        } else if (fontType == 1) {
            return measureBitmapText(fontIndex, obj, charOffset, length);
        }
        return 0;
    }

    static final int getLineHeight(int fontIndex) {
        byte fontType = fontStyleRecords[fontIndex][0];
        if (fontType == 0) {
            return systemFonts[fontIndex].getHeight();
        } else if (fontType == 1) {
            return getBitmapLineHeight(fontIndex);
        }
        return 0;
    }

    /**
     * True as soon as one drawable character has glyph -2 (missing). Markup braces, '|', soft hyphen and
     * zero-width space are never looked up.
     */
    private static boolean hasMissingGlyph(String str, int start, int length, int fontIndex) {
        for (int index = start; index < start + length; index++) {
            char ch = str.charAt(index);
            if (ch == '{' || ch == '}' || ch == '|' || ch == '\u00ad' || ch == '\u200b') continue;

            int glyph = getGlyphIndex(fontIndex, ch);
            if (glyph == -2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads one ranged table: short total, then if total > 0 a byte range count and, per range,
     * short start, short end and end-start+1 data bytes. Returns the offset after the record.
     */
    private static final int readRangeTable(int index, byte[][] dataTables, short[][] rangeTables, int offset) {
        short total = readShort(fileBuffer, offset);
        offset += 2;

        // With total <= 0 no range count is read and both slots stay null.
        if (total > 0) {
            // 8 ranges of (start, end, data offset) fill slots 0-23; a 9th range would be
            // overwritten by slots 24-26 and a 10th would overflow.
            short[] ranges = new short[27];
            rangeTables[index] = ranges;
            dataTables[index] = new byte[total];
            int dataOffset = 0;
            byte rangeCount = fileBuffer[offset++];

            for (int j = 0; j < rangeCount; j++) {
                short rangeStart = readShort(fileBuffer, offset);
                offset += 2;
                short rangeEnd = readShort(fileBuffer, offset);
                offset += 2;
                // Range 'A'..'Z' gives count 26 and entry (65, 90, 0), so 'C' is found at data
                // index 0 + 67 - 65 = 2. The counts must sum to total or the copy overruns.
                int count = rangeEnd - rangeStart + 1;
                System.arraycopy(fileBuffer, offset, dataTables[index], dataOffset, count);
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
    private static void loadFontFile() {
        readResource("/fnt");
        int offset = 4;

        byte tableCount = fileBuffer[3];
        fontGlyphRanges = new short[tableCount][];
        fontGlyphData = new byte[tableCount][];
        fontOverlayRanges = new short[tableCount][];
        fontOverlayData = new byte[tableCount][];

        for (int table = 0; table < tableCount; table++) {
            offset += 2;
            offset = readRangeTable(table, fontGlyphData, fontGlyphRanges, offset);
            offset = readRangeTable(table, fontOverlayData, fontOverlayRanges, offset);

            // Every language's override list is present in the file; only language languageIndex is applied,
            // the rest are stepped over.
            int languages = languageCount;
            for (int lang = 0; lang < languages; lang++) {
                byte overrideCount = fileBuffer[offset++];
                for (int k = 0; k < overrideCount; k++) {
                    if (lang == languageIndex) {
                        char ch = (char) (fileBuffer[offset] << 8 | fileBuffer[offset + 1] & 0xff);
                        offset += 2;
                        byte glyph = fileBuffer[offset++];
                        byte overlayGlyph = fileBuffer[offset++];

                        int index = findCharRange(fontGlyphRanges[table], ch);
                        // An override character must lie inside an existing range, otherwise the
                        // lookup returns -1 and the index is invalid.
                        fontGlyphData[table][fontGlyphRanges[table][index * 3 + 2] + ch - fontGlyphRanges[table][index * 3]] = glyph;

                        index = findCharRange(fontOverlayRanges[table], ch);
                        fontOverlayData[table][fontOverlayRanges[table][index * 3 + 2] + ch - fontOverlayRanges[table][index * 3]] = overlayGlyph;
                    } else {
                        // each override entry is 4 bytes
                        offset += 4;
                    }
                }
            }
        }

        byte styleCount = fileBuffer[offset++];
        fontAdvanceRanges = new short[styleCount][];
        fontAdvanceData = new byte[styleCount][];

        for (int k = 0; k < styleCount; k++) {
            offset += 2;
            short size = readShort(fileBuffer, offset);
            offset += 2;

            // fontStyleRecords is not reallocated here, so it must already have at least styleCount slots.
            fontStyleRecords[k] = new byte[size];
            System.arraycopy(fileBuffer, offset, fontStyleRecords[k], 0, size);
            offset += size;

            // Only table fonts with byte 12 == 1 carry their own width table, stored in fontAdvanceData/fontAdvanceRanges.
            if ((fontStyleRecords[k][0] == 1) && (fontStyleRecords[k][12] == 1)) {
                offset = readRangeTable(k, fontAdvanceData, fontAdvanceRanges, offset);
            }
        }

        // Create the system fonts
        for (int k = 0; k < 6; k++) {
            // Styles 0-5 must all have records, since this loop is fixed at 6.
            if (fontStyleRecords[k][0] == 0) {
                byte type = fontStyleRecords[k][1];
                // The masks line up with the MIDP face, style and size constants, so each field
                // passes straight through.
                systemFonts[k] = Font.getFont(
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
    private static final int getOverlaySpriteId(byte[] info) {
        return 0xff & info[10] | 0xff00 & info[11] << 8;
    }

    private static final int getGlyphSpriteId(byte[] info) {
        return 0xff & info[7] | 0xff00 & info[8] << 8;
    }

    /**
     * Linear search over the ranges; -1 when the character is in none.
     */
    private static int findCharRange(short[] ranges, char ch) {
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
    private static final int getGlyphIndex(int fontIndex, char ch) {
        byte table = fontStyleRecords[fontIndex][13];
        short[] ranges = fontGlyphRanges[table];

        int rowIndex = findCharRange(ranges, ch);
        if (rowIndex >= 0) {
            return fontGlyphData[table][ranges[rowIndex * 3 + 2] + ch - ranges[rowIndex * 3]];
        }
        return -1;
    }

    /**
     * Advance in a table font: 0 outside the overall bounds. Characters in gaps between ranges
     * still pass the bounds test and get the default advance.
     */
    private static final int getBitmapCharAdvance(int fontIndex, char ch) {
        byte[] info = fontStyleRecords[fontIndex];
        short[] glyphRanges = fontGlyphRanges[info[13]];
        short[] advanceRanges = fontAdvanceRanges[fontIndex];
        if (ch >= glyphRanges[25] && ch <= glyphRanges[26]) {
            int advanceRange;
            if (info[12] != 0 && (advanceRange = findCharRange(advanceRanges, ch)) >= 0) {
                return fontAdvanceData[fontIndex][advanceRanges[advanceRange * 3 + 2] + ch - advanceRanges[advanceRange * 3]] - info[1] + getSpriteCellWidth(getGlyphSpriteId(info));
            }
            return getSpriteCellWidth(getGlyphSpriteId(info));
        }
        return 0;
    }

    /**
     * Extra advance: inside the bounds it is byte 1 minus the default; outside, byte 2, or the
     * default when byte 2 is negative.
     */
    private static final int getBitmapExtraAdvance(int fontIndex, char ch) {
        byte[] info = fontStyleRecords[fontIndex];
        short[] glyphRanges = fontGlyphRanges[info[13]];

        if (ch >= glyphRanges[25] && ch <= glyphRanges[26]) {
            return info[1] - getSpriteCellWidth(getGlyphSpriteId(info));
        }

        if (info[2] < 0) {
            return getSpriteCellWidth(getGlyphSpriteId(info));
        }
        return info[2];
    }

    /**
     * Walks from the last character backwards so the last visible character is known before
     * spacing is applied.
     */
    private static final int measureBitmapText(int fontIndex, Object text, int start, int length) {
        if (length == 0) return 0;

        int total = 0;
        String str = null;
        char[] arr = null;
        if (text instanceof String) {
            str = (String) text;
        } else {
            arr = (char[]) text;
        }

        byte spacing = fontStyleRecords[fontIndex][14];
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
                total += getBitmapCharAdvance(fontIndex, ch);
                if (cursor <= lastVisible) {
                    total = total + getBitmapExtraAdvance(fontIndex, ch) - spacing;
                }
            }
        }

        // Spacing was taken off once per character and is added back once, e.g. 3 characters with
        // spacing 1 lose 2.
        return total + spacing;
    }

    private static final int getBitmapLineHeight(int index) {
        byte[] info = fontStyleRecords[index];
        // Line height of a table font: base height plus bytes 3 and 4.
        return getSpriteCellHeight(getGlyphSpriteId(info)) + info[3] + info[4];
    }

    /**
     * Steps glyphTestStyle through styles 0-5, collecting into glyphTestText every character whose glyph is neither -1 (none) nor
     * -2 (missing). After style 5 it resets glyphTestStyle to -1 and clears glyphTestText.
     */
    private static void showNextFontPreview() {
        glyphTestStyle++;
        glyphTestScroll = 0;
        if (glyphTestStyle >= 6) {
            glyphTestStyle = -1;
            glyphTestText = null;
            requestRedraw(true);
            return;
        }

        if (fontStyleRecords[glyphTestStyle][0] == 1 && getSpriteTileImage(getGlyphSpriteId(fontStyleRecords[glyphTestStyle]), 0) != null && getSpriteTileImage(getOverlaySpriteId(fontStyleRecords[glyphTestStyle]), 0) != null) {
            short[] glyphRanges = fontGlyphRanges[fontStyleRecords[glyphTestStyle][13]];
            StringBuffer sb = new StringBuffer();

            for (int k = 0; k < glyphRanges[24]; k++) {
                for (int j = glyphRanges[k * 3]; j <= glyphRanges[k * 3 + 1]; j++) {
                    int glyph = getGlyphIndex(glyphTestStyle, (char) j);
                    if (glyph != -1 && glyph != -2) {
                        sb.append((char) j);
                    }
                }
            }

            glyphTestText = sb.toString();
            return;
        }

        // Unusable styles are skipped by recursion; each call advances glyphTestStyle, so depth is at most 6.
        showNextFontPreview();
    }

    /**
     * Checks run in this order and the first true one wins, so only one direction value is
     * returned.
     */
    static final int getHeldDirection() {
        if (isUpHeld(false)) {
            return 1;
        }
        if (isDownHeld(false)) {
            return 4;
        }
        if (isLeftKeyHeld(false)) {
            return 8;
        }
        if (isRightKeyHeld(false)) {
            return 2;
        }
        return 0;
    }

    private static boolean isKeyDown(int key) {
        if (key < -255 || key > 255) {
            return false;
        }
        // Keys -255..255 map to 512 bits: -6 & 0x1ff = 506, byte 63, bit 2.
        if ((heldKeyBits[(key & 0x1ff) >> 3] & (1 << (key & 7))) != 0) {
            return true;
        }
        return false;
    }

    private static boolean isActionHeld(int bit) {
        return (heldActionBits & (1L << bit)) > 0L;
    }

    /**
     * 64 bytes cover all 512 key bits.
     */
    private static void clearKeyDownBits() {
        int k = 64;
        while (--k >= 0) {
            heldKeyBits[k] = 0;
        }
    }

    static final int getLastKeyPressTime(int key, int unused) {
        int now = appClock.time();
        int pressTime = lastKeyPressTime;
        int releaseTime = lastKeyReleaseTime;

        // a fresh press is reported negated so it is not taken as a held key
        if (key == pressTime && (pressTime < releaseTime || (now - pressTime) < 800)) {
            return -pressTime;
        }
        return pressTime;
    }

    /**
     * Key press: records the key bits, gives modal and soft-key handlers first refusal, tracks
     * typed codes, then navigation and actions.
     */
    static final void handleKeyPress(int key) {
        synchronized (appLock) {
            if (key == 0) {
                return;
            }

            lastKeyPressTime = appClock.time();

            if (key >= -255 && key <= 255) {
                int index = (key & 0x1ff) >> 3;
                int bit = key & 0x7;
                keysPressedThisFrame[index] |= 1 << bit;
                heldKeyBits[index] |= 1 << bit;
                keysReleasedThisFrame[index] &= ~(1 << bit);
            }

            boolean consumed;

            // While isSuspended() holds, every key is consumed.
            if (isSuspended()) {
                if (key == -6) {
                    resumeAfterDelay();
                }
                consumed = true;
            } else if (key == -6) {
                if (fireItemOfType(0)) {
                    consumed = true;
                } else {
                    consumed = fireItemOfType(5);
                }
            } else if (key == -7) {
                if (fireItemOfType(1)) {
                    consumed = true;
                } else {
                    consumed = fireItemOfType(3);
                }
            } else if (key == 0) {
                consumed = fireItemOfType(3);
            } else {
                consumed = false;
            }

            if (consumed) {
                return;
            }

            int action = mapKeyToGameAction(key);
            if (action == 8) {
                action = 0;
            }

            if (isFireKey(key)) {
                action = 8;
            }

            // pressedActionBits marks pressed since last cleared, heldActionBits held, releasedActionBits released; a press clears the
            // released bit.
            if (action != 0) {
                pressedActionBits |= 1L << action;
                heldActionBits |= 1L << action;
                releasedActionBits &= ~(1L << action);
            }

            // '*' starts a code, digits append to it, '#' submits it
            if (key == Canvas.KEY_STAR) {
                typedCodeDigits = 0;
            } else if (key == Canvas.KEY_POUND) {
                // '#' straight after '*' cancels the entry.
                if (typedCodeDigits == 0) {
                    typedCodeDigits = -1;
                } else {
                    int code = typedCodeDigits;

                    // Codes act only while cheatsEnabled is set; cheatUsed records that one was recognised.
                    if (cheatsEnabled) {
                        hudCounterHidden = false;
                        boolean handled = true;
                        int screen = currentState;

                        switch (code) {
                            case 8754:
                                for (int k = 0; k < 12; k++) {
                                    bestCollectedByLevel[k] = (byte) getTableField(10, k, 0);
                                }
                                break;

                            case 8756:
                                addCollected(getTableField(10, currentLevel, 0) - collectedCount);
                                break;

                            case 9091:
                            case 25496:
                                lockLevelsFrom(0, careerCurrentLevel);
                                careerCurrentLevel = (code == 9091) ? 11 : min(careerCurrentLevel + 1, 11);
                                setUnlockedLevel(0, careerCurrentLevel);
                                inFlightStage = true;
                                currentLevel = careerCurrentLevel;
                                break;

                            case 9831:
                                if (screen == 40) {
                                    completeLevel();
                                    inFlightStage = false;
                                    hudCounterHidden = true;
                                    queuedEvent = 56;
                                }
                                break;

                            case 18035:
                                break;

                            case 25463:
                                unlockMode(1);
                                for (int k = 0; k < 12; k++) {
                                    setUnlockedLevel(1, k);
                                }
                                requestRedraw(true);
                                refreshItems();
                                break;

                            case 25656:
                                if (inFlightStage) {
                                    flightFuel = 1600;
                                }
                                break;

                            case 26228:
                                startMessageSequence();
                                queueMessage(70, 0);
                                break;

                            case 26422:
                                switch (currentState) {
                                    case 23:
                                        unlockMode(gameMode);
                                        refreshItems();
                                        requestRedraw(true);
                                        break;
                                    case 36:
                                        setUnlockedLevel(gameMode, currentLevel);
                                        refreshItems();
                                        requestRedraw(true);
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
                                        completeLevel();
                                    }
                                    queuedEvent = 56;
                                }
                                break;

                            case 36995:
                                for (int k = 0; k < 10; k++) {
                                    addLevelTime(6000, timeCounterText);
                                }
                                break;

                            default:
                                handled = false;
                                break;
                        }

                        cheatUsed |= handled;
                    }

                    // These checks run whether or not cheatsEnabled is set.
                    if (typedCodeDigits == 2168) {
                        if (debugTestBlock == null) {
                            debugTestBlock = new byte[2048];
                        } else {
                            debugTestBlock = null;
                        }
                        testScreenStartTime = appClock.time();
                        requestRedraw(true);
                    } else if (typedCodeDigits == 1927 && languageCode != null) {
                        toggleStringCheck();
                    } else if (typedCodeDigits == 872) {
                        showNextFontPreview();
                    } else if (typedCodeDigits == 13954) {
                        glyphTestScroll++;
                    } else if (typedCodeDigits == 13960) {
                        glyphTestScroll--;
                    }

                    typedCodeDigits = -1;
                }
            } else if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
                // Digits are packed four bits each: '*', 1, 2 gives 0x12 = 18. While idle typedCodeDigits is -1
                // and stays negative, so no code matches without '*'.
                typedCodeDigits = (typedCodeDigits << 4) | (key - Canvas.KEY_NUM0);
            }

            if (handleQueuedEvent()) {
                return;
            }

            boolean moved;

            // On list screens listItemCount is the item count and the selection wraps.
            if (listItemCount != 0) {
                int current = listSelectionByState[currentState];
                int next = current;
                switch (currentState) {
                    case 4:
                    case 25:
                    case 27:
                    case 62:
                    case 64:
                        next = stepListSelection(listSelectionByState[currentState], listItemCount, true);
                        break;
                    default:
                        break;
                }
                if (next != current) {
                    setStateListSelection(next);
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
                if ((action == 8 && fireItemAndClearKeys(5)) || (action == -8 && fireItemAndClearKeys(4)) || handleEvent(-action)) {
                    return;
                }
            }

            handleEvent(54);
        }
    }

    /**
     * Key release, under the same lock as the press.
     */
    static final void handleKeyRelease(int key) {
        synchronized (appLock) {
            if (key == 0) {
                return;
            }

            lastKeyReleaseTime = appClock.time();

            if (key >= -255 && key <= 255) {
                int index = (key & 0x1ff) >> 3;
                int bit = key & 0x7;
                // When keysPressedThisFrame shows a press, the down bit in heldKeyBits is kept and the release is flagged
                // in keysReleasedThisFrame, so heldKeyBits still reports the key until clearKeyDownBits() clears it.
                if ((keysPressedThisFrame[index] & (1 << bit)) != 0) {
                    keysReleasedThisFrame[index] |= 1 << bit;
                } else {
                    heldKeyBits[index] &= ~(1 << bit);
                }
            }

            int action = mapKeyToGameAction(key);
            if (action == 8) {
                action = 0;
            }

            if (isFireKey(key)) {
                action = 8;
            }

            if (action != 0) {
                // Same rule for actions: a press recorded in pressedActionBits is flagged released
                // instead of having its held bit cleared.
                if ((pressedActionBits & (1L << action)) != 0L) {
                    releasedActionBits |= 1L << action;
                } else {
                    heldActionBits &= ~(1L << action);
                }
            }
        }
    }

    /**
     * Wrapping step: with count 5, index 0 and step -1 the result is 4; index 4 with step +1 gives
     * 0.
     */
    private static int stepListSelection(int index, int count, boolean flag) {
        int step = getVerticalStep(getHeldDirection());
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
            heldActionBits = 0L;
            clearKeyDownBits();
        }
        return result;
    }

    /**
     * Key 0 yields 8, which callers turn into no action; soft keys yield no game action because
     * they are handled separately.
     */
    private static int mapKeyToGameAction(int key) {
        if (key == 0) return 8;
        if (key == -6) return 0;
        if (key == -7) return 0;
        return ((Canvas) gameCanvas).getGameAction(key);
    }

  // Loads the record named "piup" + name; falls back to defaults when it is missing or unreadable.
  private static void loadRecord(String name) {
    // The field order here must match the write order in saveRecord(String). Every value is read
    // from record 1 in the shared buffer fileBuffer.
    String recordName = new StringBuffer().append("piup").append(name).toString();
    try {
      // With false, a missing store throws instead of being created, and the catch below loads
      // defaults.
      RecordStore rs = RecordStore.openRecordStore(recordName, false);
      if (rs == null) {
        applyRecordDefaults(name);
        return;
      }
      int count = rs.getNumRecords();
      if (count == 0) {
        rs.closeRecordStore();
        applyRecordDefaults(name);
        return;
      }
      rs.getRecord(1, fileBuffer, 0);
      byte[] buf = fileBuffer;
      if (name.equals("la")) {
        int pos = 0;
        languageIndex = buf[pos++];
      } else if (name.equals("gd")) {
        int pos = 0;
        progressStarted = readBoolean(buf, pos++);
        hardDifficultyActive = readBoolean(buf, pos++);
        careerHardDifficulty = readBoolean(buf, pos++);
        cheatUsed = readBoolean(buf, pos++);
        inFlightStage = readBoolean(buf, pos++);
        careerFlightStage = readBoolean(buf, pos++);
        careerCurrentLevel = buf[pos++];
        currentLevel = buf[pos++];
        for (int i = 0; i < unlockedLevelByMode.length; i++) {
          unlockedLevelByMode[i] = buf[pos++];
        }
        // The "gd" layout is 6 flag bytes, careerCurrentLevel, currentLevel, unlockedLevelByMode.length bytes, unlockedModeBits, then four 4-byte ints
        // (aM, lastLevelScore, careerTotalScore, bestCareerScore), a volume byte and 12 bytes of bestCollectedByLevel.
        unlockedModeBits = buf[pos++];
        aM = readInt(buf, pos);
        pos += 4;
        resetScoreAndTimeCounters();
        lastLevelScore = readInt(buf, pos);
        pos += 4;
        careerTotalScore = readInt(buf, pos);
        pos += 4;
        bestCareerScore = readInt(buf, pos);
        pos += 4;
        addScore(lastLevelScore * 100);
        boolean soundOn = isVolumeOn();
        byte volume = buf[pos++];
        // When raiseZeroVolumeOnLoad is set and isVolumeOn() holds, a stored volume of 0 becomes 3.
        // raiseZeroVolumeOnLoad is cleared after one load.
        if (raiseZeroVolumeOnLoad && soundOn && volume == 0) {
          volume = 3;
        }
        setVolume(volume);
        setMusicEnabled(soundOn && volume > 0);
        for (int i = 0; i < 12; i++) {
          bestCollectedByLevel[i] = buf[pos++];
        }
        raiseZeroVolumeOnLoad = false;
      }
      rs.closeRecordStore();
    } catch (Exception ex) {
      applyRecordDefaults(name);
    }
  }

  // Saves the record named "piup" + name.
  private static void saveRecord(String name) {
    String recordName = new StringBuffer().append("piup").append(name).toString();
    try {
      byte[] buf = fileBuffer;
      int size;
      if (name.equals("la")) {
        int pos = 0;
        buf[pos++] = (byte) languageIndex;
        size = pos;
      } else if (name.equals("gd")) {
        int pos = 0;
        pos = writeBoolean(buf, pos, progressStarted);
        pos = writeBoolean(buf, pos, hardDifficultyActive);
        pos = writeBoolean(buf, pos, careerHardDifficulty);
        pos = writeBoolean(buf, pos, cheatUsed);
        pos = writeBoolean(buf, pos, inFlightStage);
        pos = writeBoolean(buf, pos, careerFlightStage);
        pos = writeByte(buf, pos, careerCurrentLevel);
        pos = writeByte(buf, pos, currentLevel);
        for (int i = 0; i < unlockedLevelByMode.length; i++) {
          pos = writeByte(buf, pos, unlockedLevelByMode[i]);
        }
        pos = writeByte(buf, pos, unlockedModeBits);
        pos = writeInt(buf, pos, aM);
        pos = writeInt(buf, pos, lastLevelScore);
        pos = writeInt(buf, pos, careerTotalScore);
        pos = writeInt(buf, pos, bestCareerScore);
        pos = writeByte(buf, pos, getMusicVolume());
        for (int i = 0; i < 12; i++) {
          pos = writeByte(buf, pos, bestCollectedByLevel[i]);
        }
        settingsUnsaved = false;
        size = pos;
      } else {
        // Any other name writes an empty record.
        size = 0;
      }
      // Only record 1 is used. Any failure is swallowed, so a failed save gives no signal.
      RecordStore rs = RecordStore.openRecordStore(recordName, true);
      if (rs.getNumRecords() == 0) {
        rs.addRecord(fileBuffer, 0, size);
      } else {
        rs.setRecord(1, fileBuffer, 0, size);
      }
      rs.closeRecordStore();
    } catch (Exception ex) {}
  }

  private static boolean readBoolean(byte[] buf, int offset) {
    return buf[offset] != 0;
  }

  private static int readInt(byte[] buf, int offset) {
    return buf[offset] << 24 | (buf[offset + 1] & 0xff) << 16
         | (buf[offset + 2] & 0xff) << 8 | buf[offset + 3] & 0xff;
  }

  private static short readShort(byte[] buf, int offset) {
    // This reads a signed 16-bit value, while readUnsignedShort reads it unsigned. 0xFF,0xFE gives
    // -2 here and 65534 there.
    return (short) (buf[offset] << 8 | buf[offset + 1] & 0xff);
  }

  private static int readUnsignedShort(byte[] buf, int offset) {
    return (buf[offset] & 0xff) << 8 | buf[offset + 1] & 0xff;
  }

  private static int writeBoolean(byte[] buf, int offset, boolean value) {
    buf[offset++] = (byte) (value ? 1 : 0);
    return offset;
  }

  private static int writeByte(byte[] buf, int offset, int value) {
    buf[offset++] = (byte) value;
    return offset;
  }

  private static int writeInt(byte[] buf, int offset, int value) {
    buf[offset++] = (byte) (value >> 24);
    buf[offset++] = (byte) (value >> 16);
    buf[offset++] = (byte) (value >> 8);
    buf[offset++] = (byte) value;
    return offset;
  }

  // Reads a big-endian field of the given row and column; the first byte keeps its sign.
  private static int getTableField(int table, int row, int column) {
    // Columns are stored one after another, each taking rowCount times its width in bytes. With
    // widths {1,2} and rowCount 10, row 3 of column 1 starts at 10 + 3*2 = 16.
    byte[] data = tableData[table];
    int rowCount = tableRowCounts[table] & 0xffff;
    byte width = tableColumnWidths[table][column];
    int offset = 0;
    for (int j = 0; j < column; j++) {
      offset += rowCount * tableColumnWidths[table][j];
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

  private static void loadDatabase() {
    readResource("/dbmeta");
    // The first 3 bytes are skipped. Next come the counts dbTableCount and dbgameTableCount, then for each table its
    // column-width count, the widths, and a 2-byte row count. One flag byte per table follows.
    int pos = 3;
    dbTableCount = fileBuffer[pos++] & 0xff;
    dbgameTableCount = fileBuffer[pos++] & 0xff;
    int count = dbTableCount + dbgameTableCount;
    tableColumnWidths = new byte[count][];
    tableRowCounts = new short[count];
    for (int j = 0; j < count; j++) {
      int columnCount = fileBuffer[pos++] & 0xff;
      byte[] widths = new byte[columnCount];
      for (int m = 0; m < columnCount; m++) {
        widths[m] = fileBuffer[pos++];
      }
      tableColumnWidths[j] = widths;
      short rowCount = (short) ((fileBuffer[pos++] & 0xff) << 8 | fileBuffer[pos++] & 0xff);
      tableRowCounts[j] = rowCount;
    }
    tableLoadGroups = new byte[count];
    for (int j = 0; j < count; j++) {
      tableLoadGroups[j] = fileBuffer[pos++];
    }
    tableData = new byte[count][];
    boolean loaded = false;
    int off = 4;
    // Only the first dbTableCount tables can be loaded. Flag 0 marks a table to copy from "/db",
    // where each entry starts with a 2-byte unsigned length from offset 4.
    for (int j = 0; j < dbTableCount; j++) {
      boolean resident = tableLoadGroups[j] == 0;
      if (tableData[j] == null && resident) {
        // "/db" is read only once a table with flag 0 is found. The entries of earlier tables are
        // then skipped so that off points at entry j.
        if (!loaded) {
          readResource("/db");
          loaded = true;
          for (int m = 0; m < j; m++) {
            off += readUnsignedShort(fileBuffer, off) + 2;
          }
        }
        int len = readUnsignedShort(fileBuffer, off);
        byte[] table = new byte[len];
        System.arraycopy(fileBuffer, off + 2, table, 0, len);
        tableData[j] = table;
      } else if (!resident) {
        tableData[j] = null;
      }
      // Once "/db" is read, off moves past every entry, including ones not kept, so later indices
      // stay aligned.
      if (loaded) {
        off += readUnsignedShort(fileBuffer, off) + 2;
      }
    }
  }

  // Fixed-point multiply with 12 fraction bits.
  private static int multiplyFixed(int value, int factor) {
    // The long product avoids int overflow before the shift. 8192 (2.0) times 2048 (0.5) gives
    // 4096 (1.0).
    return (int) ((long) value * factor >> 12);
  }

  // Fixed-point square root with 12 fraction bits.
  private static int squareRootFixed(int value) {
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

  private static Image loadImageResource(String path) {
    try {
      return Image.createImage(path);
    } catch (Exception ex) {
      return null;
    }
  }

  // Draws an image region, turning centre anchors into left/top ones.
  private static void drawImageRegion(Graphics graphics, Image image, int srcX, int srcY, int width, int height,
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
  private static final boolean decodeIndexedPixels(int[] argb, byte[] pixels, int width, int height, byte[] palette,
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
        int paletteOffset = index * 3;
        // Indices below the count take their alpha from the table. Otherwise index 0 is
        // transparent and every other index is opaque (0xFF000000).
        int alphaBits = index < alphaCount ? (alpha[index + 8] & 0xff) << 24 : index == 0 ? 0 : -16777216;
        argb[base + col] = alphaBits | (palette[paletteOffset] & 0xff) << 16
            | (palette[paletteOffset + 1] & 0xff) << 8 | palette[paletteOffset + 2] & 0xff;
      }
    }
    return rotated;
  }

  private static boolean isLanguageScreen() {
    return currentState == 22;
  }

  private void applyLanguage(int lang) {
    boolean firstTime = languageCode == null;
    setLanguageIndex(lang);
    saveRecord("la");
    // On the first call this only sets and saves the language. Later calls also drop all 252
    // cached strings.
    if (!firstTime) {
      loadFontFile();
      readStringOffsets();
      for (int j = 0; j < 252; j++) {
        loadedStrings[j] = null;
      }
      System.gc();
      loadPlanStringsDone = pruneStringsAndCountMissing() == 0;
    }
  }

  private static String getBuiltInText(int index) {
    int lang;
    // Index 0 is used until a language has been chosen. Each built-in text is a comma list with one
    // text per language.
    if (languageCode == null) {
      lang = 0;
    } else {
      lang = indexOfListEntry("en,de,es,fr,it", languageCode);
    }
    return getListItem(builtInTexts[index], lang, ',');
  }

  private static String[] getLanguageNames() {
    String[] names = new String[languageCount];
    for (int j = 0; j < languageCount; j++) {
      names[j] = getListItem("English,Deutsch,Espa\u00f1ol,Fran\u00e7ais,Italiano",
          indexOfListEntry("en,de,es,fr,it", getListItem(languageCodeList, j, ',')), ',');
    }
    return names;
  }

  // Index of item in a comma-separated list, or -1.
  private static int indexOfListEntry(String list, String item) {
    int count = countListEntries(list);
    for (int j = 0; j < count; j++) {
      if (getListItem(list, j, ',').equals(item)) {
        return j;
      }
    }
    return -1;
  }

  // Number of entries in a comma-separated list.
  private static int countListEntries(String list) {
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

  private static void selectLanguageFromLocale() {
    String locale;
    if ((locale = getLocaleLanguage()) != null) {
      for (int j = 0; j < languageCount; j++) {
        if (getListItem(languageCodeList, j, ',').equals(locale)) {
          setLanguageIndex(j);
          return;
        }
      }
    }
    // -1 marks that no device locale matched.
    languageIndex = -1;
  }

  // Language part of the device locale if it is a supported one, else null.
  private static String getLocaleLanguage() {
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

  private static void setLanguageIndex(int lang) {
    // Indices wrap around, so -1 selects the last language and languageCount selects the first.
    if (lang < 0) {
      lang = languageCount - 1;
    }
    if (lang >= languageCount) {
      lang = 0;
    }
    languageIndex = lang;
    languageCode = getListItem(languageCodeList, languageIndex, ',');
  }

  private static void saveClip(Graphics graphics) {
    savedClipX = graphics.getClipX();
    savedClipY = graphics.getClipY();
    savedClipWidth = graphics.getClipWidth();
    savedClipHeight = graphics.getClipHeight();
  }

  private static void restoreClip(Graphics graphics) {
    setClip(graphics, savedClipX, savedClipY, savedClipWidth, savedClipHeight);
  }

  private static void setClip(Graphics graphics, int x, int y, int width, int height) {
    graphics.setClip(x, y, width, height);
  }

  private static void intersectClip(Graphics graphics, int x, int y, int width, int height) {
    graphics.clipRect(x, y, width, height);
  }

  private static void drawLine(Graphics graphics, int x1, int y1, int x2, int y2) {
    graphics.drawLine(x1, y1, x2, y2);
  }

  private static void setColour(Graphics graphics, int color) {
    DirectUtils.getDirectGraphics(graphics).setARGBColor(~color);
    graphics.setColor(color);
  }

  private static void drawRect(Graphics graphics, int x, int y, int width, int height) {
    graphics.drawRect(x, y, width, height);
  }

  private static void fillRect(Graphics graphics, int x, int y, int width, int height) {
    if (width > 0 && height > 0) {
      graphics.fillRect(x, y, width, height);
    }
  }

  private static void fillEllipse(Graphics graphics, int x, int y, int width, int height) {
    graphics.fillArc(x, y, width, height, 0, 360);
  }

  private static void drawHorizontalLine(Graphics graphics, int x1, int y, int x2) {
    graphics.drawLine(x1, y, x2, y);
  }

  private static void drawVerticalLine(Graphics graphics, int x, int y1, int y2) {
    graphics.drawLine(x, y1, x, y2);
  }

  private static int blendColoursByWeight(int from, int fromWeight, int to, int toWeight) {
    // Weights 1 and 3 give an amount of 192. Two weights that sum to zero throw
    // ArithmeticException.
    return blendColours(from, to, (toWeight << 8) / (fromWeight + toWeight));
  }

  // Blends two RGB colours; amount runs from 0 to 256.
  private static int blendColours(int from, int to, int amount) {
    // Red and blue are blended together under mask 0xff00ff, and green on its own. Alpha is
    // dropped. Blending 0x000000 towards 0xff00ff by 128 gives 0x7f007f.
    return (from & 0xff00ff) + (((to & 0xff00ff) - (from & 0xff00ff)) * amount >> 8) & 0xff00ff
        | (from & 0xff00) + (((to & 0xff00) - (from & 0xff00)) * amount >> 8) & 0xff00;
  }

  private static TextBox getStateDialogBox() {
    int entry;
    // The low byte of column 2 must be 1, and the next byte selects the text box slot.
    if (((entry = getTableField(0, currentState, 2)) & 0xff) != 1) {
      return null;
    }
    return textBoxes[entry >> 8 & 0xff];
  }

  private static void setUpTextBox(TextBox box, int slot, long rect, int unused1, int unused2, int unused3) {
    box.setRect(rect, unused1, unused2, unused3);
    textBoxes[slot] = box;
  }

  private static void drawWrappedText(Graphics graphics, int x, int y, int width, int height, String text,
      int headStyle, int bodyStyle, int anchor) {
    drawWrappedText(graphics, x, y, width, height, text, headStyle, bodyStyle, anchor, true);
  }

  // Draws text wrapped into at most 20 lines inside the box.
  private static void drawWrappedText(Graphics graphics, int x, int y, int width, int height, String text,
      int headStyle, int bodyStyle, int anchor, boolean checkSoftBreaks) {
    boolean stripSoft = false;
    if (checkSoftBreaks) {
      stripSoft = hasSoftBreaks(text);
    }
    int totalHeight = splitTextIntoLines(width, height, text, headStyle, bodyStyle);
    int start = 0;
    int style = -1;
    short len;
    for (int line = 0; line < 20 && (len = wrappedLineLengths[line]) >= 0; line++) {
      int lineHeight = getLineHeight(style = pickLineStyle(style, text, start, headStyle, bodyStyle));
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
      readAlignmentMode(text, start + len - 2);
      drawTextLine(graphics, style, text, start, len, -1, x, y, anchor, stripSoft, width);
      y += lineHeight;
      start += len;
    }
  }

  // Splits text into line lengths in wrappedLineLengths; returns the total height, or maxHeight + 1 when all 20 lines are used.
  private static int splitTextIntoLines(int width, int maxHeight, String text, int headStyle, int bodyStyle) {
    int height = 0;
    int pos = 0;
    int line = 0;
    int style = -1;
    int length = text.length();
    // The loop stops once height reaches maxHeight, so the last line may go past it.
    while (line < 20 && pos < length && height < maxHeight) {
      int lineHeight = getLineHeight(style = pickLineStyle(style, text, pos, headStyle, bodyStyle));
      wrappedLineLengths[line] = (short) countCharsFittingLine(style, width, text, pos);
      height += lineHeight;
      pos += wrappedLineLengths[line];
      line++;
    }
    if (line >= 20) {
      return maxHeight + 1;
    }
    // A -1 after the last line tells the drawing loop where to stop. When all 20 lines are used,
    // no marker is written.
    for (; line < 20; line++) {
      wrappedLineLengths[line] = -1;
    }
    return height;
  }

    // Returns how many characters starting at start fit into one line of the given width.
    static final int countCharsFittingLine(int font, int limit, String s, int start) {
        int len;
        if ((len = s.length()) < 1 || start >= len) {
            return 0;
        }
        int breakAt = -1;
        boolean forcedBreak = false;
        int end = start;
        int kern = 0;
        readAlignmentMode(s, start - 2);
        // In "{i}" mode every line starts 12 in.
        int w = ('i' == textAlignMode ? 12 : 0);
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
                kern = fontStyleRecords[font][0] == 1 ? getBitmapExtraAdvance(font, c) : 0;
                w = base + getCharWidth(font, c);
                if (c != ' ' && c != '\t') {
                    // A hyphen is a break point only inside a word, not after a space or a tag.
                    if (end > 0 && c == '-' && w < limit) {
                        char before;
                        if ((before = s.charAt(end - 1)) != ' ' && before != '}') {
                            breakAt = end;
                            // widestWrapWidth keeps the widest width seen at a break point and is
                            // not reset here.
                            if (w > widestWrapWidth) {
                                widestWrapWidth = w;
                            }
                        }
                        ++end;
                    } else if ((c == '\u00ad' || c == '\u200b') && w < limit) {
                        breakAt = end;
                        if (w > widestWrapWidth) {
                            widestWrapWidth = w;
                        }
                        ++end;
                        w -= getCharWidth(font, c) + kern;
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
                                    if (w > widestWrapWidth) {
                                        widestWrapWidth = w;
                                    }
                                }
                            }
                        } else if (next != ':' && next != '?' && next != '!') {
                            breakAt = end;
                            if (w > widestWrapWidth) {
                                widestWrapWidth = w;
                            }
                        }
                    } else {
                        breakAt = end;
                        if (w > widestWrapWidth) {
                            widestWrapWidth = w;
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
        if (w < limit && w > widestWrapWidth) {
            widestWrapWidth = w;
        }
        return end - start;
    }

    static final void drawTextLines(Graphics graphics, int x, int y, String s, int start, short[] lineLengths, int fixedLength,
            int firstLine, int lineCount, int headStyle, int bodyStyle, int flags, boolean stripSoft) {
        int pos = start;
        int style = -1;
        for (int n = 0; n < lineCount; ++n) {
            short len = lineLengths[firstLine + n];
            // The mode is read from tags up to the end of this line, so a tag anywhere on it
            // applies to the whole line.
            readAlignmentMode(s, pos + len - 2);
            style = pickLineStyle(style, s, pos, headStyle, bodyStyle);

            // With frameStackTop below 6 the full 128 by 160 area is used. Otherwise frameStack supplies the values
            // at frameStackTop-6, frameStackTop-5, frameStackTop-2 and frameStackTop-1.
            int top = frameStackTop;
            long rect = top < 6
                    ? packRect(0, 0, 128, 160)
                    : packRect(frameStack[top - 6], frameStack[top - 5], frameStack[top - 2], frameStack[top - 1]);

            drawTextLine(graphics, style, s, pos, len, fixedLength, x, y, flags, stripSoft, getRectWidth(rect));

            y += getLineHeight(style);
            pos += len;
        }
    }

    // Picks the head style for lines starting with "{h}", otherwise the body style.
    static final int pickLineStyle(int prevStyle, String s, int start, int headStyle, int bodyStyle) {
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

    static final int findTag(String s, char tag, int start, int end) {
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

    static final boolean hasSoftBreaks(String s) {
        return s.indexOf('\u00ad') >= 0 || s.indexOf('\u200b') >= 0;
    }

    private static final void drawTextLine(Graphics graphics, int style, String s, int start, int len, int fixedLength,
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
        if ((tagPos = findTag(s, 'r', start, end)) >= start) {
            end = tagPos + 3;
        }

        // flags are Graphics anchor bits: 1 HCENTER, 4 LEFT, 8 RIGHT. "{c}" forces centering,
        // "{l}" and "{i}" force left.
        if (textAlignMode != 0) {
            if (textAlignMode == 'c') {
                flags |= Graphics.HCENTER;
                flags &= ~(Graphics.LEFT | Graphics.RIGHT);
            } else {
                flags |= Graphics.LEFT;
                flags &= ~(Graphics.HCENTER | Graphics.RIGHT);
                if (textAlignMode == 'i') {
                    int indentTagPos = s.indexOf("{i}", start);
                    // "{i}" indents by 12 unless a "{i}" lies inside this line after its first
                    // character and not right after another tag.
                    boolean indentTagMidLine = (start < indentTagPos && indentTagPos < start + len) && s.charAt(indentTagPos - 1) != '}';
                    if (!indentTagMidLine) {
                        x += 12;
                    }
                }
            }
        }

        // Centering is done by hand because the line is drawn in pieces. With width 128 and text
        // width 100, x moves by 14, and the pieces are then drawn left-anchored.
        if ((flags & Graphics.HCENTER) != 0) {
            x += (width - getTextWidth(style, s, start, trimmedLen)) >> 1;
            flags &= ~Graphics.HCENTER;
            flags |= Graphics.LEFT;
        } else if ((flags & Graphics.RIGHT) != 0) {
            x += width;
        }

        int pos = start;
        int openBrace = s.indexOf('{', pos);
        while (openBrace >= 0 && openBrace < end) {
            x += drawText(style, graphics, s, pos, openBrace - pos, x, y, flags);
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
        drawText(style, graphics, s, pos, end - pos, x, y, flags);

        // the text after an "{r}" tag is drawn right-aligned
        if (end < start + len) {
            // The mode is cleared so the recursive call keeps the RIGHT|TOP anchor (24) instead of
            // reapplying "{c}" or "{l}".
            char savedMode = textAlignMode;
            textAlignMode = '\0';
            drawTextLine(graphics, style, s, end, start + len - end, -1, 0, y, Graphics.RIGHT | Graphics.TOP, stripSoft, width);
            textAlignMode = savedMode;
        }
    }

    // Sets the alignment mode from the last "{l}", "{c}" or "{i}" tag before the index on the current line.
    private static final void readAlignmentMode(String s, int maxIdx) {
        // The scan stops at '|', so a mode tag affects only its own paragraph.
        for (int i = maxIdx; i >= 0; --i) {
            char c = s.charAt(i);
            if (c == '|') {
                break;
            }
            char mode;
            if (c == '}' && i > 1 && s.charAt(i - 2) == '{'
                    && ((mode = s.charAt(i - 1)) == 'l' || mode == 'c' || mode == 'i')) {
                textAlignMode = mode;
                return;
            }
        }
        textAlignMode = '\0';
    }

    private static TextBox newTextBox() {
        return new TextBox(0);
    }

    private static TextBox newCentredTextBox() {
        TextBox box = new TextBox(0);
        box.centred = true;
        return box;
    }

    private static int getListSelection() {
        switch (currentState) {
            case 23:
                return gameMode;
            case 36:
                return currentLevel;
            case 60:
                return helpTopicIndex;
            case 83:
                return languageListChoice;
            default:
                return listSelectionByState[currentState];
        }
    }

    private static void setListSelection(int value) {
        int oldValue = getListSelection();
        switch (currentState) {
            case 23:
                gameMode = value;
                break;
            case 36:
                currentLevel = value;
                break;
            case 60:
                helpTopicIndex = value;
                break;
            case 83:
                languageListChoice = value;
                break;
            default:
                setStateListSelection(value);
                break;
        }
        // The item lists are rechecked only when the stored value actually changes.
        if (value != oldValue) {
            refreshItems();
        }
    }

    private static int getListEntryCount() {
        switch (currentState) {
            case 23:
                return 2;
            case 36: {
                // With gameMode 0 the count is one past the first index where isLevelUnlocked holds. With gameMode 1 it is
                // the first index where isLevelUnlocked fails. It is 12 when none matches.
                for (int i = 0; i < 12; ++i) {
                    if (gameMode == 0 && isLevelUnlocked(gameMode, i)) {
                        return i + 1;
                    }
                    if (gameMode == 1 && !isLevelUnlocked(gameMode, i)) {
                        return i;
                    }
                }
                return 12;
            }
            case 60:
                return 4;
            case 83:
                return languageCount;
            default:
                return listItemCount;
        }
    }

    private static String getListEntryLabel(int index) {
        switch (currentState) {
            case 23:
                return getString(index + 55);
            case 36:
                return getString(index + 150);
            case 60:
                return getString(index + 66);
            case 83:
                return getLanguageNames()[index];
            default:
                return getItemLabel(listItemSlots[index]);
        }
    }

    public final void run() {
        if (workerThreads == null) {
            return;
        }
        // A thread not registered in a worker slot does nothing.
        int idx = -1;
        synchronized (workerThreads) {
            Thread self = Thread.currentThread();
            for (int i = 0; i < 4; ++i) {
                if (workerThreads[i] == self) {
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
                if ((langOpt = midletInstance.getAppProperty("Multi-Language-Options")) == null) {
                    languageCodeList = "en,de,es,fr,it";
                } else {
                    String cfg = langOpt.trim();
                    int count = countListEntries(cfg);
                    StringBuffer buf = new StringBuffer();
                    for (int i = 0; i < count; ++i) {
                        String lang;
                        if (indexOfListEntry("en,de,es,fr,it", lang = getListItem(cfg, i, ',')) == -1) continue;
                        if (buf.length() != 0) {
                            buf.append(",");
                        }
                        buf.append(lang);
                    }
                    languageCodeList = buf.toString();
                }
                languageCount = countListEntries(languageCodeList);
                // languageIndex is reset so that a value outside 0..languageCount-1 after loadRecord("la") leads to selectLanguageFromLocale() and sets
                // languageChoiceRequired.
                languageIndex = -1;
                if (languageCount == 1) {
                    setLanguageIndex(0);
                    languageChoiceRequired = false;
                } else {
                    loadRecord("la");
                    if (languageIndex < 0 || languageIndex >= languageCount) {
                        selectLanguageFromLocale();
                        if (languageIndex == -1) {
                            setLanguageIndex(0);
                        }
                        languageChoiceRequired = true;
                    } else {
                        setLanguageIndex(languageIndex);
                        languageChoiceRequired = false;
                    }
                }
                startupStep = 1;
                loadFontFile();
                startupStep = 2;
                loadOutfits();
                startupStep = 3;
                setUpTextBox(newTextBox(), 0, 5066708500611167L, 0, 0, 10);
                setUpTextBox(newTextBox(), 1, 4222425304858686L, 0, 0, 10);
                setUpTextBox(newCentredTextBox(), 2, 5066687025774613L, 0, 0, 10);
                setUpTextBox(new TextBox(2), 3, 11540946496454686L, 0, 0, 10);
                setUpTextBox(newCentredTextBox(), 4, 5066768630153289L, 0, 0, 10);
                startupStep = 4;
                readAudioIndex();
                startupStep = 5;
                readStringOffsets();
                startupStep = 6;
                while (!runLoadPlan(1, (int[]) null, true, false)) {
                    try {
                        Thread.sleep(50L);
                    } catch (Exception quickException) {
                        // empty catch block
                    }
                }
                startupStep = 7;
                // The start-up flag is set only after every step returned. Exceptions are swallowed
                // below, so a failed start-up leaves it false and destroyApp skips its last steps.
                startupComplete = true;
                refreshItems();
                break;
            default:
                break;
            }
        } catch (Exception error) {
            // empty catch block
        }

        if (workerThreads == null) {
            return;
        }
        synchronized (workerThreads) {
            // The slot is cleared only if it still holds this thread, so a worker started later in
            // the same slot is kept.
            if (!isWorkerSlotReassigned(idx)) {
                synchronized (workerThreads) {
                    workerThreads[idx] = null;
                }
            }
        }
    }

    private static boolean isWorkerSlotReassigned(int slot) {
        if (workerThreads == null) {
            return true;
        }
        synchronized (workerThreads) {
            // True when the table is gone or the slot now belongs to another thread.
            return workerThreads[slot] != Thread.currentThread();
        }
    }

    private static void startWorkerThread(int slot) {
        Thread worker = new Thread(midletInstance);
        // The thread is stored before start so that run() can
        // find its slot.
        worker.setPriority(Thread.MIN_PRIORITY);
        synchronized (workerThreads) {
            workerThreads[slot] = worker;
        }
        worker.start();
    }

    public void destroyApp(boolean unconditional) {
        // appClock.stop() and cancelling frameTimerTask always happen. The remaining steps happen
        // only once start-up has finished.
        synchronized (appLock) {
            appClock.stop();
            if (this.frameTimerTask != null) {
                this.frameTimerTask.cancel();
                this.frameTimerTask = null;
            }
            if (!startupComplete) {
                return;
            }
            stopSound();
            suspendIgnored = true;
            openExitUrl();
        }
    }

    public void startApp() {
        synchronized (appLock) {
            // Setup runs only while appRunState is 0 and sets appRunState to 2 at once, so a later
            // startApp, such as a resume after pauseApp, skips it. The lock on appLock keeps two
            // calls from both running it.
            if (appRunState == 0) {
                appRunState = 2;
                midletInstance = this;
                midletDisplay = Display.getDisplay(this);
                gameCanvas = new GameCanvas();
                // Each entry holds its text in every language, comma separated
                builtInTexts[0] = "Paused,Pausiert,En pausa,Pause,In pausa";
                // Language order is the same in every entry (English, German, Spanish, French,
                // Italian), so a text must never contain a comma of its own.
                builtInTexts[1] = "Enable Sounds?,Ton an?,¿Activar sonido?,Activer le son ?,Abilitare il suono?";
                builtInTexts[2] = "Loading,Laden,Cargando,Chargement,Caricamento";
                builtInTexts[3] = "Select,Wählen,Selec.,Sélect.,Selez.";
                builtInTexts[4] = "Exit,Been.,Salir,Quit.,Esci";
                builtInTexts[5] = "Resume,Weiter,Seguir,Retour,Riprendi";
                builtInTexts[6] = "Yes,Ja,Sí,Oui,Sì";
                builtInTexts[7] = "No,Nein,No,Non,No";
                builtInTexts[8] = "More,Mehr,Más,Plus,Altro";
                builtInTexts[9] = "Back,Zurück,Atrás,Retour,Ind.";
                builtInTexts[10] = "Accept,Akzept,Aceptar,Accepter,Accetta";
                builtInTexts[11] = "Start,Start,Com.,Lancer,Avvia";
                builtInTexts[12] = "The game is not playable in this mode. Please rotate your display.,In diesem Format ist das Spiel nicht spielbar. Bitte das Bildschirmformat wechseln.,No es posible jugar en este modo. Por favor cambia a vista normal.,Le jeu ne fonctionne pas dans ce mode. Basculer l'affichage S.V.P.,Non è possibile usare il gioco in questa modalità. Ruota lo schermo per continuare.";
                // Ordinal suffixes for 1st, 2nd, 3rd and the rest; German uses "." for all of
                // them, as in "1.".
                builtInTexts[13] = "st,.,º,er,º";
                builtInTexts[14] = "nd,.,º,e,º";
                builtInTexts[15] = "rd,.,º,e,º";
                builtInTexts[16] = "th,.,º,e,º";
                setSystemFontStyle(4, 27302);
                setSystemFontStyle(5, 16777215);
                this.frameTimer = new Timer();
                loadDatabase();
                resumeApp(true);
                midletDisplay.setCurrent(gameCanvas);
                clearItems();
                // Patches rows of stateItemSlotBits in place. appRunState is already 2 here, so an index past stateItemSlotBits's bounds
                // would throw out of startApp and setup would never be retried.
                byte[] row = stateItemSlotBits[2];
                row[2] = 2;
                row = stateItemSlotBits[3];
                row[2] = 2;
                row = stateItemSlotBits[4];
                row[0] = 32;
                row[1] = 1;
                row[3] = -4;
                row[4] = 3;
                row[5] = 2;
                row = stateItemSlotBits[6];
                row[0] = 12;
                row = stateItemSlotBits[7];
                row[0] = 64;
                row = stateItemSlotBits[9];
                row[1] = 64;
                row[2] = 2;
                row = stateItemSlotBits[10];
                row[2] = 2;
                row = stateItemSlotBits[11];
                row[2] = 2;
                row = stateItemSlotBits[12];
                row[2] = 2;
                row = stateItemSlotBits[13];
                row[2] = 2;
                row = stateItemSlotBits[14];
                row[2] = 2;
                row = stateItemSlotBits[15];
                row[2] = 2;
                row = stateItemSlotBits[17];
                row[2] = 2;
                row = stateItemSlotBits[19];
                row[3] = 1;
                row = stateItemSlotBits[20];
                row[0] = 12;
                row = stateItemSlotBits[21];
                row[3] = 1;
                row = stateItemSlotBits[22];
                row[5] = 12;
                row = stateItemSlotBits[23];
                row[0] = 96;
                row = stateItemSlotBits[24];
                row[2] = 2;
                row = stateItemSlotBits[25];
                row[0] = 96;
                row[3] = 3;
                row = stateItemSlotBits[26];
                row[0] = 12;
                row = stateItemSlotBits[27];
                row[0] = 96;
                row[1] = 64;
                row[4] = 96;
                row = stateItemSlotBits[28];
                row[0] = 64;
                row[2] = 2;
                row = stateItemSlotBits[29];
                row[0] = 64;
                row[2] = 2;
                row = stateItemSlotBits[31];
                row[2] = 2;
                row = stateItemSlotBits[32];
                row[2] = 2;
                row = stateItemSlotBits[36];
                row[0] = 32;
                row[1] = 64;
                row = stateItemSlotBits[39];
                row[2] = 2;
                row = stateItemSlotBits[40];
                row[1] = 8;
                row = stateItemSlotBits[42];
                row[2] = 2;
                row = stateItemSlotBits[43];
                row[2] = 2;
                row = stateItemSlotBits[44];
                row[1] = 48;
                row = stateItemSlotBits[45];
                row[1] = 2;
                row[2] = 2;
                row = stateItemSlotBits[46];
                row[1] = 2;
                row[2] = 2;
                row = stateItemSlotBits[47];
                row[2] = 2;
                row = stateItemSlotBits[48];
                row[2] = 2;
                row = stateItemSlotBits[49];
                row[0] = 12;
                row = stateItemSlotBits[50];
                row[2] = 2;
                row = stateItemSlotBits[51];
                row[1] = 64;
                row[2] = 16;
                row = stateItemSlotBits[52];
                row[0] = 12;
                row = stateItemSlotBits[54];
                row[0] = 12;
                row = stateItemSlotBits[55];
                row[0] = 64;
                row = stateItemSlotBits[60];
                row[0] = 96;
                row = stateItemSlotBits[61];
                row[0] = 64;
                row = stateItemSlotBits[62];
                row[0] = 96;
                row[2] = 33;
                row[4] = 24;
                row = stateItemSlotBits[64];
                row[0] = 32;
                row[1] = -128;
                row[2] = 33;
                row[4] = -127;
                row[5] = 1;
                row = stateItemSlotBits[66];
                row[5] = 96;
                row = stateItemSlotBits[69];
                row[6] = 4;
                row = stateItemSlotBits[76];
                row[0] = 12;
                row = stateItemSlotBits[77];
                row[0] = 12;
                row = stateItemSlotBits[79];
                row[0] = 12;
                row = stateItemSlotBits[81];
                row[2] = 2;
                row = stateItemSlotBits[82];
                row[1] = 64;
                row[2] = 8;
                row = stateItemSlotBits[83];
                row[0] = 96;
                changeState(78, false);
            }

        }
    }

    private static final void fillWhiteOnFullRedraw() {
        if (isFullRedraw()) {
            pushFrame(8388768L, 0, 0);
            fillFrame(16777215);
            popFrame();
        }

    }

    private static void drawRoundedSoftKeys() {
        drawRoundedSoftKeys(false, null, null, false, false);
    }

    private static boolean drawRoundedSoftKeys(boolean useGivenLabels, String leftText, String rightText, boolean highlighted, boolean useFontHeight) {
        // Gives style 4 or 5 when highlighted, otherwise 2 or 3.
        int style = getMenuTextStyle(true, highlighted);
        String left;
        String right;
        if (useGivenLabels) {
            left = leftText;
            right = rightText;
        } else {
            left = getLeftSoftKeyLabel();
            right = getRightSoftKeyLabel();
        }

        int minHeight = 0;
        if (useFontHeight) {
            // Adds 6 pixels of padding to the font height.
            minHeight = getLineHeight(style) + 6;
        }

        if (left != null) {
            // Adds 12 pixels of padding to the text width.
            int width = getTextWidth(style, left) + 12;
            int height = max(minHeight, 14);
            // The left label sits at x 2.
            drawRoundedSoftKey(highlighted, packRect(2, min(0, 14 - height) + 145, width, height), left);
        }

        if (right != null) {
            int width = getTextWidth(style, right) + 12;
            int height = max(minHeight, 14);
            // The right label starts at 126 - width, so its right edge always ends at x 126.
            drawRoundedSoftKey(highlighted, packRect(126 - width, min(0, 14 - height) + 145, width, height), right);
        }

        // Always returns false.
        return false;
    }

    private static boolean drawRoundedSoftKey(boolean highlighted, long rect, String text) {
        pushFrame(rect, 0, 0);
        drawRoundedBox(false, false);
        drawTextCentred(getMenuTextStyle(true, highlighted), text, 3);
        popFrame();
        return false;
    }

    private static final boolean drawScrollArrow(long frameRect, long arrowRect, int offsetY, boolean pointsUp) {
        pushFrame(frameRect, 0, offsetY);
        drawRoundedBox(false, false);
        Graphics graphics = currentGraphics;
        pushFrame(arrowRect, 0, 0);
        int centerX = frameWidth / 2;
        int baseY = pointsUp ? 0 : frameHeight - 1;
        // The arrow's height in rows comes from the low 16 bits of arrowRect.
        int rows = (int) arrowRect & 0xffff;

        // Arrow drawn row by row, each row one pixel wider on both sides
        for (int row = 0; row < rows; ++row) {
            // Row r covers 2r pixels, centred on centerX. With centerX 20 and row 3, it runs from
            // x 17 to 23.
            int span = row << 1;
            int startX = centerX - row;
            // An upward arrow grows down from y 0. Otherwise it grows up from the bottom line
            // frameHeight - 1, with the tip at the base line.
            int rowY = pointsUp ? row : -row;
            setColour(graphics, 2202329);
            drawHorizontalLine(graphics, startX, baseY + rowY, startX + span);
            // Row 0 is a single outer-colour pixel. Later rows get an inner line inset by one
            // pixel on each side, leaving an outline.
            if (row > 0) {
                setColour(graphics, 29106);
                drawHorizontalLine(graphics, startX + 1, baseY + rowY, startX + span - 1);
            }
        }

        // One popFrame() for each of the two pushFrame(rect, 0, ...) calls above, keeping them
        // paired as in the other drawing methods.
        popFrame();
        popFrame();
        return false;
    }

    /**
     * Draws a box filling frameWidth by frameHeight. The edge lines stop two pixels from each
     * corner, and single pixels fill the cut corners.
     */
    private static final void drawRoundedBox(boolean selected, boolean withTopLine) {
        Graphics graphics = currentGraphics;
        setColour(graphics, 14279409);
        fillRect(graphics, 0, 2, 1, frameHeight - 3);
        fillRect(graphics, 1, frameHeight - 2, 1, 2);
        fillRect(graphics, 2, frameHeight - 1, frameWidth - 4, 1);
        fillRect(graphics, frameWidth - 2, frameHeight - 2, 1, 2);
        fillRect(graphics, frameWidth - 1, 2, 1, frameHeight - 3);
        setColour(graphics, 11387106);
        fillRect(graphics, 2, frameHeight - 2, frameWidth - 4, 1);
        setColour(graphics, selected ? 6400478 : 11387106);
        fillRect(graphics, 1, frameHeight - 3, 1, 1);
        fillRect(graphics, frameWidth - 2, frameHeight - 3, 1, 1);
        if (selected) {
            setColour(graphics, 6405867);
            fillRect(graphics, 1, 0, 1, 1);
            fillRect(graphics, frameWidth - 2, 0, 1, 1);
        }

        setColour(graphics, selected ? 29106 : 10479103);
        fillRect(graphics, 2, 0, frameWidth - 4, 1);
        fillRect(graphics, 1, 1, frameWidth - 2, frameHeight - 4);
        fillRect(graphics, 2, frameHeight - 3, frameWidth - 4, 1);
        setColour(graphics, selected ? 2202329 : 12841215);
        int lineY = 1;
        // The top line pushes the two shorter highlight lines down by one pixel.
        if (withTopLine) {
            fillRect(graphics, 3, 1, frameWidth - 6, 1);
            ++lineY;
        }

        fillRect(graphics, 4, lineY, frameWidth - 8, 1);
        ++lineY;
        fillRect(graphics, 6, lineY, frameWidth - 12, 1);
    }

    private static void drawRoundedBoxList(boolean unused) {
        boolean isLanguageList = isLanguageScreen();
        int count = getListEntryCount();
        int selected = getListSelection();
        int areaHeight = 70;
        int rowHeight = 12;
        int top = 45;
        if (isLanguageList) {
            count = AppTHQPiup.languageCount;
            selected = languageIndex;
            areaHeight = 123;
            rowHeight = 14;
        }

        // Each row takes one extra pixel as a gap. The default list shows 70 / 13 = 5 rows and the
        // other list shows 123 / 15 = 8.
        int pitch = rowHeight + 1;
        int visible = areaHeight / pitch;
        // Drops the gap after the last row. Five rows of pitch 13 give 64.
        int listHeight = min(visible, count) * pitch - 1;
        if (isLanguageList) {
            // Centres the other list vertically around y 80.
            top = 80 - (listHeight >> 1);
        }

        // Keep the selected entry inside the visible window
        if (listLastSelection != selected) {
            if (selected < listScrollOffset) {
                listScrollOffset = selected;
            }

            // Scrolls just far enough to show the selection. With 5 visible rows, listScrollOffset
            // at 0 and selection 5, listScrollOffset becomes 1.
            if (selected >= listScrollOffset + visible) {
                listScrollOffset = selected - visible + 1;
            }
        }

        if (listScrollOffset + visible > count) {
            listScrollOffset = max(0, count - visible);
        }

        int shown = min(visible, count);
        // An up arrow appears only when rows are hidden above the window.
        if (listScrollOffset > 0) {
            int arrowY = top - 1 - 9;
            drawScrollArrow(16044223997083657L, 16888657516756995L, arrowY - 35, true);
        }

        // A down arrow appears only when rows are hidden below the window.
        if (listScrollOffset + visible < count) {
            int arrowY = top + listHeight + 1;
            drawScrollArrow(16044571889434633L, 16889005409107971L, arrowY - 116, false);
        }

        for (int row = 0; row < shown; ++row) {
            long rect = packRect(11, top + row * pitch, 106, rowHeight);
            String text;
            if (isLanguageList) {
                text = getLanguageNames()[row + listScrollOffset];
            } else {
                text = getListEntryLabel(row + listScrollOffset);
            }

            int index = row + listScrollOffset;
            pushFrame(rect, 0, 0);
            boolean isSelected;
            drawRoundedBox(isSelected = index == selected, true);
            // Unselected rows use style 2 and the selected row uses style 3.
            drawText(getMenuTextStyle(!isSelected, false), text, frameWidth / 2, frameHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            popFrame();
        }

        // Stored so the next call can tell whether the selection moved.
        listLastSelection = selected;
    }

    private static int getMenuTextStyle(boolean normal, boolean highlighted) {
        if (highlighted) {
            return normal ? 4 : 5;
        } else {
            return normal ? 2 : 3;
        }
    }

    /**
     * splashStage picks the splash image. Any value outside 0 to 3 leaves splashImage unchanged.
     */
    private void loadSplashImage() {
        switch(splashStage) {
            case 0:
                splashImage = loadImageResource("/splash-thq.png");
                break;
            case 1:
                splashImage = loadImageResource("/splash-uni.png");
                break;
            case 2:
                splashImage = loadImageResource("/splash-disney.png");
                break;
            case 3:
                splashImage = loadImageResource("/splash-game.png");
        }

        splashStartTime = appClock.time();
    }

    /**
     * Drops the splash image reference so the image can be garbage collected.
     */
    private void releaseSplashImage() {
        switch(splashStage) {
            case 0:
                splashImage = null;
                break;
            case 1:
                splashImage = null;
                break;
            case 2:
                splashImage = null;
                break;
            case 3:
                splashImage = null;
        }

    }

    protected void pauseApp() {
        synchronized(appLock) {
            // Runs under the same lock as the startApp setup, so pausing cannot overlap it.
            suspendApp();
        }
    }

    // Waits until no other thread holds the lock
    static final void waitForPaintLock() {
        synchronized(appLock) {
        }
    }

    static final void suspendOnHide() {
        synchronized(appLock) {
            suspendApp();
        }
    }

    private static void resumeAfterDelay() {
        try {
            // An interrupted sleep is ignored, and resumeApp(false) still runs afterwards.
            Thread.sleep(1000L);
        } catch (Exception ignored) {
        }

        resumeApp(false);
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
    static final void paintFrame(Graphics g, int viewportWidth, int viewportHeight) {
        // Everything below, including the overlays, is drawn under the appLock lock.
        synchronized (appLock) {
            if (isSuspended()) {
                beginFrame(g);
                // Helpers draw through currentGraphics, so it is pointed at this paint's context
                // and restored afterwards.
                Graphics oldCurrentGraphics = currentGraphics;
                currentGraphics = g;
                pushFrame(0, 0, 128, 160);

                fillFrame(16777215);

                int pauseTextStyle = getMenuTextStyle(true, true);
                String title = getBuiltInText(5);
                drawWrappedText(currentGraphics, 0, 0, frameWidth, frameHeight, getBuiltInText(0), pauseTextStyle, pauseTextStyle, 3);
                drawRoundedSoftKeys(true, title, null, true, true);
                popFrame();

                currentGraphics = oldCurrentGraphics;
                endFrame();
            } else {
                if (!isSuspended()) {
                    synchronized (appLock) {
                        paintFrameCount++;
                    }
                    appClock.sample();

                    // frameClockTime still holds the appClock.time() value stored during the
                    // previous paint; it is refreshed only after this check.
                    if (frameClockTime >= stateTimeoutTime) {
                        handleEvent(53);
                    }

                    int actionCodes = getTableField(0, currentState, 0);
                    // The low byte of the per-screen actionCodes is applied on every frame.
                    runAction(actionCodes & 0xff);

                    if (stateFirstRedrawDone) {
                        // The top byte is applied only once, and only after stateFirstRedrawDone marks that a full
                        // redraw has finished. onceActionDone is never reset here.
                        if (!onceActionDone) {
                            onceActionDone = true;
                            runAction(actionCodes >>> 24);
                        }

                        if (!stateWorkerStarted) {
                            stateWorkerStarted = true;
                            // Bits 8-15 choose the worker slot, and 255 means none. The
                            // stateWorkerStarted latch makes this run at most once.
                            int workerSlot = getTableField(0, currentState, 1) >> 8 & 0xff;
                            if (workerSlot != 255) {
                                startWorkerThread(workerSlot);
                            }
                        }
                    }

                    if (openDialogBox != null) {
                        openDialogBox.update();
                        updateDialogPageItem();
                    }

                    // Bits flagged in releasedActionBits are removed from heldActionBits each frame
                    // before releasedActionBits and pressedActionBits are cleared.
                    heldActionBits &= ~releasedActionBits;

                    releasedActionBits = 0L;
                    pressedActionBits = 0L;

                    // Clear the per-frame key state
                    int key = 64;
                    while (--key >= 0) {
                        heldKeyBits[key] &= ~keysReleasedThisFrame[key];
                        keysReleasedThisFrame[key] = 0;
                        keysPressedThisFrame[key] = 0;
                    }
                }

                setClip(g, 0, 0, viewportWidth, viewportHeight);
                frameClockTime = appClock.time();
                // A non-zero low byte in this entry redraws the screen on every frame instead of
                // only on request.
                boolean redrawEveryFrame = (getTableField(0, currentState, 1) & 0xff) != 0;

                if (redrawRequested || redrawEveryFrame || isSuspended()) {
                    // redrawRequested is cleared before drawing, so a request raised during this
                    // redraw triggers the next one.
                    redrawRequested = false;
                    // fullRedrawThisFrame is true only during the redraw right after
                    // fullRedrawRequested was set; it is cleared again after the switch.
                    fullRedrawThisFrame = fullRedrawRequested;
                    fullRedrawRequested = false;
                    beginFrame(g);

                    switch (currentState) {
                        case 1:
                            drawLoadingScreen(getString(34), getString(76), 2);
                            break;
                        case 2:
                            drawDialogScreen(null, 4, true);
                            break;
                        case 3:
                            drawDialogScreen(null, 4, true);
                            break;
                        case 4:
                            if (demoMode) {
                                drawBarListScreen(getString(49), 2);
                                break;
                            }
                            drawBackground(2, false);
                            drawList(0, 0);
                            drawSoftKeyLabels();
                            break;
                        case 5:
                            drawLoadingScreen(null, getString(75), 4);
                            break;
                        case 6:
                            drawTextPage(62);
                            break;
                        case 7:
                            drawTextPage(64);
                            break;
                        case 8:
                        case 33:
                        case 34:
                            drawLoadingScreen(null, getString(75), 4);
                            break;
                        case 9:
                            drawDialogScreen("", 3, false);
                            break;
                        case 10:
                            drawDialogScreen(null, 4, true);
                            break;
                        case 11:
                            drawBackground(5, false);
                            drawTextBoxDialog();
                            drawSoftKeyLabels();
                            break;
                        case 12:
                            {
                                int rating = getScoreRating(careerTotalScore);
                                drawBackground(5, false);
                                pushFrame(2533399351722095L, 0, 0);
                                drawFramedPanel(true);
                                setTextBuffer(getString(200));

                                // sharedTextBuffer is a template with three slots. Slot 2 is filled with
                                // string 202 only when careerTotalScore equals bestCareerScore, otherwise it stays empty.
                                replaceToken(sharedTextBuffer, 0, "" + careerTotalScore);

                                replaceToken(sharedTextBuffer, 1, getString(rating + 216));
                                replaceToken(sharedTextBuffer, 2, careerTotalScore == bestCareerScore ? getString(202) : "");
                                drawWrappedText(currentGraphics, 0, 0, frameWidth, frameHeight - 14, sharedTextBuffer.toString(), 0, 0, 3, false);
                                popFrame();
                                drawSoftKeyLabels();
                                break;
                            }
                        case 13:
                            {
                                int rating = getScoreRating(careerTotalScore);
                                drawBackground(5, false);
                                pushFrame(2533399351722095L, 0, 0);
                                drawFramedPanel(true);
                                drawRatingMarks(55, 97, rating);
                                setTextBuffer(getString(201));
                                replaceToken(sharedTextBuffer, 1, getString(rating + 216));
                                popFrame();
                                drawWrappedText(currentGraphics, 18, 37, 92, 81, sharedTextBuffer.toString(), 0, 0, 3, false);
                                drawSoftKeyLabels();
                                break;
                            }
                        case 14:
                            drawDialogScreen(null, 4, true);
                            break;
                        case 15:
                            drawDialogScreen(getString(86), 5, false);
                            break;
                        case 16:
                            drawBackground(4, false);
                            break;
                        case 17:
                            drawDialogScreen(null, 2, true);
                            break;
                        case 18:
                            drawLoadingScreen(null, getString(75), 4);
                            break;
                        case 19:
                            drawTextPage(192);
                            break;
                        case 20:
                            drawTextPage(62);
                            break;
                        case 21:
                            drawTextPage(64);
                            break;
                        case 22:
                            if (!isFullRedraw() && (isLanguageScreen() ? languageIndex : getListSelection()) == listLastSelection) {
                                break;
                            }
                            pushFrame(8388768L, 0, 0);
                            fillFrame(16777215);
                            popFrame();
                            drawRoundedBoxList(false);
                            drawRoundedSoftKeys();
                            break;
                        case 23:
                            {
                                boolean isMode0 = gameMode == 0;

                                // Blink test: getTimeInState()>>6 divides by 64, and the value is "on" for 24
                                // of every 50 steps (remainders 26..49). A negative getTimeInState() leaves a
                                // negative remainder, so the marks stay off.
                                boolean showRatingMarks = isMode0 && bestCareerScore > 0 && (getTimeInState() >> 6) % 50 > 25;
                                if (hasListSelectionChanged()) {
                                    setDescriptionText(getString(isMode0 ? 57 : 58));
                                }

                                String titleText;
                                if (isMode0) {
                                    // While blinking on, the text is left empty and the drawRatingMarks rating marks
                                    // are drawn below in its place, so text and marks alternate.
                                    if (showRatingMarks) {
                                        titleText = "";
                                    } else {
                                        setTextBuffer(getString(213));
                                        sharedTextBuffer.append("|");
                                        sharedTextBuffer.append(bestCareerScore);
                                        titleText = sharedTextBuffer.toString();
                                    }
                                } else {
                                    titleText = buildCollectSummaryText();
                                }

                                drawListWithDescriptionScreen(titleText, 2, true);
                                if (showRatingMarks) {
                                    drawRatingMarks(64, 10, getScoreRating(bestCareerScore));
                                }
                                break;
                            }
                        case 24:
                            drawDialogScreen(getString(56), 2, true);
                            break;
                        case 25:
                            if (hasListSelectionChanged()) {
                                // String 209 is used when this screen's listSelectionByState entry
                                // is 0, and 208 otherwise.
                                setDescriptionText(formatTextWithNumber(listSelectionByState[currentState] == 0 ? 209 : 208, careerTotalScore));
                            }
                            drawListWithDescriptionScreen(getModeName(), 2, true);
                            break;
                        case 26:
                            drawDialogScreen(getString(30), 2, true);
                            break;
                        case 27:
                            if (hasListSelectionChanged()) {
                                setDescriptionText(getString(60 + getListSelection()));
                            }
                            drawListWithDescriptionScreen(getString(87), 2, true);
                            break;
                        case 28:
                            drawDialogScreen(getString(55), 2, false);
                            break;
                        case 29:
                            drawDialogScreen("", 2, false);
                            break;
                        case 30:
                            drawDefaultLoadingScreen();
                            break;
                        case 31:
                            drawDialogScreen(null, 4, true);
                            break;
                        case 32:
                            drawDialogScreen(null, 3, true);
                            break;
                        case 35:
                            drawGrowingPopup(gameMode == 1 && levelCompleted ? 3096418024292437L : 6192904760524837L, true, 16710621);
                            break;
                        case 36:
                            if (hasListSelectionChanged()) {
                                setDescriptionText(buildLevelBestText());
                            }
                            drawListWithDescriptionScreen(getModeName(), 2, false);
                            break;
                        case 37:
                            drawDefaultLoadingScreen();
                            break;
                        case 38:
                        case 39:
                            // The base is 138 or 150 depending on careerFlightStage. The offset comes from careerCurrentLevel in
                            // mode 0 and from currentLevel otherwise.
                            drawDialogScreen(getString((careerFlightStage ? 138 : 150) + (gameMode == 0 ? careerCurrentLevel : currentLevel)), 3, false);
                            break;
                        case 40:
                            fillFrame(0);
                            drawLevelScene(true);
                            drawSoftKeyLabels();
                            break;
                        case 41:
                            drawGrowingPopup(6192904760524837L, true, 16710621);
                            break;
                        case 42:
                            drawPortraitMessageScreen(null, 3);
                            break;
                        case 43:
                            drawPortraitMessageScreen(getString(196), 3);
                            break;
                        case 44:
                            drawPortraitMessageScreen(getString(88), 3);
                            break;
                        case 45:
                            {
                                if (isFullRedraw()) {
                                    drawBackground(3, false);
                                }

                                if (levelTimeMillis > 600000) {
                                    int textWidth = getTextWidth(0, getString(204)) + 6;
                                    if (textWidth < frameWidth) {
                                        // Shift binds after addition, so this is (getLineHeight(0) + 3) *
                                        // 2, e.g. getLineHeight(0)=12 gives 30.
                                        int boxHeight = getLineHeight(0) + 3 << 1;
                                        // The box is centred on x = frameWidth/2 with 6 px spare on
                                        // each side of the text. For example, frameWidth=128 and
                                        // textWidth=60 give x=28 and width 72.
                                        drawGradientBox(packRect((frameWidth >> 1) - (textWidth >> 1) - 6, 80 - (boxHeight >> 1), textWidth + 12, boxHeight));
                                        drawTextCentred(0, getString(204), 3);
                                    } else {
                                        drawGradientBox(5066708500611167L);
                                        pushFrame(5066708500611167L, 0, 0);
                                        drawWrappedText(currentGraphics, 0, 0, frameWidth, frameHeight, getString(204), 0, 0, 3, false);
                                        popFrame();
                                    }
                                } else {
                                    drawHud();
                                    int textWidth = getTextWidth(0, getString(214)) + 6;
                                    drawGradientBox(packRect((frameWidth >> 1) - (textWidth >> 1) - 6, 78 - getLineHeight(0), textWidth + 12, getLineHeight(0) + 12 + 3));
                                    drawText(0, getString(214), frameWidth >> 1, 79, Graphics.HCENTER | Graphics.BOTTOM);
                                    drawCounter(80, scoreCounterText, false, false);
                                    if (inFlightStage) {
                                        if (flightFuel > 0) {
                                            // flightFuel falls by 16 per frame and is clamped at 0.
                                            // For example, 40 becomes 24, then 8, then 0, and the
                                            // final digits are written only on the frame it
                                            // reaches 0.
                                            flightFuel -= 16;
                                            addScore(7500);

                                            if (flightFuel <= 0) {
                                                flightFuel = 0;
                                                refreshItems();
                                                fillChars(scoreCounterText, 8, counterDigitChars[0]);
                                                addToCounter(lastLevelScore * 100, scoreCounterText);
                                            }
                                        }
                                    } else if (levelTimeMillis > 0) {
                                        addLevelTime(-2000, timeCounterText);
                                        addToCounter(-6000, scoreCounterText);
                                        // Once levelTimeMillis is zero or below it is clamped to 0
                                        // and both displays are set to their final values.
                                        if (levelTimeMillis <= 0) {
                                            levelTimeMillis = 0;
                                            fillChars(timeCounterText, 8, counterDigitChars[0]);
                                            refreshItems();
                                            fillChars(scoreCounterText, 8, counterDigitChars[0]);
                                            addToCounter(lastLevelScore * 100, scoreCounterText);
                                        }
                                    }
                                }
                                drawSoftKeyLabels();
                                break;
                            }
                        case 46:
                            {
                                int percent;

                                if (isFullRedraw()) {
                                    drawBackground(3, false);
                                }
                                // Progress is getTimeInState() scaled so that 4000 maps to 100,
                                // e.g. 1000 gives 25. It is capped at 100, and tallySkipped forces
                                // the capped value early.
                                percent = getTimeInState() * 100 / 4000;

                                if (percent > 100 || tallySkipped) {
                                    percent = 100;
                                }
                                fillChars(scoreCounterText, 8, counterDigitChars[0]);
                                fillChars(collectCounterText, 8, counterDigitChars[0]);
                                // One side counts down as the other counts up, and together they
                                // always sum to careerTotalScore. For example, lastLevelScore=200 at 25% leaves 150 on this
                                // side and careerTotalScore-150 on the other. At 100% this side reaches 0.
                                int scoreLeftToTransfer = (100 - percent) * lastLevelScore / 100;
                                addToCounter(scoreLeftToTransfer * 100, scoreCounterText);
                                addToCounter((careerTotalScore - scoreLeftToTransfer) * 100, collectCounterText);
                                // This holds the width of string 214 plus 6, as in case 45, and
                                // both boxes below are sized from it.
                                int textWidth = getTextWidth(0, getString(214)) + 6;
                                drawGradientBox(packRect((frameWidth >> 1) - (textWidth >> 1) - 6, 52 - getLineHeight(0) - 1, textWidth + 12, getLineHeight(0) + 12 + 3));
                                drawGradientBox(packRect((frameWidth >> 1) - (textWidth >> 1) - 6, 105 - getLineHeight(0) - 1, textWidth + 12, getLineHeight(0) + 12 + 3));
                                drawText(0, getString(214), frameWidth >> 1, 52, Graphics.HCENTER | Graphics.BOTTOM);
                                drawCounter(53, scoreCounterText, false, false);
                                drawText(0, getString(215), frameWidth >> 1, 105, Graphics.HCENTER | Graphics.BOTTOM);
                                drawCounter(106, collectCounterText, false, false);
                                drawSoftKeyLabels();
                                break;
                            }
                        case 47:
                            {
                                drawBackground(3, false);

                                drawSoftKeyLabels();
                                pushFrame(2533399351722095L, 0, 0);
                                drawFramedPanel(true);
                                popFrame();
                                drawText(0, getString(198), 64, 39, Graphics.HCENTER | Graphics.TOP);
                                int rating = getScoreRating(careerTotalScore);
                                drawRatingMarks(64, 44 + getLineHeight(0) + 4, rating);

                                int boxYStart = 51 + getLineHeight(0) + 8;

                                // The box height shrinks as boxYStart grows, so the box always
                                // ends at y = 37 + 95 = 132. For example, getLineHeight(0)=12 gives
                                // boxYStart 71 and height 61.
                                drawWrappedText(currentGraphics, 18, boxYStart, 92, 95 - (boxYStart - 37), getString(rating + 216), 0, 0, 17, false);
                                break;
                            }
                        case 48:
                        case 49:
                            drawTitle49MenuBoxScreen(49, 2);
                            break;
                        case 50:
                            drawBarListScreen(getString(49), 2);
                            break;
                        case 51:
                        case 52:
                            drawTitle49MenuBoxScreen(49, 3);
                            break;
                        case 53:
                            {
                                fillWhiteOnFullRedraw();
                                int progress = startupStep;
                                byte partsCount = 7;
                                pushFrame(2815067601633289L, 0, 0);
                                drawRoundedBox(false, false);
                                saveClip(currentGraphics);
                                // Bar width grows with startupStep from 0 to 7. startupStep=0 gives 106/8 = 13, startupStep=3
                                // gives (106 + 318)/8 = 53, and startupStep=7 gives (106 + 742)/8 = 106. The
                                // multiply comes before the divide by 7, so the intermediate steps
                                // keep their precision.
                                setClip(currentGraphics, 0, 0, (106 + progress * 742 / partsCount) / 8, 9);
                                drawRoundedBox(true, false);
                                restoreClip(currentGraphics);
                                popFrame();
                                break;
                            }
                        case 54:
                            drawDialogScreen(null, 2, true);
                            break;
                        case 55:
                            {
                                String title = getString(82);
                                String pageText = getString(aboutPageIndex);
                                int page = aboutPageIndex;
                                int pageCount = 3;
                                drawBackground(2, false);
                                drawTextBox(2533399351722095L, 16607294209589254L, 16607590562332678L, false, false);
                                if (pageCount > 1) {
                                    sharedTextBuffer.setLength(0);
                                    sharedTextBuffer.append(getString(189));
                                    replaceToken(sharedTextBuffer, 0, "" + (page + 1));
                                    replaceToken(sharedTextBuffer, 1, "" + pageCount);
                                    pushFrame(5066678435840010L, 0, 0);
                                    drawTextCentred(0, sharedTextBuffer.toString(), 3);
                                    popFrame();
                                }
                                pushFrame(5066725680480277L, 0, 0);
                                drawWrappedText(currentGraphics, 0, 0, frameWidth, frameHeight, pageText, 0, 0, 3, true);
                                popFrame();
                                // Arrows to the previous and next pages
                                if (page > 0) {
                                    pushFrame(1126093181157388L, 0, 0);
                                    drawArrowButton(false, 8);
                                    popFrame();
                                }
                                if (page < pageCount - 1) {
                                    pushFrame(31525390665908236L, 0, 0);
                                    drawArrowButton(false, 2);
                                    popFrame();
                                }
                                drawScreenTitle(title, 2);
                                drawSoftKeyLabels();
                                break;
                            }
                        case 56:
                        case 57:
                            drawLoadingScreen(null, getString(75), 4);
                            break;
                        case 58:
                            fillFrame(16777215);
                            break;
                        case 59:
                            if (isFullRedraw()) {
                                drawBackground(4, false);
                                pushFrame(5066768630153289L, 0, 0);
                                drawWrappedText(currentGraphics, 0, 0, frameWidth, frameHeight, getString(194), 0, 0, 3, true);
                                popFrame();
                            }
                            break;
                        case 60:
                            {
                                // Background 3 while levelClockState is non-zero, background 2 otherwise.
                                int background = levelClockState == 0 ? 2 : 3;
                                drawPanelListScreen(getString(37), background);
                                break;
                            }
                        case 61:
                            {
                                int background = levelClockState == 0 ? 2 : 3;
                                drawDialogScreen(getString(81), background, false);
                                break;
                            }
                        case 62:
                            drawPanelListScreen(getString(34), 2);
                            break;
                        case 63:
                            // Drawn on the first redraw after a full-redraw request, or while
                            // suspended, as the sibling screens are.
                            if (isFullRedraw()) {
                                drawPanelListScreen(getString(34), 2);
                            }
                            break;
                        case 64:
                            drawPanelListScreen(getString(74), 3);
                            break;
                        case 65:
                            if (isFullRedraw()) {
                                drawPanelListScreen(getString(74), 3);
                            }
                            break;
                        case 66:
                            {
                                Graphics graphics = currentGraphics;

                                if (isFullRedraw()) {
                                    pushFrame(8388768L, 0, 0);
                                    fillFrame(16777215);
                                    pushFrame(16325784873467921L, 0, 0);
                                    drawSprite(graphics, 70, frameWidth / 2, frameHeight / 2);
                                    popFrame();
                                    pushFrame(3940963213115438L, 0, 0);
                                    int promptTextStyle = getMenuTextStyle(true, false);
                                    drawWrappedText(graphics, 0, 0, frameWidth, frameHeight, getBuiltInText(1), promptTextStyle, promptTextStyle, 17);
                                    popFrame();
                                    drawRoundedSoftKeys();
                                    popFrame();
                                }
                                break;
                            }
                        case 67:
                        case 68:
                            fillWhiteOnFullRedraw();
                            break;
                        case 69:
                            {
                                AppTHQPiup app = midletInstance;
                                boolean finished = false;

                                // Stages 0-3 each wait 2000 of appClock.time() units measured from
                                // splashStartTime. Only stage 3 passes false.
                                switch (splashStage) {
                                    case 0:
                                        finished = drawSplashScreen(2000, appClock.time() - splashStartTime, true);
                                        break;
                                    case 1:
                                        finished = drawSplashScreen(2000, appClock.time() - splashStartTime, true);
                                        break;
                                    case 2:
                                        finished = drawSplashScreen(2000, appClock.time() - splashStartTime, true);
                                        break;
                                    case 3:
                                        finished = drawSplashScreen(2000, appClock.time() - splashStartTime, false);
                                        break;
                                    default:
                                        break;
                                }

                                if (finished) {
                                    // Stages 0-2 advance to the next stage; after stage 3 the
                                    // splashFinished latch makes refreshItems() run only once.
                                    if (splashStage < 3) {
                                        app.releaseSplashImage();
                                        splashStage++;
                                        requestRedraw(true);
                                        app.loadSplashImage();
                                        break;
                                    }
                                    if (!splashFinished) {
                                        splashFinished = true;
                                        refreshItems();
                                    }
                                }

                                break;
                            }
                        case 70:
                            if (isFullRedraw()) {
                                drawBackground(0, false);
                            }
                            break;
                        case 71:
                            drawLoadingScreen(null, getString(75), 4);
                            break;
                        case 72:
                            drawLoadingScreen(null, getString(75), 4);
                            break;
                        case 73:
                            drawLoadingScreen(null, getString(75), 4);
                            break;
                        case 74:
                            drawLoadingScreen(null, getString(75), 4);
                            break;
                        case 75:
                            drawGrowingPopup(3096349304815727L, true, 16245638);
                            break;
                        case 76:
                            drawDialogScreen(getString(44), 3, true);
                            break;
                        case 77:
                            drawDialogScreen(getString(45), 3, true);
                            break;
                        case 78:
                            fillWhiteOnFullRedraw();
                            break;
                        case 79:
                            drawDialogScreen(getString(34), 2, true);
                            break;
                        case 80:
                            drawLoadingScreen(getString(79), getString(77), 2);
                            break;
                        case 81:
                            drawDialogScreen(null, 4, true);
                            break;
                        case 82:
                            drawTitle49MenuBoxScreen(49, 2);
                            break;
                        case 83:
                            drawPanelListScreen(getString(40), 2);
                            break;
                        case 84:
                        case 85:
                            drawLoadingScreen(null, getString(75), 4);
                            break;
                        default:
                            break;
                    }

                    endFrame();
                    fullRedrawThisFrame = false;
                    // stateFirstRedrawDone enables the one-time action and worker-thread start at
                    // the start of later frames.
                    stateFirstRedrawDone = true;
                }

                handleQueuedEvent();
            }

            if (glyphTestText != null) {
                setColour(g, 6710886);
                fillRect(g, 0, 0, viewportWidth, viewportHeight);
                // The message area is 20 line heights tall and scrolls up 80 px per step of
                // glyphTestScroll, e.g. glyphTestScroll=2 gives -160.
                int lineCount = 20;
                int msgHeight = getLineHeight(glyphTestStyle) * lineCount;
                drawWrappedText(g, 0, -glyphTestScroll * 160 / 2, viewportWidth, msgHeight, glyphTestText, glyphTestStyle, glyphTestStyle, 6);
            }
            if (stringCheckResult != null) {
                if (stringCheckResult.length() > 0) {
                    Graphics savedGraphics = currentGraphics;
                    currentGraphics = g;
                    pushFrame(8388768L, 0, 0);
                    fillFrame(16711680);
                    int messageStyle = getMenuTextStyle(true, true);
                    drawWrappedText(g, 0, 0, frameWidth, frameHeight, stringCheckResult, messageStyle, messageStyle, 20);
                    popFrame();
                    currentGraphics = savedGraphics;
                } else {
                    setColour(g, 65280);
                    fillRect(g, 0, 0, viewportWidth, viewportHeight >> 1);
                }
            }
        }
    }

    private static boolean isSuspended() {
        if (appRunState == 2) {
            return true;
        } else {
            return false;
        }
    }

    /** Resumes from the suspended state, optionally restarting the tick timer. */
    private static void resumeApp(boolean startTimer) {
        // heldActionBits is cleared on both resume and suspend.
        heldActionBits = 0L;
        clearKeyDownBits();
        // Only a suspended app (appRunState==2) resumes. Any other state only clears heldActionBits and calls clearKeyDownBits().
        if (appRunState == 2) {
            appRunState = 1;
            appClock.start();
            if (startTimer) {
                AppTHQPiup app = midletInstance;
                app.frameTimerTask = new FrameTimer();
                // A java.util.TimerTask can only be scheduled once, so each resume creates a new
                // task. framePeriodMs serves as both the first delay and the repeat period.
                app.frameTimer.schedule(app.frameTimerTask, framePeriodMs, framePeriodMs);
            }
            if (!audioIndexRead) {
                soundSuspended = false;
            } else {
                // If audioIndexRead is set and soundSuspended is not yet set, suspendSound() runs first. An index that isLoopingSound(soundToResume) rejects
                // is dropped, and a kept index goes to playSound(soundToResume). Both flags end cleared and soundToResume ends at
                // -1.
                if (!soundSuspended) {
                    suspendSound();
                }
                if (soundToResume != -1 && !isLoopingSound(soundToResume)) {
                    soundToResume = -1;
                }
                soundSuspended = false;
                if (soundToResume != -1) {
                    playSound(soundToResume);
                }
                soundToResume = -1;
            }
            requestRedraw(true);
            gameCanvas.requestFrame();
        }
    }

    /** Enters the suspended state. */
    private static void suspendApp() {
        // While suspendIgnored is set, suspend requests are ignored entirely.
        if (suspendIgnored) {
            return;
        }
        if (appRunState == 1) {
            // appRunState is set before the pause so that paints already see the suspended state.
            // The 500 ms sleep does not hold appLock, and an interrupt only shortens it.
            appRunState = 2;
            try {
                Thread.sleep(500L);
            } catch (Exception exception) {
                // ignore
            }
            heldActionBits = 0L;
            clearKeyDownBits();
            suspendSound();
            requestRedraw(true);
            appClock.pause();
            gameCanvas.requestFrame();
        }
    }

    /**
     * Same time source as frameClockTime and the stage timing in case 69.
     */
    static final int getAppTime() {
        return appClock.time();
    }

    /**
     * The first argument is the count elapsed since the current state was entered (stateEnteredTime
     * is stamped in changeState(int, boolean)). The second is that state's timeout span. With no
     * timeout, stateTimeoutTime is 0x7fffffff, so the span is very large.
     */
    private static int getTimeInState() {
        return min(appClock.time() - stateEnteredTime, stateTimeoutTime - stateEnteredTime);
    }

    /**
     * -128 marks an unbound slot in boundItemByType. Slot 0 is tried first, then slot 5, and null
     * means neither is bound.
     */
    private static String getLeftSoftKeyLabel() {
        int slot = boundItemByType[0];
        if (slot == -128) {
            slot = boundItemByType[5];
        }
        if (slot == -128) {
            return null;
        }
        return getItemLabel(slot);
    }

    /**
     * Same fallback rule as getLeftSoftKeyLabel, using slots 1 and 3.
     */
    private static String getRightSoftKeyLabel() {
        int slot = boundItemByType[1];
        if (slot == -128) {
            slot = boundItemByType[3];
        }
        if (slot == -128) {
            return null;
        }
        return getItemLabel(slot);
    }

    /**
     * The result only reports that a key was bound. Whatever handleEvent returns is discarded.
     */
    private static boolean fireItemOfType(int itemType) {
        int slot = boundItemByType[itemType];
        if (slot == -128) {
            return false;
        }
        handleEvent(slot);
        return true;
    }

    /**
     * Stores a per-state value indexed by currentState. The request flag is raised without the
     * fullRedrawRequested flag.
     */
    private static void setStateListSelection(int selection) {
        listSelectionByState[currentState] = selection;
        requestRedraw(false);
    }

    /**
     * Indices at or past listItemCount give the same -128 sentinel used by boundItemByType, so
     * callers compare against fixed option codes.
     */
    private static int getListItemSlot(int index) {
        if (listItemCount <= index) {
            return -128;
        } else {
            return listItemSlots[index];
        }
    }

    /**
     * redrawRequested is always set. fullRedrawRequested only accumulates here and stays true until something else clears it.
     */
    static final void requestRedraw(boolean fullRedraw) {
        redrawRequested = true;
        fullRedrawRequested |= fullRedraw;
    }

    static final boolean isFullRedraw() {
        if (fullRedrawThisFrame || isSuspended()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * State transition. stateBackLinks[state] is the back-link to the state to return to, and 0
     * means none. When replace is false and the target already has a back-link, this is a return:
     * every link from the current state down to the target (or to 0) is cleared. Otherwise the
     * current state is recorded as the target's back-link. When replace is true, the current
     * state's link is dropped, so the new state replaces it without a way back.
     */
    private static final void changeState(int newState, boolean replace) {
        int previous = currentState;
        if (!replace) {
            if (stateBackLinks[newState] != 0) {
                // unwind the back-links until the target state is reached
                int next;
                for (int state = previous; state != newState && state != 0; state = next) {
                    next = stateBackLinks[state];
                    stateBackLinks[state] = 0;
                }

            } else {
                stateBackLinks[newState] = previous;
            }
        } else {
            stateBackLinks[previous] = 0;
        }
        // changingState is true only for the duration of the transition.
        changingState = true;
        // getTableField(0, currentState, 0) packs three action codes. Bits 24-31 hold an exit action that runs only if
        // onceActionDone is not already set. Bits 8-15 hold an exit action that always runs. Bits 16-23 hold
        // the entry action. Both exit actions must run while currentState is still the old state.
        int actionCodes = getTableField(0, currentState, 0);
        if (!onceActionDone) {
            runAction(actionCodes >>> 24);
            onceActionDone = true;
        }
        runAction(actionCodes >> 8 & 0xff);
        // The old dialog is torn down before currentState changes, so entry code never sees it.
        if (openDialogBox != null) {
            TextBox.closeActive();
        }
        openDialogBox = null;
        choiceListSize = 0;
        choiceListIndex = 0;
        clearItems();
        lastKeyPressTime = 0;
        lastKeyReleaseTime = 0;
        currentState = newState;
        onceActionDone = false;
        stateFirstRedrawDone = false;
        stateWorkerStarted = false;
        // Entry action of the new state, run after currentState and the per-state flags are reset.
        runAction(getTableField(0, currentState, 0) >> 16 & 0xff);
        int kind;
        // getTableField(0, currentState, 2) gives the screen kind in its low byte: 1 is a text dialog, 2 is a list of choiceListSize
        // items with choice choiceListIndex. Bits 16-23 hold a text id. 0 means the text is built per state
        // below; otherwise the id is offset by 227.
        if ((kind = getTableField(0, currentState, 2) & 0xff) == 1) {
            TextBox dialog = getStateDialogBox();
            openDialogBox = dialog;
            int textId = getTableField(0, currentState, 2) >> 16 & 0xff;
            String text;
            if (textId == 0) {
                switch (currentState) {
                    case 9:
                    text = buildLevelIntroText();
                    break;

                    case 11: // '\013'
                    text = getString(199);
                    break;

                    case 17: // '\021'
                    text = getString(-1);
                    break;

                    case 24: // '\030'
                    text = getString(59);
                    break;

                    case 29: // '\035'
                    setTextBuffer(buildLevelIntroText());
                    sharedTextBuffer.append(getString(210));
                    replaceToken(sharedTextBuffer, 0, getString(careerHardDifficulty ? 43 : 42));
                    text = sharedTextBuffer.toString();
                    break;

                    case 32: // ' '
                    int best = getTableField(10, loadedLevelIndex, 0);
                    setTextBuffer(getString(205));
                    replaceToken(sharedTextBuffer, 0, new StringBuffer().append("").append(collectedCount).toString());
                    replaceToken(sharedTextBuffer, 1, new StringBuffer().append("").append(best).toString());
                    if (collectedCount == best) {
                        sharedTextBuffer.append(getString(206));
                    }
                    if (collectBestImproved) {
                        sharedTextBuffer.append(getString(207));
                    }
                    text = sharedTextBuffer.toString();
                    break;

                    case 39: // '\''
                    text = getString(careerFlightStage ? 211 : 212);
                    break;

                    case 42: // '*'
                    text = getCurrentMessageText();
                    break;

                    case 43: // '+'
                    text = getCurrentMessageText();
                    break;

                    case 44: // ','
                    text = getString(195);
                    break;

                    case 48: // '0'
                    text = getString(52);
                    break;

                    case 49: // '1'
                    text = getString(4);
                    break;

                    case 51: // '3'
                    text = getString(51);
                    break;

                    case 52: // '4'
                    text = getString(4);
                    break;

                    case 55: // '7'
                    switch (aboutPageIndex) {
                        case 0: // '\0'
                        String version;
                        if ((version = midletInstance.getAppProperty("MIDlet-Version")) == null) {
                            version = "Not available";
                        }
                        String name;
                        if ((name = midletInstance.getAppProperty("MIDlet-Name")) == null) {
                            name = "Not available";
                        }
                        StringBuffer buffer = new StringBuffer(getString(3));
                        replaceToken(buffer, 0, version);
                        replaceToken(buffer, 1, name);
                        text = buffer.toString();
                        break;

                        default:
                        text = getString(47 + aboutPageIndex - 1);
                        break;
                    }
                    break;

                    case 61: // '='
                    int messageId = 70 + helpTopicIndex;
                    if (demoMode) {
                        setTextBuffer(getString(messageId));
                        sharedTextBuffer.append(getString(54));
                        text = sharedTextBuffer.toString();
                    } else {
                        text = getString(messageId);
                    }
                    break;

                    case 82:
                    text = getString(50);
                    break;

                    default:
                    text = null;
                    break;
                }
            } else {
                text = getString(textId + 227);
            }
            dialog.setText(text);
        } else
        if (kind == 2) {
            choiceListSize = getListEntryCount();
            choiceListIndex = getListSelection();
            // The saved choice is clamped into 0..choiceListSize-1, and setListSelection is told only when the clamp changed
            // it. With choiceListSize of 0 the clamp gives -1.
            if (choiceListIndex >= choiceListSize) {
                choiceListIndex = choiceListSize - 1;
                setListSelection(choiceListIndex);
            }
        }
        buildItems();
        appClock.sample();
        stateEnteredTime = appClock.time();
        if (isConditionTrue(getEventEntry(53) & 0xff)) {
            int timeout;
            // The timeout is the top 16 bits. For example, stateEnteredTime=1000 and a timeout of 3000 give
            // stateTimeoutTime=4000. Zero means stateTimeoutTime=0x7fffffff, which is no deadline.
            if ((timeout = getTableField(0, currentState, 1) >>> 16) > 0) {
                stateTimeoutTime = stateEnteredTime + timeout;
            } else {
                stateTimeoutTime = 0x7fffffff;
            }
        }
        changingState = false;
        // fullRedrawRequested is raised only when the state actually changed.
        requestRedraw(previous != newState);
    }

    private static final boolean fireItemAndClearKeys(int itemType) {
        if (boundItemByType[itemType] != -128) {
            fireItemOfType(itemType);
            clearKeyDownBits();
            return true;
        } else {
            return false;
        }
    }

    private static boolean handleQueuedEvent() {
        // queuedEvent is a key queued by actions, and -1 means nothing is pending.
        if (queuedEvent != -1) {
            return handleEvent(queuedEvent);
        } else {
            return false;
        }
    }

    private static boolean handleEvent(int event) {
        // queuedEvent is cleared first so the action run below can queue a new key.
        queuedEvent = -1;
        if (choiceListSize > 0) {
            int previousChoice = choiceListIndex;
            // Only these list states move the choice with the key. choiceListIndex stays in 0..choiceListSize-1.
            switch (currentState) {
                default:
                break;

                case 60:
                case 23:
                case 83:
                case 36:
                choiceListIndex = stepListSelection(choiceListIndex, choiceListSize, true);
                break;
            }

            if (choiceListIndex != previousChoice) {
                requestRedraw(false);
                setListSelection(choiceListIndex);
            }
        }
        // An open dialog consumes its own key before the state table is consulted.
        if (openDialogBox != null && openDialogBox.nextPageItem() == event) {
            openDialogBox.nextPage();
            updateDialogPageItem();
            return true;
        }
        int previousState = currentState;
        int entry;
        // getEventEntry(event) packs a gate code in the low byte, the action in bits 8-15, and a further code in
        // bits 16 and up.
        if (!isConditionTrue((entry = getEventEntry(event)) & 0xff)) {
            return false;
        }
        runAction(entry >> 8 & 0xff);
        // If the action switched state, the further code is skipped and false is returned.
        return previousState == currentState && runEventCode(entry >> 16);
    }

    private static final void runAction(int action) {
        switch (action) {
            default:
            break;

            case 1:
            suspendIgnored = true;
            break;

            case 2:
            suspendIgnored = false;
            break;

            case 3:
            requestLoadPlan(loadKey, 1);
            break;

            case 4:
            exitToUrl(gameLinkUrl);
            break;

            case 5:
            raiseZeroVolumeOnLoad = true;
            initCamera();
            prepareTileBuffer();
            prepareTileBuffer();
            String cheats;
            // Both flags need the property to be present and equal to "TRUE" after trimming. The
            // match is case-sensitive, and a missing property gives false.
            cheatsEnabled = (cheats = midletInstance.getAppProperty("Enable-Cheats")) != null && "TRUE".equals(cheats.trim());
            String demo;
            demoMode = (demo = midletInstance.getAppProperty("Demo-Mode")) != null && "TRUE".equals(demo.trim());
            demoGameUrl = midletInstance.getAppProperty("Demo-Mode-Game-Url");
            newCareerPendingAfterInit = true;
            readGameLinkProperties();
            readFreeContentLinkProperties();
            unlockedLevelByMode = new byte[2];
            resetScoreAndTimeCounters();
            resetCollectBests();
            careerCurrentLevel = 0;
            break;

            case 6:
            exitToUrl(freeContentLinkUrl);
            break;

            case 7:
            requestLoadPlan(2073, 0);
            break;

            case 8:
            requestLoadPlan(2057, 512);
            break;

            case 9:
            requestLoadPlan(16440, 1024);
            break;

            case 10:
            startNewCareer();
            currentLevel = 0;
            careerHardDifficulty = hardDifficultyActive = getListSelection() == 1;
            break;

            case 11:
            currentLevel = careerCurrentLevel;
            break;

            case 12:
            setDescriptionText(getString(gameMode == 0 ? 57 : 58));
            break;

            case 13:
            setDescriptionText(getString(60 + getListSelection()));
            break;

            case 14:
            startNewCareer();
            break;

            case 15:
            progressStarted = true;
            requestLoadPlan(0x88 | getLevelLoadBit() | getStageLoadBit() | 0x20, 57);
            break;

            case 16:
            requestLoadPlan(16504, 0);
            break;

            case 17:
            setDescriptionText(formatTextWithNumber(listSelectionByState[currentState] == 0 ? 209 : 208, careerTotalScore));
            break;

            case 18:
            J_3 = false;
            break;

            case 19:
            J_3 = true;
            startNewCareer();
            break;

            case 20:
            playSound(0);
            setDescriptionText(buildLevelBestText());
            break;

            case 21:
            progressStarted = true;
            requestLoadPlan(0x88 | getLevelLoadBit() | getStageLoadBit() | 0x20, 56);
            break;

            case 22:
            levelElapsedMs = 0;
            levelClockState = 1;
            if (levelClock == null) {
                levelClock = new Clock(appClock);
            }
            levelClock.start();
            playLevelMusic();
            break;

            case 23:
            levelClock.pause();
            levelClockState = 2;
            break;

            case 24:
            levelClock.start();
            levelClockState = 1;
            playLevelMusic();
            heldActionBits = 0L;
            clearKeyDownBits();
            break;

            case 25:
            if (levelClockState != 0) {
                levelClock.stop();
                levelClockState = 0;
            }
            break;

            case 26:
            tallySkipped = false;
            if (levelCompleted) {
                int level = currentLevel;
                if (gameMode == 0) {
                    if (inFlightStage) {
                        resetScoreAndTimeCounters();
                        lastLevelScore = 2500;
                        // addScore gets the 2500 base before the flightFuel share is added. For example, flightFuel=160
                        // gives 160>>4 = 10, adds 750, and makes lastLevelScore 3250.
                        addScore(2500 * 100);
                        lastLevelScore += 75 * (flightFuel >> 4);
                        careerTotalScore += lastLevelScore;
                    } else {
                        // Levels 0..11 advance, and finishing level 11 leaves currentLevel at 12.
                        if (level + 1 < 12) {
                            lockLevelsFrom(0, level);
                            setUnlockedLevel(0, level + 1);
                            careerCurrentLevel++;
                            currentLevel = careerCurrentLevel;
                        } else {
                            currentLevel = 12;
                        }
                        if (level == 0) {
                            unlockMode(1);
                        }
                        setUnlockedLevel(1, level);
                        int bonus = 0;
                        // Shift binds after the multiply: the bonus is 40000 with hardDifficultyActive set, else
                        // 20000. levelTimeMillis=600000 costs 18000, so lastLevelScore is 22000 or 2000. Any levelTimeMillis above
                        // 600000 gives nothing.
                        if (levelTimeMillis <= 600000) {
                            bonus = 20000 * (hardDifficultyActive ? 8 : 4) >> 2;
                            lastLevelScore = bonus - levelTimeMillis * 30 / 1000;
                            careerTotalScore += lastLevelScore;
                        } else {
                            lastLevelScore = 0;
                        }
                        // The top total is kept only once the last level is done.
                        if (currentLevel == 12 && bestCareerScore < careerTotalScore) {
                            bestCareerScore = careerTotalScore;
                        }
                        fillChars(scoreCounterText, 8, counterDigitChars[0]);
                        addToCounter(bonus * 100, scoreCounterText);
                    }
                } else if (collectedCount > bestCollectedByLevel[level]) {
                    bestCollectedByLevel[level] = (byte) collectedCount;
                    collectBestImproved = true;
                } else {
                    collectBestImproved = false;
                }
            }
            break;

            case 27:
            messageReadIndex++;
            // messagesShowing stays true while messageReadIndex is below messageWriteIndex-1.
            if (messageReadIndex >= messageWriteIndex - 1) {
                messagesShowing = false;
            } else {
                messagesShowing = true;
                requestRedraw(true);
            }
            break;

            case 28:
            requestRedraw(true);
            break;

            case 29:
            stopSound();
            break;

            case 30:
            tallySkipped = false;
            break;

            case 31:
            tallySkipped = true;
            refreshItems();
            break;

            case 32:
            fillChars(scoreCounterText, 8, counterDigitChars[0]);
            fillChars(timeCounterText, 8, counterDigitChars[0]);
            addScore(lastLevelScore * 100);
            flightFuel = 0;
            levelTimeMillis = 0;
            refreshItems();
            break;

            case 33:
            break;

            case 34:
            // Each tick adds 60. Once messagesShowing is set and levelElapsedMs passes messagesStartTime, key 57 is queued and the rest
            // of the tick is skipped.
            levelElapsedMs += 60;
            boolean timeUp = false;
            if (messagesShowing && levelElapsedMs > messagesStartTime) {
                queuedEvent = 57;
                timeUp = true;
            }
            if (!timeUp) {
                if (gameMode == 0 && inFlightStage) {
                    if (flightFuel > 0) {
                        // flightFuel drops only on odd paintFrameCount.
                        if ((paintFrameCount & 1) == 1) {
                            flightFuel -= hardDifficultyActive ? 10 : 8;
                        }
                        if (bodyGravity[1] != -819200) {
                            bodyGravity[1] = -819200;
                        }
                    } else {
                        if (bodyGravity[1] < 0) {
                            // An arithmetic shift of a negative value stops at -1, so this branch
                            // keeps running every tick. spawnSparkBurst then fires on every 16th gameplayTick count.
                            bodyGravity[1] = bodyGravity[1] >> 1;
                            if ((gameplayTick & 0xf) == 15) {
                                spawnSparkBurst(bodyX[1], bodyY[1]);
                            }
                        }
                        if ((bodyContactFlags[0] & 1) == 1) {
                            failLevel();
                        }
                    }
                } else {
                    if (gameMode == 0) {
                        addLevelTime(60, timeCounterText);
                    }
                    if (balloonCount <= 0 && (bodyContactFlags[0] & 1) == 1) {
                        failLevel();
                    }
                }
                gameplayTick++;
                stepWorld();
                stepWorld();
                // walk the visible tiles from right to left, one tile being 49152 in fixed point
                int rowStartX = tileWindowMaxCol * 49152;
                // A row pass lowers cell by tileWindowMaxCol-tileWindowMinCol+1, so this lands on column tileWindowMaxCol of the next row.
                // For example, mapWidthInCells=20, tileWindowMinCol=2 and tileWindowMaxCol=5 move cell from 1 to 25 = 20+5.
                int rowSkip = mapWidthInCells + (tileWindowMaxCol - tileWindowMinCol) + 1;
                int tileX = rowStartX;
                int tileY = tileWindowMinRow * 49152;
                int cell = tileWindowMinRow * mapWidthInCells + tileWindowMaxCol;
                for (int row = tileWindowMinRow; row <= tileWindowMaxRow; row++) {
                    for (int column = tileWindowMaxCol; column >= tileWindowMinCol; column--) {
                        if (isCellInMap(column, row)) {
                            byte tile;
                            // Tiles 32..43 pass randomInt(20) and tiles 91..102 pass randomInt(5). The range
                            // start is handed on as the base.
                            if ((tile = mapTileCodes[cell]) >= 32 && tile <= 43 && randomInt(20) == 0) {
                                spawnCurrentParticle(tileX, tileY, tile, 32);
                            } else
                            if (tile >= 91 && tile <= 102 && randomInt(5) == 0) {
                                spawnCurrentParticle(tileX, tileY, tile, 91);
                            }
                        }
                        tileX -= 0xc000;
                        cell--;
                    }

                    cell += rowSkip;
                    tileX = rowStartX;
                    tileY += 0xc000;
                }

                if (bodyY[0] >= worldHeightFixed) {
                    failLevel();
                }
                if (!careerFlightStage) {
                    // Each axis must be within 0x18000 (two tiles). The careerFlightStage branch below allows
                    // 0x30000 (four tiles).
                    if ((abs(bodyX[3] - goalWorldX) <= 0x18000 && abs(bodyY[3] - goalWorldY) <= 0x18000) || (abs(bodyX[2] - goalWorldX) <= 0x18000 && abs(bodyY[2] - goalWorldY) <= 0x18000)) {
                        completeLevel();
                        queuedEvent = 56;
                    }
                } else if (abs(bodyX[0] - goalWorldX) <= 0x30000 && abs(bodyY[0] - goalWorldY) <= 0x30000) {
                    completeLevel();
                    queuedEvent = 56;
                }
                updateCamera();
            }
            break;

            case 35:
            exitToUrl(demoGameUrl);
            break;

            case 36:
            midletInstance.applyLanguage(languageIndex);
            break;

            case 37:
            int step;
            if ((step = getVerticalStep(getHeldDirection())) != 0) {
                setLanguageIndex(languageIndex + step);
                clearKeyDownBits();
                heldActionBits = 0L;
                requestRedraw(true);
            }
            break;

            case 38:
            startWorkerThread(2);
            break;

            case 39:
            // Only after 200 has elapsed in this state, and only while startupComplete is set.
            if (startupComplete && getTimeInState() >= 200) {
                queuedEvent = 59;
            }
            break;

            case 40:
            playSound(0);
            break;

            case 41:
            aboutPageIndex = 0;
            break;

            case 42:
            if (getTimeInState() >= 150) {
                int direction;
                if ((direction = getHorizontalStep(getHeldDirection())) == -1) {
                    aboutPageIndex--;
                    if (aboutPageIndex < 0) {
                        aboutPageIndex = 2;
                    }
                    queuedEvent = 60;
                } else if (direction == 1) {
                    aboutPageIndex++;
                    if (aboutPageIndex >= 3) {
                        aboutPageIndex = 0;
                    }
                    queuedEvent = 60;
                }
            }
            break;

            case 43:
            inFlightStage = false;
            break;

            case 44:
            inFlightStage = true;
            break;

            case 45:
            titleAnimationTick = 0;
            resetAnimationSlots();
            break;

            case 46:
            requestLoadPlan(20536, 1);
            break;

            case 47:
            titleAnimationTick++;
            break;

            case 48:
            if (hasListSelectionChanged()) {
                refreshItems();
            }
            int direction;
            if ((direction = getHorizontalStep(getHeldDirection())) != 0) {
                if (getListItemSlot(listSelectionByState[currentState]) == 21) {
                    int selection = getMusicVolume() + direction;
                    // The selection wraps within 0..4.
                    if (selection >= 5) {
                        selection = 0;
                    }
                    if (selection < 0) {
                        selection = 4;
                    }
                    setVolume(selection);
                    settingsUnsaved = true;
                    queuedEvent = 61;
                    heldActionBits = 0L;
                    requestRedraw(true);
                }
            }
            break;

            case 49:
            int option = getListItemSlot(listSelectionByState[currentState]);
            if (option == 22) {
                settingsUnsaved = true;
                setMusicEnabled(!isMusicOn());
                requestRedraw(false);
            } else if (option == 21) {
                toggleAllSound();
            } else if (option == 23) {
                settingsUnsaved = true;
                // The result is always false when both isVolumeOn() and effectsEnabled hold, and true otherwise.
                boolean enabled = !(isVolumeOn() && effectsEnabled);
                if (enabled != effectsEnabled) {
                    // Turning the option on with getMusicVolume() at 0 restores soundVolume to its starting value of 3.
                    if (enabled && getMusicVolume() == 0) {
                        soundVolume = 3;
                    }
                    effectsEnabled = enabled;
                    refreshCurrentSound();
                }
                requestRedraw(false);
            }
            break;

            case 50:
            setSoundEnabled(true);
            break;

            case 51:
            setSoundEnabled(false);
            break;

            case 52:
            midletInstance.loadSplashImage();
            break;

            case 53:
            midletInstance.releaseSplashImage();
            break;

            case 54:
            if (runLoadPlan(2, ((int []) (null)), true, false)) {
                queuedEvent = 62;
            }
            break;

            case 55:
            stopSound();
            break;

            case 56:
            int loadGroupKey = 16440;
            if (demoMode) {
                // Demo mode adds 0x8001: 0x4038 (16440) becomes 0xc039.
                loadGroupKey = 0x4038 | 0x8001;
            }
            requestLoadPlan(loadGroupKey, 2);
            break;

            case 57:
            // Collection runs only when requestLoadPlan reports true.
            if (requestLoadPlan(4, 0)) {
                System.gc();
            }
            break;

            case 58:
            if (requestLoadPlan(4, 0)) {
                System.gc();
            }
            break;

            case 59:
            progressStarted = true;
            int saveGroupKey = 16504;
            if (demoMode) {
                // 16504 is 0x4078, and demo mode makes it 0xc079.
                saveGroupKey = 0x4078 | 0x8001;
            }
            requestLoadPlan(saveGroupKey, 1);
            break;

            case 60:
            progressStarted = false;
            if (requestLoadPlan(loadKey, 64)) {
                playSound(0);
            }
            break;

            case 61:
            gameMode = 0;
            // newCareerPendingAfterInit is set by action 5, so startNewCareer() runs here once after start-up.
            if (newCareerPendingAfterInit) {
                startNewCareer();
                newCareerPendingAfterInit = false;
            }
            break;

            case 62:
            startNewCareer();
            break;

            case 63:
            toggleAllSound();
            break;

            case 64:
            requestLoadPlan(loadKey, 128);
            break;

            case 65:
            requestLoadPlan(loadKey, 0);
            break;

            case 66:
            stopSound();
            forceNewLoadPlan = true;
            break;

            case 67:
            setListSelection(languageIndex);
            break;

            case 68:
            playSound(0);
            break;
        }
    }

  // Runs an action code; codes from 86 on pick the first entry of a table whose condition holds.
  private static final boolean runEventCode(int code) {
    if (code == 0) return false;
    if (code == -3) return true;

    if (code == -2) {
      int idx = listSelectionByState[currentState];
      handleEvent(listItemSlots[idx]);
    } else if (code == -1) {
      currentState = 0;
      clearItems();
      exitApp();
    } else if (code == -4) {
      changeState(stateBackLinks[currentState], true);
    } else if (code >= 86) {

      // The result of table 2 is the first row to try in table 3. The loop stops only at a row
      // whose condition holds, so every chain of rows must end in one that does, such as condition
      // 2.
      int row = getTableField(2, code - 86, 0);
      int packed;
      while (true) {
        // A table 3 row packs the condition code in bits 0-7, the argument for runAction in bits 8-15
        // and the next action code from bit 16 up.
        packed = getTableField(3, row, 0);
        if (isConditionTrue(packed & 0xFF)) break;
        row++;
      }
      runAction(packed >> 8 & 0xFF);
      // The shift is unsigned, so a high action code cannot come out negative. A next action of 0
      // ends the chain.
      runEventCode(packed >>> 16);
    } else {
      changeState(code, false);
    }
    return true;
  }

  // Evaluates a condition code; codes above 127 return the negated result.
  private static final boolean isConditionTrue(int code) {
    boolean result = true;
    // Only the low 7 bits pick the test. For example, code 130 runs test 2 (true) and returns
    // false.
    switch (code & 127) {
      case 1: result = false; break;
      case 2: result = true; break;
      case 3: result = freeContentLinkEnabled; break;
      case 4: result = gameLinkEnabled && !demoMode; break;
      case 5: result = !isModeUnlocked(gameMode); break;
      case 6: result = (gameMode == 0 && careerTotalScore > 0); break;
      case 7: result = (gameMode == 0 && careerTotalScore == 0); break;
      case 8: result = (gameMode != 0 || inFlightStage); break;
      case 9: result = (gameMode == 1 && levelCompleted); break;
      case 10: result = J_3; break;
      case 11: result = isLevelUnlocked(gameMode, currentLevel); break;
      case 12: result = levelCompleted; break;
      case 13: result = (messageReadIndex < messageWriteIndex); break;
      case 14: result = (levelCompleted && isFuelEmptyOrNotFlightStage()); break;
      case 15: result = (levelCompleted && !isFuelEmptyOrNotFlightStage()); break;
      case 16: result = C_3; break;
      case 17: result = languageChoiceRequired; break;
      case 18: result = gameMode == 0; break;
      case 19: result = (gameMode == 0 && inFlightStage); break;
      case 20:
        result = collectedCount >= collectTarget;
        if (result) {
          // All 12 counters in bestCollectedByLevel must reach their table 10 minimum, on top of collectedCount >= collectTarget.
          for (int i = 0; i < 12; ++i) {
            if (bestCollectedByLevel[i] < (byte)getTableField(10, i, 0)) {
              result = false;
              break;
            }
          }
        }
        break;
      case 21: result = true; break;
      case 22: result = listSelectionByState[currentState] == 0; break;
      case 23: result = true; break;
      case 24: result = startupComplete && splashFinished; break;
      case 25: result = true; break;
      case 26: result = settingsUnsaved; break;
      case 27: result = demoMode; break;
      case 28: result = currentLevel == 12; break;
      case 29: result = true; break;
      case 30: result = languageCount > 1; break;
      case 31: result = getListSelection() != languageIndex; break;
      default: break;
    }
    if (code > 127) {
      return !result;
    }
    return result;
  }

  private static void updateDialogPageItem() {
    if (openDialogBox != null) {
      int pageItem = openDialogBox.nextPageItem();
      if (dialogPagingItem != pageItem) {
        removeItem(boundItemByType[0]);
        removeItem(boundItemByType[5]);
        // -128 means no item. The lists are then rebuilt from the conditions instead.
        if (pageItem != -128) {
          dialogPagingItem = pageItem;
          addItem(pageItem);
        } else {
          dialogPagingItem = -128;
          refreshItems();
        }
        requestRedraw(true);
      }
    }
  }

  // Rebuilds the item lists when an item's condition no longer matches its presence.
  static final void refreshItems() {
    if (changingState) return;
    byte[] slotBits = stateItemSlotBits[currentState];
    boolean rebuild = false;
    // The 7 bytes of bits cover 56 slots, numbered byte*8+bit. For example, byte 2 bit 3 is slot
    // 19.
    for (int i = 0; i < 7; ++i) {
      byte slotByte = slotBits[i];
      int slot = i << 3;
      for (int bit = 0; bit < 8; ++bit) {
        if ((slotByte & (1 << bit)) != 0) {
          if (isConditionTrue(getEventEntry(slot) & 0xFF)) {
            if (!hasItem(slot)) {
              rebuild = true;
              // This break leaves only the bit loop. The check after the loop leaves the byte
              // loop.
              break;
            }
          } else if (hasItem(slot)) {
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
    clearItems();
    buildItems();
    requestRedraw(true);
  }

  private static final int getEventEntry(int event) {
    // The key packs currentState in the low 16 bits and the slot above them. For example, currentState=3 and slot 5 give
    // 0x50003.
    int key = currentState | (event << 16);
    int rowCount = tableRowCounts[4] & 0xFFFF;
    int row = -1;
    for (int i = 0; i < rowCount; ++i) {
      if (getTableField(4, i, 0) == key) {
        row = i;
        break;
      }
    }
    // With no entry the condition code is 0. That falls to the default test, which is true, so the
    // item is always shown.
    if (row == -1) return 0;
    else return getTableField(4, row, 1);
  }

  // First pass adds items of type 2, second pass the other items.
  private static final void buildItems() {
    // Type 2 items are appended to listItemSlots in slot order. Every other type keeps only the last
    // matching slot in boundItemByType.
    boolean firstPass = true;
    while (true) {
      byte[] slotBits = stateItemSlotBits[currentState];
      for (int i = 0; i < 7; ++i) {
        byte slotByte = slotBits[i];
        int slot = i << 3;
        for (int bit = 0; bit < 8; ++bit) {
          if ((slotByte & (1 << bit)) != 0) {
            boolean isListEntry = getTableField(1, slot, 0) == 2;
            if (((firstPass && isListEntry) || (!firstPass && !isListEntry)) && isConditionTrue(getEventEntry(slot) & 0xFF)) {
              addItem(slot);
            }
          }
          ++slot;
        }
      }
      if (!firstPass) {
        // Setting dialogPagingItem to -128 makes updateDialogPageItem() treat any value other than -128 from openDialogBox as a change and
        // add that item.
        dialogPagingItem = -128;
        updateDialogPageItem();
        return;
      }
      int selection;
      // Clamps the stored selection for currentState so it stays inside the new list. It is only clamped when
      // it is above 0.
      if ((selection = listSelectionByState[currentState]) > 0 && selection > listItemCount - 1) {
        listSelectionByState[currentState] = max(0, listItemCount - 1);
      }
      firstPass = false;
    }
  }

  private static void addItem(int item) {
    int type;
    if ((type = getTableField(1, item, 0)) == 2) {
      listItemSlots[listItemCount++] = item;
    } else {
      boundItemByType[type] = item;
    }
  }

  private static void removeItem(int item) {
    // -128 marks an empty entry, so removing it is a no-op.
    if (item == -128) return;
    int type;
    if ((type = getTableField(1, item, 0)) == 2) {
      for (int i = 0; i < listItemCount; ++i) {
        if (listItemSlots[i] == item) {
          // Shifting keeps the order of the remaining items. listItemCount counts the live entries.
          System.arraycopy(listItemSlots, i + 1, listItemSlots, i, listItemSlots.length - (i + 1));
          --listItemCount;
          return;
        }
      }
    } else {
      boundItemByType[type] = -128;
    }
  }

  private static final boolean hasItem(int item) {
    int type;
    if ((type = getTableField(1, item, 0)) == 2) {
      for (int i = 0; i < listItemCount; ++i) {
        if (listItemSlots[i] == item) {
          return true;
        }
      }
    } else if (boundItemByType[type] == item) {
      return true;
    }
    return false;
  }

  private static final void clearItems() {
    listItemCount = 0;
    for (int i = 0; i < boundItemByType.length; ++i) {
      boundItemByType[i] = -128;
    }
  }

  private static void openExitUrl() {
    if (exitRequestUrl != null) {
      try {
        midletInstance.platformRequest(exitRequestUrl);
      } catch (Exception e) {}
    }
  }

  // Always fills the first eight characters.
  private static void fillChars(char[] chars, int unused, char fill) {
    // The middle argument is ignored. chars must hold at least 8 entries.
    for (int i = 0; i < 8; ++i) chars[i] = fill;
  }

  private static int putSolidSpan(int slice, int count, int span) {
    // Returns the next index so spans can be chained along a slice.
    sliceSolidSpans[slice][count++] = span;
    return count;
  }

  // Allocates a free unit slot; returns -1 when none is available.
  private static int spawnObject(byte kind, int x, int y, int param, int unusedA, int unusedB, int seedX, int seedY) {
    // Kind 33 is capped at 30 live units. The dustObjectCount counter goes up here and down in removeObject.
    if (kind == 33 && dustObjectCount >= 30) return -1;

    int free = -1;
    // lowestFreeObjectSlot is the lowest slot that can be free. removeObject lowers it on release, so the search skips slots
    // known to be taken. There are 60 slots in all.
    for (int slot = lowestFreeObjectSlot; slot < 60; ++slot) {
      if (objectKinds[slot] == -1) {
        free = slot;
        lowestFreeObjectSlot = slot + 1;
        break;
      }
    }
    if (free == -1) return -1;
    objectKinds[free] = kind;
    objectPositionX[free] = x;
    objectPositionY[free] = y;
    objectVelocityX[free] = 0;
    objectVelocityY[free] = 0;
    objectParam[free] = param;
    objectState[free] = 0;
    objectOutsideCurrent[free] = 0;
    objectSeedX[free] = abs(seedX);
    objectSeedY[free] = abs(seedY);
    objectTimestamp[free] = getEffectDuration(free) == -1 ? -1 : levelElapsedMs;
    // objectsSortedByX lists active units and objectSortedIndex is its inverse: objectsSortedByX[objectSortedIndex[u]] == u. The new unit is appended
    // and then moved into x order.
    objectsSortedByX[activeObjectCount] = free;
    objectSortedIndex[free] = activeObjectCount;
    ++activeObjectCount;
    sortObjectByX(free);
    if (kind == 33) {
      ++dustObjectCount;
    }
    return free;
  }

  private static void removeObject(int object) {
    if (object < lowestFreeObjectSlot) {
      lowestFreeObjectSlot = object;
    }
    if (objectKinds[object] == 33) {
      --dustObjectCount;
    }
    objectKinds[object] = -1;
    --activeObjectCount;
    // Closes the gap left by the removed unit and keeps objectSortedIndex pointing at each unit's new position.
    int k = objectSortedIndex[object];
    for (; k < activeObjectCount; ++k) {
      objectsSortedByX[k] = objectsSortedByX[k + 1];
      objectSortedIndex[objectsSortedByX[k]] = k;
    }
    objectsSortedByX[k] = -1;
  }

  private static boolean isEffectKind(int kind) {
    return kind >= 32;
  }

  // Moves a unit within the active list so that it stays ordered by x.
  private static void sortObjectByX(int object) {
    // This is a single-element insertion sort step. It moves left first and only tries moving
    // right when the unit did not move left.
    int pos = objectSortedIndex[object];
    int objectX = objectPositionX[objectsSortedByX[pos]];
    int id = objectsSortedByX[pos];
    int p = pos;
    for (; p > 0 && objectX < objectPositionX[objectsSortedByX[p - 1]]; --p) {
      objectsSortedByX[p] = objectsSortedByX[p - 1];
      objectSortedIndex[objectsSortedByX[p]] = p;
    }
    if (p != pos) {
      objectsSortedByX[p] = id;
      objectSortedIndex[id] = p;
      return;
    }
    for (; p < activeObjectCount - 1 && objectX > objectPositionX[objectsSortedByX[p + 1]]; ++p) {
      objectsSortedByX[p] = objectsSortedByX[p + 1];
      objectSortedIndex[objectsSortedByX[p]] = p;
    }
    if (p != pos) {
      objectsSortedByX[p] = id;
      objectSortedIndex[id] = p;
    }
  }

  private static boolean isBodyNearObject(int body, int object) {
    int reachX = bodyRadius[body] + 49152;
    // Kind 2 gets a taller reach on y: 73728 instead of 49152 beyond the radius.
    int reachY = bodyRadius[body] + (objectKinds[object] == 2 ? 73728 : 49152);
    return abs(bodyX[body] - objectPositionX[object]) < reachX && abs(bodyY[body] - objectPositionY[object]) < reachY;
  }

  private static void spawnSparkBurst(int x, int y) {
    spawnObject((byte) 32, x, y, appClock.time(), 0, 0, 0, 0);
  }

  // Advances the pseudo-random seed and returns a non-negative value from it.
  private static int nextRandom() {
    // The seed is advanced before each draw. The mask keeps the result non-negative even when the
    // product overflows.
    objectRandomSeed = 0x36728AE2 ^ (objectRandomSeed + 138805);
    return (objectRandomSeed * 612124363 + 11) & 0x7FFFFFFF;
  }

  private static void skipRandom() {
    // Advances the seed exactly as nextRandom does, but returns nothing.
    objectRandomSeed = 0x36728AE2 ^ (objectRandomSeed + 138805);
  }

  private static int getEffectDuration(int object) {
    if (isEffectKind(objectKinds[object])) {
      switch (objectKinds[object]) {
        case 32: return 1800;
        case 35: return 500;
        case 33: return objectOutsideCurrent[object] == 1 ? 500 : 2500;
      }
    }
    return -1;
  }

  private static void drawClusterObject(int object, int x, int y, boolean isKind19) {
    Graphics g = currentGraphics;
    // Reseeding from the position gives the same pattern at the same spot on every frame.
    objectRandomSeed = object + (y << 1) + (x << 1);
    for (int n = 3; n > 0; --n) {
      int randomByte = nextRandom() & 0xFF;
      int jitterX = x + cos(randomByte + (gameplayTick << 3), 6);
      // The lift is 4*n. n = 3, 2, 1 gives 12, 8, 4.
      int py = y + (sin(randomByte + (gameplayTick << 3), 6) - (n * 12) / 3);
      int drawX = jitterX + cos((nextRandom() & 0xFF) + (gameplayTick << 2), 12);
      int frameIdx = ((gameplayTick / 4) + ((nextRandom() >> 3) & 0x7)) % 4;
      if (isKind19) {
        // Flagged drawing picks a row of 4 frames by n. For example, n=3 uses frames 12-15.
        drawSprite(g, 11, drawX, py, frameIdx + (n << 2));
      } else {
        drawSprite(g, 17, drawX, py, frameIdx);
      }
    }
  }

  private static void drawFleeingObject(int unit, int x, int y, boolean isKind17) {
    Graphics g = currentGraphics;
    // Reseeding per unit keeps its look stable from frame to frame.
    objectRandomSeed = unit * 948914;
    int variant = (nextRandom() >> 3) % 3;
    int spriteId = isKind17 ? 15 : 12;
    int triggerTick = objectParam[unit];
    int blink = objectState[unit];
    int frame;
    if (triggerTick == 0) {
      if (!isKind17) {
        frame = (gameplayTick / 5 + (nextRandom() & 0x7)) % 2 + (blink << 2) + (variant << 3);
      } else {
        frame = 0;
        skipRandom();
        skipRandom();
      }
    } else {
      // This parses as ((gameplayTick + nextRandom()) >> 1) & 1, giving frame 0 or 1.
      frame = gameplayTick + nextRandom() >> 1 & 0x1;
      if (!isKind17) {
        frame += 2 + (blink << 2) + (variant << 3);
      } else {
        ++frame;
      }
    }
    drawSprite(g, spriteId, x, y, frame);
  }

  private static void drawWalkerObject(int unit, int x, int y, boolean isKind24) {
    Graphics g = currentGraphics;
    int spriteId = isKind24 ? 14 : 13;
    // objectState packs the height in the low 12 bits and the frame in bits 12-19. For example, 0x3005
    // gives height 5 and frame 3.
    int height = objectState[unit] & 0xFFF;
    int frame = objectState[unit] >> 12 & 0xFF;
    if (isKind24) height <<= 1;
    drawSprite(g, spriteId, x, y - height, frame);
  }

  private static void initBody(int body, int mass, int radius, int x, int y, int gravity) {
    bodyMass[body] = mass;
    bodyRadius[body] = radius;
    bodyGravity[body] = gravity;
    bodyContactFlags[body] = 0;
    bodyX[body] = x;
    bodyY[body] = y;
    bodyVelocityX[body] = 0;
    bodyVelocityY[body] = 0;
    bodyAngle[body] = 0;
    bodySpin[body] = 0;
  }

  private static void initSpring(int spring, int restLength, int stiffness, int bodyA, int bodyB, int offsetAX, int offsetAY, int offsetBX, int offsetBY) {
    springRestLength[spring] = restLength;
    springStiffness[spring] = stiffness;
    springBodyA[spring] = bodyA;
    springBodyB[spring] = bodyB;
    springOffsetAX[spring] = offsetAX;
    springOffsetAY[spring] = offsetAY;
    springOffsetBX[spring] = offsetBX;
    springOffsetBY[spring] = offsetBY;
  }

  private static int radiansToAngleSteps(int radians) {
    // Scales by 20861/2^20, about 0.0199. For example, 360 becomes 7.
    return (radians * 20861) >> 20;
  }

  private static int getBodyPointX(int body, int offsetX, int offsetY) {
    int angle = radiansToAngleSteps(bodyAngle[body]);
    return bodyX[body] + cos(angle, offsetX) - sin(angle, offsetY);
  }

  private static int getBodyPointY(int body, int offsetX, int offsetY) {
    int angle = radiansToAngleSteps(bodyAngle[body]);
    return bodyY[body] + cos(angle, offsetY) + sin(angle, offsetX);
  }

  private static int getBodyPointVelocityX(int body, int pointY) {
    return bodyVelocityX[body] - multiplyFixed((pointY - bodyY[body]), bodySpin[body]);
  }

  private static int getBodyPointVelocityY(int body, int pointX) {
    return bodyVelocityY[body] + multiplyFixed((pointX - bodyX[body]), bodySpin[body]);
  }

  // Applies an impulse at the given point, changing linear and angular velocity.
  private static void applyImpulse(int body, int impulseX, int impulseY, int pointX, int pointY) {
    long mass = bodyMass[body];
    // The 64-bit math and the shift by 8 before dividing avoid overflow and keep fractional
    // precision. bodyMass must be non-zero, or the division throws ArithmeticException.
    bodyVelocityX[body] += (int)(((long) impulseX << 8) / mass);
    bodyVelocityY[body] += (int)(((long) impulseY << 8) / mass);
    // The spin change is the lever arm crossed with the impulse, divided by bodyMass.
    bodySpin[body] += (int)(((((long) impulseX * (bodyY[body] - pointY)) + ((long) impulseY * (pointX - bodyX[body]))) >> 8) / mass);
  }

  private static void prepareTileBuffer() {
    if (tileBufferImage != null) {
      // The off-screen buffer is kept only while it is 144x180. Otherwise it and its Graphics are
      // recreated.
      if (tileBufferImage.getWidth() != 144 || tileBufferImage.getHeight() != 180) {
        tileBufferImage = null;
      }
    }
    if (tileBufferImage == null) {
      tileBufferImage = Image.createImage(144, 180);
      tileBufferGraphics = tileBufferImage.getGraphics();
    }
    tileBufferFullRedraw = true;
  }

  private static boolean isCellInMap(int col, int row) {
    return col >= 0 && col < mapWidthInCells && row >= 0 && row < mapHeightInCells;
  }

  private static void setTextBuffer(String text) {
    // sharedTextBuffer is one shared buffer. Each call clears it, so a result must be taken with toString
    // before the next call.
    sharedTextBuffer.setLength(0);
    if (text != null) {
      sharedTextBuffer.append(text);
    }
  }

  private static String formatTextWithNumber(int textId, int number) {
    String numberText = String.valueOf(number);
    setTextBuffer(getString(textId));
    replaceToken(sharedTextBuffer, 0, numberText);
    return sharedTextBuffer.toString();
  }

  private static boolean isDownHeld(boolean unused) {
    return isActionHeld(Canvas.DOWN) || isKeyDown(Canvas.KEY_NUM8);
  }

  private static boolean isUpHeld(boolean unused) {
    return isActionHeld(Canvas.UP) || isKeyDown(Canvas.KEY_NUM2);
  }

  private static boolean isLeftKeyHeld(boolean unused) {
    return isActionHeld(Canvas.LEFT) || isKeyDown(Canvas.KEY_NUM4);
  }

  private static boolean isRightKeyHeld(boolean unused) {
    return isActionHeld(Canvas.RIGHT) || isKeyDown(Canvas.KEY_NUM6);
  }

  private static boolean isFireKey(int key) {
    return mapKeyToGameAction(key) == Canvas.FIRE || key == Canvas.KEY_NUM5;
  }

  private static void playLevelMusic() {
    int soundId;
    // Sound 3 plays only when gameMode is 0 and inFlightStage is set. Otherwise the parity of currentLevel picks 1 or 2.
    if (gameMode == 0 && inFlightStage) {
      soundId = 3;
    } else {
      soundId = 1 + (currentLevel & 1);
    }
    playSound(soundId);
  }

  private static void exitToUrl(String url) {
    exitRequestUrl = url;
    exitApp();
    C_3 = false;
  }

  private static void toggleAllSound() {
    settingsUnsaved = true;
    setSoundEnabled(!isVolumeOn());
    requestRedraw(false);
  }

  private static void resetProgress() {
    progressStarted = false;
    cheatUsed = false;
    raiseZeroVolumeOnLoad = false;
    unlockedLevelByMode[0] = 0;
    unlockedLevelByMode[1] = -1;
    unlockedModeBits = 0;
    aM = 0;
    startNewCareer();
    bestCareerScore = 0;
    resetCollectBests();
  }

  private static void startMessageSequence() {
    messagesShowing = true;
    messagesStartTime = levelElapsedMs;
    // Empties the message queue; condition 13 is true while unread messages remain.
    messageReadIndex = 0;
    messageWriteIndex = 0;
  }

  private static void queueMessage(int textId, int portraitFrame) {
    messageTextIds[messageWriteIndex] = textId;
    messagePortraitFrames[messageWriteIndex] = (byte) portraitFrame;
    messageWriteIndex++;
  }

  private static String getCurrentMessageText() {
    return getString(messageTextIds[messageReadIndex]);
  }

  private static void resetCollectBests() {
    if (bestCollectedByLevel == null) bestCollectedByLevel = new byte[12];
    for (int i = 0; i < 12; ++i) bestCollectedByLevel[i] = 0;
    collectBestImproved = false;
    if (collectCounterText == null) collectCounterText = new char[8];
  }

  private static void addCollected(int amount) {
    // The check happens before adding, so collectedCount can pass collectTarget by up to amount-1. The digits written
    // require collectedCount/10 to index into counterDigitChars.
    if (collectedCount < collectTarget) {
      collectedCount += amount;
      collectCounterText[1] = counterDigitChars[collectedCount / 10];
      collectCounterText[2] = counterDigitChars[collectedCount % 10];
    }
  }

  private static int sumCollectTargets() {
    int sum = 0;
    for (int i = 0; i < 12; ++i) {
      sum += (byte)getTableField(10, i, 0);
    }
    return sum;
  }

  private static String buildCollectSummaryText() {
    int sum = 0;
    for (int i = 0; i < 12; ++i) sum += bestCollectedByLevel[i];
    setTextBuffer(getString(164));
    replaceToken(sharedTextBuffer, 1, "" + sum);
    replaceToken(sharedTextBuffer, 2, "" + sumCollectTargets());
    replaceToken(sharedTextBuffer, 0, "|");
    return sharedTextBuffer.toString();
  }

  private static void checkEnemyContact(int body, int enemyBody) {
    int dx = bodyX[body] - bodyX[enemyBody];
    int dy = bodyY[body] - bodyY[enemyBody];
    int limit = bodyRadius[body] + bodyRadius[enemyBody];
    // Overlap is tested per axis, as a box. A zero difference sends the first body in the negative
    // direction.
    if (abs(dx) <= limit && abs(dy) <= limit && tryTakeHit()) {
      bodyVelocityX[body] = dx > 0 ? 0x10000 : -0x10000;
      bodyVelocityY[body] = dy > 0 ? 0x10000 : -0x10000;
    }
  }

  private static void spawnCurrentParticle(int x, int y, int tile, int baseTile) {
    int particle;
    if ((particle = spawnObject((byte) 33, x + randomInt(49151), y + randomInt(49151), 0, 0, 0, Clock.randomInt(), Clock.randomInt())) != -1) {
      int directionBits = (tile - baseTile) + 1;
      objectVelocityX[particle] = 5000 * getHorizontalStep(directionBits);
      objectVelocityY[particle] = 5000 * getVerticalStep(directionBits);
    }
  }

  private static String getModeName() {
    return getString(gameMode + 0x37);
  }

    private static void startNewCareer()
    {
        unlockMode(0);
        careerCurrentLevel = 0;
        inFlightStage = true;
        for (int level = 1; level < 12; level++)
        {
            lockLevelsFrom(0, level);
        }

        setUnlockedLevel(0, 0);
        resetScoreAndTimeCounters();
        careerTotalScore = 0;
        careerFlightStage = true;
        currentLevel = 0;
    }

    private static boolean isLevelUnlocked(int mode, int level)
    {
        // True when the stored value is at least the given one.
        if (level <= unlockedLevelByMode[mode])
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private static void setUnlockedLevel(int mode, int level)
    {
        // Entry 1 only ever increases; a lower or equal value leaves it unchanged.
        if (mode == 1 && level <= unlockedLevelByMode[mode])
        {
            return;
        }

        unlockedLevelByMode[mode] = (byte) level;
    }

    private static void lockLevelsFrom(int unusedMode, int level)
    {
        // Caps entry 0 below the given value; the index is not used.
        if (unlockedLevelByMode[0] >= level)
        {
            unlockedLevelByMode[0] = (byte) (level - 1);
        }

    }

    private static boolean isModeUnlocked(int mode)
    {
        if ((unlockedModeBits & (1 << mode)) != 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private static void unlockMode(int mode)
    {
        unlockedModeBits |= (1 << mode);
    }

    private static boolean isFuelEmptyOrNotFlightStage()
    {
        // False only while inFlightStage is set and flightFuel is nonzero.
        if (inFlightStage)
        {
            if (flightFuel == 0)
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
    private static void drawCounter(int y, char[] text, boolean timeFormat, boolean rolling)
    {
        // The time display is not drawn once ten minutes have passed.
        if (timeFormat && levelTimeMillis > 600000)
        {
            return;
        }
        else
        {
            saveClip(currentGraphics);
            setClip(currentGraphics, 0, y, 128, 9);
            int x = timeFormat ? 75 : 78;
            int rollOffset = 0;
            boolean roll = false;
            if (timeFormat && rolling)
            {
                // Rolling starts when the tenths digit passes 4: a tenths digit of 5 gives an
                // offset of 1 pixel, 9 gives 7.
                if ((text[6] - counterDigitChars[0]) > 4)
                {
                    rollOffset = (9 * (text[6] - counterDigitChars[0] - 4)) / 6;
                    roll = true;
                }
            }

            for (int pos = 5; pos >= (timeFormat ? 2 : 0); --pos)
            {
                int drawY = y;
                int digit = text[pos] - counterDigitChars[0];
                if (timeFormat)
                {
                    // The separator is drawn between position 4 and position 3.
                    if (pos == 3)
                    {
                        drawSprite(currentGraphics, 32, x, y, 12);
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

                    drawSprite(currentGraphics, 32, x, drawY + 9, next);
                }

                drawSprite(currentGraphics, 32, x, drawY, digit);
                x -= 7;
            }

            setColour(currentGraphics, 14323968);
            if (timeFormat)
            {
                drawRect(currentGraphics, 46, y, 35, 8);
            }
            else
            {
                drawRect(currentGraphics, 42, y, 42, 8);
            }
            restoreClip(currentGraphics);
            return;
        }
    }

    private static void resetScoreAndTimeCounters()
    {
        if (scoreCounterText == null)
        {
            scoreCounterText = new char[8];
            timeCounterText = new char[8];
        }
        fillChars(scoreCounterText, 8, counterDigitChars[0]);
        fillChars(timeCounterText, 8, counterDigitChars[0]);
        scoreCounterTotal = 0;
        lastLevelScore = 0;
        levelTimeMillis = 0;
    }

    private static void addScore(int amount)
    {
        scoreCounterTotal += amount / 100;
        addToCounter(amount, scoreCounterText);
    }

    // Adds a decimal value digit by digit to an 8-digit character counter.
    private static void addToCounter(int amount, char[] text)
    {
        // Each step adds one decimal digit and carries into the next position to the left; a carry
        // past position 0 is dropped.
        int rest = amount;
        int pos = 7;
        while (rest != 0 && pos >= 0)
        {
            int digit = rest % 10;
            int sum = text[pos] - counterDigitChars[0] + digit;
            if (sum < 0)
            {
                rest = (rest - 10) / 10;
                text[pos] = counterDigitChars[sum + 10];
            }
            else if (sum >= 10)
            {
                // With 25 added to a 9, the sum is 14, so 4 is kept and (25 + 10) / 10 = 3 moves
                // on, 2 plus the carry.
                rest = (rest + 10) / 10;
                text[pos] = counterDigitChars[sum % 10];
            }
            else
            {
                text[pos] = counterDigitChars[sum];
                rest /= 10;
            }

            --pos;
        }
    }

    // Adds milliseconds to a time counter; position 4 holds tens of seconds and wraps at 6.
    private static void addLevelTime(int millis, char[] text)
    {
        if (gameMode == 0 && !careerFlightStage && levelTimeMillis > 600000)
        {
            return;
        }

        // Milliseconds are counted in hundredths, so position 7 gets the hundredths and position 6
        // the tenths.
        levelTimeMillis += millis;
        int rest = millis / 10;
        int pos = 7;
        while (rest != 0 && pos >= 0)
        {
            int digit = rest % 10;
            int sum = text[pos] - counterDigitChars[0] + digit;
            int radix = 10;
            if (pos == 4)
            {
                radix = 6;
            }

            if (sum < 0)
            {
                rest = (rest - radix) / radix;
                text[pos] = counterDigitChars[radix + sum];
            }
            else if (sum >= radix)
            {
                rest = (rest + radix) / radix;
                text[pos] = counterDigitChars[sum % radix];
            }
            else
            {
                text[pos] = counterDigitChars[sum];
                rest /= 10;
            }

            --pos;
        }

        // Past 600000 ms, ten minutes, the counter stops advancing.
        if (levelTimeMillis > 600000)
        {
            startMessageSequence();
            queueMessage(203, 0);
        }
    }

    private static int getScoreRating(int score)
    {
        return clamp(score / 75000, 0, 4);
    }

    private static String buildLevelBestText()
    {
        // Values of 12 and above use the last table entry.
        int level = currentLevel;
        if (currentLevel >= 12)
        {
            level = 11;
        }

        int textId = 162;
        setTextBuffer(getString(textId));
        replaceToken(sharedTextBuffer, 0, new StringBuffer().append("").append(bestCollectedByLevel[level]).toString());
        replaceToken(sharedTextBuffer, 1, new StringBuffer().append("").append(getTableField(10, level, 0)).toString());
        return sharedTextBuffer.toString();
    }

    // Unpacks the run-length encoded map planes, the decoration table and the per-kind size table.
    private static void parseLevelChunk()
    {
        if (mapGraphicLayers != null)
        {
            int ix = mapGraphicLayers.length;
            while (--ix >= 0)
                mapGraphicLayers[ix] = 0;
        }
        for (int decorIndex = 0; decorIndex < 32; decorIndex++)
        {
            decorationKinds[decorIndex] = 0;
            decorationX[decorIndex] = 32767;
            decorationY[decorIndex] = 0;
        }

        int readPos = 0;
        byte[] data = fileBuffer;
        // The first two bytes give the map width and height in cells, each 0 to 255.
        mapWidthInCells = data[readPos++] & 0xFF;
        mapHeightInCells = data[readPos++] & 0xFF;
        int total = mapWidthInCells * mapHeightInCells;
        int planeShift = 0;
        for (int plane = 0; plane < 5; plane++)
        {
            int pos = 0;
            int wordIndex = 0;
            while (pos < total)
            {
                int value = (data[readPos++] & 0xFF) << planeShift;
                int run = 0;
                int runByte;
                // Run lengths use 7 bits per byte, high bit set meaning more follow, most
                // significant group first: bytes 0x81 0x05 give a run of 133.
                do
                {
                    runByte = data[readPos++] & 0xFF;
                    run = (run << 7) | (runByte & 0x7F);
                }
                while ((runByte & 0x80) != 0);

                for (int k = 0; k < run; k++)
                {
                    // Plane 0 fills one byte per cell; planes 1 to 4 are OR-ed into one int per
                    // cell, since wordIndex grows by 32 and wordIndex >> 5 is the cell index.
                    if (plane == 0)
                    {
                        mapTileCodes[pos] = (byte) value;
                    }
                    else
                    {
                        mapGraphicLayers[wordIndex >> 5] |= value;
                        wordIndex += 32;
                    }

                    pos++;
                }

            }

            // 559232 is 0x88880, so the shift stays 0 for planes 0 and 1 and then becomes 8, 16
            // and 24, packing planes 1 to 4 into separate bytes.
            planeShift += (559232 >> (plane << 2)) & 0xF;
        }

        int decorIndex = 0;
        int decorCount = data[readPos++] & 0xFF;
        decorationCount = decorCount;
        while (--decorCount >= 0)
        {
            decorationKinds[decorIndex] = data[readPos++];
            decorationX[decorIndex] = readShort(data, readPos);
            readPos += 2;
            decorationY[decorIndex] = readShort(data, readPos);
            readPos += 2;
            decorIndex++;
        }

        // The per-kind size table is read only on the first load and then kept across later calls.
        if (decorationHalfWidths == null)
        {
            int kindCount = data[readPos++] & 0xFF;
            decorationHalfWidths = new short[kindCount];
            decorationHalfHeights = new short[kindCount];
            for (int kind = 0; kind < kindCount; kind++)
            {
                // Values are big-endian 16-bit.
                decorationHalfWidths[kind] = (short) (((data[readPos] & 0xFF) << 8) | (data[readPos + 1] & 0xFF));
                readPos += 2;
                decorationHalfHeights[kind] = (short) (((data[readPos] & 0xFF) << 8) | (data[readPos + 1] & 0xFF));
                readPos += 2;
            }
        }
    }

    private static boolean tryTakeHit()
    {
        // Within 4000 of the previous accepted call the request is refused; lastBalloonLossTime of 0 means no call
        // has been accepted yet.
        if (lastBalloonLossTime != 0 && lastBalloonLossTime + 4000 >= levelElapsedMs)
        {
            return false;
        }

        if (balloonCount > 0)
        {
            spawnSparkBurst(bodyX[1], bodyY[1]);
        }

        if (--balloonCount <= 0)
        {
            bodyGravity[1] = 39680;
        }

        lastBalloonLossTime = levelElapsedMs;
        return true;
    }

    private static void initCamera()
    {
        // Positions are 12-bit fixed point, and 64 and 80 are half of the 128 and 160 pixel
        // extents used by updateCamera.
        cameraMaxCentreX = worldWidthFixed - (64 << 12);
        cameraMinCentreX = 64 << 12;
        cameraMaxCentreY = worldHeightFixed - (80 << 12);
        cameraMinCentreY = 80 << 12;
        updateCamera();
    }

    // Moves the camera toward its target, easing once the first frames are past.
    private static void updateCamera()
    {
        if (!careerFlightStage)
        {
            int lead = 1500;
            int screenX = clamp(bodyX[0] >> 12, cameraX, cameraX + 128);
            if (screenX > cameraX + 128 - 24)
            {
                // Inside the 24-pixel edge margin the lead drops by 50 per pixel: 10 pixels in
                // gives 1000.
                lead = 1500 - 50 * (screenX - cameraX - 128 + 24);
            }
            else if (screenX < cameraX + 24)
            {
                lead = 1500 - 50 * (cameraX - screenX + 24);
            }

            int shift = 30000;
            if (!charactersFacingRight)
            {
                shift = -30000;
            }

            cameraTargetX = clamp(bodyX[2] + ((lead * bodyVelocityX[2]) >> 10) + shift, cameraMinCentreX, cameraMaxCentreX) - halfViewWidthFixed;
            cameraTargetY = clamp((bodyY[2] + ((bodyY[3] - bodyY[2]) >> 1) + bodyY[0] - 49152) >> 1, cameraMinCentreY, cameraMaxCentreY) - halfViewHeightFixed;
        }
        else
        {
            cameraTargetX = clamp(bodyX[0] + bodyVelocityX[0], cameraMinCentreX, cameraMaxCentreX) - halfViewWidthFixed;
            cameraTargetY = clamp(((bodyY[0] + bodyY[1]) >> 1) + bodyVelocityY[0], cameraMinCentreY, cameraMaxCentreY) - halfViewHeightFixed;
        }

        // The first frames snap straight to the target so the camera does not sweep in from the
        // origin.
        if (gameplayTick <= 1)
        {
            cameraXFixed = cameraTargetX;
            cameraYFixed = cameraTargetY;
        }
        else
        {
            // Later frames close 40/128 of the gap horizontally and 30/128 vertically.
            cameraXFixed -= ((cameraXFixed - cameraTargetX) * 40) >> 7;
            cameraYFixed -= ((cameraYFixed - cameraTargetY) * 30) >> 7;
        }

        cameraX = cameraXFixed >> 12;
        cameraY = cameraYFixed >> 12;
        // Pixel positions are turned into cell indices of 12 pixels.
        viewFirstRow = cameraY / 12;
        viewLastRow = getLastVisibleCell(viewFirstRow, cameraY, 160);
        viewFirstCol = cameraX / 12;
        viewLastCol = getLastVisibleCell(viewFirstCol, cameraX, 128);
    }

    /** Steps the world one frame: body and tile collisions, springs, key input and objects. */
    private static void stepWorld() {
        for (int idx = 0; idx < 12; idx++) {
            if (bodyMass[idx] != 0) {
                int body = idx;
                // Velocities are stored at 16 times position scale, hence >> 4. The predicted
                // position uses the velocity from before this frame's gravity is added.
                int px = bodyX[body] + (bodyVelocityX[body] >> 4);
                int py = bodyY[body] + (bodyVelocityY[body] >> 4);
                bodyVelocityY[body] += bodyGravity[body] >> 4;
                if (careerFlightStage) {
                    if (abs(bodyVelocityY[body]) > 81920) {
                        bodyVelocityY[body] = bodyVelocityY[body] > 0 ? 81920 : -81920;
                    }
                    if (abs(bodyVelocityX[body]) > 102400) {
                        bodyVelocityX[body] = bodyVelocityX[body] > 0 ? 102400 : -102400;
                    }
                } else {
                    if (abs(bodyVelocityY[body]) > 122880) {
                        bodyVelocityY[body] = bodyVelocityY[body] > 0 ? 122880 : -122880;
                    }
                    if (abs(bodyVelocityX[body]) > 69632) {
                        bodyVelocityX[body] = bodyVelocityX[body] > 0 ? 69632 : -69632;
                    }
                }
                bodyAngle[body] += bodySpin[body] >> 4;
                int rad = bodyRadius[body];
                if (body == 0 && abs(radiansToAngleSteps(bodyAngle[body])) > 80) {
                    // Worked number: 80 * 12868 >> 8 = 4021.
                    bodyAngle[body] = (bodyAngle[body] > 0 ? 80 : -80) * 12868 >> 8;
                }
                bodyContactFlags[body] &= -2;
                bodyContactFlags[body] &= -9;
                // Integer division truncates toward zero, so a left edge between -16383 and -1
                // still maps to column 0.
                int col = max(0, (px - rad) / 16384);
                int colMax = min(collisionColumnLimit, (px + rad) / 16384);
                int rowMin = max(0, (py - rad) / 16384);
                int rowMax;
                if ((rowMax = min(collisionRowLimit, (py + rad) / 16384)) < 0 || careerFlightStage && py < halfViewHeightFixed >> 1) {
                    bodyVelocityY[body] += 16384;
                    // This continue also skips the bodyX and bodyY writes at the end of the loop, so
                    // the body's position does not move this frame and only bodyVelocityY changes.
                    if (rowMax < 0) continue;
                    if (rowMin < 0) rowMin = 0;
                }
                int hitSet = 0;
                // The break below assumes each column's entries are stored in ascending spanTop order
                // and end at the first zero entry. Each packed entry holds spanTop in the high 16
                // bits and spanBottom in the low 16 bits. At most 8 entries per column and 510 columns
                // are scanned.
                for (; col < 510 && col <= colMax; col++) {
                    for (int k = 0; k < 8; k++) {
                        int seg;
                        int spanTop = (seg = sliceSolidSpans[col][k]) >> 16;
                        int spanBottom = seg & '\uffff';
                        // A segment starting exactly one row below rowMax sets the contact bit
                        // before the break, so a body resting on a surface still counts as
                        // touching it.
                        if (spanTop - 1 == rowMax) bodyContactFlags[body] |= 1;
                        if (seg == 0 || spanTop > rowMax) break;
                        if (spanBottom > rowMin) {
                            bodyContactFlags[body] |= 4;
                            // The span's top and bottom edges are at the same
                            // 16384-unit scale as columns. For example, spanTop = 3 gives spanTopY = 3 <<
                            // 14 = 49152.
                            int spanTopY = (spanTop << 2) << 12;
                            int spanBottomY = (spanBottom << 2) << 12;
                            if (py - rad < spanTopY) {
                                // Vertical penetration, measured from last frame's y and weighted
                                // by 3, is compared with the distances to the column's side edges.
                                // If it is larger, the body lands on top. Otherwise it is pushed
                                // out sideways.
                                int overlapY = (spanTopY - (py - (bodyVelocityY[body] >> 4))) * 3;
                                int leftGap = (col << 14) - px;
                                int rightGap = px - (col + 1 << 14);
                                if (overlapY > max(leftGap, rightGap) - (rad >> 1)) {
                                    py = spanTopY - rad;
                                    if (bodyVelocityY[body] > 0) bodyVelocityY[body] = 0;
                                } else if (abs(rowMax - spanTop) > 1 || body != 3 && body != 2) {
                                    if (leftGap > rightGap) {
                                        px = (col << 14) - rad;
                                        if (bodyVelocityX[body] > 0) bodyVelocityX[body] = 0;
                                    } else {
                                        bodyContactFlags[body] |= 8;
                                        px = (col + 1 << 14) + rad;
                                        if (bodyVelocityX[body] < 0) bodyVelocityX[body] = 0;
                                    }
                                }
                            } else if (py + rad > spanBottomY) {
                                int overlapY = py - spanBottomY;
                                int leftGap = (col << 14) - px;
                                int rightGap = px - (col + 1 << 14);
                                if (overlapY > max(leftGap, rightGap) - (rad >> 1)) {
                                    py = spanBottomY + rad;
                                    if (bodyVelocityY[body] < 0) bodyVelocityY[body] = 0;
                                } else if (leftGap > rightGap) {
                                    px = (col << 14) - rad;
                                    if (bodyVelocityX[body] > 0) bodyVelocityX[body] = 0;
                                } else {
                                    px = (col + 1 << 14) + rad;
                                    if (bodyVelocityX[body] < 0) bodyVelocityX[body] = 0;
                                }
                            } else {
                                // If a body overlaps the segment's full height, a second hit in
                                // the same frame restores the last free position from bodyLastFreeX/bodyLastFreeY. A
                                // first hit pushes the body out on the side it came from.
                                if (hitSet != 0) {
                                    px = bodyLastFreeX[body];
                                    py = bodyLastFreeY[body];
                                } else if (bodyX[body] <= px) px = (col << 14) - rad;
                                else px = (col + 1 << 14) + rad;
                                hitSet = 1;
                                bodyContactFlags[body] |= 8;
                                bodyVelocityX[body] = 0;
                            }
                            // A body straddling the top edge is grounded and loses 256 of
                            // horizontal speed toward zero.
                            if (py - rad < spanTopY && py + rad >= spanTopY) {
                                bodyContactFlags[body] |= 1;
                                if (bodyVelocityX[body] < 0) bodyVelocityX[body] = min(bodyVelocityX[body] + 256, 0);
                                else bodyVelocityX[body] = max(bodyVelocityX[body] - 256, 0);
                            }
                        }
                    }
                }
                // bodyLastFreeX/bodyLastFreeY keep the last position that had no side hit while the body was moving
                // horizontally. The restore above depends on this.
                if (hitSet == 0 && bodyVelocityX[body] != 0) {
                    bodyLastFreeX[body] = bodyX[body];
                    bodyLastFreeY[body] = bodyY[body];
                }
                // x is committed only while the body lies inside 0..worldWidthFixed. Otherwise x stays where it
                // was and horizontal speed is zeroed. y is always committed.
                if (px - rad > 0 && px + rad < worldWidthFixed) bodyX[body] = px;
                else bodyVelocityX[body] = 0;
                bodyY[body] = py;
            }
        }
        for (int idx = 0; idx < 6; idx++) {
            if (springRestLength[idx] != 0) {
                int spring = idx;
                int bodyA = springBodyA[spring];
                int bodyB = springBodyB[spring];
                int startX = getBodyPointX(bodyA, springOffsetAX[spring], springOffsetAY[spring]);
                int startY = getBodyPointY(bodyA, springOffsetAX[spring], springOffsetAY[spring]);
                int endX = getBodyPointX(bodyB, springOffsetBX[spring], springOffsetBY[spring]);
                int endY = getBodyPointY(bodyB, springOffsetBX[spring], springOffsetBY[spring]);
                int dx = endX - startX;
                int dy = endY - startY;
                int len;
                // Springs only pull. They act when stretched beyond their rest length springRestLength, and the
                // same impulse is applied with opposite sign to both ends. Products are taken in
                // long so the squares cannot overflow int.
                if ((len = squareRootFixed((int) ((long) dx * dx + (long) dy * dy >> 12))) > springRestLength[spring]) {
                    int force = (int) ((long) (len - springRestLength[spring]) * springStiffness[spring]);
                    int fx = (int) ((long) dx * force / len);
                    int fy = (int) ((long) dy * force / len);
                    int impulseX = fx + (getBodyPointVelocityX(bodyB, endY) - getBodyPointVelocityX(bodyA, startY) << 8);
                    int impulseY = fy + (getBodyPointVelocityY(bodyB, endX) - getBodyPointVelocityY(bodyA, startX) << 8);
                    applyImpulse(bodyA, impulseX, impulseY, startX, startY);
                    applyImpulse(bodyB, -impulseX, -impulseY, endX, endY);
                }
            }
        }
        int bitsNow = 0;
        if (isUpHeld(true)) bitsNow = 1;
        if (isDownHeld(true)) bitsNow |= 4;
        if (isLeftKeyHeld(true)) bitsNow |= 8;
        if (isRightKeyHeld(true)) bitsNow |= 2;
        int keys = bitsNow;
        if (!careerFlightStage) {
            // In the air, both bodies 2 and 3 get a fixed push while body 0 gets a counter-push.
            // On the ground, only the grounded ones speed up, capped at 36864.
            if ((keys & 2) != 0) {
                charactersFacingRight = true;
                if (((bodyContactFlags[2] | bodyContactFlags[3]) & 1) == 0) {
                    bodyVelocityX[2] += 2304;
                    bodyVelocityX[3] += 2304;
                    bodyVelocityX[0] -= 768;
                } else {
                    if ((bodyContactFlags[2] & 1) != 0) bodyVelocityX[2] = min(bodyVelocityX[2] + 4096, 36864);
                    if ((bodyContactFlags[3] & 1) != 0) bodyVelocityX[3] = min(bodyVelocityX[3] + 4096, 36864);
                }
            }
            if ((keys & 8) != 0) {
                charactersFacingRight = false;
                if (((bodyContactFlags[2] | bodyContactFlags[3]) & 1) == 0) {
                    bodyVelocityX[2] -= 2304;
                    bodyVelocityX[3] -= 2304;
                    bodyVelocityX[0] += 768;
                } else {
                    if ((bodyContactFlags[2] & 1) != 0) bodyVelocityX[2] = max(bodyVelocityX[2] - 4096, -36864);
                    if ((bodyContactFlags[3] & 1) != 0) bodyVelocityX[3] = max(bodyVelocityX[3] - 4096, -36864);
                }
            }
            if ((keys & 4) != 0 && framesSinceDownPress > 40) {
                framesSinceDownPress = 0;
                heldActionBits &= ~(1L << Canvas.DOWN);
            }
            // For 40 frames after a jump (framesSinceJump is reset on jump), the slow values apply to the
            // timers and bodyMass below.
            int slow = framesSinceJump < 40 ? 1 : 0;
            if (framesSinceDownPress < (slow != 0 ? 70 : 20)) rigSpringBaseLength = max(rigSpringBaseLength - 5120, 40960);
            else rigSpringBaseLength = min(rigSpringBaseLength + 2048, 143360);
            framesSinceDownPress++;
            framesSinceJump++;
            bodyMass[2] = slow == 0 && (bodyContactFlags[2] & 1) == 0 ? 2457600 : 4915200;
            bodyMass[3] = slow == 0 && (bodyContactFlags[3] & 1) == 0 ? 2457600 : 4915200;
            bodyMass[0] = slow != 0 ? 1187840 : 2375680;
            if (balloonCount > 0) {
                if (framesSinceDownPress > 35 && framesSinceDownPress < (slow != 0 ? 80 : 38)) bodyGravity[1] -= 158720;
                else if (bodyGravity[1] < -634880) bodyGravity[1] -= bodyGravity[1] >> 3;
            }
            if ((keys & 1) != 0) {
                if ((bodyContactFlags[2] & 1) != 0) {
                    bodyVelocityY[2] = -86016;
                    framesSinceJump = 0;
                }
                if ((bodyContactFlags[3] & 1) != 0) {
                    bodyVelocityY[3] = -86016;
                    framesSinceJump = 0;
                }
            }
            // Spring rest lengths follow rigSpringBaseLength. For example, rigSpringBaseLength = 40960 gives 6826 for springs 2 and
            // 3 and 8874 for springs 4 and 5.
            int share = rigSpringBaseLength / 6;
            springRestLength[2] = share;
            springRestLength[3] = share;
            springRestLength[4] = share + 2048;
            springRestLength[5] = share + 2048;
            int dx = bodyX[3] - bodyX[2];
            int dy = bodyY[3] - bodyY[2];
            int len;
            // If bodies 2 and 3 are closer than 24576, each is pushed apart by half the unit
            // vector. The len > 0 test avoids dividing by zero when they coincide.
            if ((len = squareRootFixed((int) ((long) dx * dx + (long) dy * dy >> 12))) < 24576 && len > 0) {
                int ux = (int) (((long) dx << 12) / len);
                int uy = (int) (((long) dy << 12) / len);
                bodyVelocityX[3] += ux >> 1;
                bodyVelocityY[3] += uy >> 1;
                bodyVelocityX[2] -= ux >> 1;
                bodyVelocityY[2] -= uy >> 1;
            }
            for (int enemy = 0; enemy < enemyCount; enemy++) {
                int body = enemy + 7;
                int enemyBody = body;
                int bodyIdx = body;
                int onScreen;
                // Once a body has been on screen, enemyActivated stays set and keeps it updated even after
                // it leaves the screen.
                if ((onScreen = bodyX[bodyIdx] >> 12 < cameraX + 128 && bodyX[bodyIdx] >> 12 > cameraX && bodyY[bodyIdx] >> 12 < cameraY + 160 && bodyY[bodyIdx] >> 12 > cameraY ? 1 : 0) != 0 || enemyActivated[enemy]) {
                    if (onScreen != 0 && !enemyActivated[enemy]) enemyActivated[enemy] = true;
                    if ((bodyContactFlags[enemyBody] & 8) != 0 && enemyWallHitFrame[enemy] == -15) enemyWallHitFrame[enemy] = gameplayTick;
                    else if ((bodyContactFlags[enemyBody] & 8) != 0) enemyWallHitFrame[enemy] = -15;
                    if ((bodyContactFlags[enemyBody] & 1) != 0 && !enemyMovementBlocked[enemy]) {
                        int dir = gameplayTick - enemyWallHitFrame[enemy] - 15 >= 0 ? 1 : -1;
                        bodyVelocityX[enemyBody] += dir * (bodyX[2] - bodyX[enemyBody]) > 0 ? 2560 : -2560;
                        if (abs(bodyVelocityX[enemyBody]) > 40960) bodyVelocityX[enemyBody] = (bodyVelocityX[enemyBody] < 0 ? -1 : 1) * 40960;
                    }
                    int headingRight = bodyVelocityX[enemyBody] < 0 ? 0 : 1;
                    int playerOnRight = bodyX[2] - bodyX[enemyBody] < 0 ? 0 : 1;
                    if ((bodyContactFlags[enemyBody] & 1) != 0 && playerOnRight == headingRight && gameplayTick > nextEnemyJumpFrame && !enemyMovementBlocked[enemy] && !enemyJumping[enemy] && (bodyY[2] - bodyY[enemyBody] < 0 && abs(bodyX[2] - bodyX[enemyBody]) >> 12 < 0 && abs(bodyY[2] - bodyY[enemyBody]) >> 12 < 0 && abs(bodyY[2] - bodyY[enemyBody]) >> 12 > 0 || bodyY[3] - bodyY[enemyBody] < 0 && abs(bodyX[3] - bodyX[enemyBody]) >> 12 < 0 && abs(bodyY[3] - bodyY[enemyBody]) >> 12 < 0 && abs(bodyY[3] - bodyY[enemyBody]) >> 12 > 0)) {
                        bodyVelocityY[enemyBody] -= 61440;
                        enemyJumping[enemy] = true;
                        nextEnemyJumpFrame = gameplayTick + 40;
                    }
                    checkEnemyContact(2, enemyBody);
                    checkEnemyContact(3, enemyBody);
                }
            }
        } else {
            if (balloonCount > 0 && (!isActionHeld(Canvas.FIRE) && !isKeyDown(Canvas.KEY_NUM5) ? 0 : 1) != 0) bodyMass[0] -= 819200;
            else bodyMass[0] += 819200;
            bodyMass[0] = clamp(bodyMass[0], 2048000, 12288000);
            bodyVelocityX[1] -= bodyVelocityX[1] >> 10;
            bodyVelocityX[0] -= bodyVelocityX[0] >> 10;
            if (bodyVelocityX[1] < 30720) bodyVelocityX[1] += 30720;
        }
        if (bodyY[1] >= 0 && balloonCount > 0) {
            // Body 1's tile and its four neighbours are checked, and only while its y is
            // non-negative.
            int ty = bodyY[1] / 49152;
            int tx = bodyX[1] / 49152;
            bodyContactFlags[1] &= -3;
            applyCurrentTile(tx, ty);
            applyCurrentTile(tx - 1, ty);
            applyCurrentTile(tx + 1, ty);
            applyCurrentTile(tx, ty + 1);
            applyCurrentTile(tx, ty - 1);
        }
        if (careerFlightStage) applyTileEffectsAround(0);
        else {
            applyTileEffectsAround(3);
            applyTileEffectsAround(2);
        }
        // Tiles are 49152 = 12 << 12 units, so cameraX/12 converts a >> 12 coordinate into a tile
        // index, with a 5-tile margin on each side.
        tileWindowMinCol = cameraX / 12 - 5;
        tileWindowMinRow = cameraY / 12 - 5;
        tileWindowMaxCol = tileWindowMinCol + 12 - 1 + 5;
        tileWindowMaxRow = tileWindowMinRow + 15 - 1 + 5;
        int alive = 0;
        // Up to 60 object slots exist, and -1 in objectKinds marks an empty one.
        for (int k = 0; k < 60; k++) {
            byte kind;
            if ((kind = objectKinds[k]) != -1) {
                if (isEffectKind(kind)) {
                    int life;
                    int frac;
                    // frac is elapsed time scaled to 0..1024, where 1024 means expired. For
                    // example, life 200 and elapsed 100 give 512. A life of -1 never expires.
                    if ((frac = (life = getEffectDuration(k)) == -1 ? 0 : (levelElapsedMs - objectTimestamp[k] << 10) / life) > 1024) frac = 1024;
                    if (frac == 1024) {
                        removeObject(k);
                        continue;
                    }
                }
                alive++;
                int xBefore = objectPositionX[k];
                switch (objectKinds[k]) {
                    case 2:
                        if (careerFlightStage) {
                            if (!isBodyNearObject(0, k) && !isBodyNearObject(1, k)) break;
                            if ((flightFuel += 1600) >= 1600) flightFuel = 1600;
                            removeObject(k);
                            // Returning here ends the whole update, so later objects are skipped
                            // for this frame after a pickup.
                            return;
                        }
                        if (!isBodyNearObject(3, k) && !isBodyNearObject(2, k)) break;
                        if (balloonCount <= 0) bodyGravity[1] = -634880;
                        // balloonCount never exceeds 2 when hardDifficultyActive is set, or 3 otherwise.
                        if (++balloonCount > (hardDifficultyActive ? 2 : 3)) balloonCount = hardDifficultyActive ? 2 : 3;
                        removeObject(k);
                        return;
                    case 4:
                        if (!careerFlightStage && (isBodyNearObject(2, k) || isBodyNearObject(3, k))) {
                            addCollected(1);
                            removeObject(k);
                            return;
                        }
                        break;
                    case 17:
                    case 18: {
                        objectRandomSeed = k * 948914;
                        int phase = objectState[k];
                        int isKind17 = objectKinds[k] == 17 ? 1 : 0;
                        int triggerFrame = objectParam[k];
                        int screenX = (objectPositionX[k] >> 12) - cameraX;
                        // A trigger frame of 0 means not yet triggered. A trigger on a frame where gameplayTick is 0
                        // therefore stays untriggered.
                        if (triggerFrame == 0 && (isKind17 == 0 && screenX > 52 && screenX < 76 || isKind17 != 0 && screenX < 116 && screenX > 24)) {
                            triggerFrame = gameplayTick;
                            objectParam[k] = triggerFrame;
                        }
                        if (triggerFrame == 0) {
                            int blink = gameplayTick + (nextRandom() & 511) >> 6 & 1;
                            objectState[k] = blink;
                            break;
                        }
                        objectRandomSeed = triggerFrame + k;
                        int angle = nextRandom() & 63;
                        if (isKind17 == 0) angle += 16 + (phase << 7);
                        else angle += 256;
                        int step = ((nextRandom() & 63) + 150) * 12 >> 10;
                        int stepDx = cos(angle, step);
                        int stepDy = sin(angle, step);
                        int[] xs = objectPositionX;
                        int oldX = xs[k];
                        xs[k] = oldX + (stepDx << 12);
                        int[] ys = objectPositionY;
                        int oldY = ys[k];
                        ys[k] = oldY - (stepDy << 12);
                        if (gameplayTick - objectTimestamp[k] > 10) removeObject(k);
                        break;
                    }
                    case 21: {
                        int obj = k;
                        int baseX;
                        if ((baseX = objectParam[obj]) - cameraX >= -128 && baseX - cameraX <= 128) {
                            objectRandomSeed = obj + (baseX << 1);
                            int newX = baseX;
                            int frame = -1;
                            int cycle;
                            // Only cycles 1..1023 of the 1500-step loop move the object. Each 300
                            // steps advance 12, and the first 200 of those steps are spent
                            // walking. For example, cycle 650 gives stepPhase 50, x = base + 24 +
                            // 3 and frame 4.
                            if ((cycle = ((levelElapsedMs >> 5) + (nextRandom() & 1023) << 10) / 150 % 1500) != 0 && cycle < 1024) {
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
                            int[] xs = objectPositionX;
                            xs[obj] = newX << 12;
                            objectState[obj] = frame;
                        }
                        break;
                    }
                    case 23:
                    case 24: {
                        int obj = k;
                        int baseX = objectParam[obj];
                        int baseY = objectPositionY[obj];
                        if (baseX - cameraX >= -256 && baseX - cameraX <= 256) {
                            objectRandomSeed = obj + (baseY << 1) + (baseX << 1);
                            int cycle = ((levelElapsedMs >> 2) + (nextRandom() & 1023)) % 2048;
                            int startX = baseX + (nextRandom() >> 2) % 12;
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
                                lowBits = 0 + sin(stepPhase << 1, 3);
                            } else {
                                frame = 0;
                                newX = stepX + dir * 12;
                            }
                            int frameIdx = frame + frameBase;
                            int[] xs = objectPositionX;
                            xs[obj] = newX << 12;
                            // objectState packs lowBits below bit 12 and the frame index from bit 12 up.
                            objectState[obj] = lowBits | frameIdx << 12;
                        }
                        break;
                    }
                    case 33: {
                        int obj = k;
                        int cx = objectPositionX[obj] / 49152;
                        int cy;
                        // The tile lookup stays inside mapTileCodes's bounds and inside the visible window.
                        // Objects outside it are removed.
                        if ((cy = objectPositionY[obj] / 49152) < mapHeightInCells && cx < mapWidthInCells && cy >= 0 && cx >= 0 && cx >= tileWindowMinCol && cy >= tileWindowMinRow && cx <= tileWindowMaxCol && cy <= tileWindowMaxRow) {
                            byte tile = mapTileCodes[cy * mapWidthInCells + cx];
                            int base;
                            if ((base = tile >= 32 && tile <= 43 ? 32 : tile >= 91 && tile <= 102 ? 91 : -1) != -1) {
                                int directionBits = tile - base + 1;
                                int target = obj;
                                int scale = 1000;
                                // Diagonal tiles scale each component by 707/1000 instead of
                                // 1000/1000. The drag term is velocity squared over 70000,
                                // opposite in sign to the velocity. For example, objectVelocityX = 7000 gives
                                // 700.
                                if (getHorizontalStep(directionBits) != 0 && getVerticalStep(directionBits) != 0) scale = 707;
                                objectParam[target] = scale * getHorizontalStep(directionBits) + (objectVelocityX[target] > 0 ? -1 : 1) * objectVelocityX[target] * objectVelocityX[target] / 70000;
                                objectState[target] = scale * getVerticalStep(directionBits) + (objectVelocityY[target] > 0 ? -1 : 1) * objectVelocityY[target] * objectVelocityY[target] / 70000;
                                objectOutsideCurrent[obj] = 0;
                            } else objectOutsideCurrent[obj] = 1;
                            objectVelocityX[obj] += objectParam[obj];
                            objectVelocityY[obj] += objectState[obj];
                            objectPositionX[obj] += objectVelocityX[obj];
                            objectPositionY[obj] += objectVelocityY[obj];
                            break;
                        }
                        removeObject(obj);
                        break;
                    }
                    default:
                        break;
                }
                // sortObjectByX runs only when x changed and the slot is still occupied.
                if (objectKinds[k] != -1 && xBefore != objectPositionX[k]) sortObjectByX(k);
                // Processing stops once activeObjectCount live objects have been handled.
                if (alive >= activeObjectCount) return;
            }
        }
    }

	private static final boolean applyCurrentTile(int col, int row) {
		if (isCellInMap(col, row)) {
			int tile = mapTileCodes[row * mapWidthInCells + col];
			if (tile >= 115 && tile <= 126) {
				// Tiles 115-126 act like 32-43, so 115 becomes 32.
				tile = tile - 115 + 32;
			}

			// Tiles 32-43 and 91-102 both carry a direction
			if ((tile >= 32 && tile <= 43) || (tile >= 91 && tile <= 102)) {
				if (tile >= 91 && tile <= 102) {
					// Tiles 91-102 also map onto 32-43, so 91 becomes 32.
					tile -= 59;
				}

				// The direction bits run from 1 to 12.
				int directionBits = tile + 1 - 32;
				int speed = 20480;
				int dx = getHorizontalStep(directionBits);
				int dy = getVerticalStep(directionBits);
				// Diagonal pushes use half the straight speed.
				if (dx != 0 && dy != 0) {
					speed = 10240;
				}

				// Push object 1 along the tile's direction
				bodyVelocityX[1] += dx * speed;
				bodyVelocityY[1] += dy * speed;
				bodyContactFlags[1] |= 2;
				return true;
			}
		}
		return false;
	}

	private static void applyTileEffectsAround(int body) {
		// Dividing a position by 49152 gives its cell index.
		int row = bodyY[body] / 49152;
		int col = bodyX[body] / 49152;
		applyTileEffect(body, col, row);
		// 24576 is half a cell. Only objects larger than that touch their neighbours.
		if (bodyRadius[body] > 24576) {
			// Large objects also touch the four neighbouring cells
			applyTileEffect(body, col + 1, row);
			applyTileEffect(body, col, row + 1);
			applyTileEffect(body, col - 1, row);
			applyTileEffect(body, col, row - 1);
		}
	}

	private static final void applyTileEffect(int body, int col, int row) {
		if (col >= 0 && col < mapWidthInCells && row >= 0 && row < mapHeightInCells) {
			byte tile = mapTileCodes[row * mapWidthInCells + col];
			if (tile >= 57 && tile <= 64) {
				if ((bodyContactFlags[body] & 4) != 0 && bodyY[body] >= 0 && bodyY[body] < worldHeightFixed && bodyX[body] >= 0 && bodyX[body] < worldWidthFixed) {
					int velXDir = 0;
					int velYDir = 0;
					int pushSpeed = 65536;

					// 57-60: diagonal pushers at half strength, 61-64: straight pushers
					if (tile >= 57 && tile <= 60) {
						// Tile 57 pushes (+1,-1), 58 (+1,+1), 59 (-1,+1) and 60 (-1,-1). Diagonals
						// get half of 65536.
						velXDir = tile < 59 ? 1 : -1;
						velYDir = (tile >= 58 && tile <= 59) ? 1 : -1;
						pushSpeed >>= 1;
					} else if (tile >= 61 && tile <= 64) {
						switch (tile) {
							case 61: velYDir = -1; break; // Move Up
							case 62: velXDir = 1; break; // Move Right
							case 63: velYDir = 1; break; // Move Down
							case 64: velXDir = -1; break; // Move Left
							default: break;
						}
					}

					bodyVelocityX[body] += velXDir * pushSpeed;
					bodyVelocityY[body] += velYDir * pushSpeed;

					tryTakeHit();
				}
			} else if (gameMode == 0 && brickIndex < 3 && brickColumns[brickIndex + 1] == col) {
				startMessageSequence();
				// This works out to 166 + brickTiles[brickIndex + 1].
				int brickTextId = 236 + brickTiles[brickIndex + 1] - 70;
				queueMessage(brickTextId, 2);
				// Clear the first brick in this column and notify the entity standing on it
				for (int brickRow = 0; brickRow < mapHeightInCells; brickRow++) {
					byte brickCell = mapTileCodes[brickRow * mapWidthInCells + col];
					if (brickCell >= 70 && brickCell <= 85) {
						mapTileCodes[brickRow * mapWidthInCells + col] = 0;
						for (int visibleIndex = 0; visibleIndex < visibleObjectCount; visibleIndex++) {
							int object = visibleObjects[visibleIndex];
							if (objectPositionX[object] / 49152 == col && objectPositionY[object] / 49152 == brickRow) {
								removeObject(object);
								break;
							}
						}
						break;
					}
				}
				brickIndex++;
				return;
			}
		}
	}

	private static void completeLevel() {
		levelCompleted = true;
		if (gameMode == 0) {
			startMessageSequence();
			int textId = 89;
			int dialogueBits = getTableField(10, loadedLevelIndex, 2);
			textId += dialogueBits;
			dialogueBits = getTableField(10, loadedLevelIndex, 1);

			if (careerFlightStage) {
				// With careerFlightStage set, the text id gets no extra offset. The speaker flag and the count come
				// from the higher bits instead.
				dialogueBits >>= 4;
			} else {
				textId += (dialogueBits >> 4) & 7;
			}
			boolean speakerZero = (dialogueBits & 8) == 0;

			// This queues 0 to 7 dialogue lines, alternating portrait 0 and 1.
			int lineCount = dialogueBits & 7;
			int count = 0;
			while (count < lineCount) {
				queueMessage(textId + count, speakerZero ? 0 : 1);
				speakerZero = !speakerZero;
				count++;
			}
		}
	}

	private static void failLevel() {
		if (gameMode == 0 && careerFlightStage) {
			startMessageSequence();
			queueMessage(-1, 0);
		} else {
			startMessageSequence();
			queueMessage(-1, 1);
		}

		queuedEvent = 56;
	}

	private static int getLastVisibleCell(int firstCell, int startPixel, int viewSize) {
		// This rounds up to the number of 12-pixel cells after the partly covered first cell. For example,
		// startPixel 5 leaves 7, and viewSize 20 gives 13 left over, which needs 2 cells, so the
		// result is firstCell + 2.
		int firstCellPixels = 12 - (startPixel % 12);
		int extraCells = (viewSize - firstCellPixels) / 12;
		if ((viewSize - firstCellPixels) % 12 != 0) {
			extraCells++;
		}
		return firstCell + extraCells;
	}

	private static void drawSpringLine(int spring) {
		int start = springBodyA[spring];
		int end = springBodyB[spring];

		int x1 = getBodyPointX(start, springOffsetAX[spring], springOffsetAY[spring]) >> 12;
		int y1 = getBodyPointY(start, springOffsetAX[spring], springOffsetAY[spring]) >> 12;
		int x2 = getBodyPointX(end, springOffsetBX[spring], springOffsetBY[spring]) >> 12;
		int y2 = getBodyPointY(end, springOffsetBX[spring], springOffsetBY[spring]) >> 12;

		setColour(currentGraphics, 0);
		drawLine(currentGraphics, x1, y1, x2, y2);
	}

	private static void resetAnimationSlots() {
		animState[1] = 1;
		animState[0] = 1;
		animState[2] = 0;
		animState[3] = 0;
		animStep[1] = 0;
		animStep[0] = 0;
		animStep[2] = 0;
		animStep[3] = 0;
		animStartTick[1] = 0;
		animStartTick[0] = 0;
		animStartTick[2] = 0;
		animStartTick[3] = 0;
	}

	// Draws five tile-53 indicators around x; the first (count + 1) use frame 0, the rest frame 1
	private static void drawRatingMarks(int x, int y, int count) {
		// A count below 0 draws every indicator with frame 1.
		drawSprite(currentGraphics, 53, x - 29, y, count >= 0 ? 0 : 1);
		drawSprite(currentGraphics, 53, x - 14, y, count >= 1 ? 0 : 1);
		drawSprite(currentGraphics, 53, x, y, count >= 2 ? 0 : 1);
		drawSprite(currentGraphics, 53, x + 14, y, count >= 3 ? 0 : 1);
		drawSprite(currentGraphics, 53, x + 29, y, count >= 4 ? 0 : 1);
	}

	private static void drawCharacter(int body) {
		int slot;
		if (body == 3) {
			slot = 1;
		} else {
			slot = 0;
		}

		int frame = 0;

		if (animAppliedState[slot] == 5 && (bodyContactFlags[body] & 0x01) != 0) {
			spawnObject((byte) 35, bodyX[body], bodyY[body] + bodyRadius[body] * 5 / 8, 0, 0, 0, 0, 0);
		}

		// The state is 1 below 5000 with bit 1 set, 2 at 5000 or above with bit 1 set, and 5 when
		// the bit is clear.
		if (abs(bodyVelocityX[body]) < 5000 && (bodyContactFlags[body] & 0x01) != 0) {
			animState[slot] = 1;
		} else if (abs(bodyVelocityX[body]) >= 5000 && (bodyContactFlags[body] & 0x01) != 0) {
			animState[slot] = 2;
		} else {
			animState[slot] = 5;
		}

		// This must run after animState is set so that a state change restarts the animation.
		restartAnimationIfStateChanged(slot);

		switch (animState[slot]) {
		case 1:
			if (body == 3) {
				frame = nextThresholdAnimationFrame(slot, secondCharacterStandFrames, secondCharacterStandThresholds, (byte) 5);
			} else {
				frame = nextAnimationFrame(slot, firstCharacterStandFrames, (byte) 3, (byte) 3);
			}
			break;
		case 2:
			frame = nextAnimationFrame(slot, characterMoveFrames, (byte) 2, (byte) 6);
			break;
		case 5:
			frame = nextAnimationFrame(slot, characterAirFrames, (byte) 4, (byte) 8);
			break;
		default:
			break;
		}

		if (!charactersFacingRight) {
			// Facing left uses the frames 6 further on.
			frame += 6;
		}

		drawSprite(currentGraphics, body + 37 - 2, bodyX[body] >> 12, (bodyY[body] + bodyRadius[body]) >> 12, frame);
	}

	private static int getKind0ObjectFrame(int object) {
		int frame = 0;
		int offset = 0;

		// Horizontal offset of the target from the midpoint of objects 2 and 3
		if (object != -1) {
			// The shift binds after the addition, so this is (bodyX[2] + bodyX[3]) / 2 minus
			// objectPositionX[object].
			offset = (bodyX[2] + bodyX[3] >> 1) - objectPositionX[object];
		}
		animState[2] = 0;

		restartAnimationIfStateChanged(2);
		switch (animState[2]) {
		case 0:
			frame = nextAnimationFrame(2, kind0ObjectFrames, (byte) 3, (byte) 6);
			break;
		default:
			break;
		}

		if (object != -1 && offset < 0)
			frame += 2;
		return frame;
	}

	private static int getKind1ObjectFrame() {
		int frame = 0;
		// State 1 is kept once entered; from state 0 it starts when randomInt(200) returns 0
		if (animState[3] != 1 && (animState[3] != 0 || randomInt(200) != 0)) {
			animState[3] = 0;
		} else {
			animState[3] = 1;
		}
		restartAnimationIfStateChanged(3);
		switch (animState[3]) {
		case 0:
			frame = nextAnimationFrame(3, kind1ObjectRestFrames, (byte) 25, (byte) 25);
			break;
		case 1:
			frame = nextAnimationFrame(3, kind1ObjectActiveFrames, (byte) 2, (byte) 16);
			// State 1 plays one full cycle and then falls back to state 0.
			if (animCycleEnded) {
				animState[3] = 0;
			}
			break;
		default:
			break;
		}
		return frame;
	}

	// Five-step animation whose frame changes at the thresholds given in thresholds
	private static int nextThresholdAnimationFrame(int slot, byte[] frames, byte[] thresholds, byte wait) {
		int now;
		now = (currentState == 40) ? gameplayTick : titleAnimationTick;

		// The cycle is fixed at 5 ticks and wait is not read. animStep advances at most one step per
		// call.
		int cycleTick = (now - animStartTick[slot]) % 5;

		if (cycleTick == 0) {
			animStep[slot] = 0;
			animTickCount[slot] = 0;
		}

		animTickCount[slot]++;

		if (cycleTick >= thresholds[animStep[slot]]) {
			animStep[slot]++;
		}
		if (cycleTick == 4) animCycleEnded = true;
		else            animCycleEnded = false;

		return frames[animStep[slot]];
	}

	// Animation of 'wait' ticks that advances one frame every 'ticksPerFrame' ticks
	private static int nextAnimationFrame(int slot, byte[] frames, byte ticksPerFrame, byte wait) {
		int now;
		now = (currentState == 40) ? gameplayTick : titleAnimationTick;

		// The cycle lasts wait ticks, one step per ticksPerFrame ticks. With wait 6 and ticksPerFrame 3, ticks 0-2
		// show frames[0] and ticks 3-5 show frames[1].
		int cycleTick = (now - animStartTick[slot]) % wait;

		if (cycleTick == 0) {
			animStep[slot] = 0;
			animTickCount[slot] = 0;
		}

		animTickCount[slot]++;

		if (cycleTick >= (animStep[slot] + 1) * ticksPerFrame) {
			animStep[slot]++;
		}
		if (cycleTick == wait - 1) animCycleEnded = true;
		else                  animCycleEnded = false;

		return frames[animStep[slot]];
	}

	// Restarts the animation of a slot when its state changes
	private static void restartAnimationIfStateChanged(int slot) {
		if (animAppliedState[slot] != animState[slot]) {
			// This records the start tick, so the cycle count restarts from 0.
			animStartTick[slot] = (currentState == 40) ? gameplayTick : titleAnimationTick;
			animAppliedState[slot] = animState[slot];
			animStep[slot] = 0;
		}
	}

    /**
     * Draws one frame in stages: refresh the wrapping tile buffer, blit it to the screen, draw the
     * world objects, then draw the off-screen target marker.
     */
    private static void drawLevelScene(boolean withHud) {
        long screenRect = 8388768L;
        pushFrame(8388768L, 0, 0);
        int scrollX = AppTHQPiup.cameraX;
        int scrollY = AppTHQPiup.cameraY;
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
        Graphics buffer = AppTHQPiup.tileBufferGraphics;
        int rowPixel = startRow * 12;
        saveClip(buffer);
        // Redraw the visible tiles into the wrapping 144x180 tile buffer
        int row = startRow;
        while (row <= lastRow) {
            // The buffer wraps vertically every 180 pixels, so a row's buffer position depends
            // only on its world pixel row and survives scrolling.
            int bufferY = (rowPixel % 180 + 180) % 180;
            // Rows above the map have no cells, so they are filled with a single colour.
            if (row < 0) {
                setColour(buffer, 15951666);
                fillRect(buffer, 0, bufferY, 144, 12);
            } else {
                // tileBufferDirtySlots has one dirty flag per buffer slot, indexed the same way the buffer wraps.
                // For example, row 17 and column 25 use slot 2 * 12 + 1 = 25.
                int dirtyRowBase = row % 15 * 12;
                int colPixel = startCol * 12;
                int col = startCol;
                while (col <= lastCol) {
                    drawTile: {
                        if (!isCellInMap(col, row)) {
                            setClip(buffer, colPixel % 144, bufferY, 12, 12);
                            setColour(buffer, 0);
                            fillRect(buffer, colPixel % 144, bufferY, 12, 12);
                        } else {
                            if (!tileBufferFullRedraw) {
                                int checkRow = row;
                                int checkCol = col;
                                // Tiles that were already in view and are not marked dirty are kept
                                if ((checkRow >= tileBufferFirstRow && checkCol >= tileBufferFirstCol && checkRow < tileBufferFirstRow + 15 && checkCol < tileBufferFirstCol + 12 ? 0 : 1) == 0
                                        && !tileBufferDirtySlots[dirtyRowBase + col % 12]) {
                                    break drawTile;
                                }
                            }
                            int bufferX = colPixel % 144;
                            z_3 = false;
                            setClip(buffer, bufferX, bufferY, 12, 12);
                            int tileY = bufferY;
                            int tileX = bufferX;
                            int worldY = rowPixel;
                            int worldX = colPixel;
                            int tileRow = row;
                            int tileCol = col;
                            Graphics tileGraphics = buffer;
                            int cell = tileRow * mapWidthInCells + tileCol;
                            byte cellState = mapTileCodes[cell];
                            int packedIndex = tileRow * mapWidthInCells + tileCol << 5;
                            // mapGraphicLayers holds one 32-bit word per cell. The shift left and back right by
                            // 5 returns the cell index as long as the index is below 2^26.
                            int packed = mapGraphicLayers[packedIndex >> 5];
                            int bitPos = 32;
                            int objectIndex = 0;
                            // State 127 skips the background call. For rows other than 0, blendColours
                            // receives the row's top and bottom as fractions of mapHeightInCells in 1/256 units.
                            // For example, with mapHeightInCells 40 and row 10 these are 2304 / 40 = 57 and 2560
                            // / 40 = 64.
                            if (cellState != 127) {
                                fillVerticalGradient(tileGraphics, tileX, tileY, 12, 12, blendColours(levelTopColours[loadedLevelIndex], levelBottomColours[loadedLevelIndex], tileRow == 0 ? 0 : (tileRow - 1 << 8) / mapHeightInCells),
                                        blendColours(levelTopColours[loadedLevelIndex], levelBottomColours[loadedLevelIndex], (tileRow << 8) / mapHeightInCells));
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
                                    int sprite = 54 + loadedLevelIndex;
                                    int cellIndex = cell;
                                    int frame = layerValue - 1;
                                    int spriteId = sprite;
                                    int drawY = tileY;
                                    int drawX = tileX;
                                    Graphics layerGraphics = tileGraphics;
                                    // Sprite ids 54 to 65 correspond to loadedLevelIndex 0 to 11. For these ids,
                                    // frames below 8 are drawn as a solid 12x12 fill in a per-loadedLevelIndex
                                    // colour instead of as a sprite.
                                    if (spriteId >= 54 && spriteId <= 65 && frame < 8) {
                                        switch (frame) {
                                            case -1:
                                                setColour(layerGraphics, TileColours.noFrame[loadedLevelIndex]);
                                                break;
                                            case 0:
                                                setColour(layerGraphics, TileColours.ground[loadedLevelIndex]);
                                                break;
                                            case 1:
                                                setColour(layerGraphics, TileColours.groundLight[loadedLevelIndex]);
                                                break;
                                            case 2:
                                                setColour(layerGraphics, TileColours.groundDark[loadedLevelIndex]);
                                                break;
                                            case 3:
                                                setColour(layerGraphics, TileColours.grass[loadedLevelIndex]);
                                                break;
                                            case 4:
                                                setColour(layerGraphics, TileColours.stone[loadedLevelIndex]);
                                                break;
                                            case 5:
                                                setColour(layerGraphics, 2040612);
                                                break;
                                            case 6:
                                                setColour(layerGraphics, TileColours.water[loadedLevelIndex]);
                                                break;
                                            case 7:
                                                setColour(layerGraphics, TileColours.sand[loadedLevelIndex]);
                                                break;
                                            default:
                                                continue;
                                        }
                                        // Once a solid fill has covered the tile, cells with a
                                        // state below 30 are set to 127. This makes later redraws
                                        // of the cell skip the background call.
                                        if (mapTileCodes[cellIndex] < 30) {
                                            mapTileCodes[cellIndex] = 127;
                                        }
                                        fillRect(layerGraphics, drawX, drawY, 12, 12);
                                        // The sprite draw below is skipped because the fill
                                        // already covers the whole tile.
                                        continue;
                                    }
                                    drawSprite(layerGraphics, spriteId, drawX, drawY, frame);
                                }
                            }
                            int remaining = AppTHQPiup.decorationCount;
                            // Every object is tested against every redrawn tile, so objects
                            // overlapping a refreshed tile are painted back over it. Objects are
                            // kept if abs of their offset from the tile centre (worldX + 6, worldY
                            // + 6) is under the per-kind decorationHalfWidths and decorationHalfHeights values.
                            while (--remaining >= 0) {
                                byte kind = decorationKinds[objectIndex];
                                short objectX = decorationX[objectIndex];
                                short objectY = decorationY[objectIndex];
                                if (abs(objectX - (worldX + 6)) < decorationHalfWidths[kind] && abs(objectY - (worldY + 6)) < decorationHalfHeights[kind]) {
                                    drawSprite(tileGraphics, 40, objectX - worldX + tileX, objectY - worldY + tileY, kind);
                                }
                                objectIndex++;
                            }
                            // The dirty flag is cleared only after the tile and its overlapping
                            // objects have been redrawn.
                            tileBufferDirtySlots[dirtyRowBase + col % 12] = false;
                        }
                    }
                    col++;
                    colPixel += 12;
                }
            }
            row++;
            rowPixel += 12;
        }
        restoreClip(buffer);
        // The view origin is recorded here so the next frame can tell which tiles it may reuse.
        tileBufferFirstCol = firstCol;
        tileBufferFirstRow = firstRow;
        tileBufferFullRedraw = false;
        // Copy the wrapping tile buffer to the screen in up to four pieces
        int offsetX = (scrollX & -scrollX >> 31) % 144;
        int offsetY = (scrollY % 180 + 180) % 180;
        // splitX and splitY are where the buffer's wrap seam lands on the 128x160 screen. With
        // offsetX 40, splitX is 104, so the pieces drawn at x 104 show the buffer's leftmost
        // columns. With offsetX 12, splitX is 132, so no second horizontal piece is needed.
        int splitX = 144 - offsetX;
        int splitY = 180 - offsetY;
        Graphics screen;
        saveClip(screen = AppTHQPiup.currentGraphics);
        int firstWidth = 128 < splitX ? 128 : splitX;
        int firstHeight = 160 < splitY ? 160 : splitY;
        setClip(screen, 0, 0, firstWidth, firstHeight);
        intersectClip(screen, 0, 0, 128, 160);
        // The image is placed at a negative offset
        // so that buffer pixel (offsetX, offsetY) lands at the screen's top-left.
        screen.drawImage(tileBufferImage, -offsetX, -offsetY, Graphics.TOP | Graphics.LEFT);
        if (splitY < 160) {
            setClip(screen, 0, splitY, firstWidth, 160 - splitY);
            intersectClip(screen, 0, 0, 128, 160);
            screen.drawImage(tileBufferImage, -offsetX, splitY, Graphics.TOP | Graphics.LEFT);
        }
        if (splitX < 128) {
            setClip(screen, splitX, 0, 128 - splitX, firstHeight);
            intersectClip(screen, 0, 0, 128, 160);
            screen.drawImage(tileBufferImage, splitX, -offsetY, Graphics.TOP | Graphics.LEFT);
        }
        if (splitX < 128 && splitY < 160) {
            setClip(screen, splitX, splitY, 128 - splitX, 160 - splitY);
            intersectClip(screen, 0, 0, 128, 160);
            screen.drawImage(tileBufferImage, splitX, splitY, Graphics.TOP | Graphics.LEFT);
        }
        restoreClip(screen);
        // From here until the matching translate, drawing uses world pixel coordinates.
        AppTHQPiup.currentGraphics.translate(-AppTHQPiup.cameraX, -AppTHQPiup.cameraY);
        // blinkHidden is 1 on odd values of gameplayTick for 4000 units of levelElapsedMs after lastBalloonLossTime, unless levelCompleted is set or
        // lastBalloonLossTime is 0. While it is 1, several drawSpringLine and drawCharacter calls are skipped.
        int blinkHidden = lastBalloonLossTime != 0 && lastBalloonLossTime + 4000 > AppTHQPiup.levelElapsedMs && (gameplayTick & 1) == 1 && !levelCompleted ? 1 : 0;
        // visibleScanStart is clamped into 0 to activeObjectCount - 1. When activeObjectCount is 0, visibleScanStart ends at 0.
        if (AppTHQPiup.visibleScanStart > activeObjectCount) {
            AppTHQPiup.visibleScanStart = activeObjectCount - 1;
        }
        if (AppTHQPiup.visibleScanStart < 0) {
            AppTHQPiup.visibleScanStart = 0;
        }
        // Collect the objects near the view from the x-sorted object list
        int first = AppTHQPiup.visibleScanStart;
        int viewWidth;
        int reachX = (viewWidth = frameWidth) << 12;
        int viewHeight;
        int reachY = (viewHeight = AppTHQPiup.frameHeight) << 12;
        // Positions use 12 fractional bits. 98304 is 24 pixels, 24576 is 6 pixels and 196608 is 48
        // pixels.
        int spanX = reachX + 98304;
        int leftBound = cameraXFixed - 98304;
        // objectsSortedByX must be sorted by objectPositionX. The start index walks left while earlier objects still lie
        // past leftBound, and only walks right if it did not move left.
        for (; first > 0 && objectPositionX[objectsSortedByX[first - 1]] > leftBound; first--) {}
        if (first == AppTHQPiup.visibleScanStart) {
            for (; first < activeObjectCount && objectPositionX[objectsSortedByX[first]] < leftBound; first++) {}
        }
        AppTHQPiup.visibleScanStart = first;
        int visibleCount = 0;
        int limitX = cameraXFixed + spanX;
        for (int sortedIndex = first; sortedIndex < activeObjectCount; sortedIndex++) {
            int object = objectsSortedByX[sortedIndex];
            int distanceX;
            // Because the list is sorted, the scan can stop at the first object beyond limitX.
            if ((distanceX = abs(objectPositionX[object] - cameraXFixed)) > limitX) {
                break;
            }
            int distanceY;
            if ((distanceY = abs(objectPositionY[object] - cameraYFixed)) <= reachY + 196608 && (distanceX < reachX + 24576 && distanceY < reachY + 196608)) {
                // visibleObjects must have room for every object that passes this test, and visibleObjectCount records how
                // many did.
                visibleObjects[visibleCount++] = object;
            }
        }
        visibleObjectCount = visibleCount;
        if (balloonCount > 0) {
            drawSpringLine(0);
            if (!careerFlightStage) {
                drawSpringLine(1);
            }
            int leftXFixed;
            // The two corners come from the bottom edge of slot 1, offset by half of bodyRadius[1] to the
            // left and right. Lines are drawn from each corner to slot 0.
            int leftX = (leftXFixed = bodyX[1] - (bodyRadius[1] >> 1)) >> 12;
            int bottomYFixed;
            int bottomY = (bottomYFixed = bodyY[1] + (bodyRadius[1] >> 1)) >> 12;
            int anchorXFixed;
            int anchorX = (anchorXFixed = bodyX[0]) >> 12;
            int anchorYFixed;
            int anchorY = (anchorYFixed = bodyY[0]) >> 12;
            setColour(AppTHQPiup.currentGraphics, 0);
            drawLine(AppTHQPiup.currentGraphics, leftX, bottomY, anchorX, anchorY);
            int rightXFixed;
            int rightX = (rightXFixed = bodyX[1] + (bodyRadius[1] >> 1)) >> 12;
            drawLine(AppTHQPiup.currentGraphics, rightX, bottomY, anchorX, anchorY);
        }
        if (!careerFlightStage && blinkHidden == 0) {
            drawSpringLine(2);
            drawSpringLine(3);
            drawSpringLine(4);
            drawSpringLine(5);
        }
        int slot1XFixed;
        int slot1X = (slot1XFixed = bodyX[1]) >> 12;
        int slot1YFixed;
        int slot1Y = (slot1YFixed = bodyY[1]) >> 12;
        int wobble = sin(AppTHQPiup.levelElapsedMs >> 2, 10);
        // The second value uses the same call with the phase advanced by 128.
        int wobbleShifted = sin((AppTHQPiup.levelElapsedMs >> 2) + 128, 10);
        // When gameMode is 0 and hardDifficultyActive is set, each piece needs one less balloonCount to appear. For example, piece 0
        // shows at balloonCount 2 here but only at balloonCount 3 otherwise.
        if (gameMode == 0 && hardDifficultyActive) {
            if (balloonCount == 2) {
                drawSprite(AppTHQPiup.currentGraphics, 35, slot1X, slot1Y + (wobbleShifted >> 2), 0);
            }
            if (balloonCount >= 1) {
                drawSprite(AppTHQPiup.currentGraphics, 35, slot1X + (wobble >> 3), slot1Y - (5 - wobble >> 3), 1);
            }
            if (balloonCount > 0) {
                drawSprite(AppTHQPiup.currentGraphics, 35, slot1X + (5 - wobble >> 2), slot1Y, 2);
            }
        } else {
            if (balloonCount == 3) {
                drawSprite(AppTHQPiup.currentGraphics, 35, slot1X, slot1Y + (wobbleShifted >> 2), 0);
            }
            if (balloonCount >= 2) {
                drawSprite(AppTHQPiup.currentGraphics, 35, slot1X + (wobble >> 3), slot1Y - (5 - wobble >> 3), 1);
            }
            if (balloonCount > 0) {
                drawSprite(AppTHQPiup.currentGraphics, 35, slot1X + (5 - wobble >> 2), slot1Y, 2);
            }
        }
        int slot0XFixed;
        int slot0X = (slot0XFixed = bodyX[0]) >> 12;
        int slot0YFixed;
        int slot0Y = (slot0YFixed = bodyY[0]) >> 12;
        int angle;
        int slot0Frame = min(10, max(0, radiansToAngleSteps(angle = bodyAngle[0]) + 80 >> 4));
        drawSprite(AppTHQPiup.currentGraphics, 36, slot0X, slot0Y, slot0Frame);
        if (!careerFlightStage) {
            if (blinkHidden == 0) {
                drawCharacter(3);
                drawCharacter(2);
            }
            for (int enemy = 0; enemy < enemyCount; enemy++) {
                int slot = enemy + 7;
                int animSlot = enemy + 4;
                // Enemies use object slots from 7 and animation slots from 4. They are culled
                // outside the view with a 12-pixel margin, where 49152 is 12 << 12 and halfViewWidthFixed and halfViewHeightFixed
                // are doubled to span the view.
                if (bodyX[slot] >= cameraXFixed - 49152 && bodyX[slot] <= cameraXFixed + (halfViewWidthFixed << 1) + 49152 && bodyY[slot] >= cameraYFixed - 49152
                        && bodyY[slot] <= cameraYFixed + (halfViewHeightFixed << 1) + 49152) {
                    int enemyXFixed;
                    int enemyX = (enemyXFixed = bodyX[slot]) >> 12;
                    int enemyYFixed;
                    int enemyY = (enemyYFixed = bodyY[slot] + bodyRadius[slot]) >> 12;
                    int frame = 0;
                    // State 3 is held while enemyJumping is set. State 4 continues after state 3 or 4
                    // while bit 0 of bodyContactFlags is clear. Every other case goes back to state 1.
                    if (enemyJumping[enemy]) {
                        animState[animSlot] = 3;
                    } else if ((bodyContactFlags[slot] & 1) == 0 && (animState[animSlot] == 3 || animState[animSlot] == 4)) {
                        animState[animSlot] = 4;
                    } else {
                        animState[animSlot] = 1;
                    }
                    restartAnimationIfStateChanged(animSlot);
                    switch (animState[animSlot]) {
                        case 1:
                            frame = nextAnimationFrame(animSlot, enemyWalkFrames, (byte) 4, (byte) 12);
                            break;
                        case 3:
                            frame = nextAnimationFrame(animSlot, enemyJumpFrames, (byte) 2, (byte) 4);
                            // enemyJumping is cleared only when animCycleEnded is set after state 3 has been stepped.
                            if (animCycleEnded) {
                                enemyJumping[enemy] = false;
                            }
                            break;
                        case 4:
                            frame = nextAnimationFrame(animSlot, enemyAirborneFrames, (byte) 3, (byte) 3);
                            break;
                        default:
                            break;
                    }
                    // A negative bodyVelocityX selects the frames numbered 5 higher.
                    if (bodyVelocityX[slot] < 0) {
                        frame += 5;
                    }
                    drawSprite(AppTHQPiup.currentGraphics, 39, enemyX, enemyY, frame);
                }
            }
        }
        int now = AppTHQPiup.levelElapsedMs;
        for (int visibleIndex = 0; visibleIndex < visibleObjectCount; visibleIndex++) {
            int object = visibleObjects[visibleIndex];
            byte type;
            if ((type = objectKinds[object]) != -1) {
                int objectXFixed;
                int objectX = (objectXFixed = objectPositionX[object]) >> 12;
                int objectYFixed;
                int objectY = (objectYFixed = objectPositionY[object]) >> 12;
                if (isEffectKind(type)) {
                    int duration;
                    int progress;
                    // progress is measured in 1/1024 of the duration and capped at 1024. For
                    // example, 300 elapsed out of 600 gives 512. A getEffectDuration result of -1 gives 0.
                    if ((progress = (duration = getEffectDuration(object)) == -1 ? 0 : (now - objectTimestamp[object] << 10) / duration) > 1024) {
                        progress = 1024;
                    }
                    int effectProgress = progress;
                    int effectY = objectY;
                    int effectX = objectX;
                    int effectObject = object;
                    Graphics effectGraphics = AppTHQPiup.currentGraphics;
                    switch (objectKinds[effectObject]) {
                        case 32:
                            {
                                int seedBase = objectParam[effectObject];
                                int burstProgress = effectProgress;
                                int burstY = effectY;
                                int burstX = effectX;
                                Graphics burstGraphics = effectGraphics;
                                int seed;
                                // objectRandomSeed is set from values fixed per object and position before the
                                // nextRandom calls below.
                                objectRandomSeed = seed = seedBase + (burstX << 1) + (burstY << 1);
                                // The radius shrinks as balloonCount falls. balloonCount 2 gives 15, balloonCount 1 gives 14 (12
                                // >> 3 is 1) and balloonCount 0 gives 12.
                                int radius = 15 - ((2 - balloonCount) * 12 >> 3);
                                for (int spark = 5; spark > 0; spark--) {
                                    int colorIndex = (nextRandom() >> 3) % 3;
                                    int sparkAge = burstProgress - (nextRandom() & 0xff);
                                    int direction = nextRandom() & 0x1ff;
                                    nextRandom();
                                    int distance = radius - 0;
                                    int sparkX = burstX + cos(direction, distance);
                                    int sparkY = burstY + sin(direction, distance);
                                    setColour(burstGraphics, colorIndex == 0 ? 16711680 : colorIndex == 1 ? 16776960 : 255);
                                    int stage;
                                    // A spark is drawn only during its first 128 units of age, as
                                    // stage 0 then stage 1.
                                    if (sparkAge >= 0 && (stage = sparkAge / 64) < 2) {
                                        drawSprite(burstGraphics, colorIndex + 8, sparkX, sparkY, stage);
                                    }
                                    for (int trail = 3; trail > 0; trail--) {
                                        int trailAge;
                                        if ((trailAge = sparkAge - (nextRandom() & 0x3f)) > 0 && trailAge < 256) {
                                            // The trail distance grows from 0 to 11 pixels over
                                            // ages 0 to 255.
                                            int trailDistance = trailAge * 12 / 256;
                                            int trailDirection;
                                            fillRect(burstGraphics, sparkX + sin(trailDirection = nextRandom(), trailDistance),
                                                    sparkY + cos(trailDirection, trailDistance), 2, 2);
                                        } else {
                                            skipRandom();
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
                                    // starting value for objectRandomSeed.
                                    objectRandomSeed = seedX = objectSeedX[dustObject] << particle;
                                    int spreadX = 12;
                                    int particleX = dustX - 6 + nextRandom() % 12;
                                    int seedY;
                                    objectRandomSeed = seedY = objectSeedY[dustObject] << particle;
                                    int spreadY = 12;
                                    int particleY = dustY - 6 + nextRandom() % 12;
                                    int shade = abs((objectSeedY[dustObject] + particle) % 3);
                                    setColour(dustGraphics, TileColours.dust[shade]);
                                    switch (objectSeedX[dustObject] % 3) {
                                        case 0:
                                            fillRect(dustGraphics, particleX, particleY, 1, 1);
                                            break;
                                        case 1:
                                            fillRect(dustGraphics, particleX - 1, particleY - 1, 1, 2);
                                            break;
                                        case 2:
                                            fillRect(dustGraphics, particleX - 1, particleY - 1, 2, 1);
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
                                drawSprite(effectGraphics, 19, puffX, puffY, puffProgress < 250 ? 0 : puffProgress < 500 ? 1 : puffProgress < 750 ? 2 : 3);
                                break;
                            }
                        default:
                            break;
                    }
                } else {
                    // Objects that are not effects have objectTimestamp stamped with gameplayTick each time they are
                    // drawn.
                    objectTimestamp[object] = gameplayTick;
                    int propY = objectY;
                    int propX = objectX;
                    int prop = object;
                    if (objectKinds[prop] >= 17 && objectKinds[prop] <= 25) {
                        int itemY = propY;
                        int itemX = propX;
                        int item = prop;
                        byte itemType;
                        switch (itemType = objectKinds[item]) {
                            case 17:
                                drawFleeingObject(item, itemX, itemY, true);
                                break;
                            case 18:
                                drawFleeingObject(item, itemX, itemY, false);
                                break;
                            case 19:
                                drawClusterObject(item, itemX, itemY, true);
                                break;
                            case 20:
                                drawClusterObject(item, itemX, itemY, false);
                                break;
                            case 21:
                                {
                                    int frame = objectState[item];
                                    int drawY = itemY;
                                    int drawX = itemX;
                                    Graphics itemGraphics = AppTHQPiup.currentGraphics;
                                    if (frame != -1) {
                                        drawSprite(itemGraphics, 16, drawX, drawY, frame);
                                    }
                                    break;
                                }
                            case 22:
                                {
                                    int eyesY = itemY;
                                    int eyesX = itemX;
                                    Graphics eyesGraphics = AppTHQPiup.currentGraphics;
                                    int range = min(160, 128) >> 2;
                                    int eyeSize = max(3, 4);
                                    int eyeGap = max(0, 1);
                                    int maxOffset = (eyeSize >> 1) - 1;
                                    int targetXFixed;
                                    int towardX = ((targetXFixed = bodyX[2]) >> 12) - eyesX;
                                    int targetYFixed;
                                    int towardY = ((targetYFixed = bodyY[2]) >> 12) - eyesY;
                                    setColour(eyesGraphics, 16645931);
                                    // Occasionally draw the eyes closed
                                    if ((gameplayTick + (eyesX >> 2) + eyesY & 0x7f) == 0) {
                                        fillRect(eyesGraphics, eyesX - eyeSize - 1, eyesY - 1, eyeSize + 2, 1);
                                        fillRect(eyesGraphics, eyesX + eyeGap - 1, eyesY - 1, eyeSize + 2, 1);
                                        break;
                                    }
                                    int lookX = towardX * maxOffset / range;
                                    int lookY = towardY * maxOffset / range;
                                    // The pupil offset follows the target in slot 2 and is kept
                                    // within plus or minus maxOffset.
                                    int pupilX = clamp(lookX, -maxOffset, maxOffset);
                                    int pupilY = clamp(lookY, -maxOffset, maxOffset);
                                    fillRect(eyesGraphics, eyesX - eyeSize + 1, eyesY - (eyeSize >> 1), eyeSize - 2, eyeSize);
                                    fillRect(eyesGraphics, eyesX - eyeSize, eyesY - (eyeSize >> 1) + 1, eyeSize, eyeSize - 2);
                                    fillRect(eyesGraphics, eyesX + eyeGap + 1, eyesY - (eyeSize >> 1), eyeSize - 2, eyeSize);
                                    fillRect(eyesGraphics, eyesX + eyeGap, eyesY - (eyeSize >> 1) + 1, eyeSize, eyeSize - 2);
                                    setColour(eyesGraphics, 4002065);
                                    fillRect(eyesGraphics, eyesX - (eyeSize >> 1) + pupilX - 1, eyesY + pupilY - 1, 2, 2);
                                    fillRect(eyesGraphics, eyesX + eyeGap + (eyeSize >> 1) + pupilX - 1, eyesY + pupilY - 1, 2, 2);
                                    break;
                                }
                            case 23:
                                drawWalkerObject(item, itemX, itemY, false);
                                break;
                            case 24:
                                drawWalkerObject(item, itemX, itemY, true);
                                break;
                            case 25:
                                {
                                    int flyY = itemY;
                                    int flyBaseX = itemX;
                                    Graphics flyGraphics = AppTHQPiup.currentGraphics;
                                    int seed;
                                    objectRandomSeed = seed = 5191 + (flyBaseX << 1) + (flyY << 1);
                                    // phase runs from 0 to 511. The frame rises 0 to 8 and folds
                                    // back, so 9 to 17 map to 8 down to 0. For example, phase 300
                                    // gives 10, which becomes 7.
                                    int phase = (AppTHQPiup.levelElapsedMs >> 3) + nextRandom() & 0x1ff;
                                    int flyX = flyBaseX + sin(phase, 12);
                                    int frame;
                                    if ((frame = phase * 18 / 512) > 8) {
                                        frame = 17 - frame;
                                    }
                                    drawSprite(flyGraphics, 18, flyX, flyY + sin((AppTHQPiup.levelElapsedMs >> 3) + nextRandom(), 3), frame);
                                    break;
                                }
                            default:
                                break;
                        }
                    } else {
                        switch (objectKinds[prop]) {
                            case 0:
                                {
                                    int drawY = propY;
                                    int drawX = propX;
                                    int current = prop;
                                    if (!kind0ObjectDrawn) {
                                        kind0ObjectDrawn = true;
                                    }
                                    int frame = getKind0ObjectFrame(current);
                                    drawSprite(AppTHQPiup.currentGraphics, 24, drawX, drawY, frame);
                                    break;
                                }
                            case 1:
                                {
                                    int drawY = propY;
                                    int drawX = propX;
                                    int current = prop;
                                    if (!kind1ObjectDrawn) {
                                        kind1ObjectDrawn = true;
                                    }
                                    int frame = getKind1ObjectFrame();
                                    // Three is added to the frame when the midpoint of slots 2 and
                                    // 3 lies to the left of the object.
                                    if ((bodyX[2] + bodyX[3] >> 1) - objectPositionX[current] < 0) {
                                        frame += 3;
                                    }
                                    drawSprite(AppTHQPiup.currentGraphics, 25, drawX, drawY, frame);
                                    break;
                                }
                            case 2:
                            case 3:
                            case 4:
                                {
                                    Graphics propGraphics = AppTHQPiup.currentGraphics;
                                    int drawY = propY;
                                    int drawX = propX;
                                    int current = prop;
                                    Graphics unusedGraphics = propGraphics;
                                    drawSprite(propGraphics, 24 + objectKinds[current], drawX, drawY);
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
        int targetCol = AppTHQPiup.goalTileCol;
        int targetRow = AppTHQPiup.goalTileRow;
        int markerCol = targetCol;
        int unusedFlag = 1;
        int markerRow = targetRow;
        // No marker is drawn while the target cell lies strictly inside viewFirstCol to viewLastCol and viewFirstRow to viewLastRow.
        if ((targetCol >= viewFirstCol + 1 && targetCol <= viewLastCol - 1 && markerRow >= viewFirstRow + 1 && markerRow <= viewLastRow - 1 ? 0 : 1) != 0) {
            Graphics markerGraphics = AppTHQPiup.currentGraphics;
            int targetX = markerCol * 12 + 6;
            int targetY = targetRow * 12 + 6;
            // The screen centre is used because the view is 128x160.
            int centerX = AppTHQPiup.cameraX + 64;
            int centerY = AppTHQPiup.cameraY + 80;
            int deltaX = targetX - centerX;
            int deltaY = targetY - centerY;
            int edgeOffsetX;
            if (deltaX > 0) {
                edgeOffsetX = AppTHQPiup.cameraX + 128 - centerX;
            } else {
                edgeOffsetX = AppTHQPiup.cameraX - centerX;
            }
            int edgeOffsetY;
            if (deltaY < 0) {
                edgeOffsetY = AppTHQPiup.cameraY - centerY;
            } else {
                edgeOffsetY = AppTHQPiup.cameraY + 160 - centerY;
            }
            int crossY;
            int markerX;
            int markerY;
            // crossY is where the line from the centre toward the target meets the left or right
            // edge. A zero deltaX with nonzero deltaY gives plus or minus Integer.MAX_VALUE, which
            // forces the top or bottom branch.
            if ((crossY = deltaX != 0 ? centerY + edgeOffsetX * deltaY / deltaX : (deltaY == 0 ? 0 : deltaY < 0 ? -1 : 1) * Integer.MAX_VALUE)
                    >= AppTHQPiup.cameraY && crossY <= AppTHQPiup.cameraY + 160) {
                // The marker is clamped 2 pixels inside the view, leaving 10 at the far side for
                // the 5-pixel box and its shadow.
                markerY = clamp(crossY - 2, AppTHQPiup.cameraY + 2, AppTHQPiup.cameraY + 160 - 10);
                if (deltaX > 2) {
                    markerX = AppTHQPiup.cameraX + 128 - 10;
                } else {
                    markerX = AppTHQPiup.cameraX + 2;
                }
            } else {
                int crossX;
                markerX = clamp((crossX = deltaY == 0 ? centerX : centerX + edgeOffsetY * deltaX / deltaY) - 2, AppTHQPiup.cameraX + 2, AppTHQPiup.cameraX + 128 - 10);
                if (deltaY < 2) {
                    markerY = AppTHQPiup.cameraY + 2;
                } else {
                    markerY = AppTHQPiup.cameraY + 160 - 10;
                }
            }
            setColour(markerGraphics, 0);
            fillRect(markerGraphics, markerX + 1, markerY + 1, 5, 5);
            setColour(markerGraphics, 16777215);
            fillRect(markerGraphics, markerX, markerY, 5, 5);
        }
        // This undoes the translate made before the world-space drawing.
        AppTHQPiup.currentGraphics.translate(AppTHQPiup.cameraX, AppTHQPiup.cameraY);
        popFrame();
        if (withHud) {
            drawHud();
        }
    }

    private static void drawHud() {
        Graphics graphics = AppTHQPiup.currentGraphics;
        if (careerFlightStage) {
            // worldWidthFixed must not be zero or this division throws; percent runs 0 to 100 only while bodyX[0]
            // stays between 0 and worldWidthFixed.
            int percent = bodyX[0] * 100 / worldWidthFixed;
            int fuelPercent = flightFuel >> 4;
            drawSprite(graphics, 29, 8, 144, fuelPercent < 25 ? 2 : 1);
            saveClip(graphics);
            // The clip height shrinks as fuelPercent rises: fuelPercent 0 gives 27, fuelPercent 100 gives 6.
            setClip(graphics, 0, 117, frameWidth, 6 + 21 * (100 - fuelPercent) / 100);
            drawSprite(graphics, 29, 8, 144, 0);
            restoreClip(graphics);
            int barWidth = frameWidth - 36;
            int barY = 144;
            int barX = 18;
            int progress = percent;
            Graphics barGraphics;
            saveClip(barGraphics = AppTHQPiup.currentGraphics);
            setClip(barGraphics, 18, 0, barWidth, frameHeight);
            for (int x = 18; x < frameWidth; x += 8) {
                drawSprite(barGraphics, 30, x, 144);
            }
            restoreClip(barGraphics);
            // The marker sits at 18 plus the proportional share of barWidth; for example, 50
            // percent with barWidth 92 puts it at x 64.
            drawSprite(barGraphics, 31, 18 + progress * barWidth / 100, 152);
            return;
        }
        if (!hudCounterHidden) {
            drawCounter(3, gameMode == 0 ? timeCounterText : collectCounterText, gameMode == 0, !levelCompleted);
        }
    }

    private static void fillRoundedFrame(int color) {
        Graphics graphics;
        setColour(graphics = AppTHQPiup.currentGraphics, color);
        fillRect(graphics, 0, 1, frameWidth, frameHeight - 2);
        fillRect(graphics, 1, 0, frameWidth - 2, frameHeight);
    }

    /**
     * Always draws the filled, unhighlighted arrow, whatever selected is.
     */
    private static void drawArrowButton(boolean selected, int direction) {
        drawListBar(false, false, false);
        drawArrow(direction, false, true);
    }

    // Direction codes: 1 up, 2 right, 4 down, 8 left.
    private static void drawArrow(int direction, boolean highlighted, boolean filled) {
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
        drawSprite(currentGraphics, frame, frameWidth >> 1, frameHeight >> 1, highlighted ? 1 : 0);
    }

    private static void drawListBar(boolean selected, boolean large, boolean unusedFlag) {
        Graphics graphics = AppTHQPiup.currentGraphics;
        // The two-pixel inset on each side applies only to a large bar that is not selected.
        int left = !selected && large ? 2 : 0;
        int width = frameWidth - (left << 1);
        // The shift binds looser than the minus, so this is half of (frameHeight minus the bar height),
        // not frameHeight minus half of it.
        int top = max(0, frameHeight - (large ? 14 : 12) >> 1);
        int step = large ? 7 : 4;
        int right = width - step - (selected && large ? 2 : 0);
        saveClip(graphics);
        setClip(graphics, left, 0, right, frameHeight);
        for (int x = 0; x < right; x += step) {
            // The first tile uses variant 0, later tiles variant 1, and the end cap drawn after
            // the loop uses variant 2; selected bars use the next sprite number.
            drawSprite(AppTHQPiup.currentGraphics, (large ? 48 : 50) + (selected ? 1 : 0), x + left, top, x < step ? 0 : 1);
        }
        restoreClip(graphics);
        drawSprite(AppTHQPiup.currentGraphics, (large ? 48 : 50) + (selected ? 1 : 0), right, top, 2);
        int barHeight = large ? 14 : 12;
        // When frameHeight is shorter than the bar, the lower half is drawn again anchored to the bottom
        // edge; for example, frameHeight 10 with a large bar draws the second pass at y -4.
        if (frameHeight < barHeight) {
            int halfHeight = (frameHeight >> 1) + 1;
            saveClip(graphics);
            setClip(graphics, left, frameHeight >> 1, right, halfHeight);
            for (int x = 0; x < right; x += step) {
                drawSprite(AppTHQPiup.currentGraphics, (large ? 48 : 50) + (selected ? 1 : 0), x + left, frameHeight - barHeight, x < step ? 0 : 1);
            }
            restoreClip(graphics);
            saveClip(graphics);
            setClip(graphics, left, frameHeight >> 1, width, halfHeight);
            drawSprite(AppTHQPiup.currentGraphics, (large ? 48 : 50) + (selected ? 1 : 0), right, frameHeight - barHeight, 2);
            restoreClip(graphics);
        }
    }

    private static boolean hasListSelectionChanged() {
        if (getListSelection() != listPreviousSelection) {
            return true;
        }
        return false;
    }

    private static void drawSoftKeyLabels() {
        int index = 0;
        Object first = null;
        Object second = null;
        int width = 0;
        String leftLabel = getLeftSoftKeyLabel();
        String rightLabel = getRightSoftKeyLabel();
        if (leftLabel != null) {
            drawSoftKeyLabel(false, packRect(2, 147, getTextWidth(0, leftLabel) + 12, 12), leftLabel);
        }
        if (rightLabel != null) {
            // Labels get 12 pixels of padding; the right label is placed so its right edge falls
            // at x 126.
            int rightWidth = getTextWidth(0, rightLabel) + 12;
            drawSoftKeyLabel(false, packRect(126 - rightWidth, 147, rightWidth, 12), rightLabel);
        }
    }

    private static boolean drawSoftKeyLabel(boolean highlighted, long rect, String text) {
        // On screen 40 only sprite 34 is drawn, at the right edge and below the rectangle's
        // height; the method always returns false.
        if (currentState == 40) {
            Graphics graphics = AppTHQPiup.currentGraphics;
            int right = frameWidth - 1;
            int y = getRectY(rect);
            long rectCopy = rect;
            drawSprite(graphics, 34, right, y + ((int) rect & 0xffff), 0);
        } else {
            long rectCopy = rect;
            pushFrame(rect, 0, 0);
            int font = highlighted ? getMenuTextStyle(true, highlighted) : 1;
            drawListBar(true, false, false);
            drawTextCentred(font, text, 3);
            popFrame();
        }
        return false;
    }

    // Fills a vertical gradient in 4-pixel bands.
    private static void fillVerticalGradient(Graphics graphics, int x, int y, int width, int height, int fromColor, int toColor) {
        // Bands run up to and including offset height, so the last band can extend past height;
        // for example, height 10 draws bands at 0, 4, 8 and 12.
        for (int offset = 0; offset < height + 4; offset += 4) {
            setColour(graphics, blendColoursByWeight(fromColor, height - offset, toColor, offset));
            fillRect(graphics, x, y + offset, width, 4);
        }
    }

    private static void fillBandedGradient(int fromColor, int toColor, int y, int height) {
        Graphics graphics = AppTHQPiup.currentGraphics;
        int steps = max(1, min(height / 8, 5));
        // The bands are taller than their spacing so rounding leaves no gaps; for example, height
        // 40 with 5 steps gives six 9-pixel bands starting every 6 or 7 pixels.
        int bandHeight = height / steps + 1;
        for (int step = 0; step <= steps; step++) {
            int bandY = y + height * step / (steps + 1);
            setColour(graphics, blendColoursByWeight(fromColor, steps - step, toColor, step));
            fillRect(graphics, 0, bandY, frameWidth, bandHeight);
            if (bandHeight > 4) {
                drawHorizontalLine(graphics, 0, bandY - 2, frameWidth - 1);
            }
        }
    }

    private static void drawTextBox(long rect, long previousRect, long nextRect, boolean horizontal, boolean embedded) {
        TextBox field;
        drawTextBox(field = getStateDialogBox(), rect, previousRect, nextRect, 0, 0, horizontal, embedded, embedded);
    }

    private static void drawTextBox(TextBox field, long rect, long previousRect, long nextRect, int x, int offsetY, boolean horizontal,
            boolean embedded, boolean textOnly) {
        // A zero rectangle skips the background, and an embedded field draws it only when isFullRedraw()
        // is true.
        if (rect != 0L && (!embedded || isFullRedraw())) {
            pushFrame(rect, 0, offsetY);
            drawFramedPanel(field != null);
            popFrame();
        }
        if (field == null) {
            return;
        }
        // Plain text is drawn only when the field cannot scroll either way; otherwise the field
        // draws itself.
        if (textOnly && !TextBox.hasNextPage() && !TextBox.hasPreviousPage()) {
            Graphics graphics = AppTHQPiup.currentGraphics;
            int y = getRectY(rect) + offsetY;
            long rectCopy = rect;
            drawWrappedText(graphics, 18, y, 92, (int) rect & 0xffff, TextBox.activeText(), 0, 0, 3, true);
        } else {
            field.draw(AppTHQPiup.currentGraphics, 0, offsetY);
        }
        if (!embedded && TextBox.hasNextPage()) {
            pushFrame(nextRect, 0, offsetY);
            if (horizontal) {
                drawArrow(2, false, false);
            } else {
                drawArrow(4, false, false);
            }
            popFrame();
        }
        if (!embedded && TextBox.hasPreviousPage()) {
            pushFrame(previousRect, 0, offsetY);
            if (horizontal) {
                drawArrow(8, false, false);
            } else {
                drawArrow(1, false, false);
            }
            popFrame();
        }
        if (horizontal) {
            TextBox current = field;
            // The return keeps a backward step and a forward step from both happening in one call.
            if (TextBox.hasPreviousPage() && isLeftKeyHeld(false)) {
                current.previousPage();
                clearKeyDownBits();
                return;
            }
            if (TextBox.hasNextPage() && isRightKeyHeld(false)) {
                current.nextPage();
                clearKeyDownBits();
            }
        }
    }

    private static void drawTextBoxDialog() {
        drawTextBox(2533399351722095L, 16607156770635782L, 16607590562332678L, false, false);
    }

    private static String buildLevelIntroText() {
        setTextBuffer(getString(163));
        // inFlightStage chooses between two string ranges 12 apart, and careerCurrentLevel offsets within the range.
        replaceToken(sharedTextBuffer, 0, new StringBuffer().append("").append(getString((inFlightStage ? 138 : 150) + careerCurrentLevel)).toString());
        replaceToken(sharedTextBuffer, 1, new StringBuffer().append("").append(getString((inFlightStage ? 165 : 177) + careerCurrentLevel)).toString());
        return sharedTextBuffer.toString();
    }

    private static void setDescriptionText(String text) {
        textBoxes[2].setText(text);
    }

    /**
     * Layouts 0 and 1 share the same rectangle, and an unknown layout yields 0.
     */
    private static long getListRect(int layout) {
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

    private static long getListRowRect(int layout) {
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
    private static int getListRowHeight(int layout) {
        int unused = 0;
        long rect;
        int height;
        return height = (int) (rect = getListRowRect(layout)) & 0xffff;
    }

    private static void drawGradientBox(long rect) {
        Graphics graphics = AppTHQPiup.currentGraphics;
        long rectCopy = rect;
        pushFrame(rect, 0, 0);
        fillRoundedFrame(15191946);
        setColour(graphics, 16777215);
        drawHorizontalLine(graphics, 1, 0, frameWidth - 2);
        int y = ((int) (rect >> 32) & 0xffff) - frameOffsetY;
        int x;
        pushFrame((x = ((int) (rect >> 48) & 0xffff) - frameOffsetX) + 1, y + 1, frameWidth - 2, frameHeight - 2);
        fillRoundedFrame(16245638);
        for (int line = 0; line < 12; line++) {
            // (line << 8) / 12 steps from 0 to 234 in twelve lines, never reaching 256.
            setColour(graphics, blendColours(12818013, 16245638, (line << 8) / 12));
            drawHorizontalLine(graphics, 0, frameHeight - 1 - line, frameWidth);
        }
        popFrame();
        popFrame();
    }

    // Draws the scrolling item list, keeping the selected item in view.
    private static void drawList(int layout, int offsetY) {
        // A change of currentState resets the list to scroll from the top; listScrollOwnerState remembers which currentState the scroll
        // position listScrollTop belongs to.
        if (listScrollOwnerState != currentState) {
            AppTHQPiup.listScrollTop = 0;
            listScrollOwnerState = currentState;
        }
        int selected;
        // listPreviousSelection holds the selection seen on the previous draw, so listSelectionMoved is set once the selection
        // moves; hasListSelectionChanged() makes the same comparison without updating listPreviousSelection.
        if ((selected = getListSelection()) != listPreviousSelection) {
            listSelectionMoved = true;
        }
        listPreviousSelection = selected;
        int rowLayout = layout;
        long listRect;
        int listHeight = (int) (listRect = getListRect(layout)) & 0xffff;
        int current = getListSelection();
        int count = getListEntryCount();
        if (listSelectionMoved && AppTHQPiup.listScrollTop > current) {
            AppTHQPiup.listScrollTop = current;
        }
        int usedHeight = 0;
        listVisibleRowCount = 0;
        // While listSelectionMoved is set, rows keep being added past the available height until the current row
        // is included, so the selection is never cut off at the bottom.
        for (int row = AppTHQPiup.listScrollTop; row < count; row++) {
            getListEntryLabel(row);
            // getListRowHeight depends only on the layout, so every row of a layout has the same height and
            // these loops count rows rather than measure them.
            int rowHeight = getListRowHeight(rowLayout);
            if (usedHeight + rowHeight > listHeight && (!listSelectionMoved || row > current)) {
                break;
            }
            usedHeight += rowHeight;
            listVisibleRowCount++;
        }
        // Any overflow from including the current row is taken off the top, leaving the selection
        // as the last visible row.
        while (usedHeight > listHeight) {
            getListEntryLabel(AppTHQPiup.listScrollTop);
            usedHeight -= getListRowHeight(rowLayout);
            AppTHQPiup.listScrollTop++;
            listVisibleRowCount--;
        }
        int grew = 1;
        // Spare height is filled by taking one row from above and one from below per pass,
        // stopping when a pass adds neither.
        while (usedHeight < listHeight && grew != 0) {
            grew = 0;
            if (AppTHQPiup.listScrollTop > 0) {
                getListEntryLabel(AppTHQPiup.listScrollTop - 1);
                int rowHeight = getListRowHeight(rowLayout);
                if (usedHeight + rowHeight <= listHeight) {
                    usedHeight += rowHeight;
                    AppTHQPiup.listScrollTop--;
                    listVisibleRowCount++;
                    grew = 1;
                }
            }
            if (AppTHQPiup.listScrollTop + listVisibleRowCount < count) {
                getListEntryLabel(AppTHQPiup.listScrollTop + listVisibleRowCount);
                int rowHeight = getListRowHeight(rowLayout);
                if (usedHeight + rowHeight <= listHeight) {
                    usedHeight += rowHeight;
                    listVisibleRowCount++;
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
            startY = (spare = (height = (int) (rect = getListRect(layout)) & 0xffff) % 13) / 2;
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
        pushFrame(frameRect, 0, offsetY);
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
            drawGradientBox(panelRect);
        }
        if (AppTHQPiup.listScrollTop > 0) {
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
            pushFrame(arrowRect, 0, 0);
            drawArrowButton(false, 1);
            popFrame();
        }
        if (AppTHQPiup.listScrollTop + listVisibleRowCount < getListEntryCount()) {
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
                movedRect = packRect((int) (source >> 48) & 0xffff, ((int) (movedRect >> 32) & 0xffff) + shift,
                        (int) (source >> 16) & 0xffff, (int) source & 0xffff);
            }
            long movedCopy = movedRect;
            pushFrame(movedRect, 0, 0);
            drawArrowButton(false, 4);
            popFrame();
        }
        int last = AppTHQPiup.listScrollTop + listVisibleRowCount - 1;
        int rowY = startY;
        for (int row = AppTHQPiup.listScrollTop; row <= last; row++) {
            int y = rowY;
            int item = row;
            int itemLayout = layout;
            boolean isSelected = item == getListSelection();
            String label;
            // Kind 31 items show the free-content link label instead of their own label.
            if (getListItemSlot(item) == 31) {
                label = AppTHQPiup.freeContentLinkLabel;
            } else {
                label = getListEntryLabel(item);
            }
            int itemIndex = item;
            int state;
            switch (currentState) {
                case 23:
                    {
                        int index = itemIndex;
                        state = isModeUnlocked(itemIndex) ? 2 : 1;
                        break;
                    }
                case 36:
                    state = isLevelUnlocked(gameMode, itemIndex) ? 2 : 1;
                    break;
                default:
                    {
                        int index = itemIndex;
                        int kind;
                        // Only kind 21 items get a level value; 0x20005000 sets the top nibble to
                        // 2 and getMusicVolume() fills the low bits.
                        state = (kind = getListItemSlot(itemIndex)) == 21 ? 0x20005000 | getMusicVolume() : 0;
                        break;
                    }
            }
            int flags = state;
            long rowRect;
            pushFrame(rowRect = getListRowRect(itemLayout), 0, y);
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
                pushFrame(barRect, 0, 0);
                drawListBar(isSelected, true, false);
                popFrame();
            } else if (isSelected) {
                fillFrame(13835292);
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
            pushFrame(textRect, 0, 0);
            int font;
            int textWidth = getTextWidth(font = isSelected ? 1 : 0, label);
            int textX = frameWidth / 2 - textWidth / 2;
            // The top nibble selects the format: 2 shows a level, 1 shows an on/off toggle from
            // bit 0, and anything else, including the 1 and 2 from screens 23 and 36, shows the
            // bare label.
            if ((flags & 0xf0000000) == 536870912) {
                int volume;
                String value;
                if ((volume = flags & 0xfff) == 0) {
                    value = getString(223);
                } else {
                    // The volume is scaled by 4/5 before being added to 224; for example,
                    // volume 5 gives string 228, and volume 0 gets its own string, 223.
                    value = getString(volume * 4 / 5 + 224);
                }
                sharedTextBuffer.setLength(0);
                sharedTextBuffer.append(getString(221));
                replaceToken(sharedTextBuffer, 0, label);
                replaceToken(sharedTextBuffer, 1, value);
                drawText(font, sharedTextBuffer.toString(), frameWidth >> 1, frameHeight >> 1, 3);
            } else if ((flags & 0xf0000000) == 268435456) {
                int toggle = flags & 1;
                sharedTextBuffer.setLength(0);
                sharedTextBuffer.append(getString(221));
                String value = toggle == 0 ? getString(223) : getString(222);
                replaceToken(sharedTextBuffer, 0, label);
                replaceToken(sharedTextBuffer, 1, value);
                drawText(font, sharedTextBuffer.toString(), frameWidth >> 1, frameHeight >> 1, 3);
            } else {
                drawText(font, label, textX, frameHeight >> 1, 6);
            }
            popFrame();
            popFrame();
            // Side arrows only appear on the selected row and only for kind 21: the left one while
            // getMusicVolume() is above 0, the right one while it is below 4.
            if (row == listPreviousSelection) {
                int kind;
                int value;
                if (((kind = getListItemSlot(listSelectionByState[currentState])) == 21 ? (value = getMusicVolume()) > 0 ? 1 : 0 : 0) != 0) {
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
                    pushFrame(arrowRect, 0, rowY);
                    drawArrowButton(false, 8);
                    popFrame();
                }
                int kind2;
                int value2;
                if (((kind2 = getListItemSlot(listSelectionByState[currentState])) == 21 ? (value2 = getMusicVolume()) < 4 ? 1 : 0 : 0) != 0) {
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
                    pushFrame(arrowRect, 0, rowY);
                    drawArrowButton(false, 2);
                    popFrame();
                }
            }
            getListEntryLabel(row);
            rowY += getListRowHeight(layout);
        }
        popFrame();
    }

    private static void drawBackground(int background, boolean force) {
        switch (background) {
            case 0:
            case 4:
                {
                    int margin = frameHeight >> 5;
                    int bandHeight = frameHeight / 6;
                    fillFrame(15189362);
                    setColour(AppTHQPiup.currentGraphics, 16643025);
                    fillRect(AppTHQPiup.currentGraphics, 0, margin, frameWidth, frameHeight - (margin << 1));
                    fillBandedGradient(15189362, 16643025, margin, bandHeight);
                    fillBandedGradient(16643025, 15189362, frameHeight - (bandHeight + margin), bandHeight);
                    return;
                }
            case 1:
            case 2:
                {
                    Graphics graphics;
                    fillVerticalGradient(graphics = AppTHQPiup.currentGraphics, 0, 0, frameWidth, frameHeight, 8243918, 16773054);
                    setColour(graphics, 16777213);
                    fillEllipse(graphics, 64, 80, 36, 36);
                    // For non-negative values the scroll stays in 0 to 179; the top strip moves
                    // left and is repeated 180 and 360 pixels on while a copy starts left of 128,
                    // and the strip at y 135 moves the other way.
                    int scroll = (appClock.time() >> 6) % 180;
                    drawSprite(graphics, 52, -scroll, 25);
                    if (180 - scroll < 128) {
                        drawSprite(graphics, 52, 180 - scroll, 25);
                    }
                    if (360 - scroll < 128) {
                        drawSprite(graphics, 52, 360 - scroll, 25);
                    }
                    drawSprite(graphics, 52, scroll - 180, 135, 1);
                    if (scroll - 180 < 128) {
                        drawSprite(graphics, 52, scroll, 135, 1);
                    }
                    drawSprite(graphics, 45, frameWidth / 2 + 14, frameHeight);
                    drawSprite(graphics, 41, 0, 0);
                    drawSprite(graphics, 44, frameWidth, 0, 0);
                    drawSprite(graphics, 42, 0, frameHeight, 0);
                    drawSprite(graphics, 43, frameWidth, frameHeight);
                    return;
                }
            case 3:
                // Background 3 is drawn only when forced or when isFullRedraw() is true.
                if (!force && !isFullRedraw()) {
                    break;
                }
                fillFrame(0);
                drawLevelScene(false);
                break;
            case 5:
                {
                    Graphics graphics;
                    fillVerticalGradient(graphics = AppTHQPiup.currentGraphics, 0, 0, frameWidth, frameHeight, 8243918, 16773054);
                    setColour(graphics, 16777213);
                    fillEllipse(graphics, 64, 80, 36, 36);
                    // Shifting by 5 instead of 6 makes this background scroll twice as fast as backgrounds
                    // 1 and 2.
                    int scroll = (appClock.time() >> 5) % 180;
                    drawSprite(graphics, 52, -scroll, 25);
                    if (180 - scroll < 128) {
                        drawSprite(graphics, 52, 180 - scroll, 25);
                    }
                    if (360 - scroll < 128) {
                        drawSprite(graphics, 52, 360 - scroll, 25);
                    }
                    drawSprite(graphics, 52, scroll - 180, 135, 1);
                    if (scroll - 180 < 128) {
                        drawSprite(graphics, 52, scroll, 135, 1);
                    }
                    fillVerticalGradient(AppTHQPiup.currentGraphics, 0, 27, 58, 133, 9197912, 16117154);
                    int firstX = 27;
                    int firstY = 56;
                    int first = nextAnimationFrame(0, firstCharacterStandFrames, (byte) 3, (byte) 3);
                    drawSprite(AppTHQPiup.currentGraphics, 37, 56, 27, first);
                    int secondX = 27;
                    int secondY = 45;
                    int second = nextThresholdAnimationFrame(1, secondCharacterStandFrames, secondCharacterStandThresholds, (byte) 5);
                    drawSprite(AppTHQPiup.currentGraphics, 38, 45, 27, second);
                    int thirdX = 27;
                    int thirdY = 36;
                    int third = getKind1ObjectFrame();
                    drawSprite(AppTHQPiup.currentGraphics, 25, 36, 27, third);
                    int fourthX = 27;
                    int fourthY = 24;
                    int fourth = getKind0ObjectFrame(-1);
                    drawSprite(AppTHQPiup.currentGraphics, 24, 24, 27, fourth);
                    drawSprite(graphics, 45, frameWidth / 2 + 14, frameHeight);
                    drawSprite(graphics, 41, 0, 0);
                    drawSprite(graphics, 44, frameWidth, 0, 0);
                    drawSprite(graphics, 42, 0, frameHeight, 0);
                    drawSprite(graphics, 43, frameWidth, frameHeight);
                    return;
                }
            default:
                break;
        }
    }

    private static void drawScreenTitle(String title, int background) {
        // Null or empty title draws nothing; background 3 also draws the panel behind it.
        if (title != null && title.length() != 0) {
            if (background == 3) {
                drawGradientBox(8388630L);
            }
            long rect = 281479279935508L;
            pushFrame(281479279935508L, 0, 0);
            drawWrappedText(currentGraphics, 0, 0, frameWidth, frameHeight, title, 0, 0, 3, true);
            popFrame();
            return;
        }
    }
 
  /**
   * Draw a framed panel
   */
  private static void drawFramedPanel(boolean drawOrnaments) {
    Graphics g = currentGraphics;
    
    // Fill panel surface
    setColour(g,16710621);
    g.fillRoundRect(2, 2, frameWidth - 4, frameHeight - 4, 3, 3);
    
    // Draw horizontal frame elements
    // Top
    for (int i = 1; i < frameWidth / 12; i++) {
      AppTHQPiup.drawSprite(g, 46, i * 12, 0, 0);
      // Bottom
      AppTHQPiup.drawSprite(g, 46, i * 12, frameHeight - 12, 2);
    }
    
    // Draw top left corner
    AppTHQPiup.drawSprite(g, 46, 0, 0, 4);
    // Draw top right corner
    AppTHQPiup.drawSprite(g, 46, frameWidth - 12, 0, 7);
    
    // Draw vertical frame elements
    // Left
    for (int i = 1; i < frameHeight / 12; i++) {
      AppTHQPiup.drawSprite(g, 46, 0, i * 12, 1);
      // Right
      AppTHQPiup.drawSprite(g, 46, frameWidth - 12, i * 12, 3);
    }
    
    // Draw bottom left corner
    AppTHQPiup.drawSprite(g, 46, 0, frameHeight - 12, 5);
    // Draw bottom right corner
    AppTHQPiup.drawSprite(g, 46, frameWidth - 12, frameHeight - 12, 6);
    if (drawOrnaments) {
      int frame = currentState + helpTopicIndex + aboutPageIndex;
      int ornamentSlot = frame % 3;
      if (ornamentSlot == 0) {
        // Equals (frame - 1) % 6 for non-negative frames, so this sprite lags the right one by one
        // step.
        AppTHQPiup.drawSprite(g, 47, 13, 13, (frame + 5) % 6);
      }
      if (ornamentSlot == 1) {
        AppTHQPiup.drawSprite(g, 47, frameWidth - 13, 13, frame % 6);
      }
      // Drawn three quarters of the way down the height below 48, e.g. frameHeight = 208 gives y = 168.
      if (frameHeight > 48 && frame % 3 == 0) {
        AppTHQPiup.drawSprite(g, 47, frameWidth - 13, 48 + (frameHeight - 48) * 3 / 4, 6);
      }
    }
  }
  
  private static void drawBarListScreen(String title, int id) {
    AppTHQPiup.drawBackground(2, false);
    AppTHQPiup.drawScreenTitle(title, 2);
    AppTHQPiup.drawList(0, 0);
    AppTHQPiup.drawSoftKeyLabels();
  }
  
  private static void drawPanelListScreen(String title, int background) {
    AppTHQPiup.drawBackground(background, false);
    AppTHQPiup.drawList(2, 0);
    AppTHQPiup.drawScreenTitle(title, background);
    AppTHQPiup.drawSoftKeyLabels();
  }
  
  /**
   * Text Content Screen
   */
  private static void drawDialogScreen(String title, int background, boolean menuBox) {
    AppTHQPiup.drawBackground(background, false);
    if (menuBox) {
      AppTHQPiup.drawTextBox(3096418024292437L, 16888696171659268L, 16889035474075652L, false, true);
    } else {
      AppTHQPiup.drawTextBoxDialog();
    }
    AppTHQPiup.drawScreenTitle(title, background);
    AppTHQPiup.drawSoftKeyLabels();
  }
  
  /**
   * Text Content Screen
   */
  private static void drawListWithDescriptionScreen(String title, int id, boolean barLayout) {
    AppTHQPiup.drawBackground(2, false);
    if (barLayout) {
      AppTHQPiup.drawList(1, -11);
    } else {
      AppTHQPiup.drawList(3, -34);
    }
    AppTHQPiup.drawScreenTitle(title, 2);
    AppTHQPiup.drawTextBox(textBoxes[2], 3096349304815643L, 844579549478925L, 32932726894493709L, 0, 0x54, true,
    false, false);
    AppTHQPiup.drawSoftKeyLabels();
  }
  
  private static void drawPortraitMessageScreen(String title, int id) {
    if (AppTHQPiup.isFullRedraw()) {
      AppTHQPiup.drawBackground(3, false);
      AppTHQPiup.drawScreenTitle(title, 3);
      AppTHQPiup.drawSoftKeyLabels();
    }
    
    drawTextBox(6192904760524837L, 17451903823052805L, 17452032672071685L, true, false);
    AppTHQPiup.drawSprite(currentGraphics, 33, 5, 124, messagePortraitFrames[messageReadIndex]);
  }
  
  private static void drawGrowingPopup(long fullRect, boolean unusedFlag, int fillColour) {
    if (AppTHQPiup.isFullRedraw()) {
      AppTHQPiup.drawBackground(3, true);
    }
    int progress = AppTHQPiup.getTimeInState();
    long rect = fullRect;
    // Past 300, the full rectangle is used unchanged.
    if (progress <= 300) {
      // The packed rectangle keeps its column in the top 16 bits and its height in the low 16
      // bits.
      int fullX = ((int)(fullRect >> 48) & 0xffff);
      int fullY = AppTHQPiup.getRectY(fullRect);
      int fullWidth = AppTHQPiup.getRectWidth(fullRect);
      int fullHeight = ((int)fullRect) & 0xffff;
      
      // Shrink the rectangle to give the animation effect
      int grownWidth = fullWidth * progress / 300;
      int grownHeight = fullHeight * progress / 300;
      
      // Keeps the shrunk rectangle centred, e.g. full width 120 at progress 150 gives width 60,
      // shifted right by 30.
      rect = AppTHQPiup.packRect(fullX + (fullWidth - grownWidth) / 2, fullY + (fullHeight - grownHeight) / 2, grownWidth, grownHeight);
    }
    AppTHQPiup.pushFrame(rect, 0, 0);
    AppTHQPiup.fillFrame(fillColour);
    AppTHQPiup.setColour(currentGraphics,15191946);
    AppTHQPiup.drawHorizontalLine(currentGraphics, 0, 0, frameWidth);
    AppTHQPiup.drawHorizontalLine(currentGraphics, 0, frameHeight - 1, frameWidth);
    AppTHQPiup.drawVerticalLine(currentGraphics, 0, 0, frameHeight);
    AppTHQPiup.drawVerticalLine(currentGraphics, frameWidth - 1, 0, frameHeight);
    AppTHQPiup.popFrame();
  }
  
  private static void drawLoadingScreen(String title, String caption, int background) {
    final long captionRect = 3096529693442058L;
    final long barRect = 3096581233049609L;
    AppTHQPiup.drawBackground(background, false);
    if (title != null) {
      AppTHQPiup.drawScreenTitle(title, 2);
    }
    int doneCount = loadProgress[1];
    int totalCount = loadProgress[0];
    // Avoid division by zero
    if (totalCount == 0) {
      // A zero maximum is drawn as a full bar.
      doneCount = totalCount = 1;
    }
    if (caption != null) {
      AppTHQPiup.pushFrame(captionRect, 0, 0);
      AppTHQPiup.drawTextCentred(0, caption, 3);
      AppTHQPiup.popFrame();
    }
    
    AppTHQPiup.pushFrame(barRect, 0, 0);
    int segmentWidth = frameWidth / 14;
    int segmentPitch = frameWidth / 13;
    int segmentHeight = frameHeight - 1;
    // Center loading bar graphic
    int x = (frameWidth - segmentPitch * 13) >> 1;
    // Scales progress onto 13 quads, e.g. 50 of 100 gives 6; a full bar gives 13, so every quad
    // takes the solid fill and none pulses.
    int filledSegments = doneCount * 13 / totalCount;
    // Do not show the last quad as filled before the end
    if (filledSegments == 12 && doneCount < totalCount) {
      filledSegments--;
    }
    // Flag the pulsing of the last current fill quad
    boolean pulseOn = (AppTHQPiup.getTimeInState() / 200 & 1) == 1;
    // Fill 13 quads
    for (int i = 0; i < 13; i++) {
      AppTHQPiup.setColour(currentGraphics, (i <= filledSegments) ? ((filledSegments == i) ? (pulseOn ? 15543854 : 16750487) : 15543854)
          : 4526353);
      AppTHQPiup.fillRect(currentGraphics, x + i * segmentPitch, 0, segmentWidth, segmentHeight);
      // Render bottom border
      AppTHQPiup.setColour(currentGraphics, (i <= filledSegments) ? ((filledSegments == i) ? (pulseOn ? 10443520 : 15543854) : 10443520)
          : 10443520);
      // Draw the 1 pixel border at the bottom
      AppTHQPiup.fillRect(currentGraphics, x + i * segmentPitch, segmentHeight, segmentWidth, 1);
    }
    
    AppTHQPiup.popFrame();
  }
  
  private static void drawTitle49MenuBoxScreen(int unusedTitleId, int background) {
    drawDialogScreen(AppTHQPiup.getString(49), background, true);
  }
  
  /**
   * Reads the game link properties and decodes \\u escapes
   * in the game link name
   */
  private static void readGameLinkProperties() {
    String property = midletInstance.getAppProperty("GameLinkEnabled");
    // Only the exact value "TRUE" enables the link.
    if (property != null && "TRUE".equals(property)) {
      gameLinkEnabled = true;
      String code = languageCode;
      gameLinkUrl = midletInstance.getAppProperty("GameUrl-" + code);
      property = midletInstance.getAppProperty("GameLinkName-" + code);
      if (property != null) {
        String s = property;
        StringBuffer decoded = new StringBuffer();
        if (s != null) {
          int i = s.indexOf("\\u");
          // Position of the previous escape, -2 if none
          int previousEscape = -2;
          int length = s.length();
          while (i < length && i >= 0) {
            if (i > 0) {
              // Each escape is 6 characters long, so the literal text starts 6 past the previous
              // escape, or at 0 before the first one.
              decoded.append(s.substring(previousEscape >= 0 ? (previousEscape + 6) : 0, i));
            }
            // A non-hex code throws NumberFormatException, and fewer than four characters after
            // the marker throw StringIndexOutOfBoundsException.
            char unicode = (char)Integer.parseInt(s.substring(i + 2, i + 6).trim(), 16);
            decoded.append(String.valueOf(unicode));
            previousEscape = i;
            // Get next substitute
            i = s.indexOf("\\u", i + 1);
          }
          // Text after the last escape
          if (previousEscape >= 0) {
            decoded.append(s.substring(previousEscape + 6));
          } else if (previousEscape == -2) {
            decoded.append(s);
          }
        }
        property = decoded.toString();
      }
    }
  }
  
  private static void drawTextPage(int stringId) {
    fillFrame(16777215);
    pushFrame(2533386466754667L, 0, 0);
    fillRoundedFrame(16777215);
    pushFrame(3096345009848423L, 0, 0);
    fillRoundedFrame(16643025);
    pushFrame(5066682730807393L, 0, 0);
    AppTHQPiup.drawWrappedText(currentGraphics, 0, 0, frameWidth, frameHeight, AppTHQPiup.getString(stringId), 0, 0, 20, false);
    AppTHQPiup.popFrame();
    AppTHQPiup.popFrame();
    AppTHQPiup.popFrame();
    AppTHQPiup.drawSoftKeyLabels();
  }
  
  /**
   * Process the free content link
   */
  private static void readFreeContentLinkProperties() {
    // freeContentLinkEnabled is only ever set here, never cleared.
    if ("TRUE".equals(midletInstance.getAppProperty("FreeContentLink-Enabled"))) {
      freeContentLinkEnabled = true;
    }
    // The shared buffer is emptied before reuse so that earlier contents are not carried over.
    sharedTextBuffer.setLength(0);
    sharedTextBuffer.append("FreeContentLink-MenuItem-");
    sharedTextBuffer.append(languageCode);
    freeContentLinkUrl = midletInstance.getAppProperty("FreeContentLink-Url-" + languageCode);
    freeContentLinkLabel = midletInstance.getAppProperty(sharedTextBuffer.toString());
  }
  
  private static void drawDefaultLoadingScreen() {
    String title = getString(75);
    int background = 4;
    drawLoadingScreen(null, title, background);
  }
  
  private static boolean drawSplashScreen(int duration, int elapsedMs, boolean whiteBackground) {
    if (AppTHQPiup.isFullRedraw()) {
      final long rect = 8388768L;
      AppTHQPiup.pushFrame(rect, 0, 0);
      if (whiteBackground) {
        AppTHQPiup.fillFrame(16777215);
      } else {
        AppTHQPiup.drawBackground(4, false);
      }
      // Centres the image on the screen.
      currentGraphics.drawImage(splashImage, frameWidth / 2, frameHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
      AppTHQPiup.drawSoftKeyLabels();
      AppTHQPiup.popFrame();
    }
    
    // The result depends only on elapsedMs, whether or not anything was drawn.
    return elapsedMs >= 2000;
  }

	// Runs the first pending loading step flagged in pendingLoaderSteps; returns true once no step is left.
	private boolean runNextLoaderStep() 
	{
		// Only the lowest set bit is handled per call; the break at the end of the loop stops
		// after one step.
		for (int bit = 0; bit < 32; bit++) 
		{
			int mask = 1 << bit;
			if ((pendingLoaderSteps & mask) == 0) continue;
			// The bit is cleared before its step runs, so a step runs again only if its bit is set
			// anew.
			pendingLoaderSteps &= ~mask;
			loadProgress[1]++;
			switch (mask) 
			{
				case 1:
					saveRecord("gd");
					break;
				case 2:
					loadRecord("gd");
					break;
				case 8:
				{
					careerFlightStage = true;
					careerFlightStage = gameMode == 0 && inFlightStage;
					// Two entries per currentLevel and six per pack; currentLevel=4 with careerFlightStage set gives index 9, read as
					// entry 3 of "/levels1".
					int levelIndex = (currentLevel << 1) + (careerFlightStage ? 1 : 0);
					int pack = levelIndex / 6;
					readChunk(new StringBuffer().append("/levels").append(pack).toString(), levelIndex - pack * 6, false);
					break;
				}
				case 16:
					parseLevelChunk();
					break;
				case 32:
				{
					// Turn edge tiles without a matching neighbour into their open variant
					for (int row = 0; row < mapHeightInCells; row++) 
					{
						for (int col = 0; col < mapWidthInCells; col++) 
						{
							byte tile = mapTileCodes[row * mapWidthInCells + col];
							if (tile < 32 || tile > 43) continue;
							byte left = col > 0 ? mapTileCodes[row * mapWidthInCells + col - 1] : (byte) -1;
							byte right = col < mapWidthInCells - 1 ? mapTileCodes[row * mapWidthInCells + col + 1] : (byte) -1;
							byte up = row > 0 ? mapTileCodes[(row - 1) * mapWidthInCells + col] : (byte) -1;
							byte down = row < mapHeightInCells - 1 ? mapTileCodes[(row + 1) * mapWidthInCells + col] : (byte) -1;
							byte upRight = row > 0 && col < mapWidthInCells - 1 ? mapTileCodes[(row - 1) * mapWidthInCells + col + 1] : (byte) -1;
							byte upLeft = row > 0 && col > 0 ? mapTileCodes[(row - 1) * mapWidthInCells + col - 1] : (byte) -1;
							byte downRight = row < mapHeightInCells - 1 && col < mapWidthInCells - 1 ? mapTileCodes[(row + 1) * mapWidthInCells + col + 1] : (byte) -1;
							byte downLeft = row < mapHeightInCells - 1 && col > 0 ? mapTileCodes[(row + 1) * mapWidthInCells + col - 1] : (byte) -1;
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
								mapTileCodes[row * mapWidthInCells + col] = (byte) (91 + (mapTileCodes[row * mapWidthInCells + col] - 32));
							}
						}
					}
					levelCompleted = false;
					flightFuel = 1600;
					if (gameMode == 1) hardDifficultyActive = false;
					else hardDifficultyActive = careerHardDifficulty;
					balloonCount = hardDifficultyActive ? 2 : 3;
					lastBalloonLossTime = 0;
					charactersFacingRight = true;
					if (brickColumns == null) 
					{
						brickColumns = new int[4];
						brickTiles = new int[4];
					}
					for (int k = 0; k < 4; k++) 
					{
						brickColumns[k] = -1;
					}
					brickIndex = -1;
					if (sliceSolidSpans == null) 
					{
						sliceSolidSpans = new int[510][8];
					}
					for (int k = 0; k < 510; k++) 
					{
						for (int m = 0; m < 8; m++) 
						{
							sliceSolidSpans[k][m] = 0;
						}
					}
					// Each column is split into three slices; mapWidthInCells=20 gives 60 slices, and worldWidthFixed =
					// 240<<12 is the width in 12-bit fixed point.
					collisionSliceCount = mapWidthInCells * 3;
					collisionColumnLimit = mapWidthInCells * 12 * 3;
					collisionRowLimit = mapHeightInCells * 12 * 3;
					gameplayTick = 0;
					worldHeightFixed = mapHeightInCells * 12 << 12;
					worldWidthFixed = mapWidthInCells * 12 << 12;
					// objectKinds must hold at least 60 entries.
					for (int k = 0; k < 60; k++) 
					{
						objectKinds[k] = -1;
					}
					lowestFreeObjectSlot = 0;
					activeObjectCount = 0;
					dustObjectCount = 0;
					visibleScanStart = 0;
					enemyCount = 0;
					resetScoreAndTimeCounters();
					for (int k = 0; k < 12; k++) 
					{
						bodyMass[k] = 0;
					}
					for (int k = 0; k < 6; k++) 
					{
						springRestLength[k] = 0;
					}
					// Spawn the objects placed in the level grid
					for (int col = 0; col < mapWidthInCells; col++) 
					{
						for (int row = 0; row < mapHeightInCells; row++) 
						{
							byte tile = mapTileCodes[row * mapWidthInCells + col];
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
									framesSinceDownPress = 1000;
									if (!careerFlightStage) 
									{
										rigSpringBaseLength = 212992;
										initBody(0, 2375680, 24576, baseX, baseY, 49152);
										initBody(1, 491520, 28672, baseX, baseY, -634880);
										initBody(2, 2457600, 16384, baseX, baseY + 98304, 57344);
										initBody(3, 2457600, 16384, baseX + 24576, baseY + 98304, 57344);
										initBody(4, 327680, 8192, baseX, baseY + 81920, 49152);
										initBody(5, 327680, 8192, baseX, baseY + 81920, 49152);
										initBody(6, 327680, 8192, baseX, baseY + 49152, 49152);
										initSpring(0, 24576, 12288, 0, 6, 2048, -8192, 0, 0);
										initSpring(1, 73728, 12288, 6, 1, 0, 0, 0, -12288);
										// Integer division, so 212992 / 6 gives 35498.
										int step = rigSpringBaseLength / 6;
										initSpring(2, step, 8192, 4, 5, 0, 0, 0, 0);
										initSpring(3, step, 8192, 5, 0, 0, 0, -2048, 16384);
										initSpring(5, step + 2048, 8192, 3, 4, 0, 0, 0, 0);
										initSpring(4, step + 2048, 8192, 2, 4, 0, 0, 0, 0);
									} 
									else 
									{
										rigSpringBaseLength = 122880;
										initBody(0, 12451840, 32768, baseX, baseY + 65536, 49152);
										initBody(1, 389120, 28672, baseX, baseY, -819200);
										initSpring(0, 98304, 12288, 0, 1, 2048, -8192, 0, 0);
									}
									kind1ObjectDrawn = false;
									kind0ObjectDrawn = false;
									if (!careerFlightStage) 
									{
										if (currentLevel != 0) spawnObject((byte) 0, x - 49152, y + 24576, 0, 0, 0, 0, 0);
										else spawnObject((byte) 1, x - 49152, y + 24576, 0, 0, 0, 0, 0);
									}
									continue;
								}
								case 31:
								{
									goalWorldX = x;
									goalWorldY = y;
									kind1ObjectDrawn = false;
									kind0ObjectDrawn = false;
									if (!careerFlightStage) 
									{
										if (currentLevel != 0) spawnObject((byte) 1, x, y + 24576, 0, 0, 0, 0, 0);
										else spawnObject((byte) 0, x, y + 24576, 0, 0, 0, 0, 0);
									} 
									else if (currentLevel != 0) 
									{
										spawnObject((byte) 0, x, y + 24576, 0, 0, 0, 0, 0);
									}
									goalTileCol = col;
									goalTileRow = row;
									continue;
								}
								case 65:
									if (gameMode == 1) 
									{
										spawnObject((byte) 4, x, y + 24576, 0, 0, 0, 0, 0);
										mapTileCodes[row * mapWidthInCells + col] = 0;
									}
									continue;
								case 66:
									// Tile 66 leaves the switch and reaches the shared
									// spawn-and-clear step below, as does 90 when hardDifficultyActive is false.
									break;
								case 67:
								case 68:
								case 69:
								{
									// Only five of these tiles become objects, in slots 7..11; any
									// further ones are just cleared.
									if (enemyCount < 5) 
									{
										initBody(7 + enemyCount, 4915200, 20480, x, y, 49152);
										enemyCount++;
									}
									mapTileCodes[row * mapWidthInCells + col] = 0;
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
									// brickColumns and brickTiles hold four entries, so a level may place at most
									// four of these tiles under this condition.
									if (gameMode == 0 && !hardDifficultyActive) 
									{
										spawnObject((byte) 3, x, y, 0, 0, 0, 0, 0);
										brickIndex++;
										brickColumns[brickIndex] = col;
										brickTiles[brickIndex] = tile;
									}
									continue;
								case 86:
								case 87:
								case 88:
								case 89:
								{
									int slot = tile - 86;
									if (randomInt(3) == 1) 
									{
										int config = levelSpawnerConfig[loadedLevelIndex];
										int objY = y;
										int param = x >> 12;
										byte type;
										if (careerFlightStage) 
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
										// Types are shifted by 17, so careerFlightStage always spawns id 25.
										spawnObject((byte) (type + 17), x, objY, param, 0, 0, 0, 0);
									}
									continue;
								}
								case 90:
									if (hardDifficultyActive) 
									{
										mapTileCodes[row * mapWidthInCells + col] = 0;
										continue;
									}
									break;
								default:
									continue;
							}
							if (!hardDifficultyActive || careerFlightStage) 
							{
								spawnObject((byte) 2, x, y + 24576, 0, 0, 0, 0, 0);
							}
							mapTileCodes[row * mapWidthInCells + col] = 0;
						}
					}
					brickIndex = -1;
					for (int k = 0; k < enemyCount; k++) 
					{
						// animState, animStep and animStartTick need at least enemyCount + 4 entries, up to 9.
						animState[k + 4] = 1;
						animStep[k + 4] = 0;
						animStartTick[k + 4] = gameplayTick;
					}
					enemyWallHitFrame = null;
					// These arrays are rebuilt to match the number of objects spawned from tiles
					// 67..69.
					enemyWallHitFrame = new int[enemyCount];
					for (int k = 0; k < enemyWallHitFrame.length; k++) 
					{
						enemyWallHitFrame[k] = -15;
					}
					enemyJumping = null;
					enemyJumping = new boolean[enemyCount];
					for (int k = 0; k < enemyJumping.length; k++) 
					{
						enemyJumping[k] = false;
					}
					enemyMovementBlocked = null;
					enemyMovementBlocked = new boolean[enemyCount];
					for (int k = 0; k < enemyMovementBlocked.length; k++) 
					{
						enemyMovementBlocked[k] = false;
					}
					enemyActivated = null;
					enemyActivated = new boolean[enemyCount];
					for (int k = 0; k < enemyActivated.length; k++) 
					{
						enemyActivated[k] = false;
					}
					nextEnemyJumpFrame = gameplayTick;
					messagesShowing = false;
					messagesStartTime = 0;
					messageReadIndex = 0;
					messageWriteIndex = 0;
					if (messageTextIds == null) 
					{
						messageTextIds = new int[5];
						messagePortraitFrames = new byte[5];
					}
					resetAnimationSlots();
					hudCounterHidden = false;
					initCamera();
					// Build the solid spans of every third of a column
					for (int slice = 0; slice < collisionSliceCount; slice++) 
					{
						int start = -1;
						int count = 0;
						int col = slice / 3;
						for (int row = 0; row < mapHeightInCells; row++) 
						{
							int tile = mapTileCodes[row * mapWidthInCells + col];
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
									start = tile <= 1 ? bottom - 3 : bottom - tileShapeHeights[(tile - 2) * 3 + sub];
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
											? bottom - (3 - tileShapeHeights[(tile + 14 - 2) * 3 + (2 - sub)])
											: tile > 15 ? bottom - (3 - tileShapeHeights[(tile - 14 - 2) * 3 + (2 - sub)]) : bottom;
									if (end != bottom) 
									{
										// A span packs start and end as start<<16 | end, so 6..12
										// becomes 393228; putSolidSpan returns the new count.
										count = putSolidSpan(slice, count, start << 16 | end);
										start = -1;
									}
								}
							} 
							else if (start != -1) 
							{
								// A non-solid tile closes the span at its own top edge.
								count = putSolidSpan(slice, count, start << 16 | row * 3);
								start = -1;
							}
						}
						if (start != -1) 
						{
							count = putSolidSpan(slice, count, start << 16 | mapHeightInCells * 3);
						}
						// A zero entry ends the slice's span list.
						putSolidSpan(slice, count, 0);
					}
					if (gameMode == 1) 
					{
						collectTarget = (byte) getTableField(10, currentLevel, 0);
						collectCounterText[0] = counterDigitChars[10];
						collectCounterText[1] = counterDigitChars[0];
						collectCounterText[2] = counterDigitChars[0];
						collectCounterText[3] = counterDigitChars[11];
						// Two digits are shown, so collectTarget is expected to stay within 0..99.
						collectCounterText[4] = counterDigitChars[collectTarget / 10];
						collectCounterText[5] = counterDigitChars[collectTarget % 10];
						collectCounterText[6] = counterDigitChars[0];
						collectCounterText[7] = counterDigitChars[0];
						collectedCount = 0;
					}
					// Set last, once the level data is fully built.
					tileBufferFullRedraw = true;
					break;
				}
				case 64:
					resetProgress();
					saveRecord("gd");
					break;
				case 128:
					applyLanguage(languageListChoice);
					readFreeContentLinkProperties();
					readGameLinkProperties();
					break;
				default:
					break;
			}
			break;
		}
		return pendingLoaderSteps == 0;
	}

	private static boolean requestLoadPlan(int loadKey, int steps) 
	{
		// requestedLoaderSteps is reset only on success; on failure it keeps steps.
		requestedLoaderSteps = steps;
		if (runLoadPlan(loadKey, (int[]) null, true, false)) 
		{
			requestedLoaderSteps = 0;
			queuedEvent = 62;
			a = false;
			return true;
		}
		return false;
	}

	private static int getStageLoadBit() 
	{
		if (inFlightStage && gameMode == 0) return 256;
		return 512;
	}

	private static final int getLevelLoadBit() 
	{
		// Sets loadedLevelIndex as a side effect; loadedLevelIndex later indexes levelSpawnerConfig.
		loadedLevelIndex = currentLevel;
		// currentLevel=2 gives 262144; the result stays positive only for currentLevel up to 14.
		return 65536 << loadedLevelIndex;
	}
}
