// Library code that R8 had merged into src/main/java/unnamed/Pool.kt (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// Pool.kt, first commit lines 77-190
    open fun create(): DialogController {
        // create reads every setting from data, which must be an AlertParams, and passes
        // this.count to DialogController as its second argument.
        val params = data as AlertParams
        val context = params.context
        val dialog = DialogController(context, this.count)
        val customTitleView = params.customTitleView
        val alert = dialog.alert
        // A custom title view takes precedence, so when it is set the title, icon and iconId from
        // params are all ignored.
        if (customTitleView != null) {
            alert.customTitleView = customTitleView
        } else {
            val title = params.title
            if (title != null) {
                alert.title = title
                // The stored title is always set; the title view, if one exists yet, is updated so
                // what is shown matches it.
                val titleView = alert.titleView
                if (titleView != null) {
                    titleView.setText(title)
                }
            }
            val icon = params.icon
            if (icon != null) {
                // Setting a drawable resets iconId to 0. If params.iconId is also nonzero, the
                // block below then clears the drawable and the resource wins: icon set with iconId
                // 5 ends as iconId 5 with icon null.
                alert.icon = icon
                alert.iconId = 0
                val iconView = alert.iconView
                if (iconView != null) {
                    iconView.visibility = View.VISIBLE
                    iconView.setImageDrawable(icon)
                }
            }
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
        // The message is set whether or not a custom title was used; its view is updated only when
        // present.
        val message = params.message
        if (message != null) {
            alert.message = message
            val messageView = alert.messageView
            if (messageView != null) {
                messageView.setText(message)
            }
        }
        // Each button is added only when its text is non-null, and its listener is passed on even
        // if null.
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
        // A list is built when either items or an adapter is given. Multi-choice always uses
        // MultiChoiceItemAdapter and ignores params.adapter; otherwise params.adapter wins over a
        // ChoiceItemAdapter built from items.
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
            // onClickListener is checked first, so if both listeners are set only ItemClickHandler
            // is installed.
            if (params.onClickListener != null) {
                listView.setOnItemClickListener(ItemClickHandler(params, alert))
            } else if (params.onCheckboxClickListener != null) {
                listView.setOnItemClickListener(MultiChoiceClickHandler(params, listView, alert))
            }
            // Single choice is checked before multi choice; a plain list keeps the ListView's
            // default choice mode.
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
        // A cancelable dialog is also made to cancel on outside touch; a non-cancelable one leaves
        // that setting untouched.
        if (params.cancelable) {
            dialog.setCanceledOnTouchOutside(true)
        }
        dialog.setOnCancelListener(params.onCancelListener)
        // The dismiss listener is always cleared, so any previously set one does not survive.
        dialog.setOnDismissListener(null)
        val onKeyListener = params.onKeyListener
        if (onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener)
        }
        return dialog
    }

// Pool.kt, first commit lines 205-219
    open fun acquire(): Any? {
        // Slots 0 to count-1 hold the pooled instances, and acquire pops the top one, for example
        // count 3 returns data[2] and leaves count 2. An empty pool returns null.
        val data = this.data as Array<Any?>
        if (this.count > 0) {
            val lastIndex: Int = this.count - 1
            val instance = data[lastIndex]
            DngUtils.checkNotNullWithMessage(instance, "null cannot be cast to non-null type T of androidx.core.util.Pools.SimplePool")
            // The slot is nulled so the array keeps no reference to an instance that has been
            // handed out.
            data[lastIndex] = null
            this.count -= 1
            return instance
        }

        return null
    }

// Pool.kt, first commit lines 228-255
    open fun release(element: Any?): Boolean {
        val data = this.data as Array<Any?>
        DngUtils.checkParameterNotNull(element, "instance")

        // An identity scan over the occupied slots only rejects a second release of the same
        // instance with IllegalStateException; equal but distinct objects are accepted.
        var alreadyInPool = false
        for (i in 0 until this.count) {
            if (data[i] === element) {
                alreadyInPool = true
                break
            }
        }

        if (alreadyInPool) {
            throw IllegalStateException("Already in the pool!")
        }

        // When the pool is full the element is not stored and false is returned, for example
        // capacity 2 with count 2.
        if (this.count < data.size) {
            data.set(this.count, element)
            this.count = this.count + 1
            return true
        }

        return false
    }
