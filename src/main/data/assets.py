#!/usr/bin/env python3
"""Writes the game's asset resources, as blank placeholders, into src/main/resources.

    python3 src/main/data/assets.py            (from the repository root, or from anywhere)

Files written (byte layouts as their readers in AppTHQPiup.java parse them):

  /fnt                     system-font styles 0..4, bitmap style 5 (the glyph overview, *368#)
  /outfits, /images        one record per sprite id 0..70: a plain single-colour box per sprite
  /splash-*.png            four blank 128x160 PNGs
  /piupen ... /piupit      the strings the code reads, short plain texts, five languages
  /audio                   four tiny MIDI clips (sounds 0..3)
  /$check                  text-layout rules for the debug check (code *787#)

Everything is generated here; nothing is drawn or recorded by hand. The output is the same on
every run.
"""

import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "resources")

LANGS = ["en", "de", "es", "fr", "it"]   # file suffixes, in the code's language order


def u8(v):
    return struct.pack(">B", v)


def s8(v):
    return struct.pack(">b", v)


def u16(v):
    return struct.pack(">H", v)


def s16(v):
    return struct.pack(">h", v)


def write(name, data):
    with open(os.path.join(OUT, name), "wb") as f:
        f.write(data)


# ---------------------------------------------------------------------------------------------
# /fnt  (reader loadFontFile(), "Parses \"/fnt\"")
#
#   3 bytes ignored | s8 T (bitmap glyph tables, none here) | s8 N (styles)
#   N x { 2 bytes ignored | s16 size | size bytes record }
#
# A system-font record is 7 bytes: [0] 0 = system font, [1] face|style|size as MIDP's
# Font.getFont masks (face 0x60, style 0x07, size 0x18), [2..4] RGB colour, [5] gap between
# characters (0: draw whole strings), [6] y offset.
# The whole file is read by one read into a 9408-byte buffer, so it must stay below that.
# ---------------------------------------------------------------------------------------------

FACE_PROPORTIONAL = 0x40
STYLE_PLAIN, STYLE_BOLD = 0x00, 0x01
SIZE_SMALL = 0x08

FONT_STYLES = [
    # style: (font bits, colour, use)
    (FACE_PROPORTIONAL | STYLE_PLAIN | SIZE_SMALL, 0x000000),  # 0 body text, unselected list rows
    (FACE_PROPORTIONAL | STYLE_BOLD | SIZE_SMALL, 0x000000),   # 1 {h} head text, selected rows
    (FACE_PROPORTIONAL | STYLE_PLAIN | SIZE_SMALL, 0x002040),  # 2 menus and soft keys
    (FACE_PROPORTIONAL | STYLE_BOLD | SIZE_SMALL, 0xFFFFFF),   # 3 selected row on the dark bar
]


# Style 4 repeats the code's preset (system font, colour 0x006AA6: highlighted soft keys). Style 5,
# which no screen uses, is a bitmap font, so that the glyph overview (debug code *368#, which
# lists the bitmap styles only) has one to show: glyph table 0 over chars 0..127 (0x20..0x7E are
# glyphs 0..94 of sprite 66, the rest none), overlay sprite 67 (off).
#
#   3 bytes ignored | s8 T (1) | T x { 2 bytes ignored | glyph ranges | overlay ranges |
#                                     z x { s8 L | L x { u16 char, s8 glyph, s8 overlay } } }
#   s8 N | N x { 2 bytes ignored | s16 size | size bytes record }
#   ranges: s16 total | s8 n | n x { s16 first, s16 last, last-first+1 bytes }
#
# z is the number of languages the JAD's Multi-Language-Options lists (1..5), so the file must
# parse for each z. List 0 is empty; the byte after it is the style count N for z = 1 and the line
# count L1 of list 1 for z > 1. With N = L1 = 6, list 1 is the next 24 bytes: the head of the
# z = 1 style section (its first record's header and 20 bytes of its body), and the z = 2 section
# follows, inside that first record's body (a system-font record reads only bytes 0..6). So
# section k holds section k+1 in its first record; each section has the same six styles. When
# list k is the chosen language's (A = k), its six lines are applied: they name chars 0x20, 0x48
# and 0x00, all in the ranges, and touch only style 5's glyph table.
GLYPH_SPRITE, OVERLAY_SPRITE = 66, 67
GLYPH_CHARS = range(0x20, 0x7F)


def ranges(values):
    """One range over chars 0..len(values)-1."""
    return s16(len(values)) + s8(1) + s16(0) + s16(len(values) - 1) + \
        b"".join(s8(v) for v in values)


