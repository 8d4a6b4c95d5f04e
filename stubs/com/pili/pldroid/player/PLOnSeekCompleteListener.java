// Stand-in for the Pili player's PLOnSeekCompleteListener (com.pili.pldroid.player): a seek has finished.
package com.pili.pldroid.player;

public interface PLOnSeekCompleteListener {

    void onSeekComplete();
}
