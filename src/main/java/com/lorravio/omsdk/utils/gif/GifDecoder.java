/*
 * Parses the GIF header and global colour table, then walks the block stream: a graphic control
 * extension stores disposal, transparency and delay for the next image, and each image descriptor
 * LZW-decodes its colour indexes, clears or restores the previous frame's area, paints onto one
 * screen-sized canvas and snapshots it into a Bitmap. The canvas, colour tables and last-frame
 * bounds carry state between frames, so frames are decoded strictly in stream order. start()
 * decodes on the decoder's own thread, and the GifAction is called there; run() called directly
 * decodes on the caller's thread.
 */
package com.lorravio.omsdk.utils.gif;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF (87a/89a) into full-size ARGB frames, applying each frame's disposal and
 * transparency. run() decodes synchronously and reports through the GifAction.
 */
public class GifDecoder extends Thread {
    /**
     * Stays STATUS_PARSING until run() ends; STATUS_FINISH is set only after the trailer with at
     * least one frame.
     */
    public static final int STATUS_PARSING = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_FINISH = -1;
    /**
     * GIF LZW codes are at most 12 bits wide, hence 4096 table entries.
     */
    private static final int MAX_CODES = 4096;

    private InputStream in;
    private GifAction action;
    private int status = STATUS_PARSING;
    private int width, height;
    /**
     * gct is the global table; act is the current image's table, either its own local one or gct
     * itself.
     */
    private int[] gct, act;
    private int bgColor;
    private int ix, iy, iw, ih;
    private int lastIx, lastIy, lastIw, lastIh;
    private boolean interlace;
    private int dispose, lastDispose;
    private boolean transparency;
    private int transIndex, delay;
    /**
     * canvas is the composed screen in ARGB, kept across frames; restore is the copy taken for
     * disposal method 3.
     */
    private int[] canvas, restore;
    private final byte[] block = new byte[256];
    private byte[] pixels;
    private final List<GifFrame> frames = new ArrayList<>();

    public GifDecoder(InputStream is, GifAction action) {
        this.in = is == null ? null : new BufferedInputStream(is);
        this.action = action;
    }

    @Override
    public void run() {
        if (in != null) {
            try {
                readStream();
            } catch (IOException | RuntimeException e) {
                status = STATUS_FORMAT_ERROR;
            }
        } else {
            status = STATUS_FORMAT_ERROR;
        }
        if (action != null) action.parseOk(status == STATUS_FINISH, -1, this);
    }

    public boolean parseOk() {
        return status == STATUS_FINISH;
    }

    public int getStatus() {
        return status;
    }

    public int getFrameCount() {
        return frames.size();
    }

    public GifFrame getFrame(int n) {
        return n >= 0 && n < frames.size() ? frames.get(n) : null;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private void readStream() throws IOException {
        StringBuilder id = new StringBuilder();
        // Only the "GIF" prefix is checked; the version letters are read but not tested.
        for (int i = 0; i < 6; i++) id.append((char) read());
        if (!id.toString().startsWith("GIF")) throw new IOException("not a GIF");
        width = readShort();
        height = readShort();
        int packed = read();
        int bgIndex = read();
        read(); // pixel aspect ratio
        if ((packed & 0x80) != 0) {
            // The low three bits give the table size as 2 << n, so 7 gives 256 colours and 0 gives
            // 2.
            gct = readColorTable(2 << (packed & 7));
            // The table length is a power of two, so masking keeps the index in range; e.g. 300 &
            // 255 = 44. Without a global table bgColor stays 0, transparent.
            bgColor = gct[bgIndex & (gct.length - 1)];
        }
        canvas = new int[width * height];
        while (true) {
            // 0x2C starts an image, 0x21 an extension, 0x3B ends the file; stray zero bytes are
            // skipped.
            int code = read();
            if (code == 0x2C) {
                readImage();
            } else if (code == 0x21) {
                if (read() == 0xF9) readGraphicControl();
                else skipBlocks();
            } else if (code == 0x3B) {
                break;
            } else if (code != 0) {
                throw new IOException("bad block " + code);
            }
        }
        if (frames.isEmpty()) throw new IOException("no frame");
        status = STATUS_FINISH;
    }

    private void readGraphicControl() throws IOException {
        read(); // block size
        int packed = read();
        // Disposal is bits 2-4 and transparency bit 0; e.g. packed 0x09 gives dispose 2 with
        // transparency.
        dispose = (packed & 0x1c) >> 2;
        transparency = (packed & 1) != 0;
        // Delay is stored in hundredths of a second; 10 becomes 100 ms.
        delay = readShort() * 10;
        transIndex = read();
        read(); // terminator
    }

    private void readImage() throws IOException {
        ix = readShort();
        iy = readShort();
        iw = readShort();
        ih = readShort();
        int packed = read();
        interlace = (packed & 0x40) != 0;
        act = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : gct;
        if (act == null) throw new IOException("no colour table");
        int saved = 0;
        // The transparent entry is zeroed so drawFrame skips it; since act may be gct itself, the
        // saved colour is put back after drawing.
        if (transparency && transIndex < act.length) {
            saved = act[transIndex];
            act[transIndex] = 0;
        }
        // The order matters: decoding consumes the image data, the previous frame is disposed, the
        // canvas is copied for dispose 3 before this image paints, then it is drawn.
        decodeImageData();
        disposePrevious();
        if (dispose == 3) restore = canvas.clone();
        drawFrame();
        // createBitmap copies the canvas, so later frames do not change earlier Bitmaps.
        frames.add(new GifFrame(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888), delay));
        if (transparency && transIndex < act.length) act[transIndex] = saved;
        lastDispose = dispose;
        lastIx = ix;
        lastIy = iy;
        lastIw = iw;
        lastIh = ih;
        // Cleared so an image without its own control extension gets no disposal, transparency or
        // delay.
        dispose = 0;
        transparency = false;
        delay = 0;
        // frames.size() is the 1-based number of the frame just added.
        if (action != null) action.parseOk(true, frames.size(), this);
    }

