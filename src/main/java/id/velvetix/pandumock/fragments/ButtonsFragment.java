/*
 * Builds a bar of playback-style buttons from a layout, sends each click to the hosting activity,
 * and exposes methods the host calls to change which buttons show. The host activity must
 * implement OnButtonClickListerner; onAttach casts it and fails at once if it does not. Start and
 * pause share one slot, with one shown and the other hidden, and they swap on click or when the
 * host asks. Import and speed share a second slot. Every view-state method uses fields assigned in
 * onCreateView, so the view must exist before the host calls any of them.
 */
package id.velvetix.pandumock.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import id.velvetix.pandumock.R;

public class ButtonsFragment extends Fragment
        implements View.OnClickListener
{
    private Button btStart;
    private Button btPause;
    private Button btStop;
    private Button btSearch;
    private Button btSpeed;
    private Button btImport;
    private Button btStartMainActivity;
    private Button btStartManualControlActivity;
    private Button btStartPlaybackActivity;

    private LinearLayout compasLiout;
    /**
     * Holds the attached activity itself, assigned in onAttach, which runs before onCreateView.
     * onClick calls it without a null check.
     */
    private OnButtonClickListerner mOnButtonClickListerner;

    public interface OnButtonClickListerner{
        void onStartClick();
        void onPauseClick();
        void onStopClick();
        void onSearchClick();
        void onImportClick();
        void onSpeedBtClick();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            // A host that lacks the interface fails here with a ClassCastException whose message
            // names the activity.
            mOnButtonClickListerner = (OnButtonClickListerner) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnButtonClickListerner");
        }
    }


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.buttons_fragment, container, false);
        btStart = (Button) v.findViewById(R.id.btstart_mc);
        btPause = (Button) v.findViewById(R.id.btpause_mc);
        btStop = (Button) v.findViewById(R.id.btstop_mc);
        btSearch = (Button) v.findViewById(R.id.btsearch_mc);
        btSpeed = (Button) v.findViewById(R.id.btspeed_mc);
        btImport = (Button) v.findViewById(R.id.btimport_mc);
        compasLiout = (LinearLayout) v.findViewById(R.id.compas_layout_mc);

        // Only these six buttons get this listener; onClick tells them apart by view id.
        btStart.setOnClickListener(this);
        btPause.setOnClickListener(this);
        btStop.setOnClickListener(this);
        btSearch.setOnClickListener(this);
        btSpeed.setOnClickListener(this);
        btImport.setOnClickListener(this);
        return v;
    }


    @Override
    public void onClick(View v) {
        // An id with no matching case does nothing.
        switch (v.getId()){
            case R.id.btstart_mc:
                // Start tells the host first and then shows pause, so any start/pause visibility
                // change the host makes inside onStartClick is overridden. Pause swaps first and
                // then tells the host, so the host's onPauseClick has the last word.
                mOnButtonClickListerner.onStartClick();
                showPauseBt();
                break;
            case R.id.btpause_mc:
                showStartBt();
                mOnButtonClickListerner.onPauseClick();
                break;
            case R.id.btstop_mc:
                mOnButtonClickListerner.onStopClick();
                break;
            case R.id.btsearch_mc:
                mOnButtonClickListerner.onSearchClick();
                break;
            case R.id.btimport_mc:
                mOnButtonClickListerner.onImportClick();
                break;
            case R.id.btspeed_mc:
                mOnButtonClickListerner.onSpeedBtClick();
                break;
        }
    }


    public void showPauseBt(){
        btStart.setVisibility(View.GONE);
        btPause.setVisibility(View.VISIBLE);
    }

    public void showStartBt(){
        btPause.setVisibility(View.GONE);
        btStart.setVisibility(View.VISIBLE);
    }

    public void disablePauseBt(){
        // The button stays visible and keeps its listener; with clickable off, taps no longer
        // reach onClick.
        btPause.setClickable(false);
    }

    public void enablePauseBt(){
        btPause.setClickable(true);
    }

    public void changePlayPauseBt(){
        // Only VISIBLE counts as shown. If start is INVISIBLE or GONE, the else branch makes start
        // visible and hides pause, so the pair always ends with exactly one visible.
        if (btStart.getVisibility() == View.VISIBLE){
            btStart.setVisibility(View.GONE);
            btPause.setVisibility(View.VISIBLE);
        } else {
            btStart.setVisibility(View.VISIBLE);
            btPause.setVisibility(View.GONE);
        }
    }

    public void showCompas(){
        // The guard skips a call when the panel is already visible; hideCompas does the same for
        // GONE.
        if (compasLiout.getVisibility() != View.VISIBLE) compasLiout.setVisibility(View.VISIBLE);
    }

    public void hideCompas() {
        if (compasLiout.getVisibility() != View.GONE) compasLiout.setVisibility(View.GONE);
    }

    public void prepareForManualControl() {
        // Manual control puts the speed button in the shared slot. Playback below puts the import
        // button there instead and gives stop its trash background.
        showSpeedBt();
    }

    public void prepareForPlayback() {
        showImportBt();
        showTrashButton();
    }


    public void showImportBt(){
        btSpeed.setVisibility(View.GONE);
        btImport.setVisibility(View.VISIBLE);
    }

    public void showSpeedBt(){
        btImport.setVisibility(View.GONE);
        btSpeed.setVisibility(View.VISIBLE);
    }

    public void showTrashButton() {
        // Only the background changes, and a click still goes to onStopClick. showStopButton
        // restores the stop drawable.
        btStop.setBackgroundResource(R.drawable.bt_destory_select);
    }

    public void showStopButton() {
        btStop.setBackgroundResource(R.drawable.bt_stop_select);
    }
}
