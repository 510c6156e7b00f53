package de.selvodor.tools;

/**
 * An utility class for testing parameters
 */
public abstract class Assert {

	/**
	 * Use asserts or internal test?
	 */
	public static boolean NDEBUG = true;

	/**
	 * Throws an exception containing {@code message} String to signal an unwanted false test result
	 * @param message a message to show on failure
	 * @param booleanTest a test result value
	 * @return {@code true} if {@code NDEBUG} is {@code true} and booleanTest was {@code true} 
	 * @throws AssertionException if {@code NDEBUG} is {@code true} and booleanTest was {@code false} or
	 *         if assertion payed effect for enabled assertions
	 */
	public static boolean assertTrue(final String message, final boolean booleanTest) throws AssertionException {
		// With assertions enabled (-ea), a false test throws a plain AssertionError here, before
		// the check below and without the message.
		assert booleanTest;
		// NDEBUG decides whether the test is also checked without -ea; when it is false and -ea is
		// off, every test passes.
		if (NDEBUG && (!booleanTest)) {
			// A null message gives an exception without a detail message rather than one reading
			// "null".
			if (null == message) {
				throw new AssertionException();
			}
			throw new AssertionException(message);
		}
		// Returning always yields true, so callers can write these calls inside their own assert
		// statements.
		return true;
	}

	/**
	 * {@link Assert#assertTrue} without a message
	 * @param booleanTest a test result value
	 * @return {@code true} if {@code NDEBUG} is {@code true} and booleanTest was {@code true} 
	 * @throws AssertionException if {@code NDEBUG} is {@code true} and booleanTest was {@code false} or
	 *         if assertion payed effect for enabled assertions
	 * @see Assert#assertTrue
	 */
	public static boolean assertTrue(final boolean booleanTest) throws AssertionException {
		// The null message leads to an AssertionException without a detail message.
		return assertTrue(null, booleanTest);
	}

	/**
	 * Throws an exception containing {@code message} String to signal an unwanted true test result
	 * @param message a message to show on failure
	 * @param booleanTest a test result value
	 * @return {@code true} if {@code NDEBUG} is {@code true} and booleanTest was {@code false}
	 * @throws AssertionException if {@code NDEBUG} is {@code true} and booleanTest was {@code true} or
	 *         if assertion payed effect for enabled assertions
	 */
	public static boolean assertFalse(final String message, final boolean booleanTest) {
		// Inverts the test, so the rules of assertTrue, including the plain assert, apply
		// unchanged.
		return assertTrue(message, !booleanTest);
	}

	/**
	 * {@link Assert#assertFalse} without a message
	 * @param booleanTest a test result value
	 * @return {@code true} if {@code NDEBUG} is {@code true} and booleanTest was {@code false}
	 * @throws AssertionException if {@code NDEBUG} is {@code true} and booleanTest was {@code true} or
	 *         if assertion payed effect for enabled assertions
	 * @see Assert#assertFalse
	 */
	public static boolean assertFalse(final boolean booleanTest) {
		return assertTrue(null, !booleanTest);
	}

	/**
	 * Throws an exception containing {@code message} String to signal that {@code object} is not {@code null} 
	 * @param message a message to show on failure
	 * @param object a value
	 * @return {@code true} if {@code NDEBUG} is {@code true} and {@code object == null}
	 * @throws AssertionException if {@code NDEBUG} is {@code true} and {@code object != null} or
	 *         if assertion payed effect for enabled assertions
	 */
	public static boolean assertNull(final String message, final Object object) {
		return assertTrue(message, null == object);
	}

	/**
	 * {@link Assert#assertNull} without a message
	 * @param object a value
	 * @return {@code true} if {@code NDEBUG} is {@code true} and {@code object == null}
	 * @throws AssertionException if {@code NDEBUG} is {@code true} and {@code object != null} or
	 *         if assertion payed effect for enabled assertions
	 * @see Assert#assertNull
	 */
	public static boolean assertNull(final Object object) {
		// The message is built before the test on every call, so the object's toString runs even
		// when it passes.
		return assertNull("Expected " + object + " to be null", object);
	}

	/**
	 * Throws an exception containing {@code message} String to signal that {@code object} is {@code null}
	 * @param message a message to show on failure
	 * @param object a value
	 * @return {@code true} if {@code NDEBUG} is {@code true} and {@code object != null}
	 * @throws AssertionException if {@code NDEBUG} is {@code true} and {@code object == null} or
	 *         if assertion payed effect for enabled assertions
	 */
	public static boolean assertNotNull(final String message, final Object object) {
		return assertTrue(message, null != object);
	}

