/*
 * Lets the user pick a year or price range in two steps and saves it in the data source as
 * "minDRef,maxDRef" under qrv/YearRange or qrv/PriceRange. The caller sets isForYear and the data
 * source before the view is created, because onViewCreated builds the list from the data pack and
 * preselects nodes from the saved answer. isForMin records the step. On the first step, Done
 * either moves on to the maximum or, for an "Any" choice, saves an empty answer and closes. On the
 * second step, Done saves the range, and Cancel goes back to the first step instead of dismissing.
 * The Callback is told after each save.
 */
package com.ixvino.dealertool.ui.replacementvehicle;

import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SelectItemInTwoStepsDialogFragment extends DialogFragment {

    public static final String DIALOG_FRAGMENT_TAG = "SelectItemInTwoSteps_DialogFragment";
    private Button cancelButton;
    private Button doneButton;
    private SelectItemInTwoStepsAdapter adapter;
    private TextView headerText;
    private RecyclerView recyclerView;
    /**
     * Restored from the saved answer or taken from the adapter when Done is pressed on the first
     * step.
     */
    private DataPackNode selectedMinNode = null;
    /**
     * Cleared whenever a row is tapped, so a maximum restored for an older minimum is not reused.
     */
    private DataPackNode selectedMaxNode = null;
    private AnswerNode answerNode;
    private Callback callback;
    /**
     * isForMin is true while the minimum list is on screen.
     */
    private boolean isForYear, isForMin;
    private ReplacementVehicleDataSource replacementVehicleDataSource;
    /**
     * Full range list; the second step hands the adapter a separate list, so Cancel can show this
     * one again.
     */
    List<DataPackNode> listItems;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the instance is retained, fields such as the data source and selections survive
        // a configuration change, while the view and its setup in onViewCreated are rebuilt.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.alert_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_item_in_two_steps_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelButtonClicked();
            }
        });

        doneButton = view.findViewById(R.id.done_button);
        // Done stays disabled until a minimum exists, either restored below or tapped.
        doneButton.setEnabled(false);
        doneButton.setText(getString(R.string.next));
        doneButton.setOnClickListener(v -> onDoneButtonClicked());

        headerText = view.findViewById(R.id.dialog_header);
        if (isForYear) {
            headerText.setText(getString(R.string.start_year));
            listItems = replacementVehicleDataSource.getDataPack().buildYearRanges();
        } else {
            headerText.setText(getString(R.string.lowest_price));
            listItems = replacementVehicleDataSource.getDataPack().buildPriceRanges();
        }
        recyclerView = view.findViewById(R.id.recylcerview);
        // Must run after listItems is built, because it searches that list.
        setMinAndMaxNode();

        if (selectedMinNode != null)//Enable Next Button
        {
            doneButton.setEnabled(true);
            doneButton.setText(getString(R.string.next));
            doneButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
            doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.next_enabled), null);

        }
        adapter = new SelectItemInTwoStepsAdapter(getActivity(), listItems);
        adapter.setForYear(isForYear);
        adapter.setSelectedNode(selectedMinNode);
        adapter.setCallback(new SelectItemInTwoStepsAdapter.Callback() {
            @Override
            public void onItemSelected(DataPackNode selectedItem) {
                // The tap listener also runs on the second step; Done then reads the maximum from
                // the adapter, so clearing this field there has no effect on what is saved.
                selectedMaxNode = null;//If the min value changes after selecting max value, then set max value to null.
                doneButton.setEnabled(true);
                doneButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
                // On the second step Done reads "done" and gets no arrow icon.
                if (isForMin)
                    doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.next_enabled), null);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Set last, so a rebuilt view always starts on the minimum step.
        isForMin = true;

    }

    /**
     * If Min and max node has value then find those nodes in the list
     */
    private void setMinAndMaxNode() {
        AnswerNode answerNode;
        if (isForYear) {
            answerNode = replacementVehicleDataSource.answerForQRef("qrv/YearRange");
        } else {
            answerNode = replacementVehicleDataSource.answerForQRef("qrv/PriceRange");
        }
        if (answerNode != null) {
            // The answer value is read as a String, for example "2015,2020".
            String range = (String) answerNode.getValue();
            if (range != null && range.length() != 0) {
                String ranges[] = range.split(",");
                // Only a value with exactly two comma-separated parts preselects anything. For
                // "2015,2020" the minimum is the node whose dRef is "2015" and the maximum is the
                // node whose text is "2020".
                if (ranges.length == 2) {

                    Collection collection = Collections2.filter(listItems,
                            new Predicate<DataPackNode>() {
                                @Override
                                public boolean apply(DataPackNode DataPackNodes) {
                                    return DataPackNodes.getdRef().equals(ranges[0]);
                                }
                            });
                    // The first match wins; with no match the field keeps its earlier value.
                    if (collection.size() > 0)
                        selectedMinNode = (DataPackNode) collection.iterator().next();
                    collection = Collections2.filter(listItems,
                            new Predicate<DataPackNode>() {
                                @Override
                                public boolean apply(DataPackNode DataPackNodes) {
                                    return DataPackNodes.getText().equals(ranges[1]);
                                }
                            });
                    if (collection.size() > 0)
                        selectedMaxNode = (DataPackNode) collection.iterator().next();

                }

            } else {
                // An empty or null saved range preselects the first node whose text contains "Any"
                // as the minimum.
                Collection collection = Collections2.filter(listItems,
                        new Predicate<DataPackNode>() {
                            @Override
                            public boolean apply(DataPackNode DataPackNodes) {
                                return DataPackNodes.getText().contains("Any");
                            }
                        });
                if (collection.size() > 0)
                    selectedMinNode = (DataPackNode) collection.iterator().next();
            }
        }
    }


    private void onCancelButtonClicked() {
        // On the first step Cancel closes the dialog without saving. On the second step it returns
        // to the full list with the minimum checked.
        if (isForMin) {
            dismiss();
        } else {
            isForMin = true;
            if (isForYear) {
                headerText.setText(getString(R.string.start_year));
            } else {
                headerText.setText(getString(R.string.lowest_price));
            }
            adapter.setListItems(listItems);
            adapter.notifyDataSetChanged();
            // Rows are rebound on the next layout pass, so a selection set right after the notify
            // still shows.
            adapter.setSelectedNode(selectedMinNode);
            cancelButton.setText(getString(R.string.cancel));
            cancelButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            doneButton.setEnabled(true);
            doneButton.setText(getString(R.string.next));
            doneButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
            doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.next_enabled), null);

        }
    }

    private void onDoneButtonClicked() {

        if (isForMin) {
            isForMin = false;
            // Done is enabled here only after a tap or a restored minimum, so the adapter holds a
            // selection.
            selectedMinNode = adapter.getSelectedNode();
            // An "Any" minimum means no limit: an empty answer is saved and the maximum step is
            // skipped.
            if (selectedMinNode.getText().contains("Any")) {
                if (isForYear)
                    replacementVehicleDataSource.updateAnswer("qrv/YearRange", "");
                else
                    replacementVehicleDataSource.updateAnswer("qrv/PriceRange", "");
                if (callback != null)
                    callback.onDoneButtonClicked();
                dismiss();
            } else {
                doneButton.setText(getString(R.string.done));
                cancelButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.drawable.back_icon), null, null, null);
                // Without a restored maximum, Done stays disabled until a maximum row is tapped.
                if (selectedMaxNode == null) {
                    doneButton.setEnabled(false);
                    doneButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttondisable));
                    doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    doneButton.setEnabled(true);
                    doneButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colornextbuttonenable));
                    doneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.next_enabled), null);
                }

                if (isForYear) {
                    headerText.setText(getString(R.string.end_year));
                    cancelButton.setText(getString(R.string.start_year));

                    int minIndexPosition = listItems.indexOf(selectedMinNode);
                    // The maximum list is a copy that starts at the minimum itself, so the
                    // replacement below leaves listItems, which Cancel shows again, unchanged.
                    List<DataPackNode> newList = new ArrayList<>(listItems.subList(minIndexPosition, listItems.size()));
                    if (minIndexPosition == 0) { //Replace the first node with one whose text is its dRef
                        if (newList.size() > 0) {
                            DataPackNode DataPackNode = newList.get(0);
                            // The replacement node has the same dRef but uses that dRef as its
                            // text, which is the field the adapter displays and matches on; the
                            // saved answer uses dRef, which stays the same.
                            DataPackNode newNodeSecondForYear = new DataPackNode(DataPackNode.getdRef(), DataPackNode.getdRef(), null);
                            newList.remove(0);
                            newList.add(0, newNodeSecondForYear);
                        }
                    }
                    adapter.setListItems(newList);
                    adapter.setSelectedNode(selectedMaxNode);
                    adapter.notifyDataSetChanged();

                } else {
                    headerText.setText(getString(R.string.highest_price));
                    cancelButton.setText(getString(R.string.lowest_price));
                    int minIndexPosition = listItems.indexOf(selectedMinNode);
                    // subList is a view of listItems, not a copy; the adapter only reads it. For
                    // five prices with the minimum at index 2, the maximum list holds indices 2 to
                    // 4, so the minimum itself can also be the maximum.
                    List<DataPackNode> newList = listItems.subList(minIndexPosition, listItems.size());
                    adapter.setListItems(newList);
                    adapter.setSelectedNode(selectedMaxNode);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            // On the second step Done is enabled only after a tap or with a restored maximum set
            // in the adapter, so both nodes are present here.
            selectedMaxNode = adapter.getSelectedNode();
            String joinedString = selectedMinNode.getdRef() + "," + selectedMaxNode.getdRef();
            if (isForYear)
                replacementVehicleDataSource.updateAnswer("qrv/YearRange", joinedString);
            else
                replacementVehicleDataSource.updateAnswer("qrv/PriceRange", joinedString);

            if (callback != null)
                callback.onDoneButtonClicked();
            dismiss();

        }
    }

    public DataPackNode getSelectedMinNode() {
        return selectedMinNode;
    }

    public void setSelectedMinNode(DataPackNode selectedMinNode) {
        this.selectedMinNode = selectedMinNode;
    }

    public DataPackNode getSelectedMaxNode() {
        return selectedMaxNode;
    }

    public void setSelectedMaxNode(DataPackNode selectedMaxNode) {
        this.selectedMaxNode = selectedMaxNode;
    }

    public AnswerNode getAnswerNode() {
        return answerNode;
    }

    public void setAnswerNode(AnswerNode answerNode) {
        this.answerNode = answerNode;
    }

    public boolean isForYear() {
        return isForYear;
    }

    public void setForYear(boolean forYear) {
        isForYear = forYear;
    }


    public void setReplacementVehicleDataSource(ReplacementVehicleDataSource replacementVehicleDataSource) {
        this.replacementVehicleDataSource = replacementVehicleDataSource;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Called after the answer is written and just before dismiss, on both the "Any" path and the
     * full range path.
     */
    public interface Callback {
        void onDoneButtonClicked();
    }
}
