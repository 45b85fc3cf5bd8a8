/*
 * Sprite with frame images, an optional backdrop, a transition surface and a secondary layer. draw
 * uses the transition surface first, fed with the secondary layer's pixels when there is one.
 * Without a transition it uses the secondary layer, and otherwise the current frame, with optional
 * rotation. getInsetX and getInsetY take their sizes from the same sources in the same order and
 * choose them by the anchorMode bits.
 */
package unnamed;

public class Sprite3 extends Sprite2
{
	private int rotation = 0;
	public ImageBuffer[] frames;
	private PixelSprite backdrop;
	private Surface transition;
	private Sprite secondaryLayer;
	private boolean mirrored;
	/**
	 * The default 0x108 sets bits 8 and 256, so both insets start as half sizes.
	 */
	private int anchorMode = 0x108;

	public Sprite3()
	{
	}

	public Sprite3(ImageBuffer image)
	{
		setFrame(image);
	}

	/**
	 * The array must be non-null, because its length becomes the frame count.
	 */
	public final void setFrames(ImageBuffer[] array)
	{
		this.frames = array;
		setFrameCount(array.length);
	}

	public final ImageBuffer getCurrentFrame()
	{
		return (this.frames != null) ? this.frames[ super.getFrame() ] : null;
	}

	public final void setFrame(ImageBuffer image)
	{
		if (image == null) this.frames = null;

		setFrames(new ImageBuffer[] { image });
	}

	public final int getContentWidth()
	{
		return (this.frames != null) ? this.frames[ super.getFrame() ].getWidth() : 0;
	}

	public final int getContentHeight()
	{
		return (this.frames != null) ? this.frames[ super.getFrame() ].getHeight() : 0;
	}

	public void setTransition(Surface layer)
	{
		this.transition = layer;
	}

	public Sprite getSecondaryLayer()
	{
		return this.secondaryLayer;
	}

	public void setSecondaryLayer(Sprite layer)
	{
		this.secondaryLayer = layer;
	}

	public void setAnchorMode(int mode)
	{
		this.anchorMode = mode;
	}

	/**
	 * Bit 8 gives half the width and bit 32 the full width, checked in that order. The width comes
	 * from the transition, then the secondary layer, then the current frame. For a 40-pixel frame
	 * with bit 8 set, the result is 20.
	 */
	public final int getInsetX()
	{
		if ((this.anchorMode & 8) != 0)
		{
			return (this.transition != null) ? this.transition.getWidth() >> 1 : ((this.secondaryLayer == null) ? getContentWidth() >> 1 : this.secondaryLayer.getWidth() >> 1);
		}

		if ((this.anchorMode & 32) != 0)
		{
			return (this.transition != null) ? this.transition.getWidth() : ((this.secondaryLayer == null) ? getContentWidth() : this.secondaryLayer.getWidth());
		}

		return 0;
	}

	/**
	 * Bit 256 gives half the height and bit 2 the full height, using the same order of sources as
	 * getInsetX.
	 */
	public final int getInsetY()
	{
		if ((this.anchorMode & 256) != 0)
		{
			return (this.transition != null) ? this.transition.getHeight() >> 1 : ((this.secondaryLayer == null) ? getContentHeight() >> 1 : this.secondaryLayer.getHeight() >> 1);
		}

		if ((this.anchorMode & 2) != 0)
		{
			return (this.transition != null) ? this.transition.getHeight() : ((this.secondaryLayer == null) ? getContentHeight() : this.secondaryLayer.getHeight());
		}

		return 0;
	}

	public void draw(Graphics2 g)
	{
		// Nothing is drawn without frames, even when a transition or a secondary layer is set.
		if (this.frames == null) return;

		if (!isOnScreen()) return;

		if (this.backdrop != null)
		{
			this.backdrop.paintAt(g, this.screenX, this.screenY);
		}

		if (this.transition != null)
		{
			if (this.secondaryLayer != null)
			{
				// The secondary layer's pixels are refreshed before they are copied into the
				// transition.
				this.secondaryLayer.updatePixels();

				// mirrored decides whether the layer's pixels go in the first source position or
				// the second.
				if (mirrored)
				{
					this.transition.drawPixels(null, 0, 0, this.secondaryLayer.getPixels(), this.secondaryLayer.getWidth(), this.secondaryLayer.getHeight());
				}
				else
				{
					this.transition.drawPixels(this.secondaryLayer.getPixels(), this.secondaryLayer.getWidth(), this.secondaryLayer.getHeight(), null, 0, 0);
				}
			}
			this.transition.drawImage(g, this.screenX, this.screenY);
		}
		else if (this.secondaryLayer != null)
		{
			this.secondaryLayer.paintAt(g, this.screenX, this.screenY);
		}
		else
		{
			ImageBuffer img = this.frames[ getFrame() ];

			if (this.rotation == 0)
			{
				g.drawImage(img, this.screenX, this.screenY, 144);
			}
			else
			{
				// A non-zero rotation is passed as the transform for a region that covers the
				// whole image.
				g.drawImageRegion(img, 0, 0, img.getWidth(), img.getHeight(), this.rotation, this.screenX, this.screenY, 144);
			}
		}
	}
}