def font_records():
    records = []
    for bits, rgb in FONT_STYLES + [(0, 0x006AA6)]:
        records.append(bytes([0, bits, (rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, 0, 0]))
    # bitmap: [1] advance 7 (cell 6 + 1), [2] -1 cell width outside the ranges, [3..6] 0,
    # [7..8] glyph sprite (LE), [9] overlay off, [10..11] overlay sprite (LE), [12] no advance
    # table, [13] glyph table 0, [14] spacing 0
    records.append(bytes([1, 7, 0xFF, 0, 0, 0, 0, GLYPH_SPRITE, 0, 0, OVERLAY_SPRITE, 0, 0, 0, 0]))
    return records


def style_section(level):
    """Section for z = level: N, then the records; the first record's body holds the next one."""
    records = font_records()
    first = records[0]
    if level < 5:
        # body bytes 7..19 are lines 2 (its last byte) and 3..5 of list `level`
        first += b"\0" + (u16(0x20) + b"\0\0") * 3
        first += style_section(level + 1)
    out = s8(len(records))
    for record in [first] + records[1:]:
        out += u16(0x20) + s16(len(record)) + record      # ignored bytes: char 0x20 of line 0
    return out


def build_fnt():
    glyphs = [(ch - 0x20) if ch in GLYPH_CHARS else -1 for ch in range(0x80)]
    out = b"\0\0\0" + s8(1) + b"\0\0" + ranges(glyphs) + ranges([-1] * 0x80)
    out += s8(0) + style_section(1)                          # list 0 empty, then N = L1
    assert len(out) <= 9408
    return out


# ---------------------------------------------------------------------------------------------
# Sprites: /outfits and /images  (readers loadOutfits() and tryLoadCurrentImage();
# drawing drawSprite(Graphics,int,int,int,int))
#
# Every sprite is one plain box of one colour. A record has no parts and one tile entry per
# frame the drawing code asks for; every entry points at the sprite's one image, so any frame
# draws the same box (the tile index also wraps modulo the tile count).
#
# Anchors (MIDP Graphics): HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP 16, BOTTOM 32.
# ---------------------------------------------------------------------------------------------

TL, TR, BL, BR = 16 | 4, 16 | 8, 32 | 4, 32 | 8
CENTER = 1 | 2
BOTTOM_CENTER = 32 | 1

# id: (width, height, anchor, colour, frames, use)
SPRITES = {
    0: (7, 7, CENTER, 0x2266AA, 2, "arrow left, filled"),
    1: (7, 7, CENTER, 0x2266AA, 2, "arrow right, filled"),
    2: (7, 7, CENTER, 0x2266AA, 2, "arrow up, filled"),
    3: (7, 7, CENTER, 0x2266AA, 2, "arrow down, filled"),
    4: (7, 7, CENTER, 0x4488CC, 2, "arrow up, outline"),
    5: (7, 7, CENTER, 0x4488CC, 2, "arrow down, outline"),
    6: (7, 7, CENTER, 0x4488CC, 2, "arrow left, outline"),
    7: (7, 7, CENTER, 0x4488CC, 2, "arrow right, outline"),
    8: (3, 3, CENTER, 0xFFFF00, 2, "spark, colour 0"),
    9: (3, 3, CENTER, 0xFF8000, 2, "spark, colour 1"),
    10: (3, 3, CENTER, 0xFFFFFF, 2, "spark, colour 2"),
    11: (3, 3, CENTER, 0xC0C0C0, 16, "particle of object 19"),
    12: (12, 12, CENTER, 0x808080, 24, "object 18"),
    13: (10, 10, BOTTOM_CENTER, 0x806040, 9, "object 23"),
    14: (10, 10, BOTTOM_CENTER, 0x604020, 9, "object 24"),
    15: (12, 12, CENTER, 0x909090, 3, "object 17"),
    16: (10, 10, CENTER, 0xE0C000, 5, "object 21"),
    17: (3, 3, CENTER, 0xA0E0FF, 4, "particle of object 20"),
    18: (12, 12, CENTER, 0x40A040, 9, "object 25"),
    19: (8, 8, CENTER, 0xE0E0E0, 4, "puff"),
    20: None, 21: None, 22: None, 23: None,          # never drawn
    24: (12, 16, CENTER, 0xC06060, 4, "object 0, title scene"),
    25: (12, 16, CENTER, 0x6060C0, 6, "object 1, title scene"),
    26: (12, 12, CENTER, 0xC0A000, 1, "object 2"),
    27: (12, 12, CENTER, 0xA0C000, 1, "object 3"),
    28: (12, 12, CENTER, 0x00A0C0, 1, "object 4"),
    29: (16, 27, BL, 0x606060, 3, "flight HUD gauge"),
    30: (8, 6, TL, 0x404040, 1, "flight HUD bar"),
    31: (5, 8, BOTTOM_CENTER, 0xFF0000, 1, "flight HUD marker"),
    32: (6, 9, TL, 0xFFFFFF, 13, "counter digits 0-9, ':', ';', separator"),
    33: (16, 24, BL, 0xD0A080, 3, "portrait: speaker 0, speaker 1, brick"),
    34: (10, 10, BR, 0x2266AA, 1, "in-level soft-key icon"),
    35: (10, 12, CENTER, 0xFF4040, 3, "balloons"),
    36: (16, 12, CENTER, 0x8B5A2B, 11, "rig body"),
    37: (10, 14, BOTTOM_CENTER, 0x3060C0, 12, "character 0"),
    38: (10, 14, BOTTOM_CENTER, 0xC03060, 12, "character 1"),
    39: (12, 12, CENTER, 0x800080, 10, "enemies"),
    40: (16, 16, BOTTOM_CENTER, 0x008000, 8, "decorations, frame = kind 0..7 (levels.py)"),
    41: (24, 24, TL, 0x70A0D0, 1, "background corner, top left"),
    42: (24, 24, BL, 0x70A0D0, 1, "background corner, bottom left"),
    43: (24, 24, BR, 0x70A0D0, 1, "background corner, bottom right"),
    44: (24, 24, TR, 0x70A0D0, 1, "background corner, top right"),
    45: (32, 24, BOTTOM_CENTER, 0x5080B0, 1, "background, bottom middle"),
    46: (12, 12, TL, 0xD8C890, 8, "panel border: edges 0-3, corners 4-7"),
    47: (6, 6, CENTER, 0xF0C040, 7, "panel ornaments (corners of the text panel)"),
    48: (7, 14, TL, 0xE0F0FF, 3, "large bar: start, middle, end"),
    49: (7, 14, TL, 0xFFE080, 3, "large bar, selected"),
    50: (4, 12, TL, 0xE0F0FF, 3, "small bar (also behind arrows)"),
    51: (4, 12, TL, 0xFFE080, 3, "small bar, selected"),
    52: (180, 10, TL, 0xF8F8FF, 2, "cloud strip, 180 px repeat: top, bottom"),
    53: (12, 12, CENTER, 0xFFC000, 2, "rating mark: earned, not earned"),
    # 54..65 tile graphics of levels 0..11: added below
    66: (6, 8, TL, 0x000000, 95, "glyphs 0..94 of bitmap font style 5 (glyph overview, *368#)"),
    67: (6, 8, TL, 0x000000, 1, "overlay of bitmap font style 5 (off)"),
    68: None, 69: None,                              # never drawn
    70: (14, 14, CENTER, 0x2266AA, 1, "sound prompt (in a 16x17 frame)"),
}

TILE_COLOURS = [0x8B6914, 0x6B8E23, 0x4682B4, 0xA0522D, 0x708090, 0x2E8B57,
                0x8B4513, 0x556B2F, 0x483D8B, 0x8B0000, 0x2F4F4F, 0x696969]
TILE_FRAMES = 44    # layer value v draws frame v-1; the levels use frames 8..43 (levels.py)
for level in range(12):
    # Frames 0..7 are colour fills that the code draws itself; the rest are this box.
    SPRITES[54 + level] = (12, 12, TL, TILE_COLOURS[level], TILE_FRAMES, "tiles of level %d" % level)

# A sprite that is never drawn still needs a record (records are read in id order); it gets one
# tile pointing at a 1x1 box.
UNUSED = (1, 1, TL, 0x000000, 1, "never drawn")


def sprite_list():
    return [SPRITES[i] if SPRITES[i] is not None else UNUSED for i in range(71)]


def build_sprites():
    """Returns (/outfits bytes, /images bytes)."""
    sprites = sprite_list()
    colours = []          # palette entries 1..; 0 is transparent
    images = []           # (w, h, palette index)
    image_of = []         # sprite id -> image index
    for w, h, anchor, rgb, frames, use in sprites:
        assert w * h <= 9180
        if rgb not in colours:
            colours.append(rgb)
        key = (w, h, colours.index(rgb) + 1)
        if key not in images:
            images.append(key)
        image_of.append(images.index(key))
    assert len(colours) < 256

    # /outfits: 3 bytes ignored | u16 P | P x { u8 flags, u16 sheet } | u16 M | u8 ignored
    #           M x record | u16 C | C x { u16 colours | colours x RGB }
    out = b"\0\0\0" + u16(len(images))
    for i in range(len(images)):
        out += u8(0) + u16(i)            # flags 0 (no rotation); every image its own sheet
    out += u16(len(sprites)) + u8(0)
    for sid, (w, h, anchor, rgb, frames, use) in enumerate(sprites):
        head = u16(0)                    # palette 0
        head += u8(anchor) + u8(0)       # image anchor, delay (no parts)
        head += s16(0) + s16(0)          # x, y offset
        if sid in (GLYPH_SPRITE, OVERLAY_SPRITE):
            head += u16(w) + u16(h)      # cell w, h: a font's glyph width and line height
        else:
            head += u16(0) + u16(0)      # cell w, h: 0 = the whole image
        out += head + u16(0)             # no parts
        out += u16(frames) + u16(image_of[sid]) * frames
    out += u16(1)                        # one palette
    out += u16(len(colours) + 1) + b"\0\0\0"
    for rgb in colours:
        out += bytes([(rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF])

    # /images: 5 bytes ignored | per sheet: u16 w | u16 h | w*h palette indices
    img = b"\0" * 5
    for w, h, index in images:
        img += u16(w) + u16(h) + bytes([index]) * (w * h)
    return out, img


# ---------------------------------------------------------------------------------------------
# Splash images: plain PNGs (loaded with Image.createImage, drawn centred).
# ---------------------------------------------------------------------------------------------

def png(width, height, rgb):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + \
            struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)
    row = b"\0" + bytes([(rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF]) * width
    raw = row * height
    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9))
            + chunk(b"IEND", b""))