	/**
	 * {@link Assert#assertNotNull} without a message
	 * @param object a value
	 * @return {@code true} if {@code NDEBUG} is {@code true} and {@code object != null}
	 * @throws AssertionException if {@code NDEBUG} is {@code true} and {@code object == null} or
	 *         if assertion payed effect for enabled assertions
	 * @see Assert#assertNotNull
	 */
	public static boolean assertNotNull(final Object object) {
		// Gives a fixed message, since the value itself is null on failure.
		return assertNotNull("Unexpected null value", object);
	}

	/**
	 * Test if two boolean values are equals
	 * @param message a message to show on failure
	 * @param expected the expected value
	 * @param actual the value under test
	 * @return {@code true} if {@code NDEBUG} is {@code true} and
	 *                      {@code expected} and {@code actual} are {@code true} or {@code false} both
	 * @throws AssertionException if {@code NDEBUG} is {@code true} and {@code expected != actual} or
	 *         if assertion payed effect for enabled assertions
	 * @see Assert#assertNotEquals
	 */
	public static boolean assertEquals(final String message, final boolean expected, final boolean actual) {
		// For booleans, equality means both are true or both are false.
		return assertTrue(message, expected == actual);
	}

	/**
	 * {@link Assert#assertEquals} without a message
	 * @param expected the expected value
	 * @param actual the value under test
	 * @return {@code true} if {@code NDEBUG} is {@code true} and
	 *                      {@code expected} and {@code actual} are {@code true} or {@code false} both
	 * @throws AssertionException if {@code NDEBUG} is {@code true} and {@code expected != actual} or
	 *         if assertion payed effect for enabled assertions
	 * @see Assert#assertNotEquals
	 */
	public static boolean assertEquals(final boolean expected, final boolean actual) {
		// The message text is concatenated on every call, even when the values match.
		return assertEquals("Expected " + expected + " but was " + actual, expected, actual);
	}

	/**
	 * Test if two long values are equals
	 * @param message a message to show on failure
	 * @param expected the expected value
	 * @param actual the value under test
	 * @return {@code true} if {@code NDEBUG} is {@code true} and
	 *                      {@code expected} and {@code actual} are equals
	 * @throws AssertionException if {@code NDEBUG} is {@code true} and {@code expected != actual} or
	 *         if assertion payed effect for enabled assertions
	 * @see Assert#assertNotEquals
	 */
	public static boolean assertEquals(final String message, final long expected, final long actual) {
		// Compared as long, so int arguments are widened and compare by numeric value.
		return assertTrue(message, expected == actual);
	}

	/**
	 * {@link Assert#assertEquals} without a message
	 * @param expected the expected value
	 * @param actual the value under test
	 * @return {@code true} if {@code NDEBUG} is {@code true} and
	 *                      {@code expected} and {@code actual} are equals
	 * @throws AssertionException if {@code NDEBUG} is {@code true} and {@code expected != actual} or
	 *         if assertion payed effect for enabled assertions
	 * @see Assert#assertNotEquals
	 */
	public static boolean assertEquals(final long expected, final long actual) {
		return assertEquals("Expected " + expected + " but was " + actual, expected, actual);
	}

	/**
	 * Test if two objects are equals
	 * @param message a message to show on failure
	 * @param expected the expected value
	 * @param actual the value under test
	 * @return {@code true} if {@code NDEBUG} is {@code true} and
	 *                      {@code expected} and {@code actual} are equals
	 * @throws AssertionException if {@code NDEBUG} is {@code true} and {@code expected != actual} or
	 *         if assertion payed effect for enabled assertions
	 * @see Assert#assertNotEquals
	 */
	public static boolean assertEquals(final String message, final Object expected, final Object actual) {
		// A null expected value matches only a null actual value; equals is never called on null.
		if (null == expected) {
			return assertNull(message, actual);
		}
		// The expected value's equals decides, so an asymmetric equals gives different results if
		// the arguments are swapped.
		return assertTrue(message, expected.equals(actual));
	}

