/*
 * Converts sRGB colors to CIE L*a*b* relative to a D50 white point. It measures the difference
 * between two colors as the Euclidean distance between their rounded integer Lab values.
 */
package drew6017.px.util;

public class ColorUtil {
	
	//CIE-L*ab Color util.

	public static int[] rgb2lab(int R, int G, int B) {

	      float r, g, b, X, Y, Z, fx, fy, fz, xr, yr, zr;
	      float Ls, as, bs;
	      // eps and k are the CIE threshold and slope that decide when the linear segment near
	      // black is used below.
	      float eps = 216.f/24389.f;
	      float k = 24389.f/27.f;

	      float Xr = 0.964221f;  // reference white D50
	      float Yr = 1.0f;
	      float Zr = 0.825211f;

	      // RGB to XYZ
	      r = R/255.f; //R 0..1
	      g = G/255.f; //G 0..1
	      b = B/255.f; //B 0..1

	      // assuming sRGB (D65)
	      if (r <= 0.04045)
	          r = r/12.92f;
	      else
	          r = (float) Math.pow((r+0.055)/1.055,2.4);

	      // Each channel's sRGB gamma is undone so the XYZ matrix works on linear light; values at
	      // or below 0.04045 are scaled linearly instead.
	      if (g <= 0.04045)
	          g = g/12.92f;
	      else
	          g = (float) Math.pow((g+0.055)/1.055,2.4);

	      if (b <= 0.04045)
	          b = b/12.92f;
	      else
	          b = (float) Math.pow((b+0.055)/1.055,2.4);


	      // This matrix maps linear sRGB to D50-adapted XYZ, matching the reference white above.
	      X =  0.436052025f*r     + 0.385081593f*g + 0.143087414f *b;
	      Y =  0.222491598f*r     + 0.71688606f *g + 0.060621486f *b;
	      Z =  0.013929122f*r     + 0.097097002f*g + 0.71418547f  *b;

	      // XYZ to Lab
	      xr = X/Xr;
	      yr = Y/Yr;
	      zr = Z/Zr;

	      // Ratios at or below eps use the linear formula instead of the cube root.
	      if ( xr > eps )
	          fx =  (float) Math.pow(xr, 1/3.);
	      else
	          fx = (float) (( k * xr + 16.) / 116.);

	      if ( yr > eps )
	          fy =  (float) Math.pow(yr, 1/3.);
	      else
	          fy = (float) ( ( k * yr + 16.) / 116.);

	      if ( zr > eps )
	          fz =  (float) Math.pow(zr, 1/3.);
	      else
	          fz = (float) ((k * zr + 16.)/116);

	      Ls = ( 116 * fy ) - 16;
	      as = 500*(fx-fy);
	      bs = 200*(fy-fz);

	      int[] lab = new int[3];
	      // L runs from 0 to 100 and is stretched to 0 to 255 with rounding; for example, L of 50
	      // becomes 127.5 + 0.5, which gives 128.
	      lab[0] = (int) ((2.55*Ls) + .5);
	      lab[1] = (int) (as + .5);
	      lab[2] = (int) (bs + .5);
	      return lab;
	}

	/**
	 * Both arrays need at least three entries (red, green, blue); extra entries such as alpha are
	 * ignored. Identical colors give 0.
	 */
	public static double getColorDifference(int[] a, int[] b) {
		int[] lab1 = rgb2lab(a[0], a[1], a[2]);
		int[] lab2 = rgb2lab(b[0], b[1], b[2]);
		return Math.sqrt(Math.pow((lab2[0] - lab1[0]), 2) + Math.pow((lab2[1] - lab1[1]), 2) + Math.pow((lab2[2] - lab1[2]), 2));
	}


}
