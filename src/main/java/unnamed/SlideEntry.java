/*
 * Holds the soft-key command for one wizard page.
 */
package unnamed;

public class SlideEntry
{

    public SlideEntry(String page, DualSlot command)
    {
        this.command = command;
    }

    public static DualSlot getCommand(SlideEntry entry)
    {
        return entry.command;
    }

    private DualSlot command;
}
