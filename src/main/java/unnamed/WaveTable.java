package unnamed;

/** One period of a sine wave in 1024 steps, scaled to 65536 (16.16 fixed point). */
public class WaveTable {
    private static int[] table;

    public static int lookup(int index) {
        if (table == null) {
            int[] t = new int[1024];
            for (int i = 0; i < 1024; i++) {
                t[i] = (int)Math.floor(Math.sin(i * Math.PI / 512) * 65536 + 0.5);
            }
            table = t;
        }
        return table[index & 1023];
    }
}
