/*
 * Inflates a client-creation form, checks it, turns its fields into a PartnerCreateForm and posts
 * that through SubtotalAPI. On success it builds a Client from the form and the returned id,
 * passes it to the listener given to getInstance, and navigates back through FragmentRouter.
 * onCreateView must run first, because it sets the lateinit views, router, preferences helper and
 * API client that every click handler and network callback uses. The save menu item starts
 * creation and shows a progress bar in place of the form while the request runs. A separate button
 * fetches a client code from the server, and a date picker fills the birthday field.
 */
package ru.syvario.android.cashbox.gui.views.clients

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.ScrollView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.google.android.material.textfield.TextInputEditText
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.PolyMaskTextChangedListener

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Objects

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.syvario.android.cashbox.gui.FragmentRouter
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.PartnerCreateForm
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.CreateClientRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.IdResponse
import ru.syvario.android.cashbox.gui.core.entities.Client
import ru.syvario.android.cashbox.gui.core.entities.Discount

class ClientsCreateFragment : Fragment() {

    private lateinit var preferencesHelper: SharedPreferencesHelper
    private lateinit var subtotalAPI: SubtotalAPI
    private lateinit var fragmentRouter: FragmentRouter

    /**
     * Set only by getInstance; when the fragment is built with the plain constructor it stays
     * null, and sendResultCreateClient then just navigates back.
     */
    private var listener: OnCreatingClientListener? = null

    //EditText
    private lateinit var phoneField: TextInputEditText

    private lateinit var lastName: TextInputEditText
    private lateinit var firstName: TextInputEditText
    private lateinit var middleName: TextInputEditText
    private lateinit var code: TextInputEditText
    private lateinit var emailField: TextInputEditText
    private lateinit var birthdayField: TextInputEditText
    private lateinit var commentField: TextInputEditText
    private lateinit var discountField: TextInputEditText

