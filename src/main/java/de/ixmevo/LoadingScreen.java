package de.ixmevo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The start-up screen: the logo and a progress bar that initApp fills from 20 to 100. It shows before
 * the messages are loaded, so it carries no text for the country's site.
 */
public class LoadingScreen extends Canvas {
	private Image logo;
	private int progress = 0;

	public LoadingScreen(String country, EbayMain midlet) {
		setFullScreenMode(true);
		try {
			logo = Image.createImage("/logo.png");
		} catch (Throwable t) {
			logo = null;
		}
	}

	public void setProgress(int progress) {
		this.progress = progress;
		repaint();
	}

	protected void paint(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		g.setColor(0x00FFFFFF);
		g.fillRect(0, 0, w, h);
		int y = h / 2;
		if (logo != null) {
			g.drawImage(logo, w / 2, y, Graphics.HCENTER | Graphics.BOTTOM);
		}
		int barWidth = w * 2 / 3;
		int x = (w - barWidth) / 2;
		y += 10;
		g.setColor(EbayScreen.colorGrey);
		g.drawRect(x, y, barWidth, 8);
		g.setColor(EbayScreen.focusColor);
		g.fillRect(x + 2, y + 2, (barWidth - 3) * progress / 100, 5);
	}
}
