package de.selvodor.tools;

import java.util.List;
import java.util.Random;

/**
 * This class provides some mathematical static utilities, which are not
 * available from the mathematical library of Java.
 */
public abstract class MathUtil {
	////
	//// constants for error messages
	//// 
	
	protected static final String DIVISION_BY_ZERO = "Division by zero";
	protected static final String ALL_PROBABILITIES_IN_THE_DISTRIBUTION_WERE_0_OR_LESS =
		"All probabilities in the distribution were 0 or less";
	
	////
	//// random numbers
	//// 
	
	private static Random randomGenerator = new Random();
	
	/**
	 * Creates a random number between 0 and (bound - 1). The given random generator
	 * is used. If no generator is given (rng == null), the MathUtil-internal
	 * generator is used.
	 */
	public static int random(int bound, Random rng) {
		Random randomly = rng == null ? randomGenerator : rng;
		
		// A bound of 0 returns 0 instead of throwing. Negative bounds are mirrored, so random(-5)
		// yields -4..0.
		if (bound == 0) {
			return 0;
		}
		else if (bound < 0) {
			return -random(-bound, rng);
		}
		else {
			// The unsigned shift clears the sign bit, so the remainder stays in 0..bound-1.
			return (randomly.nextInt() >>> 1) % bound;
		}
	}
	
	/**
	 * Creates a random number between 0 and (bound - 1). The MathUtil-internal
	 * random generator is used.
	 */
	public static int random(int bound) {
		return random(bound, null);
	}
	
	/**
	 * Creates a random number between 0 and (bound - 1). The MathUtil-internal
	 * random generator is used.
	 */
	public static long random(long bound) {
		if (bound == 0) {
			return 0;
		}
		else if (bound < 0) {
			return -random(-bound);
		}
		else {
			return (randomGenerator.nextLong() >>> 1) % bound;
		}
	}
	
	/**
	 * Creates a random number from 0 (inclusive) up to bound (exclusive). The
	 * MathUtil-internal random generator is used.
	 */
	public static float random(float bound) {
		if (bound == 0f) {
			return 0f;
		}
		else if (bound < 0) {
			return -random(-bound);
		}
		else {
			// The result lies in [0, bound); negative bounds give (bound, 0].
			return randomGenerator.nextFloat() * bound;
		}
	}
	
	/**
	 * Creates a random number from 0 (inclusive) up to bound (exclusive). The
	 * MathUtil-internal random generator is used.
	 */
	public static double random(double bound) {
		if (bound == 0) {
			return 0;
		}
		else if (bound < 0) {
			return -random(-bound);
		}
		else {
			return randomGenerator.nextDouble() * bound;
		}
	}
	
	/**
	 * Counts the non-zero values inside the parameter array.
	 */
	public static int count(int[] distribution) {
		int result = 0;
		
		for (int i = 0; i < distribution.length; i++) {
			// Negative entries count too, unlike in sum.
			if (0 != distribution[i]) {
				result++;
			}
		}
		
		return result;
	}
	
	/**
	 * Adds all positive values inside the array distribution.
	 */
	public static int sum(int[] distribution) {
		int result = 0;
		
		for (int i = 0; i < distribution.length; i++) {
			// Entries of 0 or less are skipped, so they act as zero weight when drawing.
			if (0 < distribution[i]) {
				result += distribution[i];
			}
		}
		
		return result;
	}

	/**
	 * Adds all positive values inside the array distribution.
	 */
	public static long sum(long[] distribution) {
		long result = 0;
		
		for (int i = 0; i < distribution.length; i++) {
			if (0 < distribution[i]) {
				result += distribution[i];
			}
		}
		
		return result;
	}
	
	/**
	 * Adds all positive values inside the array distribution.
	 */
	public static float sum(float[] distribution) {
		float result = 0f;
		
		for (int i = 0; i < distribution.length; i++) {
			if (0 < distribution[i]) {
				result += distribution[i];
			}
		}
		
		return result;
	}
	
	/**
	 * Adds all positive values inside the array distribution.
	 */
	public static double sum(double[] distribution) {
		double result = 0;
		
		for (int i = 0; i < distribution.length; i++) {
			if (0 < distribution[i]) {
				result += distribution[i];
			}
		}
		
		return result;
	}

