// Library code that R8 had merged into src/main/java/unnamed/DngUtils.kt (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// DngUtils.kt, first commit lines 24-25
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

// DngUtils.kt, first commit lines 33-38
    @JvmField var currentConfig: BackendDependencies? = null
    @JvmField var traceTagApp: Long = 0L
    // 反射缓存：Trace.isTagEnabled(long)
    @JvmField var isTagEnabledMethod: Method? = null
    @JvmField val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)
    @JvmField val DEFAULT_CONFIG = BackendDependencies(null, null, null, 11, false)

// DngUtils.kt, first commit lines 46-76
    fun indexOfEntry(cache: SparseDoubleArray, value: Any?, hasKey: Int): Int {
      val sz = cache.size
      if (sz == 0) return -1
      var index: Int
      try {
        // Keys are hash codes kept in ascending order, with equal hashes next to each other. A hit
        // therefore only means some entry shares the hash, not that it holds this value.
        index = ArrayIndexSearch.binarySearchInt(sz, hasKey, cache.mKeys)
      } catch (e: IndexOutOfBoundsException) {
        // An index past the end of the arrays means they shrank during the search, which is
        // reported as a concurrent modification.
        throw ConcurrentModificationException()
      }
      // A negative index is already the inverted insertion point from the binary search and is
      // returned unchanged.
      if (index < 0 || objectEquals(value, cache.mValues[index])) return index
      // Check for duplicates after this insertion point.
      var i = index + 1
      while (i < sz && cache.mKeys[i] == hasKey) {
        if (objectEquals(value, cache.mValues[i])) return i
        ++i
      }
      // Check for duplicates before this insertion point.
      --index
      while (index >= 0 && cache.mKeys[index] == hasKey) {
        if (objectEquals(value, cache.mValues[index])) return index
        --index
      }
      // Not found. Return inverse of the index where it would be inserted.
      return i.inv()
    }

// DngUtils.kt, first commit lines 80-104
    fun isTraceEnabled(): Boolean {
      // From Q onward the public API is used; reflection is needed only on older versions.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return PlatformTrace.isEnabled()
      return try {
        // The field and the method are looked up once and cached. traceTagApp is set before the
        // method, so a failed getMethod leaves the cache empty and the lookup repeats on the next
        // call.
        if (isTagEnabledMethod == null) {
          val f = Trace::class.java.getField("TRACE_TAG_APP")
          traceTagApp = f.getLong(null)
          isTagEnabledMethod =
                  Trace::class.java.getMethod("isTagEnabled", Long::class.javaPrimitiveType)
        }
        isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
      } catch (e: Exception) {
        // Exceptions thrown by isTagEnabled itself are rethrown, unwrapped when unchecked.
        // Reflection failures only make tracing report as disabled.
        if (e is InvocationTargetException) {
          val cause = e.cause
          if (cause is RuntimeException) throw cause
          throw RuntimeException(cause)
        }
        false
      }
    }

// DngUtils.kt, first commit lines 121-127
    ): TypedArray {
      // Both theme checks run first and throw IllegalArgumentException on a mismatching theme, so
      // no TypedArray is obtained in that case. The caller must recycle the returned one.
      checkThemeAttributes(context, set, i, i2)
      checkTextAppearance(context, set, attrs, i, i2, *iArr2)
      return context.obtainStyledAttributes(set, attrs, i, i2)
    }

