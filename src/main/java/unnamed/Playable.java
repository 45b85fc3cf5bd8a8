package unnamed;

public interface Playable{

 public void stop();
 public void start2();
 public void pause();

}
