/*
 * Checks the TexturingFloorsWalls span routines by drawing into a 12x12 frame and comparing every
 * pixel against an expected frame built in plain Java. Before each test, setUp resets the static
 * fog settings shared through Main and DirectX7, fills a fresh frame and copies the texture. A
 * test then builds its expectation with wall or floor from a Px rule, calls one routine, and check
 * compares the colour bits of all 144 pixels. The helpers mix and add state the blend and the
 * saturating sum per channel, so each test gives a formula rather than literal colours.
 */
package com.Alberen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.misc.Main;
import org.junit.Before;
import org.junit.Test;

/**
 * Draws into a 12x12 frame with a 4x4 texture. wz is 1 throughout, so uz and vz are u and v in
 * texels. Walls cover columns 2..4 from row 1, 8, 9 and 10 rows long, with v one texel a row;
 * floors cover rows 2..4 from column 1, 8, 9 and 10 pixels long, with u one texel a pixel.
 */
public class TexturingFloorsWallsTest {

    static final int FP = TexturingFloorsWalls.FP;
    static final int BG = 0x302010;
    /**
     * Texel i has red 0xC0+4i, green 0x10+8i and blue 0x30+5i, so no channel passes 0xFF at i = 15
     * and no texel is 0. holes depends on recovering i from the blue byte.
     */
    static final int[] TEX = new int[16];
    static {
	for (int i = 0; i < 16; i++)
	    TEX[i] = 0x80000000 | (0xC0 + 4 * i) << 16 | (0x10 + 8 * i) << 8 | (0x30 + 5 * i);
    }

    DirectX7 g3d;
    Texture tex;
    Vertex a = new Vertex(), b = new Vertex(), c = new Vertex();

    /** The expected pixel for texel t over pixel d, in span i (0..2), at pixel n (from 1). */
    interface Px {
	int at(int t, int d, int i, int n);
    }

    @Before
    public void setUp() {
	// These statics outlive a single test, so without this reset one test's fog settings would
	// change the next test's output.
	Main.fogQ = 0;
	Main.forceLQFog = false;
	DirectX7.fDist = 0;
	DirectX7.fogc = 0;
	g3d = new DirectX7(12, 12);
	java.util.Arrays.fill(g3d.display, BG);
	// The clone lets tests zero texels in the texture while the expectations still read the full
	// colours in TEX.
	tex = new Texture(new RImage(TEX.clone()), 2);
    }

    /**
     * Span i is column 2+i, rows 1 to 8+i. Texel (n*4+i)&15 is row n mod 4, column i; for example,
     * i = 1 and n = 5 give texel 5. e starts as the current frame, so d is the pixel being drawn
     * over.
     */
    int[] wall(Px p) {
	int[] e = g3d.display.clone();
	for (int i = 0; i < 3; i++)
	    for (int n = 1; n <= 8 + i; n++)
		e[n * 12 + 2 + i] = p.at(TEX[(n * 4 + i) & 15], e[n * 12 + 2 + i], i, n);
	return e;
    }

    /**
     * Span i is row 2+i, columns 1 to 8+i, reading texel (i*4+n)&15, which is row i and column n
     * mod 4.
     */
    int[] floor(Px p) {
	int[] e = g3d.display.clone();
	for (int i = 0; i < 3; i++)
	    for (int n = 1; n <= 8 + i; n++)
		e[(2 + i) * 12 + n] = p.at(TEX[(i * 4 + n) & 15], e[(2 + i) * 12 + n], i, n);
	return e;
    }

    /**
     * Frame pixels carry no alpha but texels carry 0x80, so both sides are masked to 24 bits.
     * expected is masked in place.
     */
    void check(int[] expected) {
	int[] got = g3d.display.clone();
	for (int k = 0; k < got.length; k++) {
	    got[k] &= 0xFFFFFF;
	    expected[k] &= 0xFFFFFF;
	}
	assertArrayEquals(expected, got);
    }

    /** Makes texels 0, 3, 6, .. transparent: where p's texel is one of them, the pixel stays d. */
    Px holes(Px p) {
	for (int k = 0; k < 16; k += 3)
	    tex.rImg.img[k] = 0;
	return (t, d, i, n) -> ((t & 0xFF) - 0x30) / 5 % 3 == 0 ? d : p.at(t, d, i, n);
    }

    /** Per channel (x*w + y*(255-w)) / 256. */
    static int mix(int x, int y, int w) {
	int r = 0;
	for (int s = 0; s < 24; s += 8)
	    r |= (((x >> s & 0xFF) * w + (y >> s & 0xFF) * (255 - w)) >> 8) << s;
	return r;
    }

    /** Per channel the sum of the even parts, saturating at 0xFF. */
    static int add(int x, int y) {
	int r = 0;
	for (int s = 0; s < 24; s += 8)
	    r |= Math.min(0xFF, (x >> s & 0xFE) + (y >> s & 0xFE)) << s;
	return r;
    }

