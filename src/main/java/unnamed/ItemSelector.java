package unnamed;

import java.util.Vector;

public class ItemSelector extends Spacer {

  public Vector items = new Vector();
  public int selectedIndex2 = 0;
  public boolean wrap = false;
  public boolean loop = false;

  public Widget itemAt( final int tempX, final int tempY ) {
    Rect posItem = new Rect( tempX, tempY, 1, 1 );
    for( int i = 0; i < items.size(); i++ ) {
      if( ( ( Widget )items.elementAt( i ) ).getBounds().intersects( posItem ) ) {
        return ( Widget )items.elementAt( i );
      }
    }
    return null;
  }

  public Widget getSelected() {
    try { 
      return ( Widget )items.elementAt( selectedIndex2 );
    } catch( final Exception e ) {
      return null;
    }
  }

  public void addItem( final Widget i1 ) {
    items.addElement( i1 );
  }

  public void select( final int newSel ) {
    final int size = items.size();
    if( newSel < 0 || newSel >= size ) {
      return;
    }
    Widget selection = null;
    for( int i = 0; i < size; i++ ) {
      Widget i1 = ( Widget )items.elementAt( i );
      if( i == newSel ) {
        selectedIndex2 = newSel;
        selection = i1;
        selection.setEnabled( true );
        selection.onStateChanged();
      } else {
        i1.setEnabled( false );
        i1.onStateChanged();
      }
    }
  }

  @Override
  public boolean handleEvent( final InputEvent event ) {
    boolean eventConsumed = super.handleEvent( event );
    if( !eventConsumed ) {
      Widget i1;
      int counter;
      if( this.items.size() > 0 && event.getType() == 1 ) {
        final int code = event.getKeyCode();
        if( code == -2 ) {
          counter = this.items.size();
          do {
            counter--;
            i1 = ( Widget ) this.items.elementAt( this.selectedIndex2 );
            if( this.selectedIndex2 < this.items.size() - 1 ) {
              i1.setEnabled( false );
              i1.onStateChanged();
              this.selectedIndex2++;
              i1 = ( Widget ) this.items.elementAt( this.selectedIndex2 );
              i1.setEnabled( true );
              i1.onStateChanged();
              eventConsumed = true;
            } else if( this.selectedIndex2 == this.items.size() - 1
                    && this.wrap ) {
              i1.setEnabled( false );
              i1.onStateChanged();
              this.selectedIndex2 = 0;
              i1 = ( Widget ) this.items.elementAt( this.selectedIndex2 );
              i1.setEnabled( true );
              i1.onStateChanged();
              eventConsumed = true;
            } else {
              eventConsumed = false;
            }
          } while( this.loop == true
                  && !( ( Widget ) this.items.elementAt( this.selectedIndex2 ) ).isInteractive()
                  && ( counter != 0 ) );
        } else if( code == -1 ) {
          counter = this.items.size();
          do {
            counter--;
            i1 = ( Widget ) this.items.elementAt( this.selectedIndex2 );
            if( this.selectedIndex2 > 0 ) {
              i1.setEnabled( false );
              i1.onStateChanged();
              this.selectedIndex2--;
              i1 = ( Widget ) this.items.elementAt( this.selectedIndex2 );
              i1.setEnabled( true );
              i1.onStateChanged();
              eventConsumed = true;
            } else if( this.selectedIndex2 == 0 && this.wrap ) {
              i1.setEnabled( false );
              i1.onStateChanged();
              this.selectedIndex2 = this.items.size() - 1;
              i1 = ( Widget ) this.items.elementAt( this.selectedIndex2 );
              i1.setEnabled( true );
              i1.onStateChanged();
              eventConsumed = true;
            } else {
              eventConsumed = false;
            }
          } while( this.loop == true
                  && !( ( Widget ) this.items.elementAt( this.selectedIndex2 ) ).isInteractive()
                  && ( counter != 0 ) );
        }
      }
    }
    return eventConsumed;
  }

  public Vector getItems() {
    return items;
  }

  public int indexOf( final Widget q1 ) {
    return items.indexOf( q1 );
  }
}
