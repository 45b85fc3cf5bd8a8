package unnamed;

/**
   Pixel blending.
*/
public class PixelBlender {

    /**
     * Creates a blend of <code>a</code> and <code>b</code> with
     * weight <code>(16-alpha)</code>/16 for <code>a</code> and
     * <var>alpha</var>/16 for <code>b</code>.
     */
    public static final int blend(int a, int b, int alpha) {
        /*
          For alpha above 8, swap a and b and mirror alpha, so that
          only the weights 0 to 8 need to be handled.
        */
        if (alpha > 8) {
            alpha = 16 - alpha;
            int c = a;
            a = b;
            b = c;
        }

        /*
          Each term is a channel-wise division by a power of two; the
          masks keep bits from spilling into the neighbouring channel.
        */
        switch(alpha) {
            case 0:
                return a;
            case 1:
                return ((a >> 1) & 0x7f7f7f7f) +
                    ((a >> 2) & 0x3f3f3f3f) +
                    ((a >> 3) & 0x1f1f1f1f) +
                    ((a >> 4) & 0x0f0f0f0f) +
                    ((b >> 4) & 0x0f0f0f0f);
            case 2:
                return ((a >> 1) & 0x7f7f7f7f) +
                    ((a >> 2) & 0x3f3f3f3f) +
                    ((a >> 3) & 0x1f1f1f1f) +
                    ((b >> 3) & 0x1f1f1f1f);
            case 3:
                return ((a >> 1) & 0x7f7f7f7f) +
                    ((a >> 2) & 0x3f3f3f3f) +
                    ((a >> 4) & 0x0f0f0f0f) +
                    ((b >> 3) & 0x1f1f1f1f) +
                    ((b >> 4) & 0x0f0f0f0f);
            case 4:
                return ((a >> 1) & 0x7f7f7f7f) +
                    ((a >> 2) & 0x3f3f3f3f) +
                    ((b >> 2) & 0x3f3f3f3f);
            case 5:
                return ((a >> 1) & 0x7f7f7f7f) +
                    ((a >> 3) & 0x1f1f1f1f) +
                    ((a >> 4) & 0x0f0f0f0f) +
                    ((b >> 2) & 0x3f3f3f3f) +
                    ((b >> 4) & 0x0f0f0f0f);
            case 6:
                return ((a >> 1) & 0x7f7f7f7f) +
                    ((a >> 3) & 0x1f1f1f1f) +
                    ((b >> 2) & 0x3f3f3f3f) +
                    ((b >> 3) & 0x1f1f1f1f);
            case 7:
                return ((a >> 1) & 0x7f7f7f7f) +
                    ((a >> 4) & 0x0f0f0f0f) +
                    ((b >> 2) & 0x3f3f3f3f) +
                    ((b >> 3) & 0x1f1f1f1f) +
                    ((b >> 4) & 0x0f0f0f0f);
            default:
                return ((a >> 1) & 0x7f7f7f7f) + ((b >> 1) & 0x7f7f7f7f);
        }
    }


}
