/*
 * Binds either a Departure or an Arrival to one row of a flight board; any other element leaves
 * the row blank. Each bind first clears every text and hides the estimate label, so a recycled row
 * keeps nothing from its previous item. A departure row shows the arrival airport, and an arrival
 * row shows the departure airport. Both pass their status and comment to updateFlightStatusStyle.
 * That method colours the status text and, when there is a comment, adds an info icon that opens
 * the comment in a dialog.
 */
package com.dalvevex.androidapp.viewholders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solsafen.bkdroid.adapters.AbstractViewHolder;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.model.departures.Arrival;
import com.dalvevex.androidapp.model.departures.Departure;

/**
 * Holder for Departures/Arrivals lists
 * 
 * 
 */
public class DeparturesArrivalsViewHolder extends
		AbstractViewHolder<Object> {

	@Override
	public void setContent(Resources resources, int position, Object element) {
		// Resetting has to come before the type checks. Fields filled only under a condition, such
		// as the gate or the estimate, would otherwise keep the value of a row bound earlier.
		resetView();
		if (element instanceof Departure) {
			// set data
			Departure d = (Departure) element;
			get(R.id.scheduledDeparture).setText(d.getScheduledDeparture());
			//we list departures so we need to show arrival
			//airports
			get(R.id.name).setText(
					getContext()
							.getString(R.string.departures_arrivals_to_label)
							+ " " + d.getArrivalAirport().getName());
			// The estimate and its label appear only for a non-null, non-empty estimated time.
			// Otherwise the empty text and invisible label from resetView remain.
			if (d.getEstimatedDeparture() != null
					&& !d.getEstimatedDeparture().equals("")) {
				get(R.id.estimatedDeparturelabel).setVisibility(View.VISIBLE);
				get(R.id.estimatedDeparture).setText(
						d.getEstimatedDeparture());
			}
			get(R.id.flightNumber).setText(d.getFlightNumber());
			updateFlightStatusStyle(d.getComment(), d.getFlightStatus(), resources);
			get(R.id.terminal).setText(
					getContext().getString(
							R.string.departures_arrivals_terminal_label)
							+ " " + d.getTerminal());
			// Only departures fill the gate, and only when one is given. Arrival rows always keep
			// the empty gate text from resetView.
			if (d.getGate() != null && !d.getGate().equals("")) {
				get(R.id.gate).setText(
						getContext().getString(
								R.string.departures_arrivals_gate_label)
								+ " " + d.getGate());
			}

		} else if (element instanceof Arrival) {
			// set data
			Arrival d = (Arrival) element;
			get(R.id.scheduledDeparture).setText(d.getScheduledArrival());
			//we list arrivals so we need to show departure
			//airports
			get(R.id.name).setText(
					getContext()
							.getString(R.string.departures_arrivals_from_label)
							+ " " + d.getDepartureAirport().getName());
			// Same rule as for departures: a missing or empty estimated arrival leaves the
			// estimate hidden.
			if (d.getEstimatedArrival() != null
					&& !d.getEstimatedArrival().equals("")) {
				get(R.id.estimatedDeparturelabel).setVisibility(View.VISIBLE);
				get(R.id.estimatedDeparture).setText(d.getEstimatedArrival());
			}
			get(R.id.flightNumber).setText(d.getFlightNumber());
			updateFlightStatusStyle(d.getComment(), d.getFlightStatus(), resources);
			get(R.id.terminal).setText(
					getContext().getString(
							R.string.departures_arrivals_terminal_label)
							+ " " + d.getTerminal());
		}
	}
	
	/**
	 * Resets visibility to basic state
	 */
	private void resetView(){
		get(R.id.scheduledDeparture).setText("");
		get(R.id.name).setText("");
		get(R.id.estimatedDeparture).setText("");
		get(R.id.flightNumber).setText("");
		get(R.id.flightStatus).setText("");
		get(R.id.terminal).setText("");
		get(R.id.gate).setText("");
		get(R.id.estimatedDeparturelabel).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Update style of flight status
	 * @param comment
	 * @param status
	 * @param resources
	 */
	private void updateFlightStatusStyle(final String comment, String status, final Resources resources){
		TextView statusView = (TextView)get(R.id.flightStatus).getView();

		// Green is the default, so a status that matches none of the labels, including null, shows
		// green. The status is compared exactly with the string resources of the current locale.
		// For example, a status equal to the canceled label turns red, the estimated label orange
		// and the expected label grey.
		int color = resources.getColor(R.color.green);
		if(TextUtils.equals(status, resources.getString(R.string.departures_arrivals_canceled_label))){
			color = resources.getColor(R.color.red);
		}
		else if(TextUtils.equals(status, resources.getString(R.string.departures_arrivals_estimated_label))){
			color = resources.getColor(R.color.orange);
		}
		else if(TextUtils.equals(status, resources.getString(R.string.departures_arrivals_delayed_label))){
			color = resources.getColor(R.color.red);
		}
		else if(TextUtils.equals(status, resources.getString(R.string.departures_arrivals_arrived_label))){
			color = resources.getColor(R.color.green);
		}
		else if(TextUtils.equals(status, resources.getString(R.string.departures_arrivals_expected_label))){
			color = resources.getColor(R.color.grey);
		}
		else if(TextUtils.equals(status, resources.getString(R.string.departures_arrivals_departed_label))){
			color = resources.getColor(R.color.green);
		}
		else if(TextUtils.equals(status, resources.getString(R.string.departures_arrivals_landed_label))){
			color = resources.getColor(R.color.green);
		}
		else if(TextUtils.equals(status, resources.getString(R.string.departures_arrivals_diverted_label))){
			color = resources.getColor(R.color.red);
		}
		statusView.setTextColor(color);
		// Every status is drawn in bold, whatever its colour.
		statusView.setTypeface(null, Typeface.BOLD);
		statusView.setText(status);
		
		// The info icon appears only when there is a comment; otherwise any icon and click left
		// from a previous bind are cleared.
		if (!TextUtils.isEmpty(comment)) {
			// The third argument of setCompoundDrawablesWithIntrinsicBounds is the right-hand
			// drawable, so the info icon sits after the status text.
			statusView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					resources.getDrawable(R.drawable.picto_info), null);
			statusView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// comment and resources are final parameters so this listener can capture
					// them. A tap shows the comment of the item bound when the listener was set.
					showCommentDialog(comment, resources);
				}
			});
		} else {
			statusView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			statusView.setOnClickListener(null);
		}
	}
	

	/**
	 * Shows the dialog for flight status with the comment
	 * @param message
	 * @param resources
	 */
	private void showCommentDialog(String message, Resources resources) {
		// The builder uses the holder's context, and an AlertDialog needs an activity context to
		// show.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(message);
		builder.setPositiveButton(resources.getString(R.string.generic_ok_button), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The OK button only dismisses the dialog and takes no other action.
				if(dialog != null){
					dialog.dismiss();
				}
			}
		});
		builder.create().show();
	}
}
