package com.Alberen;

/**
 * A texture's texels, row by row, as 0xAARRGGBB. A texel of 0 is transparent.
 */
public class RImage {

    public int[] img;

    public RImage(int[] img) {
	this.img = img;
    }
}
