/*
 * Runs the title, play and game-over state machine and the tomcat's movement through the current
 * level. A driver calls step() once per game tick; it first drains events queued by
 * addEventToStore, for example by initLevel and setState, and then in play runs inGameStep,
 * inLevelStep and tomcatMove, each appending events for observers. User input arrives through
 * suggestUserGameAction, which changes the tomcat state at once, and through die, which sets a
 * flag read on the next step. Step counters are the only clock, and every Duration is compared in
 * steps. levels is null in the title state, so a game must be started with initGame(props, true)
 * before initLevel.
 */
package de.selvodor.kitten.logic;

import de.selvodor.tools.DigitalJoystickDirection;
import de.selvodor.tools.MathUtil;
import de.selvodor.tools.PlayfieldPosition;
import de.selvodor.tools.ResourceFinder;
import de.selvodor.tools.log.Logger;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Vector;

/**
 * The stateful game class. Defines the state of the game and the
 * geometry of the game.
 */
public class Game {
  /**
   * One unit of level time, 5000 / 33 = 151 steps; the level time counts down in these units.
   */
  public static final Duration LEVEL_TIME_DURATION = new Duration(5d);
  private static final Duration IDLE_MEOW_TIME = LEVEL_TIME_DURATION;
  private static final Duration IDLE_MEOW_DURATION = new Duration(0.8);
  /**
   * 6400 / 33 = 193 steps are spent in GAME_OVER before returning to the title.
   */
  private static final Duration GAME_OVER_DURATION = new Duration(6.4);
  
  ///CLOVER:OFF
  private Logger logger = Logger.getLogger(this.getClass());
  ///CLOVER:ON
  
  public enum Event {
    BACKGROUND,
    MEOW,
    START_TITLE,
    START_GAME,
    GAME_OVER,
    START_LEVEL,
    LEVEL_DONE,
    DIED,
    JUMP,
    SPRING,
    FALL,
    COLLISION,
    FLOWER
  }
  
  public enum State {
    IN_TITLE,
    IN_GAME,
    GAME_OVER,
  }
  
  /**
   * This is null while in the title state.
   */
  private Vector<LevelInfo> levels;
  private int levelIndex = 0;
  private GameProperties props = new GameProperties();
  private State state;
  private int lives = 3;
  private int points = 0;
  private Level level;
  private long stepsElapsedInGameState = 0;
  private long stepsElapsedInLevel = 0;
  private TomcatState tomcatState;
  private TomcatState previousTomcatState = null;
  /**
   * This can be negative after a flower is eaten; it then counts up through zero before the
   * state's own timer starts.
   */
  private long stepsElapsedInTomcatState = 0;
  /**
   * Counts consecutive changes into falling states; landing after more than 6 kills the tomcat.
   */
  private int fallingSteps = 0;
  /**
   * Fractional column of the microflicro; initLevel sets it to -2.0 and inLevelStep wraps it by
   * modulo 19.0.
   */
  private double microflicrosXPosition = 0.0;
  private final ResourceFinder resources;
  /**
   * Holds events raised outside step(); they are guarded by the synchronized methods and go out at
   * the start of the next step.
   */
  private LinkedList<Event> eventsStore = new LinkedList<Event>();
  private boolean wasSuicideRequested = false;

  /**
   * Starts in the title state, so no level set is loaded yet.
   */
  public Game(ResourceFinder resources) throws IOException {
    ///CLOVER:OFF
    this.resources = resources;
    logger.setLogLevel(4);
    ///CLOVER:ON
    
    initGame(props, false);
  }
  
  public GameProperties getProperties() {
    return props;
  }
  
  public synchronized void addEventToStore(Event event) {
    eventsStore.add(event);
  }
  /**
   * Appends all stored events and then empties the store; a null list simply discards them.
   */
  public synchronized void cleanEventStoreTo(LinkedList<Event> events) {
    if (null != events) {
      events.addAll(eventsStore);
    }
    eventsStore.clear();
  }
  

