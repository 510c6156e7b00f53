package de.selvodor.tools;

import java.util.Arrays;

/**
 * Eine Klasse für Vektoren beliebiger Dimension.
 *
 */
public class MathVector implements Cloneable,Comparable<MathVector> {

	/**
	 * Index der x-Komponente innerhalb des von {@link #getAll()} gelieferten
	 * Arrays.
	 */
	public static final int X = 0;

	/**
	 * Index der y-Komponente innerhalb des von {@link #getAll()} gelieferten
	 * Arrays.
	 */
	public static final int Y = 1;

	/**
	 * Index der z-Komponente innerhalb des von {@link #getAll()} gelieferten
	 * Arrays.
	 */
	public static final int Z = 2;

	/**
	 * Steuert, ob der Hashcode vorberechnet und vorgehalten wird, statt ihn
	 * bei jedem Aufruf von {@link #hashCode()} neu zu bestimmen.
	 */
	protected static final boolean IS_PRECALCING_HASH = false;

	/**
	 * Erzeugt einen Nullvektor der gegebenen Dimension.
	 *
	 * @param dim Die Dimension des zu erzeugenden Vektors.
	 * @return Der zu erzeugende Nullvektor der Dimension dim.
	 */
	public static MathVector zero(int dim) {
		// A negative dim throws NegativeArraySizeException; all components start at 0.0.
		return new MathVector(dim);
	}

	/**
	 * Erzeugt einen Vektor der gegebenen Dimension bei dem sämtliche
	 * Koordinateneinträge 1 sind.
	 *
	 * @param dim Die Dimension des zu erzeugenden Vektors.
	 * @return Der zu erzeugende Vektor der Dimension dim.
	 */
	public static MathVector id(int dim) {
		// Every component is 1, so id(3) is (1, 1, 1).
		MathVector v = new MathVector(dim);
		for (int n = 0; n < v.coord.length; n++)
			v.coord[n] = 1;
		return v;
	}

	/**
	 * Erzeugt einen Vektor mit den Koordinaten aus dem übergebenen Array.
	 *
	 * @param coord Die Koordinaten des zu erzeugenden Vektors.
	 * @return Der erzeugte Vektor.
	 */
	public static MathVector create(double... coord) {
		// The vector keeps the given array. Passing an existing array shares it, while a list of
		// values builds a new one.
		return new MathVector(coord);
	}

	/**
	 * Speichert die Koordinaten des Vektors.
	 */
	protected double[] coord;

	/**
	 * Speichert einen vorberechneten Hashcode.
	 */
	protected int hashCode = 0;

	/**
	 * Gibt an, ob der vorberechnete Hashcode noch gültig ist.
	 */
	protected boolean isHashCodeValid = false;

	/**
	 * Konstruiert einen Vektor mit der gegebenen Anzahl an Koordinaten.
	 *
	 * @param dim Die Anzahl an Koordinaten (=die Dimension) des zu erzeugenden
	 *            Vektors.
	 */
	public MathVector(int dim) {
		coord = new double[dim];
		for (int n = 0; n < coord.length; n++)
			coord[n] = 0;
	}

	/**
	 * Konstruiert einen Vektor mit den im übergebenen Array enthaltenen
	 * Koordinaten (die Dimension des Vektors ist durch die Länge des Arrays
	 * beschrieben).
	 *
	 * @param coord Die Koordinaten des zu erzeugenden Vektors.
	 */
	public MathVector(double[] coord) {
		// No copy is made, so the caller's array and this vector stay linked.
		this.coord = coord;
	}

	/**
	 * Konstruiert einen Vektor mit denselben Koordinaten wie der übergebene
	 * Vektor. Das heißt, dass die Koordinaten hinein kopiert werden, nicht ein
	 * Array gemeinsam benutzt wird.
	 *
	 * @param v Der Vektor, dessen Koordinaten übernommen werden sollen.
	 */
	public MathVector(MathVector v) {
		// The array must exist before copyFrom, which reads coord.length. With equal lengths,
		// copyFrom keeps this new array.
		coord = new double[v.coord.length];
		copyFrom(v);
	}

	/**
	 * Stellt eine Kopie dieses Objektes bereit.
	 *
	 * @see java.lang.Object#clone()
	 */
	@Override
	public MathVector clone() {
		MathVector v = null;
		try {
			// super.clone copies only the coord reference, so a fresh array is set before copying.
			// Otherwise the clone would share coordinates, because copyFrom reallocates only when
			// lengths differ.
			v = (MathVector)super.clone();
			v.coord = new double[coord.length];
			v.copyFrom(this);
		} catch (CloneNotSupportedException e) {
			// do nothing
		}
		return v;
	}

