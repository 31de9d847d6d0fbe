/*
 * Renders one review-screen section that lists vehicle-history questions with their answers, under
 * a header with a title, an optional highlighted info line, a "none specified" marker and an edit
 * button. The sectioned adapter asks getContentItemsTotal for the row count, builds holders
 * through the two factory methods, then calls the bind methods, which hand off to updateViewState
 * and updateHeaderViewState. Those inner holders read the outer section's fields directly, so a
 * change made through a setter shows up on the next bind. Pressing edit passes readbackSection
 * back to the EditClickListener.
 */
package com.ixvino.dealertool.ui.reviewoffer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.review.Readback;
import com.ixvino.dealertool.data.models.vehiclehistory.MultipleChoice;
import com.ixvino.dealertool.data.models.vehiclehistory.MultipleChoiceAnswer;
import com.ixvino.dealertool.ui.conditionreport.common.ConditionReportUtils;
import com.ixvino.dealertool.ui.reviewoffer.CommonReviewDataSection.EditClickListener;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;
import com.ixvino.dealertool.utils.DollarFormatter;

import java.lang.ref.WeakReference;
import java.util.List;

public class VehicleHistoryReviewDataSection extends StatelessSection
{
    private final String sectionTitleInfo;
    private String sectionDataInfo;
	private Context context;
	private final List<MultipleChoice> listItems;
	private final boolean isShowTopDivider;
	private boolean isShowEditButton;
	private final EditClickListener listener;
	private final Readback.ReadbackSection readbackSection;
	/**
	 * When true, each row's text is recolored according to whether its damage question was
	 * answered yes; when false the row's colors are not touched at all.
	 */
	private boolean isConflict;

    public VehicleHistoryReviewDataSection(Context context, String title, String sectionDataInfo,
                                           boolean isShowTopDivider, boolean isShowEditButton,
                                           List<MultipleChoice> listItems, EditClickListener listener, Readback.ReadbackSection readbackSection, boolean isConflict)
	{
        // Rows inflate review_data_section_item and the header inflates
        // review_header_section_title; the holders below find their views by id in these layouts.
        super(new SectionParameters.Builder(R.layout.review_data_section_item)
														  .headerResourceId(R.layout.review_header_section_title)
														  .build());

        this.context = context;
		this.sectionTitleInfo = title;
		this.sectionDataInfo = sectionDataInfo;
        this.isShowTopDivider = isShowTopDivider;
		this.isShowEditButton = isShowEditButton;
		this.isConflict = isConflict;
		this.listItems = listItems;
		this.listener = listener;
		this.readbackSection = readbackSection;
	}

    public boolean isShowEditButton()
	{
		return isShowEditButton;
	}

    public void setShowEditButton(boolean showEditButton)
	{
		isShowEditButton = showEditButton;
	}

    public String getSectionDataInfo()
    {
        return sectionDataInfo;
    }

    public void setSectionDataInfo(String sectionDataInfo)
    {
        this.sectionDataInfo = sectionDataInfo;
    }

    @Override
	public int getContentItemsTotal()
	{
		// The header treats a null list as empty, but this count needs a non-null list.
		return listItems.size();
	}

	@Override
	public RecyclerView.ViewHolder getHeaderViewHolder(View view)
	{
		return new SectionHeaderViewHolder(view, listener);
	}

	@Override
	public RecyclerView.ViewHolder getItemViewHolder(View view)
	{
		return new ItemViewHolder(view);
	}

