/*
 * A recycler dialog whose positive button shows the Done string unless a title was set before
 * onInit ran.
 */
package com.ixvino.dealertool.ui.conditionreport.common.dialog;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.core.dialogs.BaseRecyclerDialogFragment;

public class ConditionExampleDialog extends BaseRecyclerDialogFragment {

    public static ConditionExampleDialog newInstance() {
        return new ConditionExampleDialog();
    }

    @Override
    protected void onInit() {
        super.onInit();

        // A title set before onInit runs is kept; only a missing one gets the default.
        if (getPositiveTitle() == null) {
            setPositiveTitle(getString(R.string.done));
        }
    }
}
