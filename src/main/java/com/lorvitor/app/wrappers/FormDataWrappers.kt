/*
 * Turns form sections into nested RecyclerView rows: each FormSection becomes one card, and the
 * card's inner list holds one row for each FormItem whose type has a wrapper here. FormWrapper's
 * attributes own the inner adapter and rebuild the row wrappers on every bind, picking the wrapper
 * class from the item type. Each wrapper pairs a view-type ordinal and a layout with an id (used
 * as a stable id) and a hash (used for change detection), and its attributes class fills the row's
 * views. Input rows carry the section's OnFormActionListener and report edits through
 * onValueUpdate with the row's adapter position, or call calculate and restart. Display-only rows
 * get the bare FormItem.
 */
package com.lorvitor.app.wrappers

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.talvovel.recyclerview.attributes.SmartRecyclerAttributes
import com.talvovel.recyclerview.wrapper.SmartRecyclerViewWrapper
import com.lorvitor.app.R
import com.lorvitor.app.bo.forms.FormItem
import com.lorvitor.app.bo.forms.FormItem.FormItemType
import com.lorvitor.app.bo.forms.FormSection
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerAdapter
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerViewWrapper
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType
import com.lorvitor.app.fragment.form.OnFormActionListener
import com.lorvitor.app.widget.CustomDividerItemDecoration
import com.lorvitor.app.widget.IntervalTimePickerDialog
import java.io.Serializable
import java.text.DecimalFormat
import java.util.Calendar
import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat

/**
 * Has no state or members of its own and only groups the nested wrapper and container classes.
 */
abstract class FormDataWrappers {
	/**
	 * Pairs a section with the listener that every row built from it reports to.
	 */
	class FormDataItemContainer(val section: FormSection, val onFormActionListener: OnFormActionListener) : Serializable {
		/**
		 * Hashes only the section, so containers that differ only in their listener share a hash,
		 * while equals still tells them apart by comparing both fields.
		 */
		override fun hashCode(): Int {
			return section.hashCode()
		}

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (javaClass != other?.javaClass) return false

			other as FormDataItemContainer

			if (section != other.section) return false
			if (onFormActionListener != other.onFormActionListener) return false