    @Test
    public void plainCopiesTexels() {
	int[] we = wall((t, d, i, n) -> t);
	TexturingFloorsWalls.paintWall(g3d, tex, FP, 9 * FP, 2, 1, 0, 0, 5, 1, 0, 8,
		0, 0, 1, 0, FP, 0, 1, 1, 0, 0, 1, 0);
	check(we);
	int[] fe = floor((t, d, i, n) -> t);
	TexturingFloorsWalls.paintFloor(g3d, tex, 2, 5, FP, 1, 0, 0, 9 * FP, 1, 8, 0,
		0, 0, 0, 1, FP, 0, 1, 1, 0, 1, 0, 0, 0);
	check(fe);
    }

    @Test
    public void brightenedAddsOffsetSaturating() {
	int[] we = wall((t, d, i, n) -> add(t, 0x210503));
	TexturingFloorsWalls.paintWall_1(g3d, tex, FP, 9 * FP, 2, 1, 0, 0, 5, 1, 0, 8,
		0, 0, 1, 0, FP, 0, 1, 1, 0, 0, 1, 0x210503);
	check(we);
	int[] fe = floor((t, d, i, n) -> add(t, 0x210503));
	TexturingFloorsWalls.paintFloor_1(g3d, tex, 2, 5, FP, 1, 0, 0, 9 * FP, 1, 8, 0,
		0, 0, 0, 1, FP, 0, 1, 1, 0, 1, 0, 0x210503);
	check(fe);
    }

    @Test
    public void additiveAddsToPixelSaturating() {
	int[] we = wall((t, d, i, n) -> add(t, d));
	TexturingFloorsWalls.paintWall_2(g3d, tex, FP, 9 * FP, 2, 1, 0, 0, 5, 1, 0, 8,
		0, 0, 1, 0, FP, 0, 1, 1, 0, 0, 1);
	check(we);
	int[] fe = floor((t, d, i, n) -> add(t, d));
	TexturingFloorsWalls.paintFloor_2(g3d, tex, 2, 5, FP, 1, 0, 0, 9 * FP, 1, 8, 0,
		0, 0, 0, 1, FP, 0, 1, 1, 0, 1, 0);
	check(fe);
    }

    @Test
    public void flatFogFromNearestDepth() {
	Main.fogQ = 1;
	DirectX7.fDist = 510;
	a.rz = -100;
	b.rz = -300;
	c.rz = -200;
	// -max(rz) / (510/255) = 50
	int[] we = wall((t, d, i, n) -> mix(t, 0x102030, 205));
	TexturingFloorsWalls.paintWall_3(g3d, tex, FP, 9 * FP, 2, 1, 0, 0, 5, 1, 0, 8,
		0, 0, 1, 0, FP, 0, 1, 1, 0, 0, 1, 0x102030, 0, a, b, c, 0, 0, 0, 0, 0);
	check(we);
	int[] fe = floor((t, d, i, n) -> mix(t, 0x102030, 205));
	TexturingFloorsWalls.paintFloor_3(g3d, tex, 2, 5, FP, 1, 0, 0, 9 * FP, 1, 8, 0,
		0, 0, 0, 1, FP, 0, 1, 1, 0, 1, 0, 0x102030, 0, a, b, c, 0, 0, 0, 0, 0);
	check(fe);
    }

    @Test
    public void alphaBlendsByTopByte() {
	int[] we = wall((t, d, i, n) -> mix(t, d, t >>> 24));
	TexturingFloorsWalls.paintWall_4(g3d, tex, FP, 9 * FP, 2, 1, 0, 0, 5, 1, 0, 8,
		0, 0, 1, 0, FP, 0, 1, 1, 0, 0, 1);
	check(we);
	int[] fe = floor((t, d, i, n) -> mix(t, d, t >>> 24));
	TexturingFloorsWalls.paintFloor_4(g3d, tex, 2, 5, FP, 1, 0, 0, 9 * FP, 1, 8, 0,
		0, 0, 0, 1, FP, 0, 1, 1, 0, 1, 0);
	check(fe);
	// alpha 128, red 200 over red 100 gives 149
	java.util.Arrays.fill(tex.rImg.img, 0x80C80000);
	g3d.display[0] = 0x640000;
	TexturingFloorsWalls.paintFloor_4(g3d, tex, 0, 1, 0, 1, 0, 0, FP, 1, 1, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0);
	assertEquals(0x950000, g3d.display[0]);
    }

