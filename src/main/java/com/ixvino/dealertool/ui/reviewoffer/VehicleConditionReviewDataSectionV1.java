/*
 * Shows a vehicle-condition review section in a sectioned RecyclerView, with one header row and
 * one row per ConditionReviewData. Each row either merges answers from several named groups or
 * flattens one list of SimplePresence and CountablePresence answers into a question line and an
 * answer block. Question text is built as HTML with "<br/>" joins and rendered through
 * Html.fromHtml. The header row shows the title, optional info and divider, a "No Wear or Damage"
 * label when the list is empty, and an edit button that passes this section's readback section to
 * the listener. A conflict flag switches the title and label to a warning colour.
 */
package com.ixvino.dealertool.ui.reviewoffer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.conditionreport.CountablePresence;
import com.ixvino.dealertool.data.models.conditionreport.SimplePresence;
import com.ixvino.dealertool.data.models.review.Readback;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class VehicleConditionReviewDataSectionV1 extends StatelessSection {

    private final String sectionTitleInfo;
    private final String sectionDataInfo;
    private final boolean isShowTopDivider;
    private boolean isShowEditButton;
    private final List<ConditionReviewData> listItems;
    private final CommonReviewDataSection.EditClickListener listener;
    private final Readback.ReadbackSection readbackSection;
    private Context context;
    /**
     * Read on every header bind, so setConflict takes effect the next time the header row is
     * bound.
     */
    private boolean isConflict;

    public void setConflict(boolean conflict) {
        this.isConflict = conflict;
    }

    public Readback.ReadbackSection getReadbackSection() {
        return readbackSection;
    }

    public VehicleConditionReviewDataSectionV1(
            Context context,
            String sectionTitleInfo,
            String sectionDataInfo,
            boolean isShowTopDivider,
            boolean isShowEditButton,
            List<ConditionReviewData> listItems,
            CommonReviewDataSection.EditClickListener listener,
            Readback.ReadbackSection readbackSection,
            boolean isConflict) {

        super(new SectionParameters.Builder(R.layout.review_data_section_item_v1)
                .headerResourceId(R.layout.review_header_section_title).build());

        this.context = context;
        this.sectionTitleInfo = sectionTitleInfo;
        this.sectionDataInfo = sectionDataInfo;
        this.isShowTopDivider = isShowTopDivider;
        this.isShowEditButton = isShowEditButton;
        // The caller's list is kept as given, unfiltered; it must be non-null because
        // getContentItemsTotal calls size on it.
        this.listItems = listItems;
        this.listener = listener;
        this.readbackSection = readbackSection;
        this.isConflict = isConflict;
    }

    public List<ConditionReviewData> getListItems() {
        return listItems;
    }

    public boolean isShowEditButton() {
        return isShowEditButton;
    }

    public void setShowEditButton(boolean showEditButton) {
        isShowEditButton = showEditButton;
    }

    @Override
    public int getContentItemsTotal() {
        return listItems.size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new SectionHeaderViewHolder(view, listener);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        ConditionReviewData data = listItems.get(position);
        try {
            itemHolder.updateViewState(data, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        SectionHeaderViewHolder headerHolder = (SectionHeaderViewHolder) holder;
        try {
            headerHolder.updateHeaderViewState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {



        /**
         * These initializers use itemView, which super(view) has already set, because Java runs
         * field initializers after the superclass constructor returns.
         */
        private TextView questionName = itemView.findViewById(R.id.questionname);
        private TextView selectedAnswer = itemView.findViewById(R.id.selectedanswer);
        View vTopSpacing = itemView.findViewById(R.id.vTopSpacing);


        public ItemViewHolder(View view) {
            super(view);

        }

        public void updateViewState(final ConditionReviewData data, int position) throws Exception {
            // The top spacing shows on the first row and on any row that starts a new area,
            // meaning it has a non-empty area title; all other rows collapse it.
            vTopSpacing.setVisibility(position == 0 || !TextUtils.isEmpty(data.getAreaTitle()) ? View.VISIBLE : View.GONE);

            List<Object> questions = data.getQuestions();

            // A group map takes priority: the row is built only from the map and the method
            // returns early, so the flat questions path never overwrites it.
            if (data.getGroupNameAnswersMap() != null) {
                String[] displayData = getGroupDisplayText(data.getGroupNameAnswersMap());
                String question = displayData[0];
                String answers = displayData[1];
                // When header names are ignored, the area title set here is later replaced by
                // buildTitleHtmlFormat's result, so only that result is shown.
                if (data.getIgnoreHeaderName()) {
                    question = data.getAreaTitle();
                } else if (data.getAreaTitle() != null) {
                    // Example: area title "Front" and group question "Bumper" give
                    // "Front<br/>Bumper"; a non-empty title HTML "T" then makes
                    // "T<br/>Front<br/>Bumper".
                    question = data.getAreaTitle() + "<br/>" + question;
                }
                String answerHtml = data.buildTitleHtmlFormat();
                if (data.getIgnoreHeaderName()) {
                    question = answerHtml;
                } else if (!TextUtils.isEmpty(answerHtml)) {
                    question = answerHtml + "<br/>" + question;
                }
                questionName.setText(Html.fromHtml(question));
                if (answers.length() > 0) {
                    selectedAnswer.setText(answers);
                } else {
                    selectedAnswer.setText("");
                }
                return;
            }

            // With no questions, both strings stay empty, and only buildTitleHtmlFormat's result
            // can fill the question.
            String question = "";
            String answers = "";
            if (questions != null) {
                List<String> displayData = getDisplayData(questions);
                question = displayData.get(0);
                if (data.getGroupNames() != null) {
                    // Only the first group name is used, on its own line above the answer block.
                    answers = data.getGroupNames().get(0) + "\n" + displayData.get(1);
                } else {
                    answers = displayData.get(1);
                }
            }

            String answerHtml = data.buildTitleHtmlFormat();
            if (data.getIgnoreHeaderName()) {
                // With header names ignored, the question becomes the title HTML alone, even when
                // that HTML is empty.
                question = answerHtml;
            } else if (!TextUtils.isEmpty(answerHtml)) {
                question = answerHtml + "<br/>" + question;
            }

            questionName.setText(Html.fromHtml(question));
            if (answers.length() > 0) {
                selectedAnswer.setText(answers);
            } else {
                selectedAnswer.setText("");
            }
        }

        /**
         * Entries are visited in HashMap iteration order, not insertion order. Each group adds its
         * upper-cased name and its answer lines, with groups separated by a newline, and the
         * returned question is the one from the last group visited. Example: {"left": [3 Dents]}
         * gives "LEFT\n3 Dents". An empty map leaves the question null.
         */
        private String[] getGroupDisplayText(HashMap<String, List<Object>> nameAnswersMap) {
            StringBuilder answerText = new StringBuilder();
            String questionText = null;
            for (String groupName : nameAnswersMap.keySet()) {
                List<Object> answers = nameAnswersMap.get(groupName);
                List<String> displayData = getDisplayData(answers);
                questionText = displayData.get(0);
                if (answerText.length() > 0) {
                    answerText.append("\n");
                }
                answerText.append(groupName.toUpperCase()).append("\n").append(displayData.get(1));
            }
            return new String[]{questionText, answerText.toString()};
        }

        /**
         * Returns a two-element list: the header name of the last answer seen, and the answers
         * joined by newlines. An answer's explanation goes on its own line right after it. Items
         * of any other type add no text, and an empty list gives two empty strings.
         */
        private List<String> getDisplayData(List<Object> answers) {
            StringBuilder answerText = new StringBuilder();
            String questionText = "";
            for (Object item : answers) {
                SimplePresence simplePresence;
                CountablePresence countablePresence;
                String nodeText = "";
                String explanationText = null;
                if (item instanceof SimplePresence) {
                    simplePresence = (SimplePresence) item;
                    questionText = (simplePresence).getHeader().getName();
                    nodeText = simplePresence.getNode().getText();
                    explanationText = simplePresence.getExplanation();
                    // Keep only the first line of the explanation, shortened to 40 characters
                    if (null != explanationText && explanationText.length() > 0) {
                        // The leading space stays in the kept line and counts toward the
                        // 40-character limit, so at most 39 characters of the explanation itself
                        // appear before the "...".
                        explanationText = (" " + explanationText).split("\n")[0];
                        if (explanationText.length() > 40) {
                            explanationText = explanationText.substring(0, 40) + "...";
                        }
                    }
                } else if (item instanceof CountablePresence) {
                    countablePresence = (CountablePresence) item;
                    questionText = countablePresence.getHeader().getName();
                    // The count comes first, for example value 3 with node text "Dents" gives "3
                    // Dents"; countable answers never carry an explanation.
                    nodeText = countablePresence.getValue() + " " + countablePresence.getNode().getText();
                }
                // The separator is added before every item after text has started, even if this
                // item then adds no node text.
                if (answerText.length() != 0) {
                    answerText.append("\n");
                }
                if (!TextUtils.isEmpty(nodeText)) {
                    answerText.append(nodeText);
                    if (null != explanationText && explanationText.length() > 0) {
                        answerText.append("\n");
                        answerText.append(explanationText);
                    }
                }
            }

            return Arrays.asList(questionText, answerText.toString());
        }
    }

    class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView sectionInfo;
        private TextView sectionTitle;
        private TextView noneSpecified;
        private Button editButton;
        private View topDivider;

        private WeakReference<CommonReviewDataSection.EditClickListener> listenerRef;

        public SectionHeaderViewHolder(View view, CommonReviewDataSection.EditClickListener listener) {
            super(view);
            if (listener != null) {
                listenerRef = new WeakReference<>(listener);
            } else {
                listenerRef = null;
            }

            topDivider = view.findViewById(R.id.rowdivider);
            sectionInfo = view.findViewById(R.id.sectioninfo);
            sectionTitle = view.findViewById(R.id.sectionTitle);
            noneSpecified = view.findViewById(R.id.nonespecified);
            editButton = view.findViewById(R.id.editbutton);
        }

        public void updateHeaderViewState() {
            // Both branches set a colour, so a header bound again after setConflict(false) goes
            // back to the hint colour.
            if (isConflict) {
                noneSpecified.setTextColor(context.getResources().getColor(R.color.fp_warning_color));
                sectionTitle.setTextColor(context.getResources().getColor(R.color.fp_warning_color));
            } else {
                noneSpecified.setTextColor(context.getResources().getColor(R.color.coloredithinttext));
                sectionTitle.setTextColor(context.getResources().getColor(R.color.coloredithinttext));
            }

            topDivider.setVisibility((isShowTopDivider) ? View.VISIBLE : View.GONE);

            if (sectionDataInfo != null) {
                sectionInfo.setText(sectionDataInfo);
                sectionInfo.setVisibility(View.VISIBLE);
            } else {
                sectionInfo.setVisibility(View.GONE);
            }

            if (listItems == null || listItems.size() == 0) {
                // The text is set in code, so the empty-state wording here differs from the
                // layout's own.
                noneSpecified.setText("No Wear or Damage");
                noneSpecified.setVisibility(View.VISIBLE);
            } else {
                noneSpecified.setVisibility(View.GONE);
            }

            if (sectionTitleInfo != null) {
                sectionTitle.setVisibility(View.VISIBLE);
                sectionTitle.setText(sectionTitleInfo);
            } else {
                // INVISIBLE rather than GONE keeps the title's space in the header layout when no
                // title is given.
                sectionTitle.setVisibility(View.INVISIBLE);
            }

            editButton.setVisibility(isShowEditButton ? View.VISIBLE : View.INVISIBLE);
            // The handler is replaced on each bind and reports the constructor's readbackSection
            // only while the weakly held listener is still reachable.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onEditButtonClick(readbackSection);
                    }
                }
            });
        }
    }
}
