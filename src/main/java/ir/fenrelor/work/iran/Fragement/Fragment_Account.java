/*
 * Fills five TextViews of the fragment_account layout from saved string preferences when the view
 * is created. Nothing is written back, and no other state is kept.
 */
package ir.fenrelor.work.iran.Fragement;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.fenrelor.work.iran.Class.Setting;
import ir.fenrelor.work.iran.R;

/**
 * The logged-in account: shows the NAME, USER, MOBAIL, EMAIL and PHONE saved in the preferences.
 */
public class Fragment_Account extends Fragment {

    public Fragment_Account() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        // The values are read only here, so preference changes appear only when the view is
        // created again. The activity serves as the context for every read.
        Setting setting = new Setting();
        ((TextView) view.findViewById(R.id.account_name)).setText(setting.Prefs_String_Read(getActivity(), "NAME"));
        ((TextView) view.findViewById(R.id.account_user)).setText(setting.Prefs_String_Read(getActivity(), "USER"));
        ((TextView) view.findViewById(R.id.account_mobail)).setText(setting.Prefs_String_Read(getActivity(), "MOBAIL"));
        ((TextView) view.findViewById(R.id.account_email)).setText(setting.Prefs_String_Read(getActivity(), "EMAIL"));
        ((TextView) view.findViewById(R.id.account_phone)).setText(setting.Prefs_String_Read(getActivity(), "PHONE"));
        return view;
    }
}
