/*
 * Static helpers turn attribute strings from a style or vector-graphics description into integer
 * geometry, packed colors and shortened text. Most length values follow one rule: a string ending
 * in a non-digit goes to resolveLength, which handles percent of a bounds dimension and px, and a
 * string ending in a digit goes to parseIntPart, which drops any fraction. parseBox, parseShape
 * and parseCorners then shift x and y by the bounds origin, while parseBounds and parsePoints keep
 * values as parsed. Colors are built as 0xRRGGBB integers and then get an alpha byte from
 * withAlpha.
 */
package unnamed;

import java.util.Vector;

public class CssValueParser {
	
	/**
	 * Reads four space-separated numbers as two corners and converts them to origin plus size, so
	 * "10 20 110 70" gives Rect(10, 20, 100, 50). A bad number or fewer than four words stops
	 * parsing silently. The corners read so far keep their values and the rest stay 0, so "10 20"
	 * yields Rect(10, 20, -10, -20).
	 */
	public static Rect parseBounds(String rawValue) {
		int xStart = 0;
		int yStart = 0;
		int xEnd = 0;
		int yEnd = 0;
		
		try {
			// Splitting is on single spaces, so a doubled space gives an empty word, which fails
			// in parseIntPart and ends parsing at that point.
			Vector parts = splitWords(rawValue);
			xStart = parseIntPart((String) parts.elementAt(0));
			yStart = parseIntPart((String) parts.elementAt(1));
			xEnd = parseIntPart((String) parts.elementAt(2));
			yEnd = parseIntPart((String) parts.elementAt(3));			
		} catch (NumberFormatException ex) { } catch (ArrayIndexOutOfBoundsException ex) { }
		return new Rect(xStart, yStart, xEnd - xStart, yEnd - yStart);
	}
	
	/**
	 * Truncates at the first dot rather than rounding, so "12.9" gives 12 and "-3.5" gives -3. A
	 * value starting with a dot, such as ".5", leaves an empty string and throws
	 * NumberFormatException, as does any unit suffix, so callers must strip units first.
	 */
	public static int parseIntPart(String value) {
		if (value.indexOf(".") != -1) {
			return Integer.parseInt(value.substring(0, value.indexOf(".")));
		} else {
			return Integer.parseInt(value);
		}
	}

	/**
	 * Splits on every dot, cuts the last piece at its first dash, then discards the first piece.
	 * For example, "a.b.c-d" becomes [a, b, c-d], then [a, b, c], and finally [b, c]. Input
	 * without a dot gives an empty Vector, because its single piece is the one removed.
	 */
	public static Vector splitDottedParts(String rawValue) {
		Vector parts = new Vector();
		int currentIndex = 0;
		int nextIndex = 0;
		while ((nextIndex = rawValue.indexOf('.', currentIndex)) != -1) {
			parts.addElement(rawValue.substring(currentIndex, nextIndex));
			currentIndex = nextIndex + 1;
		}
		// The text after the last dot is always added, even when empty, so a trailing dot leaves
		// an empty last piece.
		parts.addElement(rawValue.substring(currentIndex));
		if (parts.size() > 0) {
			String last = (String) parts.elementAt(parts.size() - 1);
			int firstDash = last.indexOf("-");
			if (firstDash != -1) {
				last = last.substring(0, firstDash); 
				// Removing and re-adding keeps the trimmed piece in the last position.
				parts.removeElementAt(parts.size() - 1);
				parts.addElement(last);
			}
			parts.removeElementAt(0);
		}
		return parts;
	}

	/**
	 * Splits on each single space with no trimming or collapsing, so "a  b " gives [a, "", b, ""].
	 * An empty string gives one empty element, so the result always has at least one element.
	 */
	public static Vector splitWords(String rawValue) {
		Vector parts = new Vector();
		int currentIndex = 0;
		int nextIndex = 0;
		while ((nextIndex = rawValue.indexOf(' ', currentIndex)) != -1) {
			parts.addElement(rawValue.substring(currentIndex, nextIndex));
			currentIndex = nextIndex + 1;
		}
		parts.addElement(rawValue.substring(currentIndex));
		return parts;
	}

