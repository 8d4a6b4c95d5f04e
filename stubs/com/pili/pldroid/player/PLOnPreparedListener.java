// Stand-in for the Pili player's PLOnPreparedListener (com.pili.pldroid.player): the video is ready to play.
package com.pili.pldroid.player;

public interface PLOnPreparedListener {

    void onPrepared(int preparedTime);
}
