/*
 * Array-backed random-access list whose size may be smaller than its array. Every write first
 * checks the mutable flag held by the base, and each add, remove or set bumps modCount. EMPTY is a
 * zero-length instance built immutable.
 */
package unnamed;

import java.util.Arrays;
import java.util.RandomAccess;

public final class ObjectList extends MutableListBase implements RandomAccess {

	public Object[] elements;
	public int size;

	public static final ObjectList EMPTY = new ObjectList(new Object[0], 0, false); // immutable

	@Override
	public final boolean add(Object o) {
		ensureMutable();

		if (size == elements.length) {
			// Growth is half the size plus one, so a zero-length array becomes 1, then 2, 4, 7,
			// 11.
			elements = Arrays.copyOf(elements, size * 3 / 2 + 1);
		}
		elements[size++] = o;
		modCount++;
		return true;
	}

	@Override
	public final void add(int index, Object o) {
		ensureMutable();

		// An index equal to size is allowed and appends.
		if (index < 0 || index > size) {
			throw new IndexOutOfBoundsException(StringUtil.prefixed(index, "Index:", ", Size:").append(size).toString());
		}

		if (size < elements.length) {
			System.arraycopy(elements, index, elements, index + 1, size - index);
		} else {
			Object[] newArray = new Object[size * 3 / 2 + 1];

			System.arraycopy(elements, 0, newArray, 0, index);
			System.arraycopy(elements, index, newArray, index + 1, size - index);
			elements = newArray;
		}
		elements[index] = o;
		size++;
		modCount++;
	}

	public ObjectList(Object[] elements, int size, boolean isMutable) {
		super(isMutable);
		this.elements = elements;
		this.size = size;
	}

	@Override
	public final CapacityList withCapacity(int i) {
		// A capacity below the current size would drop elements, so it is rejected. The result is
		// always mutable and has its own array copy, even when this list is EMPTY.
		if (i < size) {
			throw new IllegalArgumentException();
		} else {
			Object[] newElements = Arrays.copyOf(elements, i);

			return new ObjectList(newElements, size, true);
		}
	}

	@Override
	public final Object get(int index) {
		checkIndex(index);
		return elements[index];
	}

	public final void checkIndex(int i) {
		if (i < 0 || i >= size) {
			throw new IndexOutOfBoundsException(StringUtil.prefixed(i, "Index:", ", Size:").append(size).toString());
		}
	}

	@Override
	public final Object remove(int index) {
		ensureMutable();
		checkIndex(index);

		Object retVal = elements[index];

		// Removing the last element needs no shift.
		if (index < size - 1) {
			System.arraycopy(elements, index + 1, elements, index, size - index - 1);
		}
		size--;
		modCount++;
		return retVal;
	}

	@Override
	public final Object set(int i, Object o) {
		ensureMutable();
		checkIndex(i);

		Object retVal = elements[i];

		elements[i] = o;
		modCount++;
		return retVal;
	}

	@Override
	public final int size() {
		return size;
	}
}