  /**
   * Initializes a new game with properties.
   * @param props the properties
   * @param inGame if true, start the new game directly in level, else in title
   * @throws IOException
   */
  public synchronized void initGame(GameProperties props, boolean inGame)
  throws IOException {
    this.props = props;
    if (!inGame) {
      setState(State.IN_TITLE);
    } else {
      setState(State.IN_GAME);
      // The level set is cached inside props, so this reloads only after the set index changes.
      levels = props.getLevelSet(resources);
      lives = 3;
      points = 0;
      initLevel(props.getLevel());
    }
  }

  public synchronized void initLevel(int newLevelIndex) {
    // The index wraps around the level count, so with 5 levels, finishing level 4 leads to level
    // 0.
    levelIndex = MathUtil.modulo(newLevelIndex, levels.size());
    props.setLevel(levelIndex);
    level = new Level(levels.get(levelIndex));
    // This assigns the field directly, not through setState, so no START_GAME event is queued and
    // stepsElapsedInGameState keeps counting.
    state = State.IN_GAME;
    stepsElapsedInLevel = 0;
    tomcatState = TomcatState.FALLING_LEFT;
    // It is cleared so that inGameStep cannot read a SUCCEEDED state left over from the previous
    // level.
    previousTomcatState = null;
    fallingSteps = 0;
    microflicrosXPosition = -2.0;
    addEventToStore(Event.START_LEVEL);
  }

  public Level getLevel() {
    return level;
  }

  public int getLevelIndex() {
    return levelIndex;
  }
  
  /**
   * Queues the matching event and restarts the game-state step counter; entering the title also
   * drops the level set.
   */
  private void setState(State state) {
    this.state = state;
    switch (this.state) {
    case IN_TITLE:
      levels = null;
      addEventToStore(Event.START_TITLE);
      break;
    case IN_GAME:
      addEventToStore(Event.START_GAME);
      break;
    case GAME_OVER:
      addEventToStore(Event.GAME_OVER);
      break;
    }
    stepsElapsedInGameState = 0;
  }

  public State getState() {
    return state;
  }

  public TomcatState getTomcatState() {
    return tomcatState;
  }
  public long getStepsElapsedInTomcatState() {
    return stepsElapsedInTomcatState;
  }

  /**
   * Changes the current Tomcat state.
   * 
   * @param newTomcatState the state to switch to
   * @param withFlowerDelay set this parameter to true to include the flower eating
   *  animation time before switching
   * @param events the queue of events
   */
  public void setTomcatState(TomcatState newTomcatState, boolean withFlowerDelay,
      LinkedList<Event> events) {
    // && binds tighter than ||, so a change is accepted if the tomcat is neither DYING nor
    // SUCCEEDED, or if the new state is the current state's natural next state; after dying or
    // succeeding, only that progression is allowed.
    if ((tomcatState != TomcatState.DYING) &&
        (tomcatState != TomcatState.SUCCEEDED) ||
        (newTomcatState == tomcatState.naturalNextState)) {
      ///CLOVER:OFF
      logger.debug("setState " + tomcatState.name() + " -> " + newTomcatState.name());
      ///CLOVER:ON
      
      previousTomcatState = tomcatState;
      tomcatState = newTomcatState;

      // Starting at -3 makes the new state last 3 steps longer, which is the eating animation
      // time.
      if (withFlowerDelay) {
        // add eating animation time
        stepsElapsedInTomcatState = -Duration.FLOWER.steps;
      } else {
        stepsElapsedInTomcatState = 0;
      }

      // Re-entering the same falling state on each move step also counts, so fallingSteps measures
      // the height of the fall.
      if (tomcatState.overallState == TomcatOverallState.FALLING) {
        fallingSteps++;
      } else {
        fallingSteps = 0;
      }
      
      // The first matching branch wins: DIED, LEVEL_DONE and JUMP are raised only on entry into a
      // state, while FALL is raised on every falling change.
      if ((tomcatState == TomcatState.DYING) && 
          (tomcatState != previousTomcatState)) {
        events.add(Event.DIED);
      } else if ((tomcatState == TomcatState.SUCCEEDED) &&
          (tomcatState != previousTomcatState)) {
        events.add(Event.LEVEL_DONE);
      } else if (tomcatState.overallState == TomcatOverallState.FALLING) {
        events.add(Event.FALL);
      } else if ((tomcatState.overallState == TomcatOverallState.JUMPING) &&
            (tomcatState != previousTomcatState)) {
        events.add(Event.JUMP);
      } else if ((tomcatState.overallState == TomcatOverallState.SPRING) &&
          (tomcatState != previousTomcatState)) {
        events.add(Event.JUMP);
      }
      
    } else {
      ///CLOVER:OFF
      logger.debug("Prohibited state change " + tomcatState.name() + " -> " + newTomcatState.name());
      ///CLOVER:ON
    }
  }
  
