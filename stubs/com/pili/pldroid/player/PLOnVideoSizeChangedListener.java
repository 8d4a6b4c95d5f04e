// Stand-in for the Pili player's PLOnVideoSizeChangedListener (com.pili.pldroid.player): the video's size is known or changed.
package com.pili.pldroid.player;

public interface PLOnVideoSizeChangedListener {

    void onVideoSizeChanged(int width, int height);
}
