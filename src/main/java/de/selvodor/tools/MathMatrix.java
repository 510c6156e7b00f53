package de.selvodor.tools;

import java.util.Arrays;

/**
 * This class encapsulates the elementary matrix operations.
 * 
 */
public class MathMatrix implements Cloneable {
	/////////////////////////////////////////////////////////////////////////////////////////
	////
	//// constants for creating matrices
	////
	/////////////////////////////////////////////////////////////////////////////////////////
	
	// coordinate specifier
	
	public static final int X = 0;
	/**
	 * Data is stored column first: coord[x][y] holds the entry in column x, row y. X selects the
	 * first array index (column count) and Y the second (row count).
	 */
	public static final int Y = 1;
	/**
	 * Only toString uses this tolerance; equals compares entries exactly.
	 */
	private static final double EPS = 1e-9;

	/////////////////////////////////////////////////////////////////////////////////////////
	////
	//// static creators for special matrices
	////
	/////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Creates a matrix full of 0s. 
	 * 
	 * @param xnum	The size of the matrix in x direction.
	 * @param ynum	The size of the matrix in y direction.
	 */
	public static MathMatrix zero(int xnum, int ynum) {
		return new MathMatrix(xnum, ynum);
	}
	
	/**
	 * Creates a matrix that has only 1s in the diagonal direction and 0s
	 * everywhere else. 
	 * 
	 * @param num	The matrix size.
	 */
	public static MathMatrix id(int num) {
		MathMatrix resultMatrix = new MathMatrix(num, num);
		
		for (int i = 0; i < resultMatrix.coord.length; i++) {
			resultMatrix.coord[i][i] = 1.0d;
		}
		
		return resultMatrix;
	}
	
	/**
	 * Creates a rotation matrix for arbitrary dimensions which rotates within the
	 * plane spanned by two coordinate axes and keeps all other axes fix.
	 * 
	 * @param dim	The matrix size.
	 * @param alpha	The first axis of the rotation plane.
	 * @param beta	The second axis of the rotation plane.
	 * @param phi	The angle to use for the rotation.
	 * @throws ArrayIndexOutOfBoundsException	Occurs when alpha == beta, dim <= alpha or dim <= beta.
	 */
	public static MathMatrix rot(int dim, int alpha, int beta, double phi) {
		// With equal axes both writes below would hit the same diagonal cell without any array
		// error, so this case is rejected explicitly. Axes outside 0..dim-1 throw from the array
		// writes.
		if (alpha == beta) {
			throw new ArrayIndexOutOfBoundsException();
		}
		
		MathMatrix resultMatrix = id(dim);
		
		double cosPhi = Math.cos(phi);
		double sinPhi = Math.sin(phi);
		
		// Column alpha becomes (cos, sin) in rows alpha and beta, so M·e_alpha = cos·e_alpha +
		// sin·e_beta. With phi = π/2, e_alpha maps onto e_beta.
		resultMatrix.coord[alpha][alpha] = cosPhi;
		resultMatrix.coord[beta][alpha] = -sinPhi;
		resultMatrix.coord[alpha][beta] = sinPhi;
		resultMatrix.coord[beta][beta] = cosPhi;
		
		return resultMatrix;
	}
	
	/**
	 * Creates a projection matrix for arbitrary dimensions which projects all
	 * coordinates to 0 along the given axis.
	 * 
	 * @param dim	The matrix size.
	 * @param axis	The axis along which the projection will be done.
	 * @throws ArrayIndexOutOfBoundsException	Occurs when dim <= axis.
	 */
	public static MathMatrix project(int dim, int axis) {
		MathMatrix resultMatrix = id(dim);
		resultMatrix.set(axis, axis, 0d);
		
		return resultMatrix;
	}
	
	/**
	 * Creates a homogenized translation matrix for arbitrary dimensions.
	 */
	public static MathMatrix homTrans(MathVector t) {
		int dim = t.getLength();
		MathMatrix resultMatrix = id(dim + 1);
		
		// The translation fills the last column (index dim), so M·(v, 1) = (v + t, 1). For t = (3,
		// 4), (1, 1, 1) maps to (4, 5, 1).
		for (int i = 0; i < dim; i++) {
			resultMatrix.coord[dim][i] = t.get(i);
		}
		
		return resultMatrix;
	}

