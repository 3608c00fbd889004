package com.Alberen;

/**
 * A texture: its texels, whose count is a power of two, and widthBIT, log2 of its width.
 */
public class Texture {

    public RImage rImg;
    public int widthBIT;

    public Texture(RImage rImg, int widthBIT) {
	this.rImg = rImg;
	this.widthBIT = widthBIT;
    }
}
