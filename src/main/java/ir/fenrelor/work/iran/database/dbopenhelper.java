/*
 * Defines the schema of the "dbuser" SQLite database and the table and column names that dbhandler
 * uses as ContentValues keys and query targets. SQLiteOpenHelper calls onCreate on first open and
 * onUpgrade when the stored version is lower than the version passed to the constructor. Both
 * paths end with the tbldaste and tbladress tables built from the CREATE strings below.
 */
package ir.fenrelor.work.iran.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class dbopenhelper extends SQLiteOpenHelper {

	 private static final String dbname="dbuser";
	 
	 //tblasnaf
	 public static final String tblasnaf="tblasnaf";
	 /**
	  * These constants are both the Java keys and the on-disk column names. Renaming one changes
	  * the schema only for databases created afterwards; an existing file keeps the old name until
	  * onUpgrade rebuilds the table.
	  */
	 public static final String id_asnaf="id_asnaf";
	 public static final String name_tejari_asnaf="name_tejari_asnaf";
	 public static final String daste1_asnaf="daste1_asnaf";
	 public static final String daste2_asnaf="daste2_asnaf";
	 public static final String daste3_asnaf="daste3_asnaf";
	 public static final String email_asnaf="email_asnaf";
		public static final String site_asnaf="site_asnaf";
		public static final String telegram_asnaf="telegram_asnaf";
		public static final String instagram_asnaf="instagram_asnaf";
		public static final String text_asnaf="text_asnaf";
		public static final String name_modir_asnaf="name_modir_asnaf";
		public static final String tel_asnaf="tel_asnaf";
		public static final String mobail_asnaf="mobail_asnaf";
		public static final String start_date_asnaf="start_date_asnaf";
		public static final String end_date_asnaf="end_date_asnaf";
		
	public static final String ostan_asnaf="ostan_asnaf";
	public static final String shahr_asnaf="shahr_asnaf";
	public static final String adress_asnaf="adress_asnaf";
		public static final String darje_asnaf="darje_asnaf";
		public static final String noae_asnaf="noae_asnaf";
		public static final String pakege_asnaf="pakege_asnaf";
		public static final String gps_asnaf="gps_asnaf";
	

	//tblnotification
	public static final String tblnotification="tblnotification";
	public static final String id_notification="id_notification";
	public static final String id_user_notification="id_user_notification";
	public static final String id_asnaf_notification="id_asnaf_notification";
	public static final String date_notification="date_notification";
	public static final String ttitle_notification="ttitle_notification";
	public static final String titlepicture_notification="titlepicture_notification";
	public static final String detils_notification="detils_notification";
	public static final String detilspicture_notification="detilspicture_notification";
    public static final String dastor_notification="dastor_notification";
    public static final String visit_notification="visit_notification";
    public static final String visited_notification="visited_notification";
    public static final String picture_notification="picture_notification";
	
	//tbldaste
	public static final String tbldaste="tbldaste";
	public static final String id_daste="id_daste";
	public static final String shakhe_daste="shakhe_daste";
	public static final String name_daste="name_daste";
	
	//tbladress
	public static final String tbladress="tbladress";
	public static final String id_adress="id_adress";
	public static final String date_adress="date_adress";
	public static final String name_adress="name_adress";
	public static final String adress_adress="adress_adress";
	public static final String zip_adress="zip_adress";
	public static final String tell_adress="tell_adress";
	public static final String lan_adress="lan_adress";
	public static final String lon_adress="lon_adress";
	public static final String ostan_adress="ostan_adress";
	public static final String shahr_adress="shahr_adress";
	public static final String zvziat_adress="zvziat_adress";
	
	//====================================================================
	 //tblmoshakhashat
	 public static final String tblmoshtari="tblmoshakhashat";
	
	/**
	 * id_asnaf is an autoincrementing primary key, so inserts that leave it unset get a fresh,
	 * never-reused id.
	 */
	private static final String asnaf="CREATE TABLE "+tblasnaf+" ("+id_asnaf+" INTEGER PRIMARY KEY AUTOINCREMENT, "+name_tejari_asnaf +" TEXT, "+ start_date_asnaf +" TEXT, "+ end_date_asnaf +" TEXT, "+ tel_asnaf +" INTEGER, "+ mobail_asnaf +" INTEGER, "+ email_asnaf +" TEXT, "+ site_asnaf +" TEXT, "+ ostan_asnaf +" TEXT, "+ shahr_asnaf +" TEXT, "+ adress_asnaf +" TEXT, "+ 
			darje_asnaf +" INTEGER, "+ noae_asnaf +" TEXT, "+ gps_asnaf +" TEXT, "+ name_modir_asnaf +" TEXT, "+ text_asnaf +" TEXT, "+ telegram_asnaf +" TEXT, "+ instagram_asnaf +" TEXT, "+ daste1_asnaf +" TEXT, "+ daste2_asnaf +" TEXT, "+ daste3_asnaf+" TEXT, "+ pakege_asnaf +" INTEGER )";

	 /**
	  * The declared types set SQLite column affinity only; dbhandler binds every value as a string
	  * and SQLite converts it according to these declarations.
	  */
	 private static final String notification="CREATE TABLE "+tblnotification+" ("+id_notification+" INTEGER, "+id_user_notification+" INTEGER, "+id_asnaf_notification+" INTEGER, "+
	 date_notification+" TEXT, "+ ttitle_notification+" TEXT, "+ titlepicture_notification+" INTEGER, "+ detils_notification+" TEXT, "+detilspicture_notification+" TEXT, "+
		 dastor_notification+ " INTEGER, "+ visit_notification +" INTEGER, "+visited_notification +" TEXT, "+ picture_notification +" TEXT )";
	 
	 /**
	  * id_daste has no key or uniqueness constraint, so duplicate or NULL ids are accepted;
	  * insertSuggestion relies on NULL being allowed.
	  */
	 private static final String daste="CREATE TABLE "+tbldaste+" ("+id_daste+" INTEGER , "+shakhe_daste+" TEXT, "+ name_daste +" TEXT )";
	 private static final String adress="CREATE TABLE "+tbladress+" ("+id_adress+" INTEGER , "+date_adress+" TEXT, "+ name_adress +" TEXT, "+ adress_adress +" TEXT, "+ zip_adress +" TEXT, "+tell_adress+" TEXT, "
		 + lan_adress +" TEXT, "+ lon_adress +" TEXT, "+ ostan_adress +" TEXT, "+ shahr_adress +" TEXT, "+ zvziat_adress +" TEXT )";
	 
	
	
	public dbopenhelper(Context context) {
		// Version 3 is the schema version: opening a database stored with a lower version runs
		// onUpgrade, so raising this number is what triggers the rebuild.
		super(context, dbname, null, 3);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(daste);
		db.execSQL(adress);

	
		
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+tbldaste);
		db.execSQL("DROP TABLE IF EXISTS "+tbladress);
		
		
		// Recreates the tables with the current CREATE strings so the schema matches this class
		// after the drops.
		onCreate(db);
		
	}
	
}
