package unnamed;

public interface TextFilter {

  String transform( final String text );

  boolean matches( final String value );

  void reset();
}
