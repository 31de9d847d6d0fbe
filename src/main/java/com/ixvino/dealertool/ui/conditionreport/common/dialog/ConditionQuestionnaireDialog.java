/*
 * A recycler dialog whose positive button defaults to the Done string when no title has been set.
 */
package com.ixvino.dealertool.ui.conditionreport.common.dialog;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.core.dialogs.BaseRecyclerDialogFragment;

public class ConditionQuestionnaireDialog extends BaseRecyclerDialogFragment {

    @Override
    protected void onInit() {
        super.onInit();

        if (getPositiveTitle() == null) {
            setPositiveTitle(getString(R.string.done));
        }
    }
}
