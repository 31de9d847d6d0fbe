package com.ixvino.dealertool.ui.vehicleoptions;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.calls.rest.RestApiClient;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.data.models.VehicleOption;
import com.ixvino.dealertool.data.models.vindecode.OptionStateHistory;
import com.ixvino.dealertool.data.models.vindecode.VehicleOptionChangedResponse;
import com.ixvino.dealertool.managers.ExceptionManager;
import com.ixvino.dealertool.ui.common.SelectItemAdapter;
import com.ixvino.dealertool.ui.common.SelectItemBaseClass;
import com.ixvino.dealertool.ui.createoffer.OnCreateOfferInteractionListener;
import com.ixvino.dealertool.ui.viewoffers.OffersActivity;
import com.ixvino.dealertool.utils.AlertDetails;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Option list adapter. In multi-select mode a click toggles an option, or asks the server for
 * dependent option states when the option has relationships. Each click is also recorded in a
 * state history that is sent with every server call.
 */
public class VehicleOptionItemAdapter extends SelectItemAdapter {

    @Inject RestApiClient restApiClient;
    @Inject Scratchpad sharedScratchpad;
    @Inject Retrofit retrofit;

    /**
     * False while a dependent-options call is in flight, so clicks are ignored until onResponse or
     * onFailure sets it back to true.
     */
    private boolean clickable;
    private OnCreateOfferInteractionListener listener;
    /**
     * Maps option id to its index in mListItems. Ids missing from this map are treated as external
     * options. For duplicate ids the later index wins.
     */
    private SparseIntArray internalOptions;
    private LinkedList<OptionStateHistory> optionsState;
    /**
     * Server states for external options from the latest response. Cleared after each response is
     * applied.
     */
    private SparseArray<OptionStateHistory> afterChangedExternalOptions;
    /**
     * State each external option had before it was first changed by a server response. Later
     * changes never overwrite it.
     */
    private SparseArray<OptionStateHistory> beforeChangedExternalOptions;

    VehicleOptionItemAdapter(Context c, List<? extends SelectItemBaseClass> list, boolean multiSelectEnabled, Map<Integer, Integer> prefilledItems){
        super(c, list, multiSelectEnabled, prefilledItems);
        // Injection must run before initializeData, which reads sharedScratchpad.
        IcoApplication.getAppComponent().inject(this);
        initializeData();
    }

    // region SelectItemAdapter Event Handlers
    @Override
    protected void OnItemClickListener(int clickedItemIndex) {

        if(isForMultiSelect) {

            if(clickable){

                SelectItemBaseClass optionItem  = this.mListItems.get(clickedItemIndex);

                // As toggle will alter selection flag, we will remember before changing click state.
                boolean newState = !this.mSelectedItemIndices.containsKey(clickedItemIndex);

                // Recorded before the server call so the query built from optionsState already
                // includes this click.
                optionsState.add(new OptionStateHistory(optionItem.getIdForSelection(), newState));

                // The relationship flag is a Boolean; null counts as no relationships and the
                // option is toggled locally.
                if(optionItem.isHasOptionRelationships() != null && optionItem.isHasOptionRelationships()) {
                    callOptionsChangeApi(clickedItemIndex);
                }else
                    notifyOptionsChanged(clickedItemIndex); // toggles the selection locally

        }

    }else{
            int lastSelectedItemIndex = this.mSelectedItemIndex;
            this.mSelectedItemIndex = clickedItemIndex;
            // Re-clicking the selected row redraws nothing.
            if(lastSelectedItemIndex != this.mSelectedItemIndex) {
                notifyItemChanged(lastSelectedItemIndex);
                notifyItemChanged(this.mSelectedItemIndex);
            }
        }
    }

    //endregion

    /** Initialize internal data **/
    private void initializeData() {

        optionsState = new LinkedList<>();
        // Copied into a new list, so adds and removes here leave the scratchpad's list unchanged.
        optionsState.addAll(sharedScratchpad.getOptionsStateHistory());

        afterChangedExternalOptions = new SparseArray<>();
        beforeChangedExternalOptions = new SparseArray<>();

        internalOptions = new SparseIntArray();
        clickable = true;

        for (int i = 0; i < mListItems.size() ; i++)
            internalOptions.put(mListItems.get(i).getIdForSelection(), i);

        if (!(mContext instanceof OnCreateOfferInteractionListener)) {
            // The context must implement OnCreateOfferInteractionListener; any other context fails
            // at construction.
            throw new RuntimeException(String.format("%s must implement OnFragmentInteractionListener", mContext.toString()));
        } else{

            listener = (OnCreateOfferInteractionListener) mContext;
            // For OffersActivity, history entries for options in this list are replaced by entries
            // built from each item's current selected flag. Only the first matching entry per item
            // is collected.
            if (listener instanceof OffersActivity) {

                LinkedList<OptionStateHistory> optionsHistory = new LinkedList<>();
                LinkedList<OptionStateHistory> outsideOptions = new LinkedList<>();

                for (SelectItemBaseClass item : mListItems) {

                    if(item.isSelected())
                        outsideOptions.add(new OptionStateHistory(item.getIdForSelection(), true));

                    // remove state history for current options
                    for(OptionStateHistory stateHistory : optionsState) {
                        if(stateHistory.getOptionId() == item.getIdForSelection()) {
                            optionsHistory.add(stateHistory); break;
                        }
                    }
                }

                optionsState.removeAll(optionsHistory); // remove options state
                optionsState.addAll(outsideOptions);    // add outside states
            }
        }
    }

