/*
 * Rule that tests a string against stored text by match mode. Null text and label are stored as
 * empty strings, so neither field is ever null.
 */
package unnamed;

public abstract class TextMatchRule
{
	public final boolean exact;
	public final String label;
	public final String text;
	public final int matchMode;

	public TextMatchRule(boolean exact, String text, String label, int matchMode)
	{
		this.matchMode = matchMode;
		this.text = text == null ? "" : text;
		this.label = label == null ? "" : label;
		// exact can only be true when matchMode is 1.
		this.exact = exact && matchMode == 1;
	}

	public final boolean matches(String text)
	{
		boolean isNullOrEmpty = text == null || text.isEmpty();
		// The switch uses matchMode as returned by CameraUtils2.minusOne. Case 1 matches only null
		// or empty input, case 2 never matches, and any other case needs non-empty input equal to
		// the stored text.
		switch (CameraUtils2.minusOne(this.matchMode))
		{
			case 1: return isNullOrEmpty;
			case 2: return false;
			default: return !isNullOrEmpty && text.equals(this.text);
		}
	}
}
