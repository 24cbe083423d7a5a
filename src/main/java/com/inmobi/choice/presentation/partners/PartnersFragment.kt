/*
 * Shows the shared view model's partners list in the switch list layout, with the consent label as
 * both the title and the switch text.
 */
package com.inmobi.choice.presentation.partners

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.inmobi.choice.core.util.capitalized
import com.inmobi.choice.presentation.components.BaseFragment
import com.inmobi.choice.presentation.components.switchlist.SwitchAdapter
import com.inmobi.choice.presentation.components.switchlist.SwitchItemData
import com.inmobi.choice.presentation.options.OptionsViewModel
import com.inmobi.choice.presentation.options.OptionsViewModelFactory

/**
 * Every partner with its consent switch; toggles go through the options screen's view model.
 */
internal class PartnersFragment : BaseFragment(), SwitchAdapter.OnSwitchAdapterListener {

    private lateinit var viewModel: OptionsViewModel

    companion object {
        val TAG: String = PartnersFragment::class.java.name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the activity's store, so this screen gets the same OptionsViewModel instance, and
        // the same row objects, as the other options screens.
        viewModel = ViewModelProvider(requireActivity().viewModelStore, OptionsViewModelFactory())[OptionsViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val label = viewModel.optionsScreenTexts.consentLabel.capitalized()
        // setUpSwitchList hides the empty description.
        setUpSwitchList(label, "", viewModel.partners, this, label)
    }

    /**
     * Name taps do nothing here.
     */
    override fun onItemClick(item: SwitchItemData) {}

    override fun onChangeStateNotify(item: SwitchItemData) {
        // Writes into the shared TCModel and triggers refreshScreen.
        viewModel.updateTCModel(item)
    }
}
