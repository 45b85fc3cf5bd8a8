/*
 * Single shared layout width: the screen width less 16 pixels.
 */
package unnamed;

public class LayoutConstants {

 public static final int ICON_STRIP_WIDTH = Screen.screenWidth - 16;

}
