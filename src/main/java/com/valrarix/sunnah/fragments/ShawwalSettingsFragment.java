/*
 * Lets the user pick six days of Hijri month 10 of the current Hijri year on a 42-cell calendar
 * grid, plus a reminder time of "60", "90" or "120", and stores both through SaveData.
 * onCreateView first restores the saved days and time and binds the grid in init. It then finds
 * the Gregorian date of day 1 of that month, and generateMonthFromCalendar fills the day arrays
 * and the starting column before setDates paints the cells, so that order must hold. onClick keeps
 * selectedDays, shawwalSelectionCount and each cell's "on"/"off" tag in step. Done saves only with
 * exactly six days, and both Done and Cancel clear ToolsScreen.isShawwalSettingsOpened and swap in
 * RemindersFragment.
 */
package com.valrarix.sunnah.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.activities.ToolsScreen;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.utils.CustomDate;
import com.valrarix.sunnah.utils.SettingsObject;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

public class ShawwalSettingsFragment extends Fragment implements View.OnClickListener {
    /**
     * Starts on the Gregorian date of day 1 of the month, and generateMonthFromCalendar moves it
     * forward one day per month day. It therefore ends past the month and must be set again before
     * any reuse.
     */
    Calendar currentCalendar;
    ImageView next;
    ImageView prev;
    Button cancelButton;
    Button doneButton;
    ImageView oneHourView, twohourView,oneHalfHourView;
    ScrollView scrollView ;
    /**
     * Always one less than the number of selected days, so 5 means six days are picked. It must
     * move in step with selectedDays: every add or remove changes both.
     */
    int shawwalSelectionCount=-1;
    /**
     * Grid column of day 1, where Monday is column 0 and Sunday is column 6; it is static, so
     * every instance of this fragment shares it.
     */
    static int firstDay;
    static int adjustment = 1;
    /**
     * Reminder time as a string: "60", "90" or "120", one per toggle image.
     */
    String hourSelected;
    boolean reset=false;
    int gDay;
    int gMonth ;
    int gYear;
    int hijriMonth;
    int hijriYear;
    /**
     * Index i holds month day i+1 along with the Gregorian day, 1-based month and year it falls
     * on. Only the first 29 or 30 slots are filled; the rest stay 0.
     */
    int[] hijriDays = new int[30];
    int[] gregDays = new int[30];
    int[] gregMonth = new int[30];
    int[] gregYear = new int[30];
    ArrayList<String> selectedDays = new ArrayList<>();

