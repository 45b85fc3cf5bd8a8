package unnamed;

/** A custom control of a dialog page that takes the "details" attribute of its customcontrol element. */
public interface DetailedControl {
    /** For a slide show (ImageCycler): the comma-separated names of its images. */
    void setImageNames(String details);
}
