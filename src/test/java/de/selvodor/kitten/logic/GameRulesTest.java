/*
 * Tests the game rules on small built levels and on the shipped level sets. game builds an 18 by
 * 18 level whose lowest rows are given, and stepUntil steps it until a condition holds, collecting
 * the events. jump first waits for Tomcat to stand, then asks for a user action with a direction
 * and steps until one of the given states. Other tests load each shipped set, refuse a level file
 * cut short, and play a shipped level through to the next one and as a single-level game.
 */
package de.selvodor.kitten.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.selvodor.tools.ResourceFinder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.function.Predicate;

import org.junit.Test;

/**
 * The rules of the game, its level sets and their files.
 */
public class GameRulesTest {

    private static final ResourceFinder RESOURCES = new ResourceFinder("de/selvodor/kitten/resources");
    /**
     * Used as the direction of suggestUserGameAction in every jump of these tests.
     */
    private static final int LOW_JUMP_RIGHT = 2 | 8;

    /** A game on one level; the rows given are the lowest ones of the playfield. */
    private static Game game(int time, String microflicros, String... lowestRows) throws IOException {
        // Starts from 18 rows of dots and puts the given rows at the bottom, each padded or cut to
        // 18 characters. With one row "6..4", row 17 becomes "6..4" followed by 14 dots.
        String[] rows = new String[18];
        Arrays.fill(rows, "..................");
        int flowers = 0;
        for (int i = 0; i < lowestRows.length; i++) {
            String row = (lowestRows[i] + "..................").substring(0, 18);
            rows[18 - lowestRows.length + i] = row;
            // The flower count is the number of 5 characters in the given rows; for "6..7.5" it is
            // 1.
            flowers += row.replaceAll("[^5]", "").length();
        }
        final LevelInfo level = new LevelInfo(2, flowers, time, microflicros, "TEST", rows);
        Game game = new Game(RESOURCES);
        game.initGame(new GameProperties() {
            // The set returns the same level twice, so the game needs no level file and can go on
            // after the first.
            @Override
            public Vector<LevelInfo> getLevelSet(ResourceFinder finder) {
                return new Vector<LevelInfo>(Arrays.asList(level, level));
            }
        }, true);
        return game;
    }

    /** Steps until the condition holds; returns the events on the way. */
    private static List<Game.Event> stepUntil(Game game, Predicate<Game> condition) {
        List<Game.Event> events = new LinkedList<Game.Event>();
        // At most 2000 steps; the assertion then fails if the condition was never reached, listing
        // the events seen.
        for (int i = 0; i < 2000 && !condition.test(game); i++) {
            events.addAll(game.step());
        }
        assertTrue("reached after " + events, condition.test(game));
        return events;
    }

    private static Predicate<Game> in(TomcatState... states) {
        return g -> Arrays.asList(states).contains(g.getTomcatState());
    }

    private static List<Game.Event> jump(Game game, int direction, TomcatState... until) {
        // A user action is only suggested once Tomcat stands, so the events returned start with
        // those of the action.
        stepUntil(game, g -> TomcatOverallState.IDLE == g.getTomcatState().overallState);
        List<Game.Event> events = new LinkedList<Game.Event>(game.suggestUserGameAction(0, direction));
        events.addAll(stepUntil(game, in(until)));
        return events;
    }

    @Test
    public void aFallOfMoreThanSixRowsKillsAndOfSixDoesNot() throws IOException {
        // With six empty rows below the row of 6, Tomcat must end up standing; with seven, he must
        // die.
        stepUntil(game(20, "", "6", "", "", "", "", "", ""), in(TomcatState.IDLE_LEFT));
        stepUntil(game(20, "", "6", "", "", "", "", "", "", ""), in(TomcatState.DYING));
    }

    @Test
    public void aHurdleKills() throws IOException {
        Game game = game(20, "", "6..4");
        List<Game.Event> events = jump(game, LOW_JUMP_RIGHT, TomcatState.DYING);
        assertTrue(events.contains(Game.Event.DIED));
        // Death must come at x 4, the column of the 4 in "6..4".
        assertEquals(4, game.getLevel().getPosition().getX());
    }

    @Test
    public void theCatWithFlowersLeftKills() throws IOException {
        Game game = game(20, "", "6..7.5");
        // Stops at DYING or SUCCEEDED so that a wrong outcome also ends the loop; with one flower
        // left it must be DYING, with no points.
        jump(game, LOW_JUMP_RIGHT, TomcatState.DYING, TomcatState.SUCCEEDED);
        assertEquals(TomcatState.DYING, game.getTomcatState());
        assertEquals(0, game.getPoints());
    }

    @Test
    public void runningOutOfTimeKills() throws IOException {
        // A time of 1 must run out: remaining time 0 after at least LEVEL_TIME_DURATION.steps
        // steps.
        Game game = game(1, "", "6");
        stepUntil(game, in(TomcatState.DYING));
        assertEquals(0, game.getRemainingLevelTime());
        assertTrue(Game.LEVEL_TIME_DURATION.steps <= game.getStepsElapsedInLevel());
    }

    @Test
    public void theLastLifeLostEndsTheGameOnceAndLeadsBackToTheTitle() throws IOException {
        Game game = game(1, "", "6");
        List<Game.Event> events = stepUntil(game, g -> Game.State.IN_TITLE == g.getState());
        // Two lives are played on the same level through the overridden set, yet GAME_OVER must
        // come exactly once before the title.
        assertEquals(1, events.stream().filter(Game.Event.GAME_OVER::equals).count());
        assertEquals(0, game.getLives());
    }

