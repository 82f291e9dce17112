/*
 * Shows the preference screen defined by root_preference and turns clicks on three preference keys
 * into actions: an email chooser for feedback, a rating dialog and a share chooser. The activity
 * adds SettingsFragment only on first creation. The fragment's onPreferenceTreeClick returns true
 * for those keys and false for any other, so the default preference handling runs for the rest.
 */
package com.welterex.texteditorpro

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Window
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import app.editor.ui.SettingsRateAppClickListener
import app.editor.ui.ToggleOrCancelClickListener

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        // After a configuration change the fragment manager restores the fragment itself, so
        // adding it again here would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.settings, SettingsFragment())
                .commit()
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.root_preference, rootKey)
        }

        override fun onPreferenceTreeClick(preference: Preference): Boolean {
            when (preference.key) {
                "feedback_preference" -> {
                    // A failure to start the chooser is swallowed, and the click still counts as
                    // handled.
                    try {
                        val emailIntent = Intent(Intent.ACTION_SENDTO)
                        emailIntent.data = Uri.parse("mailto:")
                        val email = Intent(Intent.ACTION_SEND)
                        email.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
                        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback: Pro Text Editor")
                        email.putExtra(Intent.EXTRA_TEXT, "")
                        // The ACTION_SENDTO "mailto:" selector limits the chooser to email apps,
                        // while the ACTION_SEND intent still carries the recipient, subject and
                        // empty body.
                        email.selector = emailIntent
                        startActivity(Intent.createChooser(email, "Send email..."))
                    } catch (e: Exception) {
                    }
                    return true
                }

                "review_preference" -> {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
                    // The editor is handed to the thumbs-up listener without being committed here.
                    val editor = prefs.edit()
                    val dialog = Dialog(requireContext())
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setCancelable(false)
                    dialog.setContentView(R.layout.ask_for_rating)
                    val thumbUpButton = dialog.findViewById<ImageButton>(R.id.thump_up)
                    val thumbDownButton = dialog.findViewById<ImageButton>(R.id.thump_down)
                    // Thumbs-up gets the editor and this fragment, while thumbs-down gets the
                    // dialog itself.
                    thumbUpButton.setOnClickListener(SettingsRateAppClickListener(editor, this))
                    thumbDownButton.setOnClickListener(ToggleOrCancelClickListener(dialog, 1))
                    // This call overrides the earlier setCancelable(false), so the shown dialog
                    // can be closed with the back key.
                    dialog.setCancelable(true)
                    dialog.show()

                    return true
                }

                "share_preference" -> {
                    try {
                        val intent = Intent(Intent.ACTION_SEND)
                        // A plain-text ACTION_SEND lets any app that accepts text receive the
                        // subject and message.
                        intent.type = "text/plain"
                        intent.putExtra(
                            Intent.EXTRA_SUBJECT, "TextEditor"
                        )
                        intent.putExtra(
                            Intent.EXTRA_TEXT, "\n Share this app with your friends \n\n" +
                                    "https://play.google.com/store/apps/details?id=YOUR_APP_ID"
                        )
                        // As with feedback, a failure to start the chooser is ignored and true is
                        // still returned.
                        startActivity(Intent.createChooser(intent, "choose one"))
                    } catch (e: java.lang.Exception) {
                    }
                    return true
                }
                else -> {}
            }


            // Keys not handled above return false, so the preference's default click behaviour
            // still applies.
            return false
        }

    }
}
