package de.dranorex.event;

/**
 * Maps a game action before an ItemListScreen handles it; returns the key
 * result flags (2 = handled, nothing more to do) or 0 to let the screen go on.
 */
public interface KeyMapper {
    int mapAction(int gameAction);
}
