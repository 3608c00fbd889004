/*
 * Inner fill loops of a software rasterizer that texture the screen area between two edges into
 * the int array g3d.display; every paintWall routine walks screen columns and every paintFloor
 * routine walks screen rows. Each takes the two edge positions in 12-bit fixed point and, at each
 * edge, texture numerators uz, vz and a denominator wz, with deltas per step. For every column or
 * row it lines those values up with whole pixels, clips to the display, divides to get texel
 * coordinates at both ends and steps linearly between them. The variants differ in how a sampled
 * texel is written: copied, added with saturation to a constant or to the screen, blended with a
 * fog color, alpha-blended, or multiplied by one light level or by three per-channel levels, and a
 * texel value of 0 is never drawn. paintWall_3 picks paintWall, paintWall_3_HQ or its own flat fog
 * from Main.fogQ and Main.forceLQFog, and the fog routines read DirectX7.fogc and DirectX7.fDist.
 */
package com.Alberen;

import com.misc.Main;

/**
 * Drawing a floor and a wall
 */
public class TexturingFloorsWalls {

    /**
     * Every routine here is static and keeps no state between calls, so an instance carries
     * nothing.
     */
    public TexturingFloorsWalls() {
    }


    /**
     * Number of fractional bits in the fixed-point values used below: edge positions, the texel
     * coordinates u and v, and the light and fog levels f, rC, gC and bC.
     */
    public static final int fp =12;
    /**
     * One unit in that format, 4096. Taking x % FP keeps the sub-pixel part of a position; for
     * example 10.25 pixels is 41984, and 41984 % 4096 is 1024.
     */
    public static final int FP =1 <<fp;


    // standard draw item
    static final void paintWall(DirectX7 g3d, Texture texture,
				int y_start,int y_end,int x_start,
				int wz_start,int uz_start,int vz_start,
				int x_end,int wz_end,int uz_end,int vz_end,
				int dy_start,int dwz_start,int duz_start,int dvz_start,
				int dy_end,int dwz_end,int duz_end,int dvz_end,int dwz,int duz,int dvz,
				int sz2){

	// Walls are filled one screen column at a time. y_start and y_end are the top and bottom edge
	// rows in 12-bit fixed point, and uz, vz, wz are the numerators and the denominator at each
	// edge. The d* arguments advance them per column, while duz, dvz and dwz are their change per
	// row, used for sub-pixel and clip corrections. Texels are read straight from the texture's
	// image array.
	int []tex=texture.rImg.img;
	// Used as a mask on the whole texel index, so lookups wrap around the image; this wraps
	// cleanly only when the array length is a power of two.
	int lengthBIT=tex.length-1;
	// Log2 of the texture row length: v is shifted left by this to reach the start of its texture
	// row.
	int widthBIT=texture.widthBIT;
	int []rgb=g3d.display;

	// Six rows expressed as a distance in the display array, because y1 and y2 become array
	// indices before the unrolled loop compares them.
	int width6=(g3d.width*6);

	// The for-update moves both edges and their numerators one column to the right; it also runs
	// after a continue, so a column with no rows still advances the edges.
	for(int x = x_start; x < x_end; x++,y_start+=dy_start,wz_start+=dwz_start,uz_start+=duz_start,vz_start+=dvz_start,
		y_end+=dy_end,wz_end+=dwz_end,uz_end+=duz_end,vz_end+=dvz_end)
    {
      //    ------------ Edge set-up.

		int y1=y_start; int y2=y_end;
		int uz_a=uz_start; int uz_b=uz_end;
		int vz_a=vz_start; int vz_b=vz_end;
		int wz_a=wz_start; int wz_b=wz_end;
		
        // The sub-pixel part of each edge row. Java's % keeps the sign of y1, so an edge above the
        // screen gives a negative remainder, and the correction below then moves the other way.
        long subtexel_a=y1%FP;
        long subtexel_b=y2%FP;

        // Moves the start values back by the fraction of a row the edge sits past the row
        // boundary, so they match the whole row drawing starts from. Example: a fraction of 2048
        // (half a row) with duz 100 subtracts 50.
        uz_a=(int)(uz_a - ((duz*subtexel_a)>>fp));
        vz_a=(int)(vz_a - ((dvz*subtexel_a)>>fp));
        wz_a=(int)(wz_a - ((dwz*subtexel_a)>>fp));

        uz_b=(int)(uz_b - ((duz*subtexel_b)>>fp));
        vz_b=(int)(vz_b - ((dvz*subtexel_b)>>fp));
        wz_b=(int)(wz_b - ((dwz*subtexel_b)>>fp));

        // Clips the top. y1 is negative here, so subtracting duz*y1 moves the start values forward
        // over the rows cut off before the row is set to 0.
        y1>>=fp; if (y1<0){uz_a-=duz*y1; vz_a-=dvz*y1; wz_a-=dwz*y1; y1=0;}
        // Clips the bottom to the display height; only the end values are pulled back, by the
        // number of rows cut off below.
        y2>>=fp; if (y2>g3d.height){y2-=g3d.height; uz_b-=duz*y2; vz_b-=dvz*y2; wz_b-=dwz*y2; y2=g3d.height;}

		  // A zero denominator at either end stops the whole wall, not just this column, and keeps
		  // the divisions below from throwing.
		  if (wz_a==0||wz_b==0) return;

        // Row count, taken before y1 and y2 turn into array indices; when it is zero or negative,
        // neither loop draws anything.
        int length=(y2 - y1);

        // From here on, y1 and y2 are positions in the display array, and each step down one row
        // adds the display width.
        y1=y1*g3d.width+x;
        y2=y2*g3d.width+x;

        // Skipped before the division by length below, which would throw on zero.
        if (length==0) continue;
        // The texel coordinates at both ends are the numerator over the denominator, kept with 12
        // fractional bits; the long cast keeps the shift from overflowing. Example: uz 300 and wz
        // 100 give u = 3 << 12 = 12288, texel column 3.
        int u =(int)(((long)uz_a << fp)/wz_a);
        int v =(int)(((long)vz_a << fp)/wz_a);

        int u_2=(int)(((long)uz_b << fp)/wz_b);
        int v_2=(int)(((long)vz_b << fp)/wz_b);

        // Between the two ends the coordinates are stepped linearly, so perspective is exact only
        // at the edges. Example: u 0 and u_2 40960 over 20 rows give du 2048, half a texel per
        // row.
        int du=(u_2-u)/length;
        int dv=(v_2-v)/length;

      int col;

	// Unrolled to six rows per pass while at least six rows remain; the loop after it draws what
	// is left one row at a time.
	while ((y2 - y1) >= width6) {
		// The coordinates are stepped before each read, so the first row samples u+du, v+dv. The
		// index is (v>>>12 << widthBIT) + (u>>>12), masked as a whole, and u is not wrapped on its
		// own, so a column past the row length runs into the next texture row. Example: widthBIT
		// 6, v 3.5 and u 5.0 in fixed point read entry 197. A texel of 0 is not drawn and leaves
		// the screen pixel as it was.
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    rgb[y1]=col;
		    // The step to the next row sits outside the if, so rows whose texel was skipped still
		    // advance.
		    y1+=g3d.width;
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    rgb[y1]=col;
		    y1+=g3d.width;
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    rgb[y1]=col;
		    y1+=g3d.width;
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    rgb[y1]=col;
		    y1+=g3d.width;
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    rgb[y1]=col;
		    y1+=g3d.width;
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    rgb[y1]=col;
		    y1+=g3d.width;
	    }
		    
	    // Draws the remaining rows one at a time until the end index is reached.
	    while (y1 < y2) {
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    rgb[y1]=col;

		    y1+=g3d.width;
	    }

    }
    }
    