	@Override
	public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// The cast relies on getItemViewHolder always producing an ItemViewHolder for this
		// section.
		ItemViewHolder itemHolder = (ItemViewHolder) holder;
		MultipleChoice item = listItems.get(position);
		// Any exception while filling the row is printed and swallowed, so a bad item leaves the
		// row partly filled instead of stopping the list.
		try
		{
			itemHolder.updateViewState(item, position);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder)
	{
		SectionHeaderViewHolder headerHolder = (SectionHeaderViewHolder) holder;
		try
		{
			headerHolder.updateHeaderViewState();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	class ItemViewHolder extends RecyclerView.ViewHolder
	{
		private TextView questionName;
		private TextView selectedAnswer;
		private final View rootView;

		public ItemViewHolder(View rootView)
		{
			super(rootView);
			this.rootView = rootView;

			questionName = itemView.findViewById(R.id.questionname);
			selectedAnswer = itemView.findViewById(R.id.selectedanswer);
		}

		public void updateViewState(MultipleChoice item, int position) throws Exception
		{
			if(isConflict)
			{
				// Conflicting yes answers get the warning color on both views; other answers get
				// the normal question and value colors.
				if(ConditionReportUtils.isDamageQuestionAnsweredYes(item))
				{
					questionName.setTextColor(context.getResources().getColor(R.color.fp_warning_color));
					selectedAnswer.setTextColor(context.getResources().getColor(R.color.fp_warning_color));
				}
				else
				{
					questionName.setTextColor(context.getResources().getColor(R.color.coloredittext));
					selectedAnswer.setTextColor(context.getResources().getColor(R.color.colorbbvalue));
				}
			}

			questionName.setText(item.text());
			// Cleared first because holders are reused; an answer index outside 0 to 2 then shows
			// blank instead of a previous row's answer.
			selectedAnswer.setText("");

			// The selected index maps 0 to Yes, 1 to No and 2 to Not Sure.
			if(item.indexOfSelectedAnswer() == 0)
			{
				selectedAnswer.setText("Yes");
			}
			else if(item.indexOfSelectedAnswer() == 1)
			{
				selectedAnswer.setText("No");
			}
			else if(item.indexOfSelectedAnswer() == 2)
			{
				selectedAnswer.setText("Not Sure");
			}

			// Show following details of Insurance Claim
			if(item.isInsuranceClaimQuestion() && item.getSelectedAnswer() != null)
			{
				if(item.getSelectedAnswer().getType() == MultipleChoiceAnswer.MultipleChoiceAnswerType.FollowupResponse)
				{
					String name = item.getSelectedAnswer().getFollowupResponse().text();
					if(name != null && name.equals("Yes"))
					{
						// For an insurance-claim question whose follow-up response text is exactly
						// Yes, a non-empty currency amount replaces the Yes/No text with the
						// formatted dollar amount; a null or empty amount keeps the earlier text.
						String value = item.getSelectedAnswer().getCurrencyAmount();
						if(value != null && !value.isEmpty())
						{
							selectedAnswer.setText(DollarFormatter.getFormattedAmount(value));
						}
					}
				}
			}
		}
	}

	class SectionHeaderViewHolder extends RecyclerView.ViewHolder
	{
		private TextView sectionTitle;
        private TextView sectionInfo;
		private TextView noneSpecified;
		private Button editButton;
		private View topDivider;
		/**
		 * Null when no listener was given; a click then does nothing, as it also does once the
		 * referent has been cleared.
		 */
		private WeakReference<EditClickListener> listenerRef;

		public SectionHeaderViewHolder(View view, EditClickListener listener)
		{
			super(view);

			if(listener != null)
			{
				listenerRef = new WeakReference<>(listener);
			}
			else
			{
				listenerRef = null;
			}

            topDivider = view.findViewById(R.id.rowdivider);
            sectionInfo = view.findViewById(R.id.sectioninfo);
			sectionTitle = view.findViewById(R.id.sectionTitle);
			noneSpecified = view.findViewById(R.id.nonespecified);
			editButton = view.findViewById(R.id.editbutton);
		}

		public void updateHeaderViewState()
		{
            // GONE removes the divider's space entirely, unlike the edit button below, which keeps
            // its slot.
            topDivider.setVisibility((isShowTopDivider) ? View.VISIBLE : View.GONE);

            if(sectionDataInfo != null)
			{
				Spannable wordtoSpan = new SpannableString(sectionDataInfo);
				// Colors characters 0 to 8, the first eight; the info text needs at least eight
				// characters, because setSpan rejects an end past the length and the catch in
				// onBindHeaderViewHolder would end the header update here.
				wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colornextbuttonenable)), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sectionInfo.setText(wordtoSpan, TextView.BufferType.SPANNABLE);

				sectionInfo.setVisibility(View.VISIBLE);
			}
			else
			{
				sectionInfo.setVisibility(View.GONE);
			}

			// A null or empty list shows the marker in place of rows.
			if(listItems == null || listItems.size() == 0)
			{
				noneSpecified.setVisibility(View.VISIBLE);
			}
			else
			{
				noneSpecified.setVisibility(View.GONE);
			}

			if(sectionTitle != null)
			{
				sectionTitle.setVisibility(View.VISIBLE);
				sectionTitle.setText(sectionTitleInfo);
			}
			else
			{
				sectionTitle.setVisibility(View.INVISIBLE);
			}

			// INVISIBLE keeps the button's space so the title and info do not shift when editing
			// is turned off.
			editButton.setVisibility((isShowEditButton) ? View.VISIBLE : View.INVISIBLE);
			// The click handler is set again on each bind and reports this section's
			// readbackSection to the listener if it is still reachable.
			editButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if(listenerRef != null)
					{
						if(listenerRef.get() != null)
						{
							EditClickListener listener = listenerRef.get();
							listener.onEditButtonClick(readbackSection);
						}
					}
				}
			});
		}
	}
}
