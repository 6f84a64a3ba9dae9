package unnamed

import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ListAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.Collections
import kotlin.math.min

/**
 * What data and count hold depends on the constructor. Each method casts data to the type its own
 * constructor stores, so calling it on an instance built another way throws ClassCastException.
 */
open class Pool : SheetItemClickListener {
    val data: Any?
    var count: Int = 0

    constructor(temp: ArrayList<*>?) {
        this.count = 0
        this.data = temp
    }

    /**
     * Creates a dialog builder that uses the given theme resource ID.
     *
     * @param context the parent context
     */
    @JvmOverloads
    constructor(context: Context, resId: Int = DialogController.resolveDialogTheme(context, 0)) {
        this.data = AlertParams(
            ContextThemeWrapper(
                context,
                DialogController.resolveDialogTheme(
                    context, resId
                )
            )
        )
        // count keeps the resId as passed, not the resolved theme; create hands it to
        // DialogController.
        this.count = resId
    }

    constructor(bottomSheetbehavior: BottomSheetBehavior<*>?, state: Int) : super() {
        this.data = bottomSheetbehavior
        this.count = state
    }

    /**
     * Moves the bottom sheet to the stored state when the view is clicked.
     *
     * @param view The view that was clicked.
     * @return A value indicating whether the event was handled.
     */
    override fun onSheetClick(view: View): Boolean {
        // Only works on an instance built from a BottomSheetBehavior; a null behavior fails the
        // cast.
        @Suppress("UNCHECKED_CAST") val behavior: BottomSheetBehavior<View> =
            data as BottomSheetBehavior<View>
        behavior.setState(this.count)
        return true
    }

