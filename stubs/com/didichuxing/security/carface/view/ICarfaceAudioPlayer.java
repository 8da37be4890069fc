// Stand-in for the car-face views' voice prompt player.
package com.didichuxing.security.carface.view;

public interface ICarfaceAudioPlayer {
    void play(String voiceUrl);
}
