package unnamed;

public interface ProgressListener {

    /**
       Set the number of steps; none is done yet.
    */
    public void setStepCount(int value);

    /**
       Inform that one more step is done.
    */
    public void stepDone();

    /**
       Show progress without a known step count.
    */
    public void startIndeterminate();
}
