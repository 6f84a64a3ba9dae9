/*
 * Wraps a CaptureProcessor in an AbstractTransformTask and delegates clone to the inherited e_2.
 */
package unnamed;

public final class CloneableBase extends AbstractTransformTask implements CalculatorNode {
	@Override
	public final Object clone() {
		return super.e_2();
	}

	public CloneableBase(final CaptureProcessor calculatorBaseProto) {
		super(calculatorBaseProto);
	}
}