SPLASHES = ["splash-thq.png", "splash-uni.png", "splash-disney.png", "splash-game.png"]


# ---------------------------------------------------------------------------------------------
# Strings: /piup<lang>  (readers readStringOffsets() and loadNextString();
# getString(id) returns string id)
#
#   3 bytes ignored | u16 count | count x { u16 id | u16 size | u16 utflen | utflen bytes }
#
# size = utflen + 2 (the reader skips size bytes after the size field); ids ascending, since the
# reader only moves forward. Text markup the renderer knows: "|" line break, "{h}" head style,
# "{0}".."{99}" filled in by the code. A text must hold no other "{" or "|".
# ---------------------------------------------------------------------------------------------

S = {}  # id -> (en, de, es, fr, it)


def put(sid, en, de, es, fr, it):
    assert sid not in S, sid
    S[sid] = (en, de, es, fr, it)


# About screen (state 55): page titles 0..2, page texts 3, 47, 48, page counter 189.
put(0, "About", "Info", "Acerca de", "À propos", "Info")
put(1, "Credits", "Mitwirkende", "Créditos", "Crédits", "Riconoscimenti")
put(2, "Notes", "Hinweise", "Notas", "Remarques", "Note")
put(3, "{1}|Version {0}", "{1}|Version {0}", "{1}|Versión {0}", "{1}|Version {0}",
    "{1}|Versione {0}")