// DngUtils.kt, first commit lines 281-391
    fun collectionToArray(collection: Collection<*>): Array<Any?> {
      // size is only a starting guess. The iterator may yield more or fewer elements, and the
      // array grows or is trimmed to match.
      val size = collection.size
      if (size != 0) {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
          var result = arrayOfNulls<Any>(size)
          var i = 0
          while (true) {
            val next = i + 1
            result[i] = iterator.next()
            if (next >= result.size) {
              if (!iterator.hasNext()) return result
              // 按 1.5 倍扩容
              var newSize = (next * 3 + 1) ushr 1
              // For example, next = 10 grows to 31 ushr 1 = 15. When next * 3 + 1 overflows,
              // newSize drops to next or below and is capped at 2147483645; once next has reached
              // that cap, there is no room left.
              if (newSize <= next) {
                newSize = 2147483645
                if (next >= 2147483645) throw OutOfMemoryError()
              }
              result = result.copyOf(newSize)
              checkNotNullExpression(result, "copyOf(...)")
            } else if (!iterator.hasNext()) {
              // When there are fewer elements than size, the result is trimmed to the count
              // actually read. For example, size 5 with 3 elements gives an array of 3.
              val trimmed = result.copyOf(next)
              checkNotNullExpression(trimmed, "copyOf(...)")
              return trimmed
            }
            i = next
          }
        }
      }
      // Empty input returns the shared zero-length EMPTY_ARRAY rather than a new array.
      return EMPTY_ARRAY
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun collectionToArrayInto(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
      val size = collection.size
      var i = 0
      if (size == 0) {
        // An empty collection writes null into slot 0 of a non-empty array and returns that array.
        if (array.size > 0) {
          array[0] = null
          return array
        }
      } else {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
          var result: Array<Any?>
          // The caller's array is reused when the collection fits. Otherwise a new array of the
          // same component type is created reflectively, so the result's runtime type matches the
          // argument.
          if (size <= array.size) {
            result = array
          } else {
            val created = ReflectArray.newInstance(array.javaClass.componentType, size)
            checkNotNullWithMessage(created, "null cannot be cast to non-null type kotlin.Array<kotlin.Any?>")
            result = created as Array<Any?>
          }
          while (true) {
            val next = i + 1
            result[i] = iterator.next()
            if (next >= result.size) {
              if (!iterator.hasNext()) return result
              // 按 1.5 倍扩容
              var newSize = (next * 3 + 1) ushr 1
              if (newSize <= next) {
                newSize = 2147483645
                if (next >= 2147483645) throw OutOfMemoryError()
              }
              result = result.copyOf(newSize)
              checkNotNullExpression(result, "copyOf(...)")
            } else if (!iterator.hasNext()) {
              // Only the caller's own array gets the null marker; a newly created or grown array
              // is trimmed instead.
              if (result === array) {
                // 传入的数组够大：在末尾元素后写 null 作结束标记
                array[next] = null
                return array
              }
              val trimmed = result.copyOf(next)
              checkNotNullExpression(trimmed, "copyOf(...)")
              return trimmed
            }
            i = next
          }
        }
        if (array.size > 0) array[0] = null
      }
      return array
    }

    @JvmStatic
    fun requireNonNullReference(obj: Any?) {
      if (obj == null)
              throw ContextWindowException(
                      6,
                      StringBuilder(29).append("expected a non-null reference",
                              0,
                              29).toString()
              )
    }

    @JvmStatic
    @Throws(CloneFailure::class)

// DngUtils.kt, first commit lines 415-423
      // 0xFF 以上的字符一律放行，其余查表
      if (xmlName.length > 0 && (xmlName[0] > '\u00ff' || XmlLangUtil.nameStartCharTable[xmlName[0].code])) {
        for (i in 1..<xmlName.length) {
          if (xmlName[i] <= '\u00ff' && !XmlLangUtil.nameCharTable[xmlName[i].code])
                  throw CloneFailure("Bad XML name")
        }
        return
      }
      throw CloneFailure("Bad XML name")

// DngUtils.kt, first commit lines 1025-1028
  abstract fun putNext(waiter: WaiterNode?, next: WaiterNode?)

  abstract fun putThread(waiter: WaiterNode?, thread: Thread?)


// DngUtils.kt, first commit lines 1039-1044
  abstract fun casListeners(future: FutureBase?, expect: ListenerNode?, update: ListenerNode?): Boolean

  abstract fun casValue(future: FutureBase?, expect: Any?, update: Any?): Boolean

  abstract fun casWaiters(future: FutureBase?, expect: WaiterNode?, update: WaiterNode?): Boolean

