package com.syverio.client.api.callback;

/**
 * The game's listener for exit: doExit when the game should quit, onNoChannelExiter when the
 * channel has no exit dialog of its own.
 */
public interface ExitCallBack {
    void doExit();

    /**
     * Called when the channel has no exit dialog, so the exit flow is left to the game.
     */
    void onNoChannelExiter();
}