	/**
	 * Creates a homogenized scaling matrix for arbitrary dimensions with the
	 * same scaling factor on each axis.
	 */
	public static MathMatrix homScale(int dim, double f) {
		MathMatrix resultMatrix = id(dim + 1);
		
		// The loop stops before the last diagonal entry so the homogeneous coordinate keeps its 1.
		for (int i = 0; i < resultMatrix.getLength(0) - 1; i++) {
			resultMatrix.set(i, i, f);
		}
		
		return resultMatrix;
	}

	/**
	 * Creates a homogenized scaling matrix for arbitrary dimensions with the
	 * different scaling factors on each axis.
	 */
	public static MathMatrix homScale(MathVector t) {
		int dim = t.getLength();
		MathMatrix resultMatrix = id(dim + 1);
		
		for (int i = 0; i < dim; i++) {
			resultMatrix.coord[i][i] = t.get(i);
		}
		
		return resultMatrix;
	}

	/**
	 * Creates a homogenized perspective matrix for arbitrary dimensions. 
	 * 
	 * @param dim	The overall dimension of the matrix.
	 * @param axis	The axis along which the perspective will distort the linear
	 * 				view onto the objects.
	 * @param dist	As usual, a factor telling about the distance between the
	 * 				observer and the projection plane.
	 */
	public static MathMatrix homPerspective(int dim, int axis, double dist) {
		MathMatrix resultMatrix = id(dim + 1);
		
		// For dim 3, axis 2 and dist 4, (x, y, z, 1) maps to (x, y, 0, 1 - z/4); dividing by the
		// last coordinate then gives the perspective.
		resultMatrix.set(axis, axis, 0d);
		// the homogeneous coordinate has index dim
		resultMatrix.set(axis, dim, -1d / dist);
		
		return resultMatrix;
	}

	/**
	 * Creates a homogenized rotation matrix for arbitrary dimensions with only
	 * two of them rotated.
	 * 
	 * @see #rot
	 */
	public static MathMatrix homRot(int dim, int alpha, int beta, double phi) {
		// This keeps the homogeneous axis (index dim) out of the rotation, because rot(dim + 1,
		// ...) alone would accept it. Negative axes still fail inside rot.
		if (alpha >= dim || beta >= dim) {
			throw new ArrayIndexOutOfBoundsException();
		}
		
		return rot(dim + 1, alpha, beta, phi);
	}

	/**
	 * Creates a homogenized ray matrix for arbitrary dimensions, which projects
	 * the whole world on the 0 plane along the given axis.
	 */
	public static MathMatrix homProject(int dim, int axis) {
		// This keeps the homogeneous axis (index dim) from being projected, because project(dim +
		// 1, ...) alone would accept it.
		if (dim <= axis) {
			throw new ArrayIndexOutOfBoundsException();
		}
		
		return project(dim + 1, axis);
	}
	
	////
	//// constructors
	//// 

	/**
	 * Constructs a matrix object with the given dimensions and sets all
	 * coordinates to zero.
	 */
	public MathMatrix(int xnum, int ynum) {
		// xnum is the column count (first index) and ynum the row count.
		coord = new double[xnum][ynum];
		
		for (int i = 0; i < coord.length; i++) {
			for (int k = 0; k < coord[0].length; k++) {
				coord[i][k] = 0;
			}
		}
	}
	
	/**
	 * This constructor allows to construct a matrix object out of a given two-
	 * dimensional array. This array will be the matrix data without copying it.
	 * This means later changes to the array also change the matrix.
	 */
	public MathMatrix(double[][] c) {
		// The array must be rectangular, because every shape check reads only coord[0].
		setAll(c);
	}
	
	/**
	 * This is a copy constructor.
	 */
	public MathMatrix(MathMatrix matrix) {
		// coord is still null here, so copyFrom always allocates and the copy never shares data
		// with matrix.
		copyFrom(matrix);
	}
	
	////
	//// cloning
	////
	
	public MathMatrix clone() {
		return new MathMatrix(this);
	}
	
