package com.lanlaren.gcam.app;

import android.os.Bundle;

import com.lanlaren.gcam.R;

import unnamed.ActivityBase;
import unnamed.AlertDialogBuilder;
import unnamed.AlertParams;
import unnamed.ResetDataClickListener;
import unnamed.ResetDataDialogListener;

// Confirmation dialog shown before the app data is reset.
public class ResetDataActivity extends ActivityBase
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

		final AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.m(R.string.reset_data_title);
		builder.h(R.string.reset_data_message);
		// The same listener type handles both buttons. 0 is the cancel button and 1 is the confirm
		// button.
		builder.i(android.R.string.cancel,
				new ResetDataClickListener(this,
						0));
		builder.k(R.string.reset_data_confirm,
				new ResetDataClickListener(this,
						1));
		((AlertParams) builder.d).o = new ResetDataDialogListener(this);
		builder.g();
	}
}
