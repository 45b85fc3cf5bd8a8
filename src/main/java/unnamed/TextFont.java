package unnamed;

public interface TextFont
{
	public abstract int charWidth(char ch);

	public abstract int getHeight();

	public abstract TextFont deriveFont(int face, int style, int size);

	public abstract int getAscent();

	public abstract int stringWidth(String text);

	public abstract int substringWidth(String text, int offset, int length);
}
