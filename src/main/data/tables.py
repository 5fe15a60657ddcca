#!/usr/bin/env python3
"""Writes the engine's table files /dbmeta and /db (src/main/resources).

Layout (as AppTHQPiup.loadDatabase() reads it):
  /dbmeta: 3 bytes ignored | u8 x | u8 y | per table: u8 n, n x s8 width, u16 rows | per table s8 flag
  /db:     4 bytes ignored | per table: u16 len | len bytes, each table column-major and big-endian

All tables live in /db with flag 0 (resident); /dbgame is not used (y = 0). Every string,
sprite and sound is in load group 0, and group 0 is kept by every load key (table 8 row 0 = 0xff).

Tables:
  0  states 0..85        col 0 actions (per frame | exit<<8 | entry<<16 | once<<24)
                         col 1 (redraw each frame | worker<<8 | timeout ms<<16)
                         col 2 (kind | dialog slot<<8 | text<<16)
  1  item slot types     one byte per slot 0..55
  2  chain starts        code c >= 86 starts at table-3 row table2[c - 86]
  3  chain rows          cond | action<<8 | next code<<16 (first row whose condition holds)
  4  events              (state | slot<<16, cond | action<<8 | code<<16)
  5  string groups, 6 sprite groups, 7 sound groups, 8 group masks, 9 empty, 10 levels

Run: python3 src/main/data/tables.py   (from the repository root, or from anywhere)
"""
import os
import sys

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.normpath(os.path.join(HERE, "..", "resources"))

# ---------------------------------------------------------------------------------------------
# Names used below
# ---------------------------------------------------------------------------------------------

# Codes of runEventCode (table 4 col 1 bits 16-31 and table 3 bits 16-31; 1..85 = go to that state)
EXIT = -1        # destroyApp + notifyDestroyed (only in table 4: chain codes are unsigned)
# The link exits (actions 4, 6, 35) end the MIDlet themselves (destroyApp, which opens the URL,
# and notifyDestroyed): their rows take code HANDLED, as EXIT would run destroyApp a second time
# and ask the phone to open the URL twice.
FIRE_ITEM = -2   # fire the selected list entry: event = its slot
HANDLED = -3     # key taken, nothing else
BACK = -4        # back to the state this one was entered from

# Events (table 4 col 0 bits 16-31) besides item slots 0..55
EV_TIMEOUT = 53
EV_ANYKEY = 54
EV_LEVEL_OVER = 56
EV_MESSAGE = 57
EV_LOADED = 59
EV_PAGE = 60
EV_VOLUME = 61
EV_PLAN_DONE = 62
EV_UP, EV_LEFT, EV_RIGHT, EV_DOWN, EV_FIRE = -1, -2, -5, -6, -8

# Conditions (isConditionTrue); a value + 128 negates it
C_TRUE = 2
C_FALSE = 1
C_FREE_LINK = 3
C_GAME_LINK = 4
C_MODE_LOCKED = 5
C_CAREER_SCORE = 6      # mode 0, score > 0 (a career is in progress)
C_CAREER_NEW = 7        # mode 0, score 0
C_COLLECT_OR_FLIGHT = 8
C_COLLECT_DONE = 9      # mode 1 and level completed
C_COMPLETED = 12
C_MESSAGES = 13         # messages pending
C_TALLY_DONE = 14       # completed, not flight or fuel counted down
C_TALLY_RUNS = 15       # completed, flight, fuel left
C_CHOOSE_LANG = 17      # no saved language and more than one offered
C_CAREER_MODE = 18      # mode 0
C_FLIGHT = 19           # career flight stage
C_ALL_TARGETS = 20
C_LOADED = 24           # start-up loaded and the splash stages done
C_UNSAVED = 26          # settings changed since the last save
C_DEMO = 27
C_CAREER_DONE = 28      # H == 12
C_OTHER_LANG = 31       # list choice differs from the current language


def NOT(c):
    return c + 128


# Actions (runAction) used here
A_NONE = 0
A_SAVE = 3
A_GAMELINK_EXIT = 4
A_INIT = 5
A_FREELINK_EXIT = 6
A_NEW_CAREER_DIFF = 10  # new career, H = 0, hard if choice 1
A_H_FROM_CAREER = 11    # H = level reached
A_DESC_MODE = 12
A_DESC_DIFF = 13
A_SAVE_LOAD_LEVEL = 15
A_DESC_CONTINUE = 17
A_MENU_SOUND_DESC_LEVELS = 20
A_LOAD_LEVEL = 21
A_LEVEL_START = 22
A_LEVEL_PAUSE = 23
A_LEVEL_RESUME = 24
A_LEVEL_STOP = 25
A_SCORE = 26
A_NEXT_MESSAGE = 27
A_STOP_SOUND = 29
A_TALLY_ANIM = 30       # tallySkipped off: the score transfer animates
A_SKIP_TRANSFER = 31
A_FINISH_TALLY = 32
A_TICK = 34
A_DEMO_EXIT = 35
A_SAVE_LANGUAGE = 36
A_CYCLE_LANGUAGE = 37
A_WAIT_LOADED = 39
A_MENU_SOUND = 40
A_ABOUT_FIRST = 41
A_ABOUT_TURN = 42
A_NORMAL_STAGE = 43
A_FLIGHT_STAGE = 44
A_TITLE_RESET = 45
A_TITLE_TICK = 47
A_VOLUME_KEYS = 48
A_TOGGLE_OPTION = 49
A_SOUND_ON = 50
A_SOUND_OFF = 51
A_SPLASH_LOAD = 52
A_SPLASH_DROP = 53
A_LOAD_SETTINGS = 56
A_UNLOAD = 58
A_SAVE_SETTINGS = 59
A_RESET_PROGRESS = 60
A_FIRST_CAREER = 61
A_APPLY_LANGUAGE = 64
A_RUN_PLAN = 65
A_CHOICE_LANGUAGE = 67