			return true
		}
	}

	/**
	 * One card for each section, with view type Form.ordinal and layout form_cardview_item.
	 */
	class FormWrapper(businessObject: FormDataItemContainer) :
		UNSAPNCDiffUtilSmartRecyclerViewWrapper<FormDataItemContainer>(businessObject, WrapperType.Form.ordinal,
			R.layout.form_cardview_item) {

		/**
		 * The context and business object are not used here; the views are filled later through
		 * FormAttributes.update.
		 */
		override fun extractNewViewAttributes(context: Context?, view: View,
			businessObjectClass: FormDataItemContainer): SmartRecyclerAttributes<FormDataItemContainer> {
			return FormAttributes(view)
		}

		// Combines the ids of every item in the section
		override fun getId(): Long {
			// Worked example: item ids 3 and 7 give 1 -> 31*1+3 = 34 -> 31*34+7 = 1061. An empty
			// section yields 1, and the Long arithmetic wraps silently on overflow.
			var hash: Long = 1
			for (item in businessObject.section.formItems) {
				hash = 31 * hash + item.id
			}
			return hash
		}

		/**
		 * Comes down to section.hashCode(), because the container's hashCode leaves the listener
		 * out, so a listener change alone does not alter this value.
		 */
		override fun getDiffUtilHashCode(): Long {
			return businessObject.hashCode().toLong()
		}

		/**
		 * Binds one card: owns the inner RecyclerView setup and turns the section's items into row
		 * wrappers.
		 */
		class FormAttributes(view: View) : SmartRecyclerAttributes<FormDataItemContainer>(view) {

			/**
			 * One list kept for the life of the holder, cleared and refilled on each update.
			 */
			private val wrappers: MutableList<SmartRecyclerViewWrapper<*>> = ArrayList()
			/**
			 * Created once for each card view holder, so a recycled card keeps its adapter and
			 * only receives new wrappers.
			 */
			private val smartRecyclerAdapter: UNSAPNCDiffUtilSmartRecyclerAdapter

			init {
				this.smartRecyclerAdapter = UNSAPNCDiffUtilSmartRecyclerAdapter(context)
				// With stable ids, the adapter's ids come from each row wrapper's getId, which for
				// rows is the FormItem id, so ids need to be unique within a section.
				smartRecyclerAdapter.setHasStableIds(true)
				itemView.findViewById<RecyclerView>(R.id.recyclerView).overScrollMode = View.OVER_SCROLL_NEVER
				// Turns off nested scroll dispatch so the inner list does not hand drag gestures
				// on to an enclosing scrolling parent.
				itemView.findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
				// The divider is added only when the drawable resolves, and both inset arguments
				// take the same dimen20dip size; getDimension returns pixels and toInt truncates
				// any fraction.
				val drawable = ContextCompat.getDrawable(context, R.drawable.form_divider)
				if (drawable != null) {
					itemView.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
						CustomDividerItemDecoration(drawable,
							context.resources.getDimension(R.dimen.dimen20dip).toInt(),
							context.resources.getDimension(R.dimen.dimen20dip).toInt()))
				}
				// The cast needs the list's animator to be a SimpleItemAnimator, as the default
				// one is; a null or other animator makes it throw. With change animations off, a
				// changed row is rebound in place without a cross-fade.
				val itemAnimator: RecyclerView.ItemAnimator? =
					itemView.findViewById<RecyclerView>(R.id.recyclerView).itemAnimator
				(itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
				// Vertical and not reversed, so rows appear in formItems order.
				itemView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
					LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
				itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter = smartRecyclerAdapter
			}

			/**
			 * Rebuilds every row wrapper from scratch on each bind, keeping the order of
			 * section.formItems, then passes the whole list to the adapter.
			 */
			override fun update(businessObject: FormDataItemContainer, isSelected: Boolean) {
				wrappers.clear()
				for (formItem in businessObject.section.formItems) {
					// Types not listed here add no row, so the inner list can be shorter than
					// formItems and adapter positions then differ from item indices.
					when(formItem.type) {
						// The four picker types share one wrapper; FormPickerAttributes picks the
						// dialog from the type when clicked.
						FormItemType.datePicker, FormItemType.timePicker, FormItemType.timePickerWithInfo, FormItemType.defaultPicker -> {
							wrappers.add(FormPickerWrapper(FormLineItem(formItem, businessObject.onFormActionListener)))
						}
						FormItemType.switchButton -> {
							wrappers.add(FormSwitchWrapper(FormLineItem(formItem, businessObject.onFormActionListener)))
						}
						FormItemType.invisibleRow -> {
							wrappers.add(FormInvisibleRowWrapper(FormLineItem(formItem, businessObject.onFormActionListener)))
						}
						FormItemType.calculatebutton -> {
							wrappers.add(FormPickerCalculateButtonWrapper(FormLineItem(formItem, businessObject.onFormActionListener)))
						}
						// The restart row takes its own container type rather than FormLineItem,
						// though it holds the same two fields.
						FormItemType.restartButton -> {
							wrappers.add(FormRestartButtonWrapper(FormRestartButtonWrapper.RestartButtonItemContainer(formItem, businessObject.onFormActionListener)))
						}
						// Result, explanation and shortcut rows take the FormItem alone, so they
						// carry no listener and cannot report values.
						FormItemType.defaultResult -> {
							wrappers.add(FormDefaultResultWrapper(formItem))
						}
						FormItemType.trueFalse -> {
							wrappers.add(FormTrueFalseWrapper(FormLineItem(formItem, businessObject.onFormActionListener)))
						}
						FormItemType.disabledTrueFalse -> {
							wrappers.add(DisabledFormTrueFalseWrapper(FormLineItem(formItem, businessObject.onFormActionListener)))
						}
						FormItemType.defaultExplanation -> {
							wrappers.add(FormExplanationWrapper(formItem))
						}
						FormItemType.defaultResultBold -> {
							wrappers.add(FormDefaultResultBoldWrapper(formItem))
						}
						FormItemType.highlightResult -> {
							wrappers.add(FormHighlightResultWrapper(formItem))
						}
						FormItemType.editActivityResult -> {
							wrappers.add(EditPlanifiedResultWrapper(formItem))
						}
						FormItemType.shortcutItem -> {
							wrappers.add(ShortcutWrapper(formItem))
						}
						else -> {}
					}
				}
				// The same list instance is handed over on every bind, after clear and refill.
				smartRecyclerAdapter.setWrappersForDiffUtil(wrappers)
			}
		}
	}

	/**
	 * Ties one form item to the listener its row reports to; equality and hashing follow the same
	 * rule as FormDataItemContainer.
	 */
	class FormLineItem(val formItem: FormItem, val onFormActionListener: OnFormActionListener) : Serializable {
		override fun hashCode(): Int {
			return formItem.hashCode()
		}

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (javaClass != other?.javaClass) return false

			other as FormLineItem

			if (formItem != other.formItem) return false
			if (onFormActionListener != other.onFormActionListener) return false

			return true
		}
	}

	/**
	 * Row for the date, time, time-with-info and default pickers, all sharing layout
	 * form_picker_item.
	 */
	class FormPickerWrapper(businessObject: FormLineItem) :
		UNSAPNCDiffUtilSmartRecyclerViewWrapper<FormLineItem>(businessObject, WrapperType.FormPicker.ordinal,
			R.layout.form_picker_item) {
		
		override fun extractNewViewAttributes(context: Context?, view: View,
			businessObjectClass: FormLineItem?): SmartRecyclerAttributes<FormLineItem> {
			return FormPickerAttributes(view)
		}

		/**
		 * Uses the FormItem id, widened to Long, as the stable id.
		 */
		override fun getId(): Long {
			return businessObject.formItem.id.toLong()
		}

		/**
		 * Uses only the FormItem hash, so the listener plays no part in change detection.
		 */
		override fun getDiffUtilHashCode(): Long {
			return businessObject.formItem.hashCode().toLong()
		}

		class FormPickerAttributes(view: View) : SmartRecyclerAttributes<FormLineItem>(view) {

			/**
			 * Shows the title and stored value, sets whether the button is enabled, and replaces
			 * the click handler with one bound to this business object.
			 */
			override fun update(businessObject: FormLineItem, isSelected: Boolean) {
				super.update(businessObject, isSelected)
				itemView.findViewById<TextView>(R.id.title).text = businessObject.formItem.title
				businessObject.formItem.titleTypeFace?.let { itemView.findViewById<TextView>(R.id.title).setTypeface(null,
					it) }
				// Clears any text transformation on the button, such as all-caps, so values show
				// exactly as stored.
				itemView.findViewById<Button>(R.id.showPicker).transformationMethod = null
				updateValue(businessObject)
				// Enabled when there are values to choose from or when the item type's
				// isFormEnabled() returns true.
				itemView.findViewById<Button>(R.id.showPicker).isEnabled =
					businessObject.formItem.availableValues.isNotEmpty() || businessObject.formItem.type.isFormEnabled()
				// Each bind sets a new listener, so a recycled row always acts on the current
				// business object.
				itemView.findViewById<Button>(R.id.showPicker).setOnClickListener {
					when(businessObject.formItem.type) {
						FormItemType.datePicker -> displayDatePicker(businessObject)
						FormItemType.timePicker -> displayTimePicker(businessObject)
						// Shows dialogMessage first; only the OK button goes on to the time
						// picker, and closing the alert any other way does nothing.
						FormItemType.timePickerWithInfo -> context.alert(Appcompat, businessObject.formItem.dialogMessage) {
							positiveButton(android.R.string.ok) { displayTimePicker(businessObject) }
						}.show()
						FormItemType.defaultPicker -> {
							// With no available values, a click opens nothing.
							if (businessObject.formItem.availableValues.isNotEmpty()) {
								val builder = AlertDialog.Builder(itemView.context)
								// which is an index into the same availableValues list, so the
								// chosen string is shown on the button and then reported.
								builder.setItems(businessObject.formItem.availableValues.toTypedArray()) { _, which ->
									val selected = businessObject.formItem.availableValues[which]
									itemView.findViewById<Button>(R.id.showPicker).text = selected
									// adapterPosition is read at click time, not bind time, so it
									// reflects the row's current place in the inner adapter.
									businessObject.onFormActionListener.onValueUpdate(adapterPosition, selected)
								}
								builder.create().show()
							}
						}
						else -> {}
					}
				}
			}

			/**
			 * Opens an interval time picker for the two time types and writes the chosen time to
			 * the button and the listener as HH:mm.
			 */
			fun displayTimePicker(businessObject: FormLineItem) {
				val timePickerListener = TimePickerDialog.OnTimeSetListener {  _, hourOfDay, minutes ->
					val format = DecimalFormat("##00")
					val displayValue = format.format(hourOfDay) + ":" + format.format(minutes)
					itemView.findViewById<Button>(R.id.showPicker).text = displayValue
					businessObject.onFormActionListener.onValueUpdate(adapterPosition, displayValue)
				}

				// Any other type opens nothing.
				when (businessObject.formItem.type) {
					FormItemType.timePicker -> {
						// Minutes step by 5 when the item asks for a custom interval
						val minuteInterval = if (businessObject.formItem.showCustomTimeInterval) 5 else 1
						// Starts at 00:00 in 24-hour mode rather than at the stored value.
						IntervalTimePickerDialog(itemView.context, minuteInterval, timePickerListener, 0, 0, true).show()
					}
					FormItemType.timePickerWithInfo -> {
						// Same as the timePicker branch; the info alert has already been shown by
						// the click handler.
						val minuteInterval = if (businessObject.formItem.showCustomTimeInterval) 5 else 1
						IntervalTimePickerDialog(itemView.context, minuteInterval, timePickerListener, 0, 0, true).show()
					}
					else -> {}
				}
			}

			/**
			 * Opens a date picker on today's date and writes the chosen date as dd/MM/yyyy.
			 */
			private fun displayDatePicker(businessObject: FormLineItem) {
				val datePickerListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
					val computedDay = if (dayOfMonth < 10) { "0$dayOfMonth" } else {
						"$dayOfMonth"
					}
					// The dialog reports months starting at 0, so 1 is added before padding.
					val newMonthOfYear = monthOfYear + 1
					val computedMonth = if (newMonthOfYear < 10) { "0$newMonthOfYear" } else {
						"$newMonthOfYear"
					}
					// Worked example: day 3 and monthOfYear 1 give "03/02/" followed by the year.
					val displayFormattedDate = "$computedDay/$computedMonth/$year"
					itemView.findViewById<Button>(R.id.showPicker).text = displayFormattedDate
					businessObject.onFormActionListener.onValueUpdate(adapterPosition, displayFormattedDate)
				}

				when (businessObject.formItem.type) {
					FormItemType.datePicker -> {
						// The default Calendar supplies the starting year, month and day, so the
						// dialog opens on the device's current date in the datepicker style.
						val calendar: Calendar = Calendar.getInstance()
						val year: Int = calendar.get(Calendar.YEAR)
						val month: Int = calendar.get(Calendar.MONTH)
						val day = calendar.get(Calendar.DAY_OF_MONTH)
						android.app.DatePickerDialog(itemView.context, R.style.datepicker, datePickerListener, year, month,
							day).show()
					}
					else -> {}
				}
			}

			/**
			 * A null business object or a null value leaves the button with no text.
			 */
			fun updateValue(businessObject: FormLineItem?) {
				itemView.findViewById<Button>(R.id.showPicker).text =
					businessObject?.formItem?.value
			}
		}
	}


	/**
	 * On/off row whose value is stored as "true" or "false".
	 */
	class FormSwitchWrapper(businessObject: FormLineItem) :
		UNSAPNCDiffUtilSmartRecyclerViewWrapper<FormLineItem>(businessObject, WrapperType.FormSwitch.ordinal,
			R.layout.form_switch_item) {
		
		override fun extractNewViewAttributes(context: Context?, view: View,
			businessObjectClass: FormLineItem?): SmartRecyclerAttributes<FormLineItem> {
			return FormSwitchAttributes(view)
		}

		override fun getId(): Long {
			return businessObject.formItem.id.toLong()
		}

		override fun getDiffUtilHashCode(): Long {
			return businessObject.formItem.hashCode().toLong()
		}

		class FormSwitchAttributes(view: View) : SmartRecyclerAttributes<FormLineItem>(view) {

			override fun update(businessObject: FormLineItem, isSelected: Boolean) {
				super.update(businessObject, isSelected)
				itemView.findViewById<TextView>(R.id.title).text = businessObject.formItem.title
				// The listener of an earlier binding is removed and set again after updateValue, so
				// the programmatic isChecked does not report a change back. A later setChecked on
				// this view would report one, because the listener stays attached.
				itemView.findViewById<Switch>(R.id.switchButton).setOnCheckedChangeListener(null)
				updateValue(businessObject)
				// Reports the new state as isChecked.toString(), that is "true" or "false".
				itemView.findViewById<Switch>(R.id.switchButton).setOnCheckedChangeListener { _, isChecked ->
					businessObject.onFormActionListener.onValueUpdate(adapterPosition, isChecked.toString())
				}
			}

			fun updateValue(businessObject: FormLineItem?) {
				// Only the exact string "true" checks the switch; any other value, null included,
				// leaves it off.
				itemView.findViewById<Switch>(R.id.switchButton).isChecked =
					businessObject?.formItem?.value == "true"
			}
		}
	}

	/**
	 * Row for invisibleRow items, using layout form_invisible_item and binding no data.
	 */
	class FormInvisibleRowWrapper(businessObject: FormLineItem) :
		UNSAPNCDiffUtilSmartRecyclerViewWrapper<FormLineItem>(businessObject, WrapperType.FormInvisibleRow.ordinal,
			R.layout.form_invisible_item) {

		override fun extractNewViewAttributes(context: Context?, view: View,
			businessObjectClass: FormLineItem?): SmartRecyclerAttributes<FormLineItem> {
			// Resolves to this wrapper's own nested FormSwitchAttributes, not the one in
			// FormSwitchWrapper.
			return FormSwitchAttributes(view)
		}

		override fun getId(): Long {
			return businessObject.formItem.id.toLong()
		}

		override fun getDiffUtilHashCode(): Long {
			return businessObject.formItem.hashCode().toLong()
		}

		/**
		 * Does not override update, so only the base class binding runs.
		 */
		class FormSwitchAttributes(view: View) : SmartRecyclerAttributes<FormLineItem>(view)
	}

	/**
	 * Button row that asks the listener to calculate.
	 */
	class FormPickerCalculateButtonWrapper(businessObject: FormLineItem) :
		UNSAPNCDiffUtilSmartRecyclerViewWrapper<FormLineItem>(businessObject, WrapperType.FormCalculateButton.ordinal,
			R.layout.form_calculate_button_item) {
		
		override fun extractNewViewAttributes(context: Context?, view: View,
			businessObjectClass: FormLineItem): SmartRecyclerAttributes<FormLineItem> {
			return FormPickerCalculateButtonAttributes(view)
		}

		override fun getId(): Long {
			return businessObject.formItem.id.toLong()
		}

		override fun getDiffUtilHashCode(): Long {
			return businessObject.formItem.hashCode().toLong()
		}

		class FormPickerCalculateButtonAttributes(view: View) : SmartRecyclerAttributes<FormLineItem>(view) {

			/**
			 * The button text is the item title, and a color is set only when titleColor is not
			 * null.
			 */
			override fun update(businessObject: FormLineItem, isSelected: Boolean) {
				super.update(businessObject, isSelected)
				itemView.findViewById<Button>(R.id.calculateButton).text = businessObject.formItem.title
				itemView.findViewById<Button>(R.id.calculateButton).setOnClickListener {
					// calculate takes no position or value; the listener decides what to compute.
					businessObject.onFormActionListener.calculate()
				}
				businessObject.formItem.titleColor?.let { itemView.findViewById<Button>(R.id.calculateButton).setTextColor(it) }
			}
		}
	}

	/**
	 * Button row that asks the listener to restart.
	 */
	class FormRestartButtonWrapper(businessObject: FormRestartButtonWrapper.RestartButtonItemContainer) :
		UNSAPNCDiffUtilSmartRecyclerViewWrapper<FormRestartButtonWrapper.RestartButtonItemContainer>(businessObject, WrapperType.FormRestartButton.ordinal,
			R.layout.form_restart_button_item) {

		override fun extractNewViewAttributes(context: Context?, view: View,
			businessObjectClass: RestartButtonItemContainer): SmartRecyclerAttributes<RestartButtonItemContainer> {
			return FormPickerRestartButtonAttributes(view)
		}

		override fun getId(): Long {
			return businessObject.formItem.id.toLong()
		}

		override fun getDiffUtilHashCode(): Long {
			return businessObject.formItem.hashCode().toLong()
		}

		/**
		 * Same shape and equality rules as FormLineItem, kept as a separate type for this row.
		 */
		class RestartButtonItemContainer(val formItem: FormItem, val onFormActionListener: OnFormActionListener) : Serializable {
			override fun hashCode(): Int {
				return formItem.hashCode()
			}

			override fun equals(other: Any?): Boolean {
				if (this === other) return true
				if (javaClass != other?.javaClass) return false

				other as RestartButtonItemContainer

				if (formItem != other.formItem) return false
				if (onFormActionListener != other.onFormActionListener) return false

				return true
			}
		}

		class FormPickerRestartButtonAttributes(view: View) : SmartRecyclerAttributes<RestartButtonItemContainer>(view) {

			/**
			 * Shows the title on the button and sends each click to restart().
			 */
			override fun update(businessObject: RestartButtonItemContainer, isSelected: Boolean) {
				super.update(businessObject, isSelected)
				itemView.findViewById<Button>(R.id.restartButton).text = businessObject.formItem.title
				itemView.findViewById<Button>(R.id.restartButton).setOnClickListener {
					businessObject.onFormActionListener.restart()
				}
			}
		}
	}

	/**
	 * Read-only row showing a title and a value.
	 */
	class FormDefaultResultWrapper(businessObject: FormItem) :
		UNSAPNCDiffUtilSmartRecyclerViewWrapper<FormItem>(businessObject, WrapperType.FormDefaultResult.ordinal,
			R.layout.form_default_result_item) {
		
		override fun extractNewViewAttributes(context: Context?, view: View,
			businessObjectClass: FormItem): SmartRecyclerAttributes<FormItem> {
			return FormDefaultResultAttributes(view)
		}

		override fun getId(): Long {
			return businessObject.id.toLong()
		}

		override fun getDiffUtilHashCode(): Long {
			return businessObject.hashCode().toLong()
		}

		class FormDefaultResultAttributes(view: View) : SmartRecyclerAttributes<FormItem>(view) {

			override fun update(businessObject: FormItem, isSelected: Boolean) {
				super.update(businessObject, isSelected)
				itemView.findViewById<TextView>(R.id.resultTitle).text = businessObject.title
				updateValue(businessObject)
				// Asks for a new layout pass on the value view once its text is set.
				itemView.findViewById<TextView>(R.id.resultValue).requestLayout()
			}

			fun updateValue(businessObject: FormItem) {
				itemView.findViewById<TextView>(R.id.resultValue).text = businessObject.value
			}
		}
	}

	/**
	 * Read-only row that shows only the item title.
	 */
	class FormExplanationWrapper(businessObject: FormItem) :
		UNSAPNCDiffUtilSmartRecyclerViewWrapper<FormItem>(businessObject, WrapperType.FormExplanation.ordinal,
			R.layout.form_explanation_item) {
		
		override fun extractNewViewAttributes(context: Context?, view: View,
			businessObjectClass: FormItem): SmartRecyclerAttributes<FormItem> {
			return FormDefaultExplanationAttributes(view)
		}

		override fun getId(): Long {
			return businessObject.id.toLong()
		}

		override fun getDiffUtilHashCode(): Long {
			return businessObject.hashCode().toLong()
		}

		class FormDefaultExplanationAttributes(view: View) : SmartRecyclerAttributes<FormItem>(view) {

			override fun update(businessObject: FormItem, isSelected: Boolean) {
				super.update(businessObject, isSelected)
				itemView.findViewById<TextView>(R.id.resultTitle).text = businessObject.title
			}
		}
	}

	/**
	 * Reuses FormDefaultResultWrapper's attributes on the bold layout, so that layout needs views
	 * with the ids resultTitle and resultValue.
	 */
	class FormDefaultResultBoldWrapper(businessObject: FormItem) :
		UNSAPNCDiffUtilSmartRecyclerViewWrapper<FormItem>(businessObject, WrapperType.FormDefaultBoldResult.ordinal,
			R.layout.form_default_result_bold_item) {
		
		override fun extractNewViewAttributes(context: Context?, view: View,
			businessObjectClass: FormItem): SmartRecyclerAttributes<FormItem> {
			return FormDefaultResultWrapper.FormDefaultResultAttributes(view)
		}

		override fun getId(): Long {
			return businessObject.id.toLong()
		}

		override fun getDiffUtilHashCode(): Long {
			return businessObject.hashCode().toLong()
		}
	}

	/**
	 * Read-only highlighted row whose nested attributes take precedence over
	 * FormDefaultResultWrapper's class of the same name.
	 */
	class FormHighlightResultWrapper(businessObject: FormItem) :
		UNSAPNCDiffUtilSmartRecyclerViewWrapper<FormItem>(businessObject, WrapperType.FormHighLighResult.ordinal,
			R.layout.form_highlight_result_item) {
		
		override fun extractNewViewAttributes(context: Context?, view: View,
			businessObjectClass: FormItem): SmartRecyclerAttributes<FormItem> {
			return FormDefaultResultAttributes(view)
		}

		override fun getId(): Long {
			return businessObject.id.toLong()
		}

		override fun getDiffUtilHashCode(): Long {
			return businessObject.hashCode().toLong()
		}

		/**
		 * Sets the title and value like the default result row, but without the extra
		 * requestLayout.
		 */
		class FormDefaultResultAttributes(view: View) : SmartRecyclerAttributes<FormItem>(view) {

			override fun update(businessObject: FormItem, isSelected: Boolean) {
				super.update(businessObject, isSelected)
				itemView.findViewById<TextView>(R.id.resultTitle).text = businessObject.title
				updateValue(businessObject)
			}

			fun updateValue(businessObject: FormItem) {
				itemView.findViewById<TextView>(R.id.resultValue).text = businessObject.value
			}
		}
	}

	/**
	 * Row showing a title and, when the item has one, a home category entry.
	 */
	class ShortcutWrapper(businessObject: FormItem) :
		UNSAPNCDiffUtilSmartRecyclerViewWrapper<FormItem>(businessObject, WrapperType.ShortcutItem.ordinal,
			R.layout.form_shortcut_item) {
		
		override fun extractNewViewAttributes(context: Context?, view: View,
			businessObjectClass: FormItem): SmartRecyclerAttributes<FormItem> {
			return ShortcutAttributes(view)
		}

		override fun getId(): Long {
			return businessObject.id.toLong()
		}

		override fun getDiffUtilHashCode(): Long {
			return businessObject.hashCode().toLong()
		}

		class ShortcutAttributes(view: View) : SmartRecyclerAttributes<FormItem>(view) {

			override fun update(businessObject: FormItem, isSelected: Boolean) {
				super.update(businessObject, isSelected)
				itemView.findViewById<TextView>(R.id.shortcutTitle).text = businessObject.title
				// When homeCategoryItem is null, only the title is set.
				val homeCategoryItem = businessObject.homeCategoryItem
				homeCategoryItem?.let {
					// Binds a home category card onto this row's own view with fixed blood and
					// white colors, using the item's hash code as its id.
					val colorSet = HomeWrappers.ColorSet(R.color.blood, R.color.white)
					val homeCategoryItemContainer = HomeWrappers.HomeCategoryItemWrapper.HomeCategoryItemContainer(homeCategoryItem,colorSet, homeCategoryItem.hashCode())
					val homeCategoryItemAttributes = HomeWrappers.HomeCategoryItemWrapper.HomeCategoryItemAttributes(itemView)
					homeCategoryItemAttributes.update(homeCategoryItemContainer, false)
				}
			}
		}
	}

	/**
	 * Yes/no row that stores "1" for yes and "0" for no.
	 */
	class FormTrueFalseWrapper(businessObject: FormLineItem) :
		UNSAPNCDiffUtilSmartRecyclerViewWrapper<FormLineItem>(businessObject, WrapperType.TrueFalseItem.ordinal,
			R.layout.form_true_false_item) {

		override fun extractNewViewAttributes(context: Context?, view: View,
			businessObjectClass: FormLineItem?): SmartRecyclerAttributes<FormLineItem> {
			return FormTrueFalseAttributes(view)
		}

		override fun getId(): Long {
			return businessObject.formItem.id.toLong()
		}

		override fun getDiffUtilHashCode(): Long {
			return businessObject.formItem.hashCode().toLong()
		}

		class FormTrueFalseAttributes(view: View) : SmartRecyclerAttributes<FormLineItem>(view) {

			/**
			 * Sets the selection from the stored value; a value other than "1" or "0" leaves both
			 * buttons unselected.
			 */
			override fun onBusinessObjectUpdated(businessObject: FormLineItem?, isSelected: Boolean) {
				super.onBusinessObjectUpdated(businessObject, isSelected)
				itemView.findViewById<TextView>(R.id.yesButton).setSelected(businessObject?.formItem?.value == "1")
				itemView.findViewById<TextView>(R.id.noButton).setSelected(businessObject?.formItem?.value == "0")
			}

			override fun update(businessObject: FormLineItem, isSelected: Boolean) {
				super.update(businessObject, isSelected)
				// Appends an asterisk when the item is mandatory, e.g. title "Fever" becomes
				// "Fever*".
				itemView.findViewById<TextView>(R.id.itemTitle).text =
					businessObject.formItem.title + (if (businessObject.formItem.isMandatory) "*" else "")

				val txtViewSubtitle = itemView.findViewById<TextView>(R.id.itemSubTitle)
				// An empty subtitle hides the view with GONE, so it takes no space.
				if (businessObject.formItem.subtitle.length > 0) {
					txtViewSubtitle.text = businessObject.formItem.subtitle
					txtViewSubtitle.visibility = View.VISIBLE
				}
				else {
					txtViewSubtitle.visibility = View.GONE
				}

				// Each button selects itself and clears the other before reporting, so the row
				// looks updated before the listener acts.
				itemView.findViewById<TextView>(R.id.noButton).setOnClickListener {
					itemView.findViewById<TextView>(R.id.noButton).isSelected = true
					itemView.findViewById<TextView>(R.id.yesButton).isSelected = false
					businessObject.onFormActionListener.onValueUpdate(adapterPosition, "0")
				}
				itemView.findViewById<TextView>(R.id.yesButton).setOnClickListener {
					itemView.findViewById<TextView>(R.id.noButton).isSelected = false
					itemView.findViewById<TextView>(R.id.yesButton).isSelected = true
					businessObject.onFormActionListener.onValueUpdate(adapterPosition, "1")
				}
			}
		}
	}

	/**
	 * Read-only yes/no row on the same layout as FormTrueFalseWrapper but with its own view type.
	 */
	class DisabledFormTrueFalseWrapper(businessObject: FormLineItem) :
		UNSAPNCDiffUtilSmartRecyclerViewWrapper<FormLineItem>(businessObject, WrapperType.DisabledTrueFalseItem.ordinal,
			R.layout.form_true_false_item) {

		override fun extractNewViewAttributes(context: Context?, view: View,
			businessObjectClass: FormLineItem?): SmartRecyclerAttributes<FormLineItem> {
			return FormDisabledTrueFalseAttributes(view)
		}

		override fun getId(): Long {
			return businessObject.formItem.id.toLong()
		}

		override fun getDiffUtilHashCode(): Long {
			return businessObject.formItem.hashCode().toLong()
		}

		class FormDisabledTrueFalseAttributes(view: View) : SmartRecyclerAttributes<FormLineItem>(view) {

			override fun update(businessObject: FormLineItem, isSelected: Boolean) {
				super.update(businessObject, isSelected)
				itemView.findViewById<TextView>(R.id.itemTitle).text =
					businessObject.formItem.title + (if (businessObject.formItem.isMandatory) "*" else "")

				val txtViewSubtitle = itemView.findViewById<TextView>(R.id.itemSubTitle)
				if (businessObject.formItem.subtitle.length > 0) {
					txtViewSubtitle.text = businessObject.formItem.subtitle
					txtViewSubtitle.visibility = View.VISIBLE
				}
				else {
					txtViewSubtitle.visibility = View.GONE
				}
				// Selection comes straight from the value; no click listeners are set here.
				itemView.findViewById<TextView>(R.id.noButton).isSelected = businessObject.formItem.value == "0"
				itemView.findViewById<TextView>(R.id.yesButton).isSelected = businessObject.formItem.value == "1"
				// Both buttons are disabled, so the row shows the answer but cannot change it.
				itemView.findViewById<TextView>(R.id.noButton).isEnabled = false
				itemView.findViewById<TextView>(R.id.yesButton).isEnabled = false

			}
		}
	}

	/**
	 * Row showing up to two planned activity answers, each with an icon and a label.
	 */
	class EditPlanifiedResultWrapper(businessObject: FormItem) :
		UNSAPNCDiffUtilSmartRecyclerViewWrapper<FormItem>(businessObject, WrapperType.FormEditPlanifiedResult.ordinal,
			R.layout.form_edit_planified_result_item) {

		override fun extractNewViewAttributes(context: Context?, view: View,
			businessObjectClass: FormItem): SmartRecyclerAttributes<FormItem> {
			return FormDefaultResultAttributes(view)
		}

		override fun getId(): Long {
			return businessObject.id.toLong()
		}

		override fun getDiffUtilHashCode(): Long {
			return businessObject.hashCode().toLong()
		}

		class FormDefaultResultAttributes(view: View) : SmartRecyclerAttributes<FormItem>(view) {

			override fun update(businessObject: FormItem, isSelected: Boolean) {
				super.update(businessObject, isSelected)
				// An empty answer list leaves both answer slots as they were; answers past the
				// second are ignored.
				if (businessObject.editPlanifiedActivityAnswer.isNotEmpty()) {
					val firstAnswer = businessObject.editPlanifiedActivityAnswer.first()
					setResultIcon(itemView.findViewById<ImageView>(R.id.firstResultIcon), firstAnswer.icon)
					itemView.findViewById<TextView>(R.id.firstResultTitle).text = firstAnswer.label
					// The second slot is filled only when at least two answers exist.
					if (businessObject.editPlanifiedActivityAnswer.size > 1) {
						val secondAnswer = businessObject.editPlanifiedActivityAnswer[1]
						setResultIcon(itemView.findViewById<ImageView>(R.id.secondResultIcon), secondAnswer.icon)
						itemView.findViewById<TextView>(R.id.secondResultTitle).text = secondAnswer.label
					}
				}
			}

			/**
			 * Only "danger" and "success" set an image; any other name, or null, leaves the
			 * ImageView unchanged.
			 */
			private fun setResultIcon(imageView: ImageView, iconName: String?) {
				if (iconName == "danger") {
					imageView.setImageResource(R.drawable.danger)
				}
				else if (iconName == "success") {
					imageView.setImageResource(R.drawable.success)
				}
			}
		}
	}
}