	/**
	 * Turns each "x,y" string into a Point, splitting at the first comma. Entries without a comma
	 * are skipped, and an entry whose bare number fails to parse is dropped, so the result can be
	 * shorter than the input. An empty side counts as 0, and points are not shifted by the bounds
	 * origin. With bounds 200 wide and 80 high, "50%,10px" gives Point(100, 10) and "3.7,25%"
	 * gives Point(3, 20). A null Vector yields an empty result.
	 */
	public static Vector parsePoints(Vector pointsAnValues, Rect bounds) {
		Vector parsedPoints = new Vector();
		String value = null;
		int comma = 0;
		int point = 0;
		int i = 0;
		int xStart = 0;
		int xEndPlusOne = 0;
		int yStart = 0;
		String first = null;
		String second = null;
		int xPos = 0;
		int yPos = 0;
		
		if (pointsAnValues != null) {
			for (int j = 0; j < pointsAnValues.size(); j++) {
				value = (String) pointsAnValues.elementAt(j);
				// Each entry starts again from 0, so a skipped or failed entry carries no values
				// into the next one.
				comma = 0;
				xPos = 0;
				yPos = 0;
				
				if (value != null) {
					comma = value.indexOf(',', 0);
				}
				
				if (comma == -1) {
					continue; // no comma...ignore
				}
				
				first = value.substring(0, comma);
				second = value.substring(comma + 1);
				if (first != null && second != null) {
					try {
						// x lengths are resolved against bounds.width and y lengths against
						// bounds.height, so bounds is read only when a side carries a unit.
						if (first.length() > 0) {					
							if (!Character.isDigit(first.charAt(first.length() - 1))) {
								xPos = resolveLength(first, bounds.width);					
							} else {
								xPos = parseIntPart(first);
							}
						}
						
						if (second.length() > 0) {							
							if (!Character.isDigit(second.charAt(second.length() - 1))) {
								yPos = resolveLength(second, bounds.height);
							} else {
								yPos = parseIntPart(second);							
							}
						}
						
						parsedPoints.addElement(new Point(xPos, yPos));
					} catch (NumberFormatException ex) {
						continue; // ignore
					}
				}
			}
		}
		return parsedPoints;
	}

	/**
	 * Supports only the % and px suffixes, and both take the integer part of the number, so
	 * "12.5%" counts as 12%. A percentage is scaled by percentageBase and truncated toward zero,
	 * so "50%" of 201 gives 100. Any other suffix or an unparsable number returns 0 instead of
	 * throwing, so the callers' NumberFormatException handling never sees errors from this path.
	 */
	public static int resolveLength(String lengthValue, int percentageBase) {
		int lengthResult = 0;
		double dblResult = 0d;
		if (lengthValue.endsWith("%")) {
			try {
				dblResult = parseIntPart(lengthValue.substring(0,
						lengthValue.length() - 1));
			} catch (Exception ex) {
				return 0;
			}
			// The multiplication is done in double before dividing, so the fraction survives until
			// the final cast: 33% of 10 gives 3.3, then 3.
			lengthResult = (int) ((((double) percentageBase * dblResult) / 100d));
		} else if (lengthValue.endsWith("px")) {
			try {
				lengthResult = parseIntPart(lengthValue.substring(0,
						lengthValue.length() - 2));
			} catch (Exception ex) {
				return 0;
			}
		} else // unrecognized unit (like "mm")
		{
			return 0;
		}
		return lengthResult;
	}

    /**
     * Expects at least four entries: x, y, width and height. x and y are resolved and then made
     * relative to bounds.x and bounds.y; width and height are sizes and are not shifted. With
     * bounds (10, 20, 200, 100), the input {"50%", "30", "25%", "40px"} gives Rect(90, 10, 50,
     * 40).
     */
    public static Rect parseBox(String[] coordinates, Rect bounds) {
		String x = null;
		String y = null;
		String width = null;
		String height = null;
		int xPos = 0;
		int yPos = 0;
		int widthVal = 0;
		int heightVal = 0;
		x = coordinates[0];
		y = coordinates[1];
		width = coordinates[2];
		height = coordinates[3];
		// x and y are parsed outside the try block, so a malformed bare number there throws
		// NumberFormatException to the caller. The same error in width or height is caught below
		// and leaves that size, and any size after it, at 0.
		if (x != null && x.length() > 0) {
			if (!Character.isDigit(x.charAt(x.length() - 1))) {
				xPos = resolveLength(x, bounds.width);
			} else {
				xPos = parseIntPart(x);				
			}	
		}
		// make xPos relative to the bounds origin
		xPos -= bounds.x;

		// The shift above runs even when x is null or empty, so a missing x becomes -bounds.x. y
		// behaves the same way.
		if (y != null && y.length() > 0) {
			if (!Character.isDigit(y.charAt(y.length() - 1))) {
				yPos = resolveLength(y, bounds.height);
			} else {
				yPos = parseIntPart(y);
			}
		}
		// make yPos relative to the bounds origin
		yPos -= bounds.y;
		
		try {
			if (width != null && width.length() > 0) {
				if (!Character.isDigit(width.charAt(width.length() - 1))) {
					widthVal = resolveLength(width, bounds.width);
				} else {
					widthVal = parseIntPart(width);
				}
			}
			if (height != null && height.length() > 0) {
				if (!Character.isDigit(height.charAt(height.length() - 1))) {
					heightVal = resolveLength(height, bounds.height);
				} else {
					heightVal = parseIntPart(height);
				}
			}		
		} catch (NumberFormatException ex) { }
		return new Rect(xPos, yPos, widthVal, heightVal);
	}
    
