package de.selvodor.tools;

/**
 * An unit type stack of a 64 bit field
 */
public class Bitfield64 implements Cloneable, Comparable<Bitfield64> {

	/** Bitfield size */
	public static int SIZE = Long.SIZE;

	/**
	 * Bitmask property
	 * @param bit the single bit in a field
	 * @return the bitmask
	 */
	public static long bitmask(final int bit) {
		// The long literal 1L is needed: an int 1 would shift in 32 bits. Java uses only the low
		// six bits of the distance, so bit 64 gives bit 0.
		return 1L << bit;
	}

	/**
	 * Bitmask property
	 * @param firstBit the first bit in a field
	 * @param numberOfBits the length of bits
	 * @return the bitmask
	 */
	public static long bitmask(final int firstBit, final int numberOfBits) {
		// Example: firstBit 40, numberOfBits 2 gives 0b11 shifted to bits 40 and 41.
		long bits = 0;
		// A firstBit of 64 or more gives 0. Zero or negative numberOfBits also gives 0.
		if (firstBit < SIZE) {
			for (int i = 0; i < numberOfBits; i++) {
				bits <<= 1;
				bits |= 1;
			}
			bits = bits << firstBit;
		}
		return bits;
	}

	/**
	 * Bitmask property
	 * @param bitArea the block of bits
	 * @return the bitmask
	 */
	public static long bitmask(final BitArea bitArea) {
		return bitArea.bits64mask;
	}

	/**
	 * Bitmask property for shifted bits
	 * @param bitArea the block of bits, starting with 0
	 * @return the bitmask
	 * @see bitmask
	 */
	public static long normalizedBitmask(final BitArea bitArea) {
		// The unsigned shift avoids sign extension for an area that includes bit 63.
		return bitArea.bits64mask >>> bitArea.firstBit;
	}

	/**
	 * Bitmask for an array of bit areas
	 * @param bits array of bit areas
	 * @return the 64 bit mask
	 * @see bitmask
	 */
	public static long bitfield(final BitArea[] bits) {
		long mask = 0;
		// A null array gives 0. Overlapping areas are combined.
		if (null != bits) {
			for (final BitArea bitArea : bits) {
				mask |= bitArea.bits64mask;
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
	public static long setBit(final long field, final int bit, final boolean aBoolean) {
		long result;
		final long bitmask = bitmask(bit);
		if (aBoolean) {
			result = field | bitmask;
		} else {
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
	public static boolean isBit(final long field, final int bit) {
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
	public static long setBits(final long field, final int firstBit, final int numberOfBits, final long aValue) {
		final long b = bitmask(firstBit, numberOfBits);
		// Bits of the value above numberOfBits are shifted and then masked away, so they never
		// reach neighbouring areas.
		return (field & ~b) | (b & (aValue << firstBit));
	}

	/**
	 * Bitfield setter
	 * @param field current bitfield
	 * @param bits block of bits
	 * @param aValue the value will be truncated to field size
	 * @return the new bitfield
	 */
	public static long setBits(final long field, final BitArea bits, final long aValue) {
		return (field & ~bits.bits64mask) | (bits.bits64mask & (aValue << bits.firstBit));
	}

	/**
	 * Bitfield getter
	 * @param field current bitfield
	 * @param firstBit the first position in bitfield
	 * @param numberOfBits length of bits to set
	 * @return original value right aligned
	 * @see setBits
	 */
	public static long getBits(final long field, final int firstBit, final int numberOfBits) {
		// The unsigned shift returns a non-negative value even when the area includes bit 63.
		return (field & bitmask(firstBit, numberOfBits)) >>> firstBit;
	}

	/**
	 * Bitfield getter
	 * @param field current bitfield
	 * @param bits block of bits
	 * @return original value right aligned
	 * @see setBits
	 */
	public static long getBits(final long field, final BitArea bits) {
		return (field & bits.bits64mask) >>> bits.firstBit;
	}

	/** The collection */
	private long field;

	/**
	 * Default constructor
	 */
	public Bitfield64() {
		this.field = 0L;
	}

	/**
	 * Prepared constructor
	 * @param aValue value for the bit field
	 */
	public Bitfield64(final long aValue) {
		this.field = aValue;
	}

	/**
	 * Bitfield setter
	 * @param bit position in field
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
	public void setBits(final int firstBit, final int numberOfBits, final long aValue) {
		field = setBits(field, firstBit, numberOfBits, aValue);
	}

	/**
	 * Bitfield setter
	 * @param bits block of bits
	 * @param aValue value to set 
	 * @see setBits
	 */
	public void setBits(final BitArea bits, final long aValue) {
		field = setBits(field, bits, aValue);
	}

	/**
	 * Bitfield getter
	 * @param firstBit the first position in bitfield
	 * @param numberOfBits length of bits to set
	 * @return original value right aligned
	 * @see getBits
	 */
	public long getBits(final int firstBit, final int numberOfBits) {
		return getBits(field, firstBit, numberOfBits);
	}

	/**
	 * Bitfield getter
	 * @param bits block of bits
	 * @return original value right aligned
	 * @see setBits
	 */
	public long getBits(final BitArea bits) {
		return getBits(field, bits);
	}

	/**
	 * Bitfield getter
	 * @return complete field
	 */
	public long getAll() {
		return field;
	}

	/**
	 * Bitfield setter
	 * @param aValue the new field
	 */
	public void setAll(final long aValue) {
		this.field = aValue;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the upper and lower 32 bits together, as Long.hashCode does.
		result = prime * result + (int) (field ^ (field >>> 32));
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
		final Bitfield64 other = (Bitfield64) obj;
		if (field != other.field) {
			return false;
		}
		return true;
	}

	@Override
	public int compareTo(Bitfield64 other) {
		long diff;
		// The upper halves are taken as values from 0 to 2^32-1, so their difference cannot
		// overflow. A field with bit 63 set sorts above one without it. Bitfield32 compares signed
		// instead.
		diff = (this.field >>> 32) - (other.field >>> 32);
		if (0 != diff) {
			return Long.signum(diff);
		}
		// Once the upper halves match, the full difference equals the difference of the lower 32
		// bits, which cannot overflow. The whole order is therefore unsigned.
		long maskLower = ~0L;
		diff = (this.field & maskLower) - (other.field & maskLower);
		return Long.signum(diff);
	}

	@Override
	public Bitfield64 clone() {
		// Creates a new instance instead of calling super.clone, so no CloneNotSupportedException
		// can occur.
		final Bitfield64 clone = new Bitfield64(this.field);
		return clone;
	}
}