    open fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener?) {
        val data = data as AlertParams
        data.positiveButtonText = text
        data.positiveButtonListener = listener
    }

    /**
     * Builds the dialog from the collected parameters without showing it.
     */
    open fun create(): DialogController {
        val params = data as AlertParams
        val context = params.context
        val dialog = DialogController(context, this.count)
        val customTitleView = params.customTitleView
        val alert = dialog.alert
        // A custom title view replaces the title and both icon sources; none of them is applied
        // when it is set.
        if (customTitleView != null) {
            alert.customTitleView = customTitleView
        } else {
            val title = params.title
            if (title != null) {
                alert.title = title
                val titleView = alert.titleView
                if (titleView != null) {
                    titleView.setText(title)
                }
            }
            val icon = params.icon
            if (icon != null) {
                alert.icon = icon
                alert.iconId = 0
                val iconView = alert.iconView
                if (iconView != null) {
                    iconView.visibility = View.VISIBLE
                    iconView.setImageDrawable(icon)
                }
            }
            // A nonzero resource ID is applied after the drawable, so it wins and clears
            // alert.icon.
            val iconId = params.iconId
            if (iconId != 0) {
                alert.icon = null
                alert.iconId = iconId
                val iconView = alert.iconView
                if (iconView != null) {
                    if (iconId != 0) {
                        iconView.visibility = View.VISIBLE
                        iconView.setImageResource(alert.iconId)
                    } else {
                        iconView.visibility = View.GONE
                    }
                }
            }
        }
        val message = params.message
        if (message != null) {
            alert.message = message
            val messageView = alert.messageView
            if (messageView != null) {
                messageView.setText(message)
            }
        }
        val positiveButtonText = params.positiveButtonText
        if (positiveButtonText != null) {
            alert.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, params.positiveButtonListener)
        }
        val negativeButtonText = params.negativeButtonText
        if (negativeButtonText != null) {
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, params.negativeButtonListener)
        }
        val neutralButtonText = params.neutralButtonText
        if (neutralButtonText != null) {
            alert.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText, params.neutralButtonListener)
        }
        // Multi-choice always builds its own adapter from items. Otherwise a supplied adapter
        // takes precedence over items.
        if (params.items != null || params.adapter != null) {
            val listView = params.inflater.inflate(alert.listLayout, null) as AlertController.RecycleListView
            val adapter: ListAdapter
            if (params.isMultiChoice) {
                val layout = alert.multiChoiceItemLayout
                val items = params.items
                adapter = MultiChoiceItemAdapter(params, context, layout, items, listView)
            } else {
                val layout = if (params.isSingleChoice) alert.singleChoiceItemLayout else alert.listItemLayout
                adapter = params.adapter ?: ChoiceItemAdapter(context, layout, android.R.id.text1, params.items)
            }
            alert.adapter = adapter
            alert.checkedItem = params.checkedItem
            // onClickListener takes precedence; the checkbox handler is installed only when it is
            // absent.
            if (params.onClickListener != null) {
                listView.setOnItemClickListener(ItemClickHandler(params, alert))
            } else if (params.onCheckboxClickListener != null) {
                listView.setOnItemClickListener(MultiChoiceClickHandler(params, listView, alert))
            }
            if (params.isSingleChoice) {
                listView.choiceMode = ListView.CHOICE_MODE_SINGLE
            } else if (params.isMultiChoice) {
                listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
            }
            alert.listView = listView
        }
        val view = params.view
        if (view != null) {
            alert.view = view
            alert.viewSpacingSpecified = false
        }
        dialog.setCancelable(params.cancelable)
        // Touch-outside cancel is only switched on here, never off.
        if (params.cancelable) {
            dialog.setCanceledOnTouchOutside(true)
        }
        dialog.setOnCancelListener(params.onCancelListener)
        // Any previously set dismiss listener is always cleared.
        dialog.setOnDismissListener(null)
        val onKeyListener = params.onKeyListener
        if (onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener)
        }
        return dialog
    }

    /**
     * Builds the dialog and shows it immediately.
     */
    open fun show(): DialogController {
        val dialog = create()
        dialog.show()
        return dialog
    }

    /**
     * Returns an item from the pool if available. Otherwise, null is returned.
     */
    @Suppress("UNCHECKED_CAST")
    open fun acquire(): Any? {
        // Items are handed out last-in first-out from the top of the filled part of the array.
        val data = this.data as Array<Any?>
        if (this.count > 0) {
            val lastIndex: Int = this.count - 1
            val instance = data[lastIndex]
            DngUtils.checkNotNullWithMessage(instance, "null cannot be cast to non-null type T of androidx.core.util.Pools.SimplePool")
            // The slot is cleared so the pool keeps no reference to an item it has handed out.
            data[lastIndex] = null
            this.count -= 1
            return instance
        }

        return null
    }

    /**
     * Adds an element to the pool; throws if it is already in the pool.
     *
     * @param element The element to be added.
     * @return True if the element was added or false if the pool is full.
     */
    @Suppress("UNCHECKED_CAST")
    open fun release(element: Any?): Boolean {
        val data = this.data as Array<Any?>
        // A null element fails here, before the duplicate scan.
        DngUtils.checkParameterNotNull(element, "instance")

        var alreadyInPool = false
        // Duplicates are found by identity with a linear scan over the filled slots, so release
        // costs O(count).
        for (i in 0 until this.count) {
            if (data[i] === element) {
                alreadyInPool = true
                break
            }
        }

        if (alreadyInPool) {
            throw IllegalStateException("Already in the pool!")
        }

        // A full pool reports false instead of growing the array.
        if (this.count < data.size) {
            data.set(this.count, element)
            this.count = this.count + 1
            return true
        }

        return false
    }

    constructor(data: ConnectionResult, code: Int) {
        CameraUtils.checkNotNull(data)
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

    @Suppress("UNCHECKED_CAST")
    constructor(maxSize: Int) {
        // count stays 0, so acquire returns null until something is released.
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        this.data = arrayOfNulls<Any?>(maxSize) as Array<Any?>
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