	/**
	 * Expects at least five entries in the order radius, center x, center y, x radius, y radius,
	 * and converts a circle or ellipse into its bounding Rect. The radius is resolved against
	 * bounds.width, and the center is shifted by the bounds origin as in parseBox. shapeType is
	 * matched case-sensitively. Any other shapeType, or a NumberFormatException anywhere, returns
	 * the Rect from the no-argument constructor unchanged, because its fields are assigned only at
	 * the end.
	 */
	public static Rect parseShape(String[] coordinates, Rect bounds, String shapeType) {
		String radius = coordinates[0];
		String x = coordinates[1];
		String y = coordinates[2];
		String rx = coordinates[3];
		String ry = coordinates[4];
		int r = 0;
		int xPos = 0;
		int yPos = 0;
		int rxVal = 0;
		int ryVal = 0;
		Rect shapeRect = new Rect();
		try {
			if (radius != null && radius.length() > 0) {
				if (!Character.isDigit(radius.charAt(radius.length() - 1))) {				
					r = resolveLength(radius, bounds.width);
				} else {
					r = parseIntPart(radius);
				}
			}
			if (x != null && x.length() > 0) {
				if (!Character.isDigit(x.charAt(x.length() - 1))) {				
					xPos = resolveLength(x, bounds.width);
				} else {
					xPos = parseIntPart(x);
				}
			}
			// make xPos relative to the bounds origin
			xPos -= bounds.x;			
			if (y != null && y.length() > 0) {
				if (!Character.isDigit(y.charAt(y.length() - 1))) {
					yPos = resolveLength(y, bounds.height);
				} else {
					yPos = parseIntPart(y);				
				}
			}
			// make yPos relative to the bounds origin
			yPos -= bounds.y;
			if (rx != null && rx.length() > 0) {
				if (!Character.isDigit(rx.charAt(rx.length() - 1))) {				
					rxVal = resolveLength(rx, bounds.width);
				} else {
					rxVal = parseIntPart(rx);
				}
			}
			if (ry != null && ry.length() > 0) {
				if (!Character.isDigit(ry.charAt(ry.length() - 1))) {				
					ryVal = resolveLength(ry, bounds.height);
				} else {
					ryVal = parseIntPart(ry);
				}
			}	
			// For a circle with r 10 centred at x 50 and bounds.x 0, the rect starts at 41 and is
			// 20 wide. It covers 41 to 60, so the centre sits at offset r - 1 from the start.
			if (shapeType.equals("circle")) {
				shapeRect.width = shapeRect.height = 2 * r;
				shapeRect.x = xPos - (r - 1);
				shapeRect.y = yPos - (r - 1);
			} else if (shapeType.equals("ellipse")) {
				shapeRect.width = 2 * rxVal;
				shapeRect.height = 2 * ryVal;
				shapeRect.x = xPos - (rxVal - 1);
				shapeRect.y = yPos - (ryVal - 1);
			}
		} catch (NumberFormatException ex) { }
		return shapeRect;
	}

	/**
	 * Returns a two-element Vector holding Points for the corners (x1, y1) and (x2, y2), each
	 * shifted by the bounds origin. Unlike parseBox, the shift is applied only to values that are
	 * present, so an empty or null entry stays 0. A NumberFormatException stops parsing:
	 * coordinates already read keep their shifted values, the rest stay 0, and both Points are
	 * still returned.
	 */
	public static Vector parseCorners(String[] cornerDescription, Rect bounds) {
		Vector corners = null;
		String x1 = null;
		String y1 = null;
		String x2 = null;
		String y2 = null;
		int x1Val = 0;
		int y1Val = 0;
		int x2Val = 0;
		int y2Val = 0;		
		
		x1 = cornerDescription[0];
		y1 = cornerDescription[1];
		x2 = cornerDescription[2];
		y2 = cornerDescription[3];
		try {
			if (x1 != null && x1.length() > 0) {
				if (!Character.isDigit(x1.charAt(x1.length() - 1))) {				
					x1Val = resolveLength(x1, bounds.width);
				} else {
					x1Val = parseIntPart(x1);
				}
				// make x1Val relative to the bounds origin
				x1Val -= bounds.x;
			}
			if (y1 != null && y1.length() > 0) {
				if (!Character.isDigit(y1.charAt(y1.length() - 1))) {
					y1Val = resolveLength(y1, bounds.height);
				} else {
					y1Val = parseIntPart(y1);
				}
				// make y1Val relative to the bounds origin
				y1Val -= bounds.y;
			}
			if (x2 != null && x2.length() > 0) {
				if (!Character.isDigit(x2.charAt(x2.length() - 1))) {
					x2Val = resolveLength(x2, bounds.width);
				} else {
					x2Val = parseIntPart(x2);
				}
				// make x2Val relative to the bounds origin
				x2Val -= bounds.x;
			}
			if (y2 != null && y2.length() > 0) {
				if (!Character.isDigit(y2.charAt(y2.length() - 1))) {
					y2Val = resolveLength(y2, bounds.height);
				} else {
					y2Val = parseIntPart(y2);
				}
				// make y2Val relative to the bounds origin
				y2Val -= bounds.y;
			}
		} catch (NumberFormatException ex) { }
		corners = new Vector();
		corners.addElement(new Point(x1Val, y1Val));
		corners.addElement(new Point(x2Val, y2Val));
		return corners;
	}

