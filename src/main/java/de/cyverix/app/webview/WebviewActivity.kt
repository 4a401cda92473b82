/*
 * Shows a web page for one meeting module in a WebView, under a toolbar with a navigation drawer.
 * onCreate stops early when the base class reports missing configuration. Otherwise it inflates
 * the layout, looks up the module by moduleName, and sets up the action bar. It then themes the
 * screen from the module's numbered color slots, each with a fallback, and loads the module's
 * link.
 */
package de.cyverix.app.webview

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.viewmodel.CreationExtras
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.dom.WebviewModule
import de.cyverix.app.databinding.ActivityWebviewBinding
import de.cyverix.app.databinding.ToolbarBinding
import org.apache.commons.lang3.StringUtils

class WebviewActivity : MeetingBaseActivity() {

    private var module: WebviewModule? = null

    private lateinit var binding: ActivityWebviewBinding
    private lateinit var toolbarBinding: ToolbarBinding

    override val screenName: String
        get() = "WebView"

    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning before inflation leaves both bindings unset, so nothing else in this class may
        // run in that case.
        if (missingConfig) return

        binding = ActivityWebviewBinding.inflate(layoutInflater)
        // The toolbar is part of the activity layout, so it is bound on the same root instead of
        // being inflated separately.
        toolbarBinding = ToolbarBinding.bind(binding.root)
        setContentView(binding.root)

        // The module found under moduleName must be a WebviewModule; the cast accepts neither null
        // nor another type.
        module = meetingConfig?.getModuleByName(moduleName) as WebviewModule
        setSupportActionBar(toolbarBinding.toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayShowTitleEnabled(false)
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setHomeButtonEnabled(true)
        initNavigationDrawer()
        // initTheme uses supportActionBar and the toolbar's navigation icon, so it must follow the
        // action bar and drawer setup.
        initTheme()
        loadUrl()
    }

    // Color slots: 4 header, 5 header icon, 6 header text, 7 background
    private fun initTheme() {
        module ?: return

        binding.root.setBackgroundColor(module!!.getColor(7, Color.LTGRAY))
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(module!!.getColor(4, Color.LTGRAY)))
        // The caption wrapped in stars is passed as the second argument, so "Agenda" yields "***
        // Agenda ***".
        toolbarBinding.toolbarTitle.text = getI18Nstring(module!!.captionTile, "*** " + module!!.captionTile + " ***")
        toolbarBinding.toolbarTitle.setTextColor(module!!.getColor(6, Color.DKGRAY))
        // SRC_IN paints the icon's shape in the slot-5 color and keeps only the icon's alpha.
        toolbarBinding.toolbar.navigationIcon!!.colorFilter = PorterDuffColorFilter(
            module!!.getColor(5, Color.BLACK), PorterDuff.Mode.SRC_IN
        )

        val headerColor = module!!.getColor(4, Color.LTGRAY)
        // The status bar reuses the header color, and lightStatusbar is passed along with it.
        setStatusBarColor(headerColor, module!!.lightStatusbar)
    }

    // A localized link, when configured, takes precedence over the plain link.
    private fun loadUrl() {
        var url = module?.link

        // isNotEmpty treats a null module, a null linkStr and an empty linkStr alike, so each
        // falls back to link.
        if (StringUtils.isNotEmpty(module?.linkStr)) {
            url = getI18Nstring(module!!.linkStr)
        }
        Log.d("MIKA-PRL-1471", "Loading URL: $url")
        binding.webview.settings.javaScriptEnabled = true
        // A null URL is loaded as an empty string.
        binding.webview.loadUrl(url ?: "")
    }
}
