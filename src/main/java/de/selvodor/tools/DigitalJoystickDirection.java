package de.selvodor.tools;

import java.util.ArrayList;

/**
 * Defines the directions based on a digital joystick
 */
public class DigitalJoystickDirection {

	/** Direction up mask / 1 */
	public static final int MASK_UP          = 1;
	/** Direction down mask / 2 */
	public static final int MASK_DOWN        = 1 << 1;
	/** Direction left mask / 4 */
	public static final int MASK_LEFT        = 1 << 2;
	/** Direction right mask / 8 */
	public static final int MASK_RIGHT       = 1 << 3;
	/** All orthogonal directions / 15 */
	public static final int MASK_ALL_DIRECTIONS = MASK_UP | MASK_DOWN | MASK_LEFT | MASK_RIGHT;

	/** Direction up left mask / 5 */
	public static final int MASK_UP_LEFT    = MASK_UP | MASK_LEFT;
	/** Direction up right mask / 9 */
	public static final int MASK_UP_RIGHT   = MASK_UP | MASK_RIGHT;
	/** Direction down left mask / 6 */
	public static final int MASK_DOWN_LEFT  = MASK_DOWN | MASK_LEFT;
	/** Direction down right mask / 10 */
	public static final int MASK_DOWN_RIGHT = MASK_DOWN | MASK_RIGHT;

	/** Up direction / 1 */
	public static final DigitalJoystickDirection UP = new DigitalJoystickDirection( 0, -1, "Game.PlayerAction.U.Text", 90, MASK_UP, MASK_UP_LEFT, MASK_UP_RIGHT);
	/** Down direction / 2 */
	public static final DigitalJoystickDirection DOWN = new DigitalJoystickDirection( 0,  1, "Game.PlayerAction.D.Text", -90, MASK_DOWN, MASK_DOWN_RIGHT, MASK_DOWN_LEFT);
	/** Left direction / 4 */
	public static final DigitalJoystickDirection LEFT = new DigitalJoystickDirection(-1,  0, "Game.PlayerAction.L.Text", 180, MASK_LEFT, MASK_DOWN_LEFT, MASK_UP_LEFT);
	/** Right direction / 8 */
	public static final DigitalJoystickDirection RIGHT = new DigitalJoystickDirection( 1,  0, "Game.PlayerAction.R.Text",   0, MASK_RIGHT, MASK_UP_RIGHT, MASK_DOWN_RIGHT);
	/** Upper left direction / 5 */
	public static final DigitalJoystickDirection UP_LEFT = new DigitalJoystickDirection(-1, -1, "Game.PlayerAction.UL.Text", 135, MASK_UP_LEFT, MASK_LEFT, MASK_UP);
	/** Upper right direction / 9 */
	public static final DigitalJoystickDirection UP_RIGHT = new DigitalJoystickDirection( 1, -1, "Game.PlayerAction.UR.Text",  45, MASK_UP_RIGHT, MASK_UP, MASK_RIGHT);
	/** Down left direction / 6 */
	public static final DigitalJoystickDirection DOWN_LEFT = new DigitalJoystickDirection(-1,  1, "Game.PlayerAction.DL.Text", -135, MASK_DOWN_LEFT, MASK_DOWN, MASK_LEFT);
	/** Down right direction / 10 */
	public static final DigitalJoystickDirection DOWN_RIGHT = new DigitalJoystickDirection( 1,  1, "Game.PlayerAction.DR.Text",  -45, MASK_DOWN_RIGHT, MASK_RIGHT, MASK_DOWN);

	/** Stored directions */
	protected static DigitalJoystickDirection[] directions = new DigitalJoystickDirection[16];

	static {
		// Runs after the constants and the array above are created. It fills only masks 1, 2, 4,
		// 5, 6, 8, 9 and 10; indexes 0, 3, 7 and 11 to 15 stay null.
		directions[MASK_UP]   = UP;
		directions[MASK_DOWN] = DOWN;
		directions[MASK_LEFT]  = LEFT;
		directions[MASK_RIGHT] = RIGHT;
		directions[MASK_UP_LEFT]    = UP_LEFT;
		directions[MASK_UP_RIGHT]   = UP_RIGHT;
		directions[MASK_DOWN_LEFT]  = DOWN_LEFT;
		directions[MASK_DOWN_RIGHT] = DOWN_RIGHT;
	}

	/** Check if bit {@code mask} is part of {@code value} */
	public static boolean is(final int value, final int mask) {
		return 0 != (value & mask);
	}

	/** Stored directions, orthogonal only */
	private static ArrayList<DigitalJoystickDirection> directions4 = null;
	/** Stored directions, orthogonal only */
	public static ArrayList<DigitalJoystickDirection> getDirections4() {
		// Built on the first call. Every caller then gets the same list instance, so changes made
		// by one caller are seen by all.
		if (null == directions4) {
			final ArrayList<DigitalJoystickDirection> list = new ArrayList<DigitalJoystickDirection>(8);
			// Listed counter clockwise starting with UP.
			list.add(UP);
			list.add(LEFT);
			list.add(DOWN);
			list.add(RIGHT);
			directions4 = list;
		}
		return directions4;
	}
	/** Stored directions, orthogonal and diagonal */
	private static ArrayList<DigitalJoystickDirection> directions8 = null;
	/** Stored directions, orthogonal and diagonal */
	public static ArrayList<DigitalJoystickDirection> getDirections8() {
		if (null == directions8) {
			final ArrayList<DigitalJoystickDirection> list = new ArrayList<DigitalJoystickDirection>(8);
			// Listed counter clockwise in 45 degree steps starting with UP.
			list.add(UP);
			list.add(UP_LEFT);
			list.add(LEFT);
			list.add(DOWN_LEFT);
			list.add(DOWN);
			list.add(DOWN_RIGHT);
			list.add(RIGHT);
			list.add(UP_RIGHT);
			directions8 = list;
		}
		return directions8;
	}

