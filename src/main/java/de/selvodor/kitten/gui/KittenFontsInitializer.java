package de.selvodor.kitten.gui;

import de.selvodor.kitten.logic.Characters;

/**
 * Gives the game's own characters (see {@link Characters}) their glyphs.
 * <p>
 * There is no art for them: the level characters '!' to '/' keep the printable glyphs of the classic font, the
 * other game characters reuse printable glyphs, and the animation frames are their base glyphs moved or mirrored.
 */
public class KittenFontsInitializer
{
  private static final int SIZE = TrueTypeMonospaceFont.CLASSIC_SIZE;

  /**
   * Defines the game characters 1 to 14 in the classic font and creates the alternate font from it.
   *
   * @param classicFont the classic font, completed here
   * @return the alternate font: glyphs also at the doubled size, poses and frames mirrored
   */
  public static TrueTypeMonospaceFont initFonts(TrueTypeMonospaceFont classicFont)
  {
    define(classicFont, SIZE, false);
    TrueTypeMonospaceFont alternateFont = classicFont.clone();
    for (int i = 0; i < TrueTypeMonospaceFont.INVERSE_OFFSET; i++)
    {
      alternateFont.add(new TrueTypeMonospaceSingleSizeChar(i, TrueTypeMonospaceFont.render((char) i, 2 * SIZE)));
    }
    define(alternateFont, SIZE, true);
    define(alternateFont, 2 * SIZE, true);
    return alternateFont;
  }

  private static void define(TrueTypeMonospaceFont font, int size, boolean isAlternate)
  {
    set(font, Characters.MICROFLICRO1, glyph(font, 'W', size));
    set(font, Characters.MICROFLICRO2, glyph(font, 'M', size));
    set(font, Characters.SPRING_LOADED, glyph(font, '=', size));

    if (isAlternate)
    {
      // the poses looking or moving left are the mirrored right ones
      set(font, Characters.CAT_LOOKS_LEFT, mirror(glyph(font, Characters.CAT_LOOKS_RIGHT, size)));
      set(font, Characters.CAT_UP_LEFT, mirror(glyph(font, Characters.CAT_UP_RIGHT, size)));
      set(font, Characters.CAT_DOWN_LEFT, mirror(glyph(font, Characters.CAT_DOWN_RIGHT, size)));
    }

    String[] idle = glyph(font, Characters.CAT_IDLE, size);
    set(font, Characters.CAT_IDLE1, shift(idle, -1));
    set(font, Characters.CAT_IDLE2, mirror(idle));
    set(font, Characters.CAT_IDLE3, shift(idle, 1));

    String[] left = glyph(font, Characters.CAT_LOOKS_LEFT, size);
    set(font, Characters.CAT_LOOKS_LEFT1, shift(left, -1));
    set(font, Characters.CAT_LOOKS_LEFT2, left);
    set(font, Characters.CAT_LOOKS_LEFT3, shift(left, 1));
    set(font, Characters.CAT_LOOKS_LEFT4, mirror(left));

    String[] right = glyph(font, Characters.CAT_LOOKS_RIGHT, size);
    set(font, Characters.CAT_LOOKS_RIGHT1, shift(right, -1));
    set(font, Characters.CAT_LOOKS_RIGHT2, right);
    set(font, Characters.CAT_LOOKS_RIGHT3, shift(right, 1));
    set(font, Characters.CAT_LOOKS_RIGHT4, mirror(right));
  }

  private static String[] glyph(TrueTypeMonospaceFont font, char ch, int size)
  {
    return font.get(ch, size, size);
  }

  private static void set(TrueTypeMonospaceFont font, char ch, String[] def)
  {
    font.add(new TrueTypeMonospaceSingleSizeChar(ch, def));
  }

  private static String[] mirror(String[] def)
  {
    return TrueTypeMonospaceSingleSizeChar.mirror(def, true, false);
  }

  /** Moves the pattern up (negative) or down by rows, filling with unset pixels. */
  private static String[] shift(String[] def, int rows)
  {
    String[] result = new String[def.length];
    for (int y = 0; y < def.length; y++)
    {
      int from = y - rows;
      result[y] = (0 <= from && from < def.length) ? def[from] : ".".repeat(def[y].length());
    }
    return result;
  }
}
