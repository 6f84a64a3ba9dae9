/*
 * Writes camera DNG files and then edits their TIFF tags in place, and also provides static
 * helpers for XMP name validation, Material and AppCompat theme checks, Kotlin-style null checks,
 * tracing and a naming dialog. For DNG output, writeDng has DngCreator write into an in-memory
 * buffer, passes that byte array to patchRaw10Tags and/or patchFocalLength, and only then copies
 * it to the caller's stream. Both patchers share readUInt16, readUInt32 and writeTiffValue and
 * pick byte order from the TIFF header. The companion's only state is two constant attribute
 * arrays that the theme checks read. The abstract members are geometry hooks that subclasses
 * implement.
 */
package unnamed

import android.content.Context
import android.content.res.TypedArray
import android.hardware.camera2.DngCreator
import android.media.Image
import android.os.Build
import android.util.AttributeSet
import android.util.Size
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.collection.ArraySet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.lanlaren.gcam.R
import com.lanlaren.gcam.processing.RawNative
import com.adobe.internal.xmp.XMPError
import com.adobe.internal.xmp.XMPException
import com.adobe.internal.xmp.XMPMetaFactory
import com.adobe.internal.xmp.XMPSchemaRegistry
import com.adobe.internal.xmp.impl.Utils
import com.adobe.internal.xmp.impl.xpath.XMPPath
import com.adobe.internal.xmp.impl.xpath.XMPPathParser
import com.google.android.material.animation.AnimationUtils
import com.google.android.material.internal.ThemeEnforcement
import com.google.android.material.shape.ShapePath
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.common.base.Verify
import kotlin.jvm.internal.Intrinsics
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer
import java.util.Locale

/**
 * The companion is stateless apart from two attribute arrays, and none of its helpers call the
 * abstract members declared below it.
 */
