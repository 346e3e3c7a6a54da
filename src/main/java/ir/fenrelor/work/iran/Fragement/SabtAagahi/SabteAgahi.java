/*
 * A portrait-only activity with Calligraphy-wrapped fonts for entering a new ad. It labels the
 * toolbar, fills two spinners from fixed string arrays and prefills the phone field. Each choice
 * in the first spinner hides the section shown for the previous choice and rebuilds the province
 * spinner, whose selection in turn refreshes the city spinner. The choice then reveals one of
 * seven RelativeLayout sections by position. The shared field fahal carries the visible section
 * from one selection to the next.
 */
package ir.fenrelor.work.iran.Fragement.SabtAagahi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import ir.fenrelor.work.iran.Class.convertNumberFarsi;
import ir.fenrelor.work.iran.Class.ostan_shahr;
import ir.fenrelor.work.iran.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SabteAgahi extends Activity {

    /**
     * The section layout revealed by the most recent choice. It is null until the first selection,
     * then reassigned by whichever section method ran last, so the next selection knows which
     * section to hide.
     */
    RelativeLayout fahal;

    /**
     * Wrapping the base context here lets Calligraphy apply its fonts to views inflated by this
     * activity. It has to happen before onCreate inflates the layout.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sabte_agahi);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //Force Vertical

        TextView onvan = (TextView) findViewById(R.id.toolbar_onvan);
        onvan.setText("ثبت رایگان آگهی");

        TextView item1 = (TextView) findViewById(R.id.toolbar_item1);
        item1.setText("ذخیره");

        TextView item2 = (TextView) findViewById(R.id.toolbar_item2);
        item2.setText("انصراف");

        Spinner moamele = (Spinner) findViewById(R.id.spinner_sabtagahi);
        // The order here is load-bearing: the listener below maps positions 0 to 6 to the seven
        // section methods in this same order, so adding or reordering entries must be mirrored
        // there.
        String[] item = {"فروش", "رهن", "رهن و اجاره", "پیش فروش", "معاوضه", "اجاره موقت", "مشارکت در ساخت"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, item);
        moamele.setAdapter(adapter);


        Spinner melk = (Spinner) findViewById(R.id.spinner_ostan1_forosh);
        String[] item_melk = {"آپارتمان", "مجتمع آپارتمانی", "ویلا", "سوئیت", "مغازه", "دفترکار", "سوله",
                "گاراژ", "کارگاه", "زمین", "باغ", "باغچه", "کارخانه", "انبار", "مرغداری و دامداری", "خانه", "کلنگی", "مستغلات",
                "برج", "پنت هاوس", "پمپ بنزین", "کافی شاپ و رستوران"};
        ArrayAdapter<String> adapter_melk = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, item_melk);
        melk.setAdapter(adapter_melk);
        // Runs once at creation, so the phone field is prefilled before any spinner choice is
        // made.
        tamas();
        // Android spinners normally report their initial selection once laid out, so position 0 is
        // usually handled without any user action.
        moamele.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // On the first selection fahal is still null, and the resulting
                    // NullPointerException is swallowed by the empty catch.
                    fahal.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                }
                // Each transaction change replaces the province adapter and listener. This resets
                // the province to its default entry, which then refreshes the city list through
                // that listener.
                ostan_shahr();
                // For example, position 2 calls rahne_ejare, which reveals R.id.rahne_ejare and
                // stores it in fahal so it is hidden on the next change.
                if (position == 0) {
                    forosh();
                } else if (position == 1) {
                    rahne();
                } else if (position == 2) {
                    rahne_ejare();
                } else if (position == 3) {
                    pishforosh();
                } else if (position == 4) {
                    moavezeh();
                } else if (position == 5) {
                    ejareMovaghat();
                } else if (position == 6) {
                    MosharekatDarSakht();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void ostan_shahr() {
        Spinner ostan = (Spinner) findViewById(R.id.spinner_ostan_forosh);
        ostan_shahr class_ostan = new ostan_shahr();
        // The entries come from the ostan array of a fresh ostan_shahr instance.
        ArrayAdapter<String> adapter_ostan = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, class_ostan.ostan);
        ostan.setAdapter(adapter_ostan);
        // Selects whichever entry equals this literal, found by its position in the adapter.
        ostan.setSelection(adapter_ostan.getPosition("اصفهان"));
        ostan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The city list is looked up by the selected entry's text, not its position.
                String selectedOstan = parent.getItemAtPosition(position).toString();
                shahrha(selectedOstan);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Fills the phone field with whatever convertNumberFarsi.convertNumber returns for the literal
     * passed here.
     */
    private void tamas() {
        EditText tel = (EditText) findViewById(R.id.editText_tamas_tel);
        tel.setText(convertNumberFarsi.convertNumber(""));
    }


    /**
     * Replaces the city adapter with the array ostan_shahr.shahr returns for the given province
     * name, so the city selection starts over on every province change.
     */
    private void shahrha(String ostan) {
        Spinner shahr = (Spinner) findViewById(R.id.spinner_shahr_forosh);
        String[] shahre = new ostan_shahr().shahr(ostan);
        ArrayAdapter<String> adapter_shahr = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, shahre);
        shahr.setAdapter(adapter_shahr);
    }


    /**
     * Each section method looks up one RelativeLayout, stores it in fahal and makes it visible.
     * None of them hides other sections; that is left to the hide step in the transaction
     * listener.
     */
    private void MosharekatDarSakht(){
        fahal = (RelativeLayout) findViewById(R.id.MosharekatDarSakht);
        fahal.setVisibility(View.VISIBLE);
    }
    private void ejareMovaghat(){
        fahal = (RelativeLayout) findViewById(R.id.ejareMovaghat);
        fahal.setVisibility(View.VISIBLE);
    }
    private void moavezeh(){
        fahal = (RelativeLayout) findViewById(R.id.moavezeh);
        fahal.setVisibility(View.VISIBLE);
    }
    private void pishforosh(){
        fahal = (RelativeLayout) findViewById(R.id.pishforosh);
        fahal.setVisibility(View.VISIBLE);
    }
    private void rahne_ejare(){
        fahal = (RelativeLayout) findViewById(R.id.rahne_ejare);
        fahal.setVisibility(View.VISIBLE);
    }
    private void rahne(){
        fahal = (RelativeLayout) findViewById(R.id.rahne);
        fahal.setVisibility(View.VISIBLE);
    }
    private void forosh(){
        fahal = (RelativeLayout) findViewById(R.id.forosh);
        fahal.setVisibility(View.VISIBLE);
    }
}
