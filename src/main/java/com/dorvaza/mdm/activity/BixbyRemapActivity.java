/*
 * Lets the user pick what the Bixby key should trigger and shows whether the app's accessibility
 * service is on. onCreate restores the saved radio choice and wires listeners that write
 * bixby_remap_app_id and bixby_remap_package_name to PreferenceStore. onResume calls refreshState,
 * which asks isServiceEnabled for the service state and redraws the toggle and radio buttons. It
 * then enables or disables the com.samsung.android.app.spage package through SuperLockState,
 * depending on whether a target is stored. The custom-app choice opens BixbySelectAppActivity,
 * which writes the picked package and label to the same keys; onResume reads them back when the
 * user returns.
 */
package com.dorvaza.mdm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvaza.mdm.R;
import com.dorvaza.mdm.configs.SuperLockState;
import com.dorvaza.mdm.data.PreferenceStore;

public class BixbyRemapActivity extends BaseActivity {

    private PreferenceStore prefs;
    private CheckBox delayModeCheck;
    private RadioGroup appGroup;
    private ImageView switchIcon;
    private TextView switchText;
    /**
     * The custom-app button and the change button below are relabelled and shown or hidden in
     * onResume, from the stored custom app name.
     */
    private RadioButton customAppButton;
    private Button changeAppButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bixby_remap);

        prefs = PreferenceStore.getInstance(this);
        setTitle("Bixby Remap");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        delayModeCheck = (CheckBox) findViewById(R.id.delay_mode_cb);
        delayModeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                prefs.putBoolean("bixby_delay_mode_enabled", isChecked);
            }
        });

        appGroup = (RadioGroup) findViewById(R.id.appsRadio);

        switchIcon = (ImageView) findViewById(R.id.bixby_switcher_iv);
        switchText = (TextView) findViewById(R.id.bixby_switcher_tv);

        customAppButton = (RadioButton) this.findViewById(R.id.radioCustomApp);

        changeAppButton = (Button) this.findViewById(R.id.change_custom_app_bt);
        // Kept hidden until onResume finds a real custom app name stored.
        changeAppButton.setVisibility(View.GONE);
        changeAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(BixbyRemapActivity.this, BixbySelectAppActivity.class);
                startActivity(i);
            }
        });

        // The stored value is the view id of the checked radio button, and -1 means nothing has
        // been stored yet. In that case radioNothing is seeded with package "none", so later reads
        // of the package name always find a value.
        int lastAppId = prefs.getInt("bixby_remap_app_id", -1);
        if (lastAppId != -1){
            appGroup.check(lastAppId);
        }
        else{
            appGroup.check(R.id.radioNothing);
            prefs.putInt("bixby_remap_app_id", R.id.radioNothing);
            prefs.putString("bixby_remap_package_name", "none");
        }

        // The listener is attached only after the saved selection has been checked, so restoring
        // the selection above does not run it or rewrite the preferences.
        appGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                String pName = "none";
                // The package is enabled first for every choice and is disabled again only in the
                // radioNothing case.
                SuperLockState.enablePackage(BixbyRemapActivity.this, "com.samsung.android.app.spage");
                switch (checkedId){
                    case R.id.radioNothing:
                        pName = "none";
                        SuperLockState.disablePackage(BixbyRemapActivity.this, "com.samsung.android.app.spage");
                        break;
                    case R.id.radioGallery:
                        pName = "com.sec.android.gallery3d";
                        break;
                    case R.id.radioGoogleNow:
                        // This choice and the next two store a fixed token rather than a package
                        // name, under the same key that package names use.
                        pName = "bixby_google_now";
                        break;
                    case R.id.radioGoogleAssistant:
                        pName = "bixby_google_assistant";
                        break;
                    case R.id.radioSilentMode:
                        pName = "bixby_silent";
                        break;
                    case R.id.radioMaps:
                        pName = "com.google.android.apps.maps";
                        break;
                    case R.id.radioCamera:
                        pName = "com.sec.android.app.camera";
                        break;
                    case R.id.radioTranslate:
                        pName = "com.google.android.apps.translate";
                        break;
                    case R.id.radioCustomApp:
                        // pName stays "none" here. startActivity returns before the user picks
                        // anything, so the two writes below run first. BixbySelectAppActivity
                        // later overwrites bixby_remap_package_name with the package the user
                        // picks.
                        Intent i = new Intent(BixbyRemapActivity.this, BixbySelectAppActivity.class);
                        startActivity(i);
                        break;
                }
                // The id is stored so that the next onCreate can re-check the same button.
                prefs.putInt("bixby_remap_app_id", checkedId);
                prefs.putString("bixby_remap_package_name", pName);
            }
        });

        switchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BixbyRemapActivity.this);
                builder.setCancelable(false);

                // Only the dialog text depends on the current state; both paths send the user to
                // the system accessibility settings. The result is not handled here, and onResume
                // re-reads the state when the user comes back.
                if (!isServiceEnabled()){
                    builder.setTitle(getString(R.string.bixby_active_help_title));
                    builder.setMessage(getString(R.string.bixby_active_help));
                }
                else{
                    builder.setTitle("Accessibility");
                    builder.setMessage(getString(R.string.bixby_deactive_help));
                }

                builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 0);
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * Redraws the toggle icon, the status text and the enabled state of the radio buttons from
     * isServiceEnabled, and returns that state for onResume. While the service is off, every
     * option is greyed out and the spage package is re-enabled.
     */
    private boolean refreshState(){
        boolean enabled = isServiceEnabled();

        if (enabled){
            // Context.getDrawable(int) exists only from API 21, so older releases go through
            // Resources.getDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                switchIcon.setImageDrawable(getApplicationContext().getDrawable(R.drawable.toggle_on));
            }
            else {
                switchIcon.setImageDrawable(getResources().getDrawable(R.drawable.toggle_on));
            }
            switchText.setText(getResources().getString(R.string.bixby_remap_is_activated));

            // Only RadioButton children are toggled; any other view inside the group is left as it
            // is.
            for (int i = 0; i < appGroup.getChildCount(); i++) {
                if (appGroup.getChildAt(i) instanceof RadioButton) {
                    RadioButton r = (RadioButton) appGroup.getChildAt(i);
                    r.setEnabled(true);
                }
            }
        }
        else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                switchIcon.setImageDrawable(getApplicationContext().getDrawable(R.drawable.toggle_off));
            }
            else {
                switchIcon.setImageDrawable(getResources().getDrawable(R.drawable.toggle_off));
            }
            switchText.setText(getResources().getString(R.string.bixby_activate_message));

            for (int i = 0; i < appGroup.getChildCount(); i++) {
                if (appGroup.getChildAt(i) instanceof RadioButton) {
                    RadioButton r = (RadioButton) appGroup.getChildAt(i);
                    r.setEnabled(false);
                }
            }

            SuperLockState.enablePackage(this, "com.samsung.android.app.spage");
        }

        return enabled;
    }

    @Override
    protected void onResume() {
        try {
            if (refreshState()) {
                if (!prefs.getString("bixby_remap_package_name", "none").equals("none")){
                    SuperLockState.enablePackage(this, "com.samsung.android.app.spage");
                }
                else {
                    SuperLockState.disablePackage(this, "com.samsung.android.app.spage");
                }

                int selectedId = prefs.getInt("bixby_remap_app_id", -1);
                // A custom name that is null, empty or "none" counts as no app chosen. For
                // example, selecting radioCustomApp and backing out of the picker without a tap
                // keeps the "Select other app" label and hides the change button.
                if (selectedId == R.id.radioCustomApp){
                    String customName = prefs.getString("bixby_remap_app_name", "none");
                    if (customName != null && customName.length() > 0 && !customName.equalsIgnoreCase("none")) {
                        customAppButton.setText("Custom: " + customName);
                        changeAppButton.setVisibility(View.VISIBLE);
                    }
                    else{
                        customAppButton.setText("Select other app");
                        changeAppButton.setVisibility(View.GONE);
                    }
                }
            }
            else{
                SuperLockState.enablePackage(this, "com.samsung.android.app.spage");
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Returns true only when accessibility is switched on globally and this app's intercept
     * service appears in the colon-separated list of enabled services. As a side effect, it writes
     * the result to bixby_remap_enabled on every call.
     */
    public boolean isServiceEnabled() {
        int accessibilityEnabled = 0;
        // If the package name were com.dorvaza.mdm, this would be
        // "com.dorvaza.mdm/com.dorvaza.mdm.service.BixbyInterceptServiceNew", the form used in the
        // enabled-services setting.
        final String service = getPackageName() + "/" + getPackageName() + ".service.BixbyInterceptServiceNew";
        try {
            // If the setting cannot be read, the exception is logged and the value stays 0, which
            // counts as disabled.
            accessibilityEnabled = Settings.Secure.getInt(this.getContentResolver(), android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                // For example, "a/a.S1:b/b.S2" yields "a/a.S1" and then "b/b.S2". Each entry is
                // compared without regard to case, and the loop stops at the first match.
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        prefs.putBoolean("bixby_remap_enabled", true);
                        return true;
                    }
                }
            }
            prefs.putBoolean("bixby_remap_enabled", false);
        } else {
            prefs.putBoolean("bixby_remap_enabled", false);
        }

        return false;
    }
}
