/*
 * Shows a reset confirmation dialog as soon as the activity is created, without setting any layout
 * of its own. Cancel and confirm both go to ResetDataClickListener, told apart by 0 or 1.
 * Dismissing the dialog without pressing a button goes to ResetDataDialogListener instead.
 */
package com.lanlaren.gcam.app;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lanlaren.gcam.R;

import unnamed.ResetDataClickListener;
import unnamed.ResetDataDialogListener;

// Confirmation dialog shown before the app data is reset.
public class ResetDataActivity extends AppCompatActivity
{
	public static final int INITIAL_STATE;

	static
	{
		INITIAL_STATE = 0;
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.reset_data_title);
		builder.setMessage(R.string.reset_data_message);
		builder.setNegativeButton(android.R.string.cancel,
				new ResetDataClickListener(this,
						0));
		builder.setPositiveButton(R.string.reset_data_confirm,
				new ResetDataClickListener(this,
						1));
		builder.setOnCancelListener(new ResetDataDialogListener(this));
		builder.show();
	}
}
