package unnamed;

/** The easing curves of a Tween: a cosine table and a fixed-point square root. */
public class Curves {
    /** 65536 * cos(2 pi index / 1024). */
    public static int sample(int index) {
        return WaveTable.lookup(index + 256);
    }

    /** The integer square root: root(p << 12) eases a 12-bit progress p out. */
    public static int root(int value) {
        return (int)Math.sqrt(value);
    }
}
