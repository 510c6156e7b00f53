package de.selvodor.tools;

/**
 * A start parameter of an application or applet: its key, its default value and a description.
 * <p/>
 * The value is the default value until it is set (an applet's missing parameter leaves it unset).
 */
public class ApplicationParameter {

	public final String key;
	public final String defaultValue;
	public final String description;
	private String value = null;

	public ApplicationParameter(String key, String defaultValue, String description) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.description = description;
	}

	public String getValue() {
		return null == value ? defaultValue : value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return name, type and description, as {@link java.applet.Applet#getParameterInfo()} wants them
	 */
	public String[] toParameterInfo() {
		return new String[] { key, "String", description };
	}
}
