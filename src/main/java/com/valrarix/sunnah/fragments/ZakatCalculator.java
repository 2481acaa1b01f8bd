/*
 * Computes zakat payable from the gold, silver, cash and asset amounts typed into four fields,
 * using a threshold derived from rates kept in SaveData. When the view is created, fallback rates
 * are stored if either saved rate is zero. If a network is available, two Volley requests then
 * fetch fresh gold and silver prices behind a progress dialog, and their listeners parse the page
 * text with getPrice and write the rates back to SaveData. The submit handler reads the rates from
 * SaveData, so each calculation uses whatever rates were last stored. Amounts, prices and the
 * computed total are static fields, so every instance shares them.
 */
package com.valrarix.sunnah.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valrarix.sunnah.R;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.services.NetworkController;
import com.valrarix.sunnah.utils.UniversalHelper;

/**
 * Handles both buttons itself through onClick, which switches on the clicked view's id.
 */
public class ZakatCalculator extends android.support.v4.app.Fragment implements View.OnClickListener{

    EditText goldText, silverText, cashText, assetsText;
    Button submitButton, clearButton;
    /**
     * Each multiplier is applied to a saved per-unit rate to get the threshold: the gold one when
     * gold is the only input, the silver one for every other combination.
     */
    static float goldMultiplier = 3.084708f, silverMultiplier = 21.592957f;
    TextView zakatView;
    Context mContext = null;
    /**
     * Static, so the last entered amounts and computed total outlive the fragment instance; every
     * submit overwrites them.
     */
    static float amount = 0f, userGoldAmount = 0f, userSilverAmount = 0f, userCashAmount = 0f, userAssetsAmount =  0f;
    TextView zakatText;
    static float goldPrice = 0.0f, silverPrice = 0.0f;
    ProgressDialog progressDialog;
    static boolean isWaitingForResponse = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_zakat_calculator, container, false);

        // Zero is treated as never saved: if either rate is zero, both are replaced with fallback
        // values, so the calculator has nonzero rates to multiply without a fetch.
        if(SaveData.getLastGoldRate() == 0 || SaveData.getLastSilverRate() == 0){
            //Initialize default rates for cases if internet connectivity unavailable
            SaveData.setLatestGoldRate(1336.80f);
            SaveData.setLatestSilverRate(19.40f);
        }

        goldText = (EditText) v.findViewById(R.id.gold_text);
        silverText = (EditText) v.findViewById(R.id.silver_text);
        assetsText = (EditText) v.findViewById(R.id.assets_text);
        cashText = (EditText) v.findViewById(R.id.cash_text);
        zakatText = (TextView) v.findViewById(R.id.zakat_payable);
        submitButton = (Button) v.findViewById(R.id.submit_button);
        clearButton = (Button) v.findViewById(R.id.cancel_button);
        submitButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        mContext = getActivity();

        UniversalHelper.setTypeFaceOnButton(getActivity(), new Button[]{clearButton, submitButton});
        SaveData.with(getActivity());


            // Rates are fetched only when a network is available; otherwise the saved or fallback
            // rates are used unchanged.
            if(UniversalHelper.isNetworkAvailable(getActivity())){
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setTitle("Please wait");
                progressDialog.setMessage("Fetching latest gold and silver rates");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); ;
                progressDialog.setIndeterminate(true);

                // Disable the number and percentage that is automatically shown
                progressDialog.setProgressNumberFormat(null);
                progressDialog.setProgressPercentFormat(null);
                progressDialog.show();


                NetworkController networkController = NetworkController.getInstance(getActivity());
                RequestQueue requestQueue = networkController.getRequestQueue();
                // Both requests are queued together and may finish in either order. The dialog is
                // closed by the silver success listener or by either error listener, not by the
                // gold success listener.
                requestQueue.add(goldPriceRequest);
                requestQueue.add(silverPriceRequest);
            }


        return v;
    }

    /**
     * Built as an instance field, so it exists before onCreateView runs; its listeners use
     * mContext, which onCreateView sets before the request is queued.
     */
    StringRequest goldPriceRequest = new StringRequest(Request.Method.GET, "https://miningstockvaluator.com/charts/new-gold-price.php",
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if(response!=null && !response.isEmpty()) {
                        String goldRate = getPrice(response);
                        try {
                            // For a response of ten characters or fewer, getPrice returns an empty
                            // string, so parseFloat throws and the error toast is shown. The
                            // filter keeps only digits and dots, so "1,336.80" becomes 1336.80,
                            // while text with two dots still fails to parse.
                            float priceG = Float.parseFloat(goldRate.replaceAll("[^\\.0123456789]", ""));

                            // The rate is saved because the next submit reads it from SaveData,
                            // not from the static field.
                            SaveData.setLatestGoldRate(priceG);
                            goldPrice = priceG;
                        } catch (NumberFormatException e) {
                            Toast.makeText(mContext, "Calculation Error", Toast.LENGTH_LONG).show();
                        }


                    }else{
                        Toast.makeText(mContext, "Network Error", Toast.LENGTH_LONG).show();
                    }

                }
            }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // On a request error the result label shows the message and the dialog closes; the
            // saved rates stay as they were.
            zakatText.setText("No network.");
            progressDialog.dismiss();
        }
    });

    StringRequest silverPriceRequest = new StringRequest(Request.Method.GET, "https://miningstockvaluator.com/charts/new-silver-price.php",
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if(response!=null && !response.isEmpty()) {
                        String silverRate = getPrice(response);
                        try {
                            // Same cleanup and parse as the gold price; a failed parse leaves the
                            // saved silver rate unchanged.
                            float priceS = Float.parseFloat(silverRate.replaceAll("[^\\.0123456789]", ""));

                            silverPrice = priceS;
                            SaveData.setLatestSilverRate(priceS);

                        } catch (NumberFormatException e) {
                            Toast.makeText(mContext, "Calculation Error", Toast.LENGTH_LONG).show();
                        }

                    }else{
                        Toast.makeText(mContext, "Network Error", Toast.LENGTH_LONG).show();
                    }
                    // Runs after every outcome of the silver success listener, including parse
                    // errors and empty responses.
                    progressDialog.dismiss();
                }
            }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            zakatText.setText("No network.");
            progressDialog.dismiss();
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit_button:
                userGoldAmount = getValueFromString(goldText.getText().toString());
                userSilverAmount = getValueFromString(silverText.getText().toString());
                userAssetsAmount = getValueFromString(assetsText.getText().toString());
                userCashAmount = getValueFromString(cashText.getText().toString());

                // A field left empty or holding non-numeric text counts as zero, so input that is
                // all blank stops here and leaves the result label untouched.
                if(userSilverAmount == 0 && userAssetsAmount == 0 && userCashAmount == 0 && userGoldAmount == 0){
                    Toast.makeText(getActivity(), "Enter a valid amount", Toast.LENGTH_LONG).show();
                    break;
                    }


                // The gold threshold is used only when gold is the sole nonzero amount; any other
                // combination goes through the silver-based branch below.
                if(userSilverAmount == 0 && userAssetsAmount == 0 && userCashAmount == 0){
                    //Only gold calculation
                    zakatText.setTextColor(Color.WHITE);
                    int roundedThreshold;
                    float minGoldReq, zakatAmount;
                    amount = userGoldAmount;
                    goldPrice = SaveData.getLastGoldRate();
                    // With the fallback gold rate of 1336.80, the threshold is 1336.80 × 3.084708
                    // ≈ 4123.64, shown as 4124 in the label.
                    minGoldReq = goldPrice * goldMultiplier;
                   amount = userGoldAmount * goldPrice;
                    roundedThreshold = (int) Math.ceil(minGoldReq);
                    // For example, 5 units at 1336.80 are worth 6684, which meets the threshold;
                    // 2.5% of that is 167.1, rounded up to $168.
                    if(amount >= minGoldReq){

                        zakatAmount = (amount * 2.5f)/100;
                        // Rounds up to a whole dollar, so the int cast on the next line only drops
                        // the trailing .0.
                        zakatAmount = (int) Math.ceil(zakatAmount);
                        zakatText.setText("$" + (int) zakatAmount);
                        try{
                            zakatView.setText(" Due on " + roundedThreshold + "(USD) or above");
                        }catch(NullPointerException e){
                            // The nisab label is optional
                        }

                    }
                    else{
                        zakatText.setText("Zakat is not due.");
                    }
                }
                    else{
                    zakatText.setTextColor(Color.WHITE);
                    SaveData.with(getActivity());
                    // Both rates are read again from SaveData, so any rates fetched after the view
                    // was created are used.
                    silverPrice = SaveData.getLastSilverRate();
                    goldPrice = SaveData.getLastGoldRate();
                    int roundedThreshold;
                    float minPayReq, zakatAmount;
                    minPayReq = silverPrice * silverMultiplier;
                    // All holdings are valued in dollars: cash and assets as entered, gold and
                    // silver as amount times saved rate. With the fallback silver rate of 19.40,
                    // the threshold is 19.40 × 21.592957 ≈ 418.90. Cash of 500 alone meets it, and
                    // 2.5% gives 12.5, shown as $13.
                    amount = userAssetsAmount + userCashAmount + goldPrice * userGoldAmount + silverPrice * userSilverAmount;
                    roundedThreshold = (int) Math.ceil(minPayReq);
                    if(amount >= minPayReq){
                        zakatAmount = (amount * 2.5f)/100;
                        zakatAmount = (int) Math.ceil(zakatAmount);
                        zakatText.setText("$" + (int) zakatAmount);

                    }
                    else{
                        zakatText.setText("$0");
                        Toast.makeText(getActivity(), "Zakat is not due.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.cancel_button:
                // Clearing is skipped while isWaitingForResponse is set; otherwise all four fields
                // are emptied and the result is reset to $0.
                if(!isWaitingForResponse){
                    goldText.setText("");
                    silverText.setText("");
                    assetsText.setText("");
                    cashText.setText("");
                    zakatText.setText("$0");
                }
                break;
            default:
                break;

        }
    }

    /**
     * Parses one field as a float; an empty string also fails to parse and gives 0, while negative
     * input is returned as is.
     */
    float getValueFromString(String valueText){
        float valueNumber = 0;
        try{
            valueNumber = Float.parseFloat(valueText);
        }catch(NumberFormatException e){
            // Non-numeric input counts as zero
        }
        return valueNumber;
    }

    /**
     * Extracts the price text from a raw response: after newlines are stripped, it collects
     * characters from index 6 up to the first '<' or the end. For example, "abcdef12.5<br>" gives
     * "12.5". A response of ten characters or fewer gives an empty string.
     */
    String getPrice(String response){
        //Removing the newline characters in response
        response=response.replace("\n", "");
        char[] characters = response.toCharArray();
        //String that will store the price and then parsed into float
        String pricePerUnit = "";

        //If response length greater than 10, read from index 6 up to the next '<'
        int count = 6;
        if(characters.length > 10){
            while(count < characters.length) {
                    if (characters[count] == '<') break;
                    pricePerUnit = pricePerUnit + characters[count];
                count++;
            }

        }
        return (pricePerUnit);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The rate listeners write to zakatText and progressDialog, so any outstanding requests
        // are cancelled and the dialog closed together with the view.
        NetworkController.getInstance(getActivity()).cancelPendingRequests();
        // The dialog exists only if a network was available when the view was created, hence the
        // null check.
        if (progressDialog != null) progressDialog.dismiss();

    }
}
