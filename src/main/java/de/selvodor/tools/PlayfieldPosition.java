package de.selvodor.tools;

import java.awt.Point;
import java.io.Serializable;

/**
 * Position at the playfield with bound verification.
 * <p>
 * With this, the position is now represented within a 256, 256 prepared field.
 */
public class PlayfieldPosition implements
        Cloneable,
        Comparable<PlayfieldPosition>,
        Serializable,
        Marshallable {
    private static final long serialVersionUID = 1L;
    
    public final static int COORDS = 2;
    public final static int X = 0;
    public final static int Y = 1;
    
    public final static int BITS = 8;
    /**
     * X and Y each take BITS bits, and Y's area starts where X's ends, so both fit into one int.
     * BOUNDS (256x256) is exactly the range these areas can hold.
     */
    public static final BitArea BA_X = new BitArea(0, BITS);
    public static final BitArea BA_Y = new BitArea(BITS, BITS);
    /**
     * The null flag lies past both coordinate areas, so it never overlaps a coordinate. An int of
     * 0 decodes to (0,0), not null.
     */
    public static final BitArea BA_NULL = new BitArea(2 * BITS, 1);
    public static final PlayfieldDimension BOUNDS = new PlayfieldDimension(
            1 << BITS, 1 << BITS);
    
    /**
     * Exactly one int is written whether or not pos is null, so the reader always consumes one
     * int. Bounds are asserted first, so out-of-range coordinates are rejected before any packing.
     */
    public static void marshalWithNull(
            final Marshaller m,
            final PlayfieldPosition pos) {
        int marshalled = 0;
        if (null == pos) {
            marshalled = Bitfield32.setBits(marshalled, BA_NULL, 1);
        } else {
            pos.assertBounds();
            marshalled = Bitfield32.setBits(marshalled, BA_X, pos.x);
            marshalled = Bitfield32.setBits(marshalled, BA_Y, pos.y);
        }
        m.writeInt(marshalled);
    }
    
    public static PlayfieldPosition demarshalWithNull(
            final Marshaller m) {
        PlayfieldPosition result = null;
        
        int marshalled = m.readInt();
        // When the flag is set, the coordinate bits are ignored.
        if (0 != Bitfield32.getBits(marshalled, BA_NULL)) {
            result = null;
        } else {
            final int x = Bitfield32.getBits(marshalled, BA_X);
            final int y = Bitfield32.getBits(marshalled, BA_Y);
            result = new PlayfieldPosition(x, y);
            // This applies the same bounds rule as marshalWithNull.
            result.assertBounds();
        }
        
        return result;
    }
    
    private int x = 0;
    private int y = 0;
    
    public PlayfieldPosition() {
    }
    
    public PlayfieldPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
    }
    
    /**
     * Creates a copy.
     * 
     * @param ap already set.
     */
    public PlayfieldPosition(final PlayfieldPosition ap) {
        this.x = ap.x;
        this.y = ap.y;
    }
    
    /**
     * Creates from a {@link Point}.
     * 
     * @param p to read from.
     */
    public PlayfieldPosition(final Point p) {
        this.x = p.x;
        this.y = p.y;
    }
    
    /**
     * Creates from a array containing X, Y.
     * 
     * @param xy from which data is copied, size must be at least 2.
     */
    public PlayfieldPosition(final int[] xy) {
        // xy needs at least two entries; a shorter array throws ArrayIndexOutOfBoundsException.
        setLocation(xy);
    }
    
    /**
     * Verifies boundaries based on a given {@linkplain PlayfieldDimension}.
     * 
     * @return true if this position matches the dimension.
     */
    public boolean isWithin(final PlayfieldDimension pd) {
        // The lower bound is inclusive and the upper exclusive, so with BOUNDS the valid
        // coordinates are 0 to 255.
        return ((0 <= x) && (x < pd.getWidth())
                && (0 <= y) && (y < pd.getHeight()));
    }
    
    /**
     * Provides component based access to the coordinates.
     * 
     * @param dim already initialized.
     * @return coordinate within X or Y.
     * @throws index out of bounds exception if not within [0,1].
     */
    public int get(final int dim) {
        final int result;
        switch (dim) {
        case X:
            result = x;
            break;
        case Y:
            result = y;
            break;
        default:
            throw new IndexOutOfBoundsException("Only [0,1] accepted, " + dim +
                    " is out of range");
        }
        return result;
    }
    
    /**
     * Provides component based access to the coordinates.
     * 
     * @param dim already initialized.
     * @param val to set.
     * @throws index out of bounds exception if not within [0,1].
     */
    public void set(final int dim, final int val) {
        switch (dim) {
        case X:
            x = val;
            break;
        case Y:
            y = val;
            break;
        default:
            throw new IndexOutOfBoundsException("Only [0,1] accepted, " + dim +
                    " is out of range");
        }
    }
    
    public int getX() {
        return x;
    }
    
    public void setX(int x) {
        this.x = x;
    }
    
    public int getY() {
        return y;
    }
    
    public void setY(int y) {
        this.y = y;
    }
    
    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }
    
    public void setLocation(final PlayfieldPosition pp) {
        this.x = pp.x;
        this.y = pp.y;
    }
    
    public void setLocation(final Point p) {
        this.x = p.x;
        this.y = p.y;
    }
    
    /**
     * Copy data.
     * 
     * @param xy at least size 2: x, y.
     */
    public void setLocation(final int[] xy) {
        this.x = xy[X];
        this.y = xy[Y];
    }
    
    /**
     * Create or copy to array.
     * <p>
     * This only keeps the currently set coordinates.
     * 
     * @param r to write to or null.
     * @return newly created or updated array of coords.
     */
    public int[] toArray(final int[] r) {
        // A null r gets a new two-element array. Otherwise r needs a length of at least 2 and is
        // overwritten in place.
        if (null == r) {
            return new int[] { x, y };
        }
        r[X] = this.x;
        r[Y] = this.y;
        return r;
    }
    
    public void assertBounds() {
        // This checks against the fixed 256x256 BOUNDS, not against any actual map size.
        Assert.assertTrue(isWithin(BOUNDS));
    }
    
    /**
     * @see de.selvodor.tools.Marshallable#marshal(de.selvodor.tools.Marshaller)
     */
    @Override
    public void marshal(final Marshaller m) {
        // A position out of bounds fails before anything is written.
        assertBounds();
        int r = 0;
        r = Bitfield32.setBits(r, BA_X, x);
        r = Bitfield32.setBits(r, BA_Y, y);
        m.writeInt(r);
    }
    
    /**
     * @see de.selvodor.tools.Marshallable#demarshal(de.selvodor.tools.Marshaller)
     */
    @Override
    public Marshallable demarshal(final Marshaller m) {
        // The fields are assigned before the bounds check, so a failing check leaves this instance
        // already changed. The method returns this rather than a new object.
        final int r = m.readInt();
        x = Bitfield32.getBits(r, BA_X);
        y = Bitfield32.getBits(r, BA_Y);
        assertBounds();
        return this;
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "(" + this.x + "," + this.y + ")";
    }
    
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public PlayfieldPosition clone() {
        return new PlayfieldPosition(this);
    }
    
    @Override
    public boolean equals(final Object other) {
        final boolean result;
        // With instanceof, subclasses compare by coordinates only, and null gives false.
        if (other instanceof PlayfieldPosition) {
            final PlayfieldPosition p = (PlayfieldPosition) other;
            result = ((x == p.x) && (y == p.y));
        }
        else {
            result = false;
        }
        return result;
    }
    
    /**
     * Comparison, to be sorted from left to right and top to bottom.
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(final PlayfieldPosition o) {
        // The order is row by row: y decides first and x only within a row, so (5,1) sorts before
        // (0,2).
        final int result;
        
        if (this.y != o.y) {
            result = y - o.y;
        } else {
            result = x - o.x;
        }
        
        return result;
    }
    
    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Y goes in the high 16 bits and X in the low 16 bits: (3,2) gives 0x00020003. Positions
        // within BOUNDS never collide.
        return ((y << 16) & 0xffff0000) | (x & 0x0000ffff);
    }
    
    public static boolean equals(final PlayfieldPosition l,
            final PlayfieldPosition r) {
        // l must not be null; a null r gives false.
        return l.equals(r);
    }
    
    /**
     * There is no bounds check here, so the result may fall outside BOUNDS until assertBounds
     * runs.
     */
    public void addInplace(final PlayfieldDistance d) {
        x += d.getX();
        y += d.getY();
    }
    
    /**
     * This overwrites this instance with o + d; o may be this instance itself.
     */
    public void addInplace(final PlayfieldPosition o,
            final PlayfieldDistance d) {
        x = o.x + d.getX();
        y = o.y + d.getY();
    }
    
    public PlayfieldPosition add(final PlayfieldDistance d) {
        // Working on a copy leaves this position unchanged.
        PlayfieldPosition result = new PlayfieldPosition(this);
        result.addInplace(d);
        return result;
    }
    
    public void substractInplace(final PlayfieldDistance d) {
        x -= d.getX();
        y -= d.getY();
    }
    
    public void substractInplace(final PlayfieldPosition o,
            final PlayfieldDistance d) {
        x = o.x - d.getX();
        y = o.y - d.getY();
    }
    
    public PlayfieldPosition substract(final PlayfieldDistance d) {
        PlayfieldPosition result = new PlayfieldPosition(this);
        result.substractInplace(d);
        return result;
    }

    public static PlayfieldDistance distance(
            final PlayfieldPosition l,
            final PlayfieldPosition r) {
        // The result is r minus l on each axis: l (1,2) and r (4,0) give (3,-2).
        PlayfieldDistance result = new PlayfieldDistance(r.getX() - l.getX(), r
                .getY() - l.getY());
        return result;
    }
}
