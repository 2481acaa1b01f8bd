/*
 * Lets the user switch each of thirteen reminder rows on or off and pick a time value for it,
 * saving every change through the static SaveData setters as the value object of a SettingsObject.
 * onCreateView binds the views, sends all 26 row button clicks to this fragment, then calls init()
 * to load the saved entries. Each toggle button's tag holds that row's Boolean enabled state,
 * which setToggleState mirrors as an on or off image, and each text view shows the stored time.
 * onClick dispatches on the view id, and its handlers read those tags and text views back as the
 * current state.
 */
package com.valrarix.sunnah.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.utils.SettingsObject;
import com.valrarix.sunnah.utils.TimesConverter;

/**
 * Implementing View.OnClickListener lets one instance be the listener for all 26 row buttons, and
 * onClick tells them apart only by view id. A new row therefore needs its ids in two places: the
 * registration in onCreateView and a case in the switch. The choices inside the dialogs use their
 * own anonymous listeners instead of this one.
 */
public class RemindersFragment extends Fragment implements View.OnClickListener{
    LinearLayout linearLayout;
    /**
     * Each row has a pair of buttons. The ...Button field toggles the reminder and keeps its
     * enabled state as a Boolean view tag. The ...Settings field opens the chooser for the row's
     * time value. In memory, the tag is the only copy of the enabled state, and the click handlers
     * read it rather than asking SaveData again.
     */
    ImageButton newYearButton,newYearSettings;
    ImageButton tahajjudButton,tahajjudSettings;
    ImageButton newMoonButton,newMoonSettings;
    ImageButton fullMoonButton,fullMoonSettings;
    ImageButton mondayFastButton,mondayFastSettings;
    ImageButton thursdayFastButton,thursdayFastSettings;
    ImageButton monthly13thFastButton,monthly13thFastSettings;
    ImageButton monthly14thFastButton,monthly14thFastSettings;
    ImageButton monthly15thFastButton,monthly15thFastSettings;
    ImageButton ashuraFastButton,ashuraFastSettings;
    ImageButton shawwalFastButton,shawwalFastSettings;
    ImageButton zilhajjFastButton,zilhajjFastSettings;
    ImageButton tashreeqDaysButton,tashreeqDaysSettings;


