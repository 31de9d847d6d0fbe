/*
 * Runs a chain of three sample dialogs: an exterior example list, then an interior example list,
 * then a condition-check questionnaire. Each step builds a new adapter, fills it from
 * ConditionData, attaches it to a new dialog fragment and shows it through the support fragment
 * manager. Only a positive click moves the chain on to the next dialog.
 */
package com.ixvino.dealertool.ui.conditions;

import android.app.Dialog;
import android.os.Bundle;

import com.ixvino.dealertool.core.activities.BaseVActivity;
import com.ixvino.dealertool.core.dialogs.BaseRecyclerDialogFragment;
import com.ixvino.dealertool.ui.conditionreport.common.adapters.ConditionCheckAdapter;
import com.ixvino.dealertool.ui.conditionreport.common.adapters.ConditionExampleAdapter;
import com.ixvino.dealertool.ui.conditionreport.common.dialog.ConditionExampleDialog;
import com.ixvino.dealertool.ui.conditionreport.common.dialog.ConditionQuestionnaireDialog;
import com.ixvino.dealertool.ui.conditionreport.data.ConditionData;

public class DialogExampleActivity extends BaseVActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is null on a first launch, so the sweep below only runs when the
        // activity is rebuilt from saved state.
        if (savedInstanceState != null) {
            // Dialogs restored by the fragment manager come back without adapter and listener.
            for (Object fragment : getSupportFragmentManager().getFragments()) {
                // Only BaseRecyclerDialogFragment instances are dismissed; any other restored
                // fragment is left in place.
                if (fragment instanceof BaseRecyclerDialogFragment) {
                    ((BaseRecyclerDialogFragment) fragment).dismissAllowingStateLoss();
                }
            }
        }
        // This runs on every onCreate, so a recreated activity dismisses the restored dialogs and
        // starts the chain again from the first dialog.
        showExteriorExampleDialog();
    }

    /**
     * Step one of the chain: the exterior example list, shown under the tag "intConditionDialog".
     */
    private void showExteriorExampleDialog() {
        ConditionExampleAdapter extIntExampleDialogAdapter = new ConditionExampleAdapter(this);
        extIntExampleDialogAdapter.setData(ConditionData.getExtExampleData());
        ConditionExampleDialog extIntExampleDialog = ConditionExampleDialog.newInstance();
        extIntExampleDialog.setTitle("ConditionExampleDialog 1");
        extIntExampleDialog.setAdapter(extIntExampleDialogAdapter);
        extIntExampleDialog.setDialogListener(new BaseRecyclerDialogFragment.DialogListener() {
            @Override
            public boolean onPositiveClick(Dialog dialog) {
                // The next dialog is opened from this callback, so it only appears after a
                // positive click here.
                showInteriorExampleDialog();
                return false;
            }

            @Override
            public boolean onNegativeClick(Dialog dialog) {
                return false;
            }
        });
        extIntExampleDialog.show(getSupportFragmentManager(), "intConditionDialog");
    }

    /**
     * Step two: the interior example list. Unlike the other two steps it sets no title and no
     * fragment tag.
     */
    private void showInteriorExampleDialog() {
        ConditionExampleAdapter extIntExampleDialogAdapter = new ConditionExampleAdapter(this);
        extIntExampleDialogAdapter.setData(ConditionData.getIntExampleData());
        ConditionExampleDialog intIntExampleDialogFragment = ConditionExampleDialog.newInstance();
        intIntExampleDialogFragment.setAdapter(extIntExampleDialogAdapter);
        intIntExampleDialogFragment.show(getSupportFragmentManager(), null);
        // The listener is set on the same instance just after show() is called; a positive click
        // here leads to the last step.
        intIntExampleDialogFragment.setDialogListener(new BaseRecyclerDialogFragment.DialogListener() {
            @Override
            public boolean onPositiveClick(Dialog dialog) {
                showExampleConditionCheckDialog();
                return false;
            }

            @Override
            public boolean onNegativeClick(Dialog dialog) {
                return false;
            }
        });
    }

    /**
     * Last step: this dialog is created with its constructor rather than newInstance() and gets no
     * listener, so the chain ends here.
     */
    private void showExampleConditionCheckDialog() {
        ConditionCheckAdapter conditionCheckDialogAdapter = new ConditionCheckAdapter(this);
        conditionCheckDialogAdapter.setData(ConditionData.getConditionCheckMockData());
        ConditionQuestionnaireDialog conditionCheckDialog = new ConditionQuestionnaireDialog();
        conditionCheckDialog.setTitle("Condition check example");
        conditionCheckDialog.setAdapter(conditionCheckDialogAdapter);
        conditionCheckDialog.show(getSupportFragmentManager(), null);
    }
}
