package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * What the portal keeps about its pages: the first-run wizard's pages (config.xml's
 * page entries, until the wizard is completed), the current help page and the
 * category last shown (record store "last_page").
 */
public class Storage
{
  private final PageDeck pageDeck;
  private final Resource lastPage = new RmsStore("last_page");

  public Storage(PageDeck pageDeck)
  {
    this.pageDeck = pageDeck;
  }

  /** The wizard's pages; none once the wizard has been completed. */
  public String[] getEntries()
  {
    String[] pages = pageDeck.getPageUrls();
    if (pages == null || ServiceLocator.getInstance().getFwService().getPreferences().isWizardCompleted())
    {
      return new String[0];
    }
    return pages;
  }

  /** The help page of the current category, else the portal's; null for the built-in help. */
  public String getHelpPage()
  {
    return pageDeck.getCurrentHelpUrl();
  }

  public String getSavedPage()
  {
    byte[] bytes = lastPage.getBytes();
    try
    {
      return bytes == null ? null : new String(bytes, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      return null;
    }
  }

  public void saveLastPage(String page, Screen screen)
  {
    try
    {
      lastPage.save(page.getBytes("UTF-8"));
    }
    catch (UnsupportedEncodingException e)
    {
    }
  }
}
