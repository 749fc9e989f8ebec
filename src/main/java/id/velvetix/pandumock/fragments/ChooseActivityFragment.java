/*
 * Shows three buttons that switch between the map, manual control and playback screens, and passes
 * each click to the host activity. While building its view, it compares the host's local class
 * name with the simple names of those three activity classes. The button that matches the current
 * screen is given its pressed drawable and made unclickable, so the current screen cannot be
 * chosen again. The activity reference kept in onAttach is read only for that comparison.
 */
package id.velvetix.pandumock.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import id.velvetix.pandumock.MainActivity;
import id.velvetix.pandumock.ManualControlActivity;
import id.velvetix.pandumock.PlaybackActivity;
import id.velvetix.pandumock.R;

public class ChooseActivityFragment extends Fragment implements View.OnClickListener {

    private Button bt_main;
    private Button bt_manual;
    private Button bt_playback;
    private OnChooseActivityClickListerner mOnChooseActivityClickListerner;
    /**
     * Set in onAttach and read in prepereView to learn which screen hosts the fragment.
     */
    private Activity activity;

    public interface OnChooseActivityClickListerner{
        void onStartMapActivityClick();
        void onStartManualActivityClick();
        void onStartPlaybackActivityClick();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try
        {
            mOnChooseActivityClickListerner = (OnChooseActivityClickListerner) context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context.toString() + " must implement OnArticleSelectedListener");
        }
        // Assigned only after the cast succeeds, so a failing host never reaches the view setup.
        activity = context;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_choose_activity, container, false);
        bt_main = (Button) v.findViewById(R.id.fca_bt_start_main_activity_mc);
        bt_manual = (Button) v.findViewById(R.id.fca_bt_start_manualcontrol_activity_mc);
        bt_playback = (Button) v.findViewById(R.id.fca_bt_start_playback_activity_mc);

        bt_main.setOnClickListener(this);
        bt_manual.setOnClickListener(this);
        bt_playback.setOnClickListener(this);
        // Must come after the findViewById calls, because setPressed changes those buttons.
        prepereView();
        return v;
    }

    private void prepereView() {
        // getLocalClassName drops the application package prefix. A match therefore needs the
        // activity class to sit directly in that package, otherwise no button is marked.
        String name = activity.getLocalClassName();
        // These are separate checks, but the three class names differ, so at most one button gets
        // marked.
        if (name.equals(MainActivity.class.getSimpleName())){
            setPressed(bt_main, R.drawable.bt_map_pressed);
        }
        if (name.equals(ManualControlActivity.class.getSimpleName())){
            setPressed(bt_manual, R.drawable.bt_joystik_pressed);
        }
        if (name.equals(PlaybackActivity.class.getSimpleName())){
            setPressed(bt_playback, R.drawable.bt_playback_pressed);
        }

    }

    private void setPressed(Button bt, int pressedDrawable) {
        // With clicks off, the button for the screen already showing cannot call back into the
        // host.
        bt.setClickable(false);
        bt.setBackgroundResource(pressedDrawable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fca_bt_start_main_activity_mc:
                mOnChooseActivityClickListerner.onStartMapActivityClick();
                break;
            case R.id.fca_bt_start_manualcontrol_activity_mc:
                mOnChooseActivityClickListerner.onStartManualActivityClick();
                break;
            case R.id.fca_bt_start_playback_activity_mc:
                // The last case needs no break; any other id does nothing.
                mOnChooseActivityClickListerner.onStartPlaybackActivityClick();
        }
    }
}
