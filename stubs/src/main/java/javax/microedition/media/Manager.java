/* Stand-in for MMAPI's Manager (JSR 135) in place of MicroEmulator's own, which it hides on the class path (the
 * stand-ins come first) and whose work it keeps: audio/x-wav, audio/basic and audio/mpeg through MicroEmulator's
 * SampledAudioPlayer, audio/midi through its MidiAudioPlayer, tones through its PCTone, no players for other
 * locators. What MicroEmulator has no player for gets a StandInPlayer: video (video/*) with its VideoControl,
 * rtsp: streams, and audio on a host without a sound device. */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioSystem;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

public final class Manager {
    private static final PCTone pcTone = new PCTone();

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null || !locator.startsWith("rtsp:")) {
            return null;
        }
        return added(new StandInPlayer(null, "video/3gpp", locator));
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("no stream");
        }
        boolean sampled = "audio/x-wav".equals(type) || "audio/basic".equals(type) || "audio/mpeg".equals(type);
        boolean midi = "audio/midi".equals(type);
        if ((sampled || midi) && AudioSystem.getMixerInfo().length > 0) {
            if (sampled) {
                SampledAudioPlayer player = new SampledAudioPlayer();
                player.open(stream, type);
                return added(player);
            }
            MidiAudioPlayer player = new MidiAudioPlayer();
            player.open(stream, type);
            return added(player);
        }
        if (sampled || midi || type != null && type.startsWith("video/")) {
            return added(new StandInPlayer(stream, type, null));
        }
        return null;
    }

    private static Player added(Player player) {
        MIDletBridge.addMediaPlayer(player);
        return player;
    }

    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        pcTone.play(note, duration, volume);
    }
}