 // standard draw item
    static final void paintFloor(DirectX7 g3d, Texture texture,
				int y_start,int y_end,int x_start,
				int wz_start,int uz_start,int vz_start,
				int x_end,int wz_end,int uz_end,int vz_end,
				int dx_start,int dwz_start,int duz_start,int dvz_start,
				int dx_end,int dwz_end,int duz_end,int dvz_end,int dwz,int duz,int dvz,
				int fogc,int sz2){

	// Floors are filled one screen row at a time, mirroring paintWall. x_start and x_end are the
	// left and right edge columns in 12-bit fixed point, the d* arguments advance them per row,
	// and duz, dvz and dwz are the change per pixel along the row.
	int []tex=texture.rImg.img;
	int lengthBIT=tex.length-1;
	int widthBIT=texture.widthBIT;
	int []rgb=g3d.display;

	// Declared outside the row loop but rewritten for each row before use.
	int du=0; int dv=0;
	int col=0;

	// Each iteration handles one screen row y. The update moves both edges down one row, and it
	// still runs after a continue.
	for(int y = y_start; y < y_end; y++,x_start+=dx_start,wz_start+=dwz_start,uz_start+=duz_start,vz_start+=dvz_start,
		x_end+=dx_end,wz_end+=dwz_end,uz_end+=duz_end,vz_end+=dvz_end)
    {
      //    ------------ Edge set-up.

		int x1=x_start; int x2=x_end;
		int uz_a=uz_start; int uz_b=uz_end;
		int vz_a=vz_start; int vz_b=vz_end;
		int wz_a=wz_start; int wz_b=wz_end;

        // Sub-pixel part of each edge column, used as in the wall routines to line the numerators
        // up with the first whole pixel.
        long subtexel_a=x1%FP;
        long subtexel_b=x2%FP;

        uz_a=(int)(uz_a - ((duz*subtexel_a)>>fp));
        vz_a=(int)(vz_a - ((dvz*subtexel_a)>>fp));
        wz_a=(int)(wz_a - ((dwz*subtexel_a)>>fp));

        uz_b=(int)(uz_b - ((duz*subtexel_b)>>fp));
        vz_b=(int)(vz_b - ((dvz*subtexel_b)>>fp));
        wz_b=(int)(wz_b - ((dwz*subtexel_b)>>fp));

        // Clips the span to 0..width. The start values advance over the pixels cut on the left,
        // and the end values are pulled back over those cut on the right.
        x1>>=fp; if (x1<0){uz_a-=duz*x1; vz_a-=dvz*x1; wz_a-=dwz*x1; x1=0;}
        x2>>=fp; if (x2>g3d.width){x2-=g3d.width; uz_b-=duz*x2; vz_b-=dvz*x2; wz_b-=dwz*x2; x2=g3d.width;}

		  // A zero denominator ends the whole floor, including any rows below, before anything is
		  // divided by it.
		  if (wz_a==0||wz_b==0) return;
        // Turns both columns into indices in the display array for this row; their difference is
        // the pixel count.
        int rowStart = y*g3d.width;
        x1=x1+rowStart;
        x2=x2+rowStart;
        int length=(x2 - x1);

        if (length==0) continue;

        int u =(int)(((long)uz_a << fp)/wz_a);
        int v =(int)(((long)vz_a << fp)/wz_a);

        int u_2=(int)(((long)uz_b << fp)/wz_b);
        int v_2=(int)(((long)vz_b << fp)/wz_b);

        // Integer division drops the remainder, so after the last step the coordinate can fall
        // short of u_2 by less than length units of 1/4096 texel.
        du=(u_2-u)/length;
        dv=(v_2-v)/length;

        //    ------------ Span filling.

		while ((x2 - x1) >= 7){
			// Same wrapped lookup as in paintWall; a texel of 0 leaves the screen pixel unchanged.
			if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    	rgb[x1]=col;
			if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    	rgb[x1+1]=col;
			if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    	rgb[x1+2]=col;
			if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    	rgb[x1+3]=col;
			if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    	rgb[x1+4]=col;
			if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    	rgb[x1+5]=col;
			if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    	rgb[x1+6]=col;
			x1+=7;
	    }
		// Finishes the up to six pixels the unrolled loop left.
		while (x1 < x2){
			if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    	rgb[x1]=col; 
			x1++;
	    }



    }

    }
   static final void paintWall_1(DirectX7 g3d, Texture texture,
				int y_start,int y_end,int x_start,
				int wz_start,int uz_start,int vz_start,
				int x_end,int wz_end,int uz_end,int vz_end,
				int dy_start,int dwz_start,int duz_start,int dvz_start,
				int dy_end,int dwz_end,int duz_end,int dvz_end,int dwz,int duz,int dvz,
				int sz2){

	// Same column walk as paintWall, but each drawn texel has the color in sz2 added to it, with
	// each channel clamped at 255.
	int []tex=texture.rImg.img;
	int lengthBIT=tex.length-1;
	int widthBIT=texture.widthBIT;
	int []rgb=g3d.display;

	// Two rows as a display-array distance, for the two-row unrolled loop.
	int width2=g3d.width*2;


	// Bit 0 of each channel is cleared here and in every texel, so a channel's carry lands in a
	// cleared bit of the byte above and stops there.
	int colf=sz2 & 0xFEFEFE;

	for(int x = x_start; x < x_end; x++,y_start+=dy_start,wz_start+=dwz_start,uz_start+=duz_start,vz_start+=dvz_start,
		y_end+=dy_end,wz_end+=dwz_end,uz_end+=duz_end,vz_end+=dvz_end)
    {
      //    ------------ Edge set-up.

		int y1=y_start;
int y2=y_end;
		int uz_a=uz_start;
int uz_b=uz_end;
		int vz_a=vz_start;
int vz_b=vz_end;
		int wz_a=wz_start;
int wz_b=wz_end;

        long subtexel_a=y1%FP;
        long subtexel_b=y2%FP;

        uz_a=(int)(uz_a - ((duz*subtexel_a)>>fp));
        vz_a=(int)(vz_a - ((dvz*subtexel_a)>>fp));
        wz_a=(int)(wz_a - ((dwz*subtexel_a)>>fp));

        uz_b=(int)(uz_b - ((duz*subtexel_b)>>fp));
        vz_b=(int)(vz_b - ((dvz*subtexel_b)>>fp));
        wz_b=(int)(wz_b - ((dwz*subtexel_b)>>fp));

        // Clipping and the zero-denominator exit work as in paintWall.
        y1>>=fp; if (y1<0){uz_a-=duz*y1; vz_a-=dvz*y1; wz_a-=dwz*y1; y1=0;}
        y2>>=fp; if (y2>g3d.height){y2-=g3d.height; uz_b-=duz*y2; vz_b-=dvz*y2; wz_b-=dwz*y2; y2=g3d.height;}

		  if (wz_a==0||wz_b==0) return;

        int length=(y2 - y1);
        
        y1=y1*g3d.width+x;
        y2=y2*g3d.width+x;

        if (length==0) continue;

        int u =(int)(((long)uz_a << fp)/wz_a);
        int v =(int)(((long)vz_a << fp)/wz_a);

        int u_2=(int)(((long)uz_b << fp)/wz_b);
        int v_2=(int)(((long)vz_b << fp)/wz_b);

        int du=(u_2-u)/length;
        int dv=(v_2-v)/length;

      int col;

	  // Two rows per pass while two remain, then single rows.
	  while ((y2 - y1) >= width2) {
		
		
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		{
			// saturating add of the color offset
			int c = col & 0xFEFEFE;
			c+=colf;
			// (c >>> 8) & 0x10101 picks out the carries from blue, green and red; times 0xFF, each
			// becomes a full byte over the channel that overflowed, which the OR forces to 255.
			// Example: red 0xF0 plus 0x20 makes 0x110, the carry is found, and red becomes 0xFF;
			// the carry bit stays in the top byte of the stored pixel.
			c=c | ((c >>> 8) & 0x10101) * 0xFF;
			rgb[y1] = c;
		}
		    y1+=g3d.width;
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		{
			int c = col & 0xFEFEFE;
			c+=colf;
			c=c | ((c >>> 8) & 0x10101) * 0xFF;
			rgb[y1] = c;
		}

	    	y1+=g3d.width;
	    }
		    
	    while (y1 < y2) {
		    	if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    {
			int c = col & 0xFEFEFE;
			c+=colf;
			c=c | ((c >>> 8) & 0x10101) * 0xFF;
			rgb[y1] = c;
		    }

		    y1+=g3d.width;
		
	    }

    }
    }
    
    // standard draw item
    static final void paintFloor_1(DirectX7 g3d, Texture texture,
				int y_start,int y_end,int x_start,
				int wz_start,int uz_start,int vz_start,
				int x_end,int wz_end,int uz_end,int vz_end,
				int dx_start,int dwz_start,int duz_start,int dvz_start,
				int dx_end,int dwz_end,int duz_end,int dvz_end,int dwz,int duz,int dvz,
				int sz2){

	// Row-by-row counterpart of paintWall_1: every drawn texel gets the sz2 color added, with each
	// channel saturating at 255.
	int []tex=texture.rImg.img;
	int lengthBIT=tex.length-1;
	int widthBIT=texture.widthBIT;
	int []rgb=g3d.display;
	
	// Low channel bits are cleared for the same carry handling as in paintWall_1.
	int colf=sz2 & 0xFEFEFE;

	for(int y = y_start; y < y_end; y++,x_start+=dx_start,wz_start+=dwz_start,uz_start+=duz_start,vz_start+=dvz_start,
		x_end+=dx_end,wz_end+=dwz_end,uz_end+=duz_end,vz_end+=dvz_end)
    {
      //    ------------ Edge set-up.

		int x1=x_start;
int x2=x_end;
		int uz_a=uz_start;
int uz_b=uz_end;
		int vz_a=vz_start;
int vz_b=vz_end;
		int wz_a=wz_start;
int wz_b=wz_end;

        long subtexel_a=x1%FP;
        long subtexel_b=x2%FP;

        uz_a=(int)(uz_a - ((duz*subtexel_a)>>fp));
        vz_a=(int)(vz_a - ((dvz*subtexel_a)>>fp));
        wz_a=(int)(wz_a - ((dwz*subtexel_a)>>fp));

        uz_b=(int)(uz_b - ((duz*subtexel_b)>>fp));
        vz_b=(int)(vz_b - ((dvz*subtexel_b)>>fp));
        wz_b=(int)(wz_b - ((dwz*subtexel_b)>>fp));

        // Clipping and the zero-denominator exit work as in paintFloor.
        x1>>=fp; if (x1<0){uz_a-=duz*x1; vz_a-=dvz*x1; wz_a-=dwz*x1; x1=0;}
        x2>>=fp; if (x2>g3d.width){x2-=g3d.width; uz_b-=duz*x2; vz_b-=dvz*x2; wz_b-=dwz*x2; x2=g3d.width;}

		  if (wz_a==0||wz_b==0) return;

        int rowStart = y*g3d.width;
        x1=x1+rowStart;
        x2=x2+rowStart;
        int length=(x2 - x1);

        if (length==0) continue;

        int u =(int)(((long)uz_a << fp)/wz_a);
        int v =(int)(((long)vz_a << fp)/wz_a);

        int u_2=(int)(((long)uz_b << fp)/wz_b);
        int v_2=(int)(((long)vz_b << fp)/wz_b);

        int du=(u_2-u)/length;
        int dv=(v_2-v)/length;

      int col;

        // Two pixels per pass, then single pixels.
        while ((x2 - x1) >= 2){
		
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		 
		{
			int c = col & 0xFEFEFE;
			c+=colf;
			// A channel that carried over is forced to 255; the others keep their sum with bit 0
			// cleared in both inputs. Example: blue 0x11 plus an offset of 0x21 gives 0x10 + 0x20
			// = 0x30.
			c=c | ((c >>> 8) & 0x10101) * 0xFF;
			rgb[x1] = c;
		}
		
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    {
			int c = col & 0xFEFEFE;
			c+=colf;
			c=c | ((c >>> 8) & 0x10101) * 0xFF;
			rgb[x1+1] = c;
		}
			x1+=2;
	}

	while (x1 < x2){ 
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    {
			int c = col & 0xFEFEFE;
			c+=colf;
			c=c | ((c >>> 8) & 0x10101) * 0xFF;
			rgb[x1] = c;
		}
	    x1++;}



    }

    }
    
        // standard draw item
    static final void paintWall_2(DirectX7 g3d, Texture texture,
				int y_start,int y_end,int x_start,
				int wz_start,int uz_start,int vz_start,
				int x_end,int wz_end,int uz_end,int vz_end,
				int dy_start,int dwz_start,int duz_start,int dvz_start,
				int dy_end,int dwz_end,int duz_end,int dvz_end,int dwz,int duz,int dvz){

	// Additive blend along wall columns: each non-zero texel is added to the pixel already on
	// screen, with channels saturating at 255 by the same carry handling as paintWall_1.
	int []tex=texture.rImg.img;
	int lengthBIT=tex.length-1;
	int widthBIT=texture.widthBIT;
	int []rgb=g3d.display;
	
	// Two rows as a display-array distance.
	int width2=g3d.width*2;



	for(int x = x_start; x < x_end; x++,y_start+=dy_start,wz_start+=dwz_start,uz_start+=duz_start,vz_start+=dvz_start,
		y_end+=dy_end,wz_end+=dwz_end,uz_end+=duz_end,vz_end+=dvz_end)
    {
      //    ------------ Edge set-up.

		int y1=y_start;
int y2=y_end;
		int uz_a=uz_start;
int uz_b=uz_end;
		int vz_a=vz_start;
int vz_b=vz_end;
		int wz_a=wz_start;
int wz_b=wz_end;

        long subtexel_a=y1%FP;
        long subtexel_b=y2%FP;

        uz_a=(int)(uz_a - ((duz*subtexel_a)>>fp));
        vz_a=(int)(vz_a - ((dvz*subtexel_a)>>fp));
        wz_a=(int)(wz_a - ((dwz*subtexel_a)>>fp));

        uz_b=(int)(uz_b - ((duz*subtexel_b)>>fp));
        vz_b=(int)(vz_b - ((dvz*subtexel_b)>>fp));
        wz_b=(int)(wz_b - ((dwz*subtexel_b)>>fp));

        // Clipping and the zero-denominator exit work as in paintWall.
        y1>>=fp; if (y1<0){uz_a-=duz*y1; vz_a-=dvz*y1; wz_a-=dwz*y1; y1=0;}
        y2>>=fp; if (y2>g3d.height){y2-=g3d.height; uz_b-=duz*y2; vz_b-=dvz*y2; wz_b-=dwz*y2; y2=g3d.height;}

		  if (wz_a==0||wz_b==0) return;

        int length=(y2 - y1);

        y1=y1*g3d.width+x;
        y2=y2*g3d.width+x;

        if (length==0) continue;

        int u =(int)(((long)uz_a << fp)/wz_a);
        int v =(int)(((long)vz_a << fp)/wz_a);

        int u_2=(int)(((long)uz_b << fp)/wz_b);
        int v_2=(int)(((long)vz_b << fp)/wz_b);

        int du=(u_2-u)/length;
        int dv=(v_2-v)/length;

      int col;

	  while ((y2 - y1) >= width2) {
	
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    {
			// saturating add onto the existing pixel
			int c = col & 0xFEFEFE;
			// The destination pixel is read before it is overwritten, so the result depends on
			// what was drawn there before. Example: texel 0x808080 on screen 0x808080 gives 0x100
			// in every channel, and each channel is saturated to 0xFF.
			c+=(rgb[y1] & 0xFEFEFE);
			c=c | ((c >>> 8) & 0x10101) * 0xFF;
			rgb[y1] = c;
		}
		    y1+=g3d.width;
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    {
			int c = col & 0xFEFEFE;
			c+=(rgb[y1] & 0xFEFEFE);
			c=c | ((c >>> 8) & 0x10101) * 0xFF;
			rgb[y1] = c;
		}
	    	y1+=g3d.width;
	    }
		    
	    while (y1 < y2) {
		    	if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    {
			int c = col & 0xFEFEFE;
			c+=(rgb[y1] & 0xFEFEFE);
			c=c | ((c >>> 8) & 0x10101) * 0xFF;
			rgb[y1] = c;
		}

		    y1+=g3d.width;
		
	    }

    }
    }
    
