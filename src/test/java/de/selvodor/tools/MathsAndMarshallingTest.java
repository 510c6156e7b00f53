/*
 * Checks the numeric and data helpers against fixed, hand-worked results. It covers vector and
 * matrix arithmetic, wrap-around modulo and clamping, neighbour counts per tiling, bit-area
 * packing, joystick direction masks, byte marshalling round trips, localised message lookup,
 * ending a thread from outside, text-tree dumps and array searches. Each test builds its own
 * values and shares only the EPS tolerance. The marshalling test depends on reading values back in
 * exactly the order and types they were written.
 */
package de.selvodor.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Maths and playfields, marshalling and texts.
 */
public class MathsAndMarshallingTest {

    /**
     * Tolerance for every floating-point comparison, so rounding in sums, square roots and
     * trigonometric functions does not fail an exact-looking expectation.
     */
    private static final double EPS = 1e-9;

    @Test
    public void vectorAndMatrixArithmetic() {
        MathVector a = MathVector.create(1, 2, 3);
        MathVector b = MathVector.create(4, 5, 6);
        assertArrayEquals(new double[] { 5, 7, 9 }, a.add(b).getAll(), EPS);
        assertArrayEquals(new double[] { -3, -3, -3 }, a.subtract(b).getAll(), EPS);
        assertArrayEquals(new double[] { 2, 4, 6 }, a.mult(2).getAll(), EPS);
        // Multiplying by another vector is element by element: 1·4, 2·5, 3·6.
        assertArrayEquals(new double[] { 4, 10, 18 }, a.mult(b).getAll(), EPS);
        // The radius is the Euclidean length, sqrt(3² + 4²) = 5, and norm scales a vector to
        // radius 1.
        assertEquals(5, MathVector.create(3, 4).getRadius(), EPS);
        assertEquals(1, MathVector.create(3, 4).norm().getRadius(), EPS);

        // The vector is multiplied by the matrix from the left, and a quarter turn in axes 0 and 1
        // takes (1, 0) to (0, -1).
        MathVector turned = MathVector.create(1, 0).mult(MathMatrix.rot(2, 0, 1, Math.PI / 2));
        assertArrayEquals(new double[] { 0, -1 }, turned.getAll(), EPS);
        assertArrayEquals(a.getAll(), a.mult(MathMatrix.id(3)).getAll(), EPS);
        // Three rows of two: (1, 1) times this matrix gives one result per row, 1+4, 2+5, 3+6, so
        // each row's length must equal the vector's dimension.
        MathMatrix twoByThree = new MathMatrix(new double[][] { { 1, 4 }, { 2, 5 }, { 3, 6 } });
        assertArrayEquals(new double[] { 5, 7, 9 }, MathVector.create(1, 1).mult(twoByThree).getAll(), EPS);
        // A 3-vector indexes past the two entries of each row, which surfaces as an array index
        // exception rather than a dedicated error.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> MathVector.create(1, 1, 1).mult(twoByThree));
        MathMatrix m = new MathMatrix(new double[][] { { 1, 3 }, { 2, 4 } });
        assertArrayEquals(new double[] { 4, 6 }, MathVector.create(1, 1).mult(m).getAll(), EPS);
        // Adding the matrix to itself doubles each entry, so entry (1, 1), which is 4, becomes 8.
        assertEquals(8, m.add(m).get(1, 1), EPS);

        // The angle is measured in the plane of axes 0 and 1: along axis 0 it is 0, along axis 1
        // it is π/2.
        assertEquals(0, MathVector.create(1, 0).getAngle(0, 1), EPS);
        assertEquals(Math.PI / 2, MathVector.create(0, 1).getAngle(0, 1), EPS);
        // setAllFrom takes the source's length (here 2, not 3) and copies its values, so changing
        // the array afterwards leaves the vector at (1, 2).
        double[] coordinates = { 1, 2 };
        a.setAllFrom(coordinates);
        coordinates[0] = 9;
        assertArrayEquals(new double[] { 1, 2 }, a.getAll(), EPS);
    }

