/*
 * Records touch points in a 50-slot ring and judges a swipe by comparing slot 0 with the newest
 * point; isSwipe answers false until startRecording is called, and reset rewinds the ring and
 * stops recording.
 */
package unnamed;

public class PointTrail
{
	public Point[] points = new Point[50];
	public int lastIndex = -1;
	private boolean recording = false;
	public boolean visible = false;

	public boolean isRecording()
	{
		return recording;
	}

	public void addPoint(int x, int y)
	{
		// Wraps around: after index 49 the next point goes to slot 0, overwriting the start point.
		lastIndex = (lastIndex + 1) % points.length;
		points[lastIndex] = new Point(x, y);
	}

	public void startRecording()
	{
		recording = true;
	}

	public void reset()
	{
		lastIndex = -1;
		recording = false;
	}

	public boolean isSwipe()
	{
		if (!recording)
			return false;

		Point end = points[lastIndex];
		if (end == null)
			return false;

		Point start = points[0];
		// A swipe means more than 20 pixels on either axis, e.g. start (10,10) to end (35,12)
		// differs by 25 horizontally and counts.
		return (Math.abs(start.posX - end.posX) > 20) || (Math.abs(start.posY - end.posY) > 20);
	}


	public Point getStart()
	{
		return points[0];
	}

	public Point getDelta()
	{
		Point end = points[lastIndex];
		Point startPoint = points[0];
		return new Point(end.posX - startPoint.posX, end.posY - startPoint.posY);
	}

	public void draw(Graphics2 g)
	{
		if (visible)
		{
			int prevColor = g.getColor();
			if (!isSwipe())
				g.setColor(0xFF00FFFF);
			else
				g.setColor(0xFF0005FF);

			for (int i = 0; i <= lastIndex; i++)
			{
				if (points[i] != null)
					g.fillRect(points[i].posX - 3, points[i].posY - 3, 7, 7);
			}
			g.setColor(prevColor);
		}
	}
}
