/*
 * Makes repeated list fields unmodifiable and appends one message's list to another's, reaching
 * each field by its offset through FieldAccessor. Targets that cannot grow in place are copied
 * into growable lists and stored back before merging.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListFieldMerger extends FieldMergerBase {
   /**
    * Class of the JDK unmodifiable list wrapper, for spotting lists that reject writes.
    */
   public static final Class unmodifiableListClass = Collections.unmodifiableList(Collections.emptyList()).getClass();

   @Override
   public final void makeImmutable(long offset, Object message) {
      List list = (List)FieldAccessor.reader.getObject(offset, message);
      if (list instanceof LazyStringList) {
         list = ((LazyStringList)list).getUnmodifiableView();
      } else if (!unmodifiableListClass.isAssignableFrom(list.getClass())) {
         list = Collections.unmodifiableList(list);
      } else {
         return;
      }

      FieldAccessor.putObject(offset, message, list);
   }

   @Override
   public final void mergeLists(long offset, Object message, Object other) {
      FieldReader reader = FieldAccessor.reader;
      List otherList = (List)reader.getObject(offset, other);
      int otherSize = otherList.size();
      List target = (List)reader.getObject(offset, message);
      // An empty target gets a fresh presized list, but with targetSize then 0 the final store
      // puts the other message's list object itself into the field.
      if (target.isEmpty()) {
         if (target instanceof LazyStringList) {
            target = new LazyStringArrayList(otherSize);
         } else {
            target = new ArrayList(otherSize);
         }

         FieldAccessor.putObject(offset, message, target);
      } else if (unmodifiableListClass.isAssignableFrom(target.getClass())) {
         ArrayList copy = new ArrayList(target.size() + otherSize);
         copy.addAll(target);
         FieldAccessor.putObject(offset, message, copy);
         target = copy;
      } else if (target instanceof ProtoList) {
         LazyStringArrayList copy = new LazyStringArrayList(target.size() + otherSize);
         copy.addAll((ProtoList)target);
         FieldAccessor.putObject(offset, message, copy);
         target = copy;
      }

      int targetSize = target.size();
      int sourceSize = otherList.size();
      if (targetSize > 0 && sourceSize > 0) {
         target.addAll(otherList);
      }

      // Example: target [a, b] and other [c] give [a, b, c]; an empty other leaves target
      // unchanged.
      if (targetSize > 0) {
         otherList = target;
      }

      FieldAccessor.putObject(offset, message, otherList);
   }
}