	/**
	 * Generates a random index obeying a given distribution of probabilities.
	 * The probability values are given directly inside each array position.
	 */
	public static int randomDistributed(int[] distribution) throws ArrayIndexOutOfBoundsException {
		// For {2, 0, 3}: sum 5, rn in 0..4; rn 0–1 picks index 0 and rn 2–4 picks index 2. An
		// empty array or one without positive entries gives sum 0, rn 0, no hit, and the throw
		// below.
		int rn = random(sum(distribution)), sn = 0;
		
		for (int i = 0; i < distribution.length; i++) {
			if (0 < distribution[i]) {
				sn += distribution[i];
				if (rn < sn) {
					return i;
				}
			}
		}
		
		throw new ArrayIndexOutOfBoundsException(ALL_PROBABILITIES_IN_THE_DISTRIBUTION_WERE_0_OR_LESS);
	}

	/**
	 * Generates a random index obeying a given distribution of probabilities.
	 * The probability values are given directly inside each array position.
	 */
	public static int randomDistributed(long[] distribution) throws ArrayIndexOutOfBoundsException {
		// Same walk as the int version, with long weights.
		long rn = random(sum(distribution)), sn = 0;
		
		for (int i = 0; i < distribution.length; i++) {
			if (0 < distribution[i]) {
				sn += distribution[i];
				if (rn < sn) {
					return i;
				}
			}
		}
		
		throw new ArrayIndexOutOfBoundsException(ALL_PROBABILITIES_IN_THE_DISTRIBUTION_WERE_0_OR_LESS);
	}

	/**
	 * Generates a random index obeying a given distribution of probabilities.
	 * The probability values are given directly inside each array position.
	 */
	public static int randomDistributed(float[] distribution) throws ArrayIndexOutOfBoundsException {
		// rn lies in [0, sum); entries of 0 or less are never picked.
		float rn = random(sum(distribution)), sn = 0;
		
		for (int i = 0; i < distribution.length; i++) {
			if (0 < distribution[i]) {
				sn += distribution[i];
				if (rn < sn) {
					return i;
				}
			}
		}
		
		throw new ArrayIndexOutOfBoundsException(ALL_PROBABILITIES_IN_THE_DISTRIBUTION_WERE_0_OR_LESS);
	}

	/**
	 * Generates a random index obeying a given distribution of probabilities.
	 * The probability values are given directly inside each array position.
	 */
	public static int randomDistributed(double[] distribution) throws ArrayIndexOutOfBoundsException {
		// rn lies in [0, sum); entries of 0 or less are never picked.
		double rn = random(sum(distribution)), sn = 0;
		
		for (int i = 0; i < distribution.length; i++) {
			if (0 < distribution[i]) {
				sn += distribution[i];
				if (rn < sn) {
					return i;
				}
			}
		}
		
		throw new ArrayIndexOutOfBoundsException(ALL_PROBABILITIES_IN_THE_DISTRIBUTION_WERE_0_OR_LESS);
	}

	public static void shuffle(int[] a, Random rng) {
		// Each position i, from last down to 1, swaps with a random j in 0..i. A null rng uses the
		// shared generator, and fewer than two elements stay unchanged.
		for (int i = a.length-1; 0 < i; i--) {
			int j, t;
			
			j = random(i + 1, rng);
			
			if (i != j) {
				t = a[j];
				a[j] = a[i];
				a[i] = t;
			}
		}
	}

	public static <T> void shuffle(T[] a, Random rng) {
		for (int i = a.length-1; 0 < i; i--) {
			int j;
			T t;
			
			j = random(i + 1, rng);
			
			if (i != j) {
				t = a[j];
				a[j] = a[i];
				a[i] = t;
			}
		}
	}

	/**
	 * The list must support set.
	 */
	public static <T> void shuffle(List<T> l, Random rng) {
		for (int i = l.size()-1; 0 < i; i--) {
			int j;
			T t;
			
			j = random(i + 1, rng);
			
			if (i != j) {
				t = l.get(j);
				l.set(j, l.get(i));
				l.set(i, t);
			}
		}
	}

	////
	//// modular arithmetics