 // standard draw item
    static final void paintFloor_2(DirectX7 g3d, Texture texture,
				int y_start,int y_end,int x_start,
				int wz_start,int uz_start,int vz_start,
				int x_end,int wz_end,int uz_end,int vz_end,
				int dx_start,int dwz_start,int duz_start,int dvz_start,
				int dx_end,int dwz_end,int duz_end,int dvz_end,int dwz,int duz,int dvz){

	// Row-by-row counterpart of paintWall_2, adding each non-zero texel onto the pixel already in
	// the display, with per-channel saturation.
	int []tex=texture.rImg.img;
	int lengthBIT=tex.length-1;
	int widthBIT=texture.widthBIT;
	int []rgb=g3d.display;
	for(int y = y_start; y < y_end; y++,x_start+=dx_start,wz_start+=dwz_start,uz_start+=duz_start,vz_start+=dvz_start,
		x_end+=dx_end,wz_end+=dwz_end,uz_end+=duz_end,vz_end+=dvz_end)
    {
      //    ------------ Edge set-up.

		int x1=x_start;
int x2=x_end;
		int uz_a=uz_start;
int uz_b=uz_end;
		int vz_a=vz_start;
int vz_b=vz_end;
		int wz_a=wz_start;
int wz_b=wz_end;

        long subtexel_a=x1%FP;
        long subtexel_b=x2%FP;

        uz_a=(int)(uz_a - ((duz*subtexel_a)>>fp));
        vz_a=(int)(vz_a - ((dvz*subtexel_a)>>fp));
        wz_a=(int)(wz_a - ((dwz*subtexel_a)>>fp));

        uz_b=(int)(uz_b - ((duz*subtexel_b)>>fp));
        vz_b=(int)(vz_b - ((dvz*subtexel_b)>>fp));
        wz_b=(int)(wz_b - ((dwz*subtexel_b)>>fp));

        // Clipping and the zero-denominator exit work as in paintFloor.
        x1>>=fp; if (x1<0){uz_a-=duz*x1; vz_a-=dvz*x1; wz_a-=dwz*x1; x1=0;}
        x2>>=fp; if (x2>g3d.width){x2-=g3d.width; uz_b-=duz*x2; vz_b-=dvz*x2; wz_b-=dwz*x2; x2=g3d.width;}

		  if (wz_a==0||wz_b==0) return;

        int rowStart = y*g3d.width;
        x1=x1+rowStart;
        x2=x2+rowStart;
        int length=(x2 - x1);

        if (length==0) continue;

        int u =(int)(((long)uz_a << fp)/wz_a);
        int v =(int)(((long)vz_a << fp)/wz_a);

        int u_2=(int)(((long)uz_b << fp)/wz_b);
        int v_2=(int)(((long)vz_b << fp)/wz_b);

        int du=(u_2-u)/length;
        int dv=(v_2-v)/length;

      int col;
       // Two pixels per pass; each write first reads its own destination, x1 or x1+1.
       while ((x2 - x1) >= 2){

		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		 
		{
			int c = col & 0xFEFEFE;
			c+=(rgb[x1] & 0xFEFEFE);
			c=c | ((c >>> 8) & 0x10101) * 0xFF;
			rgb[x1] = c;
		}
		
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    {
			int c = col & 0xFEFEFE;
			c+=(rgb[x1+1] & 0xFEFEFE);
			c=c | ((c >>> 8) & 0x10101) * 0xFF;
			rgb[x1+1] = c;
		}
			x1+=2;
	}

	while (x1 < x2){ 
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    {
			int c = col & 0xFEFEFE;
			c+=(rgb[x1] & 0xFEFEFE);
			c=c | ((c >>> 8) & 0x10101) * 0xFF;
			rgb[x1] = c;
		}
	    x1++;}



    }

    }
    
    static final void paintWall_3(DirectX7 g3d, Texture texture,
			int y_start,int y_end,int x_start,
			int wz_start,int uz_start,int vz_start,
			int x_end,int wz_end,int uz_end,int vz_end,
			int dy_start,int dwz_start,int duz_start,int dvz_start,
			int dy_end,int dwz_end,int duz_end,int dvz_end,int dwz,int duz,int dvz,int fogc,
			int sz2, Vertex a, Vertex b, Vertex c,
			int f_start, int f_end, int df_start, int df_end, int df){

// When Main.fogQ is 0, the plain copy routine draws the triangle and no fog is applied.
if (Main.fogQ == 0) {
	paintWall(g3d, texture, 	y_start,y_end,x_start,
			wz_start,uz_start,vz_start,
			x_end,wz_end,uz_end,vz_end,
			dy_start,dwz_start,duz_start,dvz_start,
			dy_end,dwz_end,duz_end,dvz_end,dwz,duz,dvz,
			sz2);
	return;
}
// When Main.fogQ is 2 and Main.forceLQFog is not set, paintWall_3_HQ takes over and reads its fog
// color from DirectX7.fogc rather than the fogc argument. Every other combination falls through to
// the flat fog below.
if (Main.fogQ == 2 && !Main.forceLQFog) {
	paintWall_3_HQ(g3d, texture, 	y_start,y_end,x_start,
			wz_start,uz_start,vz_start,
			x_end,wz_end,uz_end,vz_end,
			dy_start,dwz_start,duz_start,dvz_start,
			dy_end,dwz_end,duz_end,dvz_end,dwz,duz,dvz,
		       	a, b, c,
			f_start, f_end, df_start, df_end, df);
	return;
}

	int []tex=texture.rImg.img;
	int lengthBIT=tex.length-1;
	int widthBIT=texture.widthBIT;
	int []rgb=g3d.display;

	// Three rows as a display-array distance.
	int width3=g3d.width*3;

	// fog amount from the farthest vertex depth
	if (DirectX7.fDist / 255 != 0)sz2=-TexturingPers.max(a.rz, b.rz, c.rz) / (DirectX7.fDist / 255);
	// Clamped so that the fog weight and its complement both stay in 0..255. When fDist/255 is
	// zero, the caller's sz2 is kept and only clamped.
	if (sz2 > 255) sz2 = 255;

	if (sz2 < 0) sz2 = 0;

	// Texel weight. sz2 + isz2 is 255, so in each 16-bit lane texel times isz2 plus fog times sz2
	// is at most 255*255 and does not reach the next lane.
	int isz2=255-sz2;
	// Fog contribution for the red and blue lanes, and separately for green, computed once for the
	// whole triangle because sz2 does not change.
	int f2 = (fogc & 0xFF00FF) * sz2;
	int f22 = (fogc & 0xFF00) * sz2;

	for(int x = x_start; x < x_end; x++,y_start+=dy_start,wz_start+=dwz_start,uz_start+=duz_start,vz_start+=dvz_start,
		y_end+=dy_end,wz_end+=dwz_end,uz_end+=duz_end,vz_end+=dvz_end)
    {
      //    ------------ Edge set-up.

		int y1=y_start; int y2=y_end; 
		int uz_a=uz_start; int uz_b=uz_end;
		int vz_a=vz_start; int vz_b=vz_end;
		int wz_a=wz_start; int wz_b=wz_end;

        long subtexel_a=y1%FP;
        long subtexel_b=y2%FP;

        uz_a=(int)(uz_a - ((duz*subtexel_a)>>fp));
        vz_a=(int)(vz_a - ((dvz*subtexel_a)>>fp));
        wz_a=(int)(wz_a - ((dwz*subtexel_a)>>fp));

        uz_b=(int)(uz_b - ((duz*subtexel_b)>>fp));
        vz_b=(int)(vz_b - ((dvz*subtexel_b)>>fp));
        wz_b=(int)(wz_b - ((dwz*subtexel_b)>>fp));

        // Clipping works as in paintWall; the fog amount does not depend on the row.
        y1>>=fp; if (y1<0){uz_a-=duz*y1; vz_a-=dvz*y1; wz_a-=dwz*y1; 
        y1=0;}
        y2>>=fp; if (y2>g3d.height){y2-=g3d.height; uz_b-=duz*y2; vz_b-=dvz*y2; wz_b-=dwz*y2; 
        y2=g3d.height;}

		  if (wz_a==0||wz_b==0) return;

        int length=(y2 - y1);

        y1=y1*g3d.width+x;
        y2=y2*g3d.width+x;

        if (length==0) continue;
        int u =(int)(((long)uz_a << fp)/wz_a);
        int v =(int)(((long)vz_a << fp)/wz_a);

        int u_2=(int)(((long)uz_b << fp)/wz_b);
        int v_2=(int)(((long)vz_b << fp)/wz_b);

        int du=(u_2-u)/length;
        int dv=(v_2-v)/length;

      int col;
      
	  // Three rows per pass, then single rows.
	  while ((y2 - y1) >= width3) {
		    
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    {
			// blend texel with the fog color
			int cb = col & 0xFF00FF;
			int cv = col & 0xFF00;

			// Keeps the high byte of each 16-bit lane, which is the weighted sum over 256.
			// Example: blue 0x80, fog blue 0xFF and sz2 128 give 0x80*127 + 0xFF*128 = 48896 =
			// 0xBF00, so blue becomes 0xBF.
			cb = (cb*isz2+f2) & 0xFF00FF00;
			cv = (cv*isz2+f22) & 0xFF0000;

			// The fogged texel replaces the pixel, and the top byte of the result is 0 because >>>
			// shifts in zeros.
			rgb[y1] = (cb | cv) >>> 8;
		}

		    y1+=g3d.width;
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		{
			int cb = col & 0xFF00FF;
			int cv = col & 0xFF00;

			cb = (cb*isz2+f2) & 0xFF00FF00;
			cv = (cv*isz2+f22) & 0xFF0000;

			rgb[y1] = (cb | cv) >>> 8;
		}
		    y1+=g3d.width;
		
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		{
			int cb = col & 0xFF00FF;
			int cv = col & 0xFF00;

			cb = (cb*isz2+f2) & 0xFF00FF00;
			cv = (cv*isz2+f22) & 0xFF0000;

			rgb[y1] = (cb | cv) >>> 8;
		}
		
		    y1+=g3d.width;
	    }
		    
	    while (y1 < y2) {
		    	if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		{
			int cb = col & 0xFF00FF;
			int cv = col & 0xFF00;

			cb = (cb*isz2+f2) & 0xFF00FF00;
			cv = (cv*isz2+f22) & 0xFF0000;

			rgb[y1] = (cb | cv) >>> 8;
		}

		    y1+=g3d.width;
		
	    }

    }
    }
    
