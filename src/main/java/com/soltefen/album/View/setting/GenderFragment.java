/*
 * Shows a title-less dialog with a radio group for picking a gender and closes itself after the
 * first change. showGenderFragment stores the initial choice under the "gender" argument key,
 * keeps the caller's listener in a field and shows the dialog. onCreateView checks the matching
 * button and forwards each change to that listener before dismissing.
 */
package com.soltefen.album.View.setting;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.soltefen.album.R;

public class GenderFragment extends DialogFragment { 
    /**
     * A value of true selects the man button, and false selects the woman button.
     */
    private boolean defaultGender=false;
    /**
     * Held only in this field and not in the arguments, so an instance built without
     * showGenderFragment has no listener; the handler below checks for null.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener;

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public static GenderFragment showGenderFragment(RadioGroup.OnCheckedChangeListener onCheckedChangeListener, FragmentManager fm,boolean defaultGender){
        GenderFragment genderFragment= new GenderFragment();
        genderFragment.setOnCheckedChangeListener(onCheckedChangeListener);
        Bundle b=new Bundle();
        b.putBoolean("gender",defaultGender);
        genderFragment.setArguments(b);
        genderFragment.show(fm, "genderFragment");
        return genderFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style=DialogFragment.STYLE_NO_TITLE,theme=android.R.style.Theme_DeviceDefault_Dialog;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // When a saved state is present, it takes precedence over the arguments for the initial
        // choice.
        if(savedState!=null){
            defaultGender=savedState.getBoolean("gender");
        }else if(getArguments()!=null){
            defaultGender=getArguments().getBoolean("gender");
        }
        View view = inflater.inflate(R.layout.profile_gender_layout, container);
        // The layout's root view must be a RadioGroup for this cast to succeed.
        RadioGroup radioGroup = (RadioGroup) view;
        RadioButton radioButtonMan = (RadioButton) radioGroup.findViewById(R.id.man);
        RadioButton radioButtonWoman = (RadioButton) radioGroup.findViewById(R.id.woman);
        if(defaultGender){
            radioButtonMan.setChecked(true);
        }else {
            radioButtonWoman.setChecked(true);
        }
        // The listener is attached after the initial button is checked, so that check neither
        // reaches the caller nor dismisses the dialog.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(onCheckedChangeListener!=null){
                    onCheckedChangeListener.onCheckedChanged(radioGroup,i);
                }
                GenderFragment.this.dismiss();
            }
        });
        return view;
    }
}