	/**
	 * Modulo the first parameter by the second and treat them as a circle with defined
	 * first element.
	 */
	public static int modulo(int a, int m, int o)
	{
		// m = 0 yields 0 instead of throwing.
		if (0 == m) {
			return 0;
		}
		else if (o <= a && a < m + o) {
			return a;
		}
		else {
			// For m > 0 the result lies in [o, o + m): modulo(7, 5, 1) = 2 and modulo(-1, 5) = 4.
			a -= o;
			
			if (m < 0) {
				// For negative m the result lies in (o + m, o]: modulo(3, -5) = -2.
				return -modulo(-a, -m, 0) + o;
			}
			else if (a < 0) {
				// Java's % truncates toward zero, so negative values are mirrored. An offset of 0
				// means an exact multiple, which maps to o.
				int offset = (-a) % m;
				
				if (0 == offset) {
					return o;
				}
				else {
					return m - offset + o;
				}
			}
			else {
				return a % m + o;
			}
		}
	}

	/**
	 * Modulo the first parameter by the second and treat them as a circle with the
	 * first element number 0.
	 */
	public static int modulo(int a, int m)
	{
		return modulo(a, m, 0);
	}

	/**
	 * Modulo the first parameter by the second and treat them as a circle with defined
	 * first element.
	 */
	public static long modulo(long a, long m, long o)
	{
		// Same rules as the int version.
		if (0 == m) {
			return 0;
		}
		else if (o <= a && a < m + o) {
			return a;
		}
		else {
			a -= o;
			
			if (m < 0) {
				return -modulo(-a, -m, 0) + o;
			}
			else if (a < 0) {
				long offset = (-a) % m;
				
				if (0 == offset) {
					return o;
				}
				else {
					return m - offset + o;
				}
			}
			else {
				return a % m + o;
			}
		}
	}

	/**
	 * Modulo the first parameter by the second and treat them as a circle with the
	 * first element number 0.
	 */
	public static long modulo(long a, long m)
	{
		return modulo(a, m, 0l);
	}

	/**
	 * Divides the first parameter by the second and treats them as a circle with defined
	 * first element.
	 */
	public static int divisio(int a, int m, int o)
	{
		// This is floor((a - o) / m), matching modulo so that a = m·divisio(a, m, o) + modulo(a,
		// m, o). divisio(-1, 5) = -1 fits modulo(-1, 5) = 4. m = 0 throws ArithmeticException from
		// the int division.
		int hilf = a - o;
		
		if (m < 0) {
			return divisio(-hilf, -m, 0);
		}
		else {
			if (0 <= hilf) {
				return hilf / m;
			}
			else {
				// Adding 1 - m makes truncating division round down: (-1 + 1 - 5) / 5 = -1 and (-5
				// + 1 - 5) / 5 = -1.
				return (hilf + (1 - m)) / m;
			}
		}
	}

	/**
	 * Divides the first parameter by the second and treats them as a circle with defined
	 * first element number 0.
	 */
	public static int divisio(int a, int m)
	{
		return divisio(a, m, 0);
	}

	/**
	 * Divides the first parameter by the second and treats them as a circle with defined
	 * first element.
	 */
	public static int divisio(float a, float m, float o)
	{
		float hilf = (a - o)/m;
		
		// A NaN input also lands here and throws with the division-by-zero message. Quotients
		// beyond the int range saturate in the cast.
		if ((0 == m) || Float.isNaN(hilf)) {
			throw new ArithmeticException(DIVISION_BY_ZERO);
		}
		else {
			return (int) Math.floor(hilf);
		}
	}

	/**
	 * Divides the first parameter by the second and treats them as a circle with defined
	 * first element number 0.
	 */
	public static int divisio(float a, float m)
	{
		return divisio(a, m, 0);
	}

	/**
	 * Modulo the first parameter by the second and treat them as an odometry with defined
	 * first element.
	 */
	public static float modulo(float a, float m, float o)
	{
		// m = 0 returns before divisio, so it never throws for that case.
		if (0 == m) {
			return 0f;
		}
		else if (o <= a && a < m + o) {
			return a;
		}
		else {
			// modulo(-0.5f, 2f) = -0.5 - 2·(-1) = 1.5. A NaN a throws ArithmeticException from
			// divisio.
			return a- m*MathUtil.divisio(a, m, o);
		}
	}

	/**
	 * Modulo the first parameter by the second and treat them as a circle with the
	 * first element number 0.
	 */
	public static float modulo(float a, float m)
	{
		return modulo(a, m, 0);
	}

