// Stand-in for the Pili player's AVOptions (com.pili.pldroid.player): player options by name; Android's
// MediaPlayer, which plays here on a SurfaceView, takes none of them, so they are dropped.
package com.pili.pldroid.player;

public class AVOptions {

    public void setInteger(String key, int value) {
    }
}