    @Test
    public void aMicroflicroInTomcatsRowKills() throws IOException {
        // The microflicro row has X in its last column, and the row of 6 is the only row given.
        stepUntil(game(20, ".................X", "......6"), in(TomcatState.DYING));
    }

    @Test
    public void aSpringLaunchesTomcatHigh() throws IOException {
        Game game = game(20, "", "6..3");
        List<Game.Event> events = jump(game, LOW_JUMP_RIGHT, TomcatState.SPRING_RIGHT0);
        assertTrue(events.contains(Game.Event.SPRING));
        stepUntil(game, in(TomcatState.FALLING_RIGHT));
        // Tomcat must reach the falling state with y 13 (18 minus 5) after the spring.
        assertEquals(18 - 5, game.getLevel().getPosition().getY());
    }

    @Test
    public void eachShippedSetLoadsWithItsLevelsAndTitles() throws IOException {
        String[][] titles = { { "GOOD START", "FLOWER POWER" }, { "FIRST STEPS", "UP THE STEP" },
                { "SPRING TIME", "HURDLE HOP" } };
        for (int set = 0; set < titles.length; set++) {
            assertTrue(KittenLevelSet.isAvailable(RESOURCES, set));
            GameProperties properties = new GameProperties();
            properties.setLevelSetIndex(set);
            Vector<LevelInfo> levels = properties.getLevelSet(RESOURCES);
            assertEquals(titles[set].length, levels.size());
            for (int i = 0; i < levels.size(); i++) {
                LevelInfo level = levels.get(i);
                assertEquals(titles[set][i], level.getTitleAsString().trim());
                // The start cell is indexed [x][y] and must be blank; each level holds exactly one
                // CAT.
                assertEquals(Level.Symbol.BLANK, level.screen[level.start.getX()][level.start.getY()]);
                assertEquals(1, count(level, Level.Symbol.CAT));
                // The flower-count and no-TOMCAT checks apply only to the sets after the first.
                if (0 < set) {
                    assertEquals("flowers of " + titles[set][i], count(level, Level.Symbol.FLOWER), level.flowers);
                    assertEquals(0, count(level, Level.Symbol.TOMCAT));
                }
            }
        }
    }

    private static int count(LevelInfo level, Level.Symbol symbol) {
        int count = 0;
        for (Level.Symbol[] column : level.screen) {
            for (Level.Symbol each : column) {
                count += symbol == each ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void aLevelFileCutShortIsRefused() throws IOException {
        byte[] data;
        try (InputStream in = RESOURCES.getURLToResource("ExampleSoftware/KITTENSC.1").openStream()) {
            data = in.readAllBytes();
        }
        // The shipped level file is 980 bytes; one byte short must throw an IOException whose
        // message starts with "Unable to read".
        assertEquals(980, data.length);
        try {
            new LevelInfo(new ByteArrayInputStream(Arrays.copyOf(data, 979)));
            fail("a short file is refused");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().startsWith("Unable to read"));
        }
    }

    private static Game shippedGame(boolean singleLevel) throws IOException {
        Game game = new Game(RESOURCES);
        GameProperties properties = new GameProperties();
        properties.setLevelSetIndex(1);
        properties.setSingleLevelGame(singleLevel);
        game.initGame(properties, true);
        return game;
    }

    @Test
    public void aGameOnAShippedLevelEatsTheFlowersAndReachesTheCatForTheNextLevel() throws IOException {
        // Set 1 is played from its first level; the first jump eats a flower for 50 points and
        // leaves 1.
        Game game = shippedGame(false);
        List<Game.Event> events = jump(game, LOW_JUMP_RIGHT, TomcatState.FALLING_RIGHT);
        assertTrue(events.contains(Game.Event.FLOWER));
        assertEquals(50, game.getPoints());
        assertEquals(1, game.getLevel().getRemainingFlowers());
        jump(game, LOW_JUMP_RIGHT, TomcatState.FALLING_RIGHT);
        events = jump(game, LOW_JUMP_RIGHT, TomcatState.SUCCEEDED);
        assertTrue(events.contains(Game.Event.LEVEL_DONE));
        // After the second jump and the third, which reaches the cat, the points must total 300.
        assertEquals(300, game.getPoints());
        // Stepping moves on to level index 1, and the next step must report START_LEVEL.
        stepUntil(game, g -> 1 == g.getLevelIndex());
        assertTrue(game.step().contains(Game.Event.START_LEVEL));
        assertEquals("UP THE STEP", game.getLevel().getLevelInfo().getTitleAsString().trim());
    }

    @Test
    public void aSingleLevelGameReplaysItsLevel() throws IOException {
        Game game = shippedGame(true);
        // Three jumps, each ending falling or succeeded, then the level succeeds and Tomcat falls
        // left again in the replay. The level index stays 0, both flowers are back and the 300
        // points are kept.
        for (int i = 0; i < 3; i++) {
            jump(game, LOW_JUMP_RIGHT, TomcatState.FALLING_RIGHT, TomcatState.SUCCEEDED);
        }
        stepUntil(game, in(TomcatState.SUCCEEDED));
        stepUntil(game, in(TomcatState.FALLING_LEFT));
        assertEquals(0, game.getLevelIndex());
        assertEquals(2, game.getLevel().getRemainingFlowers());
        assertEquals(300, game.getPoints());
    }
}