	/**
	 * Divides the first parameter by the second and treats them as a circle with defined
	 * first element.
	 */
	public static int divisio(double a, double m, double o)
	{
		double hilf = (a - o)/m;
		
		// A NaN input also lands here and throws with the division-by-zero message. Quotients
		// beyond the int range saturate in the cast.
		if ((0 == m) || Double.isNaN(hilf)) {
			throw new ArithmeticException(DIVISION_BY_ZERO);
		}
		else {
			return (int) Math.floor(hilf);
		}
	}

	/**
	 * Divides the first parameter by the second and treats them as a circle with defined
	 * first element number 0.
	 */
	public static int divisio(double a, double m)
	{
		return divisio(a, m, 0);
	}

	/**
	 * Modulo the first parameter by the second and treat them as a circle with defined
	 * first element.
	 */
	public static double modulo(double a, double m, double o)
	{
		if (0 == m) {
			return 0;
		}
		else if (o <= a && a < m + o) {
			return a;
		}
		else {
			return a- m*MathUtil.divisio(a, m, o);
		}
	}

	/**
	 * Modulo the first parameter by the second and treat them as a circle with the
	 * first element number 0.
	 */
	public static double modulo(double a, double m)
	{
		return modulo(a, m, 0);
	}

	/**
	 * Rounds the first parameter and assumes a differential of the second.
	 */
	public static int round(int a, int step)
	{
		// Halfway values round up: round(7, 5) = 5, round(8, 5) = 10 and round(-2, 4) = 0. Step 0
		// throws ArithmeticException.
		return step*divisio(a + step/2, step);
	}

	/**
	 * Rounds the first parameter and assumes a differential of the second.
	 */
	public static float round(float a, float step)
	{
		// round(2.5f, 1f) = 3 and round(-2.5f, 1f) = -2. Step 0 throws ArithmeticException.
		return step*divisio(a + step/2, step);
	}

	/**
	 * Rounds the first parameter and assumes a differential of the second.
	 */
	public static double round(double a, double step)
	{
		// round(2.5, 1) = 3.0 and round(-2.5, 1) = -2.0. Step 0 throws ArithmeticException.
		return step*divisio(a + step/2, step);
	}

	public static int bound(int wert, int unten, int oben) {
		// The lower limit is checked first, so when unten > oben, values below unten still give
		// unten.
		if (wert < unten) {
			return unten;
		}
		else if (wert > oben) {
			return oben;
		}
		else {
			return wert;
		}
	}

	public static long bound(long wert, long unten, long oben) {
		if (wert < unten) {
			return unten;
		}
		else if (wert > oben) {
			return oben;
		}
		else {
			return wert;
		}
	}

	public static float bound(float wert, float unten, float oben) {
		// NaN fails both comparisons and is returned unchanged.
		if (wert < unten) {
			return unten;
		}
		else if (wert > oben) {
			return oben;
		}
		else {
			return wert;
		}
	}

	public static double bound(double wert, double unten, double oben) {
		if (wert < unten) {
			return unten;
		}
		else if (wert > oben) {
			return oben;
		}
		else {
			return wert;
		}
	}

	/**
	 * The result is a comparison: -1, 0 or 1.
	 */
	public static int sgn(int a, int b) {
		if (a < b) {
			return -1;
		}
		else if (a > b) {
			return 1;
		}
		else {
			return 0;
		}
	}

	public static int sgn(int a) {
		return sgn(a, 0);
	}

	public static int sgn(long a, long b) {
		if (a < b) {
			return -1;
		}
		else if (a > b) {
			return 1;
		}
		else {
			return 0;
		}
	}

	public static int sgn(long a) {
		return sgn(a, 0);
	}

	public static int sgn(float a, float b) {
		// NaN fails both comparisons and yields 0.
		if (a < b) {
			return -1;
		}
		else if (a > b) {
			return 1;
		}
		else {
			return 0;
		}
	}

	public static int sgn(float a) {
		return sgn(a, 0f);
	}

	public static int sgn(double a, double b) {
		if (a < b) {
			return -1;
		}
		else if (a > b) {
			return 1;
		}
		else {
			return 0;
		}
	}

	public static int sgn(double a) {
		return sgn(a, 0d);
	}
}
