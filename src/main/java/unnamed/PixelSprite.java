/*
 * Keeps a source ARGB pixel array and a target size, and builds a scaled copy lazily. setPixels
 * and setSize only mark it dirty, and paintAt rescales before drawing. The mode selects
 * nearest-neighbour, bilinear, or bilinear after halving for large reductions. In nearest mode
 * with a positive pixel budget, drawTiled draws the visible part in horizontal strips through
 * scaleRegion instead of one full buffer.
 */
package unnamed;

public class PixelSprite implements Sprite {
	public static final int FAST = 0;
	public static final int BILINEAR = 1;
	public static final int COMFORTABLE = 2;

	private int mode = FAST;

	public int[] pixels;
	public int[] scaledPixels;
	public int width;
	public int height;
	public int sourceWidth;
	public int sourceHeight;
	private int[] cache;
	private int pixelBudget;
	private int stripHeight;
	private boolean dirty;

	public PixelSprite() {
	}

	public PixelSprite(ImageBuffer image) {
		load(image);
	}

	public void load(ImageBuffer image) {
		if (image == null) {
			return;
		}

		int w = image.getWidth();
		int h = image.getHeight();
		int[] buf = new int[w * h];
		image.getPixels(buf, 0, w, 0, 0, w, h);
		setPixels(buf, w, h);
	}

	public void setPixels(int[] pixels, int sourceWidth, int sourceHeight) {
		// The array is kept by reference, so later changes to it appear at the next rescale.
		this.pixels = pixels;
		this.sourceWidth = sourceWidth;
		this.sourceHeight = sourceHeight;
		dirty = true;
	}

