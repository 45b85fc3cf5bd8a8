/*
 * Base for the app's list screens, holding shared static fonts, colours and the owning midlet,
 * plus per-screen row width and margin taken from the screen width. The fonts use the device
 * default face and AppState.fontSize; reloadFonts rebuilds them when that size changes. The
 * constructor sets the row width, and layoutContent recomputes width and margin after the base
 * layout.
 */
package de.ixmevo;

import javax.microedition.lcdui.Font;

import de.dranorex.gui.ItemListScreen;
import de.ixmevo.misc.AppState;

public abstract class BaseScreen extends ItemListScreen {

	private static final int fontFace = Font.getDefaultFont().getFace();
	private static final int fontSize = Font.getDefaultFont().getSize();

	public static Font plainFont = Font.getFont(fontFace, Font.STYLE_PLAIN,
			AppState.fontSize);
	/**
	 * Fixed at size 16 rather than AppState.fontSize, so reloadFonts keeps its size unchanged.
	 */
	public static Font fontSmall = Font.getFont(fontFace, Font.STYLE_PLAIN, 16);
	public static Font underlinedFont = Font.getFont(fontFace, Font.STYLE_UNDERLINED,
			AppState.fontSize);
	public static Font boldFont = Font.getFont(fontFace, Font.STYLE_BOLD,
			AppState.fontSize);
	public static Font boldUnderlinedFont = Font.getFont(fontFace,
			Font.STYLE_BOLD | Font.STYLE_UNDERLINED, AppState.fontSize);
	public static Font inputFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, AppState.fontSize);

	public boolean loaded = false;

	public int rowWidth;

	public boolean busy;

	public int margin = screenWidth * 3 / 100;

	public static EbayMain midlet;

	public static int themeColor = 0xB7DA920;
	public static int colorGrey = 0x808080;
	public static int separatorColor = colorDark;

	/**
	 * Call after changing AppState.fontSize. Items created earlier keep the Font objects they
	 * already hold.
	 */
	public static void reloadFonts() {
		plainFont = Font.getFont(fontFace, Font.STYLE_PLAIN,
				AppState.fontSize);
		fontSmall = Font.getFont(fontFace, Font.STYLE_PLAIN, 16);
		underlinedFont = Font.getFont(fontFace, Font.STYLE_UNDERLINED,
				AppState.fontSize);
		boldFont = Font.getFont(fontFace, Font.STYLE_BOLD, AppState.fontSize);
		boldUnderlinedFont = Font.getFont(fontFace, Font.STYLE_BOLD
				| Font.STYLE_UNDERLINED, AppState.fontSize);
		inputFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				AppState.fontSize);

	}

	public BaseScreen(int backgroundColor) {
		super(backgroundColor);

		rowWidth = screenWidth * 94 / 100;

	}

	/**
	 * With screenWidth 240, rowWidth becomes 225 (22560/100) and margin 7 (720/100).
	 */
	public void layoutContent() {

		super.layoutContent();
		rowWidth = screenWidth * 94 / 100;
		margin = screenWidth * 3 / 100;
	}

	public void showNotify() {
		super.showNotify();

	}

	public void loadContent() {}

}
