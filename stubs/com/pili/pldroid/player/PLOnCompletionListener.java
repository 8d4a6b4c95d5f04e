// Stand-in for the Pili player's PLOnCompletionListener (com.pili.pldroid.player): the video played to its end.
package com.pili.pldroid.player;

public interface PLOnCompletionListener {

    void onCompletion();
}