  /**
   * For example, 302 elapsed steps with levelTime 10 gives 10 - 302 / 151 = 8; the result never
   * goes below 0.
   */
  public static int calcRemainingLevelTime(long elapsedSteps, int levelTime) {
    return Math.max(0, levelTime - (int) (elapsedSteps / LEVEL_TIME_DURATION.steps));
  }

  /**
   * @return the remaining time of the current level, in units of LEVEL_TIME_DURATION
   */
  public int getRemainingLevelTime() {
    return calcRemainingLevelTime(stepsElapsedInLevel, level.getLevelInfo().time);
  }
  
  public int getPoints() {
    return points;
  }

  public int getLives() {
    return lives;
  }

  public long getStepsElapsedInLevel() {
    return stepsElapsedInLevel;
  }
  
  public double getMicroflicrosXPosition() {
    return microflicrosXPosition;
  }
  
  public int getMicroflicrosLoopState() {
    // Alternates between 0 and 1 every 4 steps.
    return (int) ((stepsElapsedInLevel / Duration.MICROFLICRO_CHEW.steps) % 2);
  }

  public long getStepsElapsedInGameState() {
    return stepsElapsedInGameState;
  }

  /**
   * Perform the next step, this is the core gaming logic.
   * 
   * @return list of events for classes that observe the state
   */
  public LinkedList<Event> step() {
    ///CLOVER:OFF
    if (null != level) {
      logger.trace("Step " + stepsElapsedInLevel + " --> " + 
          getMicroflicrosXPosition() + ", " +
          getRemainingLevelTime());
    }
    ///CLOVER:ON
    
    LinkedList<Event> events = new LinkedList<Event>();
    // Stored events come first in the list, ahead of the ones this step produces.
    cleanEventStoreTo(events);
    if (state == State.IN_TITLE) {
      inTitleStep(events);
    } else {
      inGameStep(events);
    }
    stepsElapsedInGameState++;
    return events;
  }
  
  private void inTitleStep(LinkedList<Event> events) {
  }
  
  private void inGameStep(LinkedList<Event> events) {
    // FINISHED follows either SUCCEEDED, which moves on to the next level or repeats the same one
    // in a single-level game, or death.
    if (tomcatState == TomcatState.FINISHED) {
      if (previousTomcatState == TomcatState.SUCCEEDED) {
        int nextLevelIndex = levelIndex + 1;
        if (props.isSingleLevelGame()) {
          nextLevelIndex = levelIndex;
        }
        initLevel(nextLevelIndex);
      } else {
        // Lives drop only while in play; in GAME_OVER this branch runs again on every step with 0
        // lives until 193 steps have passed.
        if (State.IN_GAME == state) {
          lives--;
        }
        if (0 < getLives()) {
          initLevel(levelIndex);
        } else {
          if (State.IN_GAME == state) {
            setState(State.GAME_OVER);
          } else if (State.GAME_OVER == state) {
            if (GAME_OVER_DURATION.steps < stepsElapsedInGameState) {
              setState(State.IN_TITLE);
            }
          }
        }
      }
    } else {
      inLevelStep(events);
    }
  }

