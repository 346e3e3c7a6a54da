/*
 * Collects one saved location entry from text fields, two linked spinners and a tap on a Google
 * map, and shows earlier entries as markers. Picking an mOstan entry fills mShahr from StatesCity.
 * Picking an mShahr entry runs GeocoderTask off the UI thread to move the camera. A map tap fixes
 * lan/lon, and onClickSabt checks every input before writing a row through dbhandler.adress and
 * finishing. onResume schedules database() to read rows and place markers through add, which also
 * records them in mMarkers. GeocoderTask, database and onMapClick all draw on mMap, which is
 * assigned only in onMapReady.
 */
package ir.fenrelor.work.iran.Asnaf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import ir.fenrelor.work.iran.Class.StatesCity;
import ir.fenrelor.work.iran.R;
import ir.fenrelor.work.iran.ServiceReceiver.GPSTracker;
import ir.fenrelor.work.iran.database.dbhandler;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@SuppressWarnings("deprecation")
public class AdressActivity extends AppCompatActivity implements GoogleMap.OnMapClickListener,
		GoogleMap.OnMapLongClickListener, GoogleMap.OnCameraIdleListener, OnMapReadyCallback {


	/**
	 * Fallback camera, used by onMapReady when GPSTracker gives a zero latitude or longitude.
	 */
	private static final CameraPosition IRAN_CAMERA = new CameraPosition.Builder()
			.target(new LatLng(32.423556, 53.684785))
			.zoom(4.479f)
			.bearing(0)
			.tilt(0)
			.build();
	private Spinner mOstan, mShahr;
	private GoogleMap mMap;
	private EditText name, adress, tel1, zip;
	private TextView tell_code;
	private SupportMapFragment mapFragment;
	private TextView mTapTextView, mError;
	private TextView mCameraTextView;
	private String txtOstan, txtShahr;
	/**
	 * A value of 0,0 means no point has been picked. Only onMapClick sets these, onClickSabt
	 * rejects 0,0, and they are reset after a save.
	 */
	private double lan = 0, lon = 0;
	private StatesCity states;
	private dbhandler dbh;
	/**
	 * Marker options keyed by title, so a second add with the same name replaces the stored entry.
	 * remove redraws only what this map still holds.
	 */
	private final Map<String, MarkerOptions> mMarkers = new ConcurrentHashMap<>();
	/**
	 * error and txterror are rebuilt from scratch on each onClickSabt call.
	 */
	boolean error = false;
	String txterror = "";

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context so the Calligraphy library can apply its fonts to inflated views.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adress_);
		this.dbh = new dbhandler(this);

		this.name = (EditText) findViewById(R.id.name_address_addshop);
		this.adress = (EditText) findViewById(R.id.address_addshop);
		this.tel1 = (EditText) findViewById(R.id.tell_addshop);
		this.zip = (EditText) findViewById(R.id.zipcode);
		this.tell_code = (TextView) findViewById(R.id.tell_code);

		this.mOstan = (Spinner) findViewById(R.id.spinner_ostan);
		this.mShahr = (Spinner) findViewById(R.id.spinner_shahr);
		this.mError = (TextView) findViewById(R.id.err_address);
		this.mTapTextView = (TextView) findViewById(R.id.tap_text);
		// Initializes the Maps API before BitmapDescriptorFactory and the map callbacks are used.
		MapsInitializer.initialize(getApplicationContext());
		this.mCameraTextView = (TextView) findViewById(R.id.camera_text);
		this.mCameraTextView.setVisibility(View.GONE);
		this.mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
		CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout
				.getLayoutParams();
		// A drag callback that returns false stops the app bar from being dragged by touches that
		// start on it.
		AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
		behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
			@Override
			public boolean canDrag(AppBarLayout appBarLayout) {
				return false;
			}
		});
		params.setBehavior(behavior);
		// The map arrives later through onMapReady, so mMap stays null until that callback runs.
		this.mapFragment.getMapAsync(this);

		states = new StatesCity(this);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item,
				states.Ostan());
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.mOstan.setAdapter(spinnerArrayAdapter);

		this.mOstan
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
											   int position, long id) {
						try {
							txtOstan = parent.getItemAtPosition(position).toString();

							ArrayAdapter<String> spinnerArrayAdapter;
							// Position 0 of mOstan is the placeholder entry, so real entries map
							// to StatesCity index position - 1. For example, position 3 loads
							// Shahr(2).
							if (position != 0) {
								spinnerArrayAdapter = new ArrayAdapter<String>(
										AdressActivity.this,
										android.R.layout.simple_spinner_item,
										states.Shahr(position - 1));

								int spinnerPosition = spinnerArrayAdapter
										.getPosition(parent.getItemAtPosition(
												position - 1).toString());
								mShahr.setSelection(spinnerPosition);
								tell_code.setText(states.getCodePhone);

							} else {
								// When the placeholder is chosen, mShahr gets a single entry. Its
								// text is the same value onClickSabt rejects, and the phone prefix
								// is cleared.
								String[] values = {"انتخاب شهر"};

								spinnerArrayAdapter = new ArrayAdapter<String>(
										AdressActivity.this,
										android.R.layout.simple_spinner_item,
										values);
								tell_code.setText("");
							}
							spinnerArrayAdapter
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							mShahr.setAdapter(spinnerArrayAdapter);
						} catch (Exception ignore) {

						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		this.mShahr
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
											   int position, long id) {
						try {
							// Position 0 geocodes txtOstan alone, unless txtOstan is the
							// placeholder. Any other position geocodes "txtOstan , txtShahr", for
							// example "A , B".
							txtShahr = parent.getItemAtPosition(position).toString();

							if (position != 0) {
								Log.e("location", txtShahr);
								new GeocoderTask().execute(txtOstan + " , " + txtShahr);
							} else {
								if (!"انتخاب استان".equals(txtOstan)) {
									new GeocoderTask().execute(txtOstan);
								}
							}
						} catch (Exception ignore) {
						}
					}
				});

	}

	@Override
	public void onMapReady(GoogleMap map) {
		mMap = map;
		try {
			// setMapStyle returns false when the raw style resource cannot be parsed. Both that
			// case and a missing resource are only logged, and the default style stays.
			boolean success = map.setMapStyle(
					MapStyleOptions.loadRawResourceStyle(
							this, R.raw.style_map));

			if (!success) {
				Log.e("setMapStyle", "Style parsing failed.");
			}
		} catch (Resources.NotFoundException e) {
			Log.e("setMapStyle", "Can't find style. Error: ", e);
		}
		try {
			mMap.setOnMapClickListener(this);
			mMap.setOnMapLongClickListener(this);
			mMap.setOnCameraIdleListener(this);
			GPSTracker gps = new GPSTracker(this);
			// Zooms to level 10 on the tracked position only when both coordinates are nonzero.
			// Otherwise the camera falls back to IRAN_CAMERA.
			if (gps.getLatitude() != 0 && gps.getLongitude() != 0)
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(gps.getLatitude(), gps.getLongitude()), 10));
			else
				mMap.moveCamera(CameraUpdateFactory.newCameraPosition(IRAN_CAMERA));
		} catch (Exception ignore) {

		}
	}


	@Override
	public void onMapClick(LatLng point) {
		try {
			this.mTapTextView.setText("tapped, point=" + point);
			// A tap is accepted only after a name has been typed. Otherwise a toast is shown and
			// lan/lon keep their old values.
			if (!(this.name.getText().toString().equals(""))) {
				// clear() also removes the markers placed by database(), leaving only the new tap
				// marker.
				mMap.clear();
				this.mMap.addMarker(new MarkerOptions()
						.position(point)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.location))
						.title("مکان شما"));

				Geocoder gcd = new Geocoder(this, Locale.getDefault());
				String adresskol;

				// The point is stored before the geocoder call, so it is kept even if the lookup
				// below throws.
				this.lan = point.latitude;
				this.lon = point.longitude;
				String address;
				String city;
				String state;
				String country;
				String postalCode;
				String knownName;

				List<Address> addresses;
				// This reverse lookup runs on the UI thread. An empty result makes get(0) throw,
				// and the catch below leaves the "tapped, point=" text in place.
				addresses = gcd.getFromLocation(this.lan, this.lon, 1);

				address = addresses.get(0).getAddressLine(0);
				city = addresses.get(0).getLocality();
				state = addresses.get(0).getAdminArea();
				country = addresses.get(0).getCountryName();
				postalCode = addresses.get(0).getPostalCode();
				knownName = addresses.get(0).getFeatureName();
				adresskol = address;
				// Only the first address line reaches the text view.
				mTapTextView.setText("آدرس انتخابی : " + adresskol);

			} else
				Toast.makeText(getBaseContext(),
						"نام مکان یا شعبه را تایب فرمایید", Toast.LENGTH_SHORT)
						.show();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	@Override
	protected void onResume() {
		// The Handler belongs to the main thread, so database() runs there 2000 ms after each
		// resume. Each resume therefore adds the markers again.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				database();
			}
		}, 2000);


		super.onResume();
	}

	/**
	 * Counts the rows where zvziat_adress=0 and reads each one by index with show(). A row whose
	 * coordinates fail to parse is logged and skipped without stopping the loop.
	 */
	private void database() {


		this.dbh.open();
		int count = this.dbh.count("tbladress", "zvziat_adress=0");
		for (int i = 0; i < count; i++) {
			try {
				// show() puts rowid first, so lan, lon and name are columns 7, 8 and 3.
				double lan = Double.parseDouble(this.dbh.show(i, 7, "tbladress", "zvziat_adress=0"));
				double lon = Double.parseDouble(this.dbh.show(i, 8, "tbladress", "zvziat_adress=0"));

				LatLng gps = new LatLng(lan, lon);

				Log.e("lan", lan + " " + lon);
				add(this.dbh.show(i, 3, "tbladress", "zvziat_adress=0"), gps);
				// Adds the same title again at IRAN_CAMERA's target coordinates. Both markers
				// reach the map, but this put overwrites the mMarkers entry from the line above.
				add(this.dbh.show(i, 3, "tbladress", "zvziat_adress=0"), new LatLng(32.423556, 53.684785));

			} catch (Exception e) {
				Log.e("Log", e.toString());
			}
		}
		this.dbh.close();
	}

	/**
	 * Stores the options under the name and posts addMarker to the UI thread, since the map may
	 * only be changed there.
	 */
	private void add(String name, LatLng ll) {
		final MarkerOptions marker = new MarkerOptions().position(ll)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.location))
				.title(name);
		this.mMarkers.put(name, marker);
		runOnUiThread(new Runnable() {
			public void run() {
				AdressActivity.this.mMap.addMarker(marker);
			}
		});
	}

	/**
	 * No marker handles are kept, so removal clears the whole map and re-adds everything left in
	 * mMarkers. This also drops any tap marker.
	 */
	private void remove(String name) {
		this.mMarkers.remove(name);
		runOnUiThread(new Runnable() {
			public void run() { AdressActivity.this.mMap.clear();
				for (MarkerOptions item : AdressActivity.this.mMarkers.values()) {
					AdressActivity.this.mMap.addMarker(item);
				}
			}
		});
	}


	@Override
	public void onMapLongClick(LatLng point) {
	}

	@Override
	public void onCameraIdle() {
		// mCameraTextView was set to GONE in onCreate, so this text is updated but not shown.
		this.mCameraTextView.setText(this.mMap.getCameraPosition().toString());
	}

	/**
	 * Runs every check instead of stopping at the first failure, so all problems appear together
	 * in mError, one per line.
	 */
	public void onClickSabt(View v) {
		this.error = false;
		txterror = "";
		mError.setVisibility(View.GONE);

		if (this.name.getText().toString().equals("")) {
			this.error = true;
			txterror += "\n * نام محل یا شعبه را وارد نمایید";
		}
		if (this.adress.getText().toString().equals("")) {
			this.error = true;
			txterror += "\n * آدرس دقیق و کامل را وارد نمایید";
		}
		if (this.zip.getText().toString().equals("")) {
			this.error = true;
			txterror += "\n * کد پستی محل را وارد نمایید";
		}
		if (this.tel1.getText().toString().equals("")) {
			this.error = true;
			txterror += "\n * تلفن ثابت محل را وارد نمایید";
		}
		if (this.txtOstan.equals("انتخاب استان")) {
			this.error = true;
			txterror += "\n * استان مشخص نمایید";
		}
		if (this.txtShahr.equals("انتخاب شهر")) {
			this.error = true;
			txterror += "\n * شهر مشخص نمایید";
		}
		// Uses the 0,0 sentinel to mean no map tap has been made.
		if (this.lan == 0 && lon == 0) {
			this.error = true;
			txterror += "\n * مکان را روی نقشه مشخص نمایید";
		}
		if (!this.error) {
			this.dbh.open();
			// The second argument is the time in whole seconds, for example 5999 ms gives "5". The
			// phone is joined as prefix-number, for example "021" and "1234567" give
			// "021-1234567". Coordinates are stored as strings.
			this.dbh.adress("0", "" + System.currentTimeMillis() / 1000,
					this.name.getText().toString(),
					this.adress.getText().toString(),
					this.zip.getText().toString(), this.tell_code.getText().toString() + "-" + this.tel1.getText().toString(),
					"" + this.lan, "" + this.lon, this.txtOstan, this.txtShahr, "0");
			this.dbh.close();
			this.name.setText("");
			this.adress.setText("");
			this.zip.setText("");
			this.tel1.setText("");
			lon = 0;
			lan = 0;
			// Closes the screen only after a successful save. On error the fields keep their text.
			finish();
		} else {
			this.mError.setText(txterror);
			this.mError.setVisibility(View.VISIBLE);
		}
	}

	private class addMarkers extends AsyncTask<String, Void, Intent> {

		@Override
		protected Intent doInBackground(String... params) {
			return null;
		}
	}

	/**
	 * Forward geocoding: doInBackground runs on a worker thread and onPostExecute on the UI
	 * thread, where mMap may be touched.
	 */
	private class GeocoderTask extends AsyncTask<String, Void, List<Address>> {

		@Override
		protected List<Address> doInBackground(String... locationName) {
			Geocoder geocoder = new Geocoder(getBaseContext());
			List<Address> addresses = null;
			try {
				// Asks for up to 3 matches. Any exception leaves addresses null.
				addresses = geocoder.getFromLocationName(locationName[0], 3);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return addresses;
		}


		@Override
		protected void onPostExecute(List<Address> addresses) {
			try {
				// A failed lookup (null) and an empty result both end in the same toast.
				if (addresses == null || addresses.size() == 0) {
					Toast.makeText(getBaseContext(),
							"هیچ مکان بر روی نقشه یافت نشد یافت نشد",
							Toast.LENGTH_SHORT)
							.show();
				} else {
					// Each match moves the camera to zoom 12, so the last match wins. With three
					// results, the view ends on the third.
					for (int i = 0; i < addresses.size(); i++) {
						Address address = addresses.get(i);
						mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
								new LatLng(address.getLatitude(), address
										.getLongitude()), 12));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
