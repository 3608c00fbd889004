package com.Alberen;

/**
 * The frame buffer every routine draws into: width*height pixels, row by row, as 0xRRGGBB.
 */
public class DirectX7 {

    // the scene's fog: fDist sets the flat fog amount of paintWall_3 and paintFloor_3, fogc is
    // the colour of the per-column and per-row fog
    public static int fDist;
    public static int fogc;

    public int width, height;
    public int[] display;

    public DirectX7(int width, int height) {
	this.width = width;
	this.height = height;
	display = new int[width * height];
    }
}