# Item slots. Labels are strings slot + 5 (42.. built in): 2 Yes, 3 No, 5 Select, 6 Back,
# 8 Exit, 9 Skip, 11 Pause (drawn as sprite 34 on 40), 12 Replay, 13 Next, 14 Back, 15 Resume,
# 16 Controls, 17 OK, 19 Buy, 20 Menu, 21 Sound (template 221 with its value), 24 Continue,
# 25 Reset, 26 Play, 29 Options, 31 free-content link (JAD label), 32 Help, 33 About,
# 35 Language, 36 Erase progress, 37 Normal, 38 Hard, 39 Restart level, 40 Main menu,
# 41 More games. Slots 27 (Continue), 28 (Levels), 30 (Scores) of the main menu are hidden.
S_YES, S_NO = 2, 3
S_SELECT, S_BACK = 5, 6
S_MENU_EXIT = 8
S_SKIP = 9
S_PAUSE = 11
S_REPLAY, S_NEXT = 12, 13
S_BACK2 = 14
S_RESUME = 15
S_CONTROLS = 16
S_CONTINUE = 17
S_BUY_MENU, S_DEMO_MENU = 19, 20
S_SOUND = 21
S_CONT_CAREER, S_NEW_CAREER = 24, 25
S_PLAY, S_MM_CONTINUE, S_MM_LEVELS, S_OPTIONS, S_MM_SCORES, S_FREE_LINK, S_HELP, S_ABOUT = range(26, 34)
S_LANGUAGE, S_ERASE = 35, 36
S_NORMAL, S_HARD = 37, 38
S_RESTART, S_MAIN_MENU = 39, 40
S_MORE_GAMES = 41
S_LANG_SELECT, S_LANG_EXIT = 42, 43
S_SND_YES, S_SND_NO = 45, 46
S_MORE = 47
S_START = 50

# Item types (table 1)
T_LEFT, T_RIGHT, T_LIST, T_RIGHT_FALLBACK, T_LEFT_FIRE = 0, 1, 2, 3, 5

# ---------------------------------------------------------------------------------------------
# Table 1: item slot types. Only slots that some state's stateItemSlotBits row names are ever read.
# ---------------------------------------------------------------------------------------------
ITEM_TYPES = {
    S_YES: T_LEFT, S_NO: T_RIGHT,                     # Yes / No of the confirmations
    S_SELECT: T_LEFT_FIRE,                            # Select on every list (also FIRE)
    S_BACK: T_RIGHT,                                  # Back
    S_MENU_EXIT: T_RIGHT,                             # Exit key of the main menu
    S_SKIP: T_RIGHT,                                  # Skip on the tallies 45, 46
    S_PAUSE: T_RIGHT,                                 # in-level menu key (drawn as sprite 34)
    S_REPLAY: T_LEFT, S_NEXT: T_RIGHT,                # collect level done (44)
    S_BACK2: T_RIGHT_FALLBACK,                        # Back where slot 6 is absent (9, 36, ...)
    S_RESUME: T_LIST, S_CONTROLS: T_LIST,             # pause list / options entries
    S_CONTINUE: T_LEFT_FIRE,                          # OK / Continue (also FIRE)
    S_BUY_MENU: T_LEFT, S_DEMO_MENU: T_LEFT,          # demo: Buy (82), Menu (51)
    S_SOUND: T_LIST,                                  # sound on/off and volume 0..4
    S_CONT_CAREER: T_LIST, S_NEW_CAREER: T_LIST,      # career list (25)
    S_PLAY: T_LIST, S_MM_CONTINUE: T_LIST, S_MM_LEVELS: T_LIST, S_OPTIONS: T_LIST,
    S_MM_SCORES: T_LIST, S_FREE_LINK: T_LIST, S_HELP: T_LIST, S_ABOUT: T_LIST,
    S_LANGUAGE: T_LIST, S_ERASE: T_LIST,              # options entries
    S_NORMAL: T_LIST, S_HARD: T_LIST,                 # difficulty list (27)
    S_RESTART: T_LIST, S_MAIN_MENU: T_LIST,           # pause list entries
    S_MORE_GAMES: T_LIST,                             # main menu, game link
    S_LANG_SELECT: T_LEFT, S_LANG_EXIT: T_RIGHT,      # first-run language screen (22)
    S_SND_YES: T_LEFT, S_SND_NO: T_RIGHT,             # "Enable Sounds?" (66)
    S_MORE: T_LEFT_FIRE,                              # "More": next page of a dialog
    S_START: T_LEFT_FIRE,                             # "Start" after the splash screens
}