    /**
     * Each text view shows its row's time value. init() loads the stored time into most of them.
     * After a dialog choice the view shows one of 15, 20, 25, 30 or 45. For shawwalFastText,
     * init() shows the output of TimesConverter instead. When a row is switched on, the toggle
     * handler of every row except Ashura reads these views back, so the text on screen is what
     * gets saved as the time.
     */
    TextView newYearText;
    TextView tahajjudText;
    TextView newMoonText;
    TextView fullMoonText;
    TextView mondayFastText;
    TextView thursdayFastText;
    TextView monthly13thFastText;
    TextView monthly14thFastText;
    TextView monthly15thFastText;
    TextView ashuraFastText;
    TextView shawwalFastText;
    TextView zilhajjFastText;
    TextView tashreeqDaysText;
    /**
     * Builds the view and prepares the shared state in a fixed order. First SaveData receives the
     * activity, then every button and text view is looked up into its field and the listeners are
     * attached, and only after that init() fills tags, images and texts. If init() were moved
     * before any of the lookups, it would dereference a field that is still null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Handing the activity to SaveData comes first, so it runs before every SaveData getter in
        // init() and before every setter in onClick.
        SaveData.with(getActivity());
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reminders, container, false);
        // Lookups go through the freshly inflated view. The casts assume that each id names a view
        // of the cast type in fragment_reminders. findViewById returns null for an id it cannot
        // find, and that null would surface as a NullPointerException when its listener is
        // attached below.
        linearLayout = (LinearLayout) view.findViewById(R.id.parent_linear_view);
        newYearSettings = (ImageButton) view.findViewById(R.id.new_year_settings);
        newYearButton = (ImageButton) view.findViewById(R.id.new_year_button);
        tahajjudSettings = (ImageButton) view.findViewById(R.id.tahajjud_settings);
        tahajjudButton = (ImageButton) view.findViewById(R.id.tahajjud_button);
        newMoonSettings = (ImageButton) view.findViewById(R.id.new_moon_settings);
        newMoonButton = (ImageButton) view.findViewById(R.id.new_moon_button);
        fullMoonSettings = (ImageButton) view.findViewById(R.id.full_moon_settings);
        fullMoonButton = (ImageButton) view.findViewById(R.id.full_moon_button);
        mondayFastSettings = (ImageButton) view.findViewById(R.id.monday_fast_settings);
        mondayFastButton = (ImageButton) view.findViewById(R.id.monday_fast_button);
        // For this row and several after it, the toggle is looked up before the settings button.
        // The lookup order has no effect; only the pairing of each id with its field matters.
        thursdayFastButton = (ImageButton) view.findViewById(R.id.thursday_fast_button);
        thursdayFastSettings = (ImageButton) view.findViewById(R.id.thursday_fast_settings);
        monthly13thFastButton = (ImageButton) view.findViewById(R.id.monthly_13_fast_button);
        monthly13thFastSettings = (ImageButton) view.findViewById(R.id.monthly_13_fast_settings);
        monthly14thFastButton = (ImageButton) view.findViewById(R.id.monthly_14_fast_button);
        monthly14thFastSettings = (ImageButton) view.findViewById(R.id.monthly_14_fast_settings);
        monthly15thFastButton = (ImageButton) view.findViewById(R.id.monthly_15_fast_button);
        monthly15thFastSettings = (ImageButton) view.findViewById(R.id.monthly_15_fast_settings);
        ashuraFastButton = (ImageButton) view.findViewById(R.id.ashura_fast_button);
        ashuraFastSettings = (ImageButton) view.findViewById(R.id.ashura_fast_settings);
        shawwalFastButton = (ImageButton) view.findViewById(R.id.shawwal_fast_button);
        shawwalFastSettings = (ImageButton) view.findViewById(R.id.shawwal_fast_settings);
        // The Tashreeq toggle id is tashreeq_button, but its settings id is
        // tashreeq_days_settings. onClick switches on exactly these two ids, so renaming either
        // one in the layout means changing it in both places.
        tashreeqDaysButton = (ImageButton) view.findViewById(R.id.tashreeq_button);
        tashreeqDaysSettings = (ImageButton) view.findViewById(R.id.tashreeq_days_settings);
        // The zilhaj_ ids bind to the zilhajj fields, and the cases in onClick use the zilhaj_
        // spelling as well.
        zilhajjFastButton = (ImageButton) view.findViewById(R.id.zilhaj_fast_button);
        zilhajjFastSettings = (ImageButton) view.findViewById(R.id.zilhaj_fast_settings);

        // Registering this fragment on every toggle and settings button sends all 26 clicks into
        // onClick. The toggle cases there unbox the button tag. That tag is set only later, in
        // init(), but init() runs before this method returns the view, so the tags are in place
        // before the view is shown.
        newYearButton.setOnClickListener(this);
        newYearSettings.setOnClickListener(this);
        // The extra parentheses around this change nothing; the listener is still this fragment.
        tahajjudSettings.setOnClickListener((this));
        tahajjudButton.setOnClickListener(this);
        newMoonButton.setOnClickListener(this);
        newMoonSettings.setOnClickListener(this);
        fullMoonButton.setOnClickListener((this));
        fullMoonSettings.setOnClickListener(this);
        mondayFastButton.setOnClickListener(this);
        mondayFastSettings.setOnClickListener(this);
        thursdayFastSettings.setOnClickListener(this);
        thursdayFastButton.setOnClickListener(this);
        monthly13thFastButton.setOnClickListener(this);
        monthly13thFastSettings.setOnClickListener(this);
        monthly14thFastButton.setOnClickListener(this);
        monthly14thFastSettings.setOnClickListener((this));
        monthly15thFastButton.setOnClickListener(this);
        monthly15thFastSettings.setOnClickListener(this);
        ashuraFastSettings.setOnClickListener(this);
        ashuraFastButton.setOnClickListener((this));
        shawwalFastButton.setOnClickListener(this);
        shawwalFastSettings.setOnClickListener(this);
        zilhajjFastButton.setOnClickListener(this);
        zilhajjFastSettings.setOnClickListener(this);
        tashreeqDaysSettings.setOnClickListener(this);
        tashreeqDaysButton.setOnClickListener(this);



        // The text views are bound after the listeners but before init(), which writes all
        // thirteen of them.
        newYearText = (TextView) view.findViewById(R.id.new_year_text);
        tahajjudText = (TextView) view.findViewById(R.id.tahajjud_text);
        newMoonText = (TextView) view.findViewById(R.id.new_moon_text);
        fullMoonText = (TextView) view.findViewById(R.id.full_moon_text);
        mondayFastText = (TextView) view.findViewById(R.id.monday_fast_text);
        thursdayFastText = (TextView) view.findViewById(R.id.thursday_fast_text);
        monthly13thFastText = (TextView) view.findViewById(R.id.monthly_13_fast_text);
        monthly14thFastText = (TextView) view.findViewById(R.id.monthly_14_fast_text);
        monthly15thFastText = (TextView) view.findViewById(R.id.monthly_15_fast_text);
        ashuraFastText = (TextView) view.findViewById(R.id.ashura_fast_text);
        shawwalFastText = (TextView) view.findViewById(R.id.shawwal_fast_text);
        zilhajjFastText = (TextView) view.findViewById(R.id.zilhaj_fast_text);
        tashreeqDaysText = (TextView) view.findViewById(R.id.tashreeq_days_text);


        // init() has to stay after every lookup above, because it dereferences all thirteen toggle
        // buttons and all thirteen text views.
        init();


        return view;
    }

    /**
     * Copies the saved state into the views in three passes. First each toggle button's tag gets
     * the enabled flag of its SettingsObject, then each toggle image is set from that tag, then
     * each text view gets the stored time. Each SaveData getter is called twice, once for the flag
     * and once for the time, and a new SettingsObject is built for every read. After this, later
     * clicks read the tags, not SaveData.
     */
    void init(){
        // setTag takes an Object, so the enabled flag is stored boxed as a Boolean. When a stored
        // entry's flag is false, the tag is false and the next pass shows toggle_off for that
        // button.
        newYearButton.setTag(new SettingsObject(SaveData.getNewYear()).enable_disable);
        tahajjudButton.setTag(new SettingsObject(SaveData.getTahajjud()).enable_disable);
        newMoonButton.setTag(new SettingsObject(SaveData.getNewMoon()).enable_disable);
        fullMoonButton.setTag(new SettingsObject(SaveData.getFullMoon()).enable_disable);
        mondayFastButton.setTag(new SettingsObject(SaveData.getMondayFast()).enable_disable);
        thursdayFastButton.setTag(new SettingsObject(SaveData.getThursdayFast()).enable_disable);
        monthly13thFastButton.setTag(new SettingsObject(SaveData.getFastOn13()).enable_disable);
        monthly14thFastButton.setTag(new SettingsObject(SaveData.getFastOn14()).enable_disable);
        monthly15thFastButton.setTag(new SettingsObject(SaveData.getFastOn15()).enable_disable);
        ashuraFastButton.setTag(new SettingsObject(SaveData.getAshuraFast()).enable_disable);
        shawwalFastButton.setTag(new SettingsObject(SaveData.getShawwalFast()).enable_disable);
        zilhajjFastButton.setTag(new SettingsObject(SaveData.getZilhajFast()).enable_disable);
        tashreeqDaysButton.setTag(new SettingsObject(SaveData.getTashreeqDays()).enable_disable);

        // The flag is read back from the tag rather than from SaveData, so the image always agrees
        // with the tag: true shows toggle_on and false shows toggle_off. The (Boolean) casts
        // depend on the tag pass above having run first. A null tag would throw when it is unboxed
        // into setToggleState's boolean parameter.
        setToggleState((Boolean) newYearButton.getTag(),newYearButton);
        setToggleState((Boolean) tahajjudButton.getTag(),tahajjudButton);
        setToggleState((Boolean) newMoonButton.getTag(),newMoonButton);
        setToggleState((Boolean) fullMoonButton.getTag(),fullMoonButton);
        setToggleState((Boolean) mondayFastButton.getTag(),mondayFastButton);
        setToggleState((Boolean) thursdayFastButton.getTag(),thursdayFastButton);
        setToggleState((Boolean) monthly13thFastButton.getTag(),monthly13thFastButton);
        setToggleState((Boolean) monthly14thFastButton.getTag(),monthly14thFastButton);
        setToggleState((Boolean) monthly15thFastButton.getTag(),monthly15thFastButton);
        setToggleState((Boolean) ashuraFastButton.getTag(),ashuraFastButton);
        setToggleState((Boolean) shawwalFastButton.getTag(),shawwalFastButton);
        setToggleState((Boolean) zilhajjFastButton.getTag(),zilhajjFastButton);
        setToggleState((Boolean) tashreeqDaysButton.getTag(),tashreeqDaysButton);

        // For every row except Shawwal, the time string is shown exactly as stored, with no
        // conversion.
        newYearText.setText(new SettingsObject(SaveData.getNewYear()).time);
        tahajjudText.setText(new SettingsObject(SaveData.getTahajjud()).time);
        newMoonText.setText(new SettingsObject(SaveData.getNewMoon()).time);
        fullMoonText.setText(new SettingsObject(SaveData.getFullMoon()).time);
        mondayFastText.setText(new SettingsObject(SaveData.getMondayFast()).time);
        thursdayFastText.setText(new SettingsObject(SaveData.getThursdayFast()).time);
        monthly13thFastText.setText(new SettingsObject(SaveData.getFastOn13()).time);
        monthly14thFastText.setText(new SettingsObject(SaveData.getFastOn14()).time);
        monthly15thFastText.setText(new SettingsObject(SaveData.getFastOn15()).time);
        // This pass fills zilhajjFastText before ashuraFastText, unlike the row order in the
        // passes above. Each call touches only its own view, so the order has no effect.
        zilhajjFastText.setText(new SettingsObject(SaveData.getZilhajFast()).time);
        ashuraFastText.setText(new SettingsObject(SaveData.getAshuraFast()).time);
        tashreeqDaysText.setText(new SettingsObject(SaveData.getTashreeqDays()).time);
        // Shawwal is the one row whose text is not the raw stored time. The stored time goes
        // through TimesConverter.convertTimeStringToMinutes, and the string concatenation turns
        // the result into a String for setText. When the Shawwal toggle is switched on, it saves
        // this displayed text back as the time, so whatever the conversion produces here is the
        // value that gets stored.
        String s = "" + new TimesConverter(getActivity()).convertTimeStringToMinutes(new SettingsObject(SaveData.getShawwalFast()).time);
        shawwalFastText.setText(s);

    }

