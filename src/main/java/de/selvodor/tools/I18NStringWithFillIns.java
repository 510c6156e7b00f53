/*
 * Holds a message key, a fallback text and an optional array of fill-in values, and writes them to
 * a Marshaller and reads them back in the same order. marshal writes the key, the alternative and
 * the fill-in count (-1 for a null array), then for each fill-in a one-character type tag followed
 * by its value. demarshal reads that sequence back into this object, and nested instances travel
 * the same way recursively. Values of types not listed come back as Strings, because they are sent
 * as their toString text.
 */
package de.selvodor.tools;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * simple extension for i18n-ed strings with fill ins
 */
public class I18NStringWithFillIns implements Marshallable, Cloneable {

	/**
	 * Shared instance with a null key, null fill-ins and an empty alternative.
	 */
	public final static I18NStringWithFillIns EMPTY = new I18NStringWithFillIns(null, "", null);

	/**
	 * Type tags written before each fill-in value; marshal and demarshal must use the same ones.
	 */
	protected final static char ID_I18NSTRING = 'N';
	protected final static char ID_STRING = 'S';
	protected final static char ID_BOOLEAN = 'B';
	protected final static char ID_CHAR = 'C';
	protected final static char ID_INTEGER = 'I';
	protected final static char ID_LONG = 'L';
	protected final static char ID_FLOAT = 'F';
	protected final static char ID_DOUBLE = 'D';
	protected final static char ID_NULL = '0';

	private String key;
	private String alternative;
	private Object[] fillIns;

	public I18NStringWithFillIns() {
		// Needed for Demarshalling.
	}

	public I18NStringWithFillIns(String key, String alternative, Object[] fillIns) {
		this.key = key;
		this.alternative = alternative;
		this.fillIns = fillIns;
	}

	/**
	 * Builds an instance from marshalled data by handing itself to the marshaller's
	 * readMarshallable; demarshal uses this for nested fill-ins.
	 */
	public I18NStringWithFillIns(Marshaller marshaller) {
		marshaller.readMarshallable(this);
	}

	public void marshal(Marshaller marshaller) {
		marshaller.writeString(this.key);
		marshaller.writeString(this.alternative);
		// -1 marks a null array so that it can be told apart from an empty one on reading; for
		// example {null, 5, "x"} is written as 3, '0', 'I' 5, 'S' "x".
		if (null == this.fillIns) {
			marshaller.writeInt(-1);
		} else {
			marshaller.writeInt(this.fillIns.length);
			for (int i = 0; i < this.fillIns.length; i++) {
				Object fillIn = this.fillIns[i];
				if (null == fillIn) {
					marshaller.writeChar(I18NStringWithFillIns.ID_NULL);
				} else if (fillIn instanceof I18NStringWithFillIns) {
					marshaller.writeChar(I18NStringWithFillIns.ID_I18NSTRING);
					marshaller.writeMarshallable((I18NStringWithFillIns) fillIn);
				} else if (fillIn instanceof Boolean) {
					marshaller.writeChar(I18NStringWithFillIns.ID_BOOLEAN);
					marshaller.writeBoolean(((Boolean) fillIn).booleanValue());
				} else if (fillIn instanceof Character) {
					marshaller.writeChar(I18NStringWithFillIns.ID_CHAR);
					marshaller.writeChar(((Character) fillIn).charValue());
				} else if (fillIn instanceof Integer) {
					marshaller.writeChar(I18NStringWithFillIns.ID_INTEGER);
					marshaller.writeInt(((Integer) fillIn).intValue());
				} else if (fillIn instanceof Long) {
					marshaller.writeChar(I18NStringWithFillIns.ID_LONG);
					marshaller.writeLong(((Long) fillIn).longValue());
				} else if (fillIn instanceof Float) {
					marshaller.writeChar(I18NStringWithFillIns.ID_FLOAT);
					marshaller.writeFloat(((Float) fillIn).floatValue());
				} else if (fillIn instanceof Double) {
					marshaller.writeChar(I18NStringWithFillIns.ID_DOUBLE);
					marshaller.writeDouble(((Double) fillIn).doubleValue());
				} else {
					// Any other type is turned into its toString text and reads back as a String.
					marshaller.writeChar(I18NStringWithFillIns.ID_STRING);
					marshaller.writeString(fillIn.toString());
				}
			}
		}
	}