      static final void paintFloor_3(DirectX7 g3d, Texture texture,
				int y_start,int y_end,int x_start,
				int wz_start,int uz_start,int vz_start,
				int x_end,int wz_end,int uz_end,int vz_end,
				int dx_start,int dwz_start,int duz_start,int dvz_start,
				int dx_end,int dwz_end,int duz_end,int dvz_end,int dwz,int duz,int dvz,int fogc,
				int sz2,Vertex a, Vertex b, Vertex c,
				int f_start, int f_end, int df_start, int df_end, int df){



	// Flat-fog floor filler: the same depth-based fog amount as in paintWall_3 is computed once
	// and blended into every drawn texel, three pixels per pass. This routine does not look at
	// Main.fogQ itself.
	int []tex=texture.rImg.img;
	int lengthBIT=tex.length-1;
	int widthBIT=texture.widthBIT;
	int []rgb=g3d.display;
	int du=0; int dv=0;

	// fog amount from the farthest vertex depth
	if (DirectX7.fDist / 255 != 0)sz2=-TexturingPers.max(a.rz, b.rz, c.rz) / (DirectX7.fDist / 255);
	// Clamped to 0..255 so that the two weights stay within their lanes.
	if (sz2 > 255) sz2 = 255;

	if (sz2 < 0) sz2 = 0;



	// Texel weight; together with sz2 it sums to 255, which keeps each lane's sum within 16 bits.
	int isz2=255-sz2;

	int f2 = (fogc & 0xFF00FF) * sz2;
	int f22 = (fogc & 0xFF00) * sz2;

	for(int y = y_start; y < y_end; y++,x_start+=dx_start,wz_start+=dwz_start,uz_start+=duz_start,vz_start+=dvz_start,
		x_end+=dx_end,wz_end+=dwz_end,uz_end+=duz_end,vz_end+=dvz_end)
    {
      //    ------------ Edge set-up.

		int x1=x_start; int x2=x_end;
		int uz_a=uz_start; int uz_b=uz_end;
		int vz_a=vz_start; int vz_b=vz_end;
		int wz_a=wz_start; int wz_b=wz_end;

        long subtexel_a=x1%FP;
        long subtexel_b=x2%FP;

        uz_a=(int)(uz_a - ((duz*subtexel_a)>>fp));
        vz_a=(int)(vz_a - ((dvz*subtexel_a)>>fp));
        wz_a=(int)(wz_a - ((dwz*subtexel_a)>>fp));

        uz_b=(int)(uz_b - ((duz*subtexel_b)>>fp));
        vz_b=(int)(vz_b - ((dvz*subtexel_b)>>fp));
        wz_b=(int)(wz_b - ((dwz*subtexel_b)>>fp));

        // Clipping works as in paintFloor.
        x1>>=fp; if (x1<0){uz_a-=duz*x1; vz_a-=dvz*x1; wz_a-=dwz*x1; 
        x1=0;}
        x2>>=fp; if (x2>g3d.width){x2-=g3d.width; uz_b-=duz*x2; vz_b-=dvz*x2; wz_b-=dwz*x2; 
        x2=g3d.width;}

		  if (wz_a==0||wz_b==0) return;

        int rowStart = y*g3d.width;
        x1=x1+rowStart;
        x2=x2+rowStart;
        int length=(x2 - x1);

        if (length==0) continue;

        int u =(int)(((long)uz_a << fp)/wz_a);
        int v =(int)(((long)vz_a << fp)/wz_a);

        int u_2=(int)(((long)uz_b << fp)/wz_b);
        int v_2=(int)(((long)vz_b << fp)/wz_b);

        du=(u_2-u)/length;
        dv=(v_2-v)/length;

      int col;

       // Three pixels per pass, each at a fixed offset from x1 with its own texel.
       while ((x2 - x1) >= 3){

		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		 
		{
			// blend texel with the fog color
			int cb = col & 0xFF00FF;
			int cv = col & 0xFF00; 

			// Mixes texel and fog in each lane and keeps the high bytes; after >>>8 each channel
			// is the weighted mix over 256, and the top byte is zero.
			cb = (cb*isz2+f2) & 0xFF00FF00;
			cv = (cv*isz2+f22) & 0xFF0000;

			rgb[x1] = (cb | cv) >>> 8;
		}

		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    {
			int cb = col & 0xFF00FF;
			int cv = col & 0xFF00;
			
			cb = (cb*isz2+f2) & 0xFF00FF00;
			cv = (cv*isz2+f22) & 0xFF0000;
			
			rgb[x1+1] = (cb | cv) >>> 8;
		}

		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    {
			int cb = col & 0xFF00FF;
			int cv = col & 0xFF00;
			
			cb = (cb*isz2+f2) & 0xFF00FF00;
			cv = (cv*isz2+f22) & 0xFF0000;
			
			rgb[x1+2] = (cb | cv) >>> 8;
		}
		    
			x1+=3;
	}

	while (x1 < x2){ 
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    {
			int cb = col & 0xFF00FF;
			int cv = col & 0xFF00;
			
			cb = (cb*isz2+f2) & 0xFF00FF00;
			cv = (cv*isz2+f22) & 0xFF0000;
			
			rgb[x1] = (cb | cv) >>> 8;
		}
	    x1++;
	    }

    }
    
    }
    
    static final void paintWall_4(DirectX7 g3d, Texture texture,
			int y_start,int y_end,int x_start,
			int wz_start,int uz_start,int vz_start,
			int x_end,int wz_end,int uz_end,int vz_end,
			int dy_start,int dwz_start,int duz_start,int dvz_start,
			int dy_end,int dwz_end,int duz_end,int dvz_end,int dwz,int duz,int dvz){

	// Alpha-blended wall columns: each non-zero texel is mixed with the screen pixel, using the
	// texel's top byte as its weight.
	int []tex=texture.rImg.img;
	int lengthBIT=tex.length-1;
	int widthBIT=texture.widthBIT;
	int []rgb=g3d.display;
	
	int width2=g3d.width*2;

	for(int x = x_start; x < x_end; x++,y_start+=dy_start,wz_start+=dwz_start,uz_start+=duz_start,vz_start+=dvz_start,
		y_end+=dy_end,wz_end+=dwz_end,uz_end+=duz_end,vz_end+=dvz_end)
    {
      //    ------------ Edge set-up.

		int y1=y_start;
int y2=y_end;
		int uz_a=uz_start;
int uz_b=uz_end;
		int vz_a=vz_start;
int vz_b=vz_end;
		int wz_a=wz_start;
int wz_b=wz_end;

        long subtexel_a=y1%FP;
        long subtexel_b=y2%FP;

        uz_a=(int)(uz_a - ((duz*subtexel_a)>>fp));
        vz_a=(int)(vz_a - ((dvz*subtexel_a)>>fp));
        wz_a=(int)(wz_a - ((dwz*subtexel_a)>>fp));

        uz_b=(int)(uz_b - ((duz*subtexel_b)>>fp));
        vz_b=(int)(vz_b - ((dvz*subtexel_b)>>fp));
        wz_b=(int)(wz_b - ((dwz*subtexel_b)>>fp));

        // Clipping and the zero-denominator exit work as in paintWall.
        y1>>=fp; if (y1<0){uz_a-=duz*y1; vz_a-=dvz*y1; wz_a-=dwz*y1; y1=0;}
        y2>>=fp; if (y2>g3d.height){y2-=g3d.height; uz_b-=duz*y2; vz_b-=dvz*y2; wz_b-=dwz*y2; y2=g3d.height;}

		  if (wz_a==0||wz_b==0) return;

        int length=(y2 - y1);

        y1=y1*g3d.width+x;
        y2=y2*g3d.width+x;

        if (length==0) continue;
        int u =(int)(((long)uz_a << fp)/wz_a);
        int v =(int)(((long)vz_a << fp)/wz_a);

        int u_2=(int)(((long)uz_b << fp)/wz_b);
        int v_2=(int)(((long)vz_b << fp)/wz_b);

        int du=(u_2-u)/length;
        int dv=(v_2-v)/length;

      int col;

	  // Two rows per pass, then single rows. col>>>24 is the texel's alpha a, and each lane
	  // computes texel*a + screen*(255-a) and keeps the high byte. Example: a 128, texel red 0xFF
	  // over screen red 0 gives 0xFF*128 = 32640, so red becomes 0x7F. An alpha of 255 gives the
	  // texel times 255/256, so 0xFF becomes 0xFE.
	  while ((y2 - y1) >= width2) {
		    	// alpha blend using the texel's alpha channel
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		rgb[y1] = (((col&0xff00ff)*(col>>>24) + (rgb[y1]&0xff00ff)*(255-(col>>>24)))&0xff00ff00 | ((col&0xff00)*(col>>>24) + (rgb[y1]&0xff00)*(255-(col>>>24)))&0xff0000 )>>>8;
		    y1+=g3d.width;
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		rgb[y1] = (((col&0xff00ff)*(col>>>24) + (rgb[y1]&0xff00ff)*(255-(col>>>24)))&0xff00ff00 | ((col&0xff00)*(col>>>24) + (rgb[y1]&0xff00)*(255-(col>>>24)))&0xff0000 )>>>8;

	    	y1+=g3d.width;
	    }
		    
	    while (y1 < y2) {
		    	if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
			rgb[y1] = (((col&0xff00ff)*(col>>>24) + (rgb[y1]&0xff00ff)*(255-(col>>>24)))&0xff00ff00 | ((col&0xff00)*(col>>>24) + (rgb[y1]&0xff00)*(255-(col>>>24)))&0xff0000 )>>>8;

		    y1+=g3d.width;
		
	    }

    }
    }
    
