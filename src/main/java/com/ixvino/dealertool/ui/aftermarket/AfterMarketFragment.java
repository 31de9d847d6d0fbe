/*
 * Drives the aftermarket-equipment step of the offer flow: a yes/no header whose Yes answer
 * reveals a list of equipment items, each edited in a dialog. The questionnaire comes from the
 * host activity through the listener, while the injected Scratchpad supplies the work-in-progress
 * id and receives the answers. Next validates the form and then chains presenter calls: review the
 * conditions questionnaire, submit its answers merged with these, and then either return to the
 * review page or review and open the paint meter page. The loading dialog stays up across that
 * chain until a submission error, the return to review, or the paint meter response.
 */
package com.ixvino.dealertool.ui.aftermarket;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.data.models.aftermarket.AftermarketOptionsQuestionnaire;
import com.ixvino.dealertool.data.models.conditionreport.ConditionReportQuestionnaire;
import com.ixvino.dealertool.data.models.conditionreport.Header;
import com.ixvino.dealertool.data.models.conditionreport.HeaderYesNo;
import com.ixvino.dealertool.data.models.contactinfo.AnswerSubmitResponse;
import com.ixvino.dealertool.data.models.paintmeter.PaintMeterQuestionnaire;
import com.ixvino.dealertool.data.models.review.Readback;
import com.ixvino.dealertool.data.models.review.ReviewReturnObject;
import com.ixvino.dealertool.managers.AlertManager;
import com.ixvino.dealertool.ui.common.DataSection;
import com.ixvino.dealertool.ui.common.HeaderSection;
import com.ixvino.dealertool.ui.common.HeaderStateDetails;
import com.ixvino.dealertool.ui.createoffer.BaseCommonCreateOfferFragment;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferContract;
import com.ixvino.dealertool.ui.createoffer.CommonCreateOfferPresenter;
import com.ixvino.dealertool.ui.createoffer.OnCreateOfferInteractionListener;
import com.ixvino.dealertool.ui.reviewoffer.OfferEditListener;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.ixvino.dealertool.utils.AlertDetails;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AfterMarketFragment extends BaseCommonCreateOfferFragment implements View.OnClickListener, HeaderSection.ClickListener, DataSection.ClickListener {

    /**
     * Host activity, set in onAttach and cleared in onDetach; every use is null-checked, so
     * callbacks that arrive after detach skip the host.
     */
    private OnCreateOfferInteractionListener listener;
    /**
     * Created in onCreate with this fragment passed as its view.
     */
    private CommonCreateOfferContract.Actions presenter;

    public static String FRAGMENT_TAG = "AfterMarketFragment_tag";
    /**
     * Adapter keys: the header section is always added first, and the item section exists only
     * while Yes is selected.
     */
    public static String HEADER_SECTION = "header_section";
    public static String ITEM_SECTION = "item_section";

    private Button backButton;
    private Button nextButton;
    private RecyclerView questionList;
    /**
     * Holds the header row's selected button and validation flag; HeaderSection reads it, so
     * changes show after header row 0 is refreshed.
     */
    private HeaderStateDetails headerStateDetails;

    private SectionedRecyclerViewAdapter sectionAdapter;

    /**
     * Supplied by the listener in onViewCreated; when null the list stays hidden, and the click
     * handlers use it without checking.
     */
    private AftermarketOptionsQuestionnaire aftermarketOptionsQuestionnaire;

    @Inject
    Scratchpad sharedScratchpad;

    /**
     * Stores the review flag under IS_FOR_REVIEW, which BaseFragment.onCreate reads into
     * cameForReview.
     */
    public static AfterMarketFragment newInstance(boolean forReview) {
        AfterMarketFragment fragment = new AfterMarketFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_FOR_REVIEW, forReview);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills sharedScratchpad before any later callback reads it.
        IcoApplication.getAppComponent().inject(this);
        presenter = new CommonCreateOfferPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_after_market, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.aftermarket_equpment);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);

        backButton = view.findViewById(R.id.backbutton);
        backButton.setOnClickListener(this);

        nextButton = view.findViewById(R.id.nextbutton);
        nextButton.setOnClickListener(this);
        // Next starts disabled and is enabled only once the header has an answer, either here or
        // in onPositionClicked.
        nextButton.setEnabled(false);

        questionList = view.findViewById(R.id.question_list);

        if(listener != null) {
            aftermarketOptionsQuestionnaire = listener.getAftermarketOptionsQuestionnaire();
        }

        if(aftermarketOptionsQuestionnaire != null) {
            sectionAdapter = new SectionedRecyclerViewAdapter();

            HeaderStateDetails.HeaderTitleSelectionType selectionType = HeaderStateDetails.HeaderTitleSelectionType.NoneSelect;

            // An already answered questionnaire opens with Yes selected and its items listed;
            // otherwise an answered first header opens with No selected; with neither, nothing is
            // selected and Next stays disabled.
            if (aftermarketOptionsQuestionnaire.hasBeenAnswered()) {
                aftermarketOptionsQuestionnaire.setFirstHeaderAnswered();

                selectionType = HeaderStateDetails.HeaderTitleSelectionType.YesButtonSelect;
                nextButton.setEnabled(true);
                nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
                nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.next_enabled), null);
            } else {
                if (aftermarketOptionsQuestionnaire.getHeaderYesNos().get(0) != null) {
                    if (aftermarketOptionsQuestionnaire.getHeaderYesNos().get(0).isAnswered()) {
                        selectionType = HeaderStateDetails.HeaderTitleSelectionType.NoButtonSelect;
                        nextButton.setEnabled(true);
                        nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
                        nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.next_enabled), null);
                    }
                }
            }

            headerStateDetails = new HeaderStateDetails(null, aftermarketOptionsQuestionnaire.getHeaderTitle(), selectionType);

            sectionAdapter.addSection(HEADER_SECTION, new HeaderSection(getActivity(), headerStateDetails, this));

            // Items are listed only under a Yes answer, which matches onPositionClicked adding and
            // removing this section.
            if( selectionType == HeaderStateDetails.HeaderTitleSelectionType.YesButtonSelect ) {
                DataSection yesNoSection = new DataSection(getActivity(), aftermarketOptionsQuestionnaire.getSectionTitle(), aftermarketOptionsQuestionnaire.getHeaderYesNos().get(0).getHeaders(), this);
                sectionAdapter.addSection(ITEM_SECTION, yesNoSection);
            }

            questionList.setLayoutManager(new LinearLayoutManager(getActivity()));
            questionList.setAdapter(sectionAdapter);

            // In review mode Next reads Review and Back is hidden; a successful submit then pops
            // back through returnToReview.
            if(cameForReview) {
                setupForReview();
            }

        } else {
            questionList.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener throws at once, so the fragment
        // never runs without one.
        if (context instanceof OnCreateOfferInteractionListener) {
            listener = (OnCreateOfferInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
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
                handleNextButton();
                break;
        }
    }

    private void handleBackButton() {
        // Pops only when the back stack has an entry; otherwise Back does nothing.
        if(this.getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            this.getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void handleNextButton() {
        // An invalid form sets the header's validation flag once, refreshing header row 0 so it
        // redraws with that flag, and it pushes the incomplete-form alert on every tap.
        if( !aftermarketOptionsQuestionnaire.isValid() ) {
            if( !headerStateDetails.isHasBeenValidated() ) {
                headerStateDetails.setHasBeenValidated(true);
                sectionAdapter.notifyItemChangedInSection(HEADER_SECTION, 0);
            }

            AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.INCOMPLETE_AM_FORM);
            AlertManager.pushAlert(getActivity(), alertDetails);
        } else {
            // The loading dialog shown here stays up through the review, the submit and, outside
            // review mode, the paint meter review.
            showLoading();
            // The conditions questionnaire is requested first because onReviewSuccess submits its
            // answers together with the aftermarket ones.
            presenter.review(AvailableQuestionnaires.QuestionnaireType.CONDITIONS, sharedScratchpad.getWip());
        }
    }

    private void setupForReview() {
        nextButton.setText(getString(R.string.review));
        nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
        nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        backButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Second review in the forward flow; its response takes the PAINTMETER branch of
     * onReviewSuccess.
     */
    private void presentPaintMeter() {
        presenter.review(AvailableQuestionnaires.QuestionnaireType.PAINTMETER, sharedScratchpad.getWip());
    }

    @Override
    public void onPositionClicked(int position, boolean choice) {
        // In review mode the Next button keeps the look set by setupForReview.
        if(!cameForReview) {
            nextButton.setEnabled(true);
            nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
            nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.next_enabled), null);
        }

        if( aftermarketOptionsQuestionnaire.getHeaderYesNos().get(0) != null) {
            aftermarketOptionsQuestionnaire.getHeaderYesNos().get(0).setHasBeenValidated(false);
            // Records the yes/no choice on the first header and clears its validation flag, so an
            // earlier highlight does not remain.
            aftermarketOptionsQuestionnaire.getHeaderYesNos().get(0).setAnswer((choice == true) ? true : false);
        }

        if(choice) {
            if( aftermarketOptionsQuestionnaire != null) {
                if (aftermarketOptionsQuestionnaire.getHeaderYesNos().get(0) != null) {
                    DataSection yesNoSection = new DataSection(getActivity(), aftermarketOptionsQuestionnaire.getSectionTitle(), aftermarketOptionsQuestionnaire.getHeaderYesNos().get(0).getHeaders(), this);
                    sectionAdapter.addSection(ITEM_SECTION, yesNoSection);

                    final int sectionIndex = sectionAdapter.getSectionPosition(ITEM_SECTION);
                    sectionAdapter.notifyItemInserted(sectionIndex);
                }
            }
        } else {
            // More than one section means the item section is present, because the header section
            // is always first; choosing No a second time therefore removes nothing.
            if( sectionAdapter.getSectionsMap().size() > 1) {
                headerStateDetails.setHasBeenValidated(false);
                sectionAdapter.removeSection(ITEM_SECTION);
                // The whole item section disappears at once, so the full data set is refreshed.
                sectionAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onDataSectionItemClicked(int sectionNum, List<Header> listItems, int position) {
        // Converts the clicked adapter position into an index inside the item section, which then
        // indexes the first header's item list.
        final int sectionPos = sectionAdapter.getPositionInSection(sectionNum);
        Header selectedItem = aftermarketOptionsQuestionnaire.getHeaderYesNos().get(0).getHeaders().get(sectionPos);

        SelectItemWithEditboxDialogFragment ssd_fragment = new SelectItemWithEditboxDialogFragment();
        ssd_fragment.setHeader(selectedItem);
        // Non-cancelable, so a back press or an outside tap does not dismiss the dialog.
        ssd_fragment.setCancelable(false);
        ssd_fragment.setCallback(new SelectItemWithEditboxDialogFragment.Callback() {

            @Override
            public void onDoneButtonClicked()
            {
                // An edit clears the header's validation flag and redraws header row 0, and then
                // it redraws the edited item row.
                if( headerStateDetails.isHasBeenValidated() ) {
                    headerStateDetails.setHasBeenValidated(false);
                    sectionAdapter.notifyItemChangedInSection(HEADER_SECTION, 0);
                }

                sectionAdapter.notifyItemChangedInSection(ITEM_SECTION, sectionPos);
            }
        });

        ssd_fragment.show(getActivity().getSupportFragmentManager(), "SSD_Fragment");
    }

    @Override
    public void onSubmitAnswersSuccess(boolean status, List<AnswerSubmitResponse> suucessResponses, String error) {
        // On failure the loading dialog is hidden and the submission alert shown; the screen stays
        // where it is.
        if(!status || suucessResponses != null) {
            hideLoading();
            AlertDetails alertDetails = new AlertDetails(AlertDetails.ErrorInfo.SUBMISSION_ERROR);
            AlertManager.pushAlert(getActivity(), alertDetails);
            return;
        }

        if (listener != null) {
            // Review mode ends here by going back; otherwise loading stays up while the paint
            // meter questionnaire is requested.
            if( cameForReview ) {
                hideLoading();
                returnToReview(true);
            } else {
                presentPaintMeter();
            }
        }
    }

    private void returnToReview(boolean didEdit) {
        if(listener != null) {
            OfferEditListener editListener = listener.getOfferEditListener();
            if(editListener != null) {
                // Reports the aftermarket section as edited with no extra payload, then pops this
                // fragment if the back stack has an entry.
                editListener.userDidEdit(Readback.ReadbackSection.AFTERMARKETEQUIPMENT, didEdit, null);
            }
            if(this.getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                this.getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onReviewSuccess(ReviewReturnObject reviewResponse) {
        // Compares enum names as strings to tell which of the two review requests this response
        // answers.
        if( reviewResponse.getQuestionnaireType().toString().equals(AvailableQuestionnaires.QuestionnaireType.CONDITIONS.toString() )) {
            // The scratchpad tells the condition report whether it was already submitted.
            ConditionReportQuestionnaire conditionReportQuestionnaire = new ConditionReportQuestionnaire(reviewResponse.getQuestionnaire(), reviewResponse.getAnswers(), sharedScratchpad.getConditionReportHasBeenSubmitted());

            List<AnswerNode> conditionReportAnswers = conditionReportQuestionnaire.getAnswerNodes();
            List<AnswerNode> afterMarketAnswers = aftermarketOptionsQuestionnaire.getAnswerNodes();

            // The aftermarket answers are kept in the scratchpad as well as being submitted.
            sharedScratchpad.setAfterMarketAnswers(afterMarketAnswers);

            // Condition answers come first, then aftermarket ones, and both go out under the
            // CONDITIONS type in one submission; for example, 5 condition answers and 2
            // aftermarket answers send a list of 7.
            List<Object> allAnswers = new ArrayList<>();
            if (!conditionReportAnswers.isEmpty()) {
                allAnswers.addAll(conditionReportAnswers);
            }
            if (!afterMarketAnswers.isEmpty()) {
                allAnswers.addAll(afterMarketAnswers);
            }

            presenter.submitAnswers(sharedScratchpad.getWip(), AvailableQuestionnaires.QuestionnaireType.CONDITIONS.toString(), allAnswers);
        } else if( reviewResponse.getQuestionnaireType().toString().equals(AvailableQuestionnaires.QuestionnaireType.PAINTMETER.toString()) ) {
            // Last step of the forward flow: the loading dialog from Next is hidden and the host
            // is handed the paint meter questionnaire to show.
            hideLoading();
            PaintMeterQuestionnaire paintMeterQuestionnaire = new PaintMeterQuestionnaire(reviewResponse.getQuestionnaire(), reviewResponse.getAnswers());

            if(listener != null) {
                listener.setPaintMeterQuestionnaire(paintMeterQuestionnaire);
                listener.openPaintMeterPage(false);
            }
        }
    }

}
