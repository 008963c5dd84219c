// A stand-in for the Kotlin Android Extensions synthetic views of layout activity_login (the
// compiler plugin no longer exists), written from LoginActivity's uses: each property finds its
// view by id.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.draronor.core.R

val Activity.inputEmail: EditText get() = findViewById<EditText>(R.id.inputEmail)!!
val Activity.inputPassword: EditText get() = findViewById<EditText>(R.id.inputPassword)!!
val Activity.actionLogin: View get() = findViewById<View>(R.id.actionLogin)!!
val Activity.actionRegister: View get() = findViewById<View>(R.id.actionRegister)!!
val Activity.actionPasswordReset: View get() = findViewById<View>(R.id.actionPasswordReset)!!
val Activity.actionSkip: View get() = findViewById<View>(R.id.actionSkip)!!
