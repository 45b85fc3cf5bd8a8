/*
 * Action run for a widget; the two-argument form does nothing by default.
 */
package unnamed;

public abstract class MenuAction
{
	public void execute(Widget item, boolean selected)
	{
	}

	public abstract void execute(Widget item);
}
