/*
 * Decodes a GIF stream into a singly linked list of ImageFrame nodes, each a full-screen
 * composited bitmap, or a PNG path in disk-cache mode, with its delay. Callers set input with
 * setInput or setData and call run, directly or on a worker thread. run parses the header, then
 * the content blocks; each image descriptor is LZW-decoded and painted over the earlier result
 * according to the previous frame's disposal method. Graphic control values apply to the next
 * image only and are reset after it. The listener hears of each frame and of the final status, and
 * free releases the frames.
 */
package com.calmebex.moumou.main.chat.view.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class GifDecoder - Decodes a GIF file into one or more frames.
 */

public class GifDecoder implements Runnable {
    /**
     * File read status: No errors.
     */
    public final static int STATUS_INIT = 0;

    /**
     * File read status: Error decoding file (may be partially decoded)
     */
    public final static int STATUS_FORMAT_ERROR = 1;

    /**
     * File read status: Unable to open source.
     */
    public final static int STATUS_OPEN_ERROR = 2;

    /**
     * Set only after a clean parse; since hasError counts every status except STATUS_INIT as an
     * error, STATUS_INIT also means decoding is under way.
     */
    public static final int STATUS_DONE = -1;

    /**
     * Dictionary limit of 4096 entries, all that 12-bit codes can name; prefix, suffix and
     * pixelStack are sized from it.
     */
    private static final int LZW_TABLE_SIZE = 4096;

    /**
     * Logical screen size from the header; every frame bitmap has this size, and smaller frames
     * sit inside it at frameLeft and frameTop.
     */
    public int		width;
    public int		height;

    private boolean	hasGlobalColorTable;
    private int		globalColorTableSize;
    private int[]		globalColorTable;
    private int		bgIndex;
    private int		bgColor;
    private int		restoreColor;

    private boolean	hasLocalColorTable;
    private int		localColorTableSize;
    private int[]		localColorTable;
    private boolean	interlaced;

    /**
     * The local table when the frame has one, else the global table; readFrame zeroes its
     * transparent entry while the frame decodes.
     */
    private int[]		activeColorTable;

    private int 		loopCount = 1; // iterations

    /**
     * Playback position for nextFrameNode and getCurrent; started makes the first nextFrameNode
     * call return the head without advancing.
     */
    private ImageFrame cursor = null;
    private boolean   started = false;

    private int		lastDisposal;
    private int		lastFrameLeft;
    private int		lastFrameTop;
    private int		lastFrameWidth;
    private int		lastFrameHeight;
    /**
     * previousFrame is the last composited bitmap, which the next frame starts from; currentFrame
     * is the one being built.
     */
    private Bitmap	previousFrame;
    private Bitmap	currentFrame;

    private int		frameLeft;
    private int		frameTop;
    private int		frameWidth;
    private int		frameHeight;

    private int		disposal;
    private int		transparentIndex;
    private boolean	transparency;
    private int		delay;
    /**
     * Declared size of the latest sub-block: readBlock sets it, decodeLzw counts it down as it
     * takes bytes, and skipBlocks and readLoopExtension stop when it is zero or less.
     */
    private int		blockSize;


    private byte[]	block;

    /**
     * LZW buffers, allocated on first use and reused across frames; pixelIndices grows only for a
     * larger frame.
     */
    private byte[]	pixelIndices;
    private short[]	prefix;
    private byte[]	suffix;
    private byte[]	pixelStack;


    private int		status;
    private int		frameCount;
    private ImageFrame frames;

    private DecodeListener listener = null;
    private InputStream in = null;
    private byte[] data = null;
    private String imagePath = null;
    private boolean useDiskCache = false;
    private int frameNameSeq = 0;

    /**
     * Creates a decoder without a listener.
     */
    public GifDecoder() {
        super();
        block = new byte[256]; // current block
        blockSize = 0;
        disposal = 0;
        lastDisposal = 0;
        transparency = false;
        delay = 100;
    }

    /**
     * Creates a decoder that reports progress to the given listener.
     */
    public GifDecoder(DecodeListener listener) {
        this();
        this.listener = listener;
    }

    public void setData(byte[] data){
        this.data = data;
    }

    public void setInput(InputStream in) {
        this.in = in;
    }

