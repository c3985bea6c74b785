/*
 * Checks DrewMath's colour matching and its blank-edge trimming directly on small in-memory
 * images.
 */
package drew6017.px.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DrewMathTest {
	@Test
	void coloursMatchTheNearestClayAndClearPixelsAir() {
		// Every palette colour, given back as opaque RGBA, must map to its own key.
		for (Map.Entry<Integer, int[]> clay : DrewMath.mCon.entrySet()) {
			int[] rgb = clay.getValue();
			assertEquals(clay.getKey(), DrewMath.getClayFromRGB(new int[] { rgb[0], rgb[1], rgb[2], 255 }));
		}
		assertEquals(0, DrewMath.getClayFromRGB(new int[] { 255, 255, 255, 255 }));
		assertEquals(15, DrewMath.getClayFromRGB(new int[] { 0, 0, 0, 255 }));
		assertEquals(1, DrewMath.getClayFromRGB(new int[] { 255, 0, 0, 255 }));
		// With alpha 0 the same black that gives 15 at alpha 255 yields 102.
		assertEquals(102, DrewMath.getClayFromRGB(new int[] { 0, 0, 0, 0 }));
	}

	@Test
	void trimBlankKeepsExactlyTheBoxOfOpaquePixels() {
		assertSize(16, 16, DrewMath.trimBlank(patch(16, 16, 0, 0, 16, 16)));
		assertSize(1, 1, DrewMath.trimBlank(patch(1, 1, 0, 0, 1, 1)));
		// A 6x3 patch at (2, 4) in a 10x10 image must come back exactly 6x3, opaque at both
		// corners (0, 0) and (5, 2).
		BufferedImage trimmed = DrewMath.trimBlank(patch(10, 10, 2, 4, 6, 3));
		assertSize(6, 3, trimmed);
		assertEquals(255, DrewMath.getRGB(trimmed, 0, 0)[3]);
		assertEquals(255, DrewMath.getRGB(trimmed, 5, 2)[3]);
	}

	private static BufferedImage patch(int width, int height, int x, int y, int patchWidth, int patchHeight) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		// Only the patch becomes opaque black; the rest stays transparent, since a new ARGB image
		// starts at zero.
		for (int px = x; px < x + patchWidth; px++)
			for (int py = y; py < y + patchHeight; py++)
				image.setRGB(px, py, 0xFF000000);
		return image;
	}

	private static void assertSize(int width, int height, BufferedImage image) {
		// Comparing "WxH" strings reports both dimensions in one failure message.
		assertEquals(width + "x" + height, image.getWidth() + "x" + image.getHeight());
	}
}
