/*
 * Shows the current trim's vehicle options in groups defined by sort-order ranges, and lets the
 * user change a group's selections in a dialog. Next submits the selections through the presenter,
 * which calls back into onSubmitAnswersSuccess, then callReviewApi, then onReviewSuccess. The host
 * activity, captured in onAttach, supplies the vehicle data and handles navigation. The injected
 * scratchpad supplies the work-in-progress that is submitted. The cameForReview flag switches
 * between the normal forward flow and returning to the review screen with an edit report.
 * listItems is rebuilt in place and shared with the adapter.
 */
package com.ixvino.dealertool.ui.vehicleoptions;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.OptionAnswerQueue;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.data.models.VehicleOption;
import com.ixvino.dealertool.data.models.aftermarket.AftermarketOptionsQuestionnaire;
import com.ixvino.dealertool.data.models.contactinfo.AnswerSubmitResponse;
import com.ixvino.dealertool.data.models.review.Readback;
import com.ixvino.dealertool.data.models.review.ReviewReturnObject;
import com.ixvino.dealertool.managers.AlertManager;
import com.ixvino.dealertool.ui.common.SelectItemBaseClass;
import com.ixvino.dealertool.ui.createoffer.BaseCommonCreateOfferFragment;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferContract;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferPresenter;
import com.ixvino.dealertool.ui.createoffer.OnCreateOfferInteractionListener;
import com.ixvino.dealertool.ui.reviewoffer.OfferEditListener;
import com.ixvino.dealertool.utils.AlertDetails;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

/**
 * Fragment to display vehicle options.
 */
