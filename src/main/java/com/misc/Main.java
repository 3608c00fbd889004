package com.misc;

/**
 * Stand-in for the host program's main class: it holds only the fog settings that
 * TexturingFloorsWalls.paintWall_3 reads. fogQ 0 draws no fog, 2 draws the per-column fog unless
 * forceLQFog is set, and any other value draws one fog amount per polygon.
 */
public class Main {

    public static int fogQ;
    public static boolean forceLQFog;
}
