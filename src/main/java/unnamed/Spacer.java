/*
 * Declares Spacer, a Widget subtype that adds no fields or methods of its own.
 */
package unnamed;

public class Spacer extends Widget {}
