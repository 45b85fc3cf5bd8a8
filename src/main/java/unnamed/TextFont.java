/*
 * Font abstraction giving pixel widths, line height, baseline, and derivation of a new face, style
 * or size.
 */
package unnamed;

public interface TextFont
{
	public abstract int charWidth(char ch);

	public abstract int getBaselinePosition();

	public abstract TextFont deriveFont(int face, int style, int size);

	public abstract int getLineHeight();

	public abstract int stringWidth(String text);

	public abstract int substringWidth(String text, int offset, int length);
}
