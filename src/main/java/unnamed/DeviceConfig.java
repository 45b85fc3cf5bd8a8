/*
 * Holds the ordered help screen SVG paths and a realDevice flag, which class loading clears when
 * the microedition.platform property is missing or contains JAVASDK.
 */
package unnamed;

public class DeviceConfig
{
	public static boolean realDevice = true;

	public static final String[] helpScreens = new String[]
	{
		"/screens/help/helpQuestions.svg",
		"/screens/help/helpHowUse.svg",
		"/screens/help/helpHowWork.svg",
		"/screens/help/helpHowCost.svg",
		"/screens/help/helpWillConnected.svg",
		"/screens/help/helpHowUpdates.svg",
		"/screens/help/helpWillUpdates.svg",
	};

	static
	{
		String platform = System.getProperty("microedition.platform");
		if (platform == null || platform.indexOf("JAVASDK") != -1)
		{
			realDevice = false;
		}
	}
}
