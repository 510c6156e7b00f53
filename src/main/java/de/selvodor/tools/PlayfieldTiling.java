/*
 * Converts between map positions and canvas pixels for square, hexagon and triangle tilings,
 * measures step distances between tiles per topology, and builds the outline of each tile as a
 * polygon. An instance holds a position topology, which places tile origins, and a shape topology,
 * which decides the outline, plus a pixel step between tiles (space) and the box one shape fills
 * (surroundingBox), which setSpace derives from space. canvas2map first estimates a cell by
 * dividing the pixel offset by space, then places nearby candidates with map2canvas and tests them
 * with polygon, so those two methods must stay in step. equals, hashCode, compareTo and
 * marshalling all look only at space and surroundingBox.
 */
package de.selvodor.tools;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Describes the tiling within the {@link PlayfieldPosition} and the movement
 * from one tile to the next one.
 * <p>
 * Also allows to mix different tilings.
 */
public class PlayfieldTiling implements
Cloneable,
Comparable<PlayfieldTiling>,
Serializable,
Marshallable {
    private static final long serialVersionUID = 1L;

    /**
     * Two names for the boolean choice between a box's corner and its centre, as taken by
     * map2canvas's use2Center; CENTER is defined as the negation of TOP_LEFT.
     */
    public static final boolean TOP_LEFT = false;
    public static final boolean CENTER = !TOP_LEFT;
    
    /**
     * Only recommended to be used with {@link TopologyMode#HEXAGON} and
     * {@link TopologyMode#HEXAGON_H}.
     * <p>
     * This will position a hexagon in a way that the width/height is used to
     * touch both the edges of adjacent hexagons.
     */
    public static final boolean IS_HEX_COMPACT = true;
    
    /** Position type of a hexagon in an odd column/row. */
    private static final int HEX_COMPACT_ODD = 2;
    /** Position type of a hexagon in an even column/row. */
    private static final int HEX_COMPACT_EVEN = 1;
    /**
     * Position type for layouts without column or row parity; getPositionType returns 0 for these,
     * and both renorm methods leave the coordinate unchanged for it.
     */
    private static final int NONE = 0;
    /**
     * Counts tile steps from center to center plus offset, where offset is relative; center only
     * matters where parity shapes the layout (triangles and both hexagon kinds). Any topology
     * without a case throws.
     */
    public static int calcAirDistanceScalar(final TopologyMode tm,
            final PlayfieldPosition center,
            final PlayfieldPosition offset) {
        final int distance;
        switch (tm) {
        case TRIANGLE:
            int offResultX, offResultY;
            offResultX = offset.getX();
            offResultY = offset.getY();
            // When the horizontal part dominates, each step costs one, e.g. offset (3, 1) gives 4.
            if (Math.abs(offResultX) >= Math.abs(offResultY)) {
                distance = Math.abs(offResultY) + Math.abs(offResultX);
            } else {
                // Otherwise each horizontal step counts double and the rows left over after
                // pairing are priced separately; e.g. center (0,0), offset (1,3): offResultX 2,
                // remainingY 2, rest 1, offResultY 4, distance 6.
                offResultX = 2 * Math.abs(offResultX);
                // renorming the y distance including the position
                final int centerX = center.getX();
                final int centerY = center.getY();
                final int remainingY;
                if (0 < offResultY) {
                    // Vertical offset left after one row per horizontal step, keeping the sign of
                    // y.
                    remainingY = offResultY - Math.abs(offset.getX());
                } else {
                    remainingY = offResultY + Math.abs(offset.getX());
                }
                
                final int unrounded;
                int rest = 0;
                // unrounded ends up -1, 0 or 1 with the sign of remainingY, marking an odd
                // leftover row.
                if (0 < remainingY) {
                    unrounded = remainingY % 2;
                } else {
                    unrounded = -((-remainingY) % 2);
                }
                rest = Math.abs(remainingY) / 2;
                // Each full pair of leftover rows costs four steps.
                offResultY = 4 * rest;
                // An odd row costs 1 or 3 depending on the triangle's orientation, chosen by the
                // parity of centerX + centerY. Offset (0,1) from center (0,0) gives 1 + 2 = 3,
                // from center (1,0) only 1. A negative sum gives remainder -1 and counts as odd.
                if (0 != unrounded) {
                    offResultY++;
                    if (0 == (centerX + centerY) % 2) {
                        offResultY += unrounded > 0 ? 2 : 0;
                    } else {
                        offResultY += unrounded < 0 ? 2 : 0;
                    }
                }
                distance = offResultX + offResultY;
            }
            break;
        case SQUARE8:
            // Diagonal moves cost one step, so offset (3, -5) gives 5.
            distance = Math.max(Math.abs(offset.getX()), Math.abs(offset.getY()));
            break;
        case SQUARE4:
            // Only straight moves, so offset (3, -5) gives 8.
            distance = Math.abs(offset.getX()) + Math.abs(offset.getY());
            break;
        case HEXAGON:
            // Columns are shifted by half a row, so y is first renormed by the column parity of
            // center; with IS_HEX_COMPACT true the step is 1.
            int renormedY = renormHexY(offset.getX(), offset.getY(),
                    getPositionType(tm, center), IS_HEX_COMPACT ? 1 : 2);
            // If x and the renormed y point the same way the moves combine and the larger
            // magnitude wins; otherwise both magnitudes add up.
            if (MathUtil.sgn(offset.getX()) * MathUtil.sgn(renormedY) > 0) {
                int dx = Math.abs(offset.getX());
                int dy = Math.abs(renormedY);
                distance = Math.max(dx, dy);
            } else {
                int dx = offset.getX();
                int dy = renormedY;
                distance = Math.abs(dx) + Math.abs(dy);
            }
            break;
        case HEXAGON_H:
            renormedY = offset.getY();
            final int shiftedY = renormedY;
            // Same scheme with the roles swapped: rows are shifted, so x is renormed by the row
            // parity of center and y stays as given.
            final int renormedX = renormHexX(offset.getX(), offset.getY(),
                    getPositionType(tm, center), IS_HEX_COMPACT ? 1 : 2);
            if ((MathUtil.sgn(renormedX)
                    * MathUtil.sgn(shiftedY)) > 0) {
                int dx = Math.abs(renormedX);
                int dy = Math.abs(shiftedY);
                distance = Math.max(dx, dy);
            } else {
                int dx = renormedX;
                int dy = shiftedY;
                distance = Math.abs(dx) + Math.abs(dy);
            }
            break;
        default:
            throw new IllegalStateException("Not implemented topology " + tm);
        }
        return distance;
    }
    
    /**
     * Used to renorm the hex-field for calculating more specific distances.
     */
    public static int renormHexY(int x, int y, int positionType,
            int renormStep) {
        // For an odd center, renormStep times MathUtil.divisio(x + 1, 2) is added; for an even
        // center, the same with x; any other type returns y unchanged. positionType is meant to
        // come from getPositionType.
        int result = y;
        switch (positionType) {
        case HEX_COMPACT_ODD:
            result += renormStep * MathUtil.divisio(x + 1, 2);
            break;
        case HEX_COMPACT_EVEN:
            result += renormStep * MathUtil.divisio(x, 2);
            break;
        case NONE:
        default:
            break;
        }
        return result;
    }
    
    /**
     * Used to renorm the hex-field for calculating more specific distances.
     */
    public static int renormHexX(int x, int y, int positionType,
            int renormStep) {
        // Mirror of renormHexY for row-shifted hexagons: the added term depends on y and the
        // center's row parity.
        int result = x;
        switch (positionType) {
        case HEX_COMPACT_ODD:
            result += renormStep * MathUtil.divisio(y + 1, 2);
            break;
        case HEX_COMPACT_EVEN:
            result += renormStep * MathUtil.divisio(y, 2);
            break;
        case NONE:
        default:
            break;
        }
        return result;
    }
    
    /**
     * One static list shared by every instance; canvas2map clears it on each call, and getPolys
     * returns this same list object, not a copy.
     */
    private static ArrayList<Polygon> polygons = new ArrayList<Polygon>();
    public static final ArrayList<Polygon> getPolys() {
        return polygons;
    }
    
    /** Uses {@link TopologyMode#SQUARE8}. */
    public PlayfieldTiling() {
        // Square grid for both positions and shapes, zero space and thus a zero box, a 1 by 1
        // ratio and stretch step 1.
        this(TopologyMode.SQUARE8, TopologyMode.SQUARE8, 0, 0, 1, 1, 1);
    }
    
    public PlayfieldTiling(
            final TopologyMode ptm,
            final TopologyMode stm,
            final int spaceX,
            final int spaceY,
            final int ratioX,
            final int ratioY,
            final int stretchStep) {
        // Shape topology and both Dimension objects must be set before setSpace, which reads
        // shapeTopologyMode and writes into surroundingBox.
        this.positionTopologyMode = ptm;
        this.shapeTopologyMode = stm;
        this.space = new Dimension();
        this.surroundingBox = new Dimension();
        setSpace(spaceX, spaceY);
        this.ratio = new Dimension(ratioX, ratioY);
        this.stretchStep = stretchStep;
    }
    
    public PlayfieldTiling(final PlayfieldTiling pt) {
        this.shapeTopologyMode = pt.shapeTopologyMode;
        this.positionTopologyMode = pt.positionTopologyMode;
        // The Dimensions are cloned, so later setSpace or demarshal calls on one tiling leave the
        // other unchanged.
        this.space = (Dimension) pt.space.clone();
        this.surroundingBox = (Dimension) pt.surroundingBox.clone();
        this.ratio = (Dimension) pt.ratio.clone();
        this.stretchStep = pt.stretchStep;
    }

    /**
     * Kept for getRatioWidth and getRatioHeight only; it takes no part in equality, ordering or
     * marshalling.
     */
    private final Dimension ratio;
    /**
     * Pixel step between the origins of neighbouring tiles.
     */
    private final Dimension space;
    /**
     * Pixel box of one drawn shape, derived from space in setSpace; it can be larger than space,
     * so shapes overlap their neighbours.
     */
    private final Dimension surroundingBox;
    private final TopologyMode shapeTopologyMode;
    private final TopologyMode positionTopologyMode;
    public final int stretchStep;
    
    /**
     * @see de.selvodor.tools.Marshallable#marshal(de.selvodor.tools.Marshaller)
     */
    @Override
    public void marshal(Marshaller m) {
        // Four ints in this order; demarshal must read them in the same order.
        m.writeInt(space.width);
        m.writeInt(space.height);
        m.writeInt(surroundingBox.width);
        m.writeInt(surroundingBox.height);
        // ratio, stretch step and the topologies are not marshalled.
    }
    
    /**
     * @see de.selvodor.tools.Marshallable#demarshal(de.selvodor.tools.Marshaller)
     */
    @Override
    public Marshallable demarshal(Marshaller m) {
        // The stored box is taken as is rather than recomputed from space; the topologies, ratio
        // and stretchStep of this instance stay as constructed.
        space.width = m.readInt();
        space.height = m.readInt();
        surroundingBox.width = m.readInt();
        surroundingBox.height = m.readInt();
        return this;
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "(space(" + space.width + "," + space.height
                + "),surr(" + surroundingBox.width + "," + surroundingBox.height + "))";
    }
    
    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same two fields as equals, keeping hashing consistent with it.
        result = prime * result + ((space == null) ? 0 : space.hashCode());
        result = prime
                * result
                + ((surroundingBox == null) ? 0 : surroundingBox
                        .hashCode());
        return result;
    }
    
    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so an instance never equals an instance of a subclass.
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Only space and box are compared, so tilings with different topologies but equal sizes
        // count as equal.
        PlayfieldTiling other = (PlayfieldTiling) obj;
        if (space == null) {
            if (other.space != null) {
                return false;
            }
        } else if (!space.equals(other.space)) {
            return false;
        }
        if (surroundingBox == null) {
            if (other.surroundingBox != null) {
                return false;
            }
        } else if (!surroundingBox
                .equals(other.surroundingBox)) {
            return false;
        }
        return true;
    }

    /**
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(PlayfieldTiling o) {
        int result = 0;
        
        // Orders by space width, space height, box width, box height, each by subtraction.
        result = space.width - o.space.width;
        if (0 != result) {
            return result;
        }
        result = space.height - o.space.height;
        if (0 != result) {
            return result;
        }

        result = surroundingBox.width - o.surroundingBox.width;
        if (0 != result) {
            return result;
        }
        result = surroundingBox.height - o.surroundingBox.height;
        if (0 != result) {
            return result;
        }
        
        return result;
    }
    
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public PlayfieldTiling clone() {
        return new PlayfieldTiling(this);
    }
    
    /**
     * Tests in through the tile shapes.
     * 
     * @param x canvas x coordinate.
     * @param y canvas y coordinate.
     * @param canvas origin of the map on the canvas.
     * @return position in map, null if no shape contains the point.
     */
    public PlayfieldPosition canvas2map(final int x,
            final int y,
            final Point canvas) {
        final PlayfieldPosition result;
        int mapX = 0, mapY = 0;
        int tileSizeWidth = space.width, tileSizeHeight = space.height;
        PlayfieldDistance[] mapOffsets = null;
        
        TopologyMode topo = getPositionTopology();
        switch (topo) {
        case SQUARE8:
        case SQUARE4:
            // Square tiles do not overlap, so the division result is taken directly without a
            // shape test.
            mapX = MathUtil.divisio(x - canvas.x, tileSizeWidth);
            mapY = MathUtil.divisio(y - canvas.y, tileSizeHeight);
            break;
        case HEXAGON:
            mapX = MathUtil.divisio(x - canvas.x, tileSizeWidth);
            // map2canvas draws odd columns half a tile higher, so half a tile height is added for
            // odd columns before dividing to undo that shift.
            mapY = MathUtil.divisio(y - canvas.y
                   + ((0 == mapX % 2) ? 0 : (tileSizeHeight / 2)),
                   tileSizeHeight);
            // The own cell plus three rows in each neighbouring column, since hexagon boxes are a
            // quarter wider than the step and overlap sideways.
            mapOffsets = new PlayfieldDistance[] {
                    new PlayfieldDistance(0, 0),
                    new PlayfieldDistance(-1, -1),
                    new PlayfieldDistance(-1, 0),
                    new PlayfieldDistance(-1, 1),
                    new PlayfieldDistance(1, -1),
                    new PlayfieldDistance(1, 0),
                    new PlayfieldDistance(1, 1) };
            break;
        case HEXAGON_H:
            mapX = MathUtil.divisio(x - canvas.x
                    + ((0 == mapY % 2) ? 0 : (tileSizeWidth / 2)), tileSizeWidth);
            mapY = MathUtil.divisio(y - canvas.y, tileSizeHeight);
            // The full three by three neighbourhood around the estimate.
            mapOffsets = new PlayfieldDistance[] {
                    new PlayfieldDistance(0, 0),
                    new PlayfieldDistance(-1, -1),
                    new PlayfieldDistance(-1, 0),
                    new PlayfieldDistance(-1, 1),
                    new PlayfieldDistance(0, -1),
                    new PlayfieldDistance(0, 1),
                    new PlayfieldDistance(1, -1),
                    new PlayfieldDistance(1, 0),
                    new PlayfieldDistance(1, 1) };
            break;
        case TRIANGLE:
            mapX = MathUtil.divisio(x - canvas.x, tileSizeWidth);
            mapY = MathUtil.divisio(y - canvas.y, tileSizeHeight);
            // Triangle boxes are twice the step wide, so the left and right neighbours overlap the
            // estimated cell.
            mapOffsets = new PlayfieldDistance[] {
                    new PlayfieldDistance(0, 0),
                    new PlayfieldDistance(-1, 0),
                    new PlayfieldDistance(1, 0) };
            break;
        default:
            throw new IllegalStateException("Unknown topology mode " + topo);
        }
        polygons.clear();
        if (null == mapOffsets) {
            result = new PlayfieldPosition(mapX, mapY);
        } else {
            PlayfieldPosition effResult = null;
            // Candidates are tested in array order and the first shape containing the pixel wins;
            // if none contains it the result is null.
            for (PlayfieldDistance off : mapOffsets) {
                final PlayfieldPosition off2Pos = new PlayfieldPosition(mapX
                        + off.getX(), mapY + off.getY());
                Point off2Canvas = new Point();
                // Passing false yields the box's top-left corner, which is what polygon expects as
                // its canvas point.
                map2canvas(off2Canvas, off2Pos, canvas, false);
                final Polygon off2Shape = polygon(off2Pos, off2Canvas, 0);
                if (off2Shape.contains(new Point(x, y))) {
                    effResult = off2Pos;
                    break;
                }
            }
            result = effResult;
        }
        
        return result;
    }
    
    /**
     * Writes into target the pixel of a position's box, starting from the canvas origin. E.g.
     * squares with space 32x24, position (3,2), canvas (10,10) give (106,58).
     */
    public void map2canvas(final Point target,
            final PlayfieldPosition position,
            final Point canvas,
            final boolean use2Center) {
        target.setLocation(canvas);
        
        final int x = position.getX();
        final int y = position.getY();
        final int spaceWidth = space.width;
        final int spaceHeight = space.height;
        TopologyMode positionTopo = getPositionTopology();
        switch (positionTopo) {
        case SQUARE8:
        case SQUARE4:
            target
            .translate(Math.round(x * spaceWidth), Math.round(y
                    * spaceHeight));
            break;
        case HEXAGON:
            // Odd columns are raised by half a step; space 40x30, position (1,2) gives offset
            // (40,45). A negative odd x gives remainder -1 and also counts as odd.
            target.translate(
                    x * spaceWidth,
                    y * spaceHeight
                    - ((0 == x % 2) ? 0 : (spaceHeight / 2)));
            break;
        case HEXAGON_H:
            // Odd rows are moved left by half the step width.
            target.translate(
                    x * spaceWidth
                    - ((0 == y % 2) ? 0 : (spaceWidth / 2)),
                    y * spaceHeight);
            break;
        case TRIANGLE:
            // Triangles sit on the plain grid; their doubled box width makes neighbours overlap
            // and alternate between pointing down and up.
            target.translate(
                    x * spaceWidth,
                    y * spaceHeight);
            break;
        default:
            throw new IllegalStateException("Unknown topology mode " + positionTopo);
        }
        // Moves from the corner to the box middle; for triangles a further sixth of the box height
        // toward the base reaches the centroid, e.g. height 30 moves 5 pixels, upward for even x +
        // y.
        if (use2Center) {
            target.translate(surroundingBox.width / 2,
                    surroundingBox.height / 2);
            switch (getShapeTopology()) {
            case TRIANGLE:
                final int surroundingHeight = surroundingBox.height;
                target.translate(0,
                        ((0 == (x + y) % 2) ?
                                -(surroundingHeight / 3 / 2):
                                    (surroundingHeight / 3 / 2)));
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Created a polygon which includes the canvas position and is structured
     * well.
     * <p>
     * Must be corresponding to map2canvas.
     * 
     * @param pos where to place the shape.
     * @param canvas translated shape's top left position.
     * @param shrinkPercent used to handle inset of the shape.
     * @return new polygon, at minimum 3 points.
     */
    public Polygon polygon(
            final PlayfieldPosition pos,
            Point canvas,
            final int shrinkPercent) {
        final int x = pos.getX(), y = pos.getY();
        final int width = surroundingBox.width;
        final int height = surroundingBox.height;
        final int[] pointsX;
        final int[] pointsY;
        
        // Signed pixel inset from half of shrinkPercent of the box size; width 40 with
        // shrinkPercent 10 gives insetX -2, and 0 gives no inset.
        final int insetX = Math.round(
                width * -shrinkPercent / 200f);
        final int insetY = Math.round(
                height * -shrinkPercent / 200f);
        final Polygon result;
        TopologyMode shape = getShapeTopology();
        switch (shape) {
        case HEXAGON: {
            // Flat top and bottom with side tips; each tip is two points one pixel apart, giving
            // eight points. Width 50, height 40 at (0,0) gives x 0,12,38,50,50,38,12,0 and y
            // 19,0,0,19,20,39,39,20.
            pointsX = new int[8];
            pointsY = new int[8];
            pointsX[0] = canvas.x + insetX;
            pointsX[1] = canvas.x + width / 4 + insetX / 2;
            pointsX[2] = canvas.x + width - width / 4 - insetX / 2;
            pointsX[3] = canvas.x + width - insetX;
            pointsX[4] = pointsX[3];
            pointsX[5] = pointsX[2];
            pointsX[6] = pointsX[1];
            pointsX[7] = pointsX[0];
            pointsY[0] = canvas.y + height / 2 - 1;
            pointsY[1] = canvas.y + insetY;
            pointsY[2] = pointsY[1];
            pointsY[3] = pointsY[0];
            pointsY[4] = pointsY[0] + 1;
            pointsY[5] = canvas.y + height - 1 - insetY;
            pointsY[6] = pointsY[5];
            pointsY[7] = pointsY[4];
            break;
        }
        case HEXAGON_H: {
            // The same eight points transposed, for hexagons with tips at top and bottom.
            pointsX = new int[8];
            pointsY = new int[8];
            pointsY[0] = canvas.y + insetY;
            pointsY[1] = canvas.y + height / 4 + insetY / 2;
            pointsY[2] = canvas.y + height - height / 4 - insetY / 2;
            pointsY[3] = canvas.y + height - insetY;
            pointsY[4] = pointsY[3];
            pointsY[5] = pointsY[2];
            pointsY[6] = pointsY[1];
            pointsY[7] = pointsY[0];
            pointsX[0] = canvas.x + width / 2 - 1;
            pointsX[1] = canvas.x + insetX;
            pointsX[2] = pointsX[1];
            pointsX[3] = pointsX[0];
            pointsX[4] = pointsX[0] + 1;
            pointsX[5] = canvas.x + width - 1 - insetX;
            pointsX[6] = pointsX[5];
            pointsX[7] = pointsX[4];
            break;
        }
        case SQUARE8:
        case SQUARE4:
            // Rectangle whose right and bottom edges are at width - 1 and height - 1, so
            // neighbouring squares do not share pixel rows or columns.
            pointsX = new int[4];
            pointsY = new int[4];
            pointsX[0] = canvas.x + (0 + insetX);
            pointsX[1] = canvas.x + width - 1 - insetX;
            pointsX[2] = pointsX[1];
            pointsX[3] = pointsX[0];
            pointsY[0] = canvas.y + (0 + insetY);
            pointsY[1] = pointsY[0];
            pointsY[2] = canvas.y + height - 1 - insetY;
            pointsY[3] = pointsY[2];
            break;
        case TRIANGLE: {
            // Two pixels of margin at the left and right corners; the apex sits at the horizontal
            // middle.
            pointsX = new int[3];
            pointsY = new int[3];
            pointsX[0] = canvas.x + (2 + insetX);
            pointsX[1] = canvas.x + width / 2;
            pointsX[2] = canvas.x + width - (2 + insetX);
            final int iyh = insetY / 2;
            final int iym = insetY / 6;
            // pointing up or down depends on the parity of the position
            if (0 == (x + y) % 2) {
                pointsY[0] = canvas.y + (1 + iyh + iym);
                pointsY[1] = canvas.y + height - (2 + insetY + iyh - iym);
            } else {
                pointsY[0] = canvas.y + height - (1 + iyh + iym);
                pointsY[1] = canvas.y + (2 + insetY + iyh - iym);
            }
            pointsY[2] = pointsY[0];
            break;
        }
        default:
            throw new IllegalStateException("Not implemented topology " + shape);
        }
        
        result = new Polygon(pointsX, pointsY, pointsX.length);
        return result;
    }

    /**
     * Column parity for HEXAGON, row parity for HEXAGON_H; a negative odd coordinate gives
     * remainder -1 and still counts as odd. All others give 0, the same as NONE.
     */
    public static int getPositionType(final TopologyMode topo,
            final PlayfieldPosition pos) {
        final int result;
        switch (topo) {
        case HEXAGON:
            if (0 != (pos.getX() % 2)) {
                result = HEX_COMPACT_ODD;
            } else {
                result = HEX_COMPACT_EVEN;
            }
            break;
        case HEXAGON_H:
            if (0 != (pos.getY() % 2)) {
                result = HEX_COMPACT_ODD;
            } else {
                result = HEX_COMPACT_EVEN;
            }
            break;
        case SQUARE4:
        case SQUARE8:
        case TRIANGLE:
        default:
            result = 0;
            break;
        }
        
        return result;
    }
    
    public static Rectangle2D.Float getMapBoundary(final TopologyMode topo,
            final PlayfieldDimension dimension) {
        // Hexagon columns or rows are shifted by half a tile, so the range grows by half a tile; a
        // 10x8 map with HEXAGON gives origin (0, -0.5), width 10, height 8.5.
        float x = 0, y = 0, maxX = dimension.getWidth(), maxY = dimension
                .getHeight();
        // fit the bounds to the used map topology
        switch (topo) {
        case HEXAGON:
            y -= .5;
            maxY += .5;
            break;
        case HEXAGON_H:
            x -= .5;
            maxX += .5;
            break;
        case SQUARE4:
        case SQUARE8:
        case TRIANGLE:
        default:
            break;
        }
        final Rectangle2D.Float result = new Rectangle2D.Float(x, y, maxX, maxY);
        return result;
    }
    
    /**
     * Calculates the size required to paint a given map of tiles.
     * 
     * @param topoType to use.
     * @param mapField to calculate for.
     * @return known and estimated dimension of map.
     */
    public Dimension getMapSizeInPixels(
            final TopologyMode topoType,
            final Rectangle2D.Float mapField) {
        final Dimension result = new Dimension();
        
        // Every tile but the last adds one step, and the last adds a full box; space 40x30, box
        // 50x30 and field 10x8.5 give 410 by 255. A field of zero size or less yields 0.
        result.width = Math.max(0, Math.round((mapField.width - 1)
                * getSpaceWidth()
                + getSurroundingWidth()));
        result.height = Math.max(0, Math.round((mapField.height - 1)
                * getSpaceHeight()
                + getSurroundingHeight()));
        
        return result;
    }
    
    /**
     * Index follows PlayfieldPosition.X and Y; any other value throws.
     */
    public int getSpaceDimension(final int index) {
        final int result;
        switch (index) {
        case PlayfieldPosition.X:
            result = space.width;
            break;
        case PlayfieldPosition.Y:
            result = space.height;
            break;
        default:
            throw new IllegalArgumentException(
                    "Index out of bounds [0, 1]: " + index);
        }
        return result;
    }
    
    public int getSurroundingDimension(final int index) {
        final int result;
        switch (index) {
        case PlayfieldPosition.X:
            result = surroundingBox.width;
            break;
        case PlayfieldPosition.Y:
            result = surroundingBox.height;
            break;
        default:
            throw new IllegalArgumentException(
                    "Index out of bounds [0, 1]: " + index);
        }
        return result;
    }
    
    public int getSpaceWidth() {
        return space.width;
    }
    
    public int getSpaceHeight() {
        return space.height;
    }
    
    /**
     * Also derives the box from the shape topology, so it must be called again after any change to
     * space for the box to match.
     */
    public void setSpace(int width, int height) {
        this.space.width = width;
        this.space.height = height;
        switch (shapeTopologyMode) {
        // A quarter extra width lets the sloped sides of neighbours overlap; 40x30 gives 50x30,
        // and with integer division width 10 gives 12.
        case HEXAGON:
            this.surroundingBox.width = this.space.width
            + this.space.width / 4;
            this.surroundingBox.height = this.space.height;
            break;
        case HEXAGON_H:
            // Rotated case: 40x32 gives a 40x40 box.
            this.surroundingBox.width = this.space.width;
            this.surroundingBox.height = this.space.height
            + this.space.height / 4;
            break;
        case TRIANGLE:
            // Triangles overlap by half their width, so 20x30 gives a 40x30 box.
            this.surroundingBox.width = this.space.width
            * 2;
            this.surroundingBox.height = this.space.height;
            break;
        case SQUARE8:
        case SQUARE4:
        default:
            this.surroundingBox.width =
            this.space.width;
            this.surroundingBox.height =
            this.space.height;
            break;
        }
    }
    
    public int getSurroundingWidth() {
        return surroundingBox.width;
    }
    
    public int getSurroundingHeight() {
        return surroundingBox.height;
    }
    
    public int getRatioWidth() {
        return ratio.width;
    }
    
    public int getRatioHeight() {
        return ratio.height;
    }
    
    public TopologyMode getShapeTopology() {
        return shapeTopologyMode;
    }
    
    public TopologyMode getPositionTopology() {
        return positionTopologyMode;
    }
}
