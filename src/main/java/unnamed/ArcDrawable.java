/*
 * Paints a full ellipse over the widget bounds, filled and outlined in separate colors; a color
 * still equal to its initial value is not painted.
 */
package unnamed;

public class ArcDrawable extends Widget {
	public int fillColor;
	public int outlineColor;

	/**
	 * Both colors start at that value, so nothing is drawn until a setter changes one.
	 */
	public ArcDrawable() {
		fillColor = 0xFFFF00FF;
		outlineColor = 0xFFFF00FF;
	}

	public void paint(Graphics2 g, Rect clipRect) {
		Rect clipReset = new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
		g.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);

		//Colors have to be valid
		if (fillColor != 0xFFFF00FF) {
			g.setColor(fillColor);
			g.fillArc(bounds.x, bounds.y, bounds.width, bounds.height, 0, 360);
		}
		if (outlineColor != 0xFFFF00FF) {
			g.setColor(outlineColor);
			g.drawArc(bounds.x, bounds.y, bounds.width, bounds.height, 0, 360);
		}
		g.clipRect(clipReset.x, clipReset.y, clipReset.width, clipReset.height);
	}

	public void setOutlineColor(int color) {
		outlineColor = color;
	}

	public void setFillColor(int color) {
		fillColor = color;
	}

}