	/**
	 * Without creating a new matrix object, this method will set the data of this
	 * matrix object to the data which is given by the other matrix.
	 */
	public void copyFrom(MathMatrix other) {
		if (this != other) {
			// When the shape matches, the existing array is overwritten in place, so holders of
			// getAll() or a setAll() array see the new values. A different shape gets a fresh
			// array and old holders keep the old data.
			if (coord == null || coord[0] == null || 
					coord.length != other.coord.length ||
					coord[0].length != other.coord[0].length) {
				coord = new double[other.coord.length][other.coord[0].length];
			}
			
			for (int i = 0; i < coord.length; i++) {
				for (int k = 0; k < coord[0].length; k++) {
					coord[i][k] = other.coord[i][k];
				}
			}
		}
	}
	
	////
	//// raw accessors

	/**
	 * Returns the value at position (a, b).
	 */
	public double get(int a, int b) {
		// a is the column index and b the row index.
		return coord[a][b];
	}
	
	/**
	 * Sets the value at position (a, b) to v.
	 */
	public void set(int a, int b, double v) {
		coord[a][b] = v;
	}

	/**
	 * X gives the column count and Y the row count; any other value throws. Y reads coord[0], so
	 * it throws for a matrix without columns.
	 */
	public int getLength(int dim) {
		int	returnValue = 0;
		
		switch (dim) {
			case X:
				returnValue = coord.length;
				break;
				
			case Y:
				returnValue = coord[0].length;
				break;
				
			default:
				throw new ArrayIndexOutOfBoundsException();
		}
		
		return returnValue;
	}
	
	/**
	 * This returns the internal array itself; writes to it change this matrix.
	 */
	public double[][] getAll() {
		return coord;
	}
	
	/**
	 * Sets this matrix' data to the data which is given by the parameter c.
	 * Note that this method performs no copy on c, so this matrix will get this
	 * exact matrix data.
	 */
	public void setAll(double[][] c) {
		coord = c;
	}
	
	////
	//// Row and column accessors

	public MathVector getRow(int ynum) {
		// ynum is a row index; the vector has one entry per column.
		MathVector resultVector = MathVector.zero(coord.length);
		
		for (int i = 0; i < coord.length; i++) {
			resultVector.set(i, coord[i][ynum]);
		}
		
		return resultVector;
	}
	
	public MathVector getColumn(int xnum) {
		MathVector resultVector = MathVector.zero(coord[0].length);
		
		for (int i = 0; i < coord[0].length; i++) {
			resultVector.set(i, coord[xnum][i]);
		}
		
		return resultVector;
	}
	
	////
	//// mathematical operations

	public void addSelf(MathMatrix b) {
		// The shape is checked before any write, so on a mismatch this matrix is left unchanged.
		if (coord.length != b.coord.length ||
				coord[0].length != b.coord[0].length) {
			throw new ArrayIndexOutOfBoundsException();
		}
		
		for (int i = 0; i < coord.length; i++) {
			for (int k = 0; k < coord[0].length; k++) {
				coord[i][k] += b.coord[i][k];
			}
		}
	}
	public MathMatrix add(MathMatrix b) {
		// The sum is built on a copy; this and b stay unchanged.
		MathMatrix resultMatrix = new MathMatrix(this);
		resultMatrix.addSelf(b);
		
		return resultMatrix;
	}

	public void minusSelf() {
		for (int i = 0; i < coord.length; i++) {
			for (int k = 0; k < coord[0].length; k++) {
				coord[i][k] = -coord[i][k];
			}
		}
	}

	public MathMatrix minus() {
		MathMatrix resultMatrix = new MathMatrix(this);
		resultMatrix.minusSelf();
		
		return resultMatrix;
	}
	
	public void subtractSelf(MathMatrix b) {
		if (coord.length != b.coord.length || 
				coord[0].length != b.coord[0].length) {
			throw new ArrayIndexOutOfBoundsException();
		}
		
		for (int i = 0; i < coord.length; i++) {
			for (int k = 0; k < coord[0].length; k++) {
				coord[i][k] -= b.coord[i][k];
			}
		}
	}
	
	public MathMatrix subtract(MathMatrix b) {
		MathMatrix resultMatrix = new MathMatrix(this);
		resultMatrix.subtractSelf(b);
		
		return resultMatrix;
	}
	
	public void multSelf(double f) {
		for (int i = 0; i < coord.length; i++) {
			for (int k = 0; k < coord[0].length; k++) {
				coord[i][k] *= f;
			}
		}
	}
	
	public MathMatrix mult(double f) {
		MathMatrix resultMatrix = new MathMatrix(this);
		resultMatrix.multSelf(f);
		
		return resultMatrix;
	}
	
