// Stand-in for the Pili player's PLOnErrorListener (com.pili.pldroid.player): playback failed; true when handled.
package com.pili.pldroid.player;

public interface PLOnErrorListener {

    boolean onError(int errorCode);
}
