package de.selvodor.kitten.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.util.Arrays;

/**
 * A monospace font of 256 characters, each defined by '*' pixel patterns in one or more sizes.
 * <p>
 * {@code new TrueTypeMonospaceFont()} is the classic 8x8 font: every character of Java's built-in Monospaced
 * TrueType font drawn into an 8x8 pattern; the characters 128 to 255 are the inverse of 0 to 127.
 */
public class TrueTypeMonospaceFont implements Cloneable
{
  public static final int CHARACTERS = 256;
  public static final int INVERSE_OFFSET = 128;
  public static final int CLASSIC_SIZE = 8;
  private static final String PRINTABLE = "!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";

  /**
   * Slots stay null until add fills them. The constructor fills all 256, and clone depends on
   * every slot being set.
   */
  private TrueTypeMonospaceChar[] chars = new TrueTypeMonospaceChar[CHARACTERS];

  public TrueTypeMonospaceFont()
  {
    // Only 0 to 127 are rendered here; each add also puts the inverse glyph at index + 128.
    for (int i = 0; i < INVERSE_OFFSET; i++)
    {
      add(new TrueTypeMonospaceSingleSizeChar(i, render((char) i, CLASSIC_SIZE)));
    }
  }

  /** Adds a glyph (replacing one of the same size); below 128, the inverse glyph is added at index + 128. */
  public void add(TrueTypeMonospaceSingleSizeChar singleSizeChar)
  {
    int index = singleSizeChar.getIndex();
    if (null == chars[index])
    {
      chars[index] = new TrueTypeMonospaceChar();
    }
    chars[index].add(singleSizeChar);
    // The recursion goes only one level deep, because the inverse lands at 128 or above.
    if (index < INVERSE_OFFSET)
    {
      add(new TrueTypeMonospaceSingleSizeChar(index + INVERSE_OFFSET,
          TrueTypeMonospaceSingleSizeChar.invert(singleSizeChar.getDef())));
    }
  }

  /**
   * @return the pattern of the character for the given size in pixels, see {@link TrueTypeMonospaceChar#get(int, int)}
   */
  public String[] get(char ch, int width, int height)
  {
    // The modulo folds any char into the table, so 0x141 and 0x41 share a slot.
    return chars[ch % CHARACTERS].get(width, height);
  }

  /**
   * Draws a character of the Monospaced TrueType font into a square pattern; control characters stay blank.
   * The font is scaled so that every printable glyph fits, with a pixel to spare for the anti-aliasing.
   * A faint glyph, with no pixel brighter than 115, sets its pixels brighter than half of its brightest one.
   *
   * @param ch the character
   * @param size width and height of the pattern in pixels
   * @return the pattern, '*' for a set pixel, '.' for an unset one
   */
  public static String[] render(char ch, int size)
  {
    BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_GRAY);
    // A control character leaves the image black: brightest is then 0, the threshold is 0, and
    // every pixel becomes '.'.
    if (!Character.isISOControl(ch))
    {
      Graphics2D g = image.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      Font font = new Font(Font.MONOSPACED, Font.BOLD, size);
      // Uses the bounds of all printable characters, not of this one, so every glyph shares one
      // scale and baseline.
      Rectangle2D bounds = font.createGlyphVector(g.getFontRenderContext(), PRINTABLE).getVisualBounds();
      // For example, size 8 with bounds 10 high gives a scale of 7/10 and a derived font of 5.6
      // points.
      double scale = (size - 1) / bounds.getHeight();
      g.setFont(font.deriveFont((float) (size * scale)));
      g.setColor(Color.white);
      FontMetrics metrics = g.getFontMetrics();
      // Centred by advance width; the baseline is set so the tallest ink starts at row 0, rounded
      // up.
      g.drawString(String.valueOf(ch), (size - metrics.charWidth(ch)) / 2, (int) Math.ceil(-bounds.getY() * scale));
      g.dispose();
    }
    Raster raster = image.getRaster();
    // The size must be at least 1, or the empty stream has no maximum and getAsInt throws.
    int brightest = Arrays.stream(raster.getSamples(0, 0, size, size, 0, (int[]) null)).max().getAsInt();
    // With brightest 255 the threshold is 115; with brightest 90 it is 45.
    int threshold = brightest > 115 ? 115 : brightest / 2;
    String[] def = new String[size];
    for (int y = 0; y < size; y++)
    {
      StringBuffer line = new StringBuffer();
      for (int x = 0; x < size; x++)
      {
        line.append(raster.getSample(x, y, 0) > threshold ? '*' : '.');
      }
      def[y] = line.toString();
    }
    return def;
  }

  @Override
  public TrueTypeMonospaceFont clone()
  {
    TrueTypeMonospaceFont clone;
    try
    {
      clone = (TrueTypeMonospaceFont) super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new IllegalStateException(e);
    }
    // A fresh array with cloned characters, so adding glyphs to the clone leaves this font
    // unchanged.
    clone.chars = new TrueTypeMonospaceChar[CHARACTERS];
    for (int i = 0; i < CHARACTERS; i++)
    {
      clone.chars[i] = chars[i].clone();
    }
    return clone;
  }
}
