package unnamed;

public class MultiTapTextInput implements Callback
{
	// Multi tap input support
	private long lastBlinkTime;
	private int blinkInterval;
	// Default mode to initialize to in reset()
	private int mode;
	private int lastKeyCode;
	private long lastKeyTime;
	private int multiTapTimeout;
	private int multiTapCount;
	// current interpreted character set
	private String[] charSet;

	private StringBuffer text;
	private String visibleText;

	private TextFont font;
	private int color;
	private int maxWidth;
	private int cursorWidth;
	private boolean blinkState;
	private int viewStart = 0;
	private int viewEnd = 0;
	private int caret = 0;

	public String[] letterChars = null;
	public String[] digitChars = null;

	public MultiTapTextInput(int width, TextFont font, int color, String text)
	{
		this.maxWidth = width;
		this.font = font;
		this.color = color;
		lastKeyCode = 1001;
		mode = 0;
		cursorWidth = 2;
		blinkInterval = 500;
		multiTapTimeout = 1000;

		loadCharTables();
		charSet = letterChars;
		blinkState = true;
		reset();

		if(text != null) appendText(text, false);

		ServiceLocator.getInstance().getLocalizedStrings().addListener(this);
	}

	public void handle(Notifier event)
	{
		if (event instanceof LocalizedStrings)
		{
			loadCharTables();
		}
	}

	private void loadCharTables()
	{
		boolean letterMode = (charSet != null && charSet != letterChars) ? false : true;

		int x = 0;

		// Character table for abc.
		letterChars = new String[11];
		letterChars[x++] = ServiceLocator.getInstance().getLocalizedStrings().getString(2000);
		letterChars[x++] = ServiceLocator.getInstance().getLocalizedStrings().getString(2001);
		letterChars[x++] = ServiceLocator.getInstance().getLocalizedStrings().getString(2002);
		letterChars[x++] = ServiceLocator.getInstance().getLocalizedStrings().getString(2003);
		letterChars[x++] = ServiceLocator.getInstance().getLocalizedStrings().getString(2004);
		letterChars[x++] = ServiceLocator.getInstance().getLocalizedStrings().getString(2005);
		letterChars[x++] = ServiceLocator.getInstance().getLocalizedStrings().getString(2006);
		letterChars[x++] = ServiceLocator.getInstance().getLocalizedStrings().getString(2007);
		letterChars[x++] = ServiceLocator.getInstance().getLocalizedStrings().getString(2008);
		letterChars[x++] = ServiceLocator.getInstance().getLocalizedStrings().getString(2009);
		letterChars[x++] = ServiceLocator.getInstance().getLocalizedStrings().getString(2010);

		x = 0;
		// Character table for digits.
		digitChars = new String[11];
		digitChars[x++] = ServiceLocator.getInstance().getLocalizedStrings().getString(2000);
		digitChars[x++] = ServiceLocator.getInstance().getLocalizedStrings().getString(2001);
		// Extended digits chars.
		digitChars[x++] = ServiceLocator.getInstance().getLocalizedStrings().getString(2011);
		digitChars[x++] = ServiceLocator.getInstance().getLocalizedStrings().getString(2012);
		digitChars[x++] = ServiceLocator.getInstance().getLocalizedStrings().getString(2013);
		digitChars[x++] = ServiceLocator.getInstance().getLocalizedStrings().getString(2014);
		digitChars[x++] = ServiceLocator.getInstance().getLocalizedStrings().getString(2015);
		digitChars[x++] = ServiceLocator.getInstance().getLocalizedStrings().getString(2016);
		digitChars[x++] = ServiceLocator.getInstance().getLocalizedStrings().getString(2017);
		digitChars[x++] = ServiceLocator.getInstance().getLocalizedStrings().getString(2018);
		digitChars[x++] = ServiceLocator.getInstance().getLocalizedStrings().getString(2010);

		// Keep the previously selected table.
		charSet = (letterMode) ? letterChars : digitChars;
	}

