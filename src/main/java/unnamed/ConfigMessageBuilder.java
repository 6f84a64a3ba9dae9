/*
 * Appends tags and node configs to the ConfigMessage held in the inherited field d. Each adder
 * first calls f(). When the list's c flag is false, it replaces the list with CaptureProcessor.o
 * of it before adding. As a result the message's list field is reassigned on every call.
 */
package unnamed;

/** ConfigMessage fields builder. */
public final class ConfigMessageBuilder extends AbstractTransformTask implements CalculatorNode {
	@Override
	public final Object clone() {
		return super.e_2();
	}

	public final void addTag(final String tag) {
		this.f();
		final ConfigMessage message = (ConfigMessage) this.d;
		// Throws NullPointerException on a null tag before the list is touched.
		tag.getClass();

		ProtoList tags = message.h;
		final boolean mutable = ((ProtoListImpl) tags).c;
		ProtoList listImpl = tags;
		if (!mutable) {
			listImpl = CaptureProcessor.o(listImpl);
		}
		message.h = listImpl;
		message.h.add(tag);
	}

	public final void addItem(final CalculatorNodeConfig calculatorGraphConfigNode) {
		this.f();
		final ConfigMessage message = (ConfigMessage) this.d;
		ProtoList calculators = message.g;
		final boolean mutable = ((ProtoListImpl) calculators).c;
		ProtoList listImpl = calculators;
		if (!mutable) {
			listImpl = CaptureProcessor.o(listImpl);
		}
		message.g = listImpl;
		message.g.add(calculatorGraphConfigNode);
	}

	public ConfigMessageBuilder(final CaptureProcessor defaultInstance) {
		super(defaultInstance);
	}
}