	public int[] getPixels() {
		// Null until the first rescale, and stale until the next paint after setPixels or setSize.
		return scaledPixels;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setSize(int width, int height) {
		if (width == this.width && height == this.height)
			return;

		this.width = width;
		this.height = height;
		dirty = true;
	}

	public void updatePixels() {
		if (mode == BILINEAR) {
			if (cache == null)
				scaledPixels = new int[width * height];

			scaledPixels = scaleBilinear(pixels, sourceWidth, sourceHeight, scaledPixels, width, height);
		} else if (mode == COMFORTABLE) {
			int[] src = pixels;
			// Bilinear scaling is applied directly when the target is at least half the source in
			// either dimension: 100x100 to 60x40 qualifies because 60 >= 50.
			if (width >= sourceWidth >> 1 || height >= sourceHeight >> 1) {
				if (cache == null)
					scaledPixels = new int[width * height];

				scaledPixels = scaleBilinear(src, sourceWidth, sourceHeight, scaledPixels, width, height);
			} else {
				int w = sourceWidth >> 1;
				int h = sourceHeight >> 1;

				for (; w > width && h > height; w >>= 1, h >>= 1) {
					scaledPixels = src;
					int[] half = new int[w * h];
					src = halve(scaledPixels, half, sourceWidth, sourceHeight);
				}

				if (cache == null)
					scaledPixels = new int[width * height];

				scaledPixels = scaleBilinear(src, w << 1, h << 1, scaledPixels, width, height);
			}
		} else {
			if (cache == null)
				scaledPixels = new int[width * height];

			scaledPixels = scaleNearest(pixels, sourceWidth, sourceHeight, scaledPixels, width, height);
		}

		dirty = false;
	}

	public void paintAt(Graphics2 g, int x, int y) {
		// Strip drawing handles the paint when it applies; otherwise the whole scaled buffer is
		// drawn.
		if (!drawTiled(g, x, y)) {
			if (dirty)
				updatePixels();

			g.drawRgb(scaledPixels, 0, width, x, y, width, height, true);
		}
	}

	// Draws in horizontal strips when a pixel budget limits the buffer size.
	public boolean drawTiled(Graphics2 g, int x, int y) {
		if (mode != FAST)
			return false;

		if (pixelBudget > 0) {
			// The strip width is the part of the sprite inside the screen horizontally. A sprite
			// fully off-screen has nothing to draw and is reported as handled.
			int left = x > 0 ? x : 0;
			int right = x + width < Screen.screenWidth ? x + width : Screen.screenWidth;
			int w = right - left;
			if (w <= 0)
				return true;

			// The source's bytes, at 4 per int, come out of the budget, and the rest is split into
			// rows of w ints. Budget 200000, a 100x100 source (40000 bytes) and w 160 give 160000
			// / 160 = 1000, and >> 2 gives 250 rows.
			stripHeight = (pixelBudget - (pixels.length << 2)) / w >> 2;
			// If one strip could hold the whole height, false lets paintAt draw normally.
			if (stripHeight < height) {
				if (stripHeight < 1)
					stripHeight = 1;

				int top = y > 0 ? y : 0;
				int bottom = y + height < Screen.screenHeight ? y + height : Screen.screenHeight;
				scaledPixels = new int[w * stripHeight];
				for (int row = top; row < bottom; row += stripHeight) {
					int rowEnd = row + stripHeight;
					if (rowEnd > bottom)
						rowEnd = bottom;

					if (mode == BILINEAR) {
						if (stripHeight < height - row)
							row--;
					} else {
						scaledPixels = scaleRegion(pixels, sourceWidth, sourceHeight, scaledPixels, width, height,
								0, 0, left - x, row - y, w, rowEnd - row);
					}

					g.drawRgb(scaledPixels, 0, w, left, row, w, rowEnd - row, true);
				}

				return true;
			}
		}

		return false;
	}

	// Averages each 2x2 block of the source into one pixel.
	public static final int[] halve(int[] src, int[] dst, int srcWidth, int srcHeight) {
		// An odd last row or column of the source is dropped.
		int halfWidth = srcWidth >> 1;
		int halfHeight = srcHeight >> 1;
		for (int y = 0; y < halfHeight; y++) {
			int dstRow = y * halfWidth;
			int srcRow = y * srcWidth;
			for (int x = 0; x < halfWidth; x++) {
				// + binds before <<, so this is 2 * (x + y * srcWidth), the top-left of the 2x2
				// block at (2x, 2y).
				int srcIndex = x + srcRow << 1;
				// Each channel is quartered before adding, and the per-byte 0x3F mask clears bits
				// shifted in from the next channel, so the sum never carries across channels. Four
				// 0xFF channels give 4 * 0x3F = 0xFC.
				dst[x + dstRow] = (src[srcIndex] >> 2 & 0x3F3F3F3F) + (src[srcIndex + 1] >> 2 & 0x3F3F3F3F)
						+ (src[srcIndex + srcWidth] >> 2 & 0x3F3F3F3F)
						+ (src[srcIndex + srcWidth + 1] >> 2 & 0x3F3F3F3F);
			}
		}

		return dst;
	}

	// Scales horizontally, then vertically, using 16.16 fixed-point steps.
	public static final int[] scaleBilinear(int[] src, int srcWidth, int srcHeight, int[] dst, int dstWidth,
			int dstHeight) {
		// The horizontal pass writes dstWidth columns for every source row into tmp, and the
		// vertical pass blends pairs of tmp rows into dst.
		int[] tmp = new int[dstWidth * srcHeight];
		// Steps are 16.16 fixed point: 101 source columns to 50 target columns give (100 << 16) /
		// 50, exactly 2 source pixels per target pixel.
		int xStep = (srcWidth - 1 << 16) / dstWidth;
		int yStep = (srcHeight - 1 << 16) / dstHeight;
		// Centres the sampled span: for the same sizes the offset is ((101 << 16) - 100 * 65536)
		// >> 1, half a source pixel.
		int xOffset = (srcWidth << 16) - xStep * dstWidth >> 1;
		int yOffset = (srcHeight << 16) - yStep * dstHeight >> 1;
		int lastX = dstWidth - 1;
		int lastY = dstHeight - 1;
		for (int y = 0; y < srcHeight; y++) {
			int xPos = xOffset;
			int rowBase = y * dstWidth;
			int srcRow = y * srcWidth;
			for (int x = 0; x < lastX; x++) {
				int sx = xPos >> 16;
				// The fraction between the two neighbours is cut to 4 bits, a weight from 0 to 15
				// for PixelBlender.blend.
				tmp[x + rowBase] = PixelBlender.blend(src[sx + srcRow], src[sx + 1 + srcRow], xPos - (sx << 16) >> 12);
				xPos += xStep;
			}
		}

		int yPos = yOffset;
		for (int y = 0; y < lastY; y++) {
			int rowOut = y * dstWidth;
			int sy = yPos >> 16;
			int tmpRow = sy * dstWidth;
			for (int x = 0; x < dstWidth; x++) {
				dst[x + rowOut] = PixelBlender.blend(tmp[x + tmpRow], tmp[x + tmpRow + dstWidth], yPos - (sy << 16) >> 12);
			}

			yPos += yStep;
		}

		return dst;
	}

	public static final int[] scaleNearest(int[] src, int srcWidth, int srcHeight, int[] dst, int dstWidth,
			int dstHeight) {
		int xStep = (srcWidth << 16) / dstWidth;
		int yStep = (srcHeight << 16) / dstHeight;
		// Samples the centre of each target pixel: scaling 4 columns to 2 gives xStep 2 << 16
		// starting at 1 << 16, so source columns 1 and 3.
		int yPos = yStep >> 1;
		for (int y = 0; y < dstHeight; y++) {
			int xPos = xStep >> 1;
			int rowOut = y * dstWidth;
			int srcRow = (yPos >> 16) * srcWidth;
			for (int x = 0; x < dstWidth; x++) {
				dst[x + rowOut] = src[(xPos >> 16) + srcRow];
				xPos += xStep;
			}

			yPos += yStep;
		}

		return dst;
	}

	/**
	 * Nearest-neighbour scaling of one region of the target. srcX and srcY are target coordinates
	 * where sampling starts, and rows are written with stride regionWidth, so dst only needs room
	 * for the region. Unlike scaleNearest, sampling starts at the left and top edge of each target
	 * pixel.
	 */
	public static final int[] scaleRegion(int[] src, int srcWidth, int srcHeight, int[] dst, int dstWidth,
			int dstHeight, int dstX, int dstY, int srcX, int srcY, int regionWidth, int regionHeight) {
		int startX = dstX > 0 ? dstX : 0;
		int startY = dstY > 0 ? dstY : 0;
		int endX = dstX + regionWidth < dstWidth ? dstX + regionWidth : dstWidth;
		int endY = dstY + regionHeight < dstHeight ? dstY + regionHeight : dstHeight;
		int xStep = (srcWidth << 16) / dstWidth;
		int yStep = (srcHeight << 16) / dstHeight;
		int yPos = srcY * yStep;
		for (int y = startY; y < endY; y++) {
			int xPos = srcX * xStep;
			int rowOut = y * regionWidth;
			int srcRow = (yPos >> 16) * srcWidth;
			for (int x = startX; x < endX; x++) {
				dst[x + rowOut] = src[(xPos >> 16) + srcRow];
				xPos += xStep;
			}

			yPos += yStep;
		}

		return dst;
	}
}
