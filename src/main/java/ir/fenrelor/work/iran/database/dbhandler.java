/*
 * Wraps the app's SQLite database with insert, update, delete and read helpers. The constructor
 * only builds a dbopenhelper, and open() must run before any method that uses the database field;
 * onDeleteAll and close go through the helper instead. Reads come in count/show pairs: a count
 * method returns how many rows a query yields, and the matching show method reruns the same query,
 * moves to row record and returns column field as text. Callers therefore loop record from 0 to
 * count minus 1. Table and column names come from dbopenhelper constants or from caller strings
 * spliced directly into the SQL.
 */
package ir.fenrelor.work.iran.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class dbhandler {

	
    /**
     * Owns the connection; every database handle here comes from it.
     */
    private dbopenhelper dbhelper;
    /**
     * Stays null until open() runs, so any query or insert made before open() fails with a
     * NullPointerException.
     */
    private SQLiteDatabase database;
   

    /**
     * Builds the helper only; no database file is opened or created until open() or onDeleteAll
     * asks for a writable database.
     */
    public dbhandler(Context context) {
        dbhelper = new dbopenhelper(context);
    }
    public void open() {
        database = dbhelper.getWritableDatabase();
    }
    /**
     * Closes through the helper, which closes the handle open() obtained; the database field keeps
     * pointing at that closed handle, so open() must run again before further use.
     */
    public void close() {

        dbhelper.close();
    }

    //tblasnaf
    public void asnaf(String name_tejari_asnaf, String daste1_asnaf, String daste2_asnaf,String daste3_asnaf,String ostan_asnaf, String shahr_asnaf, String adress_asnaf,
			String tel_asnaf, String mobail_asnaf, String email_asnaf, String site_asnaf, String name_modir_asnaf,String darje_asnaf, String noae_asnaf, String pakege_asnaf,
			String telegram_asnaf, String instagram_asnaf, String gps_asnaf,String start_date_asnaf, String end_date_asnaf, String text_asnaf) {
        // Every column key is put even when its value is null, so the values are never empty and
        // each column is written explicitly, null included.
        ContentValues cv = new ContentValues();

		cv.put(dbopenhelper.name_tejari_asnaf, name_tejari_asnaf);
		cv.put(dbopenhelper.daste1_asnaf ,daste1_asnaf);
		cv.put(dbopenhelper.daste2_asnaf ,daste2_asnaf);
		cv.put(dbopenhelper.daste3_asnaf ,daste3_asnaf);
		cv.put(dbopenhelper.ostan_asnaf ,ostan_asnaf);
		cv.put(dbopenhelper.shahr_asnaf ,shahr_asnaf);
		cv.put(dbopenhelper.adress_asnaf ,adress_asnaf);
		cv.put(dbopenhelper.tel_asnaf ,tel_asnaf);
		cv.put(dbopenhelper.mobail_asnaf ,mobail_asnaf);
		cv.put(dbopenhelper.email_asnaf,email_asnaf);
		cv.put(dbopenhelper.site_asnaf ,site_asnaf);
		cv.put(dbopenhelper.name_modir_asnaf ,name_modir_asnaf);

				
		cv.put(dbopenhelper.darje_asnaf ,darje_asnaf);
		cv.put(dbopenhelper.noae_asnaf ,noae_asnaf);
		cv.put(dbopenhelper.pakege_asnaf,pakege_asnaf);
		cv.put(dbopenhelper.telegram_asnaf ,telegram_asnaf);
		cv.put(dbopenhelper.instagram_asnaf ,instagram_asnaf);

		
		cv.put(dbopenhelper.gps_asnaf ,gps_asnaf);
		cv.put(dbopenhelper.start_date_asnaf,start_date_asnaf);
		cv.put(dbopenhelper.end_date_asnaf ,end_date_asnaf);
		cv.put(dbopenhelper.text_asnaf ,text_asnaf);
     	
        // The second argument names the column SQLite sets to NULL if the values are empty; the
        // row id or -1 that insert returns is discarded, so a failed insert goes unnoticed by the
        // caller.
        database.insert(dbopenhelper.tblasnaf, dbopenhelper.name_tejari_asnaf, cv);
    }
    
  //tblnotification
    public void notification(String id_notification,String id_user_notification,String id_asnaf_notification,String date_notification,
			String ttitle_notification,String titlepicture_notification,String detils_notification,String detilspicture_notification,
			String dastor_notification,String visit_notification,String visited_notification,String picture_notification) {
        ContentValues cv = new ContentValues();
		cv.put(dbopenhelper.id_notification, id_notification);
		cv.put(dbopenhelper.id_user_notification ,id_user_notification);
		cv.put(dbopenhelper.id_asnaf_notification ,id_asnaf_notification);
		cv.put(dbopenhelper.date_notification ,date_notification);
		cv.put(dbopenhelper.ttitle_notification,ttitle_notification);
		cv.put(dbopenhelper.titlepicture_notification ,titlepicture_notification);
		cv.put(dbopenhelper.detils_notification ,detils_notification);
		cv.put(dbopenhelper.detilspicture_notification ,detilspicture_notification);
		cv.put(dbopenhelper.dastor_notification ,dastor_notification);
		cv.put(dbopenhelper.visit_notification,visit_notification);
		cv.put(dbopenhelper.visited_notification ,visited_notification);
		cv.put(dbopenhelper.picture_notification ,picture_notification);
      
     	
        // The notification fields are stored as given in tblnotification, with id_notification as
        // the null-column argument.
        database.insert(dbopenhelper.tblnotification, dbopenhelper.id_notification, cv);
    }
    //tbldaste
    public void daste(String id_daste,String name_daste,String zirshakh_daste) {
        ContentValues cv = new ContentValues();
		cv.put(dbopenhelper.id_daste, id_daste);
		cv.put(dbopenhelper.name_daste ,name_daste);
		// The zirshakh_daste argument is stored in the shakhe_daste column.
		cv.put(dbopenhelper.shakhe_daste ,zirshakh_daste);

        database.insert(dbopenhelper.tbldaste, dbopenhelper.id_daste, cv);
    }
  //tbladress
    public void adress(String id_adress,String date_adress,String name_adress,String adress_adress,
			String zip_adress,String tell_adress,String lan_adress,String lon_adress,
			String ostan_adress,String shahr_adress,String zvziat_adress) {
        ContentValues cv = new ContentValues();
		cv.put(dbopenhelper.id_adress, id_adress);
		cv.put(dbopenhelper.date_adress ,date_adress);
		cv.put(dbopenhelper.name_adress ,name_adress);
		cv.put(dbopenhelper.adress_adress ,adress_adress);
		cv.put(dbopenhelper.zip_adress,zip_adress);
		cv.put(dbopenhelper.tell_adress ,tell_adress);
		cv.put(dbopenhelper.lan_adress ,lan_adress);
		cv.put(dbopenhelper.lon_adress ,lon_adress);
		cv.put(dbopenhelper.ostan_adress,ostan_adress);
		cv.put(dbopenhelper.shahr_adress ,shahr_adress);
		cv.put(dbopenhelper.zvziat_adress ,zvziat_adress);
		

        // Here ostan_adress, not the id, is the null-column argument.
        database.insert(dbopenhelper.tbladress, dbopenhelper.ostan_adress, cv);
    }
    
    /**
     * Only name_daste is set, so id_daste and shakhe_daste stay NULL; returns the new row id, or
     * -1 if the insert failed.
     */
    public  long insertSuggestion(String text) {
		        ContentValues values = new ContentValues();
		        values.put(dbopenhelper.name_daste, text);
		        return database.insert(dbopenhelper.tbldaste, null, values);
		    }
		 
		    /**
		     * Prefix match: text "ab" becomes the pattern "ab%", which matches "abc" but not
		     * "cab". The cursor holds id_daste and name_daste, and the caller must close it.
		     */
		    public Cursor getSuggestions(String text) {
		        return database.query(dbopenhelper.tbldaste, 
					 new String[] { dbopenhelper.id_daste, dbopenhelper.name_daste }, dbopenhelper.name_daste + " LIKE ?", new String[] { text + "%" }, null, null, null);
		    }
		  
		    /**
		     * Substring match: text "ab" becomes "%ab%", so "cab" matches too; only name_daste is
		     * returned, and the caller closes the cursor.
		     */
		    public Cursor getSuggestionse(String text) {
				return  database.rawQuery("SELECT " + dbopenhelper.name_daste +" FROM "+ dbopenhelper.tbldaste +" WHERE  "+ dbopenhelper.name_daste +" LIKE ?", new String[] { "%" + text + "%" });
			   
		    }
		    
		    /**
		     * The where clause must hold exactly one "?" when whereArg is given; whereArg is
		     * turned into text with String.valueOf, so 5 binds as "5". A null whereArg passes no
		     * arguments. The count of changed rows is discarded.
		     */
		    public void update(String TABLE,ContentValues values,String where,Object whereArg) {

				database.update(TABLE, values, where, whereArg == null ? null : new String[] { String.valueOf(whereArg) });

			}
		    public void onDeleteAll(String TABLE_NAME) {
				
				// Takes its own writable handle from the helper, so this works even if open() was
				// never called.
				SQLiteDatabase db = dbhelper.getWritableDatabase(); 
				// Removes every row but keeps the table and its schema.
				db.execSQL("delete from "+ TABLE_NAME);
			}
		    
//===========================================================================================
//shomare kol
//		    
//show distinct
		    public int count_WHERE_GROUP_BY(String TABLE,String item_WHERE,String item_GROUP_BY) {
				// The count equals the number of distinct item_GROUP_BY values among rows matching
				// item_WHERE, which is spliced in as raw SQL; for example, grouped values A, A and
				// B give 2.
				Cursor c =database.rawQuery("SELECT " +item_GROUP_BY+" FROM "+TABLE+" WHERE  "+ item_WHERE +" GROUP BY "+item_GROUP_BY, null);
				int count=c.getCount();
				c.close();
				return count;
			}
		    
//show distinct 
				public int count_GROUP_BY(String TABLE,String item_GROUP_BY,String item_ORDER_BY) {
				        // ORDER BY does not change the count, but it must match show_GROUP_BY's
				        // ORDER BY so the positions the two methods agree on line up.
				        Cursor c =database.rawQuery("SELECT " +item_GROUP_BY+" FROM "+TABLE+" GROUP BY "+item_GROUP_BY+" ORDER BY "+item_ORDER_BY, null);
				        int count=c.getCount();
					c.close();
					return count;
				}

//===========================================================================================
//moVaghiat
//show distinct	
  				public String show_GROUP_BY(int record,int field,String TABLE,String item_GROUP_BY,String item_ORDER_BY) {
  			        // Reruns count_GROUP_BY's query and closes the cursor before returning, so no
  			        // cursor outlives the call.
  			        Cursor c =database.rawQuery("SELECT " +item_GROUP_BY+" FROM "+TABLE+" GROUP BY "+item_GROUP_BY+" ORDER BY "+item_ORDER_BY, null);
  				    // record must be in 0..count-1; otherwise the move fails and getString throws.
  				    c.moveToPosition(record);
  				    String str = c.getString(field);
  					c.close();
  					return str;
  				}
//show distinct 
  				public int count_GROUP_BY2(String TABLE,String item_where,String item_if,String item_GROUP_BY,String item_ORDER_BY) {
  			        // item_if is bound to the "?" placeholder; a null item_if goes through
  			        // String.valueOf(Object) and is bound as the text "null".
  			        Cursor c =database.rawQuery("SELECT " +item_GROUP_BY+" FROM "+TABLE+" WHERE "+ item_where +" = ?" +" GROUP BY "+item_GROUP_BY+" ORDER BY "+item_ORDER_BY, new String[] { String.valueOf(item_if) });
  			        int count=c.getCount();
  				c.close();
  				return count;
  				}

//show distinct 
  				public String show_GROUP_BY2(int record,int field,String TABLE,String item_where,String item_if,String item_GROUP_BY,String item_ORDER_BY) {
  			        // The grouping column is selected before "*", so field 0 is item_GROUP_BY and
  			        // the table's own columns start at index 1.
  			        Cursor c =database.rawQuery("SELECT " +item_GROUP_BY+ "," +"*"+" FROM "+TABLE+" WHERE "+ item_where +" = ?" +" GROUP BY "+item_GROUP_BY+" ORDER BY "+item_ORDER_BY, new String[] { String.valueOf(item_if) });
  			      c.moveToPosition(record);
				    String str = c.getString(field);
					c.close();
					return str;
 				}
 				
				//show list
  			public int count_ORDER_BY(String TABLE,String item_where,String item_if,String item_ORDER_BY) {
  				// Plain filtered list with no grouping; show_ORDER_BY runs the identical query, so
  				// both see the same rows in the same order.
  				Cursor c = database.rawQuery("SELECT * FROM " + TABLE + " WHERE " + item_where + "=?"
  				                + " ORDER BY " + item_ORDER_BY, new String[] { String.valueOf(item_if) });
  				        int count=c.getCount();
  					c.close();
  					return count;
  				    }

  			//show list
  			public String show_ORDER_BY(int record,int field,String TABLE,String item_where,String item_if,String item_ORDER_BY) {
  				Cursor c = database.rawQuery("SELECT * FROM " + TABLE + " WHERE " + item_where + "=?"
  				                + " ORDER BY " + item_ORDER_BY, new String[] { String.valueOf(item_if) });
  				      c.moveToPosition(record);
  				    String str = c.getString(field);
  					c.close();
  					return str;
  				    }
  			//show list
  			public int count_shomare_moshtari_sefaresh(int shomare_moshtari_sefaresh) {
  				// Counts the orders in tblsefareshshor for one customer number; the matching show
  				// method lists them newest deta_sefaresh first.
  				Cursor c = database.rawQuery("SELECT * FROM tblsefareshshor WHERE " +"shomare_moshtari_sefaresh"+ "='"+shomare_moshtari_sefaresh+"' ORDER BY "+"deta_sefaresh"+" DESC", null);
  				        int count=c.getCount();
  					c.close();
  					return count;
  				    }

  			//show list
  			public String shomare_moshtari_sefaresh(int record,int field,int shomare_moshtari_sefaresh) {
  				// Row positions follow descending deta_sefaresh, so record 0 is the latest order.
  				Cursor c = database.rawQuery("SELECT * FROM tblsefareshshor WHERE " +"shomare_moshtari_sefaresh"+ "="+shomare_moshtari_sefaresh+" ORDER BY "+"deta_sefaresh"+" DESC", null);
  				      c.moveToPosition(record);
  				    String str = c.getString(field);
  					c.close();
  					return str;
  				    }  			
	//===========================================================================================

  				public int count_dasre(String name_daste) {
  					// Counts the distinct values of the column named by the argument in tbldastr.
  					Cursor c =database.rawQuery("SELECT * FROM tbldastr GROUP BY "+name_daste, null);
  					int count=c.getCount();
  					c.close();
  					return count;
  				}

  				public String show_dasre(int record,int field,String name_daste) {
  					// rowid is selected first, so field 0 is rowid and field 1 is the table's
  					// first column.
  					Cursor c =database.rawQuery("SELECT "+"rowid"+",* FROM tbldastr GROUP BY "+name_daste, null);
  					c.moveToPosition(record);
  					String str = c.getString(field);
  					c.close();
  					return str;
  				}
  				//===========================================================================================
  				public int count(String TABLE,String WHERE) {
  					// WHERE is raw SQL supplied by the caller; show uses the same text, so both
  					// must receive the identical string.
  					Cursor c =database.rawQuery("SELECT "+"rowid"+",* FROM "+TABLE+" WHERE "+ WHERE, null);
  					int count=c.getCount();
  					c.close();
  					return count;
  				}

  				public String show(int record,int field,String TABLE,String WHERE) {
  					Cursor c =database.rawQuery("SELECT "+"rowid"+",* FROM "+TABLE+" WHERE "+ WHERE, null);
  					c.moveToPosition(record);
  					String str = c.getString(field);
  					c.close();
  					return str;
  				}
  				//===========================================================================================
  			//filter by daste1
  					public int count_dasre2(String name_daste) {
  						// Exact match on the daste1 column, with the value bound as an argument
  						// rather than spliced into the SQL.
  						Cursor c =database.rawQuery("SELECT "+"rowid"+",* FROM tbldastr WHERE "+"daste1 = ?", new String[] { String.valueOf(name_daste) });
  						int count=c.getCount();
  						c.close();
  						return count;
  					}

  					public String show_dasre2(int record,int field,String name_daste) {
  						Cursor c =database.rawQuery("SELECT "+"rowid"+",* FROM tbldastr WHERE "+"daste1 = ?", new String[] { String.valueOf(name_daste) });
  						c.moveToPosition(record);
  						String str = c.getString(field);
  						c.close();
  						return str;
  					}
  					//================================
  					public int delete_dasre() {
  						Cursor c =database.rawQuery("DELETE FROM main."+ "tbldastr" , null);
  						int count=c.getCount();
  						c.close();
  						return count;
  					}
  					
  					public int delete(String tbl) {
  						Cursor c =database.rawQuery("DELETE FROM main."+ tbl , null);
  						int count=c.getCount();
  						c.close();
  						return count;
  					}
  					
  //===========================================================================================
  	//payam
  					public String show_payam(int record,int field) {
  			      			// Newest notification first by id; count_payam counts the same rows
  			      			// without ordering, so the totals agree.
  			      			Cursor c =database.rawQuery("SELECT * FROM tblnotifications ORDER BY id DESC", null);
  			      			c.moveToPosition(record);
  			      			String str = c.getString(field);
  			      			c.close();
  			      			return str;
  			      		}
  					
  					public int count_payam() {
  						// Counts all rows in tblnotifications, unfiltered.
  						Cursor c =database.rawQuery("SELECT * FROM tblnotifications", null);
  						int count=c.getCount();
  						c.close();
  						return count;
  					}
  					//===========================================================================================
  						//payam
  						public String show_payamid(int record,int field,int id) {
  				      			// Filters by a single id, so record is normally 0 and the other
  				      			// positions exist only if id repeats.
  				      			Cursor c =database.rawQuery("SELECT * FROM tblnotifications WHERE id ="+"'"+id+"'", null);
  				      			c.moveToPosition(record);
  				      			String str = c.getString(field);
  				      			c.close();
  				      			return str;
  				      		}
					
  						//===========================================================================================
  	  			      //amozesh
  	 				     //public count
  						public int count_amozesh_goroh(String TABLE) {
  							// The argument named TABLE is used as the grouping column of
  							// tblamozesh, not as a table name; each distinct value counts once.
  							Cursor c =database.rawQuery("SELECT * FROM tblamozesh GROUP BY "+TABLE+" ORDER BY id_amozesh", null);
  							int count=c.getCount();
  							c.close();
  							return count;
  						}
  				         //public show
  						public String show_amozesh_goroh(int record,int field,String TABLE) {
  				      	 Cursor c =database.rawQuery("SELECT * FROM tblamozesh GROUP BY "+TABLE+" ORDER BY id_amozesh", null);
  				      		c.moveToPosition(record);
  				      			String str = c.getString(field);
  				      			c.close();
  				      			return str;
  				      		}
  				//amozesh public count
  						public int count_amozesh(String dastrsi_amozesh) {
  							// Counts the rows whose dastrsi_amozesh equals the bound argument.
  							Cursor c =database.rawQuery("SELECT * FROM tblamozesh where dastrsi_amozesh= ?", new String[] { String.valueOf(dastrsi_amozesh) });
  							int count=c.getCount();
  							c.close();
  							return count;
  						}
  				
  				//amozesh public show
  				public String show_amozesh(int record,int field,String dastrsi_amozesh) {
  		      			Cursor c =database.rawQuery("SELECT * FROM tblamozesh where dastrsi_amozesh= ?", new String[] { String.valueOf(dastrsi_amozesh) });
  		      			c.moveToPosition(record);
  		      			String str = c.getString(field);
  		      			c.close();
  		      			return str;
  		      		}
  				//===========================================================================================
 	  			      //taid
 	 				     //public count
 						public int count_taid() {
 							// With no ORDER BY, row positions follow whatever order SQLite
 							// returns, so record indexes are stable only while the table is
 							// unchanged.
 							Cursor c =database.rawQuery("SELECT * FROM tblerad", null);
 							int count=c.getCount();
 							c.close();
 							return count;
 						}
 				         //public show
 						public String show_taid(int record,int field) {
 				      	 Cursor c =database.rawQuery("SELECT * FROM tblerad", null);
 				      		c.moveToPosition(record);
 				      			String str = c.getString(field);
 				      			c.close();
 				      			return str;
 				      		}
 				
}
