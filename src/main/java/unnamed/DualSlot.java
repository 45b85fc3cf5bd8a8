/*
 * Pairs two key codes, handed to the parent event, with two callbacks that may each be null; the
 * run methods skip a null callback.
 */
package unnamed;

public class DualSlot extends NavigationEvent {
	private final Callback2 first;
	private final Callback2 second;
	
	public DualSlot(int firstCode, Callback2 first, int secondCode, Callback2 second) {
		super(firstCode, secondCode);
		this.first = first;
		this.second = second;
	}
	
	public Callback2 getFirst() {
		return first;
	}
	
	public Callback2 getSecond() {
		return second;
	}
	public void runFirst() {
		if(first!=null)
			first.run();
	}
	public void runSecond() {
		if(second!=null)
			second.run();
	}
	
	
}