    @Test
    public void moduloWrapsOnACircleAndBoundClamps() {
        // Unlike Java's %, which gives -1 here, the result takes the sign of the modulus: -1 mod 5
        // is 4, and -7 mod -5 is -2.
        assertEquals(4, MathUtil.modulo(-1, 5));
        assertEquals(0, MathUtil.modulo(10, 5));
        assertEquals(-2, MathUtil.modulo(-7, -5));
        assertEquals(2, MathUtil.modulo(12, 5, 2));
        // A zero modulus yields 0 instead of an ArithmeticException.
        assertEquals(0, MathUtil.modulo(3, 0));
        // The double variant wraps the same way: -0.5 + 19 = 18.5.
        assertEquals(18.5, MathUtil.modulo(-0.5, 19.0), EPS);
        // bound clamps into the closed range 0..3: 5 becomes 3, -1 becomes 0, and 2 stays.
        assertEquals(3, MathUtil.bound(5, 0, 3));
        assertEquals(0, MathUtil.bound(-1, 0, 3));
        assertEquals(2, MathUtil.bound(2, 0, 3));
    }

    @Test
    public void eachTopologyHasItsNumberOfNeighboursAtDistanceOne() {
        // For every topology, counts the cells in a 5×5 window whose air distance is exactly 1 and
        // expects that topology's declared neighbour number.
        for (TopologyMode topology : TopologyMode.values()) {
            // Running with 2 and then 3 checks the count once with even and once with odd
            // coordinates in the fixed position.
            for (int center = 2; center <= 3; center++) {
                int neighbours = 0;
                for (int dx = -2; dx <= 2; dx++) {
                    for (int dy = -2; dy <= 2; dy++) {
                        if (1 == PlayfieldTiling.calcAirDistanceScalar(topology, new PlayfieldPosition(center, center + 1),
                                new PlayfieldPosition(dx, dy))) {
                            neighbours++;
                        }
                    }
                }
                assertEquals(topology.name(), topology.neighbors, neighbours);
            }
        }
        PlayfieldPosition p = new PlayfieldPosition(3, 4);
        // A position lies within a dimension only when each coordinate is below its size: x 3 fits
        // width 4 but not width 3.
        assertTrue(p.isWithin(new PlayfieldDimension(4, 5)));
        assertFalse(p.isWithin(new PlayfieldDimension(3, 5)));
        // distance(a, p) is the difference p − a, here (2, 3), so subtracting it from p gives back
        // a = (1, 1).
        assertEquals(new PlayfieldPosition(1, 1), p.substract(PlayfieldPosition.distance(new PlayfieldPosition(1, 1), p)));
        assertEquals(2, new PlayfieldTiling(TopologyMode.SQUARE8, TopologyMode.SQUARE8, 0, 0, 1, 1, 2).stretchStep);
    }

    @Test
    public void bitfieldsSetAndTestBitsAndAreas() {
        // Setting bit 5 of 0 gives 0x20.
        int field = Bitfield32.setBit(0, 5, true);
        assertTrue(Bitfield32.isBit(field, 5));
        assertFalse(Bitfield32.isBit(field, 4));
        // Writes the 8 bits starting at bit 8, so 0xab becomes 0xab00 and, combined with the
        // earlier 0x20, makes 0xab20.
        field = Bitfield32.setBits(field, 8, 8, 0xab);
        assertEquals(0xab, Bitfield32.getBits(field, 8, 8));
        assertEquals(0xab20, field);
        assertFalse(Bitfield32.isBit(Bitfield32.setBit(field, 5, false), 5));
        // The 64-bit variant sets the top bit 63 and packs 0x7f into bits 40 to 47 without the two
        // disturbing each other.
        long wide = Bitfield64.setBits(Bitfield64.setBit(0L, 63, true), 40, 8, 0x7fL);
        assertTrue(Bitfield64.isBit(wide, 63));
        assertEquals(0x7fL, Bitfield64.getBits(wide, 40, 8));
        assertTrue(new Bitfield64(1L << 31).compareTo(new Bitfield64(0)) > 0);
        // Long.MIN_VALUE has only bit 63 set, and Bitfield64 still orders it above zero.
        assertTrue(new Bitfield64(Long.MIN_VALUE).compareTo(new Bitfield64(0)) > 0);
        Bitfield32 low = new Bitfield32(0x40000000);
        Bitfield32 high = new Bitfield32(0xC0000000);
        Bitfield32 zero = new Bitfield32(0);
        // Bitfield32 orders by the signed int, so 0xC0000000 is negative and sorts below zero,
        // while 0x40000000 sorts above both.
        assertTrue(high.compareTo(zero) < 0);
        assertTrue(zero.compareTo(low) < 0);
        assertTrue(low.compareTo(high) > 0);
    }

