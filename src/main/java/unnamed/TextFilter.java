/*
 * Declares three host callbacks: read a named parameter, open a URL and report success as a
 * boolean, and exit.
 */
package unnamed;

public interface TextFilter {

  String getParameter( final String name );

  boolean launchUrl( final String url );

  void exit();
}
