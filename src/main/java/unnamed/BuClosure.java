package unnamed;

/**
   Something that can be enabled or disabled.
*/
public interface BuClosure {

    public boolean isEnabled();

    public void setEnabled(boolean enabled);
}
