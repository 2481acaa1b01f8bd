package com.valrarix.sunnah.services;

import android.app.IntentService;
import android.content.Intent;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.utils.CSVtoSQL;

import java.io.IOException;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class ContentInitializerService extends IntentService {
    /**
     * IntentService uses this name for its worker thread.
     */
    public ContentInitializerService() {
        super("ContentInitializerService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // A null intent does no work.
        if(workIntent != null ){
            startProcesing();
        }

    }

    /**
     * Each section loads its CSV into its own table in the content database. Its ready flag is set
     * only when createNewDatabase returns without an IOException. A failed section is therefore
     * retried on a later run, while finished sections are skipped. A failure does not stop the
     * sections after it.
     */
    void startProcesing(){
        SaveData.with(this);
        CSVtoSQL csVtoSQL = new CSVtoSQL(this);
        if(!SaveData.getPerfectionReady()){

            try {
                // No finish listener is passed, so the ready flag is set as soon as the call
                // returns.
                csVtoSQL.createNewDatabase("perfection_and_excellence.csv", getString(R.string.content_database_name)
                        , getString(R.string.perfection_and_excellence_table), null);
                SaveData.setPerfectionReady(true); // set 100% content of one section is ready

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        if(!SaveData.getFaithReady()){

            try {
                csVtoSQL.createNewDatabase("faith_and_beliefs.csv", getString(R.string.content_database_name)      // 1st: csv file, 2nd: destination database, 3rd destination table, 4th CsvToSQLFinishListener
                        , getString(R.string.faith_and_beleifs_table), null);
                SaveData.setFaithReady(true); // set 100% content of one section is ready

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        if(!SaveData.getSinsReady()){

            try {
                csVtoSQL.createNewDatabase("sins_and_repentance.csv", getString(R.string.content_database_name)      // 1st: csv file, 2nd: destination database, 3rd destination table, 4th CsvToSQLFinishListener
                        , getString(R.string.sins_and_repentance_table), null);
                SaveData.setSinsReady(true); // set 100% content of one section is ready

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        if(!SaveData.getBioReady()){

            try {

                csVtoSQL.createNewDatabase("bio_of_prophet.csv",getString(R.string.content_database_name)      // 1st: csv file, 2nd: destination database, 3rd destination table, 4th CsvToSQLFinishListener
                        , getString(R.string.bio_of_prophet_table), null);
                SaveData.setBioReady(true); // set 100% content of one section is ready

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        if(!SaveData.getWorshipReady()){

            try {


                csVtoSQL.createNewDatabase("worship.csv", getString(R.string.content_database_name)
                        , getString(R.string.worship_table_name), null);
                SaveData.setWorshipReady(true); // set 100% content of one section is ready


            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        if (!SaveData.getMannersReady()){
            try {
                csVtoSQL.createNewDatabase("manners.csv", getString(R.string.content_database_name)
                        , getString(R.string.manners_table_name), null);
                SaveData.setMannersReady(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (!SaveData.getSupplicationReady()){
            try {
                csVtoSQL.createNewDatabase("supplication.csv", getString(R.string.content_database_name)
                        , getString(R.string.supplications_table_name), null);
                SaveData.setSupplicationReady(true);
                // IntentService also stops on its own once its work is done. These explicit calls
                // only run when the supplication section was still pending.
                stopSelf();
            } catch (IOException e) {
                e.printStackTrace();
                stopSelf();
            }
        }

    }
}
