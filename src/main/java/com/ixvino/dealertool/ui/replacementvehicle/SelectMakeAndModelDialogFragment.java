/*
 * Shows a two-step picker inside one dialog. The first step lists makes from the data source's
 * data pack, and the second lists the children of the chosen make as models. A single flag,
 * isForMake, decides what the cancel and done buttons do. Both click handlers rebuild the header,
 * button text, icons and list contents whenever the step changes. The caller must set the data
 * source, and may set the questionnaire node, selections and callback, before the view is created,
 * because onViewCreated reads the data source at once. Finishing the model step writes the chosen
 * model's reference as the questionnaire answer, notifies the callback and dismisses.
 */
package com.ixvino.dealertool.ui.replacementvehicle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.QuestionnaireNode;
import com.ixvino.dealertool.data.models.replacementvehicle.ReplacementVehicleDataSource;
import com.ixvino.dealertool.data.models.review.DataPackNode;

public class SelectMakeAndModelDialogFragment extends DialogFragment {
    public static final String DIALOG_FRAGMENT_TAG = "Select_Make_Model_Fragment";

    private TextView headerText;
    private RecyclerView recyclerView;
    private Button cancelButton;
    private Button doneButton;

    private ReplacementVehicleDataSource replacementVehicleDataSource;
    private QuestionnaireNode questionnaireNode;

    private SelectMakeAndModelAdapter adapter;
    /**
     * True while the make list is shown and false on the model list; the button handlers and the
     * adapter callback read it at click time.
     */
    private boolean isForMake;

    /**
     * Selections are kept on the fragment rather than the view, so with the retained instance they
     * survive view re-creation and are used to preselect rows.
     */
    private DataPackNode selectedMake;
    private DataPackNode selectedModel;

    /**
     * Optional; it is invoked only when the model step finishes, and before dismiss.
     */
    private Callback callback;

    public SelectMakeAndModelDialogFragment() {
    }

    public interface Callback {
        void onDoneButtonClicked();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the injected data source and both selections, across
        // configuration changes; only the view is rebuilt.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.alert_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_make_and_model_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelButtonClicked();
            }
        });

        doneButton = view.findViewById(R.id.done_button);
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDoneButtonClicked();
            }
        });

        headerText = view.findViewById(R.id.dialog_header);
        headerText.setText(getString(R.string.select_make));

        recyclerView = view.findViewById(R.id.recylcerview);
        // A make seeded through setSelectedMake lets the user go straight on to the model step, so
        // Next starts enabled.
        if (selectedMake != null) {
            doneButton.setEnabled(true);
            doneButton.setText(getString(R.string.next));
            doneButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
            doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(getActivity(), R.drawable.next_enabled), null);
        }
        // The top-level nodes are makes; their children are shown as models on the second step.
        adapter = new SelectMakeAndModelAdapter(getActivity(), replacementVehicleDataSource.getDataPack().makesAndModels());
        adapter.setSelectedNode(selectedMake);
        // Any row tap clears selectedModel, so picking a different make drops the model chosen for
        // the previous one. The arrow icon is added only on the make step, where the button reads
        // Next rather than Done.
        adapter.setCallback(new SelectMakeAndModelAdapter.Callback() {
            @Override
            public void onItemSelected(DataPackNode node) {
                selectedModel = null;
                doneButton.setEnabled(true);
                doneButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
                if(isForMake)
                doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(getActivity(), R.drawable.next_enabled), null);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // A freshly built view always begins on the make step, even if the model step was showing
        // before re-creation.
        isForMake = true;
    }

    /**
     * On the make step cancel closes the dialog. On the model step it acts as a back button,
     * restoring the make list with the stored make preselected and enabling Next only when a make
     * exists.
     */
    private void onCancelButtonClicked() {
        if (isForMake) {
            dismiss();
        } else {
            isForMake = true;
            headerText.setText(getString(R.string.select_make));
            adapter.setSelectedNode(selectedMake);
            adapter.setListItems(replacementVehicleDataSource.getDataPack().makesAndModels());
            adapter.notifyDataSetChanged();
            cancelButton.setText(getString(R.string.cancel));
            cancelButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            doneButton.setText(getString(R.string.next));
            doneButton.setEnabled(selectedMake != null);
            doneButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
            doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(getActivity(), R.drawable.next_enabled), null);
        }
    }

    /**
     * On the make step it reads the adapter's current selection as the make and switches to the
     * model list. On the model step it saves the selected model as the answer, notifies the
     * callback, then dismisses.
     */
    private void onDoneButtonClicked() {
        if (isForMake) {
            isForMake = false;
            headerText.setText(getString(R.string.select_model));
            doneButton.setText(getString(R.string.done));
            // With no stored model, Done starts disabled and greyed out until a row is tapped.
            if (selectedModel == null) {
                doneButton.setEnabled(false);
                doneButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttondisable));
                doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                doneButton.setEnabled(true);
                doneButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
                doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(getActivity(), R.drawable.next_enabled), null);
            }
            cancelButton.setText(getString(R.string.select_make));
            cancelButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(
                    getActivity(), R.drawable.back_icon), null, null, null);
            // Read from the adapter rather than from a tap, so a make that was only preselected
            // still counts.
            DataPackNode node = adapter.getSelectedNode();
            selectedMake = node;
            // Without a make there are no children to list, so the list contents are left
            // unchanged.
            if (selectedMake != null) {
                adapter.setListItems(selectedMake.getChildren());
                // Preselects a model only if one is still stored, which holds only when no row was
                // tapped since it was set.
                adapter.setSelectedNode(selectedModel);
                adapter.notifyDataSetChanged();
            }
        } else {
            // The answer is written only when a questionnaire node was supplied; the callback and
            // dismiss run either way.
            if (questionnaireNode != null) {
                selectedModel = adapter.getSelectedNode();
                // Stores the model's dRef as the answer under the questionnaire node's qRef.
                replacementVehicleDataSource.updateAnswer(questionnaireNode.getqRef(), selectedModel.getdRef());
            }
            if (callback != null) {
                callback.onDoneButtonClicked();
            }
            dismiss();
        }
    }

    /**
     * Accessors let the host seed the first selections and read the final ones; setters affect
     * preselection only when called before the view is created.
     */
    public DataPackNode getSelectedMake() {
        return selectedMake;
    }

    public void setSelectedMake(DataPackNode selectedMake) {
        this.selectedMake = selectedMake;
    }

    public DataPackNode getSelectedModel() {
        return selectedModel;
    }

    public void setSelectedModel(DataPackNode selectedModel) {
        this.selectedModel = selectedModel;
    }

    public ReplacementVehicleDataSource getReplacementVehicleDataSource() {
        return replacementVehicleDataSource;
    }

    public void setReplacementVehicleDataSource(ReplacementVehicleDataSource replacementVehicleDataSource) {
        this.replacementVehicleDataSource = replacementVehicleDataSource;
    }

    public QuestionnaireNode getQuestionnaireNode() {
        return questionnaireNode;
    }

    public void setQuestionnaireNode(QuestionnaireNode questionnaireNode) {
        this.questionnaireNode = questionnaireNode;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
