package unnamed;

public interface TextFilter {

  String getParameter( final String text );

  boolean launchUrl( final String value );

  void reset();
}
