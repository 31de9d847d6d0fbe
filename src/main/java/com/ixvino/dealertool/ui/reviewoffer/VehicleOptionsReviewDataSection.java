/*
 * Renders one review-screen section listing vehicle option groups, each as a group name with a
 * summary of its chosen values, under a header with a title, an optional info line and an edit
 * button. The sectioned adapter takes the row count from getContentItemsTotal, builds holders
 * through the factory methods and binds them through updateViewState and updateHeaderViewState,
 * which read the outer section's fields. The edit button passes readbackSection back to the
 * EditClickListener.
 */
package com.ixvino.dealertool.ui.reviewoffer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.review.Readback;
import com.ixvino.dealertool.ui.reviewoffer.CommonReviewDataSection.EditClickListener;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;
import com.ixvino.dealertool.ui.vehicleoptions.VehicleOptionGroupDetails;
import com.ixvino.dealertool.utils.CCSContainer;

import java.lang.ref.WeakReference;
import java.util.List;

public class VehicleOptionsReviewDataSection extends StatelessSection
{
    private final String sectionTitleInfo;
    private final String sectionDataInfo;
	private Context context;
	/**
	 * Must be non-null, since the row count and each bind read it without a check.
	 */
	private final List<VehicleOptionGroupDetails> listItems;
	private final boolean isShowTopDivider;
	private boolean isShowEditButton;
	private final EditClickListener listener;
	private final Readback.ReadbackSection readbackSection;

    public VehicleOptionsReviewDataSection(Context context, String title, String sectionDataInfo,
                                           boolean isShowTopDivider, boolean isShowEditButton,
                                           List<VehicleOptionGroupDetails> listItems, EditClickListener listener, Readback.ReadbackSection readbackSection)
	{
        // Rows use review_data_section_item and the header uses review_header_section_title; the
        // holders find their views by id in these layouts.
        super(new SectionParameters.Builder(R.layout.review_data_section_item)
														  .headerResourceId(R.layout.review_header_section_title)
														  .build());

        this.context = context;
		this.sectionTitleInfo = title;
		this.sectionDataInfo = sectionDataInfo;
        this.isShowTopDivider = isShowTopDivider;
		this.isShowEditButton = isShowEditButton;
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

    @Override
	public int getContentItemsTotal()
	{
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
		ItemViewHolder itemHolder = (ItemViewHolder) holder;
		VehicleOptionGroupDetails item = listItems.get(position);
		try
		{
			// Any exception while filling a row is printed and swallowed, so one bad group leaves
			// its row partly filled rather than stopping the list.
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

		public void updateViewState(VehicleOptionGroupDetails item, int position) throws Exception
		{
			// The group name comes from a string resource id, so it is resolved through the
			// section's context.
			questionName.setText(context.getString(item.getGroupDetails().getGroupNameResId()));

            // The summary text comes from the group's CCSContainer; a null container or an empty
            // full string both fall through to a blank answer.
            CCSContainer ccsContainer = item.getSpanText(null);

            String valueText = null;
            if(ccsContainer != null)
            {
                valueText = ccsContainer.getFullString();
            }

            if(valueText != null && valueText.length() > 0)
			{
				selectedAnswer.setText(valueText);
			}
			else
			{
				// Set explicitly because holders are reused, so a group with no value never shows
				// another row's text.
				selectedAnswer.setText("");
			}
		}
	}

	class SectionHeaderViewHolder extends RecyclerView.ViewHolder
	{
		private TextView sectionTitle;
        private TextView sectionInfo;
		private Button editButton;
		private View topDivider;
		/**
		 * Null when no listener was given; a click is then ignored, as it also is once the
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
			editButton = view.findViewById(R.id.editbutton);
		}

		public void updateHeaderViewState()
		{
            // GONE drops the divider's space, while the edit button below uses INVISIBLE to keep
            // its slot.
            topDivider.setVisibility((isShowTopDivider) ? View.VISIBLE : View.GONE);

            // The info line is shown as plain text here; a null value hides the view.
            if(sectionDataInfo != null)
			{
                sectionInfo.setText(sectionDataInfo);
                sectionInfo.setVisibility(View.VISIBLE);
			}
			else
			{
                sectionInfo.setVisibility(View.GONE);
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

			// The click handler is reattached on each bind and hands this section's
			// readbackSection to the listener only if it is still reachable.
			editButton.setVisibility((isShowEditButton) ? View.VISIBLE : View.INVISIBLE);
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