abstract class DngUtils {
  companion object {
    /**
     * checkThemeAttributes always checks this one-element array, so a theme without colorPrimary
     * fails with the AppCompat message.
     */
    @JvmField val APPCOMPAT_ATTRS = intArrayOf(R.attr.colorPrimary)
    /**
     * Checked only when enforcement is on and isMaterialTheme is missing or false.
     */
    @JvmField val MATERIAL_ATTRS = intArrayOf(R.attr.colorPrimaryVariant)

    /**
     * 按哈希二分查找键所在的下标；找不到时返回插入位置取反。
     */
    @JvmStatic
    fun indexOfEntry(cache: ArraySet<*>, value: Any?, hasKey: Int): Int = cache.indexOf(value)

    // Q 以下通过反射调用隐藏的 Trace.isTagEnabled(TRACE_TAG_APP)
    @JvmStatic
    fun isTraceEnabled(): Boolean = androidx.tracing.Trace.isEnabled()

    /**
     * Material's linear interpolation, f + t·(a − f). For example, lerp(0, 10, 0.25) gives 2.5.
     */
    @JvmStatic
    fun lerp(f: Float, a: Float, t: Float): Float = AnimationUtils.lerp(f, a, t)

    /**
     * Material's ThemeEnforcement checks the theme before it returns the styled attributes. The
     * caller owns the returned TypedArray and must recycle it.
     */
    @JvmStatic
    fun obtainThemedAttributes(
            context: Context,
            set: AttributeSet?,
            attrs: IntArray,
            i: Int,
            i2: Int,
            vararg iArr2: Int
    ): TypedArray = ThemeEnforcement.obtainStyledAttributes(context, set, attrs, i, i2, *iArr2)

    /**
     * 把 XMP 路径拆成步骤列表。
     */
    @JvmStatic
    @Throws(XMPException::class)
    fun parseXmpPath(ns: String, path: String): XMPPath = XMPPathParser.expandXPath(ns, path)

    /**
     * The array follows the collection's iteration order.
     */
    @JvmStatic
    fun collectionToArray(collection: Collection<*>): Array<Any?> = kotlin.jvm.internal.collectionToArray(collection)

    /**
     * Follows the Collection.toArray contract: the given array is filled if it is large enough,
     * otherwise a new array is returned.
     */
    @JvmStatic
    fun collectionToArrayInto(collection: Collection<*>, array: Array<Any?>): Array<Any?> =
            kotlin.jvm.internal.collectionToArray(collection, array)

    @JvmStatic
    fun requireNonNullReference(obj: Any?) {
      // The verified value is discarded, so the only effect is Guava's VerifyException when obj is
      // null.
      Verify.verifyNotNull(obj)
    }

    @JvmStatic
    @Throws(XMPException::class)
    fun checkQualifiedName(qName: String) {
      // Only the prefix before the first colon is validated here. For example, "dc:title" passes
      // if "dc" is a registered prefix.
      val colonPos = qName.indexOf(':')
      // Requiring colonPos > 0 rejects both a name with no colon and a name that starts with ':'.
      // Both fall through to the ill-formed error.
      if (colonPos > 0) {
        val prefix = qName.substring(0, colonPos)
        if (Utils.isXMLNameNS(prefix)) {
          if (XMPMetaFactory.getSchemaRegistry().getNamespaceURI(prefix) == null)
                  throw XMPException("Unknown namespace prefix for qualified name", XMPError.BADXPATH)
          // A valid, registered prefix returns early and skips the final throw.
          return
        }
      }
      throw XMPException("Ill-formed qualified name", XMPError.BADXPATH)
    }

    @JvmStatic
    fun initArrays(sd: ArraySet<*>, initialCapacity: Int) {
      // Grows the set so it can hold initialCapacity entries without reallocating; a smaller value
      // leaves it unchanged.
      sd.ensureCapacity(initialCapacity)
    }

    @JvmStatic
    @Throws(XMPException::class)
    fun checkXmlName(xmlName: String) {
      if (!Utils.isXMLName(xmlName)) throw XMPException("Bad XML name", XMPError.BADXPATH)
    }

    @JvmStatic
    fun objectEquals(a: Any?, b: Any?): Boolean {
      // Kotlin's == is already null-safe, so this is equals() with null matching only null.
      return if (a == null) b == null else a == b
    }

    @JvmStatic
    @Throws(XMPException::class)
    fun resolveXmpName(schemaNS: String, propName: String): String {
      // Checks run in a fixed order, so the first rule that fails decides which XMPException the
      // caller sees.
      if (schemaNS.length == 0)
              throw XMPException("Schema namespace URI is required", XMPError.BADSCHEMA)
      if (propName[0] == '?' || propName[0] == '@')
              throw XMPException("Top level name must not be a qualifier", XMPError.BADXPATH)
      // Path syntax such as a step separator or an array index means the name is not a simple
      // top-level property.
      if (propName.indexOf('/') >= 0 || propName.indexOf('[') >= 0)
              throw XMPException("Top level name must be simple", XMPError.BADXPATH)
      val registry: XMPSchemaRegistry = XMPMetaFactory.getSchemaRegistry()
      // The registry prefix includes its trailing colon, so prefix + propName forms the qualified
      // name. For example, "dc:" with "title" gives "dc:title".
      val prefix: String = registry.getNamespacePrefix(schemaNS)
              ?: throw XMPException("Unregistered schema namespace URI", XMPError.BADSCHEMA)
      val colonPos = propName.indexOf(':')
      val resolvedName =
              if (colonPos < 0) {
                checkXmlName(propName)
                prefix + propName
              } else {
                checkXmlName(propName.substring(0, colonPos))
                checkXmlName(propName.substring(colonPos))
                // The substring keeps the colon so it can be compared directly with the registry's
                // prefix form.
                val propPrefix = propName.substring(0, colonPos + 1)
                val registeredPrefix = registry.getNamespacePrefix(schemaNS)
                        ?: throw XMPException("Unknown schema namespace prefix", XMPError.BADSCHEMA)
                // A qualified name whose prefix differs from the schema's registered prefix is
                // rejected, even if that prefix is registered for another schema.
                if (propPrefix != registeredPrefix)
                        throw XMPException("Schema namespace URI and prefix mismatch", XMPError.BADSCHEMA)
                // An already-qualified name that passes the checks is returned unchanged.
                propName
              }
      return resolvedName
    }

    @JvmStatic
    fun beginTraceSection(label: String) {
      // Each call must be matched by an end-section call on the same thread.
      androidx.tracing.Trace.beginSection(label)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun writeDng(
            dngCreator: DngCreator,
            f: OutputStream,
            image: Image,
            isoScaleDown: Float
    ) {
      // Only format 0x25 is unpacked. Every other format goes to DngCreator.writeImage.
      val imageFormat: Int = image.format
      val imageWidth: Int = image.getWidth()
      val imageHeight: Int = image.getHeight()
      when {
        // The Raw10 branch is tested first, so it runs whatever the value of isoScaleDown.
        imageFormat == 0x25 -> { // Raw10
          // 先解包成 16 位再交给 writeByteBuffer，写完后修补 DNG 标签
          val plane0 = image.planes[0]
          // A null result means the native side could not allocate. The IOException is thrown
          // before anything is written to f.
          val unpacked: ByteBuffer =
                  RawNative.unpackRaw10(plane0.buffer, imageWidth, imageHeight, plane0.rowStride)
                          ?: throw IOException("unpackRaw10 failed to allocate buffer for DNG")
          // The finally block frees the native buffer even when writing or patching throws.
          try {
            val outputSize: Size = Size(imageWidth, imageHeight)
            val byteArrayOutputStream: ByteArrayOutputStream =
                    ByteArrayOutputStream(1024 * 1024 * 4)
            dngCreator.writeByteBuffer(
                    byteArrayOutputStream,
                    outputSize,
                    unpacked,
                    0L
            )
            val bytes = byteArrayOutputStream.toByteArray()
            // The tags must be patched in memory before the write below. Once bytes reach f they
            // cannot be changed.
            patchRaw10Tags(bytes)
            // A crop factor of 2.0, for example, turns a 26 mm equivalent into 52 mm. At 1.0 or
            // below the focal length is left alone.
            if (isoScaleDown > 1.0f) patchFocalLength(bytes, isoScaleDown)
            // Both patchers log their own failures instead of throwing, so f still receives the
            // bytes, possibly unpatched.
            f.write(bytes)
          } finally {
            RawNative.freeBuffer(unpacked)
          }
        }

        // 裁切系数不大于 1 时直接写出
        isoScaleDown <= 1.0f -> dngCreator.writeImage(f, image)

        else -> {
          // Non-Raw10 images with a crop factor above 1 are buffered only so that patchFocalLength
          // can edit the bytes before they are written.
          val byteArrayOutputStream: ByteArrayOutputStream =
                  ByteArrayOutputStream(1024 * 1024 * 4)
          dngCreator.writeImage(byteArrayOutputStream, image)
          val bytes = byteArrayOutputStream.toByteArray()
          patchFocalLength(bytes, isoScaleDown)
          f.write(bytes)
        }
      }
    }

    /**
     * 校验主题是否为 Material / AppCompat 主题
     */
    @JvmStatic
    @Throws(IllegalArgumentException::class)
    fun checkThemeAttributes(
            context: Context,
            attrs: AttributeSet?,
            defStyle: Int,
            defStyleRes: Int
    ) {
      val a =
              context.obtainStyledAttributes(
                      attrs, com.google.android.material.R.styleable.ThemeEnforcement, defStyle, defStyleRes
              )
      // The boolean at index 1 of the ThemeEnforcement styleable turns on the Material check. The
      // array is recycled right away because only this flag is needed.
      val enforce = a.getBoolean(1, false)
      a.recycle()
      if (enforce) {
        val isMaterialTheme = TypedValue()
        // The Material check is skipped only when isMaterialTheme resolves to something other than
        // a boolean false. An unresolved attribute or a false value triggers it.
        if (!context.theme.resolveAttribute(
                        R.attr.isMaterialTheme, isMaterialTheme, true /*resolveRefs*/
                ) || (isMaterialTheme.type == TypedValue.TYPE_INT_BOOLEAN && isMaterialTheme.data == 0)
        ) {
          checkThemeStyle(
                  context, MATERIAL_ATTRS, "Theme.MaterialComponents"
          )
        }
      }
      // The AppCompat check runs on every call, whether or not enforcement is on.
      checkThemeStyle(context, APPCOMPAT_ATTRS, "Theme.AppCompat")
    }

    @JvmStatic
    fun checkNotNull(x: Any?) {
      // Kotlin runtime check that throws NullPointerException when x is null.
      Intrinsics.checkNotNull(x)
    }

    @JvmStatic
    fun checkNotNullWithMessage(x: Any?, message: String) {
      // Same as checkNotNull, but the exception carries message.
      Intrinsics.checkNotNull(x, message)
    }

    @JvmStatic
    fun checkNotNullExpression(target: Any?, name: String) {
      // Throws NullPointerException naming the expression `name` when target is null.
      Intrinsics.checkNotNullExpressionValue(target, name)
    }

    @JvmStatic
    fun checkParameterNotNull(value: Any?, name: String) {
      // Builds the same message Kotlin uses for null non-null parameters, naming the first frame
      // outside this class.
      if (value == null) {
        val stackTrace = Thread.currentThread().stackTrace
        val ignorePackage = DngUtils::class.java.getName()
        // 跳到本类之后的第一个栈帧，即调用方
        var i = 0
        val companionName = DngUtils.Companion::class.java.getName()
        // The first loop skips frames above this class, such as Thread.getStackTrace. The second
        // skips the DngUtils and Companion frames. For example, [getStackTrace,
        // Companion.checkParameterNotNull, DngUtils.checkParameterNotNull, Caller.run] leaves i =
        // 3.
        while (stackTrace[i].className != ignorePackage && stackTrace[i].className != companionName) ++i
        while (stackTrace[i].className == ignorePackage || stackTrace[i].className == companionName) ++i
        val frame = stackTrace[i]
        val className = frame.className
        val methodName = frame.methodName
        val message =
                "Parameter specified as non-null is null: method $className.$methodName, parameter $name"
        val result = NullPointerException(message)
        // Only frames of DngUtils itself are matched. A call that went straight through the
        // Companion keeps its Companion frames in the trace.
        trimStackTrace(result, ignorePackage)
        throw result
      }
    }

    // 去掉该类最后一次出现及之前的栈帧
    @JvmStatic
    fun trimStackTrace(e: RuntimeException, className: String) {
      val stackTrace = e.stackTrace
      val length = stackTrace.size
      var lastIndex = -1
      for (i in 0 until length) {
        if (className == stackTrace[i].className) lastIndex = i
      }
      lastIndex++
      e.stackTrace = stackTrace.copyOfRange(lastIndex, length)
    }

    @JvmStatic
    fun checkState(errorMessage: String, value: Boolean) {
      // The message comes first in the argument list, the reverse of most checkState overloads.
      if (!value) throw IllegalStateException(errorMessage)
    }

    @JvmStatic
    fun checkTextAppearance(
            context: Context,
            attrs: AttributeSet?,
            attributeIds: IntArray,
            defStyle: Int,
            defStyleRes: Int,
            vararg attributeIs2: Int
    ) {
      val typedArray =
              context.obtainStyledAttributes(
                      attrs,
                      com.google.android.material.R.styleable.ThemeEnforcement,
                      defStyle,
                      defStyleRes,
              )
      // Index 2 of the ThemeEnforcement styleable switches the check on. When it is false, the
      // array is recycled and nothing is checked.
      if (!typedArray.getBoolean(2, false)) {
        typedArray.recycle()
        return
      }
      var ok = false
      // When specific indices are given, each one must resolve to a resource id in attributeIds.
      // Scanning stops at the first -1, the value returned for a missing id.
      if (attributeIs2.isNotEmpty()) {
        val customAttributes =
                context.obtainStyledAttributes(attrs, attributeIds, defStyle, defStyleRes)
        var allPresent = true
        for (attributeI in attributeIs2) {
          val tai =
                  customAttributes.getResourceId(
                          attributeI,
                          -1 /*defValue*/,
                  )
          if (tai == -1) {
            allPresent = false
            break
          }
        }
        customAttributes.recycle()
        ok = allPresent
      } else {
        // With no indices given, the resource id at index 0 of the ThemeEnforcement styleable is
        // what must be present.
        if (typedArray.getResourceId(
                        0,
                        -1 /*defValue*/,
                ) != -1
        )
                ok = true
      }
      // Both TypedArrays are recycled before the exception is thrown, so the failure path does not
      // leak them.
      typedArray.recycle()
      if (ok) return
      throw IllegalArgumentException("This component requires that you specify a valid TextAppearance attribute. Update your app theme to inherit from Theme.MaterialComponents (or a descendant).")
    }

    @JvmStatic
    fun checkThemeStyle(context: Context, attributeIds: IntArray, expectedTheme: String) {
      // Resolved against the theme alone, without an AttributeSet. Every attribute must have a
      // value.
      val a = context.obtainStyledAttributes(attributeIds)
      for (i in attributeIds.indices) {
        // On the first missing attribute, the array is recycled before the exception is raised.
        if (!a.hasValue(i)) {
          a.recycle()
          throw IllegalArgumentException(
                  CameraUtils2.concatThree(
                          "The style on this component requires your app theme to be ",
                          expectedTheme,
                          " (or a descendant)."
                  )
          )
        }
      }
      a.recycle()
    }

    /** 把 Raw10 DNG 的 WhiteLevel 改为 1023，BlackLevel 按同一比例缩放 */
    @JvmStatic
    fun patchRaw10Tags(data: ByteArray) {
      // Every Throwable, including an out-of-range read, ends in a level-3 log. Writes made before
      // the failure stay in data.
      try {
        // Eight bytes hold the byte-order mark, the magic 42 and the IFD0 offset.
        if (data.size < 8) return
        val b0 = data[0]
        val b1 = data[1]
        // The TIFF byte-order mark selects little-endian ("II") or big-endian ("MM"). Any other
        // mark leaves the data unchanged.
        val le =
                when {
                  b0 == 'I'.code.toByte() && b1 == 'I'.code.toByte() -> true
                  b0 == 'M'.code.toByte() && b1 == 'M'.code.toByte() -> false
                  else -> return
                }
        if (readUInt16(2, le, data) != 42) return
        var entryCount = 0
        // The entry count stays 0 when the IFD0 offset is out of range, which makes the patch loop
        // below a no-op.
        run {
          val ifd0Off = readUInt32(4, le, data).toInt()
          if (ifd0Off > 0 && ifd0Off + 2 <= data.size)
                  entryCount = readUInt16(ifd0Off, le, data)
        }
        // The default of 1023 means that a missing WhiteLevel tag makes the method return at the
        // check below.
        var whiteLevel = 1023
        run {
          val ifd0Off = readUInt32(4, le, data).toInt()
          if (ifd0Off <= 0 || ifd0Off + 2 > data.size) return@run
          val ec = readUInt16(ifd0Off, le, data)
          for (i in 0..<ec) {
            // Stops before any 12-byte entry that would extend past the end of the data.
            if (ifd0Off + 2 + (i + 1) * 12 > data.size) break
            val eOff = ifd0Off + 2 + i * 12
            if (readUInt16(eOff, le, data) == 50717) {
              // Reads all four bytes of the value field as the white level.
              whiteLevel = readUInt32(eOff + 8, le, data).toInt()
              break
            }
          }
        }
        // A white level of 1023 or less already fits 10 bits, so nothing is changed.
        if (whiteLevel <= 1023) return
        // For example, a white level of 4095 gives a scale of about 0.2498, so a black level of
        // 256 becomes round(63.94) = 64.
        val scale = 1023f / whiteLevel
        val ifd0Off = readUInt32(4, le, data).toInt()
        // Only IFD0's entries are scanned; sub-IFDs are not followed.
        for (i in 0..<entryCount) {
          if (ifd0Off + 2 + (i + 1) * 12 > data.size) break
          val eOff = ifd0Off + 2 + i * 12
          val tag = readUInt16(eOff, le, data)
          val type = readUInt16(eOff + 2, le, data)
          val count = readUInt32(eOff + 4, le, data).toInt()
          val valOff = eOff + 8
          // Depending on type and count, this is either the inline value itself or an offset to
          // the values.
          val valData = readUInt32(valOff, le, data).toInt()
          when (tag) {
            50717 -> { // WhiteLevel
              // Overwrites all four bytes of the value field with 1023.
              writeTiffValue(data, valOff, 1023L, le)
              Logger2.log(
                      2,
                      "DngTagPatcher: Patched DNG WhiteLevel $whiteLevel → 1023"
              )
            }

            50714 -> { // BlackLevel
              // valData must point to `count` 8-byte numerator/denominator pairs that lie wholly
              // inside data.
              if (type == 5 && valData > 0 && valData + count * 8 <= data.size) {
                // TYPE5 RATIONAL：值存放在 valData 指向的位置
                for (j in 0..<count) {
                  val rOff = valData + j * 8
                  val num = readUInt32(rOff, le, data)
                  val den = readUInt32(rOff + 4, le, data)
                  // A zero denominator is skipped rather than divided by.
                  if (den > 0) {
                    val ratio = num.toDouble() / den
                    // Only ratios above 128 are rescaled, so a black level of 64 stays as it is.
                    if (ratio > 128) {
                      // For example, a ratio of 256 with a scale of 1023/4095 becomes 64, stored
                      // as 64/1.
                      val newVal = Math.round(scale * ratio).toInt()
                      writeTiffValue(data, rOff, newVal.toLong(), le)
                      // 分母写 1
                      writeTiffValue(data, rOff + 4, 1L, le)
                      Logger2.log(
                              2,
                              "DngTagPatcher: Patched DNG BlackLevel[" +
                                      j +
                                      "] " +
                                      ratio +
                                      " → " +
                                      newVal
                      )
                    }
                  }
                }
              } else if ((type == 3 || type == 4) && count == 1 && valData > 128) {
                // TYPE3/4：值内联在条目里
                val newVal = Math.round(valData * scale)
                // A single inline SHORT or LONG above 128 is scaled and written back into the
                // entry's value field.
                writeTiffValue(data, valOff, newVal.toLong(), le)
                Logger2.log(
                        2,
                        "DngTagPatcher: Patched DNG BlackLevel " + valData + " → " + newVal
                )
              }
            }
          }
        }
      } catch (t: Throwable) {
        Logger2.log(3, "DngTagPatcher: patchRaw10Tags failed", t)
      }
    }

    // region TIFF binary helpers（patchRaw10Tags / patchFocalLength 共用）
    @JvmStatic
    fun readUInt16(o: Int, le: Boolean, d: ByteArray): Int {
      // Masking with 0xFF stops negative bytes from sign-extending. The bytes 0x34 0x12 read as
      // 0x1234 little-endian and 0x3412 big-endian.
      val a = d[o].toInt() and 0xFF
      val b = d[o + 1].toInt() and 0xFF
      return if (le) a or (b shl 8) else (a shl 8) or b
    }

    @JvmStatic
    fun readUInt32(o: Int, le: Boolean, d: ByteArray): Long {
      // Returns a Long so values of 2^31 and above stay positive. Callers that use toInt() get a
      // negative number for such values.
      val a = d[o].toLong() and 0xFF
      val b = d[o + 1].toLong() and 0xFF
      val c = d[o + 2].toLong() and 0xFF
      val e = d[o + 3].toLong() and 0xFF
      return if (le) a or (b shl 8) or (c shl 16) or (e shl 24)
      else (a shl 24) or (b shl 16) or (c shl 8) or e
    }

    /** 按字节序覆写一个 32 位值 */
    @JvmStatic
    fun writeTiffValue(d: ByteArray, o: Int, v: Long, le: Boolean) {
      // Writes only the low 32 bits of v; any higher bits are dropped.
      if (le) {
        d[o] = (v and 0xFF).toByte()
        d[o + 1] = ((v shr 8) and 0xFF).toByte()
        d[o + 2] = ((v shr 16) and 0xFF).toByte()
        d[o + 3] = ((v shr 24) and 0xFF).toByte()
      } else {
        d[o] = ((v shr 24) and 0xFF).toByte()
        d[o + 1] = ((v shr 16) and 0xFF).toByte()
        d[o + 2] = ((v shr 8) and 0xFF).toByte()
        d[o + 3] = (v and 0xFF).toByte()
      }
    }
    // ---------- DNG FocalLengthIn35mmFilm（0xA405）修补 ----------
    @JvmStatic
    fun logFocalLengthSkip(reason: String) {
      // Logs at level 3. The message says the file is kept unchanged and its 35 mm focal length
      // does not reflect the crop.
      Logger2.log(
              3,
              CameraUtils2.concatThree(
                      "DngTagPatcher: DNG 35mm 焦距没改成（",
                      reason,
                      "）→ 文件原样保留，该 DNG 的 FocalLengthIn35mmFilm 不反映 ISZ 裁切"
              )
      )
    }

    /**
     * 在 IFD 条目列表里找 FocalLengthIn35mmFilm（0xA405）条目，返回它的绝对偏移；
     * 没找到或类型不对返回 -1。遇到 Exif IFD 指针（0x8769）时递归进去找，[depth] 限制深度。
     */
    @JvmStatic
    fun findExifFocalLength(
            d: ByteArray,
            tableOff: Int,
            depth: Int,
            le: Boolean
    ): Int {
      // Depths 0 to 4 are searched, so at most five nested tables are visited. A bad offset
      // returns -1 instead of throwing.
      if (depth > 4 || tableOff <= 0 || tableOff + 2 > d.size) return -1
      val n = readUInt16(tableOff, le, d)
      // 12L makes this Long arithmetic, so a large entry count cannot overflow the bounds check.
      if (tableOff + 2 + n * 12L > d.size) return -1
      var exifIfdPtr = -1
      for (i in 0 until n) {
        val eOff = tableOff + 2 + i * 12
        val tag = readUInt16(eOff, le, d)
        if (tag == 0xA405) {
          // 只接受 SHORT（类型 3）且 count = 1
          val typ = readUInt16(eOff + 2, le, d)
          val cnt = readUInt32(eOff + 4, le, d)
          // The first 0xA405 entry ends the search, even when its type or count is rejected.
          return if (typ == 3 && cnt == 1L) eOff else -1
        }
        // Recursion starts only after the whole table is scanned. If several pointers appear, the
        // last one is followed.
        if (tag == 0x8769) exifIfdPtr = readUInt32(eOff + 8, le, d).toInt()
      }
      if (exifIfdPtr > 0) return findExifFocalLength(d, exifIfdPtr, depth + 1, le)
      return -1
    }

    /**
     * 把 DNG 里的 FocalLengthIn35mmFilm 原地改为 round(原值 × [isoScaleDown])。
     * 任何失败只打日志，文件不变。
     */
    @JvmStatic
    fun patchFocalLength(d: ByteArray, isoScaleDown: Float) {
      try {
        if (d.size < 8) return logFocalLengthSkip("文件太短")
        val le =
                when {
                  d[0] == 'I'.code.toByte() && d[1] == 'I'.code.toByte() -> true
                  d[0] == 'M'.code.toByte() && d[1] == 'M'.code.toByte() -> false
                  else -> return logFocalLengthSkip("不是 TIFF（字节序标记不对）")
                }
        if (readUInt16(2, le, d) != 42) return logFocalLengthSkip("TIFF magic 不是 42")
        // Starts at IFD0 with depth 0. The next-IFD link of IFD0 is not followed.
        val entry = findExifFocalLength(d, readUInt32(4, le, d).toInt(), 0, le)
        if (entry < 0) return logFocalLengthSkip("没找到 FocalLengthIn35mmFilm(0xA405)")
        val valOff = entry + 8 // SHORT 值内联在条目的值字段
        // The value read here is a 16-bit SHORT stored in the first two bytes of the value field.
        val orig = readUInt16(valOff, le, d)
        if (orig <= 0) return logFocalLengthSkip("原值 $orig 不合理")
        // For example, 26 with a factor of 1.5 gives round(39.0) = 39.
        val new = Math.round(orig * isoScaleDown)
        // The upper limit keeps the result inside the range of an unsigned SHORT.
        if (new <= 0 || new > 65535) return logFocalLengthSkip("算出来的值 $new 越界")
        // Only the two SHORT bytes are written. They come after every check, so an early exit
        // leaves d unchanged.
        if (le) {
          d[valOff] = (new and 0xFF).toByte()
          d[valOff + 1] = ((new shr 8) and 0xFF).toByte()
        } else {
          d[valOff] = ((new shr 8) and 0xFF).toByte()
          d[valOff + 1] = (new and 0xFF).toByte()
        }
        Logger2.log(
                2,
                "DngTagPatcher: DNG FocalLengthIn35mmFilm " +
                        orig +
                        " → " +
                        new +
                        "mm（裁切系数 " +
                        isoScaleDown +
                        "）"
        )
      } catch (t: Throwable) {
        // Any parse exception, including an out-of-range index, is only logged and the method
        // returns normally.
        logFocalLengthSkip("解析异常 $t")
      }
    }

    // endregion
    @JvmStatic
    fun formatShutterSpeed(seconds: Double): String =
            if (seconds > 1.0) String.format(Locale.US, "%.2f", seconds)
            else "1/${String.format(Locale.US, "%.0f", 1.0 / seconds)}"

    /** 弹出一个带文本输入框的命名对话框。 */
    @JvmStatic
    fun showTextInputDialog(
            context: Context,
            title: Int,
            hint: Int,
            initialValue: String?,
            noSamePreset: Boolean,
            validator: NameValidator?,
            callback: StringCallback?
    ) {
      // Inflated without a parent; the dialog takes the view through setView.
      val view =
              LayoutInflater.from(context)
                      .inflate(
                              R.layout.dialog_name_input,
                              null, /*root*/
                              false,
                      )
      // The !! operator throws if the layout lacks either id.
      val nameInputLayout = view.findViewById<TextInputLayout>(R.id.name_input_layout)!!
      val nameInput = view.findViewById<TextInputEditText>(R.id.name_input)!!

      nameInputLayout.hint = context.getString(hint)
      // Error display is enabled only when a validator is supplied.
      nameInputLayout.isErrorEnabled = validator != null
      nameInput.setText(initialValue)
      // Selecting the initial text lets the first keystroke replace it.
      nameInput.selectAll()

      val builder = AlertDialog.Builder(context)
      builder.setTitle(title)
      builder.setView(view)
      // Save is handled by DialogClickListener2, which receives the callback and the input field.
      builder.setPositiveButton(
              R.string.ui_save,
              DialogClickListener2(
                      1,
                      callback,
                      nameInput,
              )
      )
      // A null listener means Cancel only dismisses the dialog.
      builder.setNegativeButton(R.string.ui_cancel, null)

      val dialog = builder.create()
      // Asks for the soft keyboard to be visible when the dialog appears. The safe call skips this
      // if the dialog has no window.
      dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
      // The validator, the duplicate-name flag and the error layout are given to a listener that
      // runs once the dialog is shown.
      dialog.setOnShowListener(
              NameInputShowListener(dialog, nameInput, validator, noSamePreset, nameInputLayout, context)
      )
      dialog.show()
    }
  } // companion object

  /**
   * The members below are abstract, and nothing in the companion calls them.
   */
  abstract fun parentInnerEdge(layout: CoordinatorLayout): Int

  abstract fun sheetEdge(): Int

  abstract fun isExpandingOutwards(velocity: Float): Boolean

  abstract fun isReleasedCloseToInnerEdge(view: View): Boolean

  abstract fun isSwipeSignificant(dx: Float, dy: Float): Boolean

  abstract fun shouldHide(view: View, velocity: Float): Boolean

  abstract fun updateAdjacentMargin(params: ViewGroup.MarginLayoutParams, margin: Int)

  abstract fun updateSiblingLayoutParams(params: ViewGroup.MarginLayoutParams, start: Int, end: Int)

  abstract fun adjacentMargin(params: ViewGroup.MarginLayoutParams): Int

  abstract fun slideOffset(position: Int): Float

  abstract fun innerMargin(params: ViewGroup.MarginLayoutParams): Int

  abstract fun buildEdge(path: ShapePath, start: Float, end: Float)

  abstract fun expandedOffset(): Int

  abstract fun hiddenOffset(): Int

  abstract fun minViewPosition(): Int

  abstract fun maxViewPosition(): Int

  abstract fun outerEdge(view: View): Int
}
