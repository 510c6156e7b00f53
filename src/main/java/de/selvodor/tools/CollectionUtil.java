package de.selvodor.tools;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Util methods
 */
public abstract class CollectionUtil {

	/** Array related constant for searching the non existing index */
	public static final int NOT_FOUND = -1;

	/**
	 * Test if a sting is null (not defined) or empty (empty container)
	 * @param container the container
	 * @return {@code TRUE} if so, {@code FALSE} if the container is not null and contains elements
	 */
	public static boolean isNullOrEmpty(final String container) {
		return (null == container) || container.isEmpty();
	}

	/**
	 * Test if a {@code Collection} is null (not defined) or empty (empty container)
	 * @param container the container
	 * @return {@code TRUE} if so
	 */
	public static boolean isNullOrEmpty(final Collection <?> container) {
		return (null == container) || container.isEmpty();
	}

	/**
	 * Array test if it contains the object
	 * @param <T> the object's type
	 * @param container the array
	 * @param obj the object to find
	 * @return {@code TRUE} if the object was found
	 */
	public static <T> boolean contains(final T[] container, final T obj) {
		// A null array makes every contains variant return false.
		return NOT_FOUND != indexOf(container, obj);
	}

	/**
	 * Array test if it contains the object
	 * @param container the array
	 * @param obj the object to find
	 * @return {@code TRUE} if the object was found
	 */
	public static boolean contains(final boolean container[], final boolean obj) {
		return NOT_FOUND != indexOf(container, obj);
	}

	/**
	 * Array test if it contains the object
	 * @param container the array
	 * @param obj the object to find
	 * @return {@code TRUE} if the object was found
	 */
	public static boolean contains(final byte container[], final byte obj) {
		return NOT_FOUND != indexOf(container, obj);
	}

	/**
	 * Array test if it contains the object
	 * @param container the array
	 * @param obj the object to find
	 * @return {@code TRUE} if the object was found
	 */
	public static boolean contains(final int container[], final int obj) {
		return NOT_FOUND != indexOf(container, obj);
	}

	/**
	 * Array test if it contains the object
	 * @param container the array
	 * @param obj the object to find
	 * @return {@code TRUE} if the object was found
	 */
	public static boolean contains(final long container[], final long obj) {
		return NOT_FOUND != indexOf(container, obj);
	}

	/**
	 * Array test if it contains the object
	 * @param container the array
	 * @param obj the object to find
	 * @return {@code TRUE} if the object was found
	 */
	public static boolean contains(final char container[], final char obj) {
		return NOT_FOUND != indexOf(container, obj);
	}

	/**
	 * String array test if it contains the String by ignoring the case
	 * @param container the array
	 * @param obj the object to find
	 * @return {@code TRUE} if the object was found
	 * @see contains
	 */
	public static boolean containsIgnoreCase(final String[] container, final String obj) {
		return NOT_FOUND != indexOfIgnoreCase(container, obj);
	}

	/**
	 * Object array finder method
	 * @param <T> the object's type
	 * @param container the array
	 * @param obj the object to find
	 * @return the index or {@code NOT_FOUND}
	 */
	public static <T> int indexOf(final T[] container, final T obj) {
		return indexOf(container, obj, 0);
	}