  private void inLevelStep(LinkedList<Event> events) {
    // Move micro flicros
    microflicrosXPosition = MathUtil.modulo(microflicrosXPosition + (0.44 / level.getLevelInfo().microflicroSpeed), 19.0);

    // update position
    TomcatState nextState = null;
    boolean isWithFlowerDelay = false;
    // States with FOREVER never time out; otherwise the tomcat acts only once its state time is
    // used up, and then falls back to the natural next state or repeats the current one.
    if ((!tomcatState.timeTillNaturalNextState.equals(Duration.FOREVER)) &&
        (stepsElapsedInTomcatState >= tomcatState.timeTillNaturalNextState.steps)) {
      if (null == tomcatState.naturalNextState) {
        nextState = tomcatState;
      } else {
        nextState = tomcatState.naturalNextState; 
      }
      if ((tomcatState.directionX != 0) || (tomcatState.directionY != 0)) {
        // first move tomcat, if it fails, switch to natural next state
        TomcatMoveResult result = tomcatMove(events);
        // A next state from the move result wins; the flower delay applies only when the move
        // gives no new state.
        if (null != result.nextState) {
          nextState = result.nextState;
        } else if (result.isWithFlowersDelay) {
          isWithFlowerDelay = true;
        }
      }
    }

    // check for micro flicros before confirming position:
    // micro flicro are two characters wide and starting one char right of the
    // left board (at positions 1-2, 2-3, ..., 17-18, 18-19), while tomcat is
    // only one char wide and ends 1 char left of right board
    // => compare x position with each flicro by the order: 
    // 1.0, 2.0, ..., 18.0, 19.0
    // (There is always exactly one micro flicro present!)
    boolean isXPositionInconvenient = false;
    double microflicrosXPosition = getMicroflicrosXPosition();
    PlayfieldPosition tomcatPosition = level.getPosition();
    // For example, a microflicro at 4.3 and the tomcat at x = 5 are 0.7 columns apart, which kills
    // the tomcat if its row has a microflicro.
    if ((Math.abs(microflicrosXPosition - tomcatPosition.getX()) < 1.0) &&
        level.getMicroflicros()[tomcatPosition.getY()]) {
      isXPositionInconvenient = true;
    }
    if (isXPositionInconvenient) {
      nextState = TomcatState.DYING;
    }
    
    // The checks run in this order and later ones overwrite nextState, but all of them choose
    // DYING.
    if ((tomcatState != TomcatState.DYING) &&
        (tomcatState != TomcatState.SUCCEEDED) &&
        (0 >= getRemainingLevelTime())) {
      nextState = TomcatState.DYING;
    }
    
    if (wasSuicideRequested) {
      nextState = TomcatState.DYING;
      // The flag is cleared even if setTomcatState refuses the change.
      wasSuicideRequested = false;
    }
      
    if (null != nextState) {
      setTomcatState(nextState, isWithFlowerDelay, events);
    }

    TomcatState currentTomcatState = getTomcatState();
    if (currentTomcatState == TomcatState.IDLE_UNDIRECTED) {
      // Equality makes MEOW fire once, on the 151st step of undirected idling.
      if (IDLE_MEOW_TIME.steps == stepsElapsedInTomcatState) {
        events.add(Event.MEOW);
      }
    }
    if ((currentTomcatState.overallState != TomcatOverallState.DYING) && 
        (currentTomcatState.overallState != TomcatOverallState.SUCCEEDED) &&
        (currentTomcatState.overallState != TomcatOverallState.FINISHED)) {
      // A BACKGROUND note is raised every 3 steps of level time while the tomcat is alive and not
      // finished.
      if (0 == (stepsElapsedInLevel % Duration.BACKGROUND_NOTE.steps)) {
        events.add(Event.BACKGROUND);
      }
    }
    
    // The counters advance after any state change, so a new state shows 1 on the following step,
    // or -2 after a flower.
    stepsElapsedInLevel++;
    stepsElapsedInTomcatState++;
  }

