/*
 * Start, pause and stop contract; no call order is imposed here.
 */
package unnamed;

public interface Playable{

 public void stop();
 public void start();
 public void pause();

}