	/**
	 * Kopiert die Koordinaten aus dem übergebenen Vektor hierhin. Wenn der
	 * übergebene Vektor selbst ist, wird nichts getan.
	 *
	 * @param v Der Vektor, dessen Koordinaten hierhin kopiert werden sollen.
	 */
	public void copyFrom(MathVector v) {
		// Copying onto itself is skipped.
		if (this != v) {
			// Differing lengths replace the array. This vector then takes on v's dimension, and
			// arrays fetched earlier via getAll no longer belong to it.
			if (coord.length != v.coord.length) {
				coord = new double[v.coord.length];
			}
			for (int i = 0; i < coord.length; i++) {
				coord[i] = v.coord[i];
			}
			isHashCodeValid = false;
		}
	}

	/**
	 * Liefert die Komponente mit dem Index idx.
	 *
	 * @param idx Der Index der gewünschten Komponente.
	 * @return Die Komponente mit dem Index idx.
	 */
	public double get(int idx) {
		return coord[idx];
	}

	/**
	 * Setzt die Komponente mit dem Index idx auf val.
	 *
	 * @param idx Der Index der zu setzenden Komponente.
	 * @param val Der neue Wert der zu setzenden Komponente.
	 */
	public void set(int idx, double val) {
		coord[idx] = val;
		isHashCodeValid = false;
	}

	/**
	 * Liefert die Dimension des Vektors (die Anzahl seiner Komponenten).
	 *
	 * @return Die Anzahl der Komponenten des Vektors.
	 */
	public int getLength() {
		return coord.length;
	}

	/**
	 * Liefert einen Verweis auf das Array der Koordinaten.
	 *
	 * @return Verweis auf das Array der Koordinaten.
	 */
	public double[] getAll() {
		// The live array is returned. Writes through it change this vector without resetting
		// isHashCodeValid.
		return coord;
	}

	/**
	 * Setzt den Koordinaten-Verweis auf das übergebene Array.
	 *
	 * @param coord Das Array mit den neuen Komponenten. Es wird KEINE Kopie
	 *              übernommen!
	 */
	public void setAll(double[] coord) {
		this.coord = coord;
		isHashCodeValid = false;
	}

	/**
	 * Setzt die Koordinaten des Vektors aus dem übergebenen Array.
	 *
	 * @param coord Array mit Koordinatenwerten.
	 */
	public void setAllFrom(double... coord) {
		// Unlike setAll, the array is copied, so the caller may reuse it.
		setAll(coord.clone());
	}

	/**
	 * Addiert einen anderen Vektor zu diesem ("self" für "selbst").
	 *
	 * @param v Der zu addierende Vektor.
	 */
	public void addSelf(MathVector v) {
		// A dimension mismatch throws before any component changes, so this vector stays
		// untouched.
		if (coord.length != v.coord.length)
			throw new ArrayIndexOutOfBoundsException();

		for (int n = 0; n < coord.length; n++)
			coord[n] += v.coord[n];
		isHashCodeValid = false;
	}

	/**
	 * Addiert einen anderen Vektor zu diesem.
	 *
	 * @param v Der zu addierende Vektor.
	 * @return Die Summe aus diesem und dem übergebenen Vektor. {@code this} und
	 *         {@code v} sind in dieser Summe nicht enthalten.
	 */
	public MathVector add(MathVector v) {
		MathVector sum = new MathVector(this);
		sum.addSelf(v);
		return sum;
	}

	/**
	 * Verwandelt den Vektor in den negativen Vektor.
	 */
	public void minusSelf() {
		for (int n = 0; n < coord.length; n++)
			coord[n] = -coord[n];
		isHashCodeValid = false;
	}

	/**
	 * Liefert die Negation des Vektors.
	 *
	 * @return Die Negation dieses Vektors. {@code this} sind in der Negation
	 *         nicht enthalten.
	 */
	public MathVector minus() {
		MathVector v = new MathVector(this);
		v.minusSelf();
		return v;
	}

