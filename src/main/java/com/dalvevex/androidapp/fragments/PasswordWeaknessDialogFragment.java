/*
 * Builds an alert dialog that warns about a weak password and passes the user's choice back to the
 * hosting context. onAttach casts that context to the listener interface and keeps it only through
 * a weak reference. Each button handler reads the reference and, if the listener is still
 * reachable, calls the acceptance or refusal callback with this fragment. The fragment lifecycle
 * runs onAttach before onCreateDialog, so the reference is set before any button can be pressed.
 */
package com.dalvevex.androidapp.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.listeners.PasswordWeaknessDialogListener;

import java.lang.ref.WeakReference;

public class PasswordWeaknessDialogFragment extends AbstractDialogFragment
{
    /**
     * Holds the host without keeping it reachable by itself; it stays null until onAttach runs.
     */
    private WeakReference<PasswordWeaknessDialogListener> passwordWeaknessListenerWeakReference;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.myluxair_passwords_weakness_popup_title).setMessage(R.string.myluxair_passwords_weakness_popup_content)
                .setPositiveButton(R.string.myluxair_passwords_weakness_popup_button_positive, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which)
                    {
                        // If the listener has already been collected, the acceptance is dropped
                        // without notice.
                        if (passwordWeaknessListenerWeakReference.get() != null)
                        {
                            passwordWeaknessListenerWeakReference.get().onPasswordWeaknessDialogAcceptance(PasswordWeaknessDialogFragment.this);
                        }
                    }
                }).setNegativeButton(R.string.myluxair_passwords_weakness_popup_button_negative, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int which)
            {
                // The dialog is dismissed first, and the refusal callback then runs while it is
                // closing.
                dismiss();
                if (passwordWeaknessListenerWeakReference.get() != null)
                {
                    passwordWeaknessListenerWeakReference.get().onPasswordWeaknessDialogRefusal(PasswordWeaknessDialogFragment.this);
                }
            }
        });
        return builder.create();
    }

    @Override
    public void onAttach(final Context context)
    {
        super.onAttach(context);

        try
        {
            // A context that does not implement the listener fails this cast, and the catch
            // rethrows the error with a message that names the context.
            this.passwordWeaknessListenerWeakReference = new WeakReference<>((PasswordWeaknessDialogListener) context);
        }
        catch (final ClassCastException e)
        {
            throw new ClassCastException(context.toString() + " must implement PasswordWeaknessDialogListener");
        }
    }
}
