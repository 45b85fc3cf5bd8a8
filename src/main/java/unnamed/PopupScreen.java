/*
 * Shows a popup sized to a background image loaded on entry, centred on the screen, with the image
 * drawn beneath the base component's content. The static sizes keep screen-based defaults until
 * onEnter replaces them with the image size.
 */
package unnamed;

public class PopupScreen extends Component
{
	private static int popupHeight = Screen.screenHeight - 24 - 26;
	private static int popupWidth = Screen.screenWidth;

	public Rect bounds;
	public ImageBuffer image;

	public PopupScreen(String content, DualSlot softKeys)
	{
		super(-1, softKeys, content);
		setKeyHandler(new KeyHandlerItem(this));
	}

	public PopupScreen(String content)
	{
		this(content, new DualSlot(0, NOOP, 1005, NOOP));
	}

	public void onEnter()
	{
		image = TextUtil.loadImage("/screens/popup.png");
		popupHeight = image.getHeight();
		popupWidth = image.getWidth();

		initSize();
		// The popup size already equals the image size here, so both offsets are zero.
		bounds = new Rect((popupWidth - image.getWidth()) / 2, (popupHeight - image.getHeight()) / 2, image.getWidth(), image.getHeight());
		super.onEnter();
	}

	public void initPosition()
	{
		// For example, with a screen width of 240 and an image width of 200, x is 20 << 8 = 5120.
		setPosition((Screen.screenWidth - popupWidth) / 2 << 8, (Screen.screenHeight - popupHeight) / 2 << 8);
	}

	public void initSize()
	{
		height = popupHeight;
		width = popupWidth;
	}

	public Rect getBounds()
	{
		return bounds;
	}

	public void animateSlide(boolean animation) {}

	public void draw(Graphics2 g)
	{
		g.drawImage(image, Screen.centerX, 35, 0x88);
		super.draw(g);
	}
}
