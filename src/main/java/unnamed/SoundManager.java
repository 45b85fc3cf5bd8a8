/*
 * Keeps a list of Mobile Media API players that callers address by their index in the list.
 * addPlayer builds a player from a stream and a content type, realizes and prefetches it, and sets
 * its loop count. startPlayer starts a player, and removePlayer closes it and drops it from the
 * list. getInstance lazily creates one shared instance.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SoundManager {

	private Vector players;
	private static SoundManager instance;
	private int volume;

	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}
	
	public SoundManager() {
		super();
		players = new Vector(2);
		volume = 100;
	}

	/**
	 * Returns the index of the added player.
	 */
	public int addPlayer(InputStream iStream, String type, int loop) {
		Player player = createPlayer(iStream, type);
		// A loop count below 1 becomes -1, which the Media API treats as repeating indefinitely. A
		// returned index drops by one for each earlier player removed later.
		player.setLoopCount(loop >= 1 ? loop : -1);
		players.addElement(player);
		return (players.size() - 1);
	}
	
	public void startPlayer(int playerID) {
		if (playerID >= 0 && playerID < players.size()) {
			play((Player) players.elementAt(playerID));
		}
	}
	
	public void removePlayer(int playerID) {
		if (playerID >= 0 && playerID < players.size()) {
			closePlayer((Player) players.elementAt(playerID));
			players.removeElementAt(playerID);
		}
	}
	
	private Player createPlayer(InputStream iStream, String type) {
		try {
			Player player = Manager.createPlayer(iStream, type);
			prepare(player);
			return player;
			
		} catch (Exception ex) {
			return null;
		}
	}

	private void prepare(Player player) throws Exception {
		player.realize();
		player.prefetch();
	}

	private void play(Player player){
		try {
			if (player != null) {
				if (player.getState() == Player.UNREALIZED) {
					player.prefetch();
					player.realize();
				}
				if (player.getState() != Player.CLOSED) {
					player.start();
				}
			}
		} catch (MediaException ex) {
			// A failed start closes the player but leaves it in the list, so indices stay stable
			// until removePlayer is called.
			closePlayer(player);
		}
	}
	
	private void closePlayer(Player player) {
		if (player != null) {
			player.close();
		}
	}
}
