/*
 * Supplies a play-state value; CommonPlayer.run calls it once after playback ends.
 */
package app.tts;

public interface PlayStateSource {
    int getPlayState();
}
