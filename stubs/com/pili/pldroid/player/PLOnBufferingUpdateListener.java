// Stand-in for the Pili player's PLOnBufferingUpdateListener (com.pili.pldroid.player): how much of the video is buffered, in percent.
package com.pili.pldroid.player;

public interface PLOnBufferingUpdateListener {

    void onBufferingUpdate(int percent);
}