put(47, "Credits page text.", "Text der Mitwirkenden-Seite.", "Texto de la página de créditos.",
    "Texte de la page des crédits.", "Testo della pagina dei riconoscimenti.")
put(48, "Notes page text.", "Text der Hinweis-Seite.", "Texto de la página de notas.",
    "Texte de la page des remarques.", "Testo della pagina delle note.")
put(189, "{0}/{1}", "{0}/{1}", "{0}/{1}", "{0}/{1}", "{0}/{1}")

# Demo dialogs (states 49, 52 ask yes/no; 82 opens the demo; 51 ends it; 48 level limit).
put(4, "Leave the demo?", "Demo verlassen?", "¿Salir de la demo?", "Quitter la démo ?",
    "Uscire dalla demo?")
put(49, "Demo", "Demo", "Demo", "Démo", "Demo")
put(50, "This is the demo.", "Dies ist die Demo.", "Esta es la demo.", "Ceci est la démo.",
    "Questa è la demo.")
put(51, "The demo is over.", "Die Demo ist zu Ende.", "La demo ha terminado.",
    "La démo est terminée.", "La demo è finita.")
put(52, "Not in the demo.", "Nicht in der Demo.", "No en la demo.", "Pas dans la démo.",
    "Non nella demo.")
put(54, " Full game only.", " Nur im ganzen Spiel.", " Solo en el juego completo.",
    " Jeu complet seulement.", " Solo nel gioco completo.")

# Item-slot labels: string slot + 5, slots 0..41 (soft keys and list entries).
SLOT_LABELS = {
    0: ("Menu", "Menü", "Menú", "Menu", "Menu"),                          # in no state
    1: ("Cancel", "Abbruch", "Cancelar", "Annuler", "Annulla"),           # in no state
    2: ("Yes", "Ja", "Sí", "Oui", "Sì"),                                  # confirm boxes
    3: ("No", "Nein", "No", "Non", "No"),                                 # confirm boxes
    4: ("Next", "Weiter", "Siguiente", "Suivant", "Avanti"),              # in no state
    5: ("Select", "Wählen", "Elegir", "Choisir", "Scegli"),               # every list
    6: ("Back", "Zurück", "Atrás", "Retour", "Indietro"),                 # lists, pages
    7: ("Close", "Schließen", "Cerrar", "Fermer", "Chiudi"),              # in no state
    8: ("Exit", "Ende", "Salir", "Quitter", "Esci"),                      # main menu
    9: ("Skip", "Überspr.", "Saltar", "Passer", "Salta"),                 # tally 45, 46
    10: ("Retry", "Nochmal", "Reintentar", "Rejouer", "Riprova"),         # in no state
    11: ("Pause", "Pause", "Pausa", "Pause", "Pausa"),                    # gameplay 40
    12: ("Replay", "Nochmal", "Repetir", "Rejouer", "Rigioca"),          # state 44
    13: ("Next", "Weiter", "Siguiente", "Suivant", "Avanti"),             # state 44
    14: ("Back", "Zurück", "Atrás", "Retour", "Indietro"),                # right-soft Back where 6 is absent
    15: ("Resume", "Fortsetzen", "Continuar", "Reprendre", "Riprendi"),   # in-game options 64
    16: ("Controls", "Steuerung", "Controles", "Commandes", "Comandi"),   # options 62, 64
    17: ("OK", "OK", "OK", "OK", "OK"),                                   # message boxes
    18: ("Restart", "Neustart", "Reiniciar", "Recommencer", "Ricomincia"),  # in no state
    19: ("Buy", "Kaufen", "Comprar", "Acheter", "Acquista"),              # demo 82
    20: ("Menu", "Menü", "Menú", "Menu", "Menu"),                         # demo end 51
    21: ("Sound", "Ton", "Sonido", "Son", "Audio"),                       # volume, template 221
    22: ("Music", "Musik", "Música", "Musique", "Musica"),                # music toggle (code)
    23: ("Effects", "Effekte", "Efectos", "Effets", "Effetti"),           # effects toggle (code)
    24: ("Continue", "Weiter", "Seguir", "Continuer", "Continua"),        # career list 25 (also 19, 21)
    25: ("New career", "Neue Karriere", "Nueva carrera", "Recommencer", "Nuova carriera"),
                                                                         # career list 25; title of 26
    26: ("Play", "Spielen", "Jugar", "Jouer", "Gioca"),                   # main menu
    27: ("Continue", "Fortsetzen", "Continuar", "Continuer", "Continua"),  # main menu
    28: ("Levels", "Level", "Niveles", "Niveaux", "Livelli"),             # main menu
    29: ("Options", "Optionen", "Opciones", "Options", "Opzioni"),        # main menu; titles 1, 62, 79
    30: ("Scores", "Punkte", "Puntos", "Scores", "Punteggi"),             # main menu
    31: ("Extras", "Extras", "Extras", "Bonus", "Extra"),                 # main menu (JAD label)
    32: ("Help", "Hilfe", "Ayuda", "Aide", "Aiuto"),                      # main menu; title 60
    33: ("About", "Info", "Acerca de", "À propos", "Info"),               # main menu
    34: ("Credits", "Mitwirkende", "Créditos", "Crédits", "Crediti"),     # in no state
    35: ("Language", "Sprache", "Idioma", "Langue", "Lingua"),            # options 62; title 83
    36: ("Erase save", "Alles löschen", "Borrar datos", "Effacer tout", "Azzera dati"),
                                                                         # options 62
    37: ("Normal", "Normal", "Normal", "Normal", "Normale"),              # difficulty list 27
    38: ("Hard", "Schwer", "Difícil", "Difficile", "Difficile"),          # difficulty list 27
    39: ("Restart level", "Neustart", "Reiniciar", "Rejouer", "Ricomincia"),
                                                                         # in-game options; title 76
    40: ("Main menu", "Hauptmenü", "Menú", "Menu", "Menu"),
                                                                         # in-game options; title 77
    41: ("More games", "Mehr Spiele", "Más juegos", "Plus de jeux", "Altri giochi"),  # main menu
}
for slot, texts in SLOT_LABELS.items():
    put(slot + 5, *texts)