	/**
	 * Subtrahiert einen anderen Vektor von diesem.
	 *
	 * @param v Der zu subtrahierende Vektor.
	 */
	public void subtractSelf(MathVector v) {
		// As in addSelf, a mismatch throws before anything changes.
		if (coord.length != v.coord.length)
			throw new ArrayIndexOutOfBoundsException();

		for (int n = 0; n < coord.length; n++)
			coord[n] -= v.coord[n];
		isHashCodeValid = false;
	}

	/**
	 * Subtrahiert einen anderen Vektor von diesem.
	 *
	 * @param v Der zu subtrahierende Vektor.
	 * @return Die Differenz aus diesem Vektor und v. {@code this} und {@code v}
	 *         sind in dieser Differenz nicht enthalten.
	 */
	public MathVector subtract(MathVector v) {
		MathVector res = new MathVector(this);
		res.subtractSelf(v);
		return res;
	}

	/**
	 * Multipliziert den Vektor einen von gegebenen Faktor
	 *
	 * @param f der gegebenen Faktor
	 */
	public void multSelf(double f) {
		for (int n = 0; n < coord.length; n++)
			coord[n] *= f;
		isHashCodeValid = false;
	}

	/**
	 * Multipliziert den Vektor mit einem Faktor.
	 *
	 * @param f Faktor.
	 * @return Das Produkt.
	 */
	public MathVector mult(double f) {
		MathVector res = new MathVector(this);
		res.multSelf(f);
		return res;
	}

	/**
	 * Multipliziert einen komponentenweise.
	 *
	 * @param v Der komponentenweise zu multiplizierende
	 */
	public void multSelf(MathVector v) {
		// As in addSelf, a mismatch throws before anything changes.
		if (coord.length != v.coord.length)
			throw new ArrayIndexOutOfBoundsException();

		for (int n = 0; n < coord.length; n++)
			coord[n] *= v.coord[n];
		isHashCodeValid = false;
	}

	/**
	 * Multipliziert diesen Vektor komponentenweise mit einem anderen.
	 *
	 * @param v Der komponentenweise zu multiplizierende.
	 * @return Das Produkt der komponentenweisen Multiplikation. {@code this}
	 *         sind in dem Produkt nicht enthalten.
	 */
	public MathVector mult(MathVector v) {
		MathVector res = new MathVector(this);
		res.multSelf(v);
		return res;
	}

	/**
	 * Multipliziert den Vektor von Rechts mit einer Matrix.
	 *
	 * @param m Die Matrix.
	 * @return Das Produkt der Multiplikation.
	 */
	public MathVector mult(MathMatrix m) {
		// This dimension must equal m.getLength(1); the result has m.getLength(0) components.
		if (coord.length != m.getLength(1))
			throw new ArrayIndexOutOfBoundsException();
		MathVector res = zero(m.getLength(0));
		for (int x = 0; x < res.coord.length; x++) {
			for (int xx = 0; xx < coord.length; xx++) {
				// res[x] is the sum of coord[xx] * m.coord[x][xx]. With m.coord = {{1, 2}, {3, 4}}
				// and this = (1, 1), the result is (3, 7).
				res.coord[x] += coord[xx] * m.coord[x][xx];
			}
		}
		return res;
	}

	/**
	 * Liefert das Quadrat des Radius des Vektors.
	 *
	 * @return Das Quadrat des Radius des Vektors.
	 */
	public double getRadiusSquare() {
		double sum = 0;
		for (int n = 0; n < coord.length; n++) {
			sum += coord[n] * coord[n];
		}
		return sum;
	}

	/**
	 * Liefert den Radius des Vektors.
	 *
	 * @return Der Radius des Vektors.
	 */
	public double getRadius() {
		return Math.sqrt(getRadiusSquare());
	}

	/**
	 * Verwandelt den Vektor in einen normierten.
	 */
	public void normSelf() {
		// For the zero vector, 1 / 0 is Infinity and 0 * Infinity is NaN, so all components become
		// NaN.
		multSelf(1 / getRadius());
	}

	/**
	 * Liefert den auf die Länge 1 normierten Vektor.
	 *
	 * @return Den auf die Länge 1 normierten Vektor.
	 */
	public MathVector norm() {
		MathVector res = new MathVector(this);
		res.normSelf();
		return res;
	}

	/**
	 * Liefert den Winkel des Vektors in der durch i und j gegebenen Ebene.
	 *
	 * @param i Erste Koordinatenachse.
	 * @param j Zweite Koordinatenachse.
	 * @return Der Winkel des Vektors in der durch i und j gegebenen Ebene (in
	 *         Bogenmaß).
	 */
	public double getAngle(int i, int j) {
		// atan2 takes the j component as y and the i component as x. The result lies in -PI..PI,
		// e.g. (0, 1) with i = 0, j = 1 gives PI / 2.
		return Math.atan2(coord[j], coord[i]);
	}

