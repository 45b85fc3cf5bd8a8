package unnamed;

public class LayoutConstants {

 public static final int HEIGHT_OFFSET = Screen.marginLeft - 16;

}
