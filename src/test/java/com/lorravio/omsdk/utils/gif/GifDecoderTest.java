/*
 * Writes a two-frame 8×6 GIF with javax.imageio, each frame red or blue on its left half and green
 * on its right. It then decodes the GIF with GifDecoder on the calling thread through run(). The
 * GifAction records parseOk() only on calls with frame index -1, and exactly one successful call
 * of that kind is expected. Finally, a stream that starts with PNG bytes must leave parseOk()
 * false.
 */
package com.lorravio.omsdk.utils.gif;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A two-frame GIF written by javax.imageio decodes into its frames; a non-GIF stream is reported as failed. */
@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {
    @Test
    public void decodesEachFrame() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int rgb : new int[]{0xff0000, 0x0000ff}) {
                BufferedImage img = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
                // x < 4 fills columns 0 to 3 with the frame colour, so in every frame (1, 2) is
                // red or blue and (6, 5) is green.
                for (int x = 0; x < 8; x++) for (int y = 0; y < 6; y++) img.setRGB(x, y, x < 4 ? rgb : 0x00ff00);
                writer.writeToSequence(new IIOImage(img, null, null), null);
            }
            writer.endWriteSequence();
        }
        final List<Boolean> finished = new ArrayList<>();
        GifDecoder decoder = new GifDecoder(new ByteArrayInputStream(bytes.toByteArray()), new GifAction() {
            @Override
            public void parseOk(boolean status, int frameIndex, GifDecoder d) {
                // Per-frame calls are ignored, so the size-1 check means the -1 call came exactly
                // once.
                if (frameIndex == -1) finished.add(d.parseOk());
            }
        });
        decoder.run();

        assertEquals(1, finished.size());
        assertTrue(finished.get(0));
        assertEquals(2, decoder.getFrameCount());
        assertEquals(8, decoder.getFrame(1).image.getWidth());
        // Pixels come back as ARGB with full alpha, so 0xff0000 reads as 0xffff0000.
        assertEquals(0xffff0000, decoder.getFrame(0).image.getPixel(1, 2));
        assertEquals(0xff0000ff, decoder.getFrame(1).image.getPixel(1, 2));
        assertEquals(0xff00ff00, decoder.getFrame(1).image.getPixel(6, 5));

        // No action is given, so only parseOk() reports the failure.
        GifDecoder bad = new GifDecoder(new ByteArrayInputStream("PNG....".getBytes()), null);
        bad.run();
        assertFalse(bad.parseOk());
    }
}
