package unnamed;

public class GameKeyHandler extends SoftKeyHandler {
    private final Component game;
    public final int repeatDelay;

    public GameKeyHandler(final Component game) {
        this.repeatDelay = 10;
        this.game = game;
    }

    public final void leftSoftKey() {
        this.game.onFirstSoftKey();
    }

    public final void rightSoftKey() {
        this.game.onSecondSoftKey();
    }

    public boolean handleKey(final int n) {
        if (!super.handleKey(n) && !this.game.handleKey(n))
            return true;
        return true;
    }

    public boolean handleDrag(final int n, final int n2, final int n3, final int n4) {
        if (n4 > 10) {
            this.game.handleKey(4);
            return true;
        }
        if (n4 < -10) {
            this.game.handleKey(8);
            return true;
        }
        return true;
    }

    public boolean handleTap(final int n, final int n2) {
        if (!super.handleTap(n, n2) && !this.game.dialog.handleTap(n, n2))
            return true;
        return true;
    }
}
