package app.renlarix.payment;

/**
 * One entry of the bundled licenses.json: the name of a library and its licence text. The list
 * shows the name (toString), the details screen the text.
 */
public class LicenseEntry {
	public String name;
	public String text;

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return name;
	}
}