	// Accepts keycode and updates mode and view.
	public void keyPressed(int keyCode)
	{
		if (keyCode == 0) return;
		long time = System.currentTimeMillis();
		if ((time < lastKeyTime + multiTapTimeout) && (keyCode == lastKeyCode) && caret > 0)
		{
			// Same key pressed again within timeout
			mode = 0;
		}
		else
		{
			// New key pressed, insertion mode.
			mode = 1;
			multiTapCount = 0;
		}
		lastKeyCode = keyCode;
		lastKeyTime = time;

		switch (lastKeyCode)
		{
			case 1:
				// Move caret left and retreat view if necessary.
				if (caret > 0) moveCaretLeft();
				if (caret < viewStart || (viewStart > 0 && caret == viewStart)) retreatView();
				break;
			case 2:
				// Move caret right and advance view if caret outside of view.
				if (caret < text.length()) moveCaretRight();
				if (caret > (viewEnd)) advanceView();
				break;
			case 512:
				typeChar(0);
				break;
			case 1024:
				typeChar(1);
				break;
			case 2048:
				typeChar(2);
				break;
			case 4096:
				typeChar(3);
				break;
			case 8192:
				typeChar(4);
				break;
			case 16384:
				typeChar(5);
				break;
			case 32768:
				typeChar(6);
				break;
			case 65536:
				typeChar(7);
				break;
			case 131072:
				typeChar(8);
				break;
			case 262144:
				typeChar(9);
				break;
			case 524288:
				typeChar(10);
				break;
			case 1048576:
				// Toggle between the letter and the digit table.
				charSet = (charSet == digitChars) ? letterChars : digitChars;
				break;
			case 8388608:
				if ((text.length() > 0) && caret > 0)
				{
					// Delete the text
					text.deleteCharAt(caret - 1);
					moveCaretLeft();
					if (viewStart > 0)
					{
						if ((caret + 1) == viewEnd)
						{
							updateView();
							int wide = maxWidth - font.stringWidth(text.toString().substring(viewStart, caret));
							char c = text.charAt(viewStart - 1);
							// If there's space at the left, insert it
							while (wide >= font.charWidth(c))
							{
								retreatView();
								if (viewStart > 0) c = text.charAt(viewStart - 1);
								else break;
								wide = maxWidth - font.stringWidth(text.toString().substring(viewStart, caret));
							}
						}
						else if ((caret + 1) == viewStart)
						{
							retreatView();
						}
						else
						{
							retreatView();
						}
					}
				}
				break;
		}
		updateView();
	}

	private void moveCaretRight()
	{
		caret++;
	}

	private void moveCaretLeft()
	{
		caret--;
	}

	// Advancing view is a scrolling, character left.
	private void advanceView()
	{
		int needed = 0;
		updateView();
		needed = viewEnd + 1;
		while (viewEnd < needed)
		{
			viewStart++;
			updateView();
		}
	}

	// Retreating view is a scrolling, character right.
	private void retreatView()
	{
		viewStart--;
	}

	// Updates viewEnd using a moving viewStart.
	public void updateView()
	{
		int viewBegin = viewStart;
		viewEnd = text.length();
		visibleText = text.toString().substring(viewBegin, viewEnd);
		int widthView = font.stringWidth(visibleText);
		while (widthView > maxWidth)
		{
			viewEnd--;
			visibleText = text.toString().substring(viewBegin, viewEnd);
			widthView = font.stringWidth(visibleText);
		}
	}

	// Text input only.
	private void typeChar(int id)
	{
		try
		{
			if (mode == 0) multiTapCount++;
			else multiTapCount = 0;
			char c = charSet[id].charAt(multiTapCount % charSet[id].length());

			if (mode == 0)
			{
				// Delete the char at the caret.
				text.deleteCharAt(caret - 1);

				// Add the char to the StringBuffer at the caret.
				if (caret <= text.length()) text.insert(caret - 1, c);
				else text.append(c);
			}
			else if (mode == 1)
			{
				// Add the character
				if (caret < text.length()) text.insert(caret, c);
				else text.append(c);
				// Move the caret to the right.
				moveCaretRight();
			}
			updateView();
			// If the width of the string is greater than the max width, and the cursor is beyond the visible range, adjust the seek position.
			if ((font.stringWidth(text.toString()) > maxWidth) && (caret > viewEnd))
			{
				advanceView();
				updateView();
			}
		}
		// Handle exceptions thrown from text length reduction.
		catch (Exception e)
		{
			reset();
		}
	}

	public void paint(Graphics2 g, int x, int y)
	{
		try
		{
			long time = System.currentTimeMillis();
			if (time > lastBlinkTime + blinkInterval && blinkInterval > 0) // Next phase.
			{
				blinkState = !blinkState;  // Toggle blink state.
				lastBlinkTime = time;
			}

			// Set drawing color.
			g.setColor(color);
			// Set text font.
			g.setFont(font);

			if (blinkState && blinkInterval > 0)
			{ // Draw cursor.
				int w = 0;
				// Draw a line.
				if (text.length() != 0 && caret != viewStart)
				{
					final String visibleStart = text.toString().substring(viewStart, caret);
					w = font.stringWidth(visibleStart);
				}
				g.fillRect(x + w, -1 + y + (font.getLineHeight() >> 2), this.cursorWidth, (-1 + font.getLineHeight() - (font.getLineHeight() >> 2)));
			}
			// Draw text
			if (visibleText != null) g.drawString(visibleText, x, y, 144);
		}
		catch (Exception e)
		{
		}
	}

	public void setBlinkInterval(int blinkInterval)
	{
		this.blinkInterval = blinkInterval;
	}

	public String getText()
	{
		return this.text.toString();
	}

	public void reset()
	{
		text = new StringBuffer();
		visibleText = "";
		caret = 0;
		viewStart = 0;
		mode = 1;
		viewEnd = 0;
	}

	public void setBlinking(boolean blink)
	{
		if (blink) setBlinkInterval(500);
		else setBlinkInterval(0);
	}

	public void appendText(String s, boolean caretAtStart)
	{
		text.append(s);
		if (caretAtStart)
		{
			caret = 0;
			viewStart = 0;
		}
		else caret = text.length();
		updateView();
	}

}
