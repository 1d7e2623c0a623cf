/*
 * Shows a bottom sheet where the user picks a repeat count from 1 to 9999. newInstance passes the
 * current count in the fragment arguments, and onViewCreated clamps it and preselects it in a
 * NumberPicker. OK reports the picker value to the listener set by setListener and then dismisses,
 * while Cancel dismisses without reporting.
 */
package com.quarivex.listenbuddha.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.quarivex.listenbuddha.R;
import com.google.android.material.button.MaterialButton;

public class RepeatTimesSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    public interface RepeatTimesListener {
        void onValueSelected(int times);
    }

    private RepeatTimesListener listener;

    /**
     * The count travels in the arguments bundle, which the fragment system restores when the
     * fragment is recreated.
     */
    public static RepeatTimesSheet newInstance(int currentTimes) {
        Bundle args = new Bundle();
        args.putInt("current_times", currentTimes);

        RepeatTimesSheet sheet = new RepeatTimesSheet();
        sheet.setArguments(args);
        return sheet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.dialog_repeat_times,
                container,
                false
        );
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NumberPicker picker = view.findViewById(R.id.picker_times);
        MaterialButton btnOk = view.findViewById(R.id.btn_ok);
        MaterialButton btnCancel = view.findViewById(R.id.btn_cancel);

        picker.setMinValue(1);
        picker.setMaxValue(9999);

        int currentTimes = 1;
        if (getArguments() != null) {
            currentTimes = getArguments().getInt("current_times", 1);
        }
        // Keeps the preset inside the picker's range: for example, 0 becomes 1 and 12000 becomes
        // 9999.
        currentTimes = Math.max(1, Math.min(currentTimes, 9999));

        picker.setValue(currentTimes);

        // 阻止内部输入框获取焦点
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        btnOk.setOnClickListener(v -> {
            if (listener != null) {
                // With no listener set, OK just dismisses the sheet and no value is reported.
                listener.onValueSelected(picker.getValue());
            }
            dismiss();
        });

        btnCancel.setOnClickListener(v -> dismiss());
    }

    public void setListener(RepeatTimesListener listener) {
        this.listener = listener;
    }
}
