package de.selvodor.tools;

/**
 * A block of one or more connected bits
 */
public class BitArea {

	/** First bit to set */
	public final int firstBit;
	/** 32 bit mask of the block */
	public final int bits32mask;
	/** Length in bits to set */
	public final int numberOfBits;
	/** 64 bit mask of the block */
	public final long bits64mask;

	/**
	 * A bit area constructor
	 * @param firstBit the first bit (starting with 0)
	 * @param numberOfBits the number of bits
	 */
	public BitArea(final int firstBit, final int numberOfBits) {
		this.firstBit = firstBit;
		this.numberOfBits = numberOfBits;
		// Both masks are built once. A firstBit of 32 to 63 gives an empty 32 bit mask but a set
		// 64 bit one.
		this.bits32mask = Bitfield32.bitmask(firstBit, numberOfBits);
		this.bits64mask = Bitfield64.bitmask(firstBit, numberOfBits);
	}
}
