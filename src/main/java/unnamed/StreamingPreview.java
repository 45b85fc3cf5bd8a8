/*
 * A screen that streams video from its owner's URL into the area of the "preview_streaming"
 * widget. onResume clears stopped and prepares playback on a new thread. onPause sets stopped and
 * stops and releases the player on another thread. Those thread bodies and the "started" event
 * handler all lock playbackLock, so they run one at a time. The video stays hidden until the
 * player reports "started". If the player is missing, not ready or fails to start, an error popup
 * is shown and the screen closes, unless a pause has happened meanwhile.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

public class StreamingPreview extends TitledScreen implements
		PlayerListener {
	public LabelNode owner;
	public Widget previewContent;
	public VideoPlayer2 playback;
	private boolean stopped = false;

	public StreamingPreview(VideoContent owner) {
		super("/preview/preview_streaming.svg");
		this.owner = owner;
		previewContent = new Widget();

		// Maps the id "preview_streaming" to previewContent, whose bounds later give the video
		// rectangle.
		attributes = new Hashtable();

		attributes.put("preview_streaming", previewContent);
	}

	/**
	 * Any Throwable from super.onStart is swallowed, so a failed start does not stop the screen
	 * from showing.
	 */
	public void onStart() {
		try {
			super.onStart();
		} catch (Throwable e) {

		}
	}

	/**
	 * Casts the service locator's player to VideoPlayer, so it must be that class. Passes display
	 * mode -1 and windowed playback.
	 */
	private void preparePlayback() {
		playback = ServiceLocator2.getInstance().getVideoPlayer();
		int width = previewContent.getBounds().width;
		int height = previewContent.getBounds().height;
		draw(GameLoop.getInstance().getGraphicsBuffer());
		int x = previewContent.getBounds().x;
		int y = previewContent.getBounds().y;

		playback.playUrl(owner.getSourceUrl(), owner.getMimeType(), x,
				y, width, height, -1, false);

		Player player = ((VideoPlayer) playback).getPlayer();

		if (player != null) {
			if (playback.getState() == VideoPlayer.STATE_READY) {
				setVideoVisible(player, false);
				((VideoPlayer) playback).getPlayer().addPlayerListener(this);
				// Each check on stopped prevents an error popup after onPause has already begun to
				// tear playback down.
				if (!stopped) {
					playback.play();
					if ((playback.getState() != VideoPlayer.STATE_STARTED) && !stopped) {
						showError();
					}
				}
			} else if (!stopped) {
				showError();
			}
		} else if (!stopped) {
			showError();
		}
	}

	private void showError() {
		new PopupScreen(
				"/preview/error_streaming.svg").show();

		close();
	}

	public void onResume() {
		super.onResume();
		stopped = false;

		new Thread() {
			public void run() {
				synchronized (playbackLock) {
					runPreparePlayback(StreamingPreview.this);
				}

			}
		}.start();

		Updater.getInstance().setStreaming(true);
	}

	public synchronized void onPause() {
		super.onPause();
		stopped = true;

		new Thread() {
			public void run() {
				synchronized (playbackLock) {
					if (playback != null) {
						playback.pause();
						playback.stop();
						playback = null;
					}
				}

			}
		}.start();

		Updater.getInstance().setStreaming(false);
	}

	/**
	 * Static, so one lock is shared by every StreamingPreview instance.
	 */
	public static Object playbackLock = new Object();

	/**
	 * Handles the event on a new thread so that waiting for playbackLock does not block the
	 * player's own callback thread. The checks skip showing the video when the screen is closed or
	 * onPause has released the player.
	 */
	public synchronized void playerUpdate(final Player player,
			final String event, final Object data) {
		new Thread() {
			public void run() {
				synchronized (playbackLock) {
					try {
						if ("started".equals(event)) {
							if (!isClosed() && playback != null) {
								setPlayerVisible(StreamingPreview.this,
										player, true);
							}
						}
					} catch (Exception e) {
					}
				}

			}
		}.start();

	}

	private void setVideoVisible(Player player, boolean visible) {
		if (player != null) {
			VideoControl vc = (VideoControl) player.getControl("VideoControl");

			if (vc != null) {
				vc.setVisible(visible);
			}
		}
	}

	public static void runPreparePlayback(final StreamingPreview owner) {
		owner.preparePlayback();
	}

	public static void setPlayerVisible(final StreamingPreview owner, Player player,
			boolean visible) {
		owner.setVideoVisible(player, visible);
	}
}
