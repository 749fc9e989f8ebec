/*
 * Holds a text panel that starts hidden. The host calls show(text) to set the message and reveal
 * it, and hide() to remove it. The view fields are assigned in onCreateView, so show and hide work
 * only after the view exists.
 */
package id.velvetix.pandumock.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import id.velvetix.pandumock.R;

public class InfoLabelFragment extends Fragment {

    private TextView infoLabel;
    private Layout infoLayout;
    View infoLabelLayout;
    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.info_label_fragment, container, false);
        infoLabel = (TextView) v.findViewById(R.id.infoLabel);
        infoLabelLayout = v.findViewById(R.id.infoLabelLayout);

        // Starts GONE so nothing shows and no space is taken until show is called.
        infoLabelLayout.setVisibility(View.GONE);
        return v;
    }

    public void show(){
        infoLabelLayout.setVisibility(View.VISIBLE);
    }

    public void show(String text){
       // Sets the text before revealing, so the old message never flashes.
       infoLabel.setText(text);
        show();
    }

    public void hide(){
        // GONE rather than INVISIBLE, so the surrounding layout closes the gap.
        infoLabelLayout.setVisibility(View.GONE);
    }
}
