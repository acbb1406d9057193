/*
 * Shows a titled page of text in a rounded box over a background image, with scrolling and two
 * soft-key commands. setText wraps the text into the lines array by pixel width. paint draws the
 * lines from firstLine that fit in the box and stores where it stopped in lastVisibleLine, which
 * keyPressed uses to decide whether to scroll. Soft keys and a bottom-right tap become
 * commandAction calls on the listener. showNotify loads the background and back images and
 * hideNotify drops them.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextCanvas extends Canvas {

    public  String placeholder = "No Data ";
    public String title;
    /**
     * Wrapped lines, starting with room for five and grown five at a time by ensureCapacity; only
     * the first lineCount entries are drawn.
     */
    public String[] lines = {null, null, null, null, null};
    public  int lineCount;
    /**
     * Index of the first line drawn; setText resets it to 0 and each up or down key moves it by
     * one.
     */
    public int firstLine;
    public   int totalLines;
    /**
     * Index just past the last line drawn, set by paint; scrolling down stops once totalLines no
     * longer exceeds it.
     */
    public  int lastVisibleLine;
    public  int canvasWidth;
    public  int canvasHeight;
    public  int lineGap = 6;
    public  Font font;
    public  int height;
    public int width;
    public  Command primaryCommand;
    public Command backCommand;
    public CommandListener listener;
    public  Image background;
    public static Image upArrow;
    public static Image downArrow;
    public  ScaryMidlet midlet;
    /**
     * Box geometry in pixels: the box spans y 100 to 320, text starts at 130 and each line takes
     * 20 pixels, so at most nine lines show at once (the last at y 290), and the title sits at y
     * 110.
     */
    public int boxX = 5;
    public int boxY = 100;
    public int boxWidth = 350;
    public int boxHeight = 220;
    public int arcWidth = 20;
    public int arcHeight = 20;
    public int textTop = 130;
    public int lineHeight = 20;
    public Image backImage;

    static {
        // The arrow images are loaded once for the class and shared by all instances; if loading
        // fails they stay null.
        try {
            upArrow = Image.createImage("/upArrow.png");
            downArrow = Image.createImage("/downArrow.png");
        } catch (IOException e) {
        }
    }

    /**
     * Width and height end up as the midlet's recorded screen size, which the splash canvas set
     * earlier, rather than this canvas's own size.
     */
    public TextCanvas(final ScaryMidlet midlet) {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.height = this.getHeight();
        this.width = this.getWidth();
        this.midlet = midlet;
        title = "";
        width = midlet.screenWidth;
        height = midlet.screenHeight;
        canvasWidth = width;
        canvasHeight = height;
        midlet.setupCanvas(this);
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Draws the background or a black fill, the box, the centred bold title, the text, the back
     * image and the scroll arrows in that order; an exception skips whatever remains for that
     * paint.
     */
    public final void paint(Graphics graphics) {
        ScaryMidlet.refresh();
        try {
            int lineY = textTop;
            if (background == null) {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, canvasWidth, canvasHeight);
            } else {
                graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            graphics.setColor(0, 154, 162);
            graphics.fillRoundRect(boxX, boxY, boxWidth, boxHeight, arcWidth, arcHeight);
            if (title != null) {
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                graphics.setColor(0, 0, 0);
                TextRenderer.draw(graphics, title, (canvasWidth - TextRenderer.width(title)) / 2, textTop - lineHeight, Graphics.TOP | Graphics.LEFT);
            }
            graphics.setFont(font);
            graphics.setColor(0xff, 0xff, 0xff);
            // lineCount is 0 only before any setText, since setText always ends with at least one
            // line; the placeholder is shown in that case.
            if (lineCount == 0) {
                TextRenderer.draw(graphics, placeholder, (canvasWidth - TextRenderer.width(placeholder)) / 2, lineY + lineGap / 2, Graphics.TOP | Graphics.LEFT);
            } else if (lineCount == 1) {
                TextRenderer.draw(graphics, lines[0], (canvasWidth - TextRenderer.width(lines[0])) / 2, lineY, Graphics.TOP | Graphics.HCENTER);
            } else {
                graphics.setColor(0xff, 0xff, 0xff);
                int i = firstLine;
                // From firstLine, lines are drawn 20 pixels apart starting at y 130 while they fit
                // in the box, so lastVisibleLine ends at the first line not shown.
                while (i < lineCount && lineY + lineHeight <= boxY + boxHeight) {
                    // the About page is centred, other pages are left aligned
                    if (midlet.state == 13) {
                        TextRenderer.draw(graphics, lines[i], (width - TextRenderer.width(lines[i])) / 2, lineY, Graphics.TOP | Graphics.LEFT);
                    } else {
                        TextRenderer.draw(graphics, lines[i], boxX + 4, lineY, Graphics.TOP | Graphics.LEFT);
                    }

                    lineY += lineHeight;
                    ++i;
                }
                lastVisibleLine = i;
            }
            graphics.setColor(0, 0, 0);

            // The back image in the bottom-right corner marks the area that pointerPressed treats
            // as Back; it is drawn only when the back slot holds a command labelled Back in any
            // letter case.
            if (backCommand != null && backCommand.getLabel().toUpperCase().equals("BACK")) {
                graphics.drawImage(backImage, midlet.screenWidth, midlet.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
            }
            // Arrows show only when there is more than one line: up when lines are hidden above,
            // down when paint stopped before the last line.
            if (firstLine > 0 && lineCount > 1) {
                graphics.drawImage(upArrow, canvasWidth / 2 - 6, canvasHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
            }
            if (lastVisibleLine < lineCount && lineCount > 1) {
                graphics.drawImage(downArrow, canvasWidth / 2 - 12, canvasHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * A tap inside a bottom-right corner box the size of one menu item is handled as key -7, which
     * fires the back command.
     */
    public final void pointerPressed(final int x, final int y) {
        if (x >= width - midlet.menu.itemWidth && y >= height - midlet.menu.itemHeight) {
            this.keyPressed(-7);
        }
    }

    /**
     * Clears a slot only when it holds this same Command object; any other command is ignored.
     */
    public final void removeCommand(final Command command) {
        if (command == primaryCommand) {
            primaryCommand = null;
        } else if (command == backCommand) {
            backCommand = null;
        }
    }

    public final void addCommand(final Command command) {
        final int commandType = command.getCommandType();
        // BACK, CANCEL and EXIT commands fill the back slot and all others the primary slot. Each
        // slot keeps only the last command added.
        if (commandType == Command.BACK || commandType == Command.CANCEL || commandType == Command.EXIT) {
            backCommand = command;
        } else {
            primaryCommand = command;
        }
    }

    public final void setCommandListener(final CommandListener listener) {
        this.listener = listener;
    }

    /**
     * Example: on a 240-pixel canvas with an M 10 pixels wide, maxWidth is 200. wordWidth sums the
     * widths of characters since the last break, lineWidth is the width of text already fixed on
     * the current line, and segmentStart marks where unwritten text begins.
     */
    public final void setText(final String s) {
        int segmentStart = 0;
        int wordWidth = 0;
        int lineWidth = 0;
        final int maxWidth = this.canvasWidth - TextRenderer.width("M") - 30;
        firstLine = 0;
        lineCount = 0;
        lines[lineCount] = "";
        // String.valueOf turns a null argument into the text null instead of throwing.
        final String message = String.valueOf(s);
        final char[] charArray = message.toCharArray();
        int i = 0;
        boolean hadSpace = false;
        System.out.println(new StringBuffer().append("Message ").append(message).toString());
        while (i < charArray.length) {
            wordWidth += TextRenderer.width(charArray[i]);
            System.out.println(charArray[i]);
            // Carriage return and newline each end a line, so A followed by \r\n and then B gives
            // three lines, the middle one empty.
            if (charArray[i] == '\r' || charArray[i] == '\n') {
                lines[lineCount] = new StringBuffer().append(lines[lineCount]).append(new String(charArray, segmentStart, i - segmentStart)).toString();
                ++lineCount;
                ensureCapacity(lineCount);
                lines[lineCount] = "";
                lineWidth = 0;
                wordWidth = 0;
                segmentStart = i + 1;
                hadSpace = false;
            } else if (charArray[i] == ' ') {
                // A space commits the word and the space to the line and resets wordWidth, so a
                // later overflow moves only the following word.
                lines[lineCount] = new StringBuffer().append(lines[lineCount]).append(new String(charArray, segmentStart, i - segmentStart)).append(" ").toString();
                wordWidth = 0;
                lineWidth = TextRenderer.width(lines[lineCount]);
                segmentStart = i + 1;
                hadSpace = true;
            } else if (wordWidth + lineWidth > maxWidth) {
                // wrap: move the current word to a new line, or break it if the line has no space
                if (hadSpace) {
                    // The word so far moves whole to the next line, and the previous line keeps
                    // its trailing space.
                    ++lineCount;
                    ensureCapacity(lineCount);
                    lines[lineCount] = new String(charArray, segmentStart, i - segmentStart);
                    hadSpace = false;
                } else {
                    // With no space on this line, the line takes the word up to the overflowing
                    // character and a new empty line begins, splitting the word there.
                    lines[lineCount] = new StringBuffer().append(lines[lineCount]).append(new String(charArray, segmentStart, i - segmentStart)).toString();
                    ++lineCount;
                    ensureCapacity(lineCount);
                    lines[lineCount] = "";
                }
                // The character that overflowed starts the new segment, so it counts as the first
                // character of the next piece.
                wordWidth = TextRenderer.width(charArray[i]);
                lineWidth = TextRenderer.width(lines[lineCount]);
                segmentStart = i;
            }
            ++i;
        }
        // The text after the last break ends the last line, which is counted too, so "A\r" gives two
        // lines, the second empty.
        lines[lineCount] = new StringBuffer().append(lines[lineCount]).append(new String(charArray, segmentStart, charArray.length - segmentStart)).toString();
        ++lineCount;
        ensureCapacity(lineCount);
        totalLines = lineCount;
    }

    /**
     * Grows the array by five only when the index equals its length; callers raise lineCount by
     * one before each call, so that check keeps lines[lineCount] writable.
     */
    private void ensureCapacity(int line) {
        if (line == lines.length) {
            String[] temp = new String[lines.length + 5];
            System.arraycopy(lines, 0, temp, 0, lines.length);
            lines = temp;
            System.out.println(new StringBuffer().append("temp").append(temp).toString());
            System.gc();
        }

    }

    /**
     * Down scrolls one line while paint left lines below the box, and up scrolls while firstLine
     * is above zero; the repaint then recomputes lastVisibleLine.
     */
    public final void keyPressed(final int keyCode) {
        // -6 fires the primary command and -7 the back command, each only when a listener is set.
        if (this.getGameAction(keyCode) == DOWN) {
            if (totalLines > lastVisibleLine) {
                ++firstLine;
            }
        } else if (this.getGameAction(keyCode) == UP) {
            if (firstLine > 0) {
                --firstLine;
            }
        } else if (keyCode == -6) {
            if (null != primaryCommand && null != listener) {
                listener.commandAction(primaryCommand, this);
            }
        } else if (keyCode == -7 && null != backCommand && null != listener) {
            listener.commandAction(backCommand, this);
        }
        this.repaint();
    }

    /**
     * Load failures are ignored, which leaves the black fill and no back image.
     */
    public final void showNotify() {
        try {
            background = Image.createImage("/menuback.jpg");
            backImage = Image.createImage("/back.png");
        } catch (Exception ex) {
        }
        this.repaint();
    }

    /**
     * The images are dropped while the canvas is hidden to free their memory; showNotify loads
     * them again before repainting.
     */
    public final void hideNotify() {
        background = null;
        backImage = null;
        System.gc();
    }
}
