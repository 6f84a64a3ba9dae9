/*
 * Holds a namespace, prefix, local name and XmpOptions form. toString renders them as prefix and
 * local name, then " NS(namespace), FORM (form)".
 */
package unnamed;

public final class FormDescriptor {
   public final String namespace;
   public final String prefix;
   public final String localName;
   public final XmpOptions form;

   public FormDescriptor(String namespace, String prefix, String localName, XmpOptions form) {
      this.namespace = namespace;
      this.prefix = prefix;
      this.localName = localName;
      this.form = form;
   }

   @Override
   public final String toString() {
      String formText = String.valueOf(this.form);
      String prefix = this.prefix;
      int prefixLength = String.valueOf(prefix).length();
      String localName = this.localName;
      // 14 is the length of the fixed text: " NS(" is 4, "), FORM (" is 9 and ")" is 1. For
      // example, prefix "x:", name "a", namespace "ns" and form "F" give "x:a NS(ns), FORM (F)",
      // which is 20 characters. The total only sizes the builder.
      int capacity = prefixLength + 14 + String.valueOf(localName).length();
      String namespace = this.namespace;
      int withNamespace = FormatUtils.computeLength(capacity, namespace);
      int total = formText.length() + withNamespace;
      return new StringBuilder(total).append(prefix).append(localName).append(" NS(").append(namespace)
            .append("), FORM (").append(formText).append(")").toString();
   }
}