    @Test
    public void hqFogPerColumnAndRow() {
	DirectX7.fogc = 0x402000;
	int[] we = wall((t, d, i, n) -> mix(t, 0x402000, 200 - 20 * i));
	TexturingFloorsWalls.paintWall_3_HQ(g3d, tex, FP, 9 * FP, 2, 1, 0, 0, 5, 1, 0, 8,
		0, 0, 1, 0, FP, 0, 1, 1, 0, 0, 1, a, b, c, 200 << 12, 0, -20 << 12, 0, 0);
	check(we);
	int[] fe = floor((t, d, i, n) -> mix(t, 0x402000, 200 - 20 * i));
	TexturingFloorsWalls.paintFloor_3_HQ(g3d, tex, 2, 5, FP, 1, 0, 0, 9 * FP, 1, 8, 0,
		0, 0, 0, 1, FP, 0, 1, 1, 0, 1, 0, a, b, c, 200 << 12, 0, -20 << 12, 0, 0);
	check(fe);
    }

    @Test
    public void lightLevelPerColumnAndRow() {
	int[] we = wall((t, d, i, n) -> mix(t, 0, 250 - 100 * i));
	TexturingFloorsWalls.paintWall_6_HQ(g3d, tex, FP, 9 * FP, 2, 1, 0, 0, 5, 1, 0, 8,
		0, 0, 1, 0, FP, 0, 1, 1, 0, 0, 1, a, b, c, 250 << 12, 0, -100 << 12, 0, 0);
	check(we);
	int[] fe = floor((t, d, i, n) -> mix(t, 0, 250 - 100 * i));
	TexturingFloorsWalls.paintFloor_6_HQ(g3d, tex, 2, 5, FP, 1, 0, 0, 9 * FP, 1, 8, 0,
		0, 0, 0, 1, FP, 0, 1, 1, 0, 1, 0, a, b, c, 250 << 12, 0, -100 << 12, 0, 0);
	check(fe);
    }

    @Test
    public void lightGradientSteppedPerPixel() {
	// the per-pixel step df is first moved one unit toward zero; transparent texels step it too
	Px p = holes((t, d, i, n) -> mix(t, 0, ((100 + 20 * i) * FP + n * (10 * FP - 1)) >> 12));
	int[] we = wall(p);
	TexturingFloorsWalls.paintWall_9_HQ(g3d, tex, FP, 9 * FP, 2, 1, 0, 0, 5, 1, 0, 8,
		0, 0, 1, 0, FP, 0, 1, 1, 0, 0, 1, a, b, c, 100 << 12, 0, 20 << 12, 0, 10 << 12);
	check(we);
	int[] fe = floor(p);
	TexturingFloorsWalls.paintFloor_9_HQ(g3d, tex, 2, 5, FP, 1, 0, 0, 9 * FP, 1, 8, 0,
		0, 0, 0, 1, FP, 0, 1, 1, 0, 1, 0, a, b, c, 100 << 12, 0, 20 << 12, 0, 10 << 12);
	check(fe);
    }

    static int light3(int t, int r, int g, int b) {
	return mix(t & 0xFF0000, 0, r >>> 12) | mix(t & 0xFF00, 0, g >>> 12) | mix(t & 0xFF, 0, b >>> 12);
    }

    @Test
    public void perChannelLight() {
	// the wall's steps are moved one unit toward zero, the floor's are not; transparent texels
	// step them too
	int[] we = wall(holes((t, d, i, n) -> light3(t, (150 + 10 * i) * FP + n * (5 * FP - 1),
		100 * FP - n * (5 * FP - 1), 50 * FP)));
	TexturingFloorsWalls.paintWall_13(g3d, tex, FP, 9 * FP, 2, 1, 0, 0, 5, 1, 0, 8,
		0, 0, 1, 0, FP, 0, 1, 1, 0, 0, 1, a, b, c,
		150 << 12, 0, 10 << 12, 0, 5 << 12,
		100 << 12, 0, 0, 0, -5 << 12,
		50 << 12, 0, 0, 0, 0);
	check(we);
	int[] fe = floor(holes((t, d, i, n) -> light3(t, (150 + 10 * i) * FP + n * 5 * FP,
		100 * FP - n * 5 * FP, 50 * FP)));
	TexturingFloorsWalls.paintFloor_13(g3d, tex, 2, 5, FP, 1, 0, 0, 9 * FP, 1, 8, 0,
		0, 0, 0, 1, FP, 0, 1, 1, 0, 1, 0, a, b, c,
		150 << 12, 0, 10 << 12, 0, 5 << 12,
		100 << 12, 0, 0, 0, -5 << 12,
		50 << 12, 0, 0, 0, 0);
	check(fe);
    }