	/**
	 * Produces a packed color with alpha from a hex string, a color name or "none". Input is
	 * lowercased first, so "#04E854" and "Red" are accepted. Null or empty input gives black at
	 * the given opacity. An unknown name, or a hex string whose length is not 4 or 7 (such as
	 * "#12345"), falls through to the name table and also ends up black.
	 */
	public static int parseColor(String rawColor, double opacity) {
		int xColorVal = 0;
	
		if (rawColor == null	|| "".equals(rawColor)) {
			return withAlpha(0x000000, opacity);			
		}
		rawColor = rawColor.toLowerCase();
	
		// #04E854
		if ((rawColor.startsWith("#")) && (rawColor.length() == 7)) { 
			rawColor = rawColor.substring(1); // remove the #
	
			// Each digit is weighted by its power of 16. For "04e854" this gives 0*1048576 +
			// 4*65536 + 14*4096 + 8*256 + 5*16 + 4, which equals 0x04E854. Characters outside 0-9
			// and a-f count as 0.
			xColorVal = hexDigitValue(rawColor.charAt(5))
					+ 16 * hexDigitValue(rawColor.charAt(4)) + 256
					* hexDigitValue(rawColor.charAt(3)) + 4096
					* hexDigitValue(rawColor.charAt(2)) + 65536
					* hexDigitValue(rawColor.charAt(1)) + 1048576
					* hexDigitValue(rawColor.charAt(0));
		} else if ((rawColor.startsWith("#")) && (rawColor.length() == 4)) {
			rawColor = rawColor.substring(1); // remove the #
			// The short form counts each digit twice, so both nibbles of a byte get the same value
			// and "abc" becomes 0xAABBCC.
			xColorVal = hexDigitValue(rawColor.charAt(2)) + 16
					* hexDigitValue(rawColor.charAt(2)) + 256
					* hexDigitValue(rawColor.charAt(1)) + 4096
					* hexDigitValue(rawColor.charAt(1)) + 65536
					* hexDigitValue(rawColor.charAt(0)) + 1048576
					* hexDigitValue(rawColor.charAt(0));
		} else if ("none".equals(rawColor)) {
			// This branch returns its constant directly, so the opacity argument is not applied to
			// it.
			return 0xFFFF00FF;
		} else {
			xColorVal = parseNamedColor(rawColor);
		}	
		return withAlpha(xColorVal, opacity);				
	}

