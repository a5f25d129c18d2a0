package com.dalnora.game.plugin.sdk;

/**
 * The game's listener for the ad SDK's initialisation.
 */
public interface ISdkInitListener {
    void inited(String message);

    void error(String message);
}