    View rootView;
    /**
     * Six weeks of seven cells in row order, so cell index = week * 7 + weekday column.
     */
    TextView[] tv = new TextView[42];


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shawwal_settings, container, false);
        // This default is overwritten by the saved time a few lines below, before anything reads
        // it.
        hourSelected="120";
        doneButton = (Button)rootView.findViewById(R.id.done_button);
        cancelButton = (Button)rootView.findViewById(R.id.cancel_button);
        oneHourView = (ImageView)rootView.findViewById(R.id.one_hour);
        oneHalfHourView = (ImageView)rootView.findViewById(R.id.one_half_hour);
        twohourView = (ImageView)rootView.findViewById(R.id.two_hours);
        // Stays true while this screen is showing; Cancel and Done reset it before leaving.
        ToolsScreen.isShawwalSettingsOpened =true;
        SaveData.with(getActivity());

        adjustment = SaveData.getDateAdjustment();
        hourSelected = new SettingsObject(SaveData.getShawwalFast()).getTime();
        // Any saved value other than "60" or "90" lights the two-hour toggle, but hourSelected
        // keeps that saved value until a toggle is tapped.
        if(hourSelected.equals("60"))
        {
            oneHourView.setImageResource(R.drawable.toggle_on);
            oneHalfHourView.setImageResource(R.drawable.toggle_off);
            twohourView.setImageResource(R.drawable.toggle_off);
        }else if(hourSelected.equals("90"))
        {
            oneHourView.setImageResource(R.drawable.toggle_off);
            oneHalfHourView.setImageResource(R.drawable.toggle_on);
            twohourView.setImageResource(R.drawable.toggle_off);
        }
        else {
            oneHourView.setImageResource(R.drawable.toggle_off);
            oneHalfHourView.setImageResource(R.drawable.toggle_off);
            twohourView.setImageResource(R.drawable.toggle_on);
        }
        String[] savedDays = new String[0];
        // Days are stored joined by "-". A value without a dash restores nothing, so a single
        // saved day is dropped. For example, "2-3-4-5-6-7" restores six days and moves the count
        // from -1 to 5.
        if(new SettingsObject(SaveData.getShawwalFast()).date.contains("-")) {
            savedDays = new SettingsObject(SaveData.getShawwalFast()).date.split("-");
        }
        for (int x=0;x<savedDays.length;x++) {
            selectedDays.add(savedDays[x]);
            shawwalSelectionCount++;
        }
        scrollView = (ScrollView)rootView.findViewById(R.id.scroll);
        // Must run before setDates, because it fills tv and blanks every cell.
        init();
        Calendar calendar = Calendar.getInstance(); //current calender

        int d = calendar.get(calendar.DAY_OF_MONTH);
        int m = calendar.get(calendar.MONTH) + 1;
        int y = calendar.get(calendar.YEAR);

        CustomDate c = new CustomDate();
        c.day = d;
        c.month = m;
        c.year = y;
        // Today's Hijri year picks the year, and day 1 of month 10 in that year is then converted
        // back to a Gregorian date.
        CustomDate hijriDate = HijriCalendar.convertGregoryDateToHijriDate(c);
        c = HijriCalendar.convertHijriToGreg(new CustomDate(1, 10, hijriDate.year));
        gDay = c.day;
        gMonth = c.month;
        gYear = c.year;
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.YEAR, c.year);
        // CustomDate months are 1-based while Calendar.MONTH is 0-based, hence the minus one.
        int month = c.month-1 < 0 ? 12 : c.month-1;
        calendar1.set(Calendar.MONTH, month);
        calendar1.set(Calendar.DAY_OF_MONTH, c.day);
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        currentCalendar = calendar1;
        hijriYear = hijriDate.year;
        // Fixed at 10. generateMonthFromCalendar and setDates both read it, and because 10 is even
        // they build a 29-day month.
        hijriMonth =10;


        // Must run before setDates, since it sets firstDay and fills hijriDays.
        generateMonthFromCalendar();
        setDates(hijriMonth,firstDay);

       return rootView;
    }
    /**
     * Records the week column of currentCalendar's date, then walks one day at a time through the
     * month, filling the four parallel arrays.
     */
    void generateMonthFromCalendar()
    {

        int d = currentCalendar.get(currentCalendar.DAY_OF_MONTH);
        int m = currentCalendar.get(currentCalendar.MONTH) + 1;
        int y = currentCalendar.get(currentCalendar.YEAR);
        CustomDate c = new CustomDate();
        c.day = d;
        c.month = m;
        c.year = y;
        firstDay = currentCalendar.get(Calendar.DAY_OF_WEEK);

        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and this chain shifts it so
        // Monday is 0. For example, a Friday (6) gives column 4 and a Sunday (1) gives column 6.
        if(firstDay == 6)
        {
            firstDay=4;
        }else if(firstDay == 7)
        {
            firstDay=5;
        }else if(firstDay==1)
        {
            firstDay=6;
        }else if(firstDay ==2)
        {
            firstDay=0;
        }else if(firstDay==3)
        {
            firstDay=1;
        }else if (firstDay==4)
        {
            firstDay=2;
        }else if(firstDay==5)
        {
            firstDay =3;
        }

        int daysDifference = 1;
        int days;
        // Even months get 29 days and odd months 30, so month 10 fills indexes 0 to 28.
        if(hijriMonth%2==0)
            days=29;
        else days=30;
        for(int i=0;i<days;i++)
        {

            hijriDays[i] = daysDifference;
            gregDays[i] = currentCalendar.get(Calendar.DAY_OF_MONTH);
            gregMonth[i] = currentCalendar.get(Calendar.MONTH)+1;
            gregYear[i] = currentCalendar.get(Calendar.YEAR);
            // Each step moves the shared calendar forward, so after the loop it sits on the day
            // after the month's last day.
            currentCalendar.add(Calendar.DAY_OF_MONTH, 1);
            daysDifference++;


        }
        int year = currentCalendar.get(Calendar.YEAR);
        int dt = currentCalendar.get(Calendar.DAY_OF_MONTH);
        int month = currentCalendar.get(Calendar.MONTH);
        currentCalendar.set(year, month, dt);
    }

    void init()
    {
        tv[0] = (TextView)rootView.findViewById(R.id.w1d1);
        tv[1] = (TextView)rootView.findViewById(R.id.w1d2);
        tv[2] = (TextView)rootView.findViewById(R.id.w1d3);
        tv[3] = (TextView)rootView.findViewById(R.id.w1d4);
        tv[4] = (TextView)rootView.findViewById(R.id.w1d5);
        tv[5] = (TextView)rootView.findViewById(R.id.w1d6);
        tv[6] = (TextView)rootView.findViewById(R.id.w1d7);

        tv[7] = (TextView)rootView.findViewById(R.id.w2d1);
        tv[8] = (TextView)rootView.findViewById(R.id.w2d2);
        tv[9] = (TextView)rootView.findViewById(R.id.w2d3);
        tv[10] = (TextView)rootView.findViewById(R.id.w2d4);
        tv[11] = (TextView)rootView.findViewById(R.id.w2d5);
        tv[12] = (TextView)rootView.findViewById(R.id.w2d6);
        tv[13] = (TextView)rootView.findViewById(R.id.w2d7);

        tv[14] = (TextView)rootView.findViewById(R.id.w3d1);
        tv[15] = (TextView)rootView.findViewById(R.id.w3d2);
        tv[16] = (TextView)rootView.findViewById(R.id.w3d3);
        tv[17] = (TextView)rootView.findViewById(R.id.w3d4);
        tv[18] = (TextView)rootView.findViewById(R.id.w3d5);
        tv[19] = (TextView)rootView.findViewById(R.id.w3d6);
        tv[20] = (TextView)rootView.findViewById(R.id.w3d7);

        tv[21] = (TextView)rootView.findViewById(R.id.w4d1);
        tv[22] = (TextView)rootView.findViewById(R.id.w4d2);
        tv[23] = (TextView)rootView.findViewById(R.id.w4d3);
        tv[24] = (TextView)rootView.findViewById(R.id.w4d4);
        tv[25] = (TextView)rootView.findViewById(R.id.w4d5);
        tv[26] = (TextView)rootView.findViewById(R.id.w4d6);
        tv[27] = (TextView)rootView.findViewById(R.id.w4d7);

        tv[28] = (TextView)rootView.findViewById(R.id.w5d1);
        tv[29] = (TextView)rootView.findViewById(R.id.w5d2);
        tv[30] = (TextView)rootView.findViewById(R.id.w5d3);
        tv[31] = (TextView)rootView.findViewById(R.id.w5d4);
        tv[32] = (TextView)rootView.findViewById(R.id.w5d5);
        tv[33] = (TextView)rootView.findViewById(R.id.w5d6);
        tv[34] = (TextView)rootView.findViewById(R.id.w5d7);

        tv[35] = (TextView)rootView.findViewById(R.id.w6d1);
        tv[36] = (TextView)rootView.findViewById(R.id.w6d2);
        tv[37] = (TextView)rootView.findViewById(R.id.w6d3);
        tv[38] = (TextView)rootView.findViewById(R.id.w6d4);
        tv[39] = (TextView)rootView.findViewById(R.id.w6d5);
        tv[40] = (TextView)rootView.findViewById(R.id.w6d6);
        tv[41] = (TextView)rootView.findViewById(R.id.w6d7);


        for (TextView t: tv
             ) {
            t.setText("");
            t.setOnClickListener(this);
            t.setTextColor(Color.WHITE);
        }


        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        oneHourView.setOnClickListener(this);
        twohourView.setOnClickListener(this);
        oneHalfHourView.setOnClickListener(this);



    }
   /**
    * Paints the grid: cells before startDate are blanked, day numbers are written from startDate
    * on, days already in selectedDays are highlighted and tagged "on", and every later cell is
    * blanked. Any exception is caught and dropped, and the method returns true only when painting
    * finishes.
    */
   boolean setDates(int hijriMonth, int startDate)
    {

       boolean isSetDates=false;
        int days=0;
        int stop = 0;
       try {
           // even hijri months have 29 days, odd ones 30
           if (hijriMonth % 2 == 0)
               days = 29;
           else days = 30;
           stop = startDate + days;
           for (int counter = 0; counter < startDate; counter++)
           {
               tv[counter].setText("");

               tv[counter].setBackgroundResource(R.drawable.background_square);
           }
           int dateIndexer = 0;
           // The bound is inclusive, so the loop writes days + 1 cells, and for a 29-day month the
           // extra cell reads hijriDays[29], which is 0. For example, startDate 4 puts days 1 to
           // 29 in cells 4 to 32, and cell 33 gets 0 before being blanked just below.
           for (int counter = startDate; counter <= stop; counter++) {
               tv[counter].setText(hijriDays[dateIndexer]+"");
                tv[counter].setBackgroundResource(R.drawable.background_square);


               // Matching is by the displayed day text, so saved entries must be plain numbers
               // such as "7".
               if(isFoundInArray(tv[counter].getText().toString()))
               {
                   tv[counter].setBackgroundResource(R.drawable.background__week_square);
                   // onClick reads these tags back to tell whether a cell is picked; cells before
                   // startDate never get a tag.
                   tv[counter].setTag("on");

               }else
                   tv[counter].setTag("off");
               dateIndexer++;
           }
           if (stop - startDate == 29) {
               tv[startDate + 29].setText("");
               tv[startDate + 29].setBackgroundResource(R.drawable.background_square);
           }

           // Blanks the cells after the month through index 41, so no stale numbers remain from an
           // earlier paint.
           if (stop < 41) {
               for (int i = stop; i <= 41; i++) {
                   tv[i].setText("");
                   tv[i].setBackgroundResource(R.drawable.background_square);
               }
           }

           isSetDates = true;
       }catch (NullPointerException e)
       {

       }catch (IndexOutOfBoundsException e)
       {

       }catch (Exception e)
       {

       }
       return  isSetDates;

    }

    @Override
    public void onClick(View v) {

        // Grid cells have no case of their own and fall through to default.
        switch (v.getId())
        {
            case R.id.cancel_button:
            {
                ToolsScreen.isShawwalSettingsOpened =false;
                // Leaves without saving, so any picks or time change made here are lost.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.toolsFragment,new RemindersFragment()).commit();
            }
                break;


            case R.id.one_hour:
                hourSelected="60";
                oneHourView.setImageResource(R.drawable.toggle_on);
                oneHalfHourView.setImageResource(R.drawable.toggle_off);
                twohourView.setImageResource(R.drawable.toggle_off);
                break;

            case R.id.one_half_hour:
            {
                hourSelected="90";
                oneHourView.setImageResource(R.drawable.toggle_off);
                oneHalfHourView.setImageResource(R.drawable.toggle_on);
                twohourView.setImageResource(R.drawable.toggle_off);
            }
            break;

            case R.id.two_hours:
            {
                hourSelected="120";
                oneHourView.setImageResource(R.drawable.toggle_off);
                oneHalfHourView.setImageResource(R.drawable.toggle_off);
                twohourView.setImageResource(R.drawable.toggle_on);
            }
            break;

            case R.id.done_button:

            {
                // Needs exactly six days. For example, picks 2, 3, 4, 5, 6 and 7 are joined as
                // "2-3-4-5-6-7", and that is the form onCreateView splits again.
                if(selectedDays.size()==6)
                {
                    // Built from the stored value, so fields other than date and time keep their
                    // saved content.
                    SettingsObject obj = new SettingsObject(SaveData.getShawwalFast());
                    String date = StringUtils.join(selectedDays.toArray(),"-");
                    obj.date = date;
                    obj.time = hourSelected;
                    SaveData.setShawwalFast(obj.getValueObject());

                    ToolsScreen.isShawwalSettingsOpened =false;
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.toolsFragment,new RemindersFragment()).commit();
                }
                else {
                    AlertDialog alertDialog =new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Not valid days");
                    alertDialog.setMessage("Please select at least 6 days");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    alertDialog.show();
                }
            }
            break;
            default:
                if (v instanceof TextView)
                {

                    TextView txt = (TextView)v;
                    // Blank cells and day 1 cannot be picked.
                    if(!txt.getText().toString().equals("") && !txt.getText().toString().equals("1")) {
                        // A count of 5 means six days are already picked, so the only change
                        // allowed is deselecting.
                        if(shawwalSelectionCount==5)
                        {
                            // The tags are the "on" and "off" literals set in this class; Java
                            // interns string literals, so this reference comparison matches them.
                            if(txt.getTag() =="on")
                            {
                                txt.setBackgroundResource(R.drawable.background_square);
                                txt.setTag("off");
                                shawwalSelectionCount--;
                                // remove(Object) drops the first entry equal to the day text; it
                                // does not remove by index.
                                selectedDays.remove(txt.getText().toString());
                            }
                            else {
                                AlertDialog alertDialog =new AlertDialog.Builder(getActivity()).create();
                                alertDialog.setTitle("All days selected");
                                alertDialog.setMessage("Please remove any days before selecting again.");
                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                alertDialog.show();
                            }
                        }
                        else {
                            if(txt.getTag()=="off")
                            {
                                txt.setBackgroundResource(R.drawable.background__week_square);
                                txt.setTag("on");
                                shawwalSelectionCount++;
                                selectedDays.add(txt.getText().toString());
                            }
                            else if(txt.getTag()=="on")
                            {
                                txt.setBackgroundResource(R.drawable.background_square);
                                txt.setTag("off");
                                shawwalSelectionCount--;
                                selectedDays.remove(txt.getText().toString());
                            }
                            else{
                                txt.setBackgroundResource(R.drawable.background_square);
                                txt.setTag("off");
                            }
                        }

                    }

                }


        }

    }
    /**
     * Called by setDates to restore highlights; it does a linear scan of selectedDays by string
     * equality.
     */
    boolean isFoundInArray(String text)
    {
        return selectedDays.contains(text);

    }
}
