/*
 * Widget that draws a progress bar image with a translucent fill. The fill is proportional to the
 * steps done over the step count, or in indeterminate mode a 30-pixel block moved by an Oscillator
 * on the scheduler. The methods are synchronized so that paint reads consistent values.
 */
package unnamed;

public class ProgressBar extends Widget implements ProgressListener
{
	private ImageBuffer image;
	private int maxValue;
	private int progress;
	private boolean animating;
	private int barX;
	private TaskScheduler scheduler;

	public ProgressBar(TaskScheduler scheduler)
	{
		try
		{
			image = TextUtil.loadImage("/updates/pg.png");
		}
		catch(Exception e)
		{}
		this.maxValue = 0;
		this.progress = 0;
		this.animating = false;
		this.barX = 0;
		this.scheduler = scheduler;
	}

	public synchronized void paint(Graphics2 g, Rect clip)
	{
		g.drawImage(image, bounds.x, bounds.y, 144);

		if (!animating)
		{
			g.setColor(0x80FB0605);

			// A maxValue of 0 or less is treated as 1. With width 104, progress 3 and maxValue 10,
			// the fill is 100*3*100/1000 = 30.
			int w = (bounds.width - 4) * progress * 100 / ((0 >= maxValue ? 1 : maxValue) * 100);
			g.fillRect(bounds.x + 2, bounds.y + 2, w, bounds.height - 4);
		}
		else
		{
			g.setColor(0x80FB0605);

			// Keeps the moving block from being drawn left of the inner area.
			if(barX < bounds.x + 2)
			{
				g.fillRect(bounds.x + 2, bounds.y + 2, 30, bounds.height - 4);
			}
			else
			{
				g.fillRect(barX, bounds.y + 2, 30, bounds.height - 4);
			}
		}
	}

	public void setBounds(Rect area)
	{
		super.setBounds(area);

		// The image is rescaled to the new size on every setBounds call.
		image = DisplayUtil.tileScale(image, area.width, area.height);
	}

	public synchronized void stepDone()
	{
		progress++;
	}

	public synchronized void setStepCount(int maxValue)
	{
		this.animating = false;
		this.maxValue = maxValue;
		this.progress = 0;
	}

	public synchronized void startIndeterminate()
	{
		animating = true;

		// Swing a 30 pixel bar back and forth around the center.
		scheduler.add(new Oscillator((bounds.width - 4 - 30) / 2, 1000)
		{

			public void update()
			{
				barX = (bounds.x + (bounds.width / 2)) + getProgress() - (30 / 2);
			}
		});
	}
}