	/**
	 * Object array finder method
	 * @param <T> the object's type
	 * @param container the array
	 * @param obj the object to find
	 * @param startIndex the startIndex to search, e.g. {@code 0} to start from the beginning of the array
	 * @return the index or {@code NOT_FOUND}
	 */
	public static <T> int indexOf(final T[] container, final T obj, final int startIndex) {
		int result = NOT_FOUND;
		if (null != container) {
			// A startIndex at or past the end gives NOT_FOUND; a negative one fails on the array
			// access.
			for (int i = startIndex; i < container.length; i++) {
				final T element = container[i];
				// The identity check lets a null obj find a null element. Otherwise obj's equals
				// decides, and it is never called on null.
				if ((element == obj) || ((null != obj) && (obj.equals(element)))) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Boolean array finder method
	 * @param container the array
	 * @param obj the object to find
	 * @return the index or {@code NOT_FOUND}
	 */
	public static int indexOf(final boolean[] container, final boolean obj) {
		return indexOf(container, obj, 0);
	}

	/**
	 * Boolean array finder method
	 * @param container the array
	 * @param obj the object to find
	 * @param startIndex the startIndex to search, e.g. {@code 0} to start from the beginning of the array
	 * @return the index or {@code NOT_FOUND}
	 */
	public static int indexOf(final boolean[] container, final boolean obj, final int startIndex) {
		int result = NOT_FOUND;
		if (null != container) {
			for (int i = startIndex; i < container.length; i++) {
				if (container[i] == obj) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Byte array finder method
	 * @param container the array
	 * @param obj the object to find
	 * @return the index or {@code NOT_FOUND}
	 */
	public static int indexOf(final byte[] container, final byte obj) {
		return indexOf(container, obj, 0);
	}

	/**
	 * Byte array finder method
	 * @param container the array
	 * @param obj the object to find
	 * @param startIndex the startIndex to search, e.g. {@code 0} to start from the beginning of the array
	 * @return the index or {@code NOT_FOUND}
	 */
	public static int indexOf(final byte[] container, final byte obj, final int startIndex) {
		int result = NOT_FOUND;
		if (null != container) {
			for (int i = startIndex; i < container.length; i++) {
				if (container[i] == obj) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Int array finder method
	 * @param container the array
	 * @param obj the object to find
	 * @return the index or {@code NOT_FOUND}
	 */
	public static int indexOf(final int[] container, final int obj) {
		return indexOf(container, obj, 0);
	}

	/**
	 * Int array finder method
	 * @param container the array
	 * @param obj the object to find
	 * @param startIndex the startIndex to search, e.g. {@code 0} to start from the beginning of the array
	 * @return the index or {@code NOT_FOUND}
	 */
	public static int indexOf(final int[] container, final int obj, final int startIndex) {
		int result = NOT_FOUND;
		if (null != container) {
			for (int i = startIndex; i < container.length; i++) {
				if (container[i] == obj) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Long array finder method
	 * @param container the array
	 * @param obj the object to find
	 * @return the index or {@code NOT_FOUND}
	 */
	public static int indexOf(final long[] container, final long obj) {
		return indexOf(container, obj, 0);
	}

	/**
	 * Long array finder method
	 * @param container the array
	 * @param obj the object to find
	 * @param startIndex the startIndex to search, e.g. {@code 0} to start from the beginning of the array
	 * @return the index or {@code NOT_FOUND}
	 */
	public static int indexOf(final long[] container, final long obj, final int startIndex) {
		int result = NOT_FOUND;
		if (null != container) {
			for (int i = startIndex; i < container.length; i++) {
				if (container[i] == obj) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Char array finder method
	 * @param container the array
	 * @param obj the object to find
	 * @return the index or {@code NOT_FOUND}
	 */
	public static int indexOf(final char[] container, final char obj) {
		return indexOf(container, obj, 0);
	}

	/**
	 * Char array finder method
	 * @param container the array
	 * @param obj the object to find
	 * @param startIndex the startIndex to search, e.g. {@code 0} to start from the beginning of the array
	 * @return the index or {@code NOT_FOUND}
	 */
	public static int indexOf(final char[] container, final char obj, final int startIndex) {
		int result = NOT_FOUND;
		if (null != container) {
			for (int i = startIndex; i < container.length; i++) {
				if (container[i] == obj) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Object array finder method with a String, ignoring character case
	 * @param container the array
	 * @param obj the object to find
	 * @return the index or {@code NOT_FOUND}
	 */
	public static int indexOfIgnoreCase(final String[] container, final String obj) {
		return indexOfIgnoreCase(container, obj, 0);
	}

	/**
	 * Object array finder method with a String, ignoring character case
	 * @param container the array
	 * @param obj the object to find
	 * @param startIndex the startIndex to search, e.g. {@code 0} to start from the beginning of the array
	 * @return the index or {@code NOT_FOUND}
	 */
	public static int indexOfIgnoreCase(final String[] container, final String obj, final int startIndex) {
		int result = NOT_FOUND;
		if (null != container) {
			for (int i = startIndex; i < container.length; i++) {
				final String element = container[i];
				// A null obj matches only null elements. equalsIgnoreCase returns false for a null
				// element.
				if ((element == obj) || ((null != obj) && (obj.equalsIgnoreCase(element)))) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Byte array finder method with a sub array
	 * @param container the array
	 * @param search the object to find
	 * @return the index or {@code NOT_FOUND}
	 */
	public static int indexOfPart(final byte[] container, final byte[] search) {
		return indexOfPart(container, search, 0);
	}

	/**
	 * Byte array finder method with a sub array
	 * @param container the array
	 * @param search the object to find
	 * @param startIndex the startIndex to search, e.g. {@code 0} to start from the beginning of the array
	 * @return the index or {@code NOT_FOUND}
	 */
	public static int indexOfPart(final byte[] container, final byte[] search, final int startIndex) {
		int result = NOT_FOUND;
		int matching = 0;
		// The search array must not be empty, because search[0] is read at the first element.
		if ((null != container) && (null != search)) {
			for (int i = startIndex; i < container.length; i++) {
				final byte element = container[i];
				if (element == search[matching]) {
					matching++;
					if (matching >= search.length) {
						// Example: container {1,1,2}, search {1,2}. A mismatch at i 1 restarts at
						// 1, and the match ends at i 2, giving 2 - 2 + 1 = 1.
						result = i - matching + 1;
						break;
					}
				} else {
					// restart one position after the start of the partial match
					i-= matching;
					matching = 0;
				}
			}
		}
		return result;
	}

	/**
	 * Byte array finder method with a sub array, using multiple start bytes
	 * @param array the array
	 * @param searches the object to find
	 * @return the index or {@code NOT_FOUND}
	 */
	public static int indexOfFirstPart(final byte[] array, final byte[][] searches) {
		return indexOfFirstPart(array, searches, 0);
	}

	/**
	 * Byte array finder method with a sub array, using multiple start bytes
	 * @param array the array
	 * @param searches the object to find
	 * @param startIndex the startIndex to search, e.g. {@code 0} to start from the beginning of the array
	 * @return the index or {@code NOT_FOUND}
	 */
	public static int indexOfFirstPart(final byte[] array, final byte[][] searches, final int startIndex) {
		int result = NOT_FOUND;
		if ((null != array) && (null != searches)) {
			// Search each find string once, the first match of all of them wins
			for (int searchIndex = 0; searchIndex < searches.length; searchIndex++) {
				// Null or empty searches are skipped, since indexOfPart needs at least one byte to
				// compare.
				if ((null == searches[searchIndex]) || (0 >= searches[searchIndex].length)) {
					continue;
				}
				final int index = indexOfPart(array, searches[searchIndex], startIndex);
				// Keeps the lowest start index over all searches; for equal indexes the earlier
				// search stays.
				if ((NOT_FOUND != index) && ((NOT_FOUND == result) || (index < result))) {
					result = index;
				}
			}
		}
		return result;
	}

	/**
	 * Replace the last occurances in {@code input} 
	 * @param input the string
	 * @param regex the search string
	 * @param replacement the replacement string
	 * @return the new string
	 */
	public static String replaceLast(final String input, final String regex, final String replacement) {
		// regex is a regular expression, not a literal, and the replacement follows Matcher rules
		// for $ and backslash.
		final Pattern pattern = Pattern.compile(regex);
		final Matcher matcher = pattern.matcher(input);
		if (!matcher.find()) {
			return input;
		}
		// Records the start of each match, so the value after the loop is the start of the last
		// one.
		int lastMatchIndex = 0;
		do {
			lastMatchIndex = matcher.start(); 
		} while (matcher.find());
		// find(int) resets the matcher and finds the last match again, so appendReplacement copies
		// the whole prefix and replaces only that match.
		matcher.find(lastMatchIndex);
		final StringBuffer sb = new StringBuffer(input.length());
		matcher.appendReplacement(sb, replacement);
		// Copies the text after the replaced match.
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Reverse order of an array, the first element is the last
	 * @param array the array
	 */
	public static <T> void revert(final T[] array) {
		// The middle element of an odd length stays in place. Example: length 5 swaps 0 with 4 and
		// 1 with 3.
		for (int i = 0; i < array.length / 2; i++) {
			final int j = array.length - 1 - i;
			final T o = array[i];
			array[i] = array[j];
			array[j] = o;
		}
	}
}
