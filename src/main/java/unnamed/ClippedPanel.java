/*
 * Draws the inherited sprite with its own clip rectangle in force, then sets the graphics clip
 * back to the one saved before.
 */
package unnamed;

public class ClippedPanel extends Sprite3 {
	public Rect clip;
	
	public ClippedPanel(ImageBuffer image, Rect clip) {
		super(image);
		this.clip = clip;
	}
	/*Inherited doc*/
	public void draw(Graphics2 g) {
		Rect old = DisplayUtil.getClip(g);
		DisplayUtil.setClip(this.clip, g);
		super.draw(g);
		DisplayUtil.setClip(old, g);
		old = null;
	}
	/**
	 * @return the clip rectangle
	 */
	public Rect getClip() {
		return clip;
	}
	
}
