/*
 * Base for function objects with a fixed arity set at construction, reported by getArity; toString
 * renders the lambda through LambdaRenderer and null-checks the text.
 */
package unnamed;

import java.io.Serializable;

public abstract class AbstractLambda implements HasArity, Serializable {
    public final int arity;

    public AbstractLambda(int i) {
        this.arity = i;
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    @Override
    public final String toString() {
        LambdaReflection.factory.getClass();
        String text = LambdaRenderer.renderLambdaToString(this);
        NullChecks.checkNotNullExpression(text, "renderLambdaToString(...)");
        return text;
    }
}