	/** Direction instance for a direction mask */
	public static DigitalJoystickDirection getDirection(final int mask) {
		// Returns null for masks without a direction, such as UP and DOWN together (3). Masks
		// outside 0 to 15 fail on the array access.
		return directions[mask];
	}

	/** Direction instance for a two dimensional movement */
	public static DigitalJoystickDirection getDirection(final int x, final int y) {
		DigitalJoystickDirection result = null;
		// Searches the mask table. (0, 0) and vectors other than unit steps give null.
		for (final DigitalJoystickDirection joystickDirection : directions) {
			if (null == joystickDirection) {
				continue;
			}
			if ((joystickDirection.getX() == x) && (joystickDirection.getY() == y)) {
				result = joystickDirection;
				break;
			}
		}
		return result;
	}
	/** Direction instance for a two dimensional movement */
	public static DigitalJoystickDirection getDirection(final int[] vector) {
		// The array needs at least two elements: x first, then y.
		return getDirection(vector[0], vector[1]);
	}
	/** Direction instance for a two dimensional movement */
	public static DigitalJoystickDirection getDirection(final PlayfieldDistance vector) {
		return getDirection(vector.getX(), vector.getY());
	}

	/** Language specific string key */
	public final String key;
	/** {@link #directions} id */
	public final int mask;
	/** Directional movement */
	private final PlayfieldDistance vector;
	/** Neighbour mask */
	public final int maskNextCounterClockwise;
	/** Neighbour mask */
	public final int maskNextClockwise;
	/** Angle from positive X axis counter clockwise */
	public final int angleCounterClockwise;

	/**
	 * Directions are defined by orthogonal vector, flags and keys
	 * @param x direction unit vector X part
	 * @param y direction unit vector Y part
	 * @param key the direction's key string related to language specific dictionaries
	 * @param angleCounterClockwise angle in degree (counter clockwise = positive)
	 * @param mask flag bit related to {@link DigitalJoystickDirection#directions}
	 * @param maskNextCounterClockwise counter clockwise neighbour mask
	 * @param maskNextClockwise clockwise neighbour mask
	 */
	protected DigitalJoystickDirection(final int x, final int y, final String key, final int angleCounterClockwise, final int mask,
			final int maskNextCounterClockwise, final int maskNextClockwise) {
		// Y grows downwards, so UP has y -1 while its angle is 90.
		this.vector = new PlayfieldDistance(x, y);
		this.mask = mask;
		this.key = key;
		this.angleCounterClockwise = angleCounterClockwise;
		this.maskNextCounterClockwise = maskNextCounterClockwise;
		this.maskNextClockwise = maskNextClockwise;
	}

	/** Flag bit related to {@link DigitalJoystickDirection#directions} */
	public int getId() {
		// For the eight constants this gives their mask. Other instances are not in the table and
		// throw.
		for (int i = 0; i < directions.length; i++) {
			if (directions[i] == this) {
				return i;
			}
		}
		throw new IllegalStateException("This instance should never exist!");
	}

	/** Directional X unit vector part */
	public int getX() {
		return vector.getX();
	}

	/** Directional Y unit vector part */
	public int getY() {
		return vector.getY();
	}

	/** Directional unit vector */
	public PlayfieldDistance getDistanceVector() {
		return vector;
	}
	
	/**
	 * Rotate counter clockwise in steps of 45 degrees
	 * @param steps number of steps to rotate left, negative values rotate right
	 */
	public DigitalJoystickDirection turnLeft8(int steps) {
		DigitalJoystickDirection result = this;
		int positiveSteps = MathUtil.modulo(steps, 8);
		if (steps < 4) {
			for (int i = 0; i < positiveSteps; i++) {
				result = getDirection(result.maskNextCounterClockwise);
			}
		} else {
			// Walking 8 - positiveSteps clockwise reaches the same direction as positiveSteps
			// counter clockwise, e.g. 6 left equals 2 right.
			for (int i = 8; i > positiveSteps; i--) {
				result = getDirection(result.maskNextClockwise);
			}
		}
		return result;
	}

	/**
	 * Rotate clockwise in steps of 45 degrees
	 * @param steps number of steps to rotate right, negative values rotate left
	 */
	public DigitalJoystickDirection turnRight8(int steps) {
		return turnLeft8(-steps);
	}

	/** The opposite direction */
	public DigitalJoystickDirection getOppositeDirection() {
		// Four 45 degree steps make 180 degrees, so UP gives DOWN.
		return turnLeft8(4);
	}

	/**
	 * True only for UP, DOWN, LEFT and RIGHT. contains compares by identity, since equals is not
	 * overridden.
	 */
	public boolean is4Direction() {
		return getDirections4().contains(this);
	}

	@Override
	public String toString() {
		// Returns the language key, not translated text.
		return key;
	}
}
