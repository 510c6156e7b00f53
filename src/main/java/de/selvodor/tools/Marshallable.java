package de.selvodor.tools;

/**
 * demarshal must read the fields in exactly the order marshal writes them. Both sides must change
 * together.
 */
public interface Marshallable {
	
	/**
	 * Asks the marshallable to marshall itself
	 * into the given marshaller. Note that the resulting
	 * information has to be deserializable by [demarshal()] below.
	 * @param marshaller the marshaller to marshall this into
	 */
	public void marshal(Marshaller marshaller);
	
	/**
	 * Asks the marshallable to initialize itself from the
	 * serialized data provided by the marshaller.
	 * @param marshaller the marshaller to demarshall from
	 * @return the demarshalled object
	 */
	public Marshallable demarshal(Marshaller marshaller);
}
