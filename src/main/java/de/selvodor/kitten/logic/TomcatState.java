/*
 * Lists the Tomcat's step-by-step states. Each one carries its broad phase, display character,
 * facing, a movement offset for each step, a natural successor and a Duration. Sequences link
 * through naturalNextState: SPRING_RIGHT0 runs up to SPRING_RIGHT4 and then FALLING_RIGHT. A high
 * jump takes five steps before falling and a low jump three. States with no successor (FINISHED,
 * IDLE_UNDIRECTED and both falling states) hold until other code sets a new state. The get...State
 * helpers choose the left or right variant from faceDirectionX.
 */
package de.selvodor.kitten.logic;

/**
 * States of Tomcat's state machine, each with its natural next state.
 */
public enum TomcatState {
  /**
   * DYING and SUCCEEDED both end in FINISHED.
   */
  FINISHED(TomcatOverallState.FINISHED, '$',   0,  0, 0, null, Duration.FOREVER),
  DYING(TomcatOverallState.DYING, '"',   0,  0, 0, FINISHED, Duration.DYING),
  SUCCEEDED(TomcatOverallState.SUCCEEDED, '%',   0,  0, 0, FINISHED, Duration.SUCCEEDING),

  IDLE_UNDIRECTED(TomcatOverallState.IDLE, '$',   0,  0, 0, null, Duration.FOREVER),
  /**
   * A facing idle state falls back to IDLE_UNDIRECTED once its Duration has passed.
   */
  IDLE_LEFT(TomcatOverallState.IDLE, '#',  -1,  0, 0, IDLE_UNDIRECTED, Duration.TILL_DIRECTION_LOSS),
  IDLE_RIGHT(TomcatOverallState.IDLE, '%',   1,  0, 0, IDLE_UNDIRECTED, Duration.TILL_DIRECTION_LOSS),

  /**
   * Falling moves one cell down each step, with no horizontal movement.
   */
  FALLING_LEFT(TomcatOverallState.FALLING, '\'', -1,  0, 1, null, Duration.FALLING_PART),
  FALLING_RIGHT(TomcatOverallState.FALLING, ')',  1,  0, 1, null, Duration.FALLING_PART),

  /**
   * Each sequence is declared last step first, because an enum constant's arguments may only name
   * constants declared before it. A spring moves straight up one cell for each of its five steps,
   * then falls.
   */
  SPRING_LEFT4(TomcatOverallState.SPRING, '&', -1,  0, -1, FALLING_LEFT, Duration.JUMP_PART),
  SPRING_LEFT3(TomcatOverallState.SPRING, '&', -1,  0, -1, SPRING_LEFT4, Duration.JUMP_PART),
  SPRING_LEFT2(TomcatOverallState.SPRING, '&', -1,  0, -1, SPRING_LEFT3, Duration.JUMP_PART),
  SPRING_LEFT1(TomcatOverallState.SPRING, '&', -1,  0, -1, SPRING_LEFT2, Duration.JUMP_PART),
  SPRING_LEFT0(TomcatOverallState.SPRING, '&', -1,  0, -1, SPRING_LEFT1, Duration.JUMP_PART),

  SPRING_RIGHT4(TomcatOverallState.SPRING, '(',  1,  0, -1, FALLING_RIGHT, Duration.JUMP_PART),
  SPRING_RIGHT3(TomcatOverallState.SPRING, '(',  1,  0, -1, SPRING_RIGHT4, Duration.JUMP_PART),
  SPRING_RIGHT2(TomcatOverallState.SPRING, '(',  1,  0, -1, SPRING_RIGHT3, Duration.JUMP_PART),
  SPRING_RIGHT1(TomcatOverallState.SPRING, '(',  1,  0, -1, SPRING_RIGHT2, Duration.JUMP_PART),
  SPRING_RIGHT0(TomcatOverallState.SPRING, '(',  1,  0, -1, SPRING_RIGHT1, Duration.JUMP_PART),

  /**
   * Vertical steps from HIGH0 to HIGH4 are -1, -1, 0, +1, +1, so the jump ends at its starting
   * height while moving one cell sideways each step.
   */
  JUMPING_LEFT_HIGH4(TomcatOverallState.JUMPING, '\'', -1, -1, 1, FALLING_LEFT, Duration.JUMP_PART),
  JUMPING_LEFT_HIGH3(TomcatOverallState.JUMPING, '\'', -1, -1, 1, JUMPING_LEFT_HIGH4, Duration.JUMP_PART),
  JUMPING_LEFT_HIGH2(TomcatOverallState.JUMPING, '&',  -1, -1, 0, JUMPING_LEFT_HIGH3, Duration.JUMP_PART),
  JUMPING_LEFT_HIGH1(TomcatOverallState.JUMPING, '&',  -1, -1, -1, JUMPING_LEFT_HIGH2, Duration.JUMP_PART),
  JUMPING_LEFT_HIGH0(TomcatOverallState.JUMPING, '&',  -1, -1, -1, JUMPING_LEFT_HIGH1, Duration.JUMP_PART),

