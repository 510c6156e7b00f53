/*
 * Packs a byte as a four-colour character: bits 6 to 7 hold a colour index 0 to 3, and bits 0 to 5
 * hold the character code minus 32.
 */
package de.selvodor.kitten.logic;

/**
 * Utility functions.
 */
public class Atari8bitScreenUtil {
  /**
   * The mask 0xff stops sign extension, so byte 0xC1 gives 3 instead of a negative value.
   */
  public static int getColorIndexFor4ColChar(byte screenChar) {
    // shift suitable to map to 0x00, 0x01, 0x02, 0x03
    return (0xff & screenChar) >> 6;
  }
  public static char getCharIndexFor4ColChar(byte screenChar) {
    return (char) ((0x3f & screenChar) + 32);
  }
  /**
   * Out-of-range inputs are masked rather than rejected: colorIndex 5 becomes 1, and 'a' (97)
   * gives 65 & 0x3f = 1.
   */
  public static byte get4ColCharForChar(char character, int colorIndex) {
    int maskedColorIndex = colorIndex & 0x03;
    int charIndex = (character - 32) & 0x3f;
    int data = charIndex | (maskedColorIndex << 6);
    return (byte) data;
  }
}
