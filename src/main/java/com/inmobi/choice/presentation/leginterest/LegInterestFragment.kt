/*
 * Full-screen list of legitimate interest rows whose switches send each toggle to this screen's
 * own LegInterestViewModel.
 */
package com.inmobi.choice.presentation.leginterest

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.inmobi.choice.core.util.capitalized
import com.inmobi.choice.presentation.components.BaseFragment
import com.inmobi.choice.presentation.components.switchlist.SwitchAdapter
import com.inmobi.choice.presentation.components.switchlist.SwitchItemData

internal class LegInterestFragment : BaseFragment(), SwitchAdapter.OnSwitchAdapterListener {

    private lateinit var viewModel: LegInterestViewModel

    companion object {
        val TAG: String = LegInterestFragment::class.java.name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, not the activity, so its rows are separate from the options
        // screen's view model.
        viewModel = ViewModelProvider(this, LegInterestViewModelFactory())[LegInterestViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val label = viewModel.optionsScreenTexts.legitimateInterestLink.capitalized()
        // The link text serves as both the title and each switch's label; the empty description is
        // hidden.
        setUpSwitchList(label, "", viewModel.items, this, label)
    }

    /**
     * Taps on a name do nothing on this screen.
     */
    override fun onItemClick(item: SwitchItemData) {}

    override fun onChangeStateNotify(item: SwitchItemData) {
        viewModel.updateTCModel(item)
    }
}
