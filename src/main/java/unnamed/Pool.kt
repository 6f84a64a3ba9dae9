package unnamed

import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.util.Pools
import androidx.core.view.accessibility.AccessibilityViewCommand
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.internal.Preconditions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.Collections
import kotlin.math.min

/**
 * What data and count hold depends on the constructor. Each method casts data to the type its own
 * constructor stores, so calling it on an instance built another way throws ClassCastException.
 */
open class Pool : AccessibilityViewCommand {
    @JvmField val data: Any?
    @JvmField var count: Int = 0

    constructor(list: ArrayList<*>?) {
        this.count = 0
        this.data = list
    }

    /**
     * Creates a dialog builder that uses the given theme resource ID.
     *
     * @param context the parent context
     */
    @JvmOverloads
    constructor(context: Context, resId: Int = 0) {
        this.data = AlertDialog.Builder(context, resId)
        this.count = resId
    }

    constructor(bottomSheetbehavior: BottomSheetBehavior<*>?, state: Int) : super() {
        this.data = bottomSheetbehavior
        this.count = state
    }

    /**
     * Moves the bottom sheet to the stored state when the accessibility action is performed.
     *
     * @param view The view the action was performed on.
     * @return A value indicating whether the event was handled.
     */
    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        // Only works on an instance built from a BottomSheetBehavior; a null behavior fails the
        // cast.
        @Suppress("UNCHECKED_CAST") val behavior: BottomSheetBehavior<View> =
            data as BottomSheetBehavior<View>
        behavior.setState(this.count)
        return true
    }

    open fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener?) {
        (data as AlertDialog.Builder).setPositiveButton(text, listener)
    }

    /**
     * Builds the dialog from the collected parameters without showing it.
     */
    open fun create(): AlertDialog = (data as AlertDialog.Builder).create()

    /**
     * Builds the dialog and shows it immediately.
     */
    open fun show(): AlertDialog = (data as AlertDialog.Builder).show()

    /**
     * Returns an item from the pool if available. Otherwise, null is returned.
     */
    @Suppress("UNCHECKED_CAST")
    open fun acquire(): Any? = (data as Pools.SimplePool<Any>).acquire()

    /**
     * Adds an element to the pool; throws if it is already in the pool.
     *
     * @param element The element to be added.
     * @return True if the element was added or false if the pool is full.
     */
    @Suppress("UNCHECKED_CAST")
    open fun release(element: Any?): Boolean = (data as Pools.SimplePool<Any>).release(element!!)

    constructor(data: ConnectionResult, code: Int) {
        Preconditions.checkNotNull(data)
        this.data = data
        this.count = code
    }

    constructor(size: Int, data: Rect?) {
        this.count = size
        this.data = data
    }

    constructor(kind: Int, flag: Boolean) {
        when (kind) {
            3 -> {
                this.count = 1
                // The singleton list is immutable, so count stays at 1.
                this.data = Collections.singletonList(null)
            }

            else -> {
                this.data = ArrayList<Any?>()
                this.count = 0
            }
        }
    }

    /**
     * 创建指定大小的 Pool
     *
     * @param maxSize 池的最大容量
     */

    constructor(maxSize: Int) {
        this.data = Pools.SimplePool<Any>(maxSize)
    }

    constructor(size: Int, data: FloatArray) {
        // data holds size³ RGBA entries at ((b * size + g) * size + r) * 4, red varying fastest.
        // Size 2 needs 32 floats; size 33 needs 143748.
        if (size < 2) {
            throw IllegalArgumentException("LutData: size must be >= 2, got $size")
        }
        val expectedSize = size * size * size * 4
        if (data.size != expectedSize) {
            throw IllegalArgumentException("LutData: data length ${data.size} != expected $expectedSize for size $size")
        }
        this.count = size
        this.data = data
    }

    /**
     * Resamples the LUT to size 65 using trilinear interpolation.
     */
    open fun resample(): Pool {
        // At size 65 the same instance is returned, so the caller shares its array.
        if (65 == this.count) return this

        val data = this.data as FloatArray
        val oldSize: Int = this.count
        // Old grid step per new step. For oldSize 33, scale is 0.5, so new index 1 lands halfway
        // between old entries 0 and 1.
        val scale = (oldSize - 1) / (65 - 1).toFloat()

        // 65³ × 4 = 1,098,500 floats, in the same blue, green, red order as the source. Source
        // alpha is never read, and output alpha is always 1.
        val newData = FloatArray(65 * 65 * 65 * 4)

        var outIdx = 0
        for (bi in 0 until 65) {
            val bPos = bi * scale
            val bLo = bPos.toInt()
            // Clamped because the last new index maps exactly onto old index oldSize - 1, with
            // fraction 0, and lo + 1 would read past the grid.
            val bHi = min(bLo + 1, oldSize - 1)
            val bFrac = bPos - bLo
            val bFracInv = 1f - bFrac

            for (gi in 0 until 65) {
                val gPos = gi * scale
                val gLo = gPos.toInt()
                val gHi = min(gLo + 1, oldSize - 1)
                val gFrac = gPos - gLo
                val gFracInv = 1f - gFrac

                for (ri in 0 until 65) {
                    val rPos = ri * scale
                    val rLo = rPos.toInt()
                    val rHi = min(rLo + 1, oldSize - 1)
                    val rFrac = rPos - rLo
                    val rFracInv = 1f - rFrac

                    // 8 个角点的权重
                    val w000 = rFracInv * gFracInv * bFracInv
                    val w100 = rFrac * gFracInv * bFracInv
                    val w010 = rFracInv * gFrac * bFracInv
                    val w110 = rFrac * gFrac * bFracInv
                    val w001 = rFracInv * gFracInv * bFrac
                    val w101 = rFrac * gFracInv * bFrac
                    val w011 = rFracInv * gFrac * bFrac
                    val w111 = rFrac * gFrac * bFrac

                    // 8 个角点的旧索引
                    val i000 = ((bLo * oldSize + gLo) * oldSize + rLo) * 4
                    val i100 = ((bLo * oldSize + gLo) * oldSize + rHi) * 4
                    val i010 = ((bLo * oldSize + gHi) * oldSize + rLo) * 4
                    val i110 = ((bLo * oldSize + gHi) * oldSize + rHi) * 4
                    val i001 = ((bHi * oldSize + gLo) * oldSize + rLo) * 4
                    val i101 = ((bHi * oldSize + gLo) * oldSize + rHi) * 4
                    val i011 = ((bHi * oldSize + gHi) * oldSize + rLo) * 4
                    val i111 = ((bHi * oldSize + gHi) * oldSize + rHi) * 4

                    // RGB 插值
                    newData[outIdx++] =
                        w000 * data[i000] + w100 * data[i100] + w010 * data[i010] + w110 * data[i110] +
                                w001 * data[i001] + w101 * data[i101] + w011 * data[i011] + w111 * data[i111]
                    newData[outIdx++] =
                        w000 * data[i000 + 1] + w100 * data[i100 + 1] + w010 * data[i010 + 1] + w110 * data[i110 + 1] +
                                w001 * data[i001 + 1] + w101 * data[i101 + 1] + w011 * data[i011 + 1] + w111 * data[i111 + 1]
                    newData[outIdx++] =
                        w000 * data[i000 + 2] + w100 * data[i100 + 2] + w010 * data[i010 + 2] + w110 * data[i110 + 2] +
                                w001 * data[i001 + 2] + w101 * data[i101 + 2] + w011 * data[i011 + 2] + w111 * data[i111 + 2]
                    // A = 1
                    newData[outIdx++] = 1f
                }
            }
        }

        // Goes through the LUT constructor, so the size and length checks run again.
        return Pool(65, newData)
    }
}