 // standard draw item
    static final void paintFloor_4(DirectX7 g3d, Texture texture,
				int y_start,int y_end,int x_start,
				int wz_start,int uz_start,int vz_start,
				int x_end,int wz_end,int uz_end,int vz_end,
				int dx_start,int dwz_start,int duz_start,int dvz_start,
				int dx_end,int dwz_end,int duz_end,int dvz_end,int dwz,int duz,int dvz){

	// Row-by-row counterpart of paintWall_4, blending each non-zero texel over the screen pixel by
	// the texel's top byte.
	int []tex=texture.rImg.img;
	int lengthBIT=tex.length-1;
	int widthBIT=texture.widthBIT;
	int []rgb=g3d.display;

	int du=0; int dv=0;

	for(int y = y_start; y < y_end; y++,x_start+=dx_start,wz_start+=dwz_start,uz_start+=duz_start,vz_start+=dvz_start,
		x_end+=dx_end,wz_end+=dwz_end,uz_end+=duz_end,vz_end+=dvz_end)
    {
      //    ------------ Edge set-up.

		int x1=x_start;
int x2=x_end;
		int uz_a=uz_start;
int uz_b=uz_end;
		int vz_a=vz_start;
int vz_b=vz_end;
		int wz_a=wz_start;
int wz_b=wz_end;

        long subtexel_a=x1%FP;
        long subtexel_b=x2%FP;

        uz_a=(int)(uz_a - ((duz*subtexel_a)>>fp));
        vz_a=(int)(vz_a - ((dvz*subtexel_a)>>fp));
        wz_a=(int)(wz_a - ((dwz*subtexel_a)>>fp));

        uz_b=(int)(uz_b - ((duz*subtexel_b)>>fp));
        vz_b=(int)(vz_b - ((dvz*subtexel_b)>>fp));
        wz_b=(int)(wz_b - ((dwz*subtexel_b)>>fp));

        // Clipping and the zero-denominator exit work as in paintFloor.
        x1>>=fp; if (x1<0){uz_a-=duz*x1; vz_a-=dvz*x1; wz_a-=dwz*x1; x1=0;}
        x2>>=fp; if (x2>g3d.width){x2-=g3d.width; uz_b-=duz*x2; vz_b-=dvz*x2; wz_b-=dwz*x2; x2=g3d.width;}

		  if (wz_a==0||wz_b==0) return;

        int rowStart = y*g3d.width;
        x1=x1+rowStart;
        x2=x2+rowStart;
        int length=(x2 - x1);

        if (length==0) continue;

        int u =(int)(((long)uz_a << fp)/wz_a);
        int v =(int)(((long)vz_a << fp)/wz_a);

        int u_2=(int)(((long)uz_b << fp)/wz_b);
        int v_2=(int)(((long)vz_b << fp)/wz_b);

        du=(u_2-u)/length;
        dv=(v_2-v)/length;

      int col;
	  
       // Two pixels per pass, then single pixels.
       while ((x2 - x1) >= 2){

		// Example: alpha 64, texel blue 0xC0 over screen blue 0x40 gives 0xC0*64 + 0x40*191 =
		// 12288 + 12224 = 24512, so blue becomes 0x5F.
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		 
		{
			// alpha blend using the texel's alpha channel
		rgb[x1] = (((col&0xff00ff)*(col>>>24) + (rgb[x1]&0xff00ff)*(255-(col>>>24)))&0xff00ff00 | ((col&0xff00)*(col>>>24) + (rgb[x1]&0xff00)*(255-(col>>>24)))&0xff0000 )>>>8;
		}
		
		// The second pixel of the pair blends with its own destination at x1+1.
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    {
		rgb[x1+1] = (((col&0xff00ff)*(col>>>24) + (rgb[x1+1]&0xff00ff)*(255-(col>>>24)))&0xff00ff00 | ((col&0xff00)*(col>>>24) + (rgb[x1+1]&0xff00)*(255-(col>>>24)))&0xff0000 )>>>8;
		}
			x1+=2;
	}

	while (x1 < x2){ 
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    {
		rgb[x1] = (((col&0xff00ff)*(col>>>24) + (rgb[x1]&0xff00ff)*(255-(col>>>24)))&0xff00ff00 | ((col&0xff00)*(col>>>24) + (rgb[x1]&0xff00)*(255-(col>>>24)))&0xff0000 )>>>8;
		}
	    x1++;
	    }



    }

    }
    
    static final void paintFloor_3_HQ(DirectX7 g3d, Texture texture,
				int y_start,int y_end,int x_start,
				int wz_start,int uz_start,int vz_start,
				int x_end,int wz_end,int uz_end,int vz_end,
				int dx_start,int dwz_start,int duz_start,int dvz_start,
				int dx_end,int dwz_end,int duz_end,int dvz_end,int dwz,int duz,int dvz,
				Vertex a, Vertex b, Vertex c,
				int f_start, int f_end, int df_start, int df_end, int df){



	// Per-row fog floor filler. Each row has its own texel weight f, which df_start steps from row
	// to row and which stays constant along the row; it is mixed with the fog color DirectX7.fogc.
	int []tex=texture.rImg.img;
	int lengthBIT=tex.length-1;
	int widthBIT=texture.widthBIT;
	int []rgb=g3d.display;

	// Fog color split into the red/blue lanes and green, so each part can be multiplied by a
	// weight without the lanes overlapping.
	int fogcolor = DirectX7.fogc;
	int fogcolor2 = fogcolor & 0xFF00;
	fogcolor = fogcolor & 0xFF00FF;

	// f_start moves down the rows along with the edges, so the weight changes from row to row.
	for(int y = y_start; y < y_end; y++,x_start+=dx_start,wz_start+=dwz_start,uz_start+=duz_start,vz_start+=dvz_start,
		x_end+=dx_end,wz_end+=dwz_end,uz_end+=duz_end,vz_end+=dvz_end,
		f_start+=df_start)
    {
      //    ------------ Edge set-up.

		int x1=x_start; int x2=x_end;
		int uz_a=uz_start; int uz_b=uz_end;
		int vz_a=vz_start; int vz_b=vz_end;
		int wz_a=wz_start; int wz_b=wz_end;
		int f=f_start;

        long subtexel_a=x1%FP;
        long subtexel_b=x2%FP;

        uz_a=(int)(uz_a - ((duz*subtexel_a)>>fp));
        vz_a=(int)(vz_a - ((dvz*subtexel_a)>>fp));
        wz_a=(int)(wz_a - ((dwz*subtexel_a)>>fp));

        uz_b=(int)(uz_b - ((duz*subtexel_b)>>fp));
        vz_b=(int)(vz_b - ((dvz*subtexel_b)>>fp));
        wz_b=(int)(wz_b - ((dwz*subtexel_b)>>fp));

        // Left clipping also moves f forward by df for each cut pixel; f then stays fixed for the
        // rest of the row.
        x1>>=fp; if (x1<0){uz_a-=duz*x1; vz_a-=dvz*x1; wz_a-=dwz*x1; f-=df*x1; x1=0;}
        x2>>=fp; if (x2>g3d.width){x2-=g3d.width; uz_b-=duz*x2; vz_b-=dvz*x2; wz_b-=dwz*x2; x2=g3d.width;}

        int rowStart = y*g3d.width;
        x1=x1+rowStart;
        x2=x2+rowStart;
        int length=(x2 - x1);

        // A zero start denominator ends the whole floor.
        if (wz_a==0) return;

		// A span of zero or fewer pixels is skipped without drawing, so a zero length never
		// becomes a divisor.
		if (length > 0)
        {
	        int u =(int)(((long)uz_a << fp)/wz_a);
		    int v =(int)(((long)vz_a << fp)/wz_a);

		    int u_2=(int)(((long)uz_b << fp)/wz_b);
		    int v_2=(int)(((long)vz_b << fp)/wz_b);

		    int du=(u_2-u)/length;
		    int dv=(v_2-v)/length;

		   	int col;
		   	
		   	// f carries 12 fractional bits. f>>>fp is the texel's weight, and the rest goes to the
		   	// fog color. It must stay within 0..255 for the lanes to stay apart; a negative f
		   	// turns huge under >>>.
		   	int isz2 = f >>> fp;
		   	
		   	int isz2inv = 255-isz2;
		   	

       		// Fog share for the two lane groups, computed once per row because isz2 does not
       		// change along it.
       		int f2 = fogcolor*isz2inv;
       		int f22 = fogcolor2*isz2inv;

			while ((x2 - x1) >= 2){

			if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		 
			{
				// Example: isz2 200, texel green 0x40 and fog green 0x80 give 0x40*200 + 0x80*55 =
				// 12800 + 7040 = 19840, whose high byte is 0x4D.
				rgb[x1]=((col & 0xFF00FF)*(isz2)+f2 & 0xFF00FF00
	   			| ( (col & 0xFF00)*(isz2)+f22 ) & 0xFF0000) >>> 8;
			}
		
			if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    {
	   		rgb[x1+1] = ((col & 0xFF00FF)*(isz2)+f2 & 0xFF00FF00
			| ( (col & 0xFF00)*(isz2)+f22 ) & 0xFF0000) >>> 8;
	}
		    
			x1+=2;
	}

	while (x1 < x2){ 
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    {
	   		rgb[x1] = ((col & 0xFF00FF)*(isz2)+f2 & 0xFF00FF00
			| ( (col & 0xFF00)*(isz2)+f22 ) & 0xFF0000) >>> 8;
		}
		    
	    x1++;
	}

	}

    }
    
    }
    
