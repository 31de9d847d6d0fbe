/*
 * Shows a dialog that holds a list, a title and up to two buttons. Titles and the adapter can be
 * set before the view exists: they are kept in fields and applied in onInit once the views are
 * bound. If the views are already bound, the setters also update them directly. Button clicks go
 * to an optional DialogListener, whose return value decides whether the dialog stays open.
 */
package com.ixvino.dealertool.core.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.core.adapters.RecyclerBaseAdapter;

public class BaseRecyclerDialogFragment extends DialogFragment {
    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;
    @BindView(R.id.btnNegative)
    protected Button btnNegative;
    @BindView(R.id.btnPositive)
    protected Button btnPositive;
    @BindView(R.id.txtDialogHeader)
    protected TextView txtTitle;

    RecyclerBaseAdapter adapter;

    private DialogListener dialogListener;

    private String title, positiveTitle, negativeTitle;

    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
    }

    protected void setUp() {
        // Retaining the instance keeps the stored titles, adapter and listener across
        // configuration changes, so onInit can reapply them to the recreated view.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.alert_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_recycler_view, container, false);
        // The returned Unbinder is kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the view fields are null, which every setter checks before touching a view.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInit();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Subclasses receive dismiss events through onDialogDismiss, which does nothing by
        // default.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismiss();
            }
        });

        return dialog;
    }

    public void setTitle(String title) {
        this.title = title;

        // Before the view is bound, only the field is stored. A null title hides the header.
        if (txtTitle != null) {
            txtTitle.setText(title);
            txtTitle.setVisibility(this.title == null ? View.GONE : View.VISIBLE);
        }
    }

    public void setNegativeTitle(String negativeTitle) {
        this.negativeTitle = negativeTitle;
        if (btnNegative != null) {
            btnNegative.setText(negativeTitle);
            btnNegative.setVisibility(this.negativeTitle == null ? View.GONE : View.VISIBLE);
        }
    }

    public void setPositiveTitle(String positiveTitle) {
        this.positiveTitle = positiveTitle;
        if (btnPositive != null) {
            btnPositive.setText(positiveTitle);
            btnPositive.setVisibility(this.positiveTitle == null ? View.GONE : View.VISIBLE);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getPositiveTitle() {
        return positiveTitle;
    }

    public String getNegativeTitle() {
        return negativeTitle;
    }

    /**
     * Runs after binding and reapplies any titles and adapter set earlier. A null button title
     * hides that button, so a button whose title was never set stays hidden.
     */
    protected void onInit() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setTitle(title);
        setNegativeTitle(negativeTitle);
        setPositiveTitle(positiveTitle);

        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Works before or after the view exists; an adapter set earlier is attached in onInit.
     */
    public void setAdapter(RecyclerBaseAdapter adapter) {
        this.adapter = adapter;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * A listener that returns true keeps the dialog open. A false return, or no listener at all,
     * dismisses it.
     */
    @OnClick(R.id.btnPositive)
    public void onPositiveClick() {
        if (dialogListener != null) {
            if (!dialogListener.onPositiveClick(getDialog())) {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    @OnClick(R.id.btnNegative)
    public void onNegativeClick() {
        if (dialogListener != null) {
            if (!dialogListener.onNegativeClick(getDialog())) {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    protected void onDialogDismiss() {
    }

    /**
     * Each method returns true to keep the dialog showing after that button's click.
     */
    public interface DialogListener {
        boolean onNegativeClick(Dialog dialog);

        boolean onPositiveClick(Dialog dialog);
    }
}