# ---------------------------------------------------------------------------------------------
# Table 0: states
# ---------------------------------------------------------------------------------------------
NO_WORKER = 255
# dialog kinds and slots
K_NONE, K_DIALOG, K_LIST = 0, 1, 2
BOX_TEXT = 0      # (18,37,92,95) inside the text box (9,29,111,111)
BOX_ABOUT = 1     # (15,70,99,62) below the About page title
BOX_MESSAGE = 3   # (41,110,75,30) beside the portrait of 42-44
BOX_MENU = 4      # (18,51,92,73) inside the menu box (11,45,106,85), centred

# Table-0 texts: id n shows string 227 + n. Ids 1..8 (strings 228..235) are the dialog texts;
# 9..24 would be the brick messages 236..251, so they are not used here.
TX_EXIT = 1          # 228 "Exit the game?"            (54)
TX_RESET_SCORES = 2  # 229 "Reset the scores?"         (26, the Reset entry of 25)
TX_RESTART = 3       # 230 "Restart this level?"       (76)
TX_QUIT_LEVEL = 4    # 231 "Quit to the main menu?"    (77)
TX_ERASE = 5         # 232 "Erase all saved progress?" (79)
TX_LOCKED = 6        # 233 "This level is locked."     (14)
TX_UNLOCKED = 7      # 234 "Level unlocked."           (15)
TX_SAVED = 8         # 235 "Progress saved."           (2, 3, 10, 31, 81)

STATES = {}


def state(s, role, frame=0, exit=0, entry=0, once=0, redraw=False, worker=NO_WORKER,
          timeout=0, kind=K_NONE, box=0, text=0):
    assert s not in STATES, s
    STATES[s] = dict(role=role, frame=frame, exit=exit, entry=entry, once=once,
                     redraw=redraw, worker=worker, timeout=timeout, kind=kind, box=box, text=text)


def loading(s, role, plan=A_RUN_PLAN):
    """A loading screen: runs a plan each frame until event 62 (plan done). The loader takes a
    plan's load key only at its second call (the first reads the tables and queues its steps), so
    a screen whose plan brings a key of its own (actions 56, 59: demo groups in demo mode) runs
    that action each frame; the others run the current plan (action 65)."""
    state(s, role, frame=plan, redraw=True)


def menu_box(s, role, text=0, **kw):
    """Menu-box screens (dialog in the box (11,45,106,85)); text 0 = the text the code builds."""
    state(s, role, kind=K_DIALOG, box=BOX_MENU, text=text, **kw)


def blank(s, role):
    """A plain screen shown for a moment between two others."""
    state(s, role, timeout=150)


# -- start-up ---------------------------------------------------------------------------------
state(78, "first screen (white); goes on to the loading bar", redraw=True, timeout=100)
state(53, "start-up loading bar; starts the loader thread (worker 2); init when it is left",
      frame=A_WAIT_LOADED, exit=A_INIT, redraw=True, worker=2)
state(69, "splash stages 0..3, then Start", entry=A_SPLASH_LOAD, exit=A_SPLASH_DROP, redraw=True)
loading(71, "loads the saved settings and progress (piupgd)", plan=A_LOAD_SETTINGS)
state(22, "first-run language list (up/down)", frame=A_CYCLE_LANGUAGE, redraw=True)
blank(67, "white, after the language is chosen")
loading(73, "loads the texts of the language chosen on 22")
blank(68, "white, before the sound prompt")
state(66, "Enable Sounds? (Yes/No)")
menu_box(82, "demo: this is the demo (Buy / Back)")
# -- main menu and what it opens --------------------------------------------------------------------
state(4, "main menu", entry=A_MENU_SOUND)
menu_box(54, "exit confirmation", text=TX_EXIT)
blank(58, "white, before the exit")
menu_box(49, "demo: leave the demo? (exit to the demo URL)")
state(62, "options: sound/volume, language, erase progress, controls", frame=A_VOLUME_KEYS)
loading(30, "saves changed settings when the options are left", plan=A_SAVE_SETTINGS)
menu_box(3, "settings saved", text=TX_SAVED)
state(83, "options: language list", entry=A_CHOICE_LANGUAGE, kind=K_LIST)
loading(1, "loads the texts of the language chosen on 83")
menu_box(79, "erase progress? (Yes/No)", text=TX_ERASE)
loading(72, "erases the progress and saves")
menu_box(2, "progress erased and saved", text=TX_SAVED)
state(7, "controls page (text 64) with Back")
state(60, "help topics", kind=K_LIST)
state(61, "help text, paged by More", kind=K_DIALOG, box=BOX_TEXT)
state(55, "about pages 0..2 (left/right)", frame=A_ABOUT_TURN, kind=K_DIALOG, box=BOX_ABOUT)
# -- mode choice ---------------------------------------------------------------------------------
state(23, "mode choice (career / collect) with its description", entry=A_DESC_MODE,
      kind=K_LIST, redraw=True)
