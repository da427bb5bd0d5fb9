/*
 * Callback pair through which the password weakness dialog reports acceptance or refusal, passing
 * the dialog itself.
 */
package com.dalvevex.androidapp.listeners;

import com.dalvevex.androidapp.fragments.PasswordWeaknessDialogFragment;

public interface PasswordWeaknessDialogListener {

    void onPasswordWeaknessDialogAcceptance(PasswordWeaknessDialogFragment dialog);
    void onPasswordWeaknessDialogRefusal(PasswordWeaknessDialogFragment dialog);
}
