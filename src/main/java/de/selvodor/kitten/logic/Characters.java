package de.selvodor.kitten.logic;

/**
 * Constant ATASCII indices of required characters (monochrome).
 */
public class Characters {
  public static final char MICROFLICRO1 = '\u0001';
  public static final char MICROFLICRO2 = '\u0002';
  public static final char SPRING_LOADED = '\u0003';
  public static final char CAT_IDLE1 = '\u0004';
  public static final char CAT_IDLE2 = '\u0005';
  public static final char CAT_IDLE3 = '\u0006';
  public static final char CAT_LOOKS_LEFT1 = '\u0007';
  public static final char CAT_LOOKS_LEFT2 = '\u0008';
  public static final char CAT_LOOKS_LEFT3 = '\t';
  public static final char CAT_LOOKS_LEFT4 = '\n';
  public static final char CAT_LOOKS_RIGHT1 = '\u000b';
  public static final char CAT_LOOKS_RIGHT2 = '\u000c';
  public static final char CAT_LOOKS_RIGHT3 = '\r';
  public static final char CAT_LOOKS_RIGHT4 = '\u000e';
  
  public static final char CURSOR = '!';
  public static final char CAT_MEAOW = '"';
  public static final char CAT_LOOKS_LEFT = '#';
  public static final char CAT_IDLE = '$';
  public static final char CAT_LOOKS_RIGHT = '%';
  public static final char CAT_UP_LEFT = '&';
  public static final char CAT_DOWN_LEFT = '\'';
  public static final char CAT_UP_RIGHT = '(';
  public static final char CAT_DOWN_RIGHT = ')';
  public static final char WALL = '*';
  public static final char BLOCK = '+';
  public static final char HURDLE = ',';
  public static final char SPRING = '-';
  public static final char FLOWER = '.';
  public static final char HEART = '/';

  public static final char[] CAT_IDLE_SEQUENCE = new char[] {
    CAT_IDLE, CAT_IDLE,
    CAT_IDLE1, CAT_IDLE2, CAT_IDLE3,
  };
  public static final char[] CAT_LOOKS_LEFT_SEQUENCE = new char[] {
    CAT_LOOKS_LEFT, CAT_LOOKS_LEFT,
    CAT_LOOKS_LEFT1, CAT_LOOKS_LEFT2, CAT_LOOKS_LEFT3, CAT_LOOKS_LEFT4,
  };
  public static final char[] CAT_LOOKS_RIGHT_SEQUENCE = new char[] {
    CAT_LOOKS_RIGHT, CAT_LOOKS_RIGHT,
    CAT_LOOKS_RIGHT1, CAT_LOOKS_RIGHT2, CAT_LOOKS_RIGHT3, CAT_LOOKS_RIGHT4,
  };
}
