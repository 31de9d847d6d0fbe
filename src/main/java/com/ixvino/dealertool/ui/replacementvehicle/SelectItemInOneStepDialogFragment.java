/*
 * Lets the user pick one data pack value, either a time frame or a credit score, chosen by the
 * isForTime flag. setForTime and setReplacementVehicleDataSource must be called before the view is
 * created. onViewCreated loads the matching list and preselects the item whose backingValue equals
 * the stored answer under "qrv/TimeFrame" or "qrv/CreditScore". It then passes that item to a
 * SelectItemInOneStepAdapter, and Done stays disabled until a selection exists. Done writes the
 * selected node's backingValue under the same key, calls the optional callback and dismisses the
 * dialog.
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
import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.replacementvehicle.ReplacementVehicleDataSource;
import com.ixvino.dealertool.data.models.review.DataPackNode;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.Collection;
import java.util.List;

public class SelectItemInOneStepDialogFragment extends DialogFragment {

    public static final String DIALOG_FRAGMENT_TAG = "SelectItemInOneSteps_DialogFragment";

    private ReplacementVehicleDataSource replacementVehicleDataSource;

    private SelectItemInOneStepAdapter adapter;

    private RecyclerView recyclerView;
    private Button cancelButton;
    private Button doneButton;
    private TextView headerText;

    private Callback callback;
    /**
     * Chooses the header text, the list and the answer key. The default, false, means credit
     * score.
     */
    private boolean isForTime = false;

    private DataPackNode selectedNode = null;
    /**
     * Must be filled before setSelectedNode runs, because that method filters this list.
     */
    List<DataPackNode> listItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setStyle(STYLE_NORMAL, R.style.alert_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_item_in_one_step_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelButtonClicked();
            }
        });

        doneButton = view.findViewById(R.id.done_button);
        // Done stays disabled until the adapter holds a selection, either seeded below or from the
        // first tap. That way onDoneButtonClicked always has a node whose backingValue it can
        // read.
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDoneButtonClicked();
            }
        });

        headerText = view.findViewById(R.id.dialog_header);
        if (isForTime) {
            headerText.setText(getString(R.string.time_frame));
            listItems = replacementVehicleDataSource.getDataPack().timeFrames();
        } else {
            headerText.setText(getString(R.string.credit_score));
            listItems = replacementVehicleDataSource.getDataPack().creditScores();
        }

        recyclerView = view.findViewById(R.id.recylcerview);

        // Runs after listItems is assigned, because it searches that list.
        setSelectedNode();
        if (selectedNode != null) {
            doneButton.setEnabled(true);
            // Only the enabled text colour is set here, so the disabled look comes from the
            // layout.
            doneButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
        }
        adapter = new SelectItemInOneStepAdapter(getActivity(), listItems);
        adapter.setSelectedNode(selectedNode);
        // The first tap enables Done. Later taps only set the same state again.
        adapter.setCallback(new SelectItemInOneStepAdapter.Callback() {
            @Override
            public void onItemSelected(DataPackNode item) {
                doneButton.setEnabled(true);
                doneButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager((getActivity())));
        recyclerView.setAdapter(adapter);
    }

    private void setSelectedNode() {
        AnswerNode answerNode = null;
        if (isForTime) {
            answerNode = replacementVehicleDataSource.answerForQRef("qrv/TimeFrame");
        } else {
            answerNode = replacementVehicleDataSource.answerForQRef("qrv/CreditScore");
        }
        if (answerNode != null) {
            String answerValue = (String) answerNode.getValue();
            // A missing, null or empty answer leaves selectedNode unchanged, so nothing is
            // preselected.
            if (answerValue != null && answerValue.length() > 0) {
                // The anonymous Predicate can capture only a final local, hence the copy.
                final String finalAnswerValue = answerValue;

                // Collections2.filter returns a live, lazy view of listItems. Both size() and
                // iterator() walk the list, and if several items share the answer's backing value,
                // the first one in list order is chosen.
                Collection<DataPackNode> filtered = Collections2.filter(listItems, new Predicate<DataPackNode>() {
                    @Override
                    public boolean apply(DataPackNode dataPackNode) {
                        return dataPackNode.backingValue().equals(finalAnswerValue);
                    }
                });

                if (filtered.size() > 0) {
                    selectedNode = filtered.iterator().next();
                }
            }

        }
    }

    private void onCancelButtonClicked() {
        this.dismiss();
    }

    private void onDoneButtonClicked() {
        // Takes the adapter's current node, which is the last tapped row or, without any tap, the
        // node seeded from the stored answer.
        selectedNode = adapter.getSelectedNode();

        if (isForTime) {
            replacementVehicleDataSource.updateAnswer("qrv/TimeFrame", selectedNode.backingValue());
        } else {
            replacementVehicleDataSource.updateAnswer("qrv/CreditScore", selectedNode.backingValue());
        }

        // The listener runs after the answer is stored, so it sees the new value.
        if (callback != null) {
            callback.onDoneButtonClicked();
        }

        this.dismiss();
    }

    public interface Callback {
        void onDoneButtonClicked();
    }

    public boolean isForTime() {
        return isForTime;
    }

    public void setForTime(boolean forTime) {
        isForTime = forTime;
    }


    public void setReplacementVehicleDataSource(ReplacementVehicleDataSource replacementVehicleDataSource) {
        this.replacementVehicleDataSource = replacementVehicleDataSource;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
