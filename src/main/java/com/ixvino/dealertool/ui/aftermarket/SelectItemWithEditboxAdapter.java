/*
 * Shows a list of SimplePresence options as tappable rows, with an edit box for explanation text
 * on selected rows whose item allows one. Tapping a row flips the answer flag on the item itself
 * and rebinds that row. Typed text is not written to the item; it goes into a map keyed by
 * position, which callers read through getOptionExplanations. Each view holder owns one
 * TextWatcher for its whole life. On every bind the watcher is pointed at the bound position
 * before the text is set, so edits are filed under the row currently shown.
 */
package com.ixvino.dealertool.ui.aftermarket;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.conditionreport.SimplePresence;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectItemWithEditboxAdapter extends RecyclerView.Adapter<SelectItemWithEditboxAdapter.SelectItemViewHolder> {
    /**
     * Keyed by adapter position, not by item, and holds the latest explanation for each selected
     * row that shows an edit box. An entry is removed only when its row is deselected or its box
     * is hidden.
     */
    private Map<Integer, String> optionExplanations;
    private Context context;
    private List<SimplePresence> listItems;

    public SelectItemWithEditboxAdapter(Context context, List<SimplePresence> listItems) {
        this.context = context;
        this.listItems = listItems;
        optionExplanations = new HashMap<>();
    }

    public Map<Integer, String> getOptionExplanations() {
        return optionExplanations;
    }

    @Override
    public SelectItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.option_list_item_with_editbox, parent, false);
        // Each holder gets its own listener, and the two stay paired, so a recycled holder only
        // needs the listener's position updated.
        return new SelectItemViewHolder(view, new CustomEditTextListener());
    }

    @Override
    public void onBindViewHolder(SelectItemViewHolder holder, int position) {
        SimplePresence selection = listItems.get(position);

        // A failure while binding is printed and swallowed, leaving the row with whatever its
        // recycled views last showed.
        try {
            holder.updateViewState(selection, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    class SelectItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView optionName;
        private ImageView checkbox;
        private EditText optionEditText;
        private CustomEditTextListener customEditTextListener;

        public SelectItemViewHolder(View itemView, CustomEditTextListener customEditTextListener) {
            super(itemView);
            this.customEditTextListener = customEditTextListener;

            optionName = itemView.findViewById(R.id.optionname);
            checkbox = itemView.findViewById(R.id.checkmark);
            optionEditText = itemView.findViewById(R.id.optionedittext);

            optionEditText.addTextChangedListener(customEditTextListener);
            itemView.setOnClickListener(this);
        }

        public void updateViewState(SimplePresence item, int position) throws Exception {
            optionName.setText(item.getText());
            // Starts true so that both the unselected path and the selected-without-explanation
            // path hide the box and drop any stored text.
            boolean shouldSetVisibilityOfEditBoxToGone = true;

            if (item.isAnswer()) {
                checkbox.setVisibility(View.VISIBLE);
                if(item.isIncludesExplanationField()) {
                    optionEditText.setVisibility(View.VISIBLE);
                    shouldSetVisibilityOfEditBoxToGone = false;
                    // Text already typed for this position wins over the item's stored
                    // explanation, so edits survive scrolling the row out and back. For example,
                    // if the item holds "A" and the user typed "AB" at position 2, the map holds
                    // 2→"AB" and the rebind shows "AB".
                    String explanation = optionExplanations.containsKey(position) ? optionExplanations.get(position) : item.getExplanation();
                    // Must run before setText, because setText fires afterTextChanged. With the
                    // old position still set, the new text would be stored under the previous
                    // row's key.
                    customEditTextListener.updatePosition(position, explanation);
                    optionEditText.setText(explanation);
                }
            } else {
                checkbox.setVisibility(View.INVISIBLE);
            }

            if (shouldSetVisibilityOfEditBoxToGone) {
                optionEditText.setVisibility(View.GONE);
                // A hidden box keeps no text, so a later reselect starts again from the item's own
                // explanation.
                if (optionExplanations.containsKey(position)) {
                    optionExplanations.remove((Integer) position);
                }
            }
        }

        @Override
        public void onClick(View v) {
            Integer position = getAdapterPosition();
            SimplePresence selection = listItems.get(position);
            // Toggles the flag on the shared item itself, so the change reaches the header's list
            // at once, before Done or Cancel is pressed.
            selection.setAnswer(!selection.isAnswer());
            // Deselecting drops the typed text, so reselecting shows the item's stored explanation
            // again.
            if (!selection.isAnswer() && optionExplanations.containsKey(position)) {
                optionExplanations.remove((Integer) position);
            }

            // Rebinding runs updateViewState, which shows or hides the checkmark and edit box to
            // match the new flag.
            notifyItemChanged(position);
        }
    }

    private class CustomEditTextListener implements TextWatcher {
        /**
         * Stays 0 until the first updatePosition call. It is updated only on binds that show the
         * edit box.
         */
        private int position;

        public void updatePosition(int position, String explanation) {
            this.position = position;
            // Seeds the map with the shown text, so the position has an entry even if the user
            // never types, and Done writes it back.
            optionExplanations.put(position, explanation);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable editable) {
            // Stores every edit under the position last given to updatePosition.
            optionExplanations.put(position, editable.toString());
        }
    }
}
