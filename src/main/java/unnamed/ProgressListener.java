package unnamed;

public interface ProgressListener {

    /**
       Set progress value.
    */
    public void setProgress(int value);

    /**
       Inform that the work has completed.
    */
    public void onDone();

    /**
       Inform that the work has been canceled.
    */
    public void onCancel();
}
