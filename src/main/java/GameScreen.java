/*
 * Static drawing helpers for a full-screen MIDP canvas. The constructor records the screen size
 * and allocates a quarter-screen ARGB buffer. drawBuffer fills rectangles with one colour from
 * that buffer, drawText draws digits and a few symbols from a bitmap font strip, and splitImage
 * cuts a sprite sheet into cell images. Because the helpers share static state, a GameScreen must
 * be constructed before drawBuffer runs, and initTransparentColor should run before splitImage so
 * colour-keying uses the platform's blank-pixel colour.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas {

    /**
     * Set equal to the screen width; drawBuffer compares fill widths against it to spot full-width
     * fills.
     */
    public static int cellWidth;
    public static int screenWidth;
    public static int screenHeight;
    public static int viewX;
    public static int viewY;

    static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Colour currently held in every pixelBuffer entry; it starts at 0, matching a new int array,
     * so a first fill with 0 skips refilling.
     */
    public static int bufferColor = 0;
    public static int[] pixelBuffer;

    static int transparentColor;

    static {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    }

    public GameScreen() {
        setFullScreenMode(true);
        screenWidth = cellWidth = getWidth();
        screenHeight = getHeight();
        // Holds a quarter of the screen's pixels, which is why drawBuffer slices tall full-width
        // fills into four strips.
        pixelBuffer = new int[screenWidth * screenHeight / 4];
    }

    public static final void drawBuffer(Graphics g, int color, int x, int y, int width, int height) {
        int i;

        if (bufferColor != color) {
            for (i = 0; i < pixelBuffer.length; i++) {
                pixelBuffer[i] = color;
            }
            bufferColor = color;
        }
        boolean slicedRender = false;

        // Tall full-width fills and fills larger than the buffer are sliced. On a 240x320 screen
        // the buffer holds 19200 pixels; a 240x102 fill has 102 > 60 at full width, so it draws
        // four 25-row strips at y, y+25, y+50 and y+75, then the 2 leftover rows at y+100.
        if ((height > (screenWidth >> 2)) && width == cellWidth || (width * height) > pixelBuffer.length) {
            slicedRender = true;
        }
        if (slicedRender) {
        	i = 0;
        	while(i < 4){
        // Each strip reuses the buffer from offset 0 with scanlength width, since all entries hold
        // the same colour.
        g.drawRGB(pixelBuffer, 0, width, x, y + ((height >> 2) * i), width, height >> 2, true);  
        i++;
        	}
            g.drawRGB(pixelBuffer, 0, width, x, y + ((height >> 2) << 2), width, height & 3, true); // the rows left over
        } else {
            g.drawRGB(pixelBuffer, 0, width, x, y, width, height, true);
        }
    }

    public static final void drawText(Graphics g, Image font, String text, int x, int y, int charWidth,
            int charSpacing) {
        int i;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        for (i = 0; i < text.length(); i++) {
            String s = text.substring(i, i + 1);
            int charOffset = (i * (charWidth + charSpacing)) + x;
            // The hashCode of a one-character string is that character's code, so '0' gives 48 and
            // glyph index 0.
            int fontIndex = s.hashCode();

            // Map '/', '+', '-' and '=' to the glyphs stored after the digits
            switch (s.hashCode()) {
                case 47:
                    fontIndex = 58;
                    break;
                case 61:
                    fontIndex = 61;
                    break;
                case 43:
                    fontIndex = 59;
                    break;
                case 45:
                    fontIndex = 60;
                    break;
            }

            g.setClip(charOffset, y, charWidth, font.getHeight());
            g.clipRect(charOffset, y, charWidth, font.getHeight());
            // The font strip is shifted left so the wanted glyph falls under the one-glyph clip;
            // for example, '3' (51) with charWidth 6 is drawn at charOffset - 18.
            g.drawImage(font, charOffset - ((fontIndex - 48) * charWidth), y, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        g.clipRect(clipX, clipY, clipWidth, clipHeight);
    }

    @Override
	public void paint(Graphics g) {
    }

    public static final void drawImage(Graphics g, Image img, int x, int y) {
        if (img != null) {
            g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Reads the colour a new blank mutable image reports, which splitImage then treats as
     * transparent; opaque black is replaced by opaque white. Any exception leaves the previous
     * value.
     */
    final void initTransparentColor() {
        try {
            Image tempImg = Image.createImage(1, 1);
            int[] data = new int[tempImg.getWidth() * tempImg.getHeight()];
            tempImg.getRGB(data, 0, tempImg.getWidth(), 0, 0, tempImg.getWidth(), tempImg.getHeight());
            transparentColor = data[0];
            if (transparentColor == 0xFF000000) {
                transparentColor = 0xFFFFFFFF;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Cuts the sheet into whole cells only, so partial edge cells are dropped. A specificIndex of
     * 0 or more returns a one-element array holding just that cell; a negative index returns every
     * cell.
     */
    public static final Image[] splitImage(Image sourceImage, int cellWidth, int cellHeight, int specificIndex) {
        if (sourceImage == null) {
            return null;
        }
        int x = 0;
        int cols = sourceImage.getWidth() / cellWidth;
        int rows = sourceImage.getHeight() / cellHeight;
        Image[] result = new Image[rows * cols];
        int idx = 0;

        while (idx < rows * cols) {
            result[idx] = Image.createImage(cellWidth, cellHeight);
            int subImageX = x % sourceImage.getWidth();
            int subImageY = (x / sourceImage.getWidth()) * cellHeight;

            if (specificIndex >= 0 && specificIndex == idx) {
                Image[] targetImage = new Image[1];
                targetImage[0] = Image.createImage(cellWidth, cellHeight);
                targetImage[0].getGraphics().drawImage(sourceImage, subImageX, subImageY, Graphics.TOP | Graphics.LEFT);

                int[] rgbData = new int[cellWidth * cellHeight];
                targetImage[0].getRGB(rgbData, 0, cellWidth, 0, 0, cellWidth, cellHeight);

                for (int j = 0; j < rgbData.length; j++) {
                    // Pixels equal to transparentColor become fully transparent, and
                    // createRGBImage with alpha processing keeps that.
                    if (rgbData[j] == transparentColor) {
                        rgbData[j] = 0;
                    }
                }

                targetImage[0] = Image.createRGBImage(rgbData, cellWidth, cellHeight, true);
                return targetImage;
            }

            result[idx].getGraphics().drawImage(sourceImage, subImageX, subImageY, Graphics.TOP | Graphics.LEFT);
            int[] rgbData = new int[cellWidth * cellHeight];
            result[idx].getRGB(rgbData, 0, cellWidth, 0, 0, cellWidth, cellHeight);

            for (int j = 0; j < rgbData.length; j++) {
                if (rgbData[j] == transparentColor) {
                    rgbData[j] = 0;
                }
            }
            result[idx] = Image.createRGBImage(rgbData, cellWidth, cellHeight, true);

            idx++;
            x -= cellWidth;
        }
        return result;
    }

}