menu_box(24, "collect mode still locked (text 59)")
menu_box(14, "career mode locked (only before any progress exists)", text=TX_LOCKED)
menu_box(48, "demo: not in the demo (text 52)")
# career
state(25, "career: Continue / Reset", entry=A_DESC_CONTINUE)
menu_box(26, "reset the career? (Yes/No)", text=TX_RESET_SCORES)
state(6, "career finished: start a new one? (text 62, Yes/No)")
state(27, "difficulty: Normal / Hard", entry=A_DESC_DIFF)
state(29, "new career: first level and difficulty", kind=K_DIALOG, box=BOX_TEXT)
state(19, "career start page (text 192)")
state(21, "controls page (text 64) before the first level")
loading(5, "saves and loads the first level of a new career")
loading(34, "saves and loads the level of a continued career")
# collect
# The entry action builds the description before the list clamps H to the last open level, and
# the list rebuilds it only when the choice differs from the previous list's: the once-action
# builds it again after the clamp, and the redraw each frame shows it.
state(36, "collect level list", entry=A_MENU_SOUND_DESC_LEVELS, once=A_MENU_SOUND_DESC_LEVELS,
      kind=K_LIST, redraw=True)
loading(8, "loads a collect level")
# level start
state(9, "flight stage intro on the loaded level", kind=K_DIALOG, box=BOX_TEXT)
state(38, "level name card (normal stage, collect level)", timeout=2500)
menu_box(52, "demo: leave the demo? (in a level)")
# play
state(40, "gameplay", frame=A_TICK, exit=A_LEVEL_PAUSE, redraw=True)
state(41, "popup before a message", redraw=True, timeout=300)
state(42, "message during play", kind=K_DIALOG, box=BOX_MESSAGE)
state(75, "popup before the pause menu", redraw=True, timeout=300)
state(64, "pause menu: resume, controls, sound, help, restart, main menu", frame=A_VOLUME_KEYS)
loading(74, "saves the settings changed in the pause menu", plan=A_SAVE_SETTINGS)
menu_box(76, "restart the level? (Yes/No)", text=TX_RESTART)
loading(56, "reloads the level to restart it")
menu_box(77, "quit to the main menu? (Yes/No)", text=TX_QUIT_LEVEL)
loading(57, "saves when a level is quit", plan=A_SAVE_SETTINGS)
menu_box(10, "progress saved", text=TX_SAVED)
blank(16, "menu background, before the main menu")
# level over
state(35, "popup at the end of a level", redraw=True, timeout=300)
state(43, "end dialogue, a line a screen", kind=K_DIALOG, box=BOX_MESSAGE)
state(39, "level failed (211/212): OK retries", kind=K_DIALOG, box=BOX_TEXT)
loading(18, "reloads a level to retry it")
loading(33, "reloads a collect level to replay it")
state(45, "tally: time or fuel bonus", redraw=True)
state(46, "score transfer (4000 ms)", entry=A_TALLY_ANIM, redraw=True, timeout=4000)
loading(37, "saves and loads the normal stage after the flight stage")
state(47, "rating of the career score")
state(15, "level unlocked", entry=A_TITLE_RESET, frame=A_TITLE_TICK, redraw=True,
      kind=K_DIALOG, box=BOX_TEXT, text=TX_UNLOCKED)
loading(80, "saves and loads the next career level (its flight stage); title Level, caption Saving")
menu_box(51, "demo: the demo is over (text 51)")
# career finished
state(11, "career finished (199)", entry=A_TITLE_RESET, frame=A_TITLE_TICK, redraw=True,
      kind=K_DIALOG, box=BOX_TEXT)
state(12, "final score", entry=A_TITLE_RESET, frame=A_TITLE_TICK, redraw=True)
state(13, "final rating", entry=A_TITLE_RESET, frame=A_TITLE_TICK, redraw=True)
loading(85, "saves after the career is finished", plan=A_SAVE_SETTINGS)
menu_box(81, "career saved", text=TX_SAVED)
state(59, "press any key (194), after the career")
blank(70, "gradient, before the main menu after the career")
# collect result
state(32, "collect result: count, target, best", kind=K_DIALOG, box=BOX_MENU)
loading(84, "saves the best count", plan=A_SAVE_SETTINGS)
menu_box(31, "best count saved", text=TX_SAVED)
state(44, "collect level done: Replay / Next", kind=K_DIALOG, box=BOX_MESSAGE)

