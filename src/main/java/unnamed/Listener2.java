package unnamed;

public interface Listener2 {
  void onCancel();
  void onFailure();
  void onComplete();
}
