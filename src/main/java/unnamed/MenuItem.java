/*
 * Renders bitmap-font text for menus and scrolling text boxes. Static loaders read font resources
 * into per-font glyph tables and take line metrics from the first font. Each instance turns its
 * text into glyph codes and measures them; layout then splits them into wrapped lines, stored as
 * start offsets in breaks. draw and drawBox blit glyphs line by line, with an optional sprite
 * frame inline, and scroll moves the first visible line. Fonts must be loaded before any instance
 * is built, since codes and widths are looked up in those tables.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import phone.Midlet;

public final class MenuItem {

	public static AnimatedSprite sprite = null;
	private static byte fontCount = 0;
	private static byte fontCapacity = 0;
	private static Image[] fontImages = null;
	private static String[] fontChars = null;
	// per glyph: source x in the font image, then glyph width
	private static short[][] glyphWidths = null;

	public static short fontHeight;
	public static short itemHeight;
	public static short spaceWidth;
	// soft key row height and side inset, sized from the first font
	public static short padding;
	public static short sideMargin;

	// glyph codes: (font << 8) + glyph index, -1 space, -2 line break, -3 icon marker followed by the frame code
	public short[] codes = null;
	public short width = 0;
	public int boxWidth;
	public int boxHeight;
	public int lineCount = 1;
	public int pageCount;
	public int breakCount = 0;
	private short[] breaks = null;
	public int maxLineWidth = 0;
	public int currentPage = 1;
	public int scrollStep;

	/**
	 * Fonts loaded earlier are discarded first. A font that fails, including one past capacity,
	 * sets Settings.localeIndex to -1, and the remaining files still load.
	 */
	public static void loadFonts(String[] fontFiles, int capacity) {
		fontCapacity = (byte) capacity;
		fontCount = 0;
		fontImages = new Image[fontCapacity];
		fontChars = new String[fontCapacity];
		glyphWidths = new short[fontCapacity][];

		int i = 0;
		while (i < fontFiles.length) {
			if (!loadFont(fontFiles[i])) {
				Settings.localeIndex = -1;
				Log.log("Font " + fontFiles[i] + " not inited!");
			}
			++i;
		}
	}

	public static boolean loadFont(String fontName) {
		if(fontCount >= fontCapacity) return false;
		try {
			// Resource layout: a byte glyph count, that many chars, a source-x and width short per
			// glyph, a short byte length, then the image bytes.
			DataInputStream dataIn = new DataInputStream(Midlet.getResourceStream("/res/" + fontName));

			byte charCount = dataIn.readByte();
			String charList = "";

			for (int i = 0; i < charCount; ++i) {
				charList += dataIn.readChar();
			}
			fontChars[fontCount] = charList;
			System.gc();
			glyphWidths[fontCount] = new short[charCount * 2];

			for (int i = 0; i < charCount; ++i) {
				glyphWidths[fontCount][i << 1] = dataIn.readShort();
				glyphWidths[fontCount][(i << 1) + 1] = dataIn.readShort();
			}

			byte[] imageData = new byte[dataIn.readShort()];
			dataIn.readFully(imageData);
			fontImages[fontCount] = Log.createImage(imageData);

			// Line metrics come from the first font only. For example, a 12-pixel-high image gives
			// itemHeight 13 and spaceWidth 6.
			if (fontCount == 0) {
				fontHeight = (short) fontImages[0].getHeight();
				itemHeight = (short) (fontHeight + 1);
				spaceWidth = (short) (fontHeight >> 1);
				padding = itemHeight;
				sideMargin = spaceWidth;
			}

			dataIn.close();
			System.gc();
			++fontCount;
			return true;
		} catch (Exception e) {
			Log.log("error: " + e);
			return false;
		}
	}

	/**
	 * '^' becomes -2 and '&' becomes -3. Any other character found in no loaded font becomes a
	 * space code, -1. With 'a' at index 5 in font 1, it encodes as (1 << 8) + 5 = 261. The glyph
	 * index must stay below 256 to survive the & 0xFF decode.
	 */
	public MenuItem(String rawText) {
		codes = new short[rawText.length()];

		for (int i = 0; i < codes.length; ++i) {
			char chr = rawText.charAt(i);
			if (chr == '^') {
				codes[i] = -2;
			} else if (chr == '&') {
				codes[i] = -3;
			} else {
				codes[i] = -1;

				int idx = fontCount;
              
				// the last loaded font that contains the character wins
				while(--idx >= 0) {
					int letterIdx = fontChars[idx].indexOf(chr);
					if(letterIdx == -1) continue;
					codes[i] = (short) ((idx << 8) + letterIdx);
					break;
				}
			}
		}

		width = measure(codes);
	}

	public MenuItem(short[] rawCodes) {
		codes = rawCodes;
		width = measure(codes);
	}

	/**
	 * lineCount is the number of lines per view. For example, viewHeight 65 with itemHeight 13
	 * gives 5. pageCount is at least 1, so the division is defined. With 10 wrapped lines,
	 * scrollStep = 5 * 65 / 10 - 1 = 31.
	 */
	public final int layout(int paragraphWidth, int viewHeight) {
		boxWidth = paragraphWidth;
		boxHeight = viewHeight;
		lineCount = this.boxHeight / itemHeight;
		currentPage = 1;
		pageCount = computeBreaks(this.boxWidth);
		
		scrollStep = lineCount * this.boxHeight / pageCount - 1;
		return pageCount;
	}

	public final void append(MenuItem appendix) {
		short[] existing = this.codes;
		this.codes = new short[existing.length + appendix.codes.length];
		int i = existing.length;

		while (--i >= 0) {
			this.codes[i] = existing[i];
		}

		i = appendix.codes.length;

		while (--i >= 0) {
			this.codes[existing.length + i] = appendix.codes[i];
		}

		width = measure(this.codes);
	}

	/**
	 * Every marker, line break included, counts as one space width. The code after an icon marker
	 * is measured as an ordinary glyph code. The sum is kept in a short, so a very long text wraps
	 * past 32767.
	 */
	public static short measure(short[] codes) {
		short width = 0;

		for (short code : codes) {
            short length;
		    if (code == -1 || code == -2 || code == -3) {
				length = spaceWidth;
			}else{
			    var fontIndex = (byte) (code >> 8);
			    var charIndex = (short) (code & 0x00FF);
			    length = glyphWidths[fontIndex][(charIndex << 1) + 1];
			}
			width += length;
		}
		return width;
	}


	/**
	 * Fills breaks with 1-based line start offsets, where breaks[1] is 0, and returns the line
	 * count. breakPos is the offset just after the last space whose preceding text still fit, or
	 * -1. For example, with 10-pixel glyphs, spaceWidth 6 and lineWidth 40, "aaa bbb" measures 30
	 * up to the space, so breakPos is 4. The whole text measures 66, so it wraps there, giving
	 * starts 0 and 4 and two lines.
	 */
	private int computeBreaks(int lineWidth) {
		short code = 0;
		int maxLen = codes.length;
		short linePos = 0;
		short breakPos = -1;
		// At most 254 lines fit, because the slot after the last start is also written; more
		// throws ArrayIndexOutOfBoundsException.
		breaks = new short[256];
		breaks[0] = 0;
		int lineIdx = 1;
		breaks[1] = 0;
		maxLineWidth = 0;

		boolean continueLoop = true;
		while (continueLoop) {
			// advance to the next space, line break or icon marker
			for (; linePos < maxLen; ++linePos) {
				code = codes[linePos];
				if (code == -2 || code == -1 || code == -3) {
					break;
				}
			}

			if (linePos < maxLen) {
				if (codes[linePos] == -2) {
					// A last word that does not fit wraps at the last space that did, before the break.
					if (breakPos != -1 && new MenuItem(subArray(breaks[lineIdx], linePos)).width > lineWidth) {
						breaks[++lineIdx] = linePos = breakPos;
					} else {
						// Otherwise the next line starts at the break code itself, which drawRun
						// draws with zero width.
						breaks[++lineIdx] = linePos++;
					}
					breakPos = -1;
				}else if (codes[linePos] == -3) {
					++linePos;
				}else if (codes[linePos] == -1) {
					int lineLength = new MenuItem(subArray(breaks[lineIdx], linePos)).width;
					if (lineLength <= lineWidth) {
						breakPos = ++linePos;
						if (lineLength > maxLineWidth) {
							maxLineWidth = lineLength;
						}
						continue;
					}
					if (breakPos == -1) {
						// A single word wider than the line gets a line of its own that overflows,
						// ending just after its space.
						breaks[++lineIdx] = ++linePos;
						if (lineLength > maxLineWidth) {
							maxLineWidth = lineLength;
						}
					}else {
						// wrap at the last space that still fit
						breaks[++lineIdx] = linePos = breakPos;
					}
					breakPos = -1;
				}
				continue;
			}

			// End of text: the current line is measured whole. If it is too wide, only its last
			// word moves down, since any earlier overflowing space already wrapped.
			int lineLength = new MenuItem(subArray(breaks[lineIdx], linePos)).width;
			if (lineLength <= lineWidth) {
				breakPos = ++linePos;
				if (lineLength > maxLineWidth) {
					maxLineWidth = lineLength;
				}
			}else if (breakPos == -1) {
				++linePos;
				if (lineLength > maxLineWidth) {
					maxLineWidth = lineLength;
				}
			}else {
				breaks[++lineIdx] = linePos = breakPos;
				lineLength = new MenuItem(subArray(breakPos, maxLen)).width;
				if (lineLength > maxLineWidth) {
					maxLineWidth = lineLength;
				}
			}
			continueLoop = false;
		}

		if (maxLineWidth == 0) {
			maxLineWidth = width;
		}

		breakCount = lineIdx;
		// This 0 makes the last line's count in drawLines negative, which drawRun reads as running
		// to the end of the codes.
		breaks[breakCount + 1] = 0;
		return breakCount;
	}

	/**
	 * Layout is redone only when the width changes, with view height 0. Every wrapped line is
	 * drawn, each itemHeight below the last.
	 */
	public final void draw(Graphics g, int x, int y, int paragraphWidth) {
		if (breaks == null || paragraphWidth != boxWidth) {
			layout(paragraphWidth, 0);
		}

		drawLines(g, x, y, 0, 0);
	}

	private void drawLines(Graphics g, int x, int y, int firstLine, int lineCount) {
		if (breaks != null) {
			if (firstLine == 0) {
				firstLine = 1;
			}

			int lastLine = lineCount != 0 && firstLine + lineCount < breakCount + 1 ? firstLine + lineCount : breakCount + 1;

			for (int i = firstLine; i < lastLine; ++i) {
				drawRun(g, x, y, 0, false, breaks[i], breaks[i + 1] - breaks[i]);
				y += itemHeight;
			}

		}
	}

	public final int draw(Graphics g, int x, int y) {
		return drawRun(g, x, y, 0, false, 0, 0);
	}

	/**
	 * Draws count codes from startIdx, or runs to the end when count is not positive or
	 * overshoots. Returns the x just past the last drawn code. With center set, it stops once the
	 * drawn width reaches centerX.
	 */
	private int drawRun(Graphics g, int x, int y, int centerX, boolean center, int startIdx, int count) {
		int posX = x;
		int lastIdx = count > 0 && startIdx + count <= codes.length ? startIdx + count : codes.length;

		for (int i = startIdx; i < lastIdx; ++i) {
			var advance = (short) 0;
			var code = codes[i];
			if (code == -1) {
				advance = spaceWidth;
			}else if (code == -2) {
				advance = 0;
			}else if (code == -3) {
				advance = 0;
				// The code after the marker is consumed as the frame selector and never drawn as a
				// glyph, even when sprite is null.
				++i;
				
				if (sprite != null) {
                    int yPos;
					// A sprite taller than the font is raised so its bottom meets the font's:
					// frameHeight 20 and fontHeight 12 give yPos -8. Otherwise it is centred in
					// itemHeight.
					if (sprite.frameHeight > fontHeight) {
						yPos = fontHeight - sprite.frameHeight;
					}else {
						yPos = (itemHeight >> 1) - (sprite.frameHeight >> 1);
					}
					sprite.setFrame(codes[i] - 271);
					sprite.setPosition((short) posX, (short) (y + yPos));
					sprite.paint(g);
					advance = sprite.frameWidth;
				}
			}else {
                var charIndex = (short) (code & 0x00FF);
                var fontIndex = (byte) (code >> 8);
                var srcX = glyphWidths[fontIndex][charIndex << 1];
                advance = glyphWidths[fontIndex][(charIndex << 1) + 1];
				GameCanvas.drawSprite(g, fontImages[fontIndex], srcX, 0, advance, fontHeight, 0, posX, y, 0);
			}

			posX += advance;
			if (center && posX - x >= centerX) {
				break;
			}
		}

		return posX;
	}

	public static int drawString(Graphics g, String text, int x, int y) {
		MenuItem item = new MenuItem(text);
		return item.draw(g, x, y);
	}

	public final void drawBox(Graphics g, int viewX, int viewY) {
		drawLines(g, viewX, viewY, currentPage, lineCount);

		// The bar appears only when more lines exist than fit, spaceWidth right of the box. With
		// boxHeight 65, pageCount 10 and currentPage 3, the thumb starts 1 + 2 * 65 / 10 = 14
		// pixels down and is scrollStep long.
		if (lineCount < pageCount) {
			int scrollX = viewX + spaceWidth;
            
			g.setColor(8956345);
			g.drawLine(scrollX + boxWidth, viewY, scrollX + boxWidth, viewY + boxHeight);
			g.setColor(16777215);
			g.drawLine(scrollX + boxWidth + 1, viewY, scrollX + boxWidth + 1, viewY + boxHeight);
			g.fillRect(scrollX + boxWidth - 1, viewY + 1 + (currentPage - 1) * boxHeight / pageCount, 2, scrollStep);
			g.setColor(8956345);
			g.fillRect(scrollX + boxWidth - 1 + 2, viewY + 1 + (currentPage - 1) * boxHeight / pageCount, 2, scrollStep);
		}
	}

	/**
	 * currentPage is the first visible line and moves by one. Going forward stops once the last
	 * line shows, so it stays within 1 to pageCount - lineCount + 1.
	 */
	public final void scroll(boolean forward) {
		if (forward && currentPage + lineCount <= pageCount) {
			++currentPage;
		}else if (!forward && currentPage > 1) {
			--currentPage;
		}
	}

	private short[] subArray(int start, int end) {
	    short[] subArray = new short[end - start];
		System.arraycopy(codes, start, subArray, 0, end - start);
		return subArray;
	}
}