    // Call API for the dependent options changed and notify change to dependent options
    private void callOptionsChangeApi(final int clickedItemIndex) {

        clickable = false;

        // Setup service call params
        Map<String, String> queryParamMap = new HashMap<>();
        // The server takes the full click history as one pipe-joined string, with the vehicle id
        // as trimId.
        queryParamMap.put("trimId", String.valueOf(listener.getVehicleInformation().getVehicleId()));
        queryParamMap.put("optionsState", buildOptionsStateQueryParams());

        // Call API and process response
        Call<VehicleOptionChangedResponse> call = restApiClient.lastOptionChange(queryParamMap);
        call.enqueue(new Callback<VehicleOptionChangedResponse>() {

            @Override
            public void onResponse(Call<VehicleOptionChangedResponse> call, Response<VehicleOptionChangedResponse> response) {

                if(response.isSuccessful()) {

                    ArrayList<OptionStateHistory> dependentOptions = response.body().getData();

                    // Without more than one dependent option only the clicked option is toggled
                    if(dependentOptions==null || dependentOptions.size() <= 1) {
                        notifyOptionsChanged(clickedItemIndex); // Notify Internal options
                    }else{

                        for (OptionStateHistory opHis : dependentOptions) {
                            // Ids not in this list are queued as external instead of toggled here.
                            if (internalOptions.indexOfKey(opHis.getOptionId()) < 0) // Check if key not exists
                                afterChangedExternalOptions.put(opHis.getOptionId(), opHis); // add external options
                            else {
                                // apply the state returned by the server to internal options
                                int selectedOptionIndex = internalOptions.get(opHis.getOptionId());
                                notifyOptionsChangedFromApi(selectedOptionIndex, opHis.isSelected());
                            }
                        }

                    }

                    // Also runs when no dependents were applied; the pending map is then empty and
                    // is only reset.
                    notifyExternalOptionsChangedIfAny(); // notify external options if any
                }
                else
                    onFailure(call, new RuntimeException("Stub!"));

                clickable = true;

            }

            @Override
            public void onFailure(Call<VehicleOptionChangedResponse> call, Throwable t) {

                // The click was never applied, so its history entry is dropped again.
                optionsState.pollLast();
                ExceptionManager.handle(mContext, new AlertDetails(AlertDetails.ErrorInfo.INVALID_OPTION),  "New Offer Failed");
                clickable = true;

            }
        });
    }

    // Apply changed selection to external options and remember their previous state
    private void notifyExternalOptionsChangedIfAny() {

        // Check for pending external changes
        if (afterChangedExternalOptions.size() > 0) {
            // External options are detected
            Collection<VehicleOption> externalOptions = Collections2.filter(listener.getVehicleInformation().getOptionsForCurrentTrim(), vehicleOption -> afterChangedExternalOptions.indexOfKey(vehicleOption.getVehicleOptionId()) >= 0);
            // Collections2.filter returns a live view, so it is copied before iterating.
            for (VehicleOption externalOption : new ArrayList<>(externalOptions)) {
                  // Check for ALL external state history
                if(beforeChangedExternalOptions.indexOfKey(externalOption.getVehicleOptionId()) < 0)  // always saves for the first time only
                    beforeChangedExternalOptions.put(externalOption.getVehicleOptionId(), new OptionStateHistory(externalOption.getVehicleOptionId(), externalOption.isSelected()));
            }

            // Setup selected flag
            for (VehicleOption externalOption : externalOptions) {
                // The filter keeps only ids present in afterChangedExternalOptions, so get never
                // returns null here.
                externalOption.setSelected(afterChangedExternalOptions.get(externalOption.getVehicleOptionId()).isSelected());
            }

        }

        // refresh external data
        afterChangedExternalOptions =  new SparseArray<>();
    }

    /** Notify user changes to options locally not with API state**/
    private void notifyOptionsChanged(int clickedItemIndex) {

        // Toggle: the key and value are both the item index.
        if(mSelectedItemIndices.containsKey(clickedItemIndex))
            this.mSelectedItemIndices.remove(clickedItemIndex);
        else
            this.mSelectedItemIndices.put(clickedItemIndex, clickedItemIndex);

        notifyItemChanged(clickedItemIndex);

    }

    /** Notify user changes to options from API state**/
    private void notifyOptionsChangedFromApi(int selectedOptionIndex, boolean isSelected) {

        //region mSelectedItemIndices maintenance
        if(isSelected) {
            // Server states are absolute, so an already-selected index is left as is rather than
            // toggled.
            if(!this.mSelectedItemIndices.containsKey(selectedOptionIndex))
                this.mSelectedItemIndices.put(selectedOptionIndex, selectedOptionIndex);
        }else
            this.mSelectedItemIndices.remove(selectedOptionIndex);
        //endregion

        notifyItemChanged(selectedOptionIndex);
    }

    /** Separate helper method to build options change query Params**/
    private String buildOptionsStateQueryParams() {
        // For entries whose state strings are A, B and C this returns "A|B|C". An empty history
        // gives "".
        String outFilterText = "";

        for (OptionStateHistory optionState : optionsState) {
            if(outFilterText.isEmpty())
                outFilterText = optionState.getOptionStateString();
            else
                outFilterText = String.format("%s%s%s", outFilterText, "|", optionState.getOptionStateString());
        }

        return outFilterText;
    }

    /**
     * Returns the 'current' state initiated by user
     * @return LinkedList<OptionStateHistory>
     */
    LinkedList<OptionStateHistory> getOptionsState() { return optionsState; }

    /**
     * Returns the state external options had before they were first changed by dependent option updates
     * @return SparseArray<OptionStateHistory>
     */
    SparseArray<OptionStateHistory> getBeforeChangedExternalOptions() {
        return beforeChangedExternalOptions;
    }
}