	/** Lässt den Vektor um einen Winkel von n/4*2*PI in der von i und j aufgespannten Ebene rotieren. */
	public void rotateSelfQuarter(int i, int j, int n) {
		// Full turns are dropped, so n = 5 does the same single quarter turn as n = 1.
		n = MathUtil.modulo(n, 4);
		for (int q = 0; q < n; q++) {
			double t = coord[i];
			// Each pass maps (a, b) on axes (i, j) to (-b, a), a quarter turn from i toward j: (1,
			// 0) becomes (0, 1).
			coord[i] = -coord[j];
			coord[j] = t;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		for (int n = 0; n < coord.length; n++) {
			double c = coord[n];
			// Magnitudes below 1e-9 print as 0. Other values are rounded to four decimals, so
			// 1.23456 prints as 1.2346.
			if (Math.abs(c) < 0.000000001)
				c = 0;
			sb.append(Math.round(c * 10000) / 10000.0);
			if (n < coord.length - 1)
				sb.append(", ");
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Prüft, ob der Vektor ein Nullvektor ist, d.h. ob sein Radius kleiner
	 * als eps ist.
	 */
	public boolean isNullVector(double eps) {
		// Comparing the squared radius with eps squared avoids the square root; the sign of eps
		// does not matter.
		return getRadiusSquare() < eps*eps;
	}

	/** Rundet die Komponenten dieses Vektors. @param f 
	 * Rundungsfaktor; 1 ist ganzzahliges Runden, 100 sind Hunderstel u. so weiter... */
	public void roundSelf(double f) {
		for (int n = 0; n < coord.length; n++) {
			coord[n] = MathUtil.round(coord[n], f);
		} 
	}
	
	/** Runden und liefern eine gerundete Kopie. @param f Rundungsfaktor; 
	 * 1 ist ganzzahliges Runden, 100 sind Hunderstel u. so weiter... */
	public MathVector round(double f) {
		MathVector q = new MathVector(this);
		q.roundSelf(f);
		return q;		
	}
	
	public MathVector homogenize() {
		// Appends a 1 as the last component: (2, 3) becomes (2, 3, 1).
		MathVector v = zero(getLength() + 1);
		for (int n = 0; n < v.coord.length - 1; n++)
			v.coord[n] = coord[n];
		v.coord[v.coord.length - 1] = 1;
		return v;
	}

	public MathVector dehomogenize() {
		// Divides by the last component and drops it: (4, 6, 2) becomes (2, 3). A last component
		// of 0 gives infinite or NaN values.
		MathVector v = zero(getLength() - 1);
		double fac = coord[coord.length - 1];
		for (int n = 0; n < v.coord.length; n++)
			v.coord[n] = coord[n] / fac;
		return v;
	}

	/**
	 * Vergleicht zwei Vektoren auf Gleichheit. Ein Objekt gilt genau dann als
	 * gleich, wenn es ein {@link MathVector} ist und alle Komponenten denen
	 * dieses Vektors entsprechen.
	 *
	 * @param o Der Vergleichsvektor.
	 * @return Eine Aussage darüber, ob die Vektoren einander gleich sind.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MathVector))
			return false;
		MathVector v = (MathVector)o;
		// Arrays.equals compares doubles as Double.equals does, so NaN equals NaN but 0.0 and -0.0
		// differ. Vectors of different dimension are never equal.
		return Arrays.equals(coord, v.coord);
	}

	/**
	 * Liefert einen Hashcode für diesen Vektor.
	 *
	 * @return Ein Hashcode für diesen Vektor.
	 */
	@Override
	public int hashCode() {
		// With IS_PRECALCING_HASH false the condition is always true, so the hash is recomputed
		// from the current coordinates on each call.
		if (IS_PRECALCING_HASH ? !isHashCodeValid : true) {
			hashCode = Arrays.hashCode(coord);
		}
		return hashCode;
	}
	
	@Override
	public int compareTo(MathVector o) {
		// Orders by length only. Different vectors of equal length compare as 0 although equals is
		// false, and the dimensions may differ.
		return (int)Math.signum(getRadiusSquare() - o.getRadiusSquare());
	}
	
	private final static double EPS = 0.000000001;
	
}
