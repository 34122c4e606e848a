/*
 * Shows a warning naming the old and new user, both taken from the launching intent's extras. It
 * returns RESULT_OK only after the user checks the confirmation box and presses finish. Cancel and
 * the up button close the activity without setting a result.
 */
package ch.elvinix.florapp.ui.activity.oauthlogin

import android.os.Bundle
import android.view.MenuItem

import ch.elvinix.florapp.R
import ch.elvinix.florapp.databinding.ChangeUserWarningActivityBinding
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.util.SpannableBuilder

/**
 * Activity that warns about a user change and asks the user to confirm it.
 */
class ChangeUserWarningActivity: BaseActivity() {

    private lateinit var binding: ChangeUserWarningActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val builder = SpannableBuilder(getString(R.string.change_user_warning_text))

        // Each placeholder is replaced by the name from the intent, or by a dash when that extra
        // is absent.
        builder.replace("{oldUser}", intent.getStringExtra("oldUserName") ?: "–", SpannableBuilder.Addon(this, 2))
        builder.replace("{newUser}", intent.getStringExtra("newUserName") ?: "–", SpannableBuilder.Addon(this, 2))

        binding = ChangeUserWarningActivityBinding.inflate(layoutInflater)

        binding.text.text = builder.spannable
        // Finish is enabled only while the confirmation box is checked.
        binding.confirmation.setOnCheckedChangeListener { _, isChecked ->
            binding.finish.isEnabled = isChecked
        }
        binding.cancel.setOnClickListener {
            finish()
        }
        binding.finish.setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }

        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Finish starts disabled, because the listener reacts only to later changes of the
        // confirmation box.
        binding.finish.isEnabled = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up is routed through the back dispatcher, so it acts like back and never sets
            // RESULT_OK.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