# Modes 0, 1 (list 23; titles 55 + mode), their descriptions (box 2 of 23), mode 1 locked (24),
# difficulty descriptions 60 + choice (box 2 of list 27).
put(55, "Career", "Karriere", "Carrera", "Carrière", "Carriera")
put(56, "Collect", "Sammeln", "Recoger", "Collecte", "Raccolta")
put(57, "Levels in order.", "Level in Folge.", "Niveles en orden.", "Dans l'ordre.",
    "Livelli in ordine.")
put(58, "Collect items.", "Sammle Dinge.", "Recoge objetos.", "Ramassez tout.",
    "Raccogli oggetti.")
put(59, "Finish career level 1 first.", "Beende zuerst Level 1 der Karriere.",
    "Termina antes el nivel 1 de la carrera.", "Finissez d'abord le niveau 1 de la carrière.",
    "Finisci prima il livello 1 della carriera.")
put(60, "Normal play.", "Normales Spiel.", "Juego normal.", "Jeu normal.", "Gioco normale.")
put(61, "Harder play.", "Schweres Spiel.", "Juego difícil.", "Jeu difficile.",
    "Gioco difficile.")

# Text pages: 62 (states 6, 20: yes/no), 64 (states 7, 21), 192 (state 19), 194 (state 59).
put(62, "Start a new career? Saved progress is lost.",
    "Neue Karriere beginnen? Der Spielstand geht verloren.",
    "¿Empezar una carrera nueva? Se pierde el progreso.",
    "Nouvelle carrière ? La progression sera perdue.",
    "Nuova carriera? I progressi salvati vanno persi.")
put(64, "Arrows or 2, 4, 6, 8 steer. 5 or fire acts. Right soft key pauses.",
    "Pfeile oder 2, 4, 6, 8 lenken. 5 oder Feuer handelt. Rechte Softtaste: Pause.",
    "Flechas o 2, 4, 6, 8 dirigen. 5 o fuego actúa. Tecla derecha: pausa.",
    "Flèches ou 2, 4, 6, 8 pour diriger. 5 ou feu pour agir. Touche droite : pause.",
    "Frecce o 2, 4, 6, 8 guidano. 5 o fuoco agisce. Tasto destro: pausa.")
put(192, "Career start page.", "Startseite der Karriere.", "Página de inicio de la carrera.",
    "Page de début de carrière.", "Pagina d'inizio della carriera.")
put(194, "Press any key", "Beliebige Taste drücken", "Pulsa una tecla", "Appuyez sur une touche",
    "Premi un tasto")

# Help (list 60 topics 66..69, texts 70..73 on state 61; 70 is also the cheat message).
put(66, "Controls", "Steuerung", "Controles", "Commandes", "Comandi")
put(67, "Goal", "Ziel", "Objetivo", "But", "Obiettivo")
put(68, "Items", "Gegenstände", "Objetos", "Objets", "Oggetti")
put(69, "Modes", "Modi", "Modos", "Modes", "Modalità")
put(70, "Left and right drive the rig.|Up jumps; down, then up, jumps higher.|Fire lights the burner in "
    "the flight stage and uses fuel.|The right soft key pauses the game.",
    "Links und rechts fahren.|Hoch springt; runter, dann hoch, springt höher.|Feuer zündet in der "
    "Flugetappe den Brenner und braucht Treibstoff.|Die rechte Softtaste hält das Spiel an.",
    "Izquierda y derecha conducen.|Arriba salta; abajo y luego arriba salta más.|Fuego enciende el "
    "quemador en la etapa de vuelo y gasta combustible.|La tecla derecha pausa el juego.",
    "Gauche et droite pour rouler.|Haut pour sauter ; bas puis haut saute plus haut.|Feu allume le "
    "brûleur en vol et use du carburant.|La touche droite met le jeu en pause.",
    "Sinistra e destra guidano.|Su salta; giù e poi su salta più in alto.|Fuoco accende il "
    "bruciatore nella fase di volo e usa carburante.|Il tasto destro mette in pausa.")
put(71, "Help text on the goal.", "Hilfetext zum Ziel.", "Ayuda sobre el objetivo.",
    "Aide sur le but du jeu.", "Aiuto sull'obiettivo.")
put(72, "Help text on the items.", "Hilfetext zu den Gegenständen.", "Ayuda sobre los objetos.",
    "Aide sur les objets.", "Aiuto sugli oggetti.")
put(73, "Help text on the modes.", "Hilfetext zu den Modi.", "Ayuda sobre los modos.",
    "Aide sur les modes.", "Aiuto sulle modalità.")

