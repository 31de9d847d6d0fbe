/*
 * Opens a screen whose only work on creation is to chain two condition-example dialogs. The
 * windshield examples appear first, and pressing that dialog's positive button opens the tires
 * examples. Each dialog gets its own adapter filled from ConditionData and the same uppercase
 * damage title.
 */
package com.ixvino.dealertool.test;

import android.app.Dialog;
import android.os.Bundle;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.core.activities.BaseVActivity;
import com.ixvino.dealertool.core.dialogs.BaseRecyclerDialogFragment;
import com.ixvino.dealertool.ui.conditionreport.common.adapters.ConditionExampleAdapter;
import com.ixvino.dealertool.ui.conditionreport.common.dialog.ConditionExampleDialog;
import com.ixvino.dealertool.ui.conditionreport.data.ConditionData;

import org.json.JSONObject;

/**
 * DEMO CLASS PURPOSE.
 * Used to display your working view separately.
 */
public class JustForDemoActivity extends BaseVActivity {
	
	JSONObject jsonQIds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_just_for_demo);

        // Runs right after setContentView, so the first dialog is requested as soon as the layout
        // is set.
        showWindshieldExampleDialog();
	}


    /***********************************************
     * private methods used for demo purpose only  *
     ***********************************************/

    private void showWindshieldExampleDialog() {
        ConditionExampleAdapter adapter = new ConditionExampleAdapter(this);
        adapter.setData(ConditionData.getWindshieldConditionExamples());

        ConditionExampleDialog dialog = ConditionExampleDialog.newInstance();
        dialog.setTitle(getString(R.string.example_of_damage_uppercase));
        dialog.setDialogListener(new BaseRecyclerDialogFragment.DialogListener() {
            @Override
            public boolean onPositiveClick(Dialog dialog) {
                // The tires dialog is opened only from this callback, so it appears only after a
                // positive press; the negative callback opens nothing.
                showTiresExampleDialog();
                return false;
            }

            @Override
            public boolean onNegativeClick(Dialog dialog) {
                return false;
            }
        });
        dialog.setAdapter(adapter);
        // With a null tag, this dialog fragment cannot later be looked up by tag through the
        // fragment manager.
        dialog.show(getSupportFragmentManager(), null);
    }


    /**
     * No listener is attached here, so no code in this activity runs on this dialog's buttons and
     * the chain ends with it.
     */
    private void showTiresExampleDialog() {
        ConditionExampleAdapter adapter = new ConditionExampleAdapter(this);
        adapter.setData(ConditionData.getTiresConditionExamples());

        ConditionExampleDialog dialog = ConditionExampleDialog.newInstance();
        dialog.setTitle(getString(R.string.example_of_damage_uppercase));
        dialog.setAdapter(adapter);
        dialog.show(getSupportFragmentManager(), null);
    }


}