    static final void paintWall_3_HQ(DirectX7 g3d, Texture texture,
				int y_start,int y_end,int x_start,
				int wz_start,int uz_start,int vz_start,
				int x_end,int wz_end,int uz_end,int vz_end,
				int dy_start,int dwz_start,int duz_start,int dvz_start,
				int dy_end,int dwz_end,int duz_end,int dvz_end,int dwz,int duz,int dvz,
				Vertex a, Vertex b, Vertex c,
				int f_start, int f_end, int df_start, int df_end, int df){

	// Per-column fog for walls, the path paintWall_3 takes when Main.fogQ is 2. f_start gives each
	// column its own texel weight, which df_start steps per column and which is held constant down
	// the column, mixed with DirectX7.fogc.
	int []tex=texture.rImg.img;
	int lengthBIT=tex.length-1;
	int widthBIT=texture.widthBIT;
	int []rgb=g3d.display;

	int width2=g3d.width*2;

	int fogcolor = DirectX7.fogc;
	int fogcolor2 = fogcolor & 0xFF00;
	fogcolor = fogcolor & 0xFF00FF;
	
	// Moves df one unit toward zero (5 becomes 4, -5 becomes -4, 0 stays 0). df only adjusts f
	// when the top of a column is clipped.
	if (df > 0) df--;
	if (df < 0) df++;

	for(int x = x_start; x < x_end; x++,y_start+=dy_start,wz_start+=dwz_start,uz_start+=duz_start,vz_start+=dvz_start,
		y_end+=dy_end,wz_end+=dwz_end,uz_end+=duz_end,vz_end+=dvz_end,
		f_start+=df_start)
    {
      //    ------------ Edge set-up.

		int y1=y_start; int y2=y_end;
		int uz_a=uz_start; int uz_b=uz_end;
		int vz_a=vz_start; int vz_b=vz_end;
		int wz_a=wz_start; int wz_b=wz_end;
		int f = f_start;

        long subtexel_a=y1%FP;
        long subtexel_b=y2%FP;

        uz_a=(int)(uz_a - ((duz*subtexel_a)>>fp));
        vz_a=(int)(vz_a - ((dvz*subtexel_a)>>fp));
        wz_a=(int)(wz_a - ((dwz*subtexel_a)>>fp));

        uz_b=(int)(uz_b - ((duz*subtexel_b)>>fp));
        vz_b=(int)(vz_b - ((dvz*subtexel_b)>>fp));
        wz_b=(int)(wz_b - ((dwz*subtexel_b)>>fp));

        


        // Clipping at the top moves f forward by df for every row cut off, just as the texture
        // numerators are moved.
        y1>>=fp; if (y1<0){uz_a-=duz*y1; vz_a-=dvz*y1; wz_a-=dwz*y1; f-=df*y1; y1=0;}
        y2>>=fp; if (y2>g3d.height){y2-=g3d.height; uz_b-=duz*y2; vz_b-=dvz*y2; wz_b-=dwz*y2; y2=g3d.height;}

		  if (wz_a==0||wz_b==0) return;

        int length=(y2 - y1);

        y1=y1*g3d.width+x;
        y2=y2*g3d.width+x;

        if (length==0) continue;
        int u =(int)(((long)uz_a << fp)/wz_a);
        int v =(int)(((long)vz_a << fp)/wz_a);

        int u_2=(int)(((long)uz_b << fp)/wz_b);
        int v_2=(int)(((long)vz_b << fp)/wz_b);

        int du=(u_2-u)/length;
        int dv=(v_2-v)/length;

        int col;

       	// f>>fp is the texel's weight, and 255 minus it goes to the fog color. It must stay within
       	// 0..255 for the lanes to stay apart.
       	int isz2 = f >> fp;
       	// Fog weight. With isz2 in 0..255 the two weights sum to 255, so each lane's sum stays
       	// below 65536; isz2 255 leaves only the texel, scaled by 255/256.
       	int isz2inv = 255-isz2;

       	// Fog share for each lane, computed once per column.
       	int f2 = fogcolor*isz2inv;
       	int f22 = fogcolor2*isz2inv;

		// Two rows per pass, then single rows.
		while ((y2 - y1) >= width2) {
		
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		{
	   		rgb[y1]=((col & 0xFF00FF)*(isz2)+f2 & 0xFF00FF00
				| ( (col & 0xFF00)*(isz2)+f22 ) & 0xFF0000) >>> 8;

		}
		
		y1+=g3d.width;
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		{
	   		rgb[y1]=((col & 0xFF00FF)*(isz2)+f2 & 0xFF00FF00
				| ( (col & 0xFF00)*(isz2)+f22 ) & 0xFF0000) >>> 8;

		}
		
	    	y1+=g3d.width;
	    }
		    
	    while (y1 < y2) {
		    	if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    {
	   		rgb[y1]=((col & 0xFF00FF)*(isz2)+f2 & 0xFF00FF00
				| ( (col & 0xFF00)*(isz2)+f22 ) & 0xFF0000) >>> 8;

		    }
		    y1+=g3d.width;
		
	    }

    }
	}
    
    /**
     * Multiplies each drawn texel by a light level f>>fp taken at the top of each column; no fog
     * color is mixed in. Example: 0x804020 at level 128 gives 0x402010.
     */
    static final void paintWall_6_HQ(DirectX7 g3d, Texture texture,
				int y_start,int y_end,int x_start,
				int wz_start,int uz_start,int vz_start,
				int x_end,int wz_end,int uz_end,int vz_end,
				int dy_start,int dwz_start,int duz_start,int dvz_start,
				int dy_end,int dwz_end,int duz_end,int dvz_end,int dwz,int duz,int dvz,
				Vertex a, Vertex b,Vertex c,
				int f_start, int f_end, int df_start, int df_end, int df){

	int []tex=texture.rImg.img;
	int lengthBIT=tex.length-1;
	int widthBIT=texture.widthBIT;
	int []rgb=g3d.display;
	
	int width2=g3d.width*2;

	// df is moved one unit toward zero, as in paintWall_3_HQ.
	if (df > 0) df--;
	if (df < 0) df++;


	// f_start advances per column, so the light level changes between columns but not within one.
	for(int x = x_start; x < x_end; x++,y_start+=dy_start,wz_start+=dwz_start,uz_start+=duz_start,vz_start+=dvz_start,
		y_end+=dy_end,wz_end+=dwz_end,uz_end+=duz_end,vz_end+=dvz_end,
		f_start+=df_start, f_end+=df_end)
    {
     

		int y1=y_start; int y2=y_end;
		int uz_a=uz_start; int uz_b=uz_end;
		int vz_a=vz_start; int vz_b=vz_end;
		int wz_a=wz_start; int wz_b=wz_end;
		int f = f_start;

        long subtexel_a=y1%FP;
        long subtexel_b=y2%FP;

        uz_a=(int)(uz_a - ((duz*subtexel_a)>>fp));
        vz_a=(int)(vz_a - ((dvz*subtexel_a)>>fp));
        wz_a=(int)(wz_a - ((dwz*subtexel_a)>>fp));

        uz_b=(int)(uz_b - ((duz*subtexel_b)>>fp));
        vz_b=(int)(vz_b - ((dvz*subtexel_b)>>fp));
        wz_b=(int)(wz_b - ((dwz*subtexel_b)>>fp));

        // A top clip moves f forward by df for each row cut off.
        y1>>=fp; if (y1<0){uz_a-=duz*y1; vz_a-=dvz*y1; wz_a-=dwz*y1; f-=df*y1; y1=0;}
        y2>>=fp; if (y2>g3d.height){y2-=g3d.height; uz_b-=duz*y2; vz_b-=dvz*y2; wz_b-=dwz*y2; y2=g3d.height;}

		  if (wz_a==0||wz_b==0) return;

        int length=(y2 - y1);

        y1=y1*g3d.width+x;
        y2=y2*g3d.width+x;

       
        if (length==0) continue;

        int u =(int)(((long)uz_a << fp)/wz_a);
        int v =(int)(((long)vz_a << fp)/wz_a);

        int u_2=(int)(((long)uz_b << fp)/wz_b);
        int v_2=(int)(((long)vz_b << fp)/wz_b);

        int du=(u_2-u)/length;
        int dv=(v_2-v)/length;


      int col;

       // The level is clamped to 0..255 so that the products stay within their 16-bit lanes; with
       // a negative f, the drawn texels come out black.
       int isz2 = f >> fp;
       if (isz2 < 0) isz2 = 0;
       if (isz2 > 255) isz2 = 255;
      

        // Two rows per pass, then single rows.
        while ((y2 - y1) >= width2) {
		
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		{
	   		// Each lane is the texel times the level, with the high byte kept. Example: level 64
	   		// turns blue 0xC0 into 0x30.
	   		rgb[y1]=(((col & 0xFF00FF)*(isz2) & 0xFF00FF00
				| ( (col & 0xFF00)*(isz2) ) & 0xFF0000) >>> 8);
		}
		
		y1+=g3d.width;
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		{
	   		rgb[y1]=(((col & 0xFF00FF)*(isz2) & 0xFF00FF00
				| ( (col & 0xFF00)*(isz2) ) & 0xFF0000) >>> 8);
		}
		
	    	y1+=g3d.width;
	    }
		    
	    while (y1 < y2) {
		    	if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    {
	   		rgb[y1]=(((col & 0xFF00FF)*(isz2) & 0xFF00FF00
				| ( (col & 0xFF00)*(isz2) ) & 0xFF0000) >>> 8);
		    }
		    y1+=g3d.width;
		
	    }

    }
	}
    
    static final void paintFloor_6_HQ(DirectX7 g3d, Texture texture,
				int y_start,int y_end,int x_start,
				int wz_start,int uz_start,int vz_start,
				int x_end,int wz_end,int uz_end,int vz_end,
				int dx_start,int dwz_start,int duz_start,int dvz_start,
				int dx_end,int dwz_end,int duz_end,int dvz_end,int dwz,int duz,int dvz,
				Vertex a, Vertex b,Vertex c,
				int f_start, int f_end, int df_start, int df_end, int df){



	// Row-by-row counterpart of paintWall_6_HQ: each row's light level f, stepped per row by
	// df_start, multiplies every drawn texel, and no fog color is used.
	int []tex=texture.rImg.img;
	int lengthBIT=tex.length-1;
	int widthBIT=texture.widthBIT;
	int []rgb=g3d.display;

	if (df > 0) df--;
	if (df < 0) df++;


	for(int y = y_start; y < y_end; y++,x_start+=dx_start,wz_start+=dwz_start,uz_start+=duz_start,vz_start+=dvz_start,
		x_end+=dx_end,wz_end+=dwz_end,uz_end+=duz_end,vz_end+=dvz_end,
		f_start+=df_start)
    {
      //    ------------ Edge set-up.

      
		int x1=x_start; int x2=x_end;
		int uz_a=uz_start; int uz_b=uz_end;
		int vz_a=vz_start; int vz_b=vz_end;
		int wz_a=wz_start; int wz_b=wz_end;
		int f=f_start;

        long subtexel_a=x1%FP;
        long subtexel_b=x2%FP;

        uz_a=(int)(uz_a - ((duz*subtexel_a)>>fp));
        vz_a=(int)(vz_a - ((dvz*subtexel_a)>>fp));
        wz_a=(int)(wz_a - ((dwz*subtexel_a)>>fp));

        uz_b=(int)(uz_b - ((duz*subtexel_b)>>fp));
        vz_b=(int)(vz_b - ((dvz*subtexel_b)>>fp));
        wz_b=(int)(wz_b - ((dwz*subtexel_b)>>fp));

        // Left clipping moves f forward by df for each cut pixel, and f stays fixed along the rest
        // of the row.
        x1>>=fp; if (x1<0){uz_a-=duz*x1; vz_a-=dvz*x1; wz_a-=dwz*x1; f-=df*x1; x1=0;}
        x2>>=fp; if (x2>g3d.width){x2-=g3d.width; uz_b-=duz*x2; vz_b-=dvz*x2; wz_b-=dwz*x2; x2=g3d.width;}

        int rowStart = y*g3d.width;
        x1=x1+rowStart;
        x2=x2+rowStart;
        int length=(x2 - x1);

        // A zero start denominator ends the whole floor.
        if (wz_a==0) return;

		// Empty or negative spans are skipped, which keeps length from being a zero divisor.
		if (length > 0)
        {
	        int u =(int)(((long)uz_a << fp)/wz_a);
		    int v =(int)(((long)vz_a << fp)/wz_a);

		    int u_2=(int)(((long)uz_b << fp)/wz_b);
		    int v_2=(int)(((long)vz_b << fp)/wz_b);

		    int du=(u_2-u)/length;
		    int dv=(v_2-v)/length;

		   	int col;

		   	// Only the lower bound is clamped here, so the caller must keep f>>fp at 255 or below.
		   	int isz2 = f >> fp;
		   	if (isz2 < 0) isz2 = 0;

      			// Two pixels per pass, then single pixels.
      			while ((x2 - x1) >= 2){

			if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		 
			{
		    	// Example: level 255 turns 0xFF into 0xFE, because the product is divided by 256.
		    	rgb[x1]=(((col & 0xFF00FF)*(isz2) & 0xFF00FF00
				| ( (col & 0xFF00)*(isz2) ) & 0xFF0000) >>> 8);
			}
		
			if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    	{
			    		rgb[x1+1]=(((col & 0xFF00FF)*(isz2) & 0xFF00FF00
				| ( (col & 0xFF00)*(isz2) ) & 0xFF0000) >>> 8);
	}
		    
			x1+=2;
	}

	while (x1 < x2){ 
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    {
		    	rgb[x1]=(((col & 0xFF00FF)*(isz2) & 0xFF00FF00
			| ( (col & 0xFF00)*(isz2) ) & 0xFF0000) >>> 8);
		}
		    
	    x1++;
	}

	}

    }
    
    }
    