    @Test
    public void joystickDirectionsTurnAndAreFoundByMaskAndVector() {
        DigitalJoystickDirection up = DigitalJoystickDirection.UP;
        // Each direction carries the masks of its clockwise and counter-clockwise neighbours,
        // which getDirection maps back to a direction.
        assertEquals(DigitalJoystickDirection.UP_RIGHT, DigitalJoystickDirection.getDirection(up.maskNextClockwise));
        assertEquals(DigitalJoystickDirection.UP_LEFT, DigitalJoystickDirection.getDirection(up.maskNextCounterClockwise));
        // x -1 means left and y +1 means down, so (-1, 1) is DOWN_LEFT.
        assertEquals(DigitalJoystickDirection.DOWN_LEFT, DigitalJoystickDirection.getDirection(-1, 1));
        // A diagonal mask contains its two straight components, so UP_LEFT includes LEFT but not
        // DOWN.
        assertTrue(DigitalJoystickDirection.is(DigitalJoystickDirection.MASK_UP_LEFT, DigitalJoystickDirection.MASK_LEFT));
        assertFalse(DigitalJoystickDirection.is(DigitalJoystickDirection.MASK_UP_LEFT, DigitalJoystickDirection.MASK_DOWN));
        // The four straight directions alone, then those plus the four diagonals.
        assertEquals(4, DigitalJoystickDirection.getDirections4().size());
        assertEquals(8, DigitalJoystickDirection.getDirections8().size());
    }

    @Test
    public void marshalledValuesComeBackAndReadingPastTheEndFails() {
        // The fill-ins mix a number, a string and a nested localised string, so marshalling must
        // handle fill-ins recursively.
        I18NStringWithFillIns text = new I18NStringWithFillIns("Dialog.IntegerRange", "%0 .. %1",
                new Object[] { 1, "two", new I18NStringWithFillIns("Dialog.OK", "OK", null) });
        Marshaller out = new Marshaller();
        out.writeInt(-42);
        out.writeLong(1L << 40);
        out.writeBoolean(true);
        out.writeString("Kätzchen");
        out.writeVariableLengthIntArray(new int[] { 3, 1, 4 });
        out.writeMarshallable(text);
        out.writeMarshallable(new PlayfieldPosition(7, 9));

        // pack gives the written bytes, and a new Marshaller reads them back in the same order and
        // types.
        Marshaller in = new Marshaller(out.pack());
        assertEquals(-42, in.readInt());
        assertEquals(1L << 40, in.readLong());
        assertTrue(in.readBoolean());
        assertEquals("Kätzchen", in.readString());
        assertArrayEquals(new int[] { 3, 1, 4 }, in.readVariableLengthIntArray());
        // The text rebuilds itself from the stream, and the round trip must give a value equal to
        // the original, nested fill-in included.
        assertEquals(text, new I18NStringWithFillIns(in));
        // readMarshallable is handed an empty instance that is filled from the stream.
        assertEquals(new PlayfieldPosition(7, 9), in.readMarshallable(new PlayfieldPosition()));
        // All written values are consumed at this point, so one more read must throw
        // UnexpectedEOFException.
        try {
            in.readInt();
            fail("nothing left to read");
        } catch (Marshaller.UnexpectedEOFException expected) {
            // the end
        }

        // One Marshaller is used as a queue: values written to it can be read back from the same
        // object without pack.
        Marshaller queue = new Marshaller();
        queue.writeShort((short) -5);
        // A null element survives the trip and comes back as null in the same slot.
        queue.writeMarshallableArray(new Marshallable[] { new PlayfieldPosition(1, 2), null });
        assertEquals(-5, queue.readShort());
        Marshallable[] positions = queue.readMarshallableArray(new PlayfieldPosition());
        assertEquals(new PlayfieldPosition(1, 2), positions[0]);
        assertEquals(null, positions[1]);
        queue = new Marshaller();
        // Written 10000, read 6000, written 1, read 3000, written 9500: 10000 − 6000 + 1 − 3000 +
        // 9500 = 10501 bytes are still unread, and pack returns exactly those.
        queue.writeFixedLengthBytesArray(new byte[10000]);
        queue.readFixedLengthBytesArray(6000);
        queue.writeByte((byte) 1);
        queue.readFixedLengthBytesArray(3000);
        queue.writeFixedLengthBytesArray(new byte[9500]);
        assertEquals(10501, queue.pack().length);
    }