	/**
	 * rawColor is assumed to be in lowercase in this method
	 */
	private static int parseNamedColor(String rawColor) {
		// Names are compared one at a time down a fixed chain, and the first match wins. An
		// unmatched name keeps the black default. Some names share a value, such as aqua and cyan,
		// or fuchsia and magenta.
		int xColorVal = 0x000000; // default to black

		if ("black".equals(rawColor)) {xColorVal = packRgb(0x00, 0x00, 0x00); }
		else if ("white".equals(rawColor)) {xColorVal = packRgb(0xFF, 0xFF, 0xFF); }
		else if ("blue".equals(rawColor)) {xColorVal = packRgb(0x00, 0x00, 0xFF); }
		else if ("green".equals(rawColor)) {xColorVal = packRgb(0x00, 0x80, 0x00); }
		else if ("red".equals(rawColor)) {xColorVal = packRgb(0xFF, 0x00, 0x00); }	
		else if ("yellow".equals(rawColor)) { xColorVal = packRgb(0xFF, 0xFF, 0x00); }
		else if ("orange".equals(rawColor)) { xColorVal = packRgb(0xFF, 0xA5, 0x00); }
		else if ("aliceblue".equals(rawColor)) { xColorVal = packRgb(0xF0, 0xF8, 0xFF); }
		else if ("antiquewhite".equals(rawColor)) { xColorVal = packRgb(0xFA, 0xEB, 0xD7); }
		else if ("aqua".equals(rawColor)) { xColorVal = packRgb(0x00, 0xFF, 0xFF);}
		else if ("aquamarine".equals(rawColor)) { xColorVal = packRgb(0x7F, 0xFF, 0xD4);}
		else if ("azure".equals(rawColor)) { xColorVal = packRgb(0xF0, 0xFF, 0xFF);}
		else if ("beige".equals(rawColor)) { xColorVal = packRgb(0xF5, 0xF5, 0xDC);}
		else if ("bisque".equals(rawColor)) { xColorVal = packRgb(0xFF, 0xE4, 0xC4);}
		else if ("blanchedalmond".equals(rawColor)) { xColorVal = packRgb(0xFF, 0xEB, 0xCD);}
		else if ("blueviolet".equals(rawColor)) { xColorVal = packRgb(0x8A, 0x2B, 0xE2);}
		else if ("brown".equals(rawColor)) { xColorVal = packRgb(0xA5, 0x2A, 0x2A);}
		else if ("burlywood".equals(rawColor)) { xColorVal = packRgb(0xDE, 0xB8, 0x87);}
		else if ("cadetblue".equals(rawColor)) { xColorVal = packRgb(0x5F, 0x9E, 0xA0); }
		else if ("chartreuse".equals(rawColor)) { xColorVal = packRgb(0x7F, 0xFF, 0x00); }
		else if ("chocolate".equals(rawColor)) { xColorVal = packRgb(0xD2, 0x69, 0x1E); }
		else if ("coral".equals(rawColor)) { xColorVal = packRgb(0xFF, 0x7F, 0x50); }
		else if ("cornflowerblue".equals(rawColor)) { xColorVal = packRgb(0x64, 0x95, 0xED); }
		else if ("cornsilk".equals(rawColor)) { xColorVal = packRgb(0xFF, 0xF8, 0xDC); }
		else if ("crimson".equals(rawColor)) { xColorVal = packRgb(0xDC, 0x14, 0x3C); }
		else if ("cyan".equals(rawColor)) { xColorVal = packRgb(0x00, 0xFF, 0xFF); }
		else if ("darkblue".equals(rawColor)) { xColorVal = packRgb(0x00, 0x00, 0x8B); }
		else if ("darkcyan".equals(rawColor)) { xColorVal = packRgb(0x00, 0x8B, 0x8B); }
		else if ("darkgoldenrod".equals(rawColor)) { xColorVal = packRgb(0xB8, 0x86, 0x0B); }
		else if ("darkgray".equals(rawColor)) { xColorVal = packRgb(0xA9, 0xA9, 0xA9); }
		else if ("darkgreen".equals(rawColor)) { xColorVal = packRgb(0x00, 0x64, 0x00); }
		else if ("darkgrey".equals(rawColor)) { xColorVal = packRgb(0xA9, 0xA9, 0xA9); } // same as darkgray
		else if ("darkkhaki".equals(rawColor)) { xColorVal = packRgb(0xBD, 0xB7, 0x6B); }
		else if ("darkmagenta".equals(rawColor)) { xColorVal = packRgb(0x8B, 0x00, 0x8B); }
		else if ("darkolivegreen".equals(rawColor)) { xColorVal = packRgb(0x55, 0x6B, 0x2F); }
		else if ("darkorange".equals(rawColor)) { xColorVal = packRgb(0xFF, 0x8C, 0x00); }
		else if ("darkorchid".equals(rawColor)) { xColorVal = packRgb(0x99, 0x32, 0xCC); }
		else if ("darkred".equals(rawColor)) { xColorVal = packRgb(0x8B, 0x00, 0x00); }
		else if ("darksalmon".equals(rawColor)) { xColorVal = packRgb(0xE9, 0x96, 0x7A); }
		else if ("darkseagreen".equals(rawColor)) { xColorVal = packRgb(0x8F, 0xBC, 0x8F); }
		else if ("darkslateblue".equals(rawColor)) { xColorVal = packRgb(0x48, 0x3D, 0x8B); }
		else if ("darkslategray".equals(rawColor)) { xColorVal = packRgb(0x2F, 0x4F, 0x4F); }
		else if ("darkslategrey".equals(rawColor)) { xColorVal = packRgb(0x2F, 0x4F, 0x4F); } 
		else if ("darkturquoise".equals(rawColor)) { xColorVal = packRgb(0x00, 0xCE, 0xD1); }
		else if ("darkviolet".equals(rawColor)) { xColorVal = packRgb(0x94, 0x00, 0xD3); }
		else if ("deeppink".equals(rawColor)) { xColorVal = packRgb(0xFF, 0x14, 0x93); }
		else if ("deepskyblue".equals(rawColor)) { xColorVal = packRgb(0x00, 0xBF, 0xFF); }
		else if ("dimgray".equals(rawColor)) { xColorVal = packRgb(0x69, 0x69, 0x69); }
		else if ("dimgrey".equals(rawColor)) { xColorVal = packRgb(0x69, 0x69, 0x69); }
		else if ("dodgerblue".equals(rawColor)) { xColorVal = packRgb(0x1E, 0x90, 0xFF); }
		else if ("firebrick".equals(rawColor)) { xColorVal = packRgb(0xB2, 0x22, 0x22); }
		else if ("floralwhite".equals(rawColor)) { xColorVal = packRgb(0xFF, 0xFA, 0xF0); }
		else if ("forestgreen".equals(rawColor)) { xColorVal = packRgb(0x22, 0x8B, 0x22); }
		else if ("fuchsia".equals(rawColor)) { xColorVal = packRgb(0xFF, 0x00, 0xFF);}
		else if ("gainsboro".equals(rawColor)) { xColorVal = packRgb(0xDC, 0xDC, 0xDC); }
		else if ("ghostwhite".equals(rawColor)) { xColorVal = packRgb(0xF8, 0xF8, 0xFF); }
		else if ("gold".equals(rawColor)) { xColorVal = packRgb(0xFF, 0xD7, 0x00); }
		else if ("goldenrod".equals(rawColor)) { xColorVal = packRgb(0xDA, 0xA5, 0x20); }
		else if ("gray".equals(rawColor)) { xColorVal = packRgb(0x80, 0x80, 0x80); }
		else if ("grey".equals(rawColor)) { xColorVal = packRgb(0x80, 0x80, 0x80); } // same as gray
		else if ("greenyellow".equals(rawColor)) { xColorVal = packRgb(0xAD, 0xFF, 0x2F); }
		else if ("honeydew".equals(rawColor)) { xColorVal = packRgb(0xF0, 0xFF, 0xF0); }
		else if ("hotpink".equals(rawColor)) { xColorVal = packRgb(0xFF, 0x69, 0xB4); }
		else if ("indianred".equals(rawColor)) { xColorVal = packRgb(0xCD, 0x5C, 0x5C); }
		else if ("indigo".equals(rawColor)) { xColorVal = packRgb(0x4B, 0x00, 0x82); }
		else if ("ivory".equals(rawColor)) { xColorVal = packRgb(0xFF, 0xFF, 0xF0); }
		else if ("khaki".equals(rawColor)) { xColorVal = packRgb(0xF0, 0xE6, 0x8C); }
		else if ("lavender".equals(rawColor)) { xColorVal = packRgb(0xE6, 0xE6, 0xFA); }
		else if ("lavenderblush".equals(rawColor)) { xColorVal = packRgb(0xFF, 0xF0, 0xF5); }
		else if ("lawngreen".equals(rawColor)) { xColorVal = packRgb(0x7C, 0xFC, 0x00); }
		else if ("lemonchiffon".equals(rawColor)) { xColorVal = packRgb(0xFF, 0xFA, 0xCD); }
		else if ("lightblue".equals(rawColor)) { xColorVal = packRgb(0xAD, 0xD8, 0xE6); }
		else if ("lightcoral".equals(rawColor)) { xColorVal = packRgb(0xF0, 0x80, 0x80); }
		else if ("lightcyan".equals(rawColor)) { xColorVal = packRgb(0xE0, 0xFF, 0xFF); }
		else if ("lightgoldenrodyellow".equals(rawColor)) { xColorVal = packRgb(0xFA, 0xFA, 0xD2); }
		else if ("lightgray".equals(rawColor)) { xColorVal = packRgb(0xD3, 0xD3, 0xD3); }
		else if ("lightgreen".equals(rawColor)) { xColorVal = packRgb(0x90, 0xEE, 0x90); }
		else if ("lightgrey".equals(rawColor)) { xColorVal = packRgb(0xD3, 0xD3, 0xD3); } // same as lightgray
		else if ("lightpink".equals(rawColor)) { xColorVal = packRgb(0xFF, 0xB6, 0xC1); }
		else if ("lightsalmon".equals(rawColor)) { xColorVal = packRgb(0xFF, 0xA0, 0x7A); }
		else if ("lightseagreen".equals(rawColor)) { xColorVal = packRgb(0x20, 0xB2, 0xAA); }
		else if ("lightskyblue".equals(rawColor)) { xColorVal = packRgb(0x87, 0xCE, 0xFA); }
		else if ("lightslategray".equals(rawColor)) { xColorVal = packRgb(0x77, 0x88, 0x99); }
		else if ("lightslategrey".equals(rawColor)) { xColorVal = packRgb(0x77, 0x88, 0x99); } // same as lightslategray
		else if ("lightsteelblue".equals(rawColor)) { xColorVal = packRgb(0xB0, 0xC4, 0xDE); }
		else if ("lightyellow".equals(rawColor)) { xColorVal = packRgb(0xFF, 0xFF, 0xE0); }
		else if ("lime".equals(rawColor)) { xColorVal = packRgb(0x00, 0xFF, 0x00); }
		else if ("limegreen".equals(rawColor)) { xColorVal = packRgb(0x32, 0xCD, 0x32); }
		else if ("linen".equals(rawColor)) { xColorVal = packRgb(0xFA, 0xF0, 0xE6); }
		else if ("magenta".equals(rawColor)) { xColorVal = packRgb(0xFF, 0x00, 0xFF); }
		else if ("maroon".equals(rawColor)) { xColorVal = packRgb(0x80, 0x00, 0x00); }
		else if ("mediumaquamarine".equals(rawColor)) { xColorVal = packRgb(0x66, 0xCD, 0xAA); }
		else if ("mediumblue".equals(rawColor)) { xColorVal = packRgb(0x00, 0x00, 0xCD); }
		else if ("mediumorchid".equals(rawColor)) { xColorVal = packRgb(0xBA, 0x55, 0xD3); }
		else if ("mediumpurple".equals(rawColor)) { xColorVal = packRgb(0x93, 0x70, 0xDB); }
		else if ("mediumseagreen".equals(rawColor)) { xColorVal = packRgb(0x3C, 0xB3, 0x71); }
		else if ("mediumslateblue".equals(rawColor)) { xColorVal = packRgb(0x7B, 0x68, 0xEE); }
		else if ("mediumspringgreen".equals(rawColor)) { xColorVal = packRgb(0x00, 0xFA, 0x9A); }
		else if ("mediumturquoise".equals(rawColor)) { xColorVal = packRgb(0x48, 0xD1, 0xCC); }
		else if ("mediumvioletred".equals(rawColor)) { xColorVal = packRgb(0xC7, 0x15, 0x85); }
		else if ("midnightblue".equals(rawColor)) { xColorVal = packRgb(0x19, 0x19, 0x70); }
		else if ("mintcream".equals(rawColor)) { xColorVal = packRgb(0xF5, 0xFF, 0xFA); }
		else if ("mistyrose".equals(rawColor)) { xColorVal = packRgb(0xFF, 0xE4, 0xE1); }
		else if ("moccasin".equals(rawColor)) { xColorVal = packRgb(0xFF, 0xE4, 0xB5); }
		else if ("navajowhite".equals(rawColor)) { xColorVal = packRgb(0xFF, 0xDE, 0xAD); }
		else if ("navy".equals(rawColor)) { xColorVal = packRgb(0x00, 0x00, 0x80); }
		else if ("oldlace".equals(rawColor)) { xColorVal = packRgb(0xFD, 0xF5, 0xE6); }
		else if ("olive".equals(rawColor)) { xColorVal = packRgb(0x80, 0x80, 0x00); }
		else if ("olivedrab".equals(rawColor)) { xColorVal = packRgb(0x6B, 0x8E, 0x23); }
		else if ("orangered".equals(rawColor)) { xColorVal = packRgb(0xFF, 0x45, 0x00); }
		else if ("orchid".equals(rawColor)) { xColorVal = packRgb(0xDA, 0x70, 0xD6); }
		else if ("palegoldenrod".equals(rawColor)) { xColorVal = packRgb(0xEE, 0xE8, 0xAA); }
		else if ("palegreen".equals(rawColor)) { xColorVal = packRgb(0x98, 0xFB, 0x98); }
		else if ("paleturquoise".equals(rawColor)) { xColorVal = packRgb(0xAF, 0xEE, 0xEE); }
		else if ("palevioletred".equals(rawColor)) { xColorVal = packRgb(0xDB, 0x70, 0x93); }
		else if ("papayawhip".equals(rawColor)) { xColorVal = packRgb(0xFF, 0xEF, 0xD5);}
		else if ("peachpuff".equals(rawColor)) { xColorVal = packRgb(0xFF, 0xDA, 0xB9); }
		else if ("peru".equals(rawColor)) { xColorVal = packRgb(0xCD, 0x85, 0x3F); }
		else if ("pink".equals(rawColor)) { xColorVal = packRgb(0xFF, 0xC0, 0xCB); }
		else if ("plum".equals(rawColor)) { xColorVal = packRgb(0xDD, 0xA0, 0xDD); }
		else if ("powderblue".equals(rawColor)) { xColorVal = packRgb(0xB0, 0xE0, 0xE6); }
		else if ("purple".equals(rawColor)) { xColorVal = packRgb(0x80, 0x00, 0x80); }
		else if ("rosybrown".equals(rawColor)) { xColorVal = packRgb(0xBC, 0x8F, 0x8F); }
		else if ("royalblue".equals(rawColor)) { xColorVal = packRgb(0x41, 0x69, 0xE1); }
		else if ("saddlebrown".equals(rawColor)) { xColorVal = packRgb(0x8B, 0x45, 0x13); }
		else if ("salmon".equals(rawColor)) { xColorVal = packRgb(0xFA, 0x80, 0x72); }
		else if ("sandybrown".equals(rawColor)) { xColorVal = packRgb(0xF4, 0xA4, 0x60); }
		else if ("seagreen".equals(rawColor)) { xColorVal = packRgb(0x2E, 0x8B, 0x57); }
		else if ("seashell".equals(rawColor)) { xColorVal = packRgb(0xFF, 0xF5, 0xEE); }
		else if ("sienna".equals(rawColor)) { xColorVal = packRgb(0xA0, 0x52, 0x2D); }
		else if ("silver".equals(rawColor)) { xColorVal = packRgb(0xC0, 0xC0, 0xC0); }
		else if ("skyblue".equals(rawColor)) { xColorVal = packRgb(0x87, 0xCE, 0xEB); }
		else if ("slateblue".equals(rawColor)) { xColorVal = packRgb(0x6A, 0x5A, 0xCD); }
		else if ("slategray".equals(rawColor)) { xColorVal = packRgb(0x70, 0x80, 0x90); }
		else if ("slategrey".equals(rawColor)) { xColorVal = packRgb(0x70, 0x80, 0x90); } // same as slategray
		else if ("snow".equals(rawColor)) { xColorVal = packRgb(0xFF, 0xFA, 0xFA); }
		else if ("springgreen".equals(rawColor)) { xColorVal = packRgb(0x00, 0xFF, 0x7F); }
		else if ("steelblue".equals(rawColor)) { xColorVal = packRgb(0x46, 0x82, 0xB4); }
		else if ("tan".equals(rawColor)) { xColorVal = packRgb(0xD2, 0xB4, 0x8C); }
		else if ("teal".equals(rawColor)) { xColorVal = packRgb(0x00, 0x80, 0x80); }
		else if ("thistle".equals(rawColor)) { xColorVal = packRgb(0xD8, 0xBF, 0xD8); }
		else if ("tomato".equals(rawColor)) { xColorVal = packRgb(0xFF, 0x63, 0x47); }
		else if ("turquoise".equals(rawColor)) { xColorVal = packRgb(0x40, 0xE0, 0xD0); }
		else if ("violet".equals(rawColor)) { xColorVal = packRgb(0xEE, 0x82, 0xEE); }
		else if ("wheat".equals(rawColor)) { xColorVal = packRgb(0xF5, 0xDE, 0xB3); }
		else if ("whitesmoke".equals(rawColor)) { xColorVal = packRgb(0xF5, 0xF5, 0xF5); }
		else if ("yellowgreen".equals(rawColor)) { xColorVal = packRgb(0x9A, 0xCD, 0x32); }
	
		return xColorVal;
	}

