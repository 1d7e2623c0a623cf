/*
 * Bottom sheet that edits player settings: loop mode, a slider value, one of three background
 * choices, a sleep timer and playback speed. onViewCreated seeds each control from the
 * PlaybackManager singleton, then wires listeners that write the new choice back to the manager
 * (except the sleep timer) and forward it to an optional SettingsListener. The host should call
 * setCallback before the sheet starts, since onStart and onDismiss also report the sheet's
 * lifecycle through that listener, and setValueRes or setValueText only take effect once the view
 * exists.
 */
package com.quarivex.listenbuddha.player;

import playback.PlaybackManager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quarivex.listenbuddha.R;
import com.quarivex.listenbuddha.utils.CustomBorderView;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.slider.Slider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class PlayerSettingsSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    /**
     * Callbacks fire after the manager has been updated, so a listener can read the new state back
     * from it; onSleepTimerSelected is the exception, as that value lives only in the call.
     */
    public interface SettingsListener {
        void onModeSelected(int modeId);
        void onSliderChanged(int value);
        void onBorderSelected(int borderType);
        void onSleepTimerSelected(int value);
        void onSpeedChanged(float speed);
        void onSheetStarted();
        void onSheetDismissed();
    }

    /**
     * May stay null; every call site checks it, so the sheet works without a host listener.
     */
    private SettingsListener callback = null;
    /**
     * Set in onViewCreated; until then setValueRes and setValueText do nothing.
     */
    private TextView valueText = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_player_settings, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (callback != null) {
            callback.onSheetStarted();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Buttons group
        MaterialButtonToggleGroup toggleGroup = view.findViewById(R.id.settings_mode_buttons);
        // Loop mode 0 checks the once button and any other value checks the looped one. The check
        // is made before the listener is added, so this initial selection neither writes back to
        // the manager nor notifies the callback.
        if (PlaybackManager.getInstance().getLoopMode() == 0) {
            toggleGroup.check(R.id.settings_button_once);
        } else {
            toggleGroup.check(R.id.settings_button_looped);
        }

        toggleGroup.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkId, boolean isChecked) {
                // The listener also fires for the button being unchecked; only the newly checked
                // one is handled, so each switch produces one write and one callback.
                if (isChecked) {
                    if (checkId == R.id.settings_button_once) {
                        PlaybackManager.getInstance().setLoopMode(0);
                    } else {
                        PlaybackManager.getInstance().setLoopMode(1);
                    }

                    if (callback != null) {
                        callback.onModeSelected(checkId);
                    }
                }
            }
        });

        // Slider
        Slider slider = view.findViewById(R.id.settings_slider);
        slider.setValue(PlaybackManager.getInstance().getSliderValue());
        slider.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(@NonNull Slider slider) {
            }

            @Override
            public void onStopTrackingTouch(@NonNull Slider slider) {
                // The slider reports a float, rounded here to the nearest whole number so 2.5
                // becomes 3, and it is committed only when the finger lifts, not on every drag
                // step.
                int value = Math.round(slider.getValue());
                PlaybackManager.getInstance().setSliderValue(value);

                if (callback != null) {
                    callback.onSliderChanged(value);
                }
            }
        });

        // Selection circles
        CustomBorderView selection0 = view.findViewById(R.id.settings_selection_one);
        CustomBorderView selection1 =  view.findViewById(R.id.settings_selection_two);
        CustomBorderView selection2 = view.findViewById(R.id.settings_selection_three);

        // Colours
        selection0.setBGC(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.background_900));
        selection1.setBGC(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.background_800));
        selection2.setBGC(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.background_700));

        // Selected default border
        if (PlaybackManager.getInstance().getBorderSelection() == 1) {
            selection0.setShowBorder(true);
        } else if (PlaybackManager.getInstance().getBorderSelection() == 2) {
            selection1.setShowBorder(true);
        } else if (PlaybackManager.getInstance().getBorderSelection() == 3) {
            selection2.setShowBorder(true);
        }

        selection0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the outlined circle clears the choice to 0; tapping another outlines it
                // and clears the other two, so the stored value always names the one outlined
                // circle or none.
                if (selection0.isBorderShown()) {
                    selection0.setShowBorder(false);
                    PlaybackManager.getInstance().setBorderSelection(0);

                    if (callback != null) {
                        callback.onBorderSelected(0);
                    }
                } else {
                    selection0.setShowBorder(true);
                    selection1.setShowBorder(false);
                    selection2.setShowBorder(false);
                    PlaybackManager.getInstance().setBorderSelection(1);

                    if (callback != null) {
                        callback.onBorderSelected(1);
                    }
                }
            }
        });

        selection1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selection1.isBorderShown()) {
                    selection1.setShowBorder(false);
                    PlaybackManager.getInstance().setBorderSelection(0);

                    if (callback != null) {
                        callback.onBorderSelected(0);
                    }
                } else {
                    selection0.setShowBorder(false);
                    selection1.setShowBorder(true);
                    selection2.setShowBorder(false);
                    PlaybackManager.getInstance().setBorderSelection(2);

                    if (callback != null) {
                        callback.onBorderSelected(2);
                    }
                }
            }
        });

        selection2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selection2.isBorderShown()) {
                    selection2.setShowBorder(false);
                    PlaybackManager.getInstance().setBorderSelection(0);

                    if (callback != null) {
                        callback.onBorderSelected(0);
                    }
                } else {
                    selection0.setShowBorder(false);
                    selection1.setShowBorder(false);
                    selection2.setShowBorder(true);
                    PlaybackManager.getInstance().setBorderSelection(3);

                    if (callback != null) {
                        callback.onBorderSelected(3);
                    }
                }
            }
        });

        // Sleep timer
        valueText = view.findViewById(R.id.settings_value_text);

        view.findViewById(R.id.settings_duration).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap; the choice is applied in the item handler,
                // which then dismisses the dialog itself.
                final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
                builder.setTitle(R.string.repeat_dialog_title);
                builder.setItems(R.array.repeatValueNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes both repeatValueNames and repeatValues, so the two
                        // resource arrays must list their entries in the same order and with the
                        // same length.
                        String[] repeatValueNames = getResources().getStringArray(R.array.repeatValueNames);
                        valueText.setText(repeatValueNames[which]);

                        if (callback != null) {
                            // The timer minutes are only passed to the callback. Nothing is stored
                            // in PlaybackManager here, unlike the other settings.
                            int[] repeatValues = getResources().getIntArray(R.array.repeatValues);
                            callback.onSleepTimerSelected(repeatValues[which]);
                        }
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }
        });

        // Speed
        TextView speedText = view.findViewById(R.id.settings_speed_text);
        String[] speedNames = getResources().getStringArray(R.array.speedNames);
        // The stored speed index must lie within speedNames, or this lookup throws.
        speedText.setText(speedNames[PlaybackManager.getInstance().getSpeedIndex()]);
        view.findViewById(R.id.settings_speed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MaterialAlertDialogBuilder builder =
                        new MaterialAlertDialogBuilder(requireContext());
                builder.setTitle(R.string.speed_dialog_title);
                builder.setItems(R.array.speedNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index is stored first and getSpeed is read afterwards, so the
                        // callback receives the speed for the new index rather than the index
                        // itself.
                        PlaybackManager.getInstance().setSpeedIndex(which);
                        String[] speedNames = getResources().getStringArray(R.array.speedNames);
                        speedText.setText(speedNames[which]);

                        if (callback != null) {
                            float speed = PlaybackManager.getInstance().getSpeed();
                            callback.onSpeedChanged(speed);
                        }

                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        if (callback != null) {
            // Paired with onSheetStarted, so the host can react to the sheet both opening and
            // closing.
            callback.onSheetDismissed();
        }
    }

    public void setCallback(SettingsListener callback) {
        this.callback = callback;
    }

    /**
     * Lets the host replace the sleep timer label from outside the sheet; calls made before
     * onViewCreated are ignored.
     */
    public void setValueRes(int resId) {
        if (valueText != null) {
            valueText.setText(resId);
        }
    }

    public void setValueText(String text) {
        if (valueText != null) {
            valueText.setText(text);
        }
    }
}
