/*
 * Measures time in game steps of GAME_STEP_DELAY milliseconds, which is the unit the game clock
 * counts in. Each constructor converts its input to a whole number of steps by integer division,
 * so precision below one step is lost. For example, 2.0 s is 2000 / 33 = 60 steps, which converts
 * back to 1980 ms. Equality and hashing use only the step count, so two durations that round to
 * the same steps are equal.
 */
package de.selvodor.kitten.logic;

public class Duration {
  public static final long GAME_STEP_DELAY = 33;
  
  private static final long fromSeconds(double seconds) {
    return fromMillis(Math.round(1000d * seconds));
  }
  private static final double toSeconds(long steps) {
    return toMillis(steps) / 1000d;
  }
  private static final long fromMillis(long millis) {
    return millis / GAME_STEP_DELAY;
  }
  private static final long toMillis(long steps) {
    return steps * GAME_STEP_DELAY;
  }
  
  public static final Duration FOREVER = new Duration(Long.MAX_VALUE);
  public static final Duration DYING = new Duration(2.0);
  public static final Duration SUCCEEDING = new Duration(3.5);
  public static final Duration TILL_DIRECTION_LOSS = new Duration(5.0);
  /**
   * This passes a long, so the value is read as milliseconds: 4 * 33 = 132 ms, which is exactly 4
   * steps. An int literal would also pick the long constructor, so seconds must be written as a
   * double, as in 5d.
   */
  public static final Duration FALLING_PART = new Duration(4 * GAME_STEP_DELAY);
  public static final Duration JUMP_PART = new Duration(5 * GAME_STEP_DELAY);
  public static final Duration FLOWER = new Duration(3 * GAME_STEP_DELAY);
  public static final Duration MICROFLICRO_CHEW = new Duration(4 * GAME_STEP_DELAY);
  /**
   * 110 ms / 33 rounds down to 3 steps, and 0.25 s below gives 7 steps.
   */
  public static final Duration BACKGROUND_NOTE = new Duration(0.11);
  public static final Duration ANIMATION = new Duration(0.25);
  
  public final long steps;
  
  public Duration(double seconds) {
    this.steps = fromSeconds(seconds);
  }
  
  public Duration(long millis) {
    this.steps = fromMillis(millis);
  }
  
  public long getDurationInMillis() {
    return toMillis(steps);
  }
  public double getDurationInSeconds() {
    return toSeconds(steps);
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (int) (steps ^ (steps >>> 32));
    return result;
  }
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    Duration other = (Duration) obj;
    if (steps != other.steps)
      return false;
    return true;
  }
}