# Screen titles and loading captions.
put(74, "Paused", "Pause", "Pausa", "Pause", "Pausa")
put(75, "Loading", "Laden", "Cargando", "Chargement", "Caricamento")
put(76, "Please wait", "Bitte warten", "Espera", "Patientez", "Attendere")
put(77, "Saving", "Speichern", "Guardando", "Sauvegarde", "Salvataggio")
put(79, "Progress", "Spielstand", "Progreso", "Progression", "Progressi")
put(81, "Help", "Hilfe", "Ayuda", "Aide", "Aiuto")
put(82, "About", "Info", "Acerca de", "À propos", "Info")
put(86, "Notice", "Hinweis", "Aviso", "Avis", "Avviso")
put(87, "Difficulty", "Schwierigkeit", "Dificultad", "Difficulté", "Difficoltà")
put(88, "Level done", "Level geschafft", "Nivel superado", "Niveau réussi", "Livello superato")
put(196, "Message", "Nachricht", "Mensaje", "Message", "Messaggio")

# End dialogue lines 89..137 (table 10 tells which lines each level shows, and who speaks).
for k in range(49):
    n = k + 1
    put(89 + k, "End dialogue, line %d." % n, "Enddialog, Zeile %d." % n,
        "Diálogo final, línea %d." % n, "Dialogue final, ligne %d." % n,
        "Dialogo finale, riga %d." % n)

# Level names: 138..149 flight stages, 150..161 levels; intros 165..176 (flight), 177..188.
for lv in range(12):
    n = lv + 1
    put(138 + lv, "Flight %d" % n, "Flug %d" % n, "Vuelo %d" % n, "Vol %d" % n, "Volo %d" % n)
    put(150 + lv, "Level %d" % n, "Level %d" % n, "Nivel %d" % n, "Niveau %d" % n,
        "Livello %d" % n)
    put(165 + lv, "Intro to flight %d." % n, "Einleitung zu Flug %d." % n,
        "Introducción al vuelo %d." % n, "Introduction au vol %d." % n,
        "Introduzione al volo %d." % n)
    put(177 + lv, "Intro to level %d." % n, "Einleitung zu Level %d." % n,
        "Introducción al nivel %d." % n, "Introduction au niveau %d." % n,
        "Introduzione al livello %d." % n)

# Level list line (state 36): {0} best, {1} target. Intro (state 9): {0} name, {1} intro text.
put(162, "Best {0} of {1}", "Bestwert {0} von {1}", "Récord {0} de {1}", "Record {0} sur {1}",
    "Record {0} su {1}")
put(163, "{0}|{1}", "{0}|{1}", "{0}|{1}", "{0}|{1}", "{0}|{1}")
# Collect-mode summary, title of state 23: {0} line break, {1} sum of bests, {2} sum of targets.
put(164, "Collected{0}{1} of {2}", "Gesammelt{0}{1} von {2}", "Recogido{0}{1} de {2}",
    "Ramassé{0}{1} sur {2}", "Raccolto{0}{1} su {2}")
# Difficulty suffix on state 29: {0} = string 42 or 43.
put(210, "|Difficulty: {0}", "|Schwierigkeit: {0}", "|Dificultad: {0}", "|Difficulté : {0}",
    "|Difficoltà: {0}")

# Messages and results.
put(195, "Replay, or go on to the next level?", "Nochmal, oder weiter zum nächsten Level?",
    "¿Repetir, o pasar al siguiente nivel?", "Rejouer, ou passer au niveau suivant ?",
    "Rigiocare, o passare al livello successivo?")
put(198, "Results", "Ergebnis", "Resultado", "Résultats", "Risultati")
put(199, "Career complete!", "Karriere geschafft!", "¡Carrera completada!", "Carrière terminée !",
    "Carriera completata!")
put(200, "Score: {0}|{1}{2}", "Punkte: {0}|{1}{2}", "Puntos: {0}|{1}{2}", "Score : {0}|{1}{2}",
    "Punti: {0}|{1}{2}")
put(201, "Rating: {1}", "Wertung: {1}", "Nota: {1}", "Note : {1}", "Voto: {1}")
put(202, "|New best!", "|Neuer Rekord!", "|¡Nuevo récord!", "|Nouveau record !",
    "|Nuovo record!")
put(203, "Time is up.", "Die Zeit ist um.", "Se acabó el tiempo.", "Le temps est écoulé.",
    "Tempo scaduto.")
put(204, "Time over", "Zeit vorbei", "Sin tiempo", "Temps écoulé", "Tempo finito")
put(205, "Collected {0} of {1}.", "{0} von {1} gesammelt.", "Recogido {0} de {1}.",
    "{0} sur {1} ramassés.", "Raccolti {0} su {1}.")
put(206, " Target reached.", " Ziel erreicht.", " Objetivo logrado.", " Objectif atteint.",
    " Obiettivo raggiunto.")
put(207, " New best!", " Neuer Rekord!", " ¡Nuevo récord!", " Nouveau record !",
    " Nuovo record!")
# State 25 (list of slots 24, 25): 209 describes the first entry, 208 the others; {0} score.
put(208, "Score back to 0.", "Punkte auf 0.", "Puntos a 0.", "Score remis à 0.",
    "Punti a 0.")
put(209, "Score: {0}", "Punkte: {0}", "Puntos: {0}", "Score : {0}", "Punti: {0}")
put(211, "Flight failed.", "Flug gescheitert.", "Vuelo fallido.", "Vol raté.", "Volo fallito.")
put(212, "Level failed.", "Level gescheitert.", "Nivel fallido.", "Niveau raté.",
    "Livello fallito.")
