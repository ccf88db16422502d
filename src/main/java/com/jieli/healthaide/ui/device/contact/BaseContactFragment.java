/*
 * onCreateView builds the picker's screen: the title bar, select-all and confirm. onViewCreated
 * wires the data. A ContactChooseViewModel scoped to this fragment feeds the adapter's list, and
 * each edit of the search text goes to filterContacts. The KEY_FILTER_LIST argument is parsed and
 * handed to the subclass. Subclasses decide what select-all does and what to do with the watch's
 * list. Confirm collects the checked contact rows from the adapter and, by default, returns them
 * to the opening activity. getBinding returns null before onCreateView, and getViewModel returns
 * null before onViewCreated.
 */
package com.jieli.healthaide.ui.device.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.mivira.sdk.bean.contact.Contact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BaseFragment;
import unnamed.ContactAdapter;
import unnamed.ContactChooseViewModel;
import unnamed.ContactItem;
import unnamed.FragmentContactSelectBinding;
import unnamed.R;

/**
 * Base of the contact pickers opened from the watch's contact page: a searchable contact list to
 * select from. Argument "KEY_FILTER_LIST" is the watch's contact list as JSON, handed to
 * applyFilterList; confirming returns the selected contacts under KEY_CONTACT_LIST.
 */
public abstract class BaseContactFragment extends BaseFragment {
    /**
     * The extra holds a JSON array of Contact written by Gson.
     */
    public static final String KEY_CONTACT_LIST = "KEY_CONTACT_LIST";

    /**
     * Set in onCreateView; getTitle and setTitle read it, so they must not be called before the
     * view exists.
     */
    private FragmentContactSelectBinding binding;
    private ContactChooseViewModel viewModel;
    /**
     * Built once for each fragment instance, not once for each view.
     */
    private final ContactAdapter contactAdapter = new ContactAdapter(true);

    public FragmentContactSelectBinding getBinding() {
        return binding;
    }

    public ContactChooseViewModel getViewModel() {
        return viewModel;
    }

    public ContactAdapter getContactAdapter() {
        return contactAdapter;
    }

    public String getTitle() {
        return binding.titleBar.tvTitle.getText().toString();
    }

    public void setTitle(String title) {
        binding.titleBar.tvTitle.setText(title);
    }

    /** The title bar's right button: select every contact the page allows. */
    protected abstract void onSelectAllRequested();

    /** The watch's contacts as the opener gave them. */
    protected abstract void applyFilterList(@Nullable List<Contact> contacts);

    /** The text shown while the list is empty. */
    protected void specialEmptyView(@NonNull TextView textView) {
    }

    /** Hands the selected contacts back to the contact page and closes. */
    protected void onConfirm(@NonNull List<Contact> selected) {
        // The result goes to the host activity, so the opener must have started it for a result;
        // finishing closes the picker.
        Activity activity = requireActivity();
        // An empty selection still returns RESULT_OK, with an empty JSON array.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(KEY_CONTACT_LIST, new Gson().toJson(selected)));
        activity.finish();
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentContactSelectBinding.inflate(inflater, container, false);
        // Back finishes the host without setting a result, so the opener receives RESULT_CANCELED.
        binding.titleBar.ivBack.setOnClickListener(v -> requireActivity().finish());
        binding.titleBar.tvTitle.setText(R.string.select_contacts);
        binding.titleBar.tvRight.setVisibility(View.VISIBLE);
        binding.titleBar.tvRight.setText(R.string.all_select);
        binding.titleBar.tvRight.setOnClickListener(v -> onSelectAllRequested());
        binding.btnConfirm.setOnClickListener(v -> onConfirm(selectedContacts()));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so the list survives recreation of the view but not of the
        // fragment.
        viewModel = new ViewModelProvider(this).get(ContactChooseViewModel.class);
        binding.rvContact.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.rvContact.setAdapter(contactAdapter);
        TextView empty = new TextView(requireContext());
        empty.setText(R.string.contact_empty);
        // Subclasses may change the default empty text before the adapter takes the view.
        specialEmptyView(empty);
        contactAdapter.setEmptyView(empty);
        // Observed with the view's lifecycle owner, so the observer ends with the view and not
        // with the fragment.
        viewModel.getItems().observe(getViewLifecycleOwner(), items -> contactAdapter.setList(items));
        binding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each finished edit filters on the whole current text; clearing the field passes
                // an empty string.
                viewModel.filterContacts(s.toString());
            }
        });
        // Missing arguments or a missing key leave json null, and applyFilterList then receives
        // null.
        String json = getArguments() == null ? null : getArguments().getString("KEY_FILTER_LIST");
        Contact[] contacts = json == null ? null : new Gson().fromJson(json, Contact[].class);
        // Copied into an ArrayList because Arrays.asList is fixed-size, so subclasses can add to
        // or remove from the list.
        applyFilterList(contacts == null ? null : new ArrayList<>(Arrays.asList(contacts)));
    }

    private List<Contact> selectedContacts() {
        List<Contact> selected = new ArrayList<>();
        for (ContactItem item : contactAdapter.getData()) {
            // Only rows of item type 1 carry a selectable contact; other rows are skipped, and the
            // result keeps the adapter's order.
            if (item.getItemType() == 1 && item.getContact().isSelect()) selected.add(item.getContact());
        }
        return selected;
    }
}
