/*
 * A container widget that keeps an ordered Vector of child widgets and one focus index; the
 * focused child is enabled and every other child is disabled. Focus moves either directly through
 * select or through key events in handleEvent, which steps forward on code -2 and backward on code
 * -1, but only when the parent class did not consume the event. wrap lets focus jump from one end
 * of the list to the other. loop keeps stepping past children that report they are not
 * interactive.
 */
package unnamed;

import java.util.Vector;

public class ItemSelector extends Spacer {

  public Vector items = new Vector();
  /**
   * Nothing checks this against items.size(); getSelected returns null when it is out of range.
   */
  public int focusIndex = 0;
  public boolean wrap = false;
  public boolean loop = false;

  /**
   * Hit-tests with a 1x1 rectangle at the point and returns the first child in list order whose
   * bounds intersect it, or null if none does.
   */
  public Widget itemAt( final int x, final int y ) {
    Rect point = new Rect( x, y, 1, 1 );
    for( int i = 0; i < items.size(); i++ ) {
      if( ( ( Widget )items.elementAt( i ) ).getBounds().intersects( point ) ) {
        return ( Widget )items.elementAt( i );
      }
    }
    return null;
  }

  public Widget getSelected() {
    // The exception from elementAt is caught, so an empty list or a stale focusIndex gives null
    // instead of an exception.
    try { 
      return ( Widget )items.elementAt( focusIndex );
    } catch( final Exception e ) {
      return null;
    }
  }

  public void addItem( final Widget item ) {
    items.addElement( item );
  }

  public void select( final int newSel ) {
    final int size = items.size();
    // An out-of-range index is ignored, and focus and item states stay as they were.
    if( newSel < 0 || newSel >= size ) {
      return;
    }
    Widget selection = null;
    // Walks every item so that exactly one ends up enabled; every item gets onStateChanged, even
    // one whose state did not change.
    for( int i = 0; i < size; i++ ) {
      Widget item = ( Widget )items.elementAt( i );
      if( i == newSel ) {
        focusIndex = newSel;
        selection = item;
        selection.setEnabled( true );
        selection.onStateChanged();
      } else {
        item.setEnabled( false );
        item.onStateChanged();
      }
    }
  }

  @Override
  public boolean handleEvent( final InputEvent event ) {
    boolean eventConsumed = super.handleEvent( event );
    if( !eventConsumed ) {
      Widget item;
      int counter;
      // Only events of type 1 are treated as navigation, and only when at least one item exists.
      if( this.items.size() > 0 && event.getType() == 1 ) {
        final int code = event.getKeyCode();
        if( code == -2 ) {
          // counter caps the do-while at items.size() passes, so with loop on and no interactive
          // child the search stops after one full round; for example, 4 items allow at most 4
          // steps.
          counter = this.items.size();
          do {
            counter--;
            item = ( Widget ) this.items.elementAt( this.focusIndex );
            // For example, with 3 items, focus at 1 and wrap off, code -2 disables item 1, enables
            // item 2 and consumes the event.
            if( this.focusIndex < this.items.size() - 1 ) {
              item.setEnabled( false );
              item.onStateChanged();
              this.focusIndex++;
              item = ( Widget ) this.items.elementAt( this.focusIndex );
              item.setEnabled( true );
              item.onStateChanged();
              eventConsumed = true;
            } else if( this.focusIndex == this.items.size() - 1
                    && this.wrap ) {
              item.setEnabled( false );
              item.onStateChanged();
              this.focusIndex = 0;
              item = ( Widget ) this.items.elementAt( this.focusIndex );
              item.setEnabled( true );
              item.onStateChanged();
              eventConsumed = true;
            } else {
              // At the last item with wrap off, focus stays where it is and eventConsumed is set
              // to false.
              eventConsumed = false;
            }
          } while( this.loop == true
                  && !( ( Widget ) this.items.elementAt( this.focusIndex ) ).isInteractive()
                  && ( counter != 0 ) );
        } else if( code == -1 ) {
          counter = this.items.size();
          do {
            counter--;
            item = ( Widget ) this.items.elementAt( this.focusIndex );
            // This branch mirrors the forward case, moving toward index 0 and wrapping to the last
            // item.
            if( this.focusIndex > 0 ) {
              item.setEnabled( false );
              item.onStateChanged();
              this.focusIndex--;
              item = ( Widget ) this.items.elementAt( this.focusIndex );
              item.setEnabled( true );
              item.onStateChanged();
              eventConsumed = true;
            } else if( this.focusIndex == 0 && this.wrap ) {
              item.setEnabled( false );
              item.onStateChanged();
              this.focusIndex = this.items.size() - 1;
              item = ( Widget ) this.items.elementAt( this.focusIndex );
              item.setEnabled( true );
              item.onStateChanged();
              eventConsumed = true;
            } else {
              eventConsumed = false;
            }
          } while( this.loop == true
                  && !( ( Widget ) this.items.elementAt( this.focusIndex ) ).isInteractive()
                  && ( counter != 0 ) );
        }
      }
    }
    return eventConsumed;
  }

  public Vector getItems() {
    return items;
  }

  public int indexOf( final Widget item ) {
    return items.indexOf( item );
  }
}
