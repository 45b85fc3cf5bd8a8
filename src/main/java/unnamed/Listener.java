package unnamed;

public interface Listener {
    public void onSelect(final int index);
}
