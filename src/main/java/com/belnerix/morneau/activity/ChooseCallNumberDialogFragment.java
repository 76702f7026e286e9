package com.belnerix.morneau.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Lists the numbers to call (argument "numbers") and tells the parent fragment which row was
 * chosen: 0 North America, 1 outside North America, 2 global, 3 the organisation's.
 */
public class ChooseCallNumberDialogFragment extends DialogFragment {

    /**
     * Implemented by the fragment that shows this dialog through its child fragment manager.
     */
    public interface IChooseCallNumberDialog {
        void selectNorthAmericaNumber();

        void selectOutsideNorthAmericaNumber();

        void selectGlobalNumber();

        void selectOrganizationNumber();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] numbers = getArguments().getStringArray("numbers");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.choose_call_number_title);
        builder.setItems(numbers, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IChooseCallNumberDialog listener = (IChooseCallNumberDialog) getParentFragment();
                switch (which) {
                    case 0:
                        listener.selectNorthAmericaNumber();
                        break;
                    case 1:
                        listener.selectOutsideNorthAmericaNumber();
                        break;
                    case 2:
                        listener.selectGlobalNumber();
                        break;
                    case 3:
                        listener.selectOrganizationNumber();
                        break;
                }
            }
        });
        return builder.create();
    }
}