# ---------------------------------------------------------------------------------------------
# Tables 2 and 3: chains. chain(rows) -> code; rows = (cond, action, next code); the first row
# whose condition holds runs its action, then its next code (a state, another chain, or 0).
# ---------------------------------------------------------------------------------------------
CHAIN_START = []   # table 2
CHAIN_ROWS = []    # table 3


def chain(*rows):
    assert rows[-1][0] == C_TRUE, "a chain must end in a row that always holds"
    code = 86 + len(CHAIN_START)
    CHAIN_START.append(len(CHAIN_ROWS))
    for cond, action, nxt in rows:
        assert 0 <= nxt < 65536, "chain codes are unsigned: no exit/back/handled here"
        CHAIN_ROWS.append(cond | action << 8 | nxt << 16)
    return code


# After the settings are loaded: the language list on the first run, then the sound prompt
AFTER_SETTINGS = chain((C_CHOOSE_LANG, A_NONE, 22), (C_TRUE, A_NONE, 68))
# Sound prompt answered: the demo notice in demo mode, else the main menu
SOUND_YES = chain((C_DEMO, A_SOUND_ON, 82), (C_TRUE, A_SOUND_ON, 4))
SOUND_NO = chain((C_DEMO, A_SOUND_OFF, 82), (C_TRUE, A_SOUND_OFF, 4))
# Exit key of the main menu
EXIT_ASKED = chain((C_DEMO, A_NONE, 49), (C_TRUE, A_NONE, 54))
# Leaving the options: save changed settings first
OPTIONS_DONE = chain((C_UNSAVED, A_SAVE_SETTINGS, 30), (C_TRUE, A_NONE, 4))
# Language chosen on 83: load its texts unless it is the current one
LANGUAGE_CHOSEN = chain((C_OTHER_LANG, A_APPLY_LANGUAGE, 1), (C_TRUE, A_NONE, 62))
# Mode chosen on 23
LOCKED = chain((C_CAREER_MODE, A_NONE, 14), (C_TRUE, A_NONE, 24))
MODE_CHOSEN = chain((C_MODE_LOCKED, A_NONE, LOCKED),
                    (C_CAREER_SCORE, A_NONE, 25),
                    (C_CAREER_NEW, A_FIRST_CAREER, 27),
                    (C_DEMO, A_NONE, 48),
                    (C_TRUE, A_NONE, 36))
# A level stage is loaded: the flight stage has its intro, others the name card
LEVEL_READY = chain((C_FLIGHT, A_NONE, 9), (C_TRUE, A_NONE, 38))
# Continue a career: a finished one asks for a new career, else load the level reached
LOAD_CAREER = chain((C_TRUE, A_SAVE_LOAD_LEVEL, 34))
CONTINUE_CAREER = chain((C_CAREER_DONE, A_NONE, 6), (C_TRUE, A_H_FROM_CAREER, LOAD_CAREER))
NEW_CAREER_LOAD = chain((C_TRUE, A_SAVE_LOAD_LEVEL, 5))
COLLECT_LOAD = chain((C_TRUE, A_LOAD_LEVEL, 8))
# Back on the flight intro: leave the demo, or go back to the main menu
INTRO_BACK = chain((C_DEMO, A_NONE, 52), (C_TRUE, A_STOP_SOUND, 4))
# End of play (after popup 35)
LEVEL_OVER = chain((C_COLLECT_DONE, A_NONE, 32),
                   (NOT(C_COMPLETED), A_NONE, 39),
                   (C_MESSAGES, A_NONE, 43),
                   (C_TRUE, A_NONE, 45))
RETRY = chain((C_TRUE, A_LOAD_LEVEL, 18))
REPLAY = chain((C_TRUE, A_LOAD_LEVEL, 33))
# Next line of the end dialogue
AFTER_LINE = chain((C_MESSAGES, A_NONE, 43), (C_TRUE, A_NONE, 45))
END_LINE = chain((C_TRUE, A_NEXT_MESSAGE, AFTER_LINE))
# Next message during play, else back to play
AFTER_MESSAGE = chain((C_MESSAGES, A_NONE, 42), (C_TRUE, A_LEVEL_RESUME, 40))
PLAY_LINE = chain((C_TRUE, A_NEXT_MESSAGE, AFTER_MESSAGE))
# After the score transfer: the flight stage is followed by the normal stage, else the rating
NORMAL_STAGE = chain((C_TRUE, A_SAVE_LOAD_LEVEL, 37))
AFTER_TRANSFER = chain((C_FLIGHT, A_NORMAL_STAGE, NORMAL_STAGE), (C_TRUE, A_NONE, 47))
# After the rating: career finished, demo over, or the next level
AFTER_RATING = chain((C_CAREER_DONE, A_NONE, 11), (C_DEMO, A_NONE, 51), (C_TRUE, A_NONE, 15))
NEXT_LOAD = chain((C_TRUE, A_SAVE_LOAD_LEVEL, 80))
NEXT_LEVEL = chain((C_TRUE, A_FLIGHT_STAGE, NEXT_LOAD))
# Pause menu: restart, quit
RESTART = chain((C_TRUE, A_LOAD_LEVEL, 56))
# Resume: save the settings first if the sound was changed here
RESUME = chain((C_UNSAVED, A_SAVE_SETTINGS, 74), (C_TRUE, A_LEVEL_RESUME, 40))
QUIT_LEVEL = chain((C_TRUE, A_SAVE_SETTINGS, 57))
# Career finished / collect result: save
FINISHED_SAVE = chain((C_TRUE, A_SAVE_SETTINGS, 85))
COLLECT_SAVE = chain((C_TRUE, A_SAVE_SETTINGS, 84))