    @Test
    public void messagesFillInParametersAndKeysInEachLanguage() {
        // Starts in German (de_DE), so the keys below resolve to German texts.
        Messages messages = new Messages(Messages.DEFAULT_RESOURCE_BUNDLE_NAME, "Test", "0.1", "(c) Test", null, null,
                Messages.DEFAULT_LOCALES, "de_DE", Messages.DEFAULT_LOCALE_INDEX);
        I18NStringWithFillIns range = new I18NStringWithFillIns("Dialog.IntegerRange", "", new Object[] { 1, 9, 2 });
        // The key exists, so its localised pattern is used with fill-ins 1, 9 and 2, and the empty
        // default is ignored.
        assertEquals("eine ganze Zahl von 1 bis 9 in Schritten von 2", messages.getText(range));
        // %Dialog.OK.Text is replaced by that key's text, %0 by the text of the first fill-in, and
        // %% by a single %.
        assertEquals("OK: Abbrechen, 100%", messages.parseString("%Dialog.OK.Text: %0, 100%%",
                new Object[] { new I18NStringWithFillIns("Dialog.Cancel", "", null) }));
        // A missing key comes back wrapped in exclamation marks instead of raising an error.
        assertEquals("!No.Such.Key!", messages.getString("No.Such.Key"));
        assertEquals("Zeigt die Hilfe", messages.getShortDescription("Action.Help"));
        // The second default locale gives the English descriptions below.
        messages.setCurrentLocale(Messages.DEFAULT_LOCALES[1]);
        assertEquals("<p>Opens the help window with the description of the program.</p>",
                messages.getLongDescription("Action.Help"));
        assertEquals("<p>Switches the look of the windows</p>", messages.getLongDescription("Menu.LookAndFeel"));
    }

    @Test
    public void aFinishableThreadEndsWhenAnotherThreadTerminatesIt() throws InterruptedException {
        FinishableThread thread = new FinishableThread("Test", 1);
        thread.start();
        // Waits until the thread reports that it has started, so terminate cannot come before it
        // runs.
        while (!thread.isStarted()) {
            Thread.sleep(1);
        }
        thread.terminate();
        // The 5-second limit turns a thread that never ends into a failed assertion instead of a
        // hanging test.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void textTreesAndCollections() {
        TextTree root = new TextTree(TextTreeNodeType.MENU_BAR, "Help.Menu", "Menus", null, null, null, null);
        TextTree file = new TextTree(TextTreeNodeType.MENU, "Menu.File", "File", null, null, null, null);
        root.add(file);
        file.add(new TextTree(TextTreeNodeType.ACTION, "Action.Quit", "Quit", null, null, null, null));
        // The dump writes one line per node, so three nodes give three lines, and the grandchild
        // is indented by at least four spaces.
        String dump = root.dumpRecursive(0);
        assertEquals(3, dump.split("\n").length);
        assertTrue(dump.split("\n")[2].startsWith("    "));
        // getChildren holds direct children only, so the grandchild is not counted.
        assertEquals(1, root.getChildren().size());

        assertTrue(CollectionUtil.isNullOrEmpty((String) null));
        assertTrue(CollectionUtil.isNullOrEmpty(""));
        assertFalse(CollectionUtil.isNullOrEmpty("x"));
        String[] names = { "a", "b", "a" };
        assertTrue(CollectionUtil.contains(names, "b"));
        // The search starts at index 1, skips the "a" at 0 and finds the one at 2.
        assertEquals(2, CollectionUtil.indexOf(names, "a", 1));
        assertEquals(CollectionUtil.NOT_FOUND, CollectionUtil.indexOf(names, "c"));
        assertEquals(1, CollectionUtil.indexOfIgnoreCase(names, "B"));
        assertEquals(2, CollectionUtil.indexOfPart(new byte[] { 1, 2, 3, 4 }, new byte[] { 3, 4 }));
        // The earliest match of any part wins: {3, 4} at 2 comes before {7, 8} at 4, even though
        // {7, 8} is listed first.
        assertEquals(2, CollectionUtil.indexOfFirstPart(new byte[] { 1, 3, 3, 4, 7, 8 }, new byte[][] { { 7, 8 }, { 3, 4 } }));
        // Only the last "-" is replaced.
        assertEquals("a-b_c", CollectionUtil.replaceLast("a-b-c", "-", "_"));
    }
}