  private TomcatMoveResult tomcatMove(LinkedList<Event> events) {
    TomcatMoveResult result = new TomcatMoveResult();
    
    // A spring flight ignores collisions and keeps moving until row 1 or above is reached, then
    // switches to falling.
    if (tomcatState.overallState == TomcatOverallState.SPRING) {
      // this is an extra immortal flying state
      if (level.getPosition().getY() <= 1) {
        result.nextState = tomcatState.getFallingState();
      } else {
        level.move(tomcatState.directionX, tomcatState.directionY, false);
      }
    } else {
      Level.Symbol thingAheadTomcat = level.symbolAtPositionAfterMove(
          tomcatState.directionX, tomcatState.directionY);
      switch (thingAheadTomcat) {
      case BLANK:
        level.move(tomcatState.directionX, tomcatState.directionY, false);
        break;
      case WALL:
      case BLOCK:
        // The tomcat does not enter a wall or block; a fall lands on it, or kills if more than 6
        // falling changes occurred, and any other move turns into a fall.
        level.confirmPosition();
        if (tomcatState.overallState == TomcatOverallState.FALLING) {
          ///CLOVER:OFF
          logger.debug("Fallen steps = " + fallingSteps);
          ///CLOVER:ON

          if (6 < fallingSteps) {
            result.nextState = TomcatState.DYING;
          } else {
            result.nextState = tomcatState.getIdleState();
          }
        } else {
          if (tomcatState.overallState == TomcatOverallState.JUMPING) {
            events.add(Event.COLLISION);
          }
          result.nextState = tomcatState.getFallingState();
        }
        ///CLOVER:OFF
        logger.debug("Hit wall. State " + tomcatState.name() + " -> " + result.nextState.name());
        ///CLOVER:ON
        break;
      // The tomcat moves onto the hurdle and then dies.
      case HURDLE:
        level.move(tomcatState.directionX, tomcatState.directionY, false);
        result.nextState = TomcatState.DYING;
        break;
      case SPRING:
        level.move(tomcatState.directionX, tomcatState.directionY, false);
        events.add(Event.SPRING);
        result.nextState = tomcatState.getSpringState();
        break;
      case FLOWER:
        level.move(tomcatState.directionX, tomcatState.directionY, false);
        // Eating is worth 50 points and delays the next state change; if eatsFlower returns false,
        // nothing else happens.
        if (level.eatsFlower()) {
          points = points + 50;
          result.isWithFlowersDelay = true;
          events.add(Event.FLOWER);
        }
        break;
      case CAT:
        level.move(tomcatState.directionX, tomcatState.directionY, true);
        // Reaching the cat with flowers still left kills the tomcat; with none left it scores 200
        // and the level succeeds.
        if (0 < level.getRemainingFlowers()) {
          result.nextState = TomcatState.DYING;
        } else {
          points = points + 200;
          result.nextState = TomcatState.SUCCEEDED;
        }
        break;
      case TOMCAT:
        throw new IllegalStateException("Found another tomcat in level?!?");
      default:
        throw new IllegalStateException("Unknown symbol " + thingAheadTomcat.name());
      }
    }
    return result;
  }

  /**
   * Make Tomcat suicide.
   */
  public void die() {
    wasSuicideRequested = true;
  }
  