# ---------------------------------------------------------------------------------------------
# Table 4: events. ev(state, slot or event, code, action=0, cond=0)
# An item slot shows while the condition of its (state, slot) row holds (no row: shown);
# hide() rows keep a slot of the state's stateItemSlotBits row off.
# ---------------------------------------------------------------------------------------------
EVENTS = []


def ev(s, slot, code, action=0, cond=0):
    for e in EVENTS:
        assert (e[0], e[1]) != (s, slot), ("duplicate row", s, slot)
    EVENTS.append((s, slot, cond, action, code))


def hide(s, slot):
    ev(s, slot, 0, cond=C_FALSE)


def list_keys(s):
    """On lists 23/36/60/83 the engine moves the choice on any event: UP/DOWN are taken here, so
    that the unhandled-key event 54 that follows does not move it a second time."""
    ev(s, EV_UP, HANDLED)
    ev(s, EV_DOWN, HANDLED)


def any_key(s, code, action=0):
    """FIRE and any other key (the screen has no soft key of its own)."""
    ev(s, EV_FIRE, code, action)
    ev(s, EV_ANYKEY, code, action)


# start-up
ev(78, EV_TIMEOUT, 53)
ev(53, EV_LOADED, 69)
ev(69, S_START, 71, action=A_LOAD_SETTINGS, cond=C_LOADED)
ev(71, EV_PLAN_DONE, AFTER_SETTINGS)
ev(22, S_LANG_SELECT, 67, action=A_SAVE_LANGUAGE)
ev(22, EV_FIRE, 67, action=A_SAVE_LANGUAGE)
ev(22, S_LANG_EXIT, EXIT)
ev(67, EV_TIMEOUT, 73)
ev(73, EV_PLAN_DONE, 68)
ev(68, EV_TIMEOUT, 66)
ev(66, S_SND_YES, SOUND_YES)
ev(66, S_SND_NO, SOUND_NO)
ev(82, S_BUY_MENU, HANDLED, action=A_DEMO_EXIT)
ev(82, S_BACK2, 4)

# main menu: Play, Options, [free content], Help, About, [More games]; Exit key
ev(4, S_SELECT, FIRE_ITEM)
ev(4, S_MENU_EXIT, EXIT_ASKED)
ev(4, S_PLAY, 23)
hide(4, S_MM_CONTINUE)            # a career is continued from Play, list 25
hide(4, S_MM_LEVELS)
ev(4, S_OPTIONS, 62)
hide(4, S_MM_SCORES)
ev(4, S_FREE_LINK, HANDLED, action=A_FREELINK_EXIT, cond=C_FREE_LINK)
ev(4, S_HELP, 60)
ev(4, S_ABOUT, 55, action=A_ABOUT_FIRST)
ev(4, S_MORE_GAMES, HANDLED, action=A_GAMELINK_EXIT, cond=C_GAME_LINK)
ev(54, S_YES, 58)
ev(54, S_NO, BACK)
ev(58, EV_TIMEOUT, EXIT)
ev(49, S_YES, HANDLED, action=A_DEMO_EXIT)
ev(49, S_NO, BACK)

# options
ev(62, S_SELECT, FIRE_ITEM)
ev(62, S_BACK, OPTIONS_DONE)
ev(62, S_SOUND, HANDLED, action=A_TOGGLE_OPTION)
ev(62, S_LANGUAGE, 83)
ev(62, S_ERASE, 79)
ev(62, S_CONTROLS, 7)
ev(62, EV_VOLUME, HANDLED)
ev(30, EV_PLAN_DONE, 3)
ev(3, S_CONTINUE, 4)
ev(83, S_SELECT, LANGUAGE_CHOSEN)
ev(83, S_BACK, BACK)
list_keys(83)
ev(1, EV_PLAN_DONE, 62)
ev(79, S_YES, 72, action=A_RESET_PROGRESS)
ev(79, S_NO, BACK)
ev(72, EV_PLAN_DONE, 2)
ev(2, S_CONTINUE, 62)
ev(7, S_BACK, BACK)

