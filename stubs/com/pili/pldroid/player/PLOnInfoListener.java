// Stand-in for the Pili player's PLOnInfoListener (com.pili.pldroid.player): a note from the player.
package com.pili.pldroid.player;

public interface PLOnInfoListener {

    void onInfo(int what, int extra);
}
