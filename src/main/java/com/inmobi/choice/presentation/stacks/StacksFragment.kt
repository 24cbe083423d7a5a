/*
 * Looks up one stack by the id in its arguments and lists that stack's rows from the shared view
 * model.
 */
package com.inmobi.choice.presentation.stacks

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.inmobi.choice.presentation.components.BaseFragment
import com.inmobi.choice.presentation.components.switchlist.SwitchAdapter
import com.inmobi.choice.presentation.components.switchlist.SwitchItemData
import com.inmobi.choice.presentation.options.OptionsViewModel
import com.inmobi.choice.presentation.options.OptionsViewModelFactory

/**
 * A stack's purposes and special features with their switches; toggles go through the options
 * screen's view model, which then refreshes its stacks.
 */
internal class StacksFragment : BaseFragment(), SwitchAdapter.OnSwitchAdapterListener {

    private lateinit var viewModel: OptionsViewModel

    companion object {
        val TAG: String = StacksFragment::class.java.name
        private const val STACK_ID = "stack_id"

        /**
         * The only path that sets the stack id; a fragment created any other way makes
         * requireArguments throw in onViewCreated.
         */
        fun newInstance(id: Int) = StacksFragment().apply {
            arguments = Bundle().apply { putInt(STACK_ID, id) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity scope means the rows shown here are the very objects in the options screen's
        // list.
        viewModel = ViewModelProvider(requireActivity().viewModelStore, OptionsViewModelFactory())[OptionsViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An id not found in the vendor list's stacks leaves the layout unfilled.
        viewModel.getStack(requireArguments().getInt(STACK_ID))?.let {
            // No switch label is passed, so the switches show no text.
            setUpSwitchList(it.name, it.description, viewModel.getStackItems(it), this, null)
        }
    }

    override fun onItemClick(item: SwitchItemData) {}

    override fun onChangeStateNotify(item: SwitchItemData) {
        viewModel.updateTCModel(item)
    }
}
