package unnamed;

/**
   Something that can be enabled or disabled.
*/
public interface Flag {

    public boolean isEnabled();

    public void setEnabled(boolean enabled);
}