	/**
	 * {@link Assert#assertEquals} without a message
	 * @param expected the expected value
	 * @param actual the value under test
	 * @return {@code true} if {@code NDEBUG} is {@code true} and
	 *                      {@code expected} and {@code actual} are equals
	 * @throws AssertionException if {@code NDEBUG} is {@code true} and {@code expected != actual} or
	 *         if assertion payed effect for enabled assertions
	 * @see Assert#assertNotEquals
	 */
	public static boolean assertEquals(final Object expected, final Object actual) {
		return assertEquals("Expected " + expected + " but was " + actual, expected, actual);
	}

	/**
	 * Test if two boolean values are NOT equals
	 * @param message a message to show on failure
	 * @param expected the not expected value
	 * @param actual the value under test
	 * @return {@code true} if {@code NDEBUG} is {@code true} and
	 *                      {@code expected} is {@code true}/{@code false}, but {@code actual} is {@code false}/{@code true}
	 * @throws AssertionException if {@code NDEBUG} is {@code true} and {@code expected == actual} or
	 *         if assertion payed effect for enabled assertions
	 * @see Assert#assertEquals
	 */
	public static boolean assertNotEquals(final String message, final boolean expected, final boolean actual) {
		// Passes only when the two booleans differ, that is, one is true and the other false.
		return assertFalse(message, expected == actual);
	}

	/**
	 * {@link Assert#assertNotEquals} without a message
	 * @param expected the not expected value
	 * @param actual the value under test
	 * @return {@code true} if {@code NDEBUG} is {@code true} and 
	 *                      {@code expected} is {@code true}/{@code false}, but {@code actual} is {@code false}/{@code true}
	 * @throws AssertionException if {@code NDEBUG} is {@code true} and {@code expected == actual} or
	 *         if assertion payed effect for enabled assertions
	 * @see Assert#assertEquals
	 */
	public static boolean assertNotEquals(final boolean expected, final boolean actual) {
		return assertNotEquals("Expected no " + expected + ", but was " + actual, expected, actual);
	}

	/**
	 * Test if two long values are NOT equals
	 * @param message a message to show on failure
	 * @param expected the not expected value
	 * @param actual the value under test
	 * @return {@code true} if {@code NDEBUG} is {@code true} and
	 *                      {@code expected} is not {@code actual}
	 * @throws AssertionException if {@code NDEBUG} is {@code true} and {@code expected == actual} or
	 *         if assertion payed effect for enabled assertions
	 * @see Assert#assertEquals
	 */
	public static boolean assertNotEquals(final String message, final long expected, final long actual) {
		return assertFalse(message, expected == actual);
	}

	/**
	 * {@link Assert#assertNotEquals} without a message
	 * @param expected the not expected value
	 * @param actual the value under test
	 * @return {@code true} if {@code NDEBUG} is {@code true} and
	 *                      {@code expected} is not {@code actual}
	 * @throws AssertionException if {@code NDEBUG} is {@code true} and {@code expected == actual} or
	 *         if assertion payed effect for enabled assertions
	 * @see Assert#assertEquals
	 */
	public static boolean assertNotEquals(final long expected, final long actual) {
		return assertNotEquals("Expected no " + expected + ", but was " + actual, expected, actual);
	}

	/**
	 * Test if two objects are NOT equal
	 * @param message a message to show on failure
	 * @param expected the not expected value
	 * @param actual the value under test
	 * @return {@code true} if {@code NDEBUG} is {@code true} and
	 *                      {@code expected} != {@code actual}
	 * @throws AssertionException if {@code NDEBUG} is {@code true} and {@code expected == actual} or
	 *         if assertion payed effect for enabled assertions
	 * @see Assert#assertEquals
	 */
	public static boolean assertNotEquals(final String message, final Object expected, final Object actual) {
		// A null expected value passes only for a non-null actual value.
		if (null == expected) {
			return assertNotNull(message, actual);
		}
		// The expected value's equals decides here as in assertEquals; a null actual passes
		// whenever expected is not null.
		return assertFalse(message, expected.equals(actual));
	}

	/**
	 * {@link Assert#assertNotEquals} without a message
	 * @param expected the not expected value
	 * @param actual the value under test
	 * @return {@code true} if {@code NDEBUG} is {@code true} and
	 *                      {@code expected} != {@code actual}
	 * @throws AssertionException if {@code NDEBUG} is {@code true} and {@code expected == actual} or
	 *         if assertion payed effect for enabled assertions
	 * @see Assert#assertEquals
	 */
	public static boolean assertNotEquals(final Object expected, final Object actual) {
		// The message is built eagerly from both values before the test runs.
		return assertNotEquals("Expected no " + expected + ", but was " + actual, expected, actual);
	}
}
