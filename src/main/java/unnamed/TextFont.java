package unnamed;

public interface TextFont
{
	public abstract int charWidth(char ch);

	public abstract int getHeight();

	public abstract TextFont deriveFont(int style, int face, int size);

	public abstract int getAscent();

	public abstract int stringWidth(String name);

	public abstract int substringWidth(String name, int offset, int length);
}
