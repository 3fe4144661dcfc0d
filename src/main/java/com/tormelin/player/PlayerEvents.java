package com.tormelin.player;

/**
 * Events from a player: state codes (see PlayerBase.StateBits) and the end of what it read.
 */
public class PlayerEvents {
    public interface Listener {
        void onEvent(int code);

        void onFinished();
    }
}
