/*
 * Shows a dialog to edit speed. It reads the current speed in metres per second from its
 * arguments, shows it in km/h for editing, and on OK converts the entry back to metres per second
 * and passes it to the host activity. The host must implement OnSetSpeedListerner, which is
 * checked in onAttach. The dialog dismisses itself after every OK click, whether or not the entry
 * could be parsed.
 */
package id.velvetix.pandumock.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import id.velvetix.pandumock.R;

import java.util.Locale;

public class SetSpeedFragment extends AppCompatDialogFragment implements View.OnClickListener{

    public static final String CURRENT_SPEED_IN_MS = "currentSpeedInMS";
    private double currentSpeed;
    private TextView setSpeedEV;
    private Button okBt;
    private OnSetSpeedListerner mOnSetSpeedListerner;


    /**
     * speedInMS is in metres per second, already converted from the km/h the user typed.
     */
    public interface OnSetSpeedListerner{
        void onSetSpeed(double speedInMS);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            mOnSetSpeedListerner = (OnSetSpeedListerner) activity;
        }
        catch (ClassCastException e)
        {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Arguments must be set before showing. The speed is read with getFloat, so the caller
        // must store it with putFloat; a missing key gives 0.
        currentSpeed = getArguments().getFloat(CURRENT_SPEED_IN_MS, 0);
        getDialog().setTitle(getResources().getString(R.string.speed_motion));
        View v = inflater.inflate(R.layout.set_speed_fragment, container, false);
        setSpeedEV = (TextView) v.findViewById(R.id.setSpeedEditText);
        okBt = (Button) v.findViewById(R.id.setSpeedbutton);

        okBt.setOnClickListener(this);

        // Converts m/s to km/h with one decimal: 5 m/s becomes "18.0". Locale.ENGLISH forces a
        // dot, which Double.parseDouble can read back in onClick.
        String speedText = String.format(Locale.ENGLISH, "%.1f", currentSpeed * 3.6);
        setSpeedEV.setText(speedText);


        return v;
    }

    @Override
    public void onClick(View v) {
        String spd = setSpeedEV.getText().toString();
        if (spd != null){
            try{
                // Divides km/h by 3.6 to get m/s: "18" becomes 5.0. Empty text or a comma such as
                // "18,5" throws NumberFormatException, which is caught, and the host is not
                // called.
                double spdInMS = Double.parseDouble(spd) / 3.6;
                mOnSetSpeedListerner.onSetSpeed(spdInMS);
            } catch (NumberFormatException e){
                e.printStackTrace();
            }

        }
        // Runs after both success and a parse failure, so a bad entry simply closes the dialog
        // with the speed unchanged.
        dismiss();
    }

}
