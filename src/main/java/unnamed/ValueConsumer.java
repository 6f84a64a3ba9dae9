/*
 * Consumer bound to a ProtoBuilder owner. Kind 0 expects an Integer value and any other kind a
 * Float.
 */
package unnamed;

import java.util.function.Consumer;

public final class ValueConsumer implements Consumer
{
	public final int kind;
	public final ProtoBuilder owner;

	public ValueConsumer(ProtoBuilder owner, int kind)
	{
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void accept(Object value)
	{
		switch (this.kind)
		{
			case 0:
			{
				((Integer) value).getClass();

				BaseTask owner = this.owner;
				// The owner's options are then cast to TaskOptions, which throws if they have any
				// other type.
				owner.update();
				((TaskOptions) owner.options).getClass();

				return;
			}
			default:
			{
				((Float) value).getClass();

				BaseTask owner = this.owner;
				owner.update();
				((TaskOptions) owner.options).getClass();

				return;
			}
		}
	}
}
