/*
 * Activity that inflates its test layout and puts a fixed string into the layout's TextView once
 * created.
 */
package io.dcloud.H594625D9.activity

import android.os.Bundle
import android.widget.TextView
import io.dcloud.H594625D9.R
import io.dcloud.H594625D9.base.BaseActivity

class KTestActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_k_test)
        findViewById<TextView>(R.id.tv).setText("dsadsa")
    }
}