  /**
   * Suggest a game action triggered by a user to the state.
   * Tomcat may ignore the suggestion.
   * 
   * @param controlIndex index of control that was used
   * @param digitalJoystickDirections bit field of digital joystick
   */
  public LinkedList<Event> suggestUserGameAction(int controlIndex, int digitalJoystickDirections) {
    LinkedList<Event> events = new LinkedList<Event>();
    
    // Left and right are handled before up and down, so left plus up in one call turns an idle
    // tomcat left and then starts a left high jump; left wins over right and up wins over down.
    TomcatState newState = null;
    TomcatState currentState = tomcatState;
    
    // first evaluate left (4) and right (8) to get a later state
    if (State.IN_GAME != state) {
      // no Tomcat to guide
    } else if (DigitalJoystickDirection.is(digitalJoystickDirections, DigitalJoystickDirection.MASK_LEFT)) {
      // Facing changes only while the tomcat is in an idle state.
      if (currentState.overallState == TomcatOverallState.IDLE) {
        newState = TomcatState.IDLE_LEFT;
      }
    } else if (DigitalJoystickDirection.is(digitalJoystickDirections, DigitalJoystickDirection.MASK_RIGHT)) {
      if (currentState.overallState == TomcatOverallState.IDLE) {
        newState = TomcatState.IDLE_RIGHT;
      }
    }
    if (null != newState) {
      currentState = newState;
    }
    
    // then evaluate jumps: up (1) and down (2)
    if (DigitalJoystickDirection.is(digitalJoystickDirections, DigitalJoystickDirection.MASK_UP)) {
      // Jumps start only from IDLE_LEFT or IDLE_RIGHT; an undirected idle cannot jump unless left
      // or right is also pressed.
      if (currentState == TomcatState.IDLE_LEFT) {
        newState = TomcatState.JUMPING_LEFT_HIGH0;
      } else if (currentState == TomcatState.IDLE_RIGHT) {
        newState = TomcatState.JUMPING_RIGHT_HIGH0;
      }
    } else if (DigitalJoystickDirection.is(digitalJoystickDirections, DigitalJoystickDirection.MASK_DOWN)) {
      if (currentState == TomcatState.IDLE_LEFT) {
        newState = TomcatState.JUMPING_LEFT_LOW0;
      } else if (currentState == TomcatState.IDLE_RIGHT) {
        newState = TomcatState.JUMPING_RIGHT_LOW0;
      }
    }
    
    if (null != newState) {
      // The events are returned directly instead of being stored, and setTomcatState may still
      // refuse the jump.
      level.confirmPosition();
      setTomcatState(newState, false, events);
    }
    
    return events;
  }

  /**
   * @return true if cat is in meow state
   */
  public boolean isInMeow() {
    boolean result = false;
    switch (state) {
    case IN_TITLE:
      // In the title this covers steps 5 to 24 (0.8 s = 24 steps) after the state starts.
      if ((5L <= stepsElapsedInGameState) && 
          (stepsElapsedInGameState <= IDLE_MEOW_DURATION.steps)) {
        result = true;
      }
      break;
    case IN_GAME:
      if (getTomcatState() == TomcatState.IDLE_UNDIRECTED) {
        // In play the meow lasts from step 151 up to, but not including, step 175 of undirected
        // idling.
        if ((IDLE_MEOW_TIME.steps <= stepsElapsedInTomcatState) && 
            (stepsElapsedInTomcatState < IDLE_MEOW_TIME.steps + IDLE_MEOW_DURATION.steps)) {
          result = true;
        }
      }
      break;
    case GAME_OVER:
      break;
    }
    return result;
  }
  
  /**
   * A null nextState keeps the state chosen from the natural transition in inLevelStep.
   */
  private class TomcatMoveResult {
    TomcatState nextState;
    boolean isWithFlowersDelay;
    TomcatMoveResult() {
      set(null, false);
    }
    void set(TomcatState nextState, boolean isWithFlowerDelay) {
      this.nextState = nextState;
      this.isWithFlowersDelay = isWithFlowerDelay;
    }
  }
}
