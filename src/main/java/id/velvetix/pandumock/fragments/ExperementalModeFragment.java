/*
 * A fragment with no view of its own whose click handler does nothing.
 */
package id.velvetix.pandumock.fragments;

import android.support.v4.app.Fragment;
import android.view.View;

public class ExperementalModeFragment extends Fragment implements View.OnClickListener{
    @Override
    public void onClick(View v) {
    }
}
