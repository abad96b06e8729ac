/*
 * Stands in for the view properties that the Kotlin Android Extensions compiler plugin generated
 * for layout activity_login (kotlinx.android.synthetic.main.activity_login.*); no usable Kotlin
 * has that plugin. Each property finds its view by id in the activity.
 */
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.Button
import com.google.android.material.textfield.TextInputEditText
import ru.syvario.android.cashbox.gui.R

val Activity.login_field: TextInputEditText get() = findViewById<TextInputEditText>(R.id.login_field)!!
val Activity.password_field: TextInputEditText get() = findViewById<TextInputEditText>(R.id.password_field)!!
val Activity.sign_button: Button get() = findViewById<Button>(R.id.sign_button)!!
val Activity.light_login_button: Button get() = findViewById<Button>(R.id.light_login_button)!!
val Activity.register_button: Button get() = findViewById<Button>(R.id.register_button)!!
