/*
 * Mutable integer rectangle with copy, overlap and containment helpers. A rectangle with zero or
 * negative width or height counts as empty and never intersects or contains anything.
 */
package unnamed;

public class Rect
{
    /**
     * Shared instance that intersection returns when nothing overlaps; its fields are public, so
     * callers must not modify a returned EMPTY.
     */
    public static final Rect EMPTY = new Rect(0, 0, 0, 0);

    public int x = 0;

    public int y = 0;

    public int width = 0;

    public int height = 0;

    public Rect()
    {
    }

    public Rect(Rect other)
    {
        this.x = other.x;
        this.y = other.y;
        this.width = other.width;
        this.height = other.height;
    }

    public Rect(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rect set(Rect other)
    {
        this.x = other.x;
        this.y = other.y;
        this.width = other.width;
        this.height = other.height;
        return this;
    }

    public Rect setSize(Size size)
    {
        this.width = size.width;
        this.height = size.height;
        return this;
    }


    /**
     * Formats as x, y, width and height joined by "x", for example 1x2x3x4.
     */
    public String toString()
    {
        return x + "x" + y + "x" + width + "x" + height;
    }

    public boolean intersects(Rect other)
    {
        if (isEmpty() || other.isEmpty())
            return false;

        // Edges are exclusive: (0,0,10,10) and (10,0,5,5) only touch, and 0 + 10 > 10 fails.
        if ((this.x + this.width > other.x) && (this.x < other.x + other.width) && (this.y + this.height > other.y) && (this.y < other.y + other.height))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    // Compares only the vertical extent, allowing two pixels of overhang at the bottom.
    public boolean contains(Rect other)
    {
        if (isEmpty() || other.isEmpty())
            return false;

        // Example: this at y 10 with height 20, and other at y 5 with height 23: 5 <= 10 and 28 <=
        // 28, so it contains.
        if ((other.y <= this.y) && (this.height + this.y - 2 <= other.y + other.height))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public Rect intersection(Rect other)
    {
        // Example: (0,0,10,10) with (5,5,10,10) keeps the larger left and top and the smaller
        // right and bottom, giving (5,5,5,5).
        if (other.intersects(this))
        {
            int left = this.x < other.x ? other.x : this.x;
            int top = this.y < other.y ? other.y : this.y;
            int right = this.x + this.width > other.x + other.width ? other.x + other.width : this.x + this.width;

            int bottom = this.y + this.height > other.y + other.height ? other.y + other.height : this.y + this.height;

            return new Rect(left, top, right - left, bottom - top);
        }

        return EMPTY;
    }

    public boolean isEmpty() {
        if ((this.width > 0) && (this.height > 0)) {
            return false;
        }
        return true;
    }

    public boolean equals(Object object)
    {
        if (((object instanceof Rect)) && (((Rect)object).x == this.x) && (((Rect)object).y == this.y) && (((Rect)object).width == this.width) && (((Rect)object).height == this.height))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
