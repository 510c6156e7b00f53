package de.selvodor.tools;

/**
 * An unit type stack of a 32 bit field
 */
public class Bitfield32 implements Cloneable, Comparable<Bitfield32> {

	/** Bitfield size */
	public static int SIZE = Integer.SIZE;

	/**
	 * Bitmask property
	 * @param bit the single bit in a field
	 * @return the bitmask
	 */
	public static int bitmask(final int bit) {
		// Java uses only the low five bits of the shift distance, so bit 33 gives the same mask as
		// bit 1.
		return 1 << bit;
	}

	/**
	 * Bitmask property
	 * @param firstBit the first bit in a field
	 * @param numberOfBits the length of bits
	 * @return the bitmask
	 */
	public static int bitmask(final int firstBit, final int numberOfBits) {
		// Example: firstBit 3, numberOfBits 4 builds 0b1111 and shifts it to 0b1111000, which is
		// 120.
		int bits = 0;
		// A firstBit of 32 or more gives 0. Zero or negative numberOfBits also gives 0, and more
		// than 32 bits stays all ones.
		if (firstBit < SIZE) {
			for (int i = 0; i < numberOfBits; i++) {
				bits <<= 1;
				bits|= 1;
			}
			bits<<= firstBit;
		}
		return bits;
	}

	/**
	 * Bitmask property
	 * @param bitArea the block of bits
	 * @return the bitmask
	 */
	public static int bitmask(final BitArea bitArea) {
		return bitArea.bits32mask;
	}

	/**
	 * Bitmask property for shifted bits
	 * @param bitArea the block of bits, starting with 0
	 * @return the bitmask
	 * @see bitmask
	 */
	public static int normalizedBitmask(final BitArea bitArea) {
		// Shifts the mask down to bit 0 without sign extension. Example: firstBit 3 with 4 bits
		// gives 120 >>> 3, which is 15.
		return bitArea.bits32mask >>> bitArea.firstBit;
	}

	/**
	 * Bitmask for an array of bit areas
	 * @param bits array of bit areas
	 * @return the 32 bit mask
	 * @see bitmask
	 */
	public static int bitfield(final BitArea[] bits) {
		int mask = 0;
		// A null array gives the empty mask 0. Overlapping areas are simply combined.
		if (null != bits) {
			for (final BitArea bitArea : bits) {
				mask|= bitArea.bits32mask;
			}
		}
		return mask;
	}

	/**
	 * Bitfield setter
	 * @param field current bitfield
	 * @param bit the position in bitfield
	 * @param aBoolean new value as boolean
	 * @return the new bitfield
	 */
	public static int setBit(final int field, final int bit, final boolean aBoolean) {
		int result;
		final int bitmask = bitmask(bit);
		if (aBoolean) {
			result = field | bitmask;
		} else {
			// Clearing uses the inverted mask, so all other bits keep their value.
			result = field & ~bitmask;
		}
		return result;
	}

	/**
	 * Bitfield tester
	 * @param field current bitfield
	 * @param bit the position in bitfield
	 * @return {@code TRUE} if bit is boolean <b>true</b>
	 * @see setBit
	 */
	public static boolean isBit(final int field, final int bit) {
		return 0 != (field & bitmask(bit));
	}

	/**
	 * Bitfield setter
	 * @param field current bitfield
	 * @param firstBit the first position in bitfield
	 * @param numberOfBits length of bits to set
	 * @param aValue value to set 
	 * @return the new bitfield
	 */
	public static int setBits(final int field, final int firstBit, final int numberOfBits, final int aValue) {
		final int b = bitmask(firstBit, numberOfBits);
		// The value is shifted into place and then masked, so its higher bits are dropped.
		// Example: firstBit 4, 2 bits, value 7 stores only 3, as 0x30.
		return (field & ~b) | (b & (aValue << firstBit));
	}

