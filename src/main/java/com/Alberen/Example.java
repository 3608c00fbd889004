package com.Alberen;

import com.misc.Main;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * Draws a checkered floor and a fogged wall into a 320x240 frame and saves it as a PNG.
 */
public class Example {

    public static void main(String[] args) throws Exception {
	String name = args.length > 0 ? args[0] : "floor-and-wall.png";

	// 64x64 checkerboard of 8x8 squares
	int[] pixels = new int[64 * 64];
	for (int i = 0; i < pixels.length; i++)
	    pixels[i] = (((i >> 3) ^ (i >> 9)) & 1) == 0 ? 0xA05030 : 0xE0C090;
	Texture texture = new Texture(new RImage(pixels), 6);

	DirectX7 g3d = new DirectX7(320, 240);
	java.util.Arrays.fill(g3d.display, 0x203040);

	// The eye is 32 texels above the floor, the focal length is 128 pixels, the horizon is row
	// 100 and the centre column 160. wz is (1<<24)/z, uz is u*wz and vz is v*wz.
	int fp = TexturingFloorsWalls.fp;
	int FP = TexturingFloorsWalls.FP;

	// Floor: 64 texels wide, from row 132 (z = 128) down to the bottom. On row y, wz is
	// 4096*(y-100), and the edges lie y-100 pixels either side of the centre. v is the depth
	// z, so vz is 1<<24 everywhere; u runs 0..64 from the left edge to the right one, and uz
	// steps (1<<24)/128 a pixel.
	int y0 = 132;
	int wz0 = 4096 * (y0 - 100);
	TexturingFloorsWalls.paintFloor(g3d, texture, y0, 240,
		(160 - (y0 - 100)) << fp, wz0, 0, 1 << 24,
		(160 + (y0 - 100)) << fp, wz0, 64 * wz0, 1 << 24,
		-FP, 4096, 0, 0,
		FP, 4096, 64 * 4096, 0, 0, (1 << 24) / 128, 0,
		0, 0);

	// Wall: from column 40 at depth 160 to column 280 at depth 320, 96 texels above the eye
	// and down to the floor. Its top row is 100 - 96*128/z and its bottom row 100 + 32*128/z,
	// so in fixed point 409600 - 3*wz and 409600 + wz. u runs 0..240 across the wall, v runs
	// 0..64 from the top edge to the bottom one, and vz steps (1<<24)/256 a row.
	int xL = 40, xR = 280;
	int wzL = (1 << 24) / 160, wzR = (1 << 24) / 320;
	int dwz = (wzR - wzL) / (xR - xL);
	int duz = 240 * wzR / (xR - xL);
	Main.fogQ = 1;
	DirectX7.fDist = 255;
	Vertex a = new Vertex(), b = new Vertex(), c = new Vertex();
	a.rz = -160; b.rz = -320; c.rz = -320;
	TexturingFloorsWalls.paintWall_3(g3d, texture,
		409600 - 3 * wzL, 409600 + wzL, xL,
		wzL, 0, 0,
		xR, wzL, 0, 64 * wzL,
		-3 * dwz, dwz, duz, 0,
		dwz, dwz, duz, 64 * dwz, 0, 0, (1 << 24) / 256,
		0xC0C8D8, 0, a, b, c,
		0, 0, 0, 0, 0);

	BufferedImage image = new BufferedImage(g3d.width, g3d.height, BufferedImage.TYPE_INT_RGB);
	image.setRGB(0, 0, g3d.width, g3d.height, g3d.display, 0, g3d.width);
	ImageIO.write(image, "png", new File(name));
	System.out.println(name);
    }
}
