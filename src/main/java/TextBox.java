/*
 * Breaks a text into line lengths once, when the text is set, and later draws the page that starts
 * at firstLine by adding those lengths up into a character offset. Paging moves firstLine by whole
 * pages and asks for a full redraw. The static queries read whichever box was last given a text.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The paged text box of the dialogs: lays its text out in lines of its rectangle's width with the
 * MIDlet's own line breaking, and draws one page of them. The box last given a text is the active
 * one that the static members describe.
 */
class TextBox {
    private static TextBox active;
    // Centres the lines; otherwise they start on the left
    boolean centred;
    // Anchor bits of the page inside the box: VCENTER centres it vertically
    private final int pageAnchor;
    private long bounds;
    private String content;
    private final short[] lineLengths = new short[128];
    private int lineCount;
    private int firstLine;

    TextBox(int anchor) {
        pageAnchor = anchor;
    }

    void setRect(long rect, int unused1, int unused2, int unused3) {
        bounds = rect;
    }

    // Sets the text, null for none, and goes back to the first page.
    void setText(String text) {
        content = text;
        lineCount = 0;
        firstLine = 0;
        active = this;
        int start = 0;
        int width = AppTHQPiup.getRectWidth(bounds);
        // Layout stops at the end of the text, at 128 lines, or when the line breaker fits no
        // character, which would otherwise loop forever.
        while (text != null && start < text.length() && lineCount < lineLengths.length) {
            int length = AppTHQPiup.countCharsFittingLine(0, width, text, start);
            if (length <= 0) {
                break;
            }
            lineLengths[lineCount++] = (short) length;
            start += length;
        }
    }

    private int linesPerPage() {
        // At least one line per page, so a box shorter than a line still pages forward instead of
        // stalling.
        return AppTHQPiup.max(1, AppTHQPiup.getRectHeight(bounds) / AppTHQPiup.getLineHeight(0));
    }

    void draw(Graphics graphics, int x, int offsetY) {
        if (content == null) {
            return;
        }
        int start = 0;
        for (int line = 0; line < firstLine; line++) {
            start += lineLengths[line];
        }
        int count = AppTHQPiup.min(linesPerPage(), lineCount - firstLine);
        int y = (pageAnchor & Graphics.VCENTER) != 0
                ? (AppTHQPiup.getRectHeight(bounds) - count * AppTHQPiup.getLineHeight(0)) / 2 : 0;
        AppTHQPiup.pushFrame(bounds, x, offsetY);
        AppTHQPiup.drawTextLines(graphics, 0, y, content, start, lineLengths, -1, firstLine, count,
                0, 0, Graphics.TOP | (centred ? Graphics.HCENTER : Graphics.LEFT),
                AppTHQPiup.hasSoftBreaks(content));
        AppTHQPiup.popFrame();
    }

    // Next page, redrawn in full
    void nextPage() {
        // With 10 lines and 4 per page, firstLine goes 0, 4, 8 and then stays, as 12 is not below
        // 10.
        if (firstLine + linesPerPage() < lineCount) {
            firstLine += linesPerPage();
        }
        AppTHQPiup.requestRedraw(true);
    }

    // Previous page, redrawn in full
    void previousPage() {
        // Clamped at 0, so going back from the first page redraws it unchanged.
        firstLine = AppTHQPiup.max(0, firstLine - linesPerPage());
        AppTHQPiup.requestRedraw(true);
    }

    // The item that turns to the next page while there is one, else -128
    int nextPageItem() {
        return firstLine + linesPerPage() < lineCount ? 47 : -128;
    }

    // Pages turn only by key, so a frame changes nothing.
    void update() {
    }

    static void closeActive() {
        active = null;
    }

    /**
     * Same test as nextPage, applied to the active box; false when no box is active.
     */
    static boolean hasNextPage() {
        return active != null && active.firstLine + active.linesPerPage() < active.lineCount;
    }

    static boolean hasPreviousPage() {
        return active != null && active.firstLine > 0;
    }

    static String activeText() {
        return active == null || active.content == null ? "" : active.content;
    }
}