put(213, "Best total", "Bestwert gesamt", "Mejor total", "Meilleur total", "Record totale")
put(214, "Bonus", "Bonus", "Bonus", "Bonus", "Bonus")
put(215, "Score", "Punkte", "Puntos", "Score", "Punti")
# Ratings: min(score / 75000, 4).
for k, texts in enumerate([
        ("Poor", "Schwach", "Flojo", "Faible", "Scarso"),
        ("Fair", "Mäßig", "Regular", "Moyen", "Discreto"),
        ("Good", "Gut", "Bien", "Bien", "Buono"),
        ("Great", "Sehr gut", "Muy bien", "Très bien", "Ottimo"),
        ("Perfect", "Perfekt", "Perfecto", "Parfait", "Perfetto")]):
    put(216 + k, *texts)

# Options: 221 "{0} label {1} value" for slot 21; 222 on, 223 off / volume 0, 224..227 volume.
put(221, "{0}: {1}", "{0}: {1}", "{0}: {1}", "{0} : {1}", "{0}: {1}")
put(222, "On", "An", "Sí", "Oui", "Sì")
put(223, "Off", "Aus", "No", "Non", "No")
for k in range(4):
    put(224 + k, *(["%d" % (k + 1)] * 5))

# Table-0 dialog texts: string id = text id + 227. Ids 1..8 (228..235) are free; ids 9..24
# (236..251) are also the brick messages below, so the tables should use 1..8 for dialogs.
put(228, "Exit the game?", "Spiel beenden?", "¿Salir del juego?", "Quitter le jeu ?",
    "Uscire dal gioco?")
put(229, "Reset the scores?", "Punkte zurücksetzen?", "¿Borrar los puntos?",
    "Effacer les scores ?", "Azzerare i punteggi?")
put(230, "Restart this level?", "Level neu starten?", "¿Reiniciar el nivel?",
    "Recommencer le niveau ?", "Ricominciare il livello?")
put(231, "Quit to the main menu?", "Zurück zum Hauptmenü?", "¿Volver al menú principal?",
    "Retour au menu principal ?", "Tornare al menu principale?")
put(232, "Erase all saved progress?", "Gesamten Spielstand löschen?",
    "¿Borrar todo el progreso?", "Effacer toute la progression ?",
    "Cancellare tutti i progressi?")
put(233, "This level is locked.", "Dieses Level ist gesperrt.", "Este nivel está bloqueado.",
    "Ce niveau est verrouillé.", "Questo livello è bloccato.")
put(234, "Level unlocked.", "Level freigeschaltet.", "Nivel desbloqueado.",
    "Niveau débloqué.", "Livello sbloccato.")
put(235, "Progress saved.", "Spielstand gespeichert.", "Progreso guardado.",
    "Progression sauvegardée.", "Progressi salvati.")
# Brick messages 236..251: tile codes 70..85 (string 166 + tile).
for k in range(16):
    n = k + 1
    put(236 + k, "Brick %d found." % n, "Stein %d gefunden." % n, "Ladrillo %d encontrado." % n,
        "Brique %d trouvée." % n, "Mattone %d trovato." % n)


def java_utf(text):
    """Java's modified UTF-8 (DataInputStream.readUTF): plain UTF-8 for BMP text without NUL."""
    assert "\0" not in text and all(ord(ch) <= 0xFFFF for ch in text)
    return text.encode("utf-8")


def build_strings(lang_index):
    ids = sorted(S)
    out = b"\0\0\0" + u16(len(ids))
    for sid in ids:
        data = java_utf(S[sid][lang_index])
        out += u16(sid) + u16(len(data) + 2) + u16(len(data)) + data
    return out


def check_strings():
    for sid, texts in S.items():
        assert 0 <= sid < 252
        assert len(texts) == 5
        tokens = None
        for t in texts:
            assert t, sid
            # Only "{digits}" tokens; the same tokens in every language.
            found = []
            i = 0
            while True:
                i = t.find("{", i)
                if i < 0:
                    break
                j = t.index("}", i)
                assert t[i + 1:j].isdigit(), (sid, t)
                found.append(t[i:j + 1])
                i = j + 1
            if tokens is None:
                tokens = sorted(found)
            assert sorted(found) == tokens, (sid, texts)


# ---------------------------------------------------------------------------------------------
# Sounds: /audio  (readers readAudioIndex() and loadNextSound())
#
#   3 bytes ignored | u8 N | N x { u8 exists | if exists: u8 loop | u8 flags | s8 alias |
#                                  if alias == -1: u16 size | size bytes MIDI }
#
# flags bit 0: music group (a replay while it plays is ignored); loop: played without end and
# restarted after a pause. Players are created as "audio/midi".
# ---------------------------------------------------------------------------------------------

def vlq(n):
    out = [n & 0x7F]
    n >>= 7
    while n:
        out.insert(0, 0x80 | (n & 0x7F))
        n >>= 7
    return bytes(out)


def midi(notes, program=0, tempo_us=500000, division=96, step=48):
    """Standard MIDI file, format 0, one track: the notes one after another, step ticks each."""
    track = b"\0\xff\x51\x03" + struct.pack(">I", tempo_us)[1:]      # tempo
    track += b"\0" + bytes([0xC0, program])                           # program change
    for note in notes:
        track += b"\0" + bytes([0x90, note, 96]) + vlq(step) + bytes([0x80, note, 0])
    track += b"\0\xff\x2f\0"                                          # end of track
    return (b"MThd" + struct.pack(">IHHH", 6, 0, 1, division)
            + b"MTrk" + struct.pack(">I", len(track)) + track)


# id: (loop, flags, notes, program, use)
SOUNDS = [
    (1, 1, [60, 64, 67, 72], 0, "menu music"),
    (1, 1, [60, 62, 64, 65], 0, "level music, even levels"),
    (1, 1, [67, 65, 64, 62], 0, "level music, odd levels"),
    (1, 1, [72, 67, 64, 60], 0, "flight stage music"),
]


