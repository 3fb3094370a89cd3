/*
 * Shows a contact form whose recipient and subject come from fragment arguments, pre-fills name
 * and phone from the current user, and hands the composed message to an e-mail app. onViewCreated
 * reads the arguments, onRetrieveBusinessObjects loads the user, and onFulfillDisplayObjects fills
 * the fields from both. Because recipient is lateinit, the fill step must run after onViewCreated,
 * or reading it throws. Tapping the send view validates all four fields and builds the e-mail
 * intent only when none is empty.
 */
package com.lorvitor.app.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.textfield.TextInputLayout
import com.talvovel.droid4me.LifeCycle
import com.talvovel.droid4me.app.Smartable
import com.talvovel.droid4me.ext.app.ActivityAnnotations.FragmentAnnotation
import com.lorvitor.app.R
import com.lorvitor.app.UNSAPNCApplication
import com.lorvitor.app.bo.User
import com.lorvitor.app.bo.nonNullValue
import com.lorvitor.app.ws.UNSAPNCServices

/**
 * The [Fragment] displaying a contact form, whose content is sent through an e-mail application.
 */
@FragmentAnnotation(layoutIdentifier = R.layout.contact_fragment)
class ContactFragment : UNSAPNCFragment(), View.OnClickListener {

  companion object {

    /**
     * Argument key for the address shown in the read-only e-mail field; unlike the subject, it is
     * required.
     */
    const val RECIPIENT_EXTRA = "recipientExtra"

    const val SUBJECT_EXTRA = "subjectExtra"
  }

  private lateinit var recipient: String

  private var subject: String? = null

  var user: User? = null

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The double-bang makes the recipient argument mandatory: missing arguments or a missing key
    // throw a NullPointerException here.
    recipient = arguments?.getString(RECIPIENT_EXTRA)!!
    // The subject is optional; a null value becomes an empty subject when the intent is built.
    subject = arguments?.getString(SUBJECT_EXTRA)
  }

  @Throws(LifeCycle.BusinessObjectUnavailableException::class)
  override fun onRetrieveBusinessObjects() {
    try {
      val userLocal = UNSAPNCApplication.userLocal
      // Prefers the cached user and only calls the service when none is cached. If the call
      // throws, the exception is logged at warn level and user keeps its previous value, so the
      // form just stays without pre-filled name and phone.
      user = userLocal ?: UNSAPNCServices.getUser(true, "", "")
    } catch (exception: Exception) {
      if (Smartable.log.isWarnEnabled()) {
        Smartable.log.warn("Unable to retrieve the user information", exception)
      }
    }
  }

  override fun onFulfillDisplayObjects() {
    super.onFulfillDisplayObjects()

    requireView().findViewById<TextView>(R.id.sendMail).setOnClickListener(this)

    // The address field is disabled so the argument recipient cannot be edited, yet it is still
    // validated on send like the others.
    requireView().findViewById<EditText>(R.id.email).setEnabled(false)
    requireView().findViewById<EditText>(R.id.email).setText(recipient)

    if (user != null) {
      requireView().findViewById<EditText>(R.id.name).setText(user!!.completeName)
      // Dots in the phone number become spaces, so 06.12.34.56.78 is shown as 06 12 34 56 78.
      requireView().findViewById<EditText>(R.id.phone).setText(user!!.mobilePhone.nonNullValue.replace(".", " "))
    }
    requireView().findViewById<EditText>(R.id.myMessage).requestFocus()
  }

  private fun handleEditText(editText: EditText, textInputLayout: TextInputLayout) {
    // Sets the input layout error when the text is empty and clears it otherwise, so a field
    // corrected since the last tap loses its stale error.
    textInputLayout.error = if (TextUtils.isEmpty(editText.text)) {
      getString(R.string.contact_error)
    } else {
      null
    }
  }

  override fun onClick(view: View) {

    if (view.id == requireView().findViewById<TextView>(R.id.sendMail).id) {
      val modelPickerMenuEditText = requireView().findViewById<EditText>(R.id.name)
      val modelPickerInputLayout = requireView().findViewById<TextInputLayout>(R.id.input_layout_name)
      // Every field is checked before the combined test below, so a single tap flags all empty
      // fields rather than only the first.
      handleEditText(modelPickerMenuEditText, modelPickerInputLayout)

      val licensePlateMenuEditText = requireView().findViewById<EditText>(R.id.email)
      val licensePlateInputLayout = requireView().findViewById<TextInputLayout>(R.id.input_layout_email)
      handleEditText(licensePlateMenuEditText, licensePlateInputLayout)

      val batchMenuEditText = requireView().findViewById<EditText>(R.id.phone)
      val batchInputLayout = requireView().findViewById<TextInputLayout>(R.id.input_layout_phone)
      handleEditText(batchMenuEditText, batchInputLayout)

      val myMenuEditText = requireView().findViewById<EditText>(R.id.myMessage)
      val myInputLayout = requireView().findViewById<TextInputLayout>(R.id.input_layout_myMessage)
      handleEditText(myMenuEditText, myInputLayout)
      // The intent is built only if all four fields have text; otherwise the errors set above are
      // the only feedback.
      if (!TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.name).text.toString())
        && !TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.email).text.toString())
        && !TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.phone).text.toString())
        && !TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.myMessage).text.toString())
      ) {
        // The body starts with the mail_common_body string formatted with the phone and then the
        // name, followed by a newline and the free message.
        val bodyEmail = StringBuilder()
          .append(getString(R.string.mail_common_body, requireView().findViewById<EditText>(R.id.phone).text.toString(), requireView().findViewById<EditText>(R.id.name).text.toString()))
          .append("\n")
          .append(requireView().findViewById<EditText>(R.id.myMessage).text)
        // SENDTO with a bare mailto URI limits the choice to e-mail apps, while the address goes
        // in EXTRA_EMAIL as a one-element array.
        val intent = Intent(android.content.Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(requireView().findViewById<EditText>(R.id.email).text.toString()))
        intent.putExtra(Intent.EXTRA_TEXT, bodyEmail.toString())
        intent.putExtra(Intent.EXTRA_SUBJECT, subject ?: "")
        try {
          // If no app handles the intent, a short toast is shown instead of letting the exception
          // end the fragment.
          startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
          Toast.makeText(requireActivity(), getString(R.string.contact_no_email_app), Toast.LENGTH_SHORT).show()
        }
      }
    }
  }
}