    static final void paintWall_9_HQ(DirectX7 g3d, Texture texture,
				int y_start,int y_end,int x_start,
				int wz_start,int uz_start,int vz_start,
				int x_end,int wz_end,int uz_end,int vz_end,
				int dy_start,int dwz_start,int duz_start,int dvz_start,
				int dy_end,int dwz_end,int duz_end,int dvz_end,int dwz,int duz,int dvz,
				Vertex a, Vertex b, Vertex c,
				int f_start, int f_end, int df_start, int df_end, int df){

	// Walls lit with a level that changes down each column: f starts at f_start for the column, is
	// stepped by df2 per drawn row and multiplies each drawn texel, while f_start itself moves by
	// df_start per column.
	int []tex=texture.rImg.img;
	int lengthBIT=tex.length-1;
	int widthBIT=texture.widthBIT;
	int []rgb=g3d.display;
	
	int width2=g3d.width*2;

	// df is moved one unit toward zero, as in the other routines here that take a df argument.
	if (df > 0) df--;
	if (df < 0) df++;


	for(int x = x_start; x < x_end; x++,y_start+=dy_start,wz_start+=dwz_start,uz_start+=duz_start,vz_start+=dvz_start,
		y_end+=dy_end,wz_end+=dwz_end,uz_end+=duz_end,vz_end+=dvz_end,
		f_start+=df_start)
    {
     

		int y1=y_start; int y2=y_end;
		int uz_a=uz_start; int uz_b=uz_end;
		int vz_a=vz_start; int vz_b=vz_end;
		int wz_a=wz_start; int wz_b=wz_end;
		int f = f_start;

        long subtexel_a=y1%FP;
        long subtexel_b=y2%FP;

        uz_a=(int)(uz_a - ((duz*subtexel_a)>>fp));
        vz_a=(int)(vz_a - ((dvz*subtexel_a)>>fp));
        wz_a=(int)(wz_a - ((dwz*subtexel_a)>>fp));

        uz_b=(int)(uz_b - ((duz*subtexel_b)>>fp));
        vz_b=(int)(vz_b - ((dvz*subtexel_b)>>fp));
        wz_b=(int)(wz_b - ((dwz*subtexel_b)>>fp));

        // A top clip moves f forward by df for each row cut off.
        y1>>=fp; if (y1<0){uz_a-=duz*y1; vz_a-=dvz*y1; wz_a-=dwz*y1; f-=df*y1; y1=0;}
        y2>>=fp; if (y2>g3d.height){y2-=g3d.height; uz_b-=duz*y2; vz_b-=dvz*y2; wz_b-=dwz*y2; y2=g3d.height;}

		  if (wz_a==0||wz_b==0) return;

        // Row count, also used to keep the light from crossing zero.
        int length=(y2 - y1);

       	// keep the interpolated light from going below zero
       	if (f < 0)f = 0;
 	// df2 is the per-row step actually used. If df would take f below zero by the last row, df2 is
 	// replaced by a slope that brings f to about zero instead, and Java's truncating division
 	// keeps the end value at zero or above. Example: f 1000, df -300 and 5 rows give 1000 - 1500 <
 	// 0, so df2 = -1000 / 5 = -200.
 	int df2 = df;
  	// Because f was just clamped to 0 or more, this test cannot pass when length is 0, so the
  	// division never sees a zero.
  	if (f+df*length < 0) df2 = (0-f) / length;

 	y1=y1*g3d.width+x;
        y2=y2*g3d.width+x;

       
        if (length==0) continue;

        	int u =(int)(((long)uz_a << fp)/wz_a);
        	int v =(int)(((long)vz_a << fp)/wz_a);

        	int u_2=(int)(((long)uz_b << fp)/wz_b);
        	int v_2=(int)(((long)vz_b << fp)/wz_b);

        	int du=(u_2-u)/length;
        	int dv=(v_2-v)/length;


      	int col;

        // Two rows per pass: the second write goes one row below y1, and then y1 jumps two rows.
        while ((y2 - y1) >= width2) {
		
		
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		{
			// f is stepped before it is used. df2 keeps it non-negative over the span, so >>>fp
			// sees no sign bit.
			int isz2 = (f += df2) >>> fp;
			rgb[y1]=(((col & 0xFF00FF)*(isz2) & 0xFF00FF00
	   			| ( (col & 0xFF00)*(isz2) ) & 0xFF0000) >>> 8);  
		}
		else f += df2;
		
		// As with the first pixel, the else branch steps f when the texel is 0, so f stays tied to
		// the row count.
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		{
			int isz2 = (f += df2) >>> fp;		
		rgb[y1 + g3d.width]=(((col & 0xFF00FF)*(isz2) & 0xFF00FF00
	   			| ( (col & 0xFF00)*(isz2) ) & 0xFF0000) >>> 8);   
		}
		else f += df2;
		
	    	y1+=width2;
	    }
		    
	    // Rows left over after the pairs are drawn one at a time.
	    while (y1 < y2) {
	    		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    	{
		    		int isz2 = (f += df2) >>> fp;
				
	   			rgb[y1]=(((col & 0xFF00FF)*(isz2) & 0xFF00FF00
	   				| ( (col & 0xFF00)*(isz2) ) & 0xFF0000) >>> 8);
			}		    
			y1+=g3d.width;
		
	    }

    }
	}
    
    static final void paintFloor_9_HQ(DirectX7 g3d, Texture texture,
				int y_start,int y_end,int x_start,
				int wz_start,int uz_start,int vz_start,
				int x_end,int wz_end,int uz_end,int vz_end,
				int dx_start,int dwz_start,int duz_start,int dvz_start,
				int dx_end,int dwz_end,int duz_end,int dvz_end,int dwz,int duz,int dvz,
				Vertex a, Vertex b, Vertex c,
				int f_start, int f_end, int df_start, int df_end, int df){



	// Floor counterpart of paintWall_9_HQ: the light level f starts at f_start for each row and is
	// stepped by df2 across the row.
	int []tex=texture.rImg.img;
	int lengthBIT=tex.length-1;
	int widthBIT=texture.widthBIT;
	int []rgb=g3d.display;

	// df is moved one unit toward zero, as in paintWall_9_HQ.
	if (df > 0) df--;
	if (df < 0) df++;


	for(int y = y_start; y < y_end; y++,x_start+=dx_start,wz_start+=dwz_start,uz_start+=duz_start,vz_start+=dvz_start,
		x_end+=dx_end,wz_end+=dwz_end,uz_end+=duz_end,vz_end+=dvz_end,
		f_start+=df_start)
    {
      //    ------------ Edge set-up.

      
		int x1=x_start; int x2=x_end;
		int uz_a=uz_start; int uz_b=uz_end;
		int vz_a=vz_start; int vz_b=vz_end;
		int wz_a=wz_start; int wz_b=wz_end;
		int f=f_start;

        long subtexel_a=x1%FP;
        long subtexel_b=x2%FP;

        uz_a=(int)(uz_a - ((duz*subtexel_a)>>fp));
        vz_a=(int)(vz_a - ((dvz*subtexel_a)>>fp));
        wz_a=(int)(wz_a - ((dwz*subtexel_a)>>fp));

        uz_b=(int)(uz_b - ((duz*subtexel_b)>>fp));
        vz_b=(int)(vz_b - ((dvz*subtexel_b)>>fp));
        wz_b=(int)(wz_b - ((dwz*subtexel_b)>>fp));

        // Left clipping moves f forward by df for each cut pixel.
        x1>>=fp; if (x1<0){uz_a-=duz*x1; vz_a-=dvz*x1; wz_a-=dwz*x1; f-=df*x1; x1=0;}
        x2>>=fp; if (x2>g3d.width){x2-=g3d.width; uz_b-=duz*x2; vz_b-=dvz*x2; wz_b-=dwz*x2; x2=g3d.width;}

        int rowStart = y*g3d.width;
        x1=x1+rowStart;
        x2=x2+rowStart;
        int length=(x2 - x1);

       	// keep the interpolated light from going below zero
       	if (f < 0)f = 0; 
 	// df2 follows the same rule as in paintWall_9_HQ and is computed before the empty-span check;
 	// with f clamped to 0 or more, a zero length cannot reach the division.
 	int df2 = df;
	if (f + df * length < 0) df2 = (0-f) / length;

        // A zero start denominator ends the whole floor.
        if (wz_a==0) return;

		if (length > 0)
        	{
	        	int u =(int)(((long)uz_a << fp)/wz_a);
		    	int v =(int)(((long)vz_a << fp)/wz_a);

		    	int u_2=(int)(((long)uz_b << fp)/wz_b);
		    	int v_2=(int)(((long)vz_b << fp)/wz_b);

		    	int du=(u_2-u)/length;
		    	int dv=(v_2-v)/length;

		   	int col;

      			// Two pixels per pass; in this loop each pixel steps f once, whether or not it is
      			// drawn.
      			while ((x2 - x1) >= 2){

			if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		 
			{
				// Example: f 0x80000 stepped by df2 -0x1000 becomes 0x7F000, which gives level
				// 127.
				int isz2 = (f += df2) >>> fp;
			
		    		rgb[x1]=(((col & 0xFF00FF)*(isz2) & 0xFF00FF00
				| ( (col & 0xFF00)*(isz2) ) & 0xFF0000) >>> 8);
			}
			else f += df2;
		
			if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    	{
				int isz2 = (f += df2) >>> fp;
			
				rgb[x1+1]=(((col & 0xFF00FF)*(isz2) & 0xFF00FF00
				| ( (col & 0xFF00)*(isz2) ) & 0xFF0000) >>> 8);
			}
			else f += df2;
		    
			x1+=2;
	}

	while (x1 < x2){ 
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    {
			int isz2 = (f += df2) >>> fp;
			
		    	rgb[x1]=(((col & 0xFF00FF)*(isz2) & 0xFF00FF00
			| ( (col & 0xFF00)*(isz2) ) & 0xFF0000) >>> 8);
		}
		    
	    x1++;
	}

	}

    }
    
    }
    
