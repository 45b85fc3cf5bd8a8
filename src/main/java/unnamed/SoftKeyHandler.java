/*
 * Maps the two soft key codes, and taps in the bottom 24-pixel strip, to the abstract left and
 * right soft key actions; drags are never consumed.
 */
package unnamed;

public abstract class SoftKeyHandler implements KeyHandler3
{
	public boolean handleKey(int code)
	{
		// left soft key
		if (code == 2097152)
		{
			leftSoftKey();
			return true;
		}
		// right soft key
		else if (code == 4194304)
		{
			rightSoftKey();
			return true;
		}

		return false;
	}

	public boolean handleTap(int x, int y)
	{
		// A tap exactly on centerX matches neither half and is not consumed.
		if (x < Screen.centerX & y > Screen.screenHeight - 24)
		{
			leftSoftKey();
			return true;
		}
		else if (x > Screen.centerX & y > Screen.screenHeight - 24)
		{
			rightSoftKey();
			return true;
		}

		return false;
	}

	public abstract void leftSoftKey();
	public abstract void rightSoftKey();

	public boolean handleDrag(int x, int y, int sx, int sy)
	{
		return false;
	}
}
