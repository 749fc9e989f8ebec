/*
 * Shows a dialog that asks the user to pick a file to import. OK calls onClickDownload on the host
 * activity, and the negative button calls onClickCancel. The host must implement
 * OnClickDownloadListerner, which is checked by the cast in onAttach.
 */
package id.velvetix.pandumock.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;

import id.velvetix.pandumock.R;

public class ChooseFileFragment extends AppCompatDialogFragment implements View.OnClickListener{

    public static final String CURRENT_SPEED_IN_MS = "currentSpeedInMS";
    private double currentSpeed;
    private OnClickDownloadListerner mOnClickDownloadListerner;


    public interface OnClickDownloadListerner{
        void onClickDownload();
        void onClickCancel();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try
        {
            // A host without the interface fails here with a ClassCastException.
            mOnClickDownloadListerner = (OnClickDownloadListerner) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity gives the builder its context; it is set here because onCreateDialog runs
        // after onAttach.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Title, message and button labels all come from string resources, so they follow the
        // app's localisation.
        builder.setMessage(getResources().getString(R.string.Choose_gpx_file))
                .setTitle(getResources().getString(R.string.import_file))
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // AlertDialog closes itself after either button, so the host only has to
                        // react to the choice.
                        mOnClickDownloadListerner.onClickDownload();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.dialog_cansel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mOnClickDownloadListerner.onClickCancel();
                    }
                });
        // The built AlertDialog becomes this fragment's dialog, and the fragment manages showing
        // and dismissing it.
        return builder.create();
    }

    @Override
    public void onClick(View v) {

    }
}