    @Test
    public void transparentTexelsLeaveThePixel() {
	for (int k = 0; k < 16; k += 2)
	    tex.rImg.img[k] = 0;
	int[] we = wall((t, d, i, n) -> ((n * 4 + i) & 1) == 0 ? d : t);
	TexturingFloorsWalls.paintWall(g3d, tex, FP, 9 * FP, 2, 1, 0, 0, 5, 1, 0, 8,
		0, 0, 1, 0, FP, 0, 1, 1, 0, 0, 1, 0);
	check(we);
	int[] fe = floor((t, d, i, n) -> ((i * 4 + n) & 1) == 0 ? d : t);
	TexturingFloorsWalls.paintFloor(g3d, tex, 2, 5, FP, 1, 0, 0, 9 * FP, 1, 8, 0,
		0, 0, 0, 1, FP, 0, 1, 1, 0, 1, 0, 0, 0);
	check(fe);
    }

    @Test
    public void spansAreClippedToTheFrame() {
	// a column from row -2 to row 15, v running -2..15: row y gets texel row y+1
	int[] e = g3d.display.clone();
	for (int y = 0; y < 12; y++)
	    e[y * 12 + 2] = TEX[((y + 1) * 4) & 15];
	TexturingFloorsWalls.paintWall(g3d, tex, -2 * FP, 15 * FP, 2, 1, 0, -2, 3, 1, 0, 15,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0);
	check(e);
	// a row from column -2 to column 15, u running -2..15: column x gets texel x+1
	for (int x = 0; x < 12; x++)
	    e[2 * 12 + x] = TEX[(x + 1) & 15];
	TexturingFloorsWalls.paintFloor(g3d, tex, 2, 3, -2 * FP, 1, -2, 0, 15 * FP, 1, 15, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0);
	check(e);
    }

    @Test
    public void zeroDepthDrawsNothing() {
	int[] e = g3d.display.clone();
	TexturingFloorsWalls.paintWall(g3d, tex, FP, 9 * FP, 2, 0, 0, 0, 5, 1, 0, 8,
		0, 0, 1, 0, FP, 0, 1, 1, 0, 0, 1, 0);
	TexturingFloorsWalls.paintFloor(g3d, tex, 2, 5, FP, 0, 0, 0, 9 * FP, 1, 8, 0,
		0, 0, 0, 1, FP, 0, 1, 1, 0, 1, 0, 0, 0);
	check(e);
    }

    /**
     * The fixed colour 0x102030 and the per-column fog 200 falling 20 per span make each path
     * paintWall_3 can take give a different frame.
     */
    void fogWall(int sz2) {
	TexturingFloorsWalls.paintWall_3(g3d, tex, FP, 9 * FP, 2, 1, 0, 0, 5, 1, 0, 8,
		0, 0, 1, 0, FP, 0, 1, 1, 0, 0, 1, 0x102030, sz2, a, b, c, 200 << 12, 0, -20 << 12, 0, 0);
    }

    @Test
    public void fogQualityPicksTheWallRoutine() {
	DirectX7.fogc = 0x402000;
	DirectX7.fDist = 255;
	a.rz = b.rz = c.rz = -100;
	int[] plain = wall((t, d, i, n) -> t);
	fogWall(0);
	check(plain);
	Main.fogQ = 2;
	int[] hq = wall((t, d, i, n) -> mix(t, 0x402000, 200 - 20 * i));
	fogWall(0);
	check(hq);
	Main.forceLQFog = true;
	int[] flat = wall((t, d, i, n) -> mix(t, 0x102030, 155));
	fogWall(0);
	check(flat);
	// with fDist/255 == 0 the sz2 argument is the fog amount
	DirectX7.fDist = 254;
	int[] given = wall((t, d, i, n) -> mix(t, 0x102030, 195));
	fogWall(60);
	check(given);
    }

    @Test
    public void lightRampStopsAtZero() {
	// 40.0 falling 10.0 a pixel would pass zero; the step becomes -f/length instead
	int[] we = wall((t, d, i, n) -> mix(t, 0, (40 * FP - n * (40 * FP / (8 + i))) >>> 12));
	TexturingFloorsWalls.paintWall_9_HQ(g3d, tex, FP, 9 * FP, 2, 1, 0, 0, 5, 1, 0, 8,
		0, 0, 1, 0, FP, 0, 1, 1, 0, 0, 1, a, b, c, 40 << 12, 0, 0, 0, -10 << 12);
	check(we);
    }

    @Test
    public void perChannelWallDrawsFromTheUpperEnd() {
	// y_start is the lower end here, so the column runs from y_end with the _end lights
	int[] we = wall((t, d, i, n) -> light3(t, 100 * FP, 100 * FP, 100 * FP));
	TexturingFloorsWalls.paintWall_13(g3d, tex, 9 * FP, FP, 2, 1, 0, 8, 5, 1, 0, 0,
		FP, 0, 1, 1, 0, 0, 1, 0, 0, 0, 1, a, b, c,
		0, 100 << 12, 0, 0, 0,
		0, 100 << 12, 0, 0, 0,
		0, 100 << 12, 0, 0, 0);
	check(we);
    }
}
