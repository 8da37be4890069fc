/*
 * Shows a two-choice screen for switching the bundle download environment between production and
 * development, with a button that opens the lock configuration screen. onCreate binds the views,
 * selects the radio button matching the stored environment value, and only then attaches the
 * change listener. Each later selection shows a toast and hands the choice to
 * EnvManager.setCurrentEnv. That call updates the in-memory flag and writes the value back to the
 * same preferences this screen reads at start.
 */
package com.draberio.bundle.manager.env

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.draberio.bundle.manager.R
import com.draberio.bundle.manager.env.DRNBundleEnvActivityKt.KEY_DRN_BUNDLE_MANAGER_ENV_STATE
import com.draberio.bundle.manager.env.lock.BundleLockConfigActivity
import com.draberio.bundle.manager.util.SP_NAME_BUNDLE_ENV
import com.draberio.bundle.manager.util.getInt

/**
 * bundle 环境切换页面.
 */
class DRNBundleEnvActivity : AppCompatActivity() {

    private lateinit var radioGroup: RadioGroup
    private lateinit var rbOnline: RadioButton
    private lateinit var rbOffline: RadioButton
    private lateinit var btnConfig: Button

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drn_bundle_activity_env)
        radioGroup = findViewById(R.id.radio_group)
        rbOnline = findViewById(R.id.rb_online)
        rbOffline = findViewById(R.id.rb_offline)
        btnConfig = findViewById(R.id.btn_config)

        // The value is read from the same preference file and key that EnvManager writes, and 0 is
        // also the default when nothing is stored.
        val initialSelection = getInt(
            this,
            SP_NAME_BUNDLE_ENV,
            KEY_DRN_BUNDLE_MANAGER_ENV_STATE,
            0
        )
        // Only 0 selects production; any other stored value, such as 1, selects the development
        // button.
        if (initialSelection == 0) {
            radioGroup.check(rbOnline.id)
        } else {
            radioGroup.check(rbOffline.id)
        }

        // The listener is attached after the initial check, so restoring the saved choice neither
        // shows a toast nor writes the environment again.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            onRadioChecked(checkedId)
        }

        btnConfig.setOnClickListener { view ->
            onConfigClick(view)
        }
    }

    private fun onConfigClick(view: View) {
        BundleLockConfigActivity.start(this)
    }

    private fun onRadioChecked(checkedId: Int) {
        if (checkedId == rbOnline.id) {
            // Handle Online selection
            Toast.makeText(this, "你选择了生产环境", Toast.LENGTH_SHORT).apply {
                this.show()
            }
            // This takes effect at once for isProductEnv and getHostUrl because it updates the
            // flag as well as the stored value.
            EnvManager.setCurrentEnv(DRNEnv.Product)
        } else if (checkedId == rbOffline.id) {
            // Handle Offline selection
            Toast.makeText(this, "你选择了dev环境", Toast.LENGTH_SHORT).apply {
                this.show()
            }
            EnvManager.setCurrentEnv(DRNEnv.Dev)
        }
    }
}
