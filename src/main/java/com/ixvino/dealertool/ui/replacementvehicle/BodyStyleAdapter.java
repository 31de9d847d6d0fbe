/*
 * Shows body style questionnaire nodes as rows with a name, an optional picture and a checkmark,
 * and turns taps into edits of a selection map keyed by each node's qRef. The map is the one
 * passed to the constructor, held by reference, so the caller reads the changed selection through
 * getSelectedBodyStyles or its own reference. Binding reads the map to show checkmarks, and each
 * click changes the map and then asks the RecyclerView to rebind the affected rows. A node whose
 * qRef contains "Any" is exclusive: choosing it clears every other entry, and choosing a specific
 * style clears a lone "Any" entry.
 */
package com.ixvino.dealertool.ui.replacementvehicle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.QuestionnaireNode;

import java.util.List;
import java.util.Map;

public class BodyStyleAdapter extends RecyclerView.Adapter<BodyStyleAdapter.SelectItemViewHolder> {

    private final Context context;
    private final List<QuestionnaireNode> listItems;
    /**
     * Keys are qRefs and every value this class stores is true, so a key's presence is what marks
     * a row as selected.
     */
    private final Map<String, Boolean> selectedBodyStyles;

    public BodyStyleAdapter(Context context, List<QuestionnaireNode> listItems, Map<String, Boolean> selectedBodyStyles) {
        this.context = context;
        this.listItems = listItems;
        this.selectedBodyStyles = selectedBodyStyles;
    }

    /**
     * Returns the same map instance that clicks mutate, not a copy.
     */
    public Map<String, Boolean> getSelectedBodyStyles() {
        return selectedBodyStyles;
    }

    @Override
    public SelectItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.body_style_details, parent, false);

        return new SelectItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(SelectItemViewHolder holder, int position) {
        QuestionnaireNode item = listItems.get(position);

        // A failing bind is printed and swallowed, so that row keeps whatever text, picture and
        // checkmark the recycled holder last showed.
        try {
            holder.updateViewState(item, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return listItems.size();

    }

    class SelectItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView bodyName;
        private ImageView checkbox;
        private ImageView carImage;

        public SelectItemViewHolder(View v) {
            super(v);
            checkbox = v.findViewById(R.id.checkmark);
            bodyName = v.findViewById(R.id.bodystylename);
            carImage = v.findViewById(R.id.bodystyleimage);

            v.setOnClickListener(this);
        }

        public void updateViewState(QuestionnaireNode bodyStyleNode, int position) throws Exception {
            String bodyStyleName = bodyStyleNode.getText();
            bodyName.setText(bodyStyleName);

            // Every branch sets the picture's visibility because holders are recycled; leaving a
            // branch without it would let a row show the previous row's picture. Names are matched
            // case-insensitively, while the "Any" prefix test is case-sensitive. INVISIBLE keeps
            // the image's space in the layout.
            if (bodyStyleName != null && !bodyStyleName.startsWith("Any")) {
                if (bodyStyleName.equalsIgnoreCase("Convertible")) {
                    carImage.setVisibility(View.VISIBLE);
                    carImage.setImageResource(R.drawable.convertible);
                } else if (bodyStyleName.equalsIgnoreCase("Coupe")) {
                    carImage.setVisibility(View.VISIBLE);
                    carImage.setImageResource(R.drawable.coupe_body);
                } else if (bodyStyleName.equalsIgnoreCase("Hatchback")) {
                    carImage.setVisibility(View.VISIBLE);
                    carImage.setImageResource(R.drawable.hatchback);
                } else if (bodyStyleName.equalsIgnoreCase("Sedan")) {
                    carImage.setVisibility(View.VISIBLE);
                    carImage.setImageResource(R.drawable.sedan_body);
                } else if (bodyStyleName.equalsIgnoreCase("SUV")) {
                    carImage.setVisibility(View.VISIBLE);
                    carImage.setImageResource(R.drawable.suv_body);
                } else if (bodyStyleName.equalsIgnoreCase("Truck")) {
                    carImage.setVisibility(View.VISIBLE);
                    carImage.setImageResource(R.drawable.truck_body);
                } else if (bodyStyleName.equalsIgnoreCase("Van")) {
                    carImage.setVisibility(View.VISIBLE);
                    carImage.setImageResource(R.drawable.van);
                } else if (bodyStyleName.equalsIgnoreCase("Wagon")) {
                    carImage.setVisibility(View.VISIBLE);
                    carImage.setImageResource(R.drawable.wagon);
                } else {
                    carImage.setVisibility(View.INVISIBLE);
                }
            } else {
                carImage.setVisibility(View.INVISIBLE);
            }

            // A missing key counts as unselected; for example, an empty map gives false and so a
            // hidden checkmark.
            boolean isSelected = selectedBodyStyles.containsKey(bodyStyleNode.getqRef()) ? selectedBodyStyles.get(bodyStyleNode.getqRef()) : false;

            int visibility = (isSelected) ? View.VISIBLE : View.INVISIBLE;
            checkbox.setVisibility(visibility);
        }

        @Override
        public void onClick(View v) {

            // The position is NO_POSITION while the holder is being removed or is waiting for
            // layout, and then there is no node to toggle.
            Integer i = getAdapterPosition();
            if (i == RecyclerView.NO_POSITION) {
                return;
            }
            QuestionnaireNode node = listItems.get(i);

            // The exclusive "Any" rule is tested on the qRef, whereas the picture logic in
            // updateViewState tests the display text.
            if (node.getqRef().contains("Any")) {

                if (!selectedBodyStyles.containsKey(node.getqRef())) {                                                          //IF SELECTION DOESN'T CONTAIN CURRENTLY CLICKED "ANY"

                    // When other entries exist, clearing them changes several rows, so every row
                    // is refreshed; with an empty map only the tapped row changes.
                    if (selectedBodyStyles.size() > 0) {                                                                        //IF SELECTION IS NOT EMPTY

                        selectedBodyStyles.clear();                                                                             //CLEAR THE CURRENT SELECTION AND ADD "ANY"
                        selectedBodyStyles.put(node.getqRef(), true);
                        notifyDataSetChanged();
                    } else {

                        selectedBodyStyles.put(node.getqRef(), true);                                                           //IMMEDIATELY SELECT CLICKED BUTTON (SELECTION IS EMPTY)
                        notifyItemChanged(i);
                    }
                }

            } else {                                                                                                            //CLICKED BUTTON DOESN'T CONTAIN "ANY" IN ITS NAME

                if (!selectedBodyStyles.containsKey(node.getqRef())) {                                                          //IF SELECTION DOESN'T CONTAIN CURRENTLY CLICKED BUTTON

                    boolean selected = false;

                    // Only a single-entry map is checked for "Any", which relies on the rules
                    // above keeping an "Any" entry alone in the map.
                    if (selectedBodyStyles.size() == 1) {

                        String tempRef = (String) selectedBodyStyles.keySet().toArray()[0];

                        if (tempRef != null && tempRef.contains("Any")) {                          //IF SELECTED BUTTON CONTAINS "ANY"

                            selectedBodyStyles.clear();                                             //CLEAR CURRENT SELECTION AND ADD CLICKED ITEM
                            selectedBodyStyles.put(node.getqRef(), true);
                            notifyDataSetChanged();
                            selected = true;
                        }

                    }

                    if (!selected) {
                        selectedBodyStyles.put(node.getqRef(), true);
                        notifyItemChanged(i);
                    }
                } else if (selectedBodyStyles.size() >= 2) {

                    selectedBodyStyles.remove(node.getqRef());
                    notifyItemChanged(i);
                }
            }

        }
    }
}