# help and about
ev(60, S_SELECT, 61)
ev(60, S_BACK, BACK)
list_keys(60)
ev(61, S_BACK, BACK)
ev(55, S_BACK, BACK)
ev(55, EV_PAGE, 55)            # page turned: enter again for the page's text

# mode choice
ev(23, S_SELECT, MODE_CHOSEN)
ev(23, S_BACK, BACK)
list_keys(23)
ev(24, S_CONTINUE, BACK)
ev(14, S_CONTINUE, BACK)
ev(48, S_CONTINUE, BACK)

# career
ev(25, S_SELECT, FIRE_ITEM)
ev(25, S_BACK, BACK)
ev(25, S_CONT_CAREER, CONTINUE_CAREER)
ev(25, S_NEW_CAREER, 26)
ev(26, S_YES, 27)
ev(26, S_NO, BACK)
ev(6, S_YES, 27)
ev(6, S_NO, BACK)
ev(27, S_SELECT, FIRE_ITEM)
ev(27, S_BACK, BACK)
hide(27, S_BACK2)
ev(27, S_NORMAL, 29, action=A_NEW_CAREER_DIFF)
ev(27, S_HARD, 29, action=A_NEW_CAREER_DIFF)
ev(29, S_CONTINUE, 19)
ev(29, S_BACK, BACK)
any_key(19, 21)
any_key(21, NEW_CAREER_LOAD)
ev(5, EV_PLAN_DONE, LEVEL_READY)
ev(34, EV_PLAN_DONE, LEVEL_READY)

# collect
ev(36, S_SELECT, COLLECT_LOAD)
ev(36, S_BACK2, 23)
list_keys(36)
ev(8, EV_PLAN_DONE, LEVEL_READY)

# level start
ev(9, S_CONTINUE, 40, action=A_LEVEL_START)
ev(9, S_BACK2, INTRO_BACK)
ev(52, S_YES, HANDLED, action=A_DEMO_EXIT)
ev(52, S_NO, BACK)
ev(38, EV_TIMEOUT, 40, action=A_LEVEL_START)
any_key(38, 40, action=A_LEVEL_START)

# play
ev(40, S_PAUSE, 75)
ev(40, EV_LEVEL_OVER, 35, action=A_SCORE)
ev(40, EV_MESSAGE, 41, cond=C_MESSAGES)
ev(41, EV_TIMEOUT, 42)
ev(42, S_CONTINUE, PLAY_LINE)
ev(75, EV_TIMEOUT, 64)
ev(64, S_SELECT, FIRE_ITEM)
ev(64, S_RESUME, RESUME)
ev(74, EV_PLAN_DONE, 40, action=A_LEVEL_RESUME)
ev(64, S_CONTROLS, 7)
ev(64, S_SOUND, HANDLED, action=A_TOGGLE_OPTION)
ev(64, S_HELP, 60)
ev(64, S_RESTART, 76)
ev(64, S_MAIN_MENU, 77)
ev(64, EV_VOLUME, HANDLED)
ev(76, S_YES, RESTART, action=A_LEVEL_STOP)
ev(76, S_NO, BACK)
ev(56, EV_PLAN_DONE, LEVEL_READY)
ev(77, S_YES, QUIT_LEVEL, action=A_LEVEL_STOP)
ev(77, S_NO, BACK)
ev(57, EV_PLAN_DONE, 10)
ev(10, S_CONTINUE, 16)
ev(16, EV_TIMEOUT, 4)

# level over
ev(35, EV_TIMEOUT, LEVEL_OVER)
ev(39, S_CONTINUE, RETRY)
ev(18, EV_PLAN_DONE, LEVEL_READY)
ev(43, S_CONTINUE, END_LINE)
ev(45, S_SKIP, HANDLED, action=A_FINISH_TALLY, cond=C_TALLY_RUNS)
ev(45, S_CONTINUE, 46, cond=C_TALLY_DONE)
ev(46, S_SKIP, HANDLED, action=A_SKIP_TRANSFER)
ev(46, S_CONTINUE, AFTER_TRANSFER)
ev(46, EV_TIMEOUT, HANDLED)
ev(37, EV_PLAN_DONE, LEVEL_READY)
ev(47, S_CONTINUE, AFTER_RATING)
ev(15, S_CONTINUE, NEXT_LEVEL)
ev(80, EV_PLAN_DONE, LEVEL_READY)
ev(51, S_DEMO_MENU, 4)
ev(51, S_BACK2, 4)

# career finished
ev(11, S_CONTINUE, 12)
ev(12, S_CONTINUE, 13)
ev(13, S_CONTINUE, FINISHED_SAVE)
ev(85, EV_PLAN_DONE, 81)
ev(81, S_CONTINUE, 59)
any_key(59, 70)
ev(70, EV_TIMEOUT, 4)

# collect result
ev(32, S_CONTINUE, COLLECT_SAVE)
ev(84, EV_PLAN_DONE, 31)
ev(31, S_CONTINUE, 44)
ev(44, S_REPLAY, REPLAY)
ev(33, EV_PLAN_DONE, LEVEL_READY)
ev(44, S_NEXT, 36)

