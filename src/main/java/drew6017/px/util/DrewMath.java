/*
 * Image helpers for turning pixels into clay block codes. They read ARGB pixels and match each one
 * to the nearest entry of a fixed palette by Lab distance. They also load images from a URL or the
 * Images folder, trim transparent borders and download files. The codes that getClayFromRGB
 * returns are the ones that printSec places.
 */
package drew6017.px.util;

import drew6017.px.main.Pixels;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

public class DrewMath {
	
	/**
	 * Maps each block code to a representative RGB color: 100 is hard clay, and 0 to 15 are
	 * stained clay data values. Codes 101 and 102 are never keys here; getClayFromRGB returns them
	 * itself.
	 */
	public static HashMap<Integer, int[]> mCon = new HashBuilder<Integer, int[]>()
		.put(100, new int[]{150, 92, 66}) //Hard clay
		.put(0, new int[]{209, 178, 161}) //White
		.put(1, new int[]{161, 83, 37}) //Orange
		.put(2, new int[]{149, 88, 108}) //Magenta
		.put(3, new int[]{113, 108, 137}) //Light blue
		.put(4, new int[]{186, 133, 35}) //Yellow
		.put(5, new int[]{103, 117, 52}) //Lime
		.put(6, new int[]{161, 78, 78}) //Pink
		.put(7, new int[]{57, 42, 35}) //Gray
		.put(8, new int[]{135, 106, 97}) //Light gray
		.put(9, new int[]{86, 91, 91}) //Cyan
		.put(10, new int[]{118, 70, 86}) //Purple
		.put(11, new int[]{74, 59, 91}) //Blue
		.put(12, new int[]{77, 51, 35}) //Brown
		.put(13, new int[]{76, 83, 42}) //Green
		.put(14, new int[]{143, 61, 46}) //Red
		.put(15, new int[]{37, 22, 16}) //Black
		.pack();
	
	public static int[] getRGB(BufferedImage i, int x, int y) {
		// Alpha sits in the top byte, then red, green and blue; for example, 0x80FF0000 yields
		// {255, 0, 0, 128}.
		int clr = i.getRGB(x,y);
		int  red   = (clr & 0x00ff0000) >> 16;
		int  green = (clr & 0x0000ff00) >> 8;
		int  blue  =  clr & 0x000000ff;
		int alpha =  (clr>>24) & 0xff;
		return new int[]{red, green, blue, alpha};
	}
	
	public static String getCircle() {
		try {
			return String.valueOf(new String(new byte[]{(byte) 0xef, (byte) 0xbb, (byte) 0xbf, (byte) 0xe2, (byte) 0x97, (byte) 0x8f}, "UTF-8").toCharArray()[1]);
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}
	

	/**
	 * Fully transparent pixels return 102 without a palette search. Otherwise the distance to
	 * every palette entry is computed, the minimum is found, and the first key whose distance
	 * equals it is returned. On a tie, the key that wins depends on HashMap iteration order.
	 */
	public static int getClayFromRGB(int[] rgba) {
		if(rgba[3] == 0) {
			return 102;
		}
		HashMap<Integer, Double> distances = new HashMap<Integer, Double>();
		for(int code : mCon.keySet()) {
			int[] r = mCon.get(code);
			distances.put(code, ColorUtil.getColorDifference(r, rgba));
		}
		List<Double> values = new ArrayList<Double>();
		for(double d : distances.values()) {
			values.add(d);
		}
		double best = values.get(minIndex(values));
		for(int code : distances.keySet()) {
			if(distances.get(code) == best)
				return code;
		}
		return 101;
	}
	
	/**
	 * Rounds half-up with BigDecimal; for example, 0.12345 to 3 places gives 0.123. Negative
	 * places return 0.
	 */
	public static double round(double value, int places) {
	    if (places < 0) return 0;
	    BigDecimal bd = BigDecimal.valueOf(value);
	    bd = bd.setScale(places, RoundingMode.HALF_UP);
	    return bd.doubleValue();
	}

	/**
	 * Returns the index of the first occurrence of the smallest value; an empty list throws.
	 */
	public static int minIndex(List<Double> list) {
	    return list.indexOf(Collections.min(list));
	}
	
	/**
	 * Local names resolve inside Images. A path that leaves that folder once canonicalized, or a
	 * file that does not exist, yields null.
	 */
	public static BufferedImage getImage(String s, boolean url) throws IOException {
		BufferedImage i;
		if(url) {
			i = ImageIO.read(new URL(s));
		}else {
			File f = new File(Pixels.imageD, s);
			if(!f.getCanonicalFile().toPath().startsWith(Pixels.imageD.getCanonicalFile().toPath()))
				return null;
			if(!f.exists())
				return null;
			i = ImageIO.read(f);
		}
		return i;
	}
	
	/**
	 * Arguments are top, bottom, left, right. The right column and bottom row are excluded: left 2
	 * and right 10 give width 8, covering columns 2 to 9.
	 */
	public static BufferedImage crop(BufferedImage i, int top, int bottom, int left, int right) {
		return i.getSubimage(left, top,right-left, bottom-top);
	}
	
	/**
	 * Scans inward from each edge for the first column or row that holds a pixel with nonzero
	 * alpha (-1 until one is found), then crops to the box of those columns and rows, the last
	 * ones included.
	 */
	public static BufferedImage trimBlank(BufferedImage i) {
		int imgHeight = i.getHeight();
		int imgWidth = i.getWidth();
		int endHeight = -1;
		int startHeight = -1;
		int startWidth = -1;
		int endWidth = -1;
		
		for(int x = 0; x<imgWidth; x++) {
			if(startWidth != -1) {
				break;
			}
			for(int y = 0; y<imgHeight; y++) {
				int[] rgb = getRGB(i, x, y);
				if(rgb[3] != 0) {
					startWidth = x;
					break;
				}
			}
		}
		
		for(int x = imgWidth-1; x>=0; x--) {
			if(endWidth != -1) {
				break;
			}
			for(int y = 0; y<imgHeight; y++) {
				int[] rgb = getRGB(i, x, y);
				if(rgb[3] != 0) {
					endWidth = x;
					break;
				}
			}
		}
		
		
		for(int y = 0; y<imgHeight; y++) {
			if(startHeight != -1) {
				break;
			}
			for(int x = 0; x<imgWidth; x++) {
				int[] rgb = getRGB(i, x, y);
				if(rgb[3] != 0) {
					startHeight = y;
					break;
				}
			}
		}
		
		for(int y = imgHeight-1; y>=0; y--) {
			if(endHeight != -1) {
				break;
			}
			for(int x = 0; x<imgWidth; x++) {
				int[] rgb = getRGB(i, x, y);
				if(rgb[3] != 0) {
					endHeight = y;
					break;
				}
			}
		}
		return crop(i, startHeight, endHeight + 1, startWidth, endWidth + 1);
	}

	/**
	 * Overwrites out with the bytes read from the URL's stream.
	 */
	public static void downloadFile(URL website, File out) throws IOException {
	    try (ReadableByteChannel rbc = Channels.newChannel(website.openStream());
	        FileOutputStream fos = new FileOutputStream(out)) {
	        fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
	    }
	}
}