	/**
	 * Only lowercase hex letters are matched, which is why parseColor lowercases its input first.
	 * Any other character returns 0 rather than failing.
	 */
	private static int hexDigitValue(char digit) {
		switch (digit) {
		case '0':
			return 0x00;
		case '1':
			return 0x01;
		case '2':
			return 0x02;
		case '3':
			return 0x03;
		case '4':
			return 0x04;
		case '5':
			return 0x05;
		case '6':
			return 0x06;
		case '7':
			return 0x07;
		case '8':
			return 0x08;
		case '9':
			return 0x09;
		case 'a':
			return 0x0A;
		case 'b':
			return 0x0B;
		case 'c':
			return 0x0C;
		case 'd':
			return 0x0D;
		case 'e':
			return 0x0E;
		case 'f':
			return 0x0F;
		}
		return 0;
	}

	/**
	 * Places r in bits 16-23, g in bits 8-15 and b in bits 0-7, so packRgb(0xFF, 0xA5, 0x00) is
	 * 0xFFA500. Components are not masked, so a value above 255 would spill into the next byte up.
	 */
	private static int packRgb(int r, int g, int b) {
		return r * 16 * 16 * 16 * 16 + g * 16 * 16 + b;
	}
		
	/**
	 * Returns text unchanged when it is null or already fits in maxWidth. Otherwise it returns the
	 * longest prefix that fits, optionally followed by an ellipsis whose width is reserved first.
	 * font must be non-null whenever text is. Example with 10-pixel characters, an ellipsis 6 wide
	 * and maxWidth 50: 44 pixels remain, prefixes of up to 4 characters fit, and the 5-character
	 * prefix does not, so 4 characters plus the ellipsis (46 wide) are returned.
	 */
	public static String truncateText(String text, int maxWidth, TextFont font, boolean useEllipsis) {
		String trunc = null;
		int ellipsisLength = 0;
		int currentPos = 0; 
		if (text != null && maxWidth < font.stringWidth(text)) {
			if (useEllipsis) {
				ellipsisLength = font.stringWidth("\u2026");
				maxWidth -= ellipsisLength;
			}
			currentPos = 0;
			// Each step re-measures the whole prefix from the start. The loop stops at the first
			// prefix that overflows, or at the full length, and in both cases the prefix of
			// currentPos - 1 characters is known to fit. If the reserved ellipsis makes maxWidth
			// negative, the loop never advances and Math.max yields an empty prefix.
			while (currentPos < text.length() 
				&& font.stringWidth(text.substring(0, currentPos)) <= maxWidth){
				currentPos++;	
			}
			trunc = text.substring(0, Math.max(0, currentPos - 1));
			if (useEllipsis) {
				trunc += "\u2026";	
			}
			return trunc;
		}
		return text;
	}
	
	/**
	 * Clamps opacity to 0..1, scales it to 0..255 with truncation, and adds the result as the top
	 * byte; opacity 0.5 gives 127, so 0x7F000000 is added. rgbValue must have an empty top byte,
	 * or the addition carries into it. At opacity 1 the int is negative, which is simply the
	 * packed 0xFF alpha byte.
	 */
	public static int withAlpha(int rgbValue, double opacity) {
		return rgbValue + 0x01000000 * ((int) (0xFF * Math.max(Math.min(opacity, 1), 0)));
	}
}