# ---------------------------------------------------------------------------------------------
# Table 10: levels 0..11
#   col 0: collect-mode target; col 1: end dialogue line counts (bits 0-2 normal stage, bit 3 its
#   first speaker, bits 4-6 flight stage, bit 7 its first speaker); col 2: base, lines are strings
#   89 + base (+ flight count for the normal stage) + k.
# Four lines a level (two after the flight stage, two after the normal stage), strings 89..136;
# level 11 has a third normal line (137).
# ---------------------------------------------------------------------------------------------
COLLECT_TARGETS = [3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8]
LEVELS = []
for lv in range(12):
    flight_lines, normal_lines = 2, (3 if lv == 11 else 2)
    LEVELS.append((COLLECT_TARGETS[lv], normal_lines | flight_lines << 4 | 0x80, 4 * lv))

# ---------------------------------------------------------------------------------------------
# Encoding
# ---------------------------------------------------------------------------------------------


def be(value, width):
    return (value & ((1 << (8 * width)) - 1)).to_bytes(width, "big")


def table(widths, rows):
    """rows: list of tuples, one value per column; returns (widths, count, column-major bytes)."""
    data = b""
    for k, w in enumerate(widths):
        for r in rows:
            data += be(r[k], w)
    return (widths, len(rows), data)


def build():
    for s in STATES:
        assert 0 <= s < 86
    rows0 = []
    for s in range(86):
        st = STATES.get(s)
        if st is None:
            rows0.append((0, NO_WORKER << 8, 0))
            continue
        c0 = st["frame"] | st["exit"] << 8 | st["entry"] << 16 | st["once"] << 24
        c1 = (1 if st["redraw"] else 0) | st["worker"] << 8 | st["timeout"] << 16
        c2 = st["kind"] | st["box"] << 8 | st["text"] << 16
        rows0.append((c0, c1, c2))
    t0 = table((4, 4, 4), rows0)
    t1 = table((1,), [(ITEM_TYPES.get(i, T_LEFT),) for i in range(56)])
    t2 = table((2,), [(r,) for r in CHAIN_START])
    t3 = table((4,), [(r,) for r in CHAIN_ROWS])
    t4 = table((4, 4), [(s | slot << 16, cond | action << 8 | code << 16)
                        for s, slot, cond, action, code in EVENTS])
    t5 = table((1,), [(0,)] * 252)
    t6 = table((1,), [(0,)] * 71)
    t7 = table((1,), [(0,)] * 19)
    t8 = table((1,), [(0xff,)])
    t9 = ((), 0, b"")
    t10 = table((1, 1, 1), LEVELS)
    tables = [t0, t1, t2, t3, t4, t5, t6, t7, t8, t9, t10]

    meta = bytes(3) + bytes([len(tables), 0])
    for widths, count, _ in tables:
        meta += bytes([len(widths)]) + bytes(w for w in widths) + be(count, 2)
    meta += bytes(len(tables))          # all flags 0: resident, read from /db at start
    db = bytes(4)
    for _, _, data in tables:
        db += be(len(data), 2) + data
    assert len(meta) <= 9408 and len(db) <= 9408, (len(meta), len(db))
    return meta, db


# States the paint switch in AppTHQPiup.java draws; 0 (exit) left out, and 63 and 65, which draw
# the option lists of 62 and 64 on a full redraw but have no items, so no screen uses them
DRAWN = set(range(1, 86)) - {63, 65}


def reachable():
    """States reachable from the first state 78 by the event and chain codes."""
    seen, todo = set(), [78]

    def follow(code):
        if 1 <= code <= 85:
            todo.append(code)
        elif code >= 86:
            start = CHAIN_START[code - 86]
            for row in CHAIN_ROWS[start:]:
                follow(row >> 16)
                if row & 0xff == C_TRUE:
                    break

    while todo:
        s = todo.pop()
        if s in seen:
            continue
        seen.add(s)
        for st, slot, cond, action, code in EVENTS:
            if st == s:
                follow(code)
    return seen


def check():
    seen = reachable()
    for st, slot, cond, action, code in EVENTS:
        assert st in STATES, ("event row of a state without a role", st)
    print("states with a role: %d; reachable from 78: %d" % (len(STATES), len(seen)))
    print("drawn states not reachable:", sorted(DRAWN - seen))
    print("states with a role not reachable:", sorted(set(STATES) - seen))


def main():
    meta, db = build()
    os.makedirs(OUT, exist_ok=True)
    with open(os.path.join(OUT, "dbmeta"), "wb") as f:
        f.write(meta)
    with open(os.path.join(OUT, "db"), "wb") as f:
        f.write(db)
    print("dbmeta %d bytes, db %d bytes, %d events, %d chains" %
          (len(meta), len(db), len(EVENTS), len(CHAIN_START)))


if __name__ == "__main__":
    if "--check" in sys.argv:
        check()
    else:
        main()
