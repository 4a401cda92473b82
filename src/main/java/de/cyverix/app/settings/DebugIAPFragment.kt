/*
 * Shows the SKUs known to the application's billing data source as a list, each with its own
 * consume action. It also offers a button that asks DebugActivity to consume everything by passing
 * null. If the billing data source is absent, the list starts empty.
 */
package de.cyverix.app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import de.cyverix.app.databinding.FragmentDebugIapBinding

class DebugIAPFragment : Fragment() {

    private lateinit var binding: FragmentDebugIapBinding

    private val debugActivity by lazy { activity as DebugActivity }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentDebugIapBinding.inflate(layoutInflater)
        initTheme()
        return binding.root
    }

    private fun initTheme() {
        binding.debugBtnConsumeAllIAP.setOnClickListener { onConsumeAllClick(it) }
        val listOfSku = debugActivity.mikaApplication.billingDataSource?.skuList
        // toMutableList makes a new list, so removals inside the adapter do not touch skuList on
        // the billing data source.
        val adapter = IAPListAdapter(debugActivity, listOfSku?.toMutableList() ?: arrayListOf())
        binding.debugIapRecyclerView.adapter = adapter
    }

    private fun onConsumeAllClick(@Suppress("UNUSED_PARAMETER") view: View) =
        debugActivity.consumeIAP(null)
}