    /**
     * Picks a per-decoder directory named by newFrameName on external storage, falling back to the
     * app files directory when storage is unmounted or the directory cannot be made. If both fail
     * or anything throws, caching is off and frames stay as bitmaps. Call it before run, since
     * readFrame checks useDiskCache for each frame.
     */
    public void enableDiskCache(boolean enable, Context context){
        useDiskCache = enable;
        try{
            if(useDiskCache){
                boolean isError = true;
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    imagePath = Environment.getExternalStorageDirectory()
                            .getPath() + File.separator + "gifView_tmp_dir"
                            + File.separator
                            + newFrameName();
                    if(ensureDirectory(imagePath))isError = false;
                }
                // 防止SDCard不存在的情况
                if(isError){
                    imagePath = context.getFilesDir().getAbsolutePath() + File.separator + newFrameName();
                    if(!ensureDirectory(imagePath))useDiskCache = false;
                }
            }
        }catch(Exception e){
            useDiskCache = false;
        }
    }

    private void deleteRecursively(String filePath,
                                   boolean deleteThisPath) {
        try{
            clearDirectory(filePath);

            if (deleteThisPath) {
                String pathStr = filePath.toString();
                File f = new File(pathStr);
                f.delete();
            }
        }catch(Exception e){

        }

    }

    /**
     * Deletes plain files and empties and removes each subdirectory; returns true only if a
     * subdirectory was found, false for a missing path or a non-directory.
     */
    private boolean clearDirectory(String filePath) {

        boolean hadSubNode = false;

        File file = new File(filePath);
        if (file.exists() && file.isDirectory()) {
            String[] subNodes = file.list();
            for (int i = 0; i < subNodes.length; i++) {
                String	fileName;
                if (filePath.endsWith(File.separator)) {
                    fileName = filePath + subNodes[i];
                } else {
                    fileName = filePath + File.separator
                            + subNodes[i];
                }

                File filex = new File(fileName);
                if (filex.isFile()) {
                    filex.delete();
                } else if (filex.isDirectory()) {
                    clearDirectory(filePath + File.separator
                            + subNodes[i]);
                    deleteRecursively(filePath + File.separator + subNodes[i], true);
                    hadSubNode = true;
                }
            }
        }
        return hadSubNode;
    }
    private synchronized String newFrameName(){
        // Timestamp and counter joined by an underscore, T_0 then T_1 for two calls at time T;
        // synchronized keeps the increment from racing.
        return String.valueOf(System.currentTimeMillis()) + "_" + (frameNameSeq++);
    }
    private boolean ensureDirectory(String path){
        try{
            File file = new File(path);

            if(!file.exists()) return file.mkdirs();
            return true;

        }catch(Exception e){
            return false;
        }

    }

    private void saveFrame(Bitmap frame, String frameName){
        FileOutputStream picFile = null;
        try{
            picFile = new FileOutputStream(imagePath + File.separator + frameName + ".png");
            frame.compress(Bitmap.CompressFormat.PNG, 100, picFile);
        }catch(Exception e){

        }finally{
            if(picFile != null){
                try{
                    picFile.close();
                }catch(IOException e){
                }
            }
        }

    }

    /**
     * 	多线程解码
     */
    @Override
    public void run() {
        // A stream from setInput wins over bytes from setData; with neither, nothing runs and no
        // listener is called.
        if(in != null) decodeStream();
        else if(data != null) readFromBytes();
    }

    public void free(){
        // In memory mode each bitmap is recycled while the head advances node by node, leaving
        // frames null; in disk mode only the directory is deleted and the node list stays. Either
        // way input is closed, status returns to STATUS_INIT and the cursor is cleared, while
        // frameCount is kept.
        ImageFrame currentFrame = this.frames;
        if(!useDiskCache){
            while(currentFrame != null){
                if(currentFrame.image != null && !currentFrame.image.isRecycled()){
                    currentFrame.image.recycle();
                }
                currentFrame.image = null;
                this.frames = this.frames.nextFrame;
                currentFrame = this.frames;
            }
        }else{
            deleteRecursively(imagePath, true);
        }

        if(in!= null){
            try{
                in.close();
            }catch(Exception e){

            }
            in = null;
        }
        data = null;
        status = STATUS_INIT;
        cursor = null;
    }

    public int getStatus(){
        return status;
    }

    public boolean isDone(){
        return status == STATUS_DONE;
    }

    /**
     * Gets display duration for specified frame.
     *
     * @param n int index of frame
     * @return delay in milliseconds, or -1 if there is no such frame
     */
    public int getDelay(int n) {
        int delay = -1;
        // Walks the list from the head each call; n outside 0 to frameCount-1 gives -1.
        if ((n >= 0) && (n < frameCount)) {
            ImageFrame f = getFrameNode(n);
            if(f != null) delay = f.delay;
        }
        return delay;
    }

    /**
     * Gets the display durations of all frames.
     * @return delays in milliseconds
     */
    public int[] getDelays(){
        ImageFrame f = frames;
        int[] delays = new int[frameCount];
        int i = 0;
        while(f != null && i < frameCount){
            delays[i] = f.delay;
            f = f.nextFrame;
            i++;
        }
        return delays;
    }

    /**
     * Gets the number of frames read from file.
     * @return frame count
     */
    public int getFrameCount(){
        return frameCount;
    }

    /**
     * Gets the first (or only) image read.
     *
     * @return first frame, or null if none.
     */
    public Bitmap getFirstFrame() {

        return getFrame(0);
    }

    public int getLoopCount(){
        return loopCount;
    }

    /**
     * 重新解码帧
     */
    private void decodeFrame() {
        int npix = width * height;
        // All zeros, fully transparent, and left so when the last disposal value was 0 or there is
        // no earlier bitmap.
        int[] pixels = new int[npix];
        if (lastDisposal > 0) {
            if (lastDisposal == 3) {
                // use image before last
                int n = frameCount - 2;
                // frameCount already counts the current frame, so the fourth frame gives n = 2 and
                // uses getFrame(1), the second frame; the first two frames get null.
                if (n > 0) {
                    previousFrame = getFrame(n - 1);
                } else {
                    previousFrame = null;
                }
            }
            if (previousFrame != null) {
                previousFrame.getPixels(pixels, 0, width, 0, 0, width, height);
                // Disposal 2 clears the previous frame's rectangle to the saved background color,
                // or to transparent 0 when this frame has a transparent index.
                if (lastDisposal == 2) {
                    // fill last image rect area with background color
                    int c = 0;
                    if (!transparency) {
                        c = restoreColor;
                    }
                    for (int i = 0; i < lastFrameHeight; i++) {
                        int n1 = (lastFrameTop + i) * width + lastFrameLeft;
                        int n2 = n1 + lastFrameWidth;
                        for (int k = n1; k < n2; k++) {
                            pixels[k] = c;
                        }
                    }
                }
            }
        }

        // decode pixel data
        int pass = 1;
        // Interlaced rows follow four passes: every 8th from 0, every 8th from 4, every 4th from
        // 2, every 2nd from 1. For frameHeight 10 the rows run 0, 8, 4, 2, 6, 1, 3, 5, 7, 9 while
        // i counts source rows in order.
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < frameHeight; i++) {
            int line = i;
            if (interlaced) {
                if (iline >= frameHeight) {
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            iline = 1;
                            inc = 2;
                            break;
                        default:
                            break;
                    }
                }
                line = iline;
                iline += inc;
            }
            line += frameTop;
            // Rows below the screen are dropped, and dlim cuts a row at the screen's right edge.
            if (line < height) {
                int k = line * width;
                int dx = k + frameLeft; // start of line to clear
                int dlim = dx + frameWidth; // end of line to clear
                if ((k + width) < dlim) {
                    dlim = k + width; // past dest edge
                }
                int sx = i * frameWidth; // start of line in pixels
                while (dx < dlim) {
                    // map gifImage pixels to image pixels
                    byte index = pixelIndices[sx++];
                    // index & 255 maps the signed byte to 0..255, inside the 256-entry table;
                    // color 0, including the zeroed transparent entry, leaves the pixel beneath
                    // showing.
                    int c = activeColorTable[index & 255];
                    if (c != 0) {
                        pixels[dx] = c;
                    }
                    dx++;
                }
            }
        }
        // A new full-size bitmap per frame, which becomes previousFrame for the next frame.
        currentFrame = Bitmap.createBitmap(pixels, width, height,
                Bitmap.Config.ARGB_4444);
    }
    /**
     * Gets the image contents of frame n.
     *
     * @param n int frame index
     * @return bitmap of frame n, or null if there is no such frame
     */
    public Bitmap getFrame(int n) {
        ImageFrame f = getFrameNode(n);
        if(f == null) return null;
        return f.image;
    }

    public ImageFrame getCurrent(){
        return cursor;
    }

    /**读出第n个帧
     */
    public ImageFrame getFrameNode(int n) {
        ImageFrame im = null;
        ImageFrame f = null;
        int i = 0;
        f = frames;
        while (f != null) {
            if (i == n) {
                im = f;
                break;
            }
            f = f.nextFrame;
            i++;
        }
        return im;
    }

    /**
     * 	重新设置第一个帧
     */
    public void reset(){
        cursor = frames;
    }

    public ImageFrame nextFrameNode(){
        // The first call returns the head as is, null if nothing is decoded yet.
        if(!started){
            started = true;
            return frames;
        }
        if(cursor == null) return null;

        // While status is STATUS_INIT, as during decoding, the cursor stops at the last node
        // rather than wrapping; with any other status it wraps, so three frames play 0, 1, 2, 0,
        // 1.
        if(status == STATUS_INIT){
            if(cursor.nextFrame != null){
                cursor = cursor.nextFrame;
            }
        }else{
            cursor = cursor.nextFrame;
            if(cursor == null) cursor = frames;
        }
        return cursor;
    }

    /**
     * 	Decodes the GIF from the byte array set with setData.
     *
     * @return read status code
     */
    private int readFromBytes(){
        in = new ByteArrayInputStream(data);
        data = null;
        return decodeStream();
    }

    /**
     * 	解码GIF图像流
     */
    private int decodeStream(){

        // Clears status, frame count, list and color tables; width, loop count, cursor and the
        // disk directory are kept.
        init();

        if (in != null) {
            readHeader();
            if (!hasError()) {

                readContents();

                // On each path the listener gets exactly one final call with count -1, success
                // only after a clean parse.
                if (frameCount < 0 || hasError()) {
                    status = STATUS_FORMAT_ERROR;
                    if (listener != null) listener.onDecoded(false, -1, this);
                }
                else{
                    status = STATUS_DONE;
                    if (listener != null) listener.onDecoded(true, -1, this);
                }
            } else if (listener != null) {
                listener.onDecoded(false, -1, this);
            }
            // The stream is closed on every path where it existed, so it cannot be reused.
            try{
                in.close();
            }catch(IOException e){
            }catch(Exception e){
                e.printStackTrace();
            }

        } else {
            status = STATUS_OPEN_ERROR;
            if (listener != null) listener.onDecoded(false, -1, this);
        }
        return status;
    }

    /**
     * Turns the frame's LZW data into pixelIndices, one color index per pixel in row order,
     * reading sub-blocks as needed. blockFirst holds input bits LSB first, count is how many it
     * holds, top counts decoded pixels waiting on pixelStack, and available is the next free code.
     */
    private void decodeLzw(){

        int initCodeSize;
        int bits, count, maxcode, blockFirst, top;
        int c, code, oldCode, inCode, index;

        int npix = frameWidth * frameHeight;

        if((pixelIndices == null) ||
                (pixelIndices.length < npix)){
            pixelIndices = new byte[npix];
        }

        if((prefix == null))	prefix = new short[LZW_TABLE_SIZE];
        if((suffix == null))	suffix = new byte[LZW_TABLE_SIZE];
        if(pixelStack == null)	pixelStack = new byte[LZW_TABLE_SIZE + 1];

        // Initialize GIF data stream decoder.
        initCodeSize = read();
        // With an initial code size of 2, clear is 4, the end code 5, the first free entry 6, and
        // codes start 3 bits wide with maxcode 7.
        int clear = 1 << initCodeSize;
        int eoi = clear + 1;
        int available = clear + 2;
        oldCode = -1;
        code = 0;
        bits = initCodeSize + 1;
        maxcode = (1 << bits) - 1;
        for(int i = 0; i < clear; i++){					// 初始化字典
            prefix[i] = 0;								// index = 0
            suffix[i] = (byte)i;							// component = i
        }
        // Decode GIF pixel stream.
        blockFirst = 0;

        top = 0;
        count = blockFirst;
        index = 0;
        inCode = -1;

        int i;
        for(i = 0; i < npix;){
            // A new code is read only after every pixel of the last string has been emitted;
            // otherwise the loop just pops one pixel.
            if(top == 0){
                // With too few bits held, the next byte is added above them, fetching a new
                // sub-block when the current one is used up; a zero-size or missing block ends
                // decoding.
                if(bits > count){
                    if(blockSize == 0){
                        blockSize = readBlock();
                        if(blockSize <= 0) break;
                        index = 0;
                    }
                    blockFirst += (block[index] & 0xff) << count;
                    count += 8;
                    index ++;
                    blockSize --;
                    continue;
                }
                code = blockFirst & maxcode;
                blockFirst = blockFirst >> bits;
                count -= bits;

                // A code past the next free entry cannot be valid, and the end code finishes the
                // frame; both stop decoding.
                if((code > available) || (code == eoi)) break;
                // Clear restores the starting width and shrinks the dictionary back to its roots.
                if(code == clear){

                    bits = initCodeSize + 1;
                    maxcode = (1 << bits) - 1;
                    available = clear + 2;
                    oldCode = -1;
                    continue;
                }
                // The first code after a clear is a root, so its one pixel is pushed with no entry
                // added.
                if(oldCode == -1){
                    pixelStack[top] = suffix[code];
                    top ++;
                    oldCode = code;
                    inCode = code;
                    continue;
                }
                c = code;
                // A code equal to the next free entry is not defined yet; its string is the
                // previous string plus that string's first pixel, so that pixel is pushed first
                // and the previous code expanded.
                if(code == available) {
                    pixelStack[top] = (byte)inCode;
                    top ++;
                    c = oldCode;
                }

                // Follows the prefix chain down to a root, pushing suffixes; popping later
                // restores left-to-right order.
                while(c > clear){
                    pixelStack[top] = suffix[c];
                    top ++;
                    c = prefix[c];
                }
                // The root reached is the string's first pixel and becomes the last character of
                // the new entry.
                inCode = ((int)suffix[c]) & 0xff;	// first character of the string
                // Once all 4096 entries are used, decoding stops and the remaining pixels are
                // zero-filled.
                if(available >= LZW_TABLE_SIZE) break;	// 字典溢出
                pixelStack[top] = (byte)inCode;
                top++;

                prefix[available] = (short)oldCode;
                suffix[available] = (byte)inCode;
                available ++;
                // Width grows when available hits maxcode+1: from width 3, available 8 gives width
                // 4 and maxcode 7+8=15, then 16 gives width 5 and maxcode 31, never past 12 bits.
                if(((available & maxcode) == 0) &&
                        (available < LZW_TABLE_SIZE)){
                    bits ++;
                    maxcode += available;
                }
                oldCode = code;
            }
            top--;
            pixelIndices[i] = pixelStack[top];
            i ++;
        }
        // Pixels the data did not reach are set to index 0.
        for(; i < npix; i++){
            pixelIndices[i] = 0;									// 剩余的 clear
        }
    }

    private boolean hasError(){
        return (status != STATUS_INIT);
    }

    /**
     * Initializes or re-initializes reader
     */
    private void init(){
        status = STATUS_INIT;
        frameCount = 0;
        frames = null;
        globalColorTable = null;
        localColorTable = null;
    }

    /**
     * Reads a single byte from the input stream.
     */
    private int read(){
        int curByte = 0;
        // End of stream returns -1 without an error, which readContents then flags as an unknown
        // block; an exception sets STATUS_FORMAT_ERROR and returns 0.
        try{
            curByte = in.read();
        } catch (Exception e) {
            status = STATUS_FORMAT_ERROR;
        }
        return curByte;
    }

    /**
     * 	Reads next variable length block from input.
     *
     */
    private int readBlock(){
        // Loops until the declared size is in block, since one read may return fewer bytes; a
        // short sub-block sets STATUS_FORMAT_ERROR. Returns bytes read, while blockSize keeps the
        // declared size, -1 at end of stream.
        blockSize = read();
        int n = 0;
        if(blockSize > 0){
            try {
                int count = 0;
                while (n < blockSize) {
                    count = in.read(block, n, blockSize - n);
                    if (count == -1)
                        break;
                    n += count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(n < blockSize){
                status = STATUS_FORMAT_ERROR;
            }
        }
        return n;
    }

    /**
     * Reads color table as 256 RGB integer values
     *
     * @param ncolors int number of colors to read
     * @return int array containing 256 colors (packed ARGB with full alpha)
     */
    private int[] readColorTable(int ncolors){
        // One read call must return all 3*ncolors bytes, else STATUS_FORMAT_ERROR and null.
        // Triples are packed opaque: 255, 128, 0 gives 0xFFFF8000.
        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];
        int n = 0;
        try {
            n = in.read(c);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (n < nbytes) {
            status = STATUS_FORMAT_ERROR;
        } else {
            tab = new int[256]; // max size to avoid bounds checks
            int i = 0;
            int j = 0;
            while (i < ncolors) {
                int r = ((int) c[j++]) & 0xff;
                int g = ((int) c[j++]) & 0xff;
                int b = ((int) c[j++]) & 0xff;
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    /**
     * Main file parser.  Reads GIF content blocks.
     */
    private void readContents(){
        // read GIF file content blocks
        boolean done = false;
        // Dispatches on each block's introducer byte until the trailer or the first error; only
        // image descriptors add frames.
        while (!(done || hasError())) {
            int code = read();
            switch (code) {
                case 0x2C: // image separator
                    readFrame();
                    break;
                case 0x21: // extension
                    code = read();
                    switch (code) {
                        case 0xf9: // graphics control extension
                            readGraphicControl();
                            break;
                        case 0xff: // application extension
                            readBlock();
                            String app = "";
                            for (int i = 0; i < 11; i++) {
                                app += (char) block[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                readLoopExtension();
                            } else
                                skipBlocks(); // don't care
                            break;
                        default: // uninteresting extension
                            skipBlocks();
                            break;
                    }
                    break;
                case 0x3b: // terminator
                    done = true;
                    break;
                case 0x00: // bad byte, but keep going and see what happens
                    break;
                default:
                    status = STATUS_FORMAT_ERROR;
                    break;
            }
        }
    }

    /**
     * Reads Graphics Control Extension values
     */
    private void readGraphicControl(){
        read(); // block size
        // For packed 0x09, disposal is (0x09 & 0x1c) >> 2 = 2 and transparency is set.
        int packed = read(); // packed fields
        disposal = (packed & 0x1c) >> 2; // disposal method
        if (disposal == 0) {
            disposal = 1; // elect to keep old image if discretionary
        }
        transparency = (packed & 1) != 0;
        // The stored delay is in hundredths of a second: 5 becomes 50 ms and is raised to the 100
        // ms floor, while 20 gives 200 ms.
        int d = readShort() * 10; // delay in milliseconds
        if(d > 100){
            delay = d;
        }else{
            delay = 100;
        }
        transparentIndex = read(); // transparent color index
        read(); // block terminator
    }

    /**
     * 	Reads GIF file header information.
     */
    private void readHeader(){
        String id = "";
        // Only the GIF prefix of the six signature bytes is checked, not the version.
        for (int i = 0; i < 6; i++) {
            id += (char) read();
        }
        if (!id.startsWith("GIF")) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        readLogicalScreen();
        if (hasGlobalColorTable && !hasError()) {
            // read global color table
            globalColorTable = readColorTable(globalColorTableSize);
            if (globalColorTable != null) bgColor = globalColorTable[bgIndex];
        }
    }

    /**
     * 	Reads next frame image
     */
    private void readFrame(){
        frameLeft = readShort(); // (sub)image position & size
        frameTop = readShort();
        frameWidth = readShort();
        frameHeight = readShort();
        int packed = read();
        hasLocalColorTable = (packed & 0x80) != 0; // 1 - local color table
        interlaced = (packed & 0x40) != 0; // 2 - interlace flag

        // 3 - sort flag
        // 4-5 - reserved
        localColorTableSize = 2 << (packed & 7); // 6-8 - local color table size
        if (hasLocalColorTable) {
            // read table
            localColorTable = readColorTable(localColorTableSize);
            activeColorTable = localColorTable;
        } else {
            activeColorTable = globalColorTable;
            // Without a local table, a background index equal to the transparent index makes
            // bgColor transparent; resetFrameState then passes it to restoreColor.
            if (bgIndex == transparentIndex) {
                bgColor = 0;
            }
        }
        int save = 0;
        // Zeroing the transparent entry makes decodeFrame keep the pixels beneath; the saved color
        // is put back once the frame is stored.
        if (transparency && activeColorTable != null) {
            save = activeColorTable[transparentIndex];
            activeColorTable[transparentIndex] = 0;
        }
        if (activeColorTable == null) {
            status = STATUS_FORMAT_ERROR; // no color table defined
        }

        if (hasError()) {
            return;
        }

        // decodeLzw takes sub-blocks until it has every pixel, and skipBlocks reads the rest up to
        // the terminator.
        decodeLzw();
        skipBlocks();
        if (hasError()) {
            return;
        }
        // Counted before decodeFrame, which needs frameCount to include this frame when choosing
        // the disposal 3 source.
        frameCount++;

        // create new image to receive frame data
        currentFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        decodeFrame();

        // Nodes are appended at the tail, found by walking the list; the cursor is set only for
        // the first frame. In disk mode the node keeps the PNG path and the bitmap is written out.
        if (frames == null) {
            if(useDiskCache){
                String frameName = newFrameName();
                frames = new ImageFrame(imagePath + File.separator + frameName + ".png", delay);
                saveFrame(currentFrame, frameName);
            }else{
                frames = new ImageFrame(currentFrame, delay);
            }

            cursor = frames;
        }
        else{
            ImageFrame f = frames;
            while(f.nextFrame != null){
                f = f.nextFrame;
            }
            if(useDiskCache){
                String frameName = newFrameName();
                f.nextFrame = new ImageFrame(imagePath + File.separator + frameName + ".png", delay);
                saveFrame(currentFrame, frameName);
            }else{
                f.nextFrame = new ImageFrame(currentFrame, delay);
            }
        }

        if (transparency) {
            activeColorTable[transparentIndex] = save;
        }
        // State is saved and reset before the listener runs, so the list then holds frameCount
        // frames.
        resetFrameState();
        if (listener != null) listener.onDecoded(true, frameCount, this);
    }

    /**
     *  Reads Logical Screen Descriptor
     */
    private void readLogicalScreen(){
        // For packed byte 0xF7 the global table flag is set and its size is 2 << 7 = 256 colors; 0
        // in the low bits gives 2.
        width = readShort(); // logical screen size
        height = readShort();
        int packed = read();
        hasGlobalColorTable = (packed & 0x80) != 0; // 1 : global color table flag
        // 2-4 : color resolution
        // 5 : gct sort flag
        globalColorTableSize = 2 << (packed & 7); // 6-8 : gct size
        bgIndex = read(); // background color index
        read(); // pixel aspect ratio
    }

    /**
     * 	Reads Netscape extension to obtain iteration count
     */
    private void readLoopExtension(){
        // Reads sub-blocks up to the terminator; one starting with byte 1 holds the count
        // little-endian, so bytes 0x0A, 0x00 give 10.
        do{
            readBlock();
            if(block[0] == 1){
                int b1 = ((int)block[1]) & 0xff;
                int b2 = ((int)block[2]) & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        }while ((blockSize > 0) && !hasError());

    }

    /**
     * Reads next 16-bit value, LSB first
     */
    private int readShort() {
        // read 16-bit value, LSB first
        return read() | (read() << 8);
    }

    /**
     * 	Keeps this frame's state for the disposal of the next frame and resets the per-frame values.
     */
    private void resetFrameState() {
        // Runs after the frame is stored: this frame's disposal, rectangle and bitmap become the
        // next frame's basis, and graphic control defaults are restored.
        lastDisposal = disposal;
        lastFrameLeft = frameLeft;
        lastFrameTop = frameTop;
        lastFrameWidth = frameWidth;
        lastFrameHeight = frameHeight;
        previousFrame = currentFrame;

        restoreColor = bgColor;
        disposal = 0;
        transparency = false;
        delay = 100;
        localColorTable = null;
    }

    /**
     * 	丢弃多余的包
     */
    private void skipBlocks(){
        // Stops at a zero-length sub-block, end of stream (size -1) or an error.
        do{
            readBlock();
        }while((blockSize > 0) && !hasError());
    }

}
