/*
 * Shows the current speed in a label and sends taps on that label to the host activity through
 * OnSpeedClickListerner. The host must implement that interface, which is checked by the cast in
 * onAttach. displaySpeed takes metres per second, writes km/h with one decimal and a unit string,
 * and shows a no-speed text for NaN or infinite input.
 */
package id.velvetix.pandumock.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import id.velvetix.pandumock.R;

public class SpeedViewFragment extends Fragment implements View.OnClickListener{
    private TextView speedLabel;
    /**
     * Set in onAttach to the host activity; every tap on the label calls it.
     */
    private OnSpeedClickListerner mOnSpeedClickListerner;

    public interface OnSpeedClickListerner{
        void onSpeedClick();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            mOnSpeedClickListerner = (OnSpeedClickListerner) activity;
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
        View v = inflater.inflate(R.layout.speed_view_fragment, container, false);
        speedLabel = (TextView) v.findViewById(R.id.speed_view_label);
        // Only the label is clickable here, so onClick needs no check on the view id.
        speedLabel.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        mOnSpeedClickListerner.onSpeedClick();
    }

    public void displaySpeed(double speed) {
        // NaN or infinite input, such as a distance divided by zero time, shows the no-speed
        // resource text instead of a number.
        if (Double.isInfinite(speed) || Double.isNaN(speed)){
            speedLabel.setText(String.format(getResources().getString(R.string.no_speed)));
            return;
        }

        double spd = speedToKmH(speed);
        // 10 m/s becomes 36.0 and shows as "36.0" plus the unit string. This format uses the
        // device's default locale, so the decimal separator follows device settings.
        speedLabel.setText(String.format("%.1f", spd) + " " + getResources().getString(R.string.km_ch));
    }

    private double speedToKmH(double speed) {
        // 1 m/s is 3600 m per hour, which is 3.6 km/h.
        return speed * 3.6;
    }
}