	public Marshallable demarshal(Marshaller marshaller) {
		this.key = marshaller.readString();
		this.alternative = marshaller.readString();
		int fillInsSize = marshaller.readInt();
		if (-1 == fillInsSize) {
			this.fillIns = null;
		} else if (0 > fillInsSize) {
			throw new IllegalArgumentException("Invalid number of fill ins: " + fillInsSize);
		} else {
			ArrayList<Object> readFillIns = new ArrayList<Object>();
			for (int i = 0; i < fillInsSize; i++) {
				Object fillIn;
				char fillInID = marshaller.readChar();
				switch (fillInID) {
				case ID_BOOLEAN: {
					fillIn = Boolean.valueOf(marshaller.readBoolean());
					break;
				}
				case ID_CHAR: {
					fillIn = Character.valueOf(marshaller.readChar());
					break;
				}
				case ID_INTEGER: {
					fillIn = Integer.valueOf(marshaller.readInt());
					break;
				}
				case ID_LONG: {
					fillIn = Long.valueOf(marshaller.readLong());
					break;
				}
				case ID_FLOAT: {
					fillIn = Float.valueOf(marshaller.readFloat());
					break;
				}
				case ID_DOUBLE: {
					fillIn = Double.valueOf(marshaller.readDouble());
					break;
				}
				case ID_NULL: {
					fillIn = null;
					break;
				}
				case ID_I18NSTRING: {
					fillIn = new I18NStringWithFillIns(marshaller);
					break;
				}
				// Any tag not matched above, including 'S', is read as a string.
				default: {
					// ID_STRING
					fillIn = marshaller.readString();
					break;
				}
				}
				readFillIns.add(fillIn);
			}
			// The result is always a plain Object array, whatever array type was marshalled.
			this.fillIns = readFillIns.toArray();
		}
		return this;
	}

	public I18NStringWithFillIns clone() {
		I18NStringWithFillIns clone = null;
		try {
			// Object.clone copies fields shallowly, so the clone shares the same fillIns array as
			// this instance.
			clone = (I18NStringWithFillIns) super.clone();
		} catch (CloneNotSupportedException cns) {
			/* will not happen */
		}
		return clone;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((alternative == null) ? 0 : alternative.hashCode());
		// Arrays.hashCode here and Arrays.equals below compare fill-ins element by element, which
		// keeps hashCode consistent with equals.
		result = prime * result + Arrays.hashCode(fillIns);
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		return result;
	}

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
		I18NStringWithFillIns casted = (I18NStringWithFillIns) obj;
		if (this.key == null) {
			if (casted.key != null) {
				return false;
			}
		} else if (!this.key.equals(casted.key)) {
			return false;
		}
		if (this.alternative == null) {
			if (casted.alternative != null) {
				return false;
			}
		} else if (!this.alternative.equals(casted.alternative)) {
			return false;
		}
		if (!Arrays.equals(this.fillIns, casted.fillIns)) {
			return false;
		}
		return true;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(this.key);
		buffer.append('/');
		buffer.append(this.alternative);
		buffer.append('(');
		if (null == this.fillIns) {
			// A null array adds the text "null", so key k with alternative alt and no fill-ins
			// prints as "k/alt(null)".
			buffer.append(this.fillIns);
		} else {
			for(int index = 0; index < this.fillIns.length; index++) {
				if (0 < index) {
					buffer.append(',');
				}
				buffer.append(this.fillIns[index]);
			}
		}
		buffer.append(')');
		return buffer.toString();
	}

	public boolean isEmpty() {
		// Fill-ins are not looked at; only the key and the alternative decide emptiness.
		return CollectionUtil.isNullOrEmpty(this.key) && CollectionUtil.isNullOrEmpty(this.alternative);
	}

	public String getKey() {
		return this.key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getAlternative() {
		return this.alternative;
	}

	public void setAlternative(String alternative) {
		this.alternative = alternative;
	}

	public Object[] getFillIns() {
		return this.fillIns;
	}

	public void setFillIns(Object[] fillIns) {
		this.fillIns = fillIns;
	}
}
