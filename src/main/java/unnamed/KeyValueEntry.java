/*
 * A mutable key/value pair tied to an owner. It orders by key, compares and hashes by both key and
 * value in the Map.Entry way, and asks the owner for permission before any value change.
 */
package unnamed;

import java.util.Map;

public final class KeyValueEntry implements Map.Entry, Comparable {
   public final EntryOwner owner;
   public final Comparable key;
   public Object value;

   public KeyValueEntry(EntryOwner owner, Comparable key, Object value) {
      this.owner = owner;
      this.key = key;
      this.value = value;
   }

   @Override
   public final int compareTo(Object other) {
      // Ordering uses keys only, so entries with equal keys and different values compare as 0; a
      // null key here throws NullPointerException.
      return this.key.compareTo(((KeyValueEntry)other).key);
   }

   @Override
   public final boolean equals(Object other) {
      if (other != this) {
         if (other instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry)other;
            Object otherKey = entry.getKey();
            Comparable ownKey = this.key;
            // Key and value must both match, with null equal only to null, against any Map.Entry,
            // not just this class.
            if (ownKey == null ? otherKey == null : ownKey.equals(otherKey)) {
               Object ownValue = this.value;
               Object otherValue = entry.getValue();
               if (ownValue == null ? otherValue == null : ownValue.equals(otherValue)) {
                  return true;
               }
            }
         }

         return false;
      }

      return true;
   }

   @Override
   public final Object getKey() {
      return this.key;
   }

   @Override
   public final Object getValue() {
      return this.value;
   }

   @Override
   public final int hashCode() {
      Comparable ownKey = this.key;
      int valueHash = 0;
      int keyHash;
      if (ownKey == null) {
         keyHash = 0;
      } else {
         keyHash = ownKey.hashCode();
      }

      Object ownValue = this.value;
      if (ownValue != null) {
         valueHash = ownValue.hashCode();
      }

      // XOR of the key and value hashes, with null as 0, so entries that are equal by equals also
      // hash the same.
      return keyHash ^ valueHash;
   }

   @Override
   public final Object setValue(Object newValue) {
      // checkMutable runs first, so if it throws the old value stays in place.
      this.owner.checkMutable();
      Object oldValue = this.value;
      this.value = newValue;
      return oldValue;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(this.key);
      builder.append('=');
      builder.append(this.value);
      return builder.toString();
   }
}
