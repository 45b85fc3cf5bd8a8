/*
 * Static helpers for loading images, picking a font size by measured glyph height, and wrapping
 * text into lines. Image loading returns null on failure instead of throwing. The glyph heights
 * are measured once and kept in static fields that every call shares.
 */
package unnamed;

import java.util.Vector;

public class TextUtil
{
	private static int largeGlyphHeight = 0;
	private static int mediumGlyphHeight = 0;

	public static ImageBuffer loadImageOrDefault(String fileName, ImageBuffer fallback)
	{
		// A non-null fallback is returned as is; the file is read only when there is no fallback.
		return (fallback == null) ? loadImage(fileName) : fallback;
	}

	public static ImageBuffer loadImage(String fileName)
	{
		try
		{
			// A null or empty name gives null, and any exception while loading also gives null.
			if ((fileName != null) && !"".equals(fileName))
			{
				return ServiceLocator2.getInstance().getImage().fromFile(fileName);
			}
		}
		catch (Exception ex)
		{
			return null;
		}
		return null;
	}

	public static int pickFontSize(int height)
	{
		// mediumGlyphHeight being 0 means nothing has been measured yet, so both fonts are
		// measured on the first call only.
		if (mediumGlyphHeight == 0)
		{
			// Measure the visible glyph height of the large and medium fonts once.
			int[] sizes = new int[] { 128, 64 };
			String test = "L\ufffdgh";

			for (int fontCount = 0; fontCount < sizes.length; fontCount++)
			{

				// The sizes tried here, 128 and 64, are also the values returned below.
				TextFont tempFont = ServiceLocator2.getInstance().createFont().deriveFont(2, 1024, sizes[ fontCount ]);
				ImageBuffer img = ServiceLocator2.getInstance().getImage().createBlank(tempFont.stringWidth(test), tempFont.getLineHeight());
				Graphics2 g = img.getGraphics();
				g.setFont(tempFont);
				g.setColor(0x000000);
				g.drawString(test, 0, 0, 144);
				int w = img.getWidth();
				int h = img.getHeight();
				int[] rgb = new int[ w * h ];
				img.getPixels(rgb, 0, w, 0, 0, w, h);
				int top = -1;
				int bottom = -1;

				// Scans rows from the top and the bottom at once for any pixel that is not opaque
				// white. top is the first inked row and bottom is one past the last, so ink in
				// rows 3 to 17 gives 18 - 3 = 15.
				for (int fromTop = 0; fromTop < h && (top == -1 || bottom == -1); fromTop++)
				{
					for (int x = 0; x < w; x++)
					{
						if (top == -1)
						{
							if (rgb[ x + fromTop * w ] != 0xFFFFFFFF)
							{
								top = fromTop;
							}
						}

						if (bottom == -1)
						{
							if (rgb[ x + (h - fromTop - 1) * w ] != 0xFFFFFFFF)
							{
								bottom = h - fromTop;
							}
						}
					}
				}

				if (fontCount == 0)
				{
					largeGlyphHeight = bottom - top;
				}

				if (fontCount == 1)
				{
					mediumGlyphHeight = bottom - top;
				}
			}
		}

		// With a large height of 30 and a medium height of 15, a request of 20 returns 128 and a
		// request of 40 returns 32.
		if (height <= largeGlyphHeight)
		{
			return 128;
		}
		if (height <= mediumGlyphHeight)
		{
			return 64;
		}
		return 32;
	}

	/**
	 * Returns null for null text. When pageSize is positive, the output stops at pageSize lines.
	 */
	public static final String[] wrapText(String text, int maxWidth, TextFont font, int pageSize)
	{
		if (text == null) return null;
		Vector rawlines = new Vector();
		StringBuffer line = new StringBuffer();
		StringBuffer word = new StringBuffer();
		int lineWidth = 0;
		int textLen = text.length();

		for (int i = 0; i < textLen; ++i)
		{
			char ch = text.charAt(i);

			// Carriage returns and line feeds never enter a word. Spaces do, so line widths
			// include trailing spaces, and those spaces are trimmed when a line is emitted.
			if ((ch != '\n') && (ch != '\r'))
			{
				word.append(ch);
			}

			// The last condition ends a word early once it alone is wider than maxWidth at the
			// start of a line, which splits long words.
			if ((ch == ' ') || (ch == '\n') || (i == textLen - 1) || ((lineWidth == 0) && (font.stringWidth(word.toString()) > maxWidth)))
			{
				String wordStr = word.toString();
				word.setLength(0);
				int width = font.stringWidth(wordStr);

				// word cannot fit in the current line, make new line
				if ((width + lineWidth) > maxWidth)
				{
					// A word too wide for an empty line becomes its own line, and continue skips
					// adding it again.
					if (line.length() == 0)
					{
						rawlines.addElement(wordStr);

						if ((pageSize > 0) && (rawlines.size() == pageSize))
						{
							break;
						}
						continue;
					}
					else
					{
						// Check if the last char is a space
						if (line.charAt(line.length() - 1) == ' ')
						{
							line.setLength(line.length() - 1);
						}

						// include line in output
						rawlines.addElement(line.toString());

						// setup next line
						line.setLength(0);
						lineWidth = 0;

						if ((pageSize > 0) && (rawlines.size() == pageSize))
						{
							break;
						}
					}
				}
				// continue adding
				line.append(wordStr);
				lineWidth += width;

				// Line is enough to print, or the last word...
				if ((i == textLen - 1) || (ch == '\n'))
				{
					if ((line.length() > 0) && (line.charAt(line.length() - 1) == ' '))
					{
						line.setLength(line.length() - 1);
					}

					rawlines.addElement(line.toString());
					line.setLength(0);
					lineWidth = 0;

					if ((pageSize > 0) && (rawlines.size() == pageSize))
					{
						break;
					}
				}
			}
		}

		String[] output = new String[ rawlines.size() ];
		rawlines.copyInto(output);

		return output;
	}
}