def build_audio():
    out = b"\0\0\0" + u8(len(SOUNDS))
    for loop, flags, notes, program, use in SOUNDS:
        clip = midi(notes, program)
        out += u8(1) + u8(loop) + u8(flags) + s8(-1) + u16(len(clip)) + clip
    return out


# ---------------------------------------------------------------------------------------------
# /$check  (reader toggleStringCheck(), debug code *787#): the text-layout rules.
#
#   { s16 id (-1 ends) | s8 n | n x { s8 flags | u8 box | s8 bodyStyle | if flags != 0: s8 headStyle } }*
#
# flags 0: one line in bodyStyle must be no wider than the box and its line no taller.
# flags 1: the text wrapped to the box width must fit the box height, in at most 20 lines, each
#          line breaking after a space, "-", "|", U+00AD or U+200B.
# flags 2: a paged text: only the line height and the breaks are tested (at most 128 lines).
# Box codes (w x h) and what the code draws in a box of that size:
#   5   67x14  soft-key label (style 2, box = label width + 12, 14 high)
#   22 126x20  screen title (style 0)
#   69 106x13  list row of layouts 0, 1 (text 100x14; style 0, selected 1)
#   70  80x11  list text of layouts 2, 3 (style 0, selected 1)
#   80  92x21  description box (dialog slot 2), paged left/right
#   85  92x95  dialog slot 0; results texts
#   87  99x62  dialog slot 1
#   88  92x10  About page counter
#   89  92x21  About page title
#   96  92x73  dialog slot 4
#   98 106x10  loading caption
#   106 106x103 full text page
# The system fonts of /fnt are 12 px high (small size in the emulator), more than boxes 70, 88
# and 98 allow, so those texts are tested in a box of the same or smaller width that is high
# enough: list texts of layouts 2, 3 (80x11) in box 5 (67x14), the About counter in 89, loading
# captions in 69. Messages (states 42-44) are shown in dialog slot 3 (75x30), which has no box
# code: they are tested as paged text in the narrower box 5.
# ---------------------------------------------------------------------------------------------

SOFT_KEY_SLOTS = [2, 3, 5, 6, 8, 9, 11, 12, 13, 14, 17, 19, 20]
MAIN_MENU_SLOTS = [26, 27, 28, 29, 30, 31, 32, 33, 41]          # list 0, layout 0
OPTION_SLOTS = [15, 16, 21, 32, 35, 36, 39, 40]                 # lists of 62 and 64, layout 2


def check_rules():
    """id -> list of (flags, box, body style, head style)."""
    rules = {}

    def rule(ids, flags, box, body, head=None):
        for sid in ids:
            rules.setdefault(sid, []).append((flags, box, body, body if head is None else head))

    def entry(ids, box):
        # a list entry is drawn in style 0, and in style 1 while selected
        rule(ids, 0, box, 0)
        rule(ids, 0, box, 1)

    rule([s + 5 for s in SOFT_KEY_SLOTS], 0, 5, 2)
    entry([s + 5 for s in MAIN_MENU_SLOTS], 69)
    entry([55, 56, 42, 43, 29, 30], 69)                          # lists 23 (modes), 27, 25
    entry([s + 5 for s in OPTION_SLOTS] + list(range(66, 70)), 5)   # lists 62, 64, 60
    entry(list(range(150, 162)), 5)                              # list 36 (levels)
    # Titles (style 0).
    rule([30, 34, 37, 40, 44, 45, 49, 55, 56, 74, 81, 82, 86, 87, 88, 164, 196, 198, 213]
         + list(range(138, 162)), 0, 22, 0)
    rule([0, 1, 2], 0, 89, 0)                                    # About page titles
    rule([189], 0, 89, 0)                                        # About page counter
    rule([75, 76, 77], 0, 69, 0)                                 # loading captions
    # Paged dialog texts, by the dialog slot the tables give their states.
    rule([57, 58, 60, 61, 162, 208, 209], 1, 80, 0, 1)          # slot 2: one line, unpaged
    rule([70, 71, 72, 73, 163, 199, 211, 212, 234], 2, 85, 0, 1)  # slot 0: text box
    rule([3, 47, 48], 2, 87, 0, 1)                               # slot 1: About page text
    rule([4, 50, 51, 52, 59, 205, 206, 207] + list(range(228, 236)), 2, 96, 0, 1)  # slot 4: menu box
    rule(list(range(89, 138)) + [195, 203] + list(range(236, 252)), 2, 5, 0, 1)   # slot 3: messages
    # Texts drawn whole, unpaged.
    rule([62, 64, 192, 194, 200], 1, 106, 0, 1)
    rule([201, 204] + list(range(216, 221)), 1, 85, 0, 1)
    return rules


def build_check():
    out = b""
    rules = check_rules()
    for sid in sorted(rules):
        assert sid in S, sid
        out += s16(sid) + s8(len(rules[sid]))
        for flags, box, body, head in rules[sid]:
            out += s8(flags) + u8(box) + s8(body)
            if flags != 0:
                out += s8(head)
    return out + s16(-1)


def main():
    os.makedirs(OUT, exist_ok=True)
    write("fnt", build_fnt())
    outfits, images = build_sprites()
    write("outfits", outfits)
    write("images", images)
    for name in SPLASHES:
        write(name, png(128, 160, 0xFFFFFF))
    check_strings()
    for i, lang in enumerate(LANGS):
        write("piup" + lang, build_strings(i))
    write("audio", build_audio())
    write("$check", build_check())


if __name__ == "__main__":
    main()
