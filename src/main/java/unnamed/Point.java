/*
 * Mutable integer point with copying, an "XxY" string form, and containment and equality tests.
 */
package unnamed;

public class Point
{
	public static final Point ORIGIN = new Point(0, 0);
	public int posX;
	public int posY;

	public Point()
	{
	}

	public Point(Point other)
	{
		this.posX = other.posX;
		this.posY = other.posY;
	}

	public Point(int x, int y)
	{
		posX = x;
		posY = y;
	}

	public String toString()
	{
		return posX + "x" + posY;
	}

	public boolean isInside(Rect area)
	{
		// Edges count as inside: a point exactly at x + width, or at y + height, still passes.
		if ((this.posX < area.x) || (this.posX > (area.x + area.width)) || (this.posY < area.y) || (this.posY > (area.y + area.height))) return false;
		return true;
	}

	public boolean equals(Object obj)
	{
		if ((obj instanceof Point) && (((Point) obj).posX == this.posX) && (((Point) obj).posY == this.posY)) return true;
		return false;
	}
}