    /** Disposal of the frame before this one: 2 clears its area, 3 restores what was under it. */
    private void disposePrevious() {
        if (lastDispose == 2) {
            // The previous area is cleared to 0 when the current frame uses transparency,
            // otherwise to bgColor, clipped to the screen.
            int c = transparency ? 0 : bgColor;
            for (int y = lastIy; y < Math.min(height, lastIy + lastIh); y++)
                for (int x = lastIx; x < Math.min(width, lastIx + lastIw); x++) canvas[y * width + x] = c;
        } else if (lastDispose == 3 && restore != null) {
            System.arraycopy(restore, 0, canvas, 0, canvas.length);
        }
    }

    private void drawFrame() {
        // Interlaced rows come in four passes: every 8th from 0, every 8th from 4, every 4th from
        // 2, every 2nd from 1. For ih = 10 the source rows land on 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
        int pass = 1, inc = 8, line = 0;
        for (int i = 0; i < ih; i++) {
            int row = i;
            if (interlace) {
                if (line >= ih) {
                    pass++;
                    line = pass == 2 ? 4 : pass == 3 ? 2 : 1;
                    inc = pass == 2 ? 8 : pass == 3 ? 4 : 2;
                }
                row = line;
                line += inc;
            }
            int y = row + iy;
            if (y >= height) continue;
            for (int x = 0; x < iw && x + ix < width; x++) {
                int index = pixels[i * iw + x] & 0xff;
                int c = index < act.length ? act[index] : 0;
                // Table colours are always opaque, so 0 (the transparent entry, or an index past
                // the table) leaves the canvas pixel as it was.
                if (c != 0) canvas[y * width + x + ix] = c;
            }
        }
    }

    /** LZW-decodes the image's colour indexes into pixels (missing ones stay 0), through the data's end. */
    private void decodeImageData() throws IOException {
        int npix = iw * ih;
        pixels = new byte[npix];
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        int dataSize = read();
        // For dataSize 8: clear is 256, end 257, first free code 258, and codes start 9 bits wide
        // with mask 511.
        int clear = 1 << dataSize, eoi = clear + 1, available = clear + 2;
        int codeSize = dataSize + 1, codeMask = (1 << codeSize) - 1, oldCode = -1;
        for (int code = 0; code < clear; code++) suffix[code] = (byte) code;
        int datum = 0, bits = 0, count = 0, first = 0, top = 0, bi = 0, pi = 0;
        boolean ended = false;
        while (pi < npix) {
            if (top == 0) {
                // Bytes enter the bit buffer least significant first until a whole code is
                // available.
                if (bits < codeSize) {
                    if (count == 0) {
                        count = readBlock();
                        // A zero-length block is the terminator, so ended prevents skipping past
                        // it again below.
                        if (count <= 0) {
                            ended = true;
                            break;
                        }
                        bi = 0;
                    }
                    datum += (block[bi++] & 0xff) << bits;
                    bits += 8;
                    count--;
                    continue;
                }
                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;
                // A code past the next free one, or the end code, stops decoding; the remaining
                // pixels stay 0.
                if (code > available || code == eoi) break;
                if (code == clear) {
                    codeSize = dataSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = -1;
                    continue;
                }
                // The first code after a clear is a single colour and only starts the chain.
                if (oldCode == -1) {
                    stack[top++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                int inCode = code;
                // A code not yet in the table is the previous string plus its own first colour.
                if (code == available) {
                    stack[top++] = (byte) first;
                    code = oldCode;
                }
                // Walks the prefix chain pushing colours; popping the stack then yields them in
                // forward order.
                while (code > clear) {
                    stack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xff;
                stack[top++] = (byte) first;
                if (available < MAX_CODES) {
                    prefix[available] = (short) oldCode;
                    suffix[available] = (byte) first;
                    available++;
                    // When the next free code reaches 2^codeSize the width grows; e.g. available
                    // 512 with mask 511 gives codeSize 10 and mask 511 + 512 = 1023. At 4096 the
                    // table stops growing.
                    if ((available & codeMask) == 0 && available < MAX_CODES) {
                        codeSize++;
                        codeMask += available;
                    }
                }
                oldCode = inCode;
            }
            pixels[pi++] = stack[--top];
        }
        // the rest of the current block is already read; skip the blocks up to the terminator
        if (!ended) skipBlocks();
    }

    private int[] readColorTable(int ncolors) throws IOException {
        int[] tab = new int[ncolors];
        for (int i = 0; i < ncolors; i++) {
            int r = read(), g = read(), b = read();
            tab[i] = 0xff000000 | (r << 16) | (g << 8) | b;
        }
        return tab;
    }

    private int readBlock() throws IOException {
        int size = read();
        // InputStream.read may return fewer bytes than asked, so it loops until the whole
        // sub-block is in.
        for (int n = 0; n < size; ) {
            int k = in.read(block, n, size - n);
            if (k < 0) throw new IOException("truncated");
            n += k;
        }
        return size;
    }

    private void skipBlocks() throws IOException {
        while (readBlock() > 0) ;
    }

    private int read() throws IOException {
        int b = in.read();
        // End of stream raises IOException, so a truncated file ends as a format error.
        if (b < 0) throw new IOException("truncated");
        return b;
    }

    private int readShort() throws IOException {
        // Little-endian: bytes 0x40, 0x01 give 320.
        return read() | (read() << 8);
    }
}