    private lateinit var progressBar: ProgressBar
    private lateinit var scrollView: ScrollView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the save button never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_create_client, container, false)

        // Throws with this message if the fragment has no activity, and the cast fails if the host
        // is not MainActivity.
        fragmentRouter = FragmentRouter(Objects.requireNonNull(activity, "null cannot be cast to non-null type ru.syvario.android.cashbox.gui.MainActivity") as MainActivity)

        initViews(view)

        preferencesHelper = SharedPreferencesHelper.getInstance()
        subtotalAPI = SubtotalAPI.getInstance()

        // Must follow initViews, since it attaches the mask listener to phoneField.
        setPhoneField()

        return view
    }

    private fun initViews(v: View) {
        // Each lookup throws at once if the inflated layout lacks that id, so a layout change
        // surfaces here rather than later.
        lastName = v.findViewById(R.id.last_name)!!
        firstName = v.findViewById(R.id.first_name)!!
        middleName = v.findViewById(R.id.middle_name)!!
        birthdayField = v.findViewById(R.id.birthday)!!
        emailField = v.findViewById(R.id.email)!!
        code = v.findViewById(R.id.code)!!
        discountField = v.findViewById(R.id.discount)!!
        phoneField = v.findViewById(R.id.phone)!!
        commentField = v.findViewById(R.id.comment)!!

        progressBar = v.findViewById(R.id.progressBar)!!
        scrollView = v.findViewById(R.id.view)!!

        // The button itself is passed along so setClientCode can hide it once a code has arrived.
        v.findViewById<View>(R.id.get_code_btn)!!.setOnClickListener { setClientCode(it) }
        v.findViewById<View>(R.id.birthday)!!.setOnClickListener { onClickBirthday() }

    }

    private fun showProgressBar() {
        // INVISIBLE keeps the form's layout space while it is hidden; hideProgressBar brings it
        // back.
        scrollView.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
    }

    internal fun hideProgressBar() {
        progressBar.visibility = View.GONE
        scrollView.visibility = View.VISIBLE
    }

    private fun setPhoneField() {

        // Extra format the poly-mask listener may choose instead of the primary +7 mask below,
        // depending on how the typed text fits each.
        val phoneMask = "8 ([000]) [000] [00] [00]"
        val affineFormats = ArrayList<String>()
        affineFormats.add(phoneMask)

        val listMask = "+7 ([000]) [000] [00] [00]"
        // The extracted digits are ignored; getCreateClientForm reads the formatted text from the
        // field instead.
        val valueListener = object : MaskedTextChangedListener.ValueListener {
            override fun onTextChanged(maskFilled: Boolean, extractedValue: String) {
            }
        }
        val listener = PolyMaskTextChangedListener(listMask, affineFormats, phoneField, valueListener)

        phoneField.addTextChangedListener(listener)
        phoneField.onFocusChangeListener = listener
        // The hint shows the placeholder of the primary mask.
        phoneField.hint = listener.placeholder()
    }

    /**
     * Stops at the first problem, so at most one field error is set per save attempt. The discount
     * is optional, but if present it must parse as a float: "5.5" passes, while "5,5" fails
     * because toFloatOrNull does not accept a comma.
     */
    private fun validateForm(): Boolean {
        if (firstName.text.isNullOrBlank()) {
            firstName.error = "Вы не заполнили имя клиента"
            return false
        }

        if (!discountField.text.isNullOrBlank() && discountField.text.toString().toFloatOrNull() == null) {
            discountField.error = "Некорректное значение скидки"
            return false
        }

        return true
    }

    private fun setClientCode(v: View) {
        // Non-2xx responses and network failures are ignored, so the button stays visible and the
        // user can press it again.
        subtotalAPI.clients.getClientCode(preferencesHelper.ownerID).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    try {
                        if (response.body() != null) {
                            val responseBody = response.body()!!
                            // string() reads the whole body and may throw IOException, which is
                            // caught below.
                            val responseString = responseBody.string()

                            // Expects a JSON object with a string "code"; a missing key or
                            // malformed body throws JSONException, which is only printed.
                            val code = JSONObject(responseString).getString("code")

                            // Qualified because the local val code shadows the field.
                            this@ClientsCreateFragment.code.setText(code)
                            v.visibility = View.GONE
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

            }
        })
    }

    /**
     * Null field text becomes an empty string, so every form property is non-null.
     */
    private fun getCreateClientForm(): PartnerCreateForm {

        val firstName = if (this.firstName.text != null) this.firstName.text!!.toString() else ""
        val lastName = if (this.lastName.text != null) this.lastName.text!!.toString() else ""
        val middleName = if (this.middleName.text != null) this.middleName.text!!.toString() else ""
        val birthday = if (this.birthdayField.text != null) this.birthdayField.text!!.toString() else ""
        val rawPhone = if (this.phoneField.text != null) this.phoneField.text else ""
        // Text of four characters or fewer, such as "+7 (", is sent as an empty phone.
        val phone = if (rawPhone!!.length > 4) rawPhone.toString() else ""
        val email = if (this.emailField.text != null) this.emailField.text!!.toString() else ""
        val code = if (this.code.text != null) this.code.text!!.toString() else ""
        val comment = if (this.commentField.text != null) this.commentField.text!!.toString() else ""
        val discountRaw = if (this.discountField.text != null) this.discountField.text!!.toString() else ""

        val form = PartnerCreateForm()
        val contact = PartnerCreateForm.Contacts()
        contact.firstName = firstName
        contact.lastName = lastName
        contact.middleName = middleName
        contact.birthday = birthday
        // Exactly one contact is added, and createClient reads it back as contacts[0].
        form.contacts.add(contact)
        form.code = code
        form.description = comment
        form.phone = phone
        form.email = email
        form.posId = preferencesHelper.currentPosId
        // Only reached after validateForm, so a non-blank value already parses and toFloat will
        // not throw. For input "10", the default becomes 10.0 with one discount named
        // "Персональная скидка (10%)" at index 0; the name keeps the raw text exactly as typed.
        if(!discountRaw.isBlank()) {
            form.discountDefaultValue = discountRaw.toFloat()
            form.discounts = arrayOf(Discount(name = "Персональная скидка ($discountRaw%)", valueDefault = discountRaw.toFloat()))
            form.discountDefaultIndex = 0
        }



        return form
    }

    private fun createClient() {
        // An invalid form sends nothing; the error is shown on the offending field.
        if (validateForm()) {
            showProgressBar()
            val form = getCreateClientForm()

            val request = CreateClientRequest(form)

            subtotalAPI.clients.createClient(preferencesHelper.ownerID, request).enqueue(object : Callback<IdResponse> {
                override fun onResponse(call: Call<IdResponse>, response: Response<IdResponse>) {
                    if (response.isSuccessful) {
                        val idResponse = response.body()
                        if (idResponse != null) {
                            val id = idResponse.id

                            // The Client is assembled locally from the submitted form and the
                            // returned id, with name as first name, a space, then last name. The
                            // middle name and birthday are not copied.
                            val client = Client(
                                    id,
                                    form.uid,
                                    name = form.contacts[0].firstName + " " + form.contacts[0].lastName,
                                    email = form.email,
                                    phone = form.phone,
                                    discounts = form.discounts.toList(),
                                    discountDefaultIndex = form.discountDefaultIndex

                            )

                            // On a successful response with a null body nothing happens, and the
                            // progress bar stays visible.
                            sendResultCreateClient(client)
                        }
                    } else {
                        // Non-2xx status: show a generic error and restore the form so the user
                        // can retry.
                        val alert = AlertDialog.Builder(requireContext())
                                .setMessage("Ошибка при создании клиента")
                                .create()

                        alert.show()
                        hideProgressBar()
                    }
                }

                // Network or conversion failure: same recovery as above, with the string resource
                // as the message.
                override fun onFailure(call: Call<IdResponse>, t: Throwable) {
                    val alert = AlertDialog.Builder(requireContext())
                            .setMessage(this@ClientsCreateFragment.getString(R.string.unknown_error))
                            .create()

                    alert.show()
                    hideProgressBar()
                }
            })
        }
    }

    private fun onClickBirthday() {
        // A new Calendar set to now is made on each click, so the picker opens on today rather
        // than on a date chosen earlier.
        val myCalendar = Calendar.getInstance()
        val date = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            myCalendar.set(Calendar.YEAR, year)
            // The picker's month is zero-based, which matches Calendar.MONTH, so it is stored
            // unchanged.
            myCalendar.set(Calendar.MONTH, month)
            myCalendar.set(Calendar.DAY_OF_MONTH, day)

            val myFormat = "dd.MM.yyyy"
            // Locale.US keeps the digits ASCII whatever the device locale; 5 March 1990 becomes
            // "05.03.1990".
            val sdf = SimpleDateFormat(myFormat, Locale.US)
            birthdayField.setText(sdf.format(myCalendar.time))
        }

        DatePickerDialog(requireContext(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * The listener receives the client before the router navigates back.
     */
    internal fun sendResultCreateClient(client: Client) {
        if (listener != null) {
            listener!!.onCreateClient(client)
        }
        fragmentRouter.back()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.save_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The save action from save_menu; the request runs asynchronously, so true is returned
            // right away.
            R.id.ok_button -> {
                createClient()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Implemented by whoever opens this screen, to receive the newly created client.
     */
    interface OnCreatingClientListener {
        fun onCreateClient(client: Client)
    }

    companion object {
        /**
         * The only place the listener is assigned, so callers that need the result must construct
         * the fragment through this method.
         */
        fun getInstance(listener: OnCreatingClientListener): ClientsCreateFragment {
            val instance = ClientsCreateFragment()
            instance.listener = listener

            return instance
        }
    }
}
