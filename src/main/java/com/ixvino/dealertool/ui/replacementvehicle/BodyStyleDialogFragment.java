/*
 * Lets the user choose body styles in a dialog backed by a ReplacementVehicleDataSource. When the
 * view is built, it loads the stored answers for the body style nodes, keeps those whose value
 * equals "true", and hands that map to a BodyStyleAdapter, which edits it as rows are tapped. Done
 * writes "true" or "false" back for every body style node, notifies the optional callback and
 * dismisses the dialog. Cancel dismisses without writing anything. setReplacementVehicleDataSource
 * must be called before the view is created, because onViewCreated dereferences the data source.
 */
package com.ixvino.dealertool.ui.replacementvehicle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.QuestionnaireNode;
import com.ixvino.dealertool.data.models.replacementvehicle.ReplacementVehicleDataSource;

import java.util.HashMap;
import java.util.Map;

public class BodyStyleDialogFragment extends DialogFragment {

    public static final String DIALOG_FRAGMENT_TAG = "Body_Style_Fragment";

    private ReplacementVehicleDataSource replacementVehicleDataSource;

    private BodyStyleAdapter adapter;

    private RecyclerView recyclerView;
    private Button cancelButton;
    private Button doneButton;
    private TextView headerText;

    private Callback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the data source and callback set
        // through setters survive even though they are not stored in the arguments bundle.
        setRetainInstance(true);
        setStyle(STYLE_NORMAL, R.style.alert_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_body_style, container, false);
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
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDoneButtonClicked();
            }
        });

        headerText = view.findViewById(R.id.dialog_header);
        headerText.setText("Body Style");

        recyclerView = view.findViewById(R.id.recylcerview);

        Map<String, Boolean> selectedBodyStyles = new HashMap<>();

        for (AnswerNode node :  replacementVehicleDataSource.answerForQuestionnaireNodes(replacementVehicleDataSource.getBodyStyleNodes())) {

            // The answer value is cast to String and compared ignoring case. Answers holding
            // anything else stay out of the map and therefore start unselected.
            if (((String)node.getValue()).equalsIgnoreCase("true")) {
                selectedBodyStyles.put(node.getQRef(), true);
            }
        }

        adapter = new BodyStyleAdapter(getActivity(), replacementVehicleDataSource.getBodyStyleNodes(), selectedBodyStyles);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    private void onCancelButtonClicked() {
        this.dismiss();
    }

    private void onDoneButtonClicked() {

        Map<String, Boolean> selectedBodyStyles = adapter.getSelectedBodyStyles();

        // The loop runs over all nodes rather than over the map, so each style the user deselected
        // gets an explicit "false" instead of keeping its old answer.
        for (QuestionnaireNode node : replacementVehicleDataSource.getBodyStyleNodes()) {

            if (node.getqRef() != null && selectedBodyStyles.containsKey(node.getqRef())) {
                replacementVehicleDataSource.updateAnswer(node.getqRef(), "true");
            } else {
                replacementVehicleDataSource.updateAnswer(node.getqRef(), "false");
            }
        }

        // The listener is called only after all answers are written, so it can read the updated
        // values from the data source.
        if (callback != null) {
            callback.onDoneButtonClicked();
        }

        this.dismiss();
    }

    public interface Callback {
        void onDoneButtonClicked();
    }

    public ReplacementVehicleDataSource getReplacementVehicleDataSource() {
        return replacementVehicleDataSource;
    }

    public void setReplacementVehicleDataSource(ReplacementVehicleDataSource replacementVehicleDataSource) {
        this.replacementVehicleDataSource = replacementVehicleDataSource;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