  JUMPING_RIGHT_HIGH4(TomcatOverallState.JUMPING, ')',  1,  1, 1, FALLING_RIGHT, Duration.JUMP_PART), 
  JUMPING_RIGHT_HIGH3(TomcatOverallState.JUMPING, ')',  1,  1, 1, JUMPING_RIGHT_HIGH4, Duration.JUMP_PART), 
  JUMPING_RIGHT_HIGH2(TomcatOverallState.JUMPING, '(',  1,  1, 0, JUMPING_RIGHT_HIGH3, Duration.JUMP_PART), 
  JUMPING_RIGHT_HIGH1(TomcatOverallState.JUMPING, '(',  1,  1, -1, JUMPING_RIGHT_HIGH2, Duration.JUMP_PART), 
  JUMPING_RIGHT_HIGH0(TomcatOverallState.JUMPING, '(',  1,  1, -1, JUMPING_RIGHT_HIGH1, Duration.JUMP_PART), 

  /**
   * Vertical steps from LOW0 to LOW2 are -1, 0, +1, with one sideways cell per step, before
   * falling.
   */
  JUMPING_LEFT_LOW2(TomcatOverallState.JUMPING, '\'', -1, -1, 1, FALLING_LEFT, Duration.JUMP_PART),
  JUMPING_LEFT_LOW1(TomcatOverallState.JUMPING, '&',  -1, -1, 0, JUMPING_LEFT_LOW2, Duration.JUMP_PART),
  JUMPING_LEFT_LOW0(TomcatOverallState.JUMPING, '&',  -1, -1, -1, JUMPING_LEFT_LOW1, Duration.JUMP_PART),

  JUMPING_RIGHT_LOW2(TomcatOverallState.JUMPING, ')',  1,  1, 1, FALLING_RIGHT, Duration.JUMP_PART), 
  JUMPING_RIGHT_LOW1(TomcatOverallState.JUMPING, '(',  1,  1, 0, JUMPING_RIGHT_LOW2, Duration.JUMP_PART), 
  JUMPING_RIGHT_LOW0(TomcatOverallState.JUMPING, '(',  1,  1, -1, JUMPING_RIGHT_LOW1, Duration.JUMP_PART);

  public final TomcatOverallState overallState;
  
  /**
   * Character printed on screen.
   */
  public final char   character;

  /**
   * Significant direction for rendering
   * <ul>
   * <li>1: right</li>
   * <li>-1: left</li>
   * <li>0: undirected / don't care</li>
   * </ul>
   */
  public final int    faceDirectionX;

  /**
   * Significant direction for movement
   * <ul>
   * <li>1: right</li>
   * <li>-1: left</li>
   * <li>0: undirected / don't care</li>
   * </ul>
   */
  public final int    directionX;

  /**
   * Significant direction for movement
   * <ul>
   * <li>1: downward</li>
   * <li>-1: upward</li>
   * <li>0: don't care</li>
   * </ul>
   */
  public final int    directionY;

  /**
   * State to switch to when the time of this state is over.
   */
  public final TomcatState naturalNextState;

  /**
   * Time window for this state, till natural next state is considered as well.
   */
  public final Duration timeTillNaturalNextState;

  TomcatState(TomcatOverallState overallState,
              char character,
              int faceDirectionX,
              int directionX,
              int directionY,
              TomcatState naturalNextState,
              Duration timeTillNaturalNextState) {
    this.overallState = overallState;
    this.character = character;
    this.faceDirectionX = faceDirectionX;
    this.directionX = directionX;
    this.directionY = directionY;
    this.naturalNextState = naturalNextState;
    this.timeTillNaturalNextState = timeTillNaturalNextState;
  }

  /**
   * Example: JUMPING_LEFT_HIGH2 gives IDLE_LEFT. FINISHED, DYING and IDLE_UNDIRECTED have facing 0
   * and give IDLE_UNDIRECTED.
   */
  public TomcatState getIdleState()
  {
    TomcatState idleState = null;

    if (0 < faceDirectionX) idleState = IDLE_RIGHT;
    else if (0 > faceDirectionX) idleState = IDLE_LEFT;
    else idleState = IDLE_UNDIRECTED;

    return idleState;
  }

  /**
   * A state facing neither way gives FALLING_RIGHT.
   */
  public TomcatState getFallingState()
  {
    TomcatState fallingState = null;

    if (0 < faceDirectionX) fallingState = FALLING_RIGHT;
    else if (0 > faceDirectionX) fallingState = FALLING_LEFT;
    else fallingState = FALLING_RIGHT;

    return fallingState;
  }

  /**
   * A state facing neither way gives SPRING_RIGHT0, the first step of the right-hand sequence.
   */
  public TomcatState getSpringState()
  {
    TomcatState springState = null;

    if (0 < faceDirectionX) springState = SPRING_RIGHT0;
    else if (0 > faceDirectionX) springState = SPRING_LEFT0;
    else springState = SPRING_RIGHT0;

    return springState;
  }

  /**
   * Returns the step count of this state's Duration, except that SUCCEEDED and DYING use the
   * JUMP_PART step count instead of their own.
   */
  public long getSmoothSteps()
  {
    long smoothSteps = timeTillNaturalNextState.steps;

    if (this == SUCCEEDED || this == DYING) {
      smoothSteps = Duration.JUMP_PART.steps;
    }

    return smoothSteps;
  }
}