	/**
	 * Bitfield setter
	 * @param field current bitfield
	 * @param bits block of bits
	 * @param aValue the value will be truncated to field size
	 * @return the new bitfield
	 */
	public static int setBits(final int field, final BitArea bits, final int aValue) {
		return (field & ~bits.bits32mask) | (bits.bits32mask & (aValue << bits.firstBit));
	}

	/**
	 * Bitfield getter
	 * @param field current bitfield
	 * @param firstBit the first position in bitfield
	 * @param numberOfBits length of bits to set
	 * @return original value right aligned
	 * @see setBits
	 */
	public static int getBits(final int field, final int firstBit, final int numberOfBits) {
		// The unsigned shift keeps the result non-negative even for an area that reaches bit 31.
		// Example: field 0x30, firstBit 4, 2 bits gives 3.
		return (field & bitmask(firstBit, numberOfBits)) >>> firstBit;
	}

	/**
	 * Bitfield getter
	 * @param field current bitfield
	 * @param bits block of bits
	 * @return original value right aligned
	 * @see setBits
	 */
	public static int getBits(final int field, final BitArea bits) {
		// Uses the precomputed mask of the area, so no mask is rebuilt per call.
		return (field & bits.bits32mask) >>> bits.firstBit;
	}

	/** The collection */
	private int field;

	/**
	 * Default constructor
	 */
	public Bitfield32() {
		this.field = 0;
	}

	/**
	 * Prepared constructor
	 * @param aValue value for the bit field
	 */
	public Bitfield32(final int aValue) {
		this.field = aValue;
	}

	/**
	 * Bitfield setter
	 * @param bit bit set in field
	 * @param aBoolean new value as boolean
	 * @see setBit
	 */
	public void setBit(final int bit, final boolean aBoolean) {
		field = setBit(field, bit, aBoolean);
	}

	/**
	 * Bitfield tester
	 * @param bit bit set in field
	 * @return {@code TRUE} if bit is boolean <b>true</b>
	 * @see isBit
	 */
	public boolean isBit(final int bit) {
		return isBit(field, bit);
	}

	/**
	 * Bitfield setter
	 * @param firstBit the first position in bitfield
	 * @param numberOfBits length of bits to set
	 * @param aValue value to set 
	 * @see setBits
	 */
	public void setBits(final int firstBit, final int numberOfBits, final int aValue) {
		field = setBits(field, firstBit, numberOfBits, aValue);
	}

	/**
	 * Bitfield setter
	 * @param bits block of bits
	 * @param aValue value to set 
	 * @see setBits
	 */
	public void setBits(final BitArea bits, final int aValue) {
		field = setBits(field, bits, aValue);
	}

	/**
	 * Bitfield getter
	 * @param firstBit the first position in bitfield
	 * @param numberOfBits length of bits to set
	 * @return original value right aligned
	 * @see setBits
	 */
	public int getBits(final int firstBit, final int numberOfBits) {
		return getBits(field, firstBit, numberOfBits);
	}

	/**
	 * Bitfield getter
	 * @param bits block of bits
	 * @return original value right aligned
	 * @see setBits
	 */
	public int getBits(final BitArea bits) {
		return getBits(field, bits);
	}

	/**
	 * Bitfield getter
	 * @return complete field
	 */
	public int getAll() {
		return field;
	}

	/**
	 * Bitfield setter
	 * @param aValue the new field
	 */
	public void setAll(final int aValue) {
		this.field = aValue;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// This equals 31 + field, so the hash follows equals, which also looks only at the field.
		result = prime * result + field;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Bitfield32 other = (Bitfield32) obj;
		if (field != other.field) {
			return false;
		}
		return true;
	}

	@Override
	public int compareTo(Bitfield32 other) {
		// The compare is signed, so a field with bit 31 set sorts before 0.
		return Integer.compare(this.field, other.field);
	}

	@Override
	public Bitfield32 clone() {
		// Creates a new instance instead of calling super.clone, so no CloneNotSupportedException
		// can occur.
		final Bitfield32 clone = new Bitfield32(this.field);
		return clone;
	}
}