	public MathMatrix mult(MathMatrix b) {
		MathMatrix resultMatrix;
		
		// This computes this·b: this's column count must equal b's row count. The result has b's
		// columns and this's rows, so 2 rows × 3 columns times 3 × 4 gives 2 × 4.
		if (coord.length != b.coord[0].length) {
			throw new ArrayIndexOutOfBoundsException();
		}

		resultMatrix = new MathMatrix(b.coord.length, coord[0].length);
		
		for (int i = 0; i < resultMatrix.coord.length; i++) {
			for (int k = 0; k < resultMatrix.coord[0].length; k++) {
				for (int l = 0; l < coord.length; l++) {
					// Entry (row k, column i) is the sum over l of this(row k, column l) × b(row
					// l, column i).
					resultMatrix.coord[i][k] += coord[l][k] * b.coord[i][l];
				}
			}
		}
		
		return resultMatrix;
	}
	
	public MathVector mult(MathVector b) {
		MathVector resultVector;
		
		// This is M·v: v needs one entry per column, and the result has one entry per row.
		if (coord.length != b.getLength()) {
			throw new ArrayIndexOutOfBoundsException();
		}
		
		resultVector = MathVector.zero(coord[0].length);
		
		for (int i = 0; i < resultVector.coord.length; i++) {
			for (int k = 0; k < coord.length; k++) {
				resultVector.coord[i] += coord[k][i] * b.coord[k];
			}
		}
		
		return resultVector;
	}
	
	public MathMatrix transpose() {
		MathMatrix resultMatrix = new MathMatrix(coord[0].length, coord.length);
		
		for (int i = 0; i < resultMatrix.coord.length; i++) {
			for (int k = 0; k < resultMatrix.coord[0].length; k++) {
				resultMatrix.coord[i][k] = coord[k][i];
			}
		}
		
		return resultMatrix;
	}
	
	/**
	 * A step of 0 throws ArithmeticException from MathUtil.round.
	 */
	public void roundSelf(double step) {
		for (int i = 0; i < coord.length; i++) {
			for (int k = 0; k < coord[0].length; k++) {
				coord[i][k] = MathUtil.round(coord[i][k], step);
			}
		}
	}
	
	public MathMatrix round(double step) {
		MathMatrix resultMatrix = new MathMatrix(this);
		resultMatrix.roundSelf(step);
		
		return resultMatrix;
	}
	
	/**
	 * Returns a string representation for this matrix.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		double tempCoord;
		
		result.append("(");
		// Output goes row by row even though storage is column first. Entries below EPS in
		// magnitude print as 0.0, so id(2) prints ((1.0, 0.0), (0.0, 1.0)).
		for (int k = 0; k < coord[0].length; k++) {
			result.append("(");
			for (int i = 0; i < coord.length; i++) {
				tempCoord = coord[i][k];
				if (Math.abs(tempCoord) < EPS) {
					tempCoord = 0.0;
				}
				result.append(tempCoord);
				if (i < coord.length - 1) {
					result.append(", ");
				}
			}
			result.append(")");
			if (k < coord[0].length - 1) {
				result.append(", ");
			}
		}
		result.append(")");
		
		return result.toString();
	}
	
	/**
	 * Checks for the equality of two matrices. This will return false if the
	 * matrices have different dimensions.
	 */
	public boolean equals(Object b) {
		if (b instanceof MathMatrix) {
			MathMatrix bm = (MathMatrix) b;
			
			if (coord.length != bm.coord.length) {
				return false;
			}
			else {
				for (int i = 0; i < coord.length; i++) {
					// Arrays.equals treats NaN as equal to NaN and 0.0 as different from -0.0. A
					// different row count fails here through the column length.
					if (!Arrays.equals(coord[i], bm.coord[i])) {
						return false;
					}
				}
				
				return true;
			}
		}
		else {
			return false;
		}
	}
	
	/**
	 * Calculates a hash code for the matrices.
	 */
	public int hashCode() {
		int result = 0;
		
		for (int i = 0; i < coord.length; i++) {
			// XOR keeps the hash consistent with equals, but column order does not affect it and
			// two identical columns cancel out.
			result ^= Arrays.hashCode(coord[i]);
		}
		
		return result;
	}
	
	////
	//// inner references
	
	protected double[][] coord;
}