    /**
     * Dispatches the row buttons by id. For a settings id, eleven rows open a time dialog, Ashura
     * opens a day dialog followed by a time dialog, and Shawwal opens a separate fragment. For a
     * toggle id, the handler flips the Boolean tag, updates the image through setToggleState and
     * saves a SettingsObject value. An id with no matching case drops out of the switch and
     * nothing happens.
     */
    @Override
    public void onClick(View v) {
        // Scratch flag shared by the toggle cases. It first holds the tag's old value, then is
        // overwritten with the new value before it sets the image, the saved object and the tag.
        boolean enable_disable;
        switch (v.getId()){
            // A settings case opens the dialog_time layout and wires its five choices. Opening the
            // dialog saves nothing. A value is written only when one of the five choices is
            // tapped, so closing the dialog any other way leaves the stored New Year entry
            // unchanged.
            case R.id.new_year_settings: {
                final AppCompatDialog appCompatDialog = new AppCompatDialog(getActivity());
                appCompatDialog.setContentView(R.layout.dialog_time);
                appCompatDialog.show();
                // When the toggle's tag is null, the enabled flag stays false, so this path never
                // unboxes a null the way the toggle case does.
                boolean enabled = false;
                if (newYearButton.getTag()!=null)
                     enabled = (Boolean) newYearButton.getTag();
                // The anonymous listener below can only capture a final copy of the flag. The copy
                // is taken when the dialog opens, so the flag saved with the chosen time is the
                // state at that moment. Choosing a time never turns a reminder on or off.
                final boolean currentState = enabled;

                TextView fifteen = (TextView) appCompatDialog.findViewById(R.id.fifteen);
                TextView twenty = (TextView) appCompatDialog.findViewById(R.id.twenty);
                TextView twentyFive = (TextView) appCompatDialog.findViewById(R.id.twenty_five);
                TextView thirty = (TextView) appCompatDialog.findViewById(R.id.thirty);
                TextView fortyFive = (TextView) appCompatDialog.findViewById(R.id.forty_five);

                // One listener serves all five choice views. Each case saves a new SettingsObject
                // holding date "1-1", the chosen time and the captured flag, sets newYearText to
                // the same time and closes the dialog. Inside it, v is the tapped choice and
                // shadows the parameter of the outer onClick.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsObject settingsObject;
                        switch (v.getId()){
                            case R.id.fifteen: {
                                settingsObject = new SettingsObject();
                                // Example: with the reminder on, tapping fifteen saves date 1-1,
                                // time 15 and enable_disable true, and newYearText shows 15. The
                                // date is always written as 1-1 here, whatever the row's previous
                                // date was, including the none that a disable leaves.
                                settingsObject.date = "1-1";
                                settingsObject.time = "15";
                                settingsObject.enable_disable = currentState;
                                // In this case the value is saved before the text is updated,
                                // while the other four cases update the text first. Both steps
                                // always run, so the order makes no difference.
                                SaveData.setNewYear(settingsObject.getValueObject());
                                newYearText.setText("15");
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.twenty:{
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "20";
                                settingsObject.enable_disable = currentState;
                                // Example: tapping twenty while the New Year toggle is off saves
                                // time 20 with the flag false. The row still shows toggle_off, but
                                // its text now reads 20.
                                newYearText.setText("20");
                                SaveData.setNewYear(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.twenty_five: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "25";
                                settingsObject.enable_disable = currentState;
                                newYearText.setText("25");
                                SaveData.setNewYear(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.thirty:{
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "30";
                                settingsObject.enable_disable = currentState;
                                newYearText.setText("30");
                                SaveData.setNewYear(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.forty_five: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "45";
                                settingsObject.enable_disable = currentState;
                                newYearText.setText("45");
                                SaveData.setNewYear(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                        }
                    }
                };

                // All five choices share one listener that tells them apart by id. A choice added
                // to dialog_time needs both a new case and a setOnClickListener call here.
                fifteen.setOnClickListener(onClickListener);
                twenty.setOnClickListener(onClickListener);
                twentyFive.setOnClickListener(onClickListener);
                thirty.setOnClickListener(onClickListener);
                fortyFive.setOnClickListener(onClickListener);
                // This break keeps control from falling into the toggle case below. That case
                // would unbox the tag of this settings button, which init() never sets.
                break;

            }
            // Flips the New Year reminder. The tag holds the state from before the click. The
            // saved object is built from scratch rather than loaded from SaveData, so disabling
            // overwrites the stored time and date.
            case R.id.new_year_button:{
                // Unboxes the tag set by init() or by an earlier click. The cast assumes the tag
                // is a non-null Boolean.
                enable_disable = (boolean) v.getTag();
                if (enable_disable){
                    enable_disable = false;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject();
                    settingsObject.enable_disable = enable_disable;
                    // Disabling stores time 15 and date none, whatever was chosen before, but
                    // leaves newYearText alone, so the chosen value stays on screen. Example: with
                    // 30 shown, a disable saves time 15 and date none. The next enable reads 30
                    // from the text view and saves time 30, date 1-1.
                    settingsObject.time = "15";
                    settingsObject.date = "none";
                    SaveData.setNewYear(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                else {
                    enable_disable = true;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject();
                    settingsObject.enable_disable = enable_disable;
                    // The time comes from the text view, which holds the last chosen or loaded
                    // value. The fallback 15 applies only when that string is null.
                    settingsObject.time = (newYearText.getText().toString()!=null)? newYearText.getText().toString():"15";
                    settingsObject.date = "1-1";
                    SaveData.setNewYear(settingsObject.getValueObject());
                    // The tag is updated last, after the save. The next click reads this tag to
                    // decide which branch runs.
                    v.setTag(enable_disable);
                }
                break;
            }
            // The chooser flow is the same as New Year, but it saves through SaveData.setTahajjud
            // and writes tahajjudText. The captured flag comes from tahajjudButton's tag, so every
            // dialog block has to read the toggle of its own row. Otherwise it would save another
            // row's enabled state under this reminder.
            case R.id.tahajjud_settings: {
                final AppCompatDialog appCompatDialog = new AppCompatDialog(getActivity());
                appCompatDialog.setContentView(R.layout.dialog_time);
                appCompatDialog.show();
                boolean enabled = false;
                if (tahajjudButton.getTag()!=null)
                    enabled = (Boolean) tahajjudButton.getTag();
                final boolean currentState = enabled;
                TextView fifteen = (TextView) appCompatDialog.findViewById(R.id.fifteen);
                TextView twenty = (TextView) appCompatDialog.findViewById(R.id.twenty);
                TextView twentyFive = (TextView) appCompatDialog.findViewById(R.id.twenty_five);
                TextView thirty = (TextView) appCompatDialog.findViewById(R.id.thirty);
                TextView fortyFive = (TextView) appCompatDialog.findViewById(R.id.forty_five);

                // Example: with Tahajjud off, tapping forty_five saves date 1-1, time 45 and
                // enable_disable false. The reminder stays off, and tahajjudText shows 45.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsObject settingsObject;
                        switch (v.getId()){
                            case R.id.fifteen: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "15";
                                settingsObject.enable_disable = currentState;
                                SaveData.setTahajjud(settingsObject.getValueObject());
                                tahajjudText.setText("15");
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.twenty:{
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "20";
                                settingsObject.enable_disable = currentState;
                                tahajjudText.setText("20");
                                SaveData.setTahajjud(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.twenty_five: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "25";
                                settingsObject.enable_disable = currentState;
                                tahajjudText.setText("25");
                                SaveData.setTahajjud(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.thirty:{
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "30";
                                settingsObject.enable_disable = currentState;
                                tahajjudText.setText("30");
                                SaveData.setTahajjud(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.forty_five: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "45";
                                settingsObject.enable_disable = currentState;
                                tahajjudText.setText("45");
                                SaveData.setTahajjud(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                        }
                    }
                };

                fifteen.setOnClickListener(onClickListener);
                twenty.setOnClickListener(onClickListener);
                twentyFive.setOnClickListener(onClickListener);
                thirty.setOnClickListener(onClickListener);
                fortyFive.setOnClickListener(onClickListener);
                break;

            }
            // Example: the tag is true and the text reads 20. The first branch sets the image to
            // toggle_off, saves time 15, date none and flag false, and sets the tag to false,
            // while the text still reads 20. A second click takes the else branch and saves time
            // 20, date 1-1 and flag true.
            case R.id.tahajjud_button:{
                enable_disable = (boolean) v.getTag();
                if (enable_disable){
                    enable_disable = false;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject();
                    settingsObject.enable_disable = enable_disable;
                    settingsObject.time = "15";
                    settingsObject.date = "none";
                    SaveData.setTahajjud(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                else {
                    enable_disable = true;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject();
                    settingsObject.enable_disable = enable_disable;
                    // Reading tahajjudText here is what brings back the user's choice after a
                    // disable, because the disable reset the stored time to 15.
                    settingsObject.time = (tahajjudText.getText().toString()!=null)? tahajjudText.getText().toString():"15";
                    settingsObject.date = "1-1";
                    SaveData.setTahajjud(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                break;
            }
            // The dialog reference is final so that the inner listener can dismiss it after
            // saving. Each click on the settings button builds a new AppCompatDialog, so two
            // clicks open two separate dialogs, each wired to its own listener.
            case R.id.new_moon_settings: {
                final AppCompatDialog appCompatDialog = new AppCompatDialog(getActivity());
                appCompatDialog.setContentView(R.layout.dialog_time);
                appCompatDialog.show();
                boolean enabled = false;
                if (newMoonButton.getTag()!=null)
                    enabled = (Boolean) newMoonButton.getTag();
                final boolean currentState = enabled;
                TextView fifteen = (TextView) appCompatDialog.findViewById(R.id.fifteen);
                TextView twenty = (TextView) appCompatDialog.findViewById(R.id.twenty);
                TextView twentyFive = (TextView) appCompatDialog.findViewById(R.id.twenty_five);
                TextView thirty = (TextView) appCompatDialog.findViewById(R.id.thirty);
                TextView fortyFive = (TextView) appCompatDialog.findViewById(R.id.forty_five);

                // Each case builds its own SettingsObject rather than editing one loaded from
                // SaveData. Only date, time and the flag are set on it; nothing is copied from the
                // stored New Moon value.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsObject settingsObject;
                        switch (v.getId()){
                            case R.id.fifteen: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "15";
                                settingsObject.enable_disable = currentState;
                                SaveData.setNewMoon(settingsObject.getValueObject());
                                newMoonText.setText("15");
                                appCompatDialog.dismiss();
                                break;
                            }
                            // Example: choosing twenty with New Moon on saves 1-1, 20 and true,
                            // then newMoonText shows 20. A later toggle-off still resets the
                            // stored time to 15.
                            case R.id.twenty:{
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "20";
                                settingsObject.enable_disable = currentState;
                                newMoonText.setText("20");
                                SaveData.setNewMoon(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.twenty_five: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "25";
                                settingsObject.enable_disable = currentState;
                                newMoonText.setText("25");
                                SaveData.setNewMoon(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.thirty:{
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "30";
                                settingsObject.enable_disable = currentState;
                                newMoonText.setText("30");
                                SaveData.setNewMoon(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.forty_five: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "45";
                                settingsObject.enable_disable = currentState;
                                newMoonText.setText("45");
                                SaveData.setNewMoon(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                        }
                    }
                };

                fifteen.setOnClickListener(onClickListener);
                twenty.setOnClickListener(onClickListener);
                twentyFive.setOnClickListener(onClickListener);
                thirty.setOnClickListener(onClickListener);
                fortyFive.setOnClickListener(onClickListener);
                break;

            }
            // The image changes through setToggleState before the SaveData setter is called. The
            // tag is written only after the save, at the end of each branch.
            case R.id.new_moon_button:{
                enable_disable = (boolean) v.getTag();
                if (enable_disable){
                    enable_disable = false;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject();
                    settingsObject.enable_disable = enable_disable;
                    settingsObject.time = "15";
                    settingsObject.date = "none";
                    SaveData.setNewMoon(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                else {
                    enable_disable = true;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject();
                    settingsObject.enable_disable = enable_disable;
                    // getText() returns a CharSequence. toString() gives the displayed characters,
                    // such as 25, which are saved unchanged as the time.
                    settingsObject.time = (newMoonText.getText().toString()!=null)? newMoonText.getText().toString():"15";
                    settingsObject.date = "1-1";
                    SaveData.setNewMoon(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                break;
            }
            // The ids fifteen, twenty, twenty_five, thirty and forty_five come from dialog_time,
            // the layout shared by all eleven time dialogs. Any change to that layout affects
            // every row that opens it.
            case R.id.full_moon_settings: {
                final AppCompatDialog appCompatDialog = new AppCompatDialog(getActivity());
                appCompatDialog.setContentView(R.layout.dialog_time);
                appCompatDialog.show();
                boolean enabled = false;
                if (fullMoonButton.getTag()!=null)
                    enabled = (Boolean) fullMoonButton.getTag();
                final boolean currentState = enabled;
                TextView fifteen = (TextView) appCompatDialog.findViewById(R.id.fifteen);
                TextView twenty = (TextView) appCompatDialog.findViewById(R.id.twenty);
                TextView twentyFive = (TextView) appCompatDialog.findViewById(R.id.twenty_five);
                TextView thirty = (TextView) appCompatDialog.findViewById(R.id.thirty);
                TextView fortyFive = (TextView) appCompatDialog.findViewById(R.id.forty_five);

                // The listener captures fullMoonText and currentState from the enclosing scope. A
                // choice therefore updates this row directly, without calling init(), which would
                // reload every row from SaveData.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsObject settingsObject;
                        switch (v.getId()){
                            case R.id.fifteen: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "15";
                                settingsObject.enable_disable = currentState;
                                SaveData.setFullMoon(settingsObject.getValueObject());
                                fullMoonText.setText("15");
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.twenty:{
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "20";
                                settingsObject.enable_disable = currentState;
                                fullMoonText.setText("20");
                                SaveData.setFullMoon(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            // Example: with the tag null when the dialog opened, currentState is
                            // false. Tapping twenty_five saves Full Moon as disabled with time 25
                            // and date 1-1.
                            case R.id.twenty_five: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "25";
                                settingsObject.enable_disable = currentState;
                                fullMoonText.setText("25");
                                SaveData.setFullMoon(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.thirty:{
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "30";
                                settingsObject.enable_disable = currentState;
                                fullMoonText.setText("30");
                                SaveData.setFullMoon(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.forty_five: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "45";
                                settingsObject.enable_disable = currentState;
                                fullMoonText.setText("45");
                                SaveData.setFullMoon(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                        }
                    }
                };

                fifteen.setOnClickListener(onClickListener);
                twenty.setOnClickListener(onClickListener);
                twentyFive.setOnClickListener(onClickListener);
                thirty.setOnClickListener(onClickListener);
                fortyFive.setOnClickListener(onClickListener);
                break;

            }
            // Which branch runs depends only on the tag, not on SaveData. If the two ever
            // disagree, the click acts on the tag's value and overwrites the stored entry.
            case R.id.full_moon_button:{
                enable_disable = (boolean) v.getTag();
                if (enable_disable){
                    enable_disable = false;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject();
                    settingsObject.enable_disable = enable_disable;
                    settingsObject.time = "15";
                    settingsObject.date = "none";
                    SaveData.setFullMoon(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                else {
                    enable_disable = true;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject();
                    settingsObject.enable_disable = enable_disable;
                    // The fallback 15 on enable matches the time written on disable, so both
                    // branches use 15 when no other time string is available.
                    settingsObject.time = (fullMoonText.getText().toString()!=null)? fullMoonText.getText().toString():"15";
                    settingsObject.date = "1-1";
                    SaveData.setFullMoon(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                break;
            }
            // Opens the Monday fast chooser. The five cases differ only in the time string written
            // to SaveData and to mondayFastText.
            case R.id.monday_fast_settings: {
                final AppCompatDialog appCompatDialog = new AppCompatDialog(getActivity());
                appCompatDialog.setContentView(R.layout.dialog_time);
                appCompatDialog.show();
                boolean enabled = false;
                if (mondayFastButton.getTag()!=null)
                    enabled = (Boolean) mondayFastButton.getTag();
                final boolean currentState = enabled;
                TextView fifteen = (TextView) appCompatDialog.findViewById(R.id.fifteen);
                TextView twenty = (TextView) appCompatDialog.findViewById(R.id.twenty);
                TextView twentyFive = (TextView) appCompatDialog.findViewById(R.id.twenty_five);
                TextView thirty = (TextView) appCompatDialog.findViewById(R.id.thirty);
                TextView fortyFive = (TextView) appCompatDialog.findViewById(R.id.forty_five);

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsObject settingsObject;
                        switch (v.getId()){
                            case R.id.fifteen: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "15";
                                settingsObject.enable_disable = currentState;
                                // Every SettingsObject is turned into a value with
                                // getValueObject() before it reaches the setter. The setter
                                // receives that value, not the object itself.
                                SaveData.setMondayFast(settingsObject.getValueObject());
                                mondayFastText.setText("15");
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.twenty:{
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "20";
                                settingsObject.enable_disable = currentState;
                                mondayFastText.setText("20");
                                SaveData.setMondayFast(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.twenty_five: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "25";
                                settingsObject.enable_disable = currentState;
                                mondayFastText.setText("25");
                                SaveData.setMondayFast(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.thirty:{
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "30";
                                settingsObject.enable_disable = currentState;
                                mondayFastText.setText("30");
                                SaveData.setMondayFast(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.forty_five: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "45";
                                settingsObject.enable_disable = currentState;
                                mondayFastText.setText("45");
                                SaveData.setMondayFast(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                        }
                    }
                };

                fifteen.setOnClickListener(onClickListener);
                twenty.setOnClickListener(onClickListener);
                twentyFive.setOnClickListener(onClickListener);
                thirty.setOnClickListener(onClickListener);
                fortyFive.setOnClickListener(onClickListener);
                break;

            }
            // The (ImageButton) cast on v holds because this id belongs to mondayFastButton, an
            // ImageButton. Setting the tag on v therefore updates that same field's view.
            case R.id.monday_fast_button:{
                enable_disable = (boolean) v.getTag();
                if (enable_disable){
                    enable_disable = false;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject();
                    settingsObject.enable_disable = enable_disable;
                    settingsObject.time = "15";
                    // Date none goes with a disabled entry written here, and re-enabling writes
                    // 1-1 again. Both the toggle and a dialog choice therefore leave the date at
                    // 1-1 whenever the reminder is on.
                    settingsObject.date = "none";
                    SaveData.setMondayFast(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                else {
                    enable_disable = true;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject();
                    settingsObject.enable_disable = enable_disable;
                    settingsObject.time = (mondayFastText.getText().toString()!=null)? mondayFastText.getText().toString():"15";
                    settingsObject.date = "1-1";
                    SaveData.setMondayFast(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                break;
            }
            // Opens the Thursday fast chooser. The enabled flag is read from thursdayFastButton
            // with the same null guard, so a missing tag counts as off.
            case R.id.thursday_fast_settings: {
                final AppCompatDialog appCompatDialog = new AppCompatDialog(getActivity());
                appCompatDialog.setContentView(R.layout.dialog_time);
                appCompatDialog.show();
                boolean enabled = false;
                if (thursdayFastButton.getTag()!=null)
                    enabled = (Boolean) thursdayFastButton.getTag();
                final boolean currentState = enabled;
                TextView fifteen = (TextView) appCompatDialog.findViewById(R.id.fifteen);
                TextView twenty = (TextView) appCompatDialog.findViewById(R.id.twenty);
                TextView twentyFive = (TextView) appCompatDialog.findViewById(R.id.twenty_five);
                TextView thirty = (TextView) appCompatDialog.findViewById(R.id.thirty);
                TextView fortyFive = (TextView) appCompatDialog.findViewById(R.id.forty_five);

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsObject settingsObject;
                        switch (v.getId()){
                            case R.id.fifteen: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "15";
                                settingsObject.enable_disable = currentState;
                                // Example: a Thursday entry that is on, given thirty, is saved as
                                // 1-1, 30, true. If the entry is off, the same choice saves 1-1,
                                // 30, false.
                                SaveData.setThursdayFast(settingsObject.getValueObject());
                                thursdayFastText.setText("15");
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.twenty:{
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "20";
                                settingsObject.enable_disable = currentState;
                                thursdayFastText.setText("20");
                                SaveData.setThursdayFast(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.twenty_five: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "25";
                                settingsObject.enable_disable = currentState;
                                thursdayFastText.setText("25");
                                SaveData.setThursdayFast(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.thirty:{
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "30";
                                settingsObject.enable_disable = currentState;
                                thursdayFastText.setText("30");
                                SaveData.setThursdayFast(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.forty_five: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "45";
                                settingsObject.enable_disable = currentState;
                                thursdayFastText.setText("45");
                                SaveData.setThursdayFast(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                        }
                    }
                };

                fifteen.setOnClickListener(onClickListener);
                twenty.setOnClickListener(onClickListener);
                twentyFive.setOnClickListener(onClickListener);
                thirty.setOnClickListener(onClickListener);
                fortyFive.setOnClickListener(onClickListener);
                break;

            }
            // Each click writes a complete value. Two quick clicks on an enabled Thursday row
            // store the disabled value with time 15, then the enabled value with the time read
            // from thursdayFastText.
            case R.id.thursday_fast_button:{
                enable_disable = (boolean) v.getTag();
                if (enable_disable){
                    enable_disable = false;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject();
                    settingsObject.enable_disable = enable_disable;
                    settingsObject.time = "15";
                    settingsObject.date = "none";
                    SaveData.setThursdayFast(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                else {
                    enable_disable = true;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject();
                    settingsObject.enable_disable = enable_disable;
                    settingsObject.time = (thursdayFastText.getText().toString()!=null)? thursdayFastText.getText().toString():"15";
                    settingsObject.date = "1-1";
                    SaveData.setThursdayFast(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                break;
            }
            // Opens the chooser for the monthly 13 row. The saved date here is also the fixed
            // string 1-1, and the number in the field name is not part of any value this code
            // writes.
            case R.id.monthly_13_fast_settings: {
                final AppCompatDialog appCompatDialog = new AppCompatDialog(getActivity());
                appCompatDialog.setContentView(R.layout.dialog_time);
                appCompatDialog.show();
                boolean enabled = false;
                if (monthly13thFastButton.getTag()!=null)
                    enabled = (Boolean) monthly13thFastButton.getTag();
                final boolean currentState = enabled;
                TextView fifteen = (TextView) appCompatDialog.findViewById(R.id.fifteen);
                TextView twenty = (TextView) appCompatDialog.findViewById(R.id.twenty);
                TextView twentyFive = (TextView) appCompatDialog.findViewById(R.id.twenty_five);
                TextView thirty = (TextView) appCompatDialog.findViewById(R.id.thirty);
                TextView fortyFive = (TextView) appCompatDialog.findViewById(R.id.forty_five);

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsObject settingsObject;
                        switch (v.getId()){
                            case R.id.fifteen: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "15";
                                settingsObject.enable_disable = currentState;
                                // setFastOn13 is the setter for this row, and init() reads the
                                // entry back with getFastOn13. Each pair is matched to its row by
                                // name only.
                                SaveData.setFastOn13(settingsObject.getValueObject());
                                monthly13thFastText.setText("15");
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.twenty:{
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "20";
                                settingsObject.enable_disable = currentState;
                                monthly13thFastText.setText("20");
                                SaveData.setFastOn13(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.twenty_five: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "25";
                                settingsObject.enable_disable = currentState;
                                monthly13thFastText.setText("25");
                                SaveData.setFastOn13(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.thirty:{
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "30";
                                settingsObject.enable_disable = currentState;
                                monthly13thFastText.setText("30");
                                SaveData.setFastOn13(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.forty_five: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "45";
                                settingsObject.enable_disable = currentState;
                                monthly13thFastText.setText("45");
                                SaveData.setFastOn13(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                        }
                    }
                };

                fifteen.setOnClickListener(onClickListener);
                twenty.setOnClickListener(onClickListener);
                twentyFive.setOnClickListener(onClickListener);
                thirty.setOnClickListener(onClickListener);
                fortyFive.setOnClickListener(onClickListener);
                break;

            }
            // The toggle for the monthly 13 row follows the rebuild pattern. Disable writes 15 and
            // none, enable writes the displayed time and 1-1, and the tag flips after each save.
            case R.id.monthly_13_fast_button:{
                enable_disable = (boolean) v.getTag();
                if (enable_disable){
                    enable_disable = false;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject();
                    settingsObject.enable_disable = enable_disable;
                    settingsObject.time = "15";
                    settingsObject.date = "none";
                    SaveData.setFastOn13(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                else {
                    enable_disable = true;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject();
                    settingsObject.enable_disable = enable_disable;
                    settingsObject.time = (monthly13thFastText.getText().toString()!=null)? monthly13thFastText.getText().toString():"15";
                    settingsObject.date = "1-1";
                    SaveData.setFastOn13(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                break;
            }
            // Opens the chooser for the monthly 14 row. It differs from its neighbours only in the
            // button, text view and setter it names.
            case R.id.monthly_14_fast_settings: {
                final AppCompatDialog appCompatDialog = new AppCompatDialog(getActivity());
                appCompatDialog.setContentView(R.layout.dialog_time);
                appCompatDialog.show();
                boolean enabled = false;
                if (monthly14thFastButton.getTag()!=null)
                    enabled = (Boolean) monthly14thFastButton.getTag();
                final boolean currentState = enabled;
                TextView fifteen = (TextView) appCompatDialog.findViewById(R.id.fifteen);
                TextView twenty = (TextView) appCompatDialog.findViewById(R.id.twenty);
                TextView twentyFive = (TextView) appCompatDialog.findViewById(R.id.twenty_five);
                TextView thirty = (TextView) appCompatDialog.findViewById(R.id.thirty);
                TextView fortyFive = (TextView) appCompatDialog.findViewById(R.id.forty_five);

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsObject settingsObject;
                        switch (v.getId()){
                            case R.id.fifteen: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "15";
                                settingsObject.enable_disable = currentState;
                                // Example: tapping fifteen saves 1-1, 15 and the captured flag
                                // through setFastOn14, shows 15, and closes the dialog.
                                SaveData.setFastOn14(settingsObject.getValueObject());
                                monthly14thFastText.setText("15");
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.twenty:{
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "20";
                                settingsObject.enable_disable = currentState;
                                monthly14thFastText.setText("20");
                                SaveData.setFastOn14(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.twenty_five: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "25";
                                settingsObject.enable_disable = currentState;
                                monthly14thFastText.setText("25");
                                SaveData.setFastOn14(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.thirty:{
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "30";
                                settingsObject.enable_disable = currentState;
                                monthly14thFastText.setText("30");
                                SaveData.setFastOn14(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.forty_five: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "45";
                                settingsObject.enable_disable = currentState;
                                monthly14thFastText.setText("45");
                                SaveData.setFastOn14(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                        }
                    }
                };

                fifteen.setOnClickListener(onClickListener);
                twenty.setOnClickListener(onClickListener);
                twentyFive.setOnClickListener(onClickListener);
                thirty.setOnClickListener(onClickListener);
                fortyFive.setOnClickListener(onClickListener);
                break;

            }
            // The toggle for the monthly 14 row. Because the object is rebuilt, the stored time
            // after a disable is 15 even when monthly14thFastText shows another value.
            case R.id.monthly_14_fast_button:{
                enable_disable = (boolean) v.getTag();
                if (enable_disable){
                    enable_disable = false;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject();
                    settingsObject.enable_disable = enable_disable;
                    settingsObject.time = "15";
                    settingsObject.date = "none";
                    SaveData.setFastOn14(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                else {
                    enable_disable = true;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject();
                    settingsObject.enable_disable = enable_disable;
                    settingsObject.time = (monthly14thFastText.getText().toString()!=null)? monthly14thFastText.getText().toString():"15";
                    settingsObject.date = "1-1";
                    SaveData.setFastOn14(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                break;
            }
            // Opens the chooser for the monthly 15 row. Its time choices are 15, 20, 25, 30 and
            // 45, the same as every dialog_time chooser.
            case R.id.monthly_15_fast_settings: {
                final AppCompatDialog appCompatDialog = new AppCompatDialog(getActivity());
                appCompatDialog.setContentView(R.layout.dialog_time);
                appCompatDialog.show();
                boolean enabled = false;
                if (monthly15thFastButton.getTag()!=null)
                    enabled = (Boolean) monthly15thFastButton.getTag();
                final boolean currentState = enabled;
                TextView fifteen = (TextView) appCompatDialog.findViewById(R.id.fifteen);
                TextView twenty = (TextView) appCompatDialog.findViewById(R.id.twenty);
                TextView twentyFive = (TextView) appCompatDialog.findViewById(R.id.twenty_five);
                TextView thirty = (TextView) appCompatDialog.findViewById(R.id.thirty);
                TextView fortyFive = (TextView) appCompatDialog.findViewById(R.id.forty_five);

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsObject settingsObject;
                        switch (v.getId()){
                            case R.id.fifteen: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "15";
                                settingsObject.enable_disable = currentState;
                                // The row name and the time choice fifteen are independent. This
                                // case writes time 15 to the monthly 15 entry, and the other cases
                                // write their own numbers to the same entry.
                                SaveData.setFastOn15(settingsObject.getValueObject());
                                monthly15thFastText.setText("15");
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.twenty:{
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "20";
                                settingsObject.enable_disable = currentState;
                                monthly15thFastText.setText("20");
                                SaveData.setFastOn15(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.twenty_five: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "25";
                                settingsObject.enable_disable = currentState;
                                monthly15thFastText.setText("25");
                                SaveData.setFastOn15(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.thirty:{
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "30";
                                settingsObject.enable_disable = currentState;
                                monthly15thFastText.setText("30");
                                SaveData.setFastOn15(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.forty_five: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "45";
                                settingsObject.enable_disable = currentState;
                                monthly15thFastText.setText("45");
                                SaveData.setFastOn15(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                        }
                    }
                };

                fifteen.setOnClickListener(onClickListener);
                twenty.setOnClickListener(onClickListener);
                twentyFive.setOnClickListener(onClickListener);
                thirty.setOnClickListener(onClickListener);
                fortyFive.setOnClickListener(onClickListener);
                break;

            }
            // The toggle for the monthly 15 row. Switching it on reads monthly15thFastText, so a
            // time picked while the row was off is the one saved on enable.
            case R.id.monthly_15_fast_button:{
                enable_disable = (boolean) v.getTag();
                if (enable_disable){
                    enable_disable = false;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject();
                    settingsObject.enable_disable = enable_disable;
                    settingsObject.time = "15";
                    settingsObject.date = "none";
                    SaveData.setFastOn15(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                else {
                    enable_disable = true;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject();
                    settingsObject.enable_disable = enable_disable;
                    settingsObject.time = (monthly15thFastText.getText().toString()!=null)? monthly15thFastText.getText().toString():"15";
                    settingsObject.date = "1-1";
                    SaveData.setFastOn15(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                break;
            }
            // A two-step chooser. A dialog_day dialog offers the day pairs 9-10 and 10-11, or
            // cancel. Picking a pair opens a dialog_time dialog whose choices save that pair as
            // the date. The time dialog is shown before the day dialog is dismissed.
            case R.id.ashura_fast_settings: {
                final AppCompatDialog appCompatDialog = new AppCompatDialog(getActivity());
                appCompatDialog.setContentView(R.layout.dialog_day);
                appCompatDialog.show();
                TextView nineTenth = (TextView) appCompatDialog.findViewById(R.id.days_9_10);
                TextView tenEleventh = (TextView) appCompatDialog.findViewById(R.id.days_10_11);
                TextView cancel = (TextView) appCompatDialog.findViewById(R.id.cancel_button);

                // The outer listener for the three day-dialog views. Inside their blocks, the
                // nested listeners below reuse the names onClickListener and v and shadow this
                // one.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()){
                            case R.id.days_9_10: {

                                final AppCompatDialog appCompatDialogTime = new AppCompatDialog(getActivity());
                                appCompatDialogTime.setContentView(R.layout.dialog_time);
                                appCompatDialogTime.show();
                                // The enabled flag is read when the day pair is tapped, not when
                                // the settings button was tapped. If the toggle was not clicked in
                                // between, the two readings are the same.
                                boolean enabled = false;
                                if (ashuraFastButton.getTag()!=null)
                                    enabled = (Boolean) ashuraFastButton.getTag();
                                final boolean currentState = enabled;
                                TextView fifteen = (TextView) appCompatDialogTime.findViewById(R.id.fifteen);
                                TextView twenty = (TextView) appCompatDialogTime.findViewById(R.id.twenty);
                                TextView twentyFive = (TextView) appCompatDialogTime.findViewById(R.id.twenty_five);
                                TextView thirty = (TextView) appCompatDialogTime.findViewById(R.id.thirty);
                                TextView fortyFive = (TextView) appCompatDialogTime.findViewById(R.id.forty_five);

                                View.OnClickListener onClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SettingsObject settingsObject;
                                        switch (v.getId()){
                                            case R.id.fifteen: {
                                                settingsObject = new SettingsObject();
                                                // Example: pair 9-10 then twenty saves date 9-10,
                                                // time 20 and the current flag. ashuraFastText shows
                                                // only 20, so the chosen day pair does not appear on
                                                // screen.
                                                settingsObject.date = "9-10";
                                                settingsObject.time = "15";
                                                settingsObject.enable_disable = currentState;
                                                SaveData.setAshuraFast(settingsObject.getValueObject());
                                                ashuraFastText.setText("15");
                                                appCompatDialogTime.dismiss();
                                                break;
                                            }
                                            case R.id.twenty:{
                                                settingsObject = new SettingsObject();
                                                settingsObject.date = "9-10";
                                                settingsObject.time = "20";
                                                settingsObject.enable_disable = currentState;
                                                ashuraFastText.setText("20");
                                                SaveData.setAshuraFast(settingsObject.getValueObject());
                                                appCompatDialogTime.dismiss();
                                                break;
                                            }
                                            case R.id.twenty_five: {
                                                settingsObject = new SettingsObject();
                                                settingsObject.date = "9-10";
                                                settingsObject.time = "25";
                                                settingsObject.enable_disable = currentState;
                                                ashuraFastText.setText("25");
                                                SaveData.setAshuraFast(settingsObject.getValueObject());
                                                appCompatDialogTime.dismiss();
                                                break;
                                            }
                                            case R.id.thirty:{
                                                settingsObject = new SettingsObject();
                                                settingsObject.date = "9-10";
                                                settingsObject.time = "30";
                                                settingsObject.enable_disable = currentState;
                                                ashuraFastText.setText("30");
                                                SaveData.setAshuraFast(settingsObject.getValueObject());
                                                appCompatDialogTime.dismiss();
                                                break;
                                            }
                                            case R.id.forty_five: {
                                                settingsObject = new SettingsObject();
                                                settingsObject.date = "9-10";
                                                settingsObject.time = "45";
                                                settingsObject.enable_disable = currentState;
                                                ashuraFastText.setText("45");
                                                SaveData.setAshuraFast(settingsObject.getValueObject());
                                                appCompatDialogTime.dismiss();
                                                break;
                                            }
                                        }
                                    }
                                };

                                fifteen.setOnClickListener(onClickListener);
                                twenty.setOnClickListener(onClickListener);
                                twentyFive.setOnClickListener(onClickListener);
                                thirty.setOnClickListener(onClickListener);
                                fortyFive.setOnClickListener(onClickListener);
                                // The day dialog is closed once the time dialog is up.
                                // appCompatDialogTime is final so that its own listener can
                                // dismiss it after a choice.
                                appCompatDialog.dismiss();
                                break;

                            }
                            // The same flow as 9-10, except that every time choice saves date
                            // 10-11.
                            case R.id.days_10_11:{
                                final AppCompatDialog appCompatDialogTime = new AppCompatDialog(getActivity());
                                appCompatDialogTime.setContentView(R.layout.dialog_time);
                                appCompatDialogTime.show();
                                boolean enabled = false;
                                if (ashuraFastButton.getTag()!=null)
                                    enabled = (Boolean) ashuraFastButton.getTag();
                                final boolean currentState = enabled;
                                TextView fifteen = (TextView) appCompatDialogTime.findViewById(R.id.fifteen);
                                TextView twenty = (TextView) appCompatDialogTime.findViewById(R.id.twenty);
                                TextView twentyFive = (TextView) appCompatDialogTime.findViewById(R.id.twenty_five);
                                TextView thirty = (TextView) appCompatDialogTime.findViewById(R.id.thirty);
                                TextView fortyFive = (TextView) appCompatDialogTime.findViewById(R.id.forty_five);

                                View.OnClickListener onClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SettingsObject settingsObject;
                                        switch (v.getId()){
                                            case R.id.fifteen: {
                                                settingsObject = new SettingsObject();
                                                // Example: pair 10-11 then fifteen saves 10-11, 15
                                                // and the flag. Choosing 9-10 later replaces the
                                                // stored date, because each choice writes a whole
                                                // new entry.
                                                settingsObject.date = "10-11";
                                                settingsObject.time = "15";
                                                settingsObject.enable_disable = currentState;
                                                SaveData.setAshuraFast(settingsObject.getValueObject());
                                                ashuraFastText.setText("15");
                                                appCompatDialogTime.dismiss();
                                                break;
                                            }
                                            case R.id.twenty:{
                                                settingsObject = new SettingsObject();
                                                settingsObject.date = "10-11";
                                                settingsObject.time = "20";
                                                settingsObject.enable_disable = currentState;
                                                ashuraFastText.setText("20");
                                                SaveData.setAshuraFast(settingsObject.getValueObject());
                                                appCompatDialogTime.dismiss();
                                                break;
                                            }
                                            case R.id.twenty_five: {
                                                settingsObject = new SettingsObject();
                                                settingsObject.date = "10-11";
                                                settingsObject.time = "25";
                                                settingsObject.enable_disable = currentState;
                                                ashuraFastText.setText("25");
                                                SaveData.setAshuraFast(settingsObject.getValueObject());
                                                appCompatDialogTime.dismiss();
                                                break;
                                            }
                                            case R.id.thirty:{
                                                settingsObject = new SettingsObject();
                                                settingsObject.date = "10-11";
                                                settingsObject.time = "30";
                                                settingsObject.enable_disable = currentState;
                                                ashuraFastText.setText("30");
                                                SaveData.setAshuraFast(settingsObject.getValueObject());
                                                appCompatDialogTime.dismiss();
                                                break;
                                            }
                                            case R.id.forty_five: {
                                                settingsObject = new SettingsObject();
                                                settingsObject.date = "10-11";
                                                settingsObject.time = "45";
                                                settingsObject.enable_disable = currentState;
                                                ashuraFastText.setText("45");
                                                SaveData.setAshuraFast(settingsObject.getValueObject());
                                                appCompatDialogTime.dismiss();
                                                break;
                                            }
                                        }
                                    }
                                };

                                fifteen.setOnClickListener(onClickListener);
                                twenty.setOnClickListener(onClickListener);
                                twentyFive.setOnClickListener(onClickListener);
                                thirty.setOnClickListener(onClickListener);
                                fortyFive.setOnClickListener(onClickListener);
                                appCompatDialog.dismiss();
                                break;
                            }
                            // Cancel only closes the day dialog. No time dialog opens and nothing
                            // is saved.
                            case R.id.cancel_button:{
                                appCompatDialog.dismiss();
                                break;
                            }
                        }
                    }
                };

                // Only the day dialog's three views are wired here. The time dialog's choices are
                // wired inside the day-pair cases, after that dialog is created.
                nineTenth.setOnClickListener(onClickListener);
                tenEleventh.setOnClickListener(onClickListener);
                cancel.setOnClickListener(onClickListener);

                break;

            }
            // Unlike most rows, this toggle loads the stored entry and changes only
            // enable_disable, so the chosen day pair and time survive a disable and re-enable.
            // Example: with the entry stored as 10-11, 25, on, a click saves 10-11, 25, off.
            case R.id.ashura_fast_button:{
                enable_disable = (boolean) v.getTag();
                if (enable_disable){
                    enable_disable = false;
                    setToggleState(enable_disable,(ImageButton)v);
                    // Neither branch reads ashuraFastText. The time and date come from
                    // SaveData.getAshuraFast().
                    SettingsObject settingsObject = new SettingsObject(SaveData.getAshuraFast());
                    settingsObject.enable_disable = enable_disable;
                    SaveData.setAshuraFast(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                else {
                    enable_disable = true;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject =  new SettingsObject(SaveData.getAshuraFast());
                    settingsObject.enable_disable = enable_disable;
                    SaveData.setAshuraFast(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                break;
            }
            // Opens ShawwalSettingsFragment instead of a dialog, replacing whatever fragment
            // occupies the activity's toolsFragment container. The transaction is committed
            // without addToBackStack.
            case R.id.shawwal_fast_settings: {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.toolsFragment, new ShawwalSettingsFragment()).commit();

                break;

            }
            // The Shawwal toggle loads the stored entry and flips its flag. Disabling keeps the
            // stored time and date unchanged.
            case R.id.shawwal_fast_button:{
                enable_disable = (boolean) v.getTag();
                if (enable_disable){
                    enable_disable = false;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject(SaveData.getShawwalFast());
                    settingsObject.enable_disable = enable_disable;
                    SaveData.setShawwalFast(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                else {
                    enable_disable = true;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject(SaveData.getShawwalFast());
                    settingsObject.enable_disable = enable_disable;
                    // Enabling also overwrites the time with shawwalFastText. init() filled that
                    // view with TimesConverter's converted value rather than the stored time, so
                    // the converted string is what gets saved. The date is kept from the stored
                    // entry.
                    settingsObject.time = (shawwalFastText.getText().toString()!=null)? shawwalFastText.getText().toString():"15";
                    SaveData.setShawwalFast(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                break;

            }
            // Opens the Zilhaj fast chooser. Every choice saves through setZilhajFast, shows its
            // time in zilhajjFastText and reads the flag from zilhajjFastButton.
            case R.id.zilhaj_fast_settings: {
                final AppCompatDialog appCompatDialog = new AppCompatDialog(getActivity());
                appCompatDialog.setContentView(R.layout.dialog_time);
                appCompatDialog.show();
                boolean enabled = false;
                if (zilhajjFastButton.getTag()!=null)
                    enabled = (Boolean) zilhajjFastButton.getTag();
                final boolean currentState = enabled;
                TextView fifteen = (TextView) appCompatDialog.findViewById(R.id.fifteen);
                TextView twenty = (TextView) appCompatDialog.findViewById(R.id.twenty);
                TextView twentyFive = (TextView) appCompatDialog.findViewById(R.id.twenty_five);
                TextView thirty = (TextView) appCompatDialog.findViewById(R.id.thirty);
                TextView fortyFive = (TextView) appCompatDialog.findViewById(R.id.forty_five);

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsObject settingsObject;
                        switch (v.getId()){
                            case R.id.fifteen: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "15";
                                settingsObject.enable_disable = currentState;
                                // Example: tapping fifteen with Zilhaj on saves 1-1, 15, true, and
                                // the row's text becomes 15.
                                SaveData.setZilhajFast(settingsObject.getValueObject());
                                zilhajjFastText.setText("15");
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.twenty:{
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "20";
                                settingsObject.enable_disable = currentState;
                                zilhajjFastText.setText("20");
                                SaveData.setZilhajFast(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.twenty_five: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "25";
                                settingsObject.enable_disable = currentState;
                                zilhajjFastText.setText("25");
                                SaveData.setZilhajFast(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.thirty:{
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "30";
                                settingsObject.enable_disable = currentState;
                                zilhajjFastText.setText("30");
                                SaveData.setZilhajFast(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.forty_five: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "45";
                                settingsObject.enable_disable = currentState;
                                zilhajjFastText.setText("45");
                                SaveData.setZilhajFast(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                        }
                    }
                };

                fifteen.setOnClickListener(onClickListener);
                twenty.setOnClickListener(onClickListener);
                twentyFive.setOnClickListener(onClickListener);
                thirty.setOnClickListener(onClickListener);
                fortyFive.setOnClickListener(onClickListener);
                break;

            }
            // The Zilhaj toggle rebuilds the entry on both branches, unlike the Ashura and Shawwal
            // toggles. A disable therefore resets the stored time to 15 and the date to none.
            case R.id.zilhaj_fast_button:{
                enable_disable = (boolean) v.getTag();
                if (enable_disable){
                    enable_disable = false;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject();
                    settingsObject.enable_disable = enable_disable;
                    settingsObject.time = "15";
                    settingsObject.date = "none";
                    SaveData.setZilhajFast(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                else {
                    enable_disable = true;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject();
                    settingsObject.enable_disable = enable_disable;
                    settingsObject.time = (zilhajjFastText.getText().toString()!=null)? zilhajjFastText.getText().toString():"15";
                    settingsObject.date = "1-1";
                    SaveData.setZilhajFast(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                break;
            }
            // Opens the Tashreeq chooser. Each choice saves date 1-1 with the chosen time and the
            // flag captured from tashreeqDaysButton.
            case R.id.tashreeq_days_settings: {
                final AppCompatDialog appCompatDialog = new AppCompatDialog(getActivity());
                appCompatDialog.setContentView(R.layout.dialog_time);
                appCompatDialog.show();
                boolean enabled = false;
                if (tashreeqDaysButton.getTag()!=null)
                    enabled = (Boolean) tashreeqDaysButton.getTag();
                final boolean currentState = enabled;
                TextView fifteen = (TextView) appCompatDialog.findViewById(R.id.fifteen);
                TextView twenty = (TextView) appCompatDialog.findViewById(R.id.twenty);
                TextView twentyFive = (TextView) appCompatDialog.findViewById(R.id.twenty_five);
                TextView thirty = (TextView) appCompatDialog.findViewById(R.id.thirty);
                TextView fortyFive = (TextView) appCompatDialog.findViewById(R.id.forty_five);

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsObject settingsObject;
                        switch (v.getId()){
                            case R.id.fifteen: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "15";
                                settingsObject.enable_disable = currentState;
                                // Example: tapping fifteen saves 1-1, 15 and the flag through
                                // setTashreeqDays before updating the text, and closing the dialog
                                // comes last.
                                SaveData.setTashreeqDays(settingsObject.getValueObject());
                                tashreeqDaysText.setText("15");
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.twenty:{
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "20";
                                settingsObject.enable_disable = currentState;
                                tashreeqDaysText.setText("20");
                                SaveData.setTashreeqDays(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.twenty_five: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "25";
                                settingsObject.enable_disable = currentState;
                                tashreeqDaysText.setText("25");
                                SaveData.setTashreeqDays(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.thirty:{
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "30";
                                settingsObject.enable_disable = currentState;
                                tashreeqDaysText.setText("30");
                                SaveData.setTashreeqDays(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                            case R.id.forty_five: {
                                settingsObject = new SettingsObject();
                                settingsObject.date = "1-1";
                                settingsObject.time = "45";
                                settingsObject.enable_disable = currentState;
                                tashreeqDaysText.setText("45");
                                SaveData.setTashreeqDays(settingsObject.getValueObject());
                                appCompatDialog.dismiss();
                                break;
                            }
                        }
                    }
                };

                fifteen.setOnClickListener(onClickListener);
                twenty.setOnClickListener(onClickListener);
                twentyFive.setOnClickListener(onClickListener);
                thirty.setOnClickListener(onClickListener);
                fortyFive.setOnClickListener(onClickListener);
                break;

            }
            // This toggle mixes both patterns. Disabling loads the stored entry and flips only the
            // flag, keeping time and date. Enabling builds a new entry with the displayed time and
            // date 1-1.
            case R.id.tashreeq_button:{
                enable_disable = (boolean) v.getTag();
                if (enable_disable){
                    enable_disable = false;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject(SaveData.getTashreeqDays());
                    settingsObject.enable_disable = enable_disable;
                    SaveData.setTashreeqDays(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                else {
                    enable_disable = true;
                    setToggleState(enable_disable,(ImageButton)v);
                    SettingsObject settingsObject = new SettingsObject();
                    settingsObject.enable_disable = enable_disable;
                    // Example: stored as 30, 1-1, on. Disabling saves 30, 1-1, off. Enabling reads
                    // 30 from tashreeqDaysText and saves 30, 1-1, on.
                    settingsObject.time = (tashreeqDaysText.getText().toString()!=null)? tashreeqDaysText.getText().toString():"15";
                    settingsObject.date = "1-1";
                    SaveData.setTashreeqDays(settingsObject.getValueObject());
                    v.setTag(enable_disable);
                }
                break;
            }
        }
    }




    /**
     * Maps the enabled flag to the toggle_on or toggle_off drawable. It changes only the image, so
     * callers also set the tag to keep the two in step, as init() and every toggle case do.
     */
    public void setToggleState(boolean status,ImageButton imageButton){
        if (status)
            imageButton.setImageResource(R.drawable.toggle_on);
        else
            imageButton.setImageResource(R.drawable.toggle_off);
    }
}