@SuppressWarnings("deprecation")
public class VehicleOptionsFragment extends BaseCommonCreateOfferFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static String FRAGMENT_TAG = "VehicleOptionsFragment_tag";

    @Inject Scratchpad sharedScratchpad;
    /**
     * The group rows the adapter draws. The list is cleared and refilled in place, so the
     * adapter's reference stays valid across rebuilds.
     */
    private List<VehicleOptionGroupDetails> listItems;
    /**
     * Options that were selected in the trim data but are missing from the picked list passed to
     * processEVEResponse. They are given to the adapter for display.
     */
    private List<VehicleOption> conflictOptions;
    private RecyclerView recyclerView;
    private VehicleOptionAdapter adapter;
    private CommonCreateOfferContract.Actions presenter;
    private Button backButton, nextButton;
    /**
     * True once Next is pressed, so that onDetach does not report an unedited return after
     * returnToReview has already reported the edit.
     */
    private boolean isReviewClicked;

    private OnCreateOfferInteractionListener listener;

    /**
     * Stores the flag under "is_for_review" in the arguments; this class itself reads
     * cameForReview rather than the bundle.
     */
    public static VehicleOptionsFragment newInstance(boolean isForReview) {
        VehicleOptionsFragment fragment = new VehicleOptionsFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_for_review", isForReview);
        fragment.setArguments(args);
        return fragment;
    }

    public VehicleOptionsFragment() {
        isReviewClicked = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills sharedScratchpad, which handleNextButton and submitOptions read.
        IcoApplication.getAppComponent().inject(this);
        // The presenter receives this fragment as its view, so results arrive through the callback
        // methods below.
        presenter = new CommonCreateOfferPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vehicle_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.options);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);

        backButton = view.findViewById(R.id.backbutton);
        backButton.setOnClickListener(this);
        nextButton = view.findViewById(R.id.nextbutton);
        nextButton.setOnClickListener(this);

        // Lookup the recyclerview in the fragment layout
        recyclerView = view.findViewById(R.id.recylcerview);
        // Runs after onAttach, so the listener is available for filterVehicleOptions. With no
        // vehicle options, the list stays empty and no rows are shown.
        fillVehicleOptionGroupList();

        // Create adapter with the option groups
        adapter = new VehicleOptionAdapter(getActivity(), listItems);
        adapter.setOnItemClickListener(this);
        // Attach the adapter to the recyclerview to populate items
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        if (cameForReview) {
            setupForReview();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement the listener interface; otherwise attaching fails
        // immediately.
        if (context instanceof OnCreateOfferInteractionListener) {
            listener = (OnCreateOfferInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        OfferEditListener editListener = listener.getOfferEditListener();
        // In review mode, leaving without pressing Next (back or close) reports the OPTIONS
        // section as not edited.
        if (editListener != null && cameForReview && !isReviewClicked) {
            editListener.userDidEdit(Readback.ReadbackSection.OPTIONS, false, null);
        }
        isReviewClicked = false;
        listener = null;
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backbutton:
                handleBackButton();
                break;
            case R.id.nextbutton:
                // Set before submitting, because returnToReview pops this fragment and onDetach
                // must not send a second, "not edited" report.
                isReviewClicked = true;
                handleNextButton();
                break;
        }
    }

    private void setupForReview() {
        nextButton.setText(getString(R.string.review));
        nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
        nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        backButton.setVisibility(View.INVISIBLE);
    }

    private void handleBackButton() {
        // When there is no back stack entry, Back does nothing.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void fillVehicleOptionGroupList() {
        boolean isMultiSelected;
        if (listItems == null) {
            listItems = new ArrayList<>();
        } else {
            listItems.clear();
        }
        // EnumSet iterates in declaration order, so the screen shows the groups in the enum's
        // declared order.
        List<VehicleOptionGroupDetails.VehicleOptionGroupType> optionType = new ArrayList<>(EnumSet.allOf(VehicleOptionGroupDetails.VehicleOptionGroupType.class));
        for (VehicleOptionGroupDetails.VehicleOptionGroupType optionGroupType : optionType) {
            // Engine, transmission and drivetrain allow one choice; every other group allows
            // several.
            if (optionGroupType == VehicleOptionGroupDetails.VehicleOptionGroupType.ENGINE ||
                    optionGroupType == VehicleOptionGroupDetails.VehicleOptionGroupType.TRANSMISSION ||
                    optionGroupType == VehicleOptionGroupDetails.VehicleOptionGroupType.DRIVETRAIN) {
                isMultiSelected = false;
            } else {
                isMultiSelected = true;
            }
            VehicleOptionGroupDetails optionGroupDetails = filterVehicleOptions(optionGroupType, isMultiSelected);
            // Groups with no options in their range produce null and get no row.
            if (optionGroupDetails != null) {
                listItems.add(optionGroupDetails);
            }
        }
    }

    /**
     * The guard checks getOptions(), but the filter runs over getOptionsForCurrentTrim(). Range
     * bounds are inclusive: with a range of 100..199, sort orders 100 and 199 are kept and 200 is
     * dropped. Returns null if there is no listener or vehicle data, no options, or no options in
     * range.
     */
    private VehicleOptionGroupDetails filterVehicleOptions(final VehicleOptionGroupDetails.VehicleOptionGroupType group, boolean isMultiSelected) {
        Collection<VehicleOption> filteredOptions;
        VehicleOptionGroupDetails optionGroupDetails = null;
        if (listener != null && listener.getVehicleInformation() != null && listener.getVehicleInformation().getOptions() != null && listener.getVehicleInformation().getOptions().size() != 0) {
            List<VehicleOption> sortedOptions;
            List<VehicleOption> vehicleOption = listener.getVehicleInformation().getOptionsForCurrentTrim();
            // Collections2.filter returns a live view, so it is copied into an ArrayList before
            // sorting.
            filteredOptions = Collections2.filter(vehicleOption, option -> option.getSortOrder() >= group.getLowerRange() && option.getSortOrder() <= group.getUpperRange());
            if (filteredOptions.size() > 0) {
                optionGroupDetails = new VehicleOptionGroupDetails(isMultiSelected, group);
                sortedOptions = new ArrayList<>(filteredOptions);
                // Alphabetical by display name, ignoring case.
                Collections.sort(sortedOptions, (lhs, rhs) -> lhs.getDisplayName().compareToIgnoreCase(rhs.getDisplayName()));
                optionGroupDetails.setVehicleOptions(sortedOptions);
            }
        }
        return optionGroupDetails;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes listItems, the same list the adapter renders.
        final VehicleOptionGroupDetails existingData = listItems.get(position);
        VehicleOptionDialogFragment fragment = new VehicleOptionDialogFragment();
        // The dialog's TrimId is taken from getVehicleId().
        fragment.TrimId = listener.getVehicleInformation().getVehicleId();
        if (existingData.isOptionMultiSelected()) {
            // Multi-select passes the ids of every currently selected option in the group.
            Collection<VehicleOption> filteredOptions = Collections2.filter(existingData.getVehicleOptions(), option -> option.isSelected());
            ArrayList<Integer> ids = new ArrayList<>();
            for (VehicleOption option : filteredOptions) {
                ids.add(option.getVehicleOptionId());
            }
            fragment.setPropertyForMultiSelection(existingData.getVehicleOptions(), ids, existingData.getGroupDetails().getGroupNameResId());
        } else {
            // Single-select passes the id of the first selected option, or 0 when none is
            // selected.
            int id1 = 0;
            Collection<VehicleOption> filteredOptions = Collections2.filter(existingData.getVehicleOptions(), option -> option.isSelected());
            if (filteredOptions.size() > 0) {
                id1 = filteredOptions.iterator().next().getVehicleOptionId();
            }
            fragment.setPropertyForSingleSelection(existingData.getVehicleOptions(), id1, existingData.getGroupDetails().getGroupNameResId());
        }
        // Clears every selection in the group, then marks each returned item. The items are cast
        // to VehicleOption, so the dialog must return VehicleOption instances.
        fragment.setCallback(data -> {
            existingData.resetSelectionsForAllOptions();
            for (Iterator iterator = data.iterator(); iterator.hasNext();) {
                SelectItemBaseClass selectedOption = (SelectItemBaseClass) iterator.next();
                ((VehicleOption) selectedOption).setSelected(true);
            }
            adapter.notifyItemChanged(position);
            adapter.notifyDataSetChanged();
        });
        // The dialog cannot be dismissed by tapping outside or pressing back.
        fragment.setCancelable(false);
        fragment.show(getActivity().getSupportFragmentManager(), "SSD_Fragment");
    }

    private void handleNextButton() {
        if (listener != null) {
            // Without a work-in-progress in the scratchpad, Next does nothing.
            if (sharedScratchpad.getWip() != null) {
                showLoading();
                submitOptions();
            }
        }
    }

    /**
     * Compares previously selected options with those picked in the response, matching by option
     * id. Defaults with no match are deselected and recorded as conflicts. It resubmits only when
     * there are no conflicts and the counts agree. Examples: 5 defaults, 5 picked, 0 conflicts
     * gives a resubmit; 5 defaults, 4 picked, 1 conflict gives the alert; 3 defaults, 4 picked, 0
     * conflicts gives the alert, because the response added selections.
     */
    private void processEVEResponse(List<VehicleOption> defaultOpts, List<VehicleOption> pickedOptions) {
        if (conflictOptions == null) {
            conflictOptions = new ArrayList<>();
        } else {
            conflictOptions.clear();
        }
        for (final VehicleOption option : defaultOpts) {
            Collection<VehicleOption> filteredOptions = Collections2.filter(pickedOptions, pickedOption -> pickedOption.getVehicleOptionId() == option.getVehicleOptionId());
            if (filteredOptions == null || filteredOptions.isEmpty()) {
                option.setSelected(false);
                conflictOptions.add(option);
            }
        }

        // Counts the picked options that match no default: the defaults that survived must equal
        // the picked count.
        boolean couldFindSelection = (conflictOptions.isEmpty()) ? defaultOpts.size() != pickedOptions.size() : defaultOpts.size() - conflictOptions.size() != pickedOptions.size();

        // Rebuilds the groups so that the deselected conflicts show before the alert appears.
        fillVehicleOptionGroupList();
        adapter.setListItems(listItems);
        adapter.setConflictOptions(conflictOptions);
        adapter.notifyDataSetChanged();

        if (conflictOptions.isEmpty() && !couldFindSelection) {
            submitOptions();
        } else {
            hideLoading();
            AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.CONFLICT_OPTIONS);
            AlertManager.pushAlert(getActivity(), alertDetails);
        }
    }

    /**
     * Builds the answers from the vehicle information, formatted under the "qb/config" key, and
     * submits them as the BASIC questionnaire for the current work-in-progress.
     */
    private void submitOptions() {
        showLoading();

        OptionAnswerQueue optionAnswerQueue = new OptionAnswerQueue(listener.getVehicleInformation());
        presenter.submitAnswers(sharedScratchpad.getWip(),
                AvailableQuestionnaires.QuestionnaireType.BASIC.toString(),
                OptionAnswerQueue.getFormattedAnswers("qb/config", optionAnswerQueue, false));
    }

    private void callReviewApi() {
        // In review mode, the review call is skipped and control returns directly, reporting the
        // options as edited.
        if (cameForReview) {
            hideLoading();
            returnToReview(true);
        } else {
            showLoading();
            // Requests the CONDITIONS review; the result arrives in onReviewSuccess.
            presenter.review(AvailableQuestionnaires.QuestionnaireType.CONDITIONS, sharedScratchpad.getWip());
        }
    }

    /**
     * Callback when updated options have been received.
     */
    @Override
    @Deprecated
    public void onUpdatedOptionsSuccess(List<VehicleOption> response) {
        // Defaults are the trim's options selected locally; picked options are those the response
        // marks as selected.
        List<VehicleOption> defaultOpts;
        Collection<VehicleOption> filteredOptions = Collections2.filter(listener.getVehicleInformation().getOptionsForCurrentTrim(), option -> option.isSelected());
        defaultOpts = new ArrayList<>(filteredOptions);
        Collection<VehicleOption> filteredOptions1 = Collections2.filter(response, option -> option.isSelected());
        List<VehicleOption> pickedOptions = new ArrayList<>(filteredOptions1);
        processEVEResponse(defaultOpts, pickedOptions);
    }

    /**
     * Callback when answers to questions have been submitted successfully.
     */
    @Override
    public void onSubmitAnswersSuccess(boolean submitSuccessful, List<AnswerSubmitResponse> response, String extraInformation) {
        String error = null;
        if (!submitSuccessful) {
            // On failure, every description is joined with newlines. If none is non-empty, the
            // generic submission error is shown instead.
            for (AnswerSubmitResponse errorResponse : response) {
                error = (error == null)
                        ? errorResponse.getDescription()
                        : error + "\n" + errorResponse.getDescription();
            }
            if (error == null || error.isEmpty()) {
                error = getResources().getString(R.string.submission_error_message);
            }
            hideLoading();
            showSubmitAnswerError(error);
        } else if (response != null) {
            // Among successful responses, any entry with id 422 wins: the first one's extended
            // message is shown, or the generic message if it is empty.
            Collection<AnswerSubmitResponse> errors = Collections2.filter(response, input -> input.getId().intValue() == 422);
            if (errors != null && errors.size() > 0) {
                error = Iterables.get(errors, 0).getExtendedMessage();
                if (error == null || error.isEmpty()) {
                    error = getResources().getString(R.string.submission_error_message);
                }
                hideLoading();
                showSubmitAnswerError(error);
            } else {
                Collection<AnswerSubmitResponse> goodResponses = Collections2.filter(response, new Predicate<AnswerSubmitResponse>() {
                    @Override
                    public boolean apply(AnswerSubmitResponse input) {
                        return input.getId().intValue() == 420;
                    }
                });
                // The review proceeds only when some entry has id 420. Otherwise every entry's
                // extended message is joined by newlines; for example, "A" and "B" become "A\nB".
                if (goodResponses != null && goodResponses.size() > 0 && submitSuccessful) {
                    callReviewApi();
                } else {
                    for (AnswerSubmitResponse specificError : response) {
                        error = (error == null)
                                ? specificError.getExtendedMessage()
                                : error + "\n" + specificError.getExtendedMessage();
                    }
                    if (error == null || error.isEmpty()) {
                        error = getResources().getString(R.string.submission_error_message);
                    }
                    hideLoading();
                    showSubmitAnswerError(error);
                }
            }
        } else {
            // A successful submission with no response list is treated as success.
            callReviewApi();
        }
    }

    /**
     * Reports whether the OPTIONS section was edited to the review screen, then pops back to it.
     * It does nothing when detached.
     */
    private void returnToReview(boolean didEdit) {
        if (listener != null) {
            OfferEditListener editListener = listener.getOfferEditListener();
            if (editListener != null) {
                editListener.userDidEdit(Readback.ReadbackSection.OPTIONS, didEdit, null);
            }
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Callback when the review call has succeeded.
     */
    @Override
    public void onReviewSuccess(ReviewReturnObject response) {
        // In normal flow, the review's questionnaire and answers are wrapped for the aftermarket
        // step, handed to the host, and that page is opened.
        hideLoading();
        if (listener != null) {
            if (cameForReview) {
                returnToReview(true);
            } else {
                AftermarketOptionsQuestionnaire aftermarketOptionsQuestionnaire = new AftermarketOptionsQuestionnaire(response.getQuestionnaire(), response.getAnswers());
                listener.setAftermarketOptionsQuestionnaire(aftermarketOptionsQuestionnaire);
                listener.openAfterMarketPage(false);
            }
        }
    }
}