    static final void paintWall_13(DirectX7 g3d, Texture texture,
				int y_start,int y_end,int x_start,
				int wz_start,int uz_start,int vz_start,
				int x_end,int wz_end,int uz_end,int vz_end,
				int dy_start,int dwz_start,int duz_start,int dvz_start,
				int dy_end,int dwz_end,int duz_end,int dvz_end,int dwz,int duz,int dvz,
				Vertex a, Vertex b, Vertex c,
				int r_start, int r_end, int dr_start, int dr_end, int dr,
				int g_start, int g_end, int dg_start, int dg_end, int dg,
				int b_start, int b_end, int db_start, int db_end, int db){

	// Walls shaded with separate red, green and blue light levels. Each level is interpolated down
	// the column with its own per-row step and advanced per column by its start and end deltas.
	int []tex=texture.rImg.img;
	int lengthBIT=tex.length-1;
	int widthBIT=texture.widthBIT;
	int []rgb=g3d.display;
	
	// Each per-row light step is moved one unit toward zero, as df is in the other routines here.
	if (dr > 0) dr--;
	if (dr < 0) dr++;
	if (dg > 0) dg--;
	if (dg < 0) dg++;
	if (db > 0) db--;
	if (db < 0) db++;

	// Both ends of each light channel move per column, because either edge can become the upper
	// one.
	for(int x = x_start; x < x_end; x++,y_start+=dy_start,wz_start+=dwz_start,uz_start+=duz_start,vz_start+=dvz_start,
		y_end+=dy_end,wz_end+=dwz_end,uz_end+=duz_end,vz_end+=dvz_end,
		r_start+=dr_start,r_end+=dr_end,
		g_start+=dg_start,g_end+=dg_end,
		b_start+=db_start,b_end+=db_end)
    {
        

		int y1; int y2; int uz_a; int uz_b;
		int vz_a; int vz_b; int wz_a; int wz_b; int rC; int gC; int bC;
		
		// draw from the upper edge downwards
		if (y_start > y_end)
		{
			// y1 is the upper row after this choice, and the lights start from that edge's values.
			// Example: y_start 80.0 and y_end 20.0 draw rows 20 to 80, starting from r_end, g_end
			// and b_end.
			y1=y_end; y2=y_start;
			uz_a=uz_end; uz_b=uz_start;
			vz_a=vz_end; vz_b=vz_start;
			wz_a=wz_end; wz_b=wz_start;
			rC = r_end; gC = g_end; bC = b_end;
		}
		else
		{
			y1=y_start; y2=y_end;
			uz_a=uz_start; uz_b=uz_end;
			vz_a=vz_start; vz_b=vz_end;
			wz_a=wz_start; wz_b=wz_end;
			rC = r_start; gC = g_start; bC = b_start;
		}
		
        

        	long subtexel_a=y1%FP;
        	long subtexel_b=y2%FP;

        	uz_a=(int)(uz_a - ((duz*subtexel_a)>>fp));
        	vz_a=(int)(vz_a - ((dvz*subtexel_a)>>fp));
        	wz_a=(int)(wz_a - ((dwz*subtexel_a)>>fp));

        	uz_b=(int)(uz_b - ((duz*subtexel_b)>>fp));
        	vz_b=(int)(vz_b - ((dvz*subtexel_b)>>fp));
        	wz_b=(int)(wz_b - ((dwz*subtexel_b)>>fp));

        	y1>>=fp; if (y1<0){uz_a-=duz*y1; vz_a-=dvz*y1; wz_a-=dwz*y1; 
        	// The light levels are moved forward by their per-row steps over the rows cut off at
        	// the top.
        	rC -= dr * y1;
		gC -= dg * y1;
		bC -= db * y1;
        	y1=0;}
        	y2>>=fp; if (y2>g3d.height){y2-=g3d.height; uz_b-=duz*y2; vz_b-=dvz*y2; wz_b-=dwz*y2; y2=g3d.height;}

			// A zero denominator at either end stops the whole wall.
			if (wz_a==0||wz_b==0) return;

        	int length=(y2 - y1);
        
        	y1=y1*g3d.width+x;
        	y2=y2*g3d.width+x;


        	// Negative starting lights are raised to zero so that >>>fp never sees a sign bit.
        	if (rC < 0) rC = 0;
		if (gC < 0) gC = 0;
		if (bC < 0) bC = 0;
		
		
		// These are the steps actually used. As in paintWall_9_HQ, a step that would end below
		// zero is replaced by one that ends near zero, and truncation keeps the end value at zero
		// or above.
		int dr2 = dr;
		int dg2 = dg;
		int db2 = db;
		
		// With each light clamped to 0 or more, these tests cannot pass for a zero length, so no
		// division by zero happens.
		if (rC + dr * length < 0) dr2 = (0-rC) / length;
		if (gC + dg * length < 0) dg2 = (0-gC) / length;
		if (bC + db * length < 0) db2 = (0-bC) / length;


        // Checked after the light setup; a column with no rows draws nothing.
        if (length==0) continue;

        int u =(int)(((long)uz_a << fp)/wz_a);
        int v =(int)(((long)vz_a << fp)/wz_a);

        int u_2=(int)(((long)uz_b << fp)/wz_b);
        int v_2=(int)(((long)vz_b << fp)/wz_b);

        int du=(u_2-u)/length;
        int dv=(v_2-v)/length;

      int col;

	  // Each channel is multiplied by its light level in place. Red times at most 255 still fits
	  // below 2^32, and each product is masked to the byte above its channel before >>>8 moves it
	  // back. Each light must stay within 0..255<<12. Example: texel red 0x80 with rC>>>fp = 64
	  // gives red 0x20.
	  while ((y1) < y2) {
		    // modulate each channel by its interpolated light
		if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
		    rgb[y1] = ((((col&0xff0000)*((rC = rC+dr2)>>>fp) & 0xff000000)
		    			
		    	 | (((col&0xff00)*((gC = gC+dg2)>>>fp) & 0xff0000)) 
		   	 | (((col&0xff)*((bC = bC+db2)>>>fp) ) & 0xff00))>>> 8);
		else {rC+=dr2; gC+=dg2; bC+=db2;}
		
		    // One row at a time, with no unrolled pass in this routine. The lights are stepped on
		    // every row, drawn or skipped, so they stay in line with the rows.
		    y1+=g3d.width;
	    }

    }
    }
    
      static final void paintFloor_13(DirectX7 g3d, Texture texture,
				int y_start,int y_end,int x_start,
				int wz_start,int uz_start,int vz_start,
				int x_end,int wz_end,int uz_end,int vz_end,
				int dx_start,int dwz_start,int duz_start,int dvz_start,
				int dx_end,int dwz_end,int duz_end,int dvz_end,int dwz,int duz,int dvz,
				Vertex a, Vertex b, Vertex c,
				int r_start, int r_end, int dr_start, int dr_end, int dr,
				int g_start, int g_end, int dg_start, int dg_end, int dg,
				int b_start, int b_end, int db_start, int db_end, int db){



	// Row-by-row counterpart of paintWall_13: red, green and blue levels start at r_start, g_start
	// and b_start for each row and are stepped per pixel. dr, dg and db are used as passed,
	// without the one-unit move toward zero. The edges are not swapped, so a span whose x_start
	// lies right of x_end has a negative length and draws nothing.
	int []tex=texture.rImg.img;
	int lengthBIT=tex.length-1;
	int widthBIT=texture.widthBIT;
	int []rgb=g3d.display;

	// Each channel's start value is stepped per row along with the edges.
	for(int y = y_start; y < y_end; y++,x_start+=dx_start,wz_start+=dwz_start,uz_start+=duz_start,vz_start+=dvz_start,
		x_end+=dx_end,wz_end+=dwz_end,uz_end+=duz_end,vz_end+=dvz_end,
		r_start+=dr_start,
		g_start+=dg_start,
		b_start+=db_start)
    {
      
		int x1=x_start; int x2=x_end;
		int uz_a=uz_start; int uz_b=uz_end;
		int vz_a=vz_start; int vz_b=vz_end;
		int wz_a=wz_start; int wz_b=wz_end;
		int rC = r_start;
		int gC = g_start;
		int bC = b_start;

        long subtexel_a=x1%FP;
        long subtexel_b=x2%FP;

        uz_a=(int)(uz_a - ((duz*subtexel_a)>>fp));
        vz_a=(int)(vz_a - ((dvz*subtexel_a)>>fp));
        wz_a=(int)(wz_a - ((dwz*subtexel_a)>>fp));

        uz_b=(int)(uz_b - ((duz*subtexel_b)>>fp));
        vz_b=(int)(vz_b - ((dvz*subtexel_b)>>fp));
        wz_b=(int)(wz_b - ((dwz*subtexel_b)>>fp));

        // Left clipping moves each light forward by its per-pixel step for every cut pixel.
        x1>>=fp; if (x1<0){uz_a-=duz*x1; vz_a-=dvz*x1; wz_a-=dwz*x1; 
	rC -= dr * x1;
	gC -= dg * x1;
	bC -= db * x1;
        x1=0;}
        x2>>=fp; if (x2>g3d.width){x2-=g3d.width; uz_b-=duz*x2; vz_b-=dvz*x2; wz_b-=dwz*x2; x2=g3d.width;}

        int rowStart = y*g3d.width;
        x1=x1+rowStart;
        x2=x2+rowStart;
        int length=(x2 - x1);

	// Negative starting lights are raised to zero so that >>>fp never sees a sign bit.
	if (rC < 0) rC = 0;
	if (gC < 0) gC = 0;
	if (bC < 0) bC = 0;
	
	
	int dr2 = dr;
	int dg2 = dg;
	int db2 = db;
	
	// The same rule as in paintWall_13: a step that would end below zero is replaced by one ending
	// near zero, and clamping first keeps a zero length from reaching the division.
	if (rC + dr * length < 0) dr2 = (0-rC) / length;
	if (gC + dg * length < 0) dg2 = (0-gC) / length;
	if (bC + db * length < 0) db2 = (0-bC) / length;
		
        // A zero start denominator ends the whole floor.
        if (wz_a==0) return;

		if (length > 0)
        {
	        int u =(int)(((long)uz_a << fp)/wz_a);
		    int v =(int)(((long)vz_a << fp)/wz_a);

		    int u_2=(int)(((long)uz_b << fp)/wz_b);
		    int v_2=(int)(((long)vz_b << fp)/wz_b);

		    int du=(u_2-u)/length;
		    int dv=(v_2-v)/length;

		   	int col;

       			// Two pixels per pass; each channel is masked as described in paintWall_13.
       			// Example: green 0x80 at level 128 gives 0x8000*128 = 0x400000, so green becomes
       			// 0x40.
       			while ((x2 - x1) >= 2){

				if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
			
				{
				    rgb[x1] = ((((col&0xff0000)*((rC += dr2)>>>fp) & 0xff000000)
		    			
		    		 | (((col&0xff00)*((gC += dg2)>>>fp) & 0xff0000)) 
		   		 | (((col&0xff)*((bC += db2)>>>fp) ) & 0xff00))>>> 8);

				}
				else {rC+=dr2; gC+=dg2; bC+=db2;}
		
				if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
			
			    	{ 

			    		 rgb[x1+1] = ((((col&0xff0000)*((rC += dr2)>>>fp) & 0xff000000)
		    			
		    		 | (((col&0xff00)*((gC += dg2)>>>fp) & 0xff0000)) 
		   		 | (((col&0xff)*((bC += db2)>>>fp) ) & 0xff00))>>> 8);
	   			
			    	}
				else {rC+=dr2; gC+=dg2; bC+=db2;}
		    
				x1+=2;
		}

		// The remaining pixels are drawn one at a time.
		while (x1 < x2){ 
			if((col=tex[((v+=dv)>>>fp<<widthBIT)+((u+=du)>>>fp)&lengthBIT])!=0)
			    {	

				rgb[x1] = ((((col&0xff0000)*((rC += dr2)>>>fp) & 0xff000000)
		    			
		    		 | (((col&0xff00)*((gC += dg2)>>>fp) & 0xff0000)) 
		   		 | (((col&0xff)*((bC += db2)>>>fp) ) & 0xff00))>>> 8);
	   			   
			    }
			    
		    	x1++;
		}

	}

    }
    
    }

}
